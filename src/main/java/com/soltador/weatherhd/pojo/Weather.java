/*
 * Holds one place's data as plain fields with getters and setters. Nothing here validates or
 * converts a value, so each unit pair has to be set on its own. The tests store tempC 99 and tempF
 * 210 independently, and settings decide which one is shown.
 */
package com.soltador.weatherhd.pojo;

/**
 * One stored place and its latest weather: a row of the weather table in weather.db. timeZone is
 * the place's UTC offset in seconds (daylight saving included), latLang is "lat,lng",
 * forcastString a JSON array of later days and updatedTime the epoch milliseconds of the last
 * fetch.
 */
public class Weather {

	private int id;
	private String placeName;
	private String region;
	private String country;
	private int cloudCover;
	private float humidity;
	private int obsTime;
	private double precipMM;
	private int pressure;
	/**
	 * Only the Celsius value is stored here; tempF is separate. With Celsius turned off, the page
	 * shows the stored tempF (210) rather than a conversion of this value.
	 */
	private int tempC;
	private int tempF;
	private int tempMinC;
	private int tempMinF;
	private int tempMaxC;
	private int tempMaxF;
	private int feelLikeC;
	private int feelLikeF;
	/**
	 * The tests store 10 here, and with the distance unit switched it displays as "6.2 miles", so
	 * the stored value is in kilometres.
	 */
	private float visiblity;
	private int weatherCode;
	private String windDir16Pt;
	private int windDirDegree;
	/**
	 * The test that shows "9.3" m/h stores only 15 here and never sets windSpeedMile.
	 */
	private float windSpeedKM;
	private float windSpeedMile;
	private String status;
	/**
	 * Tests store "[]" for a place that has no later days.
	 */
	private String forcastString;
	/**
	 * May be null for a place that so far has only a name and a reference. It is filled once the
	 * place is resolved: the London test stores null and later finds "51.5074,-0.1278".
	 * RetryWeatherApi splits it on the comma and parses each half as a float.
	 */
	private String latLang;
	/**
	 * Tests number places 1, 2, 3 here, and the pager shows them in that order.
	 */
	private int itemIndex;
	/**
	 * Stored in seconds, not hours. For example, 32400 = 9 × 3600 is Tokyo's +9 h, and 3600 is +1
	 * h.
	 */
	private float timeZone;
	private String weatherUrl;
	/**
	 * Stays 0 until the first fetch. Tests wait for a value greater than 0 to know a fetch
	 * finished.
	 */
	private long updatedTime;
	/**
	 * Lets a place without coordinates be looked up, as with "ref-london" in HomeTest.
	 */
	private String references;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getCloudCover() {
		return cloudCover;
	}

	public void setCloudCover(int cloudCover) {
		this.cloudCover = cloudCover;
	}

	public float getHumidity() {
		return humidity;
	}

	public void setHumidity(float humidity) {
		this.humidity = humidity;
	}

	public int getObsTime() {
		return obsTime;
	}

	public void setObsTime(int obsTime) {
		this.obsTime = obsTime;
	}

	public double getPrecipMM() {
		return precipMM;
	}

	public void setPrecipMM(double precipMM) {
		this.precipMM = precipMM;
	}

	public int getPressure() {
		return pressure;
	}

	public void setPressure(int pressure) {
		this.pressure = pressure;
	}

	public int getTempC() {
		return tempC;
	}

	public void setTempC(int tempC) {
		this.tempC = tempC;
	}

	public int getTempF() {
		return tempF;
	}

	public void setTempF(int tempF) {
		this.tempF = tempF;
	}

	public int getTempMinC() {
		return tempMinC;
	}

	public void setTempMinC(int tempMinC) {
		this.tempMinC = tempMinC;
	}

	public int getTempMinF() {
		return tempMinF;
	}

	public void setTempMinF(int tempMinF) {
		this.tempMinF = tempMinF;
	}

	public int getTempMaxC() {
		return tempMaxC;
	}

	public void setTempMaxC(int tempMaxC) {
		this.tempMaxC = tempMaxC;
	}

	public int getTempMaxF() {
		return tempMaxF;
	}

	public void setTempMaxF(int tempMaxF) {
		this.tempMaxF = tempMaxF;
	}

	public int getFeelLikeC() {
		return feelLikeC;
	}

	public void setFeelLikeC(int feelLikeC) {
		this.feelLikeC = feelLikeC;
	}

	public int getFeelLikeF() {
		return feelLikeF;
	}

	public void setFeelLikeF(int feelLikeF) {
		this.feelLikeF = feelLikeF;
	}

	public float getVisiblity() {
		return visiblity;
	}

	public void setVisiblity(float visiblity) {
		this.visiblity = visiblity;
	}

	public int getWeatherCode() {
		return weatherCode;
	}

	public void setWeatherCode(int weatherCode) {
		this.weatherCode = weatherCode;
	}

	public String getWindDir16Pt() {
		return windDir16Pt;
	}

	public void setWindDir16Pt(String windDir16Pt) {
		this.windDir16Pt = windDir16Pt;
	}

	public int getWindDirDegree() {
		return windDirDegree;
	}

	public void setWindDirDegree(int windDirDegree) {
		this.windDirDegree = windDirDegree;
	}

	public float getWindSpeedKM() {
		return windSpeedKM;
	}

	public void setWindSpeedKM(float windSpeedKM) {
		this.windSpeedKM = windSpeedKM;
	}

	public float getWindSpeedMile() {
		return windSpeedMile;
	}

	public void setWindSpeedMile(float windSpeedMile) {
		this.windSpeedMile = windSpeedMile;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getForcastString() {
		return forcastString;
	}

	public void setForcastString(String forcastString) {
		this.forcastString = forcastString;
	}

	public String getLatLang() {
		return latLang;
	}

	public void setLatLang(String latLang) {
		this.latLang = latLang;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public float getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(float timeZone) {
		this.timeZone = timeZone;
	}

	public String getWeatherUrl() {
		return weatherUrl;
	}

	public void setWeatherUrl(String weatherUrl) {
		this.weatherUrl = weatherUrl;
	}

	public long getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public String getReferences() {
		return references;
	}

	public void setReferences(String references) {
		this.references = references;
	}
}
