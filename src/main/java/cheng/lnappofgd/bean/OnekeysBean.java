/*
 * Mutable record for one row of the evaluation list, holding the teacher, course, evaluation
 * status and form link, each a string with a getter and a setter.
 */
package cheng.lnappofgd.bean;

public class OnekeysBean {
	private String teacher;//教师
	private String lession;//课程
	private String stats;//评估状态
	private String href;//评估链接

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getLession() {
		return lession;
	}

	public void setLession(String lession) {
		this.lession = lession;
	}

	public String getStats() {
		return stats;
	}

	public void setStats(String stats) {
		this.stats = stats;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
