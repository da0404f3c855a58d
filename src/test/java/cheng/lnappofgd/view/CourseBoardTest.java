/*
 * Robolectric tests that drive the course board reached from home's drawer. Each test gets the
 * board through board() and taps a button. tap() then runs the work that tap started and returns
 * the result list from the newest dialog, and rows are read through row() and text(). board() also
 * stores the logged-in home activity in a field, which later code uses to reach home's drawer and
 * preferences, so board() must run before anything reads home. Some checks bypass the screen and
 * query LineCourse directly to confirm that a rating was stored. One test switches a system
 * property so the data source fails, and always clears it afterwards.
 */
package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LineCourseBean;
import cheng.lnappofgd.bean.LineCourseDiscussBean;
import cheng.lnappofgd.bean.LineTeacherBean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.modules.LineCourse;

@RunWith(RobolectricTestRunner.class)
public class CourseBoardTest {
    /**
     * Set only by board(), so it always holds the home of the latest login; the timetable test
     * reads it for UserSharedPreferece and for home's drawer.
     */
    private Activity home;

    /** From the start to the board: log in, then the drawer's 蹭课. */
    private Activity board() {
        home = Host.login("1406010101", "123456");
        home.findViewById(R.id.home_user).performClick();
        home.findViewById(R.id.drawer_linecourse).performClick();
        return Host.follow(home);
    }

