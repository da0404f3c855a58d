/*
 * Robolectric tests that log in through Host.login and check what the ActivityHome screen shows
 * and starts. The timetable test reads the stored lesson JSON back from UserSharedPreferece with
 * Gson and narrows it to the stored week with Tools.getWeekLession. It then checks that each of
 * today's lessons appears in the text gathered from the window. The button test clicks views by id
 * through the tap helper and compares the "type" extra of each started Intent with an ActivityMore
 * constant. The remaining tests check the notice list and the dialogs, alarm, course upload and
 * photo that the login sets going; each test logs in again and shares no fields.
 */
package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LessionBean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.modules.LineCourse;
import cheng.lnappofgd.services.AlarmReceiver;
import cheng.lnappofgd.util.Tools;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTodaysLessonsTheirTimesAndTheCetCountdown() {
        Activity home = Host.login("1406010101", "123456");
        String screen = Host.texts(home.getWindow().getDecorView());
        UserSharedPreferece preferece = new UserSharedPreferece(home);
        List<LessionBean> lessons = new Gson().fromJson(preferece.getLession("1406010101"),
                new TypeToken<List<LessionBean>>() {
                }.getType());
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 puts the day on a 0 to 6 scale that
        // lesson.getX() is compared against; for example, a Wednesday gives 4 - 1 = 3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Only lessons in the stored week and on today's weekday are checked, so on a day without
        // lessons the loop asserts nothing.
        for (LessionBean lesson : Tools.getWeekLession(lessons, preferece.getInt("week"))) {
            if (lesson.getX() == today) {
                // The lesson name is the assertion message, so a failure names the lesson missing
                // from the screen.
                assertTrue(lesson.getName(), screen.contains(lesson.getName()));
            }
        }
        assertTrue(screen, screen.contains("08:00-08:45"));
        assertTrue(screen, screen.contains("四六级：15天"));
    }

    /**
     * Clicks the view, runs Host.idle and pops the next started Intent from the shadow's queue, so
     * each call sees only what its own tap started. It returns null if the tap started nothing,
     * and the callers' getIntExtra or getComponent calls then fail with a NullPointerException.
     */
    private Intent tap(Activity home, int id) {
        home.findViewById(id).performClick();
        Host.idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void everyHomeButtonOpensItsScreen() {
        Activity home = Host.login("1406010101", "123456");
        // Each pair is {view id, expected type extra}. The default passed to getIntExtra is
        // ActivityMore.MESSAGE, so a missing extra passes only for the MESSAGE button.
        int[][] more = {{R.id.classroom, ActivityMore.CLASSROOM}, {R.id.grade_more, ActivityMore.MORE},
                {R.id.gradenotpass, ActivityMore.GRADE_NOT}, {R.id.onekeys, ActivityMore.ONEKEYS},
                {R.id.home_weather, ActivityMore.WEATHER}};
        for (int[] button : more) {
            assertEquals(button[1], tap(home, button[0]).getIntExtra("type", ActivityMore.MESSAGE));
        }
        assertEquals(ActivityWall.class.getName(), tap(home, R.id.plan).getComponent().getClassName());

        // The buttons in the second table are tapped only after tv_three, the same step
        // SettingsTest.open takes before using home's third page.
        home.findViewById(R.id.tv_three).performClick();
        Host.idle();
        int[][] three = {{R.id.home_camline, ActivityMore.LINEIN}, {R.id.home_userline, ActivityMore.LINEOUT},
                {R.id.home_cet, ActivityMore.CET4}, {R.id.home_setuser, ActivityMore.SETTING_USER},
                {R.id.home_setting, ActivityMore.SETTING}, {R.id.home_plan, ActivityMore.PLAN},
                {R.id.home_message, ActivityMore.MESSAGE}};
        for (int[] button : three) {
            assertEquals(button[1], tap(home, button[0]).getIntExtra("type", ActivityMore.MESSAGE));
        }
        assertEquals(Intent.ACTION_VIEW, tap(home, R.id.home_apphome).getAction());
        // The returned Intent is ignored here; the floor map is found in the window Host.screen
        // returns, not in a started activity.
        tap(home, R.id.home_louceng);
        assertNotNull(Host.screen(home).findViewById(R.id.louceng_img));

        // No idle step runs between opening the drawer and tapping its grade item; 0 is the
        // default, so a missing extra cannot equal GRADE.
        home.findViewById(R.id.home_user).performClick();
        home.findViewById(R.id.drawer_grade).performClick();
        assertEquals(ActivityMore.GRADE, shadowOf(home).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void noticesListAndTheEvaluationNoticePopsUp() {
        Activity home = Host.login("1406010101", "123456");
        final ListView notices = (ListView) home.findViewById(R.id.home_notice);
        // The adapter is set later, so the test waits up to 10000 ms for it before expecting
        // exactly 4 notices.
        Host.idleUntil(() -> notices.getAdapter() != null, 10000);
        assertEquals(4, notices.getAdapter().getCount());
        boolean popped = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The flag is ORed over every shown dialog, so the check passes if any one of them
            // holds the evaluation text.
            popped |= Host.texts(dialog.getWindow().getDecorView()).contains("网上评教");
        }
        assertTrue(popped);
    }

    @Test
    public void homeStartsTheGradeCheckVersionCheckUploadAndPhoto() {
        Activity home = Host.login("1406010101", "123456");
        // the new-grade check keeps itself going through its alarm
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent is unwrapped to the Intent it saved, so the test can
        // check which receiver the alarm targets.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        // the update site has 1.1, this is 1.0
        boolean offered = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            offered |= Host.texts(dialog.getWindow().getDecorView()).contains("检查更新");
        }
        assertTrue(offered);
        // the timetable went up to the course board
        assertEquals("形势与政策", new LineCourse().search("形势与政策", 0).get(0).getName());
        // The test's last step waits up to 10000 ms for the static ActivityHome.bitmap to be set;
        // no assertion follows it.
        Host.idleUntil(() -> ActivityHome.bitmap != null, 10000);
    }
}
