/*
 * Holds one dialog's stored choice as a JAXB bean; ObsToolUserPrefs keeps a list of these in the
 * preferences file.
 */
package alma.obsprep.obstooluserprefs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The user's settings for one dialog: whether it is suppressed, and the answer then given.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DialogSettings {
    /**
     * JAXB binds the fields, not the accessors, so each field name is its XML element name and
     * renaming one stops older files from filling it.
     */
    private String dialogId;
    private String description;
    private boolean suppress;
    private long autoanswer;

    public String getDialogId() { return dialogId; }
    public void setDialogId(String dialogId) { this.dialogId = dialogId; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public boolean getSuppress() { return suppress; }
    public void setSuppress(boolean suppress) { this.suppress = suppress; }
    public long getAutoanswer() { return autoanswer; }
    public void setAutoanswer(long autoanswer) { this.autoanswer = autoanswer; }
}
