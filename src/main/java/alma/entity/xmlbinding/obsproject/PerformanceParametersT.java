/*
 * Holds a science goal's performance requests: angular resolution, largest scale, sensitivities,
 * representative frequency, array choices, timing constraints and requested time. Visit
 * constraints and temporal parameters come as two separate lists, each starting empty.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.entity.xmlbinding.valuetypes.UserFrequencyT;
import alma.entity.xmlbinding.valuetypes.UserSensitivityT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The XML form of a PerformanceParameters. */
@Getter
@Setter
public class PerformanceParametersT extends CastorObject {
    private UserAngleT desiredAngularResolution;
    private UserAngleT acceptableAngularResolution;
    private AngleT desiredLargestScale;
    private UserSensitivityT desiredSensitivity;
    private UserSensitivityT desiredACASensitivity;
    private FrequencyT representativeFrequency;
    private String desiredSensitivityFrequencyMeasure;
    private UserFrequencyT desiredSensitivityReferenceFrequencyWidth;
    private String resolutionOption;
    /**
     * Boxed flags: each may be null as well as true or false, and unboxing a null one throws.
     */
    private Boolean useACA;
    private Boolean useTP;
    private Boolean simultaneous12and7Observation;
    /**
     * The timing fields and the two lists below are set independently; nothing in this bean keeps
     * them consistent.
     */
    private Boolean isTimeConstrained;
    private String timingConstraintsType;
    private Boolean needsMoreTime;
    private TimeT desiredTime;
    /**
     * Both lists start empty, so callers can add to them without creating them first.
     */
    private List<VisitConstraintT> visitConstraint = new ArrayList<>();
    private List<TemporalParametersT> temporalParameters = new ArrayList<>();
}
