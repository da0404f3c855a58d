/*
 * Lists lost-and-found posts, with each row showing the item, post time, description, contact and
 * place. A row is labeled lost when the bean's type is "0" and found for any other value. Tapping
 * a row opens DialogLostDetail for that row's bean.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LostAndFoundBean;
import cheng.lnappofgd.dialogs.DialogLostDetail;

import java.util.List;

public class LostAndFoundAdapter extends MyBaseAdapter {

	private Context mContext;

	public LostAndFoundAdapter(Context c, List<LostAndFoundBean> list) {
		this.mContext = c;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.wall_lost_context, null);
			hodler = new ViewHodler();
			hodler.things = (TextView) convertView.findViewById(R.id.things);
			hodler.type = (TextView) convertView.findViewById(R.id.type);
			hodler.times = (TextView) convertView.findViewById(R.id.times);
			hodler.place = (TextView) convertView.findViewById(R.id.place);
			hodler.contact = (TextView) convertView.findViewById(R.id.contact);
			hodler.describes = (TextView) convertView.findViewById(R.id.describes);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		setData(hodler, position);
		// The click listener is replaced on every bind, so a recycled view opens the bean at its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogLostDetail dialogLostDetail = new DialogLostDetail(mContext, (LostAndFoundBean) list.get(position));
				dialogLostDetail.show();
			}
		});
		return convertView;
	}

	// 设置数据到控件上
	private void setData(ViewHodler hodler, final int position) {
		// A null element or one that is not a LostAndFoundBean writes nothing, so the row keeps
		// its previous texts.
		if (list != null && list.get(position) != null
				&& list.get(position) instanceof LostAndFoundBean) {
			LostAndFoundBean bean = (LostAndFoundBean) list.get(position);
			if (bean != null) {
				hodler.things.setText(bean.getThings());
				hodler.times.setText("发表于 " + bean.getTimes());
				hodler.describes.setText(bean.getDescribes());
				hodler.contact.setText("联系方式："+bean.getContact());
				// Type "0" is shown as lost; "1" or any other string is shown as found, each with
				// the matching place label.
				if(bean.getType().equals("0")){
					hodler.type.setText("遗失");
					hodler.place.setText("遗失地点："+bean.getPlace());
				}else {
					hodler.type.setText("拾到");
					hodler.place.setText("拾到地点："+bean.getPlace());
				}
			}
		}
	}

	private static class ViewHodler {
		TextView things;
		TextView type;
		TextView times;
		TextView place;
		TextView contact;
		TextView describes;
	}
}
