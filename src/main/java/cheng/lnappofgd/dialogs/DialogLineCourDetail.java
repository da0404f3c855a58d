/*
 * Shows one online course's details and rating counts in a dialog, and lets the user rate the
 * teacher and the course or add the course to a timetable. The constructor loads the current
 * user's stored lessons and finds the views. It then lets setData fill the texts and the add
 * button, and finally gives each of the ten rating views a PraiseOnClickListener with a NetService
 * Intent. Teacher ratings carry the teacher id and course ratings carry the course id, each with
 * an item code from teacherItem or courseItem.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LessionBean;
import cheng.lnappofgd.bean.LineCourseBean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.modules.LineCourse;
import cheng.lnappofgd.services.AddOnClickListener;
import cheng.lnappofgd.services.NetService;
import cheng.lnappofgd.services.PraiseOnClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情对话框
 */
public class DialogLineCourDetail {
    private Dialog dialog;
    private List<LessionBean> list;
    
    private ImageView back;
    private TextView title, name, addButton;
    private TextView place, teacher, term, time;

    /**
     * Five rating views on each side, found in the order of the two ID arrays below; index i in
     * every one of these arrays refers to the same slot.
     */
    private TextView[] discussTeacher = new TextView[5];
    private TextView[] discussCourse = new TextView[5];
    private int[] discussTeacherID = {R.id.tlove, R.id.tsmart, R.id.tfun, R.id.tserious, R.id.tquestion};
    private int[] discussCourseID = {R.id.clove, R.id.cgood, R.id.ceasy, R.id.cdifficult, R.id.csleep};

    // 类型标记，教师部分，课程部分
    private int[] teacherItem = {0, 4, 3, 1, 2};
    /**
     * The index is the view slot and the value is the itemType sent on click: teacher slot 1
     * (tsmart) sends 4, and course slot 1 (cgood) sends 2.
     */
    private int[] courseItem = {0, 2, 3, 1, 4};

    private Context context;
    LineCourseBean bean;

    public DialogLineCourDetail(Context context, LineCourseBean bean) {
        this.context = context;
        this.bean = bean;
        this.dialog = new Dialog(context, R.style.AppTheme_NoActionBar);

        View view = LayoutInflater.from(context).inflate(R.layout.linecourse_detail, null);
        
        // 读取课程表信息
        UserSharedPreferece preferece = new UserSharedPreferece(context);
        Gson gson = new Gson();
        // Lessons are stored as JSON under the current user's first entry. Gson returns null when
        // nothing is stored, and setData replaces that null with an empty list.
        list = gson.fromJson(preferece.getUserLession(((Apps) context.getApplicationContext()).getcUser()[0]), new TypeToken<List<LessionBean>>() {}.getType());
        
        back = (ImageView) view.findViewById(R.id.back);
        title = (TextView) view.findViewById(R.id.title);
        title.setText("课程详情");
        name = (TextView) view.findViewById(R.id.name);
        addButton = (TextView) view.findViewById(R.id.add_course);
        place = (TextView) view.findViewById(R.id.place);
        teacher = (TextView) view.findViewById(R.id.teacher);
        term = (TextView) view.findViewById(R.id.term);
        time = (TextView) view.findViewById(R.id.time);

        // 教师和课程点评项
        for (int i = 0; i < 5; i++) {
            discussTeacher[i] = (TextView) view.findViewById(discussTeacherID[i]);
            discussCourse[i] = (TextView) view.findViewById(discussCourseID[i]);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });

        setData(bean);

        // The praise intents are built once from the constructor's bean, after setData has run. A
        // later setData call updates the texts and the add button but not these ids.
        for (int i = 0; i < 5; i++) {
            Intent teacherIntent = new Intent(context, NetService.class);
            teacherIntent.putExtra("serviceType", NetService.PRAISE_LINE_COURSE);
            teacherIntent.putExtra("praiseID", bean.getTid());
            teacherIntent.putExtra("praiseType", LineCourse.PRAISE_TEACHER);
            teacherIntent.putExtra("itemType", teacherItem[i]);
            discussTeacher[i].setOnClickListener(new PraiseOnClickListener(context, teacherIntent));

            Intent courseIntent = new Intent(context, NetService.class);
            courseIntent.putExtra("serviceType", NetService.PRAISE_LINE_COURSE);
            courseIntent.putExtra("praiseID", bean.getCid());
            courseIntent.putExtra("praiseType", LineCourse.PRAISE_COURSE);
            courseIntent.putExtra("itemType", courseItem[i]);
            discussCourse[i].setOnClickListener(new PraiseOnClickListener(context, courseIntent));
        }

        dialog.setContentView(view);
    }
    
    public void show(){
        dialog.show();
    }

    public Dialog setData(LineCourseBean bean) {
        if (bean == null) {
            return null;
        }

        name.setText(bean.getName());
        place.setText("教室  " + bean.getPlace());
        teacher.setText("老师  " + bean.getTeacher());
        term.setText("周数  " + bean.getTerm());
        
        String w = "周" + bean.getX();
        // x is the weekday, with 0 for Sunday: x = 3 shows "周3" and x = 0 shows "周日". y is
        // zero-based, so y = 0 shows the first period, "第1大节".
        if (bean.getX() == 0) {
        	w = "周日";
        }
        time.setText("时间  第" + (bean.getY() + 1) + "大节 " + w);

        // Each label shows the rating name and, on the next line, its current count from the bean.
        discussTeacher[0].setText("喜爱(L)\n" + bean.getTlove());
        discussTeacher[1].setText("颜值(S)\n" + bean.getTsmart());
        discussTeacher[2].setText("有趣(F)\n" + bean.getTfun());
        discussTeacher[3].setText("严肃(S)\n" + bean.getTserious());
        discussTeacher[4].setText("爱提问(Q)\n" + bean.getTquestion());

        discussCourse[0].setText("喜爱(L)\n" + bean.getClove());
        discussCourse[1].setText("容易(E)\n" + bean.getCeasy());
        discussCourse[2].setText("有趣(F)\n" + bean.getCgood());
        discussCourse[3].setText("超难(D)\n" + bean.getCdifficult());
        discussCourse[4].setText("想睡觉(S)\n" + bean.getCsleep());

        // AddOnClickListener always gets a non-null list, which is empty when no lessons were
        // stored.
        if (list == null) {
            list =new ArrayList<LessionBean>();
        }
        addButton.setOnClickListener(new AddOnClickListener(context, list, bean));
        // Returns the dialog so callers can chain show; a null bean returns null and changes
        // nothing.
        return dialog;
    }
}
