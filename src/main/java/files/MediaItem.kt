/*
 * A mutable record of one media-store row plus a selection flag.
 */
package files

/** A picture or video from the media store. */
class MediaItem {
    var id = 0L
    var path = ""
    var name = ""
    var bucketId = 0L
    var bucketName = ""
    var size = 0L
    var dateModified = 0L
    var isSelected = false
}
