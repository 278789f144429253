/*
 * A full-screen reading screen. The toolbar and bottom control panel slide off-screen while the
 * system bars are hidden, and tapping the content container toggles both back. After layout the
 * sample text is cut to what the TextView can show, then given highlight spans and a clickable
 * span. The toolbar menu finishes the activity or opens MyAndExpertAnalysisActivity.
 */
package com.torlanex.mxy.huiwen.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.util.TextViewUtils;
import com.torlanex.mxy.huiwen.widgets.CustomLinkMovementMethod;

public class CaseReadNoteActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView tv_content;
    private Toolbar toolbar;
    private LinearLayout ll_bottom_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUI();
        setContentView(R.layout.activity_case_read_note);
        initToolbar();
        initView();
        final String s = getString(R.string.case_sdfsdf);
        // Posting defers the measuring until the TextView has been laid out; before that its width
        // and line metrics are zero.
        tv_content.post(new Runnable() {
            @Override
            public void run() {
                testSpan(s);
            }
        });
    }

    private void testSpan(String str){

        // The text is cut to the character count TextViewUtils reports for line canShowLine-1. The
        // string must be at least that long or substring throws.
        int canShowLine = TextViewUtils.getCanShowLines(tv_content);
        int lineWordsCount  = TextViewUtils.getWordsCountByLine(tv_content,canShowLine-1);
        str = str.substring(0,lineWordsCount);

        SpannableString spanstr = new SpannableString(str);
        BackgroundColorSpan span = new BackgroundColorSpan(0xFF0000FF);
        // Characters 0–4 and 20–29 get a background highlight (end index exclusive). Characters
        // 40–79 become clickable. The cut text must therefore be at least 80 characters, or
        // setSpan throws.
        spanstr.setSpan(span, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        BackgroundColorSpan span1 = new BackgroundColorSpan(0xFF0000FF);
        spanstr.setSpan(span1, 20, 30, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Toast.makeText(CaseReadNoteActivity.this,"onclick",Toast.LENGTH_LONG).show();
            }
        };
        spanstr.setSpan(clickableSpan, 40, 80, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        // A ClickableSpan only receives taps when the TextView has a movement method that routes
        // touches to spans.
        tv_content.setMovementMethod(CustomLinkMovementMethod.getInstance());
        tv_content.setText(spanstr);


        TextViewUtils.getWordsCountByLine(tv_content,1);
        float paddingLR = tv_content.getWidth()-tv_content.getPaddingLeft()-tv_content.getPaddingRight();
        float haveWordWidth = tv_content.getPaint().measureText("我");
        int totalLineCount = (int) (paddingLR/haveWordWidth);
        float szWide = (float) tv_content.getPaint().measureText("c");
    }


    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(1f);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.mipmap.icon_back_blue));
        actionBar.setDisplayUseLogoEnabled(false);
    }


    private void initView() {
        findViewById(R.id.rl_container).setOnClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_bottom_container = (LinearLayout) findViewById(R.id.ll_bottom_container);
        SeekBar seekBar = (SeekBar) findViewById(R.id.sb_progress);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.bt_progress_left).setOnClickListener(this);
        findViewById(R.id.bt_progress_right).setOnClickListener(this);
        findViewById(R.id.tv_case_catalog).setOnClickListener(this);
        findViewById(R.id.tv_luminance).setOnClickListener(this);
        findViewById(R.id.tv_word_size).setOnClickListener(this);
        // Hiding is posted so that toolbar.getBottom and ll_bottom_container.getHeight are
        // measured. Before layout they are 0 and the panels would not move. The panels start
        // visible and then slide away.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                hideViewAnim();
            }
        });
    }

    /**
     * The id is stored as a long extra under "caseId".
     */
    public static void startActivity(Context context, long caseId) {
        Intent intent = new Intent(context, CaseReadNoteActivity.class);
        intent.putExtra("caseId", caseId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container:
                // A translationY of exactly 0 means the panel is shown. Any other value, including
                // a mid-animation one, counts as hidden and triggers showing.
                if (ll_bottom_container.getTranslationY() == 0) {
                    hideViewAnim();
                } else {
                    showViewAnim();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.case_read_note_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.id_share:
                startActivity(new Intent(this, MyAndExpertAnalysisActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showViewAnim() {
        showSystemUI();
        viewTranslationYAnim(toolbar, 0);
        viewTranslationYAnim(ll_bottom_container, 0);
    }

    private void hideViewAnim() {
        hideSystemUI();
        // The toolbar moves up by its bottom coordinate, so it clears the top edge even with a top
        // offset: with a bottom of 168 px the translationY is -168. The bottom panel moves down by
        // its own height.
        viewTranslationYAnim(toolbar, -toolbar.getBottom());
        viewTranslationYAnim(ll_bottom_container, ll_bottom_container.getHeight());
    }

    /**
     * ofFloat with one value animates from the view's current translationY. A toggle during a
     * running animation therefore starts from where the view is now.
     */
    private void viewTranslationYAnim(View view, float y) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", y);
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }


    /**
     * IMMERSIVE_STICKY keeps the bars hidden after the user swipes them in for a moment.
     */
    private void hideSystemUI() {
        // Lay the content out under the system bars so that it
        // doesn't resize when the status bar hides and shows.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    /**
     * FULLSCREEN and LAYOUT_HIDE_NAVIGATION are dropped, so the status bar reappears.
     * LAYOUT_STABLE and LAYOUT_FULLSCREEN are kept so content stays laid out under the status bar
     * and does not shift.
     */
    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    /**
     * Holds a case-analysis id, a start and end index and a text with the span. Its onClick does
     * nothing.
     */
    class CostomClickableSpan extends ClickableSpan {
        private int startIndex;
        private int endIndex;
        private String context;
        private long caseAnalysisId;

        public CostomClickableSpan(long caseAnalysisId, int startIndex, int endIndex, String context) {
            this.caseAnalysisId = caseAnalysisId;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.context = context;
        }


        @Override
        public void onClick(View widget) {
        }
    }
}
