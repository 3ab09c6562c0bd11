/*
 * Drives a VideoPlayerManager from lifecycle events, choosing the event pair by API level: on
 * Android N and later the player starts at ON_START and stops at ON_STOP, below N at ON_RESUME and
 * ON_PAUSE. ON_PAUSE and ON_STOP both also call pauseAll, whatever the level.
 */
package ir.jallavan.services.util.exo

import android.os.Build
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.util.Util

internal class VideoPlayerLifeCycleObserver : LifecycleEventObserver {
    /**
     * Must be assigned before registration; any event before that throws.
     */
    lateinit var playerManager: VideoPlayerManager

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                Log.d(TAG, "ON_START")
                // From N, multi-window mode can keep a paused activity visible, so the player
                // stays up until stop.
                if (Util.SDK_INT >= Build.VERSION_CODES.N) {
                    playerManager.startPlayer()
                }
            }
            Lifecycle.Event.ON_RESUME -> {
                Log.d(TAG, "ON_RESUME")
                if (Util.SDK_INT < Build.VERSION_CODES.N) {
                    playerManager.startPlayer()
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                Log.d(TAG, "ON_PAUSE")
                if (Util.SDK_INT < Build.VERSION_CODES.N) {
                    playerManager.stopPlayer()
                }

                playerManager.pauseAll()
            }
            Lifecycle.Event.ON_STOP -> {
                Log.d(TAG, "ON_STOP")
                if (Util.SDK_INT >= Build.VERSION_CODES.N) {
                    playerManager.stopPlayer()
                }

                playerManager.pauseAll()
            }
            Lifecycle.Event.ON_DESTROY -> {
                Log.d(TAG, "ON_DESTROY")
            }
            else -> {
                // Logs ON_ANY for every other event, such as ON_CREATE.
                Log.d(TAG, "ON_ANY")
            }
        }
    }

    companion object {
        private const val TAG = "VideoPlayerManager"
    }
}
