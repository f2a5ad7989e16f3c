// Stand-in for the outside services the app calls (reverse geocoding, time-zone offset, weather,
// place autocomplete and details, IP location), which can't be reached from here. It serves
// them on 127.0.0.1 from places.csv beside it, using only the JDK. Every answer is computed from
// the request, the data file and the date: the weather is made up from the coordinates and the
// day, not observed.
//
// Run: java stubs/services/ServicesStandIn.java [port] [places.csv]   (port 18089 by default)
package services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServicesStandIn {

	public static final int PORT = 18089;

	static class Place {
		String name, region, country, reference;
		double lat, lng;
		int offset;
		boolean here;
	}

	/** Codes the stand-in reports, each with the text the weather service gives it. */
	static final int[] CODES = { 113, 116, 119, 122, 143, 176, 200, 248, 266, 296, 302, 308, 326,
			332, 353, 389 };
	static final String[] DESCRIPTIONS = { "Sunny", "Partly cloudy", "Cloudy", "Overcast", "Mist",
			"Patchy rain nearby", "Thundery outbreaks nearby", "Fog", "Light drizzle", "Light rain",
			"Moderate rain", "Heavy rain", "Light snow", "Moderate snow", "Light rain shower",
			"Moderate or heavy rain with thunder" };
	static final String[] POINTS = { "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW",
			"SW", "WSW", "W", "WNW", "NW", "NNW" };

	final List<Place> places = new ArrayList<>();

	ServicesStandIn(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split(",", -1);
			Place p = new Place();
			p.name = f[0];
			p.region = f[1];
			p.country = f[2];
			p.lat = Double.parseDouble(f[3]);
			p.lng = Double.parseDouble(f[4]);
			p.offset = Integer.parseInt(f[5]);
			p.here = f[6].equals("here");
			p.reference = "ref-" + p.name.toLowerCase(Locale.US).replace(' ', '-');
			places.add(p);
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT,
				args.length > 1 ? args[1] : "stubs/services/places.csv");
		System.out.println("services stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		final ServicesStandIn services = new ServicesStandIn(dataFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				services.handle(exchange);
			}
		});
		server.start();
		return server;
	}

	void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		String body;
		int status = 200;
		try {
			if (path.equals("/geocode/json")) {
				body = geocode(coordinates(q.get("latlng")));
			} else if (path.equals("/timezone/json")) {
				Long.parseLong(q.get("timestamp"));
				// dstOffset is always 0 here and the timestamp is only checked to be a number,
				// whereas the Google Time Zone API adds the daylight-saving offset in force at
				// that timestamp.
				body = "{\"status\":\"OK\",\"rawOffset\":" + nearest(coordinates(q.get("location"))).offset
						+ ",\"dstOffset\":0}";
			} else if (path.equals("/weather.ashx")) {
				if (q.get("key") == null || q.get("key").isEmpty()) {
					throw new IllegalArgumentException("key");
				}
				body = weather(coordinates(q.get("q")));
			} else if (path.equals("/place/autocomplete/json")) {
				body = autocomplete(q.get("input"));
			} else if (path.equals("/place/details/json")) {
				body = details(q.get("reference"));
				// An unknown reference gives HTTP 404 here, whereas Google Places details reports
				// NOT_FOUND in the body of an HTTP 200 response.
				status = body.contains("\"OK\"") ? 200 : 404;
			} else if (path.equals("/iplocation")) {
				body = ipLocation();
			} else {
				status = 404;
				body = "{\"status\":\"NOT_FOUND\"}";
			}
		} catch (RuntimeException e) {
			status = 400;
			body = "{\"status\":\"INVALID_REQUEST\",\"error_message\":\"" + e.getClass().getSimpleName()
					+ "\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.putIfAbsent(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	/** "lat,lng" as two numbers in range; anything else is a bad request. */
	static double[] coordinates(String latLng) {
		String[] parts = latLng.split(",");
		double lat = Double.parseDouble(parts[0]);
		double lng = Double.parseDouble(parts[1]);
		if (parts.length != 2 || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
			throw new IllegalArgumentException(latLng);
		}
		return new double[] { lat, lng };
	}

	Place nearest(double[] at) {
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Place p : places) {
			double dLat = Math.toRadians(p.lat - at[0]);
			double dLng = Math.toRadians(p.lng - at[1]);
			double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(at[0]))
					* Math.cos(Math.toRadians(p.lat)) * Math.pow(Math.sin(dLng / 2), 2);
			if (a < bestDistance) {
				bestDistance = a;
				best = p;
			}
		}
		return best;
	}

	String geocode(double[] at) {
		Place p = nearest(at);
		return "{\"status\":\"OK\",\"results\":[{\"address_components\":[" + component(p.name, "locality")
				+ "," + component(p.region, "administrative_area_level_1") + ","
				+ component(p.country, "country") + "]}]}";
	}

	static String component(String name, String type) {
		return "{\"long_name\":" + quote(name) + ",\"short_name\":" + quote(name) + ",\"types\":[\"" + type
				+ "\",\"political\"]}";
	}

	String autocomplete(String input) {
		String prefix = input.trim().toLowerCase(Locale.US);
		if (prefix.isEmpty()) {
			throw new IllegalArgumentException("input");
		}
		StringBuilder predictions = new StringBuilder();
		for (Place p : places) {
			if (p.name.toLowerCase(Locale.US).startsWith(prefix)) {
				predictions.append(predictions.length() > 0 ? "," : "").append("{\"description\":")
						.append(quote(p.name + ", " + p.region + ", " + p.country)).append(",\"reference\":")
						.append(quote(p.reference)).append('}');
			}
		}
		return "{\"status\":\"" + (predictions.length() > 0 ? "OK" : "ZERO_RESULTS")
				+ "\",\"predictions\":[" + predictions + "]}";
	}

	String details(String reference) {
		if (reference == null || reference.isEmpty()) {
			throw new IllegalArgumentException("reference");
		}
		for (Place p : places) {
			if (p.reference.equals(reference)) {
				return "{\"status\":\"OK\",\"result\":{\"name\":" + quote(p.name)
						+ ",\"geometry\":{\"location\":{\"lat\":" + p.lat + ",\"lng\":" + p.lng + "}}}}";
			}
		}
		return "{\"status\":\"NOT_FOUND\"}";
	}

	String ipLocation() {
		for (Place p : places) {
			if (p.here) {
				return "{\"lat\":" + p.lat + ",\"lng\":" + p.lng + "}";
			}
		}
		return "{\"status\":\"NOT_FOUND\"}";
	}

	/**
	 * Made-up weather: warmer towards the equator and in the hemisphere's summer, a daily swing
	 * by the place's local hour, and a code picked from the coordinates and the day.
	 */
	String weather(double[] at) {
		LocalDateTime local = LocalDateTime.ofInstant(Instant.now(), ZoneOffset.ofTotalSeconds(nearest(at).offset));
		double season = Math.cos(2 * Math.PI * (local.getDayOfYear() - 196) / 365.0)
				* Math.signum(at[0]) * Math.min(1, Math.abs(at[0]) / 30);
		int base = (int) Math.round(27 - 0.3 * Math.abs(at[0]) + 9 * season);
		int seed = (int) Math.abs(Math.round(at[0] * 7) + Math.round(at[1] * 13));
		int code = CODES[(seed + local.getDayOfYear()) % CODES.length];
		int temp = base + (int) Math.round(4 * Math.sin(2 * Math.PI * (local.getHour() - 9) / 24.0));
		int windKm = 5 + seed % 25;
		int degree = (seed * 37) % 360;
		boolean wet = code >= 176 && code != 248;
		String current = "{\"observation_time\":"
				+ quote(DateTimeFormatter.ofPattern("hh:mm a", Locale.US).format(LocalDateTime.now(ZoneOffset.UTC)))
				+ ",\"temp_C\":" + temp + ",\"temp_F\":" + fahrenheit(temp) + ",\"weatherCode\":" + code
				+ ",\"weatherIconUrl\":[{\"value\":\"\"}],\"weatherDesc\":[{\"value\":" + quote(description(code))
				+ "}],\"windspeedMiles\":" + Math.round(windKm * 0.621371) + ",\"windspeedKmph\":" + windKm
				+ ",\"winddirDegree\":" + degree + ",\"winddir16Point\":\"" + POINTS[(int) Math.round(degree / 22.5) % 16]
				+ "\",\"precipMM\":" + (wet ? "2.4" : "0.0") + ",\"humidity\":" + (40 + seed % 50)
				+ ",\"visibility\":" + (code == 143 || code == 248 ? 2 : wet ? 6 : 10) + ",\"pressure\":"
				+ (1000 + seed % 30) + ",\"cloudcover\":" + (code == 113 ? 0 : 25 + seed % 75) + "}";
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			int dayCode = CODES[(seed + local.getDayOfYear() + i) % CODES.length];
			int max = base + 4 + (seed + i) % 3;
			int min = base - 4 - (seed + 2 * i) % 3;
			int feels = temp - windKm / 10;
			days.append(i > 0 ? "," : "").append("{\"date\":\"").append(local.toLocalDate().plusDays(i))
					.append("\",\"maxtempC\":").append(max).append(",\"maxtempF\":").append(fahrenheit(max))
					.append(",\"mintempC\":").append(min).append(",\"mintempF\":").append(fahrenheit(min))
					.append(",\"hourly\":[{\"FeelsLikeC\":").append(feels).append(",\"FeelsLikeF\":")
					.append(fahrenheit(feels)).append(",\"weatherCode\":").append(dayCode)
					.append(",\"weatherDesc\":[{\"value\":").append(quote(description(dayCode))).append("}]}]}");
		}
		return "{\"data\":{\"current_condition\":[" + current + "],\"weather\":[" + days + "]}}";
	}

	static int fahrenheit(int celsius) {
		return (int) Math.round(celsius * 9 / 5.0 + 32);
	}

	static String description(int code) {
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i] == code) {
				return DESCRIPTIONS[i];
			}
		}
		return "";
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
