/*
 * Shows a full-screen dialog that ranks the user's course grade or grade-point average against the
 * whole school. show() passes this instance to NetService.setCallBack and opens a spinner. The
 * result comes back through updateUI, which posts the Message to mHandler, so setData runs on the
 * thread that built the handler rather than the caller's thread. setData fills in the rank, the
 * per-year averages, the bucket counts and an HTML summary. It also attaches a Reload listener
 * that restarts NetService with the same Bundle, and that answer returns by the same route.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cheng.lnappofgd.R;
import cheng.lnappofgd.modules.NetCallBack;
import cheng.lnappofgd.services.NetService;

import com.google.gson.JsonObject;

import java.util.Calendar;

public class DialogLineGradeDetail implements NetCallBack {
	private Dialog dialog;
	private ProgressDialog mProgressDialog;

	private ImageView back;
	private TextView title;
	private TextView reload;

	private TextView chart;
	private TextView msgTv;
	private TextView other;
	private Context context;

	/**
	 * levelTv/levelID and gradeTv/gradeID are parallel arrays. The loop at construction runs to
	 * gradeTv.length, so all four must keep the same length.
	 */
	private TextView[] levelTv = new TextView[4];
	private TextView[] gradeTv = new TextView[4];
	private int[] levelID = new int[] { R.id.level1, R.id.level2, R.id.level3,
			R.id.level4 };
	private int[] gradeID = new int[] { R.id.point1, R.id.point2, R.id.point3,
			R.id.point4 };

	public DialogLineGradeDetail(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_line_grade, null);

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Wait...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		back = (ImageView) view.findViewById(R.id.back);
		title = (TextView) view.findViewById(R.id.title);
		reload = (TextView) view.findViewById(R.id.reload);
		title.setText("全校成绩排名");

		chart = (TextView) view.findViewById(R.id.chart);
		msgTv = (TextView) view.findViewById(R.id.msg);
		other = (TextView) view.findViewById(R.id.other);

		for (int i = 0; i < gradeTv.length; i++) {
			levelTv[i] = (TextView) view.findViewById(levelID[i]);
			gradeTv[i] = (TextView) view.findViewById(gradeID[i]);
		}

		// After back is pressed, dialog is null, so this instance cannot be shown again and
		// setData returns null.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog = null;
			}
		});

		dialog.setContentView(view);
	}

	public void show() {
		// The callback is registered before anything is shown, so a result that arrives while the
		// dialog opens still reaches updateUI.
		NetService.setCallBack(this);
		dialog.show();
		mProgressDialog.show();
	}

	/**
	 * Always dismisses the spinner. A null obj (no server answered) reaches the lineJson null
	 * branch, and reload is attached either way.
	 */
	public Dialog setData(Message msg) {
		if (mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		// Any other non-null obj type skips the whole block: the views are not touched and no
		// reload listener is attached, though the spinner is already gone.
		if (msg.obj == null || msg.obj instanceof JsonObject) {
			JsonObject lineJson = (JsonObject) msg.obj;
			if (lineJson != null) {
				// Gson's JsonObject.get returns null for a missing key, so every one of these keys
				// must be present or getAsInt fails.
				int num = lineJson.get("size").getAsInt();
				int zcj90 = lineJson.get("g90").getAsInt();
				int zcj80 = lineJson.get("g80").getAsInt();
				int zcj70 = lineJson.get("g70").getAsInt();
				int zcj60 = lineJson.get("g60").getAsInt();
				int zcj60_57 = lineJson.get("g57").getAsInt();
				int myRank = lineJson.get("g00").getAsInt();
				int sameCount = lineJson.get("same").getAsInt();
				// toString returns the element's JSON text. A string value keeps its quotes, which
				// replace strips, while a number comes through as written, for example 3.25417
				// becomes "3.25417".
				String grade4 = lineJson.get("avg4").toString()
						.replace("\"", "");
				String grade3 = lineJson.get("avg3").toString()
						.replace("\"", "");
				String grade2 = lineJson.get("avg2").toString()
						.replace("\"", "");
				String grade1 = lineJson.get("avg1").toString()
						.replace("\"", "");
				// Clamps to at least 1, so the "same score" count (sameCount - 1) is never
				// negative. For example, 0 becomes 1 and shows 0.
				if (sameCount <= 1)
					sameCount = 1;

				// Each average is cut to at most five characters, for example "3.25417" becomes
				// "3.254". grade4's threshold of 6 gives the same result, because a five-character
				// string is unchanged by substring(0, 5).
				if (grade4.length() >= 6)
					grade4 = grade4.substring(0, 5);
				if (grade3.length() >= 5)
					grade3 = grade3.substring(0, 5);
				if (grade2.length() >= 5)
					grade2 = grade2.substring(0, 5);
				if (grade1.length() >= 5)
					grade1 = grade1.substring(0, 5);

				// The text size shrinks as the rank gains digits so it fits. Rank 7 gives 60, 250
				// gives 40, and 12000 gives 20.
				if (myRank < 10) {
					chart.setTextSize(60);
				} else if (myRank < 100) {
					chart.setTextSize(50);
				} else if (myRank < 1000) {
					chart.setTextSize(40);
				} else if (myRank < 10000) {
					chart.setTextSize(30);
				} else {
					chart.setTextSize(20);
				}
				chart.setText(myRank + "");

				// Calendar.MONTH is zero-based, so month < 10 covers January to October. In those
				// months the base year is the previous calendar year. For example, in March of
				// year Y the labels run from Y-4 to Y-1.
				int month = Calendar.getInstance().get(Calendar.MONTH);

				int year = Calendar.getInstance().get(Calendar.YEAR)
						- (month < 10 ? 1:0);
				// The oldest cohort gets avg1 and the newest gets avg4.
				levelTv[0].setText((year - 3) + "级\n" + grade1);
				levelTv[1].setText((year - 2) + "级\n" + grade2);
				levelTv[2].setText((year - 1) + "级\n" + grade3);
				levelTv[3].setText(year + "级\n" + grade4);

				// mHandler forwards only AVG_GRADE and AVG_POINT, so the else branch is the
				// AVG_POINT case. Only the grade case reads "gradeName" from the Bundle.
				if (msg.what == NetService.AVG_GRADE) {// 课程
					title.setText("全校" + msg.getData().getString("gradeName")
							+ "排名");
					gradeTv[0].setText("100-90\n" + zcj90);
					gradeTv[1].setText("90-80\n" + zcj80);
					gradeTv[2].setText("80-70\n" + zcj70);
					gradeTv[3].setText("70-60\n" + zcj60);

					// The beaten count is num - myRank, floored at 0. For example, num 300 and
					// rank 120 show 180.
					StringBuffer sb = new StringBuffer("您击败了&nbsp;<font color='#11b7f3'>");
					if ((num - myRank) <= 0) {
						sb.append(0);
					} else {
						sb.append(num - myRank);
					}
					sb.append("</font>&nbsp;人<br>有&nbsp;<font color='#11b7f3'>");
					sb.append(sameCount - 1);
					sb.append("</font>&nbsp;人与您分数相同<br>有&nbsp;<font color='#11b7f3'>");
					// The failing count is num minus the four counted buckets. For example, 300 -
					// (90 + 80 + 70 + 40) = 20.
					sb.append(num - zcj60 - zcj70 - zcj80- zcj90);
					sb.append("</font>&nbsp;人不及格，面临补考<br>有&nbsp;<font color='#11b7f3'>");
					sb.append(zcj60_57);
					sb.append("</font>&nbsp;人分数在57-59.5之间，痛不欲生<br>");
					msgTv.setText(Html.fromHtml(sb.toString()));
				} else {// 绩点
					title.setText("全校绩点平均分排名");
					// The same server buckets are relabelled as GPA ranges. The top range merges
					// g80 and g90, and g57 fills the last cell.
					gradeTv[0].setText("4.5-3.0\n" + (zcj80 + zcj90));
					gradeTv[1].setText("3.0-2.5\n" + zcj70);
					gradeTv[2].setText("2.5-2.0\n" + zcj60);
					gradeTv[3].setText("2.0-1.5\n" + zcj60_57);
					StringBuffer sb = new StringBuffer("您击败了&nbsp;<font color='#11b7f3'>");
					if ((num - myRank) <= 0) {
						sb.append(0);
					} else {
						sb.append(num - myRank);
					}
					sb.append("</font>&nbsp;人<br>有&nbsp;<font color='#11b7f3'>");
					sb.append(sameCount - 1);
					sb.append("</font>&nbsp;人与您绩点相同<br>有&nbsp;<font color='#11b7f3'>");
					// This uses the same subtraction as the grade branch. g57 is not taken out of
					// it.
					sb.append(num - zcj60 - zcj70 - zcj80- zcj90);
					sb.append("</font>&nbsp;人绩点低于1.5，必须加把劲儿了<br>");
					msgTv.setText(Html.fromHtml(sb.toString()));
				}
			} else {// 没有获取到数据
				chart.setText("-_-");
				Toast.makeText(context, "没有获取到数据，换个姿势试试。",
						Toast.LENGTH_SHORT).show();
			}
			// The reload reuses the request's own Bundle. Message.getData creates an empty Bundle
			// if none was set, so this is never null.
			reload.setOnClickListener(new Reload(msg.getData()));
		}
		return dialog;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object. Calls
	 * from a worker thread are therefore marshalled back before any view is touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == NetService.AVG_GRADE || msg.what == NetService.AVG_POINT) {
				setData(msg);
			}
		}
	};

	@Override
	public void updateUI(Message msg) {
		mHandler.sendMessage(msg);
	}

	/**
	 * Re-sends the original request. The spinner is shown again, and the answer arrives through
	 * the callback registered in show().
	 */
	class Reload implements OnClickListener {
		private Bundle mBundle;

		protected Reload(Bundle bundle) {
			mBundle = bundle;
		}

		@Override
		public void onClick(View v) {
			mProgressDialog.show();
			Intent mIntent = new Intent(context, NetService.class);
			mIntent.putExtras(mBundle);
			context.startService(mIntent);
		}
	}
}
