/*
 * Keeps photo-picker state in LiveData: the chosen album, the ordered picked media, a changed flag
 * and an Intent. The picked list is one ArrayList, created in init and edited in place. Most edits
 * then reassign that same list so observers fire, and set the flag to true. addMediaSilently and
 * swapMedia skip notifying, so notifyPickedListChanged must follow them. Media are matched by
 * path.
 */
package com.kwai.videoeditor.mvp.photopick

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Intent

import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.entity.gallery.QAlbum

import java.io.File
import java.util.ArrayList
import java.util.Collections

class PhotoPickViewModel : ViewModel(){
    private val selectedAlbum = MutableLiveData<QAlbum>()
    private val pickedList = MutableLiveData<ArrayList<Media>>()
    private val pickedChanged = MutableLiveData<Boolean>()
    private val intentData = MutableLiveData<Intent>()
    init {
        // Seeded so that each ?.let below runs; with a null value, every edit would silently do
        // nothing.
        pickedList.value = ArrayList()
    }

    fun setAlbum(album: QAlbum) {
        selectedAlbum.value = album
    }

    fun getAlbum() : LiveData<QAlbum> = selectedAlbum

    /**
     * A media whose path is already picked is ignored, so this method never adds a duplicate path.
     */
    fun addMedia(media: Media) {
        pickedList.value?.let {
            for (c in it) {
                if (media.path == c.path) {
                    return
                }
            }
            it.add(media)
            pickedList.value = it
            setPickedChanged(true)
        }
    }

    /**
     * Adds without the path check and without notifying anyone; call notifyPickedListChanged after
     * a batch.
     */
    fun addMediaSilently(media: Media) {
        pickedList.value?.let {
            it.add(media)
        }
    }

    fun notifyPickedListChanged(){
        pickedList.value?.let {
            pickedList.value = it
            setPickedChanged(true)
        }
    }

    /**
     * Unlike addMedia, this skips the path check, so the same path can appear twice.
     */
    fun forceAddMedia(media: Media) {
        pickedList.value?.let {
            it.add(media)
            pickedList.value = it
            setPickedChanged(true)
        }
    }

    fun removeMediaAt(index: Int) {
        pickedList.value?.let {
            val count = it.size
            // An index at or past the end leaves the list and the flag untouched.
            if (index >= count){
                return
            }
            it.removeAt(index)
            pickedList.value = it
            setPickedChanged(true)
        }
    }

    fun removeMediaByPath(deletedMedia: Media) {
        pickedList.value?.let {
            var existing:Media? = null
            for (m in it){
                if (m.path == deletedMedia.path){
                    existing = m
                    break
                }
            }
            if (existing != null){
                it.remove(existing)
                pickedList.value = it
            }
            // The flag is set even when nothing matched, although list observers are only notified
            // after a real removal.
            setPickedChanged(true)
        }
    }

    fun removeMissingFiles() {
        pickedList.value?.let {
            if (it.isEmpty()){
                return
            }
            val missing = ArrayList<Media>()
            for (m in it){
                // A media is dropped when no file exists at its path; observers hear of it only if
                // at least one was removed.
                if (!File(m.path).exists()) {
                    missing.add(m)
                }
            }
            if (missing.isNotEmpty()) {
                it.removeAll(missing)
                pickedList.value = it
                setPickedChanged(true)
            }
        }
    }

    fun getTotalDuration() : Long{
        var total = 0L
        pickedList.value?.let {
            for (m in it){
                total += m.duration
            }
        }
        return total
    }

    fun getMediaPosition(media: Media): Int {
        pickedList.value?.let {
            for (i in 0 until it.size) {
                if (media.path == it[i].path) {
                    // The position is 1-based, so the first item gives 1, and 0 means the path is
                    // not picked.
                    return i + 1
                }
            }
        }
        return 0
    }

    fun getPickedList() : LiveData<ArrayList<Media>> = pickedList

    fun setIntentData(intent: Intent) {
        intentData.value = intent
    }

    fun swapMedia(left: Int, right: Int) {
        // Swaps in place without notifying observers.
        Collections.swap(pickedList.value, left, right)
    }

    fun getIntentDataLiveData() : LiveData<Intent> = intentData

    fun getPickedChangedLiveData() : LiveData<Boolean> = pickedChanged

    fun setPickedChanged(value: Boolean){
        pickedChanged.value = value
    }

    companion object
}
