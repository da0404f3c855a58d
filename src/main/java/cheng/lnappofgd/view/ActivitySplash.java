/*
 * Opens the app on a splash or login fragment and keeps a stored school-week number. On first
 * launch it records today's local midnight as the start of week one and starts BaseService with
 * GET_WEBSITE. On later launches it recomputes the week from that start. Either way, choice then
 * adds the first fragment unless the activity is being restored.
 */
package cheng.lnappofgd.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.services.BaseService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 主Activity 包含开屏和登录
 */
public class ActivitySplash extends AppCompatActivity {
    private UserSharedPreferece mPreferece;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPreferece = new UserSharedPreferece(this);
        boolean firstLogin = mPreferece.getBoolean("firstLogin");
        if (firstLogin) {                                           //第一次登录
            mPreferece.saveBoolean("loginSelf", false);
            mPreferece.saveLong("firstLoginTime", (new Date().getTime()));
            mPreferece.saveInt("week", 1);
            Calendar today = Calendar.getInstance();
            // Truncating to local midnight makes the week count below step over whole days. With
            // the time of day left in, a later launch at an earlier hour would count one day
            // short.
            today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            today.set(Calendar.MILLISECOND, 0);
            mPreferece.saveLong("firstWeekTime", today.getTimeInMillis());
            mPreferece.saveBoolean("firstLogin", false);          //设置只有以后登录不是第一次登录
            Intent website = new Intent(getApplicationContext(), BaseService.class);
            website.putExtra("serviceType", BaseService.GET_WEBSITE);
            getApplicationContext().startService(website);
            choice(savedInstanceState);
        } else {
            Calendar calendar = Calendar.getInstance();
            // Month is zero-based in Calendar, hence the +1. Parsing this string back gives
            // today's local midnight, the same reference point as firstWeekTime.
            String dat = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateNow;
            try {
                dateNow = simpleDateFormat.parse(dat);
            } catch (ParseException e) {
                // If parsing fails, the current instant is used instead, which can only add part
                // of a day to the difference.
                dateNow = new Date();
            }
            long firstweek = mPreferece.getLong("firstWeekTime");
            long dNow = dateNow.getTime();
            // Whole days since the start, divided by 7. Example: ten days later the difference is
            // 864000000 ms, which is 10 days and week index 1, stored as week 2.
            int week = (int) (((dNow - firstweek) / 1000 / 24 / 3600) / 7);
            mPreferece.saveInt("week", week + 1);
            choice(savedInstanceState);
        }
    }
    /**
     * 选择本地登陆页面还是屏幕跳转页面
     * @param savedInstanceState
     */
    private void choice(Bundle savedInstanceState){
        // On recreation the fragment manager restores the previous fragment itself, so adding
        // again would stack a second one.
        if(savedInstanceState!=null){
            return;
        }
        Intent intent=getIntent();
        // Callers that pass the boolean extra "login" as true get the login fragment; all others
        // get the splash.
        if(intent!=null && intent.getBooleanExtra("login",false)){
            getFragmentManager().beginTransaction().add(R.id.activity_main, new FragmentLogina(), "login").commit();
        }else{
            getFragmentManager().beginTransaction().add(R.id.activity_main, new FragmentSplash(), "splash").commit();
        }
    }
}
