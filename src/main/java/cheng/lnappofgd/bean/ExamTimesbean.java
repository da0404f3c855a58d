/*
 * Holds one exam entry as plain mutable data: a weekday number, a remaining-time count, and text
 * for the time, course name and place, each stored and returned unchanged by its own getter and
 * setter.
 */
package cheng.lnappofgd.bean;

public class ExamTimesbean {
	private int dayofWeek;//星期几，0为周日
	/**
	 * A primitive int, so a count that was never set reads as 0 rather than null.
	 */
	private int overtime;//剩余时间
	private String time;//具体考试时间
	private String courselName;//课程名
	private String place;//考试地点


	public int getDayofWeek() {
		return dayofWeek;
	}

	public void setDayofWeek(int dayofWeek) {
		this.dayofWeek = dayofWeek;
	}

	public int getOvertime() {
		return overtime;
	}

	public void setOvertime(int overtime) {
		this.overtime = overtime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCourselName() {
		return courselName;
	}

	public void setCourselName(String courselName) {
		this.courselName = courselName;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}
}
