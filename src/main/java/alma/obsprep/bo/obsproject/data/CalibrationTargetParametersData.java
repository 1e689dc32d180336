/*
 * Wraps a CalibrationTargetParametersT binding for a calibrator the user has chosen, building on
 * AbstractTargetParameters. The intended use is checked against twelve fixed constants, and a
 * mosaic flag can be set. An owned list of CalibrationTargetProperties can be read, counted, added
 * to, removed from, cleared or replaced as a whole through BusinessObject's part helpers. Each
 * scalar change fires an event named CalibrationTargetParameters.<property>.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CalibrationTargetParametersT;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;

import java.util.Arrays;

/** Data of a calibrator chosen by the user: its intended use and measured properties. */
public abstract class CalibrationTargetParametersData extends AbstractTargetParameters {

    protected CalibrationTargetParametersData(CalibrationTargetParametersT t) { super(t); }
    @Override public CalibrationTargetParametersT getCastorObject() { return (CalibrationTargetParametersT) super.getCastorObject(); }
    public static CalibrationTargetParameters createCalibrationTargetParameters() { return initialised(new CalibrationTargetParameters(new CalibrationTargetParametersT())); }
    @Override public CalibrationTargetParameters deepCopy() { return (CalibrationTargetParameters) super.deepCopy(); }

    public static final String INTENDEDUSE_AMPLITUDE = "AMPLITUDE";
    public static final String INTENDEDUSE_ATMOSPHERIC = "ATMOSPHERIC";
    public static final String INTENDEDUSE_BANDPASS = "BANDPASS";
    public static final String INTENDEDUSE_CHECKSOURCE = "CHECKSOURCE";
    public static final String INTENDEDUSE_DELAY = "DELAY";
    public static final String INTENDEDUSE_DGCREFERENCE = "DGCREFERENCE";
    public static final String INTENDEDUSE_DGCSCIENCE = "DGCSCIENCE";
    public static final String INTENDEDUSE_FOCUS = "FOCUS";
    public static final String INTENDEDUSE_PHASE = "PHASE";
    public static final String INTENDEDUSE_POINTING = "POINTING";
    public static final String INTENDEDUSE_POLARIZATION = "POLARIZATION";
    public static final String INTENDEDUSE_SIDEBANDRATIO = "SIDEBANDRATIO";
    /**
     * Returns a new array on each call, with the constants in alphabetical order.
     */
    public static String[] getKnownIntendedUseList() { return new String[] {INTENDEDUSE_AMPLITUDE, INTENDEDUSE_ATMOSPHERIC, INTENDEDUSE_BANDPASS, INTENDEDUSE_CHECKSOURCE, INTENDEDUSE_DELAY, INTENDEDUSE_DGCREFERENCE, INTENDEDUSE_DGCSCIENCE, INTENDEDUSE_FOCUS, INTENDEDUSE_PHASE, INTENDEDUSE_POINTING, INTENDEDUSE_POLARIZATION, INTENDEDUSE_SIDEBANDRATIO}; }

    public String getIntendedUse() { return getCastorObject().getIntendedUse(); }
    /**
     * Null clears the intended use without any check. Any string outside the list, such as
     * "Phase", throws IllegalArgumentException and leaves the binding unchanged, with no event
     * fired.
     */
    public void setIntendedUse(String v) throws IllegalArgumentException { if (v != null && !Arrays.asList(getKnownIntendedUseList()).contains(v)) { throw new IllegalArgumentException(v + " is not a known intendedUse"); } String old = getCastorObject().getIntendedUse(); getCastorObject().setIntendedUse(v); firePropertyChange("CalibrationTargetParameters.intendedUse", old, v); }

    /**
     * The old value is the binding's Boolean, which is null if it was never set, so the first call
     * reports null to listeners rather than false.
     */
    public void setIsMosaic(boolean v) { Boolean old = getCastorObject().getIsMosaic(); getCastorObject().setIsMosaic(v); firePropertyChange("CalibrationTargetParameters.isMosaic", old, v); }

    public CalibrationTargetProperties[] getCalibrationTargetProperties() { return parts(getCastorObject().getCalibrationTargetProperties(), CalibrationTargetProperties.class); }
    /**
     * The index must lie between 0 and getCalibrationTargetPropertiesCount() minus 1.
     */
    public CalibrationTargetProperties getCalibrationTargetProperties(int i) { return part(getCastorObject().getCalibrationTargetProperties().get(i)); }
    public int getCalibrationTargetPropertiesCount() { return getCastorObject().getCalibrationTargetProperties().size(); }
    public void addCalibrationTargetProperties(CalibrationTargetProperties v) { addPart(getCastorObject().getCalibrationTargetProperties(), -1, v); }
    public boolean removeCalibrationTargetProperties(CalibrationTargetProperties v) { return removePart(getCastorObject().getCalibrationTargetProperties(), v); }
    public void clearCalibrationTargetProperties() { clearParts(getCastorObject().getCalibrationTargetProperties()); }
    /**
     * Replaces the list contents with the given array in a single setParts call; this method
     * itself fires no property event.
     */
    public void setCalibrationTargetProperties(CalibrationTargetProperties[] v) { setParts(getCastorObject().getCalibrationTargetProperties(), v); }
}
