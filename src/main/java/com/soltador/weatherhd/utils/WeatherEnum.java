/*
 * Maps numeric weather codes to a display category. Each category carries a day icon, a night
 * icon, a day background and a night background, all AssetModel int constants, plus a pair of
 * forecast glyph strings. getType scans the constants in declaration order and returns the first
 * one whose codes array contains the given code. Before returning, it fills that constant's
 * forcast field from getForcast. A code that no constant lists falls back to DAY.
 */
package com.soltador.weatherhd.utils;

public enum WeatherEnum {
	DAY(
			new int[] { 113 },
			AssetModel.SUN,
			AssetModel.MOON,
			AssetModel.SUNNY_DAY,
			AssetModel.SUNNY_NIGHT),
	
	/**
	 * An empty codes array means getType never selects this constant, so it can only be obtained
	 * by referring to it directly.
	 */
	FAIR_DAY(
			new int[] {  },
			AssetModel.FAIR_DAY,
			AssetModel.FAIR_NIGHT,
			AssetModel.SUNNY_DAY,
			AssetModel.SUNNY_NIGHT),
	
	
	HOT(
			new int[] {  },
			AssetModel.HOT,
			AssetModel.HOT,
			AssetModel.SUNNY_DAY,
			AssetModel.SUNNY_NIGHT),

	CLOUDY(
			new int[] { 119 },
			AssetModel.CLOUDY,
			AssetModel.CLOUDY,
			AssetModel.CLOUDY_DAY,
			AssetModel.CLOUDY_NIGHT),
 MOSTLY_CLOUDY_DAY(
			new int[] {},
			AssetModel.MOSTLY_CLOUDY_WITH_SUN,
			AssetModel.MOSTLY_CLOUDY_WITH_MOON,
			AssetModel.CLOUDY_DAY,
			AssetModel.CLOUDY_NIGHT),
	PARTIALY_CLOUDY_DAY(
			new int[] { 116 },
			AssetModel.PARTLY_CLOUDY_WITH_SUN,
			AssetModel.PARTLY_CLOUDY_WITH_MOON,
			AssetModel.CLOUDY_DAY,
			AssetModel.CLOUDY_NIGHT),

	RAIN(
			new int[] {  },
			AssetModel.RAIN,
			AssetModel.RAIN,
			AssetModel.HEAVY_RAIN_DAY,
			AssetModel.HEAVY_RAIN_NIGHT),

	RAIN_DAY(
			new int[] { },
			AssetModel.RAIN_WITH_SUN,
			AssetModel.RAIN_WITH_MOON,
			AssetModel.LIGHT_RAIN_DAY,
			AssetModel.LIGHT_RAIN_NIGHT),

	FREEZING_RAIN(
			new int[] {  },
			AssetModel.FREEZING_RAIN,
			AssetModel.FREEZING_RAIN,
			AssetModel.LIGHT_RAIN_DAY,
			AssetModel.LIGHT_RAIN_NIGHT),

	FREEZING_RAIN_DAY(
			new int[] { 281, 284 },
			AssetModel.FREEZING_RAIN_WITH_SUN,
			AssetModel.FREEZING_RAIN_WITH_MOON,
			AssetModel.LIGHT_RAIN_DAY,
			AssetModel.LIGHT_RAIN_NIGHT),

	HEAVY_RAIN(
			new int[] { 356 },
			AssetModel.HEAVY_RAIN,
			AssetModel.HEAVY_RAIN,
			AssetModel.HEAVY_RAIN_DAY,
			AssetModel.HEAVY_RAIN_NIGHT),

	HEAVY_RAIN_DAY(
			new int[] { 299, 308, 305, 302, 359 },
			AssetModel.HEAVY_RAIN_WITH_SUN,
			AssetModel.HEAVY_RAIN_WITH_MOON,
			AssetModel.HEAVY_RAIN_DAY,
			AssetModel.HEAVY_RAIN_NIGHT),

