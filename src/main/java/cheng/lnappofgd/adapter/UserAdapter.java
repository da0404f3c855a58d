/*
 * Lists saved accounts, each a String[] with the account name in slot 0 and a second value in slot
 * 1, and labels the account matching Apps' current user as "当前". Tapping the current account asks
 * for confirmation, then sends message what=2 carrying the name for logout. Tapping another
 * account offers either logout (the same what=2 message) or switch. Switch sets that array as the
 * current user in Apps, saves slot 0 and slot 1 through UserSharedPreferece, then sends an empty
 * message 1. Acting on both message codes is left to the Handler passed in.
 */
package cheng.lnappofgd.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.dao.UserSharedPreferece;

import java.util.List;

@SuppressWarnings({ "rawtypes", "unused", "unchecked" })
public class UserAdapter extends BaseAdapter {

	private Context context ;
	private List<String[]> list ;
	private Handler handler ;
	private UserSharedPreferece preferece ;
	public UserAdapter(Context context, List<String[]> list,Handler handler) {
		this.context = context ;
		// One preferences helper is created per adapter and reused by every switch action.
		this.preferece = new UserSharedPreferece(context);
		this.list = list ;
		this.handler = handler ;
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void upData(List<String[]> list) {
		this.list = list ;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler ;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_context, null);
			hodler = new ViewHodler();
			hodler.name = (TextView) convertView.findViewById(R.id.username);
			hodler.stats = (TextView) convertView.findViewById(R.id.userstate);
			setData(hodler, position);
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
			setData(hodler, position);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The current name is read when the row is tapped, not when it was bound, so a
				// switch made since the row was drawn is taken into account.
				String cname = ((Apps)context.getApplicationContext()).getcUser()[0] ;
				if (cname.equals(list.get(position)[0])) {
					new AlertDialog.Builder(context)
					.setMessage("确定注销当前账号吗？")
					.setNeutralButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Code 2 means logout, and obj carries the account name so the handler
							// knows which entry to remove.
							Message m = Message.obtain() ;
							m.obj = list.get(position)[0] ;
							m.what = 2 ;
							handler.sendMessage(m);
						}
					}).show();
				}else {
					new AlertDialog.Builder(context)
					.setMessage("请选择切换账号还是注销账号？")
					.setNeutralButton("取消", null)
					.setPositiveButton("注销", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Message m = Message.obtain() ;
							m.obj = list.get(position)[0] ;
							m.what = 2 ;
							handler.sendMessage(m);
						}
					}).setNegativeButton("切换", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Apps) context.getApplicationContext()).setcUser(list.get(position));
							preferece.saveUserInfo(list.get(position)[0], list.get(position)[1]);
							handler.sendEmptyMessage(1);
						}
					}).show();
				}
			}
		});
		return convertView;
	}
	private void setData(ViewHodler hodler,int position) {
		if (list!=null) {
			String[] user = list.get(position);
			hodler.name.setText(user[0]);
			// Apps must already hold a current user, since slot 0 of getcUser() is read for every
			// row.
			String cname = ((Apps)context.getApplicationContext()).getcUser()[0] ;
			if (cname.equals(user[0])) {
				hodler.stats.setText("当前");
			}else {
				// The label is cleared explicitly so a recycled row that once held the current
				// user loses its "当前" mark.
				hodler.stats.setText("");
			}
		}
	}
	private static class ViewHodler{
		TextView name;
		TextView stats;
	}
}
