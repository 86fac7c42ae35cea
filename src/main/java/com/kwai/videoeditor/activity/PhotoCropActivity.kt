/*
 * Hosts the photo crop Flutter page. launch starts it for a result, passing a photo path and the
 * project's width and height. registerWith turns those extras into a PhotoCropPlugin, then adds
 * the router, Bugly, gRPC image service and path provider plugins. A registry guard keyed on the
 * class name keeps that set from registering twice.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugins.pathprovider.PathProviderPlugin
import unnamed.BuglyPlugin
import unnamed.FlutterGrpcPlugin
import unnamed.ImageChannelHandler
import unnamed.KanasReporter
import unnamed.PhotoCropPlugin
import unnamed.PluginRegistrant
import unnamed.RouterPlugin

class PhotoCropActivity: FlutterPageActivity(), PluginRegistrant {

    /**
     * Created inside registerWith, so it stays null when the guard skips registration.
     */
    private var cropper: PhotoCropPlugin? = null

    override fun getPageName(): String {
        return "PHOTO_CROP"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerWith(this)
        BuglyPlugin.registerWith(flutterView)
        KanasReporter.reportEvent("ttv_edit_expose")
    }

    override fun registerWith(registry: PluginRegistry) {
        // Plugins are registered only once per activity class
        val key = this.javaClass.canonicalName
        if (registry.hasPlugin(key)) {
            return
        }
        registry.registrarFor(key)
        // Missing size extras fall back to 0, so a launch without them yields Point(0, 0).
        val size = Point(intent.getIntExtra("video_project_width", 0),
                intent.getIntExtra("video_project_height", 0))
        val photoPath = intent.getStringExtra("photo_path")
        cropper = PhotoCropPlugin(registry, size, photoPath)
        cropper?.register()

        val registrar = registry.registrarFor("RouterPlugin")
        RouterPlugin.register(registrar)

        BuglyPlugin.registerWith(flutterView)

        FlutterGrpcPlugin.registerService("mv.ImageChannel", ImageChannelHandler())

        val pathProviderPlugin = registry.registrarFor("io.flutter.plugins.pathprovider.PathProviderPlugin")
        PathProviderPlugin.registerWith(pathProviderPlugin)

    }

    companion object {
        /**
         * Uses startActivityForResult, so the caller's onActivityResult receives this page's
         * result under requestCode.
         */
        fun launch(activity: Activity, photoPath: String, projectWidth: Int, projectHeight: Int, requestCode: Int) {
            val intent = Intent(activity, PhotoCropActivity::class.java)

            intent.putExtra("photo_path", photoPath)
            intent.putExtra("video_project_width", projectWidth)
            intent.putExtra("video_project_height", projectHeight)

            activity.startActivityForResult(intent, requestCode)
        }
    }
}
