/*
 * Shows course-schedule rows of LineCourseBean with place, teacher, weeks and time. When type is 3
 * it also shows teacher and course rating summaries and a detail button. The constructor loads the
 * current user's saved lessons once, as JSON, and Gson parses them into uList. Every row's add
 * button shares that list through an AddOnClickListener built with the row's bean. The detail
 * button opens DialogLineCourDetail for the row.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LessionBean;
import cheng.lnappofgd.bean.LineCourseBean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.dialogs.DialogLineCourDetail;
import cheng.lnappofgd.services.AddOnClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LineCourseDetailAdapter extends MyBaseAdapter {
	/**
	 * 3 shows the rating lines and the detail button; any other value hides them.
	 */
	private int type = 3;
	private Context context;
	private UserSharedPreferece mPreferece;
	private List<LessionBean> uList;

	public LineCourseDetailAdapter(Context context, List<LineCourseBean> list,
			int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		mPreferece = new UserSharedPreferece(context);
		// The lessons are read with the first element of the user array held by the Apps
		// application object, so the context's application must be Apps. They are parsed only
		// here, so later changes to the stored lessons do not reach this adapter.
		Gson g = new Gson();
		uList = g.fromJson(
				mPreferece.getUserLession(((Apps) context.getApplicationContext())
						.getcUser()[0]),
				new TypeToken<List<LessionBean>>() {
				}.getType());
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.linecourse_context, null);
			hodler = new ViewHodler();
			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.place = (TextView) convertView.findViewById(R.id.place);

			hodler.addButton = (TextView) convertView
					.findViewById(R.id.add_course);
			hodler.detailButton = (TextView) convertView
					.findViewById(R.id.view_detail);

			hodler.teacher = (TextView) convertView.findViewById(R.id.teacher);
			hodler.term = (TextView) convertView.findViewById(R.id.term);
			hodler.time = (TextView) convertView.findViewById(R.id.time);
			hodler.discussTeacher = (TextView) convertView
					.findViewById(R.id.discuss_teacher);
			hodler.discussCourse = (TextView) convertView
					.findViewById(R.id.discuss_course);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		setData(hodler, position);
		// Both listeners are rebuilt on every bind, so a recycled row acts on its current position
		// and not the one it was inflated for.
		hodler.addButton.setOnClickListener(new AddOnClickListener(context,
				uList, (LineCourseBean) list.get(position)));
		hodler.detailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != list) {
					DialogLineCourDetail dialog = new DialogLineCourDetail(
							context, (LineCourseBean) list.get(position));
					dialog.show();
				}
			}
		});
		return convertView;
	}

	/**
	 * 设置数据
	 * 
	 * @param hodler
	 * @param position
	 */
	private void setData(ViewHodler hodler, int position) {
		if (list != null && list.get(position) != null
				&& list.get(position) instanceof LineCourseBean) {
			LineCourseBean bean = (LineCourseBean) list.get(position);
			hodler.name.setText(bean.getName());
			hodler.place.setText("教室  " + bean.getPlace());
			hodler.teacher.setText("老师  " + bean.getTeacher());
			hodler.term.setText("周数  " + bean.getTerm());
			// x is the weekday with 0 meaning Sunday: x=3 gives 周3 and x=0 gives 周日. y is
			// zero-based, so y=1 is shown as 第2大节.
			String w = "周" + bean.getX();
			if (bean.getX() == 0) {
				w = "周日";
			}
			hodler.time.setText("时间  " + "第" + (bean.getY() + 1) + "大节 " + w);
			// Counts are printed in the fixed orders L S F S Q for the teacher and L E F D S for
			// the course, the same order as the labels in LineCourseBestAdapter.
			hodler.discussTeacher.setText("教师：" + "   " + "L"
					+ bean.getTlove() + "   " + "S" + bean.getTsmart() + "   "
					+ "F" + bean.getTfun() + "   " + "S" + bean.getTserious()
					+ "   " + "Q" + bean.getTquestion());
			hodler.discussCourse.setText("课程：" + "   " + "L" + bean.getClove()
					+ "   " + "E" + bean.getCeasy() + "   " + "F"
					+ bean.getCgood() + "   " + "D" + bean.getCdifficult()
					+ "   " + "S" + bean.getCsleep());
			// Visibility is set in both branches because a recycled row may carry the other state.
			if (type == 3) {
				hodler.discussTeacher.setVisibility(View.VISIBLE);
				hodler.discussCourse.setVisibility(View.VISIBLE);
				hodler.detailButton.setVisibility(View.VISIBLE);
			} else {
				hodler.discussTeacher.setVisibility(View.GONE);
				hodler.discussCourse.setVisibility(View.GONE);
				hodler.detailButton.setVisibility(View.GONE);
			}
		}
	}

	private static class ViewHodler {
		TextView name;
		TextView place;
		TextView addButton;
		TextView detailButton;
		TextView teacher;
		TextView term;
		TextView time;
		TextView discussTeacher;
		TextView discussCourse;
	}

}
