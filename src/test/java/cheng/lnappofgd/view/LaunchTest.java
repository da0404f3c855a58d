/*
 * Robolectric tests of the first launch through ActivitySplash: the "splash" fragment comes first
 * and gives way to the "login" fragment once the activity is visible and idle. The launchToLogin
 * helper drives the activity to the login fragment and keeps its controller in a field, so a test
 * can recreate that same activity. Other tests cover the week number computed from the stored
 * firstWeekTime, typed text surviving recreation, and a login click with no user name.
 */
package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Set by launchToLogin and read by recreatedLoginScreenKeepsWhatWasTyped, which needs the
     * controller of the activity it typed into.
     */
    private ActivityController<ActivitySplash> controller;

    private Activity launchToLogin() {
        // visible() is held back until after this chain, so the splash fragment can be seen before
        // its animation ends.
        controller = Robolectric.buildActivity(ActivitySplash.class)
                .create().start().postCreate(null).resume();
        Activity splash = controller.get();
        assertNotNull(splash.getFragmentManager().findFragmentByTag("splash"));
        // shown, the 3.5 s splash animation runs to its end
        controller.visible();
        Host.idle();
        assertNotNull(splash.getFragmentManager().findFragmentByTag("login"));
        return splash;
    }

    @Test
    public void firstLaunchShowsSplashThenLogin() {
        Activity splash = launchToLogin();
        assertEquals("登录", ((Button) splash.findViewById(R.id.login_button_Login)).getText().toString());
        // opened again on the same weekday a week later: week 2
        UserSharedPreferece preferece = new UserSharedPreferece(splash);
        // 7 * 86400000 ms is 604800000 ms, one week. Moving the start back by that much and
        // creating a fresh splash makes the computed week go from 1 to 2; the create() call alone
        // is enough for the new value to be stored.
        preferece.saveLong("firstWeekTime", preferece.getLong("firstWeekTime") - 7 * 86400000L);
        Robolectric.buildActivity(ActivitySplash.class).create();
        assertEquals(2, preferece.getInt("week"));
    }

    @Test
    public void recreatedLoginScreenKeepsWhatWasTyped() {
        ((EditText) launchToLogin().findViewById(R.id.login_username)).setText("1406010101");
        // recreate() tears down the activity and builds a new one, and Host.idle lets the login
        // fragment come back with its saved state.
        Activity again = controller.recreate().get();
        Host.idle();
        assertEquals("1406010101", ((EditText) again.findViewById(R.id.login_username)).getText().toString());
    }

    @Test
    public void loginWithoutUserNameAsksForItAndStartsNothing() {
        Activity splash = launchToLogin();
        // the first launch asks BaseService for the mirror list; that is not the login's doing
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
        splash.findViewById(R.id.login_button_Login).performClick();
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        // Null means the empty-name click started no service at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
