/*
 * Wraps an ExpectedPropertiesT binding object and exposes its fields as properties: a reference
 * frequency, a line width and two flux densities as value-type parts, four polarisation
 * percentages, a solar activity level and a passive-phasing flag. Every setter reads the old value
 * from the binding first, writes the new one, and then fires a property change named
 * "ExpectedProperties.<field>" carrying both values. Part-valued fields come as three calls. getX
 * creates and stores a default when nothing is set. gettrueX returns the stored part or null. setX
 * swaps parts by calling release on the old one, storing bean of the new one, then calling adopt
 * on it, in that order.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ExpectedPropertiesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;

import java.util.Arrays;

/** Data of the expected properties of a source: fluxes, line width and polarisation. */
public abstract class ExpectedPropertiesData extends BusinessObject {

    protected ExpectedPropertiesData(ExpectedPropertiesT t) { super(t); }
    @Override public ExpectedPropertiesT getCastorObject() { return (ExpectedPropertiesT) super.getCastorObject(); }
    /**
     * Builds the object around a new, empty ExpectedPropertiesT and returns it through
     * initialised. Callers that need a fresh instance get it here rather than from the protected
     * constructor.
     */
    public static ExpectedProperties createExpectedProperties() { return initialised(new ExpectedProperties(new ExpectedPropertiesT())); }
    @Override public ExpectedProperties deepCopy() { return (ExpectedProperties) super.deepCopy(); }

    public static final String SOLARACTIVITYLEVEL_NONE = "NONE";
    public static final String SOLARACTIVITYLEVEL_QUIETSUN = "QUIETSUN";
    public static final String SOLARACTIVITYLEVEL_ACTIVESUN = "ACTIVESUN";
    public static final String SOLARACTIVITYLEVEL_FLARE = "FLARE";
    /**
     * A new array is built on every call, so a caller that changes the returned array does not
     * change the set that setSolarActivityLevel checks against.
     */
    public static String[] getKnownSolarActivityLevelList() { return new String[] {SOLARACTIVITYLEVEL_NONE, SOLARACTIVITYLEVEL_QUIETSUN, SOLARACTIVITYLEVEL_ACTIVESUN, SOLARACTIVITYLEVEL_FLARE}; }

    /**
     * Reading has a side effect. When no reference frequency is stored, a default from
     * Frequency.createFrequency is stored through setReferenceFrequency, which fires a change
     * event whose old value is null, and the stored part is then returned. To test for absence
     * without creating anything, call gettrueReferenceFrequency.
     */
    public Frequency getReferenceFrequency() { if (gettrueReferenceFrequency() == null) { setReferenceFrequency(Frequency.createFrequency()); } return gettrueReferenceFrequency(); }
    public Frequency gettrueReferenceFrequency() { return part(getCastorObject().getReferenceFrequency()); }
    /**
     * The old part is fetched before the binding is overwritten, so it can still be released and
     * sent as the event's old value. A null v is passed to bean and adopt as it stands.
     */
    public void setReferenceFrequency(Frequency v) { Frequency old = part(getCastorObject().getReferenceFrequency()); release(old); getCastorObject().setReferenceFrequency(bean(v)); adopt(v); firePropertyChange("ExpectedProperties.referenceFrequency", old, v); }

    /**
     * Follows the same lazy pattern as the reference frequency: if no line width is stored, a
     * default UserFrequency is created, stored with a change event and then returned.
     */
    public UserFrequency getExpectedLineWidth() { if (gettrueExpectedLineWidth() == null) { setExpectedLineWidth(UserFrequency.createUserFrequency()); } return gettrueExpectedLineWidth(); }
    public UserFrequency gettrueExpectedLineWidth() { return part(getCastorObject().getExpectedLineWidth()); }
    public void setExpectedLineWidth(UserFrequency v) { UserFrequency old = part(getCastorObject().getExpectedLineWidth()); release(old); getCastorObject().setExpectedLineWidth(bean(v)); adopt(v); firePropertyChange("ExpectedProperties.expectedLineWidth", old, v); }

