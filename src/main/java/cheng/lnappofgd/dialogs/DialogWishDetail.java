/*
 * Shows one wish read-only and, when the wish belongs to the signed-in user, offers delete and
 * edit actions. The constructor inflates the layout, wires the back button and fills the views
 * through setData, which can also be called again to refill them. Deleting starts NetService with
 * the wish id. Editing opens a DialogWishAU in update mode for the same bean and then closes this
 * dialog.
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
import cheng.lnappofgd.bean.WishBean;
import cheng.lnappofgd.services.NetService;

//显示心愿详情的Dialog
public class DialogWishDetail {
    private Dialog dialog;
    private Context mContext;
    private TextView name;
    private TextView times;
    private TextView wish;
    private Button delete;
    private Button updata;//更新操作
    /**
     * Container for the delete and update buttons. It is visible only when the wish is the current
     * user's own.
     */
    private View delete_updata;
    private String[] cUser;
    private ImageView back;
    private TextView title;

    public DialogWishDetail(Context context, final WishBean bean) {
        //初始化数据
        this.mContext = context;
        cUser=((Apps)context.getApplicationContext()).getcUser();
        dialog=new Dialog(context, R.style.AppTheme_NoActionBar);
        View view= LayoutInflater.from(context).inflate(R.layout.wall_wish_detail,null);

        back = (ImageView) view.findViewById(R.id.back);

        title = (TextView) view.findViewById(R.id.title);
        title.setText("详情");

        name = (TextView) view.findViewById(R.id.name);

        wish = (TextView) view.findViewById(R.id.wish);

        times = (TextView) view.findViewById(R.id.times);

        delete_updata = view.findViewById(R.id.delete_updata);

        delete = (Button) view.findViewById(R.id.delete);

        updata = (Button) view.findViewById(R.id.updata);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog=null;
            }
        });

        // Fills the views from the bean. A null bean leaves them as they were inflated from the
        // layout.
        setData(bean);

        dialog.setContentView(view);
    }

    public void show(){
        dialog.show();
    }
    //设置Dialog中的数据
    public Dialog setData(final WishBean bean){
        if(bean==null) {
            return null;
        }
            name.setText(bean.getName());
            times.setText(bean.getTimes());
            wish.setText(bean.getContext());
        // Ownership test: the wish's sid must equal element 0 of the current user array before the
        // buttons are shown and their listeners registered.
        if(bean.getSid().equals(cUser[0])){
            delete_updata.setVisibility(View.VISIBLE);
            //注册监听器
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, NetService.class);
                    // The delete request carries only the wish id. The toast follows straight
                    // after the service starts, before any result is known.
                    intent.putExtra("serviceType",NetService.WALL_WISH_DETETE);
                    intent.putExtra("deleteID",bean.getId());
                    mContext.startService(intent);
                    dialog.cancel();
                    dialog=null;
                    Toast.makeText(mContext,"删除完毕！",Toast.LENGTH_SHORT).show();
                }
            });
            updata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DialogWishAU.setData returns its Dialog, so this show is Dialog.show on an
                    // edit dialog already filled with this wish.
                    new DialogWishAU(mContext).setData(bean).show();
                    dialog.cancel();
                    dialog=null;
                }
            });
        }else {
            delete_updata.setVisibility(View.GONE);
        }
        // The Dialog is returned even when the action row is hidden. The method returns null only
        // for a null bean.
        return dialog;
    }
}