    /** Taps a view, runs the services it starts; the shown result list. */
    private ListView tap(View view) {
        view.performClick();
        // The click only starts the query. Without running the services the dialog would have no
        // result rows yet, and since the list is taken from the latest dialog, each tap must
        // finish here before another dialog opens.
        Host.runServices();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.course_result_listview);
    }

    private View row(ListView list, int position) {
        // Builds a fresh row view for the position with no recycled view, so what it shows depends
        // only on the adapter item, not on what the ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bestCoursesListAndItsNextPageByTheSameRating() {
        ListView list = tap(board().findViewById(R.id.linecourse_cdifficult));
        // Every count in these tests drops one adapter entry that is not a data row, so 15 here is
        // one first page of fifteen rows.
        assertEquals(15, list.getAdapter().getCount() - 1);
        assertTrue(text(row(list, 0), R.id.type).startsWith("课程"));
        // Selecting index 14, the last row of the first page, is what brings in the next page;
        // running the services delivers it, so the count must now exceed 15.
        list.setSelection(14);
        Host.runServices();
        int rows = list.getAdapter().getCount() - 1;
        assertTrue(rows > 15);
        Set<String> seen = new HashSet<>();
        // Across both pages each cid must be new, so the second page repeats no row, and
        // cdifficult never rises from one row to the next, so the second page continues the same
        // ordering; a failure names the teacher of the offending row.
        for (int i = 0; i < rows; i++) {
            LineCourseDiscussBean bean = (LineCourseDiscussBean) list.getAdapter().getItem(i);
            assertTrue(seen.add(bean.getCid()));
            if (i > 0) {
                assertTrue(bean.getNameteacher(), bean.getCdifficult()
                        <= ((LineCourseDiscussBean) list.getAdapter().getItem(i - 1)).getCdifficult());
            }
        }
        // Reaching the end again must load nothing: the count stays at rows and the list now
        // carries the end-of-list text.
        list.setSelection(rows - 1);
        Host.runServices();
        assertEquals(rows, list.getAdapter().getCount() - 1);
        assertTrue(Host.texts(list).contains("没有更多了"));
    }

    @Test
    public void browseElectivesAndSearchByWordOrByABestRowsHalves() {
        Activity board = board();
        ListView list = tap(board.findViewById(R.id.linecourse_scan));
        assertEquals("概率论与数理统计", ((LineCourseBean) list.getAdapter().getItem(0)).getName());
        list = tap(board.findViewById(R.id.linecourse_xuanxiu));
        assertTrue(list.getAdapter().getCount() > 1);
        // The loop stops one short of the adapter count to skip the extra entry, so only course
        // rows are checked for the leading "*".
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            assertTrue(((LineCourseBean) list.getAdapter().getItem(i)).getName().startsWith("*"));
        }
        // With an empty search box the button only shows a toast and starts no query, so this is a
        // plain click rather than tap().
        board.findViewById(R.id.search_button).performClick();
        assertEquals("请先输入搜索内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) board.findViewById(R.id.search_edittext)).setText("导论");
        list = tap(board.findViewById(R.id.search_button));
        assertEquals(7, list.getAdapter().getCount() - 1);
        assertTrue(Host.texts(row(list, 0)).contains("导论"));

        // The top row of this list shows teacher and course joined by a dash, so the split gives
        // names[0] as the teacher and names[1] as the course. Its two buttons search by each half,
        // and the first result of each search must match that half.
        View best = row(tap(board.findViewById(R.id.linecourse_tserious)), 0);
        String[] names = text(best, R.id.name).split("-");
        list = tap(best.findViewById(R.id.searchteacher));
        assertEquals(names[0], ((LineCourseBean) list.getAdapter().getItem(0)).getTeacher());
        list = tap(best.findViewById(R.id.searchcourse));
        assertEquals(names[1], ((LineCourseBean) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void ratingATeacherCountsOnceOnScreenAndOnTheServer() {
        View row = row(tap(board().findViewById(R.id.linecourse_tfun)), 0);
        TextView fun = (TextView) row.findViewById(R.id.item2);
        // The rating view holds a label line and a count line, so the second part after splitting
        // on the line break is the count before the vote.
        int before = Integer.parseInt(fun.getText().toString().split("\n")[1]);
        String name = text(row, R.id.name);
        fun.performClick();
        Host.runServices();
        // A second tap on the same row must be refused with a toast, and the count must rise by
        // exactly one in total.
        fun.performClick();
        Host.runServices();
        assertEquals("有趣(F)\n" + (before + 1), fun.getText().toString());
        assertEquals("请不要重复点赞！", ShadowToast.getTextOfLatestToast());
        // Queried straight from LineCourse rather than the screen, so the top teacher's stored
        // count proves the vote reached the data source and was not only drawn.
        LineTeacherBean top = new LineCourse().serchTeacher(0, 3).get(0);
        assertEquals(name, top.getNameteacher());
        assertEquals(before + 1, top.getTfun());
    }

    @Test
    public void detailRatesTheCourseAndAddsItToTheTimetableAndHome() {
        Activity board = board();
        ((EditText) board.findViewById(R.id.search_edittext)).setText("导论");
        ListView list = tap(board.findViewById(R.id.search_button));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to 6;
        // on a Wednesday, 4 becomes 3. The loop picks the first search result held on today's
        // weekday, which is what lets home, checked at the end, show the added course. It requires
        // such a result to exist.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, at = 0;
        while (((LineCourseBean) list.getAdapter().getItem(at)).getX() != today) {
            at++;
        }
        LineCourseBean course = (LineCourseBean) list.getAdapter().getItem(at);
        row(list, at).findViewById(R.id.view_detail).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("老师  " + course.getTeacher()));
        // The cgood view carries the easy label. After one tap it must show the old ceasy plus
        // one, and searching the course by name must return the same raised count.
        TextView easy = (TextView) detail.findViewById(R.id.cgood);
        easy.performClick();
        Host.runServices();
        assertEquals("容易(E)\n" + (course.getCeasy() + 1), easy.getText().toString());
        assertEquals(course.getCeasy() + 1, new LineCourse().search(course.getName(), 0).get(0).getCeasy());

        // The first add succeeds. The second is refused as a duplicate and must not add the course
        // again, and the user's stored lessons must then contain the course name.
        detail.findViewById(R.id.add_course).performClick();
        assertEquals("添加完成！", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.add_course).performClick();
        assertEquals("添加过了！", ShadowToast.getTextOfLatestToast());
        assertTrue(new UserSharedPreferece(home).getUserLession("1406010101").contains(course.getName()));

        // Both the timetable fragment and the home fragment must list the added course; idling
        // lets each fragment switch finish before its texts are read.
        home.findViewById(R.id.drawer_course).performClick();
        Host.idle();
        assertTrue(Host.texts(home.findViewById(R.id.fragmentView)).contains(course.getName()));
        home.findViewById(R.id.drawer_home).performClick();
        Host.idle();
        assertTrue(Host.texts(home.findViewById(R.id.fragmentView)).contains(course.getName()));
    }

    @Test
    public void listsAnsweredWithoutTheirDataOpenEmpty() {
        Activity board = board();
        ((EditText) board.findViewById(R.id.search_edittext)).setText("导论");
        // The property is set only around the taps and cleared in finally, so later tests see a
        // working data source. While it is set, each of the four lists must open with no data rows
        // instead of failing.
        System.setProperty("stubs.database", "down");
        try {
            int[] lists = {R.id.linecourse_tfun, R.id.linecourse_cdifficult, R.id.linecourse_scan, R.id.search_button};
            for (int id : lists) {
                assertEquals(0, tap(board.findViewById(id)).getAdapter().getCount() - 1);
            }
        } finally {
            System.clearProperty("stubs.database");
        }
    }

    @Test
    public void knowDialogAndTheGunToast() {
        Activity board = board();
        // The gun button only shows a toast, while know opens a screen whose texts must include
        // the title string and the button text.
        board.findViewById(R.id.gun).performClick();
        assertEquals("一边玩去 ", ShadowToast.getTextOfLatestToast());
        board.findViewById(R.id.know).performClick();
        Host.idle();
        String shown = Host.texts(Host.screen(board));
        assertTrue(shown, shown.contains(board.getString(R.string.konwTitle)) && shown.contains("我知道了"));
    }
}
