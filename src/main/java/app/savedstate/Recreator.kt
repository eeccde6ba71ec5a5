package app.savedstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Waits for the owner's ON_CREATE, then stops observing: no component asks to be recreated.
 */
internal class Recreator(private val owner: SavedStateRegistryOwner) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            owner.lifecycle.removeObserver(this)
        }
    }
}