	LIGHT_RAIN(
			new int[] { 353 },
			AssetModel.LIGHT_RAIN,
			AssetModel.LIGHT_RAIN,
			AssetModel.LIGHT_RAIN_DAY,
			AssetModel.LIGHT_RAIN_NIGHT),

	LIGHT_RAIN_DAY(
			new int[] { 176, 263, 266, 293, 296 },
			AssetModel.LIGHT_RAIN_WITH_SUN,
			AssetModel.LIGHT_RAIN_WITH_MOON,
			AssetModel.LIGHT_RAIN_DAY,
			AssetModel.LIGHT_RAIN_NIGHT),

	RAIN_WITH_WIND(
			new int[] {  },
			AssetModel.RAIN_WITH_WIND,
			AssetModel.RAIN_WITH_WIND,
			AssetModel.LIGHT_RAIN_DAY,
			AssetModel.LIGHT_RAIN_NIGHT),

	SNOW(
			new int[] {  },
			AssetModel.SNOW,
			AssetModel.SNOW,
			AssetModel.HEAVY_SNOW_DAY,
			AssetModel.HEAVY_SNOW_NIGHT),

	LIGHT_SNOW_DAY(
			new int[] { 227, 320, 323, 326, 368 },
			AssetModel.LIGHT_SNOW_WITH_SUN,
			AssetModel.LIGHT_SNOW_WITH_MOON,
			AssetModel.LIGHT_SNOW_DAY,
			AssetModel.LIGHT_SNOW_NIGHT),

	HEAVY_SNOW_DAY(
			new int[] { 230, 329, 332, 335, 338, 371,395 },
			AssetModel.HEAVY_SNOW_WITH_SUN,
			AssetModel.HEAVY_SNOW_WITH_MOON,
			AssetModel.HEAVY_SNOW_DAY,
			AssetModel.HEAVY_SNOW_NIGHT),

	SNOW_AND_RAIN(
			new int[] {179,182,185,311,314,317,350,362,365,374,377 },
			AssetModel.SNOW_AND_RAIN,
			AssetModel.SNOW_AND_RAIN,
			AssetModel.HEAVY_SNOW_DAY,
			AssetModel.HEAVY_SNOW_NIGHT),

	SNOW_WITH_WIND(
			new int[] {  },
			AssetModel.SNOW_WITH_WIND,
			AssetModel.SNOW_WITH_WIND,
			AssetModel.HEAVY_SNOW_DAY,
			AssetModel.HEAVY_SNOW_NIGHT),

	FOGGY(
			new int[] { 248,260,143 },
			AssetModel.FOG,
			AssetModel.FOG,
			AssetModel.FOG_DAY,
			AssetModel.FOG_NIGHT),

	SMOG(
			new int[] {  122},
			AssetModel.SMOG,
			AssetModel.SMOG,
			AssetModel.FOG_DAY,
			AssetModel.FOG_NIGHT),

	T_STORMS(
			new int[] { 389 },
			AssetModel.T_STORMS,
			AssetModel.T_STORMS,
			AssetModel.HEAVY_RAIN_DAY,
			AssetModel.HEAVY_RAIN_NIGHT),

	STORMY_DAY(
			new int[] { 200, 386, 392 },
			AssetModel.THUNDER_WITH_SUN,
			AssetModel.THUNDER_WITH_MOON,
			AssetModel.HEAVY_RAIN_DAY,
			AssetModel.HEAVY_RAIN_NIGHT),



	/**
	 * Matched by code 0. Unlike the other entries, its day icon is the _ALT asset and its night
	 * icon is the plain one.
	 */
	NOT_AVAILABLE(
			new int[] {0 },
			AssetModel.NOT_AVAILABLE_ALT,
			AssetModel.NOT_AVAILABLE,
			AssetModel.SUNNY_DAY,
			AssetModel.SUNNY_NIGHT)
	;
	/**
	 * Every code currently appears in exactly one constant, so declaration order does not affect
	 * getType's result. A code added to two constants would always resolve to the earlier one.
	 */
	private int[] codes;
	public int dayicon;
	public int nighticon;
	public int daybg;
	public int nightbg;
	/**
	 * The constructor does not set this, so it stays null until getType matches this constant and
	 * assigns getForcast()'s result. Enum constants are shared, so that assignment is seen by
	 * every holder of the constant.
	 */
	public String forcast[];

