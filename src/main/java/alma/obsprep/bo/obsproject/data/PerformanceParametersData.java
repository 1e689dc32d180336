/*
 * Holds the performance a science goal asks for inside a PerformanceParametersT binding object.
 * This covers angular resolution and largest scale, sensitivities with their reference frequency,
 * array-use flags, timing choices, and two ordered lists of visit constraints and temporal
 * parameters. Nested values follow one pattern. A getter creates and stores a default when
 * missing, a gettrue getter returns the stored value or null, and a setter releases the old part,
 * stores and adopts the new one, then fires a property event prefixed with PerformanceParameters.
 * String choices are held as plain strings named by the constants below, and only the resolution
 * option is checked against its list on write.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.PerformanceParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;

import java.util.Arrays;

/** Data of the performance a science goal asks for: resolution, sensitivity and timing. */
public abstract class PerformanceParametersData extends BusinessObject {

    protected PerformanceParametersData(PerformanceParametersT t) { super(t); }
    @Override public PerformanceParametersT getCastorObject() { return (PerformanceParametersT) super.getCastorObject(); }
    /**
     * Wraps a fresh, empty binding object and passes it through initialised, so the new object
     * starts with every flag unset and reading as false.
     */
    public static PerformanceParameters createPerformanceParameters() { return initialised(new PerformanceParameters(new PerformanceParametersT())); }
    @Override public PerformanceParameters deepCopy() { return (PerformanceParameters) super.deepCopy(); }

    /**
     * These are the allowed values for resolutionOption; setResolutionOption rejects any other
     * non-null string.
     */
    public static final String RESOLUTIONOPTION_SINGLE = "SINGLE";
    public static final String RESOLUTIONOPTION_RANGE = "RANGE";
    public static final String RESOLUTIONOPTION_ANY = "ANY";
    public static final String RESOLUTIONOPTION_STANDALONEACA = "STANDALONEACA";
    /**
     * Returns a new array on each call, so a caller changing it cannot alter the check in
     * setResolutionOption. The order is SINGLE, RANGE, ANY, STANDALONEACA.
     */
    public static String[] getKnownResolutionOptionList() { return new String[] {RESOLUTIONOPTION_SINGLE, RESOLUTIONOPTION_RANGE, RESOLUTIONOPTION_ANY, RESOLUTIONOPTION_STANDALONEACA}; }

    /**
     * Names for the desiredSensitivityFrequencyMeasure string.
     * setDesiredSensitivityFrequencyMeasure stores whatever string it gets, so these names are not
     * enforced there.
     */
    public static final String DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH = "AGGREGATEBANDWIDTH";
    public static final String DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION = "REPRESENTATIVEWINDOWRESOLUTION";
    public static final String DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION = "FINESTRESOLUTION";
    public static final String DESIREDSENSITIVITYFREQUENCYMEASURE_USER = "USER";

    /**
     * Names for timingConstraintsType. setTimingConstraintsType stores any string without
     * comparing it to these.
     */
    public static final String TIMINGCONSTRAINTSTYPE_NONE = "NONE";
    public static final String TIMINGCONSTRAINTSTYPE_VISITS = "VISITS";
    public static final String TIMINGCONSTRAINTSTYPE_WINDOWS = "WINDOWS";

    /**
     * The first read of an unset desired resolution stores a new UserAngle from createUserAngle
     * and fires a desiredAngularResolution event with old null. Each other lazy getter in this
     * class does the same with its own factory.
     */
    public UserAngle getDesiredAngularResolution() { if (gettrueDesiredAngularResolution() == null) { setDesiredAngularResolution(UserAngle.createUserAngle()); } return gettrueDesiredAngularResolution(); }
    public UserAngle gettrueDesiredAngularResolution() { return part(getCastorObject().getDesiredAngularResolution()); }
    /**
     * The old value is taken before release so the event reports it. Release comes before the new
     * bean is stored, and adopt follows it; all setters of nested values here share this order.
     */
    public void setDesiredAngularResolution(UserAngle v) { UserAngle old = part(getCastorObject().getDesiredAngularResolution()); release(old); getCastorObject().setDesiredAngularResolution(bean(v)); adopt(v); firePropertyChange("PerformanceParameters.desiredAngularResolution", old, v); }

