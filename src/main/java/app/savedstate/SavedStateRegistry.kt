package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle

/**
 * Keeps the state restored from a Bundle and writes it back on save. No provider is registered,
 * so nothing else is saved.
 */
class SavedStateRegistry {

    private var restoredState: Bundle? = null

    /**
     * Nothing needs the lifecycle yet: it would only tell providers when saving is allowed.
     */
    @Suppress("UNUSED_PARAMETER")
    fun performAttach(lifecycle: Lifecycle) {
    }

    fun performRestore(savedState: Bundle?) {
        restoredState = savedState?.getBundle(SAVED_COMPONENTS_KEY)
    }

    fun performSave(outBundle: Bundle) {
        restoredState?.let { outBundle.putBundle(SAVED_COMPONENTS_KEY, Bundle(it)) }
    }

    private companion object {
        // The key androidx's registry saves under, so either can restore what the other saved.
        const val SAVED_COMPONENTS_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key"
    }
}
