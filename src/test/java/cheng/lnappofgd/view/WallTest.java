/*
 * Robolectric tests for the campus wall: its boards and paging, posting wishes and confessions,
 * the ban on a blacklisted account, forum praise and comments, and a topic with no comments.
 * wall() logs in and opens the wall from the home page. byText and row find a post's view and its
 * list row in the live view tree, type fills a field, and tap clicks and then runs
 * Host.runServices. After a tap the tests read the screen, toasts or dialogs. Posts carry text
 * made unique with System.nanoTime, so a check can only match what the test just sent. One test
 * reads the stored wishes straight from the server with Jsoup.
 */
package cheng.lnappofgd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cheng.lnappofgd.Host;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.CampusAdapter;
import cheng.lnappofgd.bean.ForumBean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.dialogs.DialogForumDetail;
import cheng.lnappofgd.modules.Campus;

@RunWith(RobolectricTestRunner.class)
public class WallTest {

    /** Logs in and opens the wall from the home page's 校园墙 button. */
    private static ActivityWall wall(String user, String password) {
        Activity home = Host.login(user, password);
        home.findViewById(R.id.plan).performClick();
        // The activity Host.follow returns is cast to ActivityWall, so any other activity fails
        // with ClassCastException.
        return (ActivityWall) Host.follow(home);
    }

    private static String shown(Activity wall) {
        return Host.texts(wall.getWindow().getDecorView());
    }

    /**
     * The latest dialog's root view, used for looking up form fields by id.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Depth-first search in child order. It checks a view before its children and returns the
     * first TextView whose text contains the given text, or null when none does.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row holding this view. */
    private static View row(View view) {
        // Climbs parents until the next one is a ListView. The loop has no other stop, so the
        // starting view must sit inside a ListView.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // Runs pending services right after the click. The tests assert straight after tap, so
        // they rely on the work the click started being finished by then.
        Host.runServices();
    }

    @Test
    public void boardsShowTheirPagesSwitchRefreshAndLoadTheNextPage() {
        ActivityWall wall = wall("1406010101", "123456");
        // The first board opens on a known confession before any tab is pressed.
        assertTrue(shown(wall).contains("食堂二楼的阿姨打菜手不抖了！"));
        String[] seeded = {"期末不挂科。", "寒假留校的同学集合", "白色无线耳机", "编程兴趣小组招新"};
        int[] tabs = {R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five};
        // Tab i+2 moves the pager to item i+1, from tv_two at item 1 to tv_five at item 4, and
        // each shows its own known post.
        for (int i = 0; i < 4; i++) {
            tap(wall.getWindow().getDecorView(), tabs[i]);
            assertTrue(seeded[i], shown(wall).contains(seeded[i]));
            assertEquals(i + 1, ((ViewPager) wall.findViewById(R.id.vpager)).getCurrentItem());
        }
        // After the tab switches, the cursor image under the tabs must have an animation attached.
        assertNotNull(wall.findViewById(R.id.img_cursor).getAnimation());
        // a full first page of 20 campus posts, then pull to refresh and scroll to its end
        for (int i = 0; i < 20; i++) {
            Bundle b = new Bundle();
            b.putString("campusTheme", "flood" + i);
            b.putString("campusContext", "c");
            b.putString("campusPlace", "p");
            b.putString("campusPeople", "n");
            b.putString("campusID", "1406010102");
            assertTrue(new Campus().insert(b));
        }
        // Refreshes so the new posts are loaded, and runServices lets the load finish.
        wall.onRefresh();
        Host.runServices();
        ViewGroup pager = (ViewGroup) wall.findViewById(R.id.vpager);
        ListView list = null;
        // The pager holds several pages, each with a wall_list. The campus one is the list whose
        // wrapped adapter is a CampusAdapter.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.wall_list);
            if (((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() instanceof CampusAdapter) {
                list = l;
            }
        }
        assertTrue(shown(wall).contains("flood19"));
        // 21 is the 20 posts of the first page plus the one extra view that HeaderViewListAdapter
        // wraps in. Selecting position 20 reaches that view, and the count must then grow past 21
        // as the next page is added.
        assertEquals(21, list.getCount());
        list.setSelection(20);
        Host.idleFor(100);
        Host.runServices();
        assertTrue(list.getCount() > 21);
    }

    @Test
    public void boardsAnsweredWithoutTheirDataOpenEmpty() {
        // With this property set, the boards open without the known confession and show 没有更多了. The
        // finally block clears it so later tests in the same JVM run normally even if an assertion
        // fails.
        System.setProperty("stubs.database", "down");
        try {
            ActivityWall wall = wall("1406010101", "123456");
            assertFalse(shown(wall).contains("食堂二楼的阿姨打菜手不抖了！"));
            assertTrue(shown(wall).contains("没有更多了"));
        } finally {
            System.clearProperty("stubs.database");
        }
    }

    @Test
    public void wishIsPostedWithItsShapeAndAnEmptyOneIsRefused() throws Exception {
        ActivityWall wall = wall("1406010101", "123456");
        tap(wall.getWindow().getDecorView(), R.id.tv_two);
        tap(wall.getWindow().getDecorView(), R.id.write);
        View form = dialog();
        // Sending the empty form is refused with a toast before anything is posted.
        tap(form, R.id.send);
        assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());
        // A nanoTime suffix makes the text unique, so the checks below cannot be met by an earlier
        // wish.
        String text = "wish" + System.nanoTime();
        type(form, R.id.wish, text);
        tap(form, R.id.send);
        assertTrue(shown(wall).contains(text));
        // Reads the stored wishes from the data element of the server's page, using serviceType 3
        // and num 0. The JSON there must pair the text with shape 1.
        String page = Jsoup.connect("http://main-host.example/wish.php").data("serviceType", "3").data("num", "0").get()
                .getElementById("data").text();
        assertTrue(page.contains("\"context\":\"" + text + "\",\"shape\":\"1\""));
    }

