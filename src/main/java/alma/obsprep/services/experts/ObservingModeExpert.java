/*
 * Maps a calibrated science goal to the calibrator intents it needs, and looks up observing-mode
 * properties to configure a scheduling block. The static intent lists are filled once in the
 * static block. For each goal, the result starts with the polarization intents, followed by the
 * list chosen by goal type or purpose. Query-source intents and explicit target intents are built
 * separately and then joined by getCalibratorIntents. Instance methods scan the modes array,
 * matching on mode name or mode type. updateSchedBlock copies a matched mode's flags, script and
 * script properties onto the SB, then overwrites matching expert parameters with the mode
 * properties.
 */
package alma.obsprep.services.experts;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.data.ControlBlockData;
import alma.obsprep.bo.schedblock.ObsProcedure;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.ssr.observingmodes.Property;
import alma.valuetypes.KeywordValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.NonNull;

/**
 *
 * Class used to get information about the observing modes that are 
 * available, and the calibrator intents for goals
 * 
 */
public class ObservingModeExpert {

    /**
     * Built on the first getInstance call and returned on every later call.
     */
    private static ObservingModeExpert observingModeExpertInstance = null;

    /**
     * Read from AlmaCapabilities when the single instance is constructed. Every lookup below scans
     * this array in order, so the first mode with a matching name or type wins.
     */
    private final ObservingModeProperties[] modes = AlmaCapabilities.getInstance().getObservingModeList();

    /**
     * Per-purpose intent lists for ObservatoryGoal. The getters copy them into fresh lists with
     * addAll, so callers never hold or change these static lists.
     */
    private static final List<String> CALIBRATOR_SURVEY_CALIBRATOR_INTENTS = new ArrayList();
    private static final List<String> RADIOMETRIC_POINTING_CALIBRATOR_INTENTS = new ArrayList();
    private static final List<String> BASELINE_CALIBRATION_CALIBRATOR_INTENTS = new ArrayList();

    private static final List<String> SCIENCE_GOAL_CALIBRATOR_INTENTS = new ArrayList();
    private static final List<String> POLARIZATION_GOAL_CALIBRATOR_INTENTS = new ArrayList();

    static {
        CALIBRATOR_SURVEY_CALIBRATOR_INTENTS.add(QuerySource.INTENDEDUSE_ATMOSPHERIC);
        CALIBRATOR_SURVEY_CALIBRATOR_INTENTS.add(QuerySource.INTENDEDUSE_AMPLITUDE);
        CALIBRATOR_SURVEY_CALIBRATOR_INTENTS.add(QuerySource.INTENDEDUSE_PHASE);

        RADIOMETRIC_POINTING_CALIBRATOR_INTENTS.add(QuerySource.INTENDEDUSE_DELAY);

        BASELINE_CALIBRATION_CALIBRATOR_INTENTS.add(QuerySource.INTENDEDUSE_PHASE);

        SCIENCE_GOAL_CALIBRATOR_INTENTS.add(QuerySource.INTENDEDUSE_ATMOSPHERIC);
        SCIENCE_GOAL_CALIBRATOR_INTENTS.add(QuerySource.INTENDEDUSE_AMPLITUDE);
        SCIENCE_GOAL_CALIBRATOR_INTENTS.add(QuerySource.INTENDEDUSE_BANDPASS);
        SCIENCE_GOAL_CALIBRATOR_INTENTS.add(QuerySource.INTENDEDUSE_BANDPASS);
        SCIENCE_GOAL_CALIBRATOR_INTENTS.add(QuerySource.INTENDEDUSE_PHASE);

        POLARIZATION_GOAL_CALIBRATOR_INTENTS.add(QuerySource.INTENDEDUSE_POLARIZATION);
    }

    /**
     * Returns the polarization intent only when the correlator polarization is FULL. Any other
     * setting gives an empty list, because FULL.equals on a different or null value is false.
     */
    private static List<String> getPolarizationCalibratorIntents(CalibratedAbstractScienceGoal bo) {

        List<String> list = new ArrayList();

        CorrPolarization correlationPolarization = bo.getSpectralSetupParameters().getCorrPolarization();

        if (CorrPolarization.FULL.equals(correlationPolarization)) {
            list.addAll(POLARIZATION_GOAL_CALIBRATOR_INTENTS);
        }

        return list;

    }
    
