/*
 * Fetches the exam-schedule page with the login cookies and reads its table cells in groups of
 * three into ExamTimesbean objects. runable rebuilds the URL, downloads the page, parses it, and
 * saves the list to shared preferences under the current user only when it is non-empty. A null
 * cookie map, a failed request or a login page all lead to a null result.
 */
package cheng.lnappofgd.modules;

import android.content.Context;
import android.util.Log;

import cheng.lnappofgd.Apps;
import cheng.lnappofgd.bean.ExamTimesbean;
import cheng.lnappofgd.dao.UserSharedPreferece;
import cheng.lnappofgd.util.Tools;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 获取考试时间
 * 
 */
public class ExamTimes implements Modules {
	private Context context;
	public String URL_MODULE =Apps.host
			+ "/student/exam/index.jsdo?groupId=&moduleId=2030";

	public ExamTimes(Context context){
		this.context=context;
	}
	@Override
	public Object runable(Map<String, String> cookies) {
		if(cookies==null){
			return null;
		}
		// Rebuilt on each run so the current Apps.host is used; the field initializer only
		// captured the host at construction.
		URL_MODULE = Apps.host
				+ "/student/exam/index.jsdo?groupId=&moduleId=2030";
		UserSharedPreferece sp = new UserSharedPreferece(context);
		Document document=down(cookies);
		List<ExamTimesbean> exams = resolve(document);
		// A page with no table cells gives an empty list, which is returned but not saved.
		if(exams!=null&&exams.size()>0){
			Gson gson=new Gson();
			Log.i("lgdzs", "考试安排解析完成！");
			String s = gson.toJson(exams);
			Apps app=(Apps) context.getApplicationContext();
			sp.saveExam(s,app.getcUser()[0]);
		}
		return exams;
	}

	//请求网页
	private Document down(Map<String, String> cookies) {
		Document document;
		if(cookies==null){
			return null;
		}
		try {
			Connection connection = Jsoup.connect(URL_MODULE)
					.cookies(cookies).timeout(3000);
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
	
	//解析网页为bean列表
	private List<ExamTimesbean> resolve(Document document){
		List<ExamTimesbean> examlist;
		if(document==null){
			return null;
		}
		examlist = new ArrayList<ExamTimesbean>();
		Elements tds = document.select("td");
		if(tds==null){
			return null;
		}
		int size = tds.size();
		// Cells from index 1 on form groups of course, time and place. With 7 cells, groups start
		// at 1 and 4 and produce two exams. With 6 cells the second group would need index 6, so
		// the whole result becomes null.
		for(int i=1;i<size;){
			if(i+2>=size){
				return null;
			}
			ExamTimesbean bean=new ExamTimesbean();
			bean.setCourselName(tds.get(i).text());
			bean.setTime(tds.get(i+1).text());
			bean.setPlace(tds.get(i+2).text());
			// Appending ten 1s lets substring(0, 10) work on time text shorter than ten
			// characters.
			String s = (tds.get(i+1).text()+"1111111111").substring(0, 10);
			int d = Tools.getDayofWeek(s);
			bean.setDayofWeek(d);
			examlist.add(bean);
			i+=3;
		}
		return examlist;
	}
}
