package alma.obsprep.bo.obsproject;

import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.Velocity;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, public ones
 * included, so adding a field changes equality and the toString text. Numeric fields default to
 * zero and object fields to null until set.
 */
@Data
public class ExpectedPropertiesElements {
    /**
     * The desired continuum polarization percentage
     */
    public double desiredContPolarizationPercentage = 0.0;
    /**
     * The desired spectral line polarization percentage
     */
    public double desiredLinePolarizationPercentage = 0.0;

    /**
     * The desired spectral resolution for resolving the line width.
     */
    private double resPerLineWidth;
    /**
     * The expected peak continuum flux density.
     */
    public Flux expectedPeakFluxDensity;
    /**
     * The expected peak line flux density.
     */
    public Flux expectedPeakLineFluxDensity;
    /**
     *  The expected line width.
     */
    public UserFrequency expectedLineWidth;
    /**
     * The lowest usable line polarization fraction.
     */
    
    public double lowestPolLineFluxFactor = 0.0;
    /**
     * The lowest usable continuum polarization fraction.
     */
    public double lowestPolContFluxFactor = 0.0;
    
    /**
     * An object representing the observation velocity and frame.
     */
    public Velocity velocity = null;

    /**
     * The velocity-based line resolution.
     */
    public double resolvedVelocity;

    /**
     * The bandwidth used for computing the line RMS.
     */
    public UserFrequency bandwidthForLineRMS;

    /**
     * The computed line RMS.
     */
    public UserSensitivity lineRMS;

    /**
     * The aggregate bandwidth.
     */
    public Frequency aggregateBandwidth;

    /**
     * The sensitivity for the bandwidth.
     */
    private UserSensitivity sensitivityForBW;
    /**
     * The bandwidth RMS.
     */
    public UserSensitivity bandwidthRMS;

    /**
     * The spectral dynamic range.
     */
    public double spectralDynamicRange;

    /**
     * The imaging dynamic range.
     */
    public double imagingDynamicRange;

    /**
     * These three fields have no initializer, so they stay null until a setter assigns them, and
     * callers must handle that.
     */
    private UserFrequency bandwidthForSpectralDynamicRange;
    /**
     * The dynamic-range targets are separate fields, so the spectral and imaging ranges may refer
     * to different targets.
     */
    private TargetParameters targetUsedForSpectralDynamicRange;
    private TargetParameters targetUsedForImagingDynamicRange;
    /**
     * The achieved sensitivity per target.
     */
    private Map<TargetParameters, UserSensitivity> achievedSensitivities = new HashMap<>();
}
