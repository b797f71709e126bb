/*
 * Stores one row per gallery file in a local SQLite table and loads those rows into the three
 * slots. Inserts, deletes and moves change rows one call at a time, and updateSlots then rebuilds
 * each slot's list with a query of its own. OnSdCard and InAlbum decide the slot: album rows go to
 * play, and the rest go to capture or record by storage. The other methods are aliases or return
 * this.
 */
package GeneralFunction.core;

import GeneralFunction.media.Bucket;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The gallery's file database: one row per scanned 360 photo or video, on the phone or the SD
 * card, or edited into the album. The three slots are filled from it: capture (phone), record (SD
 * card) and play (album).
 */
public class FileDatabase extends SQLiteOpenHelper {
    /**
     * The only table, with no declared key, so SQLite's implicit rowid gives the insert order and
     * rows may repeat.
     */
    private static final String TABLE = "files";

    public FileDatabase(Context context) {
        // Version 1 with an empty onUpgrade, so the schema is only ever the one onCreate makes.
        super(context, "gallery_files.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL("CREATE TABLE " + TABLE + " (FileName TEXT, FileDir TEXT, FileSize INTEGER, FileType INTEGER,"
                + " Orientation INTEGER, Width INTEGER, Height INTEGER, Duration INTEGER, ModifyTime INTEGER,"
                + " CreateTime INTEGER, Seq INTEGER, Extra INTEGER, Flags INTEGER, OnSdCard INTEGER, InAlbum INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public FileDatabase getDatabase() {
        return this;
    }

    public FileDatabase getBuckets() {
        return this;
    }

    /**
     * Counts every row across all three slots; the cursor is closed in finally, even when reading
     * fails.
     */
    public int getCount() {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public int getFileCount() {
        return getCount();
    }

    /**
     * Values of one column for the rows from..to (inclusive, in insert order) of the camera files
     * on one storage.
     */
    public ArrayList<String> queryColumn(String column, boolean onSdCard, int from, int to) {
        // Leaves album rows out, so this covers the capture slot (phone) or the record slot (SD
        // card).
        return query(column, "OnSdCard = ? AND InAlbum = 0", new String[]{onSdCard ? "1" : "0"}, from, to);
    }

    /** Values of one column for the rows from..to (inclusive, in insert order) of all storages. */
    public ArrayList<String> queryColumn(String column, int from, int to) {
        return query(column, null, null, from, to);
    }

    private ArrayList<String> query(String column, String where, String[] args, int from, int to) {
        ArrayList<String> values = new ArrayList<>();
        // Only FileName and FileSize can be asked for; any other column gives an empty list.
        if (!column.equals("FileName") && !column.equals("FileSize")) {
            return values;
        }
        // SQLite's "offset,count" limit over rowid order: from 0 to 9 becomes "0,10", the first
        // ten rows. Values are read as text, so sizes come back as decimal strings, the same form
        // deleteRecord takes.
        Cursor c = getReadableDatabase().query(TABLE, new String[]{column}, where, args, null, null, "rowid",
                from + "," + (to - from + 1));
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    /**
     * Adds one file. The seven flags before onSdCard are kept as they are given; onSdCard and
     * inAlbum choose the slot the file is listed in.
     */
    public void insertRecord(String name, String dir, long size, int type, int orientation, int width, int height,
                             long duration, long modifyTime, long createTime, int seq, int extra,
                             boolean f1, boolean f2, boolean f3, boolean f4, boolean f5, boolean f6, boolean f7,
                             boolean onSdCard, boolean inAlbum) {
        // Flag i goes to bit i, f1 being bit 0 and f7 bit 6: with only f1 and f3 true, Flags is 1
        // | 4 = 5.
        boolean[] flags = {f1, f2, f3, f4, f5, f6, f7};
        int bits = 0;
        for (int i = 0; i < flags.length; i++) {
            bits |= flags[i] ? 1 << i : 0;
        }
        ContentValues v = new ContentValues();
        v.put("FileName", name);
        v.put("FileDir", dir);
        v.put("FileSize", size);
        v.put("FileType", type);
        v.put("Orientation", orientation);
        v.put("Width", width);
        v.put("Height", height);
        v.put("Duration", duration);
        v.put("ModifyTime", modifyTime);
        v.put("CreateTime", createTime);
        v.put("Seq", seq);
        v.put("Extra", extra);
        v.put("Flags", bits);
        v.put("OnSdCard", onSdCard ? 1 : 0);
        v.put("InAlbum", inAlbum ? 1 : 0);
        getWritableDatabase().insert(TABLE, null, v);
    }

    public void insertFile(String name, String dir, long size, int type, int orientation, int width, int height,
                           long duration, long modifyTime, long createTime, int seq, int extra,
                           boolean f1, boolean f2, boolean f3, boolean f4, boolean f5, boolean f6, boolean f7,
                           boolean onSdCard, boolean inAlbum) {
        insertRecord(name, dir, size, type, orientation, width, height, duration, modifyTime, createTime, seq, extra,
                f1, f2, f3, f4, f5, f6, f7, onSdCard, inAlbum);
    }

    public void deleteRecord(String name, String size) {
        // Removes every row whose name and size match, whatever its folder or slot.
        getWritableDatabase().delete(TABLE, "FileName = ? AND FileSize = ?", new String[]{name, size});
    }

    public void deleteFile(String name, String size) {
        deleteRecord(name, size);
    }

    /** Points the row of name in dir at its new folder after a move. */
    public void moveRecord(String name, String dir, boolean toSdCard, String targetDir) {
        ContentValues v = new ContentValues();
        v.put("FileDir", targetDir);
        v.put("OnSdCard", toSdCard ? 1 : 0);
        // Rows are found by name and old folder. InAlbum stays as it is, so a camera file moved
        // with toSdCard true goes from the capture slot to record, and an album row stays in play.
        getWritableDatabase().update(TABLE, v, "FileName = ? AND FileDir = ?", new String[]{name, dir});
    }

    public void updateDatabase(String name, String dir, boolean toSdCard, String targetDir) {
        moveRecord(name, dir, toSdCard, targetDir);
    }

    /**
     * Fills the three slots from the database, newest first for order 1 and oldest first
     * otherwise.
     */
    public void updateSlots(int order, Slot capture, Slot record, Slot play) {
        // Ties in ModifyTime fall back to FileName, ascending in both orders: order 1 gives
        // "ModifyTime DESC, FileName".
        String sort = "ModifyTime " + (order == 1 ? "DESC" : "ASC") + ", FileName";
        fill(capture, "OnSdCard = 0 AND InAlbum = 0", sort);
        fill(record, "OnSdCard = 1 AND InAlbum = 0", sort);
        fill(play, "InAlbum = 1", sort);
    }

    public void updateDatabase(int order, Slot capture, Slot record, Slot play) {
        updateSlots(order, capture, record, play);
    }

    public void open(int order, Slot capture, Slot record, Slot play) {
        updateSlots(order, capture, record, play);
    }

    /**
     * Reads the whole rows but copies only ten columns, so Flags, InAlbum, CreateTime, Seq and
     * Extra stay behind. The slot gets a new list; it does not refill the old one.
     */
    private void fill(Slot slot, String where, String sort) {
        ArrayList<Bucket.Item> items = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE, null, where, null, null, null, sort);
        while (c.moveToNext()) {
            Bucket.Item item = new Bucket.Item();
            item.name = c.getString(c.getColumnIndexOrThrow("FileName"));
            item.dir = c.getString(c.getColumnIndexOrThrow("FileDir"));
            item.size = c.getLong(c.getColumnIndexOrThrow("FileSize"));
            item.type = c.getInt(c.getColumnIndexOrThrow("FileType"));
            item.orientation = c.getInt(c.getColumnIndexOrThrow("Orientation"));
            item.width = c.getInt(c.getColumnIndexOrThrow("Width"));
            item.height = c.getInt(c.getColumnIndexOrThrow("Height"));
            item.duration = c.getInt(c.getColumnIndexOrThrow("Duration"));
            item.modifyTime = c.getLong(c.getColumnIndexOrThrow("ModifyTime"));
            // Stored as 0 or 1; only 1 counts as the SD card.
            item.onSdCard = c.getInt(c.getColumnIndexOrThrow("OnSdCard")) == 1;
            items.add(item);
        }
        c.close();
        slot.items = items;
    }
}
