/*
 * Loads audio tracks from the shared media store into a cold Observable of Media lists.
 * mediaSource queries contentUri() and keeps only rows whose path matches the audio pattern. It
 * builds each Media with an album art lookup through albumArtOf, which runs a second query while
 * the main cursor is still open. Subscribers receive cumulative lists, so a later emission holds
 * every item of an earlier one. The only instance comes from the lazily built companion singleton.
 */
package unnamed

import android.net.Uri
import android.provider.MediaStore
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import io.reactivex.Observable

class AudioLoader private constructor() : MediaLoader() {

    override fun contentUri(): Uri {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    }

    override fun mediaSource(): Observable<List<Media>> {
        // Emits a copied snapshot at 10 tracks, then the full list once the cursor is closed, then
        // completes.
        return Observable.create { emitter ->
            val medias = ArrayList<Media>()
            val cursor = VideoEditorApplication.getContext().contentResolver
                    .query(contentUri(), null, null, null, MediaStore.Audio.AudioColumns.IS_MUSIC)
            // A null cursor still produces one empty list and a completion, so subscribers are not
            // left waiting.
            if (cursor == null) {
                emitter.onNext(medias)
                emitter.onComplete()
                return@create
            }
            try {
                if (cursor.count > 0) {
                    val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)
                    val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                    val title = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE)
                    val artist = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST)
                    val durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION)
                    val albumId = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID)
                    while (cursor.moveToNext()) {
                        val mediaUrl = cursor.getString(dataIndex)
                        // A null DATA value or a path that fails the audio pattern skips the row,
                        // and such rows do not count toward the snapshot threshold.
                        if (mediaUrl != null && FileUtil.getAudioPattern().matcher(mediaUrl).matches()) {
                            val id = cursor.getLong(idIndex)
                            val name = cursor.getString(title)
                            // The new artist string shadows the column index of the same name; the
                            // initializer still reads the index, because the new name is only in
                            // scope after it.
                            val artist = cursor.getString(artist)
                            // The media store gives milliseconds, and integer division cuts them
                            // to whole seconds, e.g. 185900 becomes 185.
                            val durationInSecond = cursor.getInt(durationIndex) / 1000
                            val albumArtUrl = albumArtOf(cursor.getLong(albumId))
                            medias.add(Media.create()
                                    .setId(id)
                                    .setName(name)
                                    .setPath(mediaUrl)
                                    .setArtist(artist)
                                    .setMediaUrl(mediaUrl)
                                    .setDuration(durationInSecond.toLong())
                                    .setAlbumArtUrl(albumArtUrl)
                                    .setMediaStatus(3))
                            // Push an early snapshot once the first batch is loaded
                            if (medias.size == 10) {
                                // The copy stops later add calls from changing the list the
                                // subscriber already holds; because the check is for exactly 10,
                                // this fires at most once.
                                emitter.onNext(ArrayList(medias))
                            }
                        }
                    }

                }
            } finally {
                // The cursor is closed on every path. If reading stops partway, the subscriber
                // gets the error instead of the list.
                cursor.close()
            }
            emitter.onNext(medias)
            emitter.onComplete()
        }

    }

    /**
     * Returns the album art path for an album id, or null for a negative id or an album with no
     * rows. It appends the id to the albums URI, e.g. id 42 gives ".../42", and tacks "limit 1"
     * onto the sort clause so at most one row comes back; column 0 of that row is the ALBUM_ART
     * value.
     */
    private fun albumArtOf(albumId: Long): String? {
        if (albumId < 0) {
            return null
        }
        val albumUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.toString()
        val proj = arrayOf(MediaStore.Audio.Albums.ALBUM_ART)
        val cursor = VideoEditorApplication.getContext().contentResolver
                .query(Uri.parse("$albumUri/$albumId"),
                        proj,
                        null,
                        null,
                        MediaStore.Audio.Albums.ALBUM_ART + " asc limit 1")
        var albumArtUrl: String? = null
        if (cursor.count > 0 && cursor.columnCount > 0) {
            cursor.moveToNext()
            albumArtUrl = cursor.getString(0)
        }
        cursor.close()
        return albumArtUrl
    }

    companion object {
        /**
         * SYNCHRONIZED means concurrent first calls to instance build a single AudioLoader.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AudioLoader()
        }

        val instance: AudioLoader
            get() = instanceLazy.value
    }
}