    public UserAngle getAcceptableAngularResolution() { if (gettrueAcceptableAngularResolution() == null) { setAcceptableAngularResolution(UserAngle.createUserAngle()); } return gettrueAcceptableAngularResolution(); }
    public UserAngle gettrueAcceptableAngularResolution() { return part(getCastorObject().getAcceptableAngularResolution()); }
    public void setAcceptableAngularResolution(UserAngle v) { UserAngle old = part(getCastorObject().getAcceptableAngularResolution()); release(old); getCastorObject().setAcceptableAngularResolution(bean(v)); adopt(v); firePropertyChange("PerformanceParameters.acceptableAngularResolution", old, v); }

    public Angle getDesiredLargestScale() { if (gettrueDesiredLargestScale() == null) { setDesiredLargestScale(Angle.createAngle()); } return gettrueDesiredLargestScale(); }
    public Angle gettrueDesiredLargestScale() { return part(getCastorObject().getDesiredLargestScale()); }
    public void setDesiredLargestScale(Angle v) { Angle old = part(getCastorObject().getDesiredLargestScale()); release(old); getCastorObject().setDesiredLargestScale(bean(v)); adopt(v); firePropertyChange("PerformanceParameters.desiredLargestScale", old, v); }

    public UserSensitivity getDesiredSensitivity() { if (gettrueDesiredSensitivity() == null) { setDesiredSensitivity(UserSensitivity.createUserSensitivity()); } return gettrueDesiredSensitivity(); }
    public UserSensitivity gettrueDesiredSensitivity() { return part(getCastorObject().getDesiredSensitivity()); }
    public void setDesiredSensitivity(UserSensitivity v) { UserSensitivity old = part(getCastorObject().getDesiredSensitivity()); release(old); getCastorObject().setDesiredSensitivity(bean(v)); adopt(v); firePropertyChange("PerformanceParameters.desiredSensitivity", old, v); }

    /**
     * Kept apart from desiredSensitivity, with its own stored value, default and event name, so
     * setting one leaves the other unchanged.
     */
    public UserSensitivity getDesiredACASensitivity() { if (gettrueDesiredACASensitivity() == null) { setDesiredACASensitivity(UserSensitivity.createUserSensitivity()); } return gettrueDesiredACASensitivity(); }
    public UserSensitivity gettrueDesiredACASensitivity() { return part(getCastorObject().getDesiredACASensitivity()); }
    public void setDesiredACASensitivity(UserSensitivity v) { UserSensitivity old = part(getCastorObject().getDesiredACASensitivity()); release(old); getCastorObject().setDesiredACASensitivity(bean(v)); adopt(v); firePropertyChange("PerformanceParameters.desiredACASensitivity", old, v); }

    public Frequency getRepresentativeFrequency() { if (gettrueRepresentativeFrequency() == null) { setRepresentativeFrequency(Frequency.createFrequency()); } return gettrueRepresentativeFrequency(); }
    public Frequency gettrueRepresentativeFrequency() { return part(getCastorObject().getRepresentativeFrequency()); }
    public void setRepresentativeFrequency(Frequency v) { Frequency old = part(getCastorObject().getRepresentativeFrequency()); release(old); getCastorObject().setRepresentativeFrequency(bean(v)); adopt(v); firePropertyChange("PerformanceParameters.representativeFrequency", old, v); }

