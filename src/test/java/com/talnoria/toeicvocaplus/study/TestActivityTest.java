/*
 * Drives TestActivity, which shows one word at a time with four answer buttons. The tests find the
 * right button by rebuilding the expected meaning from the database's Voca for the asked word.
 * They then check the correct and incorrect marks, the recording-driven move to the next word, and
 * the completion dialog. Two further cases cover a single-word type 5 run that clears the task and
 * opens MainActivity, and the confirmation asked before leaving early through the back button or
 * the back key.
 */
package com.talnoria.toeicvocaplus.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talnoria.toeicvocaplus.AppTest;
import com.talnoria.toeicvocaplus.MainActivity;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.data.Voca;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class TestActivityTest extends AppTest {
    /**
     * The four answer buttons, scanned in this order by rightButton and by the facility test.
     */
    private static final int[] ANSWERS = {R.id.answerBtn1, R.id.answerBtn2, R.id.answerBtn3, R.id.answerBtn4};

    /** Starts the test as the day list does: type 6, the day and up to 20 random words of it. */
    private TestActivity startDay(int day) {
        // Day 1 has three words, so its test runs from 1 / 3 to 3 / 3.
        Intent intent = new Intent(app, TestActivity.class).putExtra("type", 6).putExtra("day", day)
                .putParcelableArrayListExtra("Test", db().getVocas(day, 20, true));
        return start(TestActivity.class, intent);
    }

    private static String text(TestActivity test, int id) {
        return ((TextView) test.findViewById(id)).getText().toString();
    }

    private static boolean shown(TestActivity test, int id) {
        return test.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The button showing the asked word's own meaning, as "type. value", taken from DBPool. */
    private Button rightButton(TestActivity test, int day) {
        Voca asked = null;
        // The asked word is matched by its text against the day's list; if none matches, asked
        // stays null and the next line throws.
        for (Voca v : db().getVocas(day)) {
            if (v.word.equals(text(test, R.id.txtVoca))) asked = v;
        }
        // For example, type "n" and value "시설, 설비" give "n. 시설, 설비".
        String meaning = asked.partialMeaningType1 + ". " + asked.partialMeaningValue1;
        Button right = null;
        for (int id : ANSWERS) {
            Button b = test.findViewById(id);
            // Every button must carry a label, and the right meaning must appear exactly once
            // among the four.
            assertFalse(b.getText().toString().isEmpty());
            if (b.getText().toString().equals(meaning)) {
                assertNull("the meaning shows twice", right);
                right = b;
            }
        }
        assertTrue(meaning + " is not offered", right != null);
        return right;
    }

    @Test
    public void dayTestScoresAnswersPlaysEachWordsAudioAndEnds() throws Exception {
        writeObb(app, "01_01_us.mp3", "01_02_us.mp3", "01_03_us.mp3");
        // With clips this short, each word's recording is still playing 1.5 s after the answer and
        // has ended by 3.5 s.
        soundsLast(3000);
        TestActivity test = startDay(1);
        assertEquals("테스트", text(test, R.id.titleTxt));
        for (int n = 1; n <= 3; n++) {
            assertEquals(n + " / 3", text(test, R.id.txtIndex));
            String word = text(test, R.id.txtVoca);
            Button right = rightButton(test, 1);
            if (n == 1) {
                // The wrong button is button 2 when the right one is button 1, and button 1
                // otherwise, so it never equals the right one.
                Button wrong = test.findViewById(right.getId() == R.id.answerBtn1 ? R.id.answerBtn2 : R.id.answerBtn1);
                wrong.performClick();
                assertTrue(shown(test, R.id.incorrectImage));
                // The marks lie beneath the word, which is drawn over them.
                ViewGroup marks = (ViewGroup) test.findViewById(R.id.txtVoca).getParent();
                assertTrue(marks.indexOfChild(test.findViewById(R.id.incorrectImage)) < marks.indexOfChild(test.findViewById(R.id.txtVoca)));
                assertTrue(marks.indexOfChild(test.findViewById(R.id.correctImage)) < marks.indexOfChild(test.findViewById(R.id.txtVoca)));
                assertTrue(wrong.isSelected());
                // While the wrong mark shows, a tap on the right answer is not scored.
                right.performClick();
                assertFalse(shown(test, R.id.correctImage));
                assertFalse(right.isSelected());
                // After 1 s the wrong mark and its selection clear, but the same word stays for
                // another try.
                later(1000);
                assertFalse(shown(test, R.id.incorrectImage));
                assertFalse(wrong.isSelected());
                assertEquals(word, text(test, R.id.txtVoca));
            }
            // Once the wrong mark is gone, the right answer is scored.
            right.performClick();
            assertTrue(shown(test, R.id.correctImage));
            assertTrue(right.isSelected());
            // The word's own audio entry plays (a missing entry would move on at once) ...
            later(1500);
            assertEquals(word, text(test, R.id.txtVoca));
            // ... and when it ends the next word shows, unmarked.
            later(2000);
            assertFalse(shown(test, R.id.correctImage));
        }
        // The completion dialog appears after the third word, and the test only finishes when the
        // positive button is pressed.
        assertEquals("축하합니다!\nTest가 완료 되었습니다.", dialogMessage());
        assertFalse(test.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(test.isFinishing());
    }

    @Test
    public void reminderWordWithoutExpansionFileReturnsToMainMenu() {
        // facility has no short meaning: the long one is offered.
        Voca facility = db().getVoca(42);
        // A single word of type 5 with no day extra; no expansion file is written for this test.
        Intent intent = new Intent(app, TestActivity.class).putExtra("type", 5)
                .putParcelableArrayListExtra("Test", new ArrayList<>(Arrays.asList(facility)));
        TestActivity test = start(TestActivity.class, intent);
        assertEquals("facility", text(test, R.id.txtVoca));
        assertEquals("1 / 1", text(test, R.id.txtIndex));
        Button right = null;
        for (int id : ANSWERS) {
            // The right button is found by the long meaning's text.
            if (text(test, id).equals("n. 시설, 설비")) right = test.findViewById(id);
        }
        right.performClick();
        // Lets posted work run before the next started activity is read.
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Masking ignores any other flags but requires both clear-task and new-task to be set.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(flags, next.getFlags() & flags);
    }

    @Test
    public void leavingEarlyAsksFirst() {
        TestActivity test = startDay(2);
        // The screen's own back button asks first, and the negative answer keeps the test open.
        test.findViewById(R.id.backImgBtn).performClick();
        assertEquals("테스트가 완료되지 않았습니다.\n그래도 테스트를 종료하시겠습니까?", dialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(test.isFinishing());
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // After the hardware back key and pending work, the test is still open with the dialog
        // showing; the positive answer finishes it.
        idle();
        assertFalse(test.isFinishing());
        assertTrue(dialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(test.isFinishing());
    }
}
