/*
 * Wraps a SavedStateRegistry for one owner and binds it to the owner's lifecycle. attach must run
 * while the lifecycle is still INITIALIZED; it adds a Recreator observer and then attaches the
 * registry. performRestore attaches first if needed and must run before STARTED, while performSave
 * only delegates to the registry.
 */
package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Attaching also calls registry.performAttach with the owner's lifecycle, so nothing is restored
 * before attach().
 */
class SavedStateController private constructor(private val owner: SavedStateRegistryOwner) {

    /**
     * Only performRestore reads this flag, so the lazy attach happens once; a direct second
     * attach() call is not guarded by it.
     */
    private var attached = false

    val registry = SavedStateRegistry()

    companion object {
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): SavedStateController {
            return SavedStateController(owner)
        }
    }

    fun attach() {
        val lifecycle = owner.lifecycle
        // A second attach after the owner has moved past INITIALIZED fails here before adding
        // another Recreator.
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.addObserver(Recreator(owner))
        registry.performAttach(lifecycle)
        attached = true
    }

    fun performRestore(savedState: Bundle?) {
        if (!attached) {
            attach()
        }
        val lifecycle = owner.lifecycle
        // A restore is allowed up to CREATED; once the owner is STARTED or later, this check
        // throws.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        registry.performRestore(savedState)
    }

    fun performSave(outBundle: Bundle) {
        registry.performSave(outBundle)
    }
}
