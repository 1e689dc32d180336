/*
 * Wraps a ScienceGoalT binding as a science goal made of spectral, performance and calibration
 * set-up, technical justification, a list of target parameters and a list of expert keyword
 * values. Single nested parts use a create-on-first-read getter and a setter that releases the old
 * part, adopts the new one and fires a "ScienceGoal.<property>" event. The two lists are changed
 * only through the part helpers (addPart, removePart, clearParts, setParts), and their readers
 * return arrays. Mode is checked against a fixed list, and the boolean flags read null as false.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ScienceGoalT;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.valuetypes.KeywordValue;

import java.util.Arrays;

/** Data of a science goal: its targets, spectral set-up, performance and calibration set-up. */
public abstract class ScienceGoalData extends AbstractScienceGoal {

    /**
     * All of the state is the ScienceGoalT held by the superclass. The accessors below read and
     * write through getCastorObject.
     */
    protected ScienceGoalData(ScienceGoalT t) { super(t); }
    @Override public ScienceGoalT getCastorObject() { return (ScienceGoalT) super.getCastorObject(); }
    /**
     * Builds a fresh ScienceGoalT, wraps it in a ScienceGoal and passes it through initialised.
     */
    public static ScienceGoal createScienceGoal() { return initialised(new ScienceGoal(new ScienceGoalT())); }
    @Override public ScienceGoal deepCopy() { return (ScienceGoal) super.deepCopy(); }

    /**
     * These two constants and null are the only values setMode accepts, matched with String
     * equality.
     */
    public static final String MODE_STANDARD = "STANDARD";
    public static final String MODE_OTHER = "OTHER";
    /**
     * Builds a new array on every call, so edits by a caller do not affect the list that setMode
     * checks.
     */
    public static String[] getKnownModeList() { return new String[] {MODE_STANDARD, MODE_OTHER}; }

    public String getMode() { return getCastorObject().getMode(); }
    /**
     * An unknown mode throws before anything is written, so nothing is stored and no event fires.
     * Null bypasses the check.
     */
    public void setMode(String v) throws IllegalArgumentException { if (v != null && !Arrays.asList(getKnownModeList()).contains(v)) { throw new IllegalArgumentException(v + " is not a known mode"); } String old = getCastorObject().getMode(); getCastorObject().setMode(v); firePropertyChange("ScienceGoal.mode", old, v); }

    /**
     * A missing flag reads as false, as does an explicit false.
     */
    public boolean getIsDescoped() { return Boolean.TRUE.equals(getCastorObject().getIsDescoped()); }
    /**
     * The stored old value may be null, so the first event can go from null to true or false.
     */
    public void setIsDescoped(boolean v) { Boolean old = getCastorObject().getIsDescoped(); getCastorObject().setIsDescoped(v); firePropertyChange("ScienceGoal.isDescoped", old, v); }

    public boolean getIsResubmission() { return Boolean.TRUE.equals(getCastorObject().getIsResubmission()); }
    public void setIsResubmission(boolean v) { Boolean old = getCastorObject().getIsResubmission(); getCastorObject().setIsResubmission(v); firePropertyChange("ScienceGoal.isResubmission", old, v); }

    /**
     * Returns the boxed value, which is null when absent. No primitive getter exists here, so
     * callers test hasClusterIndex or check for null.
     */
    public Integer gettrueClusterIndex() { return getCastorObject().getClusterIndex(); }
    public boolean hasClusterIndex() { return getCastorObject().getClusterIndex() != null; }
    public void setClusterIndex(int v) { Integer old = getCastorObject().getClusterIndex(); getCastorObject().setClusterIndex(v); firePropertyChange("ScienceGoal.clusterIndex", old, v); }

    /**
     * On the first read, this creates a SpectralSetupParameters through its factory and stores it
     * through the setter, which fires an event.
     */
    public SpectralSetupParameters getSpectralSetupParameters() { if (gettrueSpectralSetupParameters() == null) { setSpectralSetupParameters(SpectralSetupParameters.createSpectralSetupParameters()); } return gettrueSpectralSetupParameters(); }
    public SpectralSetupParameters gettrueSpectralSetupParameters() { return part(getCastorObject().getSpectralSetupParameters()); }
    /**
     * Captures old before overwriting, releases it, stores and adopts v, then fires the event, so
     * listeners see the new part in place.
     */
    public void setSpectralSetupParameters(SpectralSetupParameters v) { SpectralSetupParameters old = part(getCastorObject().getSpectralSetupParameters()); release(old); getCastorObject().setSpectralSetupParameters(bean(v)); adopt(v); firePropertyChange("ScienceGoal.spectralSetupParameters", old, v); }

