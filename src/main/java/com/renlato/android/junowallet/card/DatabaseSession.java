/*
 * Manages two other SQLite files in the same directory, database_cards.sql and
 * database_mycards.sql, which are opened, closed and deleted together. open reads both read-write
 * only when the cards file exists; otherwise it logs and leaves both handles null. delete removes
 * the files without closing open handles, so close comes first.
 */
package com.renlato.android.junowallet.card;

import android.database.sqlite.SQLiteDatabase;

import com.renlato.android.junowallet.Util.JunoUtil;

import java.io.File;

public class DatabaseSession {
    private final String tag = getClass().getSimpleName();
    private SQLiteDatabase cardDatabase;
    private SQLiteDatabase myCardDatabase;

    public boolean exists() {
        File dbfile = new File("/data/data/com.renlato.android.junowallet/databases",
                "database_cards.sql");
        return dbfile.exists();
    }

    public void open() {
        if (!this.exists()) {
            JunoUtil.logNoOpPair("junodb", "DBv1 does not exist");
            return;
        }

        JunoUtil.logNoOpPair("junodb", "open DBv1");
        cardDatabase = SQLiteDatabase.openDatabase(
                "/data/data/com.renlato.android.junowallet/databases/database_cards.sql", null, SQLiteDatabase.OPEN_READWRITE);

        // Only the cards file is checked; openDatabase without a create flag throws if the mycards
        // file is missing.
        myCardDatabase = SQLiteDatabase.openDatabase(
                "/data/data/com.renlato.android.junowallet/databases/database_mycards.sql", null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void close() {
        if (cardDatabase != null && cardDatabase.isOpen()) {
            cardDatabase.close();
            cardDatabase = null;
        }

        if (myCardDatabase != null && myCardDatabase.isOpen()) {
            myCardDatabase.close();
            myCardDatabase = null;
        }
    }

    public void delete() {
        try {
            File dbfile = new File("/data/data/com.renlato.android.junowallet/databases", "database_cards.sql");
            if (dbfile.exists()) {
                // File.delete reports failure by returning false, which is ignored here; the catch
                // sees thrown exceptions only.
                dbfile.delete();
            }
            File dbfile2 = new File("/data/data/com.renlato.android.junowallet/databases", "database_mycards.sql");
            if (dbfile2.exists()) {
                dbfile2.delete();
            }
        } catch (Exception e) {
            JunoUtil.logError("failed to remove database files: database_cards.sql and/or database_mycards.sql", tag);
            com.b.a.d.a(e);
        }

    }

    /**
     * Null before open, after close, or when the cards file is absent.
     */
    public SQLiteDatabase getCardDatabase() {
        return cardDatabase;
    }

    public SQLiteDatabase getMyCardDatabase() {
        return myCardDatabase;
    }

}
