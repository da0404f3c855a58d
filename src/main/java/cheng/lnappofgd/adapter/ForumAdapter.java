/*
 * Binds forum posts from the inherited list into wall_forum_context rows. Each row shows the
 * theme, the time, the praise count and up to fifteen numbered comments. getView inflates or
 * reuses a row and caches its views in a ViewHodler tag, and setData fills them and attaches click
 * handlers for the current post. Sending a comment and praising both start NetService with an
 * Intent that carries a serviceType and the post id. Tapping the theme or the comments opens
 * DialogForumDetail for that post.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.ForumBean;
import cheng.lnappofgd.dialogs.DialogForumDetail;
import cheng.lnappofgd.services.NetService;
import cheng.lnappofgd.services.PraiseOnClickListener;

import java.util.List;

public class ForumAdapter extends MyBaseAdapter {
	private Context mContext;

	public ForumAdapter(Context context, List<ForumBean> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The inherited list may be null, in which case no rows are reported instead of throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The ListView recycles rows, so setData runs on both branches and must overwrite every
		// text and listener it sets.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.wall_forum_context, null);
			ViewHodler hodler = new ViewHodler();
			hodler.theme = (TextView) convertView.findViewById(R.id.theme);
			hodler.back = (TextView) convertView.findViewById(R.id.back);
			hodler.times = (TextView) convertView.findViewById(R.id.times);
			hodler.send = (TextView) convertView.findViewById(R.id.send);
			hodler.praise = (TextView) convertView.findViewById(R.id.praise);
			hodler.comment = (TextView) convertView.findViewById(R.id.comment);
			hodler.edittext = (EditText) convertView.findViewById(R.id.edittext);
			convertView.setTag(hodler);
			setData(hodler, position);
		} else {
			ViewHodler hodler = (ViewHodler) convertView.getTag();
			setData(hodler, position);
		}
		return convertView;
	}

	private void setData(final ViewHodler hodler, int position) {
		if (list != null && list.get(position) != null
				&& list.get(position) instanceof ForumBean) {
			final ForumBean bean = (ForumBean) list.get(position);
			if (bean != null) {
				hodler.theme.setText(bean.getTheme());
				hodler.times.setText(bean.getTimes());
				hodler.praise.setText("赞 " + bean.getPraise());
				String text = bean.getComment();
				if (text != null && text.length() > 0) {
					// Comments arrive as one string with "%Fg%" before each entry, and removing
					// the first marker keeps split from producing an empty first floor. For
					// "%Fg%a%Fg%b" this gives "a%Fg%b", which splits into ["a","b"], shows "1楼：a"
					// and "2楼：b", and sets "评论 2".
					text = text.replaceFirst("%Fg%", "");
					String[] arr = text.split("%Fg%");
					if (arr != null) {
						StringBuffer buffer = new StringBuffer();
						// At most 15 floors are listed, but the count below uses every split
						// part.
						for (int i = 0; i < 15 && i < arr.length; i++) {
							buffer.append((i + 1) + "楼：" + arr[i] + "\n");
						}
						hodler.comment.setText(buffer.toString());
					}else{
						hodler.comment.setText("");
					}
					hodler.back.setText("评论 " + arr.length);
				} else {
					hodler.comment.setText("");
					hodler.back.setText("评论 0");
				}
				// Listeners are replaced on every bind, so a recycled row sends for the post it
				// now shows, captured through the final bean.
				hodler.send.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String text=hodler.edittext.getText().toString();
						if(text!=null&&text.length()>0){
							Intent intent=new Intent(mContext, NetService.class);
							intent.putExtra("serviceType", NetService.WALL_FORUM_COMMENT);
							intent.putExtra("comment", text);
							intent.putExtra("commentID", bean.getId());
							// The success toast and the cleared field follow directly on starting
							// the service, not on any reply from NetService.
							mContext.startService(intent);
							hodler.edittext.setText("");
							Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, "请先输入内容！", Toast.LENGTH_SHORT).show();
						}
					}
				});
				// A fresh praise Intent is built per bind with this post's id and handed to
				// PraiseOnClickListener along with the context.
				Intent intent=new Intent(mContext,NetService.class);
				intent.putExtra("praiseID", bean.getId());
				intent.putExtra("serviceType", NetService.WALL_FORUM_PRAISE);
				hodler.praise.setOnClickListener(new PraiseOnClickListener(mContext, intent));
				View.OnClickListener listener=new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new DialogForumDetail(mContext, bean).show();
					}
				};
				hodler.theme.setOnClickListener(listener);
				hodler.comment.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private static class ViewHodler {
		TextView theme;
		TextView back;
		TextView times;
		TextView send;
		TextView praise;
		TextView comment;
		EditText edittext;
	}
}
