/*
 * Puts each new dialog id in the shared list from GUIUtilities.dialogIds(), keeping only the first
 * instance made for a given id string. Each id also carries a description and a suppressed flag.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.util.GUIUtilities;

/**
 * Names a dialog whose showing the user can control; each id is registered once with
 * {@link GUIUtilities#dialogIds()}.
 */
public class DialogId {
    private String id;
    private String description;
    private boolean suppressed;

    public DialogId(String id) {
        this(id, id);
    }

    public DialogId(String id, String description) {
        this.id = id;
        this.description = description;
        // The check and the add run under the list's lock, so other code that locks on the list
        // sees them as one step. An instance whose id is already listed is still built but stays
        // out of the list.
        synchronized (GUIUtilities.dialogIds()) {
            if (GUIUtilities.dialogIds().stream().noneMatch(d -> d.id.equals(id))) {
                GUIUtilities.dialogIds().add(this);
            }
        }
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public boolean isSuppressed() { return suppressed; }
    public void setSuppressed(boolean suppressed) { this.suppressed = suppressed; }
}
