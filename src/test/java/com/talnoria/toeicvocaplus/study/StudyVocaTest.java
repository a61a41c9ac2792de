/*
 * Drives StudyVocaActivity under Robolectric through day 1's three words. The tests cover how
 * flings and swipes mark words known or unknown, how the end of the day either offers the test or
 * runs a second pass over unknown words, and what each card face shows. They also check how the
 * study settings are stored and then applied to the front card. Audio is checked by matching the
 * newest ShadowMediaPlayer against a descriptor opened from the expansion zip. For settings, the
 * study is paused and stopped while StudySettingActivity runs, then restarted and resumed once it
 * finishes.
 */
package com.talnoria.toeicvocaplus.study;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.talnoria.toeicvocaplus.AppTest;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Studying a day, its card faces and the study settings. */
public class StudyVocaTest extends AppTest {
    /**
     * Every media player created during a test, in creation order; assertPlaying only ever reads
     * the last one.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // Long enough that no clip ends (and closes its descriptor) within a test.
        soundsLast(60_000);
        // Set before each test body builds the activity, so the player started for the first card
        // is captured too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Day 1 (three words), started as StudyMenuActivity starts it. */
    private ActivityController<StudyVocaActivity> studyDay1() {
        // setup() runs the whole launch lifecycle, so the first card is shown and its audio has
        // started by the time this returns.
        Intent intent = new Intent(app, StudyVocaActivity.class).putExtra("day", 1).putExtra("type", 2)
                .putExtra("title", "DAY 01").putParcelableArrayListExtra("Vocabulary", db().getVocas(1));
        return Robolectric.buildActivity(StudyVocaActivity.class, intent).setup();
    }

