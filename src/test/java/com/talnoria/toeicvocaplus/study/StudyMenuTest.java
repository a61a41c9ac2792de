/*
 * Walks the 30-day study list: row texts and progress status, row expansion, the guide overlay,
 * and the study or test launch each row's buttons make for the day's progress. daysScreen reaches
 * the list through the main menu and builds it from the intent the menu started. tap clicks a
 * button inside a row, and studyStarted checks the study intent for a day and returns its word ids
 * for comparison with the day's stored words. Day 10 needs sign-in, then a coupon that is refused
 * here.
 */
package com.talnoria.toeicvocaplus.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.toeicvocaplus.AppTest;
import com.talnoria.toeicvocaplus.MainActivity;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.auth.CheckContentsActivity;
import com.talnoria.toeicvocaplus.data.DBPool.VocaKnownOrNot;
import com.talnoria.toeicvocaplus.data.Voca;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;
import com.talnoria.toeicvocaplus.webview.AuthWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** The day list and days 10 to 30 behind sign-in and coupon. */
public class StudyMenuTest extends AppTest {

    /** Opens the day list from the main menu, as the user does. */
    private ActivityController<StudyMenuActivity> daysScreen() {
        start(MainActivity.class, new Intent(app, MainActivity.class)).findViewById(R.id.menuStudy).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StudyMenuActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume; the controller is returned so a test can later
        // pause and resume the same instance.
        return Robolectric.buildActivity(StudyMenuActivity.class, next).setup();
    }

