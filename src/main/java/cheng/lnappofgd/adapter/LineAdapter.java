/*
 * Presents a fixed list of links read from three parallel string-array resources: names, URLs and
 * introductions, all indexed by row position. Each row shows the name in bold above the
 * introduction in small text. Tapping a row opens its URL through an ACTION_VIEW Intent. Fixed
 * positions start sections and show a category label and divider views.
 */
package cheng.lnappofgd.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cheng.lnappofgd.R;

import java.util.List;
import java.util.Map;

public class LineAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;
	/**
	 * These arrays are static, so each new adapter overwrites them for every instance. The line
	 * and introduce arrays must be at least as long as name, which sets the row count.
	 */
	private static String[] name = null;
	private static String[] line = null;
	private static String[] introduce = null;

	public LineAdapter(Context context) {
		this.context = context;
		name = context.getResources().getStringArray(R.array.line_name);
		line = context.getResources().getStringArray(R.array.line_line);
		introduce = context.getResources().getStringArray(
				R.array.line_introduce);
	}

	@Override
	public int getCount() {
		return name.length;
	}

	@Override
	public Object getItem(int position) {
		return line[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.line_context, null);
			hodler = new ViewHodler();
			hodler.context = convertView.findViewById(R.id.line_context);
			hodler.name = (TextView) convertView
					.findViewById(R.id.line_context_name);
			hodler.line = convertView.findViewById(R.id.line_context_viewl);
			hodler.bot = convertView.findViewById(R.id.line_context_viewb);
			hodler.type = (TextView) convertView
					.findViewById(R.id.line_context_type);
			setData(hodler, position);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
			setData(hodler, position);
		}
		// Reattached on every call so a recycled row opens the URL of its current position.
		hodler.context.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uri.parse does not validate the text, and startActivity throws if no app handles
				// the resulting Intent.
				Uri uri=Uri.parse(line[position]);
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                context.startActivity(intent);
			}
		});
		return convertView;
	}

	private void setData(ViewHodler hodler, int position) {
		// The introduction follows a line break in a small block, and Html.fromHtml turns the
		// markup into styled text, so any tags inside the resource strings are interpreted too.
		String names = "<b>" + name[position] + "</b><br><small><br>"
				+ introduce[position] + "</small>";
		hodler.name.setText(Html.fromHtml(names));
		// Section starts at positions 0, 3, 7, 10, 15 and 19 show the label and the divider line.
		// Of these, only position 0 hides the bottom view.
		if (position == 0) {
			hodler.type.setText("学习");
			hodler.bot.setVisibility(View.GONE);
			hodler.type.setVisibility(View.VISIBLE);
			hodler.line.setVisibility(View.VISIBLE);
		} else if (position == 3) {
			hodler.type.setText("语言");
			hodler.type.setVisibility(View.VISIBLE);
			hodler.line.setVisibility(View.VISIBLE);
			hodler.bot.setVisibility(View.VISIBLE);
		} else if (position == 7) {
			hodler.type.setText("编程");
			hodler.type.setVisibility(View.VISIBLE);
			hodler.line.setVisibility(View.VISIBLE);
			hodler.bot.setVisibility(View.VISIBLE);
		} else if (position == 10) {
			hodler.type.setText("考研");
			hodler.type.setVisibility(View.VISIBLE);
			hodler.line.setVisibility(View.VISIBLE);
			hodler.bot.setVisibility(View.VISIBLE);
		} else if (position == 15) {
			hodler.type.setText("工作实习");
			hodler.type.setVisibility(View.VISIBLE);
			hodler.line.setVisibility(View.VISIBLE);
			hodler.bot.setVisibility(View.VISIBLE);
		} else if (position == 19) {
			hodler.type.setText("生活");
			hodler.type.setVisibility(View.VISIBLE);
			hodler.line.setVisibility(View.VISIBLE);
			hodler.bot.setVisibility(View.VISIBLE);
		} else {
			hodler.type.setVisibility(View.GONE);
			hodler.line.setVisibility(View.GONE);
			hodler.bot.setVisibility(View.GONE);
		}
	}

	private static class ViewHodler {
		View context;
		TextView name;
		View line;
		View bot;
		TextView type;
	}
}
