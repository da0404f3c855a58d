/*
 * Holds per-term summary figures: a name, an int count and several float totals and rates,
 * including the high rate and the pass rate. The class computes nothing itself; each value is
 * whatever its setter last received. Fields that were never set read as 0 or 0.0f, so an empty
 * term and a term whose results really are zero look the same.
 */
package cheng.lnappofgd.bean;

public class TermBean {
	private String name;
	private int allnum;
	private float allzongfen;
	private float point;
	private float pingjun;
	private float jiaquan;
	private float allxuefen;
	private float high;//高分率
	/**
	 * Percentage of courses passed, e.g. 75.0f when 2 of 8 courses failed.
	 */
	private float pass;//通过率

	public float getHigh() {
		return high;
	}

	/**
	 * Stores the value as given; nothing ties it to allnum or the other totals.
	 */
	public void setHigh(float high) {
		this.high = high;
	}

	public float getPass() {
		return pass;
	}

	/**
	 * Stores the value as given, with no clamp to the range 0 to 100.
	 */
	public void setPass(float pass) {
		this.pass = pass;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAllnum() {
		return allnum;
	}

	public void setAllnum(int allnum) {
		this.allnum = allnum;
	}

	public float getAllzongfen() {
		return allzongfen;
	}

	public void setAllzongfen(float allzongfen) {
		this.allzongfen = allzongfen;
	}

	public float getPoint() {
		return point;
	}

	public void setPoint(float point) {
		this.point = point;
	}

	public float getPingjun() {
		return pingjun;
	}

	public void setPingjun(float pingjun) {
		this.pingjun = pingjun;
	}

	public float getJiaquan() {
		return jiaquan;
	}

	public void setJiaquan(float jiaquan) {
		this.jiaquan = jiaquan;
	}

	public float getAllxuefen() {
		return allxuefen;
	}

	public void setAllxuefen(float allxuefen) {
		this.allxuefen = allxuefen;
	}
}
