/*
 * Sends confession records to a remote PHP endpoint as form data and reads them back, using three
 * mirror URLs tried one after another. Every method builds a map whose serviceType field selects
 * the server action, then walks the mirrors until one request finishes without an IOException. The
 * write methods return true as soon as a request goes through and never read the reply; getTable
 * is the only one that parses the response. Each call makes blocking network requests, so on
 * Android it has to run off the main thread.
 */
package cheng.lnappofgd.modules;

import android.os.Bundle;

import cheng.lnappofgd.bean.ConfessionBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 表白业务类
 *
 */
public class Confession {
    private Gson mGson = new Gson();
    /**
     * The three addresses are mirrors of one endpoint. Each method tries URL_TEMP first, then
     * URL_BACK, then URL_APP.
     */
    private static final String URL_APP = "http://mirror-a.example/confessions.php";
    private static final String URL_TEMP = "http://mirror-c.example/confessions.php";
    private static final String URL_BACK = "http://mirror-b.example/confessions.php";

    /**
     * 插入一条记录
     *
     * @return 是否成功
     */
    public boolean insert(Bundle bundle) {
        boolean t = false;
        String title = bundle.getString("conTitle"); //标题
        String context = bundle.getString("conContext");
        String line = bundle.getString("conLine");
        String sid = bundle.getString("conID"); //发布者id
        // Content and sender id are required. Title and line may be missing and are then sent as
        // empty strings, so no null value reaches the form data.
        if ((context != null) && (sid != null)) {
            if (title == null) title = "";
            if (line == null) line = "";
            Map<String, String> msg = new HashMap<>();
            // serviceType picks the server action: 0 insert, 1 delete, 2 update, 3 read the latest
            // rows, 4 add a praise.
            msg.put("serviceType", "0");
            msg.put("title", title);
            msg.put("context", context);
            msg.put("line", line);
            msg.put("sid", sid);
            try {
                // Success here only means the POST returned without an exception; the response
                // body is ignored.
                Jsoup.connect(URL_TEMP)
                        .data(msg)
                        .timeout(5000).post();
            } catch (IOException e) {
                e.printStackTrace();
                String error = e.toString();
                // Only failures whose text contains 423 or 404, such as a jsoup status exception
                // that reports Status=404, move on to the next mirror. A timeout or any other
                // error returns false at once. With a 5 s timeout per mirror, one call can block
                // for about 15 s.
                if (error.indexOf("423") >= 0 || error.indexOf("404") >= 0) {
                    try {
                        Jsoup.connect(URL_BACK)
                                .data(msg)
                                .timeout(5000).post();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        error = e2.toString();
                        if (error.indexOf("423") >= 0 || error.indexOf("404") >= 0) {
                            try {
                                Jsoup.connect(URL_APP)
                                        .data(msg)
                                        .timeout(5000).post();
                            } catch (IOException e3) {
                                e2.printStackTrace();
                                return t;
                            }
                        } else return t;
                    }

                } else return t;
            }
            // This line runs only after one of the three requests has succeeded, because every
            // failing branch above has already returned.
            t = true;
        }
        return t;
    }

    /**
     * 删除一条记录
     *
     * @return 是否成功
     */
    public boolean delete(String id) {
        boolean t = false;
        if (id != null) {
            Map<String, String> msg = new HashMap<>();
            msg.put("id", id);
            msg.put("serviceType", "1");
            try {
                Jsoup.connect(URL_TEMP)
                        .data(msg)
                        .timeout(3000).get();

            } catch (IOException e) {
                // Unlike insert and update, delete moves to the next mirror on any IOException,
                // not only on 423 or 404.
                try {
                    Jsoup.connect(URL_BACK)
                            .data(msg)
                            .timeout(3000).post();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    try {
                        Jsoup.connect(URL_APP)
                                .data(msg)
                                .timeout(3000).post();
                    } catch (IOException e3) {
                        e2.printStackTrace();
                        return t;
                    }
                }
            }
            t = true;
        }
        return t;
    }

