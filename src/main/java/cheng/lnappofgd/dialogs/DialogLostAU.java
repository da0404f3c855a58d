/*
 * Presents a form dialog for posting a new lost-and-found entry or editing an existing one. By
 * default it posts a new entry, using cUser[0] as lostID. Calling setData before show() switches
 * it to edit mode with the entry's own id. Send requires a description and a contact, then packs
 * the fields into an Intent for NetService and closes the dialog.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LostAndFoundBean;
import cheng.lnappofgd.services.NetService;

public class DialogLostAU {
	private Dialog dialog;
	private ImageView back;
	private TextView title;
	private TextView send;
	private EditText things;
	private TextView type;
	private EditText place;
	private EditText describes;
	private EditText contact;
	private String[] cUser;
	private Context mContext;

	private LostAndFoundBean bean;

	/**
	 * 0 sends WALL_LOST_ADD and 1 sends WALL_LOST_UPDATA. Only setData with a non-null bean sets
	 * it to 1.
	 */
	private int updata = 0; // 0， 发送， 1，修改

	public DialogLostAU(final Context context) {
		mContext = context;
		updata = 0;
		// cUser comes from the application object. Index 0 is read as the poster's id when adding.
		cUser = ((Apps) context.getApplicationContext()).getcUser();
		dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
		View view = LayoutInflater.from(context).inflate(
				R.layout.wall_lost_ac, null);
		back = (ImageView) view.findViewById(R.id.back);
		title = (TextView) view.findViewById(R.id.title);
		send = (TextView) view.findViewById(R.id.send);
		title.setText("失物招领");
		things = (EditText) view.findViewById(R.id.things);
		type = (TextView) view.findViewById(R.id.type);
		place = (EditText) view.findViewById(R.id.place);
		describes = (EditText) view.findViewById(R.id.describes);
		contact = (EditText) view.findViewById(R.id.contact);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog = null;
			}
		});

		type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the two labels. Any text other than "遗失" becomes "遗失".
				if (type.getText().equals("遗失")) {
					type.setText("拾到");
				} else {
					type.setText("遗失");
				}
			}
		});

		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String lostThings = things.getText().toString();
				String lostDescribe = describes.getText().toString();
				String lostPlace = place.getText().toString();
				String lostContact = contact.getText().toString();
				// Only the description and contact are required. The item name and place may be
				// sent empty.
				if (lostDescribe != null && lostContact != null
						&& lostDescribe.length() > 0 && lostContact.length() > 0) {
					Intent mIntent = new Intent(context, NetService.class);
					// lostType 0 matches the "0" type that setData maps back to "遗失".
					if (type.getText().toString().equals("遗失")) {
						mIntent.putExtra("lostType", 0);
					} else {
						mIntent.putExtra("lostType", 1);
					}
					mIntent.putExtra("lostThings", lostThings);
					mIntent.putExtra("lostDescribe", lostDescribe);
					mIntent.putExtra("lostPlace", lostPlace);
					mIntent.putExtra("lostContact", lostContact);
					// lostID means the user id when adding and the entry id when updating.
					if (updata == 0) {
						mIntent.putExtra("lostID", cUser[0]);
						mIntent.putExtra("serviceType", NetService.WALL_LOST_ADD);
					} else {
						mIntent.putExtra("lostID", bean.getId());
						mIntent.putExtra("serviceType", NetService.WALL_LOST_UPDATA);
					}

					context.startService(mIntent);
					// The success toast appears as soon as the service is started, before any
					// server answer.
					Toast.makeText(context, "发布成功！", Toast.LENGTH_SHORT).show();
					dialog.cancel();
					// Clearing dialog means this instance cannot be shown again after sending.
					dialog = null;
				} else {
					Toast.makeText(context, "请填写完整！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Returns null for a null bean, so callers that chain show() on the result must pass a real
	 * bean.
	 */
	public Dialog setData(LostAndFoundBean bean) {
		if (bean == null) {
			return null;
		} else {
			this.bean = bean;
			updata = 1;
			things.setText(bean.getThings());
			describes.setText(bean.getDescribes());
			place.setText(bean.getPlace());
			contact.setText(bean.getContact());
			if (bean.getType().equals("0")) {
				type.setText("遗失");
			} else {
				type.setText("拾到");
			}
		}
		return dialog;
	}
}
