/*
 * Shows one term's grades, or all of them, in a list and reorders them by a measure the user
 * picks. The constructor reads the weight score and the current user's stored grade JSON from
 * UserSharedPreferece. It filters the grades with getTermList and binds the result to a
 * GradeAdapter. Picking a spinner entry sorts termList in place with paixuList and pushes it to
 * the same adapter. For the all-terms label, the filtered list is the loaded list itself, so
 * sorting also reorders gradeList.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.R;
import cheng.lnappofgd.adapter.GradeAdapter;
import cheng.lnappofgd.bean.Gradebean;
import cheng.lnappofgd.dao.UserSharedPreferece;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩列表
 * 
 */
public class DialogGradeList implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private ImageButton back;
	private ListView listView;
	private TextView terms;
	private Spinner paixu;// 排序方式

	private UserSharedPreferece preferece;
	private String term;
	private GradeAdapter adapter;
	/**
	 * Each spinner position is the type passed to paixuList: 0 grade, 1 grade times credit, 2
	 * points, 3 credit, 4 distance relative to jiaquanfen.
	 */
	private String[] px = { "成绩排序", "加权排序", "绩点贡献", "学分排序", "平均拉分" };

	/**
	 * Read from preferences in the constructor; only sort type 4 uses it.
	 */
	private float jiaquanfen = 1;
	List<Gradebean> gradeList = new ArrayList<Gradebean>();
	List<Gradebean> termList = new ArrayList<Gradebean>();

	public DialogGradeList(final Context context, final String term) {
		this.context = context;
		dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
		this.term = term;

		preferece = new UserSharedPreferece(context);
		jiaquanfen = preferece.getFloat("jiaquanfen");
		gradeList = getGradeList();

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_gradelist, null);
		back = (ImageButton) view.findViewById(R.id.gradelist_babk);
		listView = (ListView) view.findViewById(R.id.gradelist_lv);
		terms = (TextView) view.findViewById(R.id.gradelist_terms);
		paixu = (Spinner) view.findViewById(R.id.gradelist_paixu);

		terms.setText(term);// 显示学期名字
		termList = getTermList(term);
		adapter = new GradeAdapter(context, termList);
		listView.setAdapter(adapter);

		ArrayAdapter<String> adapterpx = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, px);
		paixu.setAdapter(adapterpx);
		paixu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (termList == null) {
					termList = getTermList(term);
				}
				paixuList(termList, position);
				// upData keeps this order; a new GradeAdapter would sort by grade again
				adapter.upData(termList);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Starts on position 0, the plain grade sort.
		paixu.setSelection(0);
		back.setOnClickListener(this);
		dialog.setContentView(view);
	}

	/**
	 * 显示dialog
	 */
	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gradelist_babk:
			dialog.dismiss();
			break;

		case R.id.grade_context_atrr:
			adapter = new GradeAdapter(context, getTermList(term));
			listView.setAdapter(adapter);
			break;

		default:
			break;
		}
	}

	// 获取成绩列表
	private List<Gradebean> getGradeList() {
		// Grades are stored as a JSON array under the current user's first entry. Gson maps the
		// array to Gradebean objects and returns null when the stored string is null.
		String doc = preferece.getGrade(((Apps) context.getApplicationContext()).getcUser()[0]);
		Gson gson = new Gson();
		return gson.fromJson(doc, new TypeToken<List<Gradebean>>() {}.getType());
	}

	// 获取当前点击的学期成绩列表
	private List<Gradebean> getTermList(String term) {
		List<Gradebean> termList = new ArrayList<Gradebean>();
		// Reloads the stored grades if the earlier parse gave null.
		if (gradeList == null) {
			gradeList = getGradeList();
		}
		// The all-terms label returns gradeList itself, not a copy. Any other label collects, in
		// stored order, the beans whose school term equals it exactly.
		if (term.equals("全部（非重复）")) {
			termList = gradeList;
		} else {
			String b;
			for (int i = 0; i < gradeList.size(); i++) {
				Gradebean bean = gradeList.get(i);
				b = bean.getSchoolTerm();
				if (b.equals(term)) {
					termList.add(bean);
				}
			}
		}
		return termList;
	}

	// 根据type对成绩列表降序排序
	private void paixuList(List<Gradebean> termList, int type) {
		// Bubble sort in descending order: each step compares neighbours by the chosen key and
		// swaps them when the right one is larger. Ties are never swapped, so equal keys keep
		// their order. Example with grades [70, 90, 80] and type 0: j=0 gives [90,70,80], j=1
		// gives [90,80,70], and the second pass makes no swap.
		if (termList != null) {// 成绩类型排序
			Gradebean beanT;
			float io, jo, g, g2, c, c2;
			for (int i = 0; i < termList.size() - 1; i++) {
				for (int j = 0; j < termList.size() - 1 - i; j++) {
					// Both keys are reset at each step, so a type outside 0–4 leaves them equal
					// and nothing moves.
					jo = 0;
					io = 0;
					switch (type) {
					case 0:// 根据成绩排序
						jo = termList.get(j).getGrade();
						io = termList.get(j + 1).getGrade();
						break;
					case 1:// 根据加权排序
						g = termList.get(j).getGrade();
						g2 = termList.get(j + 1).getGrade();
						c = termList.get(j).getCreditn();
						c2 = termList.get(j + 1).getCreditn();

						// The weighted key is grade times credit: a grade of 90 with 2 credits
						// scores 180 and ranks below a grade of 80 with 3 credits, which scores
						// 240.
						jo = g * c;
						io = g2 * c2;
						break;
					case 2:// 根据绩点贡献排序
						jo = termList.get(j).getPoints();
						io = termList.get(j + 1).getPoints();
						break;
					case 3:// 根据学分排序
						jo = termList.get(j).getCreditn();
						io = termList.get(j + 1).getCreditn();
						break;
					case 4:// 根据平均拉分情况
						g = termList.get(j).getGrade();
						// Distance relative to jiaquanfen: with jiaquanfen 80, a grade of 88 gives
						// 0.1 and a grade of 72 gives -0.1. For a positive jiaquanfen this yields
						// the same order as the plain grade.
						jo = (g - jiaquanfen) / jiaquanfen;

						g = termList.get(j + 1).getGrade();
						io = (g - jiaquanfen) / jiaquanfen;
						break;
					}
					if (io > jo) {
						beanT = termList.get(j);
						termList.set(j, termList.get(j + 1));
						termList.set(j + 1, beanT);
					}
				}
			}
		}
	}
}
