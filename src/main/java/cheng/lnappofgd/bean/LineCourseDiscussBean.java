/*
 * Holds one course rating: five int scores, a teacher name and a course id. It uses the same field
 * names as the course part of LineCourseBean but does not inherit from it, so values have to be
 * set on each class separately.
 */
package cheng.lnappofgd.bean;

public class LineCourseDiscussBean {

	/**
	 * 课程评价
	 */
	private int csleep;//认真听课睡觉
	private int cgood;//课堂很有用
	private int ceasy;//课程轻松
	private int cdifficult;//课程很难
	private int clove;//课程喜欢程度

	/**
	 * The teacher is kept only by name here; there is no tid field, unlike LineCourseBean.
	 */
	private String nameteacher;
	private String cid;

	public String getNameteacher() {
		return nameteacher;
	}

	public void setNameteacher(String nameteacher) {
		this.nameteacher = nameteacher;
	}

	public int getCsleep() {
		return csleep;
	}

	public void setCsleep(int csleep) {
		this.csleep = csleep;
	}

	public int getCgood() {
		return cgood;
	}

	public void setCgood(int cgood) {
		this.cgood = cgood;
	}

	public int getCeasy() {
		return ceasy;
	}

	public void setCeasy(int ceasy) {
		this.ceasy = ceasy;
	}

	public int getCdifficult() {
		return cdifficult;
	}

	public void setCdifficult(int cdifficult) {
		this.cdifficult = cdifficult;
	}

	public int getClove() {
		return clove;
	}

	public void setClove(int clove) {
		this.clove = clove;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