    @Test
    public void blacklistedAccountCannotPost() {
        ActivityWall wall = wall("1406020202", "654321");
        // Keeps the latest dialog before pressing write. Finding the same object afterwards shows
        // that no form opened for the banned account.
        Object before = ShadowDialog.getLatestDialog();
        tap(wall.getWindow().getDecorView(), R.id.write);
        assertEquals("您的账号已经被封禁！", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void campusFormOpensOverAStudentRecordOfAnotherFormat() {
        ActivityWall wall = wall("1406010101", "123456");
        // Replaces the stored student record with a list that holds only a name. The campus form
        // must still open with its title.
        new UserSharedPreferece(wall).saveMessage("[{\"name\":\"王小明\"}]", "1406010101");
        tap(wall.getWindow().getDecorView(), R.id.tv_five);
        tap(wall.getWindow().getDecorView(), R.id.write);
        assertEquals("校园活动", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void forumTopicWithoutCommentsOpensWithNone() {
        ActivityWall wall = wall("1406010101", "123456");
        // The topic JSON has no comment field, and the detail dialog must show a count of 0.
        ForumBean topic = new com.google.gson.Gson().fromJson(
                "{\"id\":\"9\",\"sid\":\"1406010102\",\"theme\":\"新话题\",\"praise\":\"0\",\"times\":\"2018-01-07 09:00\"}", ForumBean.class);
        new DialogForumDetail(wall, topic).show();
        assertEquals("评论 0", ((TextView) dialog().findViewById(R.id.comment_num)).getText().toString());
    }

    @Test
    public void authorEditsAndDeletesAConfessionOthersCannot() {
        ActivityWall wall = wall("1406010101", "123456");
        // Another user's confession opens with delete_updata hidden, while the test's own post
        // below opens with it visible.
        byText(wall.getWindow().getDecorView(), "食堂二楼的阿姨打菜手不抖了！").performClick();
        assertEquals(View.GONE, dialog().findViewById(R.id.delete_updata).getVisibility());
        tap(wall.getWindow().getDecorView(), R.id.write);
        String text = "conf" + System.nanoTime();
        type(dialog(), R.id.context, text);
        tap(dialog(), R.id.send);
        byText(wall.getWindow().getDecorView(), text).performClick();
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.delete_updata).getVisibility());
        // updata reopens the form filled with the current text. The edited text is then sent and
        // must appear on the wall.
        tap(dialog(), R.id.updata);
        assertEquals(text, ((TextView) dialog().findViewById(R.id.context)).getText().toString());
        type(dialog(), R.id.context, text + "edited");
        tap(dialog(), R.id.send);
        assertTrue(shown(wall).contains(text + "edited"));
        // Searching for the original text also finds the edited post, since its text starts with
        // it. Deleting must then remove every post that contains the text.
        byText(wall.getWindow().getDecorView(), text).performClick();
        tap(dialog(), R.id.delete);
        assertFalse(shown(wall).contains(text));
    }

    @Test
    public void forumPraiseAndCommentsReachTheServerAndTheScreen() {
        ActivityWall wall = wall("1406010101", "123456");
        tap(wall.getWindow().getDecorView(), R.id.tv_three);
        View theme = byText(wall.getWindow().getDecorView(), "寒假留校的同学集合");
        View row = row(theme);
        TextView praise = (TextView) row.findViewById(R.id.praise);
        // The praise label is 赞 and a space before the number, so substring(2) leaves only the
        // count. For example, 赞 7 gives 7, and after one tap the label must read 赞 8.
        int count = Integer.parseInt(praise.getText().toString().substring(2));
        tap(row, R.id.praise);
        assertEquals("赞 " + (count + 1), praise.getText().toString());
        // A second praise from the same account is refused with a toast.
        tap(row, R.id.praise);
        assertEquals("请不要重复点赞！", ShadowToast.getTextOfLatestToast());
        String first = "row" + System.nanoTime();
        // One comment is sent from the list row and one from the detail dialog opened by tapping
        // the theme.
        type(row, R.id.edittext, first);
        tap(row, R.id.send);
        theme.performClick();
        String second = "detail" + System.nanoTime();
        type(dialog(), R.id.edittext, second);
        tap(dialog(), R.id.send);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        dialog().findViewById(R.id.back).performClick();
        // After a refresh the row is found again on the reloaded screen. It must show both
        // comments and the raised count, so all three reached the server.
        wall.onRefresh();
        Host.runServices();
        row = row(byText(wall.getWindow().getDecorView(), "寒假留校的同学集合"));
        String after = Host.texts(row);
        assertTrue(after, after.contains(first) && after.contains(second) && after.contains("赞 " + (count + 1)));
    }
}
