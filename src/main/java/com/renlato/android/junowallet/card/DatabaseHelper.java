package com.renlato.android.junowallet.card;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.SnapRewardsPrefs;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Singleton helper over three tables: music_wallet, offers_table and table_rewards. All public
 * methods share one writable database opened in the constructor.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final String tag = getClass().getSimpleName();

	/**
	 * Context environment of our App.
	 */
	private Context context;

	/**
	 * Our SQLiteDatabase object.
	 */
	private SQLiteDatabase database;

	/**
	 * Version of DB
	 */
	// MAINTAIN INCREMENT SEQUENCE
	private static final int version_1 = 1;
	private static final int version_2 = 2;
	private static final int version_3 = 3;
	private static final int version_4 = 4;
	/**
	 * Case labels in onUpgrade use these constants, and onCreate stamps the newest one. A new
	 * version needs a new constant and matching upgrade cases.
	 */
	private static final int version_5 = 5;
	private static final int version_6 = 6;

	/**
	 * Static instance to run singleton database !
	 */
	private static DatabaseHelper instance = null;

	/**
	 * Private constructor to support singleton pattern !
	 * 
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	private DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Keep context for later use.
		this.context = context;
		// Opening the writable database here runs onCreate or onUpgrade right away, on the thread
		// that makes the first getInstance call.
		database = this.getWritableDatabase();
	}

	/**
	 * Method to get the singleton instance of the database helper.
	 * 
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 * @return
	 */
	public static DatabaseHelper getInstance(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// Only the first call creates the helper. Its context, name, factory and version are kept
		// for as long as the instance lives, and arguments passed by later calls are ignored.
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper(context, name, factory,
							version);
				}
			}
		}
		return instance;
	}

	/**
	 * MusicWallet table is created with following columns: - track_id Track id
	 * track_title Given title of the track artist_name
	 * Given name of the artist album_title Given album title of the track
	 * cover_url_thumbnail Thumbnail (small) cover url of the track
	 * cover_url_large Large cover url of the track preview_url Given preview of
	 * the track
	 * 
	 * 
	 * And some special elements: - track_path Path where the track is stored in
	 * the local storage track_url Url to download the track track_isdownloaded
	 * Whether the track is downloaded already or not track_user_id
	 * user id for which id this track is belongs to
	 * 
	 * @param db
	 *            - Database instance to create table
	 */
	private void initMusicWalletTable(SQLiteDatabase db) {

		// track_id is UNIQUE across the whole table, not per user, so inserting the same track for
		// a second user fails with a constraint violation.
		db.execSQL(""
				+ "CREATE TABLE IF NOT EXISTS "
				+ "music_wallet" + " ("

				// Basic table identifier
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT,"

				// elements
				+ "track_id INTEGER UNIQUE NOT NULL DEFAULT '-1',"
				+ "track_title TEXT NOT NULL,"
				+ "artist_name TEXT NOT NULL,"
				+ "album_title TEXT NOT NULL,"
				+ "cover_url_thumbnail TEXT NOT NULL,"
				+ "cover_url_large TEXT NOT NULL,"
				+ "preview_url TEXT NOT NULL,"
				+ "track_url TEXT NOT NULL,"

				+ "track_path TEXT," + "track_user_id"
				+ " TEXT NOT NULL DEFAULT '-1',"

				// Additional fields
				+ "track_vote_down_url TEXT DEFAULT '',"

				+ "track_vote_up_url TEXT DEFAULT '',"

				+ "track_genre TEXT DEFAULT '',"

				+ "track_fb_url TEXT DEFAULT '',"

				+ "track_twitter_url TEXT DEFAULT '',"

				+ "track_itunes_url TEXT DEFAULT '',"

				+ "track_profile_url TEXT DEFAULT '',"

				+ "track_isdownloaded"
				+ " BOOLEAN NOT NULL DEFAULT 'False');");
	}

	private void initOffersTable(SQLiteDatabase db) {

		// offers_offerid is UNIQUE, so re-inserting a known offer fails. updateOfferImage and
		// deleteOffer both key on this column, not on _id.
		db.execSQL(""
				+ "CREATE TABLE IF NOT EXISTS "
				+ "offers_table"
				+ " ("
				+ 
				// Basic table identifier
				" _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+
				// elements
				"offers_name TEXT NOT NULL DEFAULT '',"
				+ "offers_description"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "offers_note TEXT NOT NULL DEFAULT '',"
				+ "offers_offerid"
				+ " INTEGER NOT NULL UNIQUE DEFAULT '-1',"
				+ "offers_imageurl"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "offers_isImage_downloaded"
				+ " BOOLEAN NOT NULL DEFAULT 'False',"
				+ "offers_image_path"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "offers_category"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "offers_defaultpayout"
				+ " TEXT NOT NULL DEFAULT '');"

		);
	}

	/**
	 * Rewards column for the user
	 * 
	 * @param db
	 */
	private void initRewardsTable(SQLiteDatabase db) {

		// Only _id is unique. Duplicate rewards are kept out only by callers checking hasReward
		// before inserting.
		db.execSQL(""
				+ "CREATE TABLE IF NOT EXISTS "
				+ "table_rewards"
				+ " ("
				+ 
				// Basic table identifier
				" _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "rewards_type"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "rewards_version"
				+ " INTEGER NOT NULL DEFAULT '-1',"
				+ "rewards_server_id"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "rewards_source"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "rewards_title"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "rewards_description"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "rewards_imageurl"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "rewards_clickurl"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "rewards_page_url"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "rewards_payout"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "rewards_user_id"
				+ " TEXT NOT NULL DEFAULT '',"
				+ "rewards_is_new"
				+ " FALSE NOT NULL DEFAULT 'True',"
				+ "rewards_is_mystery_offer"
				+ " BOOLEAN NOT NULL DEFAULT 'False');"

		);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	// Called when no database exists in disk and the helper class needs
	// to create a new one.
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Set version to database.
		db.setVersion(version_6);
		// Set locale to database.
		db.setLocale(Locale.getDefault());

		// Creating necessary tables.
		initMusicWalletTable(db);
		// The init methods use CREATE TABLE IF NOT EXISTS, so onUpgrade can call them again
		// without failing on tables that already exist.
		initOffersTable(db);
		initRewardsTable(db);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int) When there is a change in database structure
	 * this method handles following cases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (newVersion > oldVersion) {

			// Cases do not fall through, so each one lists every step needed from that version to
			// the newest. From version 1 all three tables are built, with music_wallet dropped and
			// rebuilt; from versions 2 to 4 offers_table is kept and only table_rewards is added
			// if absent; from version 5 only music_wallet is rebuilt. Adding a version means
			// adding a case and touching every earlier case.
			switch (oldVersion) {
			case version_1:
				// Rebuilding music_wallet discards every stored track and resets the music wallet
				// sync flag and user id in SnapRewardsPrefs, so the wallet starts over after any
				// upgrade.
				recreateMusicWalletTable(db);
				initOffersTable(db);
				initRewardsTable(db);
				break;
			case version_2:
				recreateMusicWalletTable(db);
				initRewardsTable(db);
				break;
			case version_3:
				recreateMusicWalletTable(db);
				initRewardsTable(db);
				break;
			case version_4:
				recreateMusicWalletTable(db);
				initRewardsTable(db);
				break;
			case version_5:
				recreateMusicWalletTable(db);
				break;
			default:
				break;
			}
		}

		// Just to be safe ! :-/
		db.setVersion(newVersion);

	}

	/**
	 * Method to insert a music track in the local database.<br/>
	 * Uses music_wallet table for inserting, with the given track path.
	 * 
	 * @param track_id
	 *            Track id
	 * @param title
	 *            Given title of the track
	 * @param artist
	 *            Given name of the artist
	 * @param album
	 *            Given album title of the track
	 * @param cover_url_thumb
	 *            Thumbnail (small) cover url of the track
	 * @param preview
	 *            Given preview of the track
	 * @param track_path
	 *            Local path of the track
	 * @return Whether the insertion success or not
	 */
	public boolean insertTrackWithPath(
			String track_id, String title, String artist, String album,
			String cover_url_thumb, String preview, String cover_url_big,
			String track_url, String track_path,
			boolean isDownloaded, String track_user_id,
			final String fb_url, String twitter_url, String itunes_url,
			String down_vote_url, String up_vote_url, String genre,
			String profile_url) {

		boolean isInsert = false;

		// New value to be added to table
		ContentValues newValues = new ContentValues();
		// Integer.parseInt throws NumberFormatException for a null or non-numeric id. Neither
		// catch below handles it, so it reaches the caller.
		newValues.put("track_id",
				Integer.parseInt(track_id));
		newValues.put("track_title", title);
		newValues.put("artist_name", artist);
		newValues.put("album_title", album);
		newValues.put("cover_url_thumbnail", cover_url_thumb);
		newValues.put("cover_url_large", cover_url_big);
		newValues.put("preview_url", preview);
		newValues.put("track_isdownloaded", isDownloaded);
		newValues.put("track_path", track_path);
		newValues.put("track_url", track_url);
		newValues.put("track_user_id", track_user_id);
		newValues.put("track_fb_url", fb_url);
		newValues.put("track_twitter_url", twitter_url);
		newValues.put("track_itunes_url", itunes_url);
		newValues.put("track_vote_down_url", down_vote_url);
		newValues.put("track_vote_up_url", up_vote_url);
		newValues.put("track_genre", genre);
		newValues.put("track_profile_url", profile_url);

		try {

			// Insert now the new track into the table
			long rowID = database.insertOrThrow("music_wallet", null,
					newValues);
			// insertOrThrow signals failure by throwing, so a failed insert returns false through
			// the catch blocks.
			if (rowID != -1)
				isInsert = true;
		}
		// Duplicate data found !
		catch (SQLiteConstraintException exception) {
			// Raised when track_id already exists or a NOT NULL column such as track_title is
			// given null. Either way the method returns false instead of throwing.
			LogUtil.error(tag, "" + exception.getMessage());
			isInsert = false;
		} catch (SQLiteException exception) {
			LogUtil.error(tag, "" + exception.getMessage());
			isInsert = false;
		}

		return isInsert;
	}

	/**
	 * Method to insert a music track in the local database.<br/>
	 * Uses music_wallet table for inserting, track_path would be empty for this
	 * track.
	 * 
	 * @param track_id
	 *            Track id
	 * @param title
	 *            Given title of the track
	 * @param artist
	 *            Given name of the artist
	 * @param album
	 *            Given album title of the track
	 * @param cover_url_thumb
	 *            Thumbnail (small) cover url of the track
	 * @param preview
	 *            Given preview of the track
	 * @return Whether the insertion success or not
	 */
	public boolean insertTrack(
			String track_id,
			String title,
			String artist,
			String album,
			String cover_url_thumb,
			String preview,
			String cover_url_big,
			String track_url,
			boolean isDownloaded,
			String track_user_id,
			final String fb_url,
			String twitter_url,
			String itunes_url,
			String down_vote_url,
			String up_vote_url,
			String genre,
			String profile_url) {

		boolean isInsert = false;

		// New value to be added to table
		ContentValues newValues = new ContentValues();
		newValues.put("track_id",
				Integer.parseInt(track_id));
		newValues.put("track_title", title);
		newValues.put("artist_name", artist);
		newValues.put("album_title", album);
		newValues.put("cover_url_thumbnail", cover_url_thumb);
		newValues.put("cover_url_large", cover_url_big);
		newValues.put("preview_url", preview);
		newValues.put("track_isdownloaded", isDownloaded);
		newValues.put("track_path", "");
		newValues.put("track_url", track_url);
		newValues.put("track_user_id", track_user_id);
		newValues.put("track_fb_url", fb_url);
		newValues.put("track_twitter_url", twitter_url);
		newValues.put("track_itunes_url", itunes_url);
		newValues.put("track_vote_down_url", down_vote_url);
		newValues.put("track_vote_up_url", up_vote_url);
		newValues.put("track_genre", genre);
		newValues.put("track_profile_url", profile_url);

		try {

			// Insert now the new track into the table
			long rowID = database.insertOrThrow("music_wallet", null,
					newValues);

			if (rowID != -1)
				isInsert = true;
		}
		// Duplicate data found !
		catch (SQLiteConstraintException exception) {
			LogUtil.error(tag, "" + exception.getMessage());
			isInsert = false;
		} catch (SQLiteException exception) {
			LogUtil.error(tag, "" + exception.getMessage());
			isInsert = false;
		}

		return isInsert;
	}

	/**
	 * Recreate the Music wallet table.
	 * 
	 * This method is called when there is a change in table structure.
	 * 
	 * @param db
	 *            - Database instance
	 */
	// TODO - Currently existing user music wallet would be deleted !
	private void recreateMusicWalletTable(SQLiteDatabase db) {
		// The drop must come first; otherwise the CREATE TABLE IF NOT EXISTS below would leave the
		// old table layout in place.
		dropMusicWalletTable(db);

		// This schema must stay identical to the one in initMusicWalletTable, since new installs
		// use that method and upgraded installs use this one.
		db.execSQL(""
				+ "CREATE TABLE IF NOT EXISTS "
				+ "music_wallet"
				+ " ("

				// Basic table identifier
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT,"

				// elements
				+ "track_id INTEGER UNIQUE NOT NULL DEFAULT '-1',"
				+ "track_title TEXT NOT NULL,"
				+ "artist_name TEXT NOT NULL,"
				+ "album_title TEXT NOT NULL,"
				+ "cover_url_thumbnail TEXT NOT NULL,"
				+ "cover_url_large TEXT NOT NULL,"
				+ "preview_url TEXT NOT NULL,"
				+ "track_url TEXT NOT NULL,"
				+

				"track_path TEXT," + "track_user_id"
				+ " TEXT NOT NULL DEFAULT '-1',"

				// Additional fields
				+ "track_vote_down_url TEXT DEFAULT '',"

				+ "track_vote_up_url TEXT DEFAULT '',"

				+ "track_genre TEXT DEFAULT '',"

				+ "track_fb_url TEXT DEFAULT '',"

				+ "track_twitter_url TEXT DEFAULT '',"

				+ "track_itunes_url TEXT DEFAULT '',"

				+ "track_profile_url TEXT DEFAULT '',"

				+ "track_isdownloaded" + " BOOLEAN"
				+ " NOT NULL DEFAULT 'False');");

		// The table is empty again, so reset the stored music wallet state.
		SnapRewardsPrefs.setMusicWalletSynced(context, false);
		SnapRewardsPrefs.setUserId(context, -1);
	}

	/**
	 * Create a cursor with a table containing all the tracks for given user id.
	 * 
	 * @return Cursor with all tracks collected.
	 */
	public Cursor getTracksByUser(String userId) {
		Cursor trackCursor = null;

		String WHERE_ALL_TRACK = "SELECT * FROM "
				+ "music_wallet" + " WHERE "
				+ "track_user_id" + "=?;";

		// String.valueOf on a null userId yields the text "null", which is then matched literally.
		// The caller owns the returned cursor and must close it.
		trackCursor = database.rawQuery(WHERE_ALL_TRACK,
				new String[] { String.valueOf(userId) });

		return trackCursor;
	}

	// updating track download

	/**
	 * Update the download status of a song to given one's.
	 * 
	 * @param track_id
	 *            - Track ID which to be updated
	 * @param downloaded
	 *            - Status of the download status of song
	 * @return Whether the updating was successful or not.
	 */
	public boolean updateTrackDownload(int track_id, String trackPath,
			boolean downloaded) {

		boolean isUpdate = true;

		ContentValues contentValues = new ContentValues();
		contentValues.put("track_path", trackPath);
		contentValues.put("track_isdownloaded", downloaded);

		try {

			// The track_id argument is matched against the local _id column, not the track_id
			// column. Errors other than constraint violations are not caught here.
			int result = database.update("music_wallet",
					contentValues, "_id=?",
					new String[] { String.valueOf(track_id) });

			if (result <= 0) {
				isUpdate = false;
			}

		} catch (SQLiteConstraintException exception) {
			LogUtil.error(tag, "" + exception.getMessage());
			isUpdate = false;
		}

		return isUpdate;
	}

	/**
	 * track_id is matched against _id and song_id against the track_id column. Because _id is
	 * unique, the cursor holds at most one row. The caller must close it.
	 */
	public Cursor getTrackByIds(int track_id, String user_id, int song_id) {

		String where = "_id=? AND " + "track_user_id"
				+ "=? AND " + "track_id" + "=?";

		return database.query("music_wallet", null,
				where,
				new String[] { String.valueOf(track_id), user_id,
						String.valueOf(song_id) }, null, null, null);
	}

	public boolean deleteAllTracks() {

		boolean isDelete = false;

		try {
			// A null where clause deletes every row. It returns false when the table was already
			// empty, not only on error.
			int affectedRows = database.delete(
					"music_wallet", null, null);
			if (affectedRows > 0) {
				isDelete = true;
			}
		} catch (SQLException e) {
			LogUtil.error(tag, "" + e.getMessage());
		}

		return isDelete;
	}

	/**
	 * Drop music wallet table to make new creation.
	 * 
	 * @param db
	 */
	public void dropMusicWalletTable(SQLiteDatabase db) {
		// Errors are logged and swallowed, so recreateMusicWalletTable goes on to the CREATE
		// statement.
		try {
			db.execSQL("DROP TABLE IF EXISTS "
					+ "music_wallet");
		} catch (SQLException e) {
			LogUtil.error(tag, "" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Method to delete group of tracks
	 * 
	 * @param deleteIds
	 * @return
	 */
	public boolean deleteTracks(List<Integer> deleteIds) {

		boolean isDelete = false;

		try {

			// Builds one placeholder per id and strips the trailing comma, e.g. [4, 9, 12] becomes
			// "_id IN (?,?,?)" with arguments {"4", "9", "12"}. An empty list makes substring(0,
			// -1) throw StringIndexOutOfBoundsException. That is not an SQLException, so it
			// reaches the caller.
			String[] where_array = new String[deleteIds.size()];

			String placeholders = "";

			for (int count = 0; count < deleteIds.size(); count++) {
				where_array[count] = "" + String.valueOf(deleteIds.get(count));
				placeholders += "?,";
			}

			placeholders = placeholders.substring(0, placeholders.length() - 1);
			String where_statement = "_id IN (" + placeholders + ")";
			int affectedRows = database.delete(
					"music_wallet", where_statement,
					where_array);
			if (affectedRows > 0) {
				isDelete = true;
			}
		} catch (SQLException e) {
			LogUtil.error(tag, "" + e.getMessage());
		}

		return isDelete;
	}

	/**
	 * Method to get the list of track id's fro group of local db ids.
	 * 
	 * @param track_ids
	 * @return
	 */
	public ArrayList<Integer> getTrackIds(List<Integer> track_ids) {

		// Stays null when no row matches or a query error occurs, so callers get null rather than
		// an empty list. Ids come back in ascending _id order, not in input order. Ids with no row
		// are simply absent.
		ArrayList<Integer> track_id_array = null;

		try {

			// Same placeholder building as deleteTracks. An empty list throws
			// StringIndexOutOfBoundsException for the same reason.
			String[] where_array = new String[track_ids.size()];

			String placeholders = "";

			for (int count = 0; count < track_ids.size(); count++) {
				where_array[count] = "" + String.valueOf(track_ids.get(count));
				placeholders += "?,";
			}

			placeholders = placeholders.substring(0, placeholders.length() - 1);
			String where_statement = "_id IN (" + placeholders + ")";
			String sort_order = "_id ASC";
			Cursor cursor = database.query(
					"music_wallet", null,
					where_statement, where_array, null, null, sort_order);

			// Make sure no null pointer exceptions !!!
			if (cursor != null && cursor.getCount() > 0) {
				track_id_array = new ArrayList<Integer>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					track_id_array.add(cursor.getInt(cursor
							.getColumnIndex("track_id")));
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (SQLException e) {
			LogUtil.error(tag, "" + e.getMessage());
		}

		return track_id_array;
	}

	/**
	 * Method to insert offers in the downloader.
	 * 
	 * @param offer_id
	 * @param title
	 * @param description
	 * @param note
	 * @param offer_image_url
	 * @param default_payout
	 * @return
	 */
	public boolean insertOffer(int offer_id, String title, String description,
			String note, String offer_image_url, String default_payout,
			String category) {

		boolean isInsert = false;

		// New value to be added to table
		ContentValues newValues = new ContentValues();

		// The downloaded flag is always set explicitly, so the stored value is 0 or 1. That is
		// what countDownloadedOffers and getOffersNotDownloaded compare against.
		newValues.put("offers_offerid", offer_id);
		newValues.put("offers_name", title);
		newValues.put("offers_note", note);
		newValues.put("offers_description", description);
		newValues.put("offers_imageurl", offer_image_url);
		newValues.put("offers_defaultpayout", default_payout);
		newValues.put("offers_category", category);
		// By default not downloaded !
		newValues.put("offers_isImage_downloaded", false);

		try {

			// Insert now the new offer into the table
			long rowID = database.insertOrThrow(
					"offers_table", null, newValues);
			if (rowID != -1)
				isInsert = true;
		}
		// Duplicate data found !
		catch (SQLiteConstraintException exception) {
			LogUtil.error(tag, "" + exception.getMessage());
			isInsert = false;
		} catch (SQLiteException exception) {
			LogUtil.error(tag, "" + exception.getMessage());
			isInsert = false;
		}

		return isInsert;
	}

	/**
	 * Returns the row with the smallest _id. With AUTOINCREMENT ids never being reused, this is
	 * the oldest surviving offer. An empty table gives a cursor with no rows.
	 */
	public Cursor getFirstOffer() {
		return database
				.rawQuery(
						"SELECT * FROM "
								+ "offers_table"
								+ " WHERE _id = (SELECT "
								+ "MIN(_id) FROM offers_table);",
						null/* no parameter */);
	}

	public int countDownloadedOffers() {
		Cursor cursor = null;
		int count_downloaded = 0;
		// COUNT always yields one row, so an empty table returns 0.
		String query = " SELECT COUNT(" + "offers_offerid"
				+ ") FROM " + "offers_table" + " WHERE"
				+ " offers_isImage_downloaded = 1;";

		cursor = database.rawQuery(query, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count_downloaded = cursor.getInt(0);
		}
		cursor.close();
		return count_downloaded;
	}

	/**
	 * Delete all the offers in the table.
	 * 
	 * @return
	 */
	public boolean deleteAllOffers() {
		boolean isDeleted = false;
		try {

			// A where clause of "1" deletes every row, just like null. It returns false when the
			// table was already empty.
			int affectedRows = database.delete(
					"offers_table", "1", null);
			if (affectedRows > 0) {
				isDeleted = true;
			}
		} catch (SQLException e) {
			LogUtil.debug(tag, "Sql_Exception: " + e.getMessage());
		}

		return isDeleted;
	}

	public Cursor getAllOffers() {
		return database.rawQuery("SELECT * FROM "
				+ "offers_table" + ";", null/* no parameter */);
	}

	public Cursor getOffersNotDownloaded() {
		return database.rawQuery("SELECT * FROM "
				+ "offers_table" + " WHERE "
				+ "offers_isImage_downloaded"
				+ "=0;", null/* no parameter */);
	}

	/**
	 * Update the offer image download status and path.
	 * 
	 * @param offer_id
	 * @param downloaded
	 * @param offer_image_path
	 * @return
	 */
	public boolean updateOfferImage(int offer_id, boolean downloaded,
			String offer_image_path) {

		// Matched on the server offer id. Because that id is unique, at most one row changes, and
		// false means the offer is not stored.
		boolean isUpdate = true;

		ContentValues contentValues = new ContentValues();
		contentValues.put("offers_isImage_downloaded",
				downloaded);
		contentValues.put("offers_image_path",
				offer_image_path);

		try {

			int no_of_update = database.update(
					"offers_table",
					contentValues,
					"offers_offerid" + "=?",
					new String[] { String.valueOf(offer_id) });

			if (no_of_update <= 0) {
				isUpdate = false;
			}

		} catch (SQLiteConstraintException exception) {
			LogUtil.error(tag, "" + exception.getMessage());
			isUpdate = false;
		}

		return isUpdate;
	}

	/**
	 * Delete the given offer from table.
	 * 
	 * @param offer_id
	 * @return
	 */
	public boolean deleteOffer(int offer_id) {

		boolean isDeleted = true;

		try {

			int affectedRows = database.delete(
					"offers_table", "offers_offerid"
							+ " =? ", new String[] { String.valueOf(offer_id) });

			if (affectedRows <= 0) {
				isDeleted = false;
			}

		} catch (SQLException e) {
			LogUtil.debug(tag, "Sql_Exception: " + e.getMessage());
			isDeleted = false;
		}

		return isDeleted;
	}

	/**
	 * Uses the same AppPreferences user id, falling back to "-1", that insertRewardDetailed
	 * stores. This way the check and the insert see the same rows.
	 */
	public boolean hasReward(String title, String source) {

		boolean hasData = false;

		/**
		 * Where condition
		 */
		String where = "rewards_title" + "=? AND "
				+ "rewards_user_id" + "=? AND "
				+ "rewards_source" + "=?";

		/**
		 * Get rewards for this user.
		 */
		String user_id = AppPreferences
				.getUserIdentifier("-1");

		Cursor cursor = database.query("table_rewards", null,
				where, new String[] { title, user_id, source }, null, null,
				null);

		hasData = (cursor != null && cursor.getCount() > 0);

		if (cursor != null) {
			cursor.close();
		}

		return hasData;
	}

	/**
	 * Insert new rewards in the table.
	 * 
	 * @param title
	 * @param description
	 * @param source
	 * @param type
	 * @param image_url
	 * @param click_url
	 * @param lead_url
	 * @param payout
	 * @param isMysteryOffer
	 * @return
	 */
	public boolean insertReward(String title, String description,
			String source, String type, String image_url, String click_url,
			String lead_url, double payout, boolean isMysteryOffer) {
		// Passing -1 and "" leaves rewards_version and rewards_server_id at their column defaults
		// of -1 and ''.
		return insertRewardDetailed(title, description, source, type,
				image_url, click_url, lead_url,
				-1, payout,
				"", isMysteryOffer);
	}

	public boolean insertRewardDetailed(String title, String description,
			String source, String type, String image_url, String click_url,
			String lead_url, int version, double payout, String server_id,
			boolean isMysteryOffer) {
		boolean inserted = false;

		/**
		 * Content values.
		 */
		ContentValues values = new ContentValues();
		values.put("rewards_title", title);
		values.put("rewards_description", description);
		values.put("rewards_source", source);
		values.put("rewards_type", type);

		// Put optionally.
		if (!JunoUtil.isBlank(image_url))
			values.put("rewards_imageurl", image_url);
		if (!JunoUtil.isBlank(click_url))
			values.put("rewards_clickurl", click_url);
		if (!JunoUtil.isBlank(lead_url))
			values.put("rewards_page_url", lead_url);
		// Put if version has given.
		if (version != -1) {
			values.put("rewards_version", version);
		}
		// Payout is stored as the text form of the double, e.g. 2.5 becomes "2.5" and 3 becomes
		// "3.0".
		values.put("rewards_payout", String.valueOf(payout));
		if (!JunoUtil.isBlank(server_id)) {
			values.put("rewards_server_id", server_id);
		}

		values.put("rewards_is_mystery_offer",
				isMysteryOffer);

		String user_id = AppPreferences
				.getUserIdentifier("-1");
		values.put("rewards_user_id", user_id);
		// By default that is a fresh item!!
		boolean is_new = true;
		// Every inserted reward starts flagged as new. updateRewardIsNew is the only place in this
		// class that changes the flag.
		values.put("rewards_is_new", is_new);

		try {

			// Insert new reward in the table.
			long nRt = database.insertOrThrow("table_rewards",
					null, values);

			if (nRt != -1)
				inserted = true;

		} catch (SQLiteConstraintException exception) {
			LogUtil.error(tag, "" + exception.getMessage());
		} catch (SQLiteException exception) {
			LogUtil.error(tag, "" + exception.getMessage());
		}

		System.out.println("Is Insert: " + inserted);

		return inserted;
	}

	/**
	 * Keyed on the local _id. Returns false when no row matches or a constraint error occurs, with
	 * nothing logged.
	 */
	public boolean updateRewardIsNew(int rewardId, boolean isNew) {

		boolean updated = false;

		ContentValues values = new ContentValues();
		values.put("rewards_is_new", isNew);

		/**
		 * Perform updating !
		 */
		try {
			int count = database.update("table_rewards",
					values, "_id=?",
					new String[] { String.valueOf(rewardId) });

			if (count > 0) {
				updated = true;
			}

		} catch (SQLiteConstraintException exception) {
			updated = false;
		}
		return updated;
	}

	public Cursor getRewards() {

		/**
		 * Where condition
		 */
		String where = "rewards_user_id" + "=?";

		/**
		 * Get rewards for this user.
		 */
		String user_id = AppPreferences
				.getUserIdentifier("-1");

		// Order in which results to be sorted.
		String orderBy = "_id" + " DESC";

		// Only the current user's rewards are returned, newest insert first. The caller must close
		// the cursor.
		Cursor cursor = database.query("table_rewards",
				null/* all table */, where, new String[] { user_id },
				null /* no column to group */, null /* no filter */, orderBy);

		return cursor;
	}

	/**
	 * Delete a reward from the list.
	 * 
	 * @param id
	 *            id of reward to be deleted.
	 * @return Whether the reward was deleted or not.
	 */
	public boolean deleteReward(int id) {

		boolean isDelete = true;

		try {

			// Deleting given reward.
			int affectedRows = database.delete(
					"table_rewards", "_id=?",
					new String[] { String.valueOf(id) });

			if (affectedRows <= 0) {
				isDelete = false;
			}

		} catch (SQLException exception) {
			LogUtil.error(tag, "" + exception.getMessage());
			isDelete = false;
		}
		return isDelete;
	}
}
