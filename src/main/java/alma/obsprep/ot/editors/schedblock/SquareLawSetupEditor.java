/*
 * Shows one labelled value-unit editor for the integration duration. The ValueUnitPairModel passed
 * in serves as both this editor's model and the model of that sub-editor. The constructor builds
 * the form but does not call publish.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

/** Edits the square law setup of a spectral spec: the integration duration of its detectors. */
public class SquareLawSetupEditor extends EditorWithGridBagLayout {

    private final ValueUnitPairModel integrationDurationModel;

    public SquareLawSetupEditor(ValueUnitPairModel integrationDurationModel) {
        this.integrationDurationModel = integrationDurationModel;
        setModel(integrationDurationModel);
        build();
    }

    @Override
    protected void build() {
        super.build("Square Law Setup");
    }

    @Override
    protected void addComponents(String name) {
        ComponentCollection cc = new ComponentCollection();
        cc.remember(makeLabel("Integration Duration"));
        // The same model object given to setModel feeds this sub-editor, so the form has no field
        // IDs of its own.
        cc.remember(makeValueUnitPairEditor(integrationDurationModel, "Integration duration of the square law detectors"));
        addComponentArray(cc);
    }
}
