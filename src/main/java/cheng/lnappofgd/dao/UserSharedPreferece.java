/*
 * Stores and reads app data in Android SharedPreferences, with each save/get pair bound to one
 * fixed preferences file such as "plans", "grade" or "userinfo". Per-user values are kept under
 * the username joined directly to a suffix. Generic values sit under the caller's own key. Every
 * save uses commit(), so it writes synchronously and returns whether the write succeeded. Each
 * getter supplies a default when the key is absent: "[]" for the JSON list getters, "" for plans
 * and strings, true, 0, 1 or the current time for the typed ones. clearAllByName and
 * removeKeyOfName take a raw file name, so they work on any of the files above.
 */
package cheng.lnappofgd.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class UserSharedPreferece
{
    /**
     * Kept for the object's whole life and used on every call to open a preferences file by name;
     * Android caches the SharedPreferences instance per name, so reopening it on each call costs
     * little.
     */
    private Context context;

    public UserSharedPreferece(Context mContext)
    {
        this.context = mContext;
    }

    /**
     * The key is the username followed by "plans", e.g. username "u1" stores the code under
     * "u1plans" in file "plans"; getPlan must receive the same username to find it.
     */
    public boolean savePlan(String code, String username)
    {
        String table = "plans";
        SharedPreferences shared = context.getSharedPreferences(table, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = shared.edit();
        sp.putString(username + "plans", code);
        // commit() blocks until the file is written and returns false if the write fails; every
        // save method in this class passes that result back to its caller.
        return sp.commit();
    }

    public String getPlan(String name)
    {
        String table = "plans";
        SharedPreferences shared = context.getSharedPreferences(table, Context.MODE_PRIVATE);
        // Returns "" when nothing was saved for this user, unlike the list getters below, which
        // return "[]".
        return shared.getString(name + "plans", "");
    }

    public boolean saveBoolean(String key, boolean code)
    {
        String table = "booleanMess";
        SharedPreferences shared = context.getSharedPreferences(table, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = shared.edit();
        sp.putBoolean(key, code);
        return sp.commit();
    }

    public boolean getBoolean(String key)
    {
        String table = "booleanMess";
        SharedPreferences shared = context.getSharedPreferences(table, Context.MODE_PRIVATE);
        // A missing key reads as true, so a flag that was never saved behaves as if it were on.
        return shared.getBoolean(key, true);
    }

    public boolean saveLong(String key, long code)
    {
        String table = "longMess";
        SharedPreferences shared = context.getSharedPreferences(table, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = shared.edit();
        sp.putLong(key, code);
        return sp.commit();
    }

    public long getLong(String key)
    {
        String table = "longMess";
        SharedPreferences shared = context.getSharedPreferences(table, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return shared.getLong(key, 0);
    }

    public boolean saveInt(String key,int code)
    {
        String table="intMess";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor sp=shared.edit();
        sp.putInt(key,code);
        return sp.commit();
    }

    public int getInt(String key)
    {
        String table="intMess";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        return shared.getInt(key,0);
    }

    public boolean saveFloat(String key,float code)
    {
        String table="floatMess";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor sp=shared.edit();
        sp.putFloat(key,code);
        return sp.commit();
    }

    public float getFloat(String key)
    {
        String table="floatMess";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        // A missing key reads as 1, not 0 as in getInt and getLong.
        return shared.getFloat(key,1);
    }

    public boolean saveGrade(String gradestr, String username)
    {
        String table="grade";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor sp=shared.edit();
        // Stored under username+"grade", e.g. "u1grade"; the other per-user pairs below follow the
        // same pattern with their own file and suffix.
        sp.putString(username+"grade",gradestr);
        return sp.commit();
    }
    public String getGrade(String name)
    {
        String table="grade";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        // The "[]" default is an empty JSON array, so a caller that parses the result gets an
        // empty list rather than a parse error on "".
        return shared.getString(name+"grade","[]");
    }

    public boolean saveUserLession(String json, String username)
    {
        String table="usercourses";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor sp=shared.edit();
        // Uses its own file, "usercourses", separate from "courses" in saveLession, so the two
        // course lists never overwrite each other.
        sp.putString(username+"usercourses",json);
        return sp.commit();
    }
    public String getUserLession(String name)
    {
        String table="usercourses";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        return shared.getString(name+"usercourses","[]");
    }

    public boolean saveGradeNot(String gradestr, String username)
    {
        String table="gradenot";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor sp=shared.edit();
        sp.putString(username+"gradenot",gradestr);
        return sp.commit();
    }
    public String getGradeNot(String name)
    {
        String table="gradenot";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        return shared.getString(name+"gradenot","[]");
    }

    public boolean saveLession(String json, String username)
    {
        String table="courses";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor sp=shared.edit();
        sp.putString(username+"courses",json);
        return sp.commit();
    }
    public String getLession(String name)
    {
        String table="courses";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        return shared.getString(name+"courses","[]");
    }

    public boolean saveExam(String json, String username)
    {
        String table="exam";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor sp=shared.edit();
        sp.putString(username+"exam",json);
        return sp.commit();
    }
    public String getExam(String name)
    {
        String table="exam";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        return shared.getString(name+"exam","[]");
    }


    public boolean saveCet4Grade(String gradestr, String username)
    {
        String table="cet4grade";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor sp=shared.edit();
        sp.putString(username+"cet4grade",gradestr);
        return sp.commit();
    }
    public String getCet4Grade(String name)
    {
        String table="cet4grade";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        return shared.getString(name+"cet4grade","[]");
    }

    public boolean saveUserInfo(String username,String password)
    {
        String table="userinfo";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor sp=shared.edit();
        // Only one username/password pair is kept: both go under fixed keys, so a second call
        // replaces the first.
        sp.putString("username",username);
        sp.putString("password",password);
        return sp.commit();
    }

    public String[] getUserInfo()
    {
        // Index 0 holds the username and index 1 the password; each is "" if nothing was saved.
        String[] strU=new String[2];
        String table="userinfo";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        strU[0]=shared.getString("username","");
        strU[1]=shared.getString("password","");
        return strU;
    }

    public boolean saveString(String key, String value)
    {
        String table="stringMess";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor sp=shared.edit();
        sp.putString(key,value);
        return sp.commit();
    }

    public String getString(String name)
    {
        String table="stringMess";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        return shared.getString(name,"");
    }

    public boolean saveMessage(String json, String username)
    {
        String table="userMessage";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor sp=shared.edit();
        // The file is "userMessage" but the key suffix is lowercase "usermessage"; getMessage must
        // use both exactly as written here.
        sp.putString(username+"usermessage",json);
        return sp.commit();
    }
    public String getMessage(String name)
    {
        String table="userMessage";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        return shared.getString(name+"usermessage","[]");
    }

    /**
     * The argument is a preferences file name, not a user, e.g. "grade" erases the stored grades
     * of every username in that file.
     */
    public boolean clearAllByName(String name)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences(name,Context.MODE_PRIVATE);
        return sharedPreferences.edit().clear().commit();
    }

    /**
     * The key must be the full stored key, e.g. username+"courses" in file "courses", not the bare
     * username.
     */
    public boolean removeKeyOfName(String name,String key)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences(name,Context.MODE_PRIVATE);
        return sharedPreferences.edit().remove(key).commit();
    }

    public boolean saveNotice(String name,long time)
    {
        String table="notice";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor sp=shared.edit();
        sp.putLong(name,time);
        return sp.commit();
    }

    public long getNotice(String name)
    {
        String table="notice";
        SharedPreferences shared=context.getSharedPreferences(table,Context.MODE_PRIVATE);
        // A missing key reads as the current time in milliseconds, so the result for an unseen
        // name is "now" at the moment of the call.
        long time=shared.getLong(name,new Date().getTime());
        return time;
    }

    public boolean saveUser(String list)
    {
        // The whole user list is stored as one string under the single key "user", so each save
        // replaces the previous list.
        SharedPreferences sharedPreferences=context.getSharedPreferences("userlist",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("user",list);
        return editor.commit();
    }
    public String getUser()
    {
        return context.getSharedPreferences("userlist",Context.MODE_PRIVATE).getString("user","");
    }
}
