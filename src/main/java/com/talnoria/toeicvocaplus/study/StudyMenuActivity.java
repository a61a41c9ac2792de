/*
 * Lists the study days loaded from DBPool and lets the user expand one row at a time to reach that
 * day's study and test buttons. The expanded row is tracked in clickIndex, which onItemClick sets
 * and the inner adapter reads on every redraw. The study button checks the day's progress in the
 * database and either starts a session at once or asks through showAlert whether to resume or
 * reset. The test button opens TestActivity with a fixed number of words. Rows past the first
 * STUDY_FREE_MAX require stored login and coupon flags. A guide overlay stays up until its dialog
 * is confirmed once, which is stored under "study_guide_open".
 */
package com.talnoria.toeicvocaplus.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.auth.CheckContentsActivity;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.data.Day;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;
import com.talnoria.toeicvocaplus.webview.AuthWebActivity;

import java.util.ArrayList;

public class StudyMenuActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Chooses the word set that startStudyIntent sends: all loads every word of the day, while
     * unknown loads only the not-known and not-yet words.
     */
    public enum WordType {all, unknown}

    private static final String TAG = "ST_COM";
    /**
     * These tags pick the message, the button labels and the click behavior inside showAlert.
     */
    private static final int ALERT_TAG_STUDY = 0;
    private static final int ALERT_TAG_TEST = 1;
    private static final int ALERT_TAG_FIRST_STUDY = 2;
    private static final int ALERT_TAG_STUDY_NOTYET = 3;
    private static final int ALERT_TAG_STUDY_NOTKNOWN = 4;
    private static final int ALERT_TAG_GUIDE = 5;
    private static final int ALERT_TAG_STUDY_INIT = 6;
    /**
     * Rows at positions 0 to 8 open freely; for example, position 9 gives 9 > 8 and goes through
     * the login and coupon checks.
     */
    public static int STUDY_FREE_MAX = 9;
    /**
     * The word count passed to getVocas when building a test for a day.
     */
    public static final int TEST_NUM_WORDS = 20;

    private ListAdapter adapter = null;
    @BindView(R.id.listView)
    ListView listView;
    private ViewGroup layoutGuide = null;
    /**
     * Mirrors the "study_guide_open" preference: true means the guide dialog was already
     * confirmed, so closing the overlay just hides it.
     */
    private boolean isGuideOpen = false;

    private Context _context;
    /**
     * Position of the expanded row, or -1 when every row is collapsed; getView compares each
     * position against it.
     */
    private int clickIndex = -1;
    /**
     * Backs the list: the adapter reads this field directly, so replacing it and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private ArrayList<Day> arrayList = new ArrayList<Day>();

    private DBPool _dbpool = DBPool.getInstance(this);

    @OnClick(R.id.backImgBtn)
    void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.guideImgBtn)
    void clickGuide() {
        layoutGuide.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.guideCloseBtn)
    void clickCloseGuide() {
        // Until the guide has been confirmed, closing shows the guide dialog, and that dialog's
        // confirm button hides the overlay; index 0 is passed because showAlert looks up a day for
        // every tag.
        if (!isGuideOpen) showAlert(ALERT_TAG_GUIDE,false, 0);
        else {
            layoutGuide.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_menu);
        _context = this;
        ButterKnife.bind(this);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        arrayList = DBPool.getInstance(this).getDays();
        adapter = new ListAdapter(this);

        listView.setDivider(null);
        listView.setAdapter(adapter);

        // The guide overlay starts hidden and is shown only while the stored flag is still false.
        isGuideOpen = SharedPreferenceHelper.loadBoolean(_context, "study_guide_open", false);
        layoutGuide = findViewById(R.id.layoutGuide);
        layoutGuide.setVisibility(View.INVISIBLE);
        if (!isGuideOpen) layoutGuide.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the days on each return to this screen so that the status labels show progress
        // made in the study or test screens.
        arrayList = DBPool.getInstance(this).getDays();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //리스트뷰 클릭
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the expanded row collapses it, and tapping any other row moves the expansion
        // there, so at most one row is open.
        if (clickIndex == position) {
            clickIndex = -1;
        } else {
            clickIndex = position;
        }

        // y estimates where the tapped row ends once it is expanded to 180dp. If that falls below
        // the list, the code scrolls so that visibleCount rows of 60dp sit above it. For example,
        // a 600px list at density 1 gives (600 - 180) / 60 = 7, so row clickIndex - 7 moves to the
        // top.
        int y = (int) (view.getY() + dpToPixel(180));
        adapter.notifyDataSetChanged();
        if (clickIndex != -1 && y > listView.getHeight()) {
            int visibleCount = (listView.getHeight() - dpToPixel(180)) / dpToPixel(60);
            listView.setSelectionFromTop(clickIndex - visibleCount, 0);
        }
    }

    /**
     * Scales dp by the display density and truncates to int; for example, 60dp at density 2.0
     * gives 120px.
     */
    public int dpToPixel(int dp) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * The clickIndex parameter shadows the field and gives the row whose day the dialog acts on.
     * The dialog cannot be cancelled, so the user must press one of its buttons. The negative
     * button is added only when neg is true.
     */
    private void showAlert(final int alertTag, boolean neg, final int clickIndex) {
        String msg = "";
        String strNeg = "";
        String strPos = "";

        // The day and both counts are read for every tag, including the guide, so arrayList must
        // hold an entry at clickIndex.
        int day = arrayList.get(clickIndex).getDay();
        int notKnownVocas = _dbpool.getNumNotKnownVocas(day);
        int notYetVocas = _dbpool.getNotYetVocasForDay(day);

        switch (alertTag) {
            case ALERT_TAG_STUDY:
                break;
            case ALERT_TAG_STUDY_NOTYET:
                msg = String.format("이전 학습 기록이 남아있습니다.\n미확인 단어 %d개\n이어서 학습하시겠습니까?", notYetVocas);
                strNeg = "아니오";
                strPos = "네";
                break;
            case ALERT_TAG_STUDY_NOTKNOWN:
                msg = String.format("이전 학습 기록이 남아있습니다.\n모르는 단어 %d개 / 미확인 단어 %d개\n이어서 학습하시겠습니까?", notKnownVocas, notYetVocas);
                strNeg = "아니오(초기화 후 시작)";
                strPos = "네";
                break;
            case ALERT_TAG_GUIDE:
                msg = "아는 단어는 위로,모르는 단어는 아래로, 카드를 이동해 주세요.";
                strNeg = "";
                strPos = "확인";
                break;
            case ALERT_TAG_STUDY_INIT:
                msg = "이전 학습 기록이 남아 있습니다.\n초기화 하시겠습니까?";
                strNeg = "아니오";
                strPos = "네";
        }

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(_context);
        alert_confirm.setMessage(msg);
        alert_confirm.setCancelable(false);

        if (neg) {
            alert_confirm.setNegativeButton(strNeg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the not-known dialog resets on its negative button: it clears the known
                    // marks, marks the day unfinished, and restarts with all words. For the other
                    // tags this button only closes the dialog.
                    if(alertTag == ALERT_TAG_STUDY_NOTKNOWN) {
                        int day = arrayList.get(clickIndex).getDay();
                        _dbpool.deleteVocaKnowns(day);
                        _dbpool.checkDayAsFinished(day, false);
                        startStudyIntent(WordType.all, day);
                    }
                }
            });
        }

        alert_confirm.setPositiveButton(strPos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (alertTag) {
                    // Confirming the reset of a finished day follows the same clear, unmark and
                    // restart-with-all-words sequence.
                    case ALERT_TAG_STUDY_INIT: {
                        int day = arrayList.get(clickIndex).getDay();
                        _dbpool.deleteVocaKnowns(day);
                        _dbpool.checkDayAsFinished(day, false);
                        startStudyIntent(WordType.all, day);
                        break;
                    }
                    case ALERT_TAG_GUIDE:
                        // Saving the flag keeps the overlay hidden on later visits, since onCreate
                        // reads it.
                        SharedPreferenceHelper.saveBoolean(_context, "study_guide_open", true);
                        layoutGuide.setVisibility(View.INVISIBLE);
                        isGuideOpen = true;
                        break;
                    // Both resume prompts continue with only the not-known and not-yet words.
                    case ALERT_TAG_STUDY_NOTYET: {
                        int day = arrayList.get(clickIndex).getDay();
                        startStudyIntent(WordType.unknown, day);
                        break;
                    }
                    case ALERT_TAG_STUDY_NOTKNOWN: {
                        int day = arrayList.get(clickIndex).getDay();
                        startStudyIntent(WordType.unknown, day);
                        break;
                    }
                }
            }
        });
        AlertDialog alert = alert_confirm.create();
        alert.show();
    }

    /**
     * Decides how to start a day. A finished day gets the reset prompt. With no not-known words
     * and every word still not yet seen, it starts directly with all words; for example, 30 of 30
     * not yet. With no not-known words but some words seen, it shows the resume prompt; for
     * example, 12 of 30 not yet. Any not-known word brings the prompt that also offers a reset.
     */
    private void startStudy(int position) {
        int numNotKnown = 0;
        int numAllVocas = 0;

        int day = arrayList.get(position).getDay();
        if(_dbpool.isDayFinished(day)) {
            showAlert(ALERT_TAG_STUDY_INIT, true, position);
            return;
        }

        numNotKnown = _dbpool.getNumNotKnownVocas(day);
        numAllVocas = _dbpool.getNumVocas(day);
        int numNotYet = _dbpool.getNotYetVocasForDay(day);

        if (numNotKnown == 0) {
            if (numNotYet == numAllVocas) {
                startStudyIntent(WordType.all, day);
            } else {
                showAlert(ALERT_TAG_STUDY_NOTYET, true, position);
            }
        } else {
            showAlert(ALERT_TAG_STUDY_NOTKNOWN, true, position);
        }
    }

    private void startStudyIntent(WordType type, int day) {
        String strDay = "";
        // Pads single digits so the title reads, for example, "DAY 07" for day 7 and "DAY 12" for
        // day 12.
        if (day < 10) strDay = "0" + day;
        else strDay = Integer.toString(day);

        Intent intent = new Intent(StudyMenuActivity.this, StudyVocaActivity.class);
        intent.putExtra("day", day);
        intent.putExtra("type", 2);
        intent.putExtra("title", "DAY " + strDay);
        if (type == WordType.all) {
            // The word list travels inside the intent as parcelables, so the chosen set is fixed
            // when the activity starts.
            intent.putParcelableArrayListExtra("Vocabulary", _dbpool.getVocas(day));
        } else {
            intent.putParcelableArrayListExtra("Vocabulary", _dbpool.getNotKnownAndNotYetVocas(day));
        }
        _context.startActivity(intent);
    }

    private void startTest(int position) {
        int day = arrayList.get(position).getDay();

        Intent intent = new Intent(StudyMenuActivity.this, TestActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("day", day);
        // The day's words are fetched with the TEST_NUM_WORDS limit and passed under the "Test"
        // key.
        intent.putParcelableArrayListExtra("Test", DBPool.getInstance(this).getVocas(day, TEST_NUM_WORDS, true));
        _context.startActivity(intent);
    }


    /**
     * Holds no items of its own: getCount and getView read the outer activity's arrayList and
     * clickIndex, so every redraw reflects the current fields.
     */
    private class ListAdapter extends ArrayAdapter<String> {
        private Context _context;

        public ListAdapter(Context context) {
            super(context, 0);
            _context = context;
        }

        public int getCount() {
            return StudyMenuActivity.this.arrayList.size();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.study_menu_row, null);
            } else {
                view = convertView;
            }
            final TextView txtDayNum = (TextView) view.findViewById(R.id.txtDayNum);
            final TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            final TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
            final TextView txtDetail = (TextView) view.findViewById(R.id.txtDetail);
            ImageView openImgView= (ImageView) view.findViewById(R.id.openListImg);
            ImageView closeImgView = (ImageView) view.findViewById(R.id.closeListImg);
            ImageView lineImgView = (ImageView) view.findViewById(R.id.lineImg);
            RelativeLayout layoutBottom = (RelativeLayout) view.findViewById(R.id.layoutBottom);

            // The expanded row shows the bottom panel with the study and test buttons and the
            // close icon, and hides the separator line.
            if(clickIndex == position) {
                layoutBottom.setVisibility(View.VISIBLE);
                openImgView.setVisibility(View.INVISIBLE);
                closeImgView.setVisibility(View.VISIBLE);
                lineImgView.setVisibility(View.INVISIBLE);
            }else{
                layoutBottom.setVisibility(View.GONE);
                openImgView.setVisibility(View.VISIBLE);
                closeImgView.setVisibility(View.INVISIBLE);
                lineImgView.setVisibility(View.VISIBLE);
            }

            int day = arrayList.get(position).getDay();
            String strDay = "";
            strDay = String.format("%02d", day);
            txtDayNum.setText(strDay);
            txtTitle.setText(arrayList.get(position).getTitle());

            // Both status values are queried from the database for each row on every redraw. A
            // finished day gets a grey completion label; otherwise a zero not-known count gets the
            // not-completed label, and any other count is shown as a number.
            boolean isFinished = DBPool.getInstance(_context).isDayFinished(day);
            int numUnknown = DBPool.getInstance(_context).getNumNotKnownVocas(day);
            if (isFinished) {
                txtCount.setText("학습완료");
                txtCount.setTextColor(ContextCompat.getColor(_context, R.color.color_808080));
            } else {
                if (numUnknown == 0) {
                    txtCount.setText("학습 미완료");
                    txtCount.setTextColor(ContextCompat.getColor(_context, R.color.default_color));
                } else {
                    txtCount.setText("모르는 단어 " + numUnknown + "개");
                    txtCount.setTextColor(ContextCompat.getColor(_context, R.color.default_color));
                }
            }

            txtDetail.setText(arrayList.get(position).getDescription());

            ImageView studyButton = (ImageView) view.findViewById(R.id.btnStudy);
            ImageView testButton = (ImageView) view.findViewById(R.id.btnTest);

            // Listeners are attached on every bind so that a recycled row's buttons capture its
            // current position.
            studyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Gated rows first need "login_checked", which otherwise opens
                    // AuthWebActivity, and then "coupon_checked", which otherwise opens
                    // CheckContentsActivity; only when both are true does study start.
                    if(position > STUDY_FREE_MAX -1) {
                        if(!SharedPreferenceHelper.loadBoolean(_context, "login_checked", false)) {
                            Intent intent = new Intent(_context, AuthWebActivity.class);
                            _context.startActivity(intent);
                        }else{
                            if(!SharedPreferenceHelper.loadBoolean(_context, "coupon_checked", false)) {
                                Intent intent = new Intent(_context, CheckContentsActivity.class);
                                _context.startActivity(intent);
                            }else{
                                startStudy(position);
                            }
                        }
                    }else {
                        startStudy(position);
                    }
                }
            });

            testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applies the same login and coupon gate before starting a test.
                    if(position > STUDY_FREE_MAX -1) {
                        if(!SharedPreferenceHelper.loadBoolean(_context, "login_checked", false)) {
                            Intent intent = new Intent(_context, AuthWebActivity.class);
                            _context.startActivity(intent);
                        }else{
                            if(!SharedPreferenceHelper.loadBoolean(_context, "coupon_checked", false)) {
                                Intent intent = new Intent(_context, CheckContentsActivity.class);
                                _context.startActivity(intent);
                            }else{
                                startTest(position);
                            }
                        }
                    }else {
                        startTest(position);
                    }
                }
            });

            return view;
        }
    }
}
