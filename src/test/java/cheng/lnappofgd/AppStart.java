package cheng.lnappofgd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.StubServer;

/**
 * The start (README): Robolectric is the device. Starts the replacement servers, launches the
 * manifest's launcher activity, runs the services the app starts, advances the main looper, and
 * at each step prints the texts on screen and writes target/start/NN-step.png.
 * -Daccount=id:password logs in with that account from the login screen; -Dtap=id,id,... then
 * taps the views with these ids in turn (e.g. -Dtap=home_user,drawer_course for the timetable);
 * an entry id=text types the text into that field instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The activity on screen; settle() replaces it whenever another activity is started or this
     * one finishes.
     */
    private Activity current;
    private int step = 0;
    /**
     * Activities left behind by a start, newest on top, so a finished screen can hand back to the
     * one it covered.
     */
    private final java.util.ArrayDeque<Activity> below = new java.util.ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // The replacement servers must be up before the launcher activity makes its first request;
        // the port is only printed.
        int port = StubServer.start();
        System.out.println("stub servers on 127.0.0.1:" + port);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launch intent, so this follows whichever activity is
        // marked as launcher. visible() is held back until after the first screenshot.
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch)
                .create().start().postCreate(null).resume();
        current = launcher.get();
        show("launch");
        // shown, the 3.5 s splash animation runs to its end
        launcher.visible();
        settle();
        show("after splash");
        String account = System.getProperty("account", "");
        // Logs in only when an id:password was given and the current screen has the login button;
        // otherwise the step is skipped without output.
        if (account.contains(":") && current.findViewById(R.id.login_button_Login) != null) {
            // Limit 2 keeps any ':' in the password, e.g. "a:b:c" gives id "a" and password "b:c".
            String[] user = account.split(":", 2);
            ((EditText) current.findViewById(R.id.login_username)).setText(user[0]);
            ((EditText) current.findViewById(R.id.login_password)).setText(user[1]);
            ((CheckBox) current.findViewById(R.id.login_checkbox_ServiceTerm)).setChecked(true);
            current.findViewById(R.id.login_button_Login).performClick();
            settle();
            // Moves the main looper's clock 3.6 s ahead so work posted with a delay after the
            // login runs. The settles on either side catch activities started before and after it.
            Host.idleFor(3600);
            settle();
            show("after login");
        }
        // An unset property gives one empty entry, and doubled commas give more; the isEmpty check
        // skips them all.
        for (String id : System.getProperty("tap", "").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            // Limit 2 keeps any '=' inside the typed text.
            String[] typed = id.split("=", 2);
            int viewId = current.getResources().getIdentifier(typed[0], "id", current.getPackageName());
            // A showing dialog is searched first, then the activity's window, so an id in a dialog
            // wins over the same id behind it.
            View view = Host.screen(current).findViewById(viewId);
            if (view == null) {
                view = current.findViewById(viewId);
            }
            if (view == null) {
                System.out.println("no view " + id + " on screen");
                // An id that is not found stops all later taps.
                break;
            }
            // Typing neither settles nor saves a screenshot; the next tap's screenshot shows the
            // text.
            if (typed.length == 2) {
                ((EditText) view).setText(typed[1]);
                continue;
            }
            view.performClick();
            settle();
            show("tap " + id);
        }
    }

    /** Shows what was started meanwhile, back to the activity below when this one finished. */
    private void settle() throws InterruptedException {
        // background work (AsyncTask, the app's threads) is real: give its results time to come
        for (int i = 0; i < 15; i++) {
            // 15 rounds of 100 ms give background threads about 1.5 s of real time.
            Thread.sleep(100);
            Activity next = Host.follow(current);
            if (next != current) {
                // The previous screen is kept so that finishing the new one returns to it.
                below.push(current);
                current = next;
            }
            // Skips every finished activity; the last one left on the stack stays current even
            // while it is finishing.
            while (current.isFinishing() && !below.isEmpty()) {
                current = below.pop();
            }
        }
    }

    private void show(String name) throws java.io.IOException {
        step++;
        // Two digits keep the files in step order by name up to 99 steps, e.g. step 3 "after
        // splash" gives target/start/03-after-splash.
        String file = "target/start/" + String.format("%02d", step) + "-" + name.replace(' ', '-');
        System.out.println("== " + step + " " + name + ": " + current.getClass().getSimpleName() + " "
                + current.getFragmentManager().getFragments());
        System.out.println(Host.texts(current.getWindow().getDecorView()));
        png(current.getWindow().getDecorView(), file + ".png");
        // A dialog is its own window, so it is saved as a second file next to the activity's.
        if (Host.screen(current) != current.getWindow().getDecorView()) {
            System.out.println("dialog: " + Host.texts(Host.screen(current)));
            png(Host.screen(current), file + "-dialog.png");
        }
        // Nothing resets toasts here, so an older toast prints again at later steps.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void png(View view, String file) throws java.io.IOException {
        // A detached view has no size, and Bitmap.createBitmap rejects a width or height of 0.
        if (view.isAttachedToWindow()) {
            Host.png(view, new File(file));
            System.out.println("screen: " + file);
        }
    }
}
