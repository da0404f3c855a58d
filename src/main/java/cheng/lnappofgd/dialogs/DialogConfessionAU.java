/*
 * Shows a form for writing or editing a confession post, with title, content and line fields. The
 * constructor wires back and send, setData can switch the form to edit mode, and send packs the
 * fields into an Intent for NetService. The updata flag picks the service type, add or update.
 * Unlike the campus form, no user profile is read and no author name is sent.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.ConfessionBean;
import cheng.lnappofgd.services.NetService;

public class DialogConfessionAU {

    private Context mContext;
    private Dialog dialog;
    private ImageView back;
    private TextView title;
    private TextView send;
    private EditText theme, context_text, line;
    /**
     * 0 for a new post; 1 once setData has stored the post being edited.
     */
    private int updata = 0;
    private ConfessionBean bean;
    private String cUser[];

    public DialogConfessionAU(Context context) {
        mContext = context;
        updata = 0;
        cUser = ((Apps) context.getApplicationContext()).getcUser();

        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.wall_confession_ac, null);
        back = (ImageView) view.findViewById(R.id.back);
        title = (TextView) view.findViewById(R.id.title);
        send = (TextView) view.findViewById(R.id.send);
        title.setText("表白");

        theme = (EditText) view.findViewById(R.id.theme);
        context_text = (EditText) view.findViewById(R.id.context);
        line = (EditText) view.findViewById(R.id.line);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String conTitle = theme.getText().toString();
                String conContext = context_text.getText().toString();
                String conLine = line.getText().toString();

                // Only the content is required, and an empty title or line is sent as an empty
                // string; content "hi" with a blank title is sent, while blank content only shows
                // a toast and keeps the dialog open.
                if (conContext == null || conContext.length() <= 0) {
                    Toast.makeText(mContext, "请填写完整！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent mIntent = new Intent(mContext, NetService.class);
                    mIntent.putExtra("conTitle", conTitle);
                    mIntent.putExtra("conContext", conContext);
                    mIntent.putExtra("conLine", conLine);
                    // a new post carries the user's id, an edit carries the post's id
                    if (updata == 0) {
                        mIntent.putExtra("conID", cUser[0]);
                        mIntent.putExtra("serviceType", NetService.WALL_CONFESSION_ADD);
                    } else {
                        mIntent.putExtra("conID", bean.getId());
                        mIntent.putExtra("serviceType", NetService.WALL_CONFESSION_UPDATA);
                    }
                    // The success toast is shown as soon as the service is started, without
                    // waiting for the request's outcome.
                    mContext.startService(mIntent);
                    Toast.makeText(mContext, "发布成功！", Toast.LENGTH_SHORT).show();
                    // The field is null after closing, so show must not be called on this instance
                    // again.
                    dialog.cancel();
                    dialog = null;
                }
            }
        });

        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Prefills title, content and line from the bean, sets edit mode and returns the dialog for
     * chaining; a null bean returns null and leaves the form in add mode.
     */
    public Dialog setData(ConfessionBean bean) {
        if (bean == null) {
            return null;
        }
        this.bean = bean;
        updata = 1;
        theme.setText(bean.getTitle());
        context_text.setText(bean.getContext());
        line.setText(bean.getLine());

        return dialog;
    }
}
