/*
 * Shows CET exam records in cet_context rows: the exam name, exam time, admission number and a
 * partly masked ID card number. The grade slot shows a day count when the value from
 * Tools.getOvertime, divided by 24, is zero or more, and the exam grade otherwise.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.GradeCET4bean;
import cheng.lnappofgd.util.Tools;

import java.util.List;

public class GradeCetAdapter extends BaseAdapter {
	private Context context;
	private List<GradeCET4bean> list;

	public GradeCetAdapter(Context context, List<GradeCET4bean> list) {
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

	/**
	 * Replaces the list and redraws, so every row is rebound from the new data in the order given.
	 */
	public void upData(List<GradeCET4bean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cet_context, null);
			ViewHolder hodler = new ViewHolder();
			hodler.cetName = (TextView) convertView.findViewById(R.id.cet_name);
			hodler.cetGrade = (TextView) convertView.findViewById(R.id.cet_grade);
			hodler.cetID = (TextView) convertView.findViewById(R.id.cet_examID);
			hodler.cetIDcard=(TextView) convertView.findViewById(R.id.cet_IDcard);
			hodler.cetTime = (TextView) convertView.findViewById(R.id.cet_time);
			setData(hodler, position);
			convertView.setTag(hodler);
		} else {
			ViewHolder hodler = (ViewHolder) convertView.getTag();
			setData(hodler, position);
		}
		return convertView;
	}
	
	private void setData(ViewHolder hodler,int position){
		if(list!=null){
			String datel = list.get(position).getExamTime();
			// Integer division truncates toward zero, so 47 gives 1 and −23 gives 0, and both take
			// the day-count branch. Only values of −24 or below show the grade.
			int days=Tools.getOvertime(datel)/24;
			if(days>=0){
				hodler.cetGrade.setText(days+"天");
			}else{
				hodler.cetGrade.setText(list.get(position).getExamGrade());
			}
			hodler.cetName.setText(list.get(position).getExamName());
			hodler.cetTime.setText("考试时间："+list.get(position).getExamTime());
			hodler.cetID.setText("准考证号："+list.get(position).getExamID());
			String idCard=list.get(position).getIDcard();
			// Numbers of 16 or more characters keep their first 14 and end in four asterisks, so
			// an 18-character number has its last four replaced. Shorter numbers are shown whole.
			if(idCard!=null&&idCard.length()>=16){
				idCard=idCard.substring(0, 14)+"****";
			}
			hodler.cetIDcard.setText("身份证号："+idCard);
		}
	}
	
	private static class ViewHolder {
		TextView cetGrade;
		TextView cetID;
		TextView cetName;
		TextView cetTime;
		TextView cetIDcard;
	}
}
