/*
 * Shows one row per TermBean with the term name, average score, grade point, weighted score, total
 * score, total credit, course count, and high-score and pass rates. getView inflates or reuses a
 * row, fills it with setData, and attaches a click listener. The listener opens DialogGradeList
 * for that term's name, so the dialog looks up courses by name alone. upData replaces the list and
 * redraws.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.TermBean;
import cheng.lnappofgd.dialogs.DialogGradeList;

import java.util.List;

public class TermAdapter extends BaseAdapter {

	private Context context ;
	private List<TermBean> list ;
	public TermAdapter(Context context, List<TermBean> list) {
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
	public void upData(List<TermBean> list) {
		this.list = list ;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler ;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grade_ress_context, null);
			hodler = new ViewHodler();
			hodler.term = (TextView) convertView.findViewById(R.id.grade_ress_context_name);
			hodler.pingjun = (TextView) convertView.findViewById(R.id.grade_ress_context_pingjun);
			hodler.jidian = (TextView) convertView.findViewById(R.id.grade_ress_context_jidian);
			hodler.jiaquan = (TextView) convertView.findViewById(R.id.grade_ress_context_jiaquan);
			hodler.zongfen = (TextView) convertView.findViewById(R.id.grade_ress_context_zongfen);
			hodler.zongxuefen = (TextView) convertView.findViewById(R.id.grade_ress_context_zongxuefen);
			hodler.zongshu = (TextView) convertView.findViewById(R.id.grade_ress_context_zongshu);
			hodler.high = (TextView) convertView.findViewById(R.id.grade_ress_context_high);
			hodler.pass = (TextView) convertView.findViewById(R.id.grade_ress_context_pass);
			setData(hodler, position);
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
			setData(hodler, position);
		}
		// The listener is set on every bind, so the position it captures always matches the row's
		// current data.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new DialogGradeList(context, list.get(position).getName()).show();
			}
		});
		return convertView;
	}
	private void setData(ViewHodler hodler,int position) {
		if (list!=null) {
			hodler.term.setText(list.get(position).getName());
			// Padding with six zeros and keeping five characters gives a fixed-width, truncated
			// figure. For example, "85.5" becomes "85.5000000" and then "85.50", and "3.14159"
			// becomes "3.141" without rounding. The padding ensures substring(0, 5) has enough
			// characters even for short values such as "0".
			String t = list.get(position).getPingjun()+"000000" ;
			hodler.pingjun.setText(t.substring(0, 5));
			t = list.get(position).getPoint()+"000000" ;
			hodler.jidian.setText(t.substring(0, 5));
			t = list.get(position).getJiaquan()+"000000" ;
			hodler.jiaquan.setText(t.substring(0, 5));
			// The totals and the count are shown unpadded after their Chinese labels, in whatever
			// string form the bean returns.
			t = "总分："+list.get(position).getAllzongfen() ;
			hodler.zongfen.setText(t);
			t = "总学分："+list.get(position).getAllxuefen() ;
			hodler.zongxuefen.setText(t);
			t = "数量："+list.get(position).getAllnum() ;
			hodler.zongshu.setText(t);
			t = list.get(position).getHigh()+"000000" ;
			// The rates use the same pad-and-cut rule, and a "%" is appended. For example, a high
			// rate of "12.5" shows as "高分率：12.50%".
			hodler.high.setText("高分率："+t.substring(0, 5)+"%");
			t = list.get(position).getPass()+"000000" ;
			hodler.pass.setText("通过率："+t.substring(0, 5)+"%");
		}
	}
	private static class ViewHodler{
		TextView term;
		TextView pingjun;
		TextView jidian;
		TextView jiaquan;
		TextView zongfen;
		TextView zongxuefen;
		TextView zongshu;
		TextView high;
		TextView pass;
	}
}
