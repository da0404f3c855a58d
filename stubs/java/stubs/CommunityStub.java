// Stand-in for the app's own community PHP back end on the *.example hosts: the five walls
// confessions.php, forum.php, wish.php, lostandfound.php, campus.php and the blacklist blackman.php,
// each on the three hosts its module names (modules/Confession, Forum, Wish, LostAndFounds, Campus,
// BlackMan). The tables start from stubs/data/community.json and live in memory for the JVM.
//
// serviceType: 0 insert (needs every insert field; new String id, praise "0", forum comment "",
// times = now), 1 delete (id), 2 update (id + the update fields), 3 one page (num = page 0,1,2...,
// newest first, an empty list after the end; blackman: the whole list), 4 praise +1 (confessions,
// forum), 5 forum comment (id, comment: appends "%Fg%" + comment). GET and POST are the same.
// Writes answer 200 with {"id"} in <div id="data">; an unknown id answers 404, a bad request 400.
// With the database down (Req.databaseDown) every request answers 200 without <div id="data">.
package stubs;

import stubs.StubServer.Html;
import stubs.StubServer.Req;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommunityStub implements StubServer.Handler {

    /** One table: its php file, hosts, the fields insert (0) and update (2) take, and what it answers to. */
    static final class Board {
        final String file;
        final List<String> hosts, insert, update;
        final boolean praise, comment, wall;
        final List<Map<String, String>> rows = new ArrayList<>(); // oldest first
        int next = 1;

        Board(String file, String hosts, String insert, String update, boolean praise, boolean comment, boolean wall) {
            this.file = file;
            this.hosts = Arrays.asList(hosts.split(" "));
            this.insert = Arrays.asList(insert.split(" "));
            this.update = Arrays.asList(update.split(" "));
            this.praise = praise;
            this.comment = comment;
            this.wall = wall;
        }
    }

    static List<Board> boards() {
        String abc = "mirror-c.example mirror-a.example mirror-b.example";
        String one = "mirror-one.example mirror-two.example mirror-three.example";
        return Arrays.asList(
                new Board("confessions.php", abc, "title context line", "title context line", true, false, true),
                new Board("forum.php", abc, "theme", "theme", true, true, true),
                new Board("wish.php", "first-mirror.example second-mirror.example main-host.example",
                        "context shape name", "name context shape", false, false, true),
                new Board("lostandfound.php", "tertiary.example secondary.example primary.example",
                        "things type describes place contact", "things type describes place contact", false, false, true),
                new Board("campus.php", one, "theme place context people", "theme context place", false, false, true),
                new Board("blackman.php", one, "reason", "reason", false, false, false));
    }

    private static final List<Board> ROUTING = boards();

    /** The routing test for StubServer.routes(): a board's file on one of its hosts. */
    public static boolean serves(String host, String path) {
        return find(ROUTING, host, path) != null;
    }

    private static Board find(List<Board> list, String host, String path) {
        for (Board b : list) if (path.equals("/" + b.file) && b.hosts.contains(host)) return b;
        return null;
    }

    // ---- data file community.json: each table's rows as String maps, in the answer's field order.
    static class Data {
        int pageSize;
        List<Map<String, String>> confessions, forum, wish, lostandfound, campus, blackman;
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private final List<Board> tables = boards();
    private final int page;

    public CommunityStub() {
        Data d = StubServer.load("community.json", Data.class);
        page = d.pageSize > 0 ? d.pageSize : 10;
        List<List<Map<String, String>>> seeds = Arrays.asList(d.confessions, d.forum, d.wish, d.lostandfound, d.campus, d.blackman);
        for (int i = 0; i < tables.size(); i++) {
            Board b = tables.get(i);
            if (seeds.get(i) == null) continue;
            for (Map<String, String> row : seeds.get(i)) {
                b.rows.add(new LinkedHashMap<>(row));
                if (row.get("id") != null) b.next = Math.max(b.next, Integer.parseInt(row.get("id")) + 1);
            }
        }
    }

    @Override
    public synchronized void handle(Req req) throws IOException {
        Board b = find(tables, req.host, req.path);
        if (b == null) {
            req.html(404, Html.page("404", "<p>页面不存在</p>"));
            return;
        }
        if (req.databaseDown()) return;
        String type = req.param("serviceType") == null ? "" : req.param("serviceType");
        if (!b.wall) {
            if ("3".equals(type)) req.data(b.rows);
            else req.fail(400, "unknown serviceType " + type);
            return;
        }
        switch (type) {
            case "0": {
                String sid = req.param("sid");
                if (sid == null || sid.isEmpty()) { req.fail(400, "sid missing"); return; }
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", String.valueOf(b.next));
                row.put("sid", sid);
                for (String f : b.insert) {
                    if (req.param(f) == null) { req.fail(400, f + " missing"); return; }
                    row.put(f, req.param(f));
                }
                if (b.praise) row.put("praise", "0");
                if (b.comment) row.put("comment", "");
                row.put("times", LocalDateTime.now().format(TIME));
                b.next++;
                b.rows.add(row);
                req.data(id(row));
                return;
            }
            case "3": {
                int num = Html.number(req.param("num"));
                if (num < 0) { req.fail(400, "num must be a page number"); return; }
                List<Map<String, String>> out = new ArrayList<>();
                for (int i = b.rows.size() - 1 - num * page; i >= 0 && out.size() < page; i--) out.add(b.rows.get(i));
                req.data(out);
                return;
            }
            default:
        }
        Map<String, String> row = null;
        for (Map<String, String> r : b.rows) if (r.get("id").equals(req.param("id"))) row = r;
        if (!type.matches("[1245]") || ("4".equals(type) && !b.praise) || ("5".equals(type) && !b.comment)) {
            req.fail(400, "unknown serviceType " + type);
            return;
        }
        if (row == null) { req.fail(404, "no record " + req.param("id")); return; }
        switch (type) {
            case "1":
                b.rows.remove(row);
                break;
            case "2":
                for (String f : b.update) if (req.param(f) != null) row.put(f, req.param(f));
                break;
            case "4":
                row.put("praise", String.valueOf(Html.number(row.get("praise")) + 1));
                break;
            default: // "5"
                String c = req.param("comment");
                if (c == null || c.isEmpty()) { req.fail(400, "comment missing"); return; }
                row.put("comment", row.get("comment") + "%Fg%" + c);
        }
        req.data(id(row));
    }

    private static Map<String, String> id(Map<String, String> row) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", row.get("id"));
        return m;
    }

}
