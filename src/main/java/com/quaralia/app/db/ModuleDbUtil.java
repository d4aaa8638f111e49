/*
 * Stores the module list in one SQLite table keyed by moduleguid. saveModules replaces the whole
 * table, updateModule and updateModules rewrite existing rows, and getModules reads one favourite
 * group back. isFav, orderNum and tips are kept both in the JSON and in their own columns, and the
 * columns win on read. Every public method is synchronized on the class, so reads and writes never
 * overlap within the process.
 */
package com.quaralia.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.core.application.AppManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules in SQLite: one row per module, the favourite flag, order and tip count in their own
 * columns and the rest of the module as JSON. Lists come sorted by orderNum, highest first.
 */
public class ModuleDbUtil {
    private static final String DB_NAME = "module.db";
    private static final String TABLE = "module";
    /**
     * This helper is cached and rebuilt by getDb whenever the application context changes.
     */
    private static DbHelper helper;
    private static final Gson gson = new Gson();

    private static class DbHelper extends SQLiteOpenHelper {
        private final Context context;

        DbHelper(Context context) {
            // The schema is version 1 and onUpgrade is empty, so raising the version keeps the old
            // table as it is.
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // moduleguid is UNIQUE, so a second row with the same guid is refused on insert.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, moduleguid TEXT UNIQUE, "
                    + "isFav INTEGER, orderNum INTEGER, tips INTEGER, json TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase getDb() {
        Context context = AppManager.getApplication();
        if (helper == null || helper.context != context) {
            helper = new DbHelper(context);
        }
        return helper.getWritableDatabase();
    }

    private static ContentValues toValues(ModuleBean module) {
        ContentValues values = new ContentValues();
        values.put("moduleguid", module.moduleguid);
        values.put("isFav", module.isFav);
        values.put("orderNum", module.orderNum);
        values.put("tips", module.tips);
        values.put("json", gson.toJson(module));
        return values;
    }

    /**
     * "1" gives the favourites, "0" the others.
     */
    public static synchronized List<ModuleBean> getModules(String isFav) {
        List<ModuleBean> list = new ArrayList<>();
        // Ties on orderNum fall back to _id, and AUTOINCREMENT keeps ids rising after saveModules
        // deletes everything. That keeps ties in the last saved order; for example, A(5), B(5),
        // C(7) read back as C, A, B.
        Cursor cursor = getDb().query(TABLE, new String[]{"json", "isFav", "orderNum", "tips"}, "isFav = ?",
                new String[]{isFav}, null, null, "orderNum DESC, _id ASC");
        try {
            while (cursor.moveToNext()) {
                ModuleBean module = gson.fromJson(cursor.getString(0), ModuleBean.class);
                // Column values override the JSON copies of these three fields.
                module.isFav = cursor.getInt(1);
                module.orderNum = cursor.getInt(2);
                module.tips = cursor.getInt(3);
                list.add(module);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static synchronized void updateModules(List<ModuleBean> modules) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            for (ModuleBean module : modules) {
                // A module with no stored row changes nothing, because update does not insert.
                db.update(TABLE, toValues(module), "moduleguid = ?", new String[]{module.moduleguid});
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction rolls everything back unless setTransactionSuccessful ran, so an
            // exception midway leaves the old rows in place.
            db.endTransaction();
        }
    }

    public static synchronized void updateModule(ModuleBean module) {
        getDb().update(TABLE, toValues(module), "moduleguid = ?", new String[]{module.moduleguid});
    }

    /**
     * Replaces the stored modules with these, in this order; returns the number of rows written.
     */
    public static synchronized int saveModules(List<ModuleBean> modules) {
        SQLiteDatabase db = getDb();
        int count = 0;
        db.beginTransaction();
        try {
            // The delete and all inserts share one transaction, so a failure keeps the previous
            // list.
            db.delete(TABLE, null, null);
            for (ModuleBean module : modules) {
                // insert returns -1 for a refused row such as a duplicate guid; for example, [A,
                // B, A] stores and counts 2.
                if (db.insert(TABLE, null, toValues(module)) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }
}
