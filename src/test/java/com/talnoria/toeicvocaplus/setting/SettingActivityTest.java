/*
 * Checks the settings screen, the advertising push agreement screen and the info screen. Each test
 * starts a screen with start, acts on its views, and asserts on stored preferences and records,
 * dialogs, toasts and the intents that follow. assertOpened takes the next started activity from
 * the application's shadow and expects a view intent for a given address.
 */
package com.talnoria.toeicvocaplus.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Switch;

import com.talnoria.toeicvocaplus.AppTest;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.ToeicVocaPlusApplication;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.data.Notification;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;
import com.talnoria.toeicvocaplus.info.InfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Settings, ad push agreement and info. */
public class SettingActivityTest extends AppTest {

    private SettingActivity settings() {
        return start(SettingActivity.class, new Intent(app, SettingActivity.class));
    }

    private void assertOpened(String data) {
        // getNextStartedActivity removes the intent from the queue, so successive calls check
        // successive launches.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(data, next.getDataString());
    }

    @Test
    public void soundSwitchIsStoredAndMenusOpenTheirScreens() {
        SettingActivity settings = settings();
        Switch sound = settings.findViewById(R.id.btnSound);
        assertTrue(sound.isChecked());
        // One click flips the switch, which is on by default. The value is written under
        // setting_sound_key at once, and a freshly started screen reads it back unchecked.
        sound.performClick();
        assertFalse(SharedPreferenceHelper.loadBoolean(app, "setting_sound_key", true));
        assertFalse(((Switch) settings().findViewById(R.id.btnSound)).isChecked());

        // Menu 2 opens reminders, menu 4 the ad push screen and menu 5 a store page by
        // ACTION_VIEW; the back button finishes settings.
        click(settings, R.id.layoutMenu2);
        startNext(PushNotiSettingActivity.class);
        click(settings, R.id.layoutMenu4);
        startNext(ADPushSettingActivity.class);
        click(settings, R.id.layoutMenu5);
        assertOpened("https://play.google.com/store/apps/developer?id=Sample Developer");
        click(settings, R.id.backButton);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void clearingStudyRecordsAsksFirst() {
        // One record of each kind is created: day 1 finished, its first word known and saved, and
        // a Monday 7:30 reminder with its alarm scheduled.
        DBPool db = db();
        int voca = db.getVoca(1, 1)._id;
        db.checkDayAsFinished(1, true);
        db.checkVocaAsKnown(voca, DBPool.VocaKnownOrNot.VocaKnown);
        db.saveVoca(voca);
        db.addNotification(new Notification(-1, true, 2, 7, 30));
        ((ToeicVocaPlusApplication) app).setupNotifications();
        SettingActivity settings = settings();

        click(settings, R.id.layoutMenu3);
        assertEquals("학습내역을\n초기화하시겠습니까?", dialogMessage());
        // Cancelling leaves every record in place and shows no toast.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(db.isDayFinished(1) && db.isVocaKnown(voca) && db.isSavedVoca(voca));
        assertEquals(1, db.getAllNotifications().size());
        assertNull(ShadowToast.getLatestToast());

        click(settings, R.id.layoutMenu3);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming clears all four kinds of record, cancels the reminder's alarm as well as
        // deleting it, and reports with a toast.
        assertFalse(db.isDayFinished(1) || db.isVocaKnown(voca) || db.isSavedVoca(voca));
        assertEquals(0, db.getAllNotifications().size());
        assertEquals(0, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertEquals("초기화 되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adPushAgreementIsStoredOnlyByTheDialogsConfirm() {
        ADPushSettingActivity screen = start(ADPushSettingActivity.class, new Intent(app, ADPushSettingActivity.class));
        Switch agree = screen.findViewById(R.id.switchAdPushAgree);
        assertFalse(agree.isChecked());

        // Tapping the switch only opens a dialog; the agreement stays false until the neutral
        // button is pressed.
        agree.performClick();
        assertEquals(app.getString(R.string.ad_push_dialog_agree), dialogMessage());
        assertFalse(SharedPreferenceHelper.getADPushAgreement(app));
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(SharedPreferenceHelper.getADPushAgreement(app));

        // Reopened, the switch shows the stored agreement without asking again.
        AlertDialog asked = dialog();
        // The last dialog is kept so that assertSame shows the reopened screen raised no new one.
        agree = start(ADPushSettingActivity.class, new Intent(app, ADPushSettingActivity.class)).findViewById(R.id.switchAdPushAgree);
        assertTrue(agree.isChecked());
        assertSame(asked, dialog());

        // Turning it off takes the same path, with the deny message.
        agree.performClick();
        assertEquals(app.getString(R.string.ad_push_dialog_deny), dialogMessage());
        assertTrue(SharedPreferenceHelper.getADPushAgreement(app));
        press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(SharedPreferenceHelper.getADPushAgreement(app));
    }

    @Test
    public void infoRowsOpenTheirPages() {
        InfoActivity info = start(InfoActivity.class, new Intent(app, InfoActivity.class));
        // The two rows each open their page by ACTION_VIEW, and the back button finishes the
        // screen.
        info.findViewById(R.id.rl_police).performClick();
        assertOpened("http://member.vendor-one.example/member/popup_info/private_agree");
        info.findViewById(R.id.st).performClick();
        assertOpened("http://www.vendor-two.example/");
        info.findViewById(R.id.backImgBtn).performClick();
        assertTrue(info.isFinishing());
    }
}