     /**
     * Determines the list of intents for a piece of science data, based on the type of goal.
     */
    public static List<String> getDefaultCalibratorIntents(CalibratedAbstractScienceGoal bo) {

        List<String> list = new ArrayList();

        // Polarization intents come first. For example, a FULL-polarization Baseline Calibration
        // goal yields the polarization intent followed by the phase intent.
        list.addAll(getPolarizationCalibratorIntents(bo));

        // ObservatoryGoal is tested before ScienceGoal. Its purpose must equal one of three exact
        // labels; any other value, including null, falls through to the AssertionError.
        if (bo instanceof ObservatoryGoal) {
            ObservatoryGoal parent = (ObservatoryGoal) bo;
            String purpose = parent.getPurpose();


            if ("Baseline Calibration".equals(purpose)) {
                list.addAll(BASELINE_CALIBRATION_CALIBRATOR_INTENTS);
            } else if ("Calibrator Survey".equals(purpose)) {
                list.addAll(CALIBRATOR_SURVEY_CALIBRATOR_INTENTS);
            } else if ("Radiometric Pointing".equals(purpose)) {
                list.addAll(RADIOMETRIC_POINTING_CALIBRATOR_INTENTS);
            } else {
                throw new AssertionError("Unknown ObservatoryGoal purpose: " + purpose);
            }

        } else if (bo instanceof ScienceGoal) {
            list.addAll(SCIENCE_GOAL_CALIBRATOR_INTENTS);
        } else {
            // Any other goal subtype raises an AssertionError instead of returning an empty list.
            throw new AssertionError("CalibrationSetupParameters has unexpected parent type: " + bo.getClass().getName());
        }

        return list;

    }
    
     /** Determine if the supplied goal uses the system calibrator setup
     */
    private static boolean usesSystemCalibrators(@NonNull CalibratedAbstractScienceGoal bo) {

        // Both system selections count as system calibrators. The selection string must be
        // non-null, since equals is called on it.
        String selection = bo.getCalibrationSetupParameters().getSelection();
        return (selection.equals(CalibrationSetupParameters.SELECTION_SYSTEM)
                || selection.equals(CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE));

    }
    
    /**
     * Determines the list of calibrator intents to query from the source catalog for the given BO.
     */
    public static Collection<String> getCalibratorQuerySourceIntents(@NonNull CalibratedAbstractScienceGoal bo) {

        Collection<String> intents = new ArrayList();

        // With a system selection only the default intents are used, and the goal's own query
        // sources are ignored.
        if (usesSystemCalibrators(bo)) {
            intents.addAll(getDefaultCalibratorIntents(bo));
        } else {
            // The user's query-source intents go first, in their array order.
            QuerySource[] searches = bo.getCalibrationSetupParameters().getQuerySource();
            for (QuerySource search : searches) {
                intents.add(search.getIntendedUse());
            }

            // A default intent is dropped when a query source already asks for it, so it is not
            // appended again. Only one occurrence is removed per match. Example: query sources
            // [PHASE, DELAY] with Calibrator Survey defaults [ATMOSPHERIC, AMPLITUDE, PHASE] leave
            // [ATMOSPHERIC, AMPLITUDE], giving [PHASE, DELAY, ATMOSPHERIC, AMPLITUDE].
            Collection<String> defaultIntents = new ArrayList<String>();
            defaultIntents.addAll(getDefaultCalibratorIntents(bo));
            for (String k : intents) {
                if (defaultIntents.contains(k)) {
                    defaultIntents.remove(k);
                }
            }
            intents.addAll(defaultIntents);
        }

        return intents;

    }
    
    /**
     * Determines the list of calibrator intents from the goal's specific
     * calibration target parameters.
     */
    public static Collection<String> getCalibratorTargetIntents(CalibratedAbstractScienceGoal bo) {

        Collection<String> intents = new ArrayList();

        // Explicit calibration targets contribute only when the selection is not a system one;
        // with a system selection the result is empty.
        if (!usesSystemCalibrators(bo)) {
            CalibrationTargetParameters[] targets = bo.getCalibrationSetupParameters().getCalibrationTargetParameters();
            for (CalibrationTargetParameters target : targets) {
                intents.add(target.getIntendedUse());
            }
        }

        return intents;

    }

    /**
     * Determines the list of calibrator intents for the science data. This is the union of
     * getCalibratorQuerySourceIntents() and getCalibratorTargetIntents().
     */
    public static Collection<String> getCalibratorIntents(CalibratedAbstractScienceGoal bo) {

        // Simple concatenation with no removal of repeats, so an intent that is both queried and
        // targeted appears twice.
        Collection<String> intents = new ArrayList();
        intents.addAll(getCalibratorQuerySourceIntents(bo));
        intents.addAll(getCalibratorTargetIntents(bo));
        return intents;

    }


    public static ObservingModeExpert getInstance() {
        if (ObservingModeExpert.observingModeExpertInstance == null) {
            ObservingModeExpert.observingModeExpertInstance = new ObservingModeExpert();
        }

        return ObservingModeExpert.observingModeExpertInstance;
    }

    private ObservingModeExpert() {
    }

    /**
     * Returns null when no mode has this name.
     */
    public String getControlScriptForMode(String observingMode) {

        String script = null;
        ObservingModeProperties mode = getObservingModeProperties(observingMode);

        if (mode != null) {
            script = mode.getControlScript();
        }

        return script;

    }

    /** Get the mode type of an observing mode
     *
     * @param observingMode mode name
     * @return The mode type.
     */
    public String getModeTypeForMode(String observingMode) {

        String modeType = null;
        ObservingModeProperties mode = getObservingModeProperties(observingMode);

        if (mode != null) {
            modeType = mode.getModeType();
        }

        return modeType;

    }

    /**
     * One name per entry in the modes array, in array order.
     */
    public String[] getAvailableModes() {
        Collection<String> modeNames = new ArrayList<String>();
        for (ObservingModeProperties mode : modes) {
            modeNames.add(mode.getModeName());
        }
        return modeNames.toArray(new String[modeNames.size()]);
    }

