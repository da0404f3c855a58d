/*
 * Downloads the student's current timetable page with the login cookies, cuts its table cells into
 * a 5 by 7 grid, and turns each cell into LessionBean objects. runable drives the chain down,
 * resolve, getListLession and must build the two URLs first, because down reads them. resolve also
 * fills the times field from the table headers as a side effect. After a successful parse, runable
 * saves both the lessons and the times to shared preferences.
 */
package cheng.lnappofgd.modules;

import android.content.Context;
import android.util.Log;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.bean.LessionBean;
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
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 课表逻辑
 * 
 * 
 */
public class Course implements Modules {

	String commURL;
	private String URL_MODULE;
	/**
	 * Class-period labels are written by resolve and saved by runable. resolve sets this field to
	 * null when the header text does not fit the expected layout.
	 */
	public String[] times = new String[5];
	private Context context;

	public Course(Context context) {
		this.context = context;
	}

	@Override
	public Object runable(Map<String, String> cookies) {
		// The URLs are built here from Apps.host as it stands at run time; down depends on both of
		// them being set first.
		commURL = Apps.host + "/student/currcourse";
		URL_MODULE = Apps.host
				+ "/student/currcourse/currcourse.jsdo?groupId=&moduleId=2000";
		UserSharedPreferece sp = new UserSharedPreferece(context);
		Gson gson = new Gson();
		Document document = down(cookies);
		List<String[]> courseList = resolve(document);
		List<LessionBean> listL = getListLession(courseList);
		// When parsing yields no lessons, this method writes nothing to preferences.
		if (listL != null && !listL.isEmpty()) {
			String s = gson.toJson(listL);
			Log.i("lgdzs", "解析课表完成！");
			Apps app = (Apps) context.getApplicationContext();
			// Lessons are stored under the first entry of the current user array, and the period
			// times under the key classtime.
			sp.saveLession(s, app.getcUser()[0]);
			sp.saveString("classtime", gson.toJson(times));
		}
		return listL;
	}

	//解析document为课表list
	private List<String[]> resolve(Document document) {
		// A null document gives an empty list rather than null, so getListLession returns an empty
		// list and runable saves nothing.
		if (document == null)
			return new ArrayList<String[]>();
		List<String[]> rows = new ArrayList<String[]>();
		Elements elements = document.select("td");
		if (elements == null)
			return null;
		// Reads five rows: i takes the values 3, 17, 31, 45 and 59. Each row uses seven cells and
		// skips the next seven. Slot 0 holds Sunday and slots 1 to 6 hold Monday to Saturday; that
		// order becomes the x value later given to each lesson.
		for (int i = 3; i < 71;) { //71是td的大小
			if (i + 6 >= elements.size()) { //越界则解析失败
				return null;
			}
			String[] week = new String[7]; //储存星期一到星期日的数据的数组
			week[1] = elements.get(i).toString(); //星期一
			week[2] = elements.get(i + 1).toString(); //星期二
			week[3] = elements.get(i + 2).toString(); //星期三
			week[4] = elements.get(i + 3).toString(); //星期四
			week[5] = elements.get(i + 4).toString(); //星期五
			week[6] = elements.get(i + 5).toString(); //星期六
			week[0] = elements.get(i + 6).toString(); //星期日
			rows.add(week); //储存一行数据
			i += 14;
		}
		Elements headers = document.select("th");
		int p = 0;
		if (headers != null) {
			try {
				// Header pairs 8/9, 10/11, 12/13 and 14/15 give the first four periods. After the
				// loop p is 8, so the fifth period uses headers 16 and 17, where the second
				// header's substrings start one character later.
				for (int i = 0; i < 4; i++,p+=2) {
					times[i] = "第" + (i + 1) + "节" + "  "
							+ headers.get(p + 8).text().substring(3, 9) + "-"
							+ headers.get(p + 8).text().substring(12, 17)
							+ headers.get(p + 9).text().substring(3, 9) + "-"
							+ headers.get(p + 9).text().substring(12, 17);
				}
				times[4] = "第5节" + "  "
						+ headers.get(p + 8).text().substring(3, 9) + "-"
						+ headers.get(p + 8).text().substring(12, 17)
						+ headers.get(p + 9).text().substring(4, 10) + "-"
						+ headers.get(p + 9).text().substring(13, 18);

			} catch (Exception e) {
				e.printStackTrace();
				times = null;
			}
		}
		return rows;
	}

	//将课表list列表化处理，方便显示
	public List<LessionBean> getListLession(List<String[]> rows) {
		if (rows == null)
			return null;
		List<LessionBean> listlession = new ArrayList<LessionBean>();
		for (int y = 0; y < 5; y++) {
			for (int x = 0; x < 7; x++) {
				// Row entries from resolve are never null and there are always five of them, so
				// get(y) stays in range once the list is non-empty.
				if (rows.isEmpty() || rows.get(y)==null) break;
				String lessionS = rows.get(y)[x];
				if (lessionS == null)
					continue;
				// Cells arrive as raw HTML. Cutting at the first '>' drops the opening td tag, and
				// the rest is split on <br>. For example, <td>N<br>W<br>T<br>P<br></td> becomes N,
				// W, T, P, because split drops the trailing empty part; that gives one lesson with
				// name N, term W, teacher T and place P.
				int i = lessionS.indexOf(">");
				lessionS = lessionS.substring(i + 1);
				lessionS = lessionS.replace("</td>", "");
				String[] lessions = lessionS.split("<br>");
				if (lessions == null || lessions.length < 2)
					continue;
				// Each lesson uses four parts, and an incomplete group at the end is ignored.
				for (int j = 0; j < lessions.length - 1; j += 4) {
					if (j + 3 >= lessions.length)
						break;
					LessionBean lessionBean = new LessionBean();

					lessionBean.setName(lessions[j]);
					lessionBean.setPlace(lessions[j + 3]);
					lessionBean.setTeacher(lessions[j + 2]);
					lessionBean.setTerm(lessions[j + 1]);
					lessionBean.setX(x);
					lessionBean.setY(y);
					listlession.add(lessionBean);
				}

			}
		}
		return listlession;
	}

	//下载课表网页
	private Document down(Map<String, String> cookies) {
		Document document = null;
		if (cookies == null) {
			Log.i("lgdzs", "cookies为空！");
			return null;
		}
		try {
			Connection connection = Jsoup.connect(URL_MODULE).cookies(cookies)
					.timeout(3000);
			document = connection.get();
			// A page titled 用户登录 is treated as a failed download, and down returns null.
			if (document == null || "用户登录".equals(document.title())) {
				return null;
			}
			Elements element = document.select("input");
			if (element == null || element.isEmpty()) {
				return null;
			}
			Element e = element.get(0);
			// The first input element's onClick holds a relative link. For
			// openwindow('./x.jsdo?term=1','') the result is commURL followed by /x.jsdo?term=1.
			String value = e.attr("onClick");
			String courseUrl = commURL
					+ value.replace("openwindow('.", "").replace("','')", "");
			// Calendar.MONTH counts from zero, so January, February and August to December request
			// term=2 instead of term=1.
			int month = Calendar.getInstance().get(Calendar.MONTH);
			if (month < 2 || month >= 7) {
				courseUrl = courseUrl.replace("term=1", "term=2");
			}

			connection = Jsoup.connect(courseUrl).cookies(cookies)
					.timeout(10000);

			Connection.Response response = connection.execute();
			document = response.parse();
			if (document == null || "用户登录".equals(document.title())) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return document;
	}
}
