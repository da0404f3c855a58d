/*
 * Renders Planbean course-plan entries as rows showing the name, course number, credit, category,
 * year, time, group, required or elective status, and assessment way. getView inflates a row or
 * reuses a recycled one and caches its nine TextViews in a ViewHodler. setData then writes the
 * bean at that position into them. Rows have no click handling. upData swaps in a new list and
 * triggers a redraw.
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
import cheng.lnappofgd.bean.Planbean;

import java.util.List;

public class PlanAdapter extends BaseAdapter {

	private Context context ;
	private List<Planbean> list ;
	public PlanAdapter(Context context, List<Planbean> list) {
		this.context = context ;
		this.list = list ;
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
	public void upData(List<Planbean> list) {
		this.list = list ;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler ;
		// With a null parent the inflated root gets no layout params from the list, so the list's
		// defaults size the row.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.plan_context, null);
			hodler = new ViewHodler();
			hodler.names = (TextView) convertView.findViewById(R.id.names);
			hodler.ids = (TextView) convertView.findViewById(R.id.ids);
			hodler.credit = (TextView) convertView.findViewById(R.id.credit);
			hodler.type = (TextView) convertView.findViewById(R.id.type);
			hodler.years = (TextView) convertView.findViewById(R.id.years);
			hodler.times = (TextView) convertView.findViewById(R.id.times);
			hodler.groud = (TextView) convertView.findViewById(R.id.groud);
			hodler.must = (TextView) convertView.findViewById(R.id.must);
			hodler.chway = (TextView) convertView.findViewById(R.id.chway);
			// setData runs on both paths, so a reused row is always overwritten with the bean at
			// its new position.
			setData(hodler, position);
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
			setData(hodler, position);
		}
		return convertView;
	}
	private void setData(ViewHodler hodler,int position) {
		if (list!=null) {
			hodler.names.setText(list.get(position).getName());
			hodler.ids.setText("课程号 : "+list.get(position).getId());
			hodler.credit.setText(list.get(position).getCridet());
			hodler.type.setText("课程类别:  "+list.get(position).getType());
			hodler.years.setText(list.get(position).getYear());
			hodler.times.setText(list.get(position).getTime());
			hodler.groud.setText(list.get(position).getGroud());
			
			// getMust must not be null here, because indexOf is called on it. Any value containing
			// "必修" is shown in red, for example "必修" or "专业必修".
			String mu = list.get(position).getMust() ;
			hodler.must.setText(mu);
			if (mu.indexOf("必修")>=0) {
				hodler.must.setTextColor(Color.RED);
			}else {
				// Black is set explicitly so a recycled row that was red for a required course
				// does not stay red.
				hodler.must.setTextColor(Color.BLACK);
			}
			hodler.chway.setText("考核方式:  "+list.get(position).getChway());
		}
	}
	/**
	 * The holder is stored as the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ViewHodler{
		TextView names;
		TextView ids;
		TextView credit;
		TextView type;
		TextView years;
		TextView times;
		TextView groud;
		TextView must;
		TextView chway;
		
	}
}
