/*
 * An adapter that lists exams with a countdown. The constructor stores each exam's
 * Tools.getOvertime value, computed from the date part of its time. It moves exams with a negative
 * value to the end, then bubble-sorts the rest in ascending order, changing the caller's list in
 * place. setData colours the countdown by that value, which it treats as hours (dividing by 24
 * gives the days shown). For values from 0 to 23 it uses the exact minute difference to tell an
 * exam already held from one later today.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.ExamTimesbean;
import cheng.lnappofgd.util.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExamAdapter extends BaseAdapter {

    private Context context;
    private List<ExamTimesbean> list;

    public ExamAdapter(Context context, List<ExamTimesbean> l) {
        super();
        this.context = context;
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                // The first 10 characters are taken as the date, matching the yyyy-MM-dd part of
                // the pattern setData parses.
                String date = l.get(i).getTime().substring(0, 10);
                int over = Tools.getOvertime(date);
                l.get(i).setOvertime(over);
            }
            List<ExamTimesbean> listpass = new ArrayList<ExamTimesbean>();
            for (int i = 0; i < l.size(); i++) {
                int ot = l.get(i).getOvertime();
                if (ot < 0) {
                    listpass.add(l.get(i));
                    // Removing at i shifts the next exam into slot i, so i-- makes the loop check
                    // it too; without this, two past exams in a row would leave the second one in
                    // place.
                    l.remove(i);
                    i--;
                }
            }
            // A bubble sort in which each pass moves the largest remaining overtime to the end.
            // Equal values are never swapped, so ties keep their order. For example, 50, 10, 200
            // becomes 10, 50, 200.
            for (int i = 0; i < l.size() - 1; i++) {
                for (int j = 0; j < l.size() - 1 - i; j++) {
                    ExamTimesbean bean = new ExamTimesbean();
                    int io = l.get(j).getOvertime();
                    int jo = l.get(j + 1).getOvertime();
                    if (io > jo) {
                        bean = l.get(j);
                        l.set(j, l.get(j + 1));
                        l.set(j + 1, bean);
                    }
                }
            }
            // Past exams go after all the upcoming ones, in their original relative order.
            l.addAll(listpass);
        }
        this.list = l;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Unlike the constructor, this does no overtime setup and no reordering, so the list is shown
     * exactly as given.
     */
    public void upData(List<ExamTimesbean> l) {
        this.list = l;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.examtime_context, null);
            ViewHodler hodler = new ViewHodler();
            hodler.name = (TextView) convertView.findViewById(R.id.examtime_tv_lessonname);
            hodler.time = (TextView) convertView.findViewById(R.id.examtime_tv_time);
            hodler.date = (TextView) convertView.findViewById(R.id.examtime_tv_date);
            hodler.place = (TextView) convertView.findViewById(R.id.examtime_tv_place);
            hodler.overtime = (TextView) convertView.findViewById(R.id.examtime_tv_overtime);
            hodler.dayofweek = (TextView) convertView.findViewById(R.id.examtime_tv_dayofweek);

            setData(hodler, position);

            convertView.setTag(hodler);
        } else {
            ViewHodler hodler = (ViewHodler) convertView.getTag();
            setData(hodler, position);
        }

        return convertView;
    }

    private void setData(ViewHodler hodler, int position) {

        if (list != null) {
            String time = list.get(position).getTime();
            int overTime = list.get(position).getOvertime();

            Calendar calendar = Calendar.getInstance();
            Date d = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dat = list.get(position).getTime();
            Date datel = d;
            // ovt is the number of minutes from now to the exam start. It stays -5 when the time
            // has 15 or fewer characters, and it becomes 0 when parsing fails, because datel is
            // still the current time.
            int ovt = -5;
            if (dat != null && dat.length() > 15) {
                dat = dat.substring(0, 15);
                try {
                    datel = sdf.parse(dat);
                } catch (ParseException e) {
                    // keep the current time when the date cannot be parsed
                }
                ovt = (int) ((datel.getTime() - d.getTime()) / 1000 / 60);
            }

            String[] dayweek = context.getResources().getStringArray(R.array.days);
            // A day index of -1 shows an empty label; any other value indexes the days string
            // array directly.
            int days = list.get(position).getDayofWeek();
            if (days != -1)
                hodler.dayofweek.setText(dayweek[days]);
            else
                hodler.dayofweek.setText("");

            hodler.name.setText(" " + list.get(position).getCourselName());

            // For times longer than 11 characters, the date view shows the first 11 characters and
            // the time view shows everything from index 10 on. A value shaped like yyyy-MM-dd
            // HH:mm therefore splits into its date part and " HH:mm".
            if (time != null && time.length() > 11) {
                hodler.time.setText(time.substring(10));
                hodler.date.setText(" " + time.substring(0, 11));
            } else {
                hodler.time.setText("");
                hodler.date.setText(" ");
            }

            hodler.place.setText(list.get(position).getPlace());
            // The text size and the name colour are reset before the branches, because only the
            // finished-exam branches change them and a recycled row would otherwise keep those
            // values.
            hodler.overtime.setTextSize(35);
            hodler.name.setTextColor(Color.BLACK);
            // Above 168 the countdown is green, from 96 to 168 yellow, and from 24 to 95 red, all
            // shown as whole days (100 shows "4天" in yellow). From 0 to 23, an exam that started
            // more than 120 minutes ago shows 重在参与, and otherwise it shows 今天. Negative values
            // always show 重在参与 with a grey name.
            if (overTime > 168) {
                hodler.overtime.setText(overTime / 24 + "天");
                hodler.overtime.setTextColor(Color.parseColor("#6dea9f"));
            } else if (overTime >= 96 && overTime <= 168) {
                hodler.overtime.setText(overTime / 24 + "天");
                hodler.overtime.setTextColor(Color.parseColor("#ffdd56"));
            } else if (overTime < 96 && overTime >= 24) {
                hodler.overtime.setText(overTime / 24 + "天");
                hodler.overtime.setTextColor(Color.parseColor("#f54341"));
            } else if (overTime < 24 && overTime >= 0) {
                if (ovt < -120) {
                    hodler.overtime.setText("重在参与");
                    hodler.overtime.setTextSize(19);
                    hodler.name.setTextColor(context.getResources().getColor(R.color.lineone));
                    hodler.overtime.setTextColor(Color.parseColor("#fad39e"));
                } else {
                    hodler.overtime.setText("今天");
                    hodler.overtime.setTextColor(Color.parseColor("#f54341"));
                }
            } else {
                hodler.overtime.setText("重在参与");
                hodler.overtime.setTextSize(19);
                hodler.name.setTextColor(Color.parseColor("#c8c8c8"));
                hodler.overtime.setTextColor(Color.parseColor("#fad39e"));
            }
        }
    }

    private static class ViewHodler {
        TextView dayofweek;
        TextView name;
        TextView time;
        TextView place;
        TextView date;
        TextView overtime;
    }
}
