/*
 * Builds the home screen as a three-page ViewPager with a sliding cursor under three tab labels.
 * Page one shows today's lessons, the class times and a countdown in the title, all read from
 * per-user JSON kept in UserSharedPreferece. Page two lists notices downloaded on a background
 * AsyncTask, and a pull to refresh runs the same download again. Page three holds shortcut buttons
 * that open ActivityMore screens. onCreateView must set cUser before init, and init must bind
 * every view before setView fills it, while mHandler stops the refresh spinner after each download
 * attempt.
 */
package cheng.lnappofgd.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.MyPageAdapter;
import cheng.lnappofgd.adapter.NoticesAdapter;
import cheng.lnappofgd.bean.GradeCET4bean;
import cheng.lnappofgd.bean.LessionBean;
import cheng.lnappofgd.bean.NoticesBean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.dialogs.DialogBuilder;
import cheng.lnappofgd.dialogs.DialogNotices;
import cheng.lnappofgd.modules.Notices;
import cheng.lnappofgd.util.NetUtil;
import cheng.lnappofgd.util.Tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentHomea extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener,SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Message code posted to mHandler once a notice download ends or is skipped, so the swipe
	 * spinner can be stopped.
	 */
	private static final int REFRESH_COMPLETE = 1;
	private ListView noticeView;
	private Context context;
	private UserSharedPreferece preferece;
	private ViewPager vpager;
	private TextView tv_one, tv_two, tv_three, tv_title;
	private TextView btn_classroom, btn_grade_not, btn_wall, btn_onekey,
			btn_grademore, btn_linein, btn_userset, btn_cet, btn_set,
			btn_lineout, btn_apphome, btn_message, btn_louceng, btn_plan;
	/**
	 * tv_lession has five slots in the same order as lessionID, and setLession picks a slot by
	 * each lesson's getY().
	 */
	private TextView tv_time1, tv_time2, tv_time3, tv_time4, tv_time5,
			tv_lession[] = new TextView[5];
	private ImageView btn_user, btn_weather;
	private int lessionID[] = { R.id.home_lession1, R.id.home_lession2,
			R.id.home_lession3, R.id.home_lession4, R.id.home_lession5 };
	private View img_cursor;
	/**
	 * lessionList holds the stored lessons plus the user-added ones in uList, and lessions is the
	 * part of it left for today.
	 */
	private List<LessionBean> lessionList, lessions, uList = null;
	private NoticesAdapter noticesAdapter;
	private SwipeRefreshLayout mSwipeLayout;

	private ArrayList<View> listViews;
	private Animation animation = null;
	/**
	 * cUser comes from the Apps object, and cUser[0] is the key for every per-user preference read
	 * in setView.
	 */
	private String[] cUser = new String[2], times;
	/**
	 * Cursor x positions for pages 0, 1 and 2 are 0, one and two; currIndex is the page selected
	 * last, which the next animation starts from.
	 */
	private int bmpWidth, offset = 0, currIndex = 0, one = 0, two = 0;

	@Override
	public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		preferece = new UserSharedPreferece(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			android.os.Bundle savedInstanceState) {
		// Read before init and setView, because setView looks up stored data by cUser[0].
		cUser = ((Apps) context.getApplicationContext()).getcUser();
		View view = inflater.inflate(R.layout.fragment_homev, container, false);
		init(view);
		setView();
		// Starts the first notice download when the view is created; onRefresh calls the same
		// method later.
		getNotice();
		return view;
	}

	private void setView() {
		String cet = preferece.getCet4Grade(cUser[0]),
				lession = preferece.getLession(cUser[0]),
				uLession = preferece.getUserLession(cUser[0]),
				time = preferece.getString("classtime");
		int week = preferece.getInt("week");
		Gson gson = new Gson();
		// A string of five characters or fewer counts as no data and gives an empty list, so the
		// later addAll has nothing to add.
		if (uLession != null && uLession.length() > 5)
			uList = gson.fromJson(uLession,
					new TypeToken<List<LessionBean>>() {
					}.getType());
		else
			uList = new ArrayList<LessionBean>();
		if (time != null && time.length() >= 5) {
			// The stored class-time JSON must decode to at least five strings, because indexes 0
			// to 4 are read directly.
			times = gson.fromJson(time, new TypeToken<String[]>() {
			}.getType());
			if (times != null) {
				tv_time1.setText(times[0]);
				tv_time2.setText(times[1]);
				tv_time3.setText(times[2]);
				tv_time4.setText(times[3]);
				tv_time5.setText(times[4]);
			}
		} else {
			tv_time1.setText("");
			tv_time2.setText("");
			tv_time3.setText("");
			tv_time4.setText("");
			tv_time5.setText("");
		}
		if (lession != null && lession.length() >= 5) {
			lessionList = gson.fromJson(lession,
					new TypeToken<List<LessionBean>>() {
					}.getType());
			// User-added lessons are merged in before the week filter, so they pass through the
			// same week and day selection.
			if (lessionList != null && uList != null)
				lessionList.addAll(uList);
			lessionList = Tools.getWeekLession(lessionList, week);
			// getTodayLession removes entries from lessionList itself, so after this line
			// lessionList and lessions refer to the same trimmed list.
			lessions = getTodayLession(lessionList);
			setLession(lessions);
		} else
			lessionList = null;

		List<GradeCET4bean> gradeCET4beanList = new ArrayList<GradeCET4bean>();
		if (cet != null) {
			if (cet.length() > 5) {
				gradeCET4beanList = gson.fromJson(cet,
						new TypeToken<List<GradeCET4bean>>() {
						}.getType());
				if (gradeCET4beanList != null && !gradeCET4beanList.isEmpty()) {
					int ovt;
					// Stays "主页" unless an exam gives a non-negative value; each such exam
					// overwrites the text, so the last qualifying entry in the list wins.
					String date, overTimes = "主页";
					for (int i = 0; i < gradeCET4beanList.size(); i++) {
						date = gradeCET4beanList.get(i).getExamTime();
						ovt = Tools.getOvertime(date);
						if (ovt >= 0)
							overTimes = "四六级：<font color=#ff7171>" + ovt / 24
									+ "天</font>";
					}
					tv_title.setText(Html.fromHtml(overTimes));
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Built before the switch because most cases only add a "type" extra to pick the
		// ActivityMore screen; home_message starts it with no extra.
		Intent intent = new Intent(context, ActivityMore.class);
		switch (v.getId()) {
		case R.id.home_user:
			((DrawerLayout) getActivity().findViewById(R.id.home_home))
					.openDrawer(Gravity.START);
			break;
		case R.id.classroom:
			intent.putExtra("type", ActivityMore.CLASSROOM);
			startActivity(intent);
			break;
		case R.id.home_louceng:
			new DialogBuilder(context).show();
			break;
		case R.id.grade_more:
			intent.putExtra("type", ActivityMore.MORE);
			startActivity(intent);
			break;
		case R.id.gradenotpass:
			intent.putExtra("type", ActivityMore.GRADE_NOT);
			startActivity(intent);
			break;
		case R.id.plan:
			startActivity(new Intent(context, ActivityWall.class));
			break;
		case R.id.home_setting:
			intent.putExtra("type", ActivityMore.SETTING);
			startActivity(intent);
			break;
		case R.id.home_apphome:
			Uri uri = Uri.parse("http://app-home.example/");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.home_camline:
			intent.putExtra("type", ActivityMore.LINEIN);
			startActivity(intent);
			break;
		case R.id.home_userline:
			intent.putExtra("type", ActivityMore.LINEOUT);
			startActivity(intent);
			break;
		case R.id.home_setuser:
			intent.putExtra("type", ActivityMore.SETTING_USER);
			startActivity(intent);
			break;
		case R.id.home_cet:
			intent.putExtra("type", ActivityMore.CET4);
			startActivity(intent);
			break;
		case R.id.onekeys:
			intent.putExtra("type", ActivityMore.ONEKEYS);
			startActivity(intent);
			break;
		case R.id.home_message:
			startActivity(intent);
			break;
		case R.id.home_plan:
			intent.putExtra("type", ActivityMore.PLAN);
			startActivity(intent);
			break;
		case R.id.home_weather:
			intent.putExtra("type", ActivityMore.WEATHER);
			startActivity(intent);
			break;
		// Tab labels only move the pager; the colour change and cursor animation happen in
		// onPageSelected.
		case R.id.tv_one:
			vpager.setCurrentItem(0);
			break;
		case R.id.tv_two:
			vpager.setCurrentItem(1);
			break;
		case R.id.tv_three:
			vpager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears all five slots first so text from an earlier call does not remain, and each lesson's
	 * getY() must lie in 0 to 4 to index them.
	 */
	private void setLession(List<LessionBean> list) {
		for (int i = 0; i < 5; i++) {
			tv_lession[i].setText("");
		}
		if (list == null || list.isEmpty()) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		for (LessionBean b : list) {
			// One buffer is reused and emptied for each lesson; lessons sharing a getY() are
			// appended into the same slot one after another.
			if (buffer != null) {
				buffer.delete(0, buffer.length());
			}
			buffer.append("<b>");
			buffer.append(b.getName());
			buffer.append("</b>");
			buffer.append("<br>");
			buffer.append(b.getTerm());
			buffer.append("<br>");
			buffer.append(b.getTeacher());
			buffer.append("<br>");
			buffer.append(b.getPlace());
			buffer.append("<br>");
			// Html.fromHtml turns the bold and break tags into styled text.
			tv_lession[b.getY()].append(Html.fromHtml(buffer.toString()));
		}
	}

	/**
	 * Filters the given list in place and returns the same list, or null when it is null or empty.
	 */
	public List<LessionBean> getTodayLession(List<LessionBean> list) {
		if (list == null || list.isEmpty()) {
			list = null;
		} else {
			int day;
			Calendar mCalendar = Calendar.getInstance();
			int size = list.size();
			day = mCalendar.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so after subtracting 1 a
			// Wednesday (4) keeps only lessons with getX() of 3.
			day = day - 1;
			// The i-- after each removal re-checks the element that moved into slot i, and the
			// check on list.size() stops the loop once the list has shrunk below the starting
			// size.
			for (int i = 0; i < size && i < list.size(); i++) {
				if (list.get(i).getX() != day) {
					list.remove(i);
					i--;
				}
			}
		}
		return list;
	}

	private void initOne(View view) {
		tv_time1 = (TextView) view.findViewById(R.id.home_time1);
		tv_time2 = (TextView) view.findViewById(R.id.home_time2);
		tv_time3 = (TextView) view.findViewById(R.id.home_time3);
		tv_time4 = (TextView) view.findViewById(R.id.home_time4);
		tv_time5 = (TextView) view.findViewById(R.id.home_time5);

		for (int i = 0; i < 5; i++) {
			tv_lession[i] = (TextView) view.findViewById(lessionID[i]);
		}
		btn_classroom = (TextView) view.findViewById(R.id.classroom);
		btn_grade_not = (TextView) view.findViewById(R.id.gradenotpass);
		btn_wall = (TextView) view.findViewById(R.id.plan);
		btn_onekey = (TextView) view.findViewById(R.id.onekeys);
		btn_grademore = (TextView) view.findViewById(R.id.grade_more);
		btn_classroom.setOnClickListener(this);
		btn_grade_not.setOnClickListener(this);
		btn_onekey.setOnClickListener(this);
		btn_wall.setOnClickListener(this);
		btn_grademore.setOnClickListener(this);
	}

	/**
	 * Binds the notice list and makes the swipe layout call onRefresh.
	 */
	private void initTwo(View view) {
		noticeView = (ListView) view.findViewById(R.id.home_notice);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(context,
				R.color.reload));
	}

	private void initThree(View view) {
		btn_linein = (TextView) view.findViewById(R.id.home_camline);
		btn_lineout = (TextView) view.findViewById(R.id.home_userline);
		btn_cet = (TextView) view.findViewById(R.id.home_cet);
		btn_message = (TextView) view.findViewById(R.id.home_message);
		btn_userset = (TextView) view.findViewById(R.id.home_setuser);
		btn_set = (TextView) view.findViewById(R.id.home_setting);
		btn_apphome = (TextView) view.findViewById(R.id.home_apphome);
		btn_plan = (TextView) view.findViewById(R.id.home_plan);
		btn_louceng = (TextView) view.findViewById(R.id.home_louceng);
		btn_linein.setOnClickListener(this);
		btn_lineout.setOnClickListener(this);
		btn_cet.setOnClickListener(this);
		btn_message.setOnClickListener(this);
		btn_userset.setOnClickListener(this);
		btn_set.setOnClickListener(this);
		btn_apphome.setOnClickListener(this);
		btn_louceng.setOnClickListener(this);
		btn_plan.setOnClickListener(this);
	}

	private void init(View view) {
		vpager = (ViewPager) view.findViewById(R.id.vpager);
		tv_one = (TextView) view.findViewById(R.id.tv_one);
		tv_two = (TextView) view.findViewById(R.id.tv_two);
		tv_title = (TextView) view.findViewById(R.id.home_title);
		tv_three = (TextView) view.findViewById(R.id.tv_three);
		img_cursor = view.findViewById(R.id.img_cursor);
		btn_user = (ImageView) view.findViewById(R.id.home_user);
		btn_weather = (ImageView) view.findViewById(R.id.home_weather);
		bmpWidth = img_cursor.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor inside one third of the screen; with a 1080 px screen and a 60 px
		// cursor, offset is (360 - 60) / 2 = 150, one is 360 and two is 720.
		offset = (screenW / 3 - bmpWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		one = offset * 2 + bmpWidth;
		two = one * 2;

		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		// These local views named one and two hide the int fields in this method; the fields were
		// already set above.
		View one = mInflater.inflate(R.layout.home_one, null, false);
		View two = mInflater.inflate(R.layout.home_two, null, false);
		View three = mInflater.inflate(R.layout.home_three, null, false);

		initOne(one);
		initTwo(two);
		initThree(three);

		// The order in listViews sets pager indexes 0 to 2, which the tab clicks and
		// onPageSelected rely on.
		listViews.add(one);
		listViews.add(two);
		listViews.add(three);

		vpager.setAdapter(new MyPageAdapter(listViews));
		vpager.setCurrentItem(0);
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		vpager.addOnPageChangeListener(this);
		btn_user.setOnClickListener(this);
		btn_weather.setOnClickListener(this);
		lessions = new ArrayList<LessionBean>();
	}

	/**
	 * Created along with the fragment on the main thread, so handleMessage can touch mSwipeLayout.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_COMPLETE:
				if (mSwipeLayout.isRefreshing()) {
					mSwipeLayout.setRefreshing(false);
				}
				break;
			}
		}
	};

	private void getNotice() {
		// A state of 0 means no connection: a toast is shown and the spinner is still stopped.
		int netState = NetUtil.getNetwordState(context);
		if (netState != 0) {
			new AsyncTask<Void, Void, List<NoticesBean>>() {
				@Override
				protected List<NoticesBean> doInBackground(Void... arg0) {
					Notices notices = new Notices();
					// Downloading and parsing both run off the UI thread, and onPostExecute then
					// runs on it.
					return notices.resolve(notices.down());
				}

				@Override
				protected void onPostExecute(List<NoticesBean> result) {
					super.onPostExecute(result);
					// A null result leaves the list's current adapter in place.
					if (result != null) {
						noticesAdapter = new NoticesAdapter(context, result);
						noticeView.setAdapter(noticesAdapter);
						NoticesBean bean = new NoticesBean();
						// The last notice whose name contains "网上评教" is the one passed on to
						// notice().
						for (NoticesBean beans : result) {
							if (beans.getName().indexOf("网上评教") >= 0)
								bean = beans;
						}
						notice(bean);
					}
					// Sent whatever the result, so a pull to refresh always ends.
					mHandler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}.execute();
		} else {
			Toast.makeText(context, "没有网络！", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(REFRESH_COMPLETE);
		}
	}

	/**
	 * Shows the notice dialog only when the minutes since the stored "noticeh" time fall between 0
	 * and 4, or when the gap is over 100 days, which is set to 3.
	 */
	private void notice(final NoticesBean bean) {
		if (bean != null && bean.getName() != null && bean.getHref() != null) {
			long nowtime, notime, flag;
			notime = preferece.getNotice("noticeh") / 1000 / 60;
			nowtime = new Date().getTime() / 1000 / 60;
			flag = nowtime - notime;
			if (flag > 60 * 24 * 100) {
				flag = 3;
			}
			if (flag < 5 && flag >= 0) {
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(bean.getHref());
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				};
				String message = "老哥！貌似可以评课了!\n\n";
				message += bean.getName() + "\n";
				new DialogNotices(context, listener, message, "进去瞧瞧~_~").show();
				// Stores a time one hour in the past, so a check ten minutes later sees a gap of
				// 70 minutes and shows nothing; the dialog returns only after the gap passes 100
				// days.
				preferece.saveNotice("noticeh",
						new Date().getTime() - 60 * 60 * 1000);
			}
		}
	}

	@Override
	public void onPageSelected(int index) {
		// Sets all tab labels to grey before the matching case highlights the selected one.
		setColor();
		switch (index) {
		case 0:
			// The animation runs from the cursor's old position (0, one or two) to the new
			// one, based on currIndex before it is updated.
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			tv_one.setTextColor(Color.parseColor("#32baf3"));
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			tv_two.setTextColor(Color.parseColor("#32baf3"));
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			}
			tv_three.setTextColor(Color.parseColor("#32baf3"));
			break;
		default:
			break;
		}
		// Updated only after the case has used the old value as the animation's start position.
		currIndex = index;
		// setFillAfter keeps the cursor at its end position after the 200 ms slide.
		animation.setFillAfter(true);
		animation.setDuration(200);
		img_cursor.startAnimation(animation);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * All three labels go back to the inactive grey.
	 */
	private void setColor() {
		tv_one.setTextColor(Color.parseColor("#9dabb8"));
		tv_two.setTextColor(Color.parseColor("#9dabb8"));
		tv_three.setTextColor(Color.parseColor("#9dabb8"));
	}

	@Override
	public void onRefresh() {
		getNotice();
	}
}
