// Stand-in for the app's own update site (updates.example and helper-site.example): the latest
// version in version.html and the academic mirror list in web.html.
package stubs;

import stubs.StubServer.Html;
import stubs.StubServer.Req;

import java.io.IOException;
import java.util.List;

public class UpdateStub implements StubServer.Handler {

    static class Data {
        String android, description;
        List<String> webs;
    }

    private final Data data = StubServer.load("updates.json", Data.class);

    @Override
    public void handle(Req req) throws IOException {
        switch (req.path) {
            case "/version.html":
                req.html(200, Html.page("版本", "<p id=\"android\">" + Html.esc(data.android) + "</p>\n<p id=\"description\">"
                        + Html.esc(data.description) + "</p>"));
                break;
            case "/web.html": {
                StringBuilder b = new StringBuilder("<ul>\n");
                for (String w : data.webs) b.append("<li>").append(Html.esc(w)).append("</li>\n");
                req.html(200, Html.page("教务系统网址", b.append("</ul>").toString()));
                break;
            }
            default:
                req.html(404, Html.page("404", "<p>页面不存在</p>"));
        }
    }
}
