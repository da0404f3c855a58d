/*
 * Shows version information, with a check-for-update button and a link to the service dialog. The
 * check runs version() on a new thread, which reads the remote version text from a web page and
 * posts it to handler. handler runs on the main thread: it re-enables the button, closes the
 * progress dialog and compares the text with the local version string. Any difference leads to an
 * offer to open the site in the browser.
 */
package cheng.lnappofgd.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.R;
import cheng.lnappofgd.util.NetUtil;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class DialogVersion implements View.OnClickListener {
    private Dialog dialog;
    private ImageButton back;
    private Button newVersion;
    private ProgressDialog dialogp;
    private TextView service;

    public DialogVersion(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        dialogp = new ProgressDialog(context);
        dialogp.setMessage("正在检查更新...");
        View view = LayoutInflater.from(context).inflate(R.layout.version, null);
        service = (TextView) view.findViewById(R.id.version_service);
        newVersion = (Button) view.findViewById(R.id.version_new);
        back = (ImageButton) view.findViewById(R.id.back);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("版本信息");
        service.setOnClickListener(this);
        newVersion.setOnClickListener(this);
        back.setOnClickListener(this);
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    private Context context;
    /**
     * Built with the no-argument Handler constructor while the dialog is constructed, so it is
     * tied to that thread's looper and can safely update views from its messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            newVersion.setClickable(true);
            String remote = (String) msg.obj;
            String version = context.getResources().getString(R.string.version);
            dialogp.dismiss();
            // This is plain string equality, so any remote text other than the exact local string
            // is treated as a new version.
            if (remote.equals(version)) {
                Toast.makeText(context, "已是最新版本！", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setMessage("有新版本，是否下载？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去官网下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("http://helper-site.example/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(intent);
                            }
                        });
                builder.show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dialog.dismiss();
                break;
            case R.id.version_new:
                // Disabling the button blocks a second check until handler re-enables it;
                // version() returns a string when offline, on error and on success, so handler is
                // reached in each of those cases.
                newVersion.setClickable(false);
                dialogp.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String remote = version(context);
                        Message message = Message.obtain();
                        message.obj = remote;
                        handler.sendMessage(message);
                    }
                }).start();

                break;
            case R.id.version_service:
                // Opens the service dialog on top of this one; this dialog stays open.
                new DialogServices(context).show();
                break;
        }
    }

    /**
     * Returns the remote version text. When offline, on an IOException or without the version
     * element it returns the local version, so the caller reports "latest version".
     */
    public String version(final Context context) {
        String version = context.getResources().getString(R.string.version);
        Document document = null;
        int i = NetUtil.getNetwordState(context);
        if (i != 0) {
            try {
                // Uses a 2000 ms timeout; a timeout raises an IOException and the method falls
                // back to the local version.
                document = Jsoup.connect("http://helper-site.example/version.html").timeout(2000).get();
                // If the page has no element with id "android", the local version is kept.
                Element element = document.getElementById("android");
                if (element != null) {
                    version = element.text();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return context.getResources().getString(R.string.version);
            }
        } else {
            // called from a worker thread, so the toast is posted to the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "咦，没有网耶！", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return version;
    }

}
