/*
 * Shows the full record of one grade from a list and lets the user page through the list with
 * arrow buttons or a horizontal swipe, wrapping at both ends. The constructor reads the user's
 * total credit, weighted score and grade count from UserSharedPreferece under keys prefixed with
 * cUser[0]. init then inflates the layout, wires the listeners and calls setView for the starting
 * position. next moves position and bean together and reruns setView. setView rewrites every
 * field, recomputes three contribution figures, and resets and colours the medal icons according
 * to the score. The chart link asks NetService for course averages and opens a
 * DialogLineGradeDetail.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.Gradebean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.services.NetService;

import java.util.List;

public class GradeDialog {
    private Dialog dialog;
    private Gradebean bean;
    private TextView dialog_grade_ok,dialog_grade_chart;
    private TextView dialog_grade_message;
    private TextView dialog_grade_kexuhao;
    private TextView dialog_grade_grade;
    private TextView dialog_grade_grades;
    /**
     * Five medal icons. setView shows one to five of them, or only the first one as an egg icon.
     */
    private ImageView [] img_level=new ImageView[5];
    private TextView dialog_grade_name;
    private TextView dialog_grade_point;
    private TextView dialog_grade_pointgong;
    private TextView dialog_grade_kechenghao;
    private TextView dialog_grade_kaoshixingzhi;
    private TextView dialog_grade_jiaquan;
    private TextView dialog_grade_lafen;
    private TextView dialog_grade_xuefen;
    private TextView dialog_grade_remark;
    private TextView dialog_grade_fangshi;
    private TextView dialog_grade_huankao;
    //上一页和下一页
    private ImageView dialog_grade_last,dialog_grade_next;
    //分数页码
    private TextView dialog_grade_page;
    private Context context;
    /**
     * Index of the displayed grade in list. next keeps it between 0 and size-1.
     */
    private int position=0;
    private List<Gradebean> list;
    /**
     * Total credit read from preferences. It is the divisor for the weighted contribution.
     */
    private float allxuefen=1;
    /**
     * Stored weighted score. It is the baseline for the average pull ratio.
     */
    private float jiaquanfen=1;
    private View mainc;
    //重要信息
    int all=0;
    //字体等级
    String[] gcolor=new String[5];
    private String[] cUser=new String[2];

    public GradeDialog(Context context, List<Gradebean> list, int position) {
        this.context=context;
        cUser=((Apps)context.getApplicationContext()).getcUser();
        //初始化重要信息
        UserSharedPreferece preferece=new UserSharedPreferece(context);
        // Each key is cUser[0] joined with a fixed suffix, so every account keeps its own totals.
        this.allxuefen=preferece.getFloat(cUser[0]+"allpoint");
        this.jiaquanfen=preferece.getFloat(cUser[0]+"jiaquanfen");
        this.all=preferece.getInt(cUser[0]+"gradeAllNum");
        // position must be a valid index of list, because List.get throws for any other value.
        bean=list.get(position);
        this.position=position;
        this.list=list;
        dialog=new Dialog(context,R.style.AppTheme_NoActionBar);
        init();
    }

    public void init(){
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_grade,null);
        //获取所有的TextView
        dialog_grade_kexuhao= (TextView) view.findViewById(R.id.dialog_grade_kexuhao);
        dialog_grade_grade= (TextView) view.findViewById(R.id.dialog_grade_grade);
        dialog_grade_grades= (TextView) view.findViewById(R.id.dialog_grade_grades);
        dialog_grade_name= (TextView) view.findViewById(R.id.dialog_grade_name);
        //标识等级
        img_level[0]= (ImageView) view.findViewById(R.id.dialog_grade_level);
        img_level[1]= (ImageView) view.findViewById(R.id.dialog_grade_levell);
        img_level[2]= (ImageView) view.findViewById(R.id.dialog_grade_levelll);
        img_level[3]= (ImageView) view.findViewById(R.id.dialog_grade_levellll);
        img_level[4]= (ImageView) view.findViewById(R.id.dialog_grade_levelllll);
        //初始化颜色
        gcolor[0]="#ff5d5b";
        gcolor[1]="#6dea9f";
        gcolor[2]="#ffdd56";
        gcolor[3]="#ff82db";
        gcolor[4]="#42f0d5";
        dialog_grade_page= (TextView) view.findViewById(R.id.dialog_grade_page);
        dialog_grade_lafen= (TextView) view.findViewById(R.id.dialog_grade_lafen);
        dialog_grade_pointgong= (TextView) view.findViewById(R.id.dialog_grade_pointgong);
        dialog_grade_point= (TextView) view.findViewById(R.id.dialog_grade_point);
        dialog_grade_jiaquan= (TextView) view.findViewById(R.id.dialog_grade_jiaquan);
        dialog_grade_xuefen= (TextView) view.findViewById(R.id.dialog_grade_xuefen);
        dialog_grade_kechenghao= (TextView) view.findViewById(R.id.dialog_grade_kechenghao);
        dialog_grade_kaoshixingzhi= (TextView) view.findViewById(R.id.dialog_grade_kaoshixingzhi);
        dialog_grade_remark= (TextView) view.findViewById(R.id.dialog_grade_remark);
        dialog_grade_fangshi= (TextView) view.findViewById(R.id.dialog_grade_fangshi);
        dialog_grade_huankao= (TextView) view.findViewById(R.id.dialog_grade_huankao);
        dialog_grade_ok= (TextView) view.findViewById(R.id.dialog_grade_ok);
        dialog_grade_chart= (TextView) view.findViewById(R.id.dialog_grade_chart);
        dialog_grade_last= (ImageView) view.findViewById(R.id.dialog_grade_last);
        dialog_grade_next= (ImageView) view.findViewById(R.id.dialog_grade_next);
        dialog_grade_message= (TextView) view.findViewById(R.id.dialog_grade_message);
        //获取主体界面
        mainc=view.findViewById(R.id.mainc);
        // The page label is 1-based, while position is 0-based.
        dialog_grade_page.setText(""+(position+1));

        //注册消失点击事件
        dialog_grade_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.dismiss();}
        });
        //上一个
        dialog_grade_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next(0);
            }
        });
        //下一个
        dialog_grade_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next(1);
            }
        });
        //注册滑动翻页
        mainc.setOnTouchListener(new View.OnTouchListener() {
            // Coordinates are kept across the events of one gesture. mCurPosX is reset to the down
            // position, so a tap without movement counts as no swipe.
            float mPosX=0,mPosY=0,mCurPosX=0,mCurPosY=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPosX = event.getX();
                    mPosY = event.getY();
                    mCurPosX = mPosX;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mCurPosX = event.getX();
                    mCurPosY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A move of more than 25 pixels to the left goes to the next grade, and more
                    // than 25 to the right goes to the previous one. Smaller moves do nothing.
                    // Example: down at x=300 and last move at x=260 gives -40, so next(1) runs.
                    if (mCurPosX - mPosX < -25) {
                        //左滑
                        next(1);
                    } else if (mCurPosX - mPosX > 25) {
                        //右滑
                        next(0);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        //设置数据
        setView();
        dialog.setContentView(view);
    }
    //显示对话框
    public void show(){ dialog.show();}

    //设置对话框的内容
    private void setView(){
        dialog_grade_kexuhao.setText("课序号:"+bean.getCourselCode());
        dialog_grade_grade.setText(bean.getCourselGrade());
        dialog_grade_name.setText(bean.getCourselName());
        // The score parts are HTML strings. Only the regular score is checked for null, and the
        // mid-term and final parts are appended together with it.
        SpannableStringBuilder s=new SpannableStringBuilder();
        if(bean.getPingShiFen()!=null){
            s.append("平时分：");
            s.append(Html.fromHtml(bean.getPingShiFen()));
            s.append("   期中：");
            s.append(Html.fromHtml(bean.getQiZhong()));
            s.append("   期末：");
            s.append(Html.fromHtml(bean.getQiMo()));
            dialog_grade_grades.setText(s);
        }else{
            dialog_grade_grades.setText("      ");
        }
        dialog_grade_xuefen.setText(bean.getSchoolTerm()+"   "+"学分："+bean.getCredit());
        dialog_grade_kechenghao.setText("课程号:"+bean.getCourselID());
        dialog_grade_kaoshixingzhi.setText("考试性质:"+bean.getExaminationNature());
        dialog_grade_remark.setText("备注:"+bean.getRemarks());
        dialog_grade_fangshi.setText("考核方式:"+bean.getAssessment());
        dialog_grade_huankao.setText("是否缓考:"+bean.getCorrosion());
        // The full-width colon and 成绩信息 are removed from the message before its HTML is rendered.
        if(bean.getMessage()!=null)
        dialog_grade_message.setText(Html.fromHtml(bean.getMessage().replace("：","").replace("成绩信息","")));
        else
        {
            dialog_grade_message.setText("                            ");
        }
            // Weighted contribution = score × credit ÷ total credit. Example: score 90, credit 3
            // and total credit 150 give 1.8, which is shown as 1.800.
            float jiaq=bean.getGrade()*bean.getCreditn();//成绩*学分/总学分
            jiaq=jiaq/allxuefen;
            // Padding with zeros and then keeping five characters truncates the value to a fixed
            // width without rounding. For example, 12.345 is shown as 12.34.
            String t=jiaq+"000000";
            //加权分贡献
            dialog_grade_jiaquan.setText("加权贡献："+ t.substring(0, 5));
            dialog_grade_point.setText("绩点："+bean.getPoints());
            //平均分贡献
            float jq=(bean.getGrade()-jiaquanfen)/jiaquanfen;
            t=jq+"000000";
            dialog_grade_lafen.setText("平均拉分：" + t.substring(0, 5));
            //绩点贡献值
            float j=bean.getPoints()/all;
            t=j+"000000";
            dialog_grade_pointgong.setText("绩点贡献：" + t.substring(0, 5));
        float grade=bean.getGrade();
        // The cast applies to grade before the integer division, so the level is the tens digit
        // minus 5. For example, 72 gives level 2 and 45 gives level -1.
        int level=((int)grade/10)-5;
        // Every icon is hidden and reset to the medal image first. This stops the egg or extra
        // medals from an earlier page carrying over when next reruns setView.
        for(int i=0;i<5;i++){
            img_level[i].setVisibility(View.GONE);
            img_level[i].setImageResource(R.mipmap.ic_grade_medol);
        }
            //图标等级
            if(level<0){
                // Scores below 50 show a single egg icon in the first colour.
                dialog_grade_grade.setTextColor(Color.parseColor(gcolor[0]));
                img_level[0].setImageResource(R.mipmap.ic_grade_egg);
                img_level[0].setVisibility(View.VISIBLE);
            }else{
                if(level<5){
                    // Levels 0 to 4 (scores from 50 to 99) show level+1 medals. For example, 72
                    // gives level 2, three medals and gcolor[2].
                    dialog_grade_grade.setTextColor(Color.parseColor(gcolor[level]));
                    //设置勋章等级
                    for(int i=0;i<level+1;i++){
                        img_level[i].setVisibility(View.VISIBLE);
                    }
                }else{
                    // Scores of 100 and above are capped at five medals and the last colour.
                    dialog_grade_grade.setTextColor(Color.parseColor(gcolor[4]));
                    //设置勋章等级
                    for(int i=0;i<5;i++){
                        img_level[i].setVisibility(View.VISIBLE);
                    }
                }
            }
        // The bean field is read at click time. The service receives the course name and score,
        // and the chart dialog opens right away without waiting for the service.
        dialog_grade_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,NetService.class);
                //启动服务类型：查看成绩折线图
                intent.putExtra("serviceType",NetService.AVG_GRADE);
                //传送数据
                intent.putExtra("gradeName",bean.getCourselName());
                intent.putExtra("grade",bean.getGrade());

                context.startService(intent);
                new DialogLineGradeDetail(context).show();
            }
        });
    }
    /**
     * type 0 steps back and any other value steps forward, wrapping at both ends. Example: with
     * five grades, back from 0 goes to 4 and forward from 4 goes to 0.
     */
    private void next(int type){
        if(type==0){
            position--;
            if(position<0){
                position=list.size()-1;
            }
        }else{
            position++;
            if(position>=list.size()){
                position=0;
            }
        }
        // bean must follow position before setView runs, because every field is drawn from bean.
        bean=list.get(position);
        dialog_grade_page.setText(""+(position+1));
        setView();
    }
}
