// Stand-in for the academic system's room schedule export
// (B/manager/teachresource/schedule/export_room_schedule_detail.jsp): one building's rooms for one
// week, with each weekday's busy periods (大节 1..5), computed from stubs/data/rooms.json. It needs
// no login; AcademicStub hands the request over.
package stubs;

import stubs.StubServer.Html;
import stubs.StubServer.Req;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class RoomStub implements StubServer.Handler {

    public static final String PATH = "/manager/teachresource/schedule/export_room_schedule_detail.jsp";
    private static final String[] DAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    // ---- data file rooms.json
    static class Data {
        Map<String, Building> buildings; // by building id
    }

    static class Building {
        String name;
        List<Room> rooms;
    }

    static class Room {
        String room, volume, kind;
        List<Busy> busy;
    }

    static class Busy {
        String weeks;      // N, N-M, 单N-M, 双N-M, or a comma list of these
        int day;           // 1 Monday .. 7 Sunday
        List<Integer> periods;
    }

    private final Data data = StubServer.load("rooms.json", Data.class);

    /**
     * 12 head cells, then 10 cells per room: room, volume, kind, Monday..Sunday. A day cell holds
     * only the busy period numbers ("1,3"); no digit appears in any tag or attribute.
     */
    @Override
    public void handle(Req req) throws IOException {
        int week = number(req.param("weeks"));
        String id = req.param("buildingid1") == null ? "" : req.param("buildingid1").trim();
        Building bld = data.buildings.get(id);
        String name = bld != null ? bld.name : req.param("buildingname");
        StringBuilder b = new StringBuilder("<table border=\"1\">\n<tr><td colspan=\"5\">")
                .append(Html.esc(name == null ? "" : name)).append(" 教室课表</td><td colspan=\"5\">第")
                .append(week).append("周</td></tr>\n<tr>").append(Html.td("教室")).append(Html.td("容量"))
                .append(Html.td("类型"));
        for (String d : DAYS) b.append(Html.td(d));
        b.append("</tr>\n");
        if (bld != null) {
            for (Room r : bld.rooms) {
                b.append("<tr>").append(Html.td(r.room)).append(Html.td(r.volume)).append(Html.td(r.kind));
                for (int day = 1; day <= 7; day++) {
                    TreeSet<Integer> busy = new TreeSet<>();
                    for (Busy x : r.busy) if (x.day == day && inWeeks(x.weeks, week)) busy.addAll(x.periods);
                    StringBuilder cell = new StringBuilder();
                    for (int p : busy) cell.append(cell.length() == 0 ? "" : ",").append(p);
                    b.append(Html.td(cell.toString()));
                }
                b.append("</tr>\n");
            }
        }
        b.append("</table>");
        req.html(200, Html.page("教室使用情况", b.toString()));
    }

    /** Whether week w is in a range list such as "1-16", "单1-15", "双2-16", "3" or "1-8,10-16". */
    static boolean inWeeks(String weeks, int w) {
        for (String part : weeks.split(",")) {
            String s = part.trim();
            int parity = -1;
            if (s.startsWith("单")) parity = 1;
            if (s.startsWith("双")) parity = 0;
            if (parity >= 0) s = s.substring(1);
            int dash = s.indexOf('-');
            int from = number(dash < 0 ? s : s.substring(0, dash));
            int to = dash < 0 ? from : number(s.substring(dash + 1));
            if (w >= from && w <= to && (parity < 0 || w % 2 == parity)) return true;
        }
        return false;
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
