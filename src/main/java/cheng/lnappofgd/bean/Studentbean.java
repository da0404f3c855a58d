/*
 * Mutable record of one student's profile: identity, birth, political status, college, major,
 * class, enrolment and graduation details, home address, contact, and the source of the data.
 * Every field is a String with a plain getter and setter, so dates, postal code and phone number
 * are kept as text and are never checked or parsed here.
 */
package cheng.lnappofgd.bean;

public class Studentbean {
	private String studentid;//学号
	private String country;//国籍地区
	private String name;//姓名
	private String hometown;//籍贯
	/**
	 * Kept in whatever format it arrived in; parse it before comparing or sorting dates.
	 */
	private String birthday;//出生日期
	private String cardKind;//证件类型
	private String political;//政治面貌
	/**
	 * The field name starts with two capitals, so any mapping keyed on field names must use IDcard
	 * exactly as written.
	 */
	private String IDcard;//身份证号
	/**
	 * rinding has no label; it is stored and returned unchanged, like every other field.
	 */
	private String rinding;
	private String sex;//性别
	private String nation;//民族
	private String college;//学院
	private String major;//年级专业
	private String classes;//班级名称
	private String studentKind;//学生类别
	/**
	 * inIDcard and inSchool are unlabelled as well, and both pass through their accessors
	 * unchanged.
	 */
	private String inIDcard;
	private String inSchool;
	private String language;//外语语种
	private String indate;//入学日期
	private String inWay;//入学方式
	private String leaveTime;//毕/结业时间
	private String trainWay;//学习形式
	private String home;//家庭住址
	/**
	 * Postal code and phone are strings, so leading zeros and separators survive as entered.
	 */
	private String postalcode;//邮政编码
	private String phone;//联系电话
	private String from;//信息来源

	public String getStudentid() {
		return studentid;
	}

	/**
	 * Setters accept null or any text; nothing in this class trims or validates input.
	 */
	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCardKind() {
		return cardKind;
	}

	public void setCardKind(String cardKind) {
		this.cardKind = cardKind;
	}

	public String getPolitical() {
		return political;
	}

	public void setPolitical(String political) {
		this.political = political;
	}

	public String getIDcard() {
		return IDcard;
	}

	/**
	 * Stored verbatim, so the full ID number stays in this object and in any serialized copy of
	 * it.
	 */
	public void setIDcard(String IDcard) {
		this.IDcard = IDcard;
	}

	public String getRinding() {
		return rinding;
	}

	public void setRinding(String rinding) {
		this.rinding = rinding;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getStudentKind() {
		return studentKind;
	}

	public void setStudentKind(String studentKind) {
		this.studentKind = studentKind;
	}

	public String getInIDcard() {
		return inIDcard;
	}

	public void setInIDcard(String inIDcard) {
		this.inIDcard = inIDcard;
	}

	public String getInSchool() {
		return inSchool;
	}

	public void setInSchool(String inSchool) {
		this.inSchool = inSchool;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getIndate() {
		return indate;
	}

	public void setIndate(String indate) {
		this.indate = indate;
	}

	public String getInWay() {
		return inWay;
	}

	public void setInWay(String inWay) {
		this.inWay = inWay;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}

	public String getTrainWay() {
		return trainWay;
	}

	public void setTrainWay(String trainWay) {
		this.trainWay = trainWay;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
