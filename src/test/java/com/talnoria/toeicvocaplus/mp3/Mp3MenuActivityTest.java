/*
 * Drives the MP3 screen through Robolectric as a user would: it opens the screen from the main
 * menu, taps day rows, presses player buttons and dialog answers, and advances the main looper's
 * clock. Each clip is identified by mapping the shadow MediaPlayer's data source back to its
 * expansion-file entry name. As a result, played() gives the order of entries in the order their
 * players were created. Timings assume a one-second pause before each clip, and every source is
 * set to last CLIP milliseconds. The notification, button and selection helpers also assert their
 * own consistency rules whenever they read state.
 */
package com.talnoria.toeicvocaplus.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.talnoria.toeicvocaplus.AppTest;
import com.talnoria.toeicvocaplus.MainActivity;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.ToeicVocaPlusApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** MP3 listening: choosing days, playing words and meanings in order, the options and the notification. */
public class Mp3MenuActivityTest extends AppTest {
    /**
     * Length in milliseconds of every fake clip; a step such as 1000 + CLIP + 1000 is pause, clip,
     * pause.
     */
    private static final int CLIP = 500;
    /**
     * Filled by the create listener as players are made, so its size counts the players created
     * and its order is the play order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * played() looks up each player's source here, so it relies on the screen passing a DataSource
     * equal to the one built from the same entry's descriptor; an unmatched source shows as null.
     */
    private final Map<DataSource, String> entries = new HashMap<>();
    private Mp3MenuActivity mp3;

    /** Opens the MP3 screen from the main menu, with days 1 to 3 in the expansion file. */
    private void open() throws Exception {
        // The expansion file, entry map and player hooks are set up only on the first call; a
        // second open() in the same test reopens the screen and keeps the players already
        // recorded.
        if (entries.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (int day = 1; day <= 3; day++) {
                for (int seq = 1; seq <= 3; seq++) {
                    // Each of days 1 to 3 gets three words, each with an _us entry (played as the
                    // word) and an _m entry (the meaning): 18 entries.
                    names.add(String.format("%02d_%02d_us.mp3", day, seq));
                    names.add(String.format("%02d_%02d_m.mp3", day, seq));
                }
            }
            writeObb(app, names.toArray(new String[0]));
            // Main version 2 matches the main.2 file that writeObb wrote; -1 asks for no patch
            // file.
            ZipResourceFile zip = APKExpansionSupport.getAPKExpansionZipFile(app, 2, -1);
            for (String name : names) {
                entries.put(DataSource.toDataSource(zip.getAssetFileDescriptor(name)), name);
            }
            soundsLast(CLIP);
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        }
        // Reaching the screen through the menu click means startNext also checks that the started
        // intent names Mp3MenuActivity.
        start(MainActivity.class, null).findViewById(R.id.menuMp3).performClick();
        mp3 = startNext(Mp3MenuActivity.class);
    }

