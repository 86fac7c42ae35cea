/*
 * Edits a video cover's main title, optional subtitle, font and font color, then returns them to
 * the caller. initView sets up the two horizontal pickers and calls onComplete, which loads fonts
 * and colors from the app's managers and builds the adapters. loadData then reads the incoming
 * extras; if the cover and its config are found, onGranted sets line limits, visible sections,
 * character counters and the starting text. The picker listeners and the save handler share
 * fontTypeIndex and fontColorIndex, and readIntent relies on fontManager and fontColors, which
 * onComplete sets.
 */
package com.kwai.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.EntityFontColor;
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean;
import com.kwai.videoeditor.mvpModel.entity.resOnline.FontResourceBean;
import com.kwai.videoeditor.ui.adapter.SubtitleFontColorAdapter;
import com.kwai.videoeditor.ui.adapter.SubtitleFontTypeAdapter;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ColorSelectListener;
import unnamed.CoverFactory;
import unnamed.CoverResourceManager;
import unnamed.FontResourceManager;

public class CoverSetActivity extends BaseActivity {
    @BindView(R.id.activity_editor_cover_edit)
    EditText editFirstTitle;
    @BindView(R.id.activity_editor_cover_tips_first_tv)
    TextView tvTipsFirst;
    @BindView(R.id.activity_editor_cover_tips_second_tv)
    TextView tvTipsSecond;
    @BindView(R.id.activity_editor_cover_second_editlayout)
    View layoutSecond;
    @BindView(R.id.activity_editor_cover_second_edit)
    EditText editSecondTitle;
    @BindView(R.id.cover_color_layout)
    LinearLayout mColorLayout;
    @BindView(R.id.cover_font_colors)
    RecyclerView mBackgroundColor;
    @BindView(R.id.cover_font_types)
    RecyclerView mFontTypeList;
    @BindView(R.id.activity_editor_cover_tips_num_first_tv)
    TextView tvTipsNumFirst;
    @BindView(R.id.activity_editor_cover_tips_num_second_tv)
    TextView tvTipsNumSecond;

    private List<FontResourceBean> fontTypes;
    private List<EntityFontColor> fontColors;

    private SubtitleFontColorAdapter colorAdapter;
    private SubtitleFontTypeAdapter fontTypeAdapter;

    /**
     * Selected positions in fontTypes and fontColors. The save handler turns them back into a font
     * id and a color value.
     */
    private int fontTypeIndex;
    private int fontColorIndex;
    /**
     * Cover id used until readIntent replaces it with the one from the intent.
     */
    private String coverId = CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_NONE();
    /**
     * Character limits taken from the cover config. The text watchers use them to work out how
     * many characters remain.
     */
    private int mainTitleMaxCount;
    private int subTitleMaxCount;

    /**
     * The same keys are used to read the incoming extras and to write the result.
     */
    public static String KEY_MAIN_TITLE = "INTENT_KEY_MAINTITLE";
    public static String KEY_SUB_TITLE = "INTENT_KEY_SUBTITLE";
    public static String KEY_FONT_NAME = "INTENT_KEY_FONT_NAME";
    public static String KEY_BACKGROUND_COLOR = "INTENT_KEY_BACKGROUNT_COLOR";
    public static String KEY_COVER_ID = "INTENT_KEY_COVERID";

    private ColorSelectListener fontColorListener = new ColorSelectListener() {
        @Override
        public void onColorSelected(int position) {
            // A tap on the row that is already selected is ignored, so no redraw happens.
            if (position != fontColorIndex) {
                updateFontColor(position);
                fontColorIndex = position;
            }
        }
    };

    private ColorSelectListener fontTypeListener = new ColorSelectListener() {
        @Override
        public void onColorSelected(int position) {
            if (position != fontTypeIndex) {
                updateFontType(position);
                fontTypeIndex = position;
            }
        }
    };
    private FontResourceManager fontManager;
    private CoverResourceManager coverManager;

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayoutManager fontTypeManager = new LinearLayoutManager(context);
        fontTypeManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFontTypeList.setLayoutManager(fontTypeManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(context.getDrawable(R.drawable.divide_shape_5));
        mFontTypeList.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager colorsManager = new LinearLayoutManager(context);
        colorsManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBackgroundColor.setLayoutManager(colorsManager);
        editFirstTitle.setFocusable(true);
        editFirstTitle.setFocusableInTouchMode(true);
        editFirstTitle.requestFocus();
        onComplete();
    }

