/*
 * Builds a grid-bag form for a circle model: a name text field, a sky-coordinate centre, and
 * value/unit pairs for the radius and the pointing spacing. The constructor sets the model and
 * builds the widgets. Only then does it call publish on the model, once every widget of the form
 * exists.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.obsproject.CircleModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/** Editor of a circular field: its name, centre, radius and the spacing of its pointings. */
@SuppressWarnings("serial")
public class CircleEditor extends EditorWithGridBagLayout {

    public CircleEditor(CircleModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    public CircleModel getModel() {
        // The cast relies on the model set in the constructor being a CircleModel.
        return (CircleModel) super.getModel();
    }

    @Override
    protected void build() {
        super.build("Circle");
    }

    @Override
    protected void addComponents(String name) {
        // All four rows go into one new group panel with its own layout and constraints. The panel
        // is added under the given name at the end, so the name row is labelled, for example,
        // "Circle Name".
        JPanel jp = createNewGroup();
        GridBagLayout gbl = createNewLayout(jp);
        GridBagConstraints gbc = createNewConstraints();
        addTextComponent(jp, gbl, gbc, FieldIDs.nameFID, name + " Name", "The name of this " + name);
        addSkyCoordinates(jp, gbl, gbc, getModel().getCentreModel(), "Centre", "The centre of the circle");
        addValueUnitPair(jp, gbl, gbc, getModel().getRadiusModel(), "Radius", "The radius of the circle");
        addValueUnitPair(jp, gbl, gbc, getModel().getSpacingModel(), "Spacing", "Spacing between the pointings");
        addGroup(jp, name);
    }
}