	/**
	 * Arguments are stored as given, in the order codes, day icon, night icon, day background,
	 * night background.
	 */
	WeatherEnum(int[] codes, int dayicon, int nighticon, int daybg,
            int nightbg) {
		this.codes = codes;
		this.dayicon = dayicon;
		this.nighticon = nighticon;
		this.daybg = daybg;
		this.nightbg = nightbg;

	}

	/**
	 * Builds a new two-element array on each call. The switch has a case for every one of the 25
	 * constants, so the initial {"v","v"} value comes back only for a constant added later without
	 * a case.
	 */
	public String[] getForcast() {
		String[] result = { "v", "v" };
		switch (this) {
		case DAY:
			result = new String[] { "v", "&" };
			break;
		case STORMY_DAY:
			result = new String[] { "x", "c" };
			break;

        case FAIR_DAY:
            result = new String[] { "v", "&" };
            break;
        case HOT:
            result = new String[] { "v", "&" };
            break;
        case CLOUDY:
            result = new String[] { "1", "2" };
            break;
        case MOSTLY_CLOUDY_DAY:
            result = new String[] { "1", "2" };
            break;
        case RAIN:
            result = new String[] { "4", "5" };
            break;
        case RAIN_DAY:
            result = new String[] { "4", "5" };
            break;
        case HEAVY_RAIN:
            result = new String[] { "3", "3" };
            break;
        case HEAVY_RAIN_DAY:
            result = new String[] { "4", "5" };
            break;
        case LIGHT_RAIN:
            result = new String[] { "7", "8" };
            break;
        case LIGHT_RAIN_DAY:
            result = new String[] { "7", "8" };
            break;
        case RAIN_WITH_WIND:
            result = new String[] { "4", "5" };
            break;
        case SNOW:
            result = new String[] { "p", "{" };
            break;
        case LIGHT_SNOW_DAY:
            result = new String[] { "\\", "a" };
            break;
        case HEAVY_SNOW_DAY:
            result = new String[] { "r", "t" };
            break;
        case SNOW_WITH_WIND:
            result = new String[] { "p", "{" };
            break;
        case SNOW_AND_RAIN:
            result = new String[] { "u", "i" };
            break;
        case T_STORMS:
            result = new String[] { "x", "c" };
            break;
        case NOT_AVAILABLE:
            result = new String[] { "v", "&" };
            break;
        case FOGGY:
            result = new String[] { "h", "j" };
            break;
        case SMOG:
            result = new String[] { "h", "j" };
            break;
        case FREEZING_RAIN_DAY:
            result = new String[] { "0", "9" };
            break;
        case FREEZING_RAIN:
            result = new String[] { "0", "9" };
            break;
        case PARTIALY_CLOUDY_DAY:
            result = new String[] { "1", "2" };
            break;
        default:
            break;
        }
		return result;
	}

	/**
	 * Uses a nested linear scan over every constant and its codes and returns on the first hit.
	 * Example: 116 is found in PARTIALY_CLOUDY_DAY, whose forcast becomes {"1","2"}, and 0 yields
	 * NOT_AVAILABLE. An unlisted code such as 999 falls through to DAY, and no forcast assignment
	 * happens on that path.
	 */
	public static WeatherEnum getType(int weatherCode) {

		WeatherEnum weatherType = WeatherEnum.DAY;
		for (WeatherEnum e : WeatherEnum.values()) {
			for (int i = 0; i < e.codes.length; i++) {
				if (e.codes[i] == weatherCode) {
					e.forcast = e.getForcast();
					return e;
				}
			}

		}

		return weatherType;
	}
}