    private void onComplete() {
        coverManager = VideoEditorApplication.getInstance().getAppComponent().getCacheHelper();
        fontManager = VideoEditorApplication.getInstance().getAppComponent().getEditorHelper();
        fontColors = fontManager.getFontColors();
        fontTypes = fontManager.getFontResourceBeans();
        if (fontTypes != null) {
            initAdapters();
        }
    }

    private void updateFontColor(int index) {
        // The old index is kept so that only the old and new rows redraw; moving from 2 to 5
        // refreshes rows 2 and 5.
        int oldIndex = fontColorIndex;
        fontColorIndex = index;
        colorAdapter.updateColors(fontColors, fontColorIndex);
        colorAdapter.notifyItemChanged(oldIndex);
        colorAdapter.notifyItemChanged(fontColorIndex);
    }

    private void updateFontType(int index) {
        int oldIndex = fontTypeIndex;
        fontTypeIndex = index;
        fontTypeAdapter.updateFonts(fontTypes, fontTypeIndex);
        fontTypeAdapter.notifyItemChanged(oldIndex);
        fontTypeAdapter.notifyItemChanged(fontTypeIndex);
        // Besides updating the picker rows, this scrolls the list to the new font and applies its
        // typeface to both title editors.
        mFontTypeList.scrollToPosition(index);
        applyTypeface(index, editFirstTitle);
        applyTypeface(index, editSecondTitle);
    }

    private void initAdapters() {
        colorAdapter = new SubtitleFontColorAdapter(context, fontColors, fontColorListener);
        mBackgroundColor.setAdapter(colorAdapter);

        fontTypeAdapter = new SubtitleFontTypeAdapter(context, fontTypes, fontTypeListener);
        mFontTypeList.setAdapter(fontTypeAdapter);

    }

    /**
     * Pushes the indices read from the intent into the pickers and editors. When an index is
     * unchanged, both notify calls hit the same row.
     */
    private void refreshSelection() {
        updateFontColor(fontColorIndex);
        updateFontType(fontTypeIndex);
    }

    @Override
    protected void loadData() {
        readIntent();
        showTips();
    }


    private void showTips() {
        // Multi-line style covers swap in tip texts written for several lines.
        if (coverManager.isNewYearOrMultiLine(coverId)) {
            tvTipsFirst.setText(R.string.cover_input_main_tips_multilines);
            tvTipsSecond.setText(R.string.cover_input_sub_tips_multilines);
        }
    }

    private void readIntent() {
        // An unknown font name falls back to index 0 through getFontIndex, and a color not in the
        // list falls back to 0 through findColorIndex.
        fontTypeIndex = getFontIndex(getIntent().getStringExtra(KEY_FONT_NAME));
        fontColorIndex = findColorIndex(getIntent().getIntExtra(KEY_BACKGROUND_COLOR, 0));
        coverId = getIntent().getStringExtra(KEY_COVER_ID);
        // An unknown cover id is reported to Bugly along with the known ids, and the rest of the
        // setup is skipped.
        if (  null == coverManager.findCover(coverId)){
            CrashReport.postCatchedException( new  Exception("findCoverById is null " + coverId + " covers " + coverManager.describeIds()));
            return;
        }
        // A cover without config info gets no editor setup.
        if ( null == coverManager.findCover(coverId).getCoverConfigInfo()) {
            return;
        }
        onGranted();
    }

