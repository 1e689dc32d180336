/*
 * Edits an offset on the sky with a list of six coordinate systems and two value-with-unit rows
 * for longitude and latitude, all placed in one titled group. The constructor sets the model
 * before building, because adding the components reads the longitude and latitude sub-models from
 * it. It publishes only after the build, once the widgets exist.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.valuetypes.OffsetModel;
import alma.valuetypes.SkyCoordinates;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/** Editor of an offset on the sky: its coordinate system and its offsets in longitude and latitude. */
@SuppressWarnings("serial")
public class OffsetEditor extends EditorWithGridBagLayout {
    public static final FieldID FID_SYSTEM = new FieldID("OffsetEditor.System");

    public OffsetEditor(OffsetModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    public OffsetModel getModel() {
        // The cast assumes the model given is an OffsetModel, as the constructor's parameter type
        // requires.
        return (OffsetModel) super.getModel();
    }

    @Override
    protected void build() {
        super.build("Offset");
    }

    @Override
    protected void addComponents(String name) {
        JPanel jp = createNewGroup();
        GridBagLayout gbl = createNewLayout(jp);
        GridBagConstraints gbc = createNewConstraints();
        // The list offers ICRS, J2000, galactic, ecliptic, horizon and AzEl, in that order.
        addComboBox(jp, gbl, gbc, FID_SYSTEM, "System", "The coordinate system of the offset", new String[] {SkyCoordinates.SYSTEM_ICRS,
            SkyCoordinates.SYSTEM_J2000, SkyCoordinates.SYSTEM_GALACTIC, SkyCoordinates.SYSTEM_ECLIPTIC, SkyCoordinates.SYSTEM_HORIZON,
            SkyCoordinates.SYSTEM_AZEL});
        addValueUnitPair(jp, gbl, gbc, getModel().getOffsetRAModel(), "Longitude", "The offset in longitude");
        addValueUnitPair(jp, gbl, gbc, getModel().getOffsetDecModel(), "Latitude", "The offset in latitude");
        // The group takes the name passed in, which is "Offset" when build() is the caller.
        addGroup(jp, name);
    }
}
