/*
 * Home screen with a side drawer whose items either swap the home or timetable fragment into the
 * content area or open ActivityMore with a type code. On a fresh creation it shows the home
 * fragment and starts three background jobs: the grade service, a version check through
 * BaseService, and a course upload through NetService. The version check reports back through
 * updateUI, which this activity registers as the callback before starting that service. On each
 * resume the student avatar is fetched on a worker thread into a static field if it is still
 * missing, using the URL stored for the current user and the session cookies from Login.
 */
package cheng.lnappofgd.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.jsoup.Jsoup;

import java.io.IOException;
import java.util.Map;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.dialogs.DialogVersion;
import cheng.lnappofgd.modules.NetCallBack;
import cheng.lnappofgd.services.BaseService;
import cheng.lnappofgd.services.GradeService;
import cheng.lnappofgd.services.NetService;
import cheng.lnappofgd.util.Login;

/**
 * 主页：侧滑菜单，内容区fragmentView放首页或课程表
 */
public class ActivityHome extends AppCompatActivity implements View.OnClickListener, NetCallBack {
    /**
     * 学生头像，由Student保存的地址下载；为null时显示默认图片
     */
    public static Bitmap bitmap = null;
    /**
     * Kept so any drawer click can close the drawer after handling the item.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        drawerLayout = (DrawerLayout) findViewById(R.id.home_home);
        int[] ids = {R.id.drawer_home, R.id.drawer_course, R.id.drawer_exam, R.id.drawer_grade,
                R.id.drawer_linecourse, R.id.drawer_exit};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Only on a fresh start: after a restore, the fragment manager brings back the shown
        // fragment itself, and the services are not started a second time.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.fragmentView, new FragmentHomea(), "home").commit();
            //成绩检测、版本检查、上传课表
            startService(new Intent(this, GradeService.class));
            // Set through a static call before the version service starts, so that service can
            // reach this activity's updateUI.
            BaseService.setCallBack(this);
            Intent version = new Intent(this, BaseService.class);
            // The serviceType extra selects which job the shared service runs, here the version
            // check.
            version.putExtra("serviceType", BaseService.CHECK_VERSION);
            startService(version);
            Intent upload = new Intent(this, NetService.class);
            upload.putExtra("serviceType", NetService.UPLOAD_COURSE);
            startService(upload);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static field stays null until a download succeeds, so each resume retries, and a
        // resume during a running download can start another one.
        if (bitmap == null) {
            loadBitmap();
        }
    }

    /**
     * 下载Student保存在uid+"imgurl"下的头像
     */
    private void loadBitmap() {
        // The key is the current user's name followed by imgurl; a missing or empty value means
        // there is no avatar to fetch.
        final String url = new UserSharedPreferece(this).getString(((Apps) getApplicationContext()).getcUser()[0] + "imgurl");
        if (url == null || url.length() == 0) {
            return;
        }
        // Network access runs on a worker thread, and the result is only written to the static
        // field, not pushed to any view here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> cookies = Login.getCookies(getApplicationContext());
                    // Without session cookies the download is skipped and bitmap stays null, so
                    // the next resume tries again.
                    if (cookies == null) {
                        return;
                    }
                    // ignoreContentType lets Jsoup return an image body instead of rejecting it as
                    // non-HTML, and the 5000 ms timeout bounds the wait.
                    byte[] bytes = Jsoup.connect(url).cookies(cookies).ignoreContentType(true).timeout(5000).execute().bodyAsBytes();
                    // decodeByteArray returns null for bytes it cannot decode, which also leaves
                    // the avatar unset.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_home:
                // Each tap builds a new fragment and replaces whatever is in the content area,
                // tagged home or course.
                getFragmentManager().beginTransaction().replace(R.id.fragmentView, new FragmentHomea(), "home").commit();
                break;
            case R.id.drawer_course:
                getFragmentManager().beginTransaction().replace(R.id.fragmentView, new FragmentCourse(), "course").commit();
                break;
            case R.id.drawer_exam:
                // Exam, grade, online course and exit open ActivityMore with a type code instead
                // of swapping fragments.
                more(ActivityMore.EXAM);
                break;
            case R.id.drawer_grade:
                more(ActivityMore.GRADE);
                break;
            case R.id.drawer_linecourse:
                more(ActivityMore.LINE_COURSE);
                break;
            case R.id.drawer_exit:
                more(ActivityMore.EXIT);
                break;
        }
        // Runs for every click, so the drawer also closes after items that start another activity.
        drawerLayout.closeDrawers();
    }

    private void more(int type) {
        Intent intent = new Intent(this, ActivityMore.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * 版本检查的回调，在服务线程中执行；发现新版本(what 88)时提示
     */
    @Override
    public void updateUI(Message msg) {
        // Only the version-check message shows anything; any other message kind is ignored.
        if (msg.what == BaseService.CHECK_VERSION) {
            // The dialog must be built on the UI thread, hence runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new DialogVersion(ActivityHome.this).show();
                }
            });
        }
    }
}
