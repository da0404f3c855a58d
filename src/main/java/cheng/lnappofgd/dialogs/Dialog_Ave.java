/*
 * Lets the user choose a range of terms and shows the weighted average score and grade point for
 * the grades in that range. Term labels are built from the current year, newest first, and both
 * spinners share one adapter. The first result, computed in the constructor, spans every listed
 * term. Tools computes both figures from the grade list and the two selected labels. The compute
 * button first compares the labels through Tools.getIntTime, and for a reversed range it cycles
 * through six joking messages instead of calculating.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.Gradebean;
import cheng.lnappofgd.util.Tools;

import java.util.Calendar;
import java.util.List;

public class Dialog_Ave {
    private Dialog dialog;
    /**
     * Index of the next message to show for a reversed range. It cycles from 0 to 5 and keeps its
     * value across clicks for as long as this object lives.
     */
    int tell = 0;

    public Dialog_Ave(Context context, final List<Gradebean> list) {
        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ave, null);
        ImageButton back = (ImageButton) view.findViewById(R.id.back);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("加权分计算");

        final TextView aveView = (TextView) view.findViewById(R.id.ave_view);
        final Spinner spstart = (Spinner) view.findViewById(R.id.ave_start);
        final Spinner spover = (Spinner) view.findViewById(R.id.ave_over);
        Button com = (Button) view.findViewById(R.id.ave_com);

        //初始化学期
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Fourteen labels cover seven years, two per year, newest first. With Y as the current
        // year, index 0 is Y秋, index 1 is Y春 and index 13 is (Y-6)春.
        String[] term = {
                (year) + "秋", (year) + "春",
                (year - 1) + "秋", (year - 1) + "春",
                (year - 2) + "秋", (year - 2) + "春",
                (year - 3) + "秋", (year - 3) + "春",
                (year - 4) + "秋", (year - 4) + "春",
                (year - 5) + "秋", (year - 5) + "春",
                (year - 6) + "秋", (year - 6) + "春",};
        //创建对应的ArrayAdapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, term);
        spstart.setAdapter(adapter);
        spover.setAdapter(adapter);

        // Index 13 is the oldest label and index 0 the newest, so the initial calculation covers
        // all fourteen terms.
        spstart.setSelection(13);
        spover.setSelection(0);
        //初始化总的加权分
        float s = Tools.calAveScore(list, spstart.getSelectedItem().toString(), spover.getSelectedItem().toString());
        float g = Tools.calGPA(list, spstart.getSelectedItem().toString(), spover.getSelectedItem().toString());
        aveView.setText("加权分：" + s + "\n绩点：" + g);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //注册点击计算监听器
        com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = spstart.getSelectedItem().toString();
                String over = spover.getSelectedItem().toString();

                int tstart = Tools.getIntTime(start);
                int tover = Tools.getIntTime(over);

                // A start later than the end cannot be calculated. Equal values are allowed and
                // compute a single term.
                if (tstart > tover) {
                    switch (tell) {
                        case 0:
                            aveView.setText("妖怪吧，这怎么计算！");
                            break;
                        case 1:
                            aveView.setText("真的算不了啊，兄弟！");
                            break;
                        case 2:
                            aveView.setText("美女，别闹！");
                            break;
                        case 3:
                            aveView.setText("我的老哥，就住在这个屯！");
                            break;
                        case 4:
                            aveView.setText("老铁，放过我吧！");
                            break;
                        case 5:
                            aveView.setText("救命啊 ~ ~  ~ ");
                            break;
                    }
                    // After message 5 the counter wraps to 0, so a seventh reversed attempt
                    // repeats the first message.
                    tell++;
                    if (tell > 5) {
                        tell = 0;
                    }
                } else {
                    //计算加权分数
                    float s = Tools.calAveScore(list, start, over);
                    //计算绩点
                    float g = Tools.calGPA(list, start, over);
                    // Recomputed on every click from the current spinner choices. Nothing is
                    // cached from the initial result.
                    aveView.setText("加权分：" + s + "\n绩点：" + g);
                }
            }
        });

        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }
}
