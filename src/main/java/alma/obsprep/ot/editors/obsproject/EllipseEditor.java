/*
 * Builds a grid-bag form for an ellipse model with a name, a sky-coordinate centre and four
 * value/unit pairs. The pairs are the semi-major axis, the semi-minor axis, the major-axis
 * position angle and the pointing spacing, each bound to its own sub-model of the ellipse model.
 * The constructor sets the model, builds the form and only then calls publish on the model, after
 * the widgets exist.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.obsproject.EllipseModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Editor of an elliptical field: its name, centre, semi-major and semi-minor axes, the position
 * angle of the major axis and the spacing of its pointings.
 */
@SuppressWarnings("serial")
public class EllipseEditor extends EditorWithGridBagLayout {

    public EllipseEditor(EllipseModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    public EllipseModel getModel() {
        // The cast relies on the constructor having set an EllipseModel.
        return (EllipseModel) super.getModel();
    }

    @Override
    protected void build() {
        super.build("Ellipse");
    }

    @Override
    protected void addComponents(String name) {
        // The six rows share one new group panel, layout and constraints, and are laid out top to
        // bottom in call order. The group is added under the name passed in, "Ellipse" from build.
        JPanel jp = createNewGroup();
        GridBagLayout gbl = createNewLayout(jp);
        GridBagConstraints gbc = createNewConstraints();
        addTextComponent(jp, gbl, gbc, FieldIDs.nameFID, name + " Name", "The name of this " + name);
        addSkyCoordinates(jp, gbl, gbc, getModel().getCentreModel(), "Centre", "The centre of the ellipse");
        addValueUnitPair(jp, gbl, gbc, getModel().getSemiMajorModel(), "Semi-major Axis", "Half the length of the major axis");
        addValueUnitPair(jp, gbl, gbc, getModel().getSemiMinorModel(), "Semi-minor Axis", "Half the length of the minor axis");
        // The position angle sub-model is named for the major axis. No angle is edited for the
        // minor axis.
        addValueUnitPair(jp, gbl, gbc, getModel().getPAMajorModel(), "Position Angle", "The position angle of the major axis");
        addValueUnitPair(jp, gbl, gbc, getModel().getSpacingModel(), "Spacing", "Spacing between the pointings");
        addGroup(jp, name);
    }
}
