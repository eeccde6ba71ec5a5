/*
 * Exercises SavedStateController against the androidx SavedStateRegistryController. State saved by
 * androidx must restore through the controller and save back in a form androidx can read. The
 * controller must also refuse owners that are past the lifecycle stage it accepts. Owner is a
 * minimal SavedStateRegistryOwner with an unchecked LifecycleRegistry, so tests can set its state
 * directly.
 */
package app.savedstate

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SavedStateControllerTest {
  private class Owner : SavedStateRegistryOwner {
    override val lifecycle = LifecycleRegistry.createUnsafe(this)
    /**
     * Owner's registry comes from its own androidx controller; the controller under test is
     * created on the same owner separately.
     */
    private val androidx = SavedStateRegistryController.create(this)
    override val savedStateRegistry get() = androidx.savedStateRegistry
  }

  @Test
  fun roundTrip() {
    val saved = Bundle()
    SavedStateRegistryController.create(Owner()).run {
      // androidx requires performRestore before a provider can be registered and the registry
      // saved.
      performRestore(null)
      savedStateRegistry.registerSavedStateProvider("p") { Bundle().apply { putInt("n", 7) } }
      performSave(saved)
    }
    val owner = Owner()
    val controller = SavedStateController.create(owner)
    // Restore happens before ON_CREATE. Nothing consumes key "p" on this side, so the next save
    // writes it out again.
    controller.performRestore(saved)
    owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    val out = Bundle()
    controller.performSave(out)

    val reader = SavedStateRegistryController.create(Owner()).apply { performRestore(out) }
    assertEquals(7, reader.savedStateRegistry.consumeRestoredStateForKey("p")!!.getInt("n"))

    val view = View(RuntimeEnvironment.getApplication())
    // setOwner stores the owner on the view under the view-tree saved-state tag id.
    view.setOwner(owner)
    assertSame(owner, view.getTag(R.id.view_tree_saved_state_registry_owner))
  }

  @Test
  fun refusesOwnersPastTheirStage() {
    val created = Owner().apply { lifecycle.setCurrentState(Lifecycle.State.CREATED) }
    // attach throws for an owner that has already reached CREATED.
    assertThrows(IllegalStateException::class.java) { SavedStateController.create(created).attach() }

    val started = Owner()
    val controller = SavedStateController.create(started)
    // attach succeeds while the owner is still at its initial state; performRestore then throws
    // once the owner is STARTED, naming the state in its message.
    controller.attach()
    started.lifecycle.setCurrentState(Lifecycle.State.STARTED)
    val e = assertThrows(IllegalStateException::class.java) { controller.performRestore(Bundle()) }
    assertEquals("performRestore cannot be called when owner is STARTED", e.message)
  }
}
