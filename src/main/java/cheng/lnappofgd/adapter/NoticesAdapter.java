/*
 * Lists notices with a title, a date and an icon chosen from keywords in the title; tapping a row
 * opens the notice's href with an ACTION_VIEW intent. upData swaps in a new list and calls
 * notifyDataSetChanged, so the shown rows follow the replacement.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.NoticesBean;

import java.util.List;

public class NoticesAdapter extends BaseAdapter {
	private Context context;
	private List<NoticesBean> list;

	public NoticesAdapter(Context context,
			List<NoticesBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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

	public void upData(List<NoticesBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Unlike the other adapters here, setData is called inside each branch, but every bind
		// still fills the holder.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.notice, null);
			ViewHodler hodler = new ViewHodler();
			hodler.text = (TextView) convertView.findViewById(R.id.text);
			hodler.time = (TextView) convertView.findViewById(R.id.time);
			hodler.img = (ImageView)convertView.findViewById(R.id.img);
			setData(hodler, position);
			convertView.setTag(hodler);
		} else {
			ViewHodler hodler = (ViewHodler) convertView.getTag();
			setData(hodler, position);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The href is read at click time from the current list, so after an upData the
				// click opens whichever notice now sits at that position.
				Uri uri = Uri.parse(list.get(position).getHref());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	// 设置数据到控件上
	private void setData(ViewHodler hodler, int position) {
		if (list != null) {
			String name = list.get(position).getName();
			// Keywords are tested in order and the first match wins: a title containing both CET
			// and 赛 gets the CET icon. Matching is case-sensitive, so only the listed spellings
			// count; "Cet" matches none of them.
			if(name .indexOf("计算机等级")>=0 || name .indexOf("NCRE")>=0 || name .indexOf("ncre")>=0){
				hodler.img.setImageResource(R.mipmap.icon_home_gt);
			}else if(name .indexOf("CET")>=0 || name .indexOf("cet")>=0 || name .indexOf("四六级")>=0 || name.indexOf("四、六级")>=0
			|| name.indexOf("46级")>=0 ||name.indexOf("外语等级")>=0){
				hodler.img.setImageResource(R.mipmap.icon_home_cet);
			}else if(name .indexOf("赛")>=0){
				hodler.img.setImageResource(R.mipmap.icon_home_cup);
			}else if(name.indexOf("补考")>=0){
				hodler.img.setImageResource(R.mipmap.icon_home_bukao);
			}else {
				hodler.img.setImageResource(R.mipmap.icon_home_tongzhi);
			}
			hodler.text.setText(name);
			hodler.time.setText(list.get(position).getDate());
		}
	}

	private static class ViewHodler {
		TextView text;
		TextView time;
		ImageView img;
	}
}