    /** The entries played so far, in order. */
    private List<String> played() {
        List<String> out = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            out.add(entries.get(player.getDataSource()));
        }
        return out;
    }

    private View view(int id) {
        return mp3.findViewById(id);
    }

    private void click(int id) {
        click(mp3, id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private ListView list() {
        return (ListView) view(R.id.listView);
    }

    private View row(int position) {
        return row(mp3, position);
    }

    private void tap(int position) {
        // The row comes fresh from the adapter; the position is passed as both position and id.
        list().performItemClick(row(position), position, position);
        idle();
    }

    /** Whether a day shows chosen, in its row as the list shows it (as the adapter makes it when off screen). */
    private boolean selected(int position) {
        // getChildAt takes an index counted from the first visible row, so rows scrolled off
        // screen are rebuilt through the adapter instead.
        View shown = list().getChildAt(position - list().getFirstVisiblePosition());
        View row = shown != null ? shown : row(position);
        assertEquals(row.findViewById(R.id.layoutRow).isSelected(), row.findViewById(R.id.imgSelect).isSelected());
        return row.findViewById(R.id.imgSelect).isSelected();
    }

    /** The playing notification's text, or null when there is none. */
    private String notification() {
        ShadowNotificationManager manager = shadowOf(app.getSystemService(NotificationManager.class));
        List<Notification> all = manager.getAllNotifications();
        assertTrue(all.size() <= 1);
        // The only notification must also be found under this fixed id, so one posted under any
        // other id fails here.
        assertEquals(all.isEmpty() ? null : all.get(0), manager.getNotification(15884951));
        // Android 8 and later drop a notification without a channel.
        assertTrue(all.isEmpty() || ToeicVocaPlusApplication.NOTIFICATION_CHANNEL_ID.equals(all.get(0).getChannelId()));
        // Posted anew for every entry, it must alert only the first time.
        assertTrue(all.isEmpty() || (all.get(0).flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        return all.isEmpty() ? null : all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Whether a player button is usable: enabled and drawn opaque, or disabled and half transparent. */
    private boolean usable(int id) {
        ImageView button = (ImageView) view(id);
        // 255 is fully opaque and 127 about half, so an enabled button drawn faded, or a disabled
        // one drawn solid, fails.
        assertEquals(button.isEnabled() ? 255 : 127, button.getImageAlpha());
        return button.isEnabled();
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsTheDaysAndSelectsThem() throws Exception {
        open();
        // Before any day is chosen, play is unusable and the explanation text stands where the
        // playing day's line later appears.
        assertEquals(30, list().getCount());
        assertEquals(Arrays.asList("Day 01", "채용과 면접"), texts(row(0)));
        assertEquals(Arrays.asList("Day 30", "퇴직과 경력 관리"), texts(row(29)));
        assertFalse(usable(R.id.btnPlay));
        assertTrue(shown(R.id.txtExplain1) && !shown(R.id.txtDayMp3));

        // A tap toggles one row at a time; the All button then selects all 30 and Cancel clears
        // them again.
        tap(2);
        assertTrue(selected(2));
        assertFalse(selected(1));
        assertTrue(usable(R.id.btnPlay));
        tap(2);
        assertFalse(selected(2));
        assertFalse(usable(R.id.btnPlay));

        click(R.id.btnAll);
        for (int i = 0; i < 30; i++) {
            assertTrue(selected(i));
        }
        assertTrue(usable(R.id.btnPlay));
        click(R.id.btnCancel);
        assertFalse(selected(0) || selected(29));
        assertFalse(usable(R.id.btnPlay));
    }

    @Test
    public void playsDaysInOrderWordThenMeaningWithPauseAndSkips() throws Exception {
        open();
        tap(2);
        tap(0); // tapped after day 3, played before it
        click(R.id.btnPlay);
        // The notification shows the day number, position and word, while the screen's day line
        // shows the day title instead of the word.
        assertEquals("DAY 01 (1/3) recruit", notification());
        assertEquals("DAY 01 채용과 면접 (1/3)", text(R.id.txtDayMp3));
        assertEquals("recruit", text(R.id.txtWordMp3));
        assertTrue(shown(R.id.txtDayMp3) && !shown(R.id.txtExplain1));
        assertTrue(shown(R.id.btnPause) && !shown(R.id.btnPlay));
        assertFalse(usable(R.id.btnPrev));
        assertTrue(usable(R.id.btnNext));
        // No player exists yet because even the first clip waits out the one-second pause.
        assertEquals(0, players.size()); // a second's pause before each clip
        later(1000);
        assertEquals(Arrays.asList("01_01_us.mp3"), played());
        // The meaning starts one pause after the word's clip ends, at 1000 + CLIP more.
        later(1000 + CLIP);
        assertEquals(Arrays.asList("01_01_us.mp3", "01_01_m.mp3"), played());

        // Pausing halfway through the meaning disables both skip buttons, and ten idle seconds
        // create no new player.
        later(CLIP / 2);
        click(R.id.btnPause);
        assertTrue(shown(R.id.btnPlay) && !shown(R.id.btnPause));
        assertFalse(usable(R.id.btnPrev) || usable(R.id.btnNext));
        later(10000);
        assertEquals(2, players.size());
        click(R.id.btnPlay);
        assertTrue(shown(R.id.btnPause));
        // Resuming finishes the remaining half clip, then after a pause word 2 starts.
        later(CLIP / 2 + 1000);
        assertEquals("01_02_us.mp3", played().get(2));
        assertEquals("DAY 01 (2/3) applicant", notification());
        assertEquals("applicant", text(R.id.txtWordMp3));
        assertTrue(usable(R.id.btnPrev));

        // Next and Prev each start a clip after the usual pause: word 3, then word 2 again.
        click(R.id.btnNext);
        later(1000);
        click(R.id.btnPrev);
        later(1000);
        assertEquals(Arrays.asList("01_03_us.mp3", "01_02_us.mp3"), played().subList(3, 5));
        click(R.id.btnNext);
        click(R.id.btnNext); // day 3, word 1: not the list's first group
        assertEquals("DAY 03 인사 평가와 승진 (1/3)", text(R.id.txtDayMp3));
        assertTrue(usable(R.id.btnPrev) && usable(R.id.btnNext));
        // Two more Nexts reach day 3's last word, where Next becomes unusable.
        click(R.id.btnNext);
        click(R.id.btnNext);
        assertEquals("DAY 03 (3/3) transfer", notification());
        assertFalse(usable(R.id.btnNext));
        // The word, a pause and then the meaning play; the pause button stays shown because the
        // meaning is still playing.
        later(1000 + CLIP + 1000);
        assertEquals(Arrays.asList("03_03_us.mp3", "03_03_m.mp3"), played().subList(5, 7));
        assertTrue(shown(R.id.btnPause));

        later(CLIP); // the last clip ends
        // No further player after the last clip; the notification goes and Play is usable again
        // because the selection is kept.
        assertEquals(7, players.size());
        assertNull(notification());
        assertTrue(shown(R.id.btnPlay) && usable(R.id.btnPlay) && !shown(R.id.btnPause));
        tap(0); // stopped: the selection changes without asking
        assertFalse(selected(0));
    }

    @Test
    public void wordAndMeaningOptionsAreStoredAndChooseTheFiles() throws Exception {
        open();
        // The options panel opens with both word and meaning chosen.
        click(R.id.btnSetting);
        assertTrue(shown(R.id.layoutMp3Setting));
        assertTrue(view(R.id.mp3SettingWord).isSelected() && view(R.id.imgSelectMeaning).isSelected());
        click(R.id.mp3SettingWord);
        assertFalse(view(R.id.mp3SettingWord).isSelected() || view(R.id.imgSelectWord).isSelected());
        // Each option is kept in its own preferences file named like its key; turning the word off
        // stores false.
        assertFalse(app.getSharedPreferences("mp3_sound_word", 0).getBoolean("mp3_sound_word", true));
        click(R.id.mp3SettingMeaning); // would leave nothing to play: refused
        assertTrue(view(R.id.mp3SettingMeaning).isSelected() && view(R.id.imgSelectMeaning).isSelected());
        assertTrue(app.getSharedPreferences("mp3_sound_meaning", 0).getBoolean("mp3_sound_meaning", true));
        // Saving closes the panel, and the screen's two option marks mirror the stored choice:
        // word off, meaning on.
        click(R.id.mp3SettingSaveBtn);
        assertFalse(shown(R.id.layoutMp3Setting));
        assertFalse(view(R.id.option1).isSelected());
        assertTrue(view(R.id.option2).isSelected());

        open(); // the stored options hold on the next visit
        assertFalse(view(R.id.option1).isSelected() || view(R.id.mp3SettingWord).isSelected());
        tap(0);
        tap(2);
        click(R.id.btnSetting); // saved while stopped: nothing plays
        click(R.id.mp3SettingSaveBtn);
        later(10000);
        assertTrue(players.isEmpty() && shown(R.id.btnPlay));
        click(R.id.btnPlay);
        later(1000 + CLIP + 1000);
        // With meanings only, each word plays just its _m entry: pause, clip, pause reaches word
        // 2's meaning.
        assertEquals(Arrays.asList("01_01_m.mp3", "01_02_m.mp3"), played());
        assertTrue(usable(R.id.btnPrev) && usable(R.id.btnNext));
        click(R.id.btnNext);
        click(R.id.btnNext);
        // From word 2 of day 1, two Nexts pass word 3 and then jump to day 3, skipping the
        // unselected day 2.
        assertEquals("DAY 03 (1/3) promote", notification());

        click(R.id.btnSetting); // pauses while the options are open
        assertTrue(shown(R.id.btnPlay) && !shown(R.id.btnPause));
        click(R.id.mp3SettingWord);
        // Read with a default of false, so true proves the word option was stored as on.
        assertTrue(app.getSharedPreferences("mp3_sound_word", 0).getBoolean("mp3_sound_word", false));
        click(R.id.mp3SettingSaveBtn);
        assertTrue(view(R.id.option1).isSelected() && shown(R.id.btnPause));
        // The list now holds words and meanings; the word that was playing starts again.
        assertEquals("DAY 03 (1/3) promote", notification());
        // After the pause, word then meaning of day 3's first word are the third and fourth
        // players.
        later(1000 + CLIP + 1000);
        assertEquals(Arrays.asList("03_01_us.mp3", "03_01_m.mp3"), played().subList(2, 4));
    }

    @Test
    public void withoutTheExpansionFilePlayStaysStopped() {
        // No expansion file is written in this test, so pressing Play leaves the player stopped,
        // Play still usable and no notification posted.
        start(MainActivity.class, null).findViewById(R.id.menuMp3).performClick();
        mp3 = startNext(Mp3MenuActivity.class);
        tap(0);
        click(R.id.btnPlay);
        assertTrue(shown(R.id.btnPlay) && usable(R.id.btnPlay) && !shown(R.id.btnPause));
        assertNull(notification());
    }

    @Test
    public void changingTheSelectionWhilePlayingAsksToStopFirst() throws Exception {
        open();
        tap(0);
        click(R.id.btnPlay);
        later(1000);
        // Tapping a row while playing raises the stop question and pauses the current player
        // meanwhile.
        tap(1);
        assertEquals("선택/변경은 정지 후에 가능합니다.\n음원 재생을 멈추시겠습니까?", dialogMessage());
        assertTrue(shown(R.id.btnPlay)); // paused while asking
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        // Answering no resumes playback and discards the tap; the word and its meaning then finish
        // as usual.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown(R.id.btnPause));
        assertFalse(selected(1));
        later(CLIP + 1000);
        assertEquals(Arrays.asList("01_01_us.mp3", "01_01_m.mp3"), played());

        tap(1);
        // Answering yes stops playback and applies the tap: day 2 becomes selected, the
        // notification goes and no player starts in ten seconds.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(selected(1));
        assertNull(notification());
        assertTrue(shown(R.id.btnPlay) && usable(R.id.btnPlay));
        later(10000);
        assertEquals(2, players.size());

        click(R.id.btnPlay);
        // Cancel asks the same question; after a yes every row is cleared and Play becomes
        // unusable.
        click(R.id.btnCancel);
        assertEquals("선택/변경은 정지 후에 가능합니다.\n음원 재생을 멈추시겠습니까?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(selected(0) || selected(1));
        assertFalse(usable(R.id.btnPlay));
        assertNull(notification());

        click(R.id.btnAll);
        click(R.id.btnPlay);
        // All pressed during playback also asks first; after a yes every row, the last included,
        // is selected.
        click(R.id.btnAll);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(selected(29) && usable(R.id.btnPlay));
        assertNull(notification());

        click(R.id.btnPlay); // leaving the screen stops the sound
        click(R.id.backImgBtn);
        assertTrue(mp3.isFinishing());
        mp3.finish(); // Robolectric's onBackPressed marks the activity finished without calling finish()
        assertNull(notification());
        // Still only the two players from before, so nothing started after the screen closed.
        later(10000);
        assertEquals(2, players.size());
    }
}
