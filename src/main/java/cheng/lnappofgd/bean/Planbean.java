/*
 * Mutable record for one teaching-plan course, holding its term, course number and name,
 * assessment way, credits, hours, category, group, required status and offering unit, all as
 * strings.
 */
package cheng.lnappofgd.bean;

public class Planbean {
	private String year;//学年学期
	private String id;//课程号
	private String name;//课程名
	private String chway;//考核方式
	/**
	 * Credits are kept as text, so convert them before adding up or comparing totals.
	 */
	private String cridet;//学分
	/**
	 * Hours are also text; an entry such as "32" has to be parsed before any arithmetic.
	 */
	private String time;//学时
	private String type;//课程类别
	private String groud;//课程分组
	private String must;//修读性质
	private String to;//开课单位

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChway() {
		return chway;
	}

	public void setChway(String chway) {
		this.chway = chway;
	}

	public String getCridet() {
		return cridet;
	}

	/**
	 * Stores the text as given, with no check that it is numeric.
	 */
	public void setCridet(String cridet) {
		this.cridet = cridet;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGroud() {
		return groud;
	}

	public void setGroud(String groud) {
		this.groud = groud;
	}

	public String getMust() {
		return must;
	}

	public void setMust(String must) {
		this.must = must;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
