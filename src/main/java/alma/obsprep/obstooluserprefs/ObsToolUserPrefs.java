package alma.obsprep.obstooluserprefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The user's preferences, kept as XML in a file of the per-user folder.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ObsToolUserPrefs {
    /**
     * With FIELD access, the XML element names come from these field names.
     */
    private final List<DialogSettings> dialogSettings = new ArrayList<>();
    private final List<String> favoriteDirectory = new ArrayList<>();

    /** @return the preferences in {@code file}, or new ones if there is no such file */
    public static ObsToolUserPrefs read(File file) {
        // A missing path or a directory gives defaults. A file JAXB cannot read makes unmarshal
        // throw DataBindingException.
        return file.isFile() ? JAXB.unmarshal(file, ObsToolUserPrefs.class) : new ObsToolUserPrefs();
    }

    public void write(File file) {
        // file must have a parent path, or getParentFile returns null and this throws. The result
        // of mkdirs is ignored, so a failure to create the folders shows up in marshal.
        file.getParentFile().mkdirs();
        JAXB.marshal(this, file);
    }

    public DialogSettings[] getDialogSettings() {
        // This is a copy, so changing the array leaves the settings as they are.
        return dialogSettings.toArray(new DialogSettings[0]);
    }

    public void addDialogSettings(DialogSettings settings) {
        dialogSettings.add(settings);
    }

    public void removeAllDialogSettings() {
        dialogSettings.clear();
    }

    public void removeAllFavoriteDirectory() {
        favoriteDirectory.clear();
    }
}
