/*
 * Robolectric tests of the grade list, the one-grade dialog, the school-wide rank and the
 * statistics screen, plus static helpers that GradeCheckTest also uses. open() logs in and taps
 * home views in turn, dialog() finds the newest showing dialog holding a view, and names() reads a
 * grade list's course names. Expected values come from the fixed data for UID. YEAR follows the
 * current year so that term labels match. Ranking failures are forced with proxy port 1, which is
 * always restored.
 */
package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.Gradebean;
import cheng.lnappofgd.dao.UserSharedPreferece;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/** Grades (FragmentGrade), one grade (GradeDialog), the school-wide rank and the statistics (Fragment_more). */
@RunWith(RobolectricTestRunner.class)
public class GradeTest {
    static final String UID = "1406010101";
    /**
     * The current calendar year, used to build the expected autumn term labels such as YEAR
     * followed by 秋.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /** Logs in and taps these views of home in turn, returning the ActivityMore the last one opens. */
    static Activity open(int... ids) {
        Activity home = Host.login(UID, "123456");
        for (int id : ids) {
            home.findViewById(id).performClick();
            // Idling after each tap lets the screen or dialog it opens settle before the next tap
            // or the follow.
            Host.idle();
        }
        return Host.follow(home);
    }

    /** The newest showing dialog holding a view with this id. */
    static View dialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back. Dismissed dialogs stay in the shown list, so
        // isShowing skips them. The AssertionError fails the test with the missing id.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i).getWindow().getDecorView();
        }
        throw new AssertionError("no dialog with view " + id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The course names a grade list holds, in order. */
    static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        Adapter a = list.getAdapter();
        // Every item must be a Gradebean; the trailing space is trimmed off before returning.
        for (int i = 0; i < a.getCount(); i++) b.append(((Gradebean) a.getItem(i)).getCourselName()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void gradesOfThisTermAllTermsOneTermAndRefresh() {
        Activity more = open(R.id.drawer_grade);
        ListView list = (ListView) more.findViewById(R.id.grade_lv);
        String thisTerm = "体育(三) 线性代数 大学英语(三) 大学物理(下) 工程制图";
        assertEquals(thisTerm, names(list));
        assertEquals("平均学分绩点：2.17", text(more.getWindow().getDecorView(), R.id.grade_point));
        more.findViewById(R.id.grade_history).performClick();
        // The history button switches the same list to all 16 grades.
        assertEquals(16, list.getAdapter().getCount());
        ((Spinner) more.findViewById(R.id.grade_term)).setSelection(2); // last year's autumn
        Host.idle();
        assertEquals("大学计算机基础 高等数学(上) 大学英语(一) 思想道德修养与法律基础 大学物理(上)", names(list));

        // Clearing the stored grades makes the refresh fetch again. After the toast and two more
        // seconds the store must hold the courses, and the list must be back to this term's five.
        new UserSharedPreferece(more).saveGrade("", UID);
        ((FragmentGrade) more.getFragmentManager().getFragments().get(0)).onRefresh(); // the pull
        Host.idleUntil(() -> "刷新完成！".equals(ShadowToast.getTextOfLatestToast()), 20000);
        Host.idleFor(2000);
        assertTrue(new UserSharedPreferece(more).getGrade(UID).contains("工程制图"));
        assertEquals(thisTerm, names(list));
    }

    static void swipe(View v, float dx) {
        // Down at x 200, a move by dx and an up at the same shifted x, 50 ms apart, all sharing
        // down time t; a negative dx is a left swipe, which shows the next grade.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200 + dx, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 + dx, 100, 0));
    }

    @Test
    public void oneGradeSwipesAndComparesWithTheSchool() {
        Activity more = open(R.id.drawer_grade);
        ((ListView) more.findViewById(R.id.grade_lv)).getChildAt(1).performClick();
        View d = dialog(R.id.mainc);
        assertEquals("线性代数", text(d, R.id.dialog_grade_name));
        assertEquals("平时分：88   期中：80   期末：83", text(d, R.id.dialog_grade_grades));
        assertEquals(View.VISIBLE, d.findViewById(R.id.dialog_grade_levellll).getVisibility()); // 4 medals for 8x
        assertEquals(View.GONE, d.findViewById(R.id.dialog_grade_levelllll).getVisibility());
        swipe(d.findViewById(R.id.mainc), -100); // left: the next one
        assertEquals("大学英语(三)", text(d, R.id.dialog_grade_name));
        // Swiping right goes back to the previous grade.
        swipe(d.findViewById(R.id.mainc), 100);
        assertEquals("线性代数", text(d, R.id.dialog_grade_name));

        d.findViewById(R.id.dialog_grade_chart).performClick();
        Host.runServices();
        View rank = dialog(R.id.msg);
        // 线性代数 83 among nine held marks: 85, 93 and 88 higher, 59 and 58 failing at 57 or more
        assertEquals("全校线性代数排名", text(rank, R.id.title));
        assertEquals("4", text(rank, R.id.chart));
        assertEquals("您击败了 6 人 有 0 人与您分数相同 有 2 人不及格，面临补考 有 2 人分数在57-59.5之间，痛不欲生",
                text(rank, R.id.msg).replace('\u00a0', ' ').replace("\n", " ").trim());
        // The 90-80 bucket must hold the four marks from 80 up.
        assertEquals("90-80\n4", text(rank, R.id.point2));
    }

    @Test
    public void aTapAfterASwipeStaysOnTheGrade() {
        Activity more = open(R.id.drawer_grade);
        ((ListView) more.findViewById(R.id.grade_lv)).getChildAt(1).performClick();
        View d = dialog(R.id.mainc);
        swipe(d.findViewById(R.id.mainc), -100);
        assertEquals("大学英语(三)", text(d, R.id.dialog_grade_name));
        long t = SystemClock.uptimeMillis(); // a tap: down and up, no move
        d.findViewById(R.id.mainc).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        d.findViewById(R.id.mainc).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 100, 0));
        // Down and up with no move is a tap, and it must not count as a swipe that changes the
        // grade.
        assertEquals("大学英语(三)", text(d, R.id.dialog_grade_name));
    }

    @Test
    public void rankOfACourseWithoutAveragesSaysSo() {
        Activity more = open(R.id.drawer_grade);
        ((ListView) more.findViewById(R.id.grade_lv)).getChildAt(0).performClick(); // 体育(三), held by no one else
        dialog(R.id.mainc).findViewById(R.id.dialog_grade_chart).performClick();
        Host.runServices();
        // With no data the chart shows a placeholder and a toast explains.
        assertEquals("-_-", text(dialog(R.id.msg), R.id.chart));
        assertEquals("没有获取到数据，换个姿势试试。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rankWithoutAnswerSaysSoAndReloads() {
        Activity more = open(R.id.drawer_grade);
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // no ranking server answers
        try {
            more.findViewById(R.id.chart_point).performClick();
            Host.runServices();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        View rank = dialog(R.id.msg);
        assertEquals("-_-", text(rank, R.id.chart));
        assertEquals("没有获取到数据，换个姿势试试。", ShadowToast.getTextOfLatestToast());
        // The port was restored in finally, so reloading in the same dialog must now fetch the
        // point rank and set its title.
        rank.findViewById(R.id.reload).performClick();
        Host.runServices();
        assertEquals("全校绩点平均分排名", text(rank, R.id.title));
    }

    @Test
    public void statisticsTermsSortOrdersChartsRangeAndPhoto() {
        Activity more = open(R.id.grade_more);
        View screen = more.getWindow().getDecorView();
        // Five texts joined by spaces, each a value with its label on the next line: weighted
        // score, average, pass rate, high-score rate and grade point.
        assertEquals("77.05\n加权分 74.93\n平均分 81.25%\n通过率 50.00%\n高分率 2.46067\n绩点", text(screen, R.id.more_jiaquanfen)
                + " " + text(screen, R.id.more_high) + " " + text(screen, R.id.more_pass) + " " + text(screen, R.id.more_allnum)
                + " " + text(screen, R.id.more_allfen));
        ListView terms = (ListView) more.findViewById(R.id.more_listview);
        assertEquals(3, terms.getAdapter().getCount());
        terms.getChildAt(0).performClick();
        View list = dialog(R.id.gradelist_lv);
        assertEquals(YEAR + "秋", text(list, R.id.gradelist_terms));
        ((Spinner) list.findViewById(R.id.gradelist_paixu)).setSelection(3); // 学分排序
        Host.idle();
        // The credit sort must order this term's five courses.
        assertEquals("大学英语(三) 大学物理(下) 线性代数 工程制图 体育(三)", names((ListView) list.findViewById(R.id.gradelist_lv)));
        list.findViewById(R.id.gradelist_babk).performClick();

        more.findViewById(R.id.grade_map).performClick();
        // more_ave appears first and last. Each chart's label must carry the highlighted colour
        // before more_views moves on, and after three moves the cycle is back at the first chart.
        int[] charts = {R.id.more_ave, R.id.more_pingjun, R.id.more_credit, R.id.more_ave};
        for (int chart : charts) {
            assertEquals(0xff44a4ff, ((TextView) more.findViewById(chart)).getCurrentTextColor());
            more.findViewById(R.id.more_views).performClick(); // the next chart
        }

        more.findViewById(R.id.more_jiaquanfen).performClick();
        View ave = dialog(R.id.ave_com);
        assertTrue(text(ave, R.id.ave_view).startsWith("加权分：77.05"));
        ((Spinner) ave.findViewById(R.id.ave_start)).setSelection(2);
        ((Spinner) ave.findViewById(R.id.ave_over)).setSelection(2);
        ave.findViewById(R.id.ave_com).performClick();
        assertTrue(text(ave, R.id.ave_view).startsWith("加权分：82.96"));
        ave.findViewById(R.id.back).performClick();

        more.findViewById(R.id.more_msg).performClick();
        assertEquals("说明", text(dialog(R.id.title), R.id.title));
        // The photo dialog shows the static ActivityHome bitmap, so the test waits until it has
        // loaded before opening it.
        Host.idleUntil(() -> ActivityHome.bitmap != null, 10000);
        more.findViewById(R.id.more_user).performClick();
        View photo = dialog(R.id.heardview_view);
        assertTrue(((ImageView) photo.findViewById(R.id.heardview_view)).getDrawable() instanceof BitmapDrawable);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // an SD card
        photo.findViewById(R.id.save).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // Saving must write a non-empty file named after UID in external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), UID + ".jpg").length() > 0);

        more.findViewById(R.id.chart).performClick();
        Host.runServices();
        // The chart button on this screen opens the same point-rank dialog title as the grade
        // screen.
        assertEquals("全校绩点平均分排名", text(dialog(R.id.msg), R.id.title));
    }

    @Test
    public void statisticsOfAStudentWithoutGradesShowZeros() {
        // 1406030303's grade page has no courses and an empty summary cell
        Activity home = Host.login("1406030303", "303030");
        home.findViewById(R.id.grade_more).performClick();
        View screen = Host.follow(home).getWindow().getDecorView();
        // With no grades, every figure must show zero with three decimals instead of failing on
        // the empty summary.
        assertEquals("0.000\n加权分 0.000\n平均分 0.000%\n通过率 0.000%\n高分率", text(screen, R.id.more_jiaquanfen)
                + " " + text(screen, R.id.more_high) + " " + text(screen, R.id.more_pass) + " " + text(screen, R.id.more_allnum));
    }
}
