package app.savedstate

import android.view.View
import app.savedstate.a_2
import app.savedstate.f_2

/**
 * Set the view tree saved state owner associated with this view.
 */
fun View.setOwner(owner: f_2) {
    // Readers must look the owner up under the same a_2.a tag key.
    setTag(a_2.a, owner)
}