    private static View card(Activity study) {
        // Always re-read after a flip or swipe, because the flipper may then show a different
        // child.
        return ((ViewFlipper) study.findViewById(R.id.viewFlipper)).getCurrentView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap on the card and, right after it, a finger's vertical fling: negative dy is up. */
    private static void fling(View card, float dy) {
        // For dy = -300 the second press moves 300 → 150 → 0, which is 300 px in 40 ms, after a 50
        // ms tap.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 300, 0));
        // The fling's press starts 150 ms after the tap's press, which is 100 ms after the tap's
        // release.
        t += 150;
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 300 + dy / 2, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150, 300 + dy, 0));
    }

    private StudySettingActivity openSettings(ActivityController<StudyVocaActivity> study) {
        // Robolectric does not move the study through its lifecycle when another activity starts,
        // so pause and stop are driven by hand.
        study.get().findViewById(R.id.buttonSetting).performClick();
        study.pause().stop();
        return startNext(StudySettingActivity.class);
    }

    private static void closeSettings(StudySettingActivity settings, ActivityController<StudyVocaActivity> study) {
        settings.findViewById(R.id.backImgBtn).performClick();
        assertTrue(settings.isFinishing());
        // Bringing the study back to the foreground is what lets the front card pick up the
        // settings just stored.
        study.restart().resume();
    }

    /** Taps the shown face's flip button and lets both halves of the turn run. */
    private static View flip(Activity study) {
        card(study).findViewById(R.id.btnFlip).performClick();
        // The card is read again after the wait, because the flipper now holds the other face.
        later(400);
        return card(study);
    }

    private void assertPlaying(String entry) throws Exception {
        // The 100 ms wait gives playback time to start; if no player was created, the get below
        // throws.
        later(100);
        ShadowMediaPlayer last = players.get(players.size() - 1);
        // The expected source is the entry opened from main expansion file version 2, with no
        // patch file (-1).
        assertEquals(DataSource.toDataSource(APKExpansionSupport.getAPKExpansionZipFile(app, 2, -1)
                .getAssetFileDescriptor(entry)), last.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
    }

    @Test
    public void knowingEveryWordFinishesTheDayAndOffersTheTest() {
        StudyVocaActivity study = studyDay1().get();
        View screen = study.getWindow().getDecorView();
        assertEquals("DAY 01", text(screen, R.id.textViewTitle));
        assertEquals("1 / 3", text(screen, R.id.textViewIndex));
        // The UK voice is chosen before the fling so that the next card can be checked for it.
        card(study).findViewById(R.id.btnSoundUK).performClick();
        // An upward fling marks the word known and advances: the index goes from 1 / 3 to 2 / 3,
        // and word 1 is stored as known.
        fling(card(study), -300);
        assertEquals("2 / 3", text(screen, R.id.textViewIndex));
        assertTrue(db().isVocaKnown(1));
        assertEquals("applicant", text(card(study), R.id.txtWord));
        assertEquals("n. 지원자, 신청자", text(card(study), R.id.txtMeaning));
        // The chosen voice carries over to the next card.
        assertTrue(card(study).findViewById(R.id.btnSoundUK).isSelected());

        // The phone's back key asks first; declining keeps the study open.
        study.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both key events are sent, as a real press sends them, and the dialog is only read after
        // the release.
        study.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("학습이 완료되지 않았습니다.\n목록으로 이동하시겠습니까?", dialogMessage());
        press(BUTTON_NEGATIVE);
        assertFalse(study.isFinishing());

        // The two remaining words are swiped up directly, so all three are known and the day is
        // recorded as finished.
        study.swipeUp();
        study.swipeUp();
        assertEquals("Study가 끝났습니다.\nTest를 시작하시겠습니까?", dialogMessage());
        assertTrue(db().isDayFinished(1));
        press(BUTTON_POSITIVE);
        // The positive button starts TestActivity with all three words under the "Test" extra and
        // finishes the study.
        Intent test = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(3, test.getParcelableArrayListExtra("Test").size());
        assertTrue(study.isFinishing());
    }

    @Test
    public void unknownWordsAreStudiedAgainUntilKnown() throws Exception {
        // The expansion file holds only the first word's US recording, which the second pass must
        // play.
        writeObb(app, "01_01_us.mp3");
        StudyVocaActivity study = studyDay1().get();
        View screen = study.getWindow().getDecorView();
        // A downward fling marks the word unknown, leaving one unknown word for the day.
        fling(card(study), 300);
        assertEquals("2 / 3", text(screen, R.id.textViewIndex));
        assertFalse(db().isVocaKnown(1));
        assertEquals(1, db().getNumNotKnownVocas(1));
        study.swipeUp();
        study.swipeUp();
        // With 2 known and 1 unknown, the day stays unfinished and the dialog offers a second pass
        // over the unknown words.
        assertEquals("아는 단어 2개 / 모르는 단어 1개\n모르는 단어만 학습하시겠습니까?", dialogMessage());
        assertFalse(db().isDayFinished(1));
        // In this dialog the negative button is the one labelled yes, so pressing it starts the
        // second pass.
        assertEquals("네", dialog().getButton(BUTTON_NEGATIVE).getText().toString());
        press(BUTTON_NEGATIVE);
        // The second pass holds only recruit, shown as 1 / 1, and its recording starts again.
        assertEquals("1 / 1", text(screen, R.id.textViewIndex));
        assertEquals("recruit", text(card(study), R.id.txtWord));
        assertPlaying("01_01_us.mp3");

        // Knowing the last unknown word drops the count to 0 and finishes the day.
        study.swipeUp();
        assertEquals(0, db().getNumNotKnownVocas(1));
        assertTrue(db().isDayFinished(1));
        assertEquals("Study가 끝났습니다.\nTest를 시작하시겠습니까?", dialogMessage());
        // "아니오(목록가기)" goes back to the list.
        press(BUTTON_NEGATIVE);
        assertTrue(study.isFinishing());
    }

    @Test
    public void frontShowsTheMeaningsAfterTheSetTimeAndPlaysTheChosenVoice() throws Exception {
        writeObb(app, "01_01_us.mp3", "01_01_uk.mp3");
        View front = card(studyDay1().get());
        // Right after launch, the meaning is absent from the front and US is the default voice.
        assertEquals(Arrays.asList("US", "UK", "recruit", "뒤집기"), texts(front));
        assertPlaying("01_01_us.mp3");
        assertTrue(front.findViewById(R.id.btnSoundUS).isSelected());
        assertFalse(front.findViewById(R.id.btnSoundUK).isSelected());
        // With the default time setting, the meaning is still hidden at 1.4 s and shown by 2.4 s.
        later(1400);
        assertEquals(View.INVISIBLE, front.findViewById(R.id.txtMeaning).getVisibility());
        later(1000);
        assertEquals(Arrays.asList("US", "UK", "recruit", "v. (신입 사원을) 모집하다, 채용하다\nn. 신입 사원, 신규 회원", "뒤집기"),
                texts(front));

        // Choosing UK deselects US and starts the UK recording.
        front.findViewById(R.id.btnSoundUK).performClick();
        assertFalse(front.findViewById(R.id.btnSoundUS).isSelected());
        assertTrue(front.findViewById(R.id.btnSoundUK).isSelected());
        assertPlaying("01_01_uk.mp3");
    }

    @Test
    public void backShowsTheWordsRelationsBookmarkAndExample() throws Exception {
        writeObb(app, "01_02_us.mp3", "3_example.mp3");
        // Word 2 is bookmarked beforehand so that its back face must show the bookmark already
        // selected.
        db().saveVoca(2);
        StudyVocaActivity study = studyDay1().get();
        View back = flip(study);
        assertEquals(Arrays.asList("예문 듣기", "단어장", "예문",
                "The company plans to recruit twenty new engineers this year.", "그 회사는 올해 20명의 신입 엔지니어를 채용할 계획이다.",
                "파생어", "recruitment", "n. 채용, 신규 모집", "recruiter", "n. 채용 담당자",
                "반의어", "dismiss", "v. 해고하다", "lay off", "v. (일시) 해고하다",
                "유의어", "hire", "v. 고용하다", "employ", "v. 고용하다", "뒤집기"), texts(back));
        // Each tap on the bookmark toggles both the stored state of word 1 and the view's selected
        // state.
        View mark = back.findViewById(R.id.bgBookmark);
        assertFalse(mark.isSelected());
        mark.performClick();
        assertTrue(db().isSavedVoca(1));
        assertTrue(mark.isSelected());
        mark.performClick();
        assertFalse(db().isSavedVoca(1));
        assertFalse(mark.isSelected());
        // Flipping the back face returns to the front of the same word.
        assertEquals("recruit", text(flip(study), R.id.txtWord));
        flip(study);
        // Swiping from the back brings the next word's front, with its recording.
        study.swipeUp();
        assertPlaying("01_02_us.mp3");
        back = flip(study);
        assertEquals(Arrays.asList("예문 듣기", "단어장", "예문",
                "Each applicant must submit a resume and two letters of reference.", "각 지원자는 이력서와 추천서 두 통을 제출해야 한다.",
                "파생어", "apply", "v. 지원하다, 신청하다", "유의어", "job seeker", "구직자", "뒤집기"), texts(back));
        // This is selected because of the saveVoca call at the start, not because of any tap.
        assertTrue(back.findViewById(R.id.bgBookmark).isSelected());
        flip(study);

        study.swipeUp();
        back = flip(study);
        // The third word has no derived words, antonyms or synonyms, so only the example section
        // shows.
        assertEquals(Arrays.asList("예문 듣기", "단어장", "예문",
                "Please bring copies of your professional credentials to the interview.", "면접에 전문 자격 증명서 사본을 가져오세요.",
                "뒤집기"), texts(back));
        back.findViewById(R.id.btnPlay).performClick();
        assertPlaying("3_example.mp3");
    }

    @Test
    public void settingsAreStoredAndReadByTheFrontCard() {
        ActivityController<StudyVocaActivity> study = studyDay1();
        StudySettingActivity settings = openSettings(study);
        Switch touch = settings.findViewById(R.id.btnTouch);
        ToggleButton[] times = times(settings);
        // The defaults are touch mode off and the second time toggle checked.
        assertFalse(touch.isChecked());
        assertEquals("[false, true, false]", checked(times));
        touch.performClick();
        // Each read passes the opposite default, so a key that was never written fails the
        // assertion.
        assertTrue(SharedPreferenceHelper.loadBoolean(app, "setting_touch_key", false));
        // With touch mode on, all three time toggles are disabled.
        assertEquals("[false, false, false]", enabled(times));
        touch.performClick();
        assertFalse(SharedPreferenceHelper.loadBoolean(app, "setting_touch_key", true));
        assertEquals("[true, true, true]", enabled(times));
        // The third toggle stores 3 and unchecks the others.
        times[2].performClick();
        assertEquals(3, SharedPreferenceHelper.loadInt(app, "setting_time_key", 0));
        assertEquals("[false, false, true]", checked(times));
        // A second tap on an already checked toggle leaves it checked, so the stored value stays
        // 1.
        times[0].performClick();
        times[0].performClick();
        assertEquals(1, SharedPreferenceHelper.loadInt(app, "setting_time_key", 0));
        assertEquals("[true, false, false]", checked(times));
        closeSettings(settings, study);
        View meaning = card(study.get()).findViewById(R.id.txtMeaning);
        // With the value 1, the meaning is hidden at 0.5 s and shown by 1.5 s.
        later(500);
        assertEquals(View.INVISIBLE, meaning.getVisibility());
        later(1000);
        assertEquals(View.VISIBLE, meaning.getVisibility());

        settings = openSettings(study);
        // The reopened screen restores the checked toggle from the stored value.
        assertEquals("[true, false, false]", checked(times(settings)));
        settings.findViewById(R.id.btnTouch).performClick();
        closeSettings(settings, study);
        // Touch mode: the meanings wait for a tap on the card.
        View front = card(study.get());
        // In touch mode, 10 s pass without the meaning appearing.
        later(10_000);
        assertEquals(View.INVISIBLE, front.findViewById(R.id.txtMeaning).getVisibility());
        front.performClick();
        assertEquals(View.VISIBLE, front.findViewById(R.id.txtMeaning).getVisibility());

        settings = openSettings(study);
        assertTrue(((Switch) settings.findViewById(R.id.btnTouch)).isChecked());
        // Touch mode persists across visits, and so do the disabled toggles.
        assertEquals("[false, false, false]", enabled(times(settings)));
    }

    private static ToggleButton[] times(Activity settings) {
        return new ToggleButton[]{settings.findViewById(R.id.toggleButton1),
                settings.findViewById(R.id.toggleButton2), settings.findViewById(R.id.toggleButton3)};
    }

    private static String checked(ToggleButton[] buttons) {
        // Boolean arrays print as, for example, "[false, true, false]", so the assertions can
        // compare a single string.
        return Arrays.toString(Arrays.stream(buttons).map(ToggleButton::isChecked).toArray());
    }

    private static String enabled(ToggleButton[] buttons) {
        return Arrays.toString(Arrays.stream(buttons).map(ToggleButton::isEnabled).toArray());
    }
}
