/*
 * Downloads the logged-in student's score page with the session cookies, turns each course row
 * into a Gradebean, fetches a detail page for each course that has a link, and computes the
 * credit-weighted score, total credits, average point and counts of high and failing courses.
 * runable parses the page and saves whenever at least one course is found. service runs the same
 * parse but saves only when the count stored for the current account is lower than the new one; it
 * then posts a notification and starts two NetService requests. Both entry points call init first,
 * so the account name and URLs are set before down and resolve read them. resolve fills
 * gradePoint, which save then stores.
 */
package cheng.lnappofgd.modules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.Gradebean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.services.NetService;
import cheng.lnappofgd.view.ActivityHome;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 成绩解析模块
 */
public class Grade implements Modules {

    /**
     * Used for preferences, the notification service, starting NetService and reaching the Apps
     * instance.
     */
    private Context context;
    private String URL_MODULE, commURL; // 数据获取地址值
    private int gradeNum = 1; // 成绩门数
    /**
     * Filled by resolve from the fourth td of the page, cut at the full-width comma, and stored by
     * save; it stays null until resolve reaches that cell.
     */
    private String gradePoint;// 成绩绩点
    /**
     * init replaces this with the pair from Apps; index 0 prefixes every preference key, so each
     * account's data is kept apart.
     */
    private String[] cUser = new String[2]; //账户名

    public Grade(Context context) {
        this.context = context;
    }

