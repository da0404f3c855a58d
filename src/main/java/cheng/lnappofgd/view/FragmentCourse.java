/*
 * Shows the logged-in user's timetable as a grid of 5 periods by 7 days. The user can switch
 * between the current week, any chosen week and the whole term. Each view is rebuilt from
 * preferences: getLessionGrid merges the downloaded lessons and the user's own lessons stored for
 * cUser[0]. setView or the week spinner then filters that grid by week through Tools, and
 * ClasstimeAdapterNew draws it. Pull-to-refresh runs a Course download and redraws through
 * mHandler a second later, and the menu opens dialogs to add or remove user lessons.
 */
package cheng.lnappofgd.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.Fragment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.ClasstimeAdapterNew;
import cheng.lnappofgd.bean.LessionBean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.dialogs.DialogACLession;
import cheng.lnappofgd.dialogs.DialogSumLession;
import cheng.lnappofgd.dialogs.SetWeek;
import cheng.lnappofgd.modules.Course;
import cheng.lnappofgd.util.Tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class FragmentCourse extends Fragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * 课表的星期 if 0==星期天 1==星期一 2==星期二 if 按钮 if 0==查看所有课程 1==查看一周的课程
	 */
	private static final int REFRESH_COMPLETE = 1;// 用来设定刷新状态
	private ListView lv_classtime;
	private ClasstimeAdapterNew adapterlv;
	private TextView[] classtime_day = new TextView[7];
	/**
	 * Header views in column order with index 0 for Sunday, so one index serves both classtime_day
	 * and Calendar.DAY_OF_WEEK minus one.
	 */
	private int[] dayid = { R.id.classtime_day0, R.id.classtime_day1,
			R.id.classtime_day2, R.id.classtime_day3, R.id.classtime_day4,
			R.id.classtime_day5, R.id.classtime_day6 };
	private UserSharedPreferece preferece;
	/**
	 * Grid currently shown; each entry is one period row of seven HTML cells.
	 */
	private LinkedList<String[]> list = new LinkedList<String[]>();
	private List<LessionBean> ulist = new ArrayList<LessionBean>();

	/**
	 * 第一部分
	 */
	private Button nowWeek, allWeek;
	/**
	 * 第三部分
	 */
	private View menu;
	private TextView add, cut;
	private ImageView classtime_menu;
	private Spinner classtime_spweek;
	private Gson gson;
	private String value;
	private Context context;
	private String[] cUser = new String[2];//取出来的之前保存的当前用户
	/**
	 * Week number for the current-week view, read from preferences under "week"; the spinner
	 * position is this value minus one.
	 */
	private int week = 1;
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is cached before onCreateView, which uses it for preferences, colours and
		// the dialogs.
		context=getContext();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_classtime, container, false);
		lv_classtime = (ListView) view.findViewById(R.id.classtime_lv);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.reload));
		// Read before any preference lookup, since both lesson keys depend on cUser[0].
		cUser = ((Apps)context.getApplicationContext()).getcUser();

		for (int i = 0; i < 7; i++) {
			classtime_day[i] = (TextView) view.findViewById(dayid[i]);
		}
		nowWeek = (Button) view.findViewById(R.id.classtime_nowweek);
		allWeek = (Button) view.findViewById(R.id.classtime_allweek);

		menu = view.findViewById(R.id.menu);
		add = (TextView) view.findViewById(R.id.add);
		cut = (TextView) view.findViewById(R.id.cut);

		classtime_menu = (ImageView) view.findViewById(R.id.classtime_menu);
		classtime_spweek = (Spinner) view.findViewById(R.id.classtime_spweek);
		preferece = new UserSharedPreferece(context);
		this.week = preferece.getInt("week");
		value = preferece.getLession(cUser[0]);
		gson = new Gson();
		// A missing or very short saved timetable (five characters or fewer) counts as none, so a
		// download starts with the refresh indicator shown. Otherwise the saved data is drawn for
		// the current week at once.
		if (value == null || value.length() <=5) {
			mSwipeLayout.setRefreshing(true);
			onRefresh();
		}else{
			setView(1);
		}

		// 高亮今天是星期几
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the
		// column; on a Wednesday the value 4 highlights classtime_day3.
		int today = calendar.get(Calendar.DAY_OF_WEEK);
		classtime_day[today-1].setBackgroundResource(R.color.class3);
		classtime_day[today-1].setTextColor(Color.WHITE);

		// Spinner position 0 is week 1.
		classtime_spweek.setSelection(this.week-1);
		classtime_spweek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// The grid is rebuilt on each selection so newly saved user lessons appear;
				// choosing position 2 shows week 3.
				LinkedList<String[]> grid = getLessionGrid();//添加【用户自定义课程】
				adapterlv =	new ClasstimeAdapterNew(context, Tools.getWeekLessionNew(grid, context,position+1));//选择周数
				lv_classtime.setAdapter(adapterlv);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		//首次使用提示设置周数
		if (preferece.getBoolean("firstclasstime")) {
			// The first-use flag is cleared in onResume and onDestroy, so once the fragment has
			// been shown this prompt does not reappear.
			new SetWeek(context, mHandler).show();
		}

		nowWeek.setOnClickListener(this);
		allWeek.setOnClickListener(this);
		add.setOnClickListener(this);
		cut.setOnClickListener(this);
		classtime_menu.setOnClickListener(this);
		
		return view;
	};
	@Override
	public void onResume() {
		super.onResume();
		preferece.saveBoolean("firstclasstime", false);
		// Re-reads the current user so later menu actions and grids use the right preference keys.
		cUser = ((Apps)context.getApplicationContext()).getcUser();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A pending REFRESH_COMPLETE would call setView on a destroyed fragment's views, so it is
		// dropped here.
		mHandler.removeMessages(REFRESH_COMPLETE);
		preferece.saveBoolean("firstclasstime", false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classtime_nowweek:// 本周
			setView(1);
			break;
		case R.id.classtime_allweek:// 学期
			setView(0);
			break;
		case R.id.classtime_menu:
			if (menu.getVisibility() == View.GONE) {
				menu.setVisibility(View.VISIBLE);
			} else
				menu.setVisibility(View.GONE);
			break;
		case R.id.add:
			// The user lesson list is re-read on every open so the dialog sees changes saved
			// earlier.
			value = preferece.getUserLession(cUser[0]);
			ulist = gson.fromJson(value, new TypeToken<List<LessionBean>>() {
			}.getType());
			new DialogACLession(context,ulist,DialogACLession.SAVE,0,0,0).show();
			menu.setVisibility(View.GONE);
			break;
		case R.id.cut:
			value = preferece.getUserLession(cUser[0]);
			ulist = gson.fromJson(value, new TypeToken<List<LessionBean>>() {
			}.getType());
			// A null result, as when no user lessons are stored, is treated the same as an empty
			// list.
			if (ulist==null||ulist.isEmpty()) {
				Toast.makeText(context, "没有可删除课程！", Toast.LENGTH_SHORT).show();
			}else{
				new DialogSumLession(context,ulist).show();
			}
			menu.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	/**
	 * Builds a fresh grid and binds it. Mode 0 shows every lesson of the term unfiltered. Mode 1
	 * reloads the stored week, keeps only that week's lessons through Tools and moves the spinner
	 * to match. Any other value binds the unfiltered grid without restyling the buttons, and the
	 * return value is always 1.
	 */
	private int setView(int i) {

		list = getLessionGrid();
		switch (i) {
		case 0://全部
			nowWeek.setBackgroundResource(R.drawable.layout_left);
			allWeek.setBackgroundResource(R.color._overlay);
			allWeek.setTextColor(getResources().getColor(R.color.blue));
			nowWeek.setTextColor(Color.WHITE);
			break;
		case 1://本周
			nowWeek.setBackgroundResource(R.color._overlay);
			allWeek.setBackgroundResource(R.drawable.layout_right);
			allWeek.setTextColor(Color.WHITE);
			nowWeek.setTextColor(getResources().getColor(R.color.blue));
			this.week = preferece.getInt("week");
			list = Tools.getWeekLessionNew(list, context, this.week);
			classtime_spweek.setSelection(week-1);
			break;
		default:
			break;
		}
		allWeek.setText("学期");
		nowWeek.setText("本周");
		adapterlv =	new ClasstimeAdapterNew(context, list);
		lv_classtime.setAdapter(adapterlv);
		return 1;
	}

	/**
	 * 课表和用户自定义课程排成5行(节)x7列(0==星期天)的表格
	 */
	private LinkedList<String[]> getLessionGrid() {
		// Every cell starts as an empty td, so periods with no lesson still render as a blank
		// cell.
		LinkedList<String[]> grid = new LinkedList<String[]>();
		for (int i = 0; i < 5; i++) {
			String[] row = new String[7];
			Arrays.fill(row, "<td></td>");
			grid.add(row);
		}
		// Downloaded lessons are merged first and user lessons second, both for cUser[0]. A new
		// grid is returned on each call, so callers can filter it without affecting later views.
		for (String lessions : new String[]{preferece.getLession(cUser[0]), preferece.getUserLession(cUser[0])}) {
			Tools.addUserLessionNew(grid, gson.<LinkedList<LessionBean>>fromJson(lessions,
					new TypeToken<LinkedList<LessionBean>>() {
					}.getType()));
		}
		return grid;
	}

	/**
	 * Created with the fragment and bound to that thread's looper. REFRESH_COMPLETE redraws the
	 * current week and hides the refresh indicator.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_COMPLETE:
					setView(1);
					mSwipeLayout.setRefreshing(false);
					break;
				default:
					break;
			}
		}
	};
	@Override
	public void onRefresh() {
		Course course = new Course(context);
		Tools.refresh(context, course);//下拉刷新
		// The redraw is scheduled on a fixed 1000 ms delay rather than on a completion signal from
		// Tools.refresh. The same path also stops the indicator for the first-launch download
		// started in onCreateView.
		mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE,1000);
	}
}
