/*
 * Read-only holder for one confession post, keeping its id, student number, title, content, link,
 * like count and time as strings with getters only.
 */
package cheng.lnappofgd.bean;

public class ConfessionBean {
	private String id;
	private String sid;//学号
	private String title;//标题
	private String context;//内容
	private String line;//链接
	private String praise;//赞
	private String times;//时间

	public String getId() {
		return id;
	}

	public String getSid() {
		return sid;
	}

	public String getTitle() {
		return title;
	}

	public String getContext() {
		return context;
	}

	public String getLine() {
		return line;
	}

	public String getPraise() {
		return praise;
	}

	public String getTimes() {
		return times;
	}
}
