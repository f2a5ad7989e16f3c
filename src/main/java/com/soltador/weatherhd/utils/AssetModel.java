/*
 * Named integer codes for weather conditions, mostly pairs or sets that differ by sun or moon, or
 * by day or night, plus two not-available entries. The fields are public static but not final, so
 * any code can reassign them at run time, and the compiler will neither inline them nor accept
 * them as switch case labels.
 */
package com.soltador.weatherhd.utils;

public class AssetModel {

	public static int FAIR_DAY = 2131230912;
	public static int FAIR_NIGHT = 2131230913;
	public static int FOG = 2131230914;
	public static int FREEZING_RAIN = 2131230915;
	public static int FREEZING_RAIN_WITH_MOON = 2131230916;
	public static int FREEZING_RAIN_WITH_SUN = 2131230917;
	/**
	 * Declaration order does not follow value order: in this group and the later sun and moon
	 * pairs up to RAIN_WITH_MOON, the moon variant holds the smaller number even where the sun
	 * variant is listed first.
	 */
	public static int HEAVY_RAIN = 2131230920;
	public static int HEAVY_RAIN_WITH_SUN = 2131230922;
	public static int HEAVY_RAIN_WITH_MOON = 2131230921;
	public static int HEAVY_SNOW_WITH_SUN = 2131230924;
	public static int HEAVY_SNOW_WITH_MOON = 2131230923;
	public static int HOT = 2131230925;
	public static int LIGHT_RAIN_WITH_SUN = 2131230949;
	public static int LIGHT_RAIN_WITH_MOON = 2131230948;
	public static int LIGHT_SNOW_WITH_SUN = 2131230951;
	public static int LIGHT_SNOW_WITH_MOON = 2131230950;
	public static int MOON = 2131230952;
	public static int MOSTLY_CLOUDY_WITH_SUN = 2131230954;
	public static int MOSTLY_CLOUDY_WITH_MOON = 2131230953;
	public static int NOT_AVAILABLE = 2131230958;
	public static int NOT_AVAILABLE_ALT = 2131230959;
	public static int PARTLY_CLOUDY_WITH_SUN = 2131230973;
	public static int PARTLY_CLOUDY_WITH_MOON = 2131230972;
	public static int RAIN_WITH_SUN = 2131230986;
	public static int RAIN_WITH_MOON = 2131230985;
	public static int RAIN = 2131230984;
	public static int RAIN_WITH_WIND = 2131230987;
	public static int CLOUDY = 2131230821;
	public static int SNOW = 2131231005;
	public static int SNOW_AND_RAIN = 2131231006;
	public static int WIND = 2131231029;
	public static int SMOG = 2131231004;
	public static int SUN = 2131231009;
	public static int LIGHT_RAIN = 2131230947;
	public static int SNOW_WITH_WIND = 2131231007;
	public static int T_STORMS = 2131231010;
	/**
	 * A separate set of day and night variants, each pair holding consecutive values with the day
	 * entry first.
	 */
	public static int HEAVY_RAIN_DAY = 2131230992;
	public static int HEAVY_RAIN_NIGHT = 2131230993;
	public static int HEAVY_SNOW_DAY = 2131230994;
	public static int HEAVY_SNOW_NIGHT = 2131230995;
	public static int CLOUDY_DAY = 2131230988;
	public static int CLOUDY_NIGHT = 2131230989;
	public static int FOG_DAY = 2131230990;
	public static int FOG_NIGHT = 2131230991;
	public static int LIGHT_RAIN_DAY = 2131230996;
	public static int LIGHT_RAIN_NIGHT = 2131230997;
	public static int LIGHT_SNOW_DAY = 2131230998;
	public static int LIGHT_SNOW_NIGHT = 2131230999;
	public static int OVERCAST_DAY = 2131231000;
	public static int OVERCAST_NIGHT = 2131231001;
	public static int SUNNY_DAY = 2131231002;
	public static int SUNNY_NIGHT = 2131231003;
	public static int THUNDER_WITH_MOON = 2131231011;
	public static int THUNDER_WITH_SUN = 2131231012;
	
}
