/*
 * Builds the share targets used for sharing and can start a plain-text share. getShareList
 * collects ShareEntity items made by createShareEntity; each item holds a display name, an icon
 * and a platform share descriptor with a platform id and share type. getUnlockTrailerShare builds
 * a web-page share descriptor for the trailer-unlock flow. All display texts come from the
 * application's string resources.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.base.flavorinterface.ShareType;
import com.kwai.videoeditor.mvpModel.entity.activity.CampaignInfoEntity;
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity;
import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare;
import com.yxcorp.gifmaker.R;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    public static void shareText(Context context, String content) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_TEXT, content);
        // The text is sent through the system chooser with an empty title, so the user picks the
        // receiving app.
        context.startActivity(Intent.createChooser(share_intent, ""));
    }

    //将固定的分享列表导入
    public static List<ShareEntity> getShareList(boolean hasEffectPlatform) {
        //此处是国内的分享平台
        List<ShareEntity> mDataList = new ArrayList<>();
        // The domestic flavor puts three platform entries ahead of the generic "other_share"
        // entry, giving four items; otherwise the list holds only the "other_share" entry.
        if (FlavorConfig.INSTANCE.isDomesticFlavor()) {
            mDataList.add(createShareEntity(VideoEditorApplication.getInstance().getString(R.string.all_kwai), com.kwai.videoeditor.R.drawable.share_kwai, "kwai_share", ShareType.VIDEO.ordinal()));
            //acfun
            mDataList.add(createShareEntity(VideoEditorApplication.getInstance().getString(R.string.share_acfun), com.kwai.videoeditor.R.drawable.share_acfun, "acfun_share", ShareType.VIDEO.ordinal()));
            //微信好友
            mDataList.add(createShareEntity(VideoEditorApplication.getInstance().getString(R.string.wechat_friend), com.kwai.videoeditor.R.drawable.share_wechat_friend, "wechat_friend", ShareType.VIDEO.ordinal()));
        }
        mDataList.add(createShareEntity(VideoEditorApplication.getInstance().getString(R.string.share_more), com.kwai.videoeditor.R.drawable.share_more, "other_share", ShareType.VIDEO.ordinal()));
        return mDataList;
    }


    /**
     * The name is stored on a CampaignInfoEntity because ShareEntity carries its label there. The
     * platform descriptor starts with an empty target file list.
     */
    private static ShareEntity createShareEntity(String name, int res, String platformId, int type) {
        //拼装shareEntity对象
        ShareEntity shareEntity = new ShareEntity();
        CampaignInfoEntity campaignInfoEntity = new CampaignInfoEntity();
        campaignInfoEntity.setShareName(name);
        shareEntity.setInfo(campaignInfoEntity);
        shareEntity.setDrawableId(res);
        ArrayList<String> list = new ArrayList<>();
        EntityPlatformShare entityPlatformShare = new EntityPlatformShare.Builder(platformId, type).setShareTargetFileList(list).build();
        shareEntity.setSharePlatformInfo(entityPlatformShare);
        return shareEntity;
    }



    /**
     * Uses share type WEB with a fixed page URL, title, content text and image resource. Its
     * platform id is the same "wechat_friend" id used by the friend entry in getShareList.
     */
    public static EntityPlatformShare getUnlockTrailerShare() {
        Context context = VideoEditorApplication.getInstance();
        EntityPlatformShare shareInfo = new EntityPlatformShare.Builder("wechat_friend", ShareType.WEB.ordinal())
                .setShareContent(context.getString(R.string.unlock_trailer_wechat_share_content))
                .setShareUrl("https://www.video-app.example/editor")
                .setShareTitle(context.getString(R.string.unlock_trailer_wechat_share_title))
                .setShareImgResId(com.kwai.videoeditor.R.drawable.share_unlock_trailer)
                .build();
        return shareInfo;
    }

}
