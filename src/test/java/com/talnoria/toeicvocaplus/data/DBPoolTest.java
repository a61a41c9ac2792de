/*
 * Checks DBPool's rules against the shipped content, always through the singleton that db()
 * returns. AppTest drops that singleton after every test, so each test starts from a fresh
 * local.sqlite copy. Some tests call disposeInstance partway through, so the next db() reopens the
 * file as a later app start would. This is how the tests show which tables survive a restart or a
 * content refresh. Other tests cover per-word known marks, finished days, saved words, shuffled
 * lookups, quiz answer candidates and reminder rows.
 */
package com.talnoria.toeicvocaplus.data;

import static com.talnoria.toeicvocaplus.data.DBPool.VocaKnownOrNot.VocaKnown;
import static com.talnoria.toeicvocaplus.data.DBPool.VocaKnownOrNot.VocaNotKnown;
import static com.talnoria.toeicvocaplus.data.DBPool.VocaKnownOrNot.VocaNotYet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.talnoria.toeicvocaplus.AppTest;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules of DBPool that the screens rest on, on the shipped db.sqlite (30 days, 3 words a day). */
public class DBPoolTest extends AppTest {

    /**
     * Opens the app's working copy directly, outside DBPool, so a test can change its rows and
     * schema version behind DBPool's back.
     */
    private SQLiteDatabase openLocal() {
        return SQLiteDatabase.openDatabase(new File(app.getFilesDir(), "local.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    @Test
    public void firstStartCopiesContentAndLaterStartsKeepUserTables() {
        assertEquals(30, db().getDays().size());
        assertEquals("채용과 면접", db().getDay(1).title);
        assertEquals(Arrays.asList(1, 2, 3), ids(db().getVocas(1)));
        assertEquals("recruit", db().getVoca(1, 1).word);
        assertEquals(3, db().getNumVocas(30));
        // This handle stays open across the first dispose; it is later used to delete day 30's
        // words and lower the version before it is closed.
        SQLiteDatabase local = openLocal();
        assertEquals(1, local.getVersion());
        db().saveVoca(2);
        db().checkDayAsFinished(1, true);

        // The reopened DBPool still finds version 1, and saved word 2 and finished day 1 must be
        // read back from the file rather than from the dropped instance.
        DBPool.disposeInstance();
        assertEquals(Arrays.asList(2), ids(db().getSavedVocas()));
        assertTrue(db().isDayFinished(1));
        assertEquals(30, db().getDays().size());

        // A lower version refreshes days and vocas from the asset; the user's tables stay.
        local.execSQL("delete from vocas where day = 30");
        local.setVersion(0);
        local.close();
        DBPool.disposeInstance();
        // Three words for day 30 again proves the deleted rows were copied back from the asset,
        // while the saved word and finished day kept in the user tables are unchanged.
        assertEquals(3, db().getNumVocas(30));
        assertEquals(30, db().getDays().size());
        assertEquals(Arrays.asList(2), ids(db().getSavedVocas()));
        assertTrue(db().isDayFinished(1));
    }

    @Test
    public void knownMarksAreCountedAndListedPerDay() {
        DBPool db = db();
        assertEquals(3, db.getNotYetVocasForDay(1));
        assertEquals(Arrays.asList(1, 2, 3), ids(db.getNotKnownAndNotYetVocas(1)));
        db.checkVocaAsKnown(1, VocaKnown);
        db.checkVocaAsKnown(2, VocaNotKnown);
        db.checkVocaAsKnown(3, VocaNotYet);
        // Word 4 belongs to day 2 (ids 4 to 6), so it must not count toward day 1; it is still
        // listed for day 2 after day 1's marks are deleted.
        db.checkVocaAsKnown(4, VocaNotKnown);
        // Of day 1's words only word 2 is marked not known, so the count is 1: word 1 is known and
        // word 3 is marked "not yet".
        assertEquals(1, db.getNumNotKnownVocas(1));
        // A word marked "not yet" has a row, so only unmarked words count as not yet.
        assertEquals(0, db.getNotYetVocasForDay(1));
        assertEquals(Arrays.asList(2), ids(db.getNotKnownVocas(1)));
        // Word 3 (marked not yet) joins word 2 here, while known word 1 is left out.
        assertEquals(Arrays.asList(2, 3), ids(db.getNotKnownAndNotYetVocas(1)));
        assertTrue(db.isVocaKnown(1));
        assertFalse(db.isVocaKnown(3));

        // Marking again updates the one row per word.
        db.checkVocaAsKnown(2, VocaKnown);
        db.checkVocaAsKnown(1, VocaNotKnown);
        assertEquals(1, db.getNumNotKnownVocas(1));
        assertEquals(Arrays.asList(1), ids(db.getNotKnownVocas(1)));
        assertEquals(Arrays.asList(1, 3), ids(db.getNotKnownAndNotYetVocas(1)));

        // Deleting marks for day 1 touches only day 1: its three words are unmarked again and day
        // 2's word 4 is still listed; the overload without a day clears every mark.
        db.deleteVocaKnowns(1);
        assertEquals(3, db.getNotYetVocasForDay(1));
        assertEquals(0, db.getNumNotKnownVocas(1));
        assertEquals(Arrays.asList(4), ids(db.getNotKnownVocas(2)));
        db.deleteVocaKnowns();
        assertEquals(0, db.getNumNotKnownVocas(2));
    }

    @Test
    public void finishedDaysGiveThePercentageOfThirty() {
        DBPool db = db();
        assertFalse(db.isDayFinished(1));
        assertEquals(0f, db.getDaysFinishedPercentage(), 0f);
        db.checkDayAsFinished(1, true);
        db.checkDayAsFinished(2, true);
        db.checkDayAsFinished(3, false);
        // Marking day 2 finished a second time still counts once, and day 3 marked false is not
        // finished, so the count is 2.
        db.checkDayAsFinished(2, true);
        assertTrue(db.isDayFinished(2));
        assertFalse(db.isDayFinished(3));
        assertEquals(2, db.getDaysFinishedCount());
        // The percentage is finished days over the fixed 30 days, times 100: 2 / 30 × 100 ≈ 6.667.
        assertEquals(2 / 30f * 100, db.getDaysFinishedPercentage(), 0.001f);

        db.checkDayAsFinished(3, true);
        // Unmarking day 1 while day 3 is now finished keeps the count at 2; re-marking day 1 then
        // gives 3 of 30, exactly 10 percent.
        db.checkDayAsFinished(1, false);
        assertFalse(db.isDayFinished(1));
        assertEquals(2, db.getDaysFinishedCount());
        db.checkDayAsFinished(1, true);
        assertEquals(10f, db.getDaysFinishedPercentage(), 0.001f);

        db.deleteDaysFinished();
        assertEquals(0, db.getDaysFinishedCount());
        assertFalse(db.isDayFinished(3));
    }

    @Test
    public void savedWordsAndWordLookups() {
        DBPool db = db();
        db.saveVoca(9);
        db.saveVoca(5);
        db.saveVoca(4);
        db.saveVoca(5);
        // Saving 5 twice leaves one entry, and the list comes back in id order (4, 5, 9), not in
        // the order the words were saved.
        assertEquals(Arrays.asList(4, 5, 9), ids(db.getSavedVocas()));
        db.deleteSavedVoca(5);
        assertFalse(db.isSavedVoca(5));
        assertEquals(Arrays.asList(4, 9), ids(db.getSavedVocas()));

        // With a count of 0 and no shuffle, all three of day 2's words come back in id order.
        assertEquals(Arrays.asList(4, 5, 6), ids(db.getVocas(2, 0, false)));
        Set<Integer> firsts = new HashSet<>();
        // Each of 30 shuffled draws of two words must stay within day 2; the set of first ids must
        // reach more than one value, so a fixed order fails the test.
        for (int i = 0; i < 30; i++) {
            List<Voca> two = db.getVocas(2, 2, true);
            assertEquals(2, two.size());
            assertTrue(Arrays.asList(4, 5, 6).containsAll(ids(two)));
            firsts.add(two.get(0)._id);
        }
        assertTrue("random order never varies", firsts.size() > 1);

        // The id-list lookup drops the duplicate 2 and returns rows in id order (2, then 30),
        // whatever order the ids were given in; an empty list gives an empty result.
        assertEquals(Arrays.asList(2, 30), ids(db.getVocas(new ArrayList<>(Arrays.asList(30, 2, 2)))));
        assertTrue(db.getVocas(new ArrayList<Integer>()).isEmpty());
        assertNotNull(db.getVocaForRandom().word);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void answerCandidatesHoldTheShortMeaningAtTheCorrectIndex() {
        // Partial meaning first; a word without one falls back to its whole meaning.
        String[][] asked = {{"1", "v. 채용하다"}, {"5", "v. 지시하다"}, {"42", "n. 시설, 설비"}, {"86", "n. (사내) 회람, 메모"}};
        // Gathers the correct position over 40 calls, 10 rounds of 4 words; more than one distinct
        // position shows the right answer is placed at random.
        Set<Integer> indexes = new HashSet<>();
        for (int round = 0; round < 10; round++) {
            for (String[] a : asked) {
                // The map holds "answers", four strings, and "correctIndex", the position of the
                // right one among them.
                HashMap h = db().getAnswerCandidates(Integer.parseInt(a[0]));
                List<String> answers = (List<String>) h.get("answers");
                int correct = (Integer) h.get("correctIndex");
                assertEquals(4, answers.size());
                assertEquals(a[0], a[1], answers.get(correct));
                indexes.add(correct);
            }
        }
        assertTrue("the correct answer is not shuffled", indexes.size() > 1);
    }

    @Test
    public void remindersAreAddedUpdatedAndDeleted() {
        DBPool db = db();
        // The id 77 given here is not kept: the store assigns its own ids in increasing order, and
        // getAllNotifications lists the rows in that order.
        db.addNotification(new Notification(77, true, 2 | 8, 7, 30));
        db.addNotification(new Notification(-1, false, 1, 9, 0));
        List<Notification> all = db.getAllNotifications();
        assertEquals(2, all.size());
        int first = all.get(0).get_id();
        int second = all.get(1).get_id();
        assertTrue(first != 77 && first < second);

        // Only the first row changes: it reads back as on, days mask 64, 22:05, the second stays
        // off, and the list order is unchanged.
        db.updateNotification(first, true, 64, 22, 5);
        all = db.getAllNotifications();
        assertEquals(Arrays.asList(first, second), Arrays.asList(all.get(0).get_id(), all.get(1).get_id()));
        Notification n = db.getNotification(first);
        assertEquals(Arrays.asList(1, 64, 22, 5),
                Arrays.asList(n.isOn() ? 1 : 0, n.getDaysOfWeek(), n.getHour(), n.getMinute()));
        assertFalse(db.getNotification(second).isOn());

        // Deleting one reminder leaves only the other; deleteAllNotifications then empties the
        // table.
        db.deleteNotification(first);
        assertEquals(second, db.getAllNotifications().get(0).get_id());
        assertEquals(1, db.getAllNotifications().size());
        db.deleteAllNotifications();
        assertTrue(db.getAllNotifications().isEmpty());
    }
}
