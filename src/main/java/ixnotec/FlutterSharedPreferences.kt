/*
 * Gives every Context a Preferences DataStore named FlutterSharedPreferences, through the
 * preferencesDataStore delegate.
 */
package ixnotec

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.sharedPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
  "FlutterSharedPreferences",
)
