/*
 * Robolectric tests of the screens reached from home's third page and its drawer. They cover the
 * week and campus settings and their dialogs, switching and deleting accounts, sending feedback,
 * the version check, browser links, floor maps and exit. Most tests log in with Host.login and
 * reach a screen through the open helper. The feedback test polls target/stub-mail.log for its
 * text, and the exit test briefly installs a SecurityManager so that System.exit becomes an
 * exception it can catch.
 */
package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps a button on home's third page and shows the screen it starts. */
    private Activity open(Activity home, int button) {
        home.findViewById(R.id.tv_three).performClick();
        Host.idle();
        home.findViewById(button).performClick();
        return Host.follow(home);
    }

    @Test
    public void settingsStoreWeekAndCampusAndOpenTheirDialogs() {
        Activity home = Host.login("1406010101", "123456");
        Activity settings = open(home, R.id.home_setting);
        UserSharedPreferece preferece = new UserSharedPreferece(settings);
        ((Spinner) settings.findViewById(R.id.set_week)).setSelection(4);
        Host.idle();
        assertEquals(5, preferece.getInt("week"));
        // the first week started four weeks and some days ago
        long days = (System.currentTimeMillis() - preferece.getLong("firstWeekTime")) / 86400000L;
        assertTrue(days >= 29 && days <= 35);
        // One tap on the campus row stores place 1 and updates the label next to it.
        settings.findViewById(R.id.setting_campuse).performClick();
        assertEquals(1, preferece.getInt("place"));
        assertEquals("阜新", ((TextView) settings.findViewById(R.id.set_campuse)).getText().toString());

        // Each dialog is recognized by a view id found only in its layout, looked up in the window
        // that Host.screen returns.
        settings.findViewById(R.id.setting_help).performClick();
        assertNotNull(Host.screen(settings).findViewById(R.id.about_help));
        settings.findViewById(R.id.setting_order).performClick();
        assertNotNull(Host.screen(settings).findViewById(R.id.dialog_service_ok));
        settings.findViewById(R.id.setting_user).performClick();
        Host.idle();
        assertNotNull(settings.findViewById(R.id.user_lv));
    }

    @Test
    public void accountsSwitchAndLoggingOutTheCurrentOneReturnsToLogin() {
        // Logging in the second account first leaves two stored accounts, with 1406010101 as the
        // current one.
        Host.login("1406020202", "654321");
        Activity home = Host.login("1406010101", "123456");
        Activity accounts = open(home, R.id.home_setuser);
        ListView list = (ListView) accounts.findViewById(R.id.user_lv);
        assertEquals(2, list.getAdapter().getCount());

        // getView with a null convertView builds a fresh row 0, which holds 1406020202; the
        // negative button switches to that account.
        list.getAdapter().getView(0, null, list).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals("切换成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1406020202", ((Apps) accounts.getApplication()).getcUser()[0]);
        assertEquals("1406020202", new UserSharedPreferece(accounts).getUserInfo()[0]);

        // Row 0 is now the current account, so the positive button deletes the logged-in user, and
        // that sends the app back to login.
        list.getAdapter().getView(0, null, list).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(new UserSharedPreferece(accounts).getUser().contains("1406020202"));
        Intent login = shadowOf(accounts).getNextStartedActivity();
        assertTrue(login.getBooleanExtra("login", false));
        // The Intent carries login=true, so the new splash goes to the login fragment.
        Activity splash = Robolectric.buildActivity(ActivitySplash.class, login).create().get();
        Host.idle();
        assertNotNull(splash.getFragmentManager().findFragmentByTag("login"));
    }

    @Test
    public void feedbackIsSentUnlessEmpty() throws Exception {
        Activity settings = open(Host.login("1406010101", "123456"), R.id.home_setting);
        settings.findViewById(R.id.setting_send).performClick();
        Host.screen(settings).findViewById(R.id.send).performClick();
        assertEquals("建议不能为空！", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so an entry left in the log by an earlier run cannot end
        // the wait.
        String text = "课表页面很好用 " + System.nanoTime();
        ((EditText) Host.screen(settings).findViewById(R.id.text)).setText(text);
        Host.screen(settings).findViewById(R.id.send).performClick();
        Host.idleUntil(() -> mailLog().contains(text), 10000);
        // The thanks toast is checked after 2100 more ms of idle time.
        Host.idleFor(2100);
        assertEquals("感谢您的反馈，祝您生活愉快！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns an empty string while the log file is absent or unreadable, so idleUntil keeps
     * polling instead of failing on the exception.
     */
    private static String mailLog() {
        try {
            return new String(Files.readAllBytes(Paths.get("target/stub-mail.log")), "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void versionOffersTheDownloadPage() {
        Activity settings = open(Host.login("1406010101", "123456"), R.id.home_setting);
        settings.findViewById(R.id.setting_version).performClick();
        Host.screen(settings).findViewById(R.id.version_new).performClick();
        // The update offer shows up later, so the test waits up to 10000 ms for it.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本，是否下载？", shadowOf(offer).getMessage().toString());
        // The positive button opens the download page through the URL in the started Intent's
        // data.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("http://helper-site.example/", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void versionPageWithoutTheVersionLeavesTheCheckWithItsAnswer() {
        Activity settings = open(Host.login("1406010101", "123456"), R.id.home_setting);
        settings.findViewById(R.id.setting_version).performClick();
        // The property applies only around this tap and is cleared in finally; the test passes
        // once the up-to-date toast appears within 10000 ms.
        System.setProperty("stubs.maintenance", "helper-site.example");
        try {
            Host.screen(settings).findViewById(R.id.version_new).performClick();
            Host.idleUntil(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        } finally {
            System.clearProperty("stubs.maintenance");
        }
    }

    @Test
    public void linksOpenInTheBrowserAndFloorMapsSwitch() {
        Activity home = Host.login("1406010101", "123456");
        Activity inline = open(home, R.id.home_camline);
        inline.findViewById(R.id.login).performClick();
        // The login link's URL ends with the logged-in account's user name and password as query
        // parameters.
        assertTrue(shadowOf(inline).getNextStartedActivity().getDataString().endsWith("j_username=1406010101&j_password=123456"));

        Activity outside = open(home, R.id.home_userline);
        ListView lines = (ListView) outside.findViewById(R.id.line_lv);
        // Tapping row 1 opens entry 1 of the line_line string array.
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.line_context).performClick();
        assertEquals(outside.getResources().getStringArray(R.array.line_line)[1],
                shadowOf(outside).getNextStartedActivity().getDataString());

        home.findViewById(R.id.home_louceng).performClick();
        Host.screen(home).findViewById(R.id.louceng_jingyuan).performClick();
        ImageView map = (ImageView) Host.screen(home).findViewById(R.id.louceng_img);
        // After the jingyuan button the map shows the drawable built from R.mipmap.jingyuanb.
        assertEquals(R.mipmap.jingyuanb, shadowOf(map.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void exitFinishesAndEndsTheApp() {
        Activity home = Host.login("1406010101", "123456");
        home.findViewById(R.id.drawer_exit).performClick();
        // The exit Intent is taken before the SecurityManager goes in, so only ActivityMore's
        // create runs under it.
        Intent exit = shadowOf(home).getNextStartedActivity();
        SecurityManager before = System.getSecurityManager();
        // checkExit throws with the status in its message, so System.exit ends as an exception
        // instead of stopping the JVM. The empty checkPermission lets every other check pass,
        // including the call that restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            Robolectric.buildActivity(ActivityMore.class, exit).create();
            // An AssertionError is not a SecurityException, so it escapes the catch and fails the
            // test when create returns normally.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            // Status 0 must be the one ActivityMore passed to System.exit.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
