/*
 * Shows a full-screen form for a campus activity post, with theme, content and place fields, and
 * serves both for creating a post and for editing one. The constructor reads the current user's
 * stored profile JSON to get the author name, inflates the layout and wires the back and send
 * buttons. If setData is called before show, it stores the post and sets the updata flag, and the
 * send handler reads that flag at click time to choose an add or an update request. Sending passes
 * every value to NetService as Intent extras and closes the dialog without waiting for the
 * request's result.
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
import cheng.lnappofgd.bean.CampusBean;
import cheng.lnappofgd.bean.Studentbean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.services.NetService;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

public class DialogCampusAU {

    private Context mContext;
    private Dialog dialog;
    private ImageView back;
    private TextView title;
    private TextView send;
    private EditText theme, context_text, place;
    /**
     * 0 means a new post and 1 means the stored bean is being edited; only setData sets it to 1.
     */
    private int updata = 0;
    private CampusBean bean;
    /**
     * Author name taken from the stored student profile and sent as the campusPeople extra; when
     * no profile parses, it is whatever getName returns on a default Studentbean.
     */
    private String userName;
    private String cUser[];

    public DialogCampusAU(Context context) {
        mContext = context;
        UserSharedPreferece mPreferece = new UserSharedPreferece(context);
        updata = 0;
        cUser = ((Apps) context.getApplicationContext()).getcUser();
        // The profile is looked up under the first entry of the application's cUser array, the
        // same value sent as campusID for a new post.
        String s = mPreferece.getMessage(cUser[0]);
        Gson gson = new Gson();
        Studentbean mStudentbean = new Studentbean();
        // A null string, or one of five characters or fewer, counts as no stored profile, so the
        // default bean is kept and no parse is attempted.
        if (s != null && s.length() > 5) {
            try {
                mStudentbean = gson.fromJson(s, new TypeToken<Studentbean>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // After a parse failure the default empty Studentbean is kept.
                mStudentbean = new Studentbean();
            }
        }

        userName = mStudentbean.getName();

        // The no-action-bar app theme lets the layout's own back button and title bar fill the
        // window.
        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.wall_campus_ac, null);
        back = (ImageView) view.findViewById(R.id.back);
        title = (TextView) view.findViewById(R.id.title);
        send = (TextView) view.findViewById(R.id.send);
        title.setText("校园活动");

        theme = (EditText) view.findViewById(R.id.theme);
        context_text = (EditText) view.findViewById(R.id.context);
        place = (EditText) view.findViewById(R.id.place);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field may already be null after an earlier close, so cancel is guarded.
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = null;
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String campusTheme = theme.getText().toString();
                String campusContext = context_text.getText().toString();
                String campusPlace = place.getText().toString();

                // All three fields must be non-empty; if any is empty, only a toast is shown and
                // the dialog stays open with the user's input intact.
                if (campusTheme == null || campusContext == null || campusPlace == null
                        || campusTheme.length() <= 0
                        || campusContext.length() <= 0
                        || campusPlace.length() <= 0) {
                    Toast.makeText(mContext, "请填写完整！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent mIntent = new Intent(mContext, NetService.class);
                    mIntent.putExtra("campusTheme", campusTheme);
                    mIntent.putExtra("campusContext", campusContext);
                    mIntent.putExtra("campusPlace", campusPlace);
                    mIntent.putExtra("campusPeople", userName);
                    // a new post carries the user's id, an edit carries the post's id
                    if (updata == 0) {
                        mIntent.putExtra("campusID", cUser[0]);
                        mIntent.putExtra("serviceType", NetService.WALL_CAMPUS_ADD);
                    }else{
                        mIntent.putExtra("campusID", bean.getId());
                        mIntent.putExtra("serviceType", NetService.WALL_CAMPUS_UPDATA);
                    }
                    // NetService does the network work; the success toast follows straight after
                    // startService, before any reply arrives.
                    mContext.startService(mIntent);
                    Toast.makeText(mContext,"发布成功！",Toast.LENGTH_SHORT).show();
                    // After this the dialog field is null, so show must not be called on this
                    // instance again; each new post needs a new DialogCampusAU.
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
     * Prefills the fields from the bean and switches to edit mode, then returns the dialog so a
     * caller can chain show, as DialogCampusDetail does; a null bean changes nothing and returns
     * null.
     */
    public Dialog setData(CampusBean bean) {
        if (bean == null) {
            return null;
        }
        this.bean = bean;
        updata = 1;
        theme.setText(bean.getTheme());
        context_text.setText(bean.getContext());
        place.setText(bean.getPlace());

        return dialog;
    }
}
