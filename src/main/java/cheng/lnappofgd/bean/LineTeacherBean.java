/*
 * Holds one teacher rating: a teacher id and name as text plus five int scores, the same set as
 * the teacher fields of LineCourseBean; each value is stored and returned unchanged by its
 * accessors.
 */
package cheng.lnappofgd.bean;

public class LineTeacherBean {
	/**
	 * 老师评价
	 */
	private String tid;
	private String nameteacher;
	/**
	 * No range check is applied to any score, and a score that was never set reads as 0.
	 */
	private int tlove;
	private int tserious;
	private int tquestion;
	private int tfun;
	private int tsmart;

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
