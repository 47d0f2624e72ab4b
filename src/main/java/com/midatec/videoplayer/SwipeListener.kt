/*
 * Callbacks VideoPlayerView uses to report vertical swipes. increase is true for upward movement.
 */
package com.midatec.videoplayer

/** Receives the vertical swipes made over the player: left half, right half, and the swipe's end. */
interface SwipeListener {
    fun onLeftSwipe(increase: Boolean)
    fun onRightSwipe(increase: Boolean)
    fun onSwipeEnded()
}
