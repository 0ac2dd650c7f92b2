/*
 * Serves the app's read-only sign and category data from a SQLite file shipped as an asset. The
 * overridden getReadableDatabase decides whether the asset must be copied over the file before
 * SQLiteOpenHelper opens it. It copies when the file is missing, or, once per helper instance,
 * when the stored user_version is below VERSION. Each query method that reaches the database opens
 * it through that override, runs one raw query on tab_znaki, tab_kategorie or both, maps cursor
 * columns by position, and closes cursor and database, so every call reopens the file. Lookups
 * that find no row return 0, an empty string, an empty list or a Sign with no setter called.
 */
package pl.norlador.znaki_de;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

class QuestionDbHelper extends SQLiteOpenHelper {
    private static final int VERSION = 4;
    /**
     * Used to locate the database file and to open the bundled asset.
     */
    private final Context context;
    // Set after the first open, which leaves the file at VERSION, so later opens skip the check.
    private boolean storedVersionChecked;

    public QuestionDbHelper(Context context) {
        // Version 4 is the only upgrade trigger. Raising it makes getReadableDatabase overwrite
        // the stored file with the asset before the next open.
        super(context, "db_baza_pytan.db", null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * On a fresh install, or over a stored file of an older version, the bundled asset is copied
     * before SQLite opens the file, so that the open already finds the current tables.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // The name matches the one passed to the constructor, so this is the same file the
        // superclass will open.
        File databaseFile = context.getDatabasePath("db_baza_pytan.db");
        if (!databaseFile.exists()) {
            try {
                // The empty file lets copyDatabaseFromAssets pass its exists check. If creating it
                // fails, the exception is only printed, and the copy finds no file and writes
                // nothing.
                databaseFile.getParentFile().mkdirs();
                databaseFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            copyDatabaseFromAssets();
        } else if (!storedVersionChecked) {
            // Opened read-only just to read the user_version that SQLiteOpenHelper stamps after
            // each create or upgrade. The handle is closed before any copy, so the file is not
            // held open while it is overwritten.
            SQLiteDatabase stored = SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            int storedVersion = stored.getVersion();
            stored.close();
            // A file stamped 3 gives 3 < 4 and is replaced by the asset; a file stamped 4 is kept
            // as it is.
            if (storedVersion < VERSION) {
                copyDatabaseFromAssets();
            }
        }
        storedVersionChecked = true;
        // The superclass then opens the file and calls onCreate or onUpgrade according to the
        // version stamped in it.
        return super.getReadableDatabase();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An older stored version (1 to 3) is replaced in getReadableDatabase before it is opened,
        // and the asset's version 0 goes to onCreate, so this runs only for an asset that carries
        // an older version. Any copy failure is only printed, so the open still completes with
        // whatever the file holds.
        copyDatabaseFromAssets();
    }

    // Overwrites the existing database file with the bundled asset copy.
    private void copyDatabaseFromAssets() {
        final int BUFFER_SIZE = 1024;
        OutputStream outputStream;
        InputStream inputStream;
        int bytesRead;
        String databaseName = "db_baza_pytan.db";
        // Built from the app's data directory rather than from getDatabasePath; this is the file
        // that gets overwritten.
        String databasePath = context.getApplicationInfo().dataDir + "/databases/" + databaseName;



        try {
            File databaseFile = new File(databasePath);
            // The file exists here: getReadableDatabase creates it on a fresh install.
            if (databaseFile.exists()) {
                inputStream = context.getAssets().open("db_de.db");
                // The directory checked is the parent of the database path for db_de.db. If it is
                // missing and cannot be created, the copy returns without writing anything.
                File outputDir = new File(context.getDatabasePath("db_de.db").getParent());
                if (!outputDir.exists()) {
                    if (!outputDir.mkdir()) {
                        return;
                    }
                }
                // FileOutputStream truncates the existing file, so the asset replaces its content
                // byte for byte instead of being appended.
                outputStream = new FileOutputStream(databasePath);

                byte[] buffer = new byte[BUFFER_SIZE];

                // read returns -1 at the end of the stream, so the loop stops on any result not
                // above 0.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                inputStream.close();
                outputStream.close();


            }

        } catch (FileNotFoundException e) {
            // A missing asset ends the copy here, and the caller goes on to open whatever file is
            // present.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns column 2 of each tab_kategorie row, the column that getCategoriesWithCounts reads as
     * the image path. An empty table gives an empty list.
     */
    public ArrayList<String> getCategoryIconNames() {
        ArrayList<String> resultArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM tab_kategorie";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                resultArrayList.add(cursor.getString(2));
            }
        }

        cursor.close();
        db.close();
        return resultArrayList;
    }

    /**
     * index is spliced into the SQL as a number and matched against kategorie_ID.
     */
    public java.util.ArrayList<Sign> getCategoryDetails(int index) {
        ArrayList<Sign> result = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Returns an empty list for an unknown id; otherwise always four signs. Columns 3 to 6
        // hold images and 7 to 10 hold the names shown beside them.
        String query = "SELECT * FROM tab_kategorie WHERE kategorie_ID=" + index;
        Cursor cursor = db.rawQuery(query, null);
        Sign s1 = new Sign();
        Sign s2 = new Sign();
        Sign s3 = new Sign();
        Sign s4 = new Sign();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            s1.setImage(cursor.getString(3));
            s2.setImage(cursor.getString(4));
            s3.setImage(cursor.getString(5));
            s4.setImage(cursor.getString(6));
            s1.setName(cursor.getString(7));
            s2.setName(cursor.getString(8));
            s3.setName(cursor.getString(9));
            s4.setName(cursor.getString(10));
            result.add(s1);
            result.add(s2);
            result.add(s3);
            result.add(s4);
        }
        cursor.close();
        db.close();
        return result;
    }


    /**
     * COUNT(*) always yields exactly one row, so an empty table gives 0 rather than no row.
     */
    public int getSignCount() {
        int result = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT count(*) from tab_znaki ";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Column 0 is read as text and parsed to an int; columns 1 to 4 fill name, image, title and
     * description in that order.
     */
    public Sign getSign(int index) {
        Sign result = new Sign();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM tab_znaki WHERE znaki_ID = " + index;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result.setId(Integer.parseInt(cursor.getString(0)));
            result.setName(cursor.getString(1));
            result.setImage(cursor.getString(2));
            result.setTitle(cursor.getString(3));
            result.setDescription(cursor.getString(4));
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Runs the same count as getSignCount. UserDataDbHelper calls this one to size its repetition
     * table.
     */
    public int getTotalSignCount() {
        int totalSignCount = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT count (*) from tab_znaki";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            totalSignCount = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return totalSignCount;
    }


    /**
     * Filtering on one category and grouping by it yields at most one row, whose column 2 holds
     * the count. A category with no signs gives 0. An index below 1 also gives 0 and skips the
     * database entirely.
     */
    public int countSignsInCategory(int categoryindex) {

        int result = 0;
        if (categoryindex >= 1) {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT znaki_ID, znak_ref_kategoria_ID , count(*) as aaa FROM tab_znaki WHERE znak_ref_kategoria_ID = " + categoryindex + " GROUP BY znak_ref_kategoria_ID ";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result += cursor.getInt(2);
            }
            cursor.close();
            db.close();
        }
        return result;
    }

    /**
     * The subquery finds the sign's category and the outer query counts the signs in it; a sign in
     * a category of 12 signs gives 12. For an unknown sign the subquery is NULL, the comparison
     * matches nothing, and 0 is returned.
     */
    public int getCategorySizeForSign(int index) {
        int result = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT znak_ref_kategoria_ID, count (*) from tab_znaki  WHERE znak_ref_kategoria_ID = (SELECT  znak_ref_kategoria_ID from tab_znaki WHERE znaki_ID = " + index + ") GROUP BY znak_ref_kategoria_ID";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getInt(1);
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Gives one count per category id that has signs. Categories without signs, which
     * getCategoriesWithCounts reports as 0, produce no entry here, so list positions need not line
     * up with category ids.
     */
    public java.util.ArrayList<Integer> getCategorySignCounts() {
        ArrayList<Integer> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT count (*) from tab_znaki GROUP BY znak_ref_kategoria_ID";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() > 0)
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                result.add(cursor.getInt(0));

        cursor.close();
        db.close();
        return result;
    }

    /**
     * The LEFT JOIN keeps categories with no signs, and COUNT of znaki_ID counts only matched
     * rows, so those categories get 0. The count sits at index 11, after the tab_kategorie columns
     * that getCategoryDetails reads up to index 10.
     */
    public ArrayList<SignDetails> getCategoriesWithCounts() {
        ArrayList<SignDetails> signs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT tab_kategorie.* , COUNT(tab_znaki.znaki_ID) as lacznie_znakow FROM tab_kategorie LEFT JOIN tab_znaki ON tab_kategorie.kategorie_ID = tab_znaki.znak_ref_kategoria_ID GROUP BY kategorie_ID ORDER BY kategorie_ID";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0)
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                SignDetails sign = new SignDetails();
                sign.setIndex(cursor.getInt(0));
                sign.setTitle(cursor.getString(1));
                sign.setImagePath(cursor.getString(2));
                sign.setNumber(cursor.getInt(11));
                cursor.getInt(3);
                signs.add(sign);
            }
        cursor.close();
        db.close();
        return signs;
    }

    /**
     * Column 0 of tab_znaki is znaki_ID, the same column getSign parses as the id.
     */
    public ArrayList<Integer> getSignIdsByCategory(int index) {
        ArrayList<Integer> result = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM tab_znaki WHERE znak_ref_kategoria_ID=" + index;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result.add(cursor.getInt(0));
            }
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Column 1 is kategorie_nazwa from the explicit select list. An unknown sign, or one whose
     * category is missing, gives an empty string.
     */
    public String getCategoryNameForSign(int index) {
        String result = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT kategorie_ID,kategorie_nazwa FROM tab_kategorie WHERE kategorie_ID = (SELECT znak_ref_kategoria_ID FROM tab_znaki WHERE znaki_ID = " + index + ")";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(1);
        }
        cursor.close();
        db.close();
        return result;
    }

    public ArrayList<String> getCategoryNameList() {
        ArrayList<String> categoryNameList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = "SELECT kategorie_nazwa FROM tab_kategorie";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor.getCount() > 0)
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                categoryNameList.add(cursor.getString(0));
            }
        cursor.close();
        sqLiteDatabase.close();
        return categoryNameList;
    }

    /**
     * Returns 0 when no sign has the given id.
     */
    public int getCategoryIdForSign(int index) {
        int categoryId = 0;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        String query = "SELECT znak_ref_kategoria_ID FROM tab_znaki WHERE znaki_ID = " + index;

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();

            categoryId = cursor.getInt(0);
        }
        cursor.close();
        sqLiteDatabase.close();
        return categoryId;
    }

    /**
     * Keeps a running sum over the same per-category counts as getCategorySignCounts, adding each
     * start before its own count: counts 3, 5, 2 give starts 0, 3, 8.
     */
    public ArrayList<Integer> getCategoryStartIndices() {
        int offset = 0;
        ArrayList<Integer> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT count (*) from tab_znaki GROUP BY znak_ref_kategoria_ID";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result.add(offset);
                offset += cursor.getInt(0);
            }
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * The self-join pairs the sign with every sign of its category whose id is not larger, so the
     * count is its 1-based position by id. In a category holding ids 4, 7 and 9, sign 7 pairs with
     * 4 and 7 and gives 2. An unknown id gives 0.
     */
    public int getSignPositionInCategory(int signIndex) {
        int position = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT a.znak_ref_kategoria_ID, a.znaki_ID, count(*) as nr_w_kategorii FROM tab_znaki a JOIN tab_znaki b ON a.znak_ref_kategoria_ID = b.znak_ref_kategoria_ID AND a.znaki_ID >= b.znaki_ID WHERE a.znaki_ID = " + signIndex + " GROUP BY a.znak_ref_kategoria_ID, a.znaki_ID";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            position += cursor.getInt(2);
        }
        cursor.close();
        db.close();
        return position;
    }


    /**
     * moveToFirst returns false on an empty table, so the do-while body never runs without a row.
     */
    public ArrayList<Sign> getAllSigns() {
        ArrayList<Sign> signList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM tab_znaki";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Sign sign = new Sign();
                sign.setId(Integer.parseInt(cursor.getString(0)));
                sign.setName(cursor.getString(1));
                sign.setImage(cursor.getString(2));
                sign.setTitle(cursor.getString(3));
                sign.setDescription(cursor.getString(4));
                signList.add(sign);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return signList;
    }

    /**
     * Column indices follow the explicit select list rather than the table layout, and no title is
     * set here.
     */
    public ArrayList<Sign> getAllSignsBrief() {
        ArrayList<Sign> signList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT znaki_ID, znaki_nazwa, znaki_krotki_opis,znaki_nazwa_pliku FROM tab_znaki";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Sign sign = new Sign();
                sign.setId(Integer.parseInt(cursor.getString(0)));
                sign.setName(cursor.getString(1));
                sign.setImage(cursor.getString(2));
                sign.setDescription(cursor.getString(3));
                signList.add(sign);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return signList;
    }

}
