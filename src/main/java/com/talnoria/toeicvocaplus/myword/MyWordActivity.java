/*
 * Shows the user's saved words as a list where each tap adds or removes that word from a
 * selection, and lets the user delete, study or test only the selected words. Each resume reloads
 * the words from DBPool, clears the selection and builds a new adapter, so a selection does not
 * survive leaving the screen. The adapter reads vocabularyList and selectedList straight from the
 * activity, so any change to either must be followed by notifyDataSetChanged. The study and test
 * screens are started for a result, and a RESULT_OK from either of them opens the test on the
 * current selection.
 */
package com.talnoria.toeicvocaplus.myword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.data.Voca;
import com.talnoria.toeicvocaplus.study.StudyVocaActivity;
import com.talnoria.toeicvocaplus.study.TestActivity;

import java.util.ArrayList;

public class MyWordActivity extends Activity implements AdapterView.OnItemClickListener {

	final static private String TAG = "ST_COM";
	
	/**
	 * Request codes for startActivityForResult; onActivityResult never reads them, so both screens
	 * get the same handling when they return.
	 */
	final static private int STUDY_REQUEST = 1;
	final static private int TEST_REQUEST = 2;
	
	private Context context;
	
	private DBPool dbPool;
	/**
	 * setData replaces this list as a whole rather than editing it in place.
	 */
	private ArrayList<Voca> vocabularyList = new ArrayList<Voca>();

	/**
	 * Holds the same Voca objects as vocabularyList, and membership is checked by reference. A
	 * list reloaded from the database therefore never matches an older selection, which is why
	 * setData clears it.
	 */
	private ArrayList<Voca> selectedList = new ArrayList<Voca>();
	
	private ListAdapter adapter;
	
	@BindView(R.id.listView)
	ListView listView;
	
	@OnClick(R.id.backImgBtn)
	void clickBack() {
		onBackPressed();
	}
	
	@OnClick(R.id.btnDelete)
	void clickDelete() {
		delete();
	}
	
	@OnClick(R.id.btnSelectAll)
	void clickSelectAll() {
		changeSelected(true);
	}
	
	@OnClick(R.id.btnDeselectAll)
	void clickDeselectAll() {
		changeSelected(false);
	}
	
	@OnClick(R.id.btnStudy)
	void clickStudy() {
		startStudy();
	}
	
	@OnClick(R.id.btnTest)
	void clickTest() {
		startTest();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_my_word);
		context = this;
		dbPool = DBPool.getInstance(this);
		
		// Binding must come after setContentView because it looks up listView and the buttons in
		// the inflated layout; listView stays null until this line.
		ButterKnife.bind(this);
		
		listView.setOnItemClickListener(this);
		
		listView.setDivider(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading on every resume, not only in onCreate, picks up words added or removed on
		// other screens.
		setData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		if (vocabularyList.size() == 0)
			return;
		
		boolean selected = false;
		Voca voca = vocabularyList.get(position);
		
		// Reference comparison: it looks for this row's own Voca object, not an equal one.
		for (Voca v : selectedList) {
			if (v == voca)
				selected = true;
		}
		
		// A selected word is removed and any other word is appended. The selection therefore keeps
		// tap order, and that order is what the study and test screens receive.
		if (selected)
			selectedList.remove(voca);
		else
			selectedList.add(voca);
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored, so finishing either the study or the test screen with RESULT_OK
		// launches the test with whatever is selected at that moment.
		if (resultCode == Activity.RESULT_OK)
			startTest();
	}

	private void setData() {
		// Builds new lists and a new adapter each time, because the old selected objects would not
		// match the reloaded words by reference.
		selectedList = new ArrayList<Voca>();
		vocabularyList = dbPool.getSavedVocas();
		adapter = new ListAdapter(context);
		adapter.notifyDataSetChanged();
		
		// INVISIBLE keeps the space of the empty-state text in the layout while words exist.
		findViewById(R.id.txtEmpty).setVisibility(vocabularyList.size() == 0 ? View.VISIBLE : View.INVISIBLE);

		listView.setAdapter(adapter);
	}
	
	/**
	 * The String type and the empty backing array go unused. getCount and getView read the
	 * activity's two lists directly, so this adapter only turns those lists into rows.
	 */
	private class ListAdapter extends ArrayAdapter<String> {

		public ListAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public int getCount() {
			return vocabularyList.size();
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			LayoutInflater inflater;
			
			// Reuses a recycled row when the ListView supplies one and inflates only when it does
			// not. Every field is rewritten below, so a recycled row shows no stale word or
			// selection.
			if(row == null) {
				inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.myword_row, null);
			}
			
			
			Voca voca = vocabularyList.get(position);

			// Uses the same reference search as onItemClick, but stops at the first match.
			boolean selected = false;
			for (Voca v : selectedList) {
				if (v == voca) {
					selected = true;
					break;
				}
			}

			((TextView)row.findViewById(R.id.txtWord)).setText(voca.getWord());
			((TextView)row.findViewById(R.id.txtMeaning)).setText(voca.getWholeMeaningValue1());

			// setSelected switches both the check image and the row background to their selected
			// look.
			row.findViewById(R.id.imgSelect).setSelected(selected);
			row.findViewById(R.id.imgListBgSelect).setSelected(selected);

			listView.setEnabled(true);
			listView.setClickable(true);

			return row;
		}
	}
	
	/**
	 * Replaces the selection with either every word, in list order, or with nothing, then redraws
	 * the list.
	 */
	private void changeSelected(boolean isSelected) {
		if (vocabularyList.size() == 0)
			return;
		
		selectedList = new ArrayList<Voca>();
		
		if (isSelected)
			selectedList.addAll(vocabularyList);
		
		adapter.notifyDataSetChanged();
	}
	
	private void delete() {
		// Delete, study and test all check for an empty selection first and show the notice dialog
		// instead of acting.
		if (selectedList.size() == 0)
			alertNoSelected();
		else
			alertDelete();
	}
	
	private void startStudy() {
		if (selectedList.size() == 0)
			alertNoSelected();
		else {	
			Intent intent = new Intent(this, StudyVocaActivity.class);
			// The selection goes into the intent as a parcelable list; type 4 and the screen title
			// are sent along with it.
			intent.putParcelableArrayListExtra("Study", selectedList);
			intent.putExtra("type", 4);
			intent.putExtra("title", getResources().getString(R.string.title_activity_my_word));
			startActivityForResult(intent, STUDY_REQUEST);
		}
	}
	
	private void startTest() {
		if (selectedList.size() == 0)
			alertNoSelected();
		else {
			Intent intent = new Intent(this, TestActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("title", getResources().getString(R.string.title_activity_my_word));
			// Uses the key "Test" here, where the study screen uses "Study".
			intent.putParcelableArrayListExtra("Test", selectedList);
			startActivityForResult(intent, TEST_REQUEST);
		}
	}
	
	private void alertNoSelected() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage("선택된 단어가 없습니다.");
		// The dialog is not cancelable, so its single button is the only way to close it.
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialog.create().show();
	}
	
	private void alertDelete() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage("나만의 단어장에서 선택하신 단어를 삭제하시겠습니까?");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Deletes each selected word by id. setData then reloads, so the list and the
				// now-empty selection match the database.
				for (Voca voca : selectedList)
					dbPool.deleteSavedVoca(voca.getId());
				
				setData();
			}
		});

		alertDialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialog.create().show();
	}
}
