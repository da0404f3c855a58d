/*
 * Robolectric tests of logging in from ActivitySplash. They cover a successful login and the data
 * it stores, refusals that keep the login screen, the account "666" going straight home,
 * auto-login, an offline fallback to the saved account, and a refresh with no mirror reachable.
 * The loginScreen helper calls StubServer.start(), builds a splash with setup(), runs the first
 * launch's services and types the credentials; Host.login is used where a finished login is needed
 * first. The proxy-port test changes a JVM-wide property and restores it in finally, so later
 * tests get the port back.
 */
package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.services.BaseService;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void rightPasswordOpensHomeAndStoresTheDownloads() {
        // Each assertion below checks that one download, stored in preferences under the user id,
        // contains a known item from its data.
        Activity home = Host.login("1406010101", "123456");
        assertTrue(home instanceof ActivityHome);
        UserSharedPreferece preferece = new UserSharedPreferece(home);
        assertEquals("1406010101", preferece.getUserInfo()[0]);
        assertTrue(preferece.getUser().contains("1406010101"));
        assertTrue(preferece.getLession("1406010101").contains("概率论与数理统计"));
        assertTrue(preferece.getString("classtime").contains("08:00"));
        assertTrue(preferece.getGrade("1406010101").contains("大学物理(上)"));
        assertTrue(preferece.getMessage("1406010101").contains("王小明"));
        assertTrue(preferece.getCet4Grade("1406010101").contains("520"));
        // The exam data is only checked to be longer than 10 characters, not for any entry.
        assertTrue(preferece.getExam("1406010101").length() > 10);
        assertTrue(preferece.getPlan("1406010101").contains("必修"));
        // the first launch read the mirror list that Login tries
        assertTrue(preferece.getString("webs").contains("203.0.113.24:11182/newacademic"));
    }

    private Activity loginScreen(String user, String password) {
        StubServer.start();
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Runs the services queued by the first launch, among them the mirror list fetch, before
        // any credentials are typed.
        Host.runServices();
        ((EditText) splash.findViewById(R.id.login_username)).setText(user);
        ((EditText) splash.findViewById(R.id.login_password)).setText(password);
        return splash;
    }

    @Test
    public void refusedLoginsStayOnTheLoginScreen() {
        Activity splash = loginScreen("1406010101", "");
        splash.findViewById(R.id.login_button_Login).performClick();
        // An empty password is turned down with a toast before any service is started.
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

        ((EditText) splash.findViewById(R.id.login_password)).setText("123456");
        ((CheckBox) splash.findViewById(R.id.login_checkbox_ServiceTerm)).setChecked(false);
        splash.findViewById(R.id.login_button_Login).performClick();
        // With the terms box unchecked the login is refused even though both fields are filled.
        assertEquals("您必须同意并接受《服务条款》！", ShadowToast.getTextOfLatestToast());

        ((CheckBox) splash.findViewById(R.id.login_checkbox_ServiceTerm)).setChecked(true);
        ((EditText) splash.findViewById(R.id.login_password)).setText("wrong");
        // with two mirrors the refusal on the last but one also fetches the mirror list again
        new UserSharedPreferece(splash).saveString("webs", "[\"http://203.0.113.24:11182/newacademic\",\"http://203.0.113.24:11082/academic\"]");
        // Clearing the toasts makes the count of 1 below cover only this click, so the refusal is
        // shown exactly once.
        ShadowToast.reset();
        splash.findViewById(R.id.login_button_Login).performClick();
        Host.runServices();
        assertEquals("用户名或密码错误！ 请从新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // Idling 3600 ms lets delayed work run; no started activity afterward means the login
        // screen stays.
        Host.idleFor(3600);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void testAccountGoesHomeWithoutLoggingIn() {
        Activity splash = loginScreen("666", "anything");
        splash.findViewById(R.id.login_button_Login).performClick();
        assertEquals(ActivityHome.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The "666" account reaches home without any service being started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void autoLoginGoesFromTheSplashStraightHome() {
        Activity splash = loginScreen("1406010101", "123456");
        ((CheckBox) splash.findViewById(R.id.login_checkBox_Loginself)).setChecked(true);
        splash.findViewById(R.id.login_button_Login).performClick();
        Host.runServices();
        Host.idleFor(3600);
        assertTrue(Host.follow(splash) instanceof ActivityHome);

        Activity again = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The second splash starts the download service with SPLASH_DOWN and goes home without a
        // click.
        assertEquals(BaseService.SPLASH_DOWN, download.getIntExtra("serviceType", -1));
        assertEquals(ActivityHome.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheLastGoodAccountOpensHome() {
        Host.login("1406010101", "123456");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // the saved account is filled in
        assertEquals("123456", ((EditText) splash.findViewById(R.id.login_password)).getText().toString());
        splash.findViewById(R.id.login_button_Login).performClick();
        assertEquals("当前没有网络,进入上次登录成功界面！", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityHome.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshWithEveryMirrorDownReportsTheServer() {
        Activity home = Host.login("1406010101", "123456");
        home.findViewById(R.id.tv_three).performClick();
        Host.idle();
        home.findViewById(R.id.home_cet).performClick();
        Activity cet = Host.follow(home);
        // The current port is saved so the finally block can put it back after the refresh.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // no mirror answers
        try {
            ((SwipeRefreshLayout.OnRefreshListener) cet.getFragmentManager().findFragmentById(R.id.activity_more)).onRefresh();
            // The wait is 20000 ms, twice the others, so that the failed attempts can all finish
            // before the check.
            Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("教务在线出现异常！", ShadowToast.getTextOfLatestToast());
        // and the mirror list is asked for again
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // After the failure the next service started asks BaseService for the mirror list with
        // GET_WEBSITE.
        assertEquals(BaseService.GET_WEBSITE, next.getIntExtra("serviceType", -1));
    }
}
