/*
 * Client for a lost-and-found board held on remote servers. It posts, deletes, edits and lists
 * entries, each as a form request tagged with serviceType 0 to 3. insert and updata read their
 * fields from an Android Bundle under keys prefixed with lost, and getTable parses the JSON text
 * of the element with id data into LostAndFoundBean objects. Every request starts at the tertiary
 * URL, then tries the secondary, then URL_APP. The two write methods move on only when the
 * exception text contains 423 or 404, while delete and getTable move on after any IOException.
 */
package cheng.lnappofgd.modules;

import android.os.Bundle;
import android.util.Log;

import cheng.lnappofgd.bean.LostAndFoundBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class LostAndFounds {
    private Gson mGson;
    private static final String URL_APP="http://primary.example/lostandfound.php";
    private static final String URL_BACK="http://secondary.example/lostandfound.php";
    private static final String URL_TEMP="http://tertiary.example/lostandfound.php";

    public LostAndFounds(){
        mGson=new Gson();
    }

    /**
     * Posts a new entry with serviceType 0. Here lostID carries the user id, sent as sid, and
     * lostType must be 0 or 1. Returns true when one server accepts the post.
     */
    public boolean insert(Bundle bundle){
        String things=bundle.getString("lostThings");
        // Bundle.getInt returns 0 for an absent key, so a missing type is accepted as 0.
        int type=bundle.getInt("lostType");
        String describe=bundle.getString("lostDescribe");
        String place=bundle.getString("lostPlace");
        String contact=bundle.getString("lostContact");
        String sid=bundle.getString("lostID");
        if(things==null || sid==null || describe==null || contact==null || type<0 || type>1){
            return false;
        }
        // Place is optional and is sent as an empty string when absent, while things, describe,
        // contact and sid are required.
        if(place==null){place="";}
        Map<String,String> data=new HashMap<>();
        data.put("serviceType","0");
        data.put("things",things);
        data.put("type",type+"");
        data.put("describes",describe);
        data.put("place",place);
        data.put("contact",contact);
        data.put("sid",sid);
        try {
            Document d = Jsoup.connect(URL_TEMP)
                    .data(data)
                    .timeout(5 * 1000)
                    .post();
            Log.e("lgdzs",d.toString());
        } catch (IOException e) {
            e.printStackTrace();
            // The status is found by searching the exception's text, which for Jsoup's
            // HttpStatusException includes the code. A timeout, connection error or any other
            // status returns false without trying the remaining servers.
            String error=e.toString();
            // only move on to the next server when the status is 423 or 404
            if(error.indexOf("423")>=0 || error.indexOf("404")>=0){
                try {
                    Jsoup.connect(URL_BACK)
                            .data(data)
                            .timeout(5 * 1000)
                            .post();
                } catch (IOException ee) {
                    ee.printStackTrace();
                    error=ee.toString();
                    // The same status test decides whether the last server is tried.
                    if(error.indexOf("423")>=0 || error.indexOf("404")>=0){
                        try {
                            Jsoup.connect(URL_APP)
                                    .data(data)
                                    .timeout(5 * 1000)
                                    .post();
                        } catch (IOException eee) {
                            ee.printStackTrace();
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else{
                return false;
            }
        }
        // Reached when the first post succeeds or one of the fallback posts succeeds.
        return true;
    }

    /**
     * Deletes the entry with the given id using serviceType 1 over GET with a three-second
     * timeout. A null id returns false without any request.
     */
    public boolean delete(String id){
        boolean ok=false;
        if(id!=null){
            Map<String,String> data=new HashMap<>();
            data.put("id",id);
            data.put("serviceType","1");
            try {
                Jsoup.connect(URL_TEMP)
                        .data(data)
                        .timeout(3 * 1000)
                        .get();
                // ok becomes true only after a request returns without exception, so false means
                // all three servers failed.
                ok=true;
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    Jsoup.connect(URL_BACK)
                            .data(data)
                            .timeout(3 * 1000)
                            .get();
                    ok=true;
                } catch (IOException ee) {
                    ee.printStackTrace();
                    try {
                        Jsoup.connect(URL_APP)
                                .data(data)
                                .timeout(3 * 1000)
                                .get();
                        ok=true;
                    } catch (IOException eee) {
                        ee.printStackTrace();
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Edits an existing entry with serviceType 2. Here lostID carries the entry id, sent as id,
     * unlike insert where the same key is the user id.
     */
    public boolean updata(Bundle bundle){
        String things=bundle.getString("lostThings");
        int type=bundle.getInt("lostType");
        String describe=bundle.getString("lostDescribe");
        String place=bundle.getString("lostPlace");
        String contact=bundle.getString("lostContact");
        String id=bundle.getString("lostID");
        if(things==null || describe==null || contact==null || type<0 || type>1){
            return false;
        }
        if(place==null){place="";}
        Map<String,String> data=new HashMap<>();
        data.put("serviceType","2");
        data.put("things",things);
        data.put("type",type+"");
        data.put("describes",describe);
        data.put("place",place);
        data.put("contact",contact);
        data.put("id",id);
        // Uses the same status-based fallback as insert: only 423 or 404 in the exception text
        // leads to the next server.
        try {
            Jsoup.connect(URL_TEMP)
                    .data(data)
                    .timeout(5 * 1000)
                    .post();
        } catch (IOException e) {
            e.printStackTrace();
            String error=e.toString();
            // only move on to the next server when the status is 423 or 404
            if(error.indexOf("423")>=0 || error.indexOf("404")>=0){
                try {
                    Jsoup.connect(URL_BACK)
                            .data(data)
                            .timeout(5 * 1000)
                            .post();
                } catch (IOException ee) {
                    ee.printStackTrace();
                    error=ee.toString();
                    if(error.indexOf("423")>=0 || error.indexOf("404")>=0) {
                        try {
                            Jsoup.connect(URL_APP)
                                    .data(data)
                                    .timeout(5 * 1000)
                                    .post();
                        } catch (IOException eee) {
                            ee.printStackTrace();
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else{
                return false;
            }
        }
        return true;
    }

    /**
     * Requests entries with serviceType 3 and num as a parameter. A negative num returns null
     * without a request.
     */
    public List<LostAndFoundBean> getTable(int num){
        List<LostAndFoundBean> lost=null;
        if(num<0){
            return lost;
        }
        Map<String, String> data = new HashMap<>();
        data.put("serviceType", "3");
        data.put("num", num+"");
        Document d=null;
        try {
            d = Jsoup.connect(URL_TEMP)
                    .data(data)
                    .timeout(3 * 1000)
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                d = Jsoup.connect(URL_BACK)
                        .data(data)
                        .timeout(3 * 1000)
                        .get();
            } catch (IOException ee) {
                ee.printStackTrace();
                try {
                    d = Jsoup.connect(URL_APP)
                            .data(data)
                            .timeout(3 * 1000)
                            .get();
                } catch (IOException eee) {
                    ee.printStackTrace();
                    return lost;
                }
            }
        }
        // null is returned when every server fails or the response has no element with id data.
        if(d==null || d.getElementById("data")==null){
            return lost;
        }
        Element e=d.getElementById("data");
        // The element text must be a JSON array of LostAndFoundBean. Malformed text makes Gson
        // throw JsonSyntaxException to the caller.
        lost=mGson.fromJson(e.text(),new TypeToken<List<LostAndFoundBean>>(){}.getType());
        return lost;
    }
}
