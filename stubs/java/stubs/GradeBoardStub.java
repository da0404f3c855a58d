// Stand-in for the app's school-wide grade ranking back end on primary/secondary/tertiary.example:
// grades.php (modules/LineGrade: course grades) and gradepoint.php (modules/LinePoint: grade-point
// averages). Students' uploads start from stubs/data/gradeboard.json and live in memory for the JVM.
//
// grades.php     0 POST grades = [{"sid","name","grade":"90.0","level":"2014级"}]: each sid in the
//                  list replaces that student's previous upload
//                1 sid, name, grade -> [AVG] over every held grade of course `name`, the asking
//                  student counted once with the asked grade (their held rows of that course are
//                  left out; without an upload they are still counted, so size >= 1); a course
//                  no other student holds a mark of has no averages yet: []
// gradepoint.php 0 POST point, sid, grade (mean mark), level: replaces that student's row
//                1 sid -> [AVG] over every held point; the asking student's own held point is "mine"
//                  (without an upload: g00 = size + 1, same = 0)
//
// AVG = {"size","g90","g80","g70","g60","g57","g00","same","avg4","avg3","avg2","avg1"}, as
// dialogs/DialogLineGradeDetail reads it:
// - size: how many values the ranking covers (the asker included). "您击败了 size-g00 人".
// - same: how many values equal the asker's, the asker included ("有 same-1 人与您分数相同").
// - g00: the asker's rank, shown big in the chart: how many values are >= the asker's, i.e. the
//   place after everyone higher and every tie. Then "您击败了 size-g00 人" counts exactly the lower
//   values, apart from the same-1 tied ones (1 + higher would count the ties twice).
// - g90/g80/g70/g60: course view labels "100-90", "90-80", "80-70", "70-60", and failures are
//   size-g90-g80-g70-g60, so g90 = mark >= 90, g80 = 80 <= mark < 90, g70 = [70,80), g60 = [60,70).
//   g57 = "分数在57-59.5之间" among the failures: 57 <= mark < 60.
//   Point view labels: g90+g80 "4.5-3.0", g70 "3.0-2.5", g60 "2.5-2.0", g57 "2.0-1.5", so
//   g90 = point >= 4.0, g80 = [3.0,4.0), g70 = [2.5,3.0), g60 = [2.0,2.5), g57 = [1.5,2.0).
// - avg1..avg4: the means of the levels labelled (Y-3)级, (Y-2)级, (Y-1)级, Y级, where
//   Y = this year, less 1 in January to October (Calendar.MONTH < 10), as the dialog labels them:
//   fixed by the date, not by the asking student. Mean mark (course) or mean point, rounded to 2
//   decimals, 0 for a level with no values.
package stubs;

