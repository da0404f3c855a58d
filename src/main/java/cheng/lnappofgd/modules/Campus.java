/*
 * Sends create, delete, update and list requests for campus posts to a remote service. The
 * operation is chosen by the "serviceType" parameter: 0 insert, 1 delete, 2 update, 3 list. Each
 * method tries up to three mirror endpoints in order and reports the outcome as a boolean, or as a
 * parsed list for listing. Insert and update move to the next mirror only when the error text
 * contains 423 or 404, while delete and list move on after any I/O error.
 */
package cheng.lnappofgd.modules;

import android.os.Bundle;
import android.util.Log;

import cheng.lnappofgd.bean.CampusBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Campus {
    private static final String URL_TEMP = "http://mirror-one.example/campus.php";
    private static final String URL_BACK = "http://mirror-two.example/campus.php";
    private static final String URL_APP = "http://mirror-three.example/campus.php";
    private Gson mGson = new Gson();

    /**
     * Reads the post fields from a Bundle. All five must be present and non-empty; otherwise
     * nothing is sent and false is returned.
     */
    public boolean insert(Bundle bundle) {
        String theme = bundle.getString("campusTheme");
        String place = bundle.getString("campusPlace");
        String context = bundle.getString("campusContext");
        String people = bundle.getString("campusPeople");
        String sid = bundle.getString("campusID");
        if (context == null || sid == null || theme == null || place == null || people == null ||
                context.equals("") || theme.equals("") || place.equals("") || people.equals("") || sid.equals(""))
            return false;

        Map<String, String> data = new HashMap<>();
        data.put("serviceType", "0");
        data.put("theme", theme);
        data.put("place", place);
        data.put("context", context);
        data.put("people", people);
        data.put("sid", sid);
        try {
            Document doc = Jsoup.connect(URL_TEMP).data(data).timeout(5000).post();
            // The response page is only logged, and success means the POST did not throw.
            Log.e("lgdzs",doc.toString());
        } catch (IOException e) {
            e.printStackTrace();
            String err = e.toString();
            // Falls back only when the exception text mentions 423 or 404; timeouts and other
            // errors return false at once.
            if(err.indexOf("423")>=0 || err.indexOf("404")>=0) {
                try {
                    Jsoup.connect(URL_BACK).data(data).timeout(5000).post();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    err = e1.toString();
                    if(err.indexOf("423")>=0 || err.indexOf("404")>=0) {
                        try {
                            Jsoup.connect(URL_APP).data(data).timeout(5000).post();
                        } catch (IOException e2) {
                            e1.printStackTrace();
                            return false;
                        }
                    }
                    else {
                        return false;
                    }
                }
            }
            else {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes by id with GET requests and a 3-second timeout, moving to the next mirror on any
     * IOException. A return of true means one request completed without throwing.
     */
    public boolean delete(String id) {
        if (id == null)
            return false;
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        data.put("serviceType", "1");

        try {
            Jsoup.connect(URL_TEMP).data(data).timeout(3000).get();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                Jsoup.connect(URL_BACK).data(data).timeout(3000).get();
            } catch (IOException e1) {
                e1.printStackTrace();
                try {
                    Jsoup.connect(URL_APP).data(data).timeout(3000).get();
                } catch (IOException e2) {
                    e1.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Theme, place and text must be non-empty. The id is passed on exactly as read from the
     * Bundle, and people is not sent.
     */
    public boolean updata(Bundle bundle) {
        String theme = bundle.getString("campusTheme");
        String place = bundle.getString("campusPlace");
        String context = bundle.getString("campusContext");
        String id = bundle.getString("campusID");
        if (context == null || theme == null || place == null || context.equals("") || theme.equals("") || place.equals(""))
            return false;

        Map<String, String> data = new HashMap<>();
        data.put("serviceType", "2");
        data.put("theme", theme);
        data.put("context", context);
        data.put("place", place);
        data.put("id", id);
        try {
            Jsoup.connect(URL_TEMP).data(data).timeout(5000).post();
        } catch (IOException e) {
            e.printStackTrace();
            String err = e.toString();
            if(err.indexOf("423")>=0 || err.indexOf("404")>=0) {
                try {
                    Jsoup.connect(URL_BACK).data(data).timeout(5000).post();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    err = e1.toString();
                    if(err.indexOf("423")>=0 || err.indexOf("404")>=0) {
                        try {
                            Jsoup.connect(URL_APP).data(data).timeout(5000).post();
                        } catch (IOException e2) {
                            e1.printStackTrace();
                            return false;
                        }
                    }
                    else {
                        return false;
                    }
                }
            }
            else {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches a list of posts, passing num to the service. A negative num returns null without any
     * request.
     */
    public List<CampusBean> getTable(int num) {
        if (num < 0)
            return null;

        Map<String, String> data = new HashMap<>();
        data.put("serviceType", "3");
        data.put("num", num + "");
        Document doc = null;
        try {
            doc = Jsoup.connect(URL_TEMP).data(data).timeout(3000).get();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                // The fallback mirrors receive the same parameters by POST rather than by GET.
                doc = Jsoup.connect(URL_BACK).data(data).timeout(3000).post();
            } catch (IOException e1) {
                e1.printStackTrace();
                try {
                    doc = Jsoup.connect(URL_APP).data(data).timeout(3000).post();
                } catch (IOException e2) {
                    e1.printStackTrace();
                    return null;
                }
            }
        }
        // Returns null when no page was fetched or the page lacks an element with id "data".
        if (doc == null || doc.getElementById("data") == null) {
            return null;
        }

        // Parses that element's text as a JSON array of CampusBean. Malformed JSON makes Gson
        // throw JsonSyntaxException, which is not caught here and reaches the caller.
        return mGson.fromJson(doc.getElementById("data").text(), new TypeToken<List<CampusBean>>() {
        }.getType());
    }
}
