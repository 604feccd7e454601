/*
 * Keeps an in-memory copy of a vendor table and a gift-card table from SQLite and writes each
 * change back as generated SQL. open() builds the two helpers and refresh() picks a path: copy
 * data out of the session databases into the opener's database at version 3, move an older opener
 * database to version 3 through switchVersion, or open it as it is, and then reload everything.
 * Loading fills vendorCards, with a default vendor at index 0, and two sorted card lists, then
 * drops vendors that no card refers to. The public lists and schemaVersion are shared by every
 * method, so SQL and column choices always follow the version in use at that moment.
 */
package com.renlato.android.junowallet.card;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class CardDatabase {
  
  /**
   * Simple class name, passed as the tag to every error log written here.
   */
  private final String tag = this.getClass().getSimpleName();
  private Context context;
  
  /**
   * Two lists: index 1 holds cards whose isProvider() is true and index 0 holds the rest, each
   * kept in CardComparator order.
   */
  public  ArrayList<ArrayList<GiftCard>> cardLists;
  public  ArrayList<VendorCard> vendorCards;
  /**
   * Names of the saved cards, rebuilt on each saveAllMyCards call; it stays null until the first
   * save.
   */
  public  HashSet<String> cardKeys;

  /**
   * Set to false when loading a row throws, so callers can see that the in-memory lists are
   * incomplete.
   */
  private boolean ready = true;
  
  // sqlite
  private DatabaseSession session;
  private DatabaseOpener opener;
  private SQLiteDatabase vendorReadDb, cardReadDb;
  private SQLiteDatabase vendorWriteDb, cardWriteDb;
  /**
   * Column set in use; it is switched while migrating so that reads use the old columns and writes
   * use the new ones.
   */
  private int schemaVersion;
  
  public CardDatabase(Context context) {
    this.context = context;
    // The static schemas must exist before any GiftCard or VendorCard is built, because their
    // constructors take the shared schema.
    GiftCard.createSchema("MyGiftCards");
    VendorCard.initSchema("vendors");
  }
  
  // creates the helpers and opens the databases, upgrading if needed
  public void open() {
    session  = new DatabaseSession();
    opener   = new DatabaseOpener();
    refresh();
  }
  
  @Override
  protected void finalize() {
    session.close();
    opener.close();
  }
  
  public void refresh() {
    // Both helpers are closed first so that each branch below opens exactly the handles it needs.
    session.close();
    opener.close();
    if (session.exists() && !opener.needsUpgrade())
      this.upgradeV1toV3();
    else if (opener.needsUpgrade()) {
      if (session != null)
        session.delete();
      opener.open();
      // A stored version of 0 is migrated as if it were version 2; any version other than 3 goes
      // through switchVersion, and version 3 is opened unchanged.
      int ver = opener.getVersion();
      if (ver == 0)
        switchVersion(2,3);
      else if (ver != 3)
        switchVersion(ver,3);
      else
        openExisting();
    }
    else {
      if (session != null)
        session.delete();
      openExisting();
    }
    // Runs after every branch, so even after a migration the lists are reloaded from the database
    // that was just written.
    this.loadAll();
  }
  
  // opens current database file, no upgrade required.
  public void openExisting() {
    JunoUtil.logNoOpPair("junodb","UseVersion2");
    if (!opener.isOpen())
      opener.open();
    this.schemaVersion = opener.getVersion();
    this.cardReadDb   = opener.getDatabase();
    // Card and vendor handles point at the opener's database; the vendor fields take its readable
    // handle for writing as well as reading.
    this.cardWriteDb  = opener.getDatabase();
    this.vendorReadDb = opener.getReadableDatabase();
    this.vendorWriteDb= opener.getReadableDatabase();
  }
  
  public void upgradeV1toV3() {
    JunoUtil.logNoOpPair("junodb","UpgradeFromV1toV3");
    // The first load reads the session databases with version-1 columns; the version then becomes
    // 3 so that saveAll writes every version-3 column into the opener's database.
    this.schemaVersion = 1;
    this.session.open();
    this.cardReadDb   = session.getMyCardDatabase();
    this.vendorReadDb = session.getCardDatabase();
    this.loadAll();
    this.session.close();
    this.schemaVersion = 3;
    this.opener.open();
    this.cardReadDb    = opener.getDatabase();
    this.vendorReadDb  = opener.getReadableDatabase();
    this.cardWriteDb   = opener.getDatabase();
    this.vendorWriteDb = opener.getReadableDatabase();
    this.saveAll();
    // The session files are deleted only after saveAll has copied their rows across.
    if (session != null) 
      session.delete();
  }
  
  public void switchVersion(int from, int to) {
    // Rows are read with the columns of the old version, the opener's onUpgrade moves the stored
    // schema, and saveAll then writes the loaded lists back using the new version's SQL.
    this.schemaVersion = from;
    if (!opener.isOpen())
      opener.open();
    this.cardReadDb   = opener.getDatabase();
    this.vendorReadDb = opener.getReadableDatabase();
    this.loadAll();
    this.schemaVersion = to;
    this.opener.onUpgrade(from,to);
    this.cardReadDb    = opener.getDatabase();
    this.vendorReadDb  = opener.getReadableDatabase();
    this.cardWriteDb   = opener.getDatabase();
    this.vendorWriteDb = opener.getReadableDatabase();
    this.saveAll();
  }
  
  public void loadAll() {
    loadVendors();
    // Vendors must load first, because each card looks up its vendor and adds to that vendor's
    // counter.
    loadMyCards();
  }
  
  /**
   * Each vendor gets a fresh id before it is inserted, so ids run on from the highest id already
   * in the table; failed inserts are logged and skipped.
   */
  public void saveAll() {
    // index 0 is the in-memory default vendor added by loadVendors
    for (int i = 1; i < vendorCards.size(); i++) {
      VendorCard vendor = vendorCards.get(i);
      vendor.setId(Integer.valueOf(nextId(vendorWriteDb, "vendors", "id")));
      execQuietly(vendorWriteDb, vendor.buildInsertSql(this.schemaVersion));
    }
    saveAllMyCards();
  }
  
  // Vendor Cards
  
  public void loadVendors() {
    // Rows come back sorted by upper-cased name, and only the columns of the current schemaVersion
    // are requested.
    Cursor cursor = vendorReadDb.query(
        "vendors", VendorCard.columnsFor(this.schemaVersion),
        null, null, null, null,"UPPER(name)");
    vendorCards = new ArrayList<VendorCard>();
    // The default vendor is added only when the table has at least one row; an empty table leaves
    // vendorCards empty.
    if (cursor.moveToFirst()) {
      VendorCard card = new VendorCard();
      card.fillDefaults();
      vendorCards.add(card);//sentinel card w/ default vendor.
      do {
        card = new VendorCard();
        try {
          // blob columns (type 3) are not read for vendors
          for (int i = 0; i < VendorCard.schema.columnCount(); i++) 
            if ((VendorCard.schema.getColumnType(i) != 3) && 
                (VendorCard.schema.getColumnVersion(i) <= schemaVersion))
            card.setValue(i, this.readColumn(cursor,i,VendorCard.schema.getColumnType(i)));
          // Rows with access type 201 are read and then left out of the list.
          if (card.getAccessType() != 201)
          vendorCards.add(card);	
        }
        catch (Exception e) {
          JunoUtil.logError("database crash point: "+card.getName(),tag);
          this.setReady(false);
          com.b.a.d.a(e);
        }
      } while (cursor.moveToNext());
    }
    cursor.close();
  }
  
  public boolean insertVendorCard(VendorCard card) {
    // assign new id
    card.setId(Integer.valueOf(nextId(vendorWriteDb, "vendors", "id")));
    String sql = card.buildInsertSql(this.schemaVersion);
    JunoUtil.logNoOpPair("junodb","insertVendorCard: " + sql);
    // The vendor is added to the list before the SQL runs, so it stays in memory even if the
    // insert fails.
    vendorCards.add(card);
    return execQuietly(vendorWriteDb, sql);
  }

  public boolean deleteVendorCard(VendorCard card) {
    // Only the first vendor with exactly the same name is removed from the list; its stored images
    // are deleted whatever the SQL result is.
    String sql = card.buildDeleteSql();
    JunoUtil.logNoOpPair("junodb","deleteVendorCard: " +sql);
    for (int i = 0; i < vendorCards.size(); i++)
      if (vendorCards.get(i).sameNameAs(card)) {
        vendorCards.remove(i);
        break;
      }
    card.deleteImages(context);
    return execQuietly(vendorWriteDb, sql);
  }
  
  /**
   * Writes to the database and replaces the in-memory vendor of that name.
   */
  public boolean updateVendorCard(VendorCard card) {
    String sql = card.buildUpdateSql(this.schemaVersion);
    JunoUtil.logNoOpPair("junodb","updateVendorCard: " +sql);
    for (int i = 0; i < vendorCards.size(); i++)
      if (vendorCards.get(i).sameNameAs(card)) {
        vendorCards.set(i, card);
        break;
      }
    return execQuietly(vendorWriteDb, sql);
  }
  
  // My Cards
  
  public void loadMyCards() {
    // Cards are read in id order; the two lists are sorted again once every row has been read.
    Cursor cursor = cardReadDb.query("MyGiftCards", GiftCard.columnsFor(this.schemaVersion),
      null, null, null, null, "id");
    cardLists = new ArrayList<ArrayList<GiftCard>>();
    for (int i = 0; i < 2; i++)
      cardLists.add(new ArrayList<GiftCard>());
    // Counters start from zero on each load so that pruneVendors sees only the references found in
    // this pass.
    this.resetVendorCounts();
    if (cursor.moveToFirst()) {
      do {
        GiftCard card = new GiftCard();
        try {
          for (int i = 0; i < GiftCard.schema.columnCount(); i++) {
            int type = GiftCard.schema.getColumnType(i);
            int version = GiftCard.schema.getColumnVersion(i);
            if (version <= schemaVersion)
              card.setValue(i,this.readColumn(cursor,i,type));
          }
          // findVendor never returns null; a card with no matching vendor gets a new default
          // vendor that is not in the list, so its counter has no effect.
          VendorCard vendor = this.findVendor(card.getName());
          card.setDetail(vendor);
          vendor.incrementCounter();
          this.addToList(card);
        }
        catch (Exception e) {
          JunoUtil.logError("database crash point: fetching " + card.getName(),tag);
          this.setReady(false);
          com.b.a.d.a(e);
        }
      } while (cursor.moveToNext());
    }
    cursor.close();
    for (int i = 0; i < 2; i++)
      Collections.sort(cardLists.get(i),new CardComparator());
    // Vendors that no loaded card refers to are deleted from both the list and the database,
    // except the default vendor.
    this.pruneVendors();
  }
  
  /**
   * Each card is written again with a new id and put back at its own index j; done becomes false
   * if any card fails, but the loop still writes the rest.
   */
  public boolean saveAllMyCards() {
    cardKeys = new HashSet<String>();
    boolean done = true;
    for (int i = 0; i < 2; i++)
      for (int j = 0; j < cardLists.get(i).size(); j++) {
        GiftCard card =  cardLists.get(i).get(j);
        done &= insertMyCard(card,true,j);
        cardKeys.add(card.getName());
      }
    return done;
  }
  
  public boolean putMyCard(GiftCard card, boolean update) {
    return this.insertMyCard(card, update, -1);
  }
  
  public boolean insertMyCard(GiftCard card, boolean update, int pos) {
    // assign new id
    card.setId(Integer.valueOf(this.nextId(cardWriteDb,"MyGiftCards","id")));
    String sql = card.buildInsertSql(this.schemaVersion);
    JunoUtil.logNoOpPair("junodb","insertMyCard: " +sql);
    boolean done;
    if (!card.isComplete()) {
      JunoUtil.logError("failure in sanity check: "+card.getName(),tag);
      done = false;
    }
    else {
      // A new card is added through addToList, which may drop digital cards; an update replaces
      // the entry at pos in the list chosen by isProvider().
      if (!update)
        this.addToList(card);
      else
        this.setCardAt(card,pos);
      done = execQuietly(cardWriteDb, sql);
    }
    return done;
  }
  
  private void setCardAt(GiftCard card,int pos) {
    int j = (card.isProvider()) ? 1 : 0;
    cardLists.get(j).set(pos,card);
  }
  
  public boolean deleteMyCard(GiftCard card) {
    String sql = card.buildDeleteSql();
    JunoUtil.logNoOpPair("junodb","deleteMyCard: " +sql);
    boolean done;
    // Incomplete cards are neither removed from the list nor deleted from the database.
    if (card.isComplete()) {
      ArrayList<GiftCard> cards;
      if (card.isProvider())
        cards = cardLists.get(1);
      else
        cards = cardLists.get(0);
      // Only the first card that isSameAs matches is removed from memory; the delete SQL comes
      // from buildDeleteSql whatever the list held.
      for (int i = 0; i < cards.size(); i++)
        if (cards.get(i).isSameAs(card)) {
          cards.remove(i);
          break;
        }
      done = execQuietly(cardWriteDb, sql);
    }
    else {
      JunoUtil.logError("failure in sanity check: "+card.getName(),tag);
      done = false;
    }
    return done;
  }
  
  public boolean updateMyCard(GiftCard card) {
    boolean done;
    if (card.isComplete()) {
      // The vendor link is looked up again from the name, so a renamed card is linked to its new
      // vendor.
      card.setDetail(this.findVendor(card.getName()));
      ArrayList<GiftCard> cards;
      if (card.isProvider())
        cards = cardLists.get(1);
      else
        cards = cardLists.get(0);
      for (int i = 0; i < cards.size(); i++) {
        GiftCard dup = cards.get(i);
        if (dup.isSameAs(card)) {
          // The newer balance wins: if the stored copy is dated 200 and the incoming card 100, the
          // incoming card takes the stored balance and date 200 before it is saved.
          if (dup.getLastBalanceDate() > card.getLastBalanceDate()) {
            card.setBalance(dup.getBalance());
            card.setLastBalanceDate(dup.getLastBalanceDate());
          }
          cards.remove(i);
          break;
        }
      }
      // The card is added again rather than replaced in place, so its sorted position follows any
      // change of name or number.
      this.addToList(card);//re-sort
      String sql = card.buildUpdateSql(this.schemaVersion);
      JunoUtil.logNoOpPair("junodb","updateMyCard: " +sql);
      done = execQuietly(cardWriteDb, sql);
    }
    else {
      JunoUtil.logError("failure in sanity check: "+card.getName(),tag);
      done = false;
    }
    return done;
  }
  
  // support for display after load
  
  public VendorCard findVendor(String name) {
    VendorCard match;
    // Both sides go through normalizeUpperAlnum, so names that normalize to the same text match;
    // the first match in list order is returned, which may be the default vendor at index 0.
    name = JunoUtil.normalizeUpperAlnum(name);
    for (int i = 0; i < vendorCards.size(); i++) {
      match = vendorCards.get(i);
      if (name.equals(JunoUtil.normalizeUpperAlnum(match.getName())))
        return match;
    }
    // When nothing matches, a new default vendor is returned that is not in vendorCards.
    match = new VendorCard();
    match.fillDefaults();
    return match;
  }
  
  private void resetVendorCounts() {
    for (int i = 0; i < vendorCards.size(); i++)
      vendorCards.get(i).resetCounter();
  }
  
  private void pruneVendors() {
    int size = vendorCards.size();
    // deleteVendorCard removes the vendor from the list, so size and i are both stepped back and
    // the element that moves into slot i is checked next.
    for (int i = 0; i < size; i++) {
      VendorCard vendor = vendorCards.get(i);
      if (vendor != null) {
        if ((vendor.getCounter() <= 0) && !vendor.isDefaultVendor()) {
          this.deleteVendorCard(vendor);
          size--; i--;
        }
      }
    }
  }

  // Utility
  
  private Object readColumn(Cursor cursor, int i, int type) {
    Object value = null;
    if (cursor != null)
      switch (type) {
      case 0: value = cursor.getInt(i);                                 break; // integer
      case 1: value = JunoUtil.nullIfLiteralNull(cursor.getString(i));  break; // string
      case 2: value = Uri.decode(JunoUtil.nullIfLiteralNull(cursor.getString(i))); break; // url-encoded string
      case 3: value = cursor.getBlob(i);                                break; // blob
      case 4: value = JunoUtil.decryptPrefixed(JunoUtil.nullIfLiteralNull(cursor.getString(i))); break; // encrypted string
      }
    return value;
  }
  
  /**
   * Returns the highest id plus one, or 1 when the table is empty; the limit is added to the ORDER
   * BY text because query has no separate limit argument here.
   */
  private int nextId(SQLiteDatabase db, String table, String idName) {
    int id = 0;
    Cursor cursor = db.query(table, new String[] {idName}, null, null, null, null,
        idName+" DESC LIMIT 1");
    if (cursor.moveToFirst())
      id = cursor.getInt(0);
    cursor.close();
    return (id + 1);
  }

  /**
   * Any exception is logged with its SQL and turned into false, so callers only ever see a
   * boolean.
   */
  private boolean execQuietly(SQLiteDatabase db, String sql) {
    boolean done;
    try {
      db.execSQL(sql);
      done = true;
    }
    catch (Exception e) {
      JunoUtil.logError("failed to execute: "+sql,tag);
      com.b.a.d.a(e);
      done = false;
    }
    return done;
  }
  
  private void addToList(GiftCard card) {
    // A digital card is kept only when its stored card id is blank or equals
    // getUserIdentifier("0"). Otherwise it is silently not added.
    if (card.isDigital()) {
      String code = AppPreferences.getCardId(card.getNumber());
      if (JunoUtil.isBlank(code) || code.equals(AppPreferences.getUserIdentifier("0"))) {
        int j = (card.isProvider()) ? 1 : 0;
        cardLists.get(j).add(card);
        Collections.sort(cardLists.get(j),new CardComparator());
      }
    }
    else {
      // Each add sorts its list again, so the lists stay in order between full loads.
      int j = (card.isProvider()) ? 1 : 0;
      cardLists.get(j).add(card);
      Collections.sort(cardLists.get(j),new CardComparator());
    }
  }
  
  public boolean isReady() {
    return ready;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  /**
   * Orders cards by normalized name followed by normalized number, with no separator; a normalized
   * name AB with number 1 gives key AB1, the same key as name A with number B1.
   */
  public static class CardComparator implements Comparator
  {
    @Override
    public int compare(Object obj1, Object obj2)
    {
      return compareCards((GiftCard)obj1, (GiftCard)obj2);
    }

    public int compareCards(GiftCard card1, GiftCard card2)
    {
      return (JunoUtil.normalizeUpperAlnum(card1.getName()) + 
          JunoUtil.normalizeUpperAlnum(card1.getNumber())).compareTo(JunoUtil.normalizeUpperAlnum(card2.getName()) + 
              JunoUtil.normalizeUpperAlnum(card2.getNumber()));
    }

    public CardComparator()
    {
    }
  }
}