    /**
     * Returns 1 on every path; the outcome shows only through saved preferences, the notification
     * and the started services.
     */
    public int service(Map<String, String> cookies) {
        init();
        UserSharedPreferece usp = new UserSharedPreferece(context);
        Document document = down(cookies);
        List<Gradebean> grades = resolve(document, cookies);    //解析成绩信息
        // This is the count written by the last save for this account. For example, 20 stored and
        // 22 parsed passes the check below, while 22 and 22 does not.
        int storedNum = usp.getInt(cUser[0] + "gradeAllNum");
        // A failed download, or a parse that gives null or an empty list, goes to the else branch
        // and leaves the saved grade list as it was.
        if (grades != null && !grades.isEmpty() && storedNum < grades.size() && storedNum >= 0) { // 之前数据中成绩门数小于当前获取解析到的成绩
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Saving comes before notifying, so the stored count already matches the new list
                // and the next run does not notify again for the same courses.
                save(grades);
                Notification.Builder builder = new Notification.Builder(context);
                Intent intent = new Intent(context, ActivityHome.class);
                // Tapping the notification opens ActivityHome; FLAG_UPDATE_CURRENT lets a matching
                // pending intent take the new extras.
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentTitle("成绩信息");
                builder.setContentText("账号:" + cUser[0] + "您有新成绩！");
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setContentIntent(pi);
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);
                // A random id lets each new-grade notification stand beside earlier ones instead
                // of replacing them; setAutoCancel removes it once tapped.
                manager.notify(new Random().nextInt(), builder.getNotification());

                // NetService uploads the grades: this start carries serviceType 13 (UPLOAD_GRADE).
                intent = new Intent(context, NetService.class);
                intent.putExtra("serviceType", NetService.UPLOAD_GRADE);
                context.startService(intent);

                // A second intent of its own carries 14 (UPLOAD_POINT), the grade point.
                intent = new Intent(context, NetService.class);
                intent.putExtra("serviceType", NetService.UPLOAD_POINT);
                context.startService(intent);

                // Records when the uploads were requested, in milliseconds since the epoch, under
                // a key for each account.
                usp.saveLong(cUser[0] + "uploadGrade", new Date().getTime());
        } else {
            Log.i("后台成绩监测服务", "本次服务没有成绩更新！");
        }
        return 1;
    }

    /**
     * Must run before down and resolve: it sets the URLs they read and the account name used in
     * every preference key.
     */
    private void init() {
        //初始化参数
        cUser = ((Apps) context.getApplicationContext()).getcUser();
        commURL = Apps.host+"/student/queryscore/";
        URL_MODULE = Apps.host+"/student/queryscore/queryscore.jsdo";
    }

    /**
     * Returns the parsed list, or null when the cookies are missing, the request fails or the
     * login page comes back; an empty list is returned but not saved.
     */
    @Override
    public Object runable(Map<String, String> cookies) {
        init();
        Document document = down(cookies);
        List<Gradebean> grades = resolve(document, cookies);
        if (grades != null && grades.size() > 0) {
            Log.i("lgdzs", "成绩解析完成！");
            save(grades);
        }
        return grades;
    }


    /**
     * Stores the list as JSON together with its size, which service compares against on the next
     * run, plus gradeNum and the gradePoint left by the last resolve.
     */
    private void save(List<Gradebean> grades) {
        UserSharedPreferece usp = new UserSharedPreferece(context);
        Gson gson = new Gson();
        String json = gson.toJson(grades);
        usp.saveInt(cUser[0] + "gradeAllNum", grades.size());
        usp.saveGrade(json, cUser[0]);
        usp.saveInt(cUser[0] + "gradeNum", gradeNum);
        usp.saveString(cUser[0] + "gradePoint", gradePoint);
    }

    /**
     * Returns null for missing cookies, for an IOException, or for a page whose title is the login
     * title, which means the session was not accepted; the timeout is 10 s.
     */
    private Document down(Map<String, String> cookies) {
        Document document = null;
        if (cookies == null)
            return document;
        try {
            document = Jsoup.connect(URL_MODULE).cookies(cookies).timeout(10000).get();
            if (document == null || "用户登录".equals(document.title()))
                document = null;
        } catch (IOException e) {
            document = null;
            e.printStackTrace();
        }
        return document;
    }

    /**
     * Course rows are the tr elements whose id contains an underscore, and their td cells are read
     * 12 at a time. Detail pages are fetched one after another inside the loop, so a long list
     * means many blocking requests.
     */
    private List<Gradebean> resolve(Document document, Map<String, String> cookies) {
        List<Gradebean> lists = null;
        Gradebean grade = null;
        if (document == null || "用户登录".equals(document.title()))
            return null;
        lists = new ArrayList<>();
        Elements tds = document.select("td");
        // With fewer than four cells the page does not have the expected layout, and null is
        // returned before any totals are written.
        if (tds != null && tds.size() > 3) {
            gradePoint = tds.get(3).text();
        } else {
            return null;
        }
        // Keeps the text before the full-width comma. For example, "3.21，..." has the comma at 4
        // and gives "3.21". Without a comma, only the first character is kept (none of an empty cell).
        int index = gradePoint.indexOf("，");
        index = index == -1 ? Math.min(1, gradePoint.length()) : index;
        gradePoint = gradePoint.substring(0, index);

        Elements table = document.select("tr");
        Elements elements = new Elements();
        if (table != null) {
            int size = table.size();
            for (int i = 0; i < size; i++) {
                String attrID = table.get(i).attr("id");
                // Jsoup's attr gives an empty string for a missing id, so rows without an id fail
                // the underscore test and are skipped.
                if (attrID != null && attrID.indexOf("_") >= 0) {
                    elements.add(table.get(i));
                }
            }
        }
        float quanFen = 0, allPoints = 0, points = 0;
        int gradeLost = 0, gradeHigh = 0;
        // Flattens the chosen rows into one list of their cells; the loop below reads 12 cells per
        // pass and so expects the count to be a multiple of 12.
        elements = elements.select("td");
        if (elements == null) {
            return null;
        }
        int size = elements.size();
        String value;
        // 每门课程占12个单元格
        for (int cell = 0; cell < size; ) {
            grade = new Gradebean();
            grade.setCourselID(elements.get(cell++).text());
            grade.setCourselName(elements.get(cell++).text());
            grade.setCourselCode(elements.get(cell++).text());
            // The raw score text is kept for display, while getGrade turns it into the number used
            // for points.
            value = elements.get(cell++).text();
            grade.setGrade(getGrade(value));
            grade.setCourselGrade(value);
            value = elements.get(cell++).text();
            grade.setCreditn(getCredit(value));
            grade.setCredit(value);
            grade.setAssessment(elements.get(cell++).text());
            grade.setCourselAttribute(elements.get(cell++).text());
            grade.setRemarks(elements.get(cell++).text());
            grade.setExaminationNature(elements.get(cell++).text());
            grade.setSchoolTerm(elements.get(cell++).text());
            grade.setCorrosion(elements.get(cell++).text());
            // The twelfth cell's link, relative to commURL, leads to the score detail page; an
            // href of ten characters or fewer counts as no link.
            value = elements.get(cell++).select("td").select("a").attr("href");  //判断需要对成绩详情页面分析的url
            if (value != null && value.length() > 10) {

                String downurl = commURL + value;
                grade.setDownloadURL(downurl);
                try {
                    // The timeout here is 3 s. A failure only leaves the detail fields unset, and
                    // the course is still added.
                    Connection.Response response = Jsoup.connect(downurl).cookies(cookies).timeout(3000).execute();
                    document = response.parse();
                    Elements details = document.select("td b");
                    // Needs at least 14 bold cells; indexes 10 to 13 hold the message and the
                    // usual, midterm and final scores.
                    if (details != null && details.size() > 13) {
                        grade.setMessage(details.get(10).text());
                        grade.setPingShiFen(details.get(11).text());
                        grade.setQiZhong(details.get(12).text());
                        grade.setQiMo(details.get(13).text());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //每个成绩绩点计算
            float score = grade.getGrade();
            float credit = grade.getCreditn();
            // quanFen sums score times credit and allPoints sums the credits, for the weighted
            // average below. For example, 90 with 3 credits and 70 with 2 credits give 410 over 5.
            quanFen += score * credit;
            allPoints += credit;
            // Bands step by 5 from 60. A score of 95 or more gives 4.5, each lower band gives 0.5
            // less, down to 1.0 for 60 to under 65, and below 60 gives 0 and counts in gradeLost.
            // Scores of 80 and up count in gradeHigh.
            if (score >= 95.0f) {
                gradeHigh++;
                points += 4.5f;
                grade.setPoints(4.5f);
            } else if (score >= 90.0f && score < 95.0f) {
                points += 4.0f;
                gradeHigh++;
                grade.setPoints(4.0f);
            } else if (score >= 85.0f && score < 90.0f) {
                gradeHigh++;
                grade.setPoints(3.5f);
                points += 3.5f;
            } else if (score >= 80.0f && score < 85.0f) {
                gradeHigh++;
                grade.setPoints(3.0f);
                points += 3.0f;
            } else if (score < 80.0f && score >= 75.0f) {
                points += 2.5f;
                grade.setPoints(2.5f);
            } else if (score < 75.0f && score >= 70.0f) {
                points += 2.0f;
                grade.setPoints(2.0f);
            } else if (score < 70.0f && score >= 65.0f) {
                points += 1.5f;
                grade.setPoints(1.5f);
            } else if (score < 65.0f && score >= 60.0f) {
                points += 1.0f;
                grade.setPoints(1.0f);
            } else if (score < 60.0f) {
                gradeLost++;
                points += 0.0f;
                grade.setPoints(0.0f);
            }
            lists.add(grade);
        }

        /*计算值之后的处理*/
        quanFen = allPoints == 0 ? 0 : quanFen / allPoints + 0.00001f;
        int n = lists.size();
        // Plain, unweighted average of the per-course points; 0 when there are no courses.
        points = n == 0 ? 0 : points / n;
        // These totals are written on every parse that reaches this point, separately from save,
        // so both runable and service refresh them even when service does not save the list.
        UserSharedPreferece usp = new UserSharedPreferece(context);
        usp.saveString(cUser[0] + "jiaquanfen", quanFen + "");
        usp.saveInt(cUser[0] + "gradelost", gradeLost);
        usp.saveInt(cUser[0] + "gradehigh", gradeHigh);
        usp.saveFloat(cUser[0] + "allpoint", allPoints);
        usp.saveFloat(cUser[0] + "points", points);
        usp.saveFloat(cUser[0] + "jiaquanfen", quanFen);

        return lists;
    }

    /**
     * Text that does not parse, such as an empty cell, counts as 0 credits, so that course adds
     * nothing to the weighted average.
     */
    private float getCredit(String credits) {
        float score = 0.0f;
        try {
            score = Float.parseFloat(credits);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return score;
    }

    /**
     * Maps grade words to a number inside a points band: 及格 64, 中/合格/中等 74, 良好/良 84, 优秀 94,
     * failures and empty text 0. For example, 良好 gives 84, which falls in the 80–85 band for 3.0
     * points.
     */
    private float getGrade(String grades) {
        float score = 0.0f;
        switch (grades) {
            case "不及格":
                score = 0.0f;
                break;
            case "不合格":
                score = 0.0f;
                break;
            case "及格":
                score = 64.0f;
                break;
            case "中":
                score = 74.0f;
                break;
            case "合格":
                score = 74.0f;
                break;
            case "中等":
                score = 74.0f;
                break;
            case "良好":
                score = 84.0f;
                break;
            case "良":
                score = 84.0f;
                break;
            case "优秀":
                score = 94.0f;
                break;
            case "":
                score = 0.0f;
                break;
            default:
                //长度小于6的按数字解析，其余记0分
                try {
                    // Text of six or more characters stays 0 without parsing, while "87.5" parses
                    // to 87.5.
                    if (grades.length() < 6) {
                        score = Float.parseFloat(grades);
                    }
                } catch (NumberFormatException e) {
                    score = 0.0f;
                    e.printStackTrace();
                }
        }
        return score;
    }

}
