/*
 * Fetches the student's registry page with the session cookies, reads fixed table cells into a
 * Studentbean, and caches it as JSON together with the photo URL for the current user. runable
 * sets the page URL, down makes a single request, and resolve fills both the bean and the shared
 * imgUrl field, which runable then saves.
 */
package cheng.lnappofgd.modules;

import android.content.Context;
import android.util.Log;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.bean.Studentbean;
import cheng.lnappofgd.dao.UserSharedPreferece;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Student implements Modules {
    private Context context;
    /**
     * Written by resolve as a side effect and read by runable right after it; it keeps the last
     * parsed value between calls.
     */
    public String imgUrl = "";
    private String URL_MODULE;

    public Student(Context context) {
        this.context = context;
    }

    @Override
    public Object runable(Map<String, String> cookies) {
        URL_MODULE = Apps.host + "/student/studentinfo/studentinfo.jsdo?groupId=&moduleId=2060";
        UserSharedPreferece userSharedPreferece = new UserSharedPreferece(context);
        Document document = down(cookies);
        Studentbean bean = resolve(document);
        // When parsing fails nothing is cached and null is returned.
        if (bean != null) {
            Log.i("lgdzs", "学籍解析完成！");
            Gson gson = new Gson();
            String json = gson.toJson(bean);
            userSharedPreferece.saveMessage(json, ((Apps) context.getApplicationContext()).getcUser()[0]);
            // The photo URL is stored under the user key with "imgurl" appended.
            userSharedPreferece.saveString(((Apps) context.getApplicationContext()).getcUser()[0] + "imgurl", imgUrl);
        }
        return bean;
    }

    private Document down(Map<String, String> cookies) {
        Document document;
        if (cookies == null) {
            return null;
        }
        try {
            //获取cookies，去链接
            document = Jsoup.connect(URL_MODULE).cookies(cookies).timeout(5000).get();
            // A page carrying the login title is treated as a rejected session.
            if (document != null && !("用户登录").equals(document.title())) {
                return document;
            } else {
                return null;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    private Studentbean resolve(Document document) {
        if (document == null) {
            return null;
        }
        Elements images = document.select("img");
        // Takes the src of the first image element that has one, or an empty string; this runs
        // before the cell count check, so imgUrl changes even when null is returned.
        imgUrl = images.attr("src");
        Studentbean bean = new Studentbean();

        Elements element = document.select("td");
        // The highest index read is 33, so at least 34 cells are needed; the mapping is purely
        // positional and shifts whenever the cell order on the page does.
        if (element == null || element.size() < 34) {
            return null;
        }
        //学号
        bean.setStudentid(element.get(1).text());
        //国籍地区
        bean.setCountry(element.get(2).text());
        //姓名
        bean.setName(element.get(4).text());
        //籍贯
        bean.setHometown(element.get(5).text());
        //出生

        bean.setBirthday(element.get(7).text());
        //证件类型
        bean.setCardKind(element.get(8).text());
        //政治面貌
        bean.setPolitical(element.get(9).text());
        //身份证号
        bean.setIDcard(element.get(10).text());
        //学位
        bean.setRinding(element.get(11).text());
        //性别
        bean.setSex(element.get(12).text());
        //民族
        bean.setNation(element.get(13).text());
        //学院
        bean.setCollege(element.get(14).text());
        //年级专业
        bean.setMajor(element.get(15).text());
        //班级名称
        bean.setClasses(element.get(16).text());
        //学生类别
        bean.setStudentKind(element.get(17).text());
        //本人身份证号
        bean.setInIDcard(element.get(20).text());
        //入校方式
        bean.setInSchool(element.get(21).text());
        //外语语言
        bean.setLanguage(element.get(22).text());
        //入学日期
        bean.setIndate(element.get(24).text());
        //入学方式
        bean.setInWay(element.get(25).text());
        //毕/结业时间

        bean.setLeaveTime(element.get(26).text());
        //学习形式
        bean.setTrainWay(element.get(27).text());
        //家庭住址
        bean.setHome(element.get(28).text());
        //邮政编码
        bean.setPostalcode(element.get(29).text());
        //联系电话
        bean.setPhone(element.get(30).text());
        //信息来源
        bean.setFrom(element.get(33).text());
        return bean;
    }
}
