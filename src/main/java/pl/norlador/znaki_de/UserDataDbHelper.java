/*
 * Keeps the user's own progress in a separate writable database with three tables: the items of
 * each generated test, a repetition queue with one row per sign, and one summary row per finished
 * quiz. onCreate seeds the queue by asking QuestionDbHelper for the total sign count, so the sign
 * database is opened while this one is being created. A test is written with insertTestItem,
 * answered row by row with updateTestAnswer, then read back and scored with getTestItems and the
 * count methods; its summary goes in through insertQuizResult. The queue works by order numbers:
 * markForRepetition gives a sign the next number, getRepetitionIds returns marked signs in that
 * order, and the reset methods set numbers back to 0.
 */
package pl.norlador.znaki_de;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class UserDataDbHelper extends SQLiteOpenHelper {

    private Context context;

    public UserDataDbHelper(Context context) {

        // Version 1. Raising it runs onUpgrade, which discards all stored user data.
        super(context, "db_dane", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // odp and czy_to_dobra_odp stay 0 until updateTestAnswer sets them.
        String query = "CREATE TABLE tab_caly_test(caly_test_id INTEGER PRIMARY KEY AUTOINCREMENT,numer_testu INTEGER DEFAULT 0,numer_znaku INTEGER DEFAULT 0,wariant1 INTEGER DEFAULT 0,wariant2 INTEGER DEFAULT 0,wariant3 INTEGER DEFAULT 0,wariant4 INTEGER DEFAULT 0,odp INTEGER DEFAULT 0," +
                "rodzaj_testu INTEGER DEFAULT 0,czy_to_dobra_odp INTEGER DEFAULT 0)";
        db.execSQL(query);
        query = "CREATE TABLE tab_powtorki(powt_id INTEGER PRIMARY KEY AUTOINCREMENT, powt_numer INTEGER DEFAULT 0)";
        db.execSQL(query);
        // The count comes from the sign database, so the queue size is fixed when the table is
        // created; only onUpgrade, by calling onCreate again, rebuilds it.
        int signCount = new QuestionDbHelper(context).getTotalSignCount();


        // Inserts one row per sign. AUTOINCREMENT gives them powt_id 1 to signCount, the sign ids,
        // and the repetition methods address rows by that id.
        for (int i = 1; i <= signCount; i++) {

            query = "INSERT INTO tab_powtorki (powt_numer) VALUES (0)";
            db.execSQL(query);
        }
        // tab_wyniki_data holds the date text passed to insertQuizResult.
        query = "CREATE TABLE tab_wyniki_quizu(tab_wyniki_id INTEGER PRIMARY KEY AUTOINCREMENT,tab_wyniki_dobre INTEGER DEFAULT 0,tab_wyniki_zle INTEGER DEFAULT 0,tab_wyniki_data TEXT DEFAULT 0,tab_wyniki_nr_testu INTEGER DEFAULT 0)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // All three tables are dropped, progress included, and onCreate then reseeds the queue
        // from the current sign count.
        db.execSQL("DROP TABLE IF EXISTS tab_caly_test");
        db.execSQL("DROP TABLE IF EXISTS tab_powtorki");
        db.execSQL("DROP TABLE IF EXISTS tab_wyniki_quizu");

        onCreate(db);
    }

    public int getQuizResultCount() {
        int result = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT COUNT(*) from tab_wyniki_quizu";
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
     * index is a powt_id, which is also the sign id. Setting 0 takes the sign out of the queue
     * without renumbering the others, so the remaining order is kept.
     */
    public void resetRepetition(int index) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("powt_numer", 0);
        db.update("tab_powtorki", values, "powt_id = " + index, null);
        db.close();
    }

    /**
     * correct is stored as given; countCorrectAnswers counts only rows where it equals 1.
     */
    public void updateTestAnswer(int itemId, int answer, int correct) {

        SQLiteDatabase db = this.getWritableDatabase();
        // itemId is the caly_test_id of the row to update.
        String query = "UPDATE `tab_caly_test` SET odp = " + answer + ", czy_to_dobra_odp = " + correct + " WHERE caly_test_id = " + itemId;
        db.execSQL(query);
        db.close();
    }

    /**
     * type goes to rodzaj_testu; the chosen answer and the correct flag stay at their default 0.
     */
    public void insertTestItem(int testNumber, int signNumber, int answer1, int answer2, int answer3, int answer4, int type) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("numer_testu", testNumber);
        values.put("numer_znaku", signNumber);
        values.put("wariant1", answer1);
        values.put("wariant2", answer2);
        values.put("wariant3", answer3);
        values.put("wariant4", answer4);
        values.put("rodzaj_testu", type);
        db.insert("tab_caly_test", null, values);
        db.close();

    }


    /**
     * The row gets the next tab_wyniki_id, which getQuizResults returns as the record id and
     * deleteQuizResult uses to remove it.
     */
    public void insertQuizResult(int good, int bad, String date, int testNumber) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tab_wyniki_dobre", good);
        values.put("tab_wyniki_zle", bad);
        values.put("tab_wyniki_data", date);
        values.put("tab_wyniki_nr_testu", testNumber);
        db.insert("tab_wyniki_quizu", null, values);

    }

    /**
     * Only rows with a positive number are queued, and ascending order puts the sign marked first
     * at the head. Column 0 is powt_id, which is the sign id.
     */
    public ArrayList<Integer> getRepetitionIds() {
        ArrayList<Integer> result = new ArrayList<>();

        String query = "SELECT  * FROM tab_powtorki WHERE powt_numer > 0 ORDER BY powt_numer ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                result.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }


    /**
     * index is the tab_wyniki_id that getQuizResults reads back as the record id.
     */
    public void deleteQuizResult(int index) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tab_wyniki_quizu", "tab_wyniki_id = " + index, null);
    }

    /**
     * MAX over an empty table still returns one row, which holds NULL.
     */
    public int getMaxTestNumber() {
        int result = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT MAX(numer_testu) FROM tab_caly_test";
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
     * Columns are read by position in CREATE order: 0 id, 2 sign, 3 to 6 the four options, 7
     * chosen answer, 8 type, 9 correct flag. Column 1, numer_testu, is not read, and every
     * question number is set to 0.
     */
    public ArrayList<TestQuestion> getTestItems(int testNumber) {
        ArrayList<TestQuestion> testQuestionList = new ArrayList<>();

        String query = "SELECT  * FROM tab_caly_test WHERE numer_testu = " + testNumber;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                TestQuestion testQuestion = new TestQuestion();
                testQuestion.setId(Integer.parseInt(cursor.getString(0)));
                testQuestion.setSignIndex(cursor.getInt(2));
                testQuestion.setQuestionNumber(0);
                testQuestion.setAnswer1(cursor.getInt(3));
                testQuestion.setAnswer2(cursor.getInt(4));
                testQuestion.setAnswer3(cursor.getInt(5));
                testQuestion.setAnswer4(cursor.getInt(6));
                testQuestion.setGivenAnswer(cursor.getInt(7));
                testQuestion.setType(cursor.getInt(8));
                testQuestion.setCorrect(cursor.getInt(9));
                testQuestionList.add(testQuestion);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return testQuestionList;
    }

    /**
     * A row counts as wrong when its stored answer differs from its sign number; the correct flag
     * is not used. An unanswered row still holds odp 0, so it counts as wrong unless its sign
     * number is 0.
     */
    public int countWrongAnswers(int testNumber) {

        int wrongCount = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT COUNT(*) from tab_caly_test WHERE numer_znaku != odp AND numer_testu = " + testNumber;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            wrongCount = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return wrongCount;
    }


    /**
     * An aggregate without GROUP BY always returns one row, so moveToFirst needs no check; on an
     * empty table both sums are NULL.
     */
    public ProgressRecord getQuizTotals() {

        ProgressRecord record = new ProgressRecord();
        String query = "SELECT SUM(`tab_wyniki_dobre`), SUM(`tab_wyniki_zle`) FROM tab_wyniki_quizu";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        record.setCorrectCount(cursor.getInt(0));
        record.setWrongCount(cursor.getInt(1));
        cursor.close();
        return record;
    }


    public int countCorrectAnswers(int testNumber) {

        int correctCount = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT COUNT(*) from tab_caly_test WHERE czy_to_dobra_odp = 1 AND numer_testu = " + testNumber;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            correctCount = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return correctCount;
    }

    /**
     * Deleting the tables' sqlite_sequence rows resets AUTOINCREMENT, so the next quiz result and
     * test item ids start again at 1. The repetition queue is left unchanged.
     */
    public void clearAllResults() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM tab_wyniki_quizu";
        db.execSQL(query);
        query = "DELETE FROM sqlite_sequence WHERE name = 'tab_wyniki_quizu'";
        db.execSQL(query);

        query = "DELETE FROM tab_caly_test";
        db.execSQL(query);
        query = "DELETE FROM sqlite_sequence WHERE name = 'tab_caly_test'";
        db.execSQL(query);
    }

    public ArrayList<ProgressRecord> getQuizResults(int sortOrder) {
        ArrayList<ProgressRecord> result = new ArrayList<>();

        String query;
        SQLiteDatabase db = this.getReadableDatabase();

        // Codes 3 to 8 sort by total, correct or wrong count, 11 and 12 by success ratio, and 2
        // and 10 oldest first. Any other code, including 1 and 9, lists newest first.
        switch (sortOrder) {

            case 3:
                query = "SELECT  * FROM tab_wyniki_quizu ORDER BY (tab_wyniki_dobre + tab_wyniki_zle)  DESC";
                break;
            case 4:
                query = "SELECT  * FROM tab_wyniki_quizu ORDER BY (tab_wyniki_dobre + tab_wyniki_zle)  ASC";
                break;
            case 5:
                query = "SELECT  * FROM tab_wyniki_quizu ORDER BY tab_wyniki_dobre DESC";
                break;
            case 6:
                query = "SELECT  * FROM tab_wyniki_quizu ORDER BY tab_wyniki_dobre ASC";
                break;
            case 7:
                query = "SELECT  * FROM tab_wyniki_quizu ORDER BY tab_wyniki_zle DESC";
                break;
            case 8:
                query = "SELECT  * FROM tab_wyniki_quizu ORDER BY tab_wyniki_zle ASC";
                break;
            case 11:
                // Multiplying by 1.0 makes the division real; integer division would give 0 for
                // every result below 100%. For example, 7 correct out of 10 sorts as 0.7. A row
                // with no answers divides by zero, which SQLite turns into NULL.
                query = "SELECT  * FROM tab_wyniki_quizu ORDER BY ((tab_wyniki_dobre)*1.0/(tab_wyniki_dobre + tab_wyniki_zle)) DESC";
                break;
            case 12:
                query = "SELECT  * FROM tab_wyniki_quizu ORDER BY ((tab_wyniki_dobre)*1.0/(tab_wyniki_dobre + tab_wyniki_zle)) ASC";
                break;
            case 2:
            case 10:
                query = "SELECT  * FROM tab_wyniki_quizu ORDER BY tab_wyniki_id ASC";
                break;
            default:
                query = "SELECT  * FROM tab_wyniki_quizu ORDER BY tab_wyniki_id DESC";
                break;
        }
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                ProgressRecord record = new ProgressRecord();
                // Columns follow CREATE order: id, correct count, wrong count, date, test number.
                record.setId((long) cursor.getInt(0));
                record.setCorrectCount(cursor.getInt(1));
                record.setWrongCount(cursor.getInt(2));
                record.setDate(cursor.getString(3));
                record.setTestNumber(cursor.getInt(4));

                result.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    public void resetAllRepetitions() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears the whole queue. Rows keep their powt_id, so they can be marked again later.
        String query = "UPDATE tab_powtorki SET powt_numer = 0 WHERE powt_numer > 0";
        db.execSQL(query);
        db.close();
    }

    /**
     * The new number is one above the current maximum: with numbers 1 to 5 in use the sign gets 6,
     * and with an empty queue it gets 1. The powt_numer = 0 condition leaves a sign that is
     * already queued in its place.
     */
    public void markForRepetition(int index) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "UPDATE tab_powtorki SET powt_numer = ((SELECT selected_value FROM (SELECT MAX(powt_numer) AS selected_value FROM tab_powtorki) AS sub_selected_value) + 1)" +
                " WHERE powt_id = " + index + " AND powt_numer = 0";
        db.execSQL(query);
        db.close();
    }
}
