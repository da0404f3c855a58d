/*
 * Mutable record for one timetable cell, holding the course name, room, teacher and week range as
 * text, plus two integer grid coordinates for the weekday column and the period row.
 */
package cheng.lnappofgd.bean;

public class LessionBean {
	private String name;//课程名
	private String place;//上课地点
	private String teacher;//任课教师
	private String term;//上课周次
	private int x;//星期几，0为周日
	private int y;//第几大节，从0开始

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public int getX() {
		return x;
	}

	/**
	 * No range check is made: any int is stored, so callers must keep it a valid weekday index.
	 */
	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Accepts any int as the period row, including negative values; callers must keep it within
	 * the grid.
	 */
	public void setY(int y) {
		this.y = y;
	}
}
