/*
 * Keeps two offline song caches in a local SQLite database: the SongYT table holds YouTube-style
 * entries and the SongSC table holds SoundCloud-style ones. SQLiteOpenHelper creates both tables
 * on first open and calls onUpgrade when DATABASE_VERSION rises, which drops and recreates them.
 * The add methods bulk-insert lists and then close the connection. The search methods match a LIKE
 * pattern against forSearch, and the lookup methods read a row by song id after removing the
 * argument's first character. Rows are mapped back to objects by column position, so the read code
 * depends on the column order set in onCreate.
 */
package com.syvitro.beatx.remote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvitro.beatx.remote.object.database.MediaSC;
import com.syvitro.beatx.remote.object.database.MediaStream;
import com.syvitro.beatx.remote.object.objectrealm.SongObjectRealm;
import com.syvitro.beatx.remote.object.objectrealm.SongSoundCloud;
import com.syvitro.theme.utils.DBLog;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Name
    private static final String DATABASE_NAME = "song_offline";

    // Database Version
    private static final int DATABASE_VERSION = 8;

    // Table Name
    private static final String TABLE_NAME_SC = "SongSC";
    private static final String TABLE_NAME_YT = "SongYT";

    // Table Columns
    private static final String KEY_ID = "id";

    private static final String KEY_ID_SC = "id";
    private static final String KEY_SONG_ID_SC = "id_sc";

    private static final String KEY_TITLE_SC = "title";
    private static final String KEY_URL_STREAM = "media_url";
    private static final String KEY_URL_IMAGE_SC = "image";
    private static final String KEY_YT_CHANNEL = "channel";

    private static final String KEY_ID_YT = "id_yt";
    private static final String KEY_TITLE_YT = "title";
    private static final String KEY_IMG_YT = "img";

    /**
     * The SC and YT constants for search, title and channel hold the same column names, so either
     * constant addresses that column in either table; addListSongYT writes the YT channel through
     * KEY_CHANNEL_SC.
     */
    private static final String KEY_SEARCH_SC = "forSearch";
    private static final String KEY_SEARCH_YT = "forSearch";
    private static final String KEY_CHANNEL_SC = "channel";



    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SongSC column positions are id 0, id_sc 1, title 2, media_url 3, image 4, channel 5,
        // forSearch 6; getSongByIdSC and searchSCOffline read the cursor by these indexes.
        String CREATE_TASKS_TABLE_SC = "CREATE TABLE " + TABLE_NAME_SC + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_SONG_ID_SC + " TEXT,"
                + KEY_TITLE_SC + " TEXT,"
                + KEY_URL_STREAM + " TEXT,"
                + KEY_URL_IMAGE_SC + " TEXT,"
                + KEY_CHANNEL_SC + " TEXT,"
                + KEY_SEARCH_SC + " TEXT" + ")";

        // SongYT column positions are id 0, id_yt 1, title 2, channel 3, img 4, forSearch 5, which
        // is why the YT readers use indexes 1, 2, 3 and 5. Neither table puts a unique constraint
        // on the song id, so repeated inserts add duplicate rows.
        String CREATE_TASKS_TABLE_YT = "CREATE TABLE " + TABLE_NAME_YT + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ID_YT + " TEXT,"
                + KEY_TITLE_YT + " TEXT,"
                + KEY_YT_CHANNEL + " TEXT,"
                + KEY_IMG_YT + " TEXT,"
                + KEY_SEARCH_YT + " TEXT" + ")";

        db.execSQL(CREATE_TASKS_TABLE_SC);
        db.execSQL(CREATE_TASKS_TABLE_YT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped whatever the two versions are, so every upgrade empties the
        // cache before onCreate rebuilds the tables.
        db.execSQL(String.format("DROP TABLE IF EXISTS %s", TABLE_NAME_YT));
        db.execSQL(String.format("DROP TABLE IF EXISTS %s", TABLE_NAME_SC));
        onCreate(db);
    }

    /**
     * Inserts one row per element, each as its own statement with no surrounding transaction, and
     * leaves img unset. SQLiteDatabase.insert reports a failed row by returning -1 rather than
     * throwing, so the loop goes on past it.
     */
    public synchronized void addListSongYT(List<SongObjectRealm> list) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            for (SongObjectRealm object : list) {
                ContentValues values = new ContentValues();

                values.put(KEY_ID_YT, object.getId());
                values.put(KEY_TITLE_YT, object.getTitle());
                values.put(KEY_CHANNEL_SC, object.getChannel());
                values.put(KEY_SEARCH_YT, object.getForSearch());

                db.insert(TABLE_NAME_YT, null, values);
            }
            DBLog.e("TAG_DB", "Database:  closing db when add list songYt");
            // SQLiteOpenHelper reopens the connection on the next getWritableDatabase call, so the
            // other methods still work after this close.
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns every matching SongYT row in cursor order, or an empty list. Both branches run the
     * same query and differ only in the pattern: with keyword "love", isPoor false gives "%love%"
     * and isPoor true gives "%love%karaoke%", which also needs "karaoke" somewhere after "love".
     */
    public List<SongObjectRealm> searchYtOffline(boolean isPoor, String keyword) {
        List<SongObjectRealm> list = new ArrayList<>();
        String selectQuery = "";
        // A null keyword becomes "%null%" through string concatenation. Any % or _ typed in the
        // keyword act as LIKE wildcards because they are not escaped.
        keyword = "%" + keyword + "%";
        if (isPoor) {
            keyword += "karaoke%";
            selectQuery = "SELECT  * FROM " + TABLE_NAME_YT + " WHERE " + KEY_SEARCH_YT + " LIKE ?";
        } else {
            selectQuery = "SELECT  * FROM " + TABLE_NAME_YT + " WHERE " + KEY_SEARCH_YT + " LIKE ?";
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{keyword});

        if (c.moveToFirst()) {
            do {
                SongObjectRealm songObjectRealm = new SongObjectRealm();
                songObjectRealm.setId(c.getString(1));
                songObjectRealm.setTitle(c.getString(2));
                songObjectRealm.setChannel(c.getString(3));
                songObjectRealm.setForSearch(c.getString(5));
                list.add(songObjectRealm);
            } while (c.moveToNext());
        }
        c.close();

        return list;
    }

    /**
     * Drops the argument's first character before matching id_yt, so "x123" queries for "123"; an
     * empty argument throws StringIndexOutOfBoundsException. The loop refills the same object for
     * each match, so with duplicate rows the last one wins, and with no match an unfilled
     * SongObjectRealm is returned rather than null.
     */
    public SongObjectRealm getSongById(String id) {
        SongObjectRealm songObjectRealm = new SongObjectRealm();
        id = id.substring(1);
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_YT + " WHERE " + KEY_ID_YT + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{id});
        try {
            if (c.moveToFirst()) {
                do {
                    songObjectRealm.setId(c.getString(1));
                    songObjectRealm.setTitle(c.getString(2));
                    songObjectRealm.setChannel(c.getString(3));
                    songObjectRealm.setForSearch(c.getString(5));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();

        return songObjectRealm;

    }

    /**
     * Matches id_sc after the same first-character removal and reads only the first matching row.
     * The image column fills the art link and the channel column fills the username; a read error
     * is logged and the partly filled object is still returned.
     */
    public SongSoundCloud getSongByIdSC(String songId) {
        SongSoundCloud SongSoundCloud = new SongSoundCloud();
        songId = songId.substring(1);
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_SC + " WHERE " + KEY_SONG_ID_SC + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{songId});
        try {
            if (c.moveToFirst()) {
                SongSoundCloud.setSongid(c.getString(1));
                SongSoundCloud.setTitle(c.getString(2));
                MediaStream mediaStream = new MediaStream();
                List<MediaStream> list = new ArrayList<>();
                MediaSC mediaSC = new MediaSC();
                mediaStream.setUrl(c.getString(3));
                list.add(mediaStream);
                mediaSC.setMediaStreams(list);
                SongSoundCloud.setArtlink(c.getString(4));
                SongSoundCloud.setForSearch(c.getString(6));
                SongSoundCloud.setUsername(c.getString(5));
            }
        } catch (Exception e) {
            DBLog.e("TAG", "exception: " + e.getMessage());
        }
        c.close();

        return SongSoundCloud;

    }

    /**
     * Writes only id_sc, title, image and forSearch, so media_url and channel stay null in these
     * rows and the readers get a null username for them.
     */
    public synchronized void addListSongSC(List<SongSoundCloud> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (SongSoundCloud songSoundCloud : list) {
                ContentValues values = new ContentValues();
                values.put(KEY_SONG_ID_SC, songSoundCloud.getSongid());
                values.put(KEY_TITLE_SC, songSoundCloud.getTitle());
                values.put(KEY_URL_IMAGE_SC, songSoundCloud.getArtlink());
                values.put(KEY_SEARCH_SC, songSoundCloud.getForSearch());
                db.insert(TABLE_NAME_SC, null, values);
            }
            DBLog.e("TAG_DB", "Database:  closing db when add list songSC");
            db.close();

        } catch (Exception e) {
            DBLog.e("TAG_DB", "Database:  closing db when add list songSC " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * The pattern is "%keyword%" and each matching row becomes a new SongSoundCloud. An exception
     * during reading is logged, and the rows gathered so far are returned.
     */
    public List<SongSoundCloud> searchSCOffline(boolean isPoor, String keyword) {
        List<SongSoundCloud> list = new ArrayList<>();
        String selectQuery = "";
        keyword = "%" + keyword + "%";
        selectQuery = "SELECT  * FROM " + TABLE_NAME_SC + " WHERE " + KEY_SEARCH_SC + " LIKE ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{keyword});
        try {
            if (c.moveToFirst()) {
                do {
                    SongSoundCloud SongSoundCloud = new SongSoundCloud();
                    SongSoundCloud.setSongid(c.getString(1));
                    SongSoundCloud.setTitle(c.getString(2));
                    MediaStream mediaStream = new MediaStream();
                    List<MediaStream> list1 = new ArrayList<>();
                    mediaStream.setUrl(c.getString(3));
                    list1.add(mediaStream);
                    SongSoundCloud.setArtlink(c.getString(4));
                    SongSoundCloud.setForSearch(c.getString(6));
                    SongSoundCloud.setUsername(c.getString(5));
                    list.add(SongSoundCloud);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            DBLog.e("TAG", "exception: " + e.getMessage());
        }
        c.close();

        return list;
    }

    /**
     * DELETE empties SongSC but keeps the table. Only a corrupt-database exception is caught, so
     * any other SQLite error reaches the caller.
     */
    public synchronized void deleteAllSC() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DELETE   FROM " + TABLE_NAME_SC);
            db.close();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as deleteAllSC, for the SongYT table.
     */
    public synchronized void deleteDataYT() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DELETE   FROM " + TABLE_NAME_YT);
            db.close();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        }
    }

}
