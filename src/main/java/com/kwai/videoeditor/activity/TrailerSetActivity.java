/*
 * Edits a trailer title and subtitle, capped at 18 and 30 characters, with counters showing how
 * many characters remain. The saved values are loaded with their full text selected, so typing
 * replaces them. Save generates a logo image on an IO thread. On success it persists both texts
 * and returns the logo path with result code 1025. A false result shows a toast, a thrown error is
 * only reported, and in both cases the screen stays open.
 */
package com.kwai.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kwai.videoeditor.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.Callable;

import unnamed.ToastUtils;
import unnamed.TrailerUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TrailerSetActivity extends BaseActivity{
    public static String EXTRA_PATH = "INTENT_KEY_PATH";

    @BindView(R.id.activity_editor_trailer_title_edit)
    EditText editTitle;
    @BindView(R.id.activity_editor_trailer_subtitle_edit)
    EditText editSubTitle;
    @BindView(R.id.activity_editor_trailer_title_tips_num_tv)
    TextView tvTipsNumTitle;
    @BindView(R.id.activity_editor_trailer_subtitle_tips_num_tv)
    TextView tvTipsNumSubtitle;

    /**
     * Used both by the length filters and by the remaining-character counters.
     */
    private static int maxTitleLength = 18;
    private static int maxSubtitleLength = 30;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trailer_set;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        editTitle.setFocusable(true);
        editTitle.setFocusableInTouchMode(true);
        editTitle.requestFocus();
        // Keeps the soft keyboard shown while the title field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Runs before loadSavedTitles, so the watchers already see the saved text being set and the
     * counters start correct.
     */
    private void setupTextLimits() {
        // LengthFilter also applies to setText, so saved text longer than the cap is truncated
        // when loaded.
        editTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        editSubTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSubtitleLength)});
        editTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remaining characters: a five-character title such as hello gives 18 -
                // 5 = 13. Because of the filter, the count does not go below 0.
                tvTipsNumTitle.setText(String.valueOf(maxTitleLength - s.toString().length()));
            }
        });
        editSubTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvTipsNumSubtitle.setText(String.valueOf(maxSubtitleLength - s.toString().length()));
            }
        });
    }

    @Override
    protected void loadData() {
        setupTextLimits();
        loadSavedTitles();
    }

    private void loadSavedTitles() {
        String title = TrailerUtils.getTrailedInfo("trailed_title").getTitle();
        String subtitle = TrailerUtils.getTrailedInfo("trailed_subtitle").getTitle();

        editTitle.setText(title);
        editSubTitle.setText(subtitle);

        if (title.length() > 0) {
            // Selects the whole saved text so the first keystroke replaces it.
            editTitle.setSelection(0, editTitle.length());
        }

        if (subtitle.length() > 0) {
            editSubTitle.setSelection(0, editSubTitle.length());
        }
    }

    @OnClick(R.id.activity_editor_trailer_close)
    public void clickClose(View view) {
        finish();
    }

    @OnClick(R.id.activity_editor_trailer_save)
    public void clickSaveFont(View view) {
        // Both texts are read on the main thread before the background work starts, and the
        // lambdas use these fixed copies.
        String title = editTitle.getText().toString();
        String subtitle = editSubTitle.getText().toString();

        mDisposables.add(Observable.fromCallable((Callable<Boolean>) () -> TrailerUtils.generateLogoImage(this, title, subtitle))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) res -> {
                    if (res) {
                        // Titles are persisted only after a successful generation, so a failed
                        // save keeps the previously stored values.
                        TrailerUtils.setTrailedValue("trailed_title", title);
                        TrailerUtils.setTrailedValue("trailed_subtitle", subtitle);

                        Intent mIntent = new Intent();
                        mIntent.putExtra(EXTRA_PATH, TrailerUtils.logoPath);
                        // The caller checks for result code 1025 and reads the logo path from
                        // EXTRA_PATH.
                        this.setResult(1025, mIntent);
                        finish();
                    } else {
                        ToastUtils.showToast(this, getResources().getString(R.string.trailer_gereral_logo_error_tips));
                    }

                }, (Consumer<Throwable>) throwable -> {
                    // Errors are reported along with both texts; no toast is shown and the screen
                    // stays open.
                    CrashReport.postCatchedException(
                            new Exception("exception when general Logo Image, title:" + title + ", subtitle:" + subtitle, throwable));
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposes a pending generation before teardown so its callback does not finish or toast a
        // destroyed activity.
        mDisposables.clear();
        super.onDestroy();
    }
}
