/*
 * Shows the list of study days, lets the user pick some, and plays each word's audio from the APK
 * expansion zip, one file at a time. setPlayList sorts the picked days and expands them into a
 * flat playLists of Mp3 entries, one or two per word depending on the word/meaning options.
 * playMp3 plays the entry at playIndex through MultipleSoundPlayer, and onCompletion advances
 * playIndex and posts the next playMp3 to the main handler. playState (playing, pause, stop)
 * decides what list taps and buttons may do, and setButtonState redraws the controls after each
 * change. A notification shows the current word during playback and is cleared on stop.
 */
package com.talnoria.toeicvocaplus.mp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.ToeicVocaPlusApplication;
import com.talnoria.toeicvocaplus.apkx.APKXCheckerActivity;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.data.Day;
import com.talnoria.toeicvocaplus.data.Mp3;
import com.talnoria.toeicvocaplus.data.Voca;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;
import com.talnoria.toeicvocaplus.helper.sound.MultipleSoundPlayer;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Mp3MenuActivity extends Activity implements  AdapterView.OnItemClickListener, View.OnClickListener, MultipleSoundPlayer.MultipleSoundPlayerListener<AssetFileDescriptor>, MediaPlayer.OnCompletionListener {

	/**
	 * Alert kinds passed to showAlert; its positive-button handler switches on the same values to
	 * decide what to apply.
	 */
	public static final int ALERT_LIST_CLICK		= 0;
	public static final int ALERT_SELECT_ALL		= 1;
	public static final int ALERT_DESELECT_ALL	= 2;

	/**
	 * The playState values; the field below starts as PLAYING, but onCreate sets STOP before
	 * anything reads it.
	 */
	public static final int PLAY_STATE_PLAYING = 0;
	public static final int PLAY_STATE_PAUSE = 1;
	public static final int PLAY_STATE_STOP = 2;

	Context					 		_context;
	private DBPool					_dbPool;

	private ZipResourceFile 		expansionFile;

	private ListView 				listView		= null;
	private ListAdapter 			adapter			= null;
	/**
	 * arrayList holds every day from DBPool, and arraySelected holds the chosen ones. Membership
	 * is tested with ==, so arraySelected must contain the same Day instances as arrayList.
	 */
	private ArrayList<Day> 			arrayList 		= new ArrayList<Day>();
	private ArrayList<Day> 			arraySelected 	= new ArrayList<Day>();

	private ImageView 				btnPlay;
	private ImageView 				btnPrev;
	private ImageView 				btnPause;
	private ImageView 				btnNext;

	/**
	 * At least one of these stays true because the toggles in onClick refuse to clear both;
	 * getSettingCount turns them into the number of playLists entries per word.
	 */
	private Boolean 				isSelectWord=false, isSelectMeaning=false;
	private ViewGroup 				layoutMp3Settiing;

	private int 					playState = PLAY_STATE_PLAYING;
	/**
	 * playIndex points into playLists, which is laid out in groups of getSettingCount entries per
	 * word; prev/next and the settings rebuild rely on that grouping.
	 */
	private int 					playIndex=0;
	private ArrayList<Mp3>			playLists = new ArrayList<Mp3>();

	private MultipleSoundPlayer<AssetFileDescriptor> player = null;
	private Handler					 mHandler = new Handler();

	private NotificationManager  notificationManager = null;
	private NotificationCompat.Builder  notificationBuilder = null;
	/**
	 * Posted with this id and later removed by clearNotification, which cancels every notification
	 * of the app.
	 */
	private static final int PLAYER_NOTIFICATION_ID = 15884951;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp3menu);

		_context = this;

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		player = new MultipleSoundPlayer<AssetFileDescriptor>(_context, this);
		player.setOnCompletionListener(this);

		// On IOException expansionFile stays null, and playMp3 then stops instead of playing.
		try {
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(_context, APKXCheckerActivity.MAIN_VERSION, -1);
        } catch (IOException e) {
            e.printStackTrace();
        }

		// Must be STOP before setButtonState runs below, because the PLAYING branch reads
		// playLists.get(playIndex) and playLists is still empty here.
		this.playState = PLAY_STATE_STOP;

		this.isSelectWord = SharedPreferenceHelper.loadBoolean(_context, "mp3_sound_word", true);
		this.isSelectMeaning = SharedPreferenceHelper.loadBoolean(_context, "mp3_sound_meaning", true);


		_dbPool = DBPool.getInstance(_context);
		this.arrayList = _dbPool.getDays();

		// btns
		this.btnPlay = (ImageView)findViewById(R.id.btnPlay);
		this.btnPlay.setOnClickListener(this);
		this.btnPause = (ImageView)findViewById(R.id.btnPause);
		this.btnPause.setOnClickListener(this);
		this.btnPrev = (ImageView)findViewById(R.id.btnPrev);
		this.btnPrev.setOnClickListener(this);
		this.btnNext = (ImageView)findViewById(R.id.btnNext);
		this.btnNext.setOnClickListener(this);
		this.btnPause.setVisibility(View.INVISIBLE);

		Button btnAll = (Button)findViewById(R.id.btnAll);
        btnAll.setOnClickListener(this);

        Button btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        findViewById(R.id.btnSetting).setOnClickListener(this);
        findViewById(R.id.btnPlay).setOnClickListener(this);
        findViewById(R.id.btnPause).setOnClickListener(this);
        findViewById(R.id.btnPrev).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.mp3SettingSaveBtn).setOnClickListener(this);
		findViewById(R.id.backImgBtn).setOnClickListener(this);

        findViewById(R.id.layoutMp3Setting).setOnClickListener(this);
		findViewById(R.id.mp3SettingWord).setOnClickListener(this);
		findViewById(R.id.mp3SettingMeaning).setOnClickListener(this);
		findViewById(R.id.mp3SettingWord).setSelected(this.isSelectWord);
		findViewById(R.id.imgSelectWord).setSelected(this.isSelectWord);
		findViewById(R.id.mp3SettingMeaning).setSelected(this.isSelectMeaning);
		findViewById(R.id.imgSelectMeaning).setSelected(this.isSelectMeaning);

		// 설정
		this.layoutMp3Settiing = (ViewGroup)findViewById(R.id.layoutMp3Setting);
		this.layoutMp3Settiing.setVisibility(View.INVISIBLE);
		
		this.listView = (ListView) findViewById(R.id.listView);
		this.listView.setOnItemClickListener(this);
		this.adapter = new ListAdapter(_context);
		this.listView.setDivider(new ColorDrawable(Color.YELLOW));
		this.listView.setAdapter(adapter);


		// Syncs the option indicators with the loaded preferences, then draws the stopped
		// controls, with play disabled while nothing is selected.
		this.setMp3Option();
		this.setButtonState();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Leaving the screen stops the player and removes the notification, so audio does not outlive
	 * the activity.
	 */
	@Override
	public void finish() {
		super.finish();
		playerStop();
	}

	// option
	private void setMp3Option() {
		
		findViewById(R.id.option1).setSelected(isSelectWord);
		findViewById(R.id.option2).setSelected(isSelectMeaning);

	}

	/**
	 * Enables and shows the controls for the current playState; setAlpha uses the 0–255 range, and
	 * 127 marks a disabled button as dimmed.
	 */
	private void setButtonState() {

		TextView txtExplain1 = (TextView) findViewById(R.id.txtExplain1);
        TextView txtExplain2 = (TextView) findViewById(R.id.txtExplain2);
        TextView txtDayMp3 = (TextView) findViewById(R.id.txtDayMp3);
        TextView txtWordMp3 = (TextView) findViewById(R.id.txtWordMp3);

		if (playState==PLAY_STATE_PLAYING) {

			this.btnPlay.setVisibility(View.INVISIBLE);
			this.btnPause.setVisibility(View.VISIBLE);
			
			Mp3 mp3 = this.playLists.get(playIndex);
			
			int count = this.getSettingCount();
			
			// Prev is disabled only in the first word group: the first word of a day at a
			// playIndex below count.
			if(mp3.vocaIndex == 1 && playIndex<count){
				this.btnPrev.setEnabled(false);
				this.btnPrev.setAlpha(127);
			}else{
				this.btnPrev.setEnabled(true);
				this.btnPrev.setAlpha(255);
			}
			// Next is disabled once playIndex is in the last group. For example, with 6 entries
			// and count 2 that means index 4 or 5.
			if(playIndex>=this.playLists.size()-count){
				this.btnNext.setEnabled(false);
				this.btnNext.setAlpha(127);
			}else{
				this.btnNext.setEnabled(true);
				this.btnNext.setAlpha(255);
			}

			txtExplain1.setVisibility(View.INVISIBLE);
			txtExplain2.setVisibility(View.INVISIBLE);
			txtDayMp3.setVisibility(View.VISIBLE);
			txtWordMp3.setVisibility(View.VISIBLE);

		} else if (playState==PLAY_STATE_PAUSE) {
			
			this.btnPlay.setVisibility(View.VISIBLE);
			this.btnPause.setVisibility(View.INVISIBLE);
			this.btnPrev.setEnabled(false);
			this.btnPrev.setAlpha(127);
			this.btnNext.setEnabled(false);
			this.btnNext.setAlpha(127);

		} else {
			
			// With nothing selected there is nothing to build a list from, so play is disabled and
			// the explanation text replaces the day/word titles.
			if (this.arraySelected.size() == 0) {
				
				btnPlay.setEnabled(false);
				btnPlay.setAlpha(127);

				txtExplain1.setVisibility(View.VISIBLE);
				txtExplain2.setVisibility(View.VISIBLE);
				txtDayMp3.setVisibility(View.INVISIBLE);
				txtWordMp3.setVisibility(View.INVISIBLE);

			} else {
				btnPlay.setEnabled(true);
				btnPlay.setAlpha(255);
			}

			this.btnPlay.setVisibility(View.VISIBLE);
			this.btnPause.setVisibility(View.INVISIBLE);
			this.btnPrev.setEnabled(false);
			this.btnPrev.setAlpha(127);
			this.btnNext.setEnabled(false);
			this.btnNext.setAlpha(127);
		}
		
		
	}
	
	/**
	 * Returns 0 to 2; since one option always stays on it is 1 or 2 in practice, and prev/next
	 * divide by it.
	 */
	private int getSettingCount(){
		
		int count = 0;
		if(this.isSelectWord.booleanValue()){
			count++;
		}
		if(this.isSelectMeaning.booleanValue()){
			count++;
		}
		
		return count;
	}
	
	/**
	 * Rebuilds playLists from the selected days and resets playIndex to 0. With nothing selected
	 * it returns early and leaves the old list and index as they were.
	 */
	private void setPlayList() {
		
		if (this.arraySelected.size() <= 0) {
			return;
		}
		
		Comparator<Day> comparator = new Comparator<Day>() {
			
			@Override
			public int compare(Day lhs, Day rhs) {
				
				if(lhs.getDay() < rhs.getDay()){
					return -1;
				}else if(lhs.getDay() > rhs.getDay()){
					return 1;
				}
				
				return 0;
			}
		};
		
		// Sorts the selection in place, so playback follows day order and not the order the days
		// were tapped.
		Collections.sort(arraySelected, comparator);
		
		this.playIndex = 0;
		this.playLists = new ArrayList<Mp3>();
		int index = 0;

		for (int i = 0; i < this.arraySelected.size(); i++) {
			
			Day day = this.arraySelected.get(i);
			int vocaCount = this._dbPool.getNumVocas(day.day);
			for (int j = 0; j < vocaCount; j++) {
				
				if (this.isSelectWord) {
					// Each word j+1 adds its word file before its meaning file. For example, day 3
					// word 7 gives "03_07_us.mp3" then "03_07_m.mp3", and index counts the running
					// position.
					this.playLists.add(new Mp3(index, day.day, j + 1, String.format("%02d_%02d_us.mp3", day.day, (j+1))));
					index++;
				}
				if (this.isSelectMeaning) {
					this.playLists.add(new Mp3(index, day.day, j + 1, String.format("%02d_%02d_m.mp3", day.day, (j+1))));
					index++;
				}
				
			}
		}
		
	}
	
	/**
	 * Fills the day title, such as "DAY 03 <title> (7/30)", and the word text for the entry at
	 * playIndex; past the end it leaves the texts unchanged.
	 */
	private void setDayAndWordTitle() {
		
		if (playIndex >= this.playLists.size()) {
			return;
		}
		
		TextView txtDayMp3 = (TextView) findViewById(R.id.txtDayMp3);
		TextView txtWordMp3 = (TextView) findViewById(R.id.txtWordMp3);

		Mp3 mp3 = this.playLists.get(playIndex);
		Day day = this._dbPool.getDay(mp3.day);
		if (day != null) {
			txtDayMp3.setText("DAY " + new DecimalFormat("00").format(mp3.day) + " " + day.title + " (" + mp3.vocaIndex + "/" + _dbPool.getNumVocas(mp3.day) + ")");
		}

		Voca voca = this._dbPool.getVoca(day.day, mp3.vocaIndex);
		if (voca != null) {
			txtWordMp3.setText(voca.word + "");
		}

	}
	
	/**
	 * Plays the single entry at playIndex. The descriptor taken from the zip here is closed later
	 * in soundPlayFinished or soundPlayFailed. Past the end it returns without changing playState.
	 */
	private void playMp3() {

		if (playIndex >= this.playLists.size()) {
			return;
		}
		// Without the expansion file there is nothing to play, so the player goes back to stopped.
		if (this.expansionFile == null) {
			this.playerStop();
			return;
		}
		
		Mp3 mp3 = this.playLists.get(playIndex);
		Day day = this._dbPool.getDay(mp3.day);			
		showNotification (String.format("DAY %02d (%d/%d) %s", day.day, mp3.vocaIndex, _dbPool.getNumVocas(day.day), _dbPool.getVoca(day.day, mp3.vocaIndex).word));

		this.setDayAndWordTitle();

		ArrayList<AssetFileDescriptor> playList = new ArrayList<AssetFileDescriptor>();

		String url = mp3.url;
		AssetFileDescriptor afd = this.expansionFile.getAssetFileDescriptor(url);
		playList.add(afd);

		// The state is set before setButtonState so the pause button and the prev/next rules for
		// playing are drawn.
		playState = PLAY_STATE_PLAYING;
		player.playSounds(playList, 1000L, 1000L, true);
		setButtonState();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Day day = this.arrayList.get(position);
		
		if(playState==PLAY_STATE_STOP){
			
			Boolean isSelect = false;
			for (Day selectDay : this.arraySelected) {
				if (selectDay == day) {
					isSelect = true;
				}
			}
			if (isSelect) {
				this.arraySelected.remove(day);
			} else {
				this.arraySelected.add(day);
			}
			
			this.setButtonState();
			this.adapter.notifyDataSetChanged();
			
		}else{

			this.showAlert(ALERT_LIST_CLICK, true, position);
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// Setting
		case R.id.btnSetting:
			// Opening settings pauses playback through the pause-button path, so the save button
			// later finds PAUSE and rebuilds the list.
			this.layoutMp3Settiing.setVisibility(View.VISIBLE);
			if(playState==PLAY_STATE_PLAYING){
				this.onClick(this.btnPause);
			}
			break;
		case R.id.mp3SettingWord:
			// If this toggle would turn both options off it is reverted, and nothing is saved or
			// redrawn.
			this.isSelectWord = !this.isSelectWord;
			if(!this.isSelectWord && !this.isSelectMeaning){
				this.isSelectWord = true;
				return;
			}
			findViewById(R.id.mp3SettingWord).setSelected(this.isSelectWord);
			findViewById(R.id.imgSelectWord).setSelected(this.isSelectWord);
			SharedPreferenceHelper.saveBoolean(this._context, "mp3_sound_word", this.isSelectWord);
			break;
		case R.id.mp3SettingMeaning:
			// Same guard as the word toggle: the meaning option cannot be the last one turned off.
			this.isSelectMeaning = !this.isSelectMeaning;
			if(!this.isSelectWord && !this.isSelectMeaning){
				this.isSelectMeaning = true;
				return;
			}
			findViewById(R.id.mp3SettingMeaning).setSelected(this.isSelectMeaning);
			findViewById(R.id.imgSelectMeaning).setSelected(this.isSelectMeaning);
			SharedPreferenceHelper.saveBoolean(this._context, "mp3_sound_meaning", this.isSelectMeaning);
			break;
		case R.id.mp3SettingSaveBtn:
			this.layoutMp3Settiing.setVisibility(View.INVISIBLE);
			this.setMp3Option();
			// Settings opened while playing leave it paused. In that case the list is rebuilt for
			// the new options and playback goes on from a word boundary; when stopped, play builds it.
			if(this.playState==PLAY_STATE_PAUSE){
				int index = 0;
				try {
					// vocaIndex is 1-based and counts within its day, so the words of the selected
					// days before it are added. If playLists is empty or playIndex is out of range,
					// index stays 0.
					Mp3 mp3 = this.playLists.get(this.playIndex);
					index = mp3.vocaIndex-1;
					for (Day day : this.arraySelected) {
						if (day.day < mp3.day) {
							index += this._dbPool.getNumVocas(day.day);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.setPlayList();
				// Moves playIndex to the start of that word's group in the new layout and plays that
				// word again from its start. For example, word 4 with count 2 gives index 6.
				this.playIndex = index*this.getSettingCount();
				this.playerStop();
				this.playMp3();
			}
			break;

		// Actions
		case R.id.btnAll:
			this.selectAllAction();
			break;
		case R.id.btnCancel:
			this.deselectAllAction();
			break;
		case R.id.btnPlay:
			// 멈춤 -> 재생
			if(playState==PLAY_STATE_PAUSE){
				this.playerResume();
				break;
			}
			playState = PLAY_STATE_PLAYING;
			// 재생 리스트 셋팅
			this.setPlayList();
			// 재생
			this.playMp3();
            break;
		case R.id.btnPause:
			// 재생 -> 멈춤
			if (playState==PLAY_STATE_PLAYING) {
				this.playerPause();
			}
			break;
		case R.id.btnPrev:
			// Returns when already in the first word group, which also keeps the arithmetic below
			// from going negative.
			if(playIndex<this.getSettingCount()){
				return;
			}

			int settingCount = this.getSettingCount();
			
			// Integer division finds the current word group, and the result is the start of the
			// previous group. For example, count 2 and playIndex 5 give (2-1)*2 = 2.
			playIndex = (playIndex/settingCount-1)*settingCount;
			this.playerStop();
			this.playMp3();
			break;
		case R.id.btnNext:
			// Returns when the next group would start at or past the end of playLists.
			if(playIndex+this.getSettingCount()>=this.playLists.size()){
				return;
			}

			settingCount = this.getSettingCount();

			// Jumps to the start of the next word group even from the middle of the current one.
			// For example, count 2 and playIndex 5 give (2+1)*2 = 6.
			playIndex = (playIndex/settingCount+1)*settingCount;
			this.playerStop();
			this.playMp3();
			break;
        case R.id.backImgBtn:
            // The last case, so the missing break has no effect.
            super.onBackPressed();
		}
	}
	
	/**
	 * Each player helper sets playState before setButtonState so the controls are drawn for the
	 * new state.
	 */
	private void playerPause() {
		
		this.playState = PLAY_STATE_PAUSE;
		this.player.pause();
		this.setButtonState();
	}

	private void playerResume() {

		this.playState = PLAY_STATE_PLAYING;
		this.player.resume();
		this.setButtonState();
	}
	
	/**
	 * Stopping also clears the notification; playIndex and playLists are kept, and the next play
	 * rebuilds them.
	 */
	private void playerStop() {
		
		this.playState = PLAY_STATE_STOP;
		this.player.stop();
		this.setButtonState();

		clearNotification();
	}

	private void selectAllAction() {
		
		// Only a playing player triggers the dialog; when stopped or paused, the selection is
		// replaced directly.
		if (playState==PLAY_STATE_PLAYING) {
			
			this.showAlert(ALERT_SELECT_ALL, true, 0);
			
			
		} else {
			
			// removeAll on the list itself empties it, and then every day is added.
			this.arraySelected.removeAll(this.arraySelected);
			this.arraySelected.addAll(this.arrayList);
			this.setButtonState();
			this.adapter.notifyDataSetChanged();
		}
	}

	private void deselectAllAction() {
		
		if (playState==PLAY_STATE_PLAYING) {
			
			this.showAlert(ALERT_DESELECT_ALL, true, 0);
			
		} else {
			
			this.arraySelected.removeAll(this.arraySelected);
			this.setButtonState();
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pauses a playing player while the dialog is up. The dialog cannot be dismissed without a
	 * button; the negative button resumes only if the player was playing when the dialog opened.
	 */
	private void showAlert(final int alertType, boolean  showNegative, final int alertClickIndex) {
		
		String message = "", okButtonTitle = "", cancelButtonTitle = "";

		final int preplayState = playState;

		switch (alertType) {
		case ALERT_DESELECT_ALL:
		case ALERT_SELECT_ALL:
		case ALERT_LIST_CLICK:
			okButtonTitle = "네";
			cancelButtonTitle = "아니오";
			message = "선택/변경은 정지 후에 가능합니다.\n음원 재생을 멈추시겠습니까?";
		}

		if(preplayState==PLAY_STATE_PLAYING){
			this.playerPause();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setMessage(message);
		builder.setCancelable(false);

		if (showNegative) {
			builder.setNegativeButton(cancelButtonTitle, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(preplayState==PLAY_STATE_PLAYING){
						playerResume();
					}
				}
			});
		}

		builder.setPositiveButton(okButtonTitle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (alertType) {
					// The player is paused by now, so selectAllAction and deselectAllAction take
					// their direct branch, and playerStop then returns to the stopped state.
					case ALERT_SELECT_ALL:
					selectAllAction();
					playerStop();
					setButtonState();
					break;
				case ALERT_DESELECT_ALL:
					deselectAllAction();
					playerStop();
					setButtonState();
					break;
				case ALERT_LIST_CLICK:
					// Toggles the tapped day with the same reference test as onItemClick, then
					// stops so the next play rebuilds the list.
					Day day = arrayList.get(alertClickIndex);
					Boolean isSelect = false;
					for (Day selectDay : arraySelected) {
						if (selectDay == day) {
							isSelect = true;
						}
					}

					if (isSelect) {
						arraySelected.remove(day);
					} else {
						arraySelected.add(day);
					}

					adapter.notifyDataSetChanged();
					playerStop();
					break;
				}
			}
		});
		builder.create().show();
	}
	
	// sound play listener
	@Override
	public void soundWillBePlayed(AssetFileDescriptor sound) {
		setButtonState();
	}

	@Override
	public void soundPlayFinished(AssetFileDescriptor sound) {
		try {
			sound.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void soundPlayFailed(AssetFileDescriptor sound) {
		try {
			sound.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void allSoundPlaysFinished(boolean bSuccessOrNot) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		if(this.playState==PLAY_STATE_PLAYING){
			this.playIndex++;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					playMp3();
				}
			});
		}

		// After the last entry the state becomes STOP; the posted playMp3 then hits its bounds
		// check and returns, and the posted redraw shows the stopped controls.
		if (playIndex>=this.playLists.size()) {
			this.playState = PLAY_STATE_STOP;
			clearNotification();

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					setButtonState();
				}
			});
		}
	}

	// notification

	private synchronized void showNotification(String message) {

		Intent notificationIntent = getIntent();
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (notificationBuilder == null) {

			notificationBuilder = new NotificationCompat.Builder(this, ToeicVocaPlusApplication.NOTIFICATION_CHANNEL_ID)
					.setSmallIcon(R.drawable.study_btn_play_small)
					.setContentTitle(getResources().getString(R.string.app_name) + " - MP3 학습 중")
					.setContentText(message)
					.setOnlyAlertOnce(true);

			notificationBuilder.setContentIntent(contentIntent);

		} else {
			notificationBuilder.setContentText(message);
		}

		notificationManager.notify(PLAYER_NOTIFICATION_ID, notificationBuilder.build());
	}

	private synchronized void clearNotification() {
		notificationManager.cancelAll();
	}

	// adapter
	private class ListAdapter extends ArrayAdapter<String> {

		public ListAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			// Reuses recycled rows and inflates the row layout only when none is given.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.mp3_row, null);
			}

			ImageView imgSelect = (ImageView) row.findViewById(R.id.imgSelect);
			TextView txtDay = (TextView) row.findViewById(R.id.txtDay);
			TextView txtWord = (TextView) row.findViewById(R.id.txtWord);

			Day day = arrayList.get(position);
			txtDay.setText("Day " + String.format("%02d", arrayList.get(position).getDay()));
			txtWord.setText(day.getTitle());

			// The selection look is recomputed on every bind, because recycled rows still carry
			// the state of an earlier position.
			Boolean isSelect = false;
			for (Day selectDay : arraySelected) {
				if (selectDay == day) {
					isSelect = true;
				}
			}

			imgSelect.setSelected(isSelect);
			row.findViewById(R.id.layoutRow).setSelected(isSelect);

			return row;
		}
	}
}
