/*
 * Builds a wish wall. Incoming WishBean lists are grouped two per row, and each row places two
 * heart-backed TextViews at random horizontal offsets with backgrounds chosen at random. The
 * constructor reads the screen metrics once, and setData uses them to keep the two notes on screen
 * and apart. Text is shortened and signed with the author's name by the formatString overloads.
 * Tapping a note opens DialogWishDetail for its bean. Unlike the other adapters, upData appends to
 * the existing rows instead of replacing them. Rows live in the list field inherited from
 * MyBaseAdapter.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.WishBean;
import cheng.lnappofgd.dialogs.DialogWishDetail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class WishAdapter extends MyBaseAdapter {

	private Context mContext ;
	private int width ;
	private int height ;
	private float density;
	/**
	 * Four backgrounds match Math.random()*4, which truncates to an index from 0 to 3.
	 */
	private int[] bg = new int[]{R.mipmap.ic_heartd,R.mipmap.ic_hearte,R.mipmap.ic_heartf,R.mipmap.ic_heartg} ;
	@SuppressWarnings("unchecked")
	public WishAdapter(Context context, List<WishBean> list) {
		this.mContext = context ;
		this.list = getList(list) ;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Width stays in pixels and is converted with density where offsets are compared, while
		// height is turned into dp below.
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;

		height = (int) (height / density); 
	}
	@SuppressWarnings("unchecked")
	@Override
	public void upData(List list) {
		// Each batch is paired on its own, so an odd batch leaves a half-empty row. For example,
		// adding three wishes and then two gives [a,b], [c,null], [d,e].
		this.list.addAll(getList(list)) ;
		notifyDataSetChanged();
	}
	// pairs consecutive wishes into rows of two
	private List<WishBean[]> getList(List list){
		List<WishBean[]> temList = null ;
		if (list==null) {
			temList = null ;
		}else {
			temList = new ArrayList<>() ;
			// An odd count leaves the last pair's second slot null. For example, five wishes give
			// three rows, with the last row [e,null]. A null input gives a null list, and getCount
			// reports zero for it.
			for (int i = 0; i < list.size(); i+=2) {
				WishBean[] arr = new WishBean[2] ;
				arr[0] = (WishBean) list.get(i) ;
				if (i+1<list.size()) {
					arr[1] = (WishBean) list.get(i+1) ;
				}
				temList.add(arr) ;
			}
		}
		return temList ;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler ;
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wall_wish_context, null);
			hodler = new ViewHodler();
			hodler.wish0 = (TextView) convertView.findViewById(R.id.wish0);
			hodler.wish1 = (TextView) convertView.findViewById(R.id.wish1);
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Unlike the other adapters, binding happens once after either branch, so fresh and
		// recycled rows follow the same path.
		setData(hodler, position);
		return convertView;
	}
	private void setData(ViewHodler hodler,int position) {
		if (list!=null) {
			if (list.get(position)!=null&&list.get(position) instanceof WishBean[]) {
				WishBean[] arr = (WishBean[]) list.get(position) ;
				// Left is in [0, width/2) and right is in [0, width) pixels, and the checks below
				// push them apart and away from the edges. For example, with width 1080 and
				// density 3, left 500 and right 400 gives right 940. That is 313dp, at least 270,
				// so right becomes 670. Left is 166dp, at least 90, so left becomes 230. The gap
				// of 440 is above 270, so it stays.
				double left = Math.random()*width/2 ;
				double right = Math.random()*width ;
				// Visibility is reset because recycled rows may have hidden a slot.
				hodler.wish0.setVisibility(View.VISIBLE);
				hodler.wish1.setVisibility(View.VISIBLE);
				if (right<=left) {
					right += width/2 ;
				}
				if (right/density>=width/density-90) {
					right -= density*90 ;
				}
				if (left/density>=width/2/density-90) {
					left -= density*90 ;
				}
				if (right-left<=90*density) {
					left-=30*density ;
					right+=30*density ;
				}
				hodler.wish0.setX((float)left);
				hodler.wish1.setX((float)right);
				// Each note picks its own background, so both notes in a row may share a colour.
				int ranum = (int) (Math.random()*4) ;
				hodler.wish0.setBackgroundResource(bg[ranum]);
				ranum = (int) (Math.random()*4) ;
				hodler.wish1.setBackgroundResource(bg[ranum]);
				if (arr[0]!=null) {
					// A non-empty name selects the signed format. A null or empty name falls back
					// to the unsigned one.
					if (arr[0].getName()!=null&&!arr[0].getName().equals("")) {
						hodler.wish0.setText("  "+formatString(arr[0].getContext(),arr[0].getName()));
					}else {
						hodler.wish0.setText("  "+formatString(arr[0].getContext()));
					}
				}else {
					// A missing second wish hides its slot, so its click listener is never
					// reached.
					hodler.wish0.setVisibility(View.GONE);
				}
				if (arr[1]!=null) {
					if (arr[1].getName()!=null&&!arr[1].getName().equals("")) {
						hodler.wish1.setText("  "+formatString(arr[1].getContext(),arr[1].getName()));
					}else {
						hodler.wish1.setText("  "+formatString(arr[1].getContext()));
					}
				}else {
					hodler.wish1.setVisibility(View.GONE);
				}
				// Each listener captures this row's pair, so rebinding a recycled row replaces it
				// with the new pair.
				hodler.wish0.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new DialogWishDetail(mContext, arr[0]).show();
					}
				});
				hodler.wish1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new DialogWishDetail(mContext, arr[1]).show();
					}
				});
			}
		}
	}
	/**
	 * Text shorter than 40 characters, or null, is returned unchanged. Longer text becomes two
	 * spaces, the first 39 characters, then characters 39 to 43 when the length is over 45 or the
	 * rest of the text otherwise, and finally "...". For example, 50 characters become 44 kept
	 * characters plus "...", and 45 characters keep all 45.
	 */
	private String formatString(String tem) {
		StringBuffer buffer = new StringBuffer("  ") ;
		if (tem!=null&&tem.length()>=40) {
			buffer.append(tem.substring(0, 39));
			if (tem.length()>45) {
				buffer.append(tem.substring(39, 44)) ;
			}else {
				buffer.append(tem.substring(39)) ;
			}
			buffer.append("...") ;
			tem = buffer.toString() ;
		}
		return tem;
	}
	//格式化 写愿者 和 内容
	private String formatString(String tem,String name) {
		StringBuffer buffer = new StringBuffer() ;
		if (tem!=null&&tem.length()>=40) {
			buffer.append(tem.substring(0, 37));
			buffer.append("...");
		}else {
			buffer.append(tem);
			if (tem.length()<=35) {
				buffer.append("\n");
			}
		}
		buffer.append("\n");
		if (name!=null&&name.length()<=4) {
			 buffer.append("     ——"+name);
		}else if (name.length()<=7) {
			buffer.append("   ——"+name);
		}else {
			buffer.append("  ——"+name.substring(0,7)); 
			buffer.append("\n    "+name.substring(7));
		}
		return buffer.toString();
	}
	private static class ViewHodler{
		TextView wish0;
		TextView wish1;
	}

}
