/*
 * Read-only holder for one wish note, exposing its id, student number, wish text, signature and
 * time through getters only.
 */
package cheng.lnappofgd.bean;

public class WishBean {
	private String id;
	private String sid;//学号
	private String context;//愿望
	private String name;//署名
	private String shape;//形状
	private String times;//时间

	public String getId() {
		return id;
	}

	public String getSid() {
		return sid;
	}

	public String getContext() {
		return context;
	}

	public String getName() {
		return name;
	}

	public String getTimes() {
		return times;
	}
}
