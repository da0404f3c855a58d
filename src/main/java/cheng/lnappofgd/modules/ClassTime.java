/*
 * Downloads the current-course timetable page using the caller's session cookies. It parses the
 * page into five ClassTimebean rows plus five lesson-time labels and saves both to preferences.
 * runable drives the sequence: down, then resolve, then saving. resolve fills the times field as a
 * side effect, so times is meaningful only after resolve has run. The constructor picks one of two
 * server paths from the application's network type.
 */
package cheng.lnappofgd.modules;

import android.content.Context;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.bean.ClassTimebean;
import cheng.lnappofgd.dao.UserSharedPreferece;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ClassTime implements Modules {
	/**
	 * One label per lesson period, filled by resolve; set to null if the header cells cannot be
	 * cut apart.
	 */
	public String[] times = new String[5];
	private Context context;
	private boolean NET = false;
	String  commURL;
	private String URL_MODULE;

	public ClassTime(Context context) {
		this.context = context;
		NET = ((Apps) context.getApplicationContext()).isNetType();
		// The network flag chooses which deployment both URLs address; commURL is the base that
		// the relative path found in down is appended to.
		if (NET) {
			commURL = "http://203.0.113.10:11080/newacademic/student/currcourse";
			URL_MODULE = "http://203.0.113.10:11080/newacademic/student/currcourse/currcourse.jsdo?groupId=&moduleId=2000";
		} else {
			commURL = "http://203.0.113.10:11180/academic/student/currcourse";
			URL_MODULE = "http://203.0.113.10:11180/academic/student/currcourse/currcourse.jsdo?groupId=&moduleId=2000";
		}
	}

	@Override
	public Object runable(Map<String, String> cookies) {
		UserSharedPreferece preferece = new UserSharedPreferece(context);
		Gson gson = new Gson();
		Document document = down(cookies);
		List<ClassTimebean> timebeanList = resolve(document);
		if (timebeanList != null) {
			String value = gson.toJson(timebeanList);
			// Lessons are stored under the application's cUser[0], so each user keeps a separate
			// timetable; the time labels go under the shared key "classtime".
			preferece.saveLession(value, ((Apps) context.getApplicationContext()).getcUser()[0]);
			String time = gson.toJson(times);
			preferece.saveString("classtime", time);
		}
		// Returns null when the download or parse failed, in which case nothing is saved.
		return timebeanList;
	}

	private List<ClassTimebean> resolve(Document document) {
		List<ClassTimebean> classTimeList = new ArrayList<ClassTimebean>();
		int i = 0;
		if (document != null) {
			Elements element = document.select("td");
			if (element != null) {
				int size = element.size();
				// td cells are read in rows 14 apart starting at index 3: i takes 3, 17, 31, 45
				// and 59, giving five rows, and each row uses cells i to i+6 for Monday to Sunday.
				for (i = 3; i < 71; i = i + 14) {
					// The last row reads index 65, so a page with fewer than 66 cells makes the
					// whole parse return null instead of a partial list.
					if (i+6>=size)
						return null;
					ClassTimebean bean = new ClassTimebean();
					// Each day keeps the cell's outer HTML, tags included, rather than its plain
					// text.
					bean.setMonday(element.get(i).toString());
					bean.setTuesday(element.get(i + 1).toString());
					bean.setWednesday(element.get(i + 2).toString());
					bean.setThursday(element.get(i + 3).toString());
					bean.setFriday(element.get(i + 4).toString());
					bean.setSaturday(element.get(i + 5).toString());
					bean.setSunday(element.get(i + 6).toString());
					classTimeList.add(bean);
				}
				Elements element2 = document.select("th");
				int k = 0;
				if (element2!=null) {
					try {
						// Periods 1 to 4 read th cells in pairs from index 8: k runs 0, 2, 4, 6,
						// so period 1 uses cells 8 and 9 and period 4 uses 14 and 15. Two
						// fixed-offset substrings are cut from each cell and joined with a dash.
						for (i = 0, k = 0; i < 4; i++, k = k + 2) {
							times[i] = "第"+(i+1)+"节  "+element2.get(k+8).
									text().substring(3,9) +	"-"+element2.get(k+8).
									text().substring(12,17)+element2.get(k+9).
									text().substring(3,9) +	"-"+element2.get(k+9).
									text().substring(12,17);
						}
						// After the loop k is 8, so period 5 uses th cells 16 and 17; its second
						// cell is cut one character later (4 to 10 and 13 to 18) than the others.
						times[4] = "第5节  "+element2.get(k+8).
								text().substring(3,9) +	"-"+element2.get(k+8).
								text().substring(12,17)+element2.get(k+9).
								text().substring(4,10) +	"-"+element2.get(k+9).
								text().substring(13,18);//第五节课独立出来
					} catch (Exception e) {
						// A failure here, such as too few th cells or shorter text, drops all time
						// labels but still returns the parsed lessons.
						e.printStackTrace();
						times = null;
					}
				}
				return classTimeList;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	private Document down(Map<String, String> cookies) {

		try {
			// The module page is fetched only to find the timetable link; Elements.attr returns
			// the onClick of the first matched input that has one.
			Elements elements = Jsoup.connect(this.URL_MODULE).cookies(cookies)
					.get().select("input");
			// Stripping the openwindow wrapper leaves a relative path, which is appended to
			// commURL.
			String URL = this.commURL + elements.attr("onClick").replace("openwindow('.", "").replace("','')","");
			Calendar calendar = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so 2 to 6 mean March to July. In any other month
			// term=1 becomes term=2; a request made in October, for example, asks for term 2.
			int month = calendar.get(Calendar.MONTH);
			if (month >= 2 && month < 7) {
			} else {
				//非学期
				URL = URL.replace("term=1", "term=2");
			}
			Connection connection = Jsoup.connect(URL);
			Document document = connection.cookies(cookies).execute().parse();
			// A login-page title means the cookies were not accepted, which is reported as null
			// just like a network failure.
			if (document.title().equals("用户登录")) {
				document = null;
			}
			return document;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

}
