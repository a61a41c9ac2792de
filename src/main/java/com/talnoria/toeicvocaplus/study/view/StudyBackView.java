/*
 * Builds the back face of a study card from the study_back layout. It shows a word's example
 * sentence with its translation, plus up to two entries each for derivatives, antonyms and
 * synonyms, and a bookmark toggle stored through DBPool. This View only holds the inflated layout:
 * callers must display getView(), not the object itself. The expected order is to construct, call
 * setListener, call setData, then attach the view. Flip, play and swipe events are all forwarded
 * to the StudyViewListener.
 */
package com.talnoria.toeicvocaplus.study.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.data.Voca;
import com.talnoria.toeicvocaplus.helper.OnSwipeTouchListener;
import com.talnoria.toeicvocaplus.study.StudyVocaActivity;

public class StudyBackView extends View implements View.OnClickListener
{
	private DBPool dbPool;
	private Voca vocabulary;
	/**
	 * Inflated layout that is actually displayed; returned by getView.
	 */
	private View view;
	
	//Views - buttons
	private ImageView bgBookmark;
	
	private TextView txtExample;// 예문
	private TextView txtExampleKor;
	
	private StudyViewListener listener;
	/**
	 * Example-audio file name built in setData; null until setData runs, and it is passed to the
	 * listener on play.
	 */
	private String soundFile;
	
	
	/**
	 * Cached bookmark state, kept in step with the database row and the bookmark icon's selected
	 * state.
	 */
	private boolean isSaved;

	public StudyBackView(Context context, Voca voca) 
	{
		super(context);

		this.vocabulary = voca;
		this.dbPool = DBPool.getInstance(context);
		this.isSaved = false;
		// Stays null until setListener; the swipe and click handlers call it without a check, so
		// it must be set before the view receives input.
		this.listener = null;		
		
		// Inflated with no parent, so the caller must add getView() to a container.
		this.view = inflate(context, R.layout.study_back, null);
		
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
		
		ImageView imgSound = ((ImageView) view.findViewById(R.id.btnPlay));
		imgSound.setOnClickListener(this);
		
		ImageView bookmark = ((ImageView) view.findViewById(R.id.bgBookmark));
		bookmark.setOnClickListener(this);
		
		ImageView flip = ((ImageView) view.findViewById(R.id.btnFlip));
		flip.setOnClickListener(this);
		
		bgBookmark = (ImageView) view.findViewById(R.id.bgBookmark);
		bgBookmark.setOnClickListener(this);
		
		txtExample = (TextView) view.findViewById(R.id.txtExample); // 예문 정의
		txtExampleKor = (TextView)view.findViewById(R.id.txtExampleKor); // 예문 정의

		// These fields are declared further down the class; the final ones must each be assigned
		// exactly once in this constructor.
		derivativeLayout = (ViewGroup)view.findViewById(R.id.derivativeLayout); // 파생어의의 레이아웃
		derivativeMeaningWord1 = (TextView)view.findViewById(R.id.derivativeMeaningWord1); // 파생어의 정의
		derivativeMeaningValue1 = (TextView)view.findViewById(R.id.derivativeMeaningValue1); // 파생어의 정의
		derivativeMeaningWord2 = (TextView)view.findViewById(R.id.derivativeMeaningWord2); // 파생어의 정의
		derivativeMeaningValue2 = (TextView)view.findViewById(R.id.derivativeMeaningValue2); // 파생어의 정의
		
		antonymLayout = (ViewGroup)view.findViewById(R.id.antonymLayout); // 반의어의 레이아웃 
		antonymMeaningWord1 = (TextView)view.findViewById(R.id.antonymMeaningWord1); // 반의어의 정의
		antonymMeaningValue1 = (TextView)view.findViewById(R.id.antonymMeaningValue1); // 반의어의 정의
		antonymMeaningWord2 = (TextView)view.findViewById(R.id.antonymMeaningWord2); // 반의어의 정의
		antonymMeaningValue2 = (TextView)view.findViewById(R.id.antonymMeaningValue2); // 반의어의 정의
		
		synonymLayout = (ViewGroup)view.findViewById(R.id.synonymLayout); // 유의어의 레이아웃
		synonymMeaningWord1 = (TextView)view.findViewById(R.id.synonymMeaningWord1); // 유의어의 정의
		synonymMeaningValue1 = (TextView)view.findViewById(R.id.synonymMeaningValue1); // 유의어의 정의
		synonymMeaningWord2 = (TextView)view.findViewById(R.id.synonymMeaningWord2); // 유의어의 정의
		synonymMeaningValue2 = (TextView)view.findViewById(R.id.synonymMeaningValue2); // 유의어의 정의
	}

