/*
 * Drives the saved-word screen through Robolectric: open saves the given voca ids and starts the
 * screen, tap clicks a list row by position, and rows reads each row back as one string so a whole
 * list is compared in one assertion. One test selects rows and follows the study and test
 * launches, including the hand-off from a finished study to the test. The other covers select all,
 * deselect all and delete with its confirmation dialogs.
 */
package com.talnoria.toeicvocaplus.myword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.toeicvocaplus.AppTest;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.data.Voca;
import com.talnoria.toeicvocaplus.study.StudyVocaActivity;
import com.talnoria.toeicvocaplus.study.TestActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyWordActivityTest extends AppTest {

    /** Saves the words (by voca id) and opens my words as the main menu does. */
    private MyWordActivity open(int... ids) {
        // Each id is saved before the screen starts, so the list built on creation already holds
        // them. Save order need not match row order: the first test saves 4, 1, 2 and still
        // expects rows for ids 1, 2, 4 from top to bottom.
        for (int id : ids) db().saveVoca(id);
        return start(MyWordActivity.class, new Intent(app, MyWordActivity.class));
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listView);
    }

    private static void tap(Activity a, int i) {
        // Position and row id are both passed as i, so a listener keyed on either sees the same
        // row.
        list(a).performItemClick(row(a, i), i, i);
    }

    /** For each row: "word|meaning|selected". */
    private static List<String> rows(Activity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
            View r = row(a, i);
            out.add(((TextView) r.findViewById(R.id.txtWord)).getText() + "|"
                    + ((TextView) r.findViewById(R.id.txtMeaning)).getText() + "|"
                    + r.findViewById(R.id.imgSelect).isSelected());
        }
        return out;
    }

    private static boolean emptyShown(Activity a) {
        return a.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE;
    }

    @Test
    public void savedWordsAreListedSelectedAndStudiedThenTested() {
        MyWordActivity my = open(4, 1, 2);
        assertFalse(emptyShown(my));
        tap(my, 0);
        tap(my, 1);
        tap(my, 2);
        tap(my, 1); // a second tap deselects
        // After the double tap on row 1, rows 0 and 2 stay selected, so the launches below carry
        // ids 1 and 4 in list order.
        assertEquals(Arrays.asList("recruit|(신입 사원을) 모집하다, 채용하다|true",
                "applicant|지원자, 신청자|false", "trainee|수습 직원, 연수생|true"), rows(my));

        click(my, R.id.btnStudy);
        Intent study = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(StudyVocaActivity.class.getName(), study.getComponent().getClassName());
        // Both launches use type 4 and go through startActivityForResult, which is why
        // getNextStartedActivityForResult finds them.
        assertEquals(4, study.getIntExtra("type", 0));
        assertEquals(Arrays.asList(1, 4), ids(study.<Voca>getParcelableArrayListExtra("Study")));

        click(my, R.id.btnTest);
        Intent test = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(4, test.getIntExtra("type", 0));
        assertEquals(Arrays.asList(1, 4), ids(test.<Voca>getParcelableArrayListExtra("Test")));

        // A study gone through to the end goes on to the test of the same words.
        shadowOf(app).clearNextStartedActivities();
        // The queued starts are cleared first so the study and test launches above are not
        // mistaken for the one this result triggers. "1 / 2" is the first of the two selected
        // words.
        shadowOf(my).receiveResult(study, Activity.RESULT_OK, null);
        TestActivity started = startNext(TestActivity.class);
        assertEquals("1 / 2", ((TextView) started.findViewById(R.id.txtIndex)).getText().toString());
    }

    @Test
    public void selectAllNoneAndDelete() {
        MyWordActivity my = open(1, 2, 4);
        // Delete with nothing selected shows only an info dialog, and nothing is removed, as the
        // ids check further down confirms.
        click(my, R.id.btnDelete);
        assertEquals("선택된 단어가 없습니다.", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);

        click(my, R.id.btnSelectAll);
        for (String r : rows(my)) assertTrue(r, r.endsWith("|true"));
        click(my, R.id.btnDeselectAll);
        for (String r : rows(my)) assertTrue(r, r.endsWith("|false"));

        tap(my, 1);
        click(my, R.id.btnDelete);
        // Cancelling the confirmation keeps all three saved words, checked against getSavedVocas
        // rather than the list.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(1, 2, 4), ids(db().getSavedVocas()));
        click(my, R.id.btnDelete);
        assertEquals("나만의 단어장에서 선택하신 단어를 삭제하시겠습니까?", dialogMessage());
        // Confirming removes only the selected word, id 2. The remaining rows come back unselected
        // and the empty notice stays hidden.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(1, 4), ids(db().getSavedVocas()));
        assertEquals(Arrays.asList("recruit|(신입 사원을) 모집하다, 채용하다|false", "trainee|수습 직원, 연수생|false"), rows(my));
        assertFalse(emptyShown(my));

        // Only when every row is deleted do the saved words and the adapter both reach zero and
        // txtEmpty become visible.
        click(my, R.id.btnSelectAll);
        click(my, R.id.btnDelete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db().getSavedVocas().size());
        assertEquals(0, list(my).getAdapter().getCount());
        assertTrue(emptyShown(my));
    }
}
