/*
 * Both public entry points end in send, which passes web shares to ShareHelper and returns. For
 * any other share it checks that the first target file exists, picks a MIME type, builds one
 * ACTION_SEND intent, and either aims it at a fixed package or wraps it in a chooser. Failures go
 * to notifyFailed, which logs and then tells the listener. A started activity goes to
 * onShareSuccess. The listener may be null, and then outcomes are only logged or dropped.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.videoeditor.base.flavorinterface.ShareType;
import com.kwai.videoeditor.mvpModel.entity.activity.CampaignInfoEntity;
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity;
import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;

import java.io.File;
import java.util.List;

/**
 * Hands an exported file to a share target with ACTION_SEND: the Kwai, AcFun or WeChat app by
 * platform name, the system chooser for any other platform. Web-page shares need the WeChat SDK
 * and go through ShareHelper.
 */
public class PlatformShareSender {
    /**
     * Sent to onShareFailed when the share lists no files, or when its first file does not exist
     * on disk.
     */
    public static final int ERROR_FILE_NOT_FOUND = -3;

    private final Activity activity;
    private final ShareListener listener;

    public PlatformShareSender(Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * No text is attached, and the MIME type is left for send to work out from the share type and
     * the file name.
     */
    public void sendShare(EntityPlatformShare share) {
        send(share, null, null);
    }

    /**
     * For campaign and Kwai shares: a campaign topic goes along as "#topic#" text. A project means
     * the file is its exported video.
     */
    public void sendShare(ShareEntity entity, VideoProject project) {
        EntityPlatformShare share = entity.getSharePlatformInfo();
        CampaignInfoEntity info = entity.getInfo();
        String text = null;
        if (info != null && !TextUtils.isEmpty(info.getTopicName())) {
            text = "#" + info.getTopicName() + "#";
        }
        send(share, text, project != null ? "video/*" : null);
    }

    /**
     * Both text and mimeType may be null: null text adds no EXTRA_TEXT, and a null mimeType is
     * worked out below.
     */
    private void send(EntityPlatformShare share, String text, String mimeType) {
        if (share.getType() == ShareType.WEB.ordinal()) {
            new ShareHelper(activity, listener).share(share);
            return;
        }
        List<String> files = share.getTargetFileList();
        // Only the first file is shared. A null or empty list gives a null path, and the message
        // then reads "share file not found: null".
        String path = files == null || files.isEmpty() ? null : files.get(0);
        if (path == null || !new File(path).exists()) {
            notifyFailed(share, ERROR_FILE_NOT_FOUND, "share file not found: " + path);
            return;
        }
        if (mimeType == null) {
            mimeType = share.getType() == ShareType.IMAGE.ordinal() || FileUtil.isImageName(path) ? "image/*" : "video/*";
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // Lets the receiving activity read the file URI placed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        String targetPackage = targetPackage(share.getPlatformName());
        try {
            if (targetPackage != null) {
                // With a package set, only that app may take the intent. If it is not installed,
                // startActivity throws ActivityNotFoundException, which is reported as
                // ERROR_CLIENT_NOT_INSTALLED.
                intent.setPackage(targetPackage);
                activity.startActivity(intent);
            } else {
                activity.startActivity(Intent.createChooser(intent, share.getTitle()));
            }
        } catch (ActivityNotFoundException e) {
            notifyFailed(share, ShareHelper.ERROR_CLIENT_NOT_INSTALLED, targetPackage + " can not receive " + mimeType);
            return;
        }
        // Success here means only that an activity was started, not that the user finished
        // sharing.
        if (listener != null) {
            listener.onShareSuccess(share);
        }
    }

    private void notifyFailed(EntityPlatformShare share, int errorCode, String message) {
        Logger.error("PlatformShareSender", message);
        if (listener != null) {
            listener.onShareFailed(share, errorCode, message);
        }
    }

    /**
     * Both constants in each paired case map to the same package. A null result sends the intent
     * through the system chooser instead.
     */
    private static String targetPackage(String platformName) {
        switch (platformName) {
            case EntityPlatformShare.KWAI:
            case EntityPlatformShare.CAMPAIGN:
                return "com.smile.gifmaker";
            case EntityPlatformShare.ACFUN:
                return "tv.acfundanmaku.video";
            case EntityPlatformShare.WECHAT_FRIEND:
            case EntityPlatformShare.WECHAT_MOMEND:
                return "com.tencent.mm";
            default:
                return null;
        }
    }
}
