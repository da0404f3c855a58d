/*
 * Shows a read-only view of one campus activity post and, when the current user wrote it, buttons
 * to delete or edit it. The constructor inflates the layout, wires the back button and calls
 * setData to fill the text views before setting the content view. Delete sends NetService a delete
 * request with the post's id, and edit opens a DialogCampusAU prefilled with the same bean and
 * closes this dialog. Each of these actions clears the dialog field, so an instance is shown only
 * once.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.CampusBean;
import cheng.lnappofgd.services.NetService;

public class DialogCampusDetail {

    private Context mContext;
    private Dialog dialog;
    private ImageView back;
    private TextView title;
    private TextView  theme, context_text, place_time,people,sid;
    /**
     * Container holding both owner buttons, so one visibility change shows or hides them together.
     */
    private View delete_updata;
    private Button delete,updata;
    private String cUser[];

    public DialogCampusDetail(Context context, final CampusBean bean) {
        mContext = context;
        cUser = ((Apps) context.getApplicationContext()).getcUser();

        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.wall_campus_detail, null);
        back = (ImageView) view.findViewById(R.id.back);
        title = (TextView) view.findViewById(R.id.title);
        title.setText("详情");

        theme = (TextView) view.findViewById(R.id.theme);
        context_text = (TextView) view.findViewById(R.id.context);
        place_time = (TextView) view.findViewById(R.id.place_time);
        people = (TextView) view.findViewById(R.id.people);
        sid = (TextView) view.findViewById(R.id.sid);

        delete_updata = view.findViewById(R.id.delete_updata);
        delete = (Button) view.findViewById(R.id.delete);
        updata = (Button) view.findViewById(R.id.updata);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
            }
        });
        setData(bean);
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Can be called again with another bean to rebind the texts and the owner listeners; returns
     * the dialog, or null with nothing changed when the bean is null.
     */
    public Dialog setData(final CampusBean bean) {
        if (bean == null) {
            return null;
        }
        theme.setText(bean.getTheme());
        context_text.setText(bean.getContext());
        // Place and time share one line, separated by four spaces.
        place_time.setText(bean.getPlace()+"    "+bean.getTimes());
        people.setText("发起人："+bean.getPeople());
        sid.setText("学号："+bean.getSid());

        // only the author may delete or edit the post
        if(bean.getSid().equals(cUser[0])){
             delete_updata.setVisibility(View.VISIBLE);
             delete.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     Intent mIntent = new Intent(mContext, NetService.class);
                     mIntent.putExtra("serviceType", NetService.WALL_CAMPUS_DETETE);
                     mIntent.putExtra("deleteID", bean.getId());
                     mContext.startService(mIntent);

                     dialog.cancel();
                     dialog = null;
                     Toast.makeText(mContext,"删除完毕！",Toast.LENGTH_SHORT).show();
                 }
             });
             updata.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                       // The edit form is built and shown before this dialog is cancelled, so the
                       // user moves straight from the detail view to the form; saving there issues
                       // the update.
                       new DialogCampusAU(mContext).setData(bean).show();
                       dialog.cancel();
                       dialog = null;
                 }
             });
        }else{
            // GONE also frees the layout space the buttons would take up.
            delete_updata.setVisibility(View.GONE);
        }
        return dialog;
    }
}
