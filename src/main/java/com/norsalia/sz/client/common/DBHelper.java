/*
 * Stores search history and an area hierarchy in a local SQLite database through one writable
 * handle, db, which the one-argument constructor opens and every data method reuses. Before adding
 * a row, the search inserts read the whole search_history table and skip the row when its name and
 * type are judged already present. getSearchHistory returns rows reversed, with repeats dropped.
 * Area rows are written in bulk and read back by parent id, with "0" marking top-level rows.
 * onCreate builds both tables, and onUpgrade rebuilds only search_history when the stored version
 * is 1.
 */
package com.norsalia.sz.client.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norsalia.jy.base.model.AreaInfoModel;
import com.norsalia.jy.base.model.SearchModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * The table has no key or unique constraint, so repeated rows are kept out only by the checks
     * in the insert methods.
     */
    private static final String SEARCH_HISTORY = "CREATE TABLE [search_history] " +
            "(search_name varchar NOT NULL" +
            ",type_key varchar NOT NULL" +
            ",search_type integer NOT NULL)";
    /**
     * id is the primary key, so inserting a repeated id fails for that row; SQLiteDatabase.insert
     * then returns -1 rather than throwing.
     */
    private static final String AREA_INFO_TABLE = "CREATE TABLE [area_info] " +
            "(id varchar NOT NULL PRIMARY KEY" +
            ",areaName varchar" +
            ",pId varchar)";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
     * version.
     */
    private static final int version = 2;
    /**
     * Opened only by the one-argument constructor; the four-argument constructor leaves it null,
     * so the data methods below need the former.
     */
    SQLiteDatabase db;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DBHelper(Context context) {
        super(context, "xtwl_zdsb", null, version);
        // The first open creates or upgrades the schema through onCreate or onUpgrade before any
        // method touches db.
        db = this.getWritableDatabase();
    }

    /**
     * Reads every stored row, then inserts when the name is absent or when the given type differs
     * from the type kept for that name. Example: with only ("park", 1) stored, adding ("park", 2)
     * writes a row, while adding ("park", 1) writes nothing. typeKey is stored but takes no part
     * in the check.
     */
    public void insertToSearchHistory(String typeKey, String searchName, int searchType) {
        ContentValues values = new ContentValues();
        Cursor cursor = db.query("search_history", new String[]{"type_key", "search_name", "search_type"},
                null, null, null, null, null);
        ArrayList<String> searchNames = new ArrayList<>();
        // put overwrites, so for a name stored with several types the map keeps the type of the
        // last row read.
        Map<String, Integer> searchMap = new LinkedHashMap<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String search_name = cursor.getString(cursor.getColumnIndex("search_name"));
            int search_type = cursor.getInt(cursor.getColumnIndex("search_type"));
            searchMap.put(search_name, search_type);
            searchNames.add(search_name);
        }
        cursor.close();
        if (!searchNames.contains(searchName)) {
            values.put("type_key", typeKey);
            values.put("search_name", searchName);
            values.put("search_type", searchType);
            db.insert("search_history", null, values);
        } else {
            // Unboxing cannot meet null here, because the name was found in searchNames and every
            // name added to that list was also put in searchMap.
            int tempType = searchMap.get(searchName);
            if (tempType != searchType) {
                values.put("type_key", typeKey);
                values.put("search_name", searchName);
                values.put("search_type", searchType);
                db.insert("search_history", null, values);
            }

        }
    }

    /**
     * Collects every type stored for the name and inserts only when searchType is not among them.
     * Example: with ("park", 1) and ("park", 2) stored, adding type 2 writes nothing and adding
     * type 3 writes a row.
     */
    public void insertToSearchHistory1(String typeKey, String searchName, int searchType) {
        ContentValues values = new ContentValues();
        Cursor cursor = db.query("search_history", new String[]{"type_key", "search_name", "search_type"},
                null, null, null, null, null);
        ArrayList<String> searchNames = new ArrayList<String>();
        ArrayList<String> saveNames = new ArrayList<String>();
        ArrayList<Integer> types = new ArrayList<Integer>();
        Map<String, Integer> searchMap = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String search_name = cursor.getString(cursor.getColumnIndex("search_name"));
            int search_type = cursor.getInt(cursor.getColumnIndex("search_type"));
            searchMap.put(search_name, search_type);
            // Name and type are joined with a comma and split again below at the last comma, so a
            // search name that itself contains a comma keeps its whole text.
            saveNames.add(search_name + "," + search_type);
            searchNames.add(search_name);
        }
        cursor.close();
        if (searchNames.contains(searchName)) {
            for (int i = 0; i < saveNames.size(); i++) {
                String saved = saveNames.get(i);
                int comma = saved.lastIndexOf(",");
                if (saved.substring(0, comma).equals(searchName)) {
                    // The text after the last comma is the number written from getInt, so parseInt
                    // reads it back.
                    types.add(Integer.parseInt(saved.substring(comma + 1)));
                }
            }
            if (!types.contains(searchType)) {
                values.put("type_key", typeKey);
                values.put("search_name", searchName);
                values.put("search_type", searchType);
                db.insert("search_history", null, values);
            }
        } else {
            values.put("type_key", typeKey);
            values.put("search_name", searchName);
            values.put("search_type", searchType);
            db.insert("search_history", null, values);
        }
    }

    /**
     * Builds one SearchModel per row from name and type only, since type_key is queried but not
     * copied. Each model is inserted at index 0, so the list is the reverse of the query's row
     * order, and contains relies on SearchModel equality to skip repeats.
     */
    public ArrayList<SearchModel> getSearchHistory() {
        ArrayList<SearchModel> searchModels = new ArrayList<>();
        Cursor cursor = db.query("search_history", new String[]{"type_key", "search_name", "search_type"},
                null, null, null, null, null);
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            SearchModel searchModel = new SearchModel();
            String searchName = cursor.getString(cursor.getColumnIndex("search_name"));
            int searchType = cursor.getInt(cursor.getColumnIndex("search_type"));
            searchModel.setSearch_name(searchName);
            searchModel.setSearch_type(searchType);
            if (!searchModels.contains(searchModel)) {
                searchModels.add(0, searchModel);
            }
        }
        cursor.close();
        return searchModels;
    }

    /**
     * Inserts one row per model, with no transaction. A model whose id is already stored is
     * rejected by the primary key, and the loop goes on with the next one.
     */
    public void insertToAreaInfo(ArrayList<AreaInfoModel> areaInfos) {
        for (int i = 0; i < areaInfos.size(); i++) {
            ContentValues values = new ContentValues();
            AreaInfoModel areaInfo = areaInfos.get(i);
            values.put("id", areaInfo.getId());
            values.put("areaName", areaInfo.getAreaName());
            values.put("pId", areaInfo.getpId());
            db.insert("area_info", null, values);
        }
    }

    /**
     * Top-level areas are the rows whose pId is "0"; an empty list comes back when none exist.
     */
    public ArrayList<AreaInfoModel> getProvice() {
        ArrayList<AreaInfoModel> areaInfoModels = new ArrayList<>();
        Cursor cursor = db.query("area_info", new String[]{"id", "areaName", "pId"},
                "pId=?", new String[]{"0"}, null, null, null);
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            AreaInfoModel areaInfoModel=new AreaInfoModel();
            areaInfoModel.setId(cursor.getString(cursor.getColumnIndex("id")));
            areaInfoModel.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
            areaInfoModel.setpId(cursor.getString(cursor.getColumnIndex("pId")));
            areaInfoModels.add(areaInfoModel);
        }
        cursor.close();
        return areaInfoModels;
    }

    /**
     * Returns the direct children of pid in query order, or an empty list when no row matches.
     */
    public ArrayList<AreaInfoModel> getCityByPID(String pid) {
        ArrayList<AreaInfoModel> areaInfoModels = new ArrayList<>();
        Cursor cursor = db.query("area_info", new String[]{"id", "areaName", "pId"},
                "pId=?", new String[]{pid}, null, null, null);
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            AreaInfoModel areaInfoModel=new AreaInfoModel();
            areaInfoModel.setId(cursor.getString(cursor.getColumnIndex("id")));
            areaInfoModel.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
            areaInfoModel.setpId(cursor.getString(cursor.getColumnIndex("pId")));
            areaInfoModels.add(areaInfoModel);
        }
        cursor.close();
        return areaInfoModels;
    }

    /**
     * Removes every row but keeps the table.
     */
    public void deleteSearchCache() {
        db.delete("search_history", null, null);
    }

    @Override
    public void onCreate(SQLiteDatabase _db) {
        // Runs once, when the database file does not yet exist.
        _db.execSQL(AREA_INFO_TABLE);
        _db.execSQL(SEARCH_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
        // Only databases older than version 2 change: search_history is dropped and recreated,
        // losing its rows, while area_info keeps its data.
        if (oldVersion < 2) {
            Log.i("onUpgrade", oldVersion + "------------" + newVersion);
            _db.execSQL("DROP TABLE " + "search_history");
            _db.execSQL(SEARCH_HISTORY);
        }
    }

    @Override
    public void close() {
        db.close();
    }

    public void execSql(String sql) {
        // An empty string is skipped. Any other text runs as one statement on db, and a null sql
        // throws at equals.
        if (!sql.equals("")) {
            db.execSQL(sql);
        }
    }
}
