/*
 * Stores saved places and their latest weather in an SQLite database that ships as an asset named
 * weather.db. open() builds a DatabaseHelper, copies the asset into the app's database folder when
 * no file is there yet, and opens a read-only connection to it. The query, insert, update and
 * delete methods use the helper's own readable or writable connection to the same file instead.
 * Every other method reads mDbHelper or mDb, which open() sets, so open() must come first; close()
 * releases both connections. The table layout comes from the copied asset, because the helper's
 * onCreate builds nothing.
 */
package com.soltador.weatherhd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.soltador.weatherhd.pojo.Weather;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class WeatherDbAdapter {

	public static final String WEATHER_KEY_ID = "id";
	private static final String TAG = "WeatherDbAdapter";
	/**
	 * Set by open(); holds both the helper-managed connection and the read-only one.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * The read-only connection from openDataBase; only DropTable uses it, and all other methods go
	 * through mDbHelper.
	 */
	private SQLiteDatabase mDb;

	/**
	 * Replaced in the DatabaseHelper constructor with the folder the helper keeps its database in
	 * (context.getDatabasePath).
	 */
	private static String DB_PATH = "/data/data/com.soltador.weatherhd/databases/";	
	private final Context mCtx;

	private static final String DATABASE_NAME = "weather.db";
	private static final String WEATHER_DATABASE_TABLE = "weather";
	/**
	 * Passed to the helper; a stored version different from this one makes the helper call
	 * onUpgrade or onDowngrade.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String WEATHER_TABLE_CREATE = "CREATE TABLE "
			+ WEATHER_DATABASE_TABLE
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, placeName VARCHAR (500), "
			+ "region VARCHAR (500),"
			+ "country VARCHAR (500), cloudCover INTEGER DEFAULT 0, humidity FLOAT DEFAULT 0, obsTime INTEGER, precipMM FLOAT DEFAULT 0, pressure INTEGER DEFAULT 0, tempC INTEGER DEFAULT 0, tempF INTEGER DEFAULT 0, tempMinC INTEGER DEFAULT 0, tempMinF INTEGER DEFAULT 0, tempMaxC INTEGER DEFAULT 0, tempMaxF INTEGER DEFAULT 0,"
			+ "feelLikeC INTEGER DEFAULT 0, feelLikeF INTEGER DEFAULT 0, "
			+ "visibility FLOAT DEFAULT 0, weatherCode INTEGER DEFAULT 113,"
			+ "windDir16Pt VARCHAR(20) DEFAULT 'N', windDirDegree INTEGER DEFAULT 0, windSpeedKM FLOAT DEFAULT 0, "
			+ "windSpeedMile FLOAT DEFAULT 0, status VARCHAR(200) DEFAULT 'Sunny', forcastString TEXT DEFAULT NULL, "
			+ "latLng VARCHAR(100) DEFAULT NULL, itemIndex INTEGER, timeZone FLOAT DEFAULT 0, weatherUrl VARCHAR(500), updatedTime INTEGER);";

	/**
	 * Holds two connections to one file: the one SQLiteOpenHelper manages through
	 * getReadableDatabase and getWritableDatabase, and myDataBase, which openDataBase opens
	 * read-only.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private SQLiteDatabase myDataBase;
		Context context;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
			// Every construction rewrites the static path from the context. databaseExist,
			// openDataBase, checkDataBase and copyDataBase all build their file path from it, so
			// the helper must be built before any of them runs.
			DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent()
					+ "/";
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// onCreate does nothing, so an upgrade only writes the log line and no table is
			// dropped or rebuilt.
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade;
			// here it only logs through onUpgrade with versions 1 and 1.
			onUpgrade(db, 1, 1);
		}

		/**
		 * Opens the database file in read-only mode.
		 */
		public void openDataBase() throws SQLException {

			String myPath = DB_PATH + DATABASE_NAME;
			// The connection is read-only, so writes through it, and through mDb, fail.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		}

		@Override
		public synchronized void close() {
			// myDataBase is closed first, then the helper's managed connection.
			if (myDataBase != null)
				myDataBase.close();
			super.close();
		}

		public void createDataBase() throws IOException {

			// Only the file's presence is checked, so an existing file is used as it is and never
			// re-copied.
			boolean dbExist = databaseExist();

			if (dbExist) {
				Log.i("DB-INFO", "Db exist");
			} else {
				// Opening through the helper first makes sure the databases directory and an empty
				// file exist. It is closed again, so no open connection or journal of the empty file
				// outlives it, and the FileOutputStream below then overwrites that file with the asset.
				this.getReadableDatabase();
				this.close();
				try {
					copyDataBase();
				} catch (IOException e) {
					// A copy failure becomes an Error, so open() never receives it as an
					// IOException.
					throw new Error("Error copying database");
				}
			}

		}

		public boolean databaseExist() {
			File dbFile = new File(DB_PATH + DATABASE_NAME);
			return dbFile.exists();
		}

		/**
		 * Tests whether the file opens read-only as an SQLite database; any SQLiteException counts
		 * as absent, and the probe connection is closed before the result is returned.
		 */
		private boolean checkDataBase() {

			SQLiteDatabase checkDB = null;
			try {

				String myPath = DB_PATH + DATABASE_NAME;
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);

			} catch (SQLiteException e) {
				// database does't exist yet.
			}
			if (checkDB != null) {
				checkDB.close();
			}
			return checkDB != null;

		}

		/**
		 * Copies database from local assets-folder to newly created empty
		 * database in the system folder, from where it can be accessed and
		 * handled. This is done by transfering byte stream.
		 */
		private void copyDataBase() throws IOException {

			// Open your local db as the input stream
			InputStream myInput = context.getAssets().open(DATABASE_NAME);

			// Path to the just created empty db
			String outFileName = DB_PATH + DATABASE_NAME;

			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the asset, which ends the loop; each pass writes only
			// the length bytes actually read, so a short last chunk adds no stray bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

		}

		public SQLiteDatabase getMyDataBase() {
			// Null until openDataBase has succeeded.
			return myDataBase;
		}

	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public WeatherDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Copies the bundled weather.db from the assets if it does not exist yet,
	 * then opens it.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could not be opened
	 */
	public WeatherDbAdapter open() throws SQLException {
		// Each call builds a new helper, so the path is derived again and the asset check runs
		// again.
		mDbHelper = new DatabaseHelper(mCtx);

		try {
			mDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			mDbHelper.openDataBase();
		} catch (SQLException sqle) {
			// The SQLException is passed on unchanged to the caller of open().
			throw sqle;
		}

		mDb = mDbHelper.getMyDataBase();
		return this;
	}

	public void close() {
		// Needs a prior open(); before that mDbHelper is null.
		mDbHelper.close();
	}

	public void DropTable() {
		// Targets a table named words; the weather table is not touched.
		mDb.execSQL("DROP TABLE IF EXISTS words");
	}

	public ArrayList<Weather> getAllWeather() {
		ArrayList<Weather> weatherList = new ArrayList<Weather>();
		// Reads through the helper's writable connection, not the read-only mDb.
		SQLiteDatabase database = this.mDbHelper.getWritableDatabase();
		// The order of names in this SELECT fixes the indexes 0 to 30 read below, so adding or
		// moving a column means shifting every later getX index.
		String query = "SELECT  id,placeName,region,country,cloudCover,humidity,obsTime,precipMM,pressure, tempC, tempF,tempMinC,tempMinF,tempMaxC,tempMaxF,feelLikeC,feelLikeF,visibility, weatherCode,windDir16Pt,windDirDegree,windSpeedKM,windSpeedMile,status, forcastString,latLng,itemIndex,timeZone,weatherUrl,updatedTime,places_references FROM "
				+ WEATHER_DATABASE_TABLE + " ORDER BY itemIndex ASC ";

		Cursor cursor = database.rawQuery(query, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Weather weather = new Weather();
				weather.setId(cursor.getInt(0));
				weather.setPlaceName(cursor.getString(1));
				weather.setRegion(cursor.getString(2));
				weather.setCountry(cursor.getString(3));
				weather.setCloudCover(cursor.getInt(4));
				weather.setHumidity(cursor.getFloat(5));
				weather.setObsTime(cursor.getInt(6));
				weather.setPrecipMM(cursor.getDouble(7));
				weather.setPressure(cursor.getInt(8));
				weather.setTempC(cursor.getInt(9));
				weather.setTempF(cursor.getInt(10));
				weather.setTempMinC(cursor.getInt(11));
				weather.setTempMinF(cursor.getInt(12));
				weather.setTempMaxC(cursor.getInt(13));
				weather.setTempMaxF(cursor.getInt(14));
				weather.setFeelLikeC(cursor.getInt(15));
				weather.setFeelLikeF(cursor.getInt(16));
				weather.setVisiblity(cursor.getFloat(17));
				weather.setWeatherCode(cursor.getInt(18));
				weather.setWindDir16Pt(cursor.getString(19));
				weather.setWindDirDegree(cursor.getInt(20));
				weather.setWindSpeedKM(cursor.getFloat(21));
				weather.setWindSpeedMile(cursor.getFloat(22));
				weather.setStatus(cursor.getString(23));
				weather.setForcastString(cursor.getString(24));
				weather.setLatLang(cursor.getString(25));
				weather.setItemIndex(cursor.getInt(26));
				weather.setTimeZone(cursor.getFloat(27));
				weather.setWeatherUrl(cursor.getString(28));
				// Read as a long because insert and update store System.currentTimeMillis there.
				weather.setUpdatedTime(cursor.getLong(29));
				weather.setReferences(cursor.getString(30));
				// Adding weather to list
				weatherList.add(weather);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// return weather list
		return weatherList;
	}

	/**
	 * Returns the row with the lowest id; the last query argument limits the result to one row.
	 * The single string in the column array is joined into the SELECT as written. An empty table
	 * gives null.
	 */
	public Weather getWeather() {

		Cursor mCursor = mDbHelper
				.getReadableDatabase()
				.query(WEATHER_DATABASE_TABLE,
						new String[] { "id,placeName,region,country,cloudCover,"
								+ "humidity,obsTime,precipMM,pressure, tempC, tempF,tempMinC,tempMinF,"
								+ "tempMaxC,tempMaxF,feelLikeC,feelLikeF,visibility, weatherCode,windDir16Pt,windDirDegree,windSpeedKM,windSpeedMile,"
								+ "status, forcastString,latLng,itemIndex,timeZone,weatherUrl,updatedTime,places_references" },
						null, null, null, null,
						WeatherDbAdapter.WEATHER_KEY_ID + " ASC", "1");

		// A cursor with no rows is closed and turned into null.
		if (mCursor != null && !mCursor.moveToFirst()) {
			mCursor.close();
			return null;
		}

		Weather weather = new Weather();
		// Uses the same column-to-setter mapping as getAllWeather, and the two must change
		// together.
		weather.setId(mCursor.getInt(0));
		weather.setPlaceName(mCursor.getString(1));
		weather.setRegion(mCursor.getString(2));
		weather.setCountry(mCursor.getString(3));
		weather.setCloudCover(mCursor.getInt(4));
		weather.setHumidity(mCursor.getFloat(5));
		weather.setObsTime(mCursor.getInt(6));
		weather.setPrecipMM(mCursor.getDouble(7));
		weather.setPressure(mCursor.getInt(8));
		weather.setTempC(mCursor.getInt(9));
		weather.setTempF(mCursor.getInt(10));
		weather.setTempMinC(mCursor.getInt(11));
		weather.setTempMinF(mCursor.getInt(12));
		weather.setTempMaxC(mCursor.getInt(13));
		weather.setTempMaxF(mCursor.getInt(14));
		weather.setFeelLikeC(mCursor.getInt(15));
		weather.setFeelLikeF(mCursor.getInt(16));
		weather.setVisiblity(mCursor.getFloat(17));
		weather.setWeatherCode(mCursor.getInt(18));
		weather.setWindDir16Pt(mCursor.getString(19));
		weather.setWindDirDegree(mCursor.getInt(20));
		weather.setWindSpeedKM(mCursor.getFloat(21));
		weather.setWindSpeedMile(mCursor.getFloat(22));
		weather.setStatus(mCursor.getString(23));
		weather.setForcastString(mCursor.getString(24));
		weather.setLatLang(mCursor.getString(25));
		weather.setItemIndex(mCursor.getInt(26));
		weather.setTimeZone(mCursor.getFloat(27));
		weather.setWeatherUrl(mCursor.getString(28));
		weather.setUpdatedTime(mCursor.getLong(29));
		weather.setReferences(mCursor.getString(30));
		

		mCursor.close();

		return weather;
	}

	public long getLastInsertId() {

		// sqlite_sequence holds, for each AUTOINCREMENT table, the largest id ever handed out.
		// Deleted rows do not lower it, so the value can name a row that is gone, and a table that
		// never had an insert has no entry here, giving 0.
		final String SQLITE_TABLE = "sqlite_sequence";
		Cursor mCursor;
		mCursor = mDbHelper.getReadableDatabase().query(SQLITE_TABLE,
				new String[] { "seq" }, "name = ?",
				new String[] { WEATHER_DATABASE_TABLE }, null, null, null, null);

		long retVal = 0;
		if (mCursor.moveToFirst()) {
			int columnIndex = mCursor.getColumnIndex("seq");
			retVal = mCursor.getLong(columnIndex);
		}

		mCursor.close();

		return retVal;

	}

	public int getLastId() {

		// An aggregate query with no GROUP BY always returns one row; on an empty table MAX is
		// NULL, which getInt reads as 0.
		Cursor mCursor = mDbHelper.getReadableDatabase().query(WEATHER_DATABASE_TABLE,
				new String[] { "MAX(itemIndex) as maxItem" }, null, null, null,
				null, null, null);

		int lastId = 1;
		if (mCursor.moveToFirst()) {
			int columnIndex = mCursor.getColumnIndex("maxItem");
			int maxItem = mCursor.getInt(columnIndex);
			Log.d(TAG, "Maximum Item Index:"+maxItem);
			// Yields one past the highest itemIndex: a maximum of 4 gives 5, and an empty table
			// gives 1.
			lastId += maxItem;
		}

		mCursor.close();

		return lastId;

	}

	/**
	 * Fills the 30 placeholders by column position: 1 is placeName, 25 latLng, 26 itemIndex, 27
	 * timeZone, 28 weatherUrl, 29 updatedTime and 30 places_references. A placeholder left unbound
	 * inserts an explicit NULL, which overrides the column DEFAULT. With isSync true only the
	 * name, region, country, latLng, itemIndex and references are bound, so every weather column
	 * of the new row is NULL.
	 */
	public void insertWeather(Weather weather, boolean isSync) {
		try {
			SQLiteDatabase database = this.mDbHelper.getWritableDatabase();

			String queryString = "INSERT INTO weather (placeName,region,country,cloudCover,humidity,obsTime,precipMM,pressure, tempC, tempF,tempMinC,tempMinF,tempMaxC,tempMaxF,feelLikeC,feelLikeF,visibility, weatherCode,"
					+ "windDir16Pt,windDirDegree,windSpeedKM,windSpeedMile,status, forcastString,latLng,itemIndex,timeZone,weatherUrl,updatedTime,places_references) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			SQLiteStatement stmt = database.compileStatement(queryString);
			// Clearing sets every parameter to NULL before the conditional binds run.
			stmt.clearBindings();
			if (weather.getPlaceName() != null)
				stmt.bindString(1, weather.getPlaceName());

			int itmIndex = 1;
			// An itemIndex of 0 is stored as 1, the same start value getLastId gives for an empty
			// table.
			if (weather.getItemIndex() != 0) {
				itmIndex = weather.getItemIndex();
			}
			stmt.bindLong(26, itmIndex);
			
			if (weather.getLatLang() != null)
				stmt.bindString(25, weather.getLatLang());
			Log.d("INSERT", ""+weather.getReferences());
			if (weather.getReferences() != null)
				stmt.bindString(30, weather.getReferences());
			if (weather.getRegion() != null)
				stmt.bindString(2, weather.getRegion());
			if(weather.getCountry() != null )
				stmt.bindString(3, weather.getCountry());
			if (!isSync) {
				stmt.bindLong(4, weather.getCloudCover());
				stmt.bindDouble(5, weather.getHumidity());
				stmt.bindLong(6, weather.getObsTime());
				stmt.bindDouble(7, weather.getPrecipMM());
				stmt.bindLong(8, weather.getPressure());
				stmt.bindLong(9, weather.getTempC());
				stmt.bindLong(10, weather.getTempF());
				stmt.bindLong(11, weather.getTempMinC());
				stmt.bindLong(12, weather.getTempMinF());
				stmt.bindLong(13, weather.getTempMaxC());
				stmt.bindLong(14, weather.getTempMaxF());

				stmt.bindLong(15, weather.getFeelLikeC());
				stmt.bindLong(16, weather.getFeelLikeF());
				stmt.bindDouble(17, weather.getVisiblity());
				stmt.bindLong(18, weather.getWeatherCode());
				stmt.bindString(19, weather.getWindDir16Pt() != null ? weather
						.getWindDir16Pt() : "");
				stmt.bindLong(20, weather.getWindDirDegree());
				stmt.bindDouble(21, weather.getWindSpeedKM());
				stmt.bindDouble(22, weather.getWindSpeedMile());
				stmt.bindString(23, weather.getStatus() != null ? weather
						.getStatus() : "");
				stmt.bindString(24, weather.getForcastString() != null ? weather
						.getForcastString() : "");
				stmt.bindDouble(27, weather.getTimeZone());
				stmt.bindString(28, weather.getWeatherUrl() != null ? weather
						.getWeatherUrl() : "");
				// The stored time is the moment of insertion, not a value taken from the Weather.
				stmt.bindLong(29, System.currentTimeMillis());
			}
			Log.d("BEFORE INSERT QRY:", weather.getItemIndex() + "----"+stmt.toString());
			stmt.executeInsert();
			stmt.close();
		} catch (Exception e) {
			// Any failure is printed and swallowed, so the caller cannot tell whether a row was
			// added.
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites every weather column plus latLng, itemIndex and weatherUrl on the row with a
	 * matching id, and leaves placeName, region, country and places_references as stored. Null
	 * strings are written as NULL. Returns the number of rows changed, which is 0 when no row has
	 * that id.
	 */
	public int updateWeather(Weather weather) {
		SQLiteDatabase db = this.mDbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("cloudCover", weather.getCloudCover());
		values.put("humidity", weather.getHumidity());
		values.put("obsTime", weather.getObsTime());
		values.put("precipMM", weather.getPrecipMM());
		values.put("pressure", weather.getPressure());
		values.put("tempC", weather.getTempC());
		values.put("tempF", weather.getTempF());
		values.put("tempMinC", weather.getTempMinC());
		values.put("tempMinF", weather.getTempMinF());
		values.put("tempMaxC", weather.getTempMaxC());
		values.put("tempMaxF", weather.getTempMaxF());
		values.put("feelLikeC", weather.getFeelLikeC());

		values.put("feelLikeF", weather.getFeelLikeF());
		values.put("visibility", weather.getVisiblity());
		values.put("weatherCode", weather.getWeatherCode());
		values.put("windDir16Pt", weather.getWindDir16Pt());
		values.put("windDirDegree", weather.getWindDirDegree());
		values.put("windSpeedKM", weather.getWindSpeedKM());
		values.put("windSpeedMile", weather.getWindSpeedMile());
		values.put("status", weather.getStatus());
		values.put("forcastString", weather.getForcastString());
		values.put("latLng", weather.getLatLang());
		values.put("itemIndex", weather.getItemIndex());
		values.put("timeZone", weather.getTimeZone());
		values.put("weatherUrl", weather.getWeatherUrl());
		// Stamped with the current time on each update, whatever the Weather holds.
		values.put("updatedTime", System.currentTimeMillis());
		Log.d("UPDATE QRY val-->", weather.getId() + " -- "+ values.toString());
		return db.update(WEATHER_DATABASE_TABLE, values, WEATHER_KEY_ID + " = ?",
				new String[] { String.valueOf(weather.getId()) });

	}
	
	/**
	 * Changes only the itemIndex that getAllWeather sorts by, and returns the number of rows
	 * changed, 0 for an unknown id.
	 */
	public int updateItemIndex(int id, int itemIndex) {
		SQLiteDatabase db = this.mDbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("itemIndex", itemIndex);
		
		return db.update(WEATHER_DATABASE_TABLE, values, WEATHER_KEY_ID + " = ?",
				new String[] { String.valueOf(id) });

	}
	
	public void removeWeather(Weather weather) {
		SQLiteDatabase database = this.mDbHelper.getWritableDatabase();
		database.delete(WEATHER_DATABASE_TABLE, WEATHER_KEY_ID + " = ?",
				new String[] { String.valueOf(weather.getId()) });
		// Closes the helper's managed connection; the next getReadableDatabase or
		// getWritableDatabase call opens a new one, so later calls on this adapter still work.
		database.close();
	}
}
