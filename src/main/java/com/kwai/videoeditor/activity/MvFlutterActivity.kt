/*
 * Hosts the MV Flutter page. launch packs an optional video project (as proto bytes), template
 * JSON and a source tag into the intent. onCreate unpacks them into an ordered asset model, a
 * template proto and an open mode, and hands all of these to MvPreviewChannel. It then sets up the
 * channels and registers the router and Bugly plugins, the shared plugin set through registerWith,
 * and a gRPC image service. The MvPreviewChannel built here is the only state kept across the
 * lifecycle, and onDestroy disposes of it.
 */
package com.kwai.videoeditor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.kwai.videoeditor.mvpModel.entity.resOnline.TemplateResourceBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.changeJavaToProto
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.tencent.bugly.crashreport.CrashReport
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugins.pathprovider.PathProviderPlugin
import io.flutter.plugins.kwaivideoplayerplugin.VideoPlayerPlugin
import unnamed.AudioEffects
import unnamed.BuglyPlugin
import unnamed.FlutterGrpcPlugin
import io.github.ponnamkarthik.toast.fluttertoast.FluttertoastPlugin
import unnamed.ImageChannelHandler
import unnamed.MvAssetModel
import unnamed.MvPreviewChannel
import unnamed.PluginRegistrant
import com.google.protobuf.nano.MessageNano
import unnamed.RouterPlugin
import com.tekartik.sqflite.SqflitePlugin
import unnamed.TemplateResourceItem
import unnamed.VideoThumbnailPlugin

class MvFlutterActivity : FlutterPageActivity(), PluginRegistrant {
    /**
     * Null until onCreate builds it at the end of setup. If onCreate throws first, it stays null,
     * and the safe call in onDestroy then does nothing.
     */
    private var flutterDelegate: MvPreviewChannel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1: opened with a video project, 0: without one, 2: opened with a template
        var openFrom = 1
        var videoProjet: VideoProject? = null
        var assetOrdered: MvAssetModel? = null
        var templateProto: TemplateResourceItem? = null
        // A project is accepted only when it has videoType 2 and a non-empty replaceableAssets
        // list. Any other project throws, so the page never opens with it.
        if (intent.hasExtra(EXTRA_VIDEO_PROJECT)) {
            videoProjet = VideoProject.fromProto(AudioEffects.ProjectRecord.parseFrom(intent.getByteArrayExtra(EXTRA_VIDEO_PROJECT)))
            val modelData = videoProjet.mvAsset
            if (videoProjet.videoType == 2 &&
                    modelData != null &&
                    modelData.replaceableAssets.isNotEmpty()) {
                // Serialises mvAsset to proto bytes and parses them back, giving a separate
                // MvAssetModel instance.
                assetOrdered = MvAssetModel.parseFrom(MessageNano.toByteArray(modelData))
            } else {
                throw IllegalArgumentException("VideoProject is invalid")
            }
        } else {
            openFrom = 0
        }

        // This check runs after the project check, so a template overrides the mode: project plus
        // template gives 2, template alone gives 2, and neither gives 0.
        if (intent.hasExtra(EXTRA_TEMPLATE_JSON)) {
            val json = intent.getStringExtra(EXTRA_TEMPLATE_JSON)
            try {
                val templateBean = Gson().fromJson(json, TemplateResourceBean::class.java) as TemplateResourceBean
                templateProto = templateBean.changeJavaToProto()
            } catch (e: JsonSyntaxException) {
                CrashReport.postCatchedException(Exception("MVFlutterActivity Crash json = $json", e))
            }
            openFrom = 2
        }

        // Free-form source tag from the caller; null when launch was given none.
        val from = if (intent.hasExtra(EXTRA_OPEN_FROM)) {
            intent.getStringExtra(EXTRA_OPEN_FROM)
        } else null


        flutterDelegate = MvPreviewChannel(flutterView, assetOrdered, templateProto, openFrom, from)
        // The !! holds because the field was assigned on the line above.
        flutterDelegate!!.initChannels()
        val registrar = registrarFor("RouterPlugin")
        RouterPlugin.register(registrar)
        BuglyPlugin.registerWith(flutterView)

        // Registers the shared plugins on this activity; the key guard inside turns any repeated
        // call into a no-op.
        registerWith(this)

        FlutterGrpcPlugin.registerService("mv.ImageChannel", ImageChannelHandler())
    }

    /**
     * The registry is marked with this class's canonical name before any plugin is added. A second
     * call then sees hasPlugin return true and exits before anything registers twice.
     */
    override fun registerWith(registry: PluginRegistry) {
        // Plugins are registered only once per activity class
        val key = this.javaClass.canonicalName
        if (registry.hasPlugin(key)) {
            return
        }
        registry.registrarFor(key)

        val videoPlayerPlugin = registry.registrarFor("io.flutter.plugins.videoplayer.VideoPlayerPlugin")
        VideoPlayerPlugin.registerWith(videoPlayerPlugin)

        val pathProviderPlugin = registry.registrarFor("io.flutter.plugins.pathprovider.PathProviderPlugin")
        PathProviderPlugin.registerWith(pathProviderPlugin)

        val sqflitePlugin = registry.registrarFor("com.tekartik.sqflite.SqflitePlugin")
        SqflitePlugin.registerWith(sqflitePlugin)

        val toastPlugin = registry.registrarFor("io.github.ponnamkarthik.toast.fluttertoast")
        FluttertoastPlugin.registerWith(toastPlugin)

        val videoThumbnail = registry.registrarFor("com.kwai.videoeditor.video_thumbnail_plugin.VideoThumbnailPlugin")
        VideoThumbnailPlugin.registerWith(videoThumbnail)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getPageName(): String {
        return "MV"
    }

    override fun onDestroy() {
        super.onDestroy()
        flutterDelegate?.dispose()
    }

    companion object {
        private const val EXTRA_VIDEO_PROJECT = "extra_video_project"
        private const val EXTRA_TEMPLATE_JSON = "extra_template_json"
        private const val EXTRA_OPEN_FROM = "extra_open_from"

        /**
         * Each argument is optional and is added only when non-null. onCreate treats a missing
         * project as mode 0, and throws on a project that is not videoType 2 with replaceable
         * assets.
         */
        fun launch(context: Context, videoProject: VideoProject?, templateJson: String?, openFrom: String?) {
            val intent = Intent(context, MvFlutterActivity::class.java)
            if (videoProject != null) {
                intent.putExtra(EXTRA_VIDEO_PROJECT, MessageNano.toByteArray(VideoProject.toProto(videoProject)))
            }
            if (templateJson != null) {
                intent.putExtra(EXTRA_TEMPLATE_JSON, templateJson)
            }
            if (openFrom != null) {
                intent.putExtra(EXTRA_OPEN_FROM, openFrom)
            }
            context.startActivity(intent)
        }
    }
}
