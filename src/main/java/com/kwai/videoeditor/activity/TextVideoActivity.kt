/*
 * Hosts the text-to-video Flutter editor. launch serialises a VideoProject into the intent, and
 * registerWith parses it back to build a TextVideoFlutterHandler, then registers the router and
 * image filter plugins. onCreate also stores the screen density in a companion field, which other
 * code reads through getDisplayDensity. onDestroy releases the handler.
 */
package com.kwai.videoeditor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import io.flutter.plugin.common.PluginRegistry
import unnamed.AudioEffects
import unnamed.BuglyPlugin
import unnamed.ImageFilterPlugin
import unnamed.KanasReporter
import unnamed.PluginRegistrant
import com.google.protobuf.nano.MessageNano
import unnamed.RouterPlugin
import unnamed.TextVideoFlutterHandler

class TextVideoActivity : FlutterPageActivity(), PluginRegistrant {

    override fun getPageName(): String {
        return "TEXT_VIDEO"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getDisplayDensity returns 0f until this runs once. The value is kept in the companion,
        // so it remains after the activity is destroyed.
        displayDensity = resources.displayMetrics.density
        registerWith(this)
        BuglyPlugin.registerWith(flutterView)
        KanasReporter.reportEvent("ttv_edit_expose")
    }

    private var editor: TextVideoFlutterHandler? = null
    override fun registerWith(registry: PluginRegistry) {
        // Plugins are registered only once per activity class
        val key = this.javaClass.canonicalName
        if (registry.hasPlugin(key)) {
            return
        }
        registry.registrarFor(key)
        // Reads the project extra that launch always writes. This page expects to be opened
        // through launch.
        val videoProject = VideoProject.fromProto(AudioEffects.ProjectRecord.parseFrom(intent.getByteArrayExtra(VIDEO_PROJECT)))
        editor = TextVideoFlutterHandler(registry, videoProject)
        editor?.registerHandlers()

        val registrar = registry.registrarFor("RouterPlugin")
        RouterPlugin.register(registrar)

        val channel = registry.registrarFor(ImageFilterPlugin.tag)
        ImageFilterPlugin.register(channel)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses a safe call because editor is still null when registration returned early at the
        // guard.
        editor?.release()
    }

    companion object {
        private val VIDEO_PROJECT = "video_project"
        private var displayDensity: Float = 0f

        fun getDisplayDensity(): Float{
            return displayDensity
        }

        fun launch(context: Context, videoProject: VideoProject) {
            val intent = Intent(context, TextVideoActivity::class.java).apply {
                putExtra(VIDEO_PROJECT, MessageNano.toByteArray(VideoProject.toProto(videoProject)))
            }
            context.startActivity(intent)
        }
    }
}
