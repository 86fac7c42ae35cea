/*
 * Shows subtitle fonts as icons, with a check mark on selectedIndex and a download icon on fonts
 * that fontManager reports as unavailable. Tapping an available font reports its position to the
 * ColorSelectListener. Tapping an unavailable one starts a download through ResourceOnlineManager
 * when the network is up, or shows a toast when it is not. Only the most recently started download
 * is held, in downloadDisposable together with downloadHolder, and detaching that holder from the
 * window disposes it. Download events arrive on the main thread, update that holder's icons and
 * report the outcome to HttpStatsReporter.
 */
package com.kwai.videoeditor.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.resOnline.FontResourceBean;
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager;
import com.kwai.videoeditor.widget.customView.customeditorview.TasksCompletedView;

import java.util.List;

import unnamed.FlavorConfig;
import unnamed.FontResourceManager;
import unnamed.ErrorStatus;
import unnamed.ProgressStatus;
import unnamed.FileStatus;
import unnamed.CompleteStatus;
import unnamed.NetworkUtils;
import unnamed.HttpStatsReporter;
import unnamed.ColorSelectListener;
import unnamed.DisposableUtils;
import com.bumptech.glide.Glide;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SubtitleFontTypeAdapter extends RecyclerView.Adapter {
    private List<FontResourceBean> fonts;
    private Context context;
    private int selectedIndex;
    /**
     * Replaced by each new download. Earlier downloads are not held here any longer.
     */
    private Disposable downloadDisposable;
    /**
     * The holder whose download downloadDisposable belongs to. release compares against it.
     */
    private ViewHolder downloadHolder;
    private ColorSelectListener listener;
    private FontResourceManager fontManager;
    private ResourceOnlineManager resourceOnlineManager;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView fontIcon;
        public ImageView checkedFlag;
        public ImageView downloadIcon;
        public TasksCompletedView progressView;
        public FontResourceBean font;
        TextView fontNameText;
        public ViewHolder(View itemView) {
            super(itemView);
            fontIcon = (ImageView) itemView.findViewById(R.id.font_type);
            checkedFlag = (ImageView) itemView.findViewById(R.id.checked_flag);
            downloadIcon = (ImageView) itemView.findViewById(R.id.font_download_view);
            progressView = (TasksCompletedView) itemView.findViewById(R.id.font_downloading_view);
            // The name label is looked up only when the flag is enabled. Otherwise fontNameText
            // stays null and bind skips it.
            if (FlavorConfig.INSTANCE.isEnabled()) {
                fontNameText = (TextView) itemView.findViewById(R.id.font_name);
                fontNameText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Progress is hidden on every bind because holders are recycled. The download icon shows
         * only while the font is not available.
         */
        public void bind(FontResourceBean font, int position) {
            this.font = font;
            if (fontManager.isFontAvailable(font)) {
                progressView.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
            }
            if (fontNameText != null) {
                fontNameText.setText(font.getName());
            }
            if (position == selectedIndex) {
                checkedFlag.setVisibility(View.VISIBLE);
            } else {
                checkedFlag.setVisibility(View.GONE);
            }

            Glide.with(context).load(font.getIconUrl()).into(fontIcon);
        }

        private void release() {
            // downloadDisposable belongs to the adapter, so only the holder that started the
            // current download cancels it.
            if (downloadHolder == this) {
                DisposableUtils.dispose(downloadDisposable);
            }
        }
    }

    public SubtitleFontTypeAdapter(Context context, List<FontResourceBean> fonts, ColorSelectListener listener) {
        super();
        this.context = context;
        this.fonts = fonts;
        this.listener = listener;

        // Both managers come from the application component at construction, so the application
        // instance must be set up before this adapter is created.
        fontManager = VideoEditorApplication.getInstance().getAppComponent().getEditorHelper();
        resourceOnlineManager = VideoEditorApplication.getInstance().getAppComponent().getResourceOnlineManager();
    }

    /**
     * Does not notify the RecyclerView. The caller must refresh the list for the change to be
     * drawn.
     */
    public void updateFonts(List<FontResourceBean> fonts, int selectedIndex) {
        this.fonts = fonts;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ViewHolder) viewHolder, i);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        handleAttached((ViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        handleDetached((ViewHolder) holder);
    }

    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View itemView =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kwai_font_type_layout, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public void bindViewHolder(ViewHolder holder, int i) {
        final int position = i;
        final FontResourceBean bean = fonts.get(position);
        holder.bind(bean, position);

        holder.fontIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Availability is checked again at tap time, so a font downloaded since the last
                // bind is selected right away.
                if (fontManager.isFontAvailable(bean)) {
                    if (listener != null) {
                        listener.onColorSelected(position);
                    }
                } else if (NetworkUtils.isNetworkAvailable(context)) {
                    startDownload(bean, holder);
                } else {
                    Toast.makeText(context, context.getString(R.string.network_failed_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void startDownload(FontResourceBean fontResourceBean, ViewHolder viewHolder) {
        // Taken before subscribing, so the stats report carries the time the download started.
        final long timestamp = System.currentTimeMillis();
        downloadHolder = viewHolder;
        downloadDisposable = resourceOnlineManager.downloadResource(fontResourceBean.getFontResInfo(), "FONT")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<FileStatus>) fileStatus -> {
                    if (fileStatus instanceof ProgressStatus) {
                        // For 512 of 2,048 bytes, percent is 0.25 and the view gets 25.
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        viewHolder.progressView.setVisibility(View.VISIBLE);
                        // An update with a zero total is skipped, so the progress view never
                        // receives NaN or infinity.
                        if (fileStatus.getTotalBytes() != 0) {
                            float percent = (float) fileStatus.getBytesTransferred() / fileStatus.getTotalBytes();
                            viewHolder.progressView.setProgress(percent * 100);
                        }
                    } else if (fileStatus instanceof CompleteStatus) {
                        // The reported URL comes from the font now bound to the holder. Nothing is
                        // reported when the resource info or the URL is null.
                        if (viewHolder.font.getFontResInfo() != null) {
                            String url = viewHolder.font.getFontResInfo().getUrl();
                            if (url != null)
                                HttpStatsReporter.INSTANCE.reportFileDownloadSimple("font", timestamp, url, "success");
                        }
                        // Completion only hides both icons. The font is not selected and the list
                        // is not refreshed here.
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        viewHolder.progressView.setVisibility(View.GONE);
                    } else if (fileStatus instanceof ErrorStatus) {
                        if (viewHolder.font.getFontResInfo() != null) {
                            String url = viewHolder.font.getFontResInfo().getUrl();
                            if (url != null)
                                HttpStatsReporter.INSTANCE.reportFileDownloadSimple("font", timestamp, url, "failed");
                        }
                        // A failure toast appears only when the network is down, and it uses the
                        // application context.
                        if (!NetworkUtils.isNetworkAvailable(VideoEditorApplication.getInstance())) {
                            Toast.makeText(VideoEditorApplication.getInstance(), VideoEditorApplication.getInstance().getString(R.string.network_failed_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, (Consumer<Throwable>) Throwable::printStackTrace);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public void handleAttached(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Called for every holder that leaves the window, but release cancels only when this holder
     * started the current download.
     */
    public void handleDetached(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Releasing runs after super, so detaching the downloading holder cancels the current download.
        holder.release();
    }
}