    /**
     * Returns the stored string as is, which may be null or a value outside the
     * DESIREDSENSITIVITYFREQUENCYMEASURE constants.
     */
    public String getDesiredSensitivityFrequencyMeasure() { return getCastorObject().getDesiredSensitivityFrequencyMeasure(); }
    public void setDesiredSensitivityFrequencyMeasure(String v) { String old = getCastorObject().getDesiredSensitivityFrequencyMeasure(); getCastorObject().setDesiredSensitivityFrequencyMeasure(v); firePropertyChange("PerformanceParameters.desiredSensitivityFrequencyMeasure", old, v); }

    /**
     * A missing width is replaced by a new UserFrequency from createUserFrequency and stored
     * before it is returned.
     */
    public UserFrequency getDesiredSensitivityReferenceFrequencyWidth() { if (gettrueDesiredSensitivityReferenceFrequencyWidth() == null) { setDesiredSensitivityReferenceFrequencyWidth(UserFrequency.createUserFrequency()); } return gettrueDesiredSensitivityReferenceFrequencyWidth(); }
    public UserFrequency gettrueDesiredSensitivityReferenceFrequencyWidth() { return part(getCastorObject().getDesiredSensitivityReferenceFrequencyWidth()); }
    public void setDesiredSensitivityReferenceFrequencyWidth(UserFrequency v) { UserFrequency old = part(getCastorObject().getDesiredSensitivityReferenceFrequencyWidth()); release(old); getCastorObject().setDesiredSensitivityReferenceFrequencyWidth(bean(v)); adopt(v); firePropertyChange("PerformanceParameters.desiredSensitivityReferenceFrequencyWidth", old, v); }

    public String getResolutionOption() { return getCastorObject().getResolutionOption(); }
    /**
     * A null value passes the check and is stored. Any other value must match a known option
     * exactly, case included. For example, "DUAL" throws IllegalArgumentException with the message
     * "DUAL is not a known resolutionOption". In that case nothing is written and no event fires.
     */
    public void setResolutionOption(String v) throws IllegalArgumentException { if (v != null && !Arrays.asList(getKnownResolutionOptionList()).contains(v)) { throw new IllegalArgumentException(v + " is not a known resolutionOption"); } String old = getCastorObject().getResolutionOption(); getCastorObject().setResolutionOption(v); firePropertyChange("PerformanceParameters.resolutionOption", old, v); }

    public boolean getUseACA() { return Boolean.TRUE.equals(getCastorObject().getUseACA()); }
    /**
     * Gives the same result as getUseACA, mapping an unset flag to false, so neither getter tells
     * an unset flag from an explicit false.
     */
    public boolean gettrueUseACA() { return Boolean.TRUE.equals(getCastorObject().getUseACA()); }
    /**
     * The old value is null if the flag was never written, while the new one is always a boxed
     * true or false. So the first write of false passes null and false to firePropertyChange.
     */
    public void setUseACA(boolean v) { Boolean old = getCastorObject().getUseACA(); getCastorObject().setUseACA(v); firePropertyChange("PerformanceParameters.useACA", old, v); }

    public boolean getUseTP() { return Boolean.TRUE.equals(getCastorObject().getUseTP()); }
    public boolean gettrueUseTP() { return Boolean.TRUE.equals(getCastorObject().getUseTP()); }
    public void setUseTP(boolean v) { Boolean old = getCastorObject().getUseTP(); getCastorObject().setUseTP(v); firePropertyChange("PerformanceParameters.useTP", old, v); }

    public void setSimultaneous12and7Observation(boolean v) { Boolean old = getCastorObject().getSimultaneous12and7Observation(); getCastorObject().setSimultaneous12and7Observation(v); firePropertyChange("PerformanceParameters.simultaneous12and7Observation", old, v); }

    /**
     * An unset flag reads as false, so a new object counts as not time constrained.
     */
    public boolean getIsTimeConstrained() { return Boolean.TRUE.equals(getCastorObject().getIsTimeConstrained()); }
    public void setIsTimeConstrained(boolean v) { Boolean old = getCastorObject().getIsTimeConstrained(); getCastorObject().setIsTimeConstrained(v); firePropertyChange("PerformanceParameters.isTimeConstrained", old, v); }

