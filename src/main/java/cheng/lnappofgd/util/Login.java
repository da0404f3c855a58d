/*
 * Logs in to the academic system by POSTing the user's credentials to each stored host in turn and
 * returns the session cookies. getCookies reads the host list from preferences as JSON, saving a
 * default list when none is stored. login records the outcome in the static state and the
 * answering host in Apps.host. It starts BaseService to refetch addresses when a late host
 * answered or none was reachable.
 */
package cheng.lnappofgd.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.services.BaseService;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * 登录教务系统
 */
public class Login {
    private static final String URL_LOGIN = "/j_acegi_security_check";
    private static final String REFERER = "/common/security/check.jsp";
    public final static int LOGIN_FAIL = 0;
    public final static int LOGIN_SUCCESS = 1;
    public final static int LOGIN_ERROR = -1;
    /**
     * Shared and overwritten on every attempt; after login it holds the last host's outcome, which
     * is LOGIN_ERROR when every host threw.
     */
    public static int state = LOGIN_FAIL;

    /**
     * 获取cookies
     */
    public static Map<String, String> getCookies(Context context) {
        //没有保存的网址时使用默认的教务系统地址列表
        UserSharedPreferece preferece = new UserSharedPreferece(context);
        List<String> webs = new Gson().fromJson(preferece.getString("webs"), new ArrayList<String>().getClass());
        // An absent or empty list falls back to the defaults, which are saved so later calls read
        // them back.
        if (webs == null || webs.size() == 0) {
            webs = new ArrayList<>();
            webs.add("http://203.0.113.24:11182/newacademic");
            webs.add("http://203.0.113.24:11082/academic");
            webs.add("http://203.0.113.24/academic");
            webs.add("http://203.0.113.24/newacademic");
            webs.add("http://203.0.113.24:11181/academic");
            preferece.saveString("webs", new Gson().toJson(webs));
        }
        return login(webs, context);
    }

    private static Map<String, String> login(List<String> webs, Context context) {
        int i = 0;
        Apps app = (Apps) context.getApplicationContext();
        String[] user = app.getcUser();
        Map<String, String> cookies = new ArrayMap<>();
        Map<String, String> data = new ArrayMap<>();
        data.put("j_username", user[0]);
        data.put("j_password", user[1]);
        //只有连接出错时才尝试下一个网址
        for (String host : webs) {
            state = LOGIN_FAIL;
            i++;
            String loginUrl = host + URL_LOGIN;
            try {
                Connection.Response response = Jsoup.connect(loginUrl).header("Referer", REFERER).data(data)
                        .method(Connection.Method.POST).timeout(2000).execute();
                String title = response.parse().title();
                // A page still titled as the login page means the credentials were rejected; any
                // other title counts as success.
                if (!"用户登录".equals(title)) {
                    cookies = response.cookies();
                    state = LOGIN_SUCCESS;
                    Apps.host = host;
                    Log.i("lgdzs", "登陆成功" + i);
                    // i counts hosts from 1, so with five hosts the refresh starts when the fourth
                    // or fifth host answered.
                    if (i >= webs.size() - 1) {
                        getWebsite(context);
                    }
                } else {
                    state = LOGIN_FAIL;
                    if (i >= webs.size() - 1) {
                        getWebsite(context);
                    }
                    // Null marks a rejected login, unlike the empty map returned when no host was
                    // reachable.
                    cookies = null;
                }
                // Any HTTP answer ends the loop; only an IOException moves on to the next host.
                return cookies;
            } catch (IOException e) {
                e.printStackTrace();
                state = LOGIN_ERROR;
            }
        }
        // Reached only when every host threw, returning the initially empty map.
        getWebsite(context);
        return cookies;
    }

    //启动服务重新获取教务系统网址
    private static void getWebsite(Context context) {
        Intent i = new Intent(context.getApplicationContext(), BaseService.class);
        i.putExtra("serviceType", BaseService.GET_WEBSITE);
        context.getApplicationContext().startService(i);
    }
}
