/*
 * Holds a velocity as a bound XML object and exposes three properties over it: a centre speed, a
 * reference frame and a Doppler definition. initAsNew gives a new value 0 km/s, LSRK and RADIO.
 * Each setter reads the old value first, then writes the new one, then fires a property change
 * named Velocity.<property>, so listeners get both values.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.VelocityT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.util.Arrays;

/** Data layer of {@link Velocity}: its speed, reference frame and Doppler definition. */
public abstract class VelocityData extends BusinessObject {
    public static final String REFERENCESYSTEM_LSRK = "lsrk";
    public static final String REFERENCESYSTEM_HEL = "hel";
    public static final String REFERENCESYSTEM_BAR = "bar";
    public static final String DOPPLERCALCTYPE_RADIO = "RADIO";
    public static final String DOPPLERCALCTYPE_OPTICAL = "OPTICAL";
    public static final String DOPPLERCALCTYPE_RELATIVISTIC = "RELATIVISTIC";

    protected VelocityData(VelocityT t) {
        super(t);
    }

    /**
     * Narrows the bound object to VelocityT; the cast holds because the one constructor here takes
     * a VelocityT.
     */
    @Override
    public VelocityT getCastorObject() {
        return (VelocityT) super.getCastorObject();
    }

    public static Velocity createVelocity() {
        return initialised(new Velocity(new VelocityT()));
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        setCenterVelocity(Speed.createSpeed(0.0, Speed.UNIT_KM_S));
        setReferenceSystem(REFERENCESYSTEM_LSRK);
        setDopplerCalcType(DOPPLERCALCTYPE_RADIO);
    }

    @Override
    public Velocity deepCopy() {
        return (Velocity) super.deepCopy();
    }

    /**
     * Each call builds a new array, so a caller may change it without affecting later calls.
     */
    public static String[] getKnownReferenceSystemList() {
        return new String[] {REFERENCESYSTEM_LSRK, REFERENCESYSTEM_HEL, REFERENCESYSTEM_BAR};
    }

    public static String[] getKnownDopplerCalcTypeList() {
        return new String[] {DOPPLERCALCTYPE_RADIO, DOPPLERCALCTYPE_OPTICAL, DOPPLERCALCTYPE_RELATIVISTIC};
    }

    public Speed getCenterVelocity() {
        // Reading never yields null: an absent speed is first replaced by an empty Speed, so this
        // getter can itself fire a change event.
        if (gettrueCenterVelocity() == null) setCenterVelocity(Speed.createSpeed());
        return gettrueCenterVelocity();
    }

    /**
     * Unlike getCenterVelocity, this read creates nothing and can return null.
     */
    public Speed gettrueCenterVelocity() {
        return part(getCastorObject().getCenterVelocity());
    }

    public void setCenterVelocity(Speed v) {
        // Captured before the release so the event reports the speed being replaced.
        Speed old = gettrueCenterVelocity();
        release(old);
        getCastorObject().setCenterVelocity(bean(v));
        adopt(v);
        firePropertyChange("Velocity.centerVelocity", old, v);
    }

    public String getReferenceSystem() {
        return getCastorObject().getReferenceSystem();
    }

    public void setReferenceSystem(String v) {
        String old = getReferenceSystem();
        getCastorObject().setReferenceSystem(v);
        firePropertyChange("Velocity.referenceSystem", old, v);
    }

    public String getDopplerCalcType() {
        return getCastorObject().getDopplerCalcType();
    }

    public void setDopplerCalcType(String v) {
        // Null passes the check and is stored. Any other string outside the three known types
        // throws before anything is stored or fired.
        if (v != null && !Arrays.asList(getKnownDopplerCalcTypeList()).contains(v)) {
            throw new IllegalArgumentException(v + " is not a known dopplerCalcType");
        }
        String old = getDopplerCalcType();
        getCastorObject().setDopplerCalcType(v);
        firePropertyChange("Velocity.dopplerCalcType", old, v);
    }
}
