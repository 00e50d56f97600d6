/*
 * Owns one MediaPlayer from initialize to release; release frees it and leaves player null, so a
 * second release does nothing.
 */
package com.tools.app.audio

import android.media.MediaPlayer

/**
 * The player that speaks translations, held from initialize() to release().
 */
object AudioSession {
    var player: MediaPlayer? = null
        private set

    fun initialize() {
        player = MediaPlayer()
    }

    fun release() {
        player?.release()
        player = null
    }
}
