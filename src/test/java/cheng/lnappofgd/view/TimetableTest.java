/*
 * Robolectric tests for the timetable screen: choosing and switching weeks, pull to refresh,
 * lesson details, lessons the user adds, edits and deletes, and what Course keeps when the server
 * has no timetable. Each UI test starts with openTimetable, which logs in, opens the timetable
 * from the drawer and stores the home activity in the field that grid, cells and the other helpers
 * read, so it has to run first. grid idles and returns the view of the fragment tagged course.
 * cells joins every adapter row into one string for contains checks. Stored state is read back
 * through UserSharedPreferece under the fixed UID.
 */
package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.modules.Course;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
    private static final String UID = "1406010101";
    /**
     * Calendar numbers Sunday 1 through Saturday 7, so TODAY runs from 0 on Sunday to 6 on
     * Saturday. On a Wednesday it is 3, which picks the id classtime_day3 and spinner position 3.
     * The value is fixed when the class loads.
     */
    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    /**
     * Set only by openTimetable; the helpers below dereference it, so they fail with
     * NullPointerException if called before it.
     */
    private Activity home;

    /** Logs in and opens the timetable from the drawer; the first open shows SetWeek. */
    private Dialog openTimetable() {
        home = Host.login(UID, "123456");
        home.findViewById(R.id.drawer_course).performClick();
        Host.idle();
        Dialog setWeek = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(setWeek.getWindow().getDecorView()).contains("设置周数"));
        return setWeek;
    }

    /**
     * Idles first so that clicks made just before have been handled. findFragmentByTag gives null,
     * and getView then throws, if no fragment is attached under the tag course.
     */
    private View grid() {
        Host.idle();
        return home.getFragmentManager().findFragmentByTag("course").getView();
    }

    /** The cells of all five rows (the screen shows only the first rows). */
    private String cells() {
        ListView lv = (ListView) grid().findViewById(R.id.classtime_lv);
        StringBuilder out = new StringBuilder();
        // Each adapter item is cast to String[], one per row, and Arrays.toString joins its cells.
        // A lesson name in any row or on any day can then be found with contains.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.append(Arrays.toString((String[]) lv.getAdapter().getItem(i)));
        return out.toString();
    }

    /**
     * Idles before taking the latest dialog, so a dialog opened by the preceding click is already
     * there.
     */
    private static Dialog dialog() {
        Host.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a view inside a dialog and idles so its listener has run before the next assertion.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Host.idle();
    }

    @Test
    public void chosenWeekShowsItsLessonsAndRefreshes() {
        Dialog setWeek = openTimetable();
        ((Spinner) setWeek.findViewById(R.id.dialog_setweek_sp)).setSelection(2);
        // Spinner position 2 confirmed with OK stores week 3, one more than the position.
        click(setWeek, R.id.dialog_setweek_ok);
        UserSharedPreferece preferece = new UserSharedPreferece(home);
        assertEquals(3, preferece.getInt("week"));
        // the splash counts the week from firstWeekTime the same way
        preferece.saveInt("week", 0);
        // Because the week was zeroed first, the 3 read afterwards must come from the splash
        // screen's own calculation, not from the dialog's earlier write.
        Robolectric.buildActivity(ActivitySplash.class).create();
        assertEquals(3, preferece.getInt("week"));
        // Week 3 holds 形势与政策, 大学物理实验 and 大学英语(四) but not 体育(四).
        String week3 = cells();
        assertTrue(week3, week3.contains("形势与政策") && week3.contains("大学物理实验") && week3.contains("大学英语(四)"));
        assertFalse(week3.contains("体育(四)"));
        // Builds the id name classtime_day plus TODAY at runtime to find today's header cell,
        // whose text must be white.
        int today = home.getResources().getIdentifier("classtime_day" + TODAY, "id", home.getPackageName());
        assertEquals(Color.WHITE, ((TextView) grid().findViewById(today)).getCurrentTextColor());

        ((Spinner) grid().findViewById(R.id.classtime_spweek)).setSelection(1);
        // Spinner position 1 shows week 2: 体育(四) appears and the lessons checked as week-3 only
        // disappear.
        String week2 = cells();
        assertTrue(week2.contains("体育(四)") && !week2.contains("大学英语(四)") && !week2.contains("形势与政策"));
        // classtime_nowweek returns to the stored week 3, so the cells equal the first snapshot.
        // classtime_allweek then shows the lessons of every week together.
        grid().findViewById(R.id.classtime_nowweek).performClick();
        assertEquals(week3, cells());
        grid().findViewById(R.id.classtime_allweek).performClick();
        String all = cells();
        assertTrue(all.contains("体育(四)") && all.contains("大学英语(四)") && all.contains("形势与政策"));

        // pull to refresh downloads the timetable again
        preferece.saveLession("", UID);
        ((FragmentCourse) home.getFragmentManager().findFragmentByTag("course")).onRefresh();
        // The stored timetable was emptied just before, so this wait can only end once a fresh
        // download has stored a timetable containing 数据库原理. The extra 1000 idle lets the grid
        // redraw from it.
        Host.idleUntil(() -> preferece.getLession(UID).contains("数据库原理"), 10000);
        Host.idleFor(1000);
        assertTrue(cells().contains("数据库原理"));
        // leaving right after a pull leaves the closed timetable alone
        ((FragmentCourse) home.getFragmentManager().findFragmentByTag("course")).onRefresh();
        // The second refresh is left running while the drawer switches to home. The 1500 idle lets
        // it finish in the background, and the home fragment must still be the visible one.
        home.findViewById(R.id.drawer_home).performClick();
        Host.idleFor(1500);
        assertTrue(home.getFragmentManager().findFragmentByTag("home").isVisible());
    }

    @Test
    public void tappedLessonShowsItsDetailsAndPlan() {
        // Closes the set-week dialog with its cancel button, leaving the stored week as it was.
        click(openTimetable(), R.id.dialog_setweek_can);
        ListView lv = (ListView) grid().findViewById(R.id.classtime_lv);
        // Searches the list's second laid-out row for a TextView whose text starts with the lesson
        // name. If none matches, cell stays null.
        ViewGroup row = (ViewGroup) lv.getChildAt(1);
        TextView cell = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("数据库原理")) cell = (TextView) v;
        }
        cell.performClick();
        // The details dialog must show its title, the room C303, and the plan's credit 3.0, 48
        // hours and exam as the assessment.
        String detail = Host.texts(dialog().getWindow().getDecorView());
        assertTrue(detail, detail.contains("课程详情") && detail.contains("周八") && detail.contains("C303")
                && detail.contains("周2") && detail.contains("学分：3.0") && detail.contains("学时：48")
                && detail.contains("考核方式：考试"));
    }

    /** The timetable, then its menu's add dialog. */
    private Dialog openAddLesson() {
        click(openTimetable(), R.id.dialog_setweek_can);
        grid().findViewById(R.id.classtime_menu).performClick();
        grid().findViewById(R.id.add).performClick();
        return dialog();
    }

    @Test
    public void ownLessonIsAddedEditedAndDeleted() {
        Dialog add = openAddLesson();
        ((TextView) add.findViewById(R.id.aull_n)).setText("自习课");
        ((TextView) add.findViewById(R.id.aull_p)).setText("图书馆");
        ((TextView) add.findViewById(R.id.aull_te)).setText("自己");
        ((Spinner) add.findViewById(R.id.aull_x)).setSelection(TODAY);
        ((Spinner) add.findViewById(R.id.aull_y)).setSelection(4);
        ((TextView) add.findViewById(R.id.aull_term)).setText("一到十");
        // Weeks written in words are refused with a toast, and nothing is stored: the user lesson
        // list stays the empty JSON array.
        click(add, R.id.aull_ok);
        assertEquals("请正确填写周数！", ShadowToast.getTextOfLatestToast());
        UserSharedPreferece preferece = new UserSharedPreferece(home);
        assertEquals("[]", preferece.getUserLession(UID));
        ((TextView) add.findViewById(R.id.aull_term)).setText("1-20");
        // The numeric range 1-20 is accepted. Closing the dialog with back then lets the grid show
        // the new room.
        click(add, R.id.aull_ok);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        click(add, R.id.back);
        assertTrue(cells().contains("图书馆"));
        home.findViewById(R.id.drawer_home).performClick();
        Host.idle();
        // The lesson was placed in today's column at time position 4, so the home page lists it in
        // its fifth lesson slot, home_lession5.
        assertTrue(Host.texts(home.findViewById(R.id.home_lession5)).contains("自习课"));

        // the list: edit it, then delete it
        home.findViewById(R.id.drawer_course).performClick();
        // The same lesson is opened from the list twice. The negative button first leads to the
        // edit form, then the positive button deletes it, so the edit has to come first while the
        // lesson still exists.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            grid().findViewById(R.id.classtime_menu).performClick();
            grid().findViewById(R.id.cut).performClick();
            Dialog list = dialog();
            ListView lv = (ListView) list.findViewById(R.id.dialog_sumlession_lv);
            assertTrue(Host.texts(lv).contains("自习课"));
            // Clicking the first row brings up an AlertDialog whose two buttons choose between
            // editing and deleting.
            lv.performItemClick(lv.getChildAt(0), 0, 0);
            ((AlertDialog) dialog()).getButton(button).performClick();
            Host.idle();
            if (button == AlertDialog.BUTTON_NEGATIVE) {
                Dialog change = dialog();
                ((TextView) change.findViewById(R.id.aull_p)).setText("教室B101");
                click(change, R.id.aull_ok);
                click(change, R.id.back);
                // After the edit the grid shows the new room and no longer the old one, so the
                // edit replaced the lesson instead of adding a copy.
                assertTrue(cells().contains("教室B101") && !cells().contains("图书馆"));
            } else {
                // Deleting removes the only entry, leaving the list dialog's adapter empty.
                assertEquals(0, lv.getAdapter().getCount());
            }
            // Closes the list dialog each round so the next round opens a fresh one through the
            // menu.
            click(list, R.id.back);
        }
        assertFalse(cells().contains("自习课"));
    }

    @Test
    public void anEditSavedTwiceKeepsTheOtherLesson() {
        Dialog add = openAddLesson();
        // The same add dialog saves two lessons in turn, changing only the name and the weeks
        // between them.
        for (String name : new String[]{"自习课", "晚自习"}) {
            ((TextView) add.findViewById(R.id.aull_n)).setText(name);
            ((TextView) add.findViewById(R.id.aull_term)).setText("1-20");
            click(add, R.id.aull_ok);
        }
        click(add, R.id.back);
        grid().findViewById(R.id.classtime_menu).performClick();
        grid().findViewById(R.id.cut).performClick();
        ListView lv = (ListView) dialog().findViewById(R.id.dialog_sumlession_lv);
        // The first list row is opened for editing. OK is pressed once, then again after the weeks
        // change to 1-18.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Dialog change = dialog();
        ((TextView) change.findViewById(R.id.aull_p)).setText("教室B101");
        click(change, R.id.aull_ok);
        ((TextView) change.findViewById(R.id.aull_term)).setText("1-18"); // the week again, OK again
        click(change, R.id.aull_ok);
        // The saved list must still hold 晚自习, hold 自习课 at most once (indexOf equals lastIndexOf),
        // and carry the second edit's 1-18. A repeated OK must therefore update one entry and
        // leave the other lesson alone.
        String saved = new UserSharedPreferece(home).getUserLession(UID);
        assertTrue(saved, saved.contains("晚自习") && saved.indexOf("自习课") == saved.lastIndexOf("自习课")
                && saved.contains("1-18"));
    }

    @Test
    public void noLessonsOrNoRegistrationKeepsTheStoredTimetable() {
        UserSharedPreferece preferece = new UserSharedPreferece(RuntimeEnvironment.getApplication());
        // 1406030303 has no lessons (no grid); 1406040404 is not registered (no button)
        for (String[] user : new String[][]{{"1406030303", "303030"}, {"1406040404", "404040"}}) {
            // Seeding the stored timetable with [] means any write by runable, even of an empty
            // string, would break the equality below.
            preferece.saveLession("[]", user[0]);
            new Course(RuntimeEnvironment.getApplication()).runable(Host.cookies(user[0], user[1]));
            assertEquals("[]", preferece.getLession(user[0]));
        }
    }
}