    public void onGranted() {
        // The color row is shown only for the one-line and two-line custom cover types.
        if (coverId.equals(CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_ONELINE())
                || coverId.equals(CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_TWOLINES())) {
            mColorLayout.setVisibility(View.VISIBLE);
        }
        String subTitle = coverManager.findCover(coverId).getCoverConfigInfo().getDefaultSubtitle();
        // The subtitle editor appears only when the cover has a non-empty default subtitle;
        // otherwise it is removed from the layout.
        if (subTitle != null && subTitle.length() > 0) {
            layoutSecond.setVisibility(View.VISIBLE);
            tvTipsSecond.setVisibility(View.VISIBLE);
        } else {
            layoutSecond.setVisibility(View.GONE);
        }
        // The adapters exist only when fonts loaded, and refreshSelection needs them.
        if (fontTypes != null) {
            refreshSelection();
        }
        String mainTitle = getIntent().getStringExtra(KEY_MAIN_TITLE);
        String subText = getIntent().getStringExtra(KEY_SUB_TITLE);
        // A multi-line main title grows with its content up to the configured line count.
        // Otherwise the editor is single-line and shows a remaining-character counter, except for
        // multi-line style covers.
        if (coverManager.hasMultiLineMainTitle(coverId)) {
            editFirstTitle.setSingleLine(false);
            editFirstTitle.setMaxLines(coverManager.findCover(coverId).getCoverConfigInfo().getMainTitleMaxLines());
            editFirstTitle.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            editFirstTitle.setSingleLine(true);
            if (!coverManager.isNewYearOrMultiLine(coverId)) {
                tvTipsNumFirst.setVisibility(View.VISIBLE);
                mainTitleMaxCount = coverManager.findCover(coverId).getCoverConfigInfo().getMaxInputMainTitleCount();
                // The remaining count is clamped at zero. With a limit of 10, "abc" shows 7 and a
                // 12-character title shows 0.
                int mainRemainCount = mainTitleMaxCount - mainTitle.length() > 0 ? mainTitleMaxCount - mainTitle.length() : 0;
                tvTipsNumFirst.setText(mainRemainCount+"");
            }
        }
        // A hard cap on typed length that applies alongside the softer counter limit.
        editFirstTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CoverResourceBean.Companion.getTITLE_MAXLENGTH())});
        if (coverManager.hasMultiLineSubTitle(coverId)) {
            editSecondTitle.setSingleLine(false);
            editSecondTitle.setMaxLines(coverManager.findCover(coverId).getCoverConfigInfo().getSubTitleMaxLines());
            editSecondTitle.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            editSecondTitle.setSingleLine(true);
            if (!coverManager.isNewYearOrMultiLine(coverId)) {
                tvTipsNumSecond.setVisibility(View.VISIBLE);
                subTitleMaxCount = coverManager.findCover(coverId).getCoverConfigInfo().getMaxInputSubTitleCount();
                int subRemainCount = subTitleMaxCount - subText.length() > 0 ? subTitleMaxCount - subText.length() : 0;
                tvTipsNumSecond.setText(subRemainCount+"");
            }
        }
        editSecondTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CoverResourceBean.Companion.getTITLE_MAXLENGTH())});
        // The watchers go on before setText, so the prefilled text fires onTextChanged and sets
        // the counters and tips.
        addTextWatchers();
        editFirstTitle.setText(mainTitle);
        editSecondTitle.setText(subText);
        // Places the cursor at the end of any prefilled text.
        if (mainTitle.length() > 0) {
            editFirstTitle.setSelection(mainTitle.length());
        }
        if (subText.length() > 0) {
            editSecondTitle.setSelection(subText.length());
        }
    }

    @OnClick(R.id.activity_editor_cover_close)
    public void clickClose(View view) {
        hideKeyboard();
        finish();
    }

    @OnClick(R.id.activity_editor_cover_save)
    public void clickSaveFont(View view) {
        Intent intent = new Intent();
        // Both titles are trimmed to the cover's line limit before they are returned. Result code
        // 1024 marks a save.
        intent.putExtra(KEY_MAIN_TITLE, limitLines(editFirstTitle.getText().toString(), true));
        intent.putExtra(KEY_SUB_TITLE, limitLines(editSecondTitle.getText().toString(), false));
        intent.putExtra(KEY_FONT_NAME, getFontId(fontTypeIndex));
        intent.putExtra(KEY_BACKGROUND_COLOR, getFontColor(fontColorIndex));
        setResult(1024, intent);
        hideKeyboard();
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cover;
    }

    /**
     * Counts the line breaks. If the text has more lines than allowed, it keeps the first maxLines
     * lines joined by "\n"; a limit of 0 counts as 1. For example, "a\nb\nc" with a limit of 2 has
     * 2 breaks and 3 lines, which exceeds 2, so it becomes "a\nb".
     */
    public String limitLines(String rawText, boolean mainText) {
        String outText = rawText;
        // Without a known cover and its config there is no limit, so the text is returned
        // unchanged.
        if ( null == coverManager.findCover(coverId) || null == coverManager.findCover(coverId).getCoverConfigInfo()) {
            return outText;
        }
        int maxLines;
        if (mainText) {
            maxLines = coverManager.findCover(coverId).getCoverConfigInfo().getMainTitleMaxLines();
        } else {
            maxLines = coverManager.findCover(coverId).getCoverConfigInfo().getSubTitleMaxLines();
        }
        maxLines = maxLines == 0 ? 1 : maxLines;
        // count \n
        Pattern p = Pattern.compile("\n");
        Matcher m = p.matcher(rawText);
        int i = 0;
        while (m.find()) {
            i++;
        }
        if ((i + 1) > maxLines) {
            String[] lines = rawText.split("\n");
            // split drops trailing empty pieces, so there can be fewer pieces than the number of
            // breaks plus one; taking the smaller count keeps the loop within the array.
            int tempLines = lines.length > maxLines ? maxLines : lines.length;
            String lineText = "";
            for (int x = 0; x < tempLines; x++) {
                lineText += (x == (tempLines-1)) ? lines[x] : lines[x] + "\n";
            }
            outText = lineText;
        }
        return outText;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private int getFontIndex(String fontName) {
        FontResourceBean fontResourceBean = fontManager.findFontResourceBean(fontName);
        if (fontResourceBean == null) {
            return 0;
        }

        // Position of the matching bean within the loaded font list.
        return fontTypes.indexOf(fontResourceBean);
    }

    private String getFontId(int fontIndex) {
        // When fonts did not load, the incoming font name is returned unchanged, so the caller
        // keeps its font.
        if (fontTypes == null) {
            return getIntent().getStringExtra(KEY_FONT_NAME);
        }
        return fontTypes.get(fontIndex).getId();
    }


    private void hideKeyboard() {
        InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden through the window's token; when the service is not
        // available, nothing happens.
        if (methodManager != null) {
            methodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private int findColorIndex(int color) {
        // Linear search that returns the first entry whose color matches.
        for (int i = 0; i < fontColors.size(); i++) {
            if (fontColors.get(i).getFontColor() == color) {
                return i;
            }
        }

        return 0;
    }

    private int getFontColor(int index) {
        return fontColors.get(index).getFontColor();
    }

    public void applyTypeface(int index, TextView tv) {
        // The font path comes from the manager's current list, or is null when no fonts are
        // loaded.
        String path = fontManager.getFontResourceBeans() == null ? null : fontManager.getFontFilePath(fontManager.getFontResourceBeans().get(index));
        tv.setTypeface(CoverFactory.INSTANCE.loadTypeface(path));
    }

    private void addTextWatchers() {
        // Multi-line style covers have no counters, so they get no watchers.
        if (coverManager.isNewYearOrMultiLine(coverId)) {
            return;
        }
        editFirstTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Remaining = limit minus current length. A negative result shows 0 and a warning
                // tip rendered from an HTML string resource; otherwise the count and the plain tip
                // are shown.
                int tmpMainTitleMaxCount = mainTitleMaxCount - charSequence.toString().length();
                if (tmpMainTitleMaxCount < 0) {
                    String str = getString(R.string.cover_input_main_tips_warm, mainTitleMaxCount);
                    tvTipsNumFirst.setText("0");
                    Spanned span = Html.fromHtml(str);
                    tvTipsFirst.setText(span);
                } else {
                    tvTipsNumFirst.setText(tmpMainTitleMaxCount+"");
                    tvTipsFirst.setText(getString(R.string.cover_input_main_tips, mainTitleMaxCount));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editSecondTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same counter logic as the main title, using the subtitle limit and the
                // subtitle's tip strings.
                int tmpSubTitleMaxCount = subTitleMaxCount - charSequence.toString().length();
                if (tmpSubTitleMaxCount < 0) {
                    String str = getString(R.string.cover_input_sub_tips_warm, subTitleMaxCount);
                    tvTipsNumSecond.setText("0");
                    Spanned span = Html.fromHtml(str);
                    tvTipsSecond.setText(span);
                } else {
                    tvTipsNumSecond.setText(tmpSubTitleMaxCount+"");
                    tvTipsSecond.setText(getString(R.string.cover_input_sub_tips, subTitleMaxCount));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
