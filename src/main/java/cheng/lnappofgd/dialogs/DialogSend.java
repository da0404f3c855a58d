/*
 * Shows a feedback form and sends its contents as a web form post. Pressing send checks that the
 * message text is not empty and builds an HTML body from the app version, the two extra text
 * fields and the star rating. It then passes the body to send, which posts it on an AsyncTask. A
 * handler message delayed by 2000 ms then hides the progress dialog, clears the form and thanks
 * the user. The answer view opens a web page in the browser.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.R;
import cheng.lnappofgd.util.NetUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;

public class DialogSend implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    /**
     * This handler is tied to the thread that creates the dialog. It is triggered only by the
     * delayed message from onClick and does not read the outcome of the post.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialogp.dismiss();
            text.setText("");
            way.setText("");
            sex.setText("");
            ratingBar.setRating(5f);
            Toast.makeText(context, "感谢您的反馈，祝您生活愉快！", Toast.LENGTH_SHORT).show();
        }
    };
    private ImageButton back;
    private Button send;
    private TextView answer;
    private EditText text, way, sex;
    private RatingBar ratingBar;
    private ProgressDialog dialogp;

    public DialogSend(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        dialogp = new ProgressDialog(context);
        dialogp.setMessage("正在发送...");
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_send, null);
        answer = (TextView) view.findViewById(R.id.answer);
        send = (Button) view.findViewById(R.id.send);
        back = (ImageButton) view.findViewById(R.id.back);
        text = (EditText) view.findViewById(R.id.text);
        sex = (EditText) view.findViewById(R.id.sex);
        way = (EditText) view.findViewById(R.id.way);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("意见反馈");
        answer.setOnClickListener(this);
        send.setOnClickListener(this);
        back.setOnClickListener(this);
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.answer: {
                Uri uri = Uri.parse("http://helper-site.example/web/util/index.php");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                break;
            }
            case R.id.back:
                dialog.dismiss();
                break;
            case R.id.send:
                // Only the main text has to hold at least one character; the sex and way fields
                // may be empty.
                if (text.getText() != null && text.getText().length() >= 1) {
                    String version = context.getResources().getString(R.string.version);
                    // The contact and rating lines are wrapped in <p> tags and the message in a
                    // <div>, so the body is an HTML fragment; the rating is a float such as 4.5.
                    String mtext = "安卓" + version + "<p>性别：" + sex.getText().toString() + "</p>"
                            + "<p>联系方式：" + way.getText().toString() + "</p>"
                            + "<p>评分：" + ratingBar.getRating() + "</p>"
                            + "<div>" + text.getText().toString() + "</div>";
                    Map<String, String> map = new HashMap<>();
                    map.put("title", "意见反馈");
                    map.put("content", mtext);
                    dialogp.show();
                    send(map);
                    // The form is reset after a fixed 2000 ms whatever happens to the post,
                    // including when send found no network and posted nothing.
                    handler.sendEmptyMessageDelayed(1, 2000);
                } else {
                    Toast.makeText(context, "建议不能为空！", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private boolean send(final Map<String, String> map) {
        int i = NetUtil.getNetwordState(context);
        // A network state of 0 means nothing is posted and only a toast is shown.
        if (i != 0) {
            //执行耗时任务，完成时更新主线
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    try {
                        // Uses a 20000 ms timeout; a timeout or any other IOException ends the
                        // task with 0.
                        Jsoup
                                .connect("http://helper-site.example/util/sendmail.php")
                                .data(map).timeout(20000).post();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return 0;
                    }
                    return 1;
                }

            }.execute();
        } else {
            Toast.makeText(context, "咦，没有网耶！", Toast.LENGTH_SHORT).show();
        }
        return true;

    }
}
