/*
 * Names three share kinds as enum constants: video, image and web.
 */
package com.kwai.videoeditor.base.flavorinterface

enum class ShareType{
    VIDEO, IMAGE, WEB
}
