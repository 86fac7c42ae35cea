/*
 * Routes a tap on a small icon to another destination chosen by type. Type 1 opens a web address
 * through whatever app handles ACTION_VIEW. Type 2 opens a user profile, either in an installed
 * client app or, when that package is absent, in the in-app WebActivity. Type 3 opens an external
 * app's uploader page. For type 3, needsAppUpdate and handleJump run the same
 * installed-and-version check, so both give the same answer for a given device state; any other
 * type does nothing.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.activity.WebActivity
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.yxcorp.gifmaker.R

/**
 * @fileName: AppJumper
 * @description: 用于处理小图标透传跳其它app的帮助类
 */
class AppJumper {
    companion object {
        /**
         * 是否需要app更新：type为3时根据Acfun app是否安装且版本是否满足5.17.0来决定，其它type不需要
         * @param type
         */
        fun needsAppUpdate(type: Int) : Boolean {
            // Only type 3 depends on another app, and its installed state and version name are
            // read on every call rather than cached.
            if (type == 3) {
                val installed = AppUtils.isPackageInstalled(VideoEditorApplication.getInstance(), "tv.acfundanmaku.video")
                val version = AppUtils.getPackageVersionName("tv.acfundanmaku.video")
                val versionOk = isVersionAtLeast(version, "5.17.0")
                // True when the package is missing or below 5.17.0; a null version name also gives
                // true, because isVersionAtLeast returns false for null.
                return if (!installed || !versionOk) {
                    true
                } else {
                    false
                }
            }

            return false
        }

        /**
         * 跳其它app
         * @param activity
         * @param type    1:h5地址;  2:kwai://profile/xxx跳客户端个人页 ; 3:acfun://detail/uploader/xxx跳acfun客户端
         * @param jumpParams  如果type为1,是跳转的h5地址, 如果type为2，是包含用户id的json,如果type为3是acfun id
         */
        fun handleJump(activity: AppCompatActivity, type: Int, jumpParams: String) {
            if (type == 1) {
                // jumpParams is parsed as given and sent to whichever activity handles VIEW for
                // that URI.
                val weburi = Uri.parse(jumpParams)
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = weburi
                activity.startActivity(intent)
            } else if (type == 2) {
                // jumpParams must be JSON: the map's "code" key feeds the web fallback and its
                // "id" key feeds the profile link.
                val paramsMap = JsonUtils2.jsonStrToMap(jumpParams)
                if (!AppUtils.isPackageInstalled(activity, "com.smile.gifmaker")) {
                    /*跳转站外h5页面*/
                    val code = paramsMap["code"]
                    // With no code, nothing is opened and no message is shown.
                    if (!TextUtils.isEmpty(code)) {
                        val params = "http://" + "www.video-community.example" + "/fw/user/" + code + "?followRefer=62"
                        // The web address becomes the url query parameter of an internal web URI,
                        // which Uri.Builder encodes, and that URI is handed to WebActivity.
                        WebActivity.start(Uri.Builder()
                                .scheme("kuaiying").authority("web")
                                .appendQueryParameter("url", params).build(), activity)
                    }

                } else {
                    // 跳转客户端个人页
                    val id = paramsMap["id"]
                    // An empty or missing id leaves the tap without effect.
                    if (!TextUtils.isEmpty(id)) {
                        var urlStr = String.format("kwai://profile/%s?followRefer=62", id)
                        val uriBuilder = Uri.parse(urlStr).buildUpon()
                        // appendQueryParameter encodes values, so "#FFFFFF" is sent as %23FFFFFF
                        // instead of starting a URI fragment.
                        uriBuilder.appendQueryParameter("showTopBar", java.lang.Boolean.TRUE.toString())
                        uriBuilder.appendQueryParameter("bgColor", "#FFFFFF")
                        var builderUri = uriBuilder.build()
                        if (builderUri.getScheme().startsWith("kwai")) {
                            AppUtils.openUri(activity, activity.getString(R.string.toast_not_install), builderUri)
                        }
                    }
                }
            } else if (type == 3) {
                // 打开acfun，未安装或版本过低时提示更新
                val installed = AppUtils.isPackageInstalled(VideoEditorApplication.getInstance(), "tv.acfundanmaku.video")
                val version = AppUtils.getPackageVersionName("tv.acfundanmaku.video")
                val versionOk = isVersionAtLeast(version, "5.17.0")
                if (installed && versionOk) {
                    // jumpParams goes into the path directly as the uploader id.
                    val uri = Uri.parse("acfun://detail/uploader/$jumpParams")
                    AppUtils.openUri(activity, activity.getString(R.string.toast_not_install), uri)
                } else {
                    var title = VideoEditorApplication.getInstance().getString(R.string.share_acfun_app_update_tips)
                    var leftText = VideoEditorApplication.getInstance().getString(R.string.all_go_right_now)
                    var rightText = VideoEditorApplication.getInstance().getString(R.string.all_cancel)
                    // The same "showAcUpdate" string is passed to newInstance and used as the
                    // fragment-manager tag.
                    val dialogFragment = ConfirmDialogFragment.newInstance("showAcUpdate", title, leftText, rightText)
                    dialogFragment.showAllowingStateLoss(activity.getSupportFragmentManager(), "showAcUpdate")
                }
            }
        }

        /**
         * Compares the first three dot-separated parts as integers, so "5.9.0" ranks below
         * "5.17.0" and any fourth part is ignored. Null or empty input gives false. A missing
         * part counts as 0, and only the leading digits of a part are read (none gives 0).
         */
        private fun isVersionAtLeast(current: String?, at_least: String?): Boolean {
            // The null and empty checks come first, so split never runs on missing input.
            if (current != null && at_least != null) {
                if (!TextUtils.isEmpty(current) && !TextUtils.isEmpty(at_least)) {
                    val currentArr = current.split(".")
                    val leastArr = at_least.split(".")

                    for (i in 0..2) {
                        // Example: "5.17.2-rc" against "5.17.0" compares 5=5 and 17=17, then reads
                        // "2-rc" as 2, which is greater than 0, so the result is true.
                        val currentPart = currentArr.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
                        val leastPart = leastArr.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
                        if (currentPart > leastPart) {
                            return true
                        }
                        if (currentPart < leastPart) {
                            return false
                        }
                    }

                    // When all three parts are equal, the version counts as meeting the minimum.
                    return true
                } else {
                    return false
                }
            } else {
                return false
            }
        }
    }
}
