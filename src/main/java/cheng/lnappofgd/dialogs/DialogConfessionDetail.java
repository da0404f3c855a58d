/*
 * Shows one confession post with its title, content, time and praise count, plus a praise action
 * and, for the post's author, delete and edit buttons. The constructor keeps the bean, inflates
 * the layout, wires back, and calls setData before setting the content view. setData builds a
 * praise Intent for NetService and hands it to a PraiseOnClickListener. It then compares the
 * post's sid with the first cUser entry to show or hide the owner buttons. Edit passes the same
 * bean to DialogConfessionAU, whose send then issues the update request.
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
import cheng.lnappofgd.bean.ConfessionBean;
import cheng.lnappofgd.services.NetService;
import cheng.lnappofgd.services.PraiseOnClickListener;

public class DialogConfessionDetail {

    private Context mContext;
    /**
     * Stored at construction, but setData works from its own parameter, not from this field.
     */
    private ConfessionBean bean;
    private Dialog dialog;
    private ImageView back;
    private TextView title;
    private TextView theme, context_text, praise,times;
    private String cUser[];
    private View delete_updata;
    private Button delete,updata;

    public DialogConfessionDetail(Context context, final ConfessionBean bean) {
        mContext = context;
        cUser = ((Apps) context.getApplicationContext()).getcUser();
        this.bean = bean;

        dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
        View view = LayoutInflater.from(context).inflate(R.layout.wall_confession_detail, null);
        back = (ImageView) view.findViewById(R.id.back);
        title = (TextView) view.findViewById(R.id.title);
        title.setText("详情");

        theme = (TextView) view.findViewById(R.id.theme);
        context_text = (TextView) view.findViewById(R.id.context);
        praise = (TextView) view.findViewById(R.id.praise);
        times =(TextView) view.findViewById(R.id.times);

        delete_updata =view.findViewById(R.id.delete_updata);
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

    public Dialog setData(final ConfessionBean bean) {
        if (bean == null) {
            return null;
        }
        // Shows the praise count held in the bean at bind time, after a label.
        praise.setText("赞 " + bean.getPraise());
        theme.setText(bean.getTitle());
        times.setText(bean.getTimes());
        context_text.setText(bean.getContext());

        // A new praise Intent is built on each setData call; it carries the post id under praiseID
        // and the praise service type, and is passed to the listener.
        Intent praiseIntent = new Intent(mContext, NetService.class);
        praiseIntent.putExtra("praiseID", bean.getId());
        praiseIntent.putExtra("serviceType", NetService.WALL_CONFESSION_PRAISE);

        praise.setOnClickListener(new PraiseOnClickListener(mContext, praiseIntent));

        // only the author may delete or edit the post
        if(bean.getSid().equals(cUser[0])){
            delete_updata.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(mContext, NetService.class);
                    mIntent.putExtra("serviceType", NetService.WALL_CONFESSION_DETETE);
                    // The delete request uses the key deleteID, the same key the campus detail
                    // dialog uses.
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
                    // The edit form opens prefilled in update mode before this dialog closes.
                    new DialogConfessionAU(mContext).setData(bean).show();
                    dialog.cancel();
                    dialog = null;
                }
            });
        }else{
            // Non-authors see no owner buttons, and GONE also removes the space they would take.
            delete_updata.setVisibility(View.GONE);
        }
        return dialog;
    }
}
