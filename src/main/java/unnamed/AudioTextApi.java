/*
 * Retrofit contract served by getAudioService: two form-encoded POSTs send the same fileKey field
 * and return RxJava Observables, one parsed as AudioTextsEntity and the other as
 * AudioTextWordEntity.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioTextWordEntity;
import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioTextsEntity;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AudioTextApi {
  @FormUrlEncoded
  @POST("/rest/n/kmovie/audio/fileKeyToText")
  Observable<AudioTextsEntity> fetchAudioText(@Field("fileKey") String audioKey);

  @FormUrlEncoded
  @POST("/rest/n/kmovie/audio/fileKeyToWord")
  Observable<AudioTextWordEntity> fetchAudioWords(@Field("fileKey") String audioKey);
}
