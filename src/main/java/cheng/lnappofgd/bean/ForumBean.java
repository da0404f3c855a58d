/*
 * Read-only holder for one forum post, keeping its id, student number, theme, like count, packed
 * comments and time as strings behind getters.
 */
package cheng.lnappofgd.bean;

public class ForumBean {
	private String id;
	private String sid;//学号
	private String theme;//主题
	private String praise;//赞
	private String comment;//评论，以%Fg%分隔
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

	public String getPraise() {
		return praise;
	}

	public String getComment() {
		return comment;
	}

	public String getTimes() {
		return times;
	}
}
