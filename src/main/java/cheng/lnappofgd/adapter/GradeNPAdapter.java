/*
 * Builds a two-level list of grades. Each group is a record whose exam nature contains "正常考试", and
 * its children are the records without that text whose trimmed course name matches the group's.
 * initData fills mGroup and the parallel cList so that cList.get(i) belongs to mGroup.get(i).
 * Group and child rows share the gradenot_context layout through getConvertView, and setData picks
 * the fields and background by isGroup. Group rows also show a fee of fifty per credit.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.Gradebean;

import java.util.ArrayList;
import java.util.List;

public class GradeNPAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	// 父控件
	private List<Gradebean> mGroup = new ArrayList<Gradebean>();
	// 子控件
	private List<List<Gradebean>> cList = new ArrayList<List<Gradebean>>();

	public GradeNPAdapter(Context context, List<Gradebean> listin) {
		mContext = context;
		this.initData(listin);
	}

	/**
	 * Both lists are cleared before rebuilding; otherwise new groups would be appended after the
	 * old ones and cList indexes would stop matching mGroup.
	 */
	public void upData(List<Gradebean> list) {
		mGroup.clear();
		cList.clear();
		this.initData(list);
		notifyDataSetChanged();
	}

	private void initData(List<Gradebean> listin) {
		if (listin != null) {
			for (Gradebean bean : listin) {
				if (bean.getExaminationNature().indexOf("正常考试") >= 0) {
					mGroup.add(bean);
				}
			}
			// One child list is added per group, even when empty, so cList keeps the same length
			// as mGroup, which getChildrenCount relies on. A course with two normal records gets
			// two groups, each holding the same matching children.
			for (int i = 0; i < mGroup.size(); i++) {
				String name = mGroup.get(i).getCourselName().trim();
				cList.add(new ArrayList<Gradebean>());
				for (Gradebean bean : listin) {
					if (bean.getExaminationNature().indexOf("正常考试") < 0) {
						if (bean.getCourselName().trim().equals(name)) {
							cList.get(i).add(bean);
						}
					}
				}
			}
		}
	}

	// 获取父控件
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		return getConvertView(groupPosition, 0, convertView, true);
	}

	// 获取子控件
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return getConvertView(groupPosition, childPosition, convertView, false);
	}

	private View getConvertView(int groupPosition, int childPosition,
			View convertView, boolean isGroup) {
		// Group and child rows share one layout, so a recycled view may switch role, and setData
		// resets the background and texts for either case.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gradenot_context, null);
			ViewHodler hodler = new ViewHodler();
			hodler.context = convertView.findViewById(R.id.context);
			hodler.gradeName = (TextView) convertView
					.findViewById(R.id.gradenot_context_name);
			hodler.gradeAtrr = (TextView) convertView
					.findViewById(R.id.gradenot_context_atrr);
			hodler.text_credit = (TextView) convertView
					.findViewById(R.id.text_credit);
			hodler.gradeGrade = (TextView) convertView
					.findViewById(R.id.gradenot_context_grade);
			hodler.gradeAtrr1 = (TextView) convertView
					.findViewById(R.id.gradenot_context_atrr1);
			hodler.gradeAtrr2 = (TextView) convertView
					.findViewById(R.id.gradenot_context_atrr2);
			hodler.grademoney = (TextView) convertView
					.findViewById(R.id.gradenot_context_money);
			setData(hodler, groupPosition, childPosition, isGroup);
			convertView.setTag(hodler);
		} else {
			ViewHodler hodler = (ViewHodler) convertView.getTag();
			setData(hodler, groupPosition, childPosition, isGroup);
		}
		return convertView;
	}

	private void setData(ViewHodler hodler, int groupPosition,
			int childPosition, boolean isGroup) {
		if (isGroup) {
			if (mGroup != null) {
				hodler.context.setBackgroundColor(Color.parseColor("#ffffff"));
				hodler.gradeName
						.setText(mGroup.get(groupPosition).getCourselName());
				hodler.gradeAtrr.setText(mGroup.get(groupPosition).getCredit());
				hodler.gradeGrade.setText(mGroup.get(groupPosition)
						.getCourselGrade());
				hodler.gradeAtrr1.setText("课程号："
						+ mGroup.get(groupPosition).getCourselID());
				hodler.gradeAtrr2.setText("性质："
						+ mGroup.get(groupPosition).getExaminationNature());
				float credit = mGroup.get(groupPosition).getCreditn();
				// Float arithmetic is joined to a string, so a credit of 3.5 gives "重修费：175.0元".
				hodler.grademoney.setText("重修费：" + credit * 50 + "元");
			}
		} else {
			if (cList != null) {
				hodler.context.setBackgroundColor(Color.parseColor("#f3f6f8"));
				hodler.gradeName.setText(cList.get(groupPosition)
						.get(childPosition).getCourselName());
				hodler.gradeGrade.setText(cList.get(groupPosition)
						.get(childPosition).getCourselGrade());
				hodler.gradeAtrr2.setText("性质："
						+ cList.get(groupPosition).get(childPosition)
								.getExaminationNature());
				hodler.gradeAtrr1.setText("课程号："
						+ cList.get(groupPosition).get(childPosition)
								.getCourselID());
				// Child rows show the parent group's credit and, in the fee slot, the record's
				// school term.
				hodler.gradeAtrr.setText(mGroup.get(groupPosition).getCredit());
				hodler.grademoney.setText(cList.get(groupPosition)
						.get(childPosition).getSchoolTerm());
			}
		}
	}

	@Override
	public int getGroupCount() {
		return mGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return cList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at zero in each group, and hasStableIds returning false tells the list
		// not to rely on ids across changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class ViewHodler {
		View context;
		TextView gradeName;
		TextView gradeAtrr;
		TextView text_credit;
		TextView gradeGrade;
		TextView gradeAtrr1;
		TextView gradeAtrr2;
		TextView grademoney;
	}
}
