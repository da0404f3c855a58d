/*
 * Shows the current user's student profile from local storage, with no network call. onCreateView
 * binds the views in init, then looks up the JSON saved under the current username held by Apps.
 * It parses that JSON into a Studentbean and fills every row through setView. Finally it shows
 * ActivityHome's shared bitmap with rounded corners, or a default logo when there is none. The
 * back button delegates to the activity, and tapping the avatar opens DialogHeardView with the
 * same bitmap.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.Studentbean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.dialogs.DialogHeardView;
import cheng.lnappofgd.util.Tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class FragmentMessage extends Fragment implements View.OnClickListener {

    /**
     * One TextView per profile row. There is no message_tv22; the address row is message_place.
     */
    private TextView message_tv0, message_tv1, message_tv2, message_tv3, message_tv4, message_tv5, message_tv6, message_tv7, message_tv8, message_tv9, message_tv10,
            message_tv11, message_tv12, message_tv13, message_tv14, message_tv15, message_tv16, message_tv17, message_tv18, message_tv19, message_tv20,
            message_tv21,  message_tv23, message_tv24, message_tv25,message_place;
    /**
     * An empty bean is used unless stored JSON is found and parsed, and it replaces this one only
     * when it is.
     */
    private Studentbean studentbean;
    private ImageButton back;
    private ImageView hearder;
    private Context context;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message,container,false);
        context = getActivity();
        init(view);
        studentbean = new Studentbean();
        UserSharedPreferece preferece = new UserSharedPreferece(context);

        // Index 0 of the current user pair is the username. After the "666" shortcut login, the
        // lookup therefore uses "666".
        String message = preferece.getMessage(((Apps)context.getApplicationContext()).getcUser()[0]);
        Gson gson = new Gson();

        // A null value or one of five characters or fewer skips setView, so the rows keep whatever
        // text the layout gives them.
        if (message != null && message.length() > 5) {
            studentbean = gson.fromJson(message, new TypeToken<Studentbean>() {
            }.getType());
            setView(studentbean);
        }

        // The static bitmap is read once when the view is created; later changes show only after
        // the view is rebuilt.
        Bitmap bitmap = ActivityHome.bitmap;
        if (bitmap != null){
            bitmap = Tools.makeRoundCorner(bitmap);
            hearder.setImageBitmap(bitmap);
        }else {
            hearder.setImageResource(R.mipmap.login_logo);
        }
        return view;
    }

    private void setView(Studentbean studentbean) {

        // Each row puts the bold value on the first line and a small label on the second, rendered
        // by Html.fromHtml. A null getter result is concatenated as the text "null".
        if (studentbean != null) {
            message_tv0.setText(studentbean.getName());
            message_tv1.setText(Html.fromHtml("<b>" + studentbean.getSex() + "</b>" + "<br><small>性别</small>"));
            message_tv2.setText(Html.fromHtml("<b>" + studentbean.getClasses() + "</b>" + "<br><small>班级</small>"));
            message_tv3.setText(Html.fromHtml("<b>" + studentbean.getStudentid() + "</b>" + "<br><small>学号</small>"));
            message_tv4.setText(Html.fromHtml("<b>" + studentbean.getMajor() + "</b>" + "<br><small>专业</small>"));
            message_tv5.setText(Html.fromHtml("<b>" + studentbean.getCollege() + "</b>" + "<br><small>学院</small>"));
            message_tv6.setText(Html.fromHtml("<b>" + studentbean.getBirthday() + "</b>" + "<br><small>出生日期</small>"));
            message_tv7.setText(Html.fromHtml("<b>" + studentbean.getPolitical() + "</b>" + "<br><small>政治面貌</small>"));
            message_tv8.setText(Html.fromHtml("<b>" + studentbean.getCountry() + "</b>" + "<br><small>国籍</small>"));
            message_tv9.setText(Html.fromHtml("<b>" + studentbean.getHometown() + "</b>" + "<br><small>籍贯</small>"));
            message_tv10.setText(Html.fromHtml("<b>" + studentbean.getFrom() + "</b>" + "<br><small>学生来源</small>"));
            message_tv11.setText(Html.fromHtml("<b>" + studentbean.getNation() + "</b>" + "<br><small>民族</small>"));
            // 身份证号只显示前14位
            String idCard = studentbean.getIDcard();
            if (idCard != null && idCard.length() >=16) {
                     idCard = idCard.substring(0,14) + "****";
            }
            message_tv12.setText(Html.fromHtml("<b>" + idCard + "</b>" + "<br><small>身份证</small>"));
            message_tv13.setText(Html.fromHtml("<b>" + studentbean.getCardKind() + "</b>" + "<br><small>证件类型</small>"));
            message_tv14.setText(Html.fromHtml("<b>" + studentbean.getInIDcard() + "</b>" + "<br><small>入学准考证号</small>"));
            message_tv15.setText(Html.fromHtml("<b>" + studentbean.getInWay() + "</b>" + "<br><small>入学方式</small>"));
            message_tv16.setText(Html.fromHtml("<b>" + studentbean.getInSchool() + "</b>" + "<br><small>毕业学校</small>"));
            message_tv17.setText(Html.fromHtml("<b>" + studentbean.getIndate() + "</b>" + "<br><small>入学日期</small>"));
            message_tv18.setText(Html.fromHtml("<b>" + studentbean.getLeaveTime() + "</b>" + "<br><small>毕业日期</small>"));
            message_tv19.setText(Html.fromHtml("<b>" + studentbean.getLanguage() + "</b>" + "<br><small>外语语种</small>"));
            message_tv20.setText(Html.fromHtml("<b>" + studentbean.getStudentKind() + "</b>" + "<br><small>学生类型</small>"));
            message_tv21.setText(Html.fromHtml("<b>" + studentbean.getTrainWay() + "</b>" + "<br><small>培养方式</small>"));
            // The address row is plain text with no HTML label, unlike the other rows.
            message_place.setText(studentbean.getHome());
            // 电话号码中间四位隐藏
            String phone = studentbean.getPhone();
            if (phone != null && phone.length() >= 11){
                phone=phone.substring(0,3)+"****"+phone.substring(7,11);
            }
            message_tv23.setText(Html.fromHtml("<b>" + phone + "</b>" + "<br><small>联系电话</small>"));
            message_tv24.setText(Html.fromHtml("<b>" + studentbean.getPostalcode() + "</b>" + "<br><small>邮政编码</small>"));
            message_tv25.setText(Html.fromHtml("<b>" + studentbean.getRinding() + "</b>" + "<br><small>乘车区间</small>"));

        }
    }

    /**
     * Binds each row view and registers this fragment as click listener only for the back button
     * and the avatar.
     */
    private void init(View view) {
        message_tv0 = (TextView) view.findViewById(R.id.message_tv0);
        message_tv1 = (TextView) view.findViewById(R.id.message_tv1);
        message_tv2 = (TextView) view.findViewById(R.id.message_tv2);
        message_tv3 = (TextView) view.findViewById(R.id.message_tv3);
        message_tv4 = (TextView) view.findViewById(R.id.message_tv4);
        message_tv5 = (TextView) view.findViewById(R.id.message_tv5);
        message_tv6 = (TextView) view.findViewById(R.id.message_tv6);
        message_tv7 = (TextView) view.findViewById(R.id.message_tv7);
        message_tv8 = (TextView) view.findViewById(R.id.message_tv8);
        message_tv9 = (TextView) view.findViewById(R.id.message_tv9);
        message_tv10 = (TextView) view.findViewById(R.id.message_tv10);
        message_tv11 = (TextView) view.findViewById(R.id.message_tv11);
        message_tv12 = (TextView) view.findViewById(R.id.message_tv12);
        message_tv13 = (TextView) view.findViewById(R.id.message_tv13);
        message_tv14 = (TextView) view.findViewById(R.id.message_tv14);
        message_tv15 = (TextView) view.findViewById(R.id.message_tv15);
        message_tv16 = (TextView) view.findViewById(R.id.message_tv16);
        message_tv17 = (TextView) view.findViewById(R.id.message_tv17);
        message_tv18 = (TextView) view.findViewById(R.id.message_tv18);
        message_tv19 = (TextView) view.findViewById(R.id.message_tv19);
        message_tv20 = (TextView) view.findViewById(R.id.message_tv20);
        message_tv21 = (TextView) view.findViewById(R.id.message_tv21);
        message_place = (TextView) view.findViewById(R.id.message_place);
        message_tv23 = (TextView) view.findViewById(R.id.message_tv23);
        message_tv24 = (TextView) view.findViewById(R.id.message_tv24);
        message_tv25 = (TextView) view.findViewById(R.id.message_tv25);
        hearder = (ImageView) view.findViewById(R.id.message_hearder);
        back = (ImageButton) view.findViewById(R.id.message_back);
        back.setOnClickListener(this);
        hearder.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.message_back:
                // Returns through the activity's own back handling rather than managing the
                // fragment stack here.
                getActivity().onBackPressed();
                break;

            case R.id.message_hearder:
                // The dialog gets the same static bitmap, which may be null, not the rounded copy
                // shown in the header.
                new DialogHeardView(context,ActivityHome.bitmap).show();
                break;
        }
    }
}
