/*
 * Keeps the logo quiz in a single SQLite table seeded from the bundled levels.json asset, and
 * picks the next logo to show from the logos not yet seen. Creating the database reads the asset
 * and inserts each valid entry. An upgrade re-reads it and adds only logoIDs that are missing, so
 * the score and seen flag of existing rows survive. The score queries look only at rows with
 * alreadySeen = 0, and getNextQuiz uses them to choose a target score from the player's level.
 * validateQuiz sets the flag, so a shown logo drops out of every later query.
 */
package com.bradaro.logoquiz.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.bradaro.logoquiz.model.Quiz;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QuizDataBase extends SQLiteOpenHelper {

    private static final String QUIZ_DB = "quizDB";
    public static final String QUIZ_TABLE = "quizTable";
    /**
     * Kept for opening the assets in getJsonData, which runs from both onCreate and onUpgrade.
     */
    private final Context context;
    /**
     * Raising this makes the framework call onUpgrade on existing installs, which merges new logos
     * from the asset.
     */
    private static final int version = 1;

    public QuizDataBase(Context context) {
        this(context, QUIZ_DB, null, version);
    }

    private QuizDataBase(Context context, String quizDB, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, quizDB, factory, version);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // alreadySeen holds 0 while a logo can still be chosen and 1 once validateQuiz has marked
        // it.
        String strReq = "CREATE TABLE " + QUIZ_TABLE + "(logoID INTEGER PRIMARY KEY, logo TEXT, score INTEGER, alreadySeen INTEGER)";
        sqLiteDatabase.execSQL(strReq);

        // Seeds through the handle given to onCreate, within the same open call.
        initDatabase(sqLiteDatabase);
    }

    /**
     * Reads the whole asset as UTF-8 text one character at a time. It returns null if opening or
     * reading fails, since myData is set only after the loop completes.
     */
    private String getJsonData() {
        String myData = null;
        InputStream inputStream = null;

        try {
            inputStream = context.getAssets().open("levels.json");
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");

            StringBuffer stringBuffer = new StringBuffer();

            int read = 0;
            while ((read = reader.read()) != -1) {
                stringBuffer.append((char) read);
            }

            myData = stringBuffer.toString();

        } catch (IOException e) {
        } finally {
            // The stream is closed on every path, and a failure while closing is ignored.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
        }

        return myData;
    }

    /**
     * Each of logoID, logo and score must be a JSON string (for example "score": "40"), because
     * the values are cast to String; the INTEGER columns store numeric text as numbers. A missing
     * key returns null so the caller skips that entry. Every new row starts unseen.
     */
    private ContentValues createContentValueFromJsonObject(JSONObject jsonObject) {
        ContentValues cv = new ContentValues();

        try {
            cv.put("logoID", (String) jsonObject.get("logoID"));
            cv.put("logo", (String) jsonObject.get("logo"));
            cv.put("score", (String) jsonObject.get("score"));
            cv.put("alreadySeen", "0");
            return cv;
        } catch (JSONException e) {
            return null;
        }
    }

    private void initDatabase(SQLiteDatabase sqLiteDatabase) {
        String myData = getJsonData();

        // A missing or unreadable asset leaves the table empty.
        if (myData != null) {
            JSONTokener tokener = new JSONTokener(myData);
            try {
                JSONObject mainObj = new JSONObject(tokener);
                JSONArray children = mainObj.getJSONArray("logos");

                // A JSON error ends the loop, but rows inserted before it remain.
                for (int i = 0; i < children.length(); i++) {
                    JSONObject jsonObject = (JSONObject) children.get(i);
                    ContentValues cv = createContentValueFromJsonObject(jsonObject);
                    if (cv != null) {
                        sqLiteDatabase.insert(QUIZ_TABLE, null, cv);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Returns true when at least one row has this logoID. The ID is bound as a parameter, and the
     * cursor is closed even if moving fails.
     */
    private boolean existsOnDatabase(SQLiteDatabase myDatabase, String logoID) {
        String query = String.format("SELECT logoID FROM %s WHERE logoID = ?;",
                QUIZ_TABLE);

        String[] selectionArgs = new String[]{logoID};
        Cursor cursor = myDatabase.rawQuery(query, selectionArgs);

        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    /**
     * The version numbers are not used: whatever the old version, logos already present are left
     * untouched, so the player's progress survives.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int arg1, int arg2) {
        String myData = getJsonData();
        JSONTokener tokener = new JSONTokener(myData);
        JSONObject mainObj;

        try {
            mainObj = new JSONObject(tokener);
        } catch (JSONException e) {
            // If the asset cannot be parsed, the upgrade ends without changes.
            return;
        }

        try {
            JSONArray children = mainObj.getJSONArray("logos");

            for (int i = 0; i < children.length(); i++) {
                JSONObject jsonObject = (JSONObject) children.get(i);
                ContentValues cv = createContentValueFromJsonObject(jsonObject);
                if (cv != null && !existsOnDatabase(sqLiteDatabase, (String) cv.get("logoID"))) {
                    sqLiteDatabase.insert(QUIZ_TABLE, null, cv);
                }
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Returns the highest score among unseen logos. With no unseen rows MAX yields NULL, which
     * reads as 0 here; -1 remains only if the statement returns no row. Callers treat both values
     * as no result.
     */
    public int getMaxScore() {
        SQLiteDatabase myDatabase = this.getReadableDatabase();
        String statement = String.format("SELECT MAX(score) FROM %s WHERE alreadySeen = 0", QUIZ_TABLE);
        SQLiteStatement statementMax = myDatabase.compileStatement(statement);
        int maxScore = -1;
        try {
            maxScore = (int) statementMax.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
        }
        statementMax.close();
        return maxScore;
    }

    /**
     * Works like getMaxScore but only for scores strictly below the bound, which is written into
     * the SQL text. For example, with unseen scores 40, 90 and 100, getMaxScore(100) gives 90.
     */
    public int getMaxScore(int score) {
        SQLiteDatabase myDatabase = this.getReadableDatabase();

        String statement = String.format("SELECT MAX(score) FROM %s WHERE  score < %s and alreadySeen = 0", QUIZ_TABLE, score);

        SQLiteStatement statementMax = myDatabase.compileStatement(statement);
        int maxScore = -1;
        try {
            maxScore = (int) statementMax.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
        }
        statementMax.close();
        return maxScore;
    }

    /**
     * Returns the lowest score among unseen logos, with the same 0 and -1 results as getMaxScore
     * when nothing matches.
     */
    public int getMinScore() {
        SQLiteDatabase myDatabase = this.getReadableDatabase();

        String statement = String.format("SELECT MIN(score) FROM %s WHERE alreadySeen = 0", QUIZ_TABLE);

        SQLiteStatement statementMin = myDatabase.compileStatement(statement);
        int minScore = -1;
        try {
            minScore = (int) statementMin.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
        }
        statementMin.close();
        return minScore;
    }

    /**
     * Returns the lowest unseen score strictly below the bound. With unseen scores 40, 90 and 100,
     * getMinScore(100) gives 40.
     */
    public int getMinScore(int score) {
        SQLiteDatabase myDatabase = this.getReadableDatabase();

        String statement = String.format("SELECT MIN(score) FROM %s WHERE score < %s and alreadySeen = 0", QUIZ_TABLE, score);
        SQLiteStatement statementMin = myDatabase.compileStatement(statement);

        int minScore = -1;
        try {
            minScore = (int) statementMin.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
        }
        statementMin.close();
        return minScore;
    }

    /**
     * Returns a random unseen logo whose score equals a target chosen from the level, or null when
     * no unseen logo has that score.
     */
    public Quiz getNextQuiz(int currentLevel) {
        SQLiteDatabase mysqLiteDatabase = this.getReadableDatabase();

        int neededScore;

        int tiers1 = 5;
        int tiers2 = 14;

        String[] selectionArgs = new String[1];
        String query = String.format("SELECT logoID, logo, score FROM %s WHERE alreadySeen = 0 AND score= ? ORDER BY RANDOM() LIMIT 1;",
                QUIZ_TABLE);

        // Tier choice, traced: level 28 (above 14 and a multiple of 14) takes the highest unseen
        // score overall. Level 10 or 15 (above 8 and a multiple of 5) takes the highest score
        // below 100. Level 14 or 5 falls through to the lowest score below 100.
        if (currentLevel > tiers2 && currentLevel % tiers2 == 0) {
            neededScore = getMaxScore();
        } else if (currentLevel > tiers1 + 3 && currentLevel % tiers1 == 0) {
            neededScore = getMaxScore(100);
        } else {
            neededScore = getMinScore(100);
        }

        // If no score below 100 is left, or the target is 0, it falls back to the lowest unseen
        // score of any value, so scores of 100 and up can still be chosen.
        if (neededScore == -1 || neededScore == 0) {
            neededScore = getMinScore();
        }


        selectionArgs[0] = Integer.toString(neededScore);


        Cursor cursor = mysqLiteDatabase.rawQuery(query, selectionArgs);
        Quiz quiz;

        // The empty cursor is closed here because the finally below covers only the other branch.
        if (!cursor.moveToNext()) {
            cursor.close();
            quiz = null;
        } else {
            try {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                int score = cursor.getInt(2);

                if (id == 364) {
                    name = "hofmann";
                }

                quiz = new Quiz(id, name, score);

            } catch (NullPointerException e) {
                // A NullPointerException while reading the row is reported as a corrupted
                // database.
                throw new SQLiteException("corrupted database");
            } finally {
                cursor.close();
            }
        }

        return quiz;
    }


    /**
     * Marks the logo seen by its logoID, so the score queries and getNextQuiz skip it from then
     * on. An ID with no row changes nothing.
     */
    public void validateQuiz(Quiz quizz) {
        SQLiteDatabase myDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("alreadySeen", 1);

        String[] where_prms = new String[1];
        where_prms[0] = Integer.toString(quizz.getId());

        myDatabase.update(QUIZ_TABLE, contentValues, "logoID=?", where_prms);
    }
}
