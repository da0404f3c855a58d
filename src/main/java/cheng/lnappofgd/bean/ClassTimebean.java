/*
 * Read-only holder of seven strings, one for each weekday from Monday to Sunday, each exposed
 * through its own getter and none with a setter.
 */
package cheng.lnappofgd.bean;

public class ClassTimebean {
	private String monday;//周一
	private String tuesday;//周二
	private String wednesday;//周三
	private String thursday;//周四
	private String friday;//周五
	private String saturday;//周六
	private String sunday;//周日

	public String getMonday() {
		return monday;
	}

	public String getTuesday() {
		return tuesday;
	}

	public String getWednesday() {
		return wednesday;
	}

	public String getThursday() {
		return thursday;
	}

	public String getFriday() {
		return friday;
	}

	public String getSaturday() {
		return saturday;
	}

	public String getSunday() {
		return sunday;
	}
}
