/*
 * Runs a four-choice vocabulary quiz over the word list passed in the launching Intent. initData
 * reads that list and a mode value, then setData asks DBPool for the current word's answer
 * candidates and fills the four buttons. A button tap goes through onClick to selectBtn and
 * checkCorrect. A correct answer plays the word's pronunciation from the expansion zip, and the
 * end of that audio (or any failure to play it) reaches onCompletionTest, which moves to the next
 * word or ends the test. The shared isRun flag blocks taps while feedback or audio is in progress.
 */
package com.talnoria.toeicvocaplus.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.talnoria.toeicvocaplus.MainActivity;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.apkx.APKXCheckerActivity;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.data.Voca;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;
import com.talnoria.toeicvocaplus.helper.sound.MultipleSoundPlayer;
import com.talnoria.toeicvocaplus.helper.sound.SoundPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TestActivity extends Activity 
							implements 
										View.OnClickListener, 
										MultipleSoundPlayer.MultipleSoundPlayerListener<AssetFileDescriptor>, 
										MediaPlayer.OnCompletionListener
{
	
	public static final int TEST_NUM_WORDS = 20;
	///////////////////////////////////////////////////
	// Attributes
	///////////////////////////////////////////////////
	
	private int currentIndex = -1;
	/**
	 * Database id of the current word, used to look up its answer candidates.
	 */
	private int currentId = -1;
	/**
	 * Button index (0 to 3) of the correct choice, compared against clickVocaIndex.
	 */
	private int currentAnswer = -1;
	/**
	 * Day and sequence of the current word, used only to build the pronunciation file name.
	 */
	private int currentDay =-1;
	private int currentSeq =-1;
	private String currentWord = "";
	
	/**
	 * Index of the last tapped answer button: 0 to 3 for buttons 1 to 4.
	 */
	private int clickVocaIndex = -1;
	
	private ArrayList<Voca> vocaArray = new ArrayList<Voca>();
	private ArrayList<String> problemsArray = new ArrayList<String>();
	/**
	 * 음성파일 설정
	 */
	private ZipResourceFile expansionFile;
	private MultipleSoundPlayer<AssetFileDescriptor> player = null;
	/**
	 * True while a result is showing or audio is playing; onClick and checkCorrect ignore input
	 * while it is set.
	 */
	private Boolean isRun = false;

	ImageView correctImage;
	ImageView incorrectImage;
	Button answerBtn1;
	Button answerBtn2;
	Button answerBtn3;
	Button answerBtn4;
	TextView txtTitle;
	TextView txtVoca;
	TextView txtIndex;
	
	Context _context;
	
	private int type;

	
	///////////////////////////////////////////////////
	// Base Implements
	///////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		
		_context = this;
	
		findViewById(R.id.backImgBtn).setOnClickListener(this);
		
		txtTitle = (TextView)findViewById(R.id.titleTxt);
		txtVoca = (TextView)findViewById(R.id.txtVoca);
		txtIndex = (TextView)findViewById(R.id.txtIndex);
		
		correctImage = (ImageView)findViewById(R.id.correctImage);
		incorrectImage = (ImageView)findViewById(R.id.incorrectImage);
		
		
		answerBtn1 = (Button)findViewById(R.id.answerBtn1);
		answerBtn2 = (Button)findViewById(R.id.answerBtn2);
		answerBtn3 = (Button)findViewById(R.id.answerBtn3);
		answerBtn4 = (Button)findViewById(R.id.answerBtn4);
		
		answerBtn1.setOnClickListener(this);
		answerBtn2.setOnClickListener(this);
		answerBtn3.setOnClickListener(this);
		answerBtn4.setOnClickListener(this);
		
		
		// The player reports each item back through the MultipleSoundPlayerListener methods below,
		// and playback completion through onCompletion.
		player = new MultipleSoundPlayer<AssetFileDescriptor>(_context, this);
		player.setOnCompletionListener(this);
		
		try {
			// If opening the zip fails, expansionFile stays null; playSound's catch-all then
			// advances to the next word without audio.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(_context, APKXCheckerActivity.MAIN_VERSION, -1);
		} catch (IOException e) {
		}
		
		// Order matters: setData reads vocaArray and currentIndex, which initData sets.
		initData();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		
		super.onPause();
	}
	

	///////////////////////////////////////////////////
	// Init Data
	///////////////////////////////////////////////////
	
	private void initData() {

		currentIndex = 0;
		currentId = 0;
		currentWord ="";
		
		// Defaults to 6 when the extra is absent; only the value 5 changes what happens at the end
		// of the test.
		type = this.getIntent().getIntExtra("type", 6);
		// setData assumes this list is present and non-empty, since it reads index 0 right away.
		vocaArray = this.getIntent().getParcelableArrayListExtra("Test");
	}
	
	
	private void setData() {

		String vocabulary = "";
		
		Voca voca = vocaArray.get(currentIndex);
		currentId = voca._id;
		problemsArray = null;

		// The map must hold an Integer under "correctIndex" and a list of at least four strings
		// under "answers"; the raw HashMap means both casts are unchecked.
		HashMap answers = DBPool.getInstance(TestActivity.this).getAnswerCandidates(currentId);
		
	
		currentAnswer = (Integer) answers.get("correctIndex");
		currentDay = voca.day;
		currentSeq = voca.seq;
		currentWord = voca.word;
		problemsArray = (ArrayList<String>) answers.get("answers");
		
		vocabulary = voca.word;
		txtVoca.setText(vocabulary);
		
		// For example, currentIndex 0 of 20 words shows "1 / 20".
		txtIndex.setText((currentIndex+1)+" / "+vocaArray.size());
		
		answerBtn1.setText(problemsArray.get(0));
		answerBtn2.setText(problemsArray.get(1));
		answerBtn3.setText(problemsArray.get(2));
		answerBtn4.setText(problemsArray.get(3));
	
		// Clears the previous question's highlight, and resetting isRun re-enables taps for the
		// new word.
		selectBtn(-1);
		isRun = false;
	}
	
	/**
	 * Marks only the button at index as selected; -1, or any value outside 0 to 3, clears all
	 * four.
	 */
	private void selectBtn(int index)
	{
		if(index == 0)
		{
			answerBtn1.setSelected(true); 			
		}
		else
		{
			answerBtn1.setSelected(false); 			
		}
		
		if(index == 1)
		{
			answerBtn2.setSelected(true); 			
		}
		else
		{
			answerBtn2.setSelected(false); 			
		}
		
		if(index == 2)
		{
			answerBtn3.setSelected(true); 			
		}
		else
		{
			answerBtn3.setSelected(false); 			
		}
		
		if(index == 3)
		{
			answerBtn4.setSelected(true); 			
		}
		else
		{
			answerBtn4.setSelected(false); 			
		}
	}
	
	private void selectBtnInit()
	{
		answerBtn1.setSelected(false); 		
		answerBtn2.setSelected(false); 		
		answerBtn3.setSelected(false); 		
		answerBtn4.setSelected(false); 		
	}

	
	
	private void checkCorrect()
	{
		// Guards against handling a second tap before the current result is resolved.
		if( isRun )
			return;
		
		isRun = true;
		
		if( clickVocaIndex == currentAnswer )
		{
			correctImage.setVisibility(View.VISIBLE);
			incorrectImage.setVisibility(View.INVISIBLE);
			
			// The effect sound plays only when the sound setting is on (default true); the
			// pronunciation in playSound plays either way.
			if (SharedPreferenceHelper.loadBoolean(_context, "setting_sound_key", true))
			{
				SoundPlayer.getSharedInstance().play(this, getResources().getIdentifier("correct", "raw", getPackageName()));
			}
			
			// isRun stays true on this path until the audio ends and onCompletionTest advances the
			// quiz.
			playSound();
		}
		else
		{
			if (SharedPreferenceHelper.loadBoolean(_context, "setting_sound_key", true))
			{
				SoundPlayer.getSharedInstance().play(this, getResources().getIdentifier("incorrect", "raw", getPackageName()));
			}
			
			correctImage.setVisibility(View.INVISIBLE);
			incorrectImage.setVisibility(View.VISIBLE);	
			
			// After 1000 ms the marks and highlight are cleared and input is re-enabled on the
			// same word, so the user can try again.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					correctImage.setVisibility(View.INVISIBLE);
					incorrectImage.setVisibility(View.INVISIBLE);	
					selectBtnInit();
					isRun = false;
				}
			}, 1000);
		}
	}
	
	private void playSound()
	{
		isRun = true;
		try {
			// ZIP 사용할 때 
			String fileName = String.format("%02d_%02d_us.mp3", currentDay, currentSeq);
			AssetFileDescriptor afd = expansionFile.getAssetFileDescriptor(fileName);
			ArrayList<AssetFileDescriptor> sounds = new ArrayList<AssetFileDescriptor>();

			sounds.add(afd);
			player.playSounds(sounds, 100, 0, true);
		} catch (Exception e1) {
			
			// Any failure, such as a missing file or no zip, skips the audio and advances at once.
			onCompletionTest();
		}
	}
	

	/**
	 * Modal confirmation dialog: the negative button only closes it, the positive one finishes the
	 * activity.
	 */
	public void showFinishAlert()
	{
		AlertDialog alertDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setCancelable(false);
		
		builder.setMessage("테스트가 완료되지 않았습니다.\n그래도 테스트를 종료하시겠습니까?");		

		builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				finish();
			}
		});
		
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * The back key opens the confirmation instead of leaving directly; false is returned for every
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			showFinishAlert();
		}
		
		return false;
	}
	
	@Override
	public void onClick(View view) {
		
		Log.e("ST_COM", "onClick"+view.getId());
		switch (view.getId()) {
		case R.id.backImgBtn:
		{
			showFinishAlert();
		}
			// Returns early so that a back tap never reaches the answer check below.
			return;

		case R.id.answerBtn1:
		{
			// Taps are ignored while feedback or audio is running.
			if( isRun )
				return;
			
			clickVocaIndex = 0;
		}
			break;

		case R.id.answerBtn2:
		{
			if( isRun )
				return;
			
			clickVocaIndex = 1;
		}
			break;

		case R.id.answerBtn3:
		{
			if( isRun )
				return;
			
			clickVocaIndex = 2;
		}
			break;

		case R.id.answerBtn4:
		{
			if( isRun )
				return;
			
			clickVocaIndex = 3;
		}
			break;


		default:
			break;
		}
		
		Log.e("ST_COM", "onClick"+clickVocaIndex);
		{
			
			// Highlights the chosen button, then scores it against currentAnswer.
			selectBtn(clickVocaIndex);
			checkCorrect();
		}
	}
		
	@Override
	public void soundPlayFailed(AssetFileDescriptor item) {
	}

	@Override
	public void soundPlayFinished(AssetFileDescriptor item) {
		// Each question opens a new descriptor in playSound, so it is closed here once played.
		try {
			item.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void allSoundPlaysFinished(boolean gotNoFailures) {
	}

	@Override
	public void soundWillBePlayed(AssetFileDescriptor item) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onCompletionTest();
	}


	/**
	 * Hides both marks, then either loads the next word or, after the last one, ends the test:
	 * mode 5 restarts MainActivity, and any other mode shows a non-cancelable congratulation
	 * dialog that finishes this screen.
	 */
	public void onCompletionTest()
	{
		isRun = false;
		correctImage.setVisibility(View.INVISIBLE);
		incorrectImage.setVisibility(View.INVISIBLE);
		
		if (currentIndex + 1 < vocaArray.size())
		{
			currentIndex ++;
			// Set before setData, which clears it again once the new word is on screen.
			isRun = true;
			setData();
		}
		
		else
		{
			if( type == 5)
			{
				Intent intent = new Intent(TestActivity.this, MainActivity.class);
				// CLEAR_TASK together with NEW_TASK removes the existing task stack, so
				// MainActivity becomes its only activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			else
			{
				AlertDialog.Builder bld = new AlertDialog.Builder(this);
				bld.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						finish();
					}
				});
				bld.setMessage("축하합니다!\nTest가 완료 되었습니다.");
				bld.setCancelable(false);
				bld.show();
			}
		}
	}

}
