package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;

/**
 * A part of the preferences screen: it shows the user's preferences and writes the changed ones back.
 */
public interface PreferencesReadWrite {
    /**
     * Read puts prefs into the part's fields; write copies the edited values back into prefs.
     */
    void readPreferences(ObsToolUserPrefs prefs);

    void writePreferences(ObsToolUserPrefs prefs);
}
