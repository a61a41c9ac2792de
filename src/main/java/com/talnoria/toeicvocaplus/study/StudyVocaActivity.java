/*
 * Runs a flashcard study round over a list of Voca words chosen by the intent's type extra, one
 * card at a time, in a ViewFlipper. The card views report back through StudyViewListener:
 * clickFlip turns the card with a two-half 3D rotation, swipeUp and swipeDown move to the next
 * word, and playSound asks for word audio from the expansion zip. resultArray keeps the words not
 * yet swiped up. After the last card, a dialog either starts TestActivity or repeats the round
 * with only those words. The flags isPopup, isFinished and isOnSetting, plus the shown face,
 * decide whether audio requests are honoured.
 */
package com.talnoria.toeicvocaplus.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.talnoria.toeicvocaplus.MainActivity;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.apkx.APKXCheckerActivity;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.data.Voca;
import com.talnoria.toeicvocaplus.helper.Rotate3dAnimation;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;
import com.talnoria.toeicvocaplus.helper.sound.MultipleSoundPlayer;
import com.talnoria.toeicvocaplus.helper.sound.SoundPlayer;
import com.talnoria.toeicvocaplus.study.view.StudyBackView;
import com.talnoria.toeicvocaplus.study.view.StudyFrontView;
import com.talnoria.toeicvocaplus.study.view.StudyViewListener;

import java.io.IOException;
import java.util.ArrayList;

