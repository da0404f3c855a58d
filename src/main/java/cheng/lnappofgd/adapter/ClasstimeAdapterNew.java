/*
 * An adapter that draws a timetable grid. Each row is one lesson period, held as a String[] of
 * HTML cells for each day, and an eighth view shows the period number. Cells of 35 or more
 * characters are shown as HTML on a random coloured background, and shorter ones are blanked. When
 * a row is first inflated, each long cell gets a CourseOnClickListener holding the course name
 * taken from its markup. Tapping the cell gathers the lessons with that name from stored JSON into
 * DialogCourse.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LessionBean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.dialogs.DialogCourse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ClasstimeAdapterNew extends BaseAdapter {

    private Context context;
    private LinkedList<String[]> list;
    /**
     * Maps a cell index to a view id: entry i of a row's array is shown in ids[i]. Index 7 is the
     * period-number view and has no array entry.
     */
    private int[] ids = new int[]{
            R.id.classtime_lession7,//星期天
            R.id.classtime_lession1,
            R.id.classtime_lession2,
            R.id.classtime_lession3,
            R.id.classtime_lession4,
            R.id.classtime_lession5,//星期五
            R.id.classtime_lession6,//星期六
            R.id.classtime_lession0};//节次

    public ClasstimeAdapterNew(Context context, LinkedList<String[]> l) {
        super();
        this.context = context;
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
     * Swaps in a new list and asks the list view to redraw, which runs getView again for the
     * visible rows.
     */
    public void upData(LinkedList<String[]> l) {
        list = l;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.classtime_context, null);
            ViewHodler hodler = new ViewHodler();
            hodler.lession = new TextView[8];

            for (int i = 0; i < 8; i++) {
                hodler.lession[i] = (TextView) convertView.findViewById(ids[i]);
                // Index 7 is the period label, not a course cell, so it gets no listener and its
                // array slot is never read.
                if (i != 7) {
                    String course = list.get(position)[i];
                    if (course != null && course.length() > 35) {
                        if (course.indexOf("<b>") >= 0) {
                            // For bold-marked cells, the name is the text before the first </b>,
                            // with <b> removed. For example, "<b>Math</b><br>..." gives "Math".
                            String name = course.split("</b>")[0].replace("<b>", "");
                            CourseOnClickListener mListener = new CourseOnClickListener(context);
                            Bundle bundle = new Bundle();
                            bundle.putString("name", name);
                            mListener.setBundle(bundle);
                            hodler.lession[i].setOnClickListener(mListener);
                        } else if (course.indexOf("</td>") >= 0) {
                            // Otherwise the name is the text after the first '>' up to the first
                            // <br>. For example, "<td x>Physics<br>..." gives "Physics".
                            int s = course.indexOf(">") + 1;
                            String name = course.substring(s).split("<br>")[0];
                            CourseOnClickListener mListener = new CourseOnClickListener(context);
                            Bundle bundle = new Bundle();
                            bundle.putString("name", name);
                            mListener.setBundle(bundle);
                            hodler.lession[i].setOnClickListener(mListener);
                        }
                    }
                }
            }

            setData(hodler, position);
            convertView.setTag(hodler);
        } else {
            ViewHodler hodler = (ViewHodler) convertView.getTag();
            setData(hodler, position);
        }
        return convertView;
    }

    /**
     * Holds one DialogCourse made in the constructor and a bundle carrying the course name.
     * setBundle must run before any click, because onClick reads the "name" key from that bundle.
     */
    private static class CourseOnClickListener implements View.OnClickListener {

        Bundle mBundle = null;
        private DialogCourse mDialogCourse;

        public CourseOnClickListener(Context c) {
            mDialogCourse = new DialogCourse(c);
        }

        public void setBundle(Bundle b) {
            this.mBundle = b;
        }

        @Override
        public void onClick(View v) {
            // 课表和用户自定义课程中同名的课程
            String uid = ((Apps) v.getContext().getApplicationContext()).getcUser()[0];
            UserSharedPreferece p = new UserSharedPreferece(v.getContext());
            List<LessionBean> list = new ArrayList<LessionBean>();
            // Both stored JSON strings, the timetable lessons and the user-defined lessons for
            // this uid, are parsed as LessionBean lists. A null result is skipped, and every
            // lesson whose name equals the clicked name is added, so matches from both sources all
            // appear in the dialog.
            for (String s : new String[]{p.getLession(uid), p.getUserLession(uid)}) {
                List<LessionBean> l = new Gson().fromJson(s, new TypeToken<List<LessionBean>>() {
                }.getType());
                for (int i = 0; l != null && i < l.size(); i++)
                    if (mBundle.getString("name").equals(l.get(i).getName())) list.add(l.get(i));
            }
            mDialogCourse.setData(list).show();
        }
    }

    private void setData(ViewHodler hodler, int position) {
        // The period label is position + 1, so row 0 shows 1.
        hodler.lession[7].setText((position + 1) + "");
        if (list != null) {
            for (int i = 0; i < 7; i++) {
                String course = list.get(position)[i];
                // A cell under 35 characters counts as empty and gets a white background with no
                // text. Longer cells are parsed as HTML and given a random background.
                if (course.length() < 35) {
                    hodler.lession[i].setBackgroundResource(R.color.white);
                    hodler.lession[i].setText("");
                } else {
                    hodler.lession[i].setText(Html.fromHtml(course));
                    setBackgrand(hodler.lession[i]);
                }
            }
        }
    }

    private void setBackgrand(TextView textView) {
        // One of five backgrounds is picked at random on each bind, so a cell's colour can change
        // whenever the list redraws or scrolls.
        int which = new Random().nextInt(5);
        switch (which) {
            case 0:
                textView.setBackgroundResource(R.drawable.classtime_backgrounda);
                break;
            case 1:
                textView.setBackgroundResource(R.drawable.classtime_backgroundb);
                break;
            case 2:
                textView.setBackgroundResource(R.drawable.classtime_backgroundc);
                break;
            case 3:
                textView.setBackgroundResource(R.drawable.classtime_backgroundd);
                break;
            case 4:
                textView.setBackgroundResource(R.drawable.classtime_backgrounde);
                break;
        }
    }

    private static class ViewHodler {

        TextView[] lession;
    }
}
