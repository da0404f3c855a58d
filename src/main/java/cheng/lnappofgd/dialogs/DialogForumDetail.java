/*
 * Shows one forum post in a dialog and lets the user praise it, comment on it and, when it is
 * their own, delete or edit it. The constructor finds the views and hands the bean to setData,
 * which fills the texts and wires every click. Each action is sent to NetService as an Intent
 * carrying a serviceType extra and the post id, and the dialog does not wait for a reply. Back,
 * delete and edit cancel the dialog and then set the dialog field to null.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.ForumBean;
import cheng.lnappofgd.services.NetService;
import cheng.lnappofgd.services.PraiseOnClickListener;

/**
 * 论坛主题详情对话框
 */
public class DialogForumDetail {
	private Context mContext;
	private Dialog dialog;

	private ImageView back;
	private TextView title, theme, comment, praise, times, comment_num;
	private TextView send;
	private EditText edittext;

	private View delete_updata;// 底部删除修改
	private Button delete, updata;// 删除、修改按钮
	/**
	 * The current user's fields, read from the application object; setData compares the post's sid
	 * with entry 0 to decide ownership.
	 */
	private String[] cUser;

	public DialogForumDetail(final Context context, final ForumBean bean) {

		this.mContext = context;
		cUser = ((Apps) mContext.getApplicationContext()).getcUser();
		dialog = new Dialog(context, R.style.AppTheme_NoActionBar);

		View view = LayoutInflater.from(context).inflate(
				R.layout.wall_forum_detail, null);
		back = (ImageView) view.findViewById(R.id.back);
		title = (TextView) view.findViewById(R.id.title);
		title.setText("详情");

		theme = (TextView) view.findViewById(R.id.theme);
		comment = (TextView) view.findViewById(R.id.comment);
		praise = (TextView) view.findViewById(R.id.praise);
		times = (TextView) view.findViewById(R.id.times);
		comment_num = (TextView) view.findViewById(R.id.comment_num);

		send = (TextView) view.findViewById(R.id.send);
		edittext = (EditText) view.findViewById(R.id.edittext);

		delete_updata = view.findViewById(R.id.delete_updata);
		delete = (Button) view.findViewById(R.id.delete);
		updata = (Button) view.findViewById(R.id.updata);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				dialog = null;
			}
		});

		// setData writes to the view fields, so it must run after every lookup above; the view is
		// attached to the dialog only afterwards.
		setData(bean);
		dialog.setContentView(view);
	}

	/**
	 * 显示对话框
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * 设置对话框显示的论坛详情
	 */
	public Dialog setData(final ForumBean bean) {
		// A null bean leaves every view empty and unwired, and the method returns null instead of
		// the dialog.
		if (bean == null) {
			return null;
		}
		praise.setText("赞 " + bean.getPraise());
		theme.setText(bean.getTheme());
		times.setText(bean.getTimes());
		String text = bean.getComment();// 评论用 %Fg% 隔开
		if (text != null) {
			// Comments arrive as one string with %Fg% between entries and possibly before the
			// first one. Removing that leading marker stops split from producing an empty first
			// floor: "%Fg%hi%Fg%ok" becomes "hi%Fg%ok", which splits into ["hi","ok"].
			if (text.startsWith("%Fg%")) {
				text = text.replaceFirst("%Fg%", "");// 去掉开始  %Fg%
			}
		}
		// Null or empty text gives zero comments. Java's split also drops trailing empty pieces,
		// so a trailing %Fg% adds no floor.
		String[] arr = text == null || text.length() == 0 ? new String[0] : text.split("%Fg%");

		StringBuffer buffer = new StringBuffer();
		if (arr != null && arr.length >= 1) {
			for (int i = 0; i < arr.length; i++) {
				// The expression is evaluated left to right, so i + 1 is added as a number before
				// the string is joined, and index 0 prints "1楼：". The example above renders as
				// "1楼：hi\n2楼：ok\n", and the count line shows "评论 2".
				buffer.append(i + 1 + "楼：");
				buffer.append(arr[i] + "\n");
			}
		}

		comment.setText(buffer.toString());
		comment_num.setText("评论 " + arr.length);

		// The praise request carries the post id and the service type; PraiseOnClickListener is
		// given this prepared Intent.
		Intent intent = new Intent(mContext, NetService.class);
		intent.putExtra("praiseID", bean.getId());
		intent.putExtra("serviceType", NetService.WALL_FORUM_PRAISE);
		praise.setOnClickListener(new PraiseOnClickListener(mContext, intent));

		send.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edittext.getText().toString();
				// Blank input only shows a hint. Non-empty text is sent with the post id, the box
				// is cleared, and success is shown at once, before the service reports anything;
				// the floor list shown here is not refreshed.
				if (text != null && text.length() > 0) {
					// 上传服务器评论
					Intent intent = new Intent(mContext, NetService.class);
					intent.putExtra("serviceType", NetService.WALL_FORUM_COMMENT);
					intent.putExtra("comment", text);
					intent.putExtra("commentID", bean.getId());
					mContext.startService(intent);

					edittext.setText("");
					Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "请先输入内容！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Delete and edit are offered only when the post's sid equals the current user's first
		// entry; for any other post the bar is hidden.
		if (bean.getSid().equals(cUser[0])) {// 判断是否是自己发布的论坛
			delete_updata.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//上传删除请求
					Intent intent = new Intent(mContext, NetService.class);
					// The delete request carries only the post id. The dialog closes and the toast
					// reports completion without waiting for a server result.
					intent.putExtra("serviceType", NetService.WALL_FORUM_DETETE);
					intent.putExtra("deleteID", bean.getId());
					mContext.startService(intent);
					
					// 删除完毕
					dialog.cancel();
					dialog = null;
					Toast.makeText(mContext, "删除完毕！", Toast.LENGTH_SHORT).show();
				}
			});

			updata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//打开编辑论坛对话框
					new DialogForumAU(mContext).setData(bean).show();
					
					dialog.cancel();
					dialog = null;
				}
			});
		} else {
			delete_updata.setVisibility(View.GONE);
		}

		return dialog;
	}
}