    public String getTimingConstraintsType() { return getCastorObject().getTimingConstraintsType(); }
    /**
     * No validation is done here. Unlike setResolutionOption, any string or null goes to the
     * binding object.
     */
    public void setTimingConstraintsType(String v) { String old = getCastorObject().getTimingConstraintsType(); getCastorObject().setTimingConstraintsType(v); firePropertyChange("PerformanceParameters.timingConstraintsType", old, v); }

    public boolean getNeedsMoreTime() { return Boolean.TRUE.equals(getCastorObject().getNeedsMoreTime()); }
    public void setNeedsMoreTime(boolean v) { Boolean old = getCastorObject().getNeedsMoreTime(); getCastorObject().setNeedsMoreTime(v); firePropertyChange("PerformanceParameters.needsMoreTime", old, v); }

    public Time getDesiredTime() { if (gettrueDesiredTime() == null) { setDesiredTime(Time.createTime()); } return gettrueDesiredTime(); }
    public Time gettrueDesiredTime() { return part(getCastorObject().getDesiredTime()); }
    /**
     * The replaced time is released before the new one is stored and adopted.
     */
    public void setDesiredTime(Time v) { Time old = part(getCastorObject().getDesiredTime()); release(old); getCastorObject().setDesiredTime(bean(v)); adopt(v); firePropertyChange("PerformanceParameters.desiredTime", old, v); }

    /**
     * Builds a typed array from the binding's visit-constraint list through parts.
     */
    public VisitConstraint[] getVisitConstraint() { return parts(getCastorObject().getVisitConstraint(), VisitConstraint.class); }
    /**
     * i must lie between 0 and getVisitConstraintCount() minus one.
     */
    public VisitConstraint getVisitConstraint(int i) { return part(getCastorObject().getVisitConstraint().get(i)); }
    public int getVisitConstraintCount() { return getCastorObject().getVisitConstraint().size(); }
    /**
     * Appends by passing the current count as the position. With three constraints stored, the new
     * one goes to index 3, the end of the list.
     */
    public void addVisitConstraint(VisitConstraint v) { addVisitConstraint(getVisitConstraintCount(), v); }
    /**
     * Position i is passed unchanged to addPart along with the binding's list.
     */
    public void addVisitConstraint(int i, VisitConstraint v) { addPart(getCastorObject().getVisitConstraint(), i, v); }
    public boolean removeVisitConstraint(VisitConstraint v) { return removePart(getCastorObject().getVisitConstraint(), v); }
    public void clearVisitConstraint() { clearParts(getCastorObject().getVisitConstraint()); }
    /**
     * Replaces the whole list through setParts in one call rather than element by element.
     */
    public void setVisitConstraint(VisitConstraint[] v) { setParts(getCastorObject().getVisitConstraint(), v); }

    public TemporalParameters[] getTemporalParameters() { return parts(getCastorObject().getTemporalParameters(), TemporalParameters.class); }
    public TemporalParameters getTemporalParameters(int i) { return part(getCastorObject().getTemporalParameters().get(i)); }
    public int getTemporalParametersCount() { return getCastorObject().getTemporalParameters().size(); }
    /**
     * Unlike addVisitConstraint, this passes position -1 to addPart instead of the current count.
     */
    public void addTemporalParameters(TemporalParameters v) { addPart(getCastorObject().getTemporalParameters(), -1, v); }
    public boolean removeTemporalParameters(TemporalParameters v) { return removePart(getCastorObject().getTemporalParameters(), v); }
    public void clearTemporalParameters() { clearParts(getCastorObject().getTemporalParameters()); }
    public void setTemporalParameters(TemporalParameters[] v) { setParts(getCastorObject().getTemporalParameters(), v); }
}
