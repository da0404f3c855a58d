/*
 * Robolectric tests of the course-evaluation screen opened from home's button. open() logs in and
 * follows to that activity, and courses() waits for the list adapter. openFirstLeft() taps the
 * first row still 未评估 and stores the questionnaire dialog's root in the static form field, which
 * submit() and the tests then read. Results arrive asynchronously, so every wait goes through
 * Host.idleUntil with a time limit. Failures are forced by setting http.proxyPort to 1, by
 * clearing the active network info, or by changing the password held in the Apps object, and each
 * is undone before the success path is checked.
 */
package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.OnekeyBean;
import cheng.lnappofgd.bean.OnekeysBean;

@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    /** The course list once it has come. */
    private static ListView courses(Activity more) {
        final ListView list = (ListView) more.findViewById(R.id.onekeys_listview);
        // A null adapter means the list is still loading; the wait gives up after ten seconds.
        Host.idleUntil(() -> list.getAdapter() != null, 10000);
        return list;
    }

    /** Home's 评教 button. */
    private static Activity open(String user, String password) {
        Activity home = Host.login(user, password);
        home.findViewById(R.id.onekeys).performClick();
        return Host.follow(home);
    }

    /** The list again through pull to refresh, waiting for the new adapter. */
    private static ListAdapter refresh(Activity more, ListView list) {
        // The wait compares identity with this saved adapter, so it ends only when a new adapter
        // object is set; an update of the old adapter in place would not end it.
        final ListAdapter before = list.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) more.getFragmentManager().findFragmentById(R.id.activity_more)).onRefresh();
        Host.idleUntil(() -> list.getAdapter() != before, 10000);
        return list.getAdapter();
    }

    /**
     * Returns the status of the first row whose lession equals course, or null when no row has it.
     */
    private static String state(ListAdapter adapter, String course) {
        for (int i = 0; i < adapter.getCount(); i++) {
            OnekeysBean bean = (OnekeysBean) adapter.getItem(i);
            if (bean.getLession().equals(course)) {
                return bean.getStats();
            }
        }
        return null;
    }

    /** The first 未评估 row. */
    private static int firstLeft(ListView list) {
        int row = 0;
        // Requires at least one course still left; otherwise getItem runs past the last row.
        while (!"未评估".equals(((OnekeysBean) list.getAdapter().getItem(row)).getStats())) {
            row++;
        }
        return row;
    }

    /** Taps the first 未评估 row and waits for its questionnaire; returns the row. */
    private static int openFirstLeft(ListView list) {
        int row = firstLeft(list);
        list.getAdapter().getView(row, null, list).performClick();
        Host.idle();
        // Stored in the static field so submit() and the calling test can reach the questionnaire,
        // which means openFirstLeft must run before any submit.
        form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        final ListView questions = (ListView) form.findViewById(R.id.onekey_listview);
        Host.idleUntil(() -> questions.getAdapter() != null, 10000);
        assertEquals(8, questions.getAdapter().getCount());
        return row;
    }

    /**
     * Reassigned by each openFirstLeft call, so it always points at the latest questionnaire
     * opened.
     */
    private static View form;

    private static void submit(String toast) {
        // Clearing the toast first keeps an equal toast from an earlier submit from ending the
        // wait at once, as when two failed submits in a row expect the same text.
        ShadowToast.reset();
        form.findViewById(R.id.onekey_comit).performClick();
        Host.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void aCourseLeftOpensItsQuestionnaireAndReadsEvaluatedAfterSubmit() {
        Activity more = open("1406010101", "123456");
        ListView list = courses(more);
        String course = ((OnekeysBean) list.getAdapter().getItem(openFirstLeft(list))).getLession();
        assertTrue(Host.texts(form).contains(course));
        ListView questions = (ListView) form.findViewById(R.id.onekey_listview);
        // Only the first question is answered, by its mil button, and the submit must still
        // complete.
        questions.getAdapter().getView(0, null, questions).findViewById(R.id.onekey_context_mil).performClick();
        submit("评估完成！");
        assertEquals("已评估", state(refresh(more, list), course));
    }

    @Test
    public void aRecycledQuestionShowsItsOwnAnswerAndTakesATap() {
        openFirstLeft(courses(open("1406010101", "123456")));
        ListView questions = (ListView) form.findViewById(R.id.onekey_listview);
        ListAdapter adapter = questions.getAdapter();
        View row = adapter.getView(0, null, questions);
        row.findViewById(R.id.onekey_context_mil).performClick();
        // Reusing row 0's view for position 1 is how the adapter is tested for recycling. The mil
        // check made on question 1 must not carry over, and the tap on the recycled view must
        // store its value on item 1 while item 0 keeps its own.
        row = adapter.getView(1, row, questions); // scrolled: the same view shows question 2
        RadioButton mil = (RadioButton) row.findViewById(R.id.onekey_context_mil);
        assertFalse(mil.isChecked());
        mil.performClick();
        assertEquals("50.0#19187175#19187178", ((OnekeyBean) adapter.getItem(1)).getValue());
        assertEquals("50.0#19187175#19187178", ((OnekeyBean) adapter.getItem(0)).getValue());
    }

    @Test
    public void submitBeforeAQuestionnaireCameDoesNothing() {
        ListView list = courses(open("1406010101", "123456"));
        int row = firstLeft(list);
        String port = System.getProperty("http.proxyPort");
        // Nothing listens on port 1, so the questionnaire request fails; the old value is restored
        // in finally whatever happens.
        System.setProperty("http.proxyPort", "1"); // the questionnaire does not come
        try {
            list.getAdapter().getView(row, null, list).performClick();
            Host.idleUntil(() -> "获取失败！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The dialog still opens, empty, and a submit from it must not close it.
        Dialog empty = ShadowDialog.getLatestDialog();
        empty.findViewById(R.id.onekey_comit).performClick();
        Host.idle();
        assertTrue(empty.isShowing());
    }

    @Test
    public void withoutNetworkTheListStopsRefreshingAndSubmitCanBeTriedAgain() {
        Activity home = Host.login("1406010101", "123456");
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be restored. Setting null makes the app see no network, so
        // opening the screen must give the toast and leave the refresh spinner stopped.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        home.findViewById(R.id.onekeys).performClick();
        Activity more = Host.follow(home);
        Host.idleFor(200);
        assertEquals("没有网耶！", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) more.findViewById(R.id.id_swipe_ly)).isRefreshing());

        shadowOf(manager).setActiveNetworkInfo(online);
        ListView list = (ListView) more.findViewById(R.id.onekeys_listview);
        refresh(more, list);
        int row = openFirstLeft(list);
        // A submit without network fails; once the network is back the same form must submit,
        // showing that a failed submit leaves the form usable.
        shadowOf(manager).setActiveNetworkInfo(null);
        submit("没有网耶！");
        shadowOf(manager).setActiveNetworkInfo(online);
        submit("评估完成！");
        // the list still offers that course, whose questionnaire is gone now
        ShadowToast.reset();
        // The list was not refreshed, so the row kept from openFirstLeft still offers the course,
        // and tapping it now fails to fetch.
        list.getAdapter().getView(row, null, list).performClick();
        Host.idleUntil(() -> "获取失败！".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void submitWhileTheAcademicSystemIsDownFailsAndWorksOnceItAnswers() {
        ListView list = courses(open("1406010101", "123456"));
        openFirstLeft(list);
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // no mirror answers
        try {
            submit("貌似失败了！");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // a password changed elsewhere since this login
        Apps app = (Apps) list.getContext().getApplicationContext();
        String[] user = app.getcUser();
        app.setcUser(new String[]{user[0], "changed"});
        submit("貌似失败了！");
        app.setcUser(user);
        submit("评估完成！");
    }

    /** The one-tap button, confirmed, until this toast. */
    private static void oneTap(Activity more, String toast) {
        ShadowToast.reset();
        // The button first asks for confirmation; the positive button of the newest AlertDialog
        // gives it, and the wait allows twenty seconds since several courses are evaluated.
        more.findViewById(R.id.onekeys_onekey).performClick();
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    @Test
    public void oneTapEvaluatesEveryCourseLeftAfterItsConfirm() {
        Activity more = open("1406020202", "654321");
        ListView list = courses(more);
        assertEquals("未评估", state(list.getAdapter(), "工程力学"));
        // a password changed elsewhere since this login: the login is refused
        Apps app = (Apps) more.getApplicationContext();
        app.setcUser(new String[]{"1406020202", "changed"});
        // The same button with a refused login must report the exception toast; only after the
        // password is restored does the run succeed.
        oneTap(more, "评估时出现异常！");
        app.setcUser(new String[]{"1406020202", "654321"});
        oneTap(more, "评估成功！");
        ListAdapter after = refresh(more, list);
        // After the run all three rows of this account must read 已评估.
        assertEquals(3, after.getCount());
        for (int i = 0; i < after.getCount(); i++) {
            assertEquals("已评估", ((OnekeysBean) after.getItem(i)).getStats());
        }
        // nothing left: the same button says so
        oneTap(more, "没有可评估课程！");
    }
}
