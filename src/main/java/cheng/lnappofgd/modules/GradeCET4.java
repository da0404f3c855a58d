/*
 * Fetches the skill-test score page with the session cookies, reads CET-4 records from its td
 * cells six at a time, and tags each record with the weekday of its exam time. The list is then
 * saved as JSON under the current account. runable drives down and then resolve. It returns null
 * for missing cookies, a failed request, the login page, or a cell count that leaves an incomplete
 * record.
 */
package cheng.lnappofgd.modules;

import android.content.Context;
import android.util.Log;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.bean.GradeCET4bean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.util.Tools;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 大学外语四级成绩模块解析
 */
public class GradeCET4 implements Modules {
   
    private Context context;
    private String URL_MODULE; // 数据获取地址值
    /**
     * A new instance is made on each runable call, before saving.
     */
    UserSharedPreferece usp;

    public GradeCET4(Context context) {
        this.context = context;
    }

    @Override
    public Object runable(Map<String, String> cookies) {
        URL_MODULE = Apps.host + "/student/skilltest/skilltest.jsdo?groupId=&moduleId=2090";
        usp = new UserSharedPreferece(context);
        Document document = down(cookies);
        List<GradeCET4bean> grades = resolve(document);
        if (grades != null && grades.size() > 0) {
            Gson gson = new Gson();
            Log.i("lgdzs", "四级成绩解析完成！");
            String json = gson.toJson(grades);
            usp.saveCet4Grade(json, ((Apps) context.getApplicationContext()).getcUser()[0]);// 保存解析的成绩
        }
        return grades;
    }

    private Document down(Map<String, String> cookies) {
        Document document = null;
        if (cookies == null)
            return document;
        try {
            // The timeout is 5 s; a page with the login title means the cookies were rejected.
            document = Jsoup.connect(URL_MODULE).cookies(cookies).timeout(5000).get();
            if (document == null || "用户登录".equals(document.title()))
                document = null;
        } catch (IOException e) {
            document = null;
            e.printStackTrace();
        }
        return document;
    }

    private List<GradeCET4bean> resolve(Document doc) {
        List<GradeCET4bean> lists = null;
        if (doc == null || "用户登录".equals(doc.title()))
            return null;

        lists = new ArrayList<>();
        Elements elements = doc.select("td");
        if (elements != null) {
            GradeCET4bean cet4 = null;
            int size = elements.size();
            // The first two cells are skipped, and each record takes six cells. With size 20,
            // records start at 2, 8 and 14 and use cells 2 to 19. With size 22, index 20 has too
            // few cells left and the whole result becomes null.
            for (int index = 2; index < size - 1; ) {
                if (index + 5 > size - 1) {
                    return null;
                }
                cet4 = new GradeCET4bean();
                cet4.setExamName(elements.get(index++).text());    //4级考试名称
                cet4.setExamTime(elements.get(index++).text());     //4级考试时间
                cet4.setExamID(elements.get(index++).text());   //4级考试ID
                cet4.setIDcard(elements.get(index++).text()); //身份证号码
                cet4.setExamGrade(elements.get(index++).text());    //4级考试成绩
                cet4.setCancel(elements.get(index++).text());
                String date = cet4.getExamTime();
                // Tools.getDayofWeek turns the exam time text into the day number stored on the
                // bean.
                int day = Tools.getDayofWeek(date);
                cet4.setDayofWeek(day);
                lists.add(cet4);
            }
        } else {
            lists = null;
        }
        return lists;
    }

}
