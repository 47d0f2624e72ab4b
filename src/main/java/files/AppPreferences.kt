/*
 * Reads and writes single keys of the default SharedPreferences, fetching the preferences object
 * afresh on each call. Setters use apply, so writes are saved in the background.
 */
package files

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The settings the Kotlin screens read, kept in the default SharedPreferences beside the Java
 * side's (play_our_player_video / play_our_player_audio are the same settings it reads).
 */
object AppPreferences {
    private fun prefs(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /** 0 name A-Z, 1 name Z-A, 2 and 3 by size or date, ascending and descending. */
    fun getSortMode(context: Context) = prefs(context).getInt("sort_order", 0)

    /**
     * Stores mode as given, with no range check; when nothing is stored, 0 is read back.
     */
    fun setSortMode(context: Context, mode: Int) = prefs(context).edit().putInt("sort_order", mode).apply()

    /**
     * Defaults: list view, and the hint not yet shown.
     */
    fun isGridView(context: Context) = prefs(context).getBoolean("grid_view", false)

    fun isHintShown(context: Context) = prefs(context).getBoolean("hint_shown", false)

    fun setHintShown(context: Context, shown: Boolean) = prefs(context).edit().putBoolean("hint_shown", shown).apply()

    /**
     * Both player switches read true when never set.
     */
    fun useInternalVideoPlayer(context: Context) = prefs(context).getBoolean("play_our_player_video", true)

    fun useInternalMusicPlayer(context: Context) = prefs(context).getBoolean("play_our_player_audio", true)

    /** Whether the player goes on to the next file when one ends. */
    fun isAutoPlayEnabled(context: Context) = prefs(context).getBoolean("auto_play_next", true)
}
