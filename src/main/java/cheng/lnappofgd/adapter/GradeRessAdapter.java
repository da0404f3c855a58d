/*
 * Lists grade records in a ListView, one Gradebean per row, showing course name, examination
 * nature and grade text. getView reuses rows through a ViewHodler tag and rebinds them with
 * setData. It also makes each row open a GradeDialog that receives the whole list and that row's
 * position.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.Gradebean;
import cheng.lnappofgd.dialogs.GradeDialog;

import java.util.List;

public class GradeRessAdapter extends BaseAdapter {
	private Context context;
	private List<Gradebean> list;

	public GradeRessAdapter(Context context, List<Gradebean> list) {
		super();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder's views are looked up once per inflated row; recycled rows reuse the tagged
		// holder but are still rebound.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grade_context,
					null);
			ViewHodler hodler = new ViewHodler();
			hodler.gradeName = (TextView) convertView.findViewById(R.id.grade_context_name);
			hodler.gradeAtrr = (TextView) convertView.findViewById(R.id.grade_context_atrr);
			hodler.gradeGrade = (TextView) convertView.findViewById(R.id.grade_context_grade);
			setData(hodler, position);
			convertView.setTag(hodler);
		} else {
			ViewHodler hodler = (ViewHodler) convertView.getTag();
			setData(hodler, position);

		}
		// The listener is replaced on every bind so that a recycled row opens the dialog for its
		// new position, which the anonymous class captures through the final parameter.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GradeDialog(context, list, position).show();

			}
		});
		return convertView;
	}

	private static class ViewHodler {
		TextView gradeName,//课程名
				gradeAtrr,//属性
				gradeGrade;//成绩

	}

	private void setData(ViewHodler hodler, int position) {

		if (list != null) {
			float grade = list.get(position).getGrade();
			hodler.gradeName.setText(list.get(position).getCourselName());
			hodler.gradeAtrr.setText(list.get(position).getExaminationNature());
			// The grade column shows the bean's text grade from getCourselGrade.
			hodler.gradeGrade.setText(list.get(position).getCourselGrade());

		}



	}

}