	@Override
	public void onClick(View v)
	{
		//ImageButtons
		switch (v.getId()) {
		case R.id.bgBookmark:
			changeBookmark();
			break;
		case R.id.btnFlip:
			listener.clickFlip();
			break;
		case R.id.btnPlay:
			// Passes the file name, the BACK_VIEW marker and the word's seq so the listener knows
			// which face and word to play.
			listener.playSound(soundFile, StudyVocaActivity.BACK_VIEW, vocabulary.getSeq());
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
	
	/**
	 * Each relation group has a container plus two word/value rows; the container is hidden when
	 * the group has no first word.
	 */
	private ViewGroup derivativeLayout;
	private TextView derivativeMeaningWord1;
	private TextView derivativeMeaningValue1;
	private final TextView derivativeMeaningWord2;
	private final TextView derivativeMeaningValue2;
	
	private final ViewGroup antonymLayout;
	private final TextView antonymMeaningWord1;
	private final TextView antonymMeaningValue1;
	private final TextView antonymMeaningWord2;
	private final TextView antonymMeaningValue2;
	
	private final ViewGroup synonymLayout;
	private final TextView synonymMeaningWord1;
	private final TextView synonymMeaningValue1;
	private final TextView synonymMeaningWord2;
	private final TextView synonymMeaningValue2;
	 
	/**
	 * Reads the bookmark state from the database, then fills every field from the current word.
	 * Each relation group is hidden when its first word is null or empty. Otherwise row 1 is
	 * filled, and row 2 is shown only when its type is non-empty.
	 */
	public void setData()
	{
		//Bookmark
		this.isSaved = this.dbPool.isSavedVoca(vocabulary.getId());
		
		
		this.bgBookmark.setSelected(this.isSaved);
		
		//Voice Path
		this.soundFile = String.format("%d_example.mp3", this.vocabulary.getId());
		
		this.txtExample.setText(vocabulary.getExample());// 예문 String
		this.txtExampleKor.setText(vocabulary.getExampleKor());// 예문 String
		
		if(Strings.isNullOrEmpty(vocabulary.getDerivativeMeaningWord1()))
		{
			derivativeLayout.setVisibility(View.GONE);
		}
		else
		{
			derivativeLayout.setVisibility(View.VISIBLE);
			derivativeMeaningWord1.setText(vocabulary.getDerivativeMeaningWord1());
			
			if(Strings.isNullOrEmpty(vocabulary.getDerivativeMeaningType1()))
			{
				derivativeMeaningValue1.setText(vocabulary.getDerivativeMeaningValue1());
			}
			else
			{
				// A non-empty type is placed before the meaning followed by ". ", giving "type.
				// meaning"; with no type, the meaning is shown alone.
				derivativeMeaningValue1.setText(vocabulary.getDerivativeMeaningType1()+". "+vocabulary.getDerivativeMeaningValue1());
			}
			
			// The second row's visibility depends on its type field, not its word field.
			if(Strings.isNullOrEmpty(vocabulary.getDerivativeMeaningType2()))
			{
				derivativeMeaningWord2.setVisibility(View.GONE);
				derivativeMeaningValue2.setVisibility(View.GONE);
			}
			else
			{
				derivativeMeaningWord2.setVisibility(View.VISIBLE);
				derivativeMeaningValue2.setVisibility(View.VISIBLE);
				
				derivativeMeaningWord2.setText(vocabulary.getDerivativeMeaningWord2());
				derivativeMeaningValue2.setText(vocabulary.getDerivativeMeaningType2()+". "+vocabulary.getDerivativeMeaningValue2());
				
				if(Strings.isNullOrEmpty(vocabulary.getDerivativeMeaningType2()))
				{
					derivativeMeaningValue2.setText(vocabulary.getDerivativeMeaningValue2());
				}
				else
				{
					derivativeMeaningValue2.setText(vocabulary.getDerivativeMeaningType2()+". "+vocabulary.getDerivativeMeaningValue2());
				}
			}
		}
		
		////////////////////////////////////////////////////////////
		if(Strings.isNullOrEmpty(vocabulary.getAntonymMeaningWord1()))
		{
			// The antonym group follows the same show/hide and "type. meaning" rules as the
			// derivative group.
			antonymLayout.setVisibility(View.GONE);
		}
		else
		{
			antonymLayout.setVisibility(View.VISIBLE);
			
			antonymMeaningWord1.setText(vocabulary.getAntonymMeaningWord1());
			
			if(Strings.isNullOrEmpty(vocabulary.getAntonymMeaningType1()))
			{
				antonymMeaningValue1.setText(vocabulary.getAntonymMeaningValue1());
			}
			else
			{
				antonymMeaningValue1.setText(vocabulary.getAntonymMeaningType1()+". "+vocabulary.getAntonymMeaningValue1());
			}
			
			if(Strings.isNullOrEmpty(vocabulary.getAntonymMeaningType2()))
			{
				antonymMeaningWord2.setVisibility(View.GONE);
				antonymMeaningValue2.setVisibility(View.GONE);
			}
			else
			{
				antonymMeaningWord2.setVisibility(View.VISIBLE);
				antonymMeaningValue2.setVisibility(View.VISIBLE);
				
				antonymMeaningWord2.setText(vocabulary.getAntonymMeaningWord2());
			
				if(Strings.isNullOrEmpty(vocabulary.getAntonymMeaningType2()))
				{
					antonymMeaningValue2.setText(vocabulary.getAntonymMeaningValue2());
				}
				else
				{
					antonymMeaningValue2.setText(vocabulary.getAntonymMeaningType2()+". "+vocabulary.getAntonymMeaningValue2());
				}
			}
		}
		
		////////////////////////////////////////////////////////////	
		if(Strings.isNullOrEmpty(vocabulary.getSynonymMeaningWord1()))
		{
			// The synonym group follows the same rules again.
			synonymLayout.setVisibility(View.GONE);
		}
		else
		{
			synonymLayout.setVisibility(View.VISIBLE);
			
			synonymMeaningWord1.setText(vocabulary.getSynonymMeaningWord1());
			
			if(Strings.isNullOrEmpty(vocabulary.getSynonymMeaningType1()))
			{
				synonymMeaningValue1.setText(vocabulary.getSynonymMeaningValue1());
			}
			else
			{
				synonymMeaningValue1.setText(vocabulary.getSynonymMeaningType1()+". "+vocabulary.getSynonymMeaningValue1());
			}
			
			if(Strings.isNullOrEmpty(vocabulary.getSynonymMeaningType2()))
			{
				synonymMeaningWord2.setVisibility(View.GONE);
				synonymMeaningValue2.setVisibility(View.GONE);
			}
			else
			{
				synonymMeaningWord2.setVisibility(View.VISIBLE);
				synonymMeaningValue2.setVisibility(View.VISIBLE);
				
				synonymMeaningWord2.setText(vocabulary.getSynonymMeaningWord2());
				
				if(Strings.isNullOrEmpty(vocabulary.getSynonymMeaningType2()))
				{
					synonymMeaningValue2.setText(vocabulary.getSynonymMeaningValue2());
				}
				else
				{
					synonymMeaningValue2.setText(vocabulary.getSynonymMeaningType2()+". "+vocabulary.getSynonymMeaningValue2());
				}
				
			}
		}
	
	}

	/**
	 * Flips the cached flag, then deletes or inserts the saved-word row to match. The icon's
	 * selected state is refreshed last so it reflects the new value.
	 */
	private void changeBookmark()
	{
		if(this.isSaved)
		{
			this.isSaved = false;
			this.dbPool.deleteSavedVoca(vocabulary.getId());
		}
		else
		{
			this.isSaved = true;
			this.dbPool.saveVoca(vocabulary.getId());
		}
		
		this.bgBookmark.setSelected(this.isSaved);
	}
}