import stubs.StubServer.Html;
import stubs.StubServer.Req;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GradeBoardStub implements StubServer.Handler {

    static final List<String> HOSTS = List.of("primary.example", "secondary.example", "tertiary.example");
    static final double[] MARK_BANDS = {90, 80, 70, 60, 57};
    static final double[] POINT_BANDS = {4.0, 3.0, 2.5, 2.0, 1.5};

    /** The routing test for StubServer.routes(): these two files on the three hosts. */
    public static boolean serves(String host, String path) {
        return HOSTS.contains(host) && (path.equals("/grades.php") || path.equals("/gradepoint.php"));
    }

    // ---- data file gradeboard.json
    static class Data {
        List<Student> students;
    }

    /** One seeded student: level "2014级", or cohortsBack 0-3 = level Y-n (and the sid's first two digits). */
    static class Student {
        String sid, level, point;
        Integer cohortsBack;
        Map<String, Double> grades; // course name -> mark (正常考试)
    }

    /** One held value: a mark of one course, or a student's point. */
    static class Row {
        final String name, level;
        final double value;

        Row(String name, double value, String level) {
            this.name = name;
            this.value = value;
            this.level = level;
        }
    }

    private static final Gson GSON = new Gson();
    private final Map<String, List<Row>> grades = new LinkedHashMap<>(); // sid -> that student's marks
    private final Map<String, Row> points = new LinkedHashMap<>();       // sid -> point (name = mean mark)

    public GradeBoardStub() {
        Data d = StubServer.load("gradeboard.json", Data.class);
        int y = levelYear();
        for (Student s : d.students) {
            String sid = s.sid, level = s.level;
            if (s.cohortsBack != null) {
                int year = y - s.cohortsBack;
                level = year + "级";
                sid = String.format("%02d", year % 100) + sid.substring(2);
            }
            List<Row> rows = new ArrayList<>();
            double sum = 0;
            for (Map.Entry<String, Double> g : s.grades.entrySet()) {
                rows.add(new Row(g.getKey(), g.getValue(), level));
                sum += g.getValue();
            }
            grades.put(sid, rows);
            if (s.point != null) {
                points.put(sid, new Row(String.valueOf(rows.isEmpty() ? 0 : sum / rows.size()), Double.parseDouble(s.point), level));
            }
        }
    }

    @Override
    public synchronized void handle(Req req) throws IOException {
        String type = req.param("serviceType") == null ? "" : req.param("serviceType");
        String sid = req.param("sid");
        boolean point = req.path.equals("/gradepoint.php");
        if ("0".equals(type) && !point) {
            uploadGrades(req);
            return;
        }
        if (sid == null || sid.isEmpty()) { req.fail(400, "sid missing"); return; }
        if ("0".equals(type)) {
            Double p = number(req.param("point"));
            if (p == null) { req.fail(400, "point is not a number"); return; }
            String level = req.param("level") == null ? levelOf(sid) : req.param("level");
            points.put(sid, new Row(req.param("grade"), p, level));
            req.data(Map.of("sid", sid, "points", points.size()));
        } else if ("1".equals(type) && point) {
            Row mine = points.get(sid);
            List<Row> all = new ArrayList<>(points.values());
            req.data(List.of(avg(all, mine == null ? null : mine.value, POINT_BANDS)));
        } else if ("1".equals(type)) {
            String name = req.param("name");
            Double mark = number(req.param("grade"));
            if (name == null || mark == null) { req.fail(400, "name and grade needed"); return; }
            List<Row> all = new ArrayList<>();
            String level = levelOf(sid);
            for (Map.Entry<String, List<Row>> e : grades.entrySet()) {
                for (Row r : e.getValue()) {
                    if (!r.name.equals(name)) continue;
                    if (e.getKey().equals(sid)) level = r.level;
                    else all.add(r);
                }
            }
            if (all.isEmpty()) { req.data(List.of()); return; }
            all.add(new Row(name, mark, level));
            req.data(List.of(avg(all, mark, MARK_BANDS)));
        } else {
            req.fail(400, "unknown serviceType " + type);
        }
    }

    private void uploadGrades(Req req) throws IOException {
        List<Map<String, String>> list;
        try {
            list = GSON.fromJson(req.param("grades"), new TypeToken<List<Map<String, String>>>() { }.getType());
        } catch (JsonSyntaxException e) {
            list = null;
        }
        if (list == null) { req.fail(400, "grades is not a JSON list"); return; }
        Map<String, List<Row>> upload = new LinkedHashMap<>();
        for (Map<String, String> m : list) {
            String sid = m.get("sid"), name = m.get("name");
            Double mark = number(m.get("grade"));
            if (sid == null || name == null || mark == null) continue;
            String level = m.get("level") == null ? levelOf(sid) : m.get("level");
            upload.computeIfAbsent(sid, k -> new ArrayList<>()).add(new Row(name, mark, level));
        }
        grades.putAll(upload); // each uploading student's rows replace their previous ones
        int held = 0;
        for (List<Row> rows : grades.values()) held += rows.size();
        req.data(Map.of("students", upload.size(), "grades", held));
    }

    /** The AVG object over these values; mine = the asking student's value, or null if unknown. */
    static Map<String, Object> avg(List<Row> all, Double mine, double[] bands) {
        int[] g = new int[5];
        int higher = 0, same = 0;
        for (Row r : all) {
            double v = r.value;
            if (v >= bands[0]) g[0]++;
            else if (v >= bands[1]) g[1]++;
            else if (v >= bands[2]) g[2]++;
            else if (v >= bands[3]) g[3]++;
            else if (v >= bands[4]) g[4]++;
            if (mine != null && v > mine + 1e-6) higher++;
            if (mine != null && Math.abs(v - mine) <= 1e-6) same++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("size", all.size());
        m.put("g90", g[0]);
        m.put("g80", g[1]);
        m.put("g70", g[2]);
        m.put("g60", g[3]);
        m.put("g57", g[4]);
        m.put("g00", mine == null ? all.size() + 1 : higher + same);
        m.put("same", same);
        int y = levelYear();
        for (int k = 4; k >= 1; k--) { // avgK is the level labelled (Y - 4 + K)级
            String level = (y - 4 + k) + "级";
            double sum = 0;
            int n = 0;
            for (Row r : all) {
                if (level.equals(r.level)) {
                    sum += r.value;
                    n++;
                }
            }
            m.put("avg" + k, n == 0 ? 0 : Math.round(sum / n * 100) / 100.0);
        }
        return m;
    }

    /** The newest level the dialog labels: this year, less 1 in January to October. */
    static int levelYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) - (c.get(Calendar.MONTH) < 10 ? 1 : 0);
    }

    /** The level the modules send for a student id: "20" + the id's first two digits + "级". */
    static String levelOf(String sid) {
        return sid.length() >= 2 ? "20" + sid.substring(0, 2) + "级" : "";
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
