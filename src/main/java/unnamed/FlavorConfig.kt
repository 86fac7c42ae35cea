package unnamed

import com.kwai.videoeditor.BuildConfig

/**
 * Per-flavour switches. The domestic flavour has the services run for the home market (Kwai,
 * AcFun and WeChat shares, campaigns, in-app update, hall of fame, Alibaba feedback); other
 * flavours fall back to the plain ones.
 */
object FlavorConfig {
    private const val DOMESTIC = "domestic"

    /** Folder under external storage that holds the app's files. */
    val appDirName = "KwaiVideo"

    /** Kanas product name; must be one KanasEventHelper.productCode knows. */
    val productName = "KUAISHOU_VIDEO_EDITOR"

    fun isDomesticFlavor() = BuildConfig.FLAVOR == DOMESTIC

    fun isCampaignEnabled() = isDomesticFlavor()

    /** Quick-show / weekly tab bar on the home page. */
    fun isTabHostEnabled() = isDomesticFlavor()

    /** Update check against the app's own server at home-page start. */
    fun isUpdateEnabled() = isDomesticFlavor()

    fun showCheckNewVersion() = isUpdateEnabled()

    /** Update through the app store instead, where the in-app update is off. */
    fun showAppStoreUpdate() = !isUpdateEnabled()

    /** Privacy policy and user agreement rows in settings. */
    fun showProtocolEntries() = true

    fun showHallOfFame() = isDomesticFlavor()

    /** Turning the trailer off needs a WeChat share first. */
    fun isTrailerUnlockEnabled() = isDomesticFlavor()

    /** Feedback through the Alibaba feedback SDK rather than FeedBackActivity. */
    fun useFeedbackApi() = isDomesticFlavor()

    /** Text name under each subtitle font; the domestic font icons already show the name. */
    fun isEnabled() = !isDomesticFlavor()

    /** Last item of the editor menu, hidden when off. */
    fun isFeatureEnabled() = isDomesticFlavor()
}
