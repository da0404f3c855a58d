/*
 * Shows the soonest upcoming exam on a home-screen widget. updateAppWidget reads the current
 * user's exam list as JSON from UserSharedPreferece, computes each exam's remaining minutes from
 * now, drops past exams and sorts the rest ascending. It then fills the name, place, time and
 * countdown views from the first entry and pushes them with AppWidgetManager. onUpdate calls it
 * once for each widget id it receives.
 */
package cheng.lnappofgd.view.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.ExamTimesbean;
import cheng.lnappofgd.dao.UserSharedPreferece;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implementation of App Widget functionality.
 */
public class ExamAppWidgetOne extends AppWidgetProvider {

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int
            appWidgetId) {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm");

        //更新视图
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.exam_app_widget_one);
        //数据获取
        UserSharedPreferece preferece = new UserSharedPreferece(context);
        String [] cUser = preferece.getUserInfo();
        Gson gson = new Gson();
        // The first element of the stored user info is the key under which this user's exams are
        // kept.
        String value = preferece.getExam(cUser[0]);
        List<ExamTimesbean> list = new ArrayList<>();
        // Values of five characters or fewer are not parsed, so the list stays empty.
        if (value != null && value.length() > 5) {
            list = gson.fromJson(value, new TypeToken<List<ExamTimesbean>>(){}.getType());
        }
        if (list != null) {
            //转日期
            Date dateNow = calendar.getTime();
            Date examDate = calendar.getTime();
            for (int i=0; i < list.size(); i++) {
                    String dat = list.get(i).getTime();
                    // The default of -5 makes an exam whose time string is null or 16 characters
                    // or shorter count as past, so it is removed below.
                    int overtime = -5;//剩余时间
                    if (dat != null && dat.length() > 16) {
                        // Only the "yyyy-MM-dd HH:mm" prefix is parsed; seconds or anything after
                        // are ignored.
                        dat = dat.substring(0, 16);
                        try {
                             examDate = format.parse(dat);
                        }
                        catch (ParseException e){
                            // An unparseable time counts as now, giving 0 remaining minutes, so
                            // the exam is kept.
                            examDate = dateNow;
                        }
                        // Millisecond difference to whole minutes, e.g. an exam two days ahead
                        // gives 2880.
                        overtime = (int) (((examDate.getTime() - dateNow.getTime()) / 1000) / 60);
                    }
                    if (overtime < 0){
                        list.remove(i);
                        // Stepping back re-checks the element that shifted into index i after the
                        // removal.
                        i--;
                    }
                    else {
                        list.get(i).setOvertime(overtime);
                    }
                }
            //冒泡排序法按剩余时间排序
            for (int i=0; i< list.size()-1; i++){
                for (int j=0; j < list.size() - 1 - i; j++) {
                    ExamTimesbean beanT = new ExamTimesbean();
                    int io = list.get(j).getOvertime();
                    int jo = list.get(j + 1).getOvertime();
                    if (io > jo) {
                        beanT = list.get(j);
                        list.set(j, list.get(j + 1));
                        list.set(j + 1, beanT);
                    }
                }
            }
        }
        else {
            views.setTextViewText(R.id.lessonname, "当前没有考试安排");
        }
        String days [] = context.getResources().getStringArray(R.array.days);
          if (list != null && list.size() != 0){
                String name = list.get(0).getCourselName();
                // Names longer than 11 characters are cut to their first 10.
                if (name != null && name.length() > 11) {
                    name = name.substring(0,10);
                }
                String place = list.get(0).getPlace();
                String time;
                int day;
                // Only a day index from 0 to 6 selects a label from the days array; any other
                // value shows the date and time alone.
                if ((day = list.get(0).getDayofWeek()) < 0 || day > 6){
                    time = list.get(0).getTime().substring(0,16);
                }
                else {
                    time = list.get(0).getTime().substring(0, 16) + "  " + days[day];
                }

                views.setTextViewText(R.id.lessonname, name);
                views.setTextViewText(R.id.place, place);
                views.setTextViewText(R.id.time, time);
                // Countdown unit by size: 3000 minutes gives 3000/24/60 = 2 days, 90 gives 1 hour,
                // 45 stays minutes; exactly 1440 falls to hours as 24.
                if (list.get(0).getOvertime() > 24*60){
                    views.setTextViewText(R.id.overtime, list.get(0).getOvertime()/24/60 + "天");
                }
                else if (list.get(0).getOvertime() > 60){
                    views.setTextViewText(R.id.overtime, list.get(0).getOvertime()/60 + "时");
                }
                else{
                    views.setTextViewText(R.id.overtime, list.get(0).getOvertime() + "分");
                }
        }
        else {
            views.setTextViewText(R.id.lessonname, "当前没有考试安排");
        }
        // Nothing appears on the widget until this call sends the built views.
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