public class StudyVocaActivity extends Activity implements View.OnClickListener, StudyViewListener,
		MultipleSoundPlayer.MultipleSoundPlayerListener<AssetFileDescriptor> {
	/**
	 * Accent values handed to the front card through changeSoundType; US is restored at the start
	 * of every round.
	 */
	public static final int SOUND_TYPE_US = 1;
	public static final int SOUND_TYPE_UK = 2;
	/**
	 * Values of currentViewStatus; playSound compares the caller's viewStatus with it, so only the
	 * face on screen can start audio.
	 */
	public static final int FRONT_VIEW = 1;
	public static final int BACK_VIEW = 2;

	// 음성재생 리스너. 스와이프(↑) 시작 index
	private int soundIndex;

	private Context context;

	/**
	 * Read from the "type" extra: 2 is a day list that also records known state in DBPool, 4 is a
	 * "Study" list, and any other value loads one word by "study_id".
	 */
	private int type;
	/**
	 * Set only for type 2; otherwise it stays 0 but is still passed to isDayFinished in setData.
	 */
	private int day;
	private int index;
	private int soundType;
	private int currentViewStatus;
	private int totalCount;
	/**
	 * Set when the last card is swiped, which blocks setData and playSound until the relearn
	 * button resets it.
	 */
	private boolean isFinished;
	/**
	 * Refreshed from DBPool in each setData; when true, the back button and back key leave without
	 * the confirm dialog.
	 */
	private boolean isAlreadyFinished;
	/**
	 * Reread in onResume and gates only the swipe effect sounds in playRawSound, not word audio.
	 */
	private boolean mSoundOn;
	private boolean isOnSetting;
	/**
	 * True while any dialog from this screen is open, so card audio requests are dropped.
	 */
	private boolean isPopup;

	/**
	 * Descriptor opened by the latest playSound; stopSound and soundPlayFinished close it.
	 */
	private AssetFileDescriptor currentPlayFile;
	private Animation animationUpIn, animationUpOut, animationDownIn, animationDownOut;
	private ZipResourceFile expansionFile;
	private SoundPlayer rawSoundPlayer;
	private MultipleSoundPlayer<AssetFileDescriptor> player;

	private DBPool dbPool;
	private Voca vocabulary;
	/**
	 * Cards of the current round; relearning refills this same list object in place, and that
	 * object is what goes to TestActivity.
	 */
	private ArrayList<Voca> vocabularyList;
	// 아직 아는 단어로 체크되지 않은(모르는) 단어를 담아두는 ArrayList
	private ArrayList<Voca> resultArray = new ArrayList<Voca>();

	// Layout
	private ViewFlipper viewFlipper;
	private TextView textViewIndex;
	private StudyFrontView frontView;
	private StudyBackView backView;
	/**
	 * Holds the half-flip built most recently by swapAnimation or SwapViews.
	 */
	private Rotate3dAnimation rotation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_voca);
		context = this;

		dbPool = DBPool.getInstance(this);
		rawSoundPlayer = SoundPlayer.getSharedInstance();

		try {
			// If opening the zip throws, expansionFile stays null and each later playSound fails
			// inside its own catch, so cards play no word audio.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(context, APKXCheckerActivity.MAIN_VERSION, -1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		player = new MultipleSoundPlayer<AssetFileDescriptor>(context, this);

		Intent intent = getIntent();

		// A missing extra gives 5, which builds a one-card list from dbPool.getVoca with study_id
		// defaulting to 1.
		type = intent.getIntExtra("type", 5);
		if (type == 2) {
			day = intent.getIntExtra("day", 1);
			vocabularyList = intent.getParcelableArrayListExtra("Vocabulary");
		} else if (type == 4) {
			vocabularyList = intent.getParcelableArrayListExtra("Study");
		} else { // type 5
			Voca voc = dbPool.getVoca(intent.getIntExtra("study_id", 1));
			vocabularyList = new ArrayList<Voca>();
			vocabularyList.add(voc);
		}
		// Every word starts as unknown; swipeUp removes words, so after the last card only the
		// words swiped down remain.
		resultArray.addAll(vocabularyList);

		index = 0;
		// Fixed for the round and changed only when the relearn button shrinks the list.
		totalCount = vocabularyList.size();
		isFinished = false;

		soundType = SOUND_TYPE_US;

		currentViewStatus = FRONT_VIEW;

		isPopup = false;

		TextView title = (TextView) findViewById(R.id.textViewTitle);
		title.setText(intent.getStringExtra("title"));

		ImageView backbtn = (ImageView) findViewById(R.id.backImgBtn);
		backbtn.setOnClickListener(this);
		ImageView setting = (ImageView) findViewById(R.id.buttonSetting);
		setting.setOnClickListener(this);

		textViewIndex = (TextView) findViewById(R.id.textViewIndex);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		animationUpIn = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		animationUpOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
		animationDownIn = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
		animationDownOut = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnSetting = false;
		mSoundOn = SharedPreferenceHelper.loadBoolean(context, "setting_sound_key", true);

		// Both views are null only before the first card or after the relearn reset, so a fresh
		// front card is built; otherwise the shown face refreshes its data on return from
		// settings.
		if (frontView == null && backView == null) {
			setData();
		} else {
			if (currentViewStatus == FRONT_VIEW) {
				frontView.setData();
			} else {
				backView.setData();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopSound();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImgBtn:
			stopSound();
			// Days already finished leave at once; otherwise a dialog asks before leaving.
			if (isAlreadyFinished) {
				this.onBackPressed();
			} else {
				showFinishAlert();
			}
			break;

		case R.id.buttonSetting:
			// Mutes card audio requests while the settings screen is open; onResume clears it.
			isOnSetting = true;
			stopSound();
			startActivity(new Intent(this, StudySettingActivity.class));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// The hardware back key takes the same stop-then-confirm path as the back image button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopSound();
			if (isAlreadyFinished) {
				this.onBackPressed();
			} else {
				showFinishAlert();
			}
		}
		return false;
	}

	@Override
	public void clickFlip() {
		stopSound();
		// Removes the slide animations left by next() so only the 3D rotation shows during a flip.
		viewFlipper.setInAnimation(null);
		viewFlipper.setOutAnimation(null);
		swapAnimation();
	}

	@Override
	public void swipeUp() {
		// 모르는 단어 모음에서 삭제
		Voca voc = vocabularyList.get(index);
		// Removes the first equal element; a word swiped down stays in resultArray for the relearn
		// round.
		resultArray.remove(voc);

		if (type == 2) {
			// vocabulary is the card setData loaded for this same index, so the id matches voc.
			dbPool.checkVocaAsKnown(vocabulary.getId(), DBPool.VocaKnownOrNot.VocaKnown);
		}

		stopSound();
		playRawSound("study_up");
		// true selects the upward slide animations in next().
		next(true);
	}

	@Override
	public void swipeDown() {
		if (type == 2) {
			dbPool.checkVocaAsKnown(vocabulary.getId(), DBPool.VocaKnownOrNot.VocaNotKnown);
		}
		stopSound();
		playRawSound("study_down");
		next(false);
	}

	@Override
	public void setSoundType(int type) {
		// Takes effect on the next front card, because addFrontView passes soundType when it
		// builds one.
		soundType = type;
	}

	@Override
	public void soundPlayFinished(AssetFileDescriptor sound) {
		try {
			// Closes each descriptor once the player finishes it.
			sound.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void allSoundPlaysFinished(boolean playedAllSounds) {
	}

	@Override
	public void soundPlayFailed(AssetFileDescriptor sound) {
	}

	@Override
	public void soundWillBePlayed(AssetFileDescriptor sound) {
	}

	@Override
	public void playSound(String fileName, int viewStatus, int seq) {
		// Audio plays only when seq is at or past soundIndex (the current word's seq), no dialog,
		// finished round or settings screen is active, and the request comes from the face on
		// screen. Example: with soundIndex 12, a request with seq 11 is ignored.
		if (seq >= soundIndex && isPopup == false && isFinished == false && isOnSetting == false
				&& currentViewStatus == viewStatus) {

			try {
				ArrayList<AssetFileDescriptor> sounds = new ArrayList<AssetFileDescriptor>();
				// Kept in currentPlayFile so stopSound can close it if playback is cut off.
				currentPlayFile = expansionFile.getAssetFileDescriptor(fileName);
				sounds.add(currentPlayFile);

				player.playSounds(sounds, 100, 0, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void stopSound() {
		try {
			// Both the descriptor and the player are null-checked, so this can run before any
			// audio has played.
			if (currentPlayFile != null) {
				currentPlayFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (player != null) {
			player.stop();
		}
	}

	/**
	 * 현재 index의 단어를 불러와 앞면 뷰를 추가
	 */
	private void setData() {
		// Runs before the isFinished return, so the back button sees the day's stored state even
		// after the round ends.
		isAlreadyFinished = dbPool.isDayFinished(day);

		if (isFinished) {
			return;
		}

		vocabulary = vocabularyList.get(index);
		soundIndex = vocabulary.getSeq();

		// For example, index 0 of 20 cards shows "1 / 20".
		textViewIndex.setText(String.format("%d / %d", index + 1, totalCount));

		// The new card is added after the current child; callers then showNext and remove the old
		// child at position 0.
		addFrontView();
	}

	private void toggleWordView() {
		if (currentViewStatus == StudyVocaActivity.FRONT_VIEW) {
			currentViewStatus = StudyVocaActivity.BACK_VIEW;
			addBackView();
		} else {
			currentViewStatus = StudyVocaActivity.FRONT_VIEW;
			addFrontView();
		}
		// Drops the old face so the flipper holds one child again, and showNext lands on the new
		// one.
		viewFlipper.removeViewAt(0);
		viewFlipper.showNext();
	}

	private void addFrontView() {
		// A new front view is built for every card; the previous reference is dropped.
		frontView = new StudyFrontView(context, vocabulary);
		frontView.setListener(this);
		frontView.changeSoundType(soundType);
		frontView.setData();
		viewFlipper.addView(frontView.getView());
	}

	private void addBackView() {
		backView = new StudyBackView(context, vocabulary);
		backView.setListener(this);
		backView.setData();
		viewFlipper.addView(backView.getView());
	}

	private void next(boolean isKnownWord) {
		// isKnownWord : 알은 단어 (up) : true, 모르는 단어 (down) : false
		index++;
		// True after the last card of the round is swiped.
		if (index == totalCount) {
			isFinished = true;

			if (type == 2) {
				// The day is marked finished only when the final swipe is up and DBPool counts no
				// unknown words left for that day.
				if (isKnownWord) { // 모르는 단어가 아닐 때 확인
					DBPool db = DBPool.getInstance(context);
					int check = db.getNumNotKnownVocas(day);
					if (check == 0) { // 모르는 단어가 없다면 해당 day의 학습 완료
						dbPool.checkDayAsFinished(day, true);
					}
				}
			}

			stopSound();

			// No words remain unknown, so the dialog offers only the test or the list.
			if (resultArray.size() == 0) { // 모르는 단어가 0 일 때
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				isPopup = true;
				ad.setMessage("Study가 끝났습니다.\nTest를 시작하시겠습니까?");
				ad.setCancelable(false);
				ad.setPositiveButton("네", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(StudyVocaActivity.this, TestActivity.class);
						intent.putExtra("type", type);
						// The test gets the whole current round list, not just the unknown words.
						intent.putParcelableArrayListExtra("Test", vocabularyList);
						context.startActivity(intent);
						finish();
						isPopup = false;
					}
				});

				ad.setNegativeButton("아니오(목록가기)", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Type 5 restarts MainActivity in a new cleared task instead of returning
						// to the caller.
						if (type == 5) {
							Intent tmpIntent = new Intent(StudyVocaActivity.this, MainActivity.class);
							tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							tmpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(tmpIntent);

						} else {
							finish();
						}
						isPopup = false;
					}
				});
				AlertDialog dialog = ad.create();
				dialog.show();
			} else { // 모르는 단어가 1개라도 있을 때
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				isPopup = true;
				// Known count is list size minus remaining unknowns; with 20 words and 3 swiped
				// down it reports 17 known and 3 unknown.
				ad.setMessage("아는 단어 " + (vocabularyList.size() - resultArray.size()) + "개 / 모르는 단어 "
						+ resultArray.size() + "개" + "\n모르는 단어만 학습하시겠습니까?");
				ad.setCancelable(false);

				ad.setPositiveButton("아니요(Test 시작)", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						isPopup = false;
						Intent intent = new Intent(StudyVocaActivity.this, TestActivity.class);
						intent.putExtra("type", type);
						intent.putParcelableArrayListExtra("Test", vocabularyList);
						context.startActivity(intent);
						finish();
					}
				});
				ad.setNegativeButton("네", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						index = 0;
						isFinished = false;

						soundType = SOUND_TYPE_US;
						currentViewStatus = FRONT_VIEW;

						isPopup = false;
						// Empties the list in place, then refills it from resultArray; resultArray
						// keeps its contents, so the next round's up swipes keep shrinking it.
						vocabularyList.removeAll(vocabularyList);
						vocabularyList.addAll(resultArray);
						totalCount = vocabularyList.size();
						// Removes the finished card so the flipper is empty before onResume adds
						// the first card of the new round.
						viewFlipper.removeViewAt(0);
						viewFlipper.setInAnimation(null);
						viewFlipper.setOutAnimation(null);

						// Nulling both views sends onResume down the setData branch that builds a
						// new front card.
						frontView = null;
						backView = null;
						onResume();
					}
				});
				AlertDialog dialog = ad.create();
				dialog.show();
			}
		} else {
			// The incoming card shows its front, so playSound lets its word audio through.
			currentViewStatus = FRONT_VIEW;
			setData();
			if (isKnownWord) {
				viewFlipper.setInAnimation(animationUpIn);
				viewFlipper.setOutAnimation(animationUpOut);
			} else {
				viewFlipper.setInAnimation(animationDownIn);
				viewFlipper.setOutAnimation(animationDownOut);
			}

			// The index label is hidden while the card slides in and shown again when the slide
			// ends.
			viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation arg0) {
					textViewIndex.setVisibility(View.INVISIBLE);
				}

				public void onAnimationRepeat(Animation arg0) {
				}

				public void onAnimationEnd(Animation arg0) {
					textViewIndex.setVisibility(View.VISIBLE);
					currentViewStatus = FRONT_VIEW;
				}
			});
			// showNext runs first so the slide goes from the old card to the new one; removing
			// index 0 then leaves a single child.
			viewFlipper.showNext();
			viewFlipper.removeViewAt(0);
		}
	}

	private void playRawSound(String fileName) {

		if (!mSoundOn) {
			return;
		}

		// The effect is found by name among this package's raw resources.
		rawSoundPlayer.play(context, getResources().getIdentifier(fileName, "raw", getPackageName()));
	}

	private void showFinishAlert() {
		isPopup = true;
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		// The message depends on whether the round ended and on the list type.
		if (isFinished && type == 2) { // 해당 day의 학습이 끝난 경우
			ad.setMessage("학습이 완료되었습니다.\n다음 학습으로 이동하시겠습니까?");

		} else if (isFinished && type == 4) {
			ad.setMessage("Study가 완료되었습니다.\nTest를 시작하시겠습니까?");
		} else {
			ad.setMessage("학습이 완료되지 않았습니다.\n목록으로 이동하시겠습니까?");
		}
		ad.setCancelable(false);
		ad.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				setResult(RESULT_CANCELED);
				isPopup = false;
				// Even on "no", a screen whose round already ended is closed.
				if (isFinished) {
					finish();
				}
			}
		});
		ad.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				if (type == 5) {
					Intent tmpIntent = new Intent(StudyVocaActivity.this, MainActivity.class);
					tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					tmpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(tmpIntent);
				}

				// RESULT_OK is reported only when the round ended; finish runs in every case.
				if (isFinished) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		AlertDialog dialog = ad.create();
		dialog.show();
	}

	private void showTestAlert() {
		isPopup = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (isFinished && type == 2) {
			builder.setMessage("Study가 완료되었습니다.\nTest를 시작하시겠습니까?");
		} else if (isFinished && type == 4) {
			builder.setMessage("Study가 완료되었습니다.\nTest를 시작하시겠습니까?");
		} else {
			// Known count comes from getNumVocas(day) and unknown is totalCount minus it; with 20
			// cards and 15 returned, the message shows 15 and 5.
			DBPool db = DBPool.getInstance(context);
			int finished = db.getNumVocas(day);
			int total = totalCount;
			builder.setMessage("아는 단어 " + finished + "개 / 모르는 단어 " + (total - finished) + "개" + "\n모르는 단어만 학습하시겠습니까?");
		}
		builder.setCancelable(false);

		builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				isPopup = false;
				if (type == 5) {
					Intent tmpIntent = new Intent(StudyVocaActivity.this, MainActivity.class);
					tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					tmpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(tmpIntent);
				} else {
					finish();
				}

			}
		});

		builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// Only type 5 goes on to a test from this dialog; every other type just closes.
				if (type == 5) { // type 5일 경우만 테스트 화면 호출
					Intent tmpIntent = new Intent(StudyVocaActivity.this, TestActivity.class);
					tmpIntent.putExtra("type", 5);
					tmpIntent.putParcelableArrayListExtra("Test", vocabularyList);
					startActivity(tmpIntent);
					finish();
				} else {
					if (isFinished) {

					}

				}
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Second half of a flip. swapAnimation posts it after toggleWordView, so currentViewStatus
	 * already names the new face: from front it is BACK and uses the values 90 then 0; from back
	 * it is FRONT and uses 90 then 180.
	 */
	private class SwapViews implements Runnable {

		public SwapViews() {
		}

		public void run() {
			// The flipper's centre is the pivot for both halves.
			final float centerX = viewFlipper.getWidth() / 2.0f;
			final float centerY = viewFlipper.getHeight() / 2.0f;

			if (currentViewStatus == FRONT_VIEW) {
				rotation = new Rotate3dAnimation(90, 180, centerX, centerY, 310.0f, false, true);
			} else {
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false, false);
			}

			// Each half lasts 150 ms, so a full flip takes about 300 ms.
			rotation.setDuration(150);
			// Keeps the end transform so the card does not snap back between the two halves.
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			viewFlipper.startAnimation(rotation);
		}
	}

	/**
	 * First half of a flip: 180 to 90 when the front is shown, 0 to 90 when the back is shown, so
	 * the card is edge-on when faces are swapped.
	 */
	private void swapAnimation() {
		final float centerX = viewFlipper.getWidth() / 2.0f;
		final float centerY = viewFlipper.getHeight() / 2.0f;

		if (currentViewStatus == FRONT_VIEW) {
			rotation = new Rotate3dAnimation(180, 90, centerX, centerY, 310.0f, false, true);
		} else {
			rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, false, false);
		}

		rotation.setDuration(150);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
				stopSound();
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				// post defers SwapViews until after toggleWordView below has changed the face and
				// currentViewStatus.
				viewFlipper.post(new SwapViews());
				toggleWordView();
			}
		});

		viewFlipper.startAnimation(rotation);
	}
}
