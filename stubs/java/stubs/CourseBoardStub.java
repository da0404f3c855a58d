// Stand-in for the app's course board back end, comcourses.php on courses-main/-backup/-spare.example
// (modules/LineCourse): students' timetables are uploaded as course rows (course name + teacher),
// and teachers and courses are rated with five counters each. The tables start from
// stubs/data/courses.json and live in memory for the JVM.
//
// A teacher (tid "t1"...) is one row per teacher name, shared by all of that teacher's courses; a
// course (cid "c1"...) is one row per name + teacher. serviceType (GET or POST alike):
//   0 courses = JSON list of lessons {name,place,teacher,term,x,y}: new name+teacher pairs become
//     rows with zeroed counters (a new teacher too), known ones take the lesson's place/term/x/y
//   1 praise: id, praisetype 0 teacher (tid) / 1 course (cid), itemtype 0-4 (counters below) +1
//   2 search: searchvalue (contained in the name or the teacher, as text: "*" finds the "*"
//     electives), num -> [LineCourseBean] page
//   3 best teachers: num, item -> [LineTeacherBean] by that teacher counter desc, nameteacher
//     "教师-课程" (the teacher's first course)
//   4 best courses: num, item -> [LineCourseDiscussBean] by that course counter desc, "教师-课程"
//   5 scan: num -> [LineCourseBean] page, all courses in cid order
// Pages: num = 0,1,2..., pageSize rows each, an empty list after the end. With the database down
// (Req.databaseDown) every request answers 200 without <div id="data">.
package stubs;

