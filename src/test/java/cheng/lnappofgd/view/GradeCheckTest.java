/*
 * Robolectric tests of failed courses, CET results and the background new-grade check, reusing
 * GradeTest's open() helper and UID. The last test reports Wi-Fi as connected, fires the next
 * scheduled alarm and waits until an upload time is stored. It then queries the ranking pages
 * directly with Jsoup, so the uploaded data is checked on the server side rather than only on
 * screen.
 */
package cheng.lnappofgd.view;

import static cheng.lnappofgd.view.GradeTest.UID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;

import java.io.IOException;
import java.util.List;

/** Failed courses (FragmentGradeNot), CET results (FragmentCET4Grade) and the new-grade check (GradeService). */
@RunWith(RobolectricTestRunner.class)
public class GradeCheckTest {

    @Test
    public void failedCoursesNotPassedSinceWithTheirLaterAttempts() {
        Activity more = GradeTest.open(R.id.gradenotpass);
        assertEquals("当前还有1门挂科，加油！", ShadowToast.getTextOfLatestToast());
        ExpandableListView list = (ExpandableListView) more.findViewById(R.id.gradenot_lv);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount()); // 大学物理(上) was passed at its 补考
        list.expandGroup(0);
        Host.idle();
        // One expanded group holds the normal exam, with its retake fee, and then the retake,
        // labelled with this year's autumn term; all of it is read as one joined text.
        assertEquals("工程制图 | 55 | 学分： | 3.0 | 重修费：150.0元 | 课程号：B1001001 | 性质：正常考试 | "
                + "工程制图 | 48 | 学分： | 3.0 | " + GradeTest.YEAR + "秋 | 课程号：B1001001 | 性质：补考 | ", Host.texts(list));
    }

    @Test
    public void cetResultsDaysLeftAndRefresh() {
        Activity more = GradeTest.open(R.id.tv_three, R.id.home_cet);
        ListView list = (ListView) more.findViewById(R.id.cet_lv);
        String shown = Host.texts(list);
        assertTrue(shown, shown.contains("| 520 |") && shown.contains("| 430 |") && shown.endsWith("| 15天 | ")); // results, days left
        // Clearing the stored results makes the refresh fetch again. After the toast and another
        // second, the store must hold 520 again and the list three rows.
        new UserSharedPreferece(more).saveCet4Grade("", UID);
        ((FragmentCET4Grade) more.getFragmentManager().getFragments().get(0)).onRefresh(); // the pull
        Host.idleUntil(() -> "刷新完成！".equals(ShadowToast.getTextOfLatestToast()), 20000);
        Host.idleFor(1000);
        assertTrue(new UserSharedPreferece(more).getCet4Grade(UID).contains("520"));
        assertEquals(3, list.getAdapter().getCount());
    }

    /** What grades.php / gradepoint.php answer now (serviceType 1). */
    static JsonObject rank(String page, String... params) throws IOException {
        // Sends the params as a query, takes the text of the element with id data as a JSON array,
        // and returns its first object. If the page has no such element, getElementById returns
        // null and the call throws.
        String data = Jsoup.connect("http://primary.example/" + page).data(params).get().getElementById("data").text();
        return JsonParser.parseString(data).getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void newGradesAreSavedNotifiedAndUploaded() throws IOException {
        Activity home = Host.login(UID, "123456");
        // A connected Wi-Fi network is reported so the check proceeds to fetch instead of stopping
        // for lack of network.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        UserSharedPreferece preferece = new UserSharedPreferece(home);
        preferece.saveInt(UID + "gradeAllNum", 10); // the school now has more grades than are stored
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm()); // GradeService's ten minutes are up
        Host.runServices();
        Host.idleUntil(() -> preferece.getLong(UID + "uploadGrade") > 0, 30000);
        // The school has 16 grades against the 10 stored, so the check must save 16 and post a
        // notification for this account.
        assertEquals(16, preferece.getInt(UID + "gradeAllNum"));
        List<Notification> posted = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("账号:" + UID + "您有新成绩！", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Host.runServices(); // NetService UPLOAD_GRADE and UPLOAD_POINT
        // 工程制图 is this student's alone: the held 正常考试 55 and the asking 0
        assertEquals(2, rank("grades.php", "serviceType", "1", "sid", "0", "name", "工程制图", "grade", "0").get("size").getAsInt());
        // The point-ranking page must count one same entry for this student after the point
        // upload.
        assertEquals(1, rank("gradepoint.php", "serviceType", "1", "sid", UID).get("same").getAsInt());
    }
}
