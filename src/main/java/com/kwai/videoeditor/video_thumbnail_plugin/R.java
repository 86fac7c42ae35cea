package com.kwai.videoeditor.video_thumbnail_plugin;

public final class R {
}
