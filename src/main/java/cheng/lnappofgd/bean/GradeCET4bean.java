/*
 * Carries one exam record with a weekday number and six text fields, among them a cancel flag,
 * ticket number, ID card number and grade. Every field is private and reached only through its own
 * getter and setter, which do no checks or conversion.
 */
package cheng.lnappofgd.bean;

public class GradeCET4bean {
	/**
	 * Defaults to 0 when never set, which reads the same as a real Sunday.
	 */
	private int dayofWeek;//星期几，0为周日
	/**
	 * Stored as a String, not a boolean, so any text, including null, is kept exactly as given.
	 */
	private String cancel;//是否取消本次考试
	private  String examName;//考试名称
	private String examTime;//考试时间
	private String examID;//准考证号码
	private String IDcard;//身份证号码
	/**
	 * The grade is kept as text, so no numeric range or format is enforced here.
	 */
	private String examGrade;//成绩


	public int getDayofWeek() {
		return dayofWeek;
	}

	public void setDayofWeek(int dayofWeek) {
		this.dayofWeek = dayofWeek;
	}

	public String getCancel() {
		return cancel;
	}

	public void setCancel(String cancel) {
		this.cancel = cancel;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public String getExamID() {
		return examID;
	}

	public void setExamID(String examID) {
		this.examID = examID;
	}

	public String getIDcard() {
		return IDcard;
	}

	public void setIDcard(String IDcard) {
		this.IDcard = IDcard;
	}

	public String getExamGrade() {
		return examGrade;
	}

	public void setExamGrade(String examGrade) {
		this.examGrade = examGrade;
	}
}
