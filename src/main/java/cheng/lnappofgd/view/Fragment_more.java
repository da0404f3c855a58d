/*
 * Shows a grade summary screen for the current user, built from a JSON grade list kept in
 * preferences. onCreateView sets the screen width, the current year and cUser, then init binds the
 * views and posts a message whose handler runs initdata after init returns. initdata parses the
 * grades, and getTermList groups them into per-term rows for the list while refilling the shared
 * fields courses and allgrade. initdata then reads those fields for the headline figures and draws
 * the first chart. setMap picks the chart series from the field MAP and advances it afterwards,
 * and onClick drives MAP, the two page tabs and the dialogs.
 */
package cheng.lnappofgd.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.TermAdapter;
import cheng.lnappofgd.bean.Gradebean;
import cheng.lnappofgd.bean.TermBean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.dialogs.AboutGrade;
import cheng.lnappofgd.dialogs.DialogHeardView;
import cheng.lnappofgd.dialogs.DialogLineGradeDetail;
import cheng.lnappofgd.dialogs.Dialog_Ave;
import cheng.lnappofgd.gradph.LineView;
import cheng.lnappofgd.services.NetService;
import cheng.lnappofgd.util.Tools;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Fragment_more extends Fragment implements View.OnClickListener
{
	private TextView grade_map;
	private TextView grade_more;

	private ImageView more_msg;
	private ImageView chart;
	private ListView listView;
	private TermAdapter adapter;
	private Context mContext;
	private ImageView user;
	private ImageView back;

	private TextView more_ave;
	private TextView more_pingjun;
	private TextView more_credit;

	private View more_heard;
	private View more_gradpg;
	private LinearLayout views;
	private UserSharedPreferece preferece;

	private TextView tv_PINGJUN;
	private TextView tv_HIGH;
	private TextView tv_PASS;
	private TextView tv_PGA;
	private TextView jiaquanfen;
	private TextView level;
	private TextView used;

	/**
	 * Replaced in onCreateView by the application's current user; index 0 prefixes every
	 * preference key read here.
	 */
	private String[] cUser = new String[2];

	/**
	 * Filled by getTermList with the counted courses in date order, and read by the Tools
	 * calculations and Dialog_Ave.
	 */
	List<Gradebean> courses = new ArrayList<>();
	List<TermBean> termBeanList = new ArrayList<>();
	String[] termJiaquan;
	int year = 2017;
	/**
	 * Sum of the grades of every parsed course, including those left out of courses; reset on each
	 * getTermList call.
	 */
	float allgrade = 0;

	/**
	 * Series index 0 to 2 that setMap switches on; each setMap call moves it on by one, wrapping
	 * to 0.
	 */
	private int MAP = 0;
	/**
	 * Replaced by the screen width in pixels; the chart is drawn width - 250 wide.
	 */
	int width = 480;
	/**
	 * 显示数据
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			initdata();
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		mContext = getActivity();
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		width = metrics.widthPixels;
		preferece = new UserSharedPreferece(mContext);
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		cUser = ((Apps) mContext.getApplicationContext()).getcUser();
		init(view);
		return view;
	}

	private void initdata()
	{
		// The stored JSON is parsed as a list of Gradebean; a JsonSyntaxException leaves gradelist
		// null, which skips the term list and adapter.
		String doc = preferece.getGrade(cUser[0]);
		Gson gson = new Gson();
		List<Gradebean> gradelist = new ArrayList<>();
		try
		{
			gradelist = gson.fromJson(doc, new TypeToken<List<Gradebean>>()
			{
			}.getType());
		} catch (JsonSyntaxException e)
		{
			e.printStackTrace();
			gradelist = null;
		}
		// With no grades, termBeanList stays as it was (empty at first), so the chart is drawn
		// with no points.
		if (gradelist != null && !gradelist.isEmpty())
		{
			termBeanList = getTermList(gradelist);
			adapter = new TermAdapter(mContext, termBeanList);
			listView.setAdapter(adapter);
			if (termBeanList != null)
			{
				termJiaquan = new String[termBeanList.size()];
				for (int i = 0; i < termBeanList.size(); i++)
				{
					// Each term's weighted score is cut to an int string, e.g. 85.7 gives "85".
					termJiaquan[i] = (int) termBeanList.get(i).getJiaquan() + "";
				}
			}
		}
		// Weighted score over terms from (year - 7) autumn to this year's autumn; padding with
		// zeros and keeping 5 characters fixes the width, e.g. 85.5 becomes "85.50000000" then
		// "85.50".
		String jiaquan = Tools.calAveScore(courses, (year - 7) + "秋", (year) + "秋") + "";
		jiaquan = jiaquan + "0000000";
		jiaquan = jiaquan.substring(0, 5);
		jiaquanfen.setText(jiaquan + "\n加权分");

		int hi = preferece.getInt(cUser[0] + "gradehigh");
		int all = preferece.getInt(cUser[0] + "gradeAllNum");
		int lost = preferece.getInt(cUser[0] + "gradelost");
		// With no courses (all is 0) both rates show 0.
		float pas = all == 0 ? 0 : (1 - ((float) lost / (float) all)) * 100;
		float hig = all == 0 ? 0 : (float) hi / (float) all * 100;
		// Same pad-and-cut, e.g. a pass rate of 100.0 shows as "100.0".
		String t = pas + "0000000";
		tv_PASS.setText(t.substring(0, 5) + "%\n通过率");

		t = hig + "0000000";
		tv_HIGH.setText(t.substring(0, 5) + "%\n高分率");
		// A parse failure or an empty list yields 0 here.
		float pj = gradelist == null || gradelist.isEmpty() ? 0 : allgrade / gradelist.size();
		// The mean divides allgrade, which holds every parsed course, by the full list size, not
		// by the filtered courses.
		t = pj + "0000000";
		tv_PINGJUN.setText(t.substring(0, 5) + "\n平均分");

		// GPA range runs to next year's autumn and keeps 7 characters, e.g. 3.2 shows as
		// "3.20000".
		String jidian = Tools.calGPA(courses, (year - 7) + "秋", (year + 1) + "秋") + "";
		jidian = jidian + "0000000";
		tv_PGA.setText(jidian.substring(0, 7) + "\n绩点");

		// Listeners on the chart and figure views are attached only here, after the data has been
		// loaded.
		setMap(0);
		views.setOnClickListener(this);
		jiaquanfen.setOnClickListener(this);
		tv_HIGH.setOnClickListener(this);
		tv_PGA.setOnClickListener(this);
		back.setOnClickListener(this);
		more_ave.setOnClickListener(this);
		more_pingjun.setOnClickListener(this);
		more_credit.setOnClickListener(this);
	}

	private void init(View view)
	{
		grade_more = (TextView) view.findViewById(R.id.grade_more);
		grade_map = (TextView) view.findViewById(R.id.grade_map);
		more_msg = (ImageView) view.findViewById(R.id.more_msg);
		chart = (ImageView) view.findViewById(R.id.chart);


		more_ave = (TextView) view.findViewById(R.id.more_ave);
		more_pingjun = (TextView) view.findViewById(R.id.more_pingjun);
		more_credit = (TextView) view.findViewById(R.id.more_credit);
		jiaquanfen = (TextView) view.findViewById(R.id.more_jiaquanfen);

		tv_PINGJUN = (TextView) view.findViewById(R.id.more_high);
		tv_PASS = (TextView) view.findViewById(R.id.more_pass);
		tv_HIGH = (TextView) view.findViewById(R.id.more_allnum);
		tv_PGA = (TextView) view.findViewById(R.id.more_allfen);

		listView = (ListView) view.findViewById(R.id.more_listview);

		more_heard = view.findViewById(R.id.more_heard);
		more_gradpg = view.findViewById(R.id.more_gradpg);
		views = (LinearLayout) view.findViewById(R.id.more_views);
		user = (ImageView) view.findViewById(R.id.more_user);
		back = (ImageView) view.findViewById(R.id.more_back);

		// Avatar comes from the static bitmap on ActivityHome, rounded if present, else the
		// default logo is shown.
		Bitmap bitmap = ActivityHome.bitmap;
		if (bitmap != null)
		{
			bitmap = Tools.makeRoundCorner(bitmap);
			user.setImageBitmap(bitmap);
		} else
			user.setImageResource(R.mipmap.login_logo);
		more_msg.setOnClickListener(this);
		grade_map.setOnClickListener(this);
		grade_more.setOnClickListener(this);
		user.setOnClickListener(this);
		chart.setOnClickListener(this);
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.grade_map:
				setView(1);
				break;
			case R.id.grade_more:
				setView(0);
				break;
			case R.id.more_msg:
				new AboutGrade(mContext).show();
				break;
			case R.id.more_user:
				new DialogHeardView(mContext, ActivityHome.bitmap).show();
				break;
			case R.id.chart:
				//请求网络
				Intent intentChart = new Intent(mContext, NetService.class);
				intentChart.putExtra("serviceType", NetService.AVG_POINT);
				mContext.startService(intentChart);
				new DialogLineGradeDetail(mContext).show();
				break;

			case R.id.more_back:
				getActivity().onBackPressed();
				break;
			case R.id.more_views:
				// MAP was already advanced by the last setMap, so each tap on the chart shows the
				// next series.
				setMap(MAP);
				break;
			case R.id.more_ave:
				// MAP is set first because setMap switches on the field, not on its argument.
				MAP = 0;
				setMap(0);
				break;
			case R.id.more_pingjun:
				MAP = 1;
				setMap(1);
				break;
			case R.id.more_credit:
				MAP = 2;
				setMap(2);
				break;
			case R.id.more_allnum:
				// more_allnum is bound to tv_HIGH, the high-score rate.
				Toast.makeText(mContext, "高于80分的百分比.", Toast.LENGTH_SHORT).show();
				break;
			// more_allfen is bound to tv_PGA, the GPA figure.
			case R.id.more_allfen:
				new Dialog_Ave(mContext, courses).show();
				break;
			case R.id.more_jiaquanfen:
				new Dialog_Ave(mContext, courses).show();
				break;
		}
	}

	/**
	 * 对成绩进行处理
	 */
	private List<TermBean> getTermList(List<Gradebean> list)
	{
		// Returns null only for a null list; otherwise courses is cleared and allgrade reset so
		// repeated calls do not accumulate.
		List<TermBean> termBeanList = null;
		if (list == null)
			return termBeanList;
		if (courses != null)
			courses.clear();
		allgrade = 0;
		List<Gradebean> countedCourses = new ArrayList<>();
		termBeanList = new ArrayList<>();


		//将学期定义好
		String[] terms = {(year) + "秋", (year) + "春",
				(year - 1) + "秋", (year - 1) + "春",
				(year - 2) + "秋", (year - 2) + "春",
				(year - 3) + "秋", (year - 3) + "春",
				(year - 4) + "秋", (year - 4) + "春",
				(year - 5) + "秋", (year - 5) + "春",
				(year - 6) + "秋", (year - 6) + "春",
		};
		//Float
		float[] jidian = new float[terms.length];
		float[] jiaquan = new float[terms.length];
		float[] zongfen = new float[terms.length];
		float[] xuefen = new float[terms.length];
		//Int
		int[] allnum = new int[terms.length];
		int[] high = new int[terms.length];
		int[] notpass = new int[terms.length];
		for (int i = 0; i < terms.length; i++)
		{
			jidian[i] = 0;
			jiaquan[i] = 0;
			zongfen[i] = 0;
			xuefen[i] = 0;
			allnum[i] = 0;
			high[i] = 0;
			notpass[i] = 0;
		}
		// Each grade adds its score, credit and points to the accumulators of the one term whose
		// label equals its school term.
		for (int i = 0; i < list.size(); i++)
		{
			Gradebean bean = list.get(i);
			float grade = bean.getGrade();
			float credit = bean.getCreditn();
			float point = bean.getPoints();
			allgrade = allgrade + grade;

			String type = bean.getExaminationNature();//得到成绩类型
			String cname = list.get(i).getCourselName();//得到课程名字
			for (int j = 0; j < terms.length; j++)
			{
				String schoolTerm = bean.getSchoolTerm();
				String term = terms[j];
				if (term.equals(schoolTerm))//判断在哪个学期
				{
					jiaquan[j] = jiaquan[j] + grade * credit;
					zongfen[j] = zongfen[j] + grade;
					allnum[j]++;
					jidian[j] = jidian[j] + point;
					xuefen[j] = xuefen[j] + credit;
					// 80 or above counts as high; below 60 counts as failed.
					if (grade >= 80)
					{
						high[j]++;
					}
					if (grade < 60)
					{
						notpass[j]++;
					}
				}

			}
			// Courses of a "双学位" type, and "正常考试" courses with zero points whose name does not end
			// in "*", are kept out of courses but still counted in the term totals above.
			if (type.indexOf("双学位") >= 0 ||
					((point == 0 && type.equals("正常考试") && !cname.endsWith("*"))))
			{
				continue;
			}
			countedCourses.add(list.get(i));
		}
		// Rebuilds courses in date order, from year - 8 to year + 1 with spring before autumn in
		// each year; counted courses in other terms are dropped.
		for (int i = year - 8; i < year + 2; i++)
		{

			for (Gradebean course : countedCourses)
			{
				if ((i + "春").equals(course.getSchoolTerm()))
					courses.add(course);
			}
			for (Gradebean course : countedCourses)
			{
				if ((i + "秋").equals(course.getSchoolTerm()))
					courses.add(course);
			}
		}
		//成绩处理
		for (int i = 0; i < terms.length; i++)
		{
			TermBean bean = new TermBean();
			// Terms with no courses get no row, so allnum is never zero in the divisions below.
			if (allnum[i] == 0)
			{
				continue;
			}
			bean.setName(terms[i]);
			bean.setAllnum(allnum[i]);//选课门数
			bean.setAllxuefen(xuefen[i]);//学分
			bean.setAllzongfen(zongfen[i]);//总分

			float jq = jiaquan[i] / xuefen[i];
			bean.setJiaquan(jq);//加权得分

			float pj = zongfen[i] / allnum[i];
			bean.setPingjun(pj);//平均


			float jd = jidian[i] / allnum[i];
			bean.setPoint(jd);//绩点

			float hi = ((float) high[i]) / allnum[i] * 100;
			bean.setHigh(hi);//高分率

			// For example, 10 courses with 2 failed give (1 - 0.2) * 100 = 80.
			float pass = (1 - (((float) notpass[i]) / (allnum[i]))) * 100;
			bean.setPass(pass);//通过率

			termBeanList.add(bean);
		}
		//加权与绩点处理
		for (int i = 0; i < termBeanList.size(); i++)
		{
			TermBean tm = termBeanList.get(i);
			float ave = Tools.calAveScore(courses, tm.getName(), tm.getName());
			float gpa = Tools.calGPA(courses, tm.getName(), tm.getName());

			termBeanList.get(i).setJiaquan(ave);
			termBeanList.get(i).setPoint(gpa);
		}
		return termBeanList;
	}

	/**
	 * 绘图
	 */
	private void setMap(int map)
	{
		// The container is cleared and a new LineView built on every call.
		views.removeAllViews();
		LineView lineView = new LineView(mContext, map);
		List<String> xScaleArray = new ArrayList<>();
		List<Float> dataArray = new ArrayList<>();


		//绘图
		more_pingjun.setBackgroundResource(R.color._overlay);
		more_credit.setBackgroundResource(R.color._overlay);
		more_ave.setBackgroundResource(R.color._overlay);

		more_pingjun.setTextColor(Color.WHITE);
		more_credit.setTextColor(Color.WHITE);
		more_ave.setTextColor(Color.WHITE);
		String color = "#44a4ff";
		switch (MAP)
		{
			case 0:
				// termBeanList is newest first, so walking it backwards puts the oldest term at
				// the left of the x axis.
				for (int i = termBeanList.size() - 1; i >= 0; i--)
				{
					xScaleArray.add(termBeanList.get(i).getName());
					dataArray.add(Float.valueOf(termBeanList.get(i).getJiaquan()));
				}
				more_ave.setBackgroundResource(R.drawable.more_btn);
				more_ave.setTextColor(Color.parseColor(color));
				break;
			case 1:
				for (int i = termBeanList.size() - 1; i >= 0; i--)
				{
					xScaleArray.add(termBeanList.get(i).getName());
					dataArray.add(Float.valueOf(termBeanList.get(i).getPingjun()));
				}
				more_pingjun.setBackgroundResource(R.drawable.more_btn);
				more_pingjun.setTextColor(Color.parseColor(color));
				break;
			case 2:
				for (int i = termBeanList.size() - 1; i >= 0; i--)
				{
					xScaleArray.add(termBeanList.get(i).getName());
					dataArray.add(Float.valueOf(termBeanList.get(i).getPoint()));
				}
				more_credit.setBackgroundResource(R.drawable.more_btn);
				more_credit.setTextColor(Color.parseColor(color));
				break;
		}
		// Chart size is width - 250 by 450 pixels.
		lineView.initValue(width - 250, 450, xScaleArray, dataArray);
		views.addView(lineView);
		MAP++;
		if (MAP > 2)
			MAP = 0;
	}

	/**
	 * 选择转换界面
	 */
	private void setView(int type)
	{
		// Type 0 shows the summary header and hides the chart page; type 1 does the reverse,
		// swapping the tab backgrounds and colours.
		switch (type)
		{
			case 0:
				grade_map.setBackgroundResource(R.drawable.layout_right);
				grade_more.setBackgroundResource(R.color._overlay);
				grade_more.setTextColor(Color.parseColor("#11b7f3"));
				grade_map.setTextColor(Color.WHITE);
				more_heard.setVisibility(View.VISIBLE);
				more_gradpg.setVisibility(View.GONE);
				break;
			case 1:
				grade_map.setBackgroundResource(R.color._overlay);
				grade_more.setBackgroundResource(R.drawable.layout_left);
				grade_more.setTextColor(Color.WHITE);
				grade_map.setTextColor(Color.parseColor("#11b7f3"));
				more_gradpg.setVisibility(View.VISIBLE);
				more_heard.setVisibility(View.GONE);
				break;
		}
	}


}
