package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Activity launchToLogin() {
        ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class)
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
    }

    @Test
    public void loginWithoutUserNameAsksForItAndStartsNothing() {
        Activity splash = launchToLogin();
        // the first launch asks BaseService for the mirror list; that is not the login's doing
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
        splash.findViewById(R.id.login_button_Login).performClick();
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
