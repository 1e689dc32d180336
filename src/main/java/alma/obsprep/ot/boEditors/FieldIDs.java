/*
 * Gathers, as static constants, the FieldID objects that editors and models pass to each other to
 * say which field or action an update is about. Editors here match ids with ==, as
 * JointProposalEditor.update does, so code has to use these very instances: a new FieldID made
 * with an equal name string is a different object and would not match that test.
 */
package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.FieldID;

/**
 * The field ids that several editors and models share.
 */
public final class FieldIDs {
    /**
     * Private and never called here, so no instance exists and only the static constants are used.
     */
    private FieldIDs() {
    }

    /**
     * A quantity with a unit takes two ids, ...UnitsFID for the unit chosen and ...ValueFID for
     * the number. This holds for antennaPositionTorelance here and for elevationLimit,
     * estimatedTime, maximumTime, pointingAccuracy, sbMaximumTime, unitDepDelay and unitDepMargin
     * below.
     */
    public static final FieldID antennaPositionTorelanceUnitsFID = new FieldID("antennaPositionTorelanceUnits");
    public static final FieldID antennaPositionTorelanceValueFID = new FieldID("antennaPositionTorelanceValue");
    public static final FieldID arrayRequestedFID = new FieldID("arrayRequested");
    public static final FieldID assignedPriorityFID = new FieldID("assignedPriority");
    public static final FieldID bandpassAccuracyFID = new FieldID("bandpassAccuracy");
    /**
     * Each name string equals the constant's name without the FID suffix. The constants are sorted
     * in character-code order, where upper case comes before lower case, so pointTableFID precedes
     * pointingAccuracyUnitsFID and maxMagnitudeFID precedes maximumTimeUnitsFID.
     */
    public static final FieldID codeFID = new FieldID("code");
    public static final FieldID consensusReportFID = new FieldID("consensusReport");
    public static final FieldID duplicateObservationsFID = new FieldID("duplicateObservations");
    public static final FieldID elevationLimitUnitsFID = new FieldID("elevationLimitUnits");
    public static final FieldID elevationLimitValueFID = new FieldID("elevationLimitValue");
    public static final FieldID estimatedTimeUnitsFID = new FieldID("estimatedTimeUnits");
    public static final FieldID estimatedTimeValueFID = new FieldID("estimatedTimeValue");
    /**
     * The investigator ids name actions on the proposal's investigators rather than stored values;
     * ImportInvestigatorsAction sends investigatorAddCoiFID to the proposal model with a list of
     * copied Investigator objects as the value.
     */
    public static final FieldID investigatorAddCoPiFID = new FieldID("investigatorAddCoPi");
    public static final FieldID investigatorAddCoiFID = new FieldID("investigatorAddCoi");
    public static final FieldID investigatorClearAllFID = new FieldID("investigatorClearAll");
    public static final FieldID investigatorRemoveCoPiFID = new FieldID("investigatorRemoveCoPi");
    public static final FieldID investigatorRemoveCoiFID = new FieldID("investigatorRemoveCoi");
    public static final FieldID investigatorSetPiFID = new FieldID("investigatorSetPi");
    public static final FieldID isCalibrationFID = new FieldID("isCalibration");
    public static final FieldID isCommissioningFID = new FieldID("isCommissioning");
    public static final FieldID manualModeFID = new FieldID("manualMode");
    public static final FieldID maxMagnitudeFID = new FieldID("maxMagnitude");
    public static final FieldID maximumTimeUnitsFID = new FieldID("maximumTimeUnits");
    public static final FieldID maximumTimeValueFID = new FieldID("maximumTimeValue");
    public static final FieldID minMagnitudeFID = new FieldID("minMagnitude");
    public static final FieldID nameFID = new FieldID("name");
    public static final FieldID noteFID = new FieldID("note");
    public static final FieldID pointTableFID = new FieldID("pointTable");
    public static final FieldID pointingAccuracyUnitsFID = new FieldID("pointingAccuracyUnits");
    public static final FieldID pointingAccuracyValueFID = new FieldID("pointingAccuracyValue");
    public static final FieldID polarizationAccuracyFID = new FieldID("polarizationAccuracy");
    public static final FieldID projectNameFID = new FieldID("projectName");
    /**
     * projectStatusFID and statusFID are distinct objects with distinct name strings, so an update
     * sent under one never reaches a branch that tests for the other.
     */
    public static final FieldID projectStatusFID = new FieldID("projectStatus");
    public static final FieldID randomOrderFID = new FieldID("randomOrder");
    public static final FieldID sbMaximumTimeUnitsFID = new FieldID("sbMaximumTimeUnits");
    public static final FieldID sbMaximumTimeValueFID = new FieldID("sbMaximumTimeValue");
    public static final FieldID simModeFID = new FieldID("simMode");
    public static final FieldID staffProjectNoteFID = new FieldID("staffProjectNote");
    public static final FieldID statusFID = new FieldID("status");
    public static final FieldID submissionRecordFID = new FieldID("submissionRecord");
    public static final FieldID taMainCommentsFID = new FieldID("taMainComments");
    public static final FieldID taPhase2CommentsFID = new FieldID("taPhase2Comments");
    public static final FieldID tacPriorityFID = new FieldID("tacPriority");
    public static final FieldID unitDepDelayUnitsFID = new FieldID("unitDepDelayUnits");
    public static final FieldID unitDepDelayValueFID = new FieldID("unitDepDelayValue");
    public static final FieldID unitDepExecCountFID = new FieldID("unitDepExecCount");
    public static final FieldID unitDepExprFID = new FieldID("unitDepExpr");
    public static final FieldID unitDepListFID = new FieldID("unitDepList");
    public static final FieldID unitDepMarginUnitsFID = new FieldID("unitDepMarginUnits");
    public static final FieldID unitDepMarginValueFID = new FieldID("unitDepMarginValue");
    public static final FieldID userPriorityFID = new FieldID("userPriority");
    public static final FieldID versionFID = new FieldID("version");
}
