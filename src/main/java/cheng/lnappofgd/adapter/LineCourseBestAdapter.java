/*
 * Binds a list of rating rows into rows that each show a name and five counters; type decides
 * whether the rows are read as teacher beans or as course-discussion beans. getView reuses a
 * cached holder and calls setData, which fills the texts and gives each counter its own praise
 * click. It then attaches two search clicks built from the name just written. Each counter click
 * is a PraiseOnClickListener carrying an Intent for NetService with the row's id, a praise kind
 * and an item index. Each search click starts NetService with a search word cut out of the
 * displayed name.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LineCourseDiscussBean;
import cheng.lnappofgd.bean.LineTeacherBean;
import cheng.lnappofgd.modules.LineCourse;
import cheng.lnappofgd.services.NetService;
import cheng.lnappofgd.services.PraiseOnClickListener;
import cheng.lnappofgd.view.FragmentLineCourse;

import java.util.List;

/**
 * E is only the constructor's element type; rows are read back from list and tested with
 * instanceof, so elements that do not match type are never drawn.
 */
public class LineCourseBestAdapter<E> extends MyBaseAdapter {
	/**
	 * 0 selects teacher rows (LineTeacherBean); any other value selects course rows
	 * (LineCourseDiscussBean).
	 */
	private int type = 0;
	private Context context;

	public LineCourseBestAdapter(Context context, List<E> list, int type) {
		this.context = context;
		this.type = type;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and keeps its views in a holder stored as the tag; a
		// recycled row takes the holder back, so every text and listener has to be set again on
		// each bind.
		ViewHodler hodler = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.linecourse_tc_detail, null);
			hodler = new ViewHodler();
			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.type = (TextView) convertView.findViewById(R.id.type);
			hodler.searchTeacher = (TextView) convertView
					.findViewById(R.id.searchteacher);
			hodler.searchCourse = (TextView) convertView
					.findViewById(R.id.searchcourse);

