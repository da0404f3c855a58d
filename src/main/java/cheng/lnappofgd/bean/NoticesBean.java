/*
 * Mutable record for one notice entry, holding its link, title and publish date as strings set and
 * read through plain accessors.
 */
package cheng.lnappofgd.bean;

public class NoticesBean {
	private String href;//通知链接
	private String name;//通知标题
	private String date;//发布日期

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
