/*
 * Client for a remote wish service that creates, deletes, updates and lists wishes over HTTP. Each
 * method builds a form map whose serviceType selects the action (0 insert, 1 delete, 2 update, 3
 * query) and sends it to up to three endpoints in turn: URL_TEMP, then URL_BACK, then URL_APP. A
 * true result only means a request finished without an exception, because response bodies are
 * ignored except in getTable, which parses a JSON list out of the returned page.
 */
package cheng.lnappofgd.modules;

import android.os.Bundle;

import cheng.lnappofgd.bean.WishBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Wish {

    private static final String URL_APP = "http://main-host.example/wish.php";
    private static final String URL_TEMP = "http://first-mirror.example/wish.php";
    private static final String URL_BACK = "http://second-mirror.example/wish.php";
    /**
     * One Gson instance is reused for every getTable call.
     */
    private Gson mGson;

    public Wish() {
        mGson = new Gson();
    }

    /**
     * 插入
     */
    public boolean insert(Bundle bundle) {
        String context = bundle.getString("wishContext");
        String shape = bundle.getString("wishShape");
        String name = bundle.getString("wishName");
        String sid = bundle.getString("wishID");
        // Text and id are both required; if either is missing, false is returned without any
        // request.
        if (context == null || sid == null) {
            return false;
        }
        // An absent or empty shape is sent as "0"; updata replaces only an absent one.
        if (shape == null || shape.equals("")) {
            shape = "0";
        }
        if (name == null) {
            name = "";
        }
        Map<String, String> data = new HashMap<>();
        data.put("serviceType", "0");
        data.put("context", context);
        data.put("shape", shape);
        data.put("name", name);
        // The id is sent under the key sid here, while delete and updata send it under id.
        data.put("sid", sid);
        try {
            Jsoup.connect(URL_TEMP).data(data).timeout(5000).post();
        } catch (IOException e) {
            e.printStackTrace();
            String error = e.toString();
            // The next endpoint is tried only when the exception text contains "423" or "404"; any
            // other failure returns false at once.
            if (error.indexOf("423") < 0 && error.indexOf("404") < 0) {
                return false;
            }
            try {
                Jsoup.connect(URL_BACK).data(data).timeout(5000).post();
            } catch (IOException e1) {
                e1.printStackTrace();
                error = e1.toString();
                if (error.indexOf("423") < 0 && error.indexOf("404") < 0) {
                    return false;
                }
                try {
                    // Last endpoint; its failure returns false whatever the cause.
                    Jsoup.connect(URL_APP).data(data).timeout(5000).post();
                } catch (IOException e2) {
                    e1.printStackTrace();
                    return false;
                }
            }
        }

        return true;

    }

    /**
     * 删除信件
     */
    public boolean delete(String id) {
        if (id == null) {
            return false;
        }
        // Delete is sent as a GET with a two-second timeout.
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        data.put("serviceType", "1");
        try {
            // Unlike insert, any IOException moves on to the next endpoint, whatever its text.
            Jsoup.connect(URL_TEMP).data(data).timeout(2000).get();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                Jsoup.connect(URL_BACK).data(data).timeout(2000).get();
            } catch (IOException e1) {
                e1.printStackTrace();
                try {
                    Jsoup.connect(URL_APP).data(data).timeout(2000).get();
                } catch (IOException e2) {
                    e1.printStackTrace();
                    return false;
                }
            }
        }
        return true;

    }

    /**
     * 更新信件
     */
    public boolean updata(Bundle bundle) {
        String context = bundle.getString("wishContext");
        String shape = bundle.getString("wishShape");
        String name = bundle.getString("wishName");
        String id = bundle.getString("wishID");
        if (context == null || id == null) {
            return false;
        }
        // Only a null shape defaults to "0"; an empty string is sent as it is.
        if (shape == null) {
            shape = "0";
        }
        if (name == null) {
            name = "";
        }
        Map<String, String> data = new HashMap<>();
        data.put("serviceType", "2");
        data.put("name", name);
        data.put("context", context);
        data.put("shape", shape);
        data.put("id", id);
        try {
            Jsoup.connect(URL_TEMP).data(data).timeout(5000).post();
        } catch (IOException e) {
            e.printStackTrace();
            String error = e.toString();
            // Same fallback rule as insert: only exception text containing "423" or "404" goes on
            // to the next endpoint.
            if (error.indexOf("423") < 0 && error.indexOf("404") < 0) {
                return false;
            }
            try {
                Jsoup.connect(URL_BACK).data(data).timeout(5000).post();
            } catch (IOException e1) {
                e1.printStackTrace();
                error = e1.toString();
                if (error.indexOf("423") < 0 && error.indexOf("404") < 0) {
                    return false;
                }
                try {
                    Jsoup.connect(URL_APP).data(data).timeout(5000).post();
                } catch (IOException e2) {
                    e1.printStackTrace();
                    return false;
                }
            }
        }
        return true;

    }

    /**
     * 查询数据表中的数据
     *
     * @param num 指定数量
     */
    public List<WishBean> getTable(int num) {
        // A negative count returns null without a request; the count is sent as a decimal string.
        if (num < 0) {
            return null;
        }
        Document document;
        Map<String, String> data = new HashMap<>();
        data.put("serviceType", "3");
        data.put("num", num + "");
        try {
            // Three-second timeout, moving to the next endpoint on any IOException.
            document = Jsoup.connect(URL_TEMP).data(data).timeout(3000).get();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                document = Jsoup.connect(URL_BACK).data(data).timeout(3000).get();
            } catch (IOException e1) {
                e1.printStackTrace();
                try {
                    document = Jsoup.connect(URL_APP).data(data).timeout(3000).get();
                } catch (IOException e2) {
                    e1.printStackTrace();

                    return null;
                }
            }

        }
        // The result must sit in an element with id data; without it null is returned.
        if (document == null || document.getElementById("data") == null) {
            return null;
        } else {
            //提取获取的结果
            String result = document.getElementById("data").text();
            // The TypeToken subclass keeps the generic element type at runtime, so Gson builds
            // WishBean objects; text that is not valid JSON makes Gson throw a runtime
            // JsonSyntaxException, which is not caught here.
            return mGson.fromJson(result, new TypeToken<List<WishBean>>() {
            }.getType());
        }
    }
}
