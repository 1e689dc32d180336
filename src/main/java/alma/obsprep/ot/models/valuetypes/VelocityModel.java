/*
 * Binds a velocity document to five editor fields: center velocity value and unit, reference
 * system, Doppler calculation type and redshift. publish pushes all five, and update applies one
 * edited field. Changing the Doppler type or the redshift recomputes the center velocity from a
 * redshift while keeping its current unit, and every update then republishes the redshift.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class VelocityModel extends Model {
	private final FieldID centerVelocityUnitFID, centerVelocityValueFID, referenceSystemFID, dopplerCalcTypeFID, redshiftFID;
    /**
     * Uses three decimals and the root locale so the decimal mark is always a point; for example
     * 12.34567 is shown as "12.346".
     */
    private final NumberFormat formatter = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
    
    /**
     * The five field ids are fixed for the model's lifetime; the velocity document may be null.
     */
    public VelocityModel(Velocity velocity, FieldID fieldIDCVVal, FieldID fieldIDCVUnit, FieldID fieldIDRefSys, FieldID fieldIDDCT, FieldID fieldIDRedshift) {
        super(velocity);
        this.referenceSystemFID = fieldIDRefSys;
        this.centerVelocityValueFID = fieldIDCVVal;
        this.centerVelocityUnitFID = fieldIDCVUnit;
        this.dopplerCalcTypeFID = fieldIDDCT;
        this.redshiftFID = fieldIDRedshift;
    }

    public VelocityModel() {
        this(null,  new FieldID( "Velocity.centerVelocity.value"),
        			new FieldID("Velocity.centerVelocity.unit"),
        			new FieldID(  "Velocity.referenceSystem"),
        			new FieldID(  "Velocity.dopplerCalctype"),
                    new FieldID(    "Velocity.redshift"));
    }

    public String[] getKnownReferenceSystemList() {
        return Velocity.getKnownReferenceSystemList();
    }

    public String[] getKnownDopplerCalcTypeList() {
    	return Velocity.getKnownDopplerCalcTypeList();
    }

    public void publish() {
        Velocity vel = getVelocity();
        if (vel == null)
            return;

        Speed cv = vel.getCenterVelocity();
        String sValue = formatter.format(cv.getContent());
        String userUnit = cv.getUnit();
        String coordSys = vel.getReferenceSystem();
        String dopplerDef = vel.getDopplerCalcType();
        // The redshift is published at full precision via Double.toString, not through the
        // three-decimal formatter.
        String redshiftVal = Double.toString(vel.asRedshift());
        publish(getCenterVelocityValueFID(), sValue);
        publish(getCenterVelocityUnitFID(), userUnit);
        publish(getReferenceSystemFID(), coordSys);
        publish(getDopplerCalcTypeFID(), dopplerDef);
        publish(getRedshiftFID(), redshiftVal);
    }

    /**
     * Returns null when no velocity is loaded.
     */
    public UnitMap unitMap() {
        Velocity vel = getVelocity();
        if (vel == null)
            return null;
        return vel.getCenterVelocity().unitMap();
    }

    public Object update(Editor ed, FieldID triggerFieldID, Object newVal) {
        Velocity vel = getVelocity();
        if (referenceSystemFID.equals(triggerFieldID)) {
            String ref = (String) newVal;
            vel.setReferenceSystem(ref);
        } else if (centerVelocityValueFID.equals(triggerFieldID)) {
            String sVal = (String) newVal;
            // NaN is the starting value so that unparsable text and results such as "Infinity" or
            // "NaN" all fail the finiteness check and leave the velocity unchanged.
            double dVal = Double.NaN;
            try {
                dVal = Double.parseDouble(sVal);
            } catch (NumberFormatException nfe) {
            }
            if (Double.isFinite(dVal)) {
                vel.getCenterVelocity().setContent(dVal);
            }
        } else if (centerVelocityUnitFID.equals(triggerFieldID)) {
            String sVal = (String) newVal;
            vel.getCenterVelocity().setUnit(sVal);
        } else if (dopplerCalcTypeFID.equals(triggerFieldID)) {
            // Changing the doppler definition keeps the redshift, so the velocity value changes.
            // The preferred unit of the current velocity is retained.
            String dopplerDef = (String) newVal;
            // The redshift is captured before the type changes so the same physical shift is
            // re-expressed under the new definition.
            double redshift = vel.asRedshift();
            vel.setDopplerCalcType(dopplerDef);
            Speed newC = vel.fromRedshift(redshift).getCenterVelocity();
            // The recomputed speed is converted into the old unit before being copied over, so a
            // value shown in, say, m/s stays in m/s.
            newC.convertToUnit(vel.getCenterVelocity().getUnit());
            vel.getCenterVelocity().setContent(newC.getContent());
            vel.getCenterVelocity().setUnit(newC.getUnit());
            // These fields are republished here because the stored speed changed beneath the
            // editor.
            publish(centerVelocityValueFID, formatter.format(vel.getCenterVelocity().getContent()));
            publish(centerVelocityUnitFID, vel.getCenterVelocity().getUnit());
            publish(dopplerCalcTypeFID, vel.getDopplerCalcType());
        } else if (redshiftFID.equals(triggerFieldID)) {
            // As above, when changing the Redshift: the velocity needs to be updated, but without
            // changing the preferred unit.
            if (!(newVal instanceof String)) {
                // Only text is accepted on the redshift field; anything else throws
                // IllegalArgumentException.
                throw new IllegalArgumentException("Non-string published as redshift");
            }
            String strRedshift = (String) newVal;
            try {
                double redshift = Double.parseDouble(strRedshift);
                // We will change the velocity without changing its preferred unit.
                Velocity newVel = vel.fromRedshift(redshift);
                Speed newC = newVel.getCenterVelocity();
                newC.convertToUnit(vel.getCenterVelocity().getUnit());
                vel.getCenterVelocity().setContentAndUnit(newC);
                // The Doppler type is taken from the velocity built from the redshift, which may
                // differ from the one held before.
                vel.setDopplerCalcType(newVel.getDopplerCalcType());
                publish(centerVelocityValueFID, formatter.format(vel.getCenterVelocity().getContent()));
                publish(centerVelocityUnitFID, vel.getCenterVelocity().getUnit());
                publish(dopplerCalcTypeFID, vel.getDopplerCalcType());
            } catch (NumberFormatException nfe) {
                // Given text was not a double; nothing is changed.
            }
        }
        // Redshift is republished after every update, since any of the fields may affect it.
        updateRedshift();
        return newVal;
    }

    /**
     * Publishes the redshift as a double value, unlike publish, which sends it as text.
     */
    private void updateRedshift() {
        Velocity vel = getVelocity();
        publish(redshiftFID, vel.asRedshift());
    }

    private Velocity getVelocity() {
        return (Velocity) getDocument();
    }

	public FieldID getCenterVelocityUnitFID() {
		return centerVelocityUnitFID;
	}

	public FieldID getCenterVelocityValueFID() {
		return centerVelocityValueFID;
	}

	public FieldID getReferenceSystemFID() {
		return referenceSystemFID;
	}

	public FieldID getDopplerCalcTypeFID() {
		return dopplerCalcTypeFID;
	}

	public FieldID getRedshiftFID() {
		return redshiftFID;
	}
}