    public PerformanceParameters getPerformanceParameters() { if (gettruePerformanceParameters() == null) { setPerformanceParameters(PerformanceParameters.createPerformanceParameters()); } return gettruePerformanceParameters(); }
    public PerformanceParameters gettruePerformanceParameters() { return part(getCastorObject().getPerformanceParameters()); }
    public void setPerformanceParameters(PerformanceParameters v) { PerformanceParameters old = part(getCastorObject().getPerformanceParameters()); release(old); getCastorObject().setPerformanceParameters(bean(v)); adopt(v); firePropertyChange("ScienceGoal.performanceParameters", old, v); }

    public CalibrationSetupParameters getCalibrationSetupParameters() { if (gettrueCalibrationSetupParameters() == null) { setCalibrationSetupParameters(CalibrationSetupParameters.createCalibrationSetupParameters()); } return gettrueCalibrationSetupParameters(); }
    public CalibrationSetupParameters gettrueCalibrationSetupParameters() { return part(getCastorObject().getCalibrationSetupParameters()); }
    public void setCalibrationSetupParameters(CalibrationSetupParameters v) { CalibrationSetupParameters old = part(getCastorObject().getCalibrationSetupParameters()); release(old); getCastorObject().setCalibrationSetupParameters(bean(v)); adopt(v); firePropertyChange("ScienceGoal.calibrationSetupParameters", old, v); }

    /**
     * Builds the array from the bound list through parts on every call. gettrueTargetParameters is
     * only an alias, since lists get no lazy creation.
     */
    public TargetParameters[] getTargetParameters() { return parts(getCastorObject().getTargetParameters(), TargetParameters.class); }
    public TargetParameters[] gettrueTargetParameters() { return getTargetParameters(); }
    /**
     * i must lie in 0 to getTargetParametersCount() - 1. An out-of-range index fails in the list's
     * get.
     */
    public TargetParameters getTargetParameters(int i) { return part(getCastorObject().getTargetParameters().get(i)); }
    public int getTargetParametersCount() { return getCastorObject().getTargetParameters().size(); }
    /**
     * Passes -1 as the position. The expert parameter overload below passes a caller-given index
     * instead.
     */
    public void addTargetParameters(TargetParameters v) { addPart(getCastorObject().getTargetParameters(), -1, v); }
    public boolean removeTargetParameters(TargetParameters v) { return removePart(getCastorObject().getTargetParameters(), v); }
    public void clearTargetParameters() { clearParts(getCastorObject().getTargetParameters()); }
    /**
     * Replaces the list contents with the given array through setParts, rather than adding to it.
     */
    public void setTargetParameters(TargetParameters[] v) { setParts(getCastorObject().getTargetParameters(), v); }

    /**
     * Creates and stores an empty justification on the first read, like the other nested parts.
     */
    public TechnicalJustification getTechnicalJustification() { if (gettrueTechnicalJustification() == null) { setTechnicalJustification(TechnicalJustification.createTechnicalJustification()); } return gettrueTechnicalJustification(); }
    public TechnicalJustification gettrueTechnicalJustification() { return part(getCastorObject().getTechnicalJustification()); }
    public void setTechnicalJustification(TechnicalJustification v) { TechnicalJustification old = part(getCastorObject().getTechnicalJustification()); release(old); getCastorObject().setTechnicalJustification(bean(v)); adopt(v); firePropertyChange("ScienceGoal.technicalJustification", old, v); }

    /**
     * Expert parameters have no count or indexed getter, so use this array's length and elements.
     */
    public KeywordValue[] getExpertParameters() { return parts(getCastorObject().getExpertParameters(), KeywordValue.class); }
    public void addExpertParameters(KeywordValue v) { addPart(getCastorObject().getExpertParameters(), -1, v); }
    public void addExpertParameters(int i, KeywordValue v) { addPart(getCastorObject().getExpertParameters(), i, v); }
    public boolean removeExpertParameters(KeywordValue v) { return removePart(getCastorObject().getExpertParameters(), v); }
    public void clearExpertParameters() { clearParts(getCastorObject().getExpertParameters()); }
}
