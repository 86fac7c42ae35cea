/*
 * Connects CoverSetActivity's annotated fields to the views in its layout and routes the close and
 * save buttons to clickClose and clickSaveFont. The constructor looks up every view by id and
 * fails with a message naming the field or method when an id is missing. The two button views are
 * kept so that unbind can remove their listeners. unbind clears the target's view fields and
 * listeners and may run only once, because it empties the target reference that it checks first.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class CoverSetActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CoverSetActivity activity;
    private View closeView;
    private View saveView;

    @UiThread
    public CoverSetActivity_ViewBinding(final CoverSetActivity target, View source) {
        super(target, source);
        this.activity = target;
        target.tvTipsFirst = Utils.findRequiredViewAsType(source, R.id.activity_editor_cover_tips_first_tv, "field 'tvTipsFirst'", TextView.class);
        target.tvTipsSecond = Utils.findRequiredViewAsType(source, R.id.activity_editor_cover_tips_second_tv, "field 'tvTipsSecond'", TextView.class);
        // layoutSecond is bound as a plain View because only its visibility is changed.
        target.layoutSecond = Utils.findRequiredView(source, R.id.activity_editor_cover_second_editlayout, "field 'layoutSecond'");
        target.editSecondTitle = Utils.findRequiredViewAsType(source, R.id.activity_editor_cover_second_edit, "field 'editSecondTitle'", EditText.class);
        target.editFirstTitle = Utils.findRequiredViewAsType(source, R.id.activity_editor_cover_edit, "field 'editFirstTitle'", EditText.class);
        target.tvTipsNumFirst = Utils.findRequiredViewAsType(source, R.id.activity_editor_cover_tips_num_first_tv, "field 'tvTipsNumFirst'", TextView.class);
        target.tvTipsNumSecond = Utils.findRequiredViewAsType(source, R.id.activity_editor_cover_tips_num_second_tv, "field 'tvTipsNumSecond'", TextView.class);
        target.mBackgroundColor = Utils.findRequiredViewAsType(source, R.id.cover_font_colors, "field 'mBackgroundColor'", RecyclerView.class);
        target.mColorLayout = Utils.findRequiredViewAsType(source, R.id.cover_color_layout, "field 'mColorLayout'", LinearLayout.class);
        target.mFontTypeList = Utils.findRequiredViewAsType(source, R.id.cover_font_types, "field 'mFontTypeList'", RecyclerView.class);
        // The close button has no field; it is only looked up to attach the click handler. The
        // view is stored so that unbind can detach the handler.
        View view = Utils.findRequiredView(source, R.id.activity_editor_cover_close, "method 'clickClose'");
        this.closeView = view;
        // ButterKnife's debouncing listener filters rapid repeated taps, so a double tap on close
        // or save finishes the screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClose(v);
            }
        });
        // The local view variable is reused for the save button, and saveView keeps it for unbind.
        view = Utils.findRequiredView(source, R.id.activity_editor_cover_save, "method 'clickSaveFont'");
        this.saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSaveFont(v);
            }
        });
    }

    @Override
    public void unbind() {
        CoverSetActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first means a second unbind call fails at the null check above.
        this.activity = null;
        target.tvTipsFirst = null;
        target.tvTipsSecond = null;
        target.layoutSecond = null;
        target.editSecondTitle = null;
        target.editFirstTitle = null;
        target.tvTipsNumFirst = null;
        target.tvTipsNumSecond = null;
        target.mBackgroundColor = null;
        target.mColorLayout = null;
        target.mFontTypeList = null;
        // Both button listeners are removed so the views no longer hold a reference to the
        // activity.
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.saveView.setOnClickListener(null);
        this.saveView = null;
        super.unbind();
    }
}
