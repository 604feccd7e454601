/*
 * Opens the app's single SQLite file, creating its directory when needed. An existing file is
 * opened read-write and its stored version recorded; a new file gets the VendorCard and GiftCard
 * tables and version 3 from createTables. version stays -1 until open or createTables succeeds,
 * and needsUpgrade compares against it. open must run before onUpgrade, which uses database
 * directly.
 */
package com.renlato.android.junowallet.card;

import android.database.sqlite.SQLiteDatabase;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;

import java.io.File;

public class DatabaseOpener {
	private final String tag = getClass().getSimpleName();
	private int version = -1;
	private SQLiteDatabase database;

    public int getVersion() {
        return version;
    }

	public boolean exists(){
		File dbfile = new File(
				"/data/data/com.renlato.android.junowallet/databases", "junowallet.db");
		return dbfile.exists();
	}

	// true for an existing file not known to be at version 3 (-1 until it has been opened)
	public boolean needsUpgrade(){
		return exists() && version != 3;
	}
	
	public boolean isOpen(){
		return database != null ? database.isOpen() : false;
	}
	
	public void open(){
        File pathFile = new File(
                "/data/data/com.renlato.android.junowallet/databases");
		if(!pathFile.exists()){
			pathFile.mkdirs();
		}
		File dbfile = new File(
				"/data/data/com.renlato.android.junowallet/databases", "junowallet.db");
		
        String dbName = dbfile.getPath();
        boolean exists = dbfile.exists();      
		
		if(exists){
			try {
				database = SQLiteDatabase.openDatabase(dbName, null,
						SQLiteDatabase.OPEN_READWRITE);
                // If opening fails the error is only logged; database stays null on a first call
                // and version stays -1.
                version = database.getVersion();
			} catch (Exception e) {
				LogUtil.error(tag, ""+e.getMessage());
			}
		}else{
			try {
				database = SQLiteDatabase.openOrCreateDatabase(dbName, null);
				createTables();
			} catch (Exception e) {
				LogUtil.error(tag,""+e.getMessage());
				
				// After a failed create, any open handle is closed and replaced by an in-memory
				// database, and the tables are built there.
				if (database != null && database.isOpen()) {
					database.close();
				}
				database = SQLiteDatabase.create(null);
				
				createTables();
			}
		}
    }
	
	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
			// Nulling the handle makes isOpen false and a repeated close do nothing.
			database = null;
		}
	}
	
	/**
	 * create the tables of the schema and set the database version
	 */
    public void createTables() {
        if (database != null){
            database.execSQL(VendorCard.schema.createTableSql());
            database.execSQL(GiftCard.schema.createTableSql());
            // Stored as the SQLite user version; needsUpgrade compares against the same 3.
            database.setVersion(3);
            version = database.getVersion();
        }
    }

    public void onUpgrade(int oldVersion, int newVersion){
        // Both arguments are only logged; the tables are always dropped and rebuilt empty, so
        // stored cards are lost.
        JunoUtil.logDebugNoOp("Upgrade database from version " + oldVersion + " to " + newVersion );
        database.execSQL(VendorCard.schema.dropTableSql());
        database.execSQL(GiftCard.schema.dropTableSql());
        createTables();

    }

	public SQLiteDatabase getDatabase() {
		return database;
	}
	
	/**
	 * Returns the same handle as getDatabase, not a separate read-only one.
	 */
	public SQLiteDatabase getReadableDatabase(){
		return database;
	}
	
}
