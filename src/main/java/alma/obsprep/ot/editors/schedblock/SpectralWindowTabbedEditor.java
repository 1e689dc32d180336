package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.ot.editors.misc.TabbedEditor;
import alma.obsprep.ot.models.schedblock.SpectralWindowTabbedModel;

/** Edits the spectral windows of a baseband: a summary table and a tab per window. */
public class SpectralWindowTabbedEditor extends TabbedEditor {

    public SpectralWindowTabbedEditor(SpectralWindowTabbedModel model, SpectralWindowEditor windowEditor) {
        super(model, windowEditor, "spectral window");
        // Published after the base class has built the table and the window tab.
        model.publish();
    }
}
