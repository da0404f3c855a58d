// Stand-in for the university's public notice board (http://202.199.224.121:8090/lntu): the notice
// list in the .treefilename table and one page per notice.
package stubs;

import stubs.StubServer.Html;
import stubs.StubServer.Req;

import java.io.IOException;
import java.util.List;

public class NoticeStub implements StubServer.Handler {

    static class Data {
        List<Notice> notices;
    }

    static class Notice {
        String id, title, date, publisher;
    }

    private final Data data = StubServer.load("notices.json", Data.class);

    @Override
    public void handle(Req req) throws IOException {
        String p = req.path.replaceAll("/{2,}", "/");
        if (p.equals("/lntu/pub_message/messagesplitepageopenwindow.jsp")) {
            req.html(200, list());
        } else {
            req.html(404, Html.page("404", "<p>页面不存在</p>"));
        }
    }

    /** Link, date, publisher per notice, then a 2-cell paging row (the app reads a group only if 2 cells follow it). */
    private String list() {
        StringBuilder b = new StringBuilder("<div class=\"treefilename\"><table>\n");
        for (Notice n : data.notices) {
            b.append("<tr><td><a href=\"../pub_message/messageshow.jsp?id=").append(Html.esc(n.id)).append("\">")
                    .append(Html.esc(n.title)).append("</a></td>").append(Html.td(n.date)).append(Html.td(n.publisher))
                    .append("</tr>\n");
        }
        b.append("<tr>").append(Html.td("共" + data.notices.size() + "条")).append(Html.td("第1页")).append("</tr>\n</table></div>");
        return Html.page("通知公告", b.toString());
    }
}
