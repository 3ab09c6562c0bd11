/*
 * Forwards a host's lifecycle events to a ServiceAdapter: resume starts the timer and video, pause
 * stops video and pauses the timer, and stop stops video again.
 */
package ir.jallavan.services.ui.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ServiceAdapterLifeCycleEventObserver : LifecycleEventObserver {

    /**
     * Must be set before the observer is registered, or the first event throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: ServiceAdapter

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                adapter.startTimer()
                adapter.startVideo()
            }
            Lifecycle.Event.ON_PAUSE -> {
                adapter.stopVideo()
                adapter.pauseTimer()
            }
            Lifecycle.Event.ON_STOP -> {
                adapter.stopVideo()
            }
            else -> {
            }
        }
    }
}
