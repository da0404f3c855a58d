/*
 * Lists grade records, sorted by descending score when the adapter is built. Each score gets a
 * colour chosen by its tens band, and an exam-nature label appears only for exams other than
 * "正常考试". Tapping any row opens GradeDialog with the whole list and that row's position.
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
import cheng.lnappofgd.bean.Gradebean;
import cheng.lnappofgd.dialogs.GradeDialog;

import java.util.List;

public class GradeAdapter extends BaseAdapter {
	private Context context;
	private List<Gradebean> list;
	/**
	 * Colours are indexed by (score / 10 − 5). Every band at or below index 0 shares the first
	 * colour, and indexes 1 to 5 cover scores 60 to 109.
	 */
	private String[] mColor = { "#ff5d5b", "#6dea9f", "#ffdd56", "#ff82bd",
			"#42f0d5", "#42f0d5" };

	public GradeAdapter(Context context, List<Gradebean> list) {
		this.context = context;
		// Sorting happens in place on the caller's list before it is stored.
		paixuList(list);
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
	 * 重新加载数据
	 * 
	 * @param list
	 */
	public void upData(List<Gradebean> list) {
		// Unlike the constructor, this keeps the new list in the order given.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grade_context, null);
			ViewHodler hodler = new ViewHodler();
			hodler.gradeName = (TextView) convertView
					.findViewById(R.id.grade_context_name);
			hodler.gradeAtrr = (TextView) convertView
					.findViewById(R.id.grade_context_atrr);
			hodler.gradeGrade = (TextView) convertView
					.findViewById(R.id.grade_context_grade);
			setData(hodler, position);
			convertView.setTag(hodler);
		} else {
			ViewHodler hodler = (ViewHodler) convertView.getTag();
			setData(hodler, position);
		}
		// The listener is reset on each call so a recycled row opens the dialog at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GradeDialog(context, list, position).show();
			}
		});
		return convertView;
	}

	private void setData(ViewHodler hodler, int position) {
		if (list != null) {
			float grade = list.get(position).getGrade();
			// The cast binds before the division, so the fraction is dropped first. For example,
			// 85.5 → 85 / 10 = 8 − 5 = 3, and 59.9 → 5 − 5 = 0, which is the lowest band.
			int level = (int) grade / 10 - 5;
			if (level <= 0) {
				hodler.gradeGrade.setTextColor(Color.parseColor(mColor[0]));
			} else {
				hodler.gradeGrade.setTextColor(Color.parseColor(mColor[level]));
			}
			hodler.gradeName.setText(list.get(position).getCourselName());
			String nature = list.get(position).getExaminationNature();
			// Cleared first so a recycled row never keeps the label of a previous course.
			hodler.gradeAtrr.setText("");
			if (nature != null) {
				if (!nature.equals("正常考试")) {
					hodler.gradeAtrr.setText(nature);
				}
			}
			hodler.gradeGrade.setText(list.get(position).getCourselGrade());
		}
	}

	/**
	 * 将分数进行降序排列，降序使用冒泡法
	 * 
	 * @param list
	 */
	private void paixuList(List<Gradebean> list) {
		if (list != null) {
			for (int i = 0; i < list.size() - 1; i++) {
				for (int j = 0; j < list.size() - 1 - i; j++) {
					Gradebean temp = new Gradebean();
					float jo = list.get(j).getGrade();
					// Swaps only when the next score is strictly higher, so equal scores keep
					// their relative order.
					if (list.get(j + 1).getGrade() > jo) {
						temp = list.get(j);
						list.set(j, list.get(j + 1));
						list.set(j + 1, temp);
					}
				}
			}
		}
	}

	private static class ViewHodler {
		TextView gradeName;
		TextView gradeAtrr;
		TextView gradeGrade;
	}
}
