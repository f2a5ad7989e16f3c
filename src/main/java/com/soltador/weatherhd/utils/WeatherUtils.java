/*
 * Loads WeatherStrings.properties from the app's assets once per instance and turns numeric
 * weather codes into the text stored under matching weather.* keys. The switch in
 * updateWeatherDesc covers every code WeatherEnum lists except 0.
 */
package com.soltador.weatherhd.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class WeatherUtils {

	/**
	 * Assigned before the asset is opened, so if loading fails it stays an empty Properties rather
	 * than null, and every lookup then returns null.
	 */
	Properties properties = null;

	public WeatherUtils(Context context) {
		AssetManager assetManager = context.getAssets();

		try {
			properties = new Properties();
			// The name is resolved relative to the root of the assets directory.
			InputStream inputStream = assetManager
					.open("WeatherStrings.properties");
			properties.load(inputStream);
			inputStream.close();

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Returns null for any code without a case, including 0, and for a case whose key is missing
	 * from the file. Some codes share a key: 296 and 353 both read weather.LightRain, and 308 and
	 * 356 both read weather.HeavyRain, so editing one of those texts changes both codes. Example:
	 * 389 returns the value stored under weather.HeavyRainThunder.
	 */
	public String updateWeatherDesc(int weatherCode) {
		String value = null;

		switch (weatherCode) {
		case 113:
			value = properties.getProperty("weather.Sunny");
			break;
		case 116:
			value = properties.getProperty("weather.PartlyCloudy");
			break;
		case 119:
			value = properties.getProperty("weather.Cloudy");
			break;

		case 122:
			value = properties.getProperty("weather.Overcast");
			break;
		case 143:
			value = properties.getProperty("weather.Mist");
			break;
		case 176:
			value = properties.getProperty("weather.PatchyRainNearby");
			break;
		case 179:
			value = properties.getProperty("weather.PatchySnowNearby");
			break;
		case 182:
			value = properties.getProperty("weather.PatchySleetNearby");
			break;
		case 185:
			value = properties.getProperty("weather.IcyDrizzleNearby");
			break;
		case 200:
			value = properties.getProperty("weather.ThunderNearby");
			break;
		case 227:
			value = properties.getProperty("weather.BlowingSnow");
			break;
		case 230:
			value = properties.getProperty("weather.Blizzard");
			break;
		case 248:
			value = properties.getProperty("weather.Fog");
			break;
		case 260:
			value = properties.getProperty("weather.IcyFog");
			break;
		case 263:
			value = properties.getProperty("weather.PatchyLightDrizzle");
			break;
		case 266:
			value = properties.getProperty("weather.LightDrizzle");
			break;
		case 281:
			value = properties.getProperty("weather.IcyDrizzle");
			break;
		case 284:
			value = properties.getProperty("weather.HeavyIcyDrizzle");
			break;
		case 293:
			value = properties.getProperty("weather.PatchyLightRain");
			break;
		case 296:
			value = properties.getProperty("weather.LightRain");
			break;
		case 299:
			value = properties.getProperty("weather.MediumRainAtTimes");
			break;
		case 302:
			value = properties.getProperty("weather.ModerateRain");
			break;
		case 305:
			value = properties.getProperty("weather.HeavyRainAtTimes");
			break;
		case 308:
			value = properties.getProperty("weather.HeavyRain");
			break;

		case 311:
			value = properties.getProperty("weather.LightIcyRain");
			break;
		case 314:
			value = properties.getProperty("weather.HeavyIcyRain");
			break;
		case 317:
			value = properties.getProperty("weather.LightSleet");
			break;
		case 320:
			value = properties.getProperty("weather.HeavySleet");
			break;
		case 323:
			value = properties.getProperty("weather.PatchyLightSnow");
			break;
		case 326:
			value = properties.getProperty("weather.LightSnow");
			break;
		case 329:
			value = properties.getProperty("weather.PatchyMediumSnow");
			break;

		case 332:
			value = properties.getProperty("weather.ModerateSnow");
			break;
		case 335:
			value = properties.getProperty("weather.PatchyHeavySnow");
			break;
		case 338:
			value = properties.getProperty("weather.HeavySnow");
			break;
		case 350:
			value = properties.getProperty("weather.IcePellets");
			break;
		case 353:
			value = properties.getProperty("weather.LightRain");
			break;
		case 356:
			value = properties.getProperty("weather.HeavyRain");
			break;
		case 359:
			value = properties.getProperty("weather.TorrentialRain");
			break;
		case 362:
			value = properties.getProperty("weather.LightSleetShower");
			break;

		case 365:
			value = properties.getProperty("weather.HeavySleetShower");
			break;
		case 368:
			value = properties.getProperty("weather.LightSnowShower");
			break;
		case 371:
			value = properties.getProperty("weather.HeavySnowShower");
			break;
		case 374:
			value = properties.getProperty("weather.LightIcePellets");
			break;
		case 377:
			value = properties.getProperty("weather.HeavyIcePellets");
			break;
		case 386:
			value = properties.getProperty("weather.LightRainThunder");
			break;
		case 389:
			value = properties.getProperty("weather.HeavyRainThunder");
			break;

		case 392:
			value = properties.getProperty("weather.LightSnowThunder");
			break;
		case 395:
			value = properties.getProperty("weather.HeavySnowThunder");
			break;

		}
		return value;
	}

}
