/*
 * Builds a full-screen dialog for writing a wish and sends the text to NetService, either as a new
 * wish or as an edit of an existing one. The constructor inflates the layout and wires the back
 * and send buttons. Calling setData with a bean before showing switches the dialog to edit mode
 * and pre-fills both fields. On send, non-empty wish text is packed into an Intent with an id and
 * service type that depend on the mode, the service is started, and the dialog is cancelled and
 * its reference dropped.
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
import cheng.lnappofgd.bean.WishBean;
import cheng.lnappofgd.services.NetService;

//插入和更新心愿的Dialog
public class DialogWishAU {
    private Dialog dialog;
    private Context mContext;
    private ImageView back;
    private TextView title;
    private EditText wish;
    private EditText name;
    private String[] cUser;
    private TextView send;
    /**
     * Mode flag: 0 adds a new wish and 1 updates bean. Only setData sets it to 1.
     */
    private int updata=0;
    /**
     * The wish being edited. It is set only by setData and read only in update mode.
     */
    private WishBean bean;

    public DialogWishAU(Context context) {
        this.mContext = context;
        updata=0;
        // Element 0 of this array is sent as the wish id in add mode.
        cUser=((Apps)context.getApplicationContext()).getcUser();
        dialog=new Dialog(context, R.style.AppTheme_NoActionBar);
        View view= LayoutInflater.from(context).inflate(R.layout.wall_wish_ac,null);

        back = (ImageView) view.findViewById(R.id.back);

        title = (TextView) view.findViewById(R.id.title);

        send= (TextView) view.findViewById(R.id.send);

        title.setText("心愿");

        wish = (EditText) view.findViewById(R.id.wish);

        name = (EditText) view.findViewById(R.id.name);

        //取消监听器
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog=null;
            }
        });
        //发送内容监听器
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String wishContext=wish.getText().toString();
                String wishName=name.getText().toString();
                // Only the wish text must be non-empty, so an empty name is still sent. The
                // success toast appears as soon as the service is started and does not wait for
                // any network result.
                if(wishContext!=null&&wishContext.length()>0) {
                    Intent intent = new Intent(mContext, NetService.class);
                    intent.putExtra("wishContext",wishContext);
                    intent.putExtra("wishName",wishName);
                    intent.putExtra("wishShape","1");//1代表心愿
                    // Add mode sends the current user's id. Update mode sends the id of the bean
                    // that was passed to setData.
                    if(updata==0) {
                        intent.putExtra("wishID", cUser[0]);
                        intent.putExtra("serviceType", NetService.WALL_WISH_ADD);
                    }else {
                        intent.putExtra("wishID", bean.getId());
                        intent.putExtra("serviceType", NetService.WALL_WISH_UPDATA);
                    }
                    mContext.startService(intent);
                    Toast.makeText(mContext,"发布成功！",Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                    dialog=null;
                }else {
                    Toast.makeText(mContext,"请填写完整！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.setContentView(view);
    }

    public void show(){
        dialog.show();
    }

    /**
     * Returns the underlying Dialog rather than this wrapper, so callers can chain Dialog.show().
     * A null bean leaves the dialog in add mode and returns null.
     */
    public Dialog setData(WishBean bean){
        if(bean==null) {
            return null;
        }
        this.bean=bean;
        updata=1;
            wish.setText(bean.getContext());
            name.setText(bean.getName());
        return dialog;
    }
}
