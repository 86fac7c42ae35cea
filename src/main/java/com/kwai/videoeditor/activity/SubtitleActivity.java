/*
 * Edits a single subtitle string. The starting text comes from the EXTRA_SUBTITLE_CONTENT intent
 * extra and is shown with the cursor at its end. Save first requests storage permission; once
 * granted, the edited text is returned under the same key with result code 0. Close finishes
 * without setting a result, and a denied permission leaves the screen open.
 */
package com.kwai.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.kwai.videoeditor.R;

import java.util.List;

public class SubtitleActivity extends BaseActivity {
  public static String EXTRA_SUBTITLE_CONTENT = "data_subtitle_content";

  @BindView(R.id.subtitile_content)
  EditText mSubtitleView;
  @BindView(R.id.editor_activity_close)
  View mClose;
  @BindView(R.id.editor_activity_save)
  View mSave;

  private String subtitle;

  @Override
  protected void initView(Bundle savedInstanceState) {
    final Intent intent = getIntent();
    if (intent != null) {
      subtitle = intent.getStringExtra(EXTRA_SUBTITLE_CONTENT);
    }

    if (!TextUtils.isEmpty(subtitle)) {
      mSubtitleView.setText(subtitle);
      // Moves the cursor to the end of the existing text so typing appends to it.
      mSubtitleView.setSelection(subtitle.length());
    }
    mClose.setOnClickListener(v -> finish());
    mSave.setOnClickListener(v -> {
      requestStoragePermissions(new PermissionListener() {
        @Override
        public void onGranted() {
          SubtitleActivity.this.onGranted();
        }

        @Override
        public void onDenied(List<String> perms) {

        }
      });
    });
  }

  @Override
  protected void loadData() {

  }

  private void onGranted() {
    Intent data = new Intent();
    data.putExtra(EXTRA_SUBTITLE_CONTENT, mSubtitleView.getText().toString());
    // Result code 0 carries the edited text under EXTRA_SUBTITLE_CONTENT, even when that text is
    // empty.
    setResult(0, data);
    finish();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_subtitle;
  }
}
