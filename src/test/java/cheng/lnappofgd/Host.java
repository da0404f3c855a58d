package cheng.lnappofgd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cheng.lnappofgd.util.Login;
import cheng.lnappofgd.view.ActivitySplash;
import stubs.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The device's part under Robolectric, shared by the tests and AppStart: runs the services the
 * app asks for, advances the main looper, and reads what is on screen.
 */
public final class Host {
    private Host() {
    }

    /**
     * From the first launch to home: the splash, then the login screen filled in with this
     * account and 登录 pressed, the services run, and the started ActivityHome shown.
     */
    public static Activity login(String user, String password) {
        // The stub servers have to be up before the splash makes its first request.
        StubServer.start();
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Runs what the splash started before the fields are filled. The login form is looked up
        // in the splash activity itself.
        runServices();
        ((EditText) splash.findViewById(R.id.login_username)).setText(user);
        ((EditText) splash.findViewById(R.id.login_password)).setText(password);
        splash.findViewById(R.id.login_button_Login).performClick();
        runServices();
        // Moves the looper's clock 3.6 s ahead, no real wait, so delayed work after 登录 runs before
        // follow looks for a started activity.
        idleFor(3600);
        return follow(splash);
    }

    /** The academic system's session cookies for this account, as the app's Login gets them. */
    public static Map<String, String> cookies(String user, String password) {
        StubServer.start();
        ((Apps) RuntimeEnvironment.getApplication()).setcUser(new String[]{user, password});
        return Login.getCookies(RuntimeEnvironment.getApplication());
    }

    /** Runs started services and due main-looper work, and shows each activity started meanwhile. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity current) {
        // At most 20 activities in a chain; after that the last one built is returned even if it
        // started another.
        for (int i = 0; i < 20; i++) {
            runServices();
            Intent next = shadowOf(current).getNextStartedActivity();
            // An intent without a component names no class to build, so the chain ends at the
            // current activity.
            if (next == null || next.getComponent() == null) {
                return current;
            }
            try {
                // setup() runs create through resume and makes the activity visible. The activity
                // that started it is not paused or stopped.
                current = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                        .setup().get();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        return current;
    }

    /** Runs the main looper's due work, then every service started meanwhile, until none is left. */
    public static void runServices() {
        Intent intent;
        // Idles first so that services started by posted work are found as well.
        idle();
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            runService(intent);
            // Each service may post work or start further services; the loop ends only once none
            // is queued.
            idle();
        }
    }

    /** Runs one started service the way the system would, an IntentService's work on this thread. */
    @SuppressWarnings("unchecked")
    public static void runService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Only create() runs through the lifecycle. The work is called directly on this
            // thread, so it is done when this returns.
            Service service = Robolectric.buildService(type, intent).create().get();
            if (service instanceof IntentService) {
                // getDeclaredMethod does not search superclasses, so onHandleIntent must be
                // declared in the started class itself.
                Method work = type.getDeclaredMethod("onHandleIntent", Intent.class);
                work.setAccessible(true);
                work.invoke(service, intent);
            } else {
                // Every call passes flags 0 and startId 1.
                service.onStartCommand(intent, 0, 1);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Only the looper's clock moves; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (background threads are real), or fails. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        // A real-time deadline, because the awaited results come from real threads. A condition
        // that already holds returns without sleeping.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the shown TextViews (buttons and edits included) under a view, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Newlines become spaces so each text stays on one line. Every text is followed by
                // " | ", so the result ends with " | " and the widget assertions depend on that.
                out.append(text.toString().replace('\n', ' ')).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** What the user sees: the activity's newest showing dialog, else its window. */
    public static View screen(Activity activity) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first; dismissed dialogs stay in this list, which is why isShowing is checked.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            android.content.Context context = dialog.getContext();
            // A dialog's context may be a wrapper such as a themed context, so it is unwrapped
            // down to the owning activity.
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == activity) {
                return dialog.getWindow().getDecorView();
            }
        }
        return activity.getWindow().getDecorView();
    }

    /** Draws a shown view into a PNG file (real pixels need GraphicsMode NATIVE). */
    public static void png(View view, File file) throws java.io.IOException {
        int width = view.getWidth();
        int height = view.getHeight();
        // Throws for a view that was never laid out, because its width and height are 0.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // Creates target/start on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
