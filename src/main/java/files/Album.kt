/*
 * A plain holder grouping MediaItem entries under one bucket name.
 */
package files

/** The media of one media-store bucket; sdcard is null until known. */
class Album {
    var name = ""
    var photos = arrayListOf<MediaItem>()
    var sdcard: Boolean? = null
}
