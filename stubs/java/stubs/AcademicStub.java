// Stand-in for the university's academic web system (教务在线) on every mirror base (/newacademic,
// /academic): login with a session cookie, timetable, exams, grades, CET, study plan, student record,
// course evaluation (list, questionnaire, submit); the room schedule page is RoomStub's.
package stubs;

import stubs.StubServer.Html;
import stubs.StubServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class AcademicStub implements StubServer.Handler {

    public static final String[] BASES = {"/newacademic", "/academic"};
    static final String LOGIN_TITLE = "用户登录";

    // ---- data file academic.json
    static class Data {
        List<String> lessonTimes; // 10 entries "HH:MM~HH:MM", for 第1节..第10节
        String evaTerm;
        List<EvaQuestion> evaQuestions;
        List<EvaOption> evaOptions; // the answers every question offers, best first
        List<Account> accounts;
    }

    static class Account {
        String id, password, name, schoolYear, term, examTerm, photoColor;
        List<Lesson> lessons;
        List<Exam> exams;
        List<Score> grades;
        List<Cet> cet;
        List<PlanTerm> plan;
        Map<String, String> profile;
        List<Evaluation> evaluations;
    }

    static class Lesson {
        String name, weeks, teacher, room;
        int day;     // 1 Monday .. 7 Sunday
        int section; // 1..5: lessons 1-2, 3-4, 5-6, 7-8, 9-10
    }

    static class Exam {
        String course, time, place;
        int dayOffset; // days from today; negative = already written
    }

    static class Score {
        String courseId, course, code, grade, credit, assessment, attribute, remarks, nature, term, deferred;
        String usual, midterm, finalExam; // parts shown on the detail page
    }

    static class Cet {
        String name, date, examId, score, cancel;
        Integer dayOffset; // instead of date: an exam today + dayOffset, not yet written
    }

    static class PlanTerm {
        String term;
        List<PlanCourse> courses;
    }

    static class PlanCourse {
        String id, name, way, credit, hours, type, stage, must, dept;
    }

    static class Evaluation {
        String teacherId, teacher, courseId, course;
        boolean done; // already 已评估 at start
    }

    static class EvaQuestion {
        String id, text;
        int weight;
    }

    static class EvaOption {
        String value, label; // value "score#x#y"
    }

    private final Data data = StubServer.load("academic.json", Data.class);
    /** JSESSIONID -> account id. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** account id -> "teacherId/courseId" of the evaluated courses, seeded from the data. */
    private final Map<String, Set<String>> evaluated = new ConcurrentHashMap<>();
    private final RoomStub rooms = new RoomStub();

    @Override
    public void handle(Req req) throws IOException {
        String base = null;
        for (String b : BASES) if (req.path.equals(b) || req.path.startsWith(b + "/")) base = b;
        String p = StubServer.stripBase(req.path, BASES);
        String root = "http://" + req.hostPort + base;

        if (p.equals("/j_acegi_security_check")) {
            login(req, root, base);
            return;
        }
        if (p.equals(RoomStub.PATH)) { // public, no login
            rooms.handle(req);
            return;
        }
        Account a = account(req);
        if (a == null) {
            req.html(200, loginPage(root, "请先登录"));
            return;
        }
        switch (p) {
            case "/index.jsdo":
                req.html(200, indexPage(a, root));
                break;
            case "/student/currcourse/currcourse.jsdo":
                req.html(200, courseEntry(a));
                break;
            case "/student/currcourse/currcourse_show.jsdo":
                req.html(200, timetable(a, req.param("term")));
                break;
            case "/student/exam/index.jsdo":
                req.html(200, exams(a));
                break;
            case "/student/queryscore/queryscore.jsdo":
                req.html(200, grades(a));
                break;
            case "/student/queryscore/scoredetail.jsdo":
                scoreDetail(req, a);
                break;
            case "/student/skilltest/skilltest.jsdo":
                req.html(200, cet(a));
                break;
            case "/student/studyschedule/studyschedule.jsdo":
                req.html(200, planEntry(a));
                break;
            case "/student/studyschedule/studyschedule_show.jsdo":
                req.html(200, plan(a));
                break;
            case "/student/studentinfo/studentinfo.jsdo":
                req.html(200, studentInfo(a, root));
                break;
            case "/student/studentinfo/photo.jsdo":
                req.png(photo(a));
                break;
            case "/eva/index/resultlist.jsdo":
                req.html(200, evaList(a));
                break;
            case "/eva/index/evaluate.jsdo":
                evaForm(req, a);
                break;
            case "/eva/index/putresult.jsdo":
                evaSubmit(req, a);
                break;
            default:
                req.html(404, Html.page("404", "<p>页面不存在</p>"));
        }
    }

    // ---------------------------------------------------------------- login and session

    private void login(Req req, String root, String base) throws IOException {
        String user = req.param("j_username");
        String pass = req.param("j_password");
        Account a = find(user);
        if (a == null || pass == null || !pass.equals(a.password)) {
            req.html(200, loginPage(root, a == null ? "用户名不存在" : "密码错误"));
            return;
        }
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder id = new StringBuilder();
        for (byte x : b) id.append(String.format("%02X", x));
        sessions.put(id.toString(), a.id);
        req.header("Set-Cookie", "JSESSIONID=" + id + "; Path=" + base);
        req.redirect(root + "/index.jsdo");
    }

    private Account account(Req req) {
        String sid = req.cookies.get("JSESSIONID");
        return sid == null ? null : find(sessions.get(sid));
    }

    private Account find(String id) {
        if (id == null) return null;
        for (Account a : data.accounts) if (a.id.equals(id)) return a;
        return null;
    }

    private static String loginPage(String root, String message) {
        return Html.page(LOGIN_TITLE, "<p>" + Html.esc(message) + "</p>\n"
                + "<form method=\"post\" action=\"" + Html.esc(root) + "/j_acegi_security_check\">"
                + "用户名<input type=\"text\" name=\"j_username\"> 密码<input type=\"password\" name=\"j_password\">"
                + "<input type=\"submit\" value=\"登录\"></form>");
    }

    private static String indexPage(Account a, String root) {
        String s = root + "/student";
        return Html.page("教务在线", "<p>欢迎您，" + Html.esc(a.name) + "（" + Html.esc(a.id) + "）</p>\n<ul>"
                + "<li><a href=\"" + s + "/currcourse/currcourse.jsdo?groupId=&amp;moduleId=2000\">本学期课表</a></li>"
                + "<li><a href=\"" + s + "/exam/index.jsdo?groupId=&amp;moduleId=2030\">考试安排</a></li>"
                + "<li><a href=\"" + s + "/queryscore/queryscore.jsdo\">成绩查询</a></li>"
                + "<li><a href=\"" + s + "/skilltest/skilltest.jsdo?groupId=&amp;moduleId=2090\">等级考试</a></li>"
                + "<li><a href=\"" + s + "/studyschedule/studyschedule.jsdo?groupId=&amp;moduleId=2070\">学习进度</a></li>"
                + "<li><a href=\"" + s + "/studentinfo/studentinfo.jsdo?groupId=&amp;moduleId=2060\">学籍信息</a></li>"
                + "</ul>");
    }

    // ---------------------------------------------------------------- timetable

    /** Step 1: the first input opens the timetable window for the current term; no term (not registered) gets a notice instead. */
    private static String courseEntry(Account a) {
        if (a.term == null) return Html.page("本学期课表", "<p>" + Html.esc(a.name) + "本学期未注册，不能查看课表</p>");
        return Html.page("本学期课表", "<table><tr><td>" + Html.esc(a.schoolYear) + "学年</td><td>"
                + "<input type=\"button\" value=\"查看课表\" onclick=\"openwindow('./currcourse_show.jsdo?year="
                + Html.esc(a.schoolYear.substring(0, 4)) + "&amp;term=" + Html.esc(a.term) + "','')\">"
                + "</td></tr></table>");
    }

    /** Step 2: 3 head cells, then 10 rows of th + 7 td (Monday..Saturday, Sunday); odd rows hold lessons. No lessons: a notice, no grid. */
    private String timetable(Account a, String term) {
        StringBuilder b = new StringBuilder();
        b.append("<table><tr>").append(Html.td("学号：" + a.id)).append(Html.td("姓名：" + a.name))
                .append(Html.td("学期：" + a.schoolYear + "-" + (term == null ? a.term : term))).append("</tr></table>\n");
        if (a.lessons.isEmpty()) return Html.page("学生课表", b.append("<p>本学期暂无课表</p>").toString());
        b.append("<table border=\"1\">\n<tr><th>节次</th><th>一</th><th>二</th><th>三</th><th>四</th><th>五</th><th>六</th><th>日</th></tr>\n");
        for (int n = 1; n <= 10; n++) {
            String[] t = data.lessonTimes.get(n - 1).split("~");
            b.append("<tr><th>第").append(n).append("节 ").append(t[0].trim()).append(" ~ ").append(t[1].trim()).append("</th>");
            for (int day = 1; day <= 7; day++) {
                b.append("<td>");
                if (n % 2 == 1) {
                    for (Lesson l : a.lessons) {
                        if (l.day == day && l.section == (n + 1) / 2) {
                            b.append(Html.esc(l.name)).append("<br>").append(Html.esc(l.weeks)).append("<br>")
                                    .append(Html.esc(l.teacher)).append("<br>").append(Html.esc(l.room)).append("<br>");
                        }
                    }
                }
                b.append("</td>");
            }
            b.append("</tr>\n");
        }
        b.append("</table>");
        return Html.page("学生课表", b.toString());
    }

    // ---------------------------------------------------------------- exams

    /** One head cell, then course, time, place per exam; dates are today + dayOffset. */
    private static String exams(Account a) {
        StringBuilder b = new StringBuilder("<table><tr>").append(Html.td(a.examTerm + " 考试安排")).append("</tr>\n");
        LocalDate today = LocalDate.now();
        for (Exam e : a.exams) {
            b.append("<tr>").append(Html.td(e.course)).append(Html.td(today.plusDays(e.dayOffset) + " " + e.time))
                    .append(Html.td(e.place)).append("</tr>\n");
        }
        b.append("</table>");
        return Html.page("考试安排", b.toString());
    }

    // ---------------------------------------------------------------- grades

    /** Points as the app counts them: bands of 5 from 60 (1.0) to 95 (4.5); words map to 64/74/84/94. */
    static float score(String g) {
        switch (g) {
            case "优秀": return 94;
            case "良好": case "良": return 84;
            case "中等": case "中": case "合格": return 74;
            case "及格": return 64;
            case "不及格": case "不合格": case "": return 0;
            default:
                try {
                    return Float.parseFloat(g);
                } catch (NumberFormatException e) {
                    return 0;
                }
        }
    }

    static float points(float s) {
        if (s >= 95) return 4.5f;
        if (s < 60) return 0;
        return 1.0f + 0.5f * (int) ((s - 60) / 5);
    }

    /**
     * Head table (td[3] = "全部课程平均学分绩点：x.xx，共N门": the app keeps the text before "，", shows it from
     * "平均学分绩" on and uploads its digits; empty without grades), then one tr id="tr_N" of 12 td per course.
     */
    private static String grades(Account a) {
        float sum = 0, credits = 0;
        for (Score s : a.grades) {
            float c = Float.parseFloat(s.credit);
            sum += points(score(s.grade)) * c;
            credits += c;
        }
        String gp = String.format(Locale.ROOT, "%.2f", credits == 0 ? 0 : sum / credits);
        StringBuilder b = new StringBuilder("<table><tr>").append(Html.td("学号")).append(Html.td(a.id))
                .append(Html.td(a.name)).append(Html.td(a.grades.isEmpty() ? "" : "全部课程平均学分绩点：" + gp + "，共" + a.grades.size() + "门")).append("</tr></table>\n");
        b.append("<table border=\"1\">\n<tr><th>课程号</th><th>课程名</th><th>课序号</th><th>成绩</th><th>学分</th><th>考核方式</th>"
                + "<th>课程属性</th><th>备注</th><th>考试性质</th><th>学期</th><th>是否缓考</th><th>详细</th></tr>\n");
        int n = 0;
        for (Score s : a.grades) {
            n++;
            b.append("<tr id=\"tr_").append(n).append("\">").append(Html.td(s.courseId)).append(Html.td(s.course))
                    .append(Html.td(s.code)).append(Html.td(s.grade)).append(Html.td(s.credit)).append(Html.td(s.assessment))
                    .append(Html.td(s.attribute)).append(Html.td(s.remarks)).append(Html.td(s.nature)).append(Html.td(term(a, s.term)))
                    .append(Html.td(s.deferred)).append("<td><a href=\"scoredetail.jsdo?scoreid=").append(n)
                    .append("\">查看</a></td></tr>\n");
        }
        b.append("</table>");
        return Html.page("成绩查询", b.toString());
    }

    /** 14 bold cells: b[0..9] label/value pairs, b[10] the course attribute, b[11..13] usual, mid-term and final marks. */
    private static void scoreDetail(Req req, Account a) throws IOException {
        int n;
        try {
            n = Integer.parseInt(req.param("scoreid"));
        } catch (NumberFormatException | NullPointerException e) {
            n = 0;
        }
        if (n < 1 || n > a.grades.size()) {
            req.html(404, Html.page("404", "<p>没有该成绩</p>"));
            return;
        }
        Score s = a.grades.get(n - 1);
        String[][] pairs = {{"学号", a.id}, {"姓名", a.name}, {"课程名", s.course}, {"学期", term(a, s.term)}, {"成绩", s.grade}};
        StringBuilder b = new StringBuilder("<table border=\"1\">\n");
        for (String[] r : pairs) b.append("<tr><td><b>").append(Html.esc(r[0])).append("</b></td><td><b>")
                .append(Html.esc(r[1])).append("</b></td></tr>\n");
        b.append("<tr><td colspan=\"3\"><b>成绩信息：").append(Html.esc(s.attribute)).append(" ").append(Html.esc(s.nature))
                .append("</b></td></tr>\n<tr><td>平时成绩：<b>").append(Html.esc(nz(s.usual))).append("</b></td><td>期中成绩：<b>")
                .append(Html.esc(nz(s.midterm))).append("</b></td><td>期末成绩：<b>").append(Html.esc(nz(s.finalExam)))
                .append("</b></td></tr>\n</table>");
        req.html(200, Html.page("成绩详细信息", b.toString()));
    }

    /**
     * A grade's term ("2016秋") moved by whole years so that the data's newest year is this year: the
     * grade screens count their terms back from this year.
     */
    static String term(Account a, String t) {
        int newest = 0;
        for (Score s : a.grades) newest = Math.max(newest, Integer.parseInt(s.term.substring(0, 4)));
        return (Integer.parseInt(t.substring(0, 4)) + LocalDate.now().getYear() - newest) + t.substring(4);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- CET

    /** Two head cells, then 6 cells per record. */
    private static String cet(Account a) {
        StringBuilder b = new StringBuilder("<table><tr>").append(Html.td("学号：" + a.id)).append(Html.td("姓名：" + a.name))
                .append("</tr>\n");
        for (Cet c : a.cet) {
            String date = c.dayOffset == null ? c.date : LocalDate.now().plusDays(c.dayOffset).toString();
            b.append("<tr>").append(Html.td(c.name)).append(Html.td(date)).append(Html.td(c.examId))
                    .append(Html.td(a.profile.get("idCard"))).append(Html.td(c.score)).append(Html.td(c.cancel)).append("</tr>\n");
        }
        b.append("</table>");
        return Html.page("等级考试成绩", b.toString());
    }

    // ---------------------------------------------------------------- study plan

    /** The button opens the plan; without a plan, a notice. */
    private static String planEntry(Account a) {
        if (a.plan.isEmpty()) return Html.page("学习进度", "<p>" + Html.esc(a.name) + "的培养计划尚未制定</p>");
        return Html.page("学习进度", "<table><tr>" + Html.td(a.name + "的培养计划") + "<td>"
                + "<input type=\"button\" value=\"查看\" onclick=\"openwindow('./studyschedule_show.jsdo','')\"></td></tr></table>");
    }

    /** A head table of class infolist_hr, then one infolist_hr table per term, 9 cells per course. */
    private static String plan(Account a) {
        StringBuilder b = new StringBuilder("<table class=\"infolist_hr\"><tr><th>课程号</th><th>课程名</th><th>考核方式</th>"
                + "<th>学分</th><th>学时</th><th>课程类别</th><th>学习阶段</th><th>修读性质</th><th>开课院系</th></tr></table>\n");
        for (PlanTerm t : a.plan) {
            b.append("<h4>").append(Html.esc(t.term)).append("</h4>\n<table class=\"infolist_hr\">\n");
            for (PlanCourse c : t.courses) {
                b.append("<tr>").append(Html.td(c.id)).append(Html.td(c.name)).append(Html.td(c.way)).append(Html.td(c.credit))
                        .append(Html.td(c.hours)).append(Html.td(c.type)).append(Html.td(c.stage)).append(Html.td(c.must))
                        .append(Html.td(c.dept)).append("</tr>\n");
            }
            b.append("</table>\n");
        }
        return Html.page("学习进度表", b.toString());
    }

    // ---------------------------------------------------------------- course evaluation

    private Set<String> evaluated(Account a) {
        return evaluated.computeIfAbsent(a.id, k -> {
            Set<String> s = ConcurrentHashMap.newKeySet();
            if (a.evaluations != null) for (Evaluation e : a.evaluations) if (e.done) s.add(key(e));
            return s;
        });
    }

    private static String key(Evaluation e) {
        return e.teacherId + "/" + e.courseId;
    }

    private static Evaluation evaluation(Account a, String teacherId, String courseId) {
        if (a.evaluations != null)
            for (Evaluation e : a.evaluations) if (e.teacherId.equals(teacherId) && e.courseId.equals(courseId)) return e;
        return null;
    }

    /** One head cell, then teacher, course, 未评估/已评估 and a cell with a link only while 未评估. */
    private String evaList(Account a) {
        Set<String> done = evaluated(a);
        StringBuilder b = new StringBuilder("<table border=\"1\">\n<tr>").append(Html.td(data.evaTerm)).append("</tr>\n")
                .append("<tr><th>教师</th><th>课程</th><th>状态</th><th>操作</th></tr>\n");
        if (a.evaluations != null) {
            for (Evaluation e : a.evaluations) {
                boolean d = done.contains(key(e));
                b.append("<tr>").append(Html.td(e.teacher)).append(Html.td(e.course)).append(Html.td(d ? "已评估" : "未评估"));
                if (d) b.append("<td>&nbsp;</td>");
                else b.append("<td><a href=\"./evaluate.jsdo?teacherId=").append(Html.esc(e.teacherId)).append("&amp;courseId=")
                        .append(Html.esc(e.courseId)).append("\">评估</a></td>");
                b.append("</tr>\n");
            }
        }
        b.append("</table>");
        return Html.page("学生评教", b.toString());
    }

    /**
     * The questionnaire: 8 hidden inputs naming the course first, then one row per question of
     * number, text and 4 hidden inputs plus one radio per option (the first checked).
     */
    private void evaForm(Req req, Account a) throws IOException {
        Evaluation e = evaluation(a, req.param("teacherId"), req.param("courseId"));
        if (e == null) {
            req.html(404, Html.page("404", "<p>没有该评估课程</p>"));
            return;
        }
        if (evaluated(a).contains(key(e))) {
            req.html(200, Html.page("学生评教", "<p>" + Html.esc(e.course) + "（" + Html.esc(e.teacher) + "）已评估</p>"));
            return;
        }
        String[][] head = {{"studentId", a.id}, {"teacherId", e.teacherId}, {"courseId", e.courseId},
                {"teacherName", e.teacher}, {"courseName", e.course}, {"evaTerm", data.evaTerm},
                {"questionCount", String.valueOf(data.evaQuestions.size())}, {"oper", "submit"}};
        StringBuilder b = new StringBuilder("<h3>").append(Html.esc(e.course)).append(" ").append(Html.esc(e.teacher))
                .append("</h3>\n<form method=\"post\" action=\"putresult.jsdo\">\n");
        for (String[] h : head) b.append(hidden(h[0], h[1]));
        b.append("\n<table border=\"1\">\n<tr>").append(Html.td("请对每一项选择评价等级")).append("</tr>\n");
        int n = 0;
        for (EvaQuestion q : data.evaQuestions) {
            n++;
            b.append("<tr>").append(Html.td(String.valueOf(n))).append(Html.td(q.text)).append("<td>")
                    .append(hidden("qid_" + q.id, q.id)).append(hidden("weight_" + q.id, String.valueOf(q.weight)))
                    .append(hidden("order_" + q.id, String.valueOf(n))).append(hidden("kind_" + q.id, "radio"));
            boolean first = true;
            for (EvaOption o : data.evaOptions) {
                b.append("<input type=\"radio\" name=\"answer_").append(Html.esc(q.id)).append("\" value=\"")
                        .append(Html.esc(o.value)).append(first ? "\" checked>" : "\">").append(Html.esc(o.label));
                first = false;
            }
            b.append("</td></tr>\n");
        }
        b.append("</table>\n<input type=\"submit\" value=\"提交\">\n</form>");
        req.html(200, Html.page("学生评教", b.toString()));
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + Html.esc(name) + "\" value=\"" + Html.esc(value) + "\">";
    }

    /**
     * Marks the course named by the posted teacherId/courseId 已评估 when every question has one of
     * the offered answers; 400 otherwise, so the app sees a failed post.
     */
    private void evaSubmit(Req req, Account a) throws IOException {
        if (!"POST".equalsIgnoreCase(req.method)) {
            req.html(405, Html.page("405", "<p>请提交评估表</p>"));
            return;
        }
        Evaluation e = evaluation(a, req.param("teacherId"), req.param("courseId"));
        if (e == null) {
            req.html(400, Html.page("提交失败", "<p>没有该评估课程</p>"));
            return;
        }
        float score = 0;
        int weights = 0;
        for (EvaQuestion q : data.evaQuestions) {
            String v = req.param("answer_" + q.id);
            EvaOption chosen = null;
            for (EvaOption o : data.evaOptions) if (o.value.equals(v)) chosen = o;
            if (chosen == null) {
                req.html(400, Html.page("提交失败", "<p>“" + Html.esc(q.text) + "”未评价</p>"));
                return;
            }
            score += Float.parseFloat(chosen.value.substring(0, chosen.value.indexOf('#'))) * q.weight;
            weights += q.weight;
        }
        if (!evaluated(a).add(key(e))) {
            req.html(200, Html.page("学生评教", "<p>" + Html.esc(e.course) + "已评估，不能重复提交</p>"));
            return;
        }
        req.html(200, Html.page("学生评教", "<p>评估成功：" + Html.esc(e.course) + "（" + Html.esc(e.teacher) + "），总分"
                + String.format(Locale.ROOT, "%.1f", weights == 0 ? 0 : score / weights) + "</p>"));
    }

    // ---------------------------------------------------------------- student record

    /** Cell index -> (label, profile key); "id" and "name" come from the account. */
    private static final String[][] INFO = {
            {"校区", "campus"}, {"学号", "id"}, {"国籍/地区", "country"}, {"曾用名", "formerName"}, {"姓名", "name"},
            {"籍贯", "hometown"}, {"英文姓名", "englishName"}, {"出生日期", "birthday"}, {"证件类型", "cardKind"},
            {"政治面貌", "political"}, {"证件号码", "idCard"}, {"培养层次", "degree"}, {"性别", "sex"}, {"民族", "nation"},
            {"学院", "college"}, {"年级专业", "major"}, {"班级", "classes"}, {"学生类别", "studentKind"},
            {"考生号", "examNo"}, {"录取批次", "batch"}, {"本人身份证号", "idCard"}, {"入校方式", "inSchool"},
            {"外语语种", "language"}, {"外语水平", "languageLevel"}, {"入学日期", "indate"}, {"入学方式", "inWay"},
            {"毕/结业时间", "leaveTime"}, {"学习形式", "trainWay"}, {"家庭住址", "home"}, {"邮政编码", "postalcode"},
            {"联系电话", "phone"}, {"电子邮箱", "email"}, {"宿舍", "dorm"}, {"生源地", "from"}};

    /** The photo (first img, absolute URL), then 34 td at fixed indexes, each with a th label. */
    private static String studentInfo(Account a, String root) {
        StringBuilder b = new StringBuilder("<div><img src=\"").append(Html.esc(root))
                .append("/student/studentinfo/photo.jsdo\" width=\"90\" height=\"120\" alt=\"照片\"></div>\n<table border=\"1\">\n");
        for (int i = 0; i < INFO.length; i++) {
            if (i % 2 == 0) b.append("<tr>");
            String key = INFO[i][1];
            String v = key.equals("id") ? a.id : key.equals("name") ? a.name : a.profile.get(key);
            b.append("<th>").append(Html.esc(INFO[i][0])).append("</th>").append(Html.td(v == null ? "" : v));
            if (i % 2 == 1 || i == INFO.length - 1) b.append("</tr>\n");
        }
        b.append("</table>");
        return Html.page("学籍信息", b.toString());
    }

    /** A 60x80 PNG of one solid colour: the account's photoColor. */
    static byte[] photo(Account a) throws IOException {
        int w = 60, h = 80;
        int rgb = Integer.parseInt(a.photoColor == null ? "6699CC" : a.photoColor.replace("#", ""), 16);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // no filter
            for (int x = 0; x < w; x++) {
                raw.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = body.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
