/*
 * Robolectric tests of the exam schedule: the exam screen's list in date order with days left, its
 * refresh after the stored exams are cleared, and the exam app widget. The widget is driven as the
 * system drives it, by binding an id and sending an update broadcast for it. Expected dates are
 * computed from today, so the widget checks hold on any day.
 */
package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;

import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.view.appwidget.ExamAppWidgetOne;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    private static final String UID = "1406010101";

    /** The widget as the system updates it: bound, then sent APPWIDGET_UPDATE. */
    private static View widget() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        // The same id is bound, named in the broadcast and read back. The broadcast is limited to
        // this package, so it reaches the provider bound to ExamAppWidgetOne, and getViewFor
        // returns the view the provider set for that id.
        manager.bindAppWidgetId(7, new ComponentName(app, ExamAppWidgetOne.class));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        Host.idle();
        return manager.getViewFor(7);
    }

    @Test
    public void upcomingExamsFirstWithDaysLeftAndRefresh() {
        Activity home = Host.login(UID, "123456");
        home.findViewById(R.id.drawer_exam).performClick();
        Activity more = Host.follow(home);
        ListView lv = (ListView) more.findViewById(R.id.examtime_lv);
        String list = "";
        // Row texts are joined in order, so the pattern below checks both content and order: 4, 9
        // and 16 days, then two rows with 重在参与 instead of a count.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) list += Host.texts(lv.getAdapter().getView(i, null, lv));
        assertTrue(list, list.matches(".*数据库原理.*4天.*概率论与数理统计.*9天.*C语言程序设计.*16天"
                + ".*大学物理实验.*重在参与.*形势与政策.*重在参与.*"));

        UserSharedPreferece preferece = new UserSharedPreferece(home);
        // Clearing the stored exams makes the refresh fetch them again. The wait ends once the
        // fetch is saved, and the extra second lets the list redraw before its five rows are
        // counted.
        preferece.saveExam("", UID);
        ((FragmentExamtime) more.getFragmentManager().findFragmentById(R.id.activity_more)).onRefresh();
        Host.idleUntil(() -> preferece.getExam(UID).contains("数据库原理"), 10000);
        Host.idleFor(1000);
        assertEquals(5, lv.getAdapter().getCount());
    }

    @Test
    public void widgetShowsTheNearestExam() {
        Host.login(UID, "123456");
        LocalDate day = LocalDate.now().plusDays(4);
        // Whole days are minutes from now until 08:00 four days ahead, divided by 1440. At 10:00
        // that is 5760 minus 120, which is 5640 minutes and gives 3. getValue() runs from 1 for
        // Monday to 7 for Sunday, and taking it modulo 7 maps Sunday to index 0, matching the
        // array.
        long minutes = Duration.between(LocalDateTime.now(), day.atTime(8, 0)).toMinutes();
        String[] days = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        assertEquals("数据库原理 | C303 | " + day + " 08:00  " + days[day.getDayOfWeek().getValue() % 7]
                + " | " + minutes / 1440 + "天 | ", Host.texts(widget()));
    }

    @Test
    public void widgetDropsPastExamsAndOrdersByClock() {
        UserSharedPreferece preferece = new UserSharedPreferece(RuntimeEnvironment.getApplication());
        // A fresh user with no stored exams must show the empty text before any exam is saved.
        preferece.saveUserInfo("u1", "p");
        assertTrue(Host.texts(widget()).contains("当前没有考试安排"));
        LocalDate d = LocalDate.now();
        // Yesterday's exam must be dropped. Of the two exams in two days, the 09:00 one is stored
        // last but must show first, so the widget orders by clock, not by stored order.
        preferece.saveExam("[{\"courselName\":\"过去\",\"time\":\"" + d.minusDays(1) + " 09:00-11:00\",\"dayofWeek\":-1},"
                + "{\"courselName\":\"中午\",\"time\":\"" + d.plusDays(2) + " 12:30-14:30\",\"dayofWeek\":-1},"
                + "{\"courselName\":\"上午\",\"place\":\"A1\",\"time\":\"" + d.plusDays(2) + " 09:00-11:00\",\"dayofWeek\":-1}]", "u1");
        assertTrue(Host.texts(widget()).startsWith("上午 | A1 | " + d.plusDays(2) + " 09:00 | "));
    }
}
