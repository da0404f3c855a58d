/*
 * Read-only holder for one campus event, keeping its id, student number, theme, content, place,
 * organizer and time as strings that are exposed through getters only.
 */
package cheng.lnappofgd.bean;

public class CampusBean {
	private String id;
	private String sid;//学号
	private String theme;//主题
	private String context;//内容
	private String place;//地点
	private String people;//发起人
	private String times;//时间

	public String getId() {
		return id;
	}

	public String getSid() {
		return sid;
	}

	public String getTheme() {
		return theme;
	}

	public String getContext() {
		return context;
	}

	public String getPlace() {
		return place;
	}

	public String getPeople() {
		return people;
	}

	public String getTimes() {
		return times;
	}
}