import stubs.StubServer.Html;
import stubs.StubServer.Req;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseBoardStub implements StubServer.Handler {

    public static final String[] HOSTS = {"courses-main.example", "courses-backup.example", "courses-spare.example"};
    /** itemtype / item 0-4 -> counter (LineCourseBestAdapter, FragmentLineCourse). */
    static final String[] TEACHER_ITEMS = {"tlove", "tserious", "tquestion", "tfun", "tsmart"};
    static final String[] COURSE_ITEMS = {"clove", "cdifficult", "ceasy", "cgood", "csleep"};

    // ---- data file courses.json
    static class Data {
        int pageSize;
        List<Teacher> teachers; // optional counters per teacher name
        List<Course> courses;
    }

    static class Teacher {
        String tid, name;
        int tlove, tserious, tquestion, tfun, tsmart;

        int get(int item) {
            return new int[]{tlove, tserious, tquestion, tfun, tsmart}[item];
        }

        void add(int item) {
            if (item == 0) tlove++; else if (item == 1) tserious++; else if (item == 2) tquestion++;
            else if (item == 3) tfun++; else tsmart++;
        }

        void copy(Teacher f) {
            tlove = f.tlove;
            tserious = f.tserious;
            tquestion = f.tquestion;
            tfun = f.tfun;
            tsmart = f.tsmart;
        }
    }

    static class Course {
        String cid, name, teacher, place, term;
        int x, y;
        int clove, cdifficult, ceasy, cgood, csleep;

        int get(int item) {
            return new int[]{clove, cdifficult, ceasy, cgood, csleep}[item];
        }

        void add(int item) {
            if (item == 0) clove++; else if (item == 1) cdifficult++; else if (item == 2) ceasy++;
            else if (item == 3) cgood++; else csleep++;
        }
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Teacher> teachers = new LinkedHashMap<>(); // by name
    private final List<Course> courses = new ArrayList<>();                // in cid order
    private final int page;

    public CourseBoardStub() {
        Data d = StubServer.load("courses.json", Data.class);
        page = d.pageSize > 0 ? d.pageSize : 5;
        if (d.teachers != null) for (Teacher t : d.teachers) teacher(t.name).copy(t);
        for (Course c : d.courses) {
            Course row = course(c.name, c.teacher);
            String cid = row.cid;
            copy(c, row);
            row.cid = cid;
        }
    }

    @Override
    public synchronized void handle(Req req) throws IOException {
        if (!req.path.equals("/comcourses.php")) {
            req.fail(404, "页面不存在");
            return;
        }
        if (req.databaseDown()) return;
        String type = req.param("serviceType") == null ? "" : req.param("serviceType");
        int num = Html.number(req.param("num"));
        switch (type) {
            case "0": upload(req); return;
            case "1": praise(req); return;
            case "2": {
                String word = req.param("searchvalue");
                if (word == null || word.isEmpty()) { req.fail(400, "searchvalue missing"); return; }
                List<Map<String, Object>> hits = new ArrayList<>();
                for (Course c : courses) if (c.name.contains(word) || c.teacher.contains(word)) hits.add(lineCourse(c));
                req.data(page(hits, num));
                return;
            }
            case "3": {
                int item = Html.number(req.param("item"));
                if (item < 0 || item > 4) { req.fail(400, "item must be 0-4"); return; }
                List<Teacher> sorted = new ArrayList<>(teachers.values());
                sorted.sort(Comparator.comparingInt((Teacher t) -> -t.get(item)).thenComparingInt(t -> order(t.tid)));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Teacher t : sorted) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("tid", t.tid);
                    m.put("nameteacher", t.name + "-" + firstCourse(t.name));
                    for (int i = 0; i < 5; i++) m.put(TEACHER_ITEMS[i], t.get(i));
                    rows.add(m);
                }
                req.data(page(rows, num));
                return;
            }
            case "4": {
                int item = Html.number(req.param("item"));
                if (item < 0 || item > 4) { req.fail(400, "item must be 0-4"); return; }
                List<Course> sorted = new ArrayList<>(courses);
                sorted.sort(Comparator.comparingInt((Course c) -> -c.get(item)).thenComparingInt(c -> order(c.cid)));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Course c : sorted) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("cid", c.cid);
                    m.put("nameteacher", c.teacher + "-" + c.name);
                    for (int i = 0; i < 5; i++) m.put(COURSE_ITEMS[i], c.get(i));
                    rows.add(m);
                }
                req.data(page(rows, num));
                return;
            }
            case "5": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Course c : courses) rows.add(lineCourse(c));
                req.data(page(rows, num));
                return;
            }
            default:
                req.fail(400, "unknown serviceType " + type);
        }
    }

    private void upload(Req req) throws IOException {
        String json = req.param("courses");
        if (json == null) { req.fail(400, "courses missing"); return; }
        List<Course> lessons;
        try {
            lessons = json.trim().isEmpty() ? null : GSON.fromJson(json, new TypeToken<List<Course>>() { }.getType());
        } catch (JsonSyntaxException e) {
            req.fail(400, "courses is not a JSON list of lessons");
            return;
        }
        int added = 0;
        Set<String> seen = new HashSet<>();
        if (lessons != null) {
            for (Course l : lessons) {
                // A lesson without a name (the old ClassTimebean shape) carries nothing to keep.
                if (l == null || l.name == null || l.name.trim().isEmpty()) continue;
                String teacher = l.teacher == null ? "" : l.teacher.trim();
                if (!seen.add(l.name.trim() + "\n" + teacher)) continue; // a course's first lesson stands for it
                int before = courses.size();
                Course row = course(l.name.trim(), teacher);
                if (courses.size() > before) added++;
                row.place = l.place;
                row.term = l.term;
                row.x = l.x;
                row.y = l.y;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("added", added);
        m.put("courses", courses.size());
        req.data(m);
    }

    private void praise(Req req) throws IOException {
        String id = req.param("id");
        int kind = Html.number(req.param("praisetype")), item = Html.number(req.param("itemtype"));
        if (kind < 0 || kind > 1 || item < 0 || item > 4) { req.fail(400, "praisetype 0-1, itemtype 0-4"); return; }
        Map<String, Object> m = new LinkedHashMap<>();
        if (kind == 0) {
            Teacher t = null;
            for (Teacher x : teachers.values()) if (x.tid.equals(id)) t = x;
            if (t == null) { req.fail(404, "no teacher " + id); return; }
            t.add(item);
            m.put("tid", t.tid);
            m.put(TEACHER_ITEMS[item], t.get(item));
        } else {
            Course c = null;
            for (Course x : courses) if (x.cid.equals(id)) c = x;
            if (c == null) { req.fail(404, "no course " + id); return; }
            c.add(item);
            m.put("cid", c.cid);
            m.put(COURSE_ITEMS[item], c.get(item));
        }
        req.data(m);
    }

    // ---- tables

    private Teacher teacher(String name) {
        return teachers.computeIfAbsent(name, n -> {
            Teacher t = new Teacher();
            t.tid = "t" + (teachers.size() + 1);
            t.name = n;
            return t;
        });
    }

    private Course course(String name, String teacher) {
        for (Course c : courses) if (c.name.equals(name) && c.teacher.equals(teacher)) return c;
        teacher(teacher);
        Course c = new Course();
        c.cid = "c" + (courses.size() == 0 ? 1 : order(courses.get(courses.size() - 1).cid) + 1);
        c.name = name;
        c.teacher = teacher;
        c.place = "";
        c.term = "";
        courses.add(c);
        return c;
    }

    private String firstCourse(String teacher) {
        for (Course c : courses) if (c.teacher.equals(teacher)) return c.name;
        return "";
    }

    /** A LineCourseBean row: the lesson, the course counters and its teacher's counters. */
    private Map<String, Object> lineCourse(Course c) {
        Teacher t = teachers.get(c.teacher);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", c.name);
        m.put("place", c.place);
        m.put("teacher", c.teacher);
        m.put("term", c.term);
        m.put("x", c.x);
        m.put("y", c.y);
        m.put("cid", c.cid);
        for (int i = 0; i < 5; i++) m.put(COURSE_ITEMS[i], c.get(i));
        m.put("tid", t.tid);
        m.put("nameteacher", t.name);
        for (int i = 0; i < 5; i++) m.put(TEACHER_ITEMS[i], t.get(i));
        return m;
    }

    private <T> List<T> page(List<T> all, int num) {
        List<T> out = new ArrayList<>();
        for (int i = Math.max(num, 0) * page; num >= 0 && i < all.size() && out.size() < page; i++) out.add(all.get(i));
        return out;
    }

    private static void copy(Course from, Course to) {
        to.place = from.place == null ? "" : from.place;
        to.term = from.term == null ? "" : from.term;
        to.x = from.x;
        to.y = from.y;
        to.clove = from.clove;
        to.cdifficult = from.cdifficult;
        to.ceasy = from.ceasy;
        to.cgood = from.cgood;
        to.csleep = from.csleep;
    }

    private static int order(String id) {
        return Integer.parseInt(id.substring(1));
    }

}
