/*
 * A list adapter for classrooms with one Map per row, showing room, volume and kind plus five
 * period cells. The today index picks which weekday key of the row's map is read. setColor then
 * paints each of the periods 1 to 5 from that day's string. A row is inflated once and its views
 * are cached in a holder tag. setData runs on every getView call, so recycled rows are fully
 * repainted for their new position.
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

import java.util.List;
import java.util.Map;

public class ClassroomAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String,String>> list;
    /**
     * Weekday index as the switch in setData maps it: 0 is Sunday, 1 to 5 are Monday to Friday,
     * and 6 is Saturday. It starts at 1 until the constructor overwrites it.
     */
    int today=1;

    public ClassroomAdapter(Context context, List<Map<String, String>> list,int today) {
        super();
        this.context = context;
        this.list = list;
        this.today=today;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // On first use the row is inflated and a new holder is bound; later calls take the holder
        // from the view's tag. Both paths call setData, so the content always matches the
        // position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.classroom_context, null);
            ViewHodler hodler = new ViewHodler();
            hodler.room = (TextView) convertView.findViewById(R.id.classroom_room);

            hodler.one = (TextView) convertView.findViewById(R.id.classroom_one);
            hodler.two = (TextView) convertView.findViewById(R.id.classroom_two);
            hodler.three = (TextView) convertView.findViewById(R.id.classroom_three);
            hodler.four = (TextView) convertView.findViewById(R.id.classroom_four);
            hodler.five = (TextView) convertView.findViewById(R.id.classroom_five);

            hodler.volume = (TextView) convertView.findViewById(R.id.classroom_volume);
            hodler.kind = (TextView) convertView.findViewById(R.id.classroom_kind);

            setData(hodler, position);

            convertView.setTag(hodler);
        } else {
            ViewHodler hodler = (ViewHodler) convertView.getTag();
            setData(hodler, position);
        }
        return convertView;
    }

    /**
     * This does nothing when list is null, but getCount then returns 0, so getView never reaches
     * it.
     */
    private void setData(ViewHodler hodler, int position) {

        if (list != null) {

            String monday=list.get(position).get("monday");
            String wednesday=list.get(position).get("wednesday");
            String tuesday=list.get(position).get("tuesday");
            String thursday=list.get(position).get("thursday");
            String friday=list.get(position).get("friday");
            String saturday=list.get(position).get("saturday");
            String sunday=list.get(position).get("sunday");

            // A today value outside 0 to 6 matches no case, so setColor is skipped and the period
            // cells keep whatever colours the recycled row had.
            switch (today){
                case 0:
                    setColor(hodler,sunday);
                    break;
                case 1:
                    setColor(hodler,monday);
                    break;
                case 2:
                    setColor(hodler,tuesday);
                    break;
                case 3:
                    setColor(hodler,wednesday);
                    break;
                case 4:
                    setColor(hodler,thursday);
                    break;
                case 5:
                    setColor(hodler,friday);
                    break;
                case 6:
                    setColor(hodler,saturday);
                    break;
            }

            hodler.room.setText(list.get(position).get("room"));
            hodler.volume.setText(list.get(position).get("volume"));
            hodler.kind.setText(list.get(position).get("kind"));

        }
    }

    private void setColor(ViewHodler hodler, String time) {
        // All five texts go back to black first. The green branch below never sets a text colour,
        // so a recycled view could otherwise keep the lineone colour from an earlier row.
        hodler.one.setTextColor(Color.BLACK);
        hodler.two.setTextColor(Color.BLACK);
        hodler.three.setTextColor(Color.BLACK);
        hodler.four.setTextColor(Color.BLACK);
        hodler.five.setTextColor(Color.BLACK);

        // Each period is tested by searching for its digit anywhere in the day string. For
        // example, "135" gives white cells with lineone text for periods 1, 3 and 5, and the green
        // drawable for 2 and 4.
        if(time.indexOf('1')==-1){
            hodler.one.setBackgroundResource(R.drawable.classroomitemgreen);
        }else {
            hodler.one.setBackgroundColor(Color.WHITE);
            hodler.one.setTextColor(context.getResources().getColor(R.color.lineone));
        }

        if(time.indexOf('2')==-1){
            hodler.two.setBackgroundResource(R.drawable.classroomitemgreen);
        }else {
            hodler.two.setBackgroundColor(Color.WHITE);
            hodler.two.setTextColor(context.getResources().getColor(R.color.lineone));
        }

        if(time.indexOf('3')==-1){
            hodler.three.setBackgroundResource(R.drawable.classroomitemgreen);
        }else {
            hodler.three.setBackgroundColor(Color.WHITE);
            hodler.three.setTextColor(context.getResources().getColor(R.color.lineone));
        }

        if(time.indexOf('4')==-1){
            hodler.four.setBackgroundResource(R.drawable.classroomitemgreen);
        }else {
            hodler.four.setBackgroundColor(Color.WHITE);
            hodler.four.setTextColor(context.getResources().getColor(R.color.lineone));
        }

        if(time.indexOf('5')==-1){
            hodler.five.setBackgroundResource(R.drawable.classroomitemgreen);
        }else {
            hodler.five.setBackgroundColor(Color.WHITE);
            hodler.five.setTextColor(context.getResources().getColor(R.color.lineone));
        }
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated. The fields
     * one to five are the five period cells checked by setColor.
     */
    private static class ViewHodler {
        TextView kind;
        TextView volume;

        TextView one;//时间
        TextView two;//课程
        TextView three;
        TextView four;
        TextView five;

        TextView room;
    }
}
