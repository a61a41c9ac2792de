package com.talnoria.toeicvocaplus.study.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.data.Voca;
import com.talnoria.toeicvocaplus.helper.OnSwipeTouchListener;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;
import com.talnoria.toeicvocaplus.study.StudyVocaActivity;

/**
 * Front face of a study card, built like StudyBackView: it inflates study_front and hands it out
 * through getView(). The meanings stay hidden until the card is touched (touch mode) or until the
 * seconds chosen in StudySettingActivity have passed.
 */
public class StudyFrontView extends View implements View.OnClickListener
{
	private Voca vocabulary;
	private View view;
	private StudyViewListener listener;
	private int soundType;
	private boolean isTouchMode;

	private TextView txtMeaning;
	private ImageView btnSoundUS;
	private ImageView btnSoundUK;

	private final Handler handler = new Handler();
	private final Runnable showMeaning = new Runnable() {
		public void run() {
			txtMeaning.setVisibility(View.VISIBLE);
		}
	};

	public StudyFrontView(Context context, Voca voca)
	{
		super(context);

		this.vocabulary = voca;
		this.soundType = StudyVocaActivity.SOUND_TYPE_US;
		this.view = inflate(context, R.layout.study_front, null);

		view.setOnClickListener(this);
		view.setOnTouchListener(new OnSwipeTouchListener(context)
		{
			public void onSwipeUp()
			{
				listener.swipeUp();
			}

			public void onSwipeDown()
			{
				listener.swipeDown();
			}
		});

		view.findViewById(R.id.btnFlip).setOnClickListener(this);
		btnSoundUS = (ImageView) view.findViewById(R.id.btnSoundUS);
		btnSoundUS.setOnClickListener(this);
		btnSoundUK = (ImageView) view.findViewById(R.id.btnSoundUK);
		btnSoundUK.setOnClickListener(this);

		((TextView) view.findViewById(R.id.txtWord)).setText(voca.getWord());
		txtMeaning = (TextView) view.findViewById(R.id.txtMeaning);
		txtMeaning.setText(meaning(voca.getWholeMeaningType1(), voca.getWholeMeaningValue1())
				+ (Strings.isNullOrEmpty(voca.getWholeMeaningValue2()) ? "" : "\n" + meaning(voca.getWholeMeaningType2(), voca.getWholeMeaningValue2())));
	}

	/**
	 * "type. value" as on the back face, or the value alone without a type.
	 */
	private static String meaning(String type, String value)
	{
		return Strings.isNullOrEmpty(type) ? value : type + ". " + value;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btnFlip:
			listener.clickFlip();
			break;
		case R.id.btnSoundUS:
			selectSoundType(StudyVocaActivity.SOUND_TYPE_US);
			break;
		case R.id.btnSoundUK:
			selectSoundType(StudyVocaActivity.SOUND_TYPE_UK);
			break;
		default: // the card itself
			if (isTouchMode) {
				showMeaning.run();
			}
			break;
		}
	}

	public View getView()
	{
		return this.view;
	}

	public void setListener(StudyViewListener listener)
	{
		this.listener = listener;
	}

	public void changeSoundType(int type)
	{
		this.soundType = type;
		btnSoundUS.setSelected(type == StudyVocaActivity.SOUND_TYPE_US);
		btnSoundUK.setSelected(type == StudyVocaActivity.SOUND_TYPE_UK);
	}

	/**
	 * Reads the study settings again, hides the meanings until they are due, and asks for the
	 * word's recording in the chosen voice.
	 */
	public void setData()
	{
		isTouchMode = SharedPreferenceHelper.loadBoolean(getContext(), "setting_touch_key", false);
		handler.removeCallbacks(showMeaning);
		txtMeaning.setVisibility(View.INVISIBLE);
		if (!isTouchMode) {
			handler.postDelayed(showMeaning, SharedPreferenceHelper.loadInt(getContext(), "setting_time_key", 2) * 1000L);
		}
		playWord();
	}

	private void selectSoundType(int type)
	{
		changeSoundType(type);
		listener.setSoundType(type);
		playWord();
	}

	private void playWord()
	{
		String fileName = String.format("%02d_%02d_%s.mp3", vocabulary.getDay(), vocabulary.getSeq(),
				soundType == StudyVocaActivity.SOUND_TYPE_UK ? "uk" : "us");
		listener.playSound(fileName, StudyVocaActivity.FRONT_VIEW, vocabulary.getSeq());
	}
}
