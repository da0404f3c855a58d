/*
 * Shows a one-field form for writing or editing a forum post. The constructor wires the back and
 * send buttons. setData stores the post and sets updata to 1, so send issues an update instead of
 * an add. Send requires a non-empty theme, puts it and an id into an Intent for NetService, and
 * closes the dialog.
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
import cheng.lnappofgd.bean.ForumBean;
import cheng.lnappofgd.services.NetService;

public class DialogForumAU {

    private Context mContext;
    private Dialog dialog;
    private ImageView back;
    private TextView title;
    private TextView send;
    private EditText theme;
    /**
     * 0 for a new post; 1 after setData has stored the post being edited.
     */
    private int updata = 0;
    private ForumBean bean;
    private String cUser[];

    public DialogForumAU(Context context) {
        mContext = context;
        updata = 0;
        cUser = ((Apps) context.getApplicationContext()).getcUser();

        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.wall_forum_ac, null);
        back = (ImageView) view.findViewById(R.id.back);
        title = (TextView) view.findViewById(R.id.title);
        send = (TextView) view.findViewById(R.id.send);
        title.setText("论坛");

        theme = (EditText) view.findViewById(R.id.theme);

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
                String forumTheme = theme.getText().toString();

                // An empty theme only shows a toast and keeps the dialog open.
                if (forumTheme == null || forumTheme.length() <= 0) {
                    Toast.makeText(mContext, "请填写完整！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent mIntent = new Intent(mContext, NetService.class);
                    mIntent.putExtra("forumTheme", forumTheme);
                    // a new post carries the user's id, an edit carries the post's id
                    if (updata == 0) {
                        mIntent.putExtra("forumID", cUser[0]);
                        mIntent.putExtra("serviceType", NetService.WALL_FORUM_ADD);
                    }else{
                        mIntent.putExtra("forumID", bean.getId());
                        mIntent.putExtra("serviceType", NetService.WALL_FORUM_UPDATA);
                    }
                    // The success toast follows immediately and does not reflect the service's
                    // result.
                    mContext.startService(mIntent);
                    Toast.makeText(mContext,"发布成功！",Toast.LENGTH_SHORT).show();
                    // The field is null from here on, so this instance must not be shown again.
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
     * Prefills the theme, switches to edit mode and returns the dialog for chaining; a null bean
     * returns null and leaves add mode unchanged.
     */
    public Dialog setData(ForumBean bean) {
        if (bean == null) {
            return null;
        }
        this.bean = bean;
        updata = 1;
        theme.setText(bean.getTheme());

        return dialog;
    }
}