    /**
     * Both flux densities, peak and peak line, follow this pattern: a default Flux is stored on
     * first read, and the gettrue form returns null instead.
     */
    public Flux getExpectedPeakFluxDensity() { if (gettrueExpectedPeakFluxDensity() == null) { setExpectedPeakFluxDensity(Flux.createFlux()); } return gettrueExpectedPeakFluxDensity(); }
    public Flux gettrueExpectedPeakFluxDensity() { return part(getCastorObject().getExpectedPeakFluxDensity()); }
    public void setExpectedPeakFluxDensity(Flux v) { Flux old = part(getCastorObject().getExpectedPeakFluxDensity()); release(old); getCastorObject().setExpectedPeakFluxDensity(bean(v)); adopt(v); firePropertyChange("ExpectedProperties.expectedPeakFluxDensity", old, v); }

    public Flux getExpectedPeakLineFluxDensity() { if (gettrueExpectedPeakLineFluxDensity() == null) { setExpectedPeakLineFluxDensity(Flux.createFlux()); } return gettrueExpectedPeakLineFluxDensity(); }
    public Flux gettrueExpectedPeakLineFluxDensity() { return part(getCastorObject().getExpectedPeakLineFluxDensity()); }
    public void setExpectedPeakLineFluxDensity(Flux v) { Flux old = part(getCastorObject().getExpectedPeakLineFluxDensity()); release(old); getCastorObject().setExpectedPeakLineFluxDensity(bean(v)); adopt(v); firePropertyChange("ExpectedProperties.expectedPeakLineFluxDensity", old, v); }

    public double getDesiredPolarizationPercentage() { return getCastorObject().getDesiredPolarizationPercentage(); }
    /**
     * The old value is read from the binding before the write, so listeners get the previous
     * percentage. No range check is made, so any double, negative or above 100, is stored.
     */
    public void setDesiredPolarizationPercentage(double v) { double old = getCastorObject().getDesiredPolarizationPercentage(); getCastorObject().setDesiredPolarizationPercentage(v); firePropertyChange("ExpectedProperties.desiredPolarizationPercentage", old, v); }

    public double getDesiredLinePolarizationPercentage() { return getCastorObject().getDesiredLinePolarizationPercentage(); }
    public void setDesiredLinePolarizationPercentage(double v) { double old = getCastorObject().getDesiredLinePolarizationPercentage(); getCastorObject().setDesiredLinePolarizationPercentage(v); firePropertyChange("ExpectedProperties.desiredLinePolarizationPercentage", old, v); }

    public double getDesiredCircularPolarizationPercentage() { return getCastorObject().getDesiredCircularPolarizationPercentage(); }
    public void setDesiredCircularPolarizationPercentage(double v) { double old = getCastorObject().getDesiredCircularPolarizationPercentage(); getCastorObject().setDesiredCircularPolarizationPercentage(v); firePropertyChange("ExpectedProperties.desiredCircularPolarizationPercentage", old, v); }

    public double getDesiredLineCircularPolarizationPercentage() { return getCastorObject().getDesiredLineCircularPolarizationPercentage(); }
    public void setDesiredLineCircularPolarizationPercentage(double v) { double old = getCastorObject().getDesiredLineCircularPolarizationPercentage(); getCastorObject().setDesiredLineCircularPolarizationPercentage(v); firePropertyChange("ExpectedProperties.desiredLineCircularPolarizationPercentage", old, v); }

    public String getSolarActivityLevel() { return getCastorObject().getSolarActivityLevel(); }
    /**
     * Null is accepted and clears the level. Any other string must equal one of the four constants
     * exactly, including case, so "FLARE" passes and "flare" throws. The check runs before
     * anything is read or written, so a rejected value leaves the stored level unchanged and fires
     * no event.
     */
    public void setSolarActivityLevel(String v) throws IllegalArgumentException { if (v != null && !Arrays.asList(getKnownSolarActivityLevelList()).contains(v)) { throw new IllegalArgumentException(v + " is not a known solarActivityLevel"); } String old = getCastorObject().getSolarActivityLevel(); getCastorObject().setSolarActivityLevel(v); firePropertyChange("ExpectedProperties.solarActivityLevel", old, v); }

    /**
     * An unset flag, null in the binding, reads as false. The setter reports the raw Boolean as
     * the old value, so the first set fires with an old value of null rather than false.
     */
    public boolean getIsPassivePhasing() { return Boolean.TRUE.equals(getCastorObject().getIsPassivePhasing()); }
    public void setIsPassivePhasing(boolean v) { Boolean old = getCastorObject().getIsPassivePhasing(); getCastorObject().setIsPassivePhasing(v); firePropertyChange("ExpectedProperties.isPassivePhasing", old, v); }
}
