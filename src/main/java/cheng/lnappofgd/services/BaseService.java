/*
 * An IntentService that reads the int extra "serviceType" and runs one job on its worker thread.
 * The jobs are storing the user and fetching cookies, downloading course data with those cookies,
 * checking a remote version page, or saving a list of site links. Results go back through a static
 * NetCallBack, set with setCallBack and shared by every intent. Only login-check and version-check
 * messages are delivered; the download and link jobs only save data. msg.what is the job id,
 * except that the version check sets CHECK_VERSION only when the remote version string differs and
 * -1 otherwise.
 */
package cheng.lnappofgd.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.modules.Course;
import cheng.lnappofgd.modules.ExamTimes;
import cheng.lnappofgd.modules.Grade;
import cheng.lnappofgd.modules.GradeCET4;
import cheng.lnappofgd.modules.NetCallBack;
import cheng.lnappofgd.modules.Plan;
import cheng.lnappofgd.modules.Student;
import cheng.lnappofgd.util.Login;
import cheng.lnappofgd.util.NetUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/*登录检测、数据下载及版本检查服务*/
public class BaseService extends IntentService {
    //获取教务在线cookies
    public static final int LOGIN_STATE = 0;
    //下载课表、个人信息、历年成绩、四六级成绩、考试安排、学习进度表
    public static final int LOGIN_DOWN = 1;
    //下载课表、个人信息、历年成绩、四六级成绩、考试安排
    public static final int SPLASH_DOWN = 2;
    //下载网址连接集合
    public static final int GET_WEBSITE = 3;
    //版本遍历
    public static final int CHECK_VERSION = 88;
    UserSharedPreferece preferece = null;
    /**
     * Static, so it stays set across service instances until replaced; null turns delivery off.
     */
    private static NetCallBack mCallBack = null;

    public BaseService() {
        super("BaseService");
    }

    public static void setCallBack(NetCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only getWebsite uses this preference store.
        preferece = new UserSharedPreferece(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        //服务类型
        int serviceType = intent.getIntExtra("serviceType", LOGIN_STATE);
        bundle.putInt("serviceType", serviceType);
        // A missing extra defaults to LOGIN_STATE, which then reads the "user" array; an id with
        // no case leaves what at 0, equal to LOGIN_STATE, so a callback still receives it with a
        // null obj.
        switch (serviceType) {
            case LOGIN_STATE:
                msg.what = LOGIN_STATE;
                msg.obj = checkLogin(intent.getStringArrayExtra("user"));
                break;
            case LOGIN_DOWN:
                msg.what = LOGIN_DOWN;
                logins(Login.getCookies(this));
                break;
            case SPLASH_DOWN:
                msg.what = SPLASH_DOWN;
                splash(Login.getCookies(this));
                break;
            case CHECK_VERSION:
                // version returns CHECK_VERSION or -1, and -1 is filtered out by the delivery test
                // below.
                msg.what = version();
                break;
            case GET_WEBSITE: {
                msg.what = GET_WEBSITE;
                getWebsite();
                break;
            }
        }
        // Reading the static once means the null check and the call use the same reference.
        NetCallBack callBack = mCallBack;
        if (callBack != null && (msg.what == CHECK_VERSION || msg.what == LOGIN_STATE)) {
            msg.setData(bundle);
            callBack.updateUI(msg);
        }
    }

    /***********************
     * 登录检测，获取cookies
     *************************/
    private Map<String, String> checkLogin(String[] user) {
        ((Apps) getApplicationContext()).setcUser(user);
        // The user is stored on the application first, and the returned cookie map becomes msg.obj
        // for the callback.
        return Login.getCookies(this);
    }

    /***********************
     * 一次启动所有登录服务
     *************************/
    private void logins(Map<String, String> cookies) {
        //课表、个人信息、历年成绩、四六级成绩、考试安排
        splash(cookies);
        //下载学习进度表
        Plan plan = new Plan(getApplicationContext());
        // The study plan is fetched only on the LOGIN_DOWN path, after the five downloads in
        // splash.
        plan.runable(cookies);
    }

    /***********************
     * 一次启动所有登录服务
     *************************/
    private void splash(Map<String, String> cookies) {
        //下载课表
        Course course = new Course(getApplicationContext());
        // Every module gets the same cookie map, in this fixed order.
        course.runable(cookies);
        //下载历年成绩
        Grade grade = new Grade(getApplicationContext());
        grade.runable(cookies);
        //下载个人信息
        Student student = new Student(getApplicationContext());
        student.runable(cookies);
        //下载四六级成绩
        GradeCET4 cet4 = new GradeCET4(getApplicationContext());
        cet4.runable(cookies);
        //下载考试安排
        ExamTimes times = new ExamTimes(getApplicationContext());
        times.runable(cookies);
    }

    /***********************
     * 版本遍历
     *************************/
    public int version() {
        int result = -1;
        String versionNow = getResources().getString(R.string.version);
        // With network state 0 no request is made and -1 is returned.
        if (NetUtil.getNetwordState(this) != 0) {
            try {
                // Times out after 2000 ms; any IOException, timeout included, gives -1.
                Document doc = Jsoup.connect("http://updates.example/version.html").timeout(2000).get();
                if (doc != null) {
                    // The remote version is the text of the element with id "android"; a missing
                    // element or empty text gives -1.
                    Element element = doc.getElementById("android");
                    if (element != null) {
                        String versionNew = element.text();
                        if (versionNew != null && versionNew.length() != 0) {
                            // This is plain inequality, so a remote "1.1" against a local "1.2"
                            // also yields CHECK_VERSION.
                            if (!versionNew.equals(versionNow))
                                result = CHECK_VERSION;
                        } else
                            result = -1;
                    } else
                        result = -1;
                } else
                    result = -1;
            } catch (IOException e) {
                e.printStackTrace();
                result = -1;
            }
        }
        return result;
    }


    /***********************
     * 获取集合网址
     *************************/
    public void getWebsite() {
        List<String> webs = null;
        int netState = NetUtil.getNetwordState(this);
        try {
            if (netState != 0) {
                Document document = Jsoup.connect("http://updates.example/web.html").timeout(2000).get();
                if (document != null) {
                    Elements elements = document.select("li");
                    if (elements != null) {
                        webs = new ArrayList<>();
                        for (Element element : elements) {
                            // Only item texts of three or more characters are kept, so "ab" is
                            // dropped and "abc" kept.
                            if (element != null && element.text() != null && element.text().length() >= 3)
                                webs.add(element.text());
                        }
                        // If no item qualifies, the previously saved "webs" value stays as it was.
                        if (webs != null && webs.size() > 0) {
                            preferece.saveString("webs", new Gson().toJson(webs));
                        }
                    }

                }
            }
        } catch (IOException e) {
            // Failures are only logged; nothing is saved and no message is delivered.
            e.printStackTrace();
        }
    }
}
