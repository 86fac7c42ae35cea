/*
 * Retrofit contract behind getApiService. Relative paths resolve against currentBaseUrl, while the
 * push and id.example methods carry absolute URLs that ignore it. Every call returns an RxJava
 * Observable. Form-encoded POSTs pass through commonParamsInterceptor, which appends os,
 * client_key, sig and did to their fields.
 */
package unnamed;

import com.kwai.videoeditor.base.push.PushRegisterResponse;
import com.kwai.videoeditor.mvpModel.entity.activity.CampaignsEntity;
import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioKeyEntity;
import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioTextsEntity;
import com.kwai.videoeditor.mvpModel.entity.export.ExportAdvEntity;
import com.kwai.videoeditor.mvpModel.entity.iplocation.IpLocationBean;
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;
import com.kwai.videoeditor.mvpModel.entity.setting.AppUpdateEntity;
import com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame.HallOfFameEntity;
import com.kwai.videoeditor.mvpModel.manager.sdkconfig.DecodeEntity;
import com.kwai.videoeditor.mvpModel.manager.sdkconfig.EncodeConfigEntity;
import com.kwai.videoeditor.mvpModel.network.EmptyResponse;

import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface KmovieApi {

  @GET("/rest/n/kmovie/app/photograph/activity/get")
  Observable<CampaignsEntity> fetchCampaigns();


  /**
   * When this response carries a Cache-Control header, cacheInterceptor records its expiry under
   * music_channel_save_time.
   */
  @FormUrlEncoded
  @POST("/rest/n/kmovie/app/music/channel")
  Observable<MusicChannelsEntity> fetchMusicChannels(@Field("type") int musicSource);

  /**
   * When it carries a Cache-Control header, cacheInterceptor records this response's expiry under
   * music_save_time.
   */
  @FormUrlEncoded
  @POST("/rest/n/kmovie/app/channel/music")
  Observable<MusicsEntity> fetchChannelMusics(@Field("channel") int channelId, @Field("type") int musicSource, @Field("pcursor") String pcursor);

  /**
   * This path ends in /k_movie/bind/android, not the anonymity path that cookieInterceptor
   * matches, so no cookie is attached.
   */
  @FormUrlEncoded
  @POST("https://push.example/rest/infra/push/token/k_movie/bind/android")
  Observable<PushRegisterResponse> bindPushToken(@Field("provider") int provider, @Field("provider_token") String token, @Field("mod") String mod, @Field("appver") String appVersionName, @Field("language") String language);

  /**
   * As a multipart body it gains only the common headers, and logInterceptor logs its body as
   * null.
   */
  @Multipart
  @POST("/rest/k/file/blobstore/uploadImage")
  Observable<AudioKeyEntity> uploadImage(@Part MultipartBody.Part file);

  /**
   * With no leading slash, the path is appended to the base URL's path; both base URLs end at "/",
   * so it resolves like the others.
   */
  @GET("rest/n/kmovie/ad/active")
  Observable<EmptyResponse> activateAd(@Query("imei") String imei);

  @FormUrlEncoded
  @POST("/rest/n/kmovie/app/search/music/v2")
  Observable<MusicsEntity> searchMusics(@Field("keyword") String keyword, @Field("type") int searchEngine);

  @GET("/rest/n/kmovie/sdk/getDeviceDecode")
  Observable<DecodeEntity> getDeviceDecode(@Query("sdkVersion") String sdkVersion, @Query("deviceModel") String deviceModel, @Query("deviceBrand") String deviceBrand, @Query("boardPlatform") String boardPlatform);

  @GET("/rest/n/kmovie/sdk/getDeviceEncode")
  Observable<EncodeConfigEntity> getDeviceEncode(@Query("sdkVersion") String sdkVersion, @Query("deviceModel") String deviceModel, @Query("deviceBrand") String deviceBrand, @Query("boardPlatform") String cpuPlatform, @Query("deviceId") String deviceId);

  /**
   * Retrofit sends one text field per list element, each written as that element's string value.
   */
  @FormUrlEncoded
  @POST("/rest/n/kmovie/audio/sendSpeechTextResult")
  Observable<EmptyResponse> sendSpeechTextResult(@Field("id") String id, @Field("text") List<AudioTextsEntity.AudioTextEntity> audioTextEntities);

  @GET("/rest/n/kmovie/app/hallFame/setting/info/getHallFame")
  Observable<HallOfFameEntity> fetchHallOfFame();

  @GET("/rest/n/kmovie/app/android/update/getNewest")
  Observable<AppUpdateEntity> getNewestAppUpdate(@Query("versionCode") int versionCode);

  /**
   * Its id.example host makes cookieInterceptor add the device cookie.
   */
  @FormUrlEncoded
  @POST("https://id.example/pass/visitor/login")
  Observable<Map<String, String>> visitorLogin(@Field("sid") String sid);

  @GET("/rest/n/kmovie/app/common/ip2country")
  Observable<IpLocationBean> fetchIpLocation();

  @FormUrlEncoded
  @POST("/rest/n/kmovie/app/getBanner")
  Observable<ExportAdvEntity> fetchBanner(@Field("locateId") int locateId);

  /**
   * Push acknowledgements get no cookie, because on this host cookieInterceptor matches only the
   * anonymity bind path.
   */
  @FormUrlEncoded
  @POST("https://push.example/rest/infra/push/ack/k_movie/arrive")
  Observable<EmptyResponse> reportPushArrive(@Field("push_back") String pushBack);

  @FormUrlEncoded
  @POST("https://push.example/rest/infra/push/ack/k_movie/click")
  Observable<EmptyResponse> reportPushClick(@Field("push_back") String pushBack);
}
