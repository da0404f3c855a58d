/*
 * Lists LessionBean lessons with their name, term, weekday and period, teacher, and place. getView
 * inflates or reuses a row, and setData rewrites every field from the bean at that position. Rows
 * have no click handling. upData swaps the list and redraws.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.LessionBean;

import java.util.List;

public class UserLessionAdapter extends BaseAdapter {

	private Context context ;
	private List<LessionBean> list ;
	public UserLessionAdapter(Context context, List<LessionBean> list) {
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
	public void upData(List<LessionBean> list) {
		this.list = list ;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler ;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.userlession_context, null);
			hodler = new ViewHodler();
			hodler.name=(TextView) convertView.findViewById(R.id.ull_n);
			hodler.term=(TextView) convertView.findViewById(R.id.ull_term);
			hodler.time=(TextView) convertView.findViewById(R.id.ull_ts);
			hodler.teacher=(TextView) convertView.findViewById(R.id.ull_te);
			hodler.place=(TextView) convertView.findViewById(R.id.ull_p);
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
			LessionBean bean = list.get(position); 
			String s = bean.getName();
			// Cleared first, so a null field does not leave a recycled row the previous lesson's value.
			hodler.name.setText("");
			hodler.term.setText("");
			hodler.teacher.setText("");
			hodler.place.setText("");
			if (s!=null) 
				hodler.name.setText(s);
			s= bean.getTerm(); 
			if (s!=null) 
				hodler.term.setText(s);
			 // X is the weekday, with 0 meaning Sunday, and Y is a zero-based period shown plus
			 // one. For example, x=3, y=1 gives "周3\t\t第2大节", and x=0, y=0 gives "周日\t\t第1大节". The
			 // time is always written, so it needs no clearing.
			 int d= bean.getX();
			 if (d==0) 
				 s="周日\t\t"+"第"+(bean.getY()+1)+"大节" ;
			 else 
				 s="周"+d+"\t\t"+"第"+(bean.getY()+1)+"大节" ;
			hodler.time.setText(s);
			s= bean.getTeacher(); 
			if (s!=null) 
				hodler.teacher.setText(s);
			s= bean.getPlace();
			if (s!=null) 
				hodler.place.setText(s);
		}
	}
	private static class ViewHodler{
		TextView name;
		TextView term;
		TextView time;
		TextView teacher;
		TextView place;
	}
}
