package app.savedstate

import android.view.View
import androidx.savedstate.SavedStateRegistryOwner
import app.R

/**
 * Set the view tree saved state owner associated with this view.
 */
fun View.setOwner(owner: SavedStateRegistryOwner) {
    // Readers must look the owner up under the same R.id.view_tree_saved_state_registry_owner tag key.
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
