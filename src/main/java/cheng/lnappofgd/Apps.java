/*
 * Keeps the current user's stored info and a static base URL for the whole app. onCreate reads the
 * user info once from UserSharedPreferece, and other code reads getcUser()[0] as the user id.
 */
package cheng.lnappofgd;

import android.app.Application;

import cheng.lnappofgd.dao.UserSharedPreferece;

public class Apps extends Application {
    private String[] cUser=new String[2];
    public static String host="http://203.0.113.24:11182/newacademic";
    @Override
    public void onCreate() {
        super.onCreate();
        UserSharedPreferece pr = new UserSharedPreferece(this);
        cUser = pr.getUserInfo();
    }

    public String[] getcUser() {
        return cUser;
    }

    public void setcUser(String[] cUser) {
        this.cUser = cUser;
    }
}
