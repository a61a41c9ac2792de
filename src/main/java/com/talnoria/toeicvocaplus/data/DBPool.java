/*
 * Keeps one SQLite file in the app's files directory that holds both the study content and the
 * learner's own records. On the first open, when the stored version is below 1, the constructor
 * copies the bundled asset db.sqlite to disk, attaches it and rebuilds the days, vocas and coupons
 * tables from it. It then makes sure the progress, knowns, myvocas and notifications tables and
 * their indexes exist. Callers reach the one shared instance through getInstance, and each query
 * method runs against its single open handle, turns cursor rows into Day, Voca or Notification
 * objects, counts or flags, and closes its cursor before returning. User tables point at content
 * only through vocas._id and day, which the joins and lookups below match on. A static
 * selectedVocas list passes a chosen word set between callers, apart from the database.
 */
package com.talnoria.toeicvocaplus.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Single access point to local.sqlite in the app files dir. It holds the word content copied from
 * the bundled db.sqlite (days, vocas, coupons) and the user's own tables (progress, knowns, myvocas,
 * notifications).
 */
public class DBPool {
    /**
     * Name of the working database under getFilesDir(); every read and write in this class goes to
     * this file.
     */
    private final static String LOCAL_DB_FILENAME = "local.sqlite";
    /**
     * The asset with this name is copied beside the working file under the same name and attached
     * only long enough to copy its tables.
     */
    private static final String RESOURCE_DB_FILENAME = "db.sqlite";

    /**
     * checkVocaAsKnown stores these in knowns.known as VocaNotKnown -1, VocaNotYet 0 and VocaKnown
     * 1. The queries below test those integers directly in SQL, so a new constant needs matching
     * changes there.
     */
    public enum VocaKnownOrNot {
        VocaNotKnown,
        VocaNotYet,
        VocaKnown
    }

    /**
     * Fixed denominator for getDaysFinishedPercentage. It is not read from the days table, so it
     * has to change along with the number of days in the content.
     */
    final static private int NUM_DAYS = 30;
    /**
     * Set lazily by getInstance and cleared by disposeInstance; all callers share this object and
     * its open database handle.
     */
    private static DBPool _dbpool = null;

    /**
     * Opened in the constructor and closed only by disposeInstance; a caller that still holds the
     * old instance afterwards holds a closed handle.
     */
    private SQLiteDatabase local;
    /**
     * Static, so it outlives disposeInstance and is shared by every instance. It stays empty until
     * setSelectedVocas fills it.
     */
    private static ArrayList<Voca> selectedVocas = new ArrayList<Voca>();
    
    /**
     * Once an instance exists the context argument is ignored, so only the first caller's context
     * is used to find the files directory and the assets.
     */
    static public DBPool getInstance(Context context) {
        // Creating the instance lazily puts off opening the file, and the possible content copy,
        // until the first caller needs data.
        if(_dbpool == null) {
            _dbpool = new DBPool(context);
        }
        return _dbpool;
    }

    /**
     * Closes the database and drops the reference. The next getInstance reopens local.sqlite and
     * reruns the setup, which the version check and "if not exists" clauses make repeatable.
     */
    static public void disposeInstance() {
        if(_dbpool != null) {
            // Closing before the reference is dropped keeps the old handle from staying open while
            // the next getInstance opens the same file again.
            _dbpool.local.close();
        }
        _dbpool = null;
    }

    /**
     * Private, so construction goes through getInstance. The whole setup below runs on each
     * construction, which after disposeInstance means once per reopen.
     */
    private DBPool(Context context) {

        // Both paths are in internal storage, with the resource copy placed beside the working
        // file.
        String localDb = context.getFilesDir().getAbsolutePath() + "/" + LOCAL_DB_FILENAME;
        String resourceDb = context.getFilesDir().getAbsolutePath() + "/" + RESOURCE_DB_FILENAME;

        // CREATE_IF_NECESSARY lets a fresh install start from an empty file, whose user_version is
        // 0, so the content copy below runs. NO_LOCALIZED_COLLATORS opens it without localized
        // collator support.
        local = SQLiteDatabase.openDatabase(
                localDb, null,
                SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS
        );

        int nThisVersion = 1; // initial version for local db
        if (local.getVersion() < nThisVersion) {
            // if the version of the local db is lower than the current one, overwrite it with the one of the resource
            File f = new File(resourceDb);
            // deleteOnExit only marks the file for removal when the process exits normally and
            // does not delete it now. The FileOutputStream below truncates and rewrites it.
            if (f.exists()) {
                f.deleteOnExit();
            }

            try {
                // The asset is streamed to a real file because ATTACH needs a filesystem path, not
                // an asset stream.
                InputStream is = context.getAssets().open(RESOURCE_DB_FILENAME);
                FileOutputStream fos = new FileOutputStream(f);

                byte[] buffer = new byte[4096];
                int length;
                // read returns -1 at end of stream. Each pass writes only the length bytes just
                // read, so a short final chunk does not carry stale bytes from the previous fill
                // of the buffer.
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                // A failed copy is only logged, and execution goes on to the table swap below with
                // whatever file is on disk.
                Log.e(getClass().getSimpleName(), e.toString());
            }

            // replace the days, vocas and coupons tables of the local db with the ones of the resource db
            local.execSQL("drop table if exists days");
            local.execSQL("drop table if exists vocas");
            local.execSQL("drop table if exists coupons");
            // The path is passed as a bound argument, not spliced into the SQL text. The schema
            // name readonly is what the three copies below select from.
            local.execSQL("attach database ? as readonly", new String[]{resourceDb});
            // CREATE TABLE ... AS SELECT copies the column names and rows but no primary key,
            // constraints or indexes from the source table.
            local.execSQL("create table if not exists days as select * from readonly.days");
            local.execSQL("create table if not exists vocas as select * from readonly.vocas");
            local.execSQL("create table if not exists coupons as select * from readonly.coupons");
            // Detaching before the version is stamped frees the attached file, so local.sqlite no
            // longer depends on db.sqlite after this point.
            local.execSQL("detach readonly");

            // The version is written only after the tables are copied, so a run that stops before
            // this line copies the content again on the next open. Raise nThisVersion to force
            // another refresh of days, vocas and coupons.
            local.setVersion(nThisVersion);
            // The copied file is marked for removal at normal exit now that its tables live in
            // local.sqlite.
            if (f.exists()) {
                f.deleteOnExit();
            }
        }

        // daily progress of learning
        String sql = "create table if not exists progress(" +
                "_id integer primary key autoincrement, " +
                "day integer not null, " +
                "finished integer not null)";
        // These user tables use "if not exists", so this part runs on every open and keeps
        // existing rows, even right after the content tables were rebuilt. day is not unique in
        // the schema; checkDayAsFinished is what keeps one row per day.
        local.execSQL(sql);
        // Backs the per-day lookups in checkDayAsFinished and isDayFinished.
        local.execSQL("create index if not exists idx_progress1 on progress(day)");

        // keep known or not-known vocas
        sql = "create table if not exists knowns(" +
                "_id integer primary key autoincrement, " +
                "day integer not null, " +
                "voca_id integer not null, " +
                "known integer not null)";
        // day is copied from vocas when the row is inserted, so per-day counts and deletes on
        // knowns need no join.
        local.execSQL(sql);
        local.execSQL("create index if not exists idx_knowns1 on knowns(day)");
        // voca_id has no unique constraint. There is one row per word only because
        // checkVocaAsKnown updates an existing row instead of inserting a second one.
        local.execSQL("create index if not exists idx_knowns2 on knowns(voca_id)");

        // saved vocas
        sql = "create table if not exists myvocas(" +
                "_id integer primary key autoincrement, " +
                "voca_id integer not null)";
        // A row only marks a word as saved; getSavedVocas joins the word data from vocas by
        // voca_id.
        local.execSQL(sql);
        local.execSQL("create index if not exists idx_myvocas1 on myvocas(voca_id)");

        // notifications
        sql = "create table if not exists notifications(" +
                "_id integer primary key autoincrement, " +
                "is_on integer not null, " +
                "dow integer not null, " +
                "hour integer not null, " +
                "minute integer not null)";
        // Each row is one reminder. dow, hour and minute are stored exactly as the Notification
        // gives them, with no range check here.
        local.execSQL(sql);
    }

