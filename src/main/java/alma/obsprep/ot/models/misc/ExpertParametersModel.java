/*
 * Gives editors the expert keyword-value pairs of its document, which holds pairs only when it is
 * a ScienceGoal or ObservingParameters. Its table model reads the pairs through this model on
 * every call and keeps no copy. Adding and deleting rows change the document directly, then
 * publish the new list to the editor's table field.
 */
package alma.obsprep.ot.models.misc;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.valuetypes.KeywordValue;

import java.util.Arrays;

/**
 * The keyword-value pairs of expert parameters of a science goal or of observing parameters.
 */
public class ExpertParametersModel extends Model {

    private final ExpertParametersTableModel tableModel = new ExpertParametersTableModel(this);

    public ExpertParametersModel(Object document) {
        super(document);
    }

    public ExpertParametersTableModel getExpertParametersTableModel() {
        return tableModel;
    }

    /** @return the pairs of the document; none without one */
    KeywordValue[] getKeywordValuePairs() {
        Object doc = getDocument();
        if (doc instanceof ScienceGoal sg) {
            return sg.getExpertParameters();
        }
        // Any other document, null included, gives an empty array, so the count is 0 and adding
        // only publishes.
        return doc instanceof ObservingParameters op ? op.getExpertParameter() : new KeywordValue[0];
    }

    public int getKeywordValuePairCount() {
        return getKeywordValuePairs().length;
    }

    /** Inserts an empty pair at {@code row}. */
    public void addKeywordValuePair(int row) {
        // The new pair gets empty text in both cells before it is inserted, so the new row starts
        // blank.
        KeywordValue kv = KeywordValue.createKeywordValue();
        kv.setKeyword("");
        kv.setValue("");
        if (getDocument() instanceof ScienceGoal sg) {
            sg.addExpertParameters(row, kv);
        } else if (getDocument() instanceof ObservingParameters op) {
            op.addExpertParameter(row, kv);
        }
        publish();
    }

    public void deleteKeywordValuePair(int row) {
        // The row selects the pair object, and the document removes that object; row must lie
        // within the pairs or the array lookup throws.
        KeywordValue kv = getKeywordValuePairs()[row];
        if (getDocument() instanceof ScienceGoal sg) {
            sg.removeExpertParameters(kv);
        } else if (getDocument() instanceof ObservingParameters op) {
            op.removeExpertParameter(kv);
        }
        publish();
    }

    @Override
    public void publish() {
        publish(ExpertParametersEditor.KEYWORDVALUE_TABLE_FID, Arrays.asList(getKeywordValuePairs()));
    }

    /** The table writes its edits into the pairs itself. */
    @Override
    public Object update(Editor source, FieldID fieldId, Object value) {
        // Returns value untouched and writes nothing to the document, because
        // ExpertParametersTableModel.setValueAt has already changed the pair.
        return value;
    }
}
