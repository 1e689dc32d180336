package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** Model of a field source of a scheduling block; the models of its parts are registered with it. */
public class FieldSourceModel extends Model {

    public FieldSourceModel(FieldSource document) {
        super(document);
    }

    public FieldSource getFieldSource() {
        return (FieldSource) getDocument();
    }

    @Override
    public void publish() {
        // No fields of its own. Publishing only makes the registered sub-models publish.
        publishSubmodels();
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        // Nothing is stored. The value is handed back unchanged.
        return value;
    }
}