    /**
     * Exact, case-sensitive match on mode type. Returns an empty array when nothing matches.
     */
    private String[] getModes(String modeType) {

        Collection<String> modeNames = new ArrayList<String>();

        for (ObservingModeProperties mode : modes) {
            if (mode.getModeType().equals(modeType)) {
                modeNames.add(mode.getModeName());
            }
        }

        return modeNames.toArray(new String[modeNames.size()]);

    }

    /** Gets observer modes.
     *
     * @return observer modes
     */
    public String[] getAvailableObserverModes() {
        return getModes("Observer");
    }

    /** Gets observatory modes.
     *
     * @return observatory modes
     */
    public String[] getAvailableObservatoryModes() {
        return getModes("Observatory");
    }

    /** Gets expert modes.
     *
     * @return expert modes
     */
    public String[] getAvailableExpertModes() {
        return getModes("Expert");
    }

    /** Determine if the observing mode is a standard mode
     *
     * @param observingMode to determine if standard
     * @return if the modes is standard
     */
    public boolean isStandardMode(String observingMode) {
        // An unknown mode name counts as non-standard.
        ObservingModeProperties mode = getObservingModeProperties(observingMode);

        if (mode != null) {
            return mode.getStandardMode();
        } else {
            return false;
        }

    }

    /** Determine if Quick Look is run by this mode
     *
     * @param modeName mode name
     * @return if Quick Look is run
     */
    public boolean isRunQuickLook(@NonNull String modeName) {
        // An unknown mode name means Quick Look is not run.
        ObservingModeProperties mode = getObservingModeProperties(modeName);

        if (mode != null) {
            return mode.getRunQuickLook();
        }

        return false;
    }

    /**
     * Linear scan that returns the first mode whose name equals the argument, or null when there
     * is no match.
     */
    public ObservingModeProperties getObservingModeProperties(String observingMode) {
        for (ObservingModeProperties mode : this.modes) {
            if (mode.getModeName().equals(observingMode)) {
                return mode;
            }
        }

        return null;
    }

    /** Update an SB with the specified mode's properties
     *
     * @param sb to update
     * @param mode to get variables from
     * @return if the update was successful
     */
    public boolean updateSchedBlock(@NonNull SchedBlock sb, @NonNull String mode) {
        // An unknown mode leaves the SB unchanged and reports false.
        ObservingModeProperties props = this.getObservingModeProperties(mode);
        if (props == null) {
            return false;
        }

        sb.setStandardMode(props.getStandardMode());
        sb.setModeType(props.getModeType());

        ObsProcedure op = sb.getObsProcedure();
        SBGenerationContext context = sb.getSbGenerationContext();
        // Script choice in priority order: a VLBI context, then a solar schema with an
        // array-specific script, otherwise the mode's control script. A null context always takes
        // the mode script.
        if (context != null && context.isVLBI()) {
            //If this is a VLBI SB then we want to override the picked ObservingScheme and associated obsProcScript
            op.setObsProcScript("StandardVLBI.py");
        } else if (context != null && context.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.SOLAR)) {
            //Solar SBs use a dedicated script depending on the requested array
            String arrayRequested = sb.getObsUnitControl().getArrayRequested();
            // Only the 12 m and TP arrays are handled for solar. Any other array throws after the
            // standard-mode flag and mode type have already been written, leaving the SB partly
            // updated.
            if (arrayRequested.equals(ControlBlockData.ARRAYREQUESTED_TWELVE_M)) {
                op.setObsProcScript("StandardSolarInterferometry.py");
            } else if (arrayRequested.equals(ControlBlockData.ARRAYREQUESTED_TP_ARRAY)) {
                 sb.getObsProcedure().setObsProcScript("ObsCalSolarFastScan.py");
            } else {
                throw new WizardSBGenerationException("Requested to deduce script type for solar for an array type we are unaware of " + arrayRequested);
            }

        } else {
            op.setObsProcScript(props.getControlScript());
        }

        sb.getSchedBlockControl().setRunQuicklook(props.getRunQuickLook());

        // Clearing first means only this mode's script properties remain, so keywords from an
        // earlier mode are not carried over.
        sb.clearExpertParameter(); // remove all existent keywordValues from sb.getExpertParameter

        for (Property mode_prop : props.getScriptProperties()) {
            KeywordValue kw = KeywordValue.createKeywordValue();
            kw.setKeyword(mode_prop.getName());
            kw.setValue(mode_prop.getContent());
            sb.addExpertParameter(kw);
        }

        // Mode properties only overwrite the values of keywords already added from the script
        // properties; a mode property whose name matches no keyword is not added. If two mode
        // properties share a name, the later one's value is kept.
        Property[] modeProperties = props.getModeProperties();
        for (KeywordValue kw : sb.getExpertParameter()) {

            for (Property modeProp : modeProperties) {

                if (kw.getKeyword().equals(modeProp.getName())) {
                    kw.setValue(modeProp.getContent());
                }
            }
        }

        return true;
    }
}
