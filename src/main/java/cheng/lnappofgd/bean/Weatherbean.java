/*
 * Holds one weather report as text: current readings, sunrise and sunset, two dates, a set of
 * reminder strings, and forecast values for day and night. Every scalar field is a String, so
 * numbers such as temperature are kept as formatted text and never parsed here. The high and low
 * arrays sit alongside the single dayTem and nightTem strings, and the class does not check that
 * the two arrays have equal length.
 */
package cheng.lnappofgd.bean;

public class Weatherbean {
	private String temperrature;//温度
	private String humidity;//湿度
	private String pressure;//压强
	private String windForce;//风向
	private String windp;//风力

	private String sunrise;//日出时间
	private String sunset;//日落时间
	private String nowdate;//时间
	private String olddate;//农历

	/**
	 * A plain String with no fixed format, like the reminder fields that follow.
	 */
	private String umbrella;
	private String cold;//感冒提醒
	private String dress;//穿衣提醒
	private String warm;//温度提醒
	private String rays;//紫外线强度
	private String raystip;//紫外线提醒
	private String exercise;//运动提醒
	private String tour;//旅游提醒
	private String see;

	/**
	 * Paired with night; each holds one text value and nothing here splits it into separate days.
	 */
	private String day;//未来几天的天气状况
	private String night;
	/**
	 * Single-string form of the day high; the high array is set separately, and neither setter
	 * updates the other.
	 */
	private String dayTem;//未来几天的天气最高温度
	private String nightTem;//未来几天的天气最低温度
	/**
	 * Kept by reference: setHigh stores the caller's array and getHigh returns that same array, so
	 * an element changed through either side shows up in this bean.
	 */
	private String[] high;//未来几天的天气最高温度
	private String[] low;//未来几天的天气最低温度

	public String getTemperrature() {
		return temperrature;
	}

	public void setTemperrature(String temperrature) {
		this.temperrature = temperrature;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getWindForce() {
		return windForce;
	}

	public void setWindForce(String windForce) {
		this.windForce = windForce;
	}

	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public String getSunrise() {
		return sunrise;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public void setSunset(String sunset) {
		this.sunset = sunset;
	}

	public String getNowdate() {
		return nowdate;
	}

	public void setNowdate(String nowdate) {
		this.nowdate = nowdate;
	}

	public String getOlddate() {
		return olddate;
	}

	public void setOlddate(String olddate) {
		this.olddate = olddate;
	}

	public String getDress() {
		return dress;
	}

	public void setDress(String dress) {
		this.dress = dress;
	}

	public String getUmbrella() {
		return umbrella;
	}

	public void setUmbrella(String umbrella) {
		this.umbrella = umbrella;
	}

	public String getCold() {
		return cold;
	}

	public void setCold(String cold) {
		this.cold = cold;
	}

	public String getExercise() {
		return exercise;
	}

	public void setExercise(String exercise) {
		this.exercise = exercise;
	}


	public String getTour() {
		return tour;
	}

	public void setTour(String tour) {
		this.tour = tour;
	}

	public String getRays() {
		return rays;
	}

	public void setRays(String rays) {
		this.rays = rays;
	}

	public String getWarm() {
		return warm;
	}

	public void setWarm(String warm) {
		this.warm = warm;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDayTem() {
		return dayTem;
	}

	public void setDayTem(String dayTem) {
		this.dayTem = dayTem;
	}

	public String getNight() {
		return night;
	}

	public void setNight(String night) {
		this.night = night;
	}

	public String getNightTem() {
		return nightTem;
	}

	public void setNightTem(String nightTem) {
		this.nightTem = nightTem;
	}

	public String getWindp() {
		return windp;
	}

	public void setWindp(String windp) {
		this.windp = windp;
	}

	public String getSee() {
		return see;
	}

	public void setSee(String see) {
		this.see = see;
	}

	public String getRaystip() {
		return raystip;
	}

	public void setRaystip(String raystip) {
		this.raystip = raystip;
	}

	/**
	 * Returns null until setHigh has been called.
	 */
	public String[] getHigh() {
		return high;
	}

	/**
	 * Accepts any length, or null; nothing ties its length to low's.
	 */
	public void setHigh(String[] high) {
		this.high = high;
	}

	public String[] getLow() {
		return low;
	}

	public void setLow(String[] low) {
		this.low = low;
	}
}
