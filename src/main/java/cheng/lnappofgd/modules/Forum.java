/*
 * Sends forum threads, praises and comments to a remote PHP endpoint as form data, trying three
 * mirror URLs one after another. Each method puts a serviceType code in a map, sends it, and moves
 * to the next mirror on failure. Write methods report success as soon as a request finishes
 * without an IOException and never read the reply; getTable parses the reply's JSON. Every call
 * blocks on the network, so callers on Android must run it off the main thread.
 */
package cheng.lnappofgd.modules;

import android.os.Bundle;

import cheng.lnappofgd.bean.ForumBean;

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
 * 交流论坛业务类
 *
 */
public class Forum {
    private Gson mGson = new Gson();
    /**
     * Mirror order here is URL_TEMP, then URL_APP, then URL_BACK, which swaps the last two
     * compared with the confession class.
     */
    private static final String URL_APP = "http://mirror-a.example/forum.php";
    private static final String URL_TEMP = "http://mirror-c.example/forum.php";
    private static final String URL_BACK = "http://mirror-b.example/forum.php";

    /**
     * 插入一条记录
     *
     * @return 是否成功
     */
    public boolean insert(Bundle bundle) {
        boolean t = false;
        String theme = bundle.getString("forumTheme"); //标题
        String sid = bundle.getString("forumID"); //发布者id
        // Theme and sender id must both be non-null and non-empty; otherwise no request is made
        // and false is returned.
        if ((theme != null) && (sid != null) && !theme.equals("") && !sid.equals("")) {
            Map<String, String> msg = new HashMap<>();
            // serviceType codes: 0 insert, 1 delete, 2 update, 3 read the latest rows, 4 praise, 5
            // comment.
            msg.put("serviceType", "0");
            msg.put("theme", theme);
            msg.put("sid", sid);
            //发送
            try {
                Jsoup.connect(URL_TEMP)
                        .data(msg)
                        .timeout(5000).post();
            } catch (IOException e) {
                e.printStackTrace();
                String error = e.toString();
                // Only errors whose text contains 423 or 404, such as a jsoup status exception
                // reporting Status=404, try the next mirror. Timeouts and other IOExceptions
                // return false at once. At 5 s per mirror, the worst case is about 15 s.
                if (error.indexOf("423") >= 0 || error.indexOf("404") >= 0) {
                    try {
                        Jsoup.connect(URL_APP)
                                .data(msg)
                                .timeout(5000).post();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        error = e2.toString();
                        if (error.indexOf("423") >= 0 || error.indexOf("404") >= 0) {
                            try {
                                Jsoup.connect(URL_BACK)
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
            // This line runs only when some mirror accepted the request, because every failing
            // branch above has already returned.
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
                // delete moves to the next mirror on any IOException, not only on 423 or 404.
                try {
                    Jsoup.connect(URL_APP)
                            .data(msg)
                            .timeout(3000).post();
                } catch (IOException e2) {
                    try {
                        Jsoup.connect(URL_BACK)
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
     * 修改表数据。forumTheme一定不能为空
     *
     * @return 是否成功
     */
    public boolean updata(Bundle bundle) {
        boolean t = false;
        String theme = bundle.getString("forumTheme"); //标题
        String id = bundle.getString("forumID"); //记录刷新的id
        // forumID is the record to change here, while insert reads the same key as the sender id;
        // both fields must be non-empty.
        if ((theme != null) && (id != null) && !theme.equals("") && !id.equals("")) {
            Map<String, String> msg = new HashMap<>();
            msg.put("serviceType", "2");
            msg.put("theme", theme);
            msg.put("id", id);
            //发送
            try {
                Jsoup.connect(URL_TEMP)
                        .data(msg)
                        .timeout(5000).post();
            } catch (IOException e) {
                e.printStackTrace();
                String error = e.toString();
                if (error.indexOf("423") >= 0 || error.indexOf("404") >= 0) {
                    try {
                        Jsoup.connect(URL_APP)
                                .data(msg)
                                .timeout(5000).post();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        error = e2.toString();
                        if (error.indexOf("423") >= 0 || error.indexOf("404") >= 0) {
                            try {
                                Jsoup.connect(URL_BACK)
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
    public List<ForumBean> getTable(int num) {
        List<ForumBean> list = null;
        Document document;
        // A negative count skips all requests and returns null.
        if (num >= 0) {
            Map<String, String> msg = new HashMap<>();
            msg.put("serviceType", "3");
            msg.put("num", num + "");
            try {
                // All three tries use GET with a 3 s timeout.
                document = Jsoup.connect(URL_TEMP)
                        .data(msg)
                        .timeout(3000).get();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    document = Jsoup.connect(URL_APP)
                            .data(msg)
                            .timeout(3000).get();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    try {
                        document = Jsoup.connect(URL_BACK)
                                .data(msg)
                                .timeout(3000).get();
                    } catch (IOException e3) {
                        e2.printStackTrace();
                        return list;
                    }
                }
            }
            // The element with id data carries a JSON array as text, which Gson reads into
            // ForumBean objects. A missing element leaves null, the same result as a network
            // failure.
            if ((document != null) && (document.getElementById("data") != null)) {
                String line = document.getElementById("data").text();
                Type listType = new TypeToken<List<ForumBean>>() {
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
            try {
                // Every mirror is tried on any IOException, each with a 2 s timeout, so the call
                // gives up after about 6 s.
                Jsoup.connect(URL_TEMP)
                        .data(msg)
                        .timeout(2000).get();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    Jsoup.connect(URL_APP)
                            .data(msg)
                            .timeout(2000).get();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    try {
                        Jsoup.connect(URL_BACK)
                                .data(msg)
                                .timeout(2000).get();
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
     * 添加评论
     *
     * @return 是否成功
     */
    public boolean updataComment(String comment, String id) {
        boolean t = false;
        // Comment text and record id must both be non-null and non-empty.
        if ((id != null) && (comment != null) && !comment.equals("") && !id.equals("")) {
            Map<String, String> msg = new HashMap<>();
            msg.put("serviceType", "5");
            msg.put("comment", comment);
            msg.put("id", id);
            try {
                Jsoup.connect(URL_TEMP)
                        .data(msg)
                        .timeout(3000).post();
            } catch (IOException e) {
                e.printStackTrace();
                String error = e.toString();
                // Like insert and update, this only moves on to the next mirror for 423 or 404
                // errors, each with a 3 s timeout.
                if (error.indexOf("423") >= 0 || error.indexOf("404") >= 0) {
                    try {

                        Jsoup.connect(URL_APP)
                                .data(msg)
                                .timeout(3000).post();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        error = e2.toString();
                        if (error.indexOf("423") >= 0 || error.indexOf("404") >= 0) {
                            try {
                                Jsoup.connect(URL_BACK)
                                        .data(msg)
                                        .timeout(3000).post();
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
}
