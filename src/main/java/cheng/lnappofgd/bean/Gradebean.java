/*
 * Holds one course result as mutable fields: most values are strings, and three are boxed Float
 * values (grade, creditn, points). Each field has one getter and one setter that store and return
 * the value as given, with nothing derived or checked. The Float fields start as null, so unboxing
 * one into float arithmetic before its setter runs throws NullPointerException.
 */
package cheng.lnappofgd.bean;

public class Gradebean {
	private String courselID;
	private String courselName;
	private String courselCode;
	/**
	 * Text form of the grade; the numeric form is kept separately in grade, and the setters do not
	 * keep the two in step.
	 */
	private String courselGrade;
	/**
	 * Credit as text; creditn holds a Float counterpart, and setting one never updates the other.
	 */
	private String credit;
	private String assessment;
	private String courselAttribute;
	private String remarks;
	private String examinationNature;
	private String schoolTerm;
	/**
	 * A boxed Float, so null here means never set, which is distinct from a real 0.0f.
	 */
	private Float grade;
	private String corrosion;
	private String qiMo;
	private String qiZhong;
	private String pingShiFen;
	private String message;
	private Float creditn;
	private Float points;
	private String downloadURL;//课程资料的openid

	/**
	 * Returns null until setPoints has been called.
	 */
	public Float getPoints() {
		return points;
	}

	public void setPoints(Float points) {
		this.points = points;
	}

	public Float getCreditn() {
		return creditn;
	}

	public void setCreditn(Float creditn) {
		this.creditn = creditn;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPingShiFen() {
		return pingShiFen;
	}

	public void setPingShiFen(String pingShiFen) {
		this.pingShiFen = pingShiFen;
	}

	public String getQiZhong() {
		return qiZhong;
	}

	public void setQiZhong(String qiZhong) {
		this.qiZhong = qiZhong;
	}

	public String getQiMo() {
		return qiMo;
	}

	public void setQiMo(String qiMo) {
		this.qiMo = qiMo;
	}

	/**
	 * Returns null before setGrade runs; assigning the result to a float unboxes it and throws
	 * NullPointerException in that case.
	 */
	public Float getGrade() {
		return grade;
	}

	public void setGrade(Float grade) {
		this.grade = grade;
	}

	public String getCourselID() {
		return courselID;
	}

	public void setCourselID(String courselID) {
		this.courselID = courselID;
	}

	public String getCourselName() {
		return courselName;
	}

	public void setCourselName(String courselName) {
		this.courselName = courselName;
	}

	public String getCourselCode() {
		return courselCode;
	}

	public void setCourselCode(String courselCode) {
		this.courselCode = courselCode;
	}

	public String getCourselGrade() {
		return courselGrade;
	}

	public void setCourselGrade(String courselGrade) {
		this.courselGrade = courselGrade;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getAssessment() {
		return assessment;
	}

	public void setAssessment(String assessment) {
		this.assessment = assessment;
	}

	public String getCourselAttribute() {
		return courselAttribute;
	}

	public void setCourselAttribute(String courselAttribute) {
		this.courselAttribute = courselAttribute;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getExaminationNature() {
		return examinationNature;
	}

	public void setExaminationNature(String examinationNature) {
		this.examinationNature = examinationNature;
	}

	public String getSchoolTerm() {
		return schoolTerm;
	}

	public void setSchoolTerm(String schoolTerm) {
		this.schoolTerm = schoolTerm;
	}

	public String getCorrosion() {
		return corrosion;
	}

	public void setCorrosion(String corrosion) {
		this.corrosion = corrosion;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
