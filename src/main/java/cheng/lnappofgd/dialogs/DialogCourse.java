/*
 * Shows details for the lessons in one timetable cell, rendered from HTML. The constructor loads
 * the user's stored teaching plan JSON into a list of Planbean. setData then writes, for each
 * LessionBean, its name, teacher, weeks, weekday, period and room, and adds credit, hours and
 * assessment type from the plan entry that getPlan matches. The back button only dismisses the
 * dialog, so the same instance can be filled again with another setData call.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LessionBean;
import cheng.lnappofgd.bean.Planbean;
import cheng.lnappofgd.dao.UserSharedPreferece;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DialogCourse {

    private Dialog dialog;
    private Bundle bundle;
    TextView courseName;
    TextView courseMsg;
    private UserSharedPreferece mPreferece;
    /**
     * Stays null when no plan is stored, or when the stored string is five characters or fewer;
     * getPlan then matches nothing.
     */
    private List<Planbean> mPlanbeanList;

    public DialogCourse(Context context) {

        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_course, null);

        mPreferece = new UserSharedPreferece(context);

        // The plan is looked up under the first entry of the application's cUser array.
        String s = mPreferece.getPlan(((Apps) context.getApplicationContext()).getcUser()[0]);
        Gson gson = new Gson();
        if(s!=null&&s.length()>5){
            mPlanbeanList = gson.fromJson(s,new TypeToken<List<Planbean>>(){}.getType());
        }

        courseName = (TextView) view.findViewById(R.id.course_name);
        courseMsg = (TextView) view.findViewById(R.id.msg);

        ImageButton back = (ImageButton) view.findViewById(R.id.back);
        TextView title = (TextView) view.findViewById(R.id.title);

        title.setText("课程详情");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    public Dialog setData(List<LessionBean> list) {
        // All lessons accumulate in one buffer, so they render in a single Html.fromHtml call.
        StringBuffer sb = new StringBuffer();
        // A null or empty list dismisses the dialog, and the message is still set, to empty text.
        if (list == null || list.isEmpty() || list.size() <= 0) {
            dialog.dismiss();
        } else {
            Planbean planbean;
            for (LessionBean bean : list) {
                planbean = getPlan(bean.getName());

                sb.append("<h5>").append(bean.getName()).append("</h5>");

                sb.append("<font>教师&emsp;").append(bean.getTeacher()).append("</font><br>");

                sb.append("<font>周数&emsp;").append(bean.getTerm() + "周");
                if(planbean!=null)
                    sb.append("&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;学分：").append(planbean.getCridet());
                sb.append("</font><br>");

                // day 0 is Sunday
                String week = bean.getX() == 0 ? "日" : bean.getX() + "";
                // The period index y is zero-based, so x=3 and y=1 read as weekday 3, period 2.
                sb.append("<font>时间&emsp;").append("周" + week + "&emsp;第" + (bean.getY() + 1) + "大节");
                if(planbean!=null)
                    sb.append("&emsp;&emsp;&emsp;&emsp;学时：").append(planbean.getTime());
                sb.append("</font><br>");

                sb.append("<font>教室&emsp;").append(bean.getPlace());
                if(planbean!=null)
                    sb.append("&emsp;&emsp;&emsp;&emsp;&emsp;考核方式：").append(planbean.getChway());
                sb.append("</font><br><br>");
            }
        }
        // Html.fromHtml turns the h5 headings and br tags into styled text; the em-space entities
        // give fixed gaps that line up the plan values on each row.
        courseMsg.setText(Html.fromHtml(sb.toString()));
        return dialog;
    }

    // first plan entry whose name is contained in the course name, else an empty Planbean
    private Planbean getPlan(String name) {
        if(name==null) return null;
        Planbean p  = new Planbean();
        if(mPlanbeanList!=null){
            for (Planbean ob : mPlanbeanList) {
                // This is a substring match, so a lesson named "Math II" matches a plan entry
                // named "Math"; when several entries match, the first one in list order wins.
                if (name.indexOf(ob.getName()) >= 0) {
                    p=ob;
                    break;
                }
            }
        }
        return p;
    }
}
