/*
 * Keeps at most one ExoPlayer. startPlayer builds and prepares it on first use, and later calls
 * reuse it. stopPlayer releases it, so the next start builds a fresh one.
 */
package ir.jallavan.services.util.exo

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.google.android.exoplayer2.ExoPlayer

/**
 * Holds the page's player, and follows the given lifecycle through a VideoPlayerLifeCycleObserver.
 */
internal class VideoPlayerManager(private val context: Context, lifecycle: Lifecycle) {
    var player: ExoPlayer? = null
        private set

    init {
        lifecycle.addObserver(VideoPlayerLifeCycleObserver().also { it.playerManager = this })
    }

    fun startPlayer() {
        val current = player ?: ExoPlayer.Builder(context).build().also {
            player = it
            it.prepare()
        }
        current.playWhenReady = true
    }

    fun stopPlayer() {
        player?.release()
        player = null
    }

    fun pauseAll() {
        // Pausing keeps the player, unlike stopPlayer.
        player?.pause()
    }
}
