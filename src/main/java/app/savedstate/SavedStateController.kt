package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import app.savedstate.b_2
import app.savedstate.d_2
import app.savedstate.f_2

/**
 * Attaching also calls registry.e with the owner's lifecycle, so nothing is restored before
 * attach().
 */
class SavedStateController private constructor(private val owner: f_2) {

    private var attached = false

    val registry = d_2()

    companion object {
        @JvmStatic
        fun create(owner: f_2): SavedStateController {
            return SavedStateController(owner)
        }
    }

    /**
     * Must run while the owner's lifecycle is still INITIALIZED, or check throws
     * IllegalStateException.
     */
    fun attach() {
        val lifecycle = owner.b()
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.addObserver(b_2(owner))
        registry.e(lifecycle)
        attached = true
    }

    fun performRestore(savedState: Bundle?) {
        // Restore attaches on demand, which still throws if the state has passed INITIALIZED.
        if (!attached) {
            attach()
        }
        val lifecycle = owner.b()
        // Throws once the owner is STARTED or later.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        registry.f(savedState)
    }

    fun performSave(outBundle: Bundle) {
        registry.g(outBundle)
    }
}
