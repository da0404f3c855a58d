/*
 * Binds OnekeysBean records to list rows that show a 1-based row number, the lesson and teacher on
 * two lines, and an evaluation label. getView inflates a row or reuses a recycled one, then
 * setData fills it from the current list. A click listener is attached on every call. Tapping a
 * row whose status is "未评估" and which has an href opens DialogOnekey with that href and the
 * lesson. upData replaces the whole list and asks the view to redraw.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.OnekeysBean;
import cheng.lnappofgd.dialogs.DialogOnekey;

import java.util.List;

@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
public class OnekeysAdapter extends BaseAdapter {

	private Context context ;
	private List<OnekeysBean> list ;
	public OnekeysAdapter(Context context, List<OnekeysBean> list) {
		this.context = context ;
		this.list = list ;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows until upData supplies one.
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
	public void upData(List<OnekeysBean> list) {
		this.list = list ;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler ;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.onekeys_context, null);
			hodler = new ViewHodler();
			hodler.text = (TextView) convertView.findViewById(R.id.onekeys_context_text);
			hodler.id = (TextView) convertView.findViewById(R.id.onekeys_context_id);
			hodler.eveluate = (TextView) convertView.findViewById(R.id.onekeys_context_eveluate);
			setData(hodler, position);
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
			setData(hodler, position);
		}
		// The listener is replaced on each bind, so a recycled row opens the dialog for its
		// current position, not the one it was first inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (list!=null) {
					String URL = list.get(position).getHref();
					if (list.get(position).getStats().equals("未评估")&&URL!=null) {
						new DialogOnekey(context, URL,list.get(position).getLession()).show();
					}
				}
			}
		});
		return convertView;
	}
	private void setData(ViewHodler hodler,int position) {
		// Numbering comes from the position, so the first row shows "1" whatever the bean holds.
		hodler.id.setText(""+(position+1));
		if (list!=null) {
			String texts = list.get(position).getLession()+"\n"+list.get(position).getTeacher() ;
			hodler.text.setText(texts);
				// Green is set first because a recycled row may still be red from an earlier item.
				// It turns red with "评估" only when an href exists and the status is not "已评估".
				hodler.eveluate.setTextColor(Color.GREEN);
				if (list.get(position).getHref()!=null&&!list.get(position).getStats().equals("已评估")) {
					hodler.eveluate.setText("评估");
					hodler.eveluate.setTextColor(Color.RED);
				}else {
					hodler.eveluate.setText("已评估");
			}
		}
	}

	private static class ViewHodler{
		TextView text;
		TextView id;
		TextView eveluate;
	}
}
