/*
 * Extends LessionBean with course ratings (five int scores and a course id) and teacher ratings
 * (teacher id, name and five int scores), so one object carries the inherited course fields
 * together with both sets of ratings. The field names match the course part of
 * LineCourseDiscussBean and the teacher part of LineTeacherBean, but this class shares no type
 * with either. Each accessor pair stores and returns its value unchanged.
 */
package cheng.lnappofgd.bean;

public class LineCourseBean extends LessionBean {
	/**
	 * 课程评价
	 */
	private int csleep;//认真听课睡觉
	private int cgood;//课堂很有用
	private int ceasy;//课程轻松
	private int cdifficult;//课程很难
	private int clove;//课程喜欢程度


	/**
	 * Course id as text, kept next to tid so one object names both the course and the teacher
	 * being rated.
	 */
	private String cid;

	/**
	 * 老师评价
	 */
	private String tid;
	private String nameteacher;
	/**
	 * The teacher scores are ints like the course scores, so an unrated score reads as 0 and
	 * cannot be told apart from a real 0.
	 */
	private int tlove;
	private int tserious;
	private int tquestion;
	private int tfun;
	private int tsmart;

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

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getNameteacher() {
		return nameteacher;
	}

	public void setNameteacher(String nameteacher) {
		this.nameteacher = nameteacher;
	}

	public int getTlove() {
		return tlove;
	}

	public void setTlove(int tlove) {
		this.tlove = tlove;
	}

	public int getTserious() {
		return tserious;
	}

	public void setTserious(int tserious) {
		this.tserious = tserious;
	}

	public int getTquestion() {
		return tquestion;
	}

	public void setTquestion(int tquestion) {
		this.tquestion = tquestion;
	}

	public int getTfun() {
		return tfun;
	}

	public void setTfun(int tfun) {
		this.tfun = tfun;
	}

	public int getTsmart() {
		return tsmart;
	}

	public void setTsmart(int tsmart) {
		this.tsmart = tsmart;
	}
}