    /**
     * No ORDER BY is given, so rows come back in whatever order SQLite scans the table; an empty
     * table gives an empty list.
     */
    public ArrayList<Day> getDays() {
        ArrayList<Day> days = new ArrayList<Day>();

        Cursor c = local.query(false, "days", null, null, null, null, null, null, null);
        while(c.moveToNext()) {
            days.add(new Day(
                c.getInt(c.getColumnIndex("_id")),
                c.getInt(c.getColumnIndex("day")),
                c.getString(c.getColumnIndex("title")),
                c.getString(c.getColumnIndex("description"))
            ));
        }
        c.close();

        return days;
    }

    /**
     * Passes limit -1, which the three-argument overload treats as no limit, and asks for seq
     * order.
     */
    public ArrayList<Voca> getVocas(int day) {
        return getVocas(day, -1, false);
    }

    /**
     * Example: getVocas(3, 10, true) returns up to 10 day-3 words in random order, while
     * getVocas(3, -1, false) returns every day-3 word sorted by seq.
     */
    public ArrayList<Voca> getVocas(int day, int limit, boolean isRandom) {
        ArrayList<Voca> vocas = new ArrayList<Voca>();

        String[] columns = null;
        String sDay = String.valueOf(day);
        String orderBy;
        String strLimit;

        strLimit = null;
        // A limit of zero or below leaves strLimit null, so the query returns all of the day's
        // rows.
        if (limit > 0) {
            strLimit = String.valueOf(limit);
        }
        // Seq order, or a fresh shuffle on each call when isRandom is set.
        orderBy = "seq";
        if (isRandom) {
            // random() gives each row a new sort key on every call, so with a limit the same day
            // can return a different subset each time.
            orderBy = "random()";
        }

        Cursor c = local.query(false, "vocas", columns, "day = ?", new String[]{sDay}, null, null, orderBy, strLimit);
        while(c.moveToNext()) {
            // Each column is found by name, so the mapping does not depend on column order in the
            // copied vocas table, but every name listed must exist there. The same 34 constructor
            // arguments, in this order, are repeated in seven other methods below, so a change to
            // the Voca constructor has to be made in all eight.
            vocas.add(new Voca(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("day")),
                    c.getInt(c.getColumnIndex("seq")),
                    c.getString(c.getColumnIndex("word")),
                    c.getString(c.getColumnIndex("wholeMeaningType1")),
                    c.getString(c.getColumnIndex("wholeMeaningValue1")),
                    c.getString(c.getColumnIndex("wholeMeaningType2")),
                    c.getString(c.getColumnIndex("wholeMeaningValue2")),
                    c.getString(c.getColumnIndex("partialMeaningType1")),
                    c.getString(c.getColumnIndex("partialMeaningValue1")),
                    c.getString(c.getColumnIndex("partialMeaningType2")),
                    c.getString(c.getColumnIndex("partialMeaningValue2")),
                    c.getString(c.getColumnIndex("img")),
                    c.getString(c.getColumnIndex("tip")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord1")),
                    c.getString(c.getColumnIndex("derivativeMeaningType1")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue1")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord2")),
                    c.getString(c.getColumnIndex("derivativeMeaningType2")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue2")),
                    c.getString(c.getColumnIndex("antonymMeaningWord1")),
                    c.getString(c.getColumnIndex("antonymMeaningType1")),
                    c.getString(c.getColumnIndex("antonymMeaningValue1")),
                    c.getString(c.getColumnIndex("antonymMeaningWord2")),
                    c.getString(c.getColumnIndex("antonymMeaningType2")),
                    c.getString(c.getColumnIndex("antonymMeaningValue2")),
                    c.getString(c.getColumnIndex("synonymMeaningWord1")),
                    c.getString(c.getColumnIndex("synonymMeaningType1")),
                    c.getString(c.getColumnIndex("synonymMeaningValue1")),
                    c.getString(c.getColumnIndex("synonymMeaningWord2")),
                    c.getString(c.getColumnIndex("synonymMeaningType2")),
                    c.getString(c.getColumnIndex("synonymMeaningValue2")),
                    c.getString(c.getColumnIndex("example")),
                    c.getString(c.getColumnIndex("exampleKor"))
            ));
        }
        c.close();

        return vocas;
    }