    private StudyMenuActivity openDays() {
        return daysScreen().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(StudyMenuActivity menu, int position, int button) {
        row(menu, position).findViewById(button).performClick();
        // idle is called so work posted by the click, such as a dialog, runs before the caller
        // asserts.
        idle();
    }

    /** The intent the app last started, checked for the study screen of this day; returns its word ids. */
    private List<Integer> studyStarted(int day) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StudyVocaActivity.class.getName(), next.getComponent().getClassName());
        // Day studies are launched with type 2, unlike the type 4 of saved-word launches.
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals(day, next.getIntExtra("day", 0));
        // The title gives the day in two digits, so day 9 gives "DAY 09".
        assertEquals(String.format("DAY %02d", day), next.getStringExtra("title"));
        return ids(next.<Voca>getParcelableArrayListExtra("Vocabulary"));
    }

    private int vocaId(int day, int index) {
        return db().getVocas(day).get(index)._id;
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void dayListShowsStatusExpandsRowsAndKeepsTheGuideConfirmed() {
        // The tall screen places the lowest visible row far down for the expansion check below.
        // Days 2 and 3 each get one not-known word, but day 3 is also finished, and finished wins
        // in the status text.
        db().checkVocaAsKnown(vocaId(2, 0), VocaKnownOrNot.VocaNotKnown);
        db().checkVocaAsKnown(vocaId(3, 0), VocaKnownOrNot.VocaNotKnown);
        db().checkDayAsFinished(3, true);
        ActivityController<StudyMenuActivity> screen = daysScreen();
        StudyMenuActivity menu = screen.get();
        ListView list = menu.findViewById(R.id.listView);
        // There are 30 rows, one per day, numbered 01 to 30.
        assertEquals(30, list.getAdapter().getCount());
        View first = row(menu, 0);
        assertEquals("01", text(first, R.id.txtDayNum));
        assertEquals("채용과 면접", text(first, R.id.txtTitle));
        assertEquals("인재를 모집하고 지원자를 평가하는 과정에 쓰이는 어휘를 익힙니다.", text(first, R.id.txtDetail));
        assertEquals("학습 미완료", text(first, R.id.txtCount));
        assertEquals("모르는 단어 1개", text(row(menu, 1), R.id.txtCount));
        // A finished day reads complete even with a not-known word left.
        assertEquals("학습완료", text(row(menu, 2), R.id.txtCount));
        assertEquals("30", text(row(menu, 29), R.id.txtDayNum));

        // Tap expands, another row moves the expansion, the same row again collapses.
        assertEquals(View.GONE, first.findViewById(R.id.layoutBottom).getVisibility());
        list.performItemClick(first, 0, 0);
        assertEquals(View.VISIBLE, row(menu, 0).findViewById(R.id.layoutBottom).getVisibility());
        assertEquals(View.VISIBLE, row(menu, 0).findViewById(R.id.closeListImg).getVisibility());
        // Clicking row 4 moves the expansion, collapsing row 0; clicking it again collapses it.
        list.performItemClick(row(menu, 4), 4, 4);
        assertEquals(View.GONE, row(menu, 0).findViewById(R.id.layoutBottom).getVisibility());
        assertEquals(View.VISIBLE, row(menu, 4).findViewById(R.id.layoutBottom).getVisibility());
        list.performItemClick(row(menu, 4), 4, 4);
        assertEquals(View.GONE, row(menu, 4).findViewById(R.id.layoutBottom).getVisibility());
        // On a tall screen, the lowest row shown, expanded, keeps its buttons within the list.
        idle();
        // Once the toggles settle, the lowest visible position is expanded. Its child index is
        // recomputed because the list may scroll to show the buttons, and its bottom must stay
        // within the list's height.
        int last = list.getLastVisiblePosition();
        list.performItemClick(list.getChildAt(last), last, last);
        idle();
        View shown = list.getChildAt(last - list.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.layoutBottom).getVisibility());
        assertTrue(shown.getBottom() <= list.getHeight());
        list.performItemClick(shown, last, last);

        // Progress made elsewhere shows on return.
        db().checkDayAsFinished(1, true);
        // Pausing and resuming the same controller is enough for row 0 to pick up day 1's new
        // finish.
        screen.pause().resume();
        assertEquals("학습완료", text(row(menu, 0), R.id.txtCount));

        // The guide shows on every start until confirmed through its dialog.
        View guide = menu.findViewById(R.id.layoutGuide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // A second, separate start also shows the guide while it is unconfirmed.
        assertEquals(View.VISIBLE, openDays().findViewById(R.id.layoutGuide).getVisibility());
        menu.findViewById(R.id.guideCloseBtn).performClick();
        idle();
        assertEquals("아는 단어는 위로,모르는 단어는 아래로, 카드를 이동해 주세요.", dialogMessage());
        // Confirming hides the guide as INVISIBLE rather than GONE, and a new start keeps it
        // hidden.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.INVISIBLE, guide.getVisibility());
        StudyMenuActivity again = openDays();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.layoutGuide).getVisibility());
        // Reopened by its button, it now closes without asking.
        again.findViewById(R.id.guideImgBtn).performClick();
        idle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.layoutGuide).getVisibility());
        // The current dialog is kept so the identity check after the close shows that no new
        // dialog appeared.
        android.app.AlertDialog confirmed = dialog();
        again.findViewById(R.id.guideCloseBtn).performClick();
        idle();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.layoutGuide).getVisibility());
        assertTrue(confirmed == dialog());
    }

    @Test
    public void studyStartsFreshResumesOrResetsByProgressAndTestTakesTheDaysWords() {
        StudyMenuActivity menu = openDays();
        // A fresh day starts at once with every word.
        tap(menu, 0, R.id.btnStudy);
        // Day 1 has no marks, so there is no prompt and every word is passed in order.
        assertEquals(ids(db().getVocas(1)), studyStarted(1));

        // Some words seen, none not known: resume with the rest, or dismiss.
        db().checkVocaAsKnown(vocaId(2, 0), VocaKnownOrNot.VocaKnown);
        // These days hold three words. With word 0 known the prompt counts 2 unseen, the negative
        // button starts nothing, and resuming passes words 1 and 2.
        tap(menu, 1, R.id.btnStudy);
        assertEquals("이전 학습 기록이 남아있습니다.\n미확인 단어 2개\n이어서 학습하시겠습니까?", dialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(menu, 1, R.id.btnStudy);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ids(db().getVocas(2)).subList(1, 3), studyStarted(2));

        // A not-known word: resume takes it and the unseen ones; "no" clears the day and starts over.
        db().checkVocaAsKnown(vocaId(3, 1), VocaKnownOrNot.VocaNotKnown);
        db().checkVocaAsKnown(vocaId(3, 0), VocaKnownOrNot.VocaKnown);
        // With word 0 known and word 1 not known, there is one not-known word and one unseen word.
        // Resuming passes words 1 and 2 in day order.
        tap(menu, 2, R.id.btnStudy);
        assertEquals("이전 학습 기록이 남아있습니다.\n모르는 단어 1개 / 미확인 단어 1개\n이어서 학습하시겠습니까?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ids(db().getVocas(3)).subList(1, 3), studyStarted(3));
        tap(menu, 2, R.id.btnStudy);
        assertEquals("아니오(초기화 후 시작)", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Here the negative button is the reset: it clears the day's marks, leaving 0 not-known
        // and all 3 unseen, and starts every word.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ids(db().getVocas(3)), studyStarted(3));
        assertEquals(0, db().getNumNotKnownVocas(3));
        assertEquals(3, db().getNotYetVocasForDay(3));

        // A finished day offers a reset that clears its marks and its finish.
        db().checkVocaAsKnown(vocaId(4, 0), VocaKnownOrNot.VocaKnown);
        db().checkDayAsFinished(4, true);
        // For a finished day the prompt asks only about a reset. Yes clears both the finish and
        // the known mark before starting all words.
        tap(menu, 3, R.id.btnStudy);
        assertEquals("이전 학습 기록이 남아 있습니다.\n초기화 하시겠습니까?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ids(db().getVocas(4)), studyStarted(4));
        assertFalse(db().isDayFinished(4));
        assertEquals(3, db().getNotYetVocasForDay(4));

        // The test takes up to 20 words of that day, with no prompt even for a studied day.
        db().checkDayAsFinished(5, true);
        // Day 5 is finished, yet the test starts at once with every word of the day, no more than
        // TEST_NUM_WORDS, and each one belongs to day 5.
        tap(menu, 4, R.id.btnTest);
        Intent test = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(5, test.getIntExtra("day", 0));
        List<Voca> words = test.getParcelableArrayListExtra("Test");
        assertEquals(db().getVocas(5).size(), words.size());
        assertTrue(words.size() <= StudyMenuActivity.TEST_NUM_WORDS);
        for (Voca v : words) assertEquals(5, v.day);
    }

    @Test
    public void dayTenNeedsSignInThenACouponThatIsRefused() {
        StudyMenuActivity menu = openDays();
        // Without sign-in, both buttons of day 10 (position 9) open the sign-in page.
        tap(menu, 9, R.id.btnTest);
        startNext(AuthWebActivity.class);
        tap(menu, 9, R.id.btnStudy);
        AuthWebActivity auth = startNext(AuthWebActivity.class);
        WebView web = auth.findViewById(R.id.webView);
        assertEquals(AuthWebActivity.LOGIN_URL, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Pages on the way are left to the WebView; only the completion address signs in.
        assertFalse(client.shouldOverrideUrlLoading(web, AuthWebActivity.LOGIN_URL + "?step=2"));
        // The member site is plain http, which a WebView loads only when the app allows it.
        assertTrue((app.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
        assertFalse(auth.isFinishing());
        assertFalse(SharedPreferenceHelper.loadBoolean(app, "login_checked", false));
        // Returning true takes the completion load away from the WebView; handling it stores
        // login_checked and finishes the page.
        assertTrue(client.shouldOverrideUrlLoading(web, AuthWebActivity.COMPLETE_URL + "?ok=1"));
        assertTrue(SharedPreferenceHelper.loadBoolean(app, "login_checked", false));
        assertTrue(auth.isFinishing());

        // Once signed in, both buttons lead to the coupon screen instead.
        tap(menu, 9, R.id.btnTest);
        startNext(CheckContentsActivity.class);
        tap(menu, 9, R.id.btnStudy);
        CheckContentsActivity coupon = startNext(CheckContentsActivity.class);
        // An empty code only prompts for input. A code the screen rejects leaves it open with
        // coupon_checked still false.
        coupon.findViewById(R.id.btnConfirm).performClick();
        assertEquals("쿠폰 번호를 입력해 주세요.", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) coupon.findViewById(R.id.editCoupon)).setText("ABCD-1234-EFGH");
        coupon.findViewById(R.id.btnConfirm).performClick();
        assertEquals("유효하지 않은 쿠폰 번호입니다.", dialogMessage());
        assertFalse(coupon.isFinishing());
        assertFalse(SharedPreferenceHelper.loadBoolean(app, "coupon_checked", false));

        // Day 10 stays locked; day 9 is free.
        tap(menu, 9, R.id.btnStudy);
        startNext(CheckContentsActivity.class);
        tap(menu, 8, R.id.btnStudy);
        // Position 8 is day 9, which starts its study directly with all its words.
        assertEquals(ids(db().getVocas(9)), studyStarted(9));
    }
}
