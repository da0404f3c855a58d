/*
 * Shows a read-only detail dialog for one lost-and-found entry. Delete and edit buttons appear
 * only when the entry's sid equals the current user's cUser[0]. Delete starts NetService with the
 * entry id and closes the dialog. Edit opens DialogLostAU in edit mode with the same bean and
 * closes this one.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LostAndFoundBean;
import cheng.lnappofgd.services.NetService;

public class DialogLostDetail{
	private Dialog dialog;
	private ImageView back;
	private TextView title;

	private TextView type_things;
	private TextView describes;
	private TextView place;
	private TextView times;
	private TextView contact;

	private View delete_updata;
	private Button delete;
	private Button updata;
	private String[] cUser;
	private Context mContext;
	public DialogLostDetail(final Context context, final LostAndFoundBean bean) {
		mContext = context;
		cUser = ((Apps) context.getApplicationContext()).getcUser();
		this.dialog = new Dialog(context,R.style.AppTheme_NoActionBar);
		View view = LayoutInflater.from(context).inflate(
				R.layout.wall_lost_detail, null);
		back = (ImageView) view.findViewById(R.id.back);
		title = (TextView) view.findViewById(R.id.title);
		title.setText("详情");

		type_things = (TextView) view.findViewById(R.id.type_things);
		describes = (TextView) view.findViewById(R.id.describes);
		place = (TextView) view.findViewById(R.id.place);
		times = (TextView) view.findViewById(R.id.times);
		contact = (TextView) view.findViewById(R.id.contact);

		delete_updata = view.findViewById(R.id.delete_updata);
		delete = (Button) view.findViewById(R.id.delete);
		updata = (Button) view.findViewById(R.id.updata);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog = null;
			}
		});
		// The views are filled before setContentView. This works because findViewById has already
		// resolved them from the inflated layout.
		setData(bean);
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}

	public Dialog setData(final LostAndFoundBean bean) {
		if (bean == null) {
			return null;
		} else {
			// Type "0" is lost and anything else is found, matching DialogLostAU.
			if(bean.getType().equals("0")){
				type_things.setText("遗失"+bean.getThings());
				place.setText("遗失地点："+bean.getPlace());
			}else{
				type_things.setText("拾到"+bean.getThings());
				place.setText("拾到地点："+bean.getPlace());
			}
			describes.setText(bean.getDescribes());
			times.setText(bean.getTimes());
			contact.setText("联系方式："+bean.getContact());
			// getSid must be non-null. A match shows the owner's controls; any other user sees
			// neither button.
			if (bean.getSid().equals(cUser[0])) {
				delete_updata.setVisibility(View.VISIBLE);
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(mContext, NetService.class);
						mIntent.putExtra("serviceType", NetService.WALL_LOST_DETETE);
						mIntent.putExtra("deleteID", bean.getId());
						// The "deleted" toast follows immediately after starting the service,
						// without waiting for a result.
						mContext.startService(mIntent);
						dialog.cancel();
						dialog = null;
						Toast.makeText(mContext, "删除完毕！", Toast.LENGTH_SHORT).show();
					}
				});

				updata.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// DialogLostAU.setData returns its Dialog, so show() here is Dialog.show
						// directly. bean is non-null on this path.
						new DialogLostAU(mContext).setData(bean).show();
						dialog.cancel();
						dialog = null;
					}
				});
			} else {
				delete_updata.setVisibility(View.GONE);
			}
		}
		return dialog;
	}
}
