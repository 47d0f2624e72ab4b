package fragments

import kk.settings_new.SettingsFragment

/** The preference screen of kk.settings.SettingsActivity: the settings screen's own fragment. */
class PreferencesFragment : SettingsFragment()
