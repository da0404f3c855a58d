/*
 * Robolectric tests for the app's study tools: the study plan, the student profile, free
 * classrooms and the weather. Each test logs in through Host, clicks through the home screen and
 * checks the views, toasts and stored data that result. Most tests use open() to switch a home
 * tab, press a tool button and carry on with the activity that Host.follow returns, and they read
 * labels with text(). Steps that wait on the network use Host.idleUntil before asserting. Two
 * tests call Plan and Weather directly, on session cookies or on a fetched page.
 */
package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.modules.Plan;
import cheng.lnappofgd.modules.Weather;
import stubs.StubServer;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StudyToolsTest {

    /**
     * Logs in with the account most tests use, clicks a home tab and idles so the tab switch
     * finishes before the button is looked up. It then clicks that button and returns the activity
     * Host.follow gives back.
     */
    private static Activity open(int page, int button) {
        Activity home = Host.login("1406010101", "123456");
        home.findViewById(page).performClick();
        Host.idle();
        home.findViewById(button).performClick();
        return Host.follow(home);
    }

    /**
     * Reads a label's current text as a String; the id must name a TextView in that activity.
     */
    private static String text(Activity more, int id) {
        return ((TextView) more.findViewById(id)).getText().toString();
    }

    @Test
    public void planListsItsCoursesFiltersByYearAndRefreshes() {
        Activity more = open(R.id.tv_three, R.id.home_plan);
        final ListView list = (ListView) more.findViewById(R.id.plan_plan);
        Spinner years = (Spinner) more.findViewById(R.id.plan_spinner);
        // Waits for the first load before counting. The all-years view holds 21 courses: 17 of the
        // 必修 kind and 4 of the 限选 kind.
        Host.idle();
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("必修： 17\t\t\t限选： 4", text(more, R.id.plan_num));
        // Position 1 of the year spinner narrows the list to one year: 5 courses, 4 必修 plus 1 限选.
        // Position 0 is the unfiltered view with all 21.
        years.setSelection(1);
        Host.idle();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("必修： 4\t\t\t限选： 1", text(more, R.id.plan_num));

        // Keeps the current adapter so the wait below can tell when the refresh has put in a new
        // one. Calling the fragment's onRefresh directly stands in for a swipe, so the fragment in
        // activity_more must implement SwipeRefreshLayout.OnRefreshListener or the cast fails.
        final ListAdapter before = list.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) more.getFragmentManager().findFragmentById(R.id.activity_more)).onRefresh();
        // The refresh counts as done only when a new adapter is set and the year spinner is back
        // at position 0. The 21-course count afterwards therefore shows the filter was reset, not
        // kept at the year chosen above. The wait gives up after 15000.
        Host.idleUntil(() -> list.getAdapter() != before && years.getSelectedItemPosition() == 0, 15000);
        Host.idle();
        assertEquals(21, list.getAdapter().getCount());
    }

    @Test
    public void aFailedPlanRefreshSaysSoStopsAndKeepsThePlan() {
        Activity more = open(R.id.tv_three, R.id.home_plan);
        ListView list = (ListView) more.findViewById(R.id.plan_plan);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) more.findViewById(R.id.id_swipe_ly);
        SwipeRefreshLayout.OnRefreshListener plan = (SwipeRefreshLayout.OnRefreshListener) more.getFragmentManager()
                .findFragmentById(R.id.activity_more);
        // Keeps the current network info so it can be put back later, then clears it so the app
        // finds no active connection.
        ConnectivityManager manager = (ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // Sets the indicator as a real pull would, so the assertFalse below shows that the
        // no-network path switched it off again.
        swipe.setRefreshing(true);
        plan.onRefresh();
        Host.idleFor(200);
        assertEquals("咦，没有网耶！", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());

        // the academic system refuses the session
        shadowOf(manager).setActiveNetworkInfo(online);
        ((Apps) more.getApplication()).setcUser(new String[]{"1406010101", "000000"});
        // With the network back but a wrong password stored for the user, the refresh gets past
        // the network check and fails at login. That must give the server-error toast, not the
        // no-network one.
        swipe.setRefreshing(true);
        plan.onRefresh();
        Host.idleUntil(() -> "服务器爆炸了。。。".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // A short extra idle gives the indicator time to be cleared after the toast shows, before
        // it is checked.
        Host.idleFor(200);
        assertFalse(swipe.isRefreshing());
        // The list keeps the 21 courses from the start, and the saved plan text still holds a
        // known course. A failed refresh therefore overwrites neither the screen nor the stored
        // copy.
        assertEquals(21, list.getAdapter().getCount());
        assertTrue(new UserSharedPreferece(more).getPlan("1406010101").contains("Linux操作系统"));
    }

    @Test
    public void noPlanYetGivesNoPlan() {
        // 1406030303's plan page has neither the button nor a link
        assertNull(new Plan(RuntimeEnvironment.getApplication()).runable(Host.cookies("1406030303", "303030")));
    }

    @Test
    public void profileShowsTheStoredRecordAndThePhotoOpensLarge() {
        Activity home = Host.login("1406010101", "123456");
        // The profile reads the photo from the static ActivityHome.bitmap, so the test waits until
        // it is set before opening the profile.
        Host.idleUntil(() -> ActivityHome.bitmap != null, 10000);
        home.findViewById(R.id.tv_three).performClick();
        Host.idle();
        home.findViewById(R.id.home_message).performClick();
        Activity more = Host.follow(home);
        assertEquals("王小明", text(more, R.id.message_tv0));
        // Phone and ID number are checked by prefix only: each shown value must start with its
        // masked form, whatever follows.
        assertTrue(text(more, R.id.message_tv23).startsWith("138****0001"));
        assertTrue(text(more, R.id.message_tv12).startsWith("21010219960101****"));
        ImageView header = (ImageView) more.findViewById(R.id.message_hearder);
        // The header is compared by height only, so it may hold another Bitmap object of the same
        // height. The enlarged view in the dialog must hold the very same object, which assertSame
        // checks.
        assertEquals(ActivityHome.bitmap.getHeight(), ((BitmapDrawable) header.getDrawable()).getBitmap().getHeight());
        header.performClick();
        Host.idle();
        ImageView photo = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.heardview_view);
        assertSame(ActivityHome.bitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void freeClassroomsOfABuildingForAWeekAndDay() {
        // Selecting campus 1 refills the building spinner, so the test idles before choosing
        // building 0, which must then be 尔雅楼. Week position 0 is the first week.
        Activity more = open(R.id.tv_one, R.id.classroom);
        ((Spinner) more.findViewById(R.id.classroom_campus)).setSelection(1);
        Host.idle();
        Spinner building = (Spinner) more.findViewById(R.id.classroom_builder);
        building.setSelection(0);
        ((Spinner) more.findViewById(R.id.classroom_week)).setSelection(0);
        Host.idle();
        assertEquals("尔雅楼", building.getSelectedItem());
        more.findViewById(R.id.classroom_go).performClick();
        final ListView rooms = (ListView) more.findViewById(R.id.classroom_lv);
        // The room list fills only after the query returns. The wait ends once it has at least one
        // row, or after 25000.
        Host.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0, 25000);
        ((Spinner) more.findViewById(R.id.classroom_time_today)).setSelection(1);
        // Idling lets the rows redraw for day position 1 before the first row is read.
        Host.idle();
        // 尔雅101 in week 1 on Monday: periods 1 and 4 taken
        View row = rooms.getAdapter().getView(0, null, rooms);
        assertEquals("尔雅101", ((TextView) row.findViewById(R.id.classroom_room)).getText().toString());
        // Each period is judged by text colour alone: black means free and any other colour means
        // taken. A failure names its period number.
        int[] periods = {R.id.classroom_one, R.id.classroom_two, R.id.classroom_three, R.id.classroom_four, R.id.classroom_five};
        boolean[] free = {false, true, true, false, true};
        for (int i = 0; i < 5; i++) {
            assertEquals("period " + (i + 1), free[i], ((TextView) row.findViewById(periods[i])).getCurrentTextColor() == Color.BLACK);
        }
    }

    @Test
    public void theCampusSettingPicksTheWeatherAndTheClassroomCampus() {
        Activity home = Host.login("1406010101", "123456");
        // Stores place 1 before the weather screen opens. With it the weather first shows 阜新 at
        // -8℃, whereas without it the next test starts on 葫芦岛.
        new UserSharedPreferece(home).saveInt("place", 1);
        home.findViewById(R.id.home_weather).performClick();
        Activity weather = Host.follow(home);
        Host.idleUntil(() -> text(weather, R.id.title).equals("阜新"), 10000);
        assertEquals("-8℃", text(weather, R.id.weather_tem));
        // The change button only switches the weather view. After it, the classroom screen below
        // still opens on 阜新 with 育龙主楼 selected, so the stored place decides the campus.
        weather.findViewById(R.id.change).performClick();
        Host.idleUntil(() -> text(weather, R.id.title).equals("葫芦岛"), 10000);

        home.findViewById(R.id.classroom).performClick();
        Activity classroom = Host.follow(home);
        Host.idle();
        assertEquals("阜新", ((Spinner) classroom.findViewById(R.id.classroom_campus)).getSelectedItem());
        assertEquals("育龙主楼", ((Spinner) classroom.findViewById(R.id.classroom_builder)).getSelectedItem());
    }

    @Test
    public void weatherOfTheChosenCampusAndTheOtherOnSwitch() {
        // With no stored place the weather opens on 葫芦岛 at -2℃. Change then moves it to 阜新 at -8℃,
        // the same reading the setting-based test gets for that campus.
        Activity more = open(R.id.tv_one, R.id.home_weather);
        Host.idleUntil(() -> text(more, R.id.title).equals("葫芦岛"), 10000);
        assertEquals("-2℃", text(more, R.id.weather_tem));
        more.findViewById(R.id.change).performClick();
        Host.idleUntil(() -> text(more, R.id.title).equals("阜新"), 10000);
        assertEquals("-8℃", text(more, R.id.weather_tem));
    }

    @Test
    public void aPageWithoutTheForecastParsesToAnEmptyBean() throws IOException {
        StubServer.start();
        // the site's page for an unknown station: none of the forecast's blocks
        Document page = Jsoup.connect("http://tianqi.2345.com/today-1.htm").ignoreHttpErrors(true).get();
        // resolve must handle a page that has none of the forecast blocks and return a bean whose
        // getWarm is null, rather than throw.
        assertNull(new Weather(RuntimeEnvironment.getApplication(), 0).resolve(page).getWarm());
    }
}