			hodler.item0 = (TextView) convertView.findViewById(R.id.item0);
			hodler.item1 = (TextView) convertView.findViewById(R.id.item1);
			hodler.item2 = (TextView) convertView.findViewById(R.id.item2);
			hodler.item3 = (TextView) convertView.findViewById(R.id.item3);
			hodler.item4 = (TextView) convertView.findViewById(R.id.item4);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// setData must run before the search listeners are built, because they copy the name out
		// of the TextView; reading it first on a recycled row would capture the previous row's
		// name.
		setData(hodler, position);
		hodler.searchTeacher.setOnClickListener(new SearchOnClick(context, 0,
				hodler.name.getText().toString()));
		hodler.searchCourse.setOnClickListener(new SearchOnClick(context, 1,
				hodler.name.getText().toString()));
		return convertView;
	}

	private void setData(ViewHodler hodler, int position) {
		if (list != null) {
			// When the element does not match type, nothing is written, so a recycled row keeps
			// its old texts and praise listeners.
			if (type == 0 && list.get(position) instanceof LineTeacherBean) {
				LineTeacherBean bean = (LineTeacherBean) list.get(position);
				hodler.name.setText(bean.getNameteacher());
				hodler.type.setText("教师：");
				hodler.item0.setText("喜欢(L)\n" + bean.getTlove());
				hodler.item1.setText("颜值(S)\n" + bean.getTsmart());
				hodler.item2.setText("有趣(F)\n" + bean.getTfun());
				hodler.item3.setText("严肃(S)\n" + bean.getTserious());
				hodler.item4.setText("爱提问(Q)\n" + bean.getTquestion());

				// Each teacher counter gets its own Intent with the teacher id and PRAISE_TEACHER;
				// the item indexes are item0→0, item1→4, item2→3, item3→1, item4→2.
				Intent itemIntent0 = new Intent(context, NetService.class);
				itemIntent0.putExtra("praiseID",
						((LineTeacherBean) list.get(position)).getTid());
				itemIntent0.putExtra("praiseType", LineCourse.PRAISE_TEACHER);
				itemIntent0.putExtra("itemType", 0);
				itemIntent0.putExtra("serviceType", NetService.PRAISE_LINE_COURSE);
				hodler.item0.setOnClickListener(new PraiseOnClickListener(
						context, itemIntent0));
				Intent itemIntent1 = new Intent(context, NetService.class);
				itemIntent1.putExtra("praiseID",
						((LineTeacherBean) list.get(position)).getTid());
				itemIntent1.putExtra("praiseType", LineCourse.PRAISE_TEACHER);
				itemIntent1.putExtra("itemType", 4);
				itemIntent1.putExtra("serviceType", NetService.PRAISE_LINE_COURSE);
				hodler.item1.setOnClickListener(new PraiseOnClickListener(
						context, itemIntent1));
				Intent itemIntent2 = new Intent(context, NetService.class);
				itemIntent2.putExtra("praiseID",
						((LineTeacherBean) list.get(position)).getTid());
				itemIntent2.putExtra("praiseType", LineCourse.PRAISE_TEACHER);
				itemIntent2.putExtra("itemType", 3);
				itemIntent2.putExtra("serviceType", NetService.PRAISE_LINE_COURSE);
				hodler.item2.setOnClickListener(new PraiseOnClickListener(
						context, itemIntent2));
				Intent itemIntent3 = new Intent(context, NetService.class);
				itemIntent3.putExtra("praiseID",
						((LineTeacherBean) list.get(position)).getTid());
				itemIntent3.putExtra("praiseType", LineCourse.PRAISE_TEACHER);
				itemIntent3.putExtra("itemType", 1);
				itemIntent3.putExtra("serviceType", NetService.PRAISE_LINE_COURSE);
				hodler.item3.setOnClickListener(new PraiseOnClickListener(
						context, itemIntent3));
				Intent itemIntent4 = new Intent(context, NetService.class);
				itemIntent4.putExtra("praiseID",
						((LineTeacherBean) list.get(position)).getTid());
				itemIntent4.putExtra("praiseType", LineCourse.PRAISE_TEACHER);
				itemIntent4.putExtra("itemType", 2);
				itemIntent4.putExtra("serviceType", NetService.PRAISE_LINE_COURSE);
				hodler.item4.setOnClickListener(new PraiseOnClickListener(
						context, itemIntent4));
			} else if (type != 0
					&& list.get(position) instanceof LineCourseDiscussBean) {
				LineCourseDiscussBean bean = (LineCourseDiscussBean) list
						.get(position);
				// This text is also what both search buttons split on '-' to get their words.
				hodler.name.setText(bean.getNameteacher());
				hodler.type.setText("课程：");
				hodler.item0.setText("喜欢(L)\n" + bean.getClove());
				hodler.item1.setText("容易(E)\n" + bean.getCeasy());
				hodler.item2.setText("有趣(F)\n" + bean.getCgood());
				hodler.item3.setText("超难(D)\n" + bean.getCdifficult());
				hodler.item4.setText("想睡觉(S)\n" + bean.getCsleep());

				// Each course counter gets its own Intent with the course id and PRAISE_COURSE;
				// the item indexes are item0→0, item1→2, item2→3, item3→1, item4→4.
				Intent itemIntent0 = new Intent(context, NetService.class);
				itemIntent0.putExtra("praiseID",
						((LineCourseDiscussBean) list.get(position)).getCid());
				itemIntent0.putExtra("praiseType", LineCourse.PRAISE_COURSE);
				itemIntent0.putExtra("itemType", 0);
				itemIntent0.putExtra("serviceType", NetService.PRAISE_LINE_COURSE);
				hodler.item0.setOnClickListener(new PraiseOnClickListener(
						context, itemIntent0));
				Intent itemIntent1 = new Intent(context, NetService.class);
				itemIntent1.putExtra("praiseID",
						((LineCourseDiscussBean) list.get(position)).getCid());
				itemIntent1.putExtra("praiseType", LineCourse.PRAISE_COURSE);
				itemIntent1.putExtra("itemType", 2);
				itemIntent1.putExtra("serviceType", NetService.PRAISE_LINE_COURSE);
				hodler.item1.setOnClickListener(new PraiseOnClickListener(
						context, itemIntent1));
				Intent itemIntent2 = new Intent(context, NetService.class);
				itemIntent2.putExtra("praiseID",
						((LineCourseDiscussBean) list.get(position)).getCid());
				itemIntent2.putExtra("praiseType", LineCourse.PRAISE_COURSE);
				itemIntent2.putExtra("itemType", 3);
				itemIntent2.putExtra("serviceType", NetService.PRAISE_LINE_COURSE);
				hodler.item2.setOnClickListener(new PraiseOnClickListener(
						context, itemIntent2));
				Intent itemIntent3 = new Intent(context, NetService.class);
				itemIntent3.putExtra("praiseID",
						((LineCourseDiscussBean) list.get(position)).getCid());
				itemIntent3.putExtra("praiseType", LineCourse.PRAISE_COURSE);
				itemIntent3.putExtra("itemType", 1);
				itemIntent3.putExtra("serviceType", NetService.PRAISE_LINE_COURSE);
				hodler.item3.setOnClickListener(new PraiseOnClickListener(
						context, itemIntent3));
				Intent itemIntent4 = new Intent(context, NetService.class);
				itemIntent4.putExtra("praiseID",
						((LineCourseDiscussBean) list.get(position)).getCid());
				itemIntent4.putExtra("praiseType", LineCourse.PRAISE_COURSE);
				itemIntent4.putExtra("itemType", 4);
				itemIntent4.putExtra("serviceType", NetService.PRAISE_LINE_COURSE);
				hodler.item4.setOnClickListener(new PraiseOnClickListener(
						context, itemIntent4));
			}
		}
	}

	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	private static class ViewHodler {
		TextView name;
		TextView searchTeacher;
		TextView searchCourse;
		TextView type;
		TextView item0;
		TextView item1;
		TextView item2;
		TextView item3;
		TextView item4;
	}

	/**
	 * Turns a name of the form "part-part" into a search: type 0 searches with the text before the
	 * first '-', type 1 with the text after it.
	 */
	private static class SearchOnClick implements View.OnClickListener {
		private int type = 0;
		private Context context;
		private String text;

		public SearchOnClick(Context context, int type, String name) {
			this.type = type;
			this.context = context;
			this.text = name;
		}

		@Override
		public void onClick(View v) {
			if (null != text) {
				// Example: " A-B " trims to "A-B" and splits into ["A","B"], so type 0 searches A
				// and type 1 searches B. "A" and "A-" give one element (trailing empties are
				// dropped) and show the toast. "-B" gives ["","B"], so type 0 searches with an
				// empty word.
				String[] arr = text.trim().split("-");
				if (null != arr && arr.length >= 2) {
					// The shared progress dialog is shown before the service is started; every
					// search passes num 0.
					FragmentLineCourse.mProgressDialog.show();
					Intent intent = new Intent(context, NetService.class);
					intent.putExtra("serviceType", NetService.SEARCH_COURSE_BY_WORD);
					intent.putExtra("searchWord", arr[type]);
					intent.putExtra("num", 0);
					context.startService(intent);
				} else {
					Toast.makeText(context, "出现不可预知的情况...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
