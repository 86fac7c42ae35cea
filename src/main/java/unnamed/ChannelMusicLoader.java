/*
 * Fetches the music list of one channel, optionally filtered by a keyword, and hands it to a
 * MusicListView. The request runs on the IO scheduler, passes through LocalMusicMatcher so tracks
 * already in the local music folder are marked, and is delivered on the main thread. Both the
 * success and failure paths report the request with the same start time and channel id. A failure
 * offers a retry that repeats the load with the same keyword.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;
import com.kwai.videoeditor.widget.EmptyLayout;
import com.yxcorp.gifmaker.R;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChannelMusicLoader implements BaseAppUpdateContract {

    private MusicListView view;
    private Context context;
    /**
     * Channel whose musics are fetched; fixed for the life of this loader.
     */
    private int channelId;

    public ChannelMusicLoader(Context context, MusicListView view, int channelId){
        this.context = context;
        this.view = view;
        this.channelId = channelId;
    }

    public void loadChannelMusic(String keyword){
        // Captured before the request is built so the success and failure reports share one start
        // time.
        final long start = System.currentTimeMillis();
        ApiClientFactory.getApiService()
        .fetchChannelMusics(channelId, 1, keyword)
        .compose(new LocalMusicMatcher())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<MusicsEntity>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MusicsEntity musicsEntity) {
                HttpStatsReporter.INSTANCE.reportHttpRequestWithId("MUSIC",
                        "/rest/n/kmovie/app/channel/music", "success", start, channelId);

                // A result code other than 1 is handled as a failure even though the request
                // itself succeeded, so the view shows the retryable error instead of the list.
                if (musicsEntity.getResult() == 1) {
                    view.showMusics(musicsEntity);
                } else {
                    view.showError(new EmptyLayout.RetryListener() {
                        @Override
                        public void onRetry() {
                            // The retry captures the keyword, so the same search is requested
                            // again.
                            loadChannelMusic(keyword);
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                view.showLoading();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                HttpStatsReporter.INSTANCE.reportHttpRequestWithId("MUSIC",
                        "/rest/n/kmovie/app/channel/music", "failed", start, channelId);

                // With no keyword the whole list failed, so a retryable error layout is shown;
                // during a keyword search only a short network-failure toast appears.
                if(TextUtils.isEmpty(keyword)) {
                    view.showError(new EmptyLayout.RetryListener() {
                        @Override
                        public void onRetry() {
                            loadChannelMusic(keyword);
                        }
                    });
                }else{
                    Toast.makeText(context, context.getText(R.string.network_failed_toast), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
