package alma.obsprep.ot.editors.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.verifiers.Verifier;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

import java.awt.FlowLayout;
import java.util.stream.IntStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Editor of a value with a unit: a field for the number and a list of the units of its kind.
 */
public class ValueUnitPairEditor extends Editor {
    private OTTextField input;
    private JComboBox<String> units;

    public ValueUnitPairEditor(ValueUnitPairModel model) {
        super(model);
    }

    @Override
    protected void build() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        input = new OTTextField();
        input.setColumns(10);
        units = new JComboBox<>();
        ValueUnitPairModel model = getModel();
        add(input);
        add(units);
        // The model may still be null here; setModel() then binds it.
        if (model != null) {
            bind(model);
        }
    }

    /** Binds the widgets to the model's fields; the model is set after build() in View(Model). */
    private void bind(ValueUnitPairModel model) {
        initEvents(input, model.getValueFID());
        initEvents(units, model.getUnitFID());
    }

    @Override
    public void setModel(alma.obsprep.guiutil.mvc.Model m, boolean initialize) {
        // Binding happens only for the first model, so the widgets are never bound twice.
        boolean first = getModel() == null;
        // false because publishing has to wait until the widgets are bound.
        super.setModel(m, false);
        if (first) {
            bind((ValueUnitPairModel) m);
        }
        if (initialize) {
            m.publish();
        }
    }

    @Override
    public ValueUnitPairModel getModel() {
        return (ValueUnitPairModel) super.getModel();
    }

    /** The unit list holds the units of the value's kind; a unit shown is first added to it. */
    @Override
    public void update(FieldID fieldId, Object value) {
        if (fieldId.equals(getModel().getUnitFID()) && value != null) {
            ValueUnitPair<?> vup = getModel().getVUP();
            // The list is filled once, on the first unit value, from the value's units in sorted
            // order and under their labels.
            if (vup != null && units.getItemCount() == 0) {
                // Suspended so that adding items does not send a unit change back to the model.
                suspendEvents(units);
                for (Object unit : vup.unitMap().getUnitsSorted()) {
                    units.addItem(getBOMappingToUILabel(units, unit.toString()));
                }
                resumeEvents(units);
            }
            String shown = getBOMappingToUILabel(units, value.toString());
            // A unit the list lacks is appended, so the list can still show it.
            if (IntStream.range(0, units.getItemCount()).noneMatch(i -> shown.equals(units.getItemAt(i)))) {
                suspendEvents(units);
                ((DefaultComboBoxModel<String>) units.getModel()).addElement(shown);
                resumeEvents(units);
            }
        }
        // Called last, once the list holds the value it has to select.
        super.update(fieldId, value);
    }

    /** @return the field of the number */
    public OTTextField getInput() {
        return input;
    }

    /** @return the list of units */
    public JComboBox<String> getUnits() {
        return units;
    }

    /** Gives the number field a verifier. */
    public void setVerifier(String key, Verifier verifier) {
        setVerifier(input, key, verifier);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        input.setEnabled(enabled);
        units.setEnabled(enabled);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        input.setToolTipText(text);
        units.setToolTipText(text);
    }
}
