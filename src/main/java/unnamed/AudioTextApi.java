package unnamed;

import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioTextWordEntity;
import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioTextsEntity;

/**
 * Retrofit endpoints that turn an uploaded audio file key into text or into words.
 */
public interface AudioTextApi {
  @FormUrlEncoded
  @POST("/rest/n/kmovie/audio/fileKeyToText")
  dsm<AudioTextsEntity> fetchAudioText(@Field("fileKey") String audioKey);

  @FormUrlEncoded
  @POST("/rest/n/kmovie/audio/fileKeyToWord")
  dsm<AudioTextWordEntity> fetchAudioWords(@Field("fileKey") String audioKey);
}
