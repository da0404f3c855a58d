// Stand-in for the helper site's feedback mailer (POST helper-site.example/util/sendmail.php with
// title and content): when target/ exists in the working directory, each message is appended to
// target/stub-mail.log.
package stubs;

import stubs.StubServer.Html;
import stubs.StubServer.Req;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

public class FeedbackStub implements StubServer.Handler {

    public static final String PATH = "/util/sendmail.php";

    /** One posted message. */
    public static final class Message {
        public final String title, content, time;

        Message(String title, String content, String time) {
            this.title = title;
            this.content = content;
            this.time = time;
        }

        @Override
        public String toString() {
            return time + " [" + title + "] " + content;
        }
    }

    @Override
    public void handle(Req req) throws IOException {
        if (!req.path.equals(PATH)) {
            req.html(404, Html.page("404", "<p>页面不存在</p>"));
            return;
        }
        String title = req.param("title"), content = req.param("content");
        if (!"POST".equalsIgnoreCase(req.method) || content == null || content.isEmpty()) {
            req.html(400, Html.page("发送失败", "<p>缺少内容</p>"));
            return;
        }
        Message m = new Message(title == null ? "" : title, content, LocalDateTime.now().withNano(0).toString());
        synchronized (FeedbackStub.class) {
            File target = new File("target");
            if (target.isDirectory()) {
                Files.write(new File(target, "stub-mail.log").toPath(), (m + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        }
        req.html(200, Html.page("发送成功", "<p>邮件已发送</p>"));
    }
}
