/*
 * Wraps a CalibrationSetupParametersT binding that holds the calibrator selection, the positional
 * accuracy and the DGC strategy, plus two owned lists of child objects. The three string
 * properties are checked against fixed lists of constants before they are written, so only those
 * values or null reach the binding. The CalibrationTargetParameters and QuerySource lists share
 * the same set of operations: array, indexed read, count, add, remove and clear. Each of these
 * delegates to the part helpers of BusinessObject with the binding's list. Each scalar setter
 * fires a change event named CalibrationSetupParameters.<property>.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CalibrationSetupParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;

import java.util.Arrays;

/** Data of how a goal is calibrated: system or user calibrators, astrometry and DGC. */
public abstract class CalibrationSetupParametersData extends BusinessObject {

    protected CalibrationSetupParametersData(CalibrationSetupParametersT t) { super(t); }
    @Override public CalibrationSetupParametersT getCastorObject() { return (CalibrationSetupParametersT) super.getCastorObject(); }
    public static CalibrationSetupParameters createCalibrationSetupParameters() { return initialised(new CalibrationSetupParameters(new CalibrationSetupParametersT())); }
    @Override public CalibrationSetupParameters deepCopy() { return (CalibrationSetupParameters) super.deepCopy(); }

    public static final String SELECTION_SYSTEM = "SYSTEM";
    public static final String SELECTION_SYSTEMALTERNATE = "SYSTEMALTERNATE";
    public static final String SELECTION_USER = "USER";
    /**
     * Builds a new array on each call, so a caller that changes the returned array cannot change
     * what the setters accept.
     */
    public static String[] getKnownSelectionList() { return new String[] {SELECTION_SYSTEM, SELECTION_SYSTEMALTERNATE, SELECTION_USER}; }

    public static final String POSITIONALACCURACY_STANDARD = "Standard";
    public static final String POSITIONALACCURACY_ENHANCED = "Enhanced";
    public static String[] getKnownPositionalAccuracyList() { return new String[] {POSITIONALACCURACY_STANDARD, POSITIONALACCURACY_ENHANCED}; }

    public static final String FORCEDDGCSTRATEGY_NONE = "NONE";
    public static final String FORCEDDGCSTRATEGY_BWSW = "BWSW";
    public static final String FORCEDDGCSTRATEGY_B2B = "B2B";
    public static final String FORCEDDGCSTRATEGY_BWSWB2B = "BWSWB2B";
    public static String[] getKnownForcedDGCStrategyList() { return new String[] {FORCEDDGCSTRATEGY_NONE, FORCEDDGCSTRATEGY_BWSW, FORCEDDGCSTRATEGY_B2B, FORCEDDGCSTRATEGY_BWSWB2B}; }

    public String getSelection() { return getCastorObject().getSelection(); }
    /**
     * The check uses List.contains, which compares with String.equals, so it is case-sensitive:
     * "system" throws while "SYSTEM" is stored. Null skips the check and clears the value. When it
     * throws, nothing is written and no event fires.
     */
    public void setSelection(String v) throws IllegalArgumentException { if (v != null && !Arrays.asList(getKnownSelectionList()).contains(v)) { throw new IllegalArgumentException(v + " is not a known selection"); } String old = getCastorObject().getSelection(); getCastorObject().setSelection(v); firePropertyChange("CalibrationSetupParameters.selection", old, v); }

    public String getPositionalAccuracy() { return getCastorObject().getPositionalAccuracy(); }
    /**
     * Uses the same check as setSelection, but these constants are mixed case, so "Standard" is
     * stored and "STANDARD" is rejected.
     */
    public void setPositionalAccuracy(String v) throws IllegalArgumentException { if (v != null && !Arrays.asList(getKnownPositionalAccuracyList()).contains(v)) { throw new IllegalArgumentException(v + " is not a known positionalAccuracy"); } String old = getCastorObject().getPositionalAccuracy(); getCastorObject().setPositionalAccuracy(v); firePropertyChange("CalibrationSetupParameters.positionalAccuracy", old, v); }

    public String getForcedDGCStrategy() { return getCastorObject().getForcedDGCStrategy(); }
    /**
     * Accepts only the four strategy constants or null. An unknown value throws before the binding
     * changes.
     */
    public void setForcedDGCStrategy(String v) throws IllegalArgumentException { if (v != null && !Arrays.asList(getKnownForcedDGCStrategyList()).contains(v)) { throw new IllegalArgumentException(v + " is not a known forcedDGCStrategy"); } String old = getCastorObject().getForcedDGCStrategy(); getCastorObject().setForcedDGCStrategy(v); firePropertyChange("CalibrationSetupParameters.forcedDGCStrategy", old, v); }

    /**
     * Reads false when the flag was never set, because the stored Boolean is then null.
     */
    public boolean getIsDGCOverride() { return Boolean.TRUE.equals(getCastorObject().getIsDGCOverride()); }
    public void setIsDGCOverride(boolean v) { Boolean old = getCastorObject().getIsDGCOverride(); getCastorObject().setIsDGCOverride(v); firePropertyChange("CalibrationSetupParameters.isDGCOverride", old, v); }

    public CalibrationTargetParameters[] getCalibrationTargetParameters() { return parts(getCastorObject().getCalibrationTargetParameters(), CalibrationTargetParameters.class); }
    /**
     * The index must lie between 0 and getCalibrationTargetParametersCount() minus 1. The binding
     * list's get decides what happens outside that range.
     */
    public CalibrationTargetParameters getCalibrationTargetParameters(int i) { return part(getCastorObject().getCalibrationTargetParameters().get(i)); }
    public int getCalibrationTargetParametersCount() { return getCastorObject().getCalibrationTargetParameters().size(); }
    /**
     * Adds through addPart on the binding's list, with the same position argument as
     * addQuerySource below.
     */
    public void addCalibrationTargetParameters(CalibrationTargetParameters v) { addPart(getCastorObject().getCalibrationTargetParameters(), -1, v); }
    /**
     * Returns removePart's boolean result unchanged.
     */
    public boolean removeCalibrationTargetParameters(CalibrationTargetParameters v) { return removePart(getCastorObject().getCalibrationTargetParameters(), v); }
    public void clearCalibrationTargetParameters() { clearParts(getCastorObject().getCalibrationTargetParameters()); }

    /**
     * Query sources are handled the same way as the calibration target parameters above, with each
     * operation working on the binding's QuerySource list.
     */
    public QuerySource[] getQuerySource() { return parts(getCastorObject().getQuerySource(), QuerySource.class); }
    public QuerySource getQuerySource(int i) { return part(getCastorObject().getQuerySource().get(i)); }
    public int getQuerySourceCount() { return getCastorObject().getQuerySource().size(); }
    public void addQuerySource(QuerySource v) { addPart(getCastorObject().getQuerySource(), -1, v); }
    public boolean removeQuerySource(QuerySource v) { return removePart(getCastorObject().getQuerySource(), v); }
    public void clearQuerySource() { clearParts(getCastorObject().getQuerySource()); }
}
