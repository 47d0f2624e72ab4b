/*
 * A single static slot: the list set last stays until it is replaced.
 */
package files

/** Hands a file list from a list screen to the viewer or player it opens. */
object SearchResultsHolder {
    /**
     * JvmName avoids a JVM signature clash with getResults and setResults below.
     */
    @get:JvmName("results")
    @set:JvmName("results")
    var results: ArrayList<FileBean>? = null

    fun getResults() = results

    fun setResults(list: ArrayList<FileBean>?) {
        results = list
    }
}
