/*
 * Shows a numbered list of evaluation items, each with three radio choices, and writes the
 * selection straight into the item's value string. setData restores the checked button from the
 * value's prefix, and the change listener writes one of three fixed strings back. getMapData then
 * collects every item's id and value. The bean list passed in is therefore the state the UI edits.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.OnekeyBean;

import java.util.List;
import java.util.Map;

public class OnekeyAdapter extends BaseAdapter {
	private Context context;
	private List<OnekeyBean> list;

	/**
	 * Returns the same list whose beans the radio listener changes.
	 */
	public List<OnekeyBean> getList() {
		return list;
	}

	/**
	 * Ids are the map keys, so a repeated id keeps only the later item's value; a null list gives
	 * an empty map.
	 */
	public Map<String, String> getMapData() {
		Map<String, String> map = new ArrayMap<String,String>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				map.put(list.get(i).getId(), list.get(i).getValue());
			}
		}
		return map;
	}

	public OnekeyAdapter(Context context,
			List<OnekeyBean> list) {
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

	public void upData(List<OnekeyBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.onekey_context, null);
			hodler = new ViewHodler();
			hodler.text = (TextView) convertView
					.findViewById(R.id.onekey_context_text);
			hodler.id = (TextView) convertView
					.findViewById(R.id.onekey_context_id);
			hodler.eveluate = (RadioGroup)convertView.findViewById(R.id.onekey_context_group);
			hodler.bad = (RadioButton)convertView.findViewById(R.id.onekey_context_bad);
			hodler.mil = (RadioButton)convertView.findViewById(R.id.onekey_context_mil);
			hodler.good = (RadioButton)convertView.findViewById(R.id.onekey_context_good);
			setData(hodler, position);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
			setData(hodler, position);
		}
		// The listener is set after setData, so that setData, which checks the button of this
		// row's value, cannot trigger it; setData first takes off the previous row's listener.
		hodler.eveluate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
				case R.id.onekey_context_bad:
					// The three strings differ in their leading score, 1.0, 50.0 or 100.0, which
					// is the prefix setData uses to restore the button. Only this lowest choice
					// shows a warning toast.
					list.get(position).setValue("1.0#19187175#19187180");
					Toast.makeText(context, "这个选项给老师的分数是 1 分，可能会对老师有巨大影响，请慎重选择！", Toast.LENGTH_LONG).show();
					break;
				case R.id.onekey_context_mil:
					list.get(position).setValue("50.0#19187175#19187178");
					break;
				case R.id.onekey_context_good:
					list.get(position).setValue("100.0#19187175#19187176");
					break;
				}
			}
		});
		return convertView;
	}

	// 设置数据到控件上
	private void setData(ViewHodler hodler,final int position) {
		// Row numbers are 1-based, so position 0 shows 1.
		hodler.id.setText(position + 1 + "");
		hodler.eveluate.setOnCheckedChangeListener(null);
		if (list != null) {
			hodler.text.setText(list.get(position).getText());
			// Appending "" turns a null value into "null", which matches no prefix. check(-1) then
			// clears the group, so a recycled row does not show the previous item's choice.
			String value = list.get(position).getValue() + "";
			hodler.eveluate.check(value.startsWith("1.0#") ? R.id.onekey_context_bad : value.startsWith("50.0#")
					? R.id.onekey_context_mil : value.startsWith("100.0#") ? R.id.onekey_context_good : -1);
		}
	}

	private static class ViewHodler {
		TextView id;
		TextView text;
		RadioGroup eveluate;
		RadioButton bad;
		RadioButton mil;
		RadioButton good;
	}
}
