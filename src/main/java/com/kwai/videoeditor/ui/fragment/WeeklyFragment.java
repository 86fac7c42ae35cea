/*
 * A web page fragment that reports info_page_show every time it resumes.
 */
package com.kwai.videoeditor.ui.fragment;

import unnamed.KanasReporter;

public class WeeklyFragment extends KwaiWebFragment {

    @Override
    public void onResume() {
        super.onResume();

        KanasReporter.reportEvent("info_page_show");
    }
}