    /**
     * 修改表数据。title、line项可以不赋值，表示内容为空
     *
     * @return 是否成功
     */
    public boolean updata(Bundle bundle) {
        boolean t = false;
        String title = bundle.getString("conTitle"); //标题
        String context = bundle.getString("conContext");
        String line = bundle.getString("conLine");
        String id = bundle.getString("conID"); //记录刷新的id
        // Here conID names the record to overwrite, while insert reads the same key as the sender
        // id.
        if ((context != null) && (id != null)) {
            if (title == null) title = "";
            if (line == null) line = "";
            Map<String, String> msg = new HashMap<>();
            msg.put("serviceType", "2");
            msg.put("title", title);
            msg.put("context", context);
            msg.put("line", line);
            msg.put("id", id);
            try {
                Jsoup.connect(URL_TEMP)
                        .data(msg)
                        .timeout(5000).post();
            } catch (IOException e) {
                e.printStackTrace();
                String error = e.toString();
                if (error.indexOf("423") >= 0 || error.indexOf("404") >= 0) {
                    try {
                        Jsoup.connect(URL_BACK)
                                .data(msg)
                                .timeout(5000).post();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        error = e2.toString();
                        if (error.indexOf("423") >= 0 || error.indexOf("404") >= 0) {
                            try {
                                Jsoup.connect(URL_APP)
                                        .data(msg)
                                        .timeout(5000).post();
                            } catch (IOException e3) {
                                e2.printStackTrace();
                                return t;
                            }
                        } else return t;
                    }

                } else return t;
            }
            t = true;
        }
        return t;
    }

    /**
     * 获取表中最新的num条数据
     *
     * @return 失败返空
     */
    public List<ConfessionBean> getTable(int num) {
        List<ConfessionBean> list = null;
        // A negative count returns null without sending any request.
        if (num >= 0) {
            Document document;
            Map<String, String> msg = new HashMap<>();
            msg.put("serviceType", "3");
            msg.put("num", num + "");
            try {
                document = Jsoup.connect(URL_TEMP)
                        .data(msg)
                        .timeout(3000).get();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    document = Jsoup.connect(URL_BACK)
                            .data(msg)
                            .timeout(3000).post();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    try {
                        document = Jsoup.connect(URL_APP)
                                .data(msg)
                                .timeout(3000).post();
                    } catch (IOException e3) {
                        e2.printStackTrace();
                        return list;
                    }
                }
            }
            // The reply is an HTML page whose element with id data holds a JSON array as text,
            // which Gson reads into ConfessionBean objects. If that element is missing the result
            // stays null, the same as a network failure, so callers cannot tell the two cases
            // apart.
            if ((document != null) && (document.getElementById("data") != null)) {
                String line = document.getElementById("data").text();
                Type listType = new TypeToken<List<ConfessionBean>>() {
                }.getType();
                list = mGson.fromJson(line, listType);
            }
        }
        return list;
    }

    /**
     * 添加点赞
     *
     * @return 是否成功
     */
    public boolean updataPraise(String id) {
        boolean t = false;
        if (id != null) {
            Map<String, String> msg = new HashMap<>();
            msg.put("id", id);
            msg.put("serviceType", "4");
            // The timeout is 2 s per mirror, so a full run through all three mirrors gives up
            // after about 6 s and returns false.
            try {
                Jsoup.connect(URL_TEMP)
                        .data(msg)
                        .timeout(2000).get();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    Jsoup.connect(URL_BACK)
                            .data(msg)
                            .timeout(2000).post();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    try {
                        Jsoup.connect(URL_APP)
                                .data(msg)
                                .timeout(2000).post();
                    } catch (IOException e3) {
                        e2.printStackTrace();
                        return t;
                    }
                }
            }
            t = true;
        }
        return t;
    }
}
