/*
 * Read-only holder for one lost-and-found notice, keeping its id, student number, item, type flag,
 * description, place, contact and time as strings.
 */
package cheng.lnappofgd.bean;

public class LostAndFoundBean {
	private String id;
	private String sid;//学号
	private String things;//物品
	private String type;//0为遗失，1为拾到
	private String describes;//描述
	private String place;//地点
	private String contact;//联系方式
	private String times;//时间

	public String getId() {
		return id;
	}

	public String getSid() {
		return sid;
	}

	public String getThings() {
		return things;
	}

	/**
	 * The type is returned as a string, so compare it with "0" or "1" rather than as a number.
	 */
	public String getType() {
		return type;
	}

	public String getDescribes() {
		return describes;
	}

	public String getPlace() {
		return place;
	}

	public String getContact() {
		return contact;
	}

	public String getTimes() {
		return times;
	}
}