    /**
     * Returns the first row whose day matches, or null when that day is not in the table.
     */
    public Day getDay(int day) {
        Day _day = null;
        Cursor c = local.query(false, "days", null, "day = ?", new String[]{String.valueOf(day)}, null, null, null, "1");
        if(c.moveToFirst()) {
            _day = new Day(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("day")),
                    c.getString(c.getColumnIndex("title")),
                    c.getString(c.getColumnIndex("description"))
            );
        }
        c.close();
        
        return _day;
    }

    /**
     * Finds a word by its day and its position within the day. It returns null when no row
     * matches, for example for a seq past the day's last word.
     */
    public Voca getVoca(int day, int seq) {
        Voca voca = null;
        Cursor c = local.query(false, "vocas", null, "day = ? and seq = ?", new String[]{String.valueOf(day), String.valueOf(seq)}, null, null, null, "1");
        if(c.moveToFirst()) {
            voca = new Voca(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("day")),
                    c.getInt(c.getColumnIndex("seq")),
                    c.getString(c.getColumnIndex("word")),
                    c.getString(c.getColumnIndex("wholeMeaningType1")),
                    c.getString(c.getColumnIndex("wholeMeaningValue1")),
                    c.getString(c.getColumnIndex("wholeMeaningType2")),
                    c.getString(c.getColumnIndex("wholeMeaningValue2")),
                    c.getString(c.getColumnIndex("partialMeaningType1")),
                    c.getString(c.getColumnIndex("partialMeaningValue1")),
                    c.getString(c.getColumnIndex("partialMeaningType2")),
                    c.getString(c.getColumnIndex("partialMeaningValue2")),
                    c.getString(c.getColumnIndex("img")),
                    c.getString(c.getColumnIndex("tip")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord1")),
                    c.getString(c.getColumnIndex("derivativeMeaningType1")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue1")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord2")),
                    c.getString(c.getColumnIndex("derivativeMeaningType2")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue2")),
                    c.getString(c.getColumnIndex("antonymMeaningWord1")),
                    c.getString(c.getColumnIndex("antonymMeaningType1")),
                    c.getString(c.getColumnIndex("antonymMeaningValue1")),
                    c.getString(c.getColumnIndex("antonymMeaningWord2")),
                    c.getString(c.getColumnIndex("antonymMeaningType2")),
                    c.getString(c.getColumnIndex("antonymMeaningValue2")),
                    c.getString(c.getColumnIndex("synonymMeaningWord1")),
                    c.getString(c.getColumnIndex("synonymMeaningType1")),
                    c.getString(c.getColumnIndex("synonymMeaningValue1")),
                    c.getString(c.getColumnIndex("synonymMeaningWord2")),
                    c.getString(c.getColumnIndex("synonymMeaningType2")),
                    c.getString(c.getColumnIndex("synonymMeaningValue2")),
                    c.getString(c.getColumnIndex("example")),
                    c.getString(c.getColumnIndex("exampleKor"))
            );
        }
        c.close();

        return voca;
    }

    /**
     * Looks the word up by vocas._id, the same id that knowns and myvocas store; it returns null
     * when the id is absent.
     */
    public Voca getVoca(int voca_id) {
        Voca voca = null;
        Cursor c = local.query(false, "vocas", null, "_id = ?", new String[]{String.valueOf(voca_id)}, null, null, null, "1");
        if(c.moveToFirst()) {
            voca = new Voca(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("day")),
                    c.getInt(c.getColumnIndex("seq")),
                    c.getString(c.getColumnIndex("word")),
                    c.getString(c.getColumnIndex("wholeMeaningType1")),
                    c.getString(c.getColumnIndex("wholeMeaningValue1")),
                    c.getString(c.getColumnIndex("wholeMeaningType2")),
                    c.getString(c.getColumnIndex("wholeMeaningValue2")),
                    c.getString(c.getColumnIndex("partialMeaningType1")),
                    c.getString(c.getColumnIndex("partialMeaningValue1")),
                    c.getString(c.getColumnIndex("partialMeaningType2")),
                    c.getString(c.getColumnIndex("partialMeaningValue2")),
                    c.getString(c.getColumnIndex("img")),
                    c.getString(c.getColumnIndex("tip")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord1")),
                    c.getString(c.getColumnIndex("derivativeMeaningType1")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue1")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord2")),
                    c.getString(c.getColumnIndex("derivativeMeaningType2")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue2")),
                    c.getString(c.getColumnIndex("antonymMeaningWord1")),
                    c.getString(c.getColumnIndex("antonymMeaningType1")),
                    c.getString(c.getColumnIndex("antonymMeaningValue1")),
                    c.getString(c.getColumnIndex("antonymMeaningWord2")),
                    c.getString(c.getColumnIndex("antonymMeaningType2")),
                    c.getString(c.getColumnIndex("antonymMeaningValue2")),
                    c.getString(c.getColumnIndex("synonymMeaningWord1")),
                    c.getString(c.getColumnIndex("synonymMeaningType1")),
                    c.getString(c.getColumnIndex("synonymMeaningValue1")),
                    c.getString(c.getColumnIndex("synonymMeaningWord2")),
                    c.getString(c.getColumnIndex("synonymMeaningType2")),
                    c.getString(c.getColumnIndex("synonymMeaningValue2")),
                    c.getString(c.getColumnIndex("example")),
                    c.getString(c.getColumnIndex("exampleKor"))
            );
        }
        c.close();

        return voca;
    }

    /**
     * Draws one word from all days. With limit 1 the loop runs at most once, and null comes back
     * only when vocas is empty.
     */
    public Voca getVocaForRandom() {
        Voca voca = null;

        String orderBy = "random()";
        Cursor c = local.query(false, "vocas", null, null, null, null, null, orderBy, "1");

        while(c.moveToNext()) {
            voca = new Voca(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("day")),
                    c.getInt(c.getColumnIndex("seq")),
                    c.getString(c.getColumnIndex("word")),
                    c.getString(c.getColumnIndex("wholeMeaningType1")),
                    c.getString(c.getColumnIndex("wholeMeaningValue1")),
                    c.getString(c.getColumnIndex("wholeMeaningType2")),
                    c.getString(c.getColumnIndex("wholeMeaningValue2")),
                    c.getString(c.getColumnIndex("partialMeaningType1")),
                    c.getString(c.getColumnIndex("partialMeaningValue1")),
                    c.getString(c.getColumnIndex("partialMeaningType2")),
                    c.getString(c.getColumnIndex("partialMeaningValue2")),
                    c.getString(c.getColumnIndex("img")),
                    c.getString(c.getColumnIndex("tip")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord1")),
                    c.getString(c.getColumnIndex("derivativeMeaningType1")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue1")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord2")),
                    c.getString(c.getColumnIndex("derivativeMeaningType2")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue2")),
                    c.getString(c.getColumnIndex("antonymMeaningWord1")),
                    c.getString(c.getColumnIndex("antonymMeaningType1")),
                    c.getString(c.getColumnIndex("antonymMeaningValue1")),
                    c.getString(c.getColumnIndex("antonymMeaningWord2")),
                    c.getString(c.getColumnIndex("antonymMeaningType2")),
                    c.getString(c.getColumnIndex("antonymMeaningValue2")),
                    c.getString(c.getColumnIndex("synonymMeaningWord1")),
                    c.getString(c.getColumnIndex("synonymMeaningType1")),
                    c.getString(c.getColumnIndex("synonymMeaningValue1")),
                    c.getString(c.getColumnIndex("synonymMeaningWord2")),
                    c.getString(c.getColumnIndex("synonymMeaningType2")),
                    c.getString(c.getColumnIndex("synonymMeaningValue2")),
                    c.getString(c.getColumnIndex("example")),
                    c.getString(c.getColumnIndex("exampleKor"))
            );
        }
        c.close();

        return voca;
    }

    /**
     * Builds a four-choice quiz for the word with this _id. The map holds "answers", a list of
     * meaning strings, and "correctIndex", the position of this word's own meaning in that list.
     * The id must exist in vocas, because this word's text is read for the comparison in the loop.
     */
    public HashMap getAnswerCandidates(int id) {
        Voca voca = getVoca(id);
        HashMap h = new HashMap();
        h.put("correctIndex", 0);
        h.put("answers", new ArrayList<String>());

        String sql;
        // The inner selects return the target row plus up to three other rows picked by random(),
        // and the outer ORDER BY random() shuffles those up to four rows so the right answer lands
        // at a random place. In SQLite, || yields NULL if either side is NULL: type 'n' with value
        // 'meeting' gives "n. meeting", but a null type gives null.
        sql = "select * from (select * from (select word, (wholeMeaningType1 || '. ' || wholeMeaningValue1) as long_answer1, (wholeMeaningType2 || '. ' || wholeMeaningValue2) as long_answer2, (partialMeaningType1 || '. ' || partialMeaningValue1) as short_answer1, (partialMeaningType2 || '. ' || partialMeaningValue2) as short_answer2 from vocas where _id = ? limit 1) union all select * from (select word, (wholeMeaningType1 || '. ' || wholeMeaningValue1) as long_answer1, (wholeMeaningType2 || '. ' || wholeMeaningValue2) as long_answer2, (partialMeaningType1 || '. ' || partialMeaningValue1) as short_answer1, (partialMeaningType2 || '. ' || partialMeaningValue2) as short_answer2 from vocas where _id != ? order by random() limit 3)) order by random()";
        // The id is bound twice: once to pick the target and once to exclude it from the
        // distractors.
        Cursor c = local.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(id)});

        // i counts rows in cursor order, which is the shuffled order, so it equals the index of
        // each answer in the list.
        int i = 0;
        // keeps the previous answer when a row has no meaning at all
        String sAns = null;
        while(c.moveToNext()) {
            String word = c.getString(c.getColumnIndex("word"));
            String sLongAns1 = c.getString(c.getColumnIndex("long_answer1"));
            String sLongAns2 = c.getString(c.getColumnIndex("long_answer2"));
            String sShortAns1 = c.getString(c.getColumnIndex("short_answer1"));
            String sShortAns2 = c.getString(c.getColumnIndex("short_answer2"));

            // Takes the first non-null of the short partial meanings, then the whole meanings, in
            // that order.
            if (sShortAns1 != null) {
                sAns = sShortAns1;
            } else if (sShortAns2 != null) {
                sAns = sShortAns2;
            } else if (sLongAns1 != null) {
                sAns = sLongAns1;
            } else if (sLongAns2 != null) {
                sAns = sLongAns2;
            }

            // Compares the word text, since _id is not selected. If a distractor has the same
            // spelling, the later row's index wins. Example: the target returned third sets
            // correctIndex to 2; with no match it stays 0.
            if (word.compareTo(voca.word) == 0) {
                h.put("correctIndex", i);
            }

            ((ArrayList<String>)h.get("answers")).add(sAns);
            i++;
        }
        c.close();

        return h;
    }

    /**
     * A day with no words gives 0, because count still returns one row holding 0.
     */
    public int getNumVocas(int day) {
        int countVocas = 0;

        String[] columns = new String[] {"count(_id) as cnt"};
        String sDay = String.valueOf(day);
        Cursor c = local.query(false, "vocas", columns, "day = ?", new String[]{sDay}, null, null, null, null);
        if(c.moveToFirst()) {
            countVocas = c.getInt(c.getColumnIndex("cnt"));
        }
        c.close();

        return countVocas;
    }

    /**
     * Builds an inline IN list from the ids, so [3, 7, 12] becomes "_id in (3,7,12)"; the ids are
     * ints, so no quoting is needed. No order is requested, so results need not follow the order
     * of ids, and a repeated id yields its row once.
     */
    public ArrayList<Voca> getVocas(ArrayList<Integer> ids) {
        ArrayList<Voca> vocas = new ArrayList<Voca>();

        String[] columns = null;
        String where = null;
        StringBuffer sbIDs = new StringBuffer("");
        for(int id : ids) {
            // The comma is added only between items, so the list never ends with a separator.
            if(sbIDs.length() > 0) {
                sbIDs.append(",");
            }
            sbIDs.append(String.valueOf(id));
        }
        where = String.format("_id in (%s)", sbIDs);

        Cursor c = local.query(
                false, "vocas", columns, where, null, null, null, null, null
        );
        while(c.moveToNext()) {
            vocas.add(new Voca(
                c.getInt(c.getColumnIndex("_id")),
                c.getInt(c.getColumnIndex("day")),
                c.getInt(c.getColumnIndex("seq")),
                    c.getString(c.getColumnIndex("word")),
                    c.getString(c.getColumnIndex("wholeMeaningType1")),
                    c.getString(c.getColumnIndex("wholeMeaningValue1")),
                    c.getString(c.getColumnIndex("wholeMeaningType2")),
                    c.getString(c.getColumnIndex("wholeMeaningValue2")),
                    c.getString(c.getColumnIndex("partialMeaningType1")),
                    c.getString(c.getColumnIndex("partialMeaningValue1")),
                    c.getString(c.getColumnIndex("partialMeaningType2")),
                    c.getString(c.getColumnIndex("partialMeaningValue2")),
                    c.getString(c.getColumnIndex("img")),
                    c.getString(c.getColumnIndex("tip")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord1")),
                    c.getString(c.getColumnIndex("derivativeMeaningType1")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue1")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord2")),
                    c.getString(c.getColumnIndex("derivativeMeaningType2")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue2")),
                    c.getString(c.getColumnIndex("antonymMeaningWord1")),
                    c.getString(c.getColumnIndex("antonymMeaningType1")),
                    c.getString(c.getColumnIndex("antonymMeaningValue1")),
                    c.getString(c.getColumnIndex("antonymMeaningWord2")),
                    c.getString(c.getColumnIndex("antonymMeaningType2")),
                    c.getString(c.getColumnIndex("antonymMeaningValue2")),
                    c.getString(c.getColumnIndex("synonymMeaningWord1")),
                    c.getString(c.getColumnIndex("synonymMeaningType1")),
                    c.getString(c.getColumnIndex("synonymMeaningValue1")),
                    c.getString(c.getColumnIndex("synonymMeaningWord2")),
                    c.getString(c.getColumnIndex("synonymMeaningType2")),
                    c.getString(c.getColumnIndex("synonymMeaningValue2")),
                    c.getString(c.getColumnIndex("example")),
                    c.getString(c.getColumnIndex("exampleKor"))
            ));
        }
        c.close();

        return vocas;
    }

    /**
     * The inner join with knowns keeps only words of that day whose stored known value is -1
     * (VocaNotKnown), ordered by _id; words never marked are left out.
     */
    public ArrayList<Voca> getNotKnownVocas(int day) {
        ArrayList<Voca> vocas = new ArrayList<Voca>();

        String[] columns = new String[] {"v.*"};
        String sDay = String.valueOf(day);
        Cursor c = local.query(
            false, "vocas as v, knowns as k", columns, "v.day = ? and v._id = k.voca_id and k.known = ?", new String[]{sDay, String.valueOf(-1)}, null, null, "v._id", null
        );
        while(c.moveToNext()) {
            vocas.add(new Voca(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("day")),
                    c.getInt(c.getColumnIndex("seq")),
                    c.getString(c.getColumnIndex("word")),
                    c.getString(c.getColumnIndex("wholeMeaningType1")),
                    c.getString(c.getColumnIndex("wholeMeaningValue1")),
                    c.getString(c.getColumnIndex("wholeMeaningType2")),
                    c.getString(c.getColumnIndex("wholeMeaningValue2")),
                    c.getString(c.getColumnIndex("partialMeaningType1")),
                    c.getString(c.getColumnIndex("partialMeaningValue1")),
                    c.getString(c.getColumnIndex("partialMeaningType2")),
                    c.getString(c.getColumnIndex("partialMeaningValue2")),
                    c.getString(c.getColumnIndex("img")),
                    c.getString(c.getColumnIndex("tip")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord1")),
                    c.getString(c.getColumnIndex("derivativeMeaningType1")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue1")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord2")),
                    c.getString(c.getColumnIndex("derivativeMeaningType2")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue2")),
                    c.getString(c.getColumnIndex("antonymMeaningWord1")),
                    c.getString(c.getColumnIndex("antonymMeaningType1")),
                    c.getString(c.getColumnIndex("antonymMeaningValue1")),
                    c.getString(c.getColumnIndex("antonymMeaningWord2")),
                    c.getString(c.getColumnIndex("antonymMeaningType2")),
                    c.getString(c.getColumnIndex("antonymMeaningValue2")),
                    c.getString(c.getColumnIndex("synonymMeaningWord1")),
                    c.getString(c.getColumnIndex("synonymMeaningType1")),
                    c.getString(c.getColumnIndex("synonymMeaningValue1")),
                    c.getString(c.getColumnIndex("synonymMeaningWord2")),
                    c.getString(c.getColumnIndex("synonymMeaningType2")),
                    c.getString(c.getColumnIndex("synonymMeaningValue2")),
                    c.getString(c.getColumnIndex("example")),
                    c.getString(c.getColumnIndex("exampleKor"))
            ));
        }
        c.close();

        return vocas;
    }

    public ArrayList<Voca> getNotKnownAndNotYetVocas(int day) {
        ArrayList<Voca> vocas = new ArrayList<Voca>();

        // The left outer join keeps words that have no knowns row, whose known is then null. The
        // filter keeps null, -1 and 0 and drops only 1. The separate "is null" test is needed
        // because known != 1 is NULL, not true, for unmarked words.
        String sql = "select * from (select v.* , k.known as known from vocas as v left outer join knowns as k on v._id = k.voca_id order by v._id) where day = ? and (known != 1 or known is null)";
        Cursor c = local.rawQuery(sql, new String[] {String.valueOf(day)});
        while(c.moveToNext()) {
            vocas.add(new Voca(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("day")),
                    c.getInt(c.getColumnIndex("seq")),
                    c.getString(c.getColumnIndex("word")),
                    c.getString(c.getColumnIndex("wholeMeaningType1")),
                    c.getString(c.getColumnIndex("wholeMeaningValue1")),
                    c.getString(c.getColumnIndex("wholeMeaningType2")),
                    c.getString(c.getColumnIndex("wholeMeaningValue2")),
                    c.getString(c.getColumnIndex("partialMeaningType1")),
                    c.getString(c.getColumnIndex("partialMeaningValue1")),
                    c.getString(c.getColumnIndex("partialMeaningType2")),
                    c.getString(c.getColumnIndex("partialMeaningValue2")),
                    c.getString(c.getColumnIndex("img")),
                    c.getString(c.getColumnIndex("tip")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord1")),
                    c.getString(c.getColumnIndex("derivativeMeaningType1")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue1")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord2")),
                    c.getString(c.getColumnIndex("derivativeMeaningType2")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue2")),
                    c.getString(c.getColumnIndex("antonymMeaningWord1")),
                    c.getString(c.getColumnIndex("antonymMeaningType1")),
                    c.getString(c.getColumnIndex("antonymMeaningValue1")),
                    c.getString(c.getColumnIndex("antonymMeaningWord2")),
                    c.getString(c.getColumnIndex("antonymMeaningType2")),
                    c.getString(c.getColumnIndex("antonymMeaningValue2")),
                    c.getString(c.getColumnIndex("synonymMeaningWord1")),
                    c.getString(c.getColumnIndex("synonymMeaningType1")),
                    c.getString(c.getColumnIndex("synonymMeaningValue1")),
                    c.getString(c.getColumnIndex("synonymMeaningWord2")),
                    c.getString(c.getColumnIndex("synonymMeaningType2")),
                    c.getString(c.getColumnIndex("synonymMeaningValue2")),
                    c.getString(c.getColumnIndex("example")),
                    c.getString(c.getColumnIndex("exampleKor"))
            ));
        }
        c.close();

        return vocas;
    }

    /**
     * Counts knowns rows by the day stored in them when the mark was first written, so no join
     * with vocas is needed.
     */
    public int getNumNotKnownVocas(int day) {
        int countVocas = 0;

        String[] columns = new String[] {"count(_id) as cnt"};
        String sDay = String.valueOf(day);
        Cursor c = local.query(
                false, "knowns", columns, "day = ? and known = ?", new String[]{sDay, String.valueOf(-1)}, null, null, null, null
        );
        if(c.moveToFirst()) {
            countVocas = c.getInt(c.getColumnIndex("cnt"));
        }
        c.close();

        return countVocas;
    }

    /**
     * Keeps one progress row per day. The existence check chooses between updating the finished
     * flag and inserting a row, with the flag stored as 1 or 0.
     */
    public void checkDayAsFinished(int day, boolean finished) {
        Cursor c = local.query(
                false,
                "progress",
                null,
                "day = ?",
                new String[]{String.valueOf(day)},
                null, null, null, "1"
        );
        if(c.moveToFirst()) { // update
            // The values are bound as strings, and SQLite converts them through the integer
            // affinity of the progress columns.
            local.execSQL("update progress set finished = ? where day = ?",
                    new String[]{String.valueOf(finished ? 1 : 0), String.valueOf(day)});
        } else { // append
            ContentValues cv = new ContentValues();
            cv.put("day", day);
            cv.put("finished", finished ? 1 : 0);
            local.insert("progress", null, cv);
        }
        c.close();
    }

    /**
     * Returns false both when the day has no row and when its row holds 0.
     */
    public boolean isDayFinished(int day) {
        boolean finished = false;
        Cursor c = local.query(
                false,
                "progress",
                null,
                "day = ?",
                new String[]{String.valueOf(day)},
                null, null, null, "1"
        );
        if(c.moveToFirst()) {
            finished = (c.getInt(c.getColumnIndex("finished"))) == 1 ? true : false;
        }
        c.close();

        return finished;
    }

    /**
     * Example: 6 finished days give 6 / 30 * 100 = 20.0. Both operands are cast to float before
     * dividing; integer division would give 0 for any count below 30.
     */
    public float getDaysFinishedPercentage() {

        int cntDaysFinished = 0;
        String sIsFinished = String.valueOf(1);
        Cursor c = local.query(
            false,
            "progress",
            new String[]{"count(distinct day) as cnt"},
            "finished = ?",
            new String[]{sIsFinished},
            null, null, null, null
        );
        if(c.moveToFirst()) {
            cntDaysFinished = c.getInt(c.getColumnIndex("cnt"));
        }
        c.close();

        return (float)cntDaysFinished/(float)NUM_DAYS * 100.0f;
    }

    /**
     * The same count as getDaysFinishedPercentage, without the scaling. DISTINCT keeps a day from
     * being counted twice if it ever has more than one finished row.
     */
    public int getDaysFinishedCount() {
        int cntDaysFinished = 0;
        String sIsFinished = String.valueOf(1);
        Cursor c = local.query(
                false,
                "progress",
                new String[]{"count(distinct day) as cnt"},
                "finished = ?",
                new String[]{sIsFinished},
                null, null, null, null
        );
        if(c.moveToFirst()) {
            cntDaysFinished = c.getInt(c.getColumnIndex("cnt"));
        }
        c.close();

        return cntDaysFinished;
    }

    /**
     * Clears progress for every day, after which isDayFinished returns false for all of them.
     */
    public void deleteDaysFinished() {
        local.delete("progress", null, null);
    }

    public void checkVocaAsKnown(int voca_id, VocaKnownOrNot value) {
        int known;
        // VocaNotYet reaches the default branch and is stored as 0.
        switch (value) {
            case VocaNotKnown:
                known = -1;
                break;
            case VocaKnown:
                known = 1;
                break;
            default:
                known = 0;
                break;
        }
        // Only the insert branch uses this lookup, reading day and _id from it, so for a word with
        // no row yet the voca_id must exist in vocas.
        Voca voca = getVoca(voca_id);
        Cursor c = local.query(
                false,
                "knowns",
                null,
                "voca_id = ?",
                new String[]{String.valueOf(voca_id)},
                null, null, null, "1"
        );
        if(c.moveToFirst()) { // update
            ContentValues cv = new ContentValues();
            cv.put("known", known);
            // Updates every row with this voca_id, so they stay the same if more than one ever
            // exists.
            local.update("knowns", cv, "voca_id = ?", new String[]{String.valueOf(voca_id)});
        } else { // append
            ContentValues cv = new ContentValues();
            cv.put("day", voca.day);
            cv.put("voca_id", voca._id);
            cv.put("known", known);
            local.insert("knowns", null, cv);
        }
        c.close();
    }

    /**
     * Only a stored 1 counts as known; -1, 0 and a missing row all read as false.
     */
    public boolean isVocaKnown(int voca_id) {
        boolean known = false;
        Cursor c = local.query(
                false,
                "knowns",
                null,
                "voca_id = ?",
                new String[]{String.valueOf(voca_id)},
                null, null, null, "1"
        );
        if(c.moveToFirst()) {
            known = c.getInt(c.getColumnIndex("known")) == 1 ? true : false;
        }
        c.close();

        return known;
    }

    /**
     * Clears every mark, after which each word counts in getNotYetVocasForDay and appears again in
     * getNotKnownAndNotYetVocas.
     */
    public void deleteVocaKnowns() {
        local.delete("knowns", null, null);
    }

    /**
     * Matches on the day stored in knowns, not through a join, so only marks recorded under this
     * day are removed.
     */
    public void deleteVocaKnowns(int day) {
        local.delete("knowns", "day = ?", new String[]{String.valueOf(day)});
    }

    /**
     * Counts the day's words that have no knowns row at all. A word marked VocaNotYet has a row
     * holding 0, so it is not counted here. The aggregate without GROUP BY still returns one row,
     * holding 0 when nothing matches.
     */
    public int getNotYetVocasForDay(int day) {
        int cntNotYetVocas = 0;
        Cursor c = local.rawQuery("select * , count(_id) as cnt from (select v.* , k.known as known from vocas as v left outer join knowns as k on v._id = k.voca_id order by v._id) where day = ? and known is null", new String[] {String.valueOf(day)});
        if(c.moveToFirst()) {
            cntNotYetVocas = c.getInt(c.getColumnIndex("cnt"));
        }
        c.close();

        return cntNotYetVocas;
    }

    /**
     * Inserts only when no row exists, so saving the same word again leaves one row.
     */
    public void saveVoca(int voca_id) {
        Cursor c = local.query(
                false,
                "myvocas",
                null,
                "voca_id = ?",
                new String[]{String.valueOf(voca_id)},
                null, null, null, "1"
        );
        if(!c.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("voca_id", voca_id);
            local.insert("myvocas", null, cv);
        }
        c.close();
    }

    /**
     * Any number of matching rows counts as saved.
     */
    public boolean isSavedVoca(int voca_id) {
        boolean saved = false;
        String[] columns = new String[] {"count(*) as cnt"};
        Cursor c = local.query(
                false,
                "myvocas",
                columns,
                "voca_id = ?",
                new String[]{String.valueOf(voca_id)},
                null, null, null, null
        );
        if(c.moveToFirst()) {
            saved = c.getInt(c.getColumnIndex("cnt")) > 0 ? true : false;
        }
        c.close();

        return saved;
    }

    /**
     * Removes every row for the word, so a duplicate row cannot leave it marked as saved.
     */
    public void deleteSavedVoca(int voca_id) {
        local.delete("myvocas", "voca_id = ?", new String[]{String.valueOf(voca_id)});
    }

    /**
     * The inner join drops saved ids that have no matching word. Results are ordered by day, then
     * by seq within each day.
     */
    public ArrayList<Voca> getSavedVocas() {
        ArrayList<Voca> vocas = new ArrayList<Voca>();
        Cursor c = local.query(
                false,
                "vocas as v, myvocas as m",
                new String[]{"v.*"},
                "m.voca_id = v._id",
                null, null, null, "v.day, v.seq", null
        );
        while(c.moveToNext()) {
            vocas.add(new Voca(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("day")),
                    c.getInt(c.getColumnIndex("seq")),
                    c.getString(c.getColumnIndex("word")),
                    c.getString(c.getColumnIndex("wholeMeaningType1")),
                    c.getString(c.getColumnIndex("wholeMeaningValue1")),
                    c.getString(c.getColumnIndex("wholeMeaningType2")),
                    c.getString(c.getColumnIndex("wholeMeaningValue2")),
                    c.getString(c.getColumnIndex("partialMeaningType1")),
                    c.getString(c.getColumnIndex("partialMeaningValue1")),
                    c.getString(c.getColumnIndex("partialMeaningType2")),
                    c.getString(c.getColumnIndex("partialMeaningValue2")),
                    c.getString(c.getColumnIndex("img")),
                    c.getString(c.getColumnIndex("tip")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord1")),
                    c.getString(c.getColumnIndex("derivativeMeaningType1")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue1")),
                    c.getString(c.getColumnIndex("derivativeMeaningWord2")),
                    c.getString(c.getColumnIndex("derivativeMeaningType2")),
                    c.getString(c.getColumnIndex("derivativeMeaningValue2")),
                    c.getString(c.getColumnIndex("antonymMeaningWord1")),
                    c.getString(c.getColumnIndex("antonymMeaningType1")),
                    c.getString(c.getColumnIndex("antonymMeaningValue1")),
                    c.getString(c.getColumnIndex("antonymMeaningWord2")),
                    c.getString(c.getColumnIndex("antonymMeaningType2")),
                    c.getString(c.getColumnIndex("antonymMeaningValue2")),
                    c.getString(c.getColumnIndex("synonymMeaningWord1")),
                    c.getString(c.getColumnIndex("synonymMeaningType1")),
                    c.getString(c.getColumnIndex("synonymMeaningValue1")),
                    c.getString(c.getColumnIndex("synonymMeaningWord2")),
                    c.getString(c.getColumnIndex("synonymMeaningType2")),
                    c.getString(c.getColumnIndex("synonymMeaningValue2")),
                    c.getString(c.getColumnIndex("example")),
                    c.getString(c.getColumnIndex("exampleKor"))
            ));
        }
        c.close();

        return vocas;
    }

    /**
     * Clears the whole saved list; the words themselves stay in vocas.
     */
    public void deleteSavedVocas() {
        local.delete("myvocas", null, null);
    }

    /**
     * The code is normalized before hashing, so dashes and letter case do not matter: "ab-cd-12"
     * and "ABCD12" both hash the string "ABCD12". It is valid when the MD5 hex of that string
     * appears in coupons.hash. sCoupon must not be null.
     */
    public boolean isCouponValid(String sCoupon) {
        boolean valid = false;

        String hash = md5sum(sCoupon.replaceAll("-", "").toUpperCase());
        Log.v("st", "Coupon Check");

        Cursor c = local.query(false, "coupons", new String[]{"count(*) as cnt"}, "hash = ?",
                new String[]{hash}, null, null, null, null);
        if(c.moveToFirst()) {
            valid = c.getInt(c.getColumnIndex("cnt")) > 0 ? true : false;
        }
        c.close();

        return valid;
    }

    /**
     * Ordered by _id, which follows insertion order because _id is autoincrement; an empty table
     * gives an empty list.
     */
    public ArrayList<Notification> getAllNotifications() {
        ArrayList<Notification> notifications = new ArrayList<Notification>();

        String[] columns = null;
        Cursor c = local.query(false, "notifications", columns, null, null, null, null, "_id", null);
        while(c.moveToNext()) {
            Notification n = new Notification(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("is_on")) == 1 ? true : false,
                    c.getInt(c.getColumnIndex("dow")),
                    c.getInt(c.getColumnIndex("hour")),
                    c.getInt(c.getColumnIndex("minute"))
            );
            notifications.add(n);
        }
        c.close();

        return notifications;
    }

    /**
     * Returns null when no reminder has this id.
     */
    public Notification getNotification(int id) {
        Notification notification = null;

        Log.d("stn", "get notification by id: " + id);
        String[] columns = null;
        Cursor c = local.query(false, "notifications", columns, "_id = ?", new String[]{String.valueOf(id)}, null, null, null, "1");
        if(c.moveToFirst()) {
            notification = new Notification(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("is_on")) == 1 ? true : false,
                    c.getInt(c.getColumnIndex("dow")),
                    c.getInt(c.getColumnIndex("hour")),
                    c.getInt(c.getColumnIndex("minute"))
            );
        }
        c.close();

        return notification;
    }

    /**
     * No _id is written, so SQLite assigns the next autoincrement value to the new row.
     */
    public void addNotification(Notification n) {
        ContentValues cv = new ContentValues();
        cv.put("is_on", n.isOn() ? 1 : 0);
        cv.put("dow", n.getDaysOfWeek());
        cv.put("hour", n.getHour());
        cv.put("minute", n.getMinute());
        local.insert("notifications", null, cv);
    }

    /**
     * Overwrites all four fields of the matching row. Writing _id back with its own value leaves
     * the key unchanged, and nothing changes when the id is absent.
     */
    public void updateNotification(int id, boolean isOn, int dow, int hour, int minute) {
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("is_on", isOn ? 1 : 0);
        cv.put("dow", dow);
        cv.put("hour", hour);
        cv.put("minute", minute);
        local.update("notifications", cv, "_id = ?", new String[] {String.valueOf(id)});
    }

    /**
     * Removes every reminder. AUTOINCREMENT still keeps later ids from reusing the deleted ones.
     */
    public void deleteAllNotifications() {
        local.delete("notifications", null, null);
    }

    /**
     * Deletes the reminder with this _id; nothing happens when the id is absent.
     */
    public void deleteNotification(int id) {
        local.delete("notifications", "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns null if the platform provides no MD5 implementation.
     */
    private static String md5sum(byte[] data) {
        try {
            MessageDigest mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(data, 0, data.length);
            // Signum 1 makes BigInteger read the 16-byte digest as a positive number. toString(16)
            // gives lowercase hex but drops leading zeros: a digest whose first byte is 0x0a
            // yields 31 digits.
            StringBuffer md5Hash = new StringBuffer(new BigInteger(1, mdEnc.digest()).toString(16));
            // Puts the dropped zeros back at the front until the string is 32 characters, the full
            // hex width of an MD5 digest.
            while(md5Hash.length() < 32) {
                md5Hash.insert(0, "0");
            }
            return md5Hash.toString();
        } catch(NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * String.getBytes() encodes with the platform default charset before hashing.
     */
    private static String md5sum(String text) {
        return md5sum(text.getBytes());
    }

    /**
     * Clears and refills the shared list in place, so lists returned earlier by getSelectedVocas
     * show the new contents. Passing that same list in empties it, because clear runs before
     * addAll.
     */
    public void setSelectedVocas(ArrayList<Voca> vocas) {
        selectedVocas.clear();
        selectedVocas.addAll(vocas);
    }

    /**
     * Returns the live static list, not a copy, so a change made by one caller is seen by every
     * later caller.
     */
    public ArrayList<Voca> getSelectedVocas() {
        return selectedVocas;
    }
}
