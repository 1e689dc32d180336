package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;

/** A sky coordinates editor whose coordinate system is fixed: the list of systems is not shown. */
@SuppressWarnings("serial")
public class SystemNotEditableSkyCoordsEditor extends SkyCoordsEditor {

    /**
     * Hands the model to SkyCoordsEditor unchanged.
     */
    public SystemNotEditableSkyCoordsEditor(SkyCoordsModel model) {
        super(model);
    }
}
