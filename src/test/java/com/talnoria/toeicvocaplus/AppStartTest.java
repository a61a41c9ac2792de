/*
 * Runs the app's start path under Robolectric: the launcher intent, the storage permission
 * request, the expansion-file check and the main menu. It also covers the paths that close the app
 * when the permission is refused or the audio file is missing. Further tests check process start:
 * the notification channel and alarms for stored reminders. Another test checks the labels built
 * for permission names. Helpers from AppTest start activities and follow the next started one.
 */
package com.talnoria.toeicvocaplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gun0912.tedpermission.PermissionRequestActivity;
import com.talnoria.toeicvocaplus.apkx.APKXCheckerActivity;
import com.talnoria.toeicvocaplus.data.Notification;
import com.talnoria.toeicvocaplus.info.InfoActivity;
import com.talnoria.toeicvocaplus.mp3.Mp3MenuActivity;
import com.talnoria.toeicvocaplus.myword.MyWordActivity;
import com.talnoria.toeicvocaplus.setting.SettingActivity;
import com.talnoria.toeicvocaplus.study.StudyMenuActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's start: process start, the launcher's permission request and the expansion-file check.
 * launchReachesMainMenu is also the README's start command: it prints each screen and its texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    /** Starts the launcher activity and answers the storage request as the phone's user would. */
    private Activity launchAndAnswer(boolean grant) {
        // The launch begins from the package's launcher intent, so the test follows the entry
        // point the manifest declares.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launch = start(PermissionsCheckerActivity.class, launcher);
        show(launch);
        // The permission screen is expected to open TedPermission's request activity next.
        PermissionRequestActivity request = startNext(PermissionRequestActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        System.out.println("[screen] " + request.getClass().getSimpleName() + ": asks for "
                + Arrays.toString(asked.requestedPermissions) + (grant ? ", granted" : ", refused"));
        if (grant) {
            // The grant is recorded in the shadow app before the result arrives, so later
            // permission checks see it as granted.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        // Robolectric only records the request, so the user's answer is delivered by hand with the
        // same request code and permissions.
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
        return launch;
    }

    @Test
    public void launchReachesMainMenu() throws Exception {
        // An expansion file is written before the checker runs, so APKXCheckerActivity finds it
        // and moves on to the main menu instead of showing its error dialog.
        writeObb(app, "01_01_us.mp3");
        assertTrue(launchAndAnswer(true).isFinishing());
        Activity checker = startNext(APKXCheckerActivity.class);
        show(checker);
        // The checker finishes right after starting MainActivity.
        assertTrue(checker.isFinishing());
        MainActivity main = startNext(MainActivity.class);
        // The window's texts are expected in layout order: the title first, then the five menu
        // entries.
        assertEquals(Arrays.asList("토익 보카 플러스", "단어 학습", "나만의 단어장", "MP3 듣기", "설정", "정보"),
                texts(main.getWindow().getDecorView()));
        show(main);
        screenshot(main, new File("target/main-menu.png"));
    }

    @Test
    public void mainMenuOpensEachScreen() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // The two arrays are paired by index, so each entry must start the screen at the same
        // position.
        int[] entries = {R.id.menuStudy, R.id.menuMyWord, R.id.menuMp3, R.id.menuSetting, R.id.menuInfo};
        Class<?>[] screens = {StudyMenuActivity.class, MyWordActivity.class, Mp3MenuActivity.class,
                SettingActivity.class, InfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each started screen is also created from the captured intent, which checks that
            // every menu target can open.
            start(screens[i].asSubclass(Activity.class), next);
        }
    }

    @Test
    public void refusedStorageIsNamedAndClosesTheApp() {
        Activity launch = launchAndAnswer(false);
        // After a refusal, the launch screen explains that the app cannot be used without the
        // permission.
        assertTrue(dialogMessage().startsWith("이 권한을 거부하시면 앱을 사용하실 수 없습니다."));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog shows a toast with the refused permission's group label, and the
        // launch screen then finishes.
        assertEquals("[저장](파일 읽고 쓰기)권한 요청이 거부 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void missingExpansionFileIsReportedAndClosesTheCheck() {
        APKXCheckerActivity checker = start(APKXCheckerActivity.class, new Intent(app, APKXCheckerActivity.class));
        // This test writes no expansion file, so the checker starts no further screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(dialogMessage().contains("확장 파일"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The dialog's only button closes the checker.
        assertTrue(checker.isFinishing());
    }

    @Test
    public void processStartMakesTheChannelAndRegistersStoredReminders() {
        // The mask 2 | 8 = 10 sets bits 1 and 3, so this reminder is on for two weekdays. The
        // reminder below is off, with mask 1, so it adds no alarm. onCreate then runs again so the
        // stored rows are read.
        db().addNotification(new Notification(-1, true, 2 | 8, 7, 30));
        db().addNotification(new Notification(-1, false, 1, 9, 0));
        ((ToeicVocaPlusApplication) app).onCreate();

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel(ToeicVocaPlusApplication.NOTIFICATION_CHANNEL_ID));
        // Monday and Wednesday of the reminder that is on; none of the one that is off.
        assertEquals(2, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void permissionLabelsNameTheSettingsGroups() {
        PermissionsCheckerActivity activity = start(PermissionsCheckerActivity.class, new Intent());
        assertEquals("", activity.getPermissionStrings(null));
        // The two labels are joined with ", " in the order of the input list.
        // READ_EXTERNAL_STORAGE gets the same storage label as the write permission.
        assertEquals("[마이크](마이크 사용), [저장](파일 읽고 쓰기)", activity.getPermissionStrings(
                new ArrayList<>(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE))));
        // An unmapped permission adds nothing and no separator.
        assertEquals("[달력](달력 읽고 쓰기)", activity.getPermissionStrings(
                new ArrayList<>(Arrays.asList("x.UNKNOWN", Manifest.permission.WRITE_CALENDAR))));
    }

    /** Prints which screen is shown and its texts. */
    private static void show(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window has never been laid out at this size, so it is measured and laid out at
        // exactly 720 by 1280 before drawing. Native graphics mode lets the drawing produce real
        // pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder is created first, and try-with-resources closes the PNG stream even if
        // compressing fails.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] screenshot: " + file);
    }
}
