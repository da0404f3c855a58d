/*
 * Client for a course web service. Each call sends a serviceType code and its parameters, tries
 * URL first and, on IOException, falls back to URL_BACK and then URL_TEMP. upload posts serialized
 * courses and praise sends a rating request. search, serchTeacher, serchCourse and getTable send
 * GET requests and parse a JSON array from the text of the element with id "data" into bean lists,
 * using one shared Gson. Each method returns false or null when its input is rejected or all three
 * hosts fail.
 */
package cheng.lnappofgd.modules;

import android.util.Log;

import cheng.lnappofgd.bean.LineCourseBean;
import cheng.lnappofgd.bean.LineCourseDiscussBean;
import cheng.lnappofgd.bean.LineTeacherBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LineCourse {

    /**
     * The three hosts are tried in this order on every request; only an IOException moves to the
     * next one.
     */
    private static final String URL = "http://courses-main.example/comcourses.php";
    private static final String URL_BACK = "http://courses-backup.example/comcourses.php";
    private static final String URL_TEMP = "http://courses-spare.example/comcourses.php";

    /**
     * Values accepted for praise's praiseType argument.
     */
    public static final int PRAISE_TEACHER = 0;
    public static final int PRAISE_COURSE = 1;

    /**
     * Shared Gson used to read each JSON reply; the class keeps no other state.
     */
    private Gson mGson;

    public LineCourse() {
        mGson = new Gson();
    }

    /**
     * 上传在线课程数据
     *
     * @param comStr 序列化后的课程数据
     */
    public boolean upload(String comStr) {
        // Null is rejected without a request. The result is true as soon as any of the three posts
        // ends without IOException, and the reply body is not read.
        if (comStr == null) {
            return false;
        }
        Map<String, String> nvps = new HashMap<>();
        nvps.put("serviceType", "0");
        nvps.put("courses", comStr);
        try {
            // With a 5 s timeout per host, a full failure can take about 15 s before false is
            // returned.
            Jsoup.connect(URL).data(nvps).timeout(5000).post();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                Jsoup.connect(URL_BACK).data(nvps).timeout(5000).post();
            } catch (IOException e1) {
                e1.printStackTrace();
                try {
                    Jsoup.connect(URL_TEMP).data(nvps).timeout(5000).post();
                } catch (IOException e2) {
                    e1.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 向在线课程评分
     */
    public boolean praise(String id, int praiseType, int itemType) {
        // praiseType must be 0 or 1, and itemType must be between 0 and 4.
        if (praiseType < 0 || praiseType > 1 || itemType < 0 || itemType > 4) {
            return false;
        }
        Map<String, String> nvps = new HashMap<>();
        nvps.put("serviceType", "1");
        // id is joined to a string, so a null id is sent as the text "null".
        nvps.put("id", "" + id);
        nvps.put("praisetype", "" + praiseType);
        nvps.put("itemtype", "" + itemType);
        Document document;
        try {
            // Rating uses GET with a 2 s timeout per host.
            document = Jsoup.connect(URL).data(nvps).timeout(2000).get();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                document = Jsoup.connect(URL_BACK).data(nvps).timeout(2000).get();
            } catch (IOException e1) {
                e1.printStackTrace();
                try {
                    document = Jsoup.connect(URL_TEMP).data(nvps).timeout(2000).get();
                } catch (IOException e2) {
                    e1.printStackTrace();
                    return false;
                }
            }
        }
        // The reply is logged at error level and not otherwise read.
        Log.e("lgdzs", document.toString());
        return false;
    }

    /**
     * 搜索在线课程
     *
     * @param searchValue 搜索关键词
     * @return 返回搜索到的列表，搜索不到有为空
     */
    public List<LineCourseBean> search(String searchValue, int num) {
        List<LineCourseBean> list = null;
        // A null or empty keyword returns null without sending any request.
        if (searchValue == null || searchValue.length() <= 0) {
            return list;
        }
        Map<String, String> nvps = new HashMap<>();
        nvps.put("serviceType", "2");
        nvps.put("searchvalue", searchValue);
        nvps.put("num", num + "");
        Document document;
        try {
            document = Jsoup.connect(URL).data(nvps).timeout(3000).get();
        } catch (IOException e1) {
            e1.printStackTrace();
            try {
                document = Jsoup.connect(URL_BACK).data(nvps).timeout(3000).get();
            } catch (IOException e2) {
                e2.printStackTrace();
                try {
                    document = Jsoup.connect(URL_TEMP).data(nvps).timeout(3000).get();
                } catch (IOException e) {
                    e2.printStackTrace();
                    return list;
                }
            }
        }
        if (document != null && document.getElementById("data") != null) {
            // The JSON payload is read from the text of the element with id "data". A page without
            // that element returns null.
            String json = document.getElementById("data").text();
            // The TypeToken keeps the List element type, so Gson builds LineCourseBean objects
            // instead of maps; malformed JSON makes fromJson throw.
            list = mGson.fromJson(json,
                    new TypeToken<List<LineCourseBean>>() {
                    }.getType());
        }
        return list;
    }

    /**
     * 获取教师列表
     *
     * @return 返回解析json值，包含的对象LineTeacherBean
     */
    public List<LineTeacherBean> serchTeacher(int num, int index) {
        List<LineTeacherBean> list = null;
        // A negative num, or an index outside 0 to 4, returns null without sending any request.
        if (num < 0 || index < 0 || index > 4) {
            return list;
        }
        Map<String, String> nvps = new HashMap<>();
        nvps.put("serviceType", "3");
        nvps.put("num", "" + num);
        nvps.put("item", "" + index);
        Document document;
        try {
            document = Jsoup.connect(URL).data(nvps).timeout(3000).get();
        } catch (IOException e1) {
            e1.printStackTrace();
            try {
                document = Jsoup.connect(URL_BACK).data(nvps).timeout(3000).get();
            } catch (IOException e2) {
                e2.printStackTrace();
                try {
                    document = Jsoup.connect(URL_TEMP).data(nvps).timeout(3000).get();
                } catch (IOException e) {
                    e2.printStackTrace();
                    return list;
                }
            }
        }
        // Same reply format as search: a JSON array in the text of the data element, or null when
        // that element is absent.
        if (document != null && document.getElementById("data") != null) {
            String json = document.getElementById("data").text();
            list = mGson.fromJson(json,
                    new TypeToken<List<LineTeacherBean>>() {
                    }.getType());
        }
        return list;
    }

    /**
     * 获取课程评价列表
     *
     * @return 返回解析json值，包含的对象LineCourseDiscussBean
     */
    public List<LineCourseDiscussBean> serchCourse(int num, int index) {
        List<LineCourseDiscussBean> list = null;
        // index follows the same 0–4 range as in serchTeacher.
        if (num < 0 || index < 0 || index > 4) {
            return list;
        }
        // Same request shape as serchTeacher; only serviceType 4 and the bean type read back
        // differ.
        Map<String, String> nvps = new HashMap<>();
        nvps.put("serviceType", "4");
        nvps.put("num", "" + num);
        nvps.put("item", "" + index);
        Document document;
        try {
            document = Jsoup.connect(URL).data(nvps).timeout(3000).get();
        } catch (IOException e1) {
            e1.printStackTrace();
            try {
                document = Jsoup.connect(URL_BACK).data(nvps).timeout(3000).get();
            } catch (IOException e2) {
                e2.printStackTrace();
                try {
                    document = Jsoup.connect(URL_TEMP).data(nvps).timeout(3000).get();
                } catch (IOException e) {
                    e2.printStackTrace();
                    return list;
                }
            }
        }
        if (document != null && document.getElementById("data") != null) {
            String json = document.getElementById("data").text();
            list = mGson.fromJson(json,
                    new TypeToken<List<LineCourseDiscussBean>>() {
                    }.getType());
        }
        return list;
    }

    /**
     * 获取在线课程课程表
     *
     * @param num 开始查询的位置
     * @return 返回LineCourseBean类型的数组列表
     */
    public List<LineCourseBean> getTable(int num) {
        List<LineCourseBean> list = null;
        // A negative start position is rejected with null.
        if (num < 0) {
            return list;
        }
        Map<String, String> nvps = new HashMap<>();
        nvps.put("serviceType", "5");
        nvps.put("num", "" + num);
        Document document;
        try {
            // The timeout is 3 s per host, so a full failure can take about 9 s.
            document = Jsoup.connect(URL).data(nvps).timeout(3000).get();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                document = Jsoup.connect(URL_BACK).data(nvps).timeout(3000).get();
            } catch (IOException e1) {
                e1.printStackTrace();
                try {
                    document = Jsoup.connect(URL_TEMP).data(nvps).timeout(3000).get();
                } catch (IOException e2) {
                    e1.printStackTrace();
                    return list;
                }
            }
        }
        if (document != null && document.getElementById("data") != null) {
            String json = document.getElementById("data").text(); // 从文档中获取json数组值
            // The result is null when the page has no data element or every host fails.
            list = mGson.fromJson(json,
                    new TypeToken<List<LineCourseBean>>() {
                    }.getType());
        }
        return list;
    }
}
