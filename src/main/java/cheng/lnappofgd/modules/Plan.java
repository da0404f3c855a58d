/*
 * Downloads the student's teaching plan from the academic site with the caller's session cookies,
 * turns its course tables into Planbean records, and caches them as JSON for the current user.
 * runable sets both URLs, then down follows up to three page hops to reach the plan page, and
 * resolve reads the table cells in fixed groups of nine. The URL fields are filled only by
 * runable, so down must not run before it.
 */
package cheng.lnappofgd.modules;

import android.content.Context;
import android.util.Log;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.bean.Planbean;
import cheng.lnappofgd.dao.UserSharedPreferece;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Plan implements Modules {

    public String URL_MODULE;
    String commURL;
    private Context context;

    public Plan(Context context) {
        this.context = context;
    }

    @Override
    public Object runable(Map<String, String> cookies) {
        //课程
        commURL = Apps.host + "/student/studyschedule";
        // Both URLs are rebuilt from Apps.host on every call, so a changed host takes effect on
        // the next run.
        URL_MODULE = Apps.host + "/student/studyschedule/studyschedule.jsdo?groupId=&moduleId=2070";
        UserSharedPreferece userSharedPreferece = new UserSharedPreferece(context);
        Document document = down(cookies);
        List<Planbean> plans = resolve(document);
        // Only a non-empty result is cached; a null or empty list calls no save and is still
        // returned to the caller.
        if (plans != null && plans.size() > 0) {
            Gson gson = new Gson();
            Log.i("lgdzs", "教学计划解析完成！");
            String json = gson.toJson(plans);
            // The cache key is the first entry of the current user array held by the application
            // object.
            userSharedPreferece.savePlan(json,
                    ((Apps) context.getApplicationContext()).getcUser()[0]);
        }
        return plans;
    }

    private Document down(Map<String, String> cookies) {
        Document document = null;
        Elements inputs = null;
        // Without cookies no request is made.
        if (cookies == null) {
            return null;
        }
        try {
            document = Jsoup.connect(URL_MODULE).cookies(cookies).timeout(10000).get();
            // A page carrying the login title is treated as a rejected session, and the walk
            // stops.
            if (document == null || ("用户登录").equals(document.title())) {
                return null;
            }
            inputs = document.select("td input");
            if (inputs == null) {
                return null;
            }
            // Elements.attr returns the attribute from the first matched element that has it, or
            // an empty string, so an empty value also takes the fallback branch below.
            String url = inputs.attr("onClick");
            //通过跳转找到其他的页面
            if (url == null || url.length() < 8) {
                // Fallback: the first table link's href, minus its first character, is appended to
                // commURL; for example "./a.jsdo" becomes commURL + "/a.jsdo".
                String href = document.select("td a").attr("href");
                if (href != null && href.length() > 1) {
                    url = commURL + href.substring(1);
                } else {
                    // No usable href either: there is no page to follow.
                    return null;
                }
                document = Jsoup.connect(url).cookies(cookies).timeout(10000).get();
                if (document == null || ("用户登录").equals(document.title())) {
                    return null;
                }
            }
            inputs = document.select("td input");
            if (inputs == null) {
                return null;
            }
            // The onClick value of the current page, which may be the one just followed, must have
            // at least five characters to be parsed.
            url = inputs.attr("onClick");
            if (url == null || url.length() < 5) {
                return null;
            }
            // The target path runs from the first slash to just before the first single quote; for
            // example "go('/p.jsdo?id=1')" becomes "/p.jsdo?id=1')" and then "/p.jsdo?id=1".
            int start = url.indexOf("/");
            if (start != -1) {
                url = url.substring(start);
            }
            int end = url.indexOf("'");
            if (end != -1) {
                url = url.substring(0, end);
            }
            document = Jsoup.connect(commURL + url).cookies(cookies).timeout(10000).get();
            if (document != null && !("用户登录").equals(document.title())) {
                return document;
            } else {
                return null;
            }

        } catch (IOException e) {
            // A network failure on any of the three requests ends the walk with null.
            e.printStackTrace();
            return null;
        }
    }


    private List<Planbean> resolve(Document document) {
        if (document == null || ("用户登录").equals(document.title())) {
            return null;
        }
        List<Planbean> plans = new ArrayList<>();
        // Element 0 of this class is skipped by the loop below; each later element is read as one
        // semester.
        Elements table = document.getElementsByClass("infolist_hr");
        if (table == null || table.size() == 0) {
            return null;
        }

        for (int i = 1; i < table.size(); i++) {
            Elements td = table.get(i).select("td");
            if (td == null || td.size() == 0) {
                continue;
            }
            for (int j = 0; j < td.size(); ) {
                // Cells are consumed nine at a time, and a trailing group of fewer than nine is
                // dropped, so a table with 20 cells yields two courses.
                if (j + 9 > td.size()) {
                    break;
                }
                Planbean planbean = new Planbean();
                String year;
                // Odd positions are autumn and even ones spring, with the year as (i + 1) / 2: i =
                // 1 gives year 1 autumn, i = 2 gives year 1 spring, i = 3 gives year 2 autumn.
                if (i % 2 == 1) {
                    year = "第" + (i + 1) / 2 + "学年 秋季" + "学期";
                } else {
                    year = "第" + (i + 1) / 2 + "学年 春季" + "学期";
                }
                planbean.setYear(year);//学年学期
                planbean.setId(td.get(j).text());//课程号
                j++;
                planbean.setName(td.get(j).text());//课程名称
                j++;
                planbean.setChway(td.get(j).text());//教学方式
                j++;
                planbean.setCridet(td.get(j).text());//学分
                j++;
                planbean.setTime(td.get(j).text());//学时
                j++;
                planbean.setType(td.get(j).text());//课程类型
                j++;
                planbean.setGroud(td.get(j).text());//学习阶段
                j++;
                planbean.setMust(td.get(j).text());//必选修
                j++;
                planbean.setTo(td.get(j).text());//开课院系
                j++;
                plans.add(planbean);
            }
        }

        // The list can be empty when no table after the first has nine cells.
        return plans;
    }
}
