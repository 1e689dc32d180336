/*
 * Base for models of a value with a unit: publish shows the document's content, passed through
 * numberFormat, under valueFID and shows its unit under unitFID. Subclasses supply the two field
 * IDs and may replace the format.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Model of a value with a unit: publishes the value, formatted, and the unit under two fields.
 */
public abstract class AbstractValueUnitPairModel extends Model {
    private final FieldID valueFID;
    private final FieldID unitFID;
    /**
     * Locale.ROOT keeps '.' as the decimal separator whatever the user's locale; between one and
     * ten decimals are shown, so 3 appears as 3.0 and 1.25 as 1.25.
     */
    private NumberFormat numberFormat = new DecimalFormat("0.0#########", DecimalFormatSymbols.getInstance(Locale.ROOT));

    protected AbstractValueUnitPairModel(ValueUnitPair<?> valueUnitPair, FieldID valueFID, FieldID unitFID) {
        super(valueUnitPair);
        this.valueFID = valueFID;
        this.unitFID = unitFID;
    }

    public FieldID getValueFID() {
        return valueFID;
    }

    public FieldID getUnitFID() {
        return unitFID;
    }

    public NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    /** Publishes the value and the unit; nothing without a document. */
    @Override
    public void publish() {
        ValueUnitPair<?> vup = (ValueUnitPair<?>) getDocument();
        if (vup != null) {
            publish(valueFID, numberFormat.format(vup.getContent()));
            publish(unitFID, vup.getUnit());
        }
    }
}
