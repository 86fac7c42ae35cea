/*
 * Holds only an enum naming four kinds of asset; the class itself has no other members.
 */
package com.kwai.videoeditor.mv.utils

/**
 * 资产缓存类
 */
internal class AssetCache {
    enum class AssetType { Track, Audio, Sub, AnimatedSub }
}
