/*
 * Binds a seven-day timetable to a ListView, one ClassTimebean per row, shown as a row number plus
 * seven day cells. getView inflates a row only when no recycled view is offered and caches its
 * eight TextViews in a ViewHodler tag. Every call then rebinds the row through setData, which
 * renders each day string as HTML or blanks it. Filled cells get a background picked at random by
 * setBackgrand.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cheng.lnappofgd.R;
import cheng.lnappofgd.bean.ClassTimebean;

import java.util.List;
import java.util.Random;

public class ClasstimeAdapter extends BaseAdapter {
	private Context context;
	private List<ClassTimebean> list;

	public ClasstimeAdapter(Context context, List<ClassTimebean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty table rather than failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable identity, so the position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder lookups happen once per inflated row; recycled rows reuse the tagged holder and
		// skip the findViewById calls.
		if (convertView == null) {
			// Inflated without a parent, so the root layout parameters from the XML are not
			// resolved against the ListView here.
			convertView = LayoutInflater.from(context).inflate(R.layout.classtime_context,
					null);
			ViewHodler hodler = new ViewHodler();
			hodler.lession0 = (TextView) convertView
					.findViewById(R.id.classtime_lession0);
			hodler.lession1 = (TextView) convertView
					.findViewById(R.id.classtime_lession1);
			hodler.lession2 = (TextView) convertView
					.findViewById(R.id.classtime_lession2);
			hodler.lession3 = (TextView) convertView
					.findViewById(R.id.classtime_lession3);
			hodler.lession4 = (TextView) convertView
					.findViewById(R.id.classtime_lession4);
			hodler.lession5 = (TextView) convertView
					.findViewById(R.id.classtime_lession5);
			hodler.lession6 = (TextView) convertView
					.findViewById(R.id.classtime_lession6);
			hodler.lession7 = (TextView) convertView
					.findViewById(R.id.classtime_lession7);
			// Both branches rebind, because a recycled row still shows the data of the row it last
			// displayed.
			setData(hodler, position);
			convertView.setTag(hodler);
		} else {
			ViewHodler hodler = (ViewHodler) convertView.getTag();
			setData(hodler, position);
		}

		return convertView;
	}

	/**
	 * lession0 holds the row number; lession1 to lession7 are Monday to Sunday in that order,
	 * matching the getters read in setData.
	 */
	private static class ViewHodler {
		TextView lession0, lession1, lession2, lession3, lession4, lession5,
				lession6, lession7;
	}

	/**
	 * Each day cell follows one rule: a string shorter than 35 characters is treated as an empty
	 * slot with a white background, otherwise it is parsed as HTML and given a random background.
	 * Both outcomes set background and text explicitly, since a recycled row would otherwise keep
	 * the previous row's colour and lesson.
	 */
	private void setData(final ViewHodler hodler, int position) {
		// Rows are numbered from 1, so position 0 shows "1".
		hodler.lession0.setText((position + 1) + "");

		if (list != null) {
			String monday = list.get(position).getMonday();
			// For example, a 20-character cell is cleared to white, while a 60-character one is
			// rendered through Html.fromHtml.
			if (monday.length()<35) {
				hodler.lession1.setBackgroundResource(R.color.white);
				hodler.lession1.setText("");
			} else {
				hodler.lession1.setText(Html.fromHtml(monday));
				setBackgrand(hodler.lession1);
			}

			String tuesday = list.get(position).getTuesday();
			if (tuesday.length()<35) {
				hodler.lession2.setText("");
				hodler.lession2.setBackgroundResource(R.color.white);
			} else {
				setBackgrand(hodler.lession2);
				hodler.lession2.setText(Html.fromHtml(tuesday));
			}

			String wednesday = list.get(position).getWednesday();
			if (wednesday.length()<35) {
				hodler.lession3.setBackgroundResource(R.color.white);
				hodler.lession3.setText("");
			} else {
				hodler.lession3.setText(Html.fromHtml(wednesday));
				setBackgrand(hodler.lession3);
			}

			String thursday = list.get(position).getThursday();
			if (thursday.length()<35) {
				hodler.lession4.setBackgroundResource(R.color.white);
				hodler.lession4.setText("");
			} else {
				hodler.lession4.setText(Html.fromHtml(thursday));
				setBackgrand(hodler.lession4);
			}

			String friday = list.get(position).getFriday();
			if (friday.length()<35) {
				hodler.lession5.setBackgroundResource(R.color.white);
				hodler.lession5.setText("");
			} else {
				setBackgrand(hodler.lession5);
				hodler.lession5.setText(Html.fromHtml(friday));
			}

			String saturday = list.get(position).getSaturday();
			if (saturday.length()<35) {
				hodler.lession6.setBackgroundResource(R.color.white);
				hodler.lession6.setText("");
			} else {
				hodler.lession6.setText(Html.fromHtml(saturday));
				setBackgrand(hodler.lession6);
			}

			String sunday = list.get(position).getSunday();
			if (sunday.length()<35) {
				hodler.lession7.setBackgroundResource(R.color.white);
				hodler.lession7.setText("");
			} else {
				hodler.lession7.setText(Html.fromHtml(sunday));
				setBackgrand(hodler.lession7);
			}

		}

	}

	/**
	 * Creates a new Random on every call and picks one of five backgrounds with equal chance.
	 * Because getView rebinds on every display, a cell's colour can change when its row scrolls
	 * back into view.
	 */
	private void setBackgrand(TextView textView) {
		Random random = new Random();
		int i = random.nextInt(5);
		switch (i) {
		case 0:
			textView.setBackgroundResource(R.drawable.classtime_backgrounda);
			break;
		case 1:
			textView.setBackgroundResource(R.drawable.classtime_backgroundb);
			break;
		case 2:
			textView.setBackgroundResource(R.drawable.classtime_backgroundc);
			break;
		case 3:
			textView.setBackgroundResource(R.drawable.classtime_backgroundd);
			break;
		case 4:
			textView.setBackgroundResource(R.drawable.classtime_backgrounde);
			break;
		// nextInt(5) yields only 0 to 4, so this branch is not reached.
		default:
			break;

		}

	}
}
