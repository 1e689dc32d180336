/*
 * Checks one science goal for configuration problems and buffers errors and warnings into the
 * supplied problem list. localValidate is the only public method apart from the constructor, and
 * it calls every private check. It first checks that source names are unique. It then splits the
 * goal into source clusters and runs the data-rate, source-count, spectral-setup, ACA, tuning,
 * pointing and DGC checks once per cluster, some on the cluster and some on the whole goal.
 * Goal-wide VLBI, averaging, justification, solar and time-override checks follow the loop.
 * Several steps write to the goal under test, and some failures end validation early.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.Telescope;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.Phase1DataRateCalculator;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.generator.BaseBandDeployer;
import alma.obsprep.services.generator.BaseBandNotDeployableException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.DGCExpert;
import alma.obsprep.services.generator.refactored.DGCExpertInterface;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedblockExecutionTimeAdjuster;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.DataRate;
import alma.valuetypes.Latitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import jsky.coords.WorldCoords;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public class ScienceGoalValidator extends AbstractValidator {

  /**
   * Compared in validateVLBIMultipleSources against a separation in degrees (arcminutes from
   * WorldCoords.dist divided by 60), so source pairs more than 45 degrees apart are flagged.
   */
  private static final double THREE_HOURS = 45.0; // @TODO: Get policy check!
  /**
   * These policy values are read once, when the class loads, so every validator instance uses the
   * same limits.
   */
  private static final AlmaPolicies ALMA_POLICIES = AlmaPolicies.getInstance();
  private static final int MAX_TEXTAREA_CHARACTERS = ALMA_POLICIES.getMaxTextAreaCharacters();
  /**
   * Upper bound on LO1 tunings for a goal that is not a spectral scan; exceeding it adds an error,
   * but the pointing check after it still runs.
   */
  private static final int MAX_TUNINGS_PER_GOAL = ALMA_POLICIES.getMaxRetuningsPerGoal();
  /**
   * When this is false, validateTJParameters does nothing, so neither the justification nor the
   * description length is checked.
   */
  private static final boolean TJ_REQUIRED = ALMA_POLICIES.isTechnicalJustificationRequired();

  /**
   * Shared advice for spectral-setup errors: tunings that cannot be deployed and goals needing
   * more than one receiver band.
   */
  private static String DEFAULT_SUGGESTION =
      "Revise the spectral setup or move some of the targets to a different Science Goal";
  private final Log.Logger logger = Log.logger(this);

  public ScienceGoalValidator() {
    // Marked not thread-safe; localValidate writes to the goal it checks by clearing LO1 tunings,
    // moving the key target index and resetting technical justifications.
    this.setValidatorThreadSafe(false);
  }

  /**
   * The business object must be a ScienceGoal, or the cast fails with a ClassCastException.
   * Problems are only buffered into plm. The one failure that escapes is
   * WizardSBGenerationException, raised when the time-override check cannot compute an execution
   * time.
   */
  @Override
  public void localValidate(@NonNull BusinessObject bo, @NonNull ProblemListModel plm) {

    ScienceGoal scienceGoal = (ScienceGoal) bo;

    scienceGoal.clearLo1Tunings();

    Log.logger(ScienceGoalValidator.class).info("science goal validator executed");

    // Phase 1 goals have their technical justifications reset here, and again in
    // validateTJParameters when policy requires a justification; Phase 2 goals keep theirs.
    if (scienceGoal.isPhase2ScienceGoal()) {
      UserEditRestrictionController.getInstance();
    } else {
      scienceGoal.resetTechnicalJustifications();
    }

    // Name uniqueness is checked on the whole goal before clustering, so these errors are reported
    // even if the cluster split below fails.
    validateAllSourcesHaveUniqueNames(plm, scienceGoal);

    SourceClusterDetector scd = new SourceClusterDetector(scienceGoal);
    Collection<ScienceGoal> clusteredSciGoals;
    try {
      // Most checks in the loop run once per cluster. If the split fails, only a log entry is
      // written and every later check is skipped, including the goal-wide ones after the loop.
      clusteredSciGoals = scd.splitScienceGoalIntoSourceClusters();
    } catch (InvalidObsProgramParametersException invalidObsProgramParametersException) {
      Log.logger(ScienceGoalValidator.class)
          .info(
              "Unable to run source cluster algorithm : "
                  + invalidObsProgramParametersException.getMessage());
      return;
    }

    // Looks for any non-sidereal target; the separation check then runs once on the whole goal
    // rather than per cluster.
    boolean nonsidereal = false;
    for (TargetParameters targetParameters : scienceGoal.getTargetParameters())
      if (targetParameters.getNonSiderealMotion()) {
        nonsidereal = true;
        break;
      }
    if (nonsidereal) validateNonSiderealTargetSeparation(bo, plm, scienceGoal);

    // Checks in this loop that take scienceGoal rather than clusteredSG run once per cluster. A
    // goal split into three clusters can therefore receive the same problem three times.
    for (ScienceGoal clusteredSG : clusteredSciGoals) {

      try {
        // The tuning calculation is tried before the other cluster checks. If it cannot be done,
        // one error is added and localValidate returns, which skips the remaining clusters and all
        // checks after the loop.
        MinTuningsCalculator.getLO1Tunings(clusteredSG);

      } catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
        plm.addProblemToBuffer(
            DefaultProblem.createError(
                "The OT cannot process this many separate velocities",
                "Distribute your sources over multiple Science Goals",
                bo));
        return;
      }

      validateDataRates(bo, plm, clusteredSG);
      validateLegalNumberOfSourcesDefined(bo, plm, clusteredSG);
      validateAllTargetsWillProduceValidSpectralSetups(bo, plm, clusteredSG);
      validateFullPolarisationIsDisabledWithACA(bo, plm, clusteredSG);
      validateStandAloneACA(bo, plm, clusteredSG);

      validateExpectedLineNotTooNarrow(plm, scienceGoal);

      int numberOfTunings = 0;
      // Policy cap on pointing-tuning combinations, applied in both the ordinary branch and the
      // spectral-scan branch below.
      int maxNumbOfTargets = AlmaPolicies.getInstance().getMaxNumberPointings();

      boolean isStandaloneACA = false;

      // If the mode cannot be determined, an error is added and isStandaloneACA stays false, so
      // pointings are then counted for the 12-m array.
      try {
        isStandaloneACA =
            clusteredSG.getScienceGoalMode().equals(ScienceGoal.ScienceGoalMode.STANDALONEACA);
      } catch (UnknownEntityException e) {
        plm.addProblemToBuffer(
            DefaultProblem.createError(
                "Cannot determine if the science goal is standalone ACA",
                "Review your science goal configuration",
                bo));
      }

      // The branch depends on the whole goal. Ordinary goals count LO1 tunings, while spectral
      // scans take their tuning count from the scan solution.
      if (!scienceGoal.isSpectralScan()) {

        Collection<MinTuningsCalculator.TuningResult> tuningResults = null;

        try {
          tuningResults = MinTuningsCalculator.getLO1Tunings(clusteredSG);
        } catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
          plm.addProblemToBuffer(
              DefaultProblem.createError(
                  "The OT cannot process this many separate velocities",
                  "Distribute your sources over multiple Science Goals",
                  bo));
          return;
        }

        assert tuningResults != null;

        // An empty tuning result gives zero tunings, and the pointing sum below is then zero as
        // well.
        numberOfTunings = tuningResults.size();

        if (numberOfTunings > MAX_TUNINGS_PER_GOAL) {
          plm.addProblemToBuffer(
              DefaultProblem.createError(
                  "Goal requires more than " + MAX_TUNINGS_PER_GOAL + " tunings",
                  "Package targets with different velocities into separate science goals",
                  scienceGoal));
        }

        // Sums the principal array's pointings (7-m for stand-alone ACA, 12-m otherwise) over
        // every target of every tuning, so a target listed under two tunings counts twice.
        // Example: tunings A and B, each holding the same 3-pointing mosaic, give 6.
        int numberOfTargetsIn7m = 0;

        for (MinTuningsCalculator.TuningResult tuning : tuningResults) {
          for (TargetParameters tp : tuning.getTargets()) {

            int numberOfPointingsInArray =
                tp.getNumberOfPointings(isStandaloneACA ? Array.ARRAY_7M : Array.ARRAY_12M);
            numberOfTargetsIn7m += numberOfPointingsInArray;
          }
        }

        logger.log(
            Log.DEBUG, "Max Number of Targets Check - MAX is          : " + maxNumbOfTargets);
        logger.log(
            Log.DEBUG, "Number of Pointing across Tunings is          : " + numberOfTargetsIn7m);
        logger.log(Log.DEBUG, "Number of Tunings is                          : " + numberOfTunings);

        // The comparison is strict, so a total equal to the policy maximum passes.
        if (numberOfTargetsIn7m > maxNumbOfTargets) {
          plm.addProblemToBuffer(
              DefaultProblem.createError(
                  "There are too many pointing-tuning combinations specified",
                  "Select the Field Setup in the Science Goal and ensure there are no more than "
                      + maxNumbOfTargets
                      + " pointings",
                  bo));
        }
      } else {

        try {
          // If no scan solution exists, numberOfTunings stays 0. The product below is then 0 and
          // the pointing check passes, and the checks after the branch also receive 0.
          numberOfTunings =
              clusteredSG
                  .getSpectralSetupParameters()
                  .getSpectralScan()
                  .getTunings()
                  .getNumberOfTunings();
        } catch (UnableToFindSolutionException e) {
          Log.logger(ScienceGoalValidator.class)
              .fine("Unable to determine solution for spectral scan in " + scienceGoal.getName());
        }

        // Each target counts as one pointing here, whatever its mosaic size. Example: 4 scan
        // tunings and 25 targets give 100 combinations, which is an error if the policy maximum is
        // below 100.
        int numberOfTargets = clusteredSG.getTargetParameters().length;

        if ((numberOfTunings * numberOfTargets) > maxNumbOfTargets) {
          plm.addProblemToBuffer(
              DefaultProblem.createError(
                  "There are too many pointing-tuning combinations specified",
                  "Select the Field Setup in the Science Goal and ensure there are no more than "
                      + maxNumbOfTargets
                      + " pointings",
                  bo));
        }
      }
      // These checks use the tuning count from whichever branch ran. The multiple-execution
      // warning can only fire for counts above 1.
      validateSingleTuningDoesNotExceedMaxNoOfSBExecs(plm, scienceGoal, numberOfTunings, bo);
      validateTPFieldSetup(bo, plm, scienceGoal);
      validateNoMultipleTuningsWithDGC(plm, numberOfTunings, clusteredSG);
      validateDGCCalibratorSelectionConfigurations(plm, clusteredSG, scienceGoal);
      validateTPSpectralScansAreValid(plm, scienceGoal);
    }
    // These goal-wide checks run once, and only if no early return happened inside the loop.
    validateVLBIProjects(plm, scienceGoal);
    // @TODO: Need to check if this remains valid in the future.
    validateSpectralAveragingNotEnabledInSpectralScans(bo, plm, scienceGoal);

    // Technical Justification:
    // This check will only be performed for Phase1
    // sciencegoals.
    validateTJParameters(bo, plm, scienceGoal);
    // Each solar check adds its own problems independently, so a goal can receive several solar
    // errors in one run.
    validateNoToOAndSolarSelection(plm, scienceGoal);
    validateAllSourcesAreSolar(plm, scienceGoal);
    validateSolarRegionalMapping(plm, scienceGoal);

    validateNoSunSelectedWithSACA(plm, scienceGoal);

    validateTimeOverrideNotUsedToReduceObservingTime(plm, scienceGoal);
  }

  /**
   * Warns when any target's expected line width exceeds 20 percent of the representative
   * bandwidth. For spectral scans that is the scan's effective bandwidth; otherwise it is the
   * representative spectral window's.
   */
  private void validateExpectedLineNotTooNarrow(
      @NonNull ProblemListModel plm, @NonNull ScienceGoal userDefinedScienceGoal) {

    SpectralSetupParameters ssp = userDefinedScienceGoal.getSpectralSetupParameters();

    // Holds the whole effective bandwidth in GHz; the 20 percent threshold is applied to the
    // percentage computed below.
    double TWENTY_PC_OF_SPW =
        ssp.isSpectralScan()
            ? ssp.getSpectralScan().getEffectiveBandwidth().getContentInGHz()
            : ssp.getRepresentativeSpectralWindow().getEffectiveBandwidth().getContentInGHz();

    for (TargetParameters tp : userDefinedScienceGoal.getTargetParameters()) {
      // Line width as a percentage of the bandwidth. Example: a 0.12 GHz line in a 0.5 GHz window
      // gives 24 percent and warns, while 0.08 GHz gives 16 percent and passes.
      double expectedLineFractionOfSPW =
          (tp.getExpectedProperties().getExpectedLineWidth().getContentInGHz()
                  / TWENTY_PC_OF_SPW)
              * 100D;
      if (expectedLineFractionOfSPW > 20.0) {
        // Goals using TP receive an extra warning about baseline calibration, in addition to the
        // general continuum warning added below.
        if (userDefinedScienceGoal.getPerformanceParameters().getUseTP()) {
          plm.addProblemToBuffer(
              DefaultProblem.createWarning(
                  "The expected FWHM of one or more of your sources exceeds 20% of the "
                      + "representative SPW bandwidth. The baseline calibration quality can be compromised "
                      + "and the science results can be affected.",
                  "It is suggested to use a wider window if possible.",
                  userDefinedScienceGoal));
        }

        plm.addProblemToBuffer(
            DefaultProblem.createWarning(
                "The expected FWHM of one or more of your sources exceeds 20% of "
                    + "the representative SPW bandwidth. Automated continuum finding for continuum "
                    + "subtraction may be difficult, and occasionally Tsys measurements can be affected. ",
                "It is suggested to use a wider window if possible.",
                userDefinedScienceGoal));
        // Stops at the first offending target, so at most two warnings are added however many
        // targets have wide lines.
        return;
      }
    }
  }

  /**
   * The override comparison runs only for goals that are neither VLBI, phased array nor solar and
   * whose needs-more-time flag is set. If the proposal or solar status cannot be determined, a
   * warning is logged instead.
   */
  private void validateTimeOverrideNotUsedToReduceObservingTime(
      @NonNull ProblemListModel plm, @NonNull ScienceGoal userDefinedScienceGoal) {

    try {
      boolean vlbiOrSolar =
          userDefinedScienceGoal.getObsProposal().isVLBIorPhasedArray()
              || userDefinedScienceGoal.isSolarScienceGoal();

      if (!vlbiOrSolar && userDefinedScienceGoal.getPerformanceParameters().getNeedsMoreTime())
        validateTimeOverrideDoesNotReduceCalculatedSensitivityTime(plm, userDefinedScienceGoal);

    } catch (UnknownEntityException e) {
      Log.logger(ScienceGoalValidator.class)
          .warning("Unable to determine if the science goal is solar/VLBI/Phased array: " + e.getMessage());
    }
  }

  private void validateSolarRegionalMapping(
      @NonNull ProblemListModel plm, @NonNull ScienceGoal userDefinedScienceGoal) {

    // A goal with a single target cannot hold two solar regions, so it returns at once.
    if (userDefinedScienceGoal.getTargetParametersCount() == 1) return;

    // Counts Sun targets whose solar mapping equals the regional-mapping constant, skipping null
    // mappings. Two or more such targets give one error.
    if (Stream.of(userDefinedScienceGoal.getTargetParameters())
            .filter((tp) -> tp.isSun())
            .filter(
                (tp) ->
                    tp.getSolarMapping() != null
                        && tp.getSolarMapping()
                            .equals(AbstractTargetParameters.SOLARMAPPING_REGIONALMAPPING))
            .count()
        > 1) {

      plm.addProblemToBuffer(
          DefaultProblem.createError(
              "If solar TP regional mapping is required then only one solar region can be"
                  + " observed per Science Goal.",
              "Please place your sources into separate SGs or deselect regional mapping.",
              userDefinedScienceGoal));
    }
  }

  /**
   * Recomputes the time this goal would need without the override. If that computed time is
   * greater than the desired time, the override asked for less time than the calculation, and an
   * error is added.
   */
  private void validateTimeOverrideDoesNotReduceCalculatedSensitivityTime(
      @NonNull ProblemListModel plm, @NonNull ScienceGoal userDefinedScienceGoal) {

    // A new, empty ObsUnitSet receives the generated scheduling blocks, which keeps them apart
    // from the user's goal.
    ObsUnitSet our = ObsUnitSet.createObsUnitSet();

    // Ensure time overrides won't be used by this SG
    ScienceGoal duplicateWithNoOverrides = userDefinedScienceGoal.deepCopy();
    // The flag is cleared only on the deep copy, so the user's goal keeps its override.
    duplicateWithNoOverrides
        .getPerformanceParameters()
        .setNeedsMoreTime(false);

    try {

      ScienceGoalSchedBlockGenerator sgSBG =
          new ScienceGoalSchedBlockGenerator(duplicateWithNoOverrides, our, false);
      // If generation fails, a warning is logged and no problem is added, so the check passes.
      sgSBG.generate();

    } catch (WizardSBGenerationException e) {
      logger.warning("Unable to create SBs in SB post processor : " + e.getMessage());
      return;
    }

    Time executionTime = null;
    try {
      // Any failure here is logged and rethrown wrapped in WizardSBGenerationException. No throws
      // clause is declared, so it is unchecked and propagates out of localValidate.
      executionTime =
          SchedblockExecutionTimeAdjuster.determineOUSExecutionTime(
              our, duplicateWithNoOverrides);

    } catch (Exception e) {
      logger.warning("Unable to determine the project execution time : " + e.getMessage());
      throw new WizardSBGenerationException(e);
    }

    assert executionTime != null : "The SG execution time should not be null";

    // Example: a computed 2.5 h against a desired 2.0 h gives the error; equal times pass.
    if (executionTime.isGreaterThan(
        userDefinedScienceGoal.getPerformanceParameters().getDesiredTime())) {

      plm.addProblemToBuffer(
          DefaultProblem.createError(
              "Time overrides can only be used to increase the time request",
              "Deselect the override and adjust inputs such as sensitivity, "
                  + "sensitivity bandwidth and representative frequency",
              userDefinedScienceGoal));
    }
  }

  /**
   * Asks the DGC expert which strategies the cluster requires and adds an error when the returned
   * set lacks None.
   */
  private void validateNoMultipleTuningsWithDGC(
      @NonNull ProblemListModel plm, int numbOfTunings, @NonNull ScienceGoal clusteredSG) {

    // Only a single-tuning goal that is not a spectral scan is exempt. A spectral scan is checked
    // even with one tuning, and a count of 0 is also checked.
    if (numbOfTunings == 1 && !clusteredSG.isSpectralScan()) return;

    Set<DGCExpert.DGCTypeEnum> dgcTypeEnumSet =
        DGCExpert.getExpert(false).dgcObservingStrategiesRequired(clusteredSG, true);

    if (!dgcTypeEnumSet.contains(DGCExpert.DGCTypeEnum.None)) {
      plm.addProblemToBuffer(
          DefaultProblem.createError(
              "Multiple tunings/spectral scans are not currently possible with DGC observing.",
              "Split your tunings into different Science Goals.",
              clusteredSG));
    }
  }

  private void validateNoSunSelectedWithSACA(
      @NonNull ProblemListModel plm, @NonNull ScienceGoal userDefinedScienceGoal) {

    // Returns unless the goal is stand-alone ACA. After that, the first Sun target adds one error
    // and ends the loop.
    if (!userDefinedScienceGoal.isStandAloneACA()) return;

    for (TargetParameters tp : userDefinedScienceGoal.getTargetParameters()) {

      if (tp.isSun()) {

        plm.addProblemToBuffer(
            DefaultProblem.createError(
                "Solar observations cannot be carried out with the Stand-alone ACA",
                "Select a different angular resolution option for solar observations",
                userDefinedScienceGoal));
        return;
      }
    }
  }

  /**
   * Runs the band-to-band check and then the bandwidth-switching check on the cluster, attaching
   * problems to the user's goal; both checks can add a problem.
   */
  private void validateDGCCalibratorSelectionConfigurations(
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal clusteredScienceGoal,
      ScienceGoal userDefinedScienceGoal) {

    validateDGCB2BSelection(plm, clusteredScienceGoal, userDefinedScienceGoal);

    validateDGCBWSWSelection(plm, clusteredScienceGoal, userDefinedScienceGoal);
  }

  private void validateDGCBWSWSelection(
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal clusteredScienceGoal,
      ScienceGoal userDefinedScienceGoal) {

    DGCExpert.BWSWSchedulingOutcome bwsw =
        DGCExpert.getExpert(false).isBWSWScheduled(clusteredScienceGoal, true);

    // Only the advice text depends on the phase; both outcomes below add warnings, never errors.
    boolean phase1 = !userDefinedScienceGoal.isPhase2ScienceGoal();

    // The scheduling outcome is tested first, so the weak-calibrator warning appears only when
    // bandwidth switching is not to be scheduled.
    if (bwsw.isBWSWToBeScheduled()) {

      plm.addProblemToBuffer(
          DefaultProblem.createWarning(
              "Bandwidth Switching observing is required",
              phase1
                  ? "Special calibrator modes are used, increase the bandwidth if possible to better optimize calibration"
                  : "Increase the available bandwidth if possible. Special calibration strategies might be required at Phase 2",
              userDefinedScienceGoal));

    } else if (bwsw.equals(DGCExpert.BWSWSchedulingOutcome.BWSWWeakCalibratorFound)) {

      plm.addProblemToBuffer(
          DefaultProblem.createWarning(
              "A weak calibrator is found and low aggregate bandwidth used",
              phase1
                  ? "Phase calibrator SNR is low, try increasing the bandwidth"
                  : "Increase the available bandwidth, if possible, for optimal calibration",
              userDefinedScienceGoal));
    }
  }

  private void validateDGCB2BSelection(
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal clusteredScienceGoal,
      @NonNull ScienceGoal userDefinedScienceGoal) {

    DGCExpertInterface dgcExpert = DGCExpert.getExpert(false);

    DGCExpert.B2BSchedulingOutcome b2b = dgcExpert.isB2BScheduled(clusteredScienceGoal, true);

    // Both strings start as null. Outcomes not named in the switch leave them null, and nothing is
    // added unless a later step sets them.
    String messageToDisplay = null;
    String messageToDisplayExplanation = null;

    // Only the cases with no usable calibrator set this to false. Later replacements of the
    // message do not touch it, so they keep the severity chosen by the switch.
    boolean isWarning = true;

    switch (b2b) {
      case Scheduled:
        messageToDisplay = "An in-band calibrator could not be found so band-to-band observing will be used.";
        messageToDisplayExplanation = "A suitable band-to-band calibrator appears to be available.";
        break;
      case B2BWeakCalibratorFound:
        messageToDisplay = "Band-to-band observing will be used with a weak calibrator.";
        messageToDisplayExplanation = "A cone search will be conducted close to observing time to check feasibility.";
        break;
      case UnuseableB2BCalibratorFound:
      case NoCalibratorFoundInCatalogue:
        messageToDisplay = "Band-to-band observing is required, but no calibrator appears to be available.";
        messageToDisplayExplanation = "It does not appear possible to observe this source with ALMA at this frequency.";
        isWarning = false;
        break;
      case FailedToCommunicateWithCalibratorServer:
        messageToDisplay = "The calibrator catalogue is not available - use of band-to-band observing will be assumed.";
        messageToDisplayExplanation = "Check your internet connection or try later in order to allow a search for an in-band calibrator.";
        break;
    }

    // A low aggregate bandwidth result replaces any band-to-band message chosen above.
    if (dgcExpert.isBWSWRequirementsMet(clusteredScienceGoal).isBWSWToBeScheduled()) {
      messageToDisplay = "Spectral setup has low aggregate bandwidth";
      messageToDisplayExplanation = "Calibration will use bandwidth switching. Increase the bandwidth if possible";
    }

    // With a DGC override, the outcome is recomputed with false as the second argument. A
    // band-to-band or bandwidth-switching result then replaces the message again, so this step has
    // the last word.
    if (clusteredScienceGoal.getCalibrationSetupParameters().getIsDGCOverride()) {
      DGCExpert.B2BSchedulingOutcome overriddenB2B = dgcExpert.isB2BScheduled(clusteredScienceGoal, false);
      if (overriddenB2B.isB2BToBeScheduled()) {
        messageToDisplay = "DGC required but overridden";
        messageToDisplayExplanation = "Calibration should use band-to-band but this has been overridden";
      } else if (overriddenB2B.equals(DGCExpert.B2BSchedulingOutcome.UseBWSW)) {
        messageToDisplay = "DGC required but overridden";
        messageToDisplayExplanation = "Calibration should use bandwidth switching but this has been overridden";
      }
    }

    if (messageToDisplay != null && messageToDisplayExplanation != null) {
      plm.addProblemToBuffer(
          isWarning
              ? DefaultProblem.createWarning(
                  messageToDisplay, messageToDisplayExplanation, userDefinedScienceGoal)
              : DefaultProblem.createError(
                  messageToDisplay, messageToDisplayExplanation, userDefinedScienceGoal));
    }
  }

  /**
   * Applies only to Target of Opportunity proposals and is skipped if the proposal cannot be
   * found. The first non-sidereal Sun target adds one error.
   */
  private void validateNoToOAndSolarSelection(
      @NonNull ProblemListModel plm, @NonNull ScienceGoal scienceGoal) {

    boolean isTOO = false;
    try {
      isTOO = scienceGoal.getObsProposal().isToO();
    } catch (UnknownEntityException uee) {
      return;
    }

    if (!isTOO) return;

    for (TargetParameters tp : scienceGoal.getTargetParameters()) {

      if (tp.getNonSiderealMotion())
        if (tp.getSolarSystemObject().equals(AbstractTargetParameters.SOLARSYSTEMOBJECT_SUN)) {
          plm.addProblemToBuffer(
              DefaultProblem.createError(
                  "The OT cannot be configured for Solar when the proposal type is Target of Opportunity",
                  "Select a different proposal type or choose a different solar system object in the target parameters.",
                  scienceGoal));
          return;
        }
    }
  }

  /**
   * Adds an error when the Sun shares the goal with any other target. VLBI and phased-array goals
   * are skipped, as are goals whose proposal cannot be found.
   */
  private void validateAllSourcesAreSolar(ProblemListModel plm, ScienceGoal userDefinedScienceGoal) {

    boolean solar = false;
    boolean notsolar = false;

    try {
      if (userDefinedScienceGoal.getObsProposal().isVLBIorPhasedArray()) return;

    } catch (UnknownEntityException e) {
      // if we are unable to determine the proposal, skip this check
      return;
    }

    // A target counts as solar only if it is non-sidereal with the Sun as its solar-system object;
    // every other target, including other solar-system objects, sets notsolar. Example: the Sun
    // plus a sidereal quasar gives the error, while two Sun targets do not.
    for (TargetParameters tp : userDefinedScienceGoal.getTargetParameters())
      if (tp.getNonSiderealMotion()
          && tp.getSolarSystemObject().equals(AbstractTargetParameters.SOLARSYSTEMOBJECT_SUN))
        solar = true;
      else notsolar = true;

    if (solar && notsolar)
      plm.addProblemToBuffer(
          DefaultProblem.createError(
              "The Sun and a non-solar target have been selected.",
              "Place the non-solar target into a different Science Goal.",
              userDefinedScienceGoal));
  }

  /**
   * Runs the multiple-source check only for VLBI or phased-array proposals. A proposal that cannot
   * be found, or is null, is logged and skipped.
   */
  private void validateVLBIProjects(
      @NonNull ProblemListModel plm, @NonNull ScienceGoal userDefinedScienceGoal) {

    ObsProposal proposal = null;
    try {
      proposal = userDefinedScienceGoal.getObsProposal();
    } catch (UnknownEntityException e) {
      Log.logger(ScienceGoalValidator.class)
          .fine("Unable to determine obsProposal for science goal");
      return;
    }

    if (proposal == null) {
      Log.logger(ScienceGoalValidator.class)
          .warning("Unable to find obsProposal associated with science goal");
      return;
    }

    if (proposal.isVLBIorPhasedArray()) validateVLBIMultipleSources(userDefinedScienceGoal, plm);
  }

  private void validateVLBIMultipleSources(
      @NonNull ScienceGoal scienceGoal, @NonNull ProblemListModel plm) {

    // Only Phase 1 goals with at least two targets are checked.
    if (scienceGoal.getTargetParametersCount() < 2) return;
    if (scienceGoal.isPhase1ScienceGoal() == false) return;

    // Works on deep copies, so resetting the latitude does not alter the targets' own coordinates.
    List<SkyCoordinates> targetParameters =
        Stream.of(scienceGoal.getTargetParameters())
            .map(
                (tp) -> {
                  SkyCoordinates sc = tp.getSourceCoordinates().deepCopy();
                  sc.setLatitude(Latitude.createLatitude());
                  return sc;
                })
            .toList();

    // Each coordinate is added here before its inner loop. A pair is therefore measured once and a
    // coordinate is never compared with itself; contains relies on equals.
    List<SkyCoordinates> processedTargetParameters = new ArrayList<>();

    for (SkyCoordinates sc : targetParameters) {

      processedTargetParameters.add(sc);

      for (SkyCoordinates sc2 : targetParameters) {

        if (processedTargetParameters.contains(sc2)) continue;

        SkyPoint sp1 = sc.getAbsoluteSkyPointInJ2000Deg();
        SkyPoint sp2 = sc2.getAbsoluteSkyPointInJ2000Deg();

        // The distance comes in arcminutes and is divided by 60 to give degrees before the
        // comparison. Each pair beyond the limit adds its own error.
        double separation = WorldCoords.dist(sp1.getX(), sp1.getY(), sp2.getX(), sp2.getY());
        double separationHours = (separation / 60.0);

        if (separationHours > THREE_HOURS) {

          plm.addProblemToBuffer(
              DefaultProblem.createError(
                  "Sources transit more than 3h away from each other",
                  "Place the offending sources in a separate SG",
                  scienceGoal));
        }
      }
    }
  }

  /**
   * Applies the stand-alone ACA rules only in STANDALONEACA mode. If the mode or the non-standard
   * observing modes cannot be determined, a warning is logged and the rules are skipped.
   */
  private void validateStandAloneACA(
      @NonNull BusinessObject bo,
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal scienceGoal) {

    ScienceGoal.ScienceGoalMode mode;

    try {
      mode = scienceGoal.getScienceGoalMode();
    } catch (UnknownEntityException uee) {
      Log.logger(ScienceGoalValidator.class)
          .warning("Unable to determine science goal mode " + uee.getMessage());
      return;
    }

    assert mode != null;

    if (mode.equals(ScienceGoal.ScienceGoalMode.STANDALONEACA)) {

      EnumSet<SingleFieldScienceGoalModel.NonStandardMode> nonstandardModes = null;

      try {
        nonstandardModes = SingleFieldScienceGoalModel.establishNonStandardObservingModes(scienceGoal);

      } catch (SingleFieldScienceGoalModel.UnableToDetermineObservingModesException ex) {
        logger.warning("Unable to determine non-standard observing modes: " + ex.getMessage());
        return;
      }

      // Bandwidth switching among the non-standard modes means a narrow aggregate bandwidth, which
      // is an error for the stand-alone ACA.
      if (nonstandardModes.contains(SingleFieldScienceGoalModel.NonStandardMode.BANDWIDTH_SWITCHING))
        plm.addProblemToBuffer(
            DefaultProblem.createError(
                "Narrow aggregate bandwidths are not allowed with the stand-alone ACA",
                "Try and add additional spectral windows or widen existing ones",
                bo));

      // if we are in CSVALMA mode we do not adhere to this check
      if (!Telescope.isOTConfiguredAs(Telescope.CSVALMA)
          && nonstandardModes.contains(SingleFieldScienceGoalModel.NonStandardMode.USERDEFINED_CALIBRATION)) {
        plm.addProblemToBuffer(
            DefaultProblem.createError(
                "User-defined calibration is not allowed with the stand-alone ACA",
                "Change to system-defined calibration",
                bo));
      }

      // full polarization with the stand-alone ACA needs single-pointing fields
      if (scienceGoal.getSpectralSetupParameters().isFullPolarisation()) {
        // Each target with more than one 7-m pointing gets its own error naming that source.
        for (TargetParameters targetParameters : scienceGoal.getTargetParameters()) {
          int numberofPointingIn7mArray = targetParameters.getNumberOfPointings(Array.ARRAY_7M);
          if (numberofPointingIn7mArray > 1) {
            plm.addProblemToBuffer(
                DefaultProblem.createError(
                    "ACA full polarization can only be used with single-pointing fields.",
                    "Reduce the number of pointings for " + targetParameters.getSourceName() + ".",
                    bo));
          }
        }
      }
    }
  }

  private void validateLegalNumberOfSourcesDefined(
      @NonNull BusinessObject bo,
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal boCast) {

    // A zero or negative maximum turns the check off. Otherwise, a count strictly above the
    // maximum is an error; for example, a maximum of 150 with 151 targets.
    int maxSourcesPerGoal = ALMA_POLICIES.getMaxSourcesPerGoal();

    if (maxSourcesPerGoal <= 0) return;

    boolean exceeds = (boCast.getTargetParametersCount() > maxSourcesPerGoal);

    if (exceeds)
      plm.addProblemToBuffer(
          DefaultProblem.createError(
              "Too many sources in the Science Goal (maximum is " + maxSourcesPerGoal + ")",
              "Put some of these sources into a separate science goal",
              bo));
  }

  /* Full polarization is not possible with the ACA. */
  private void validateFullPolarisationIsDisabledWithACA(
      @NonNull BusinessObject bo,
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal scienceGoal) {

    // A CSVALMA configuration turns off both errors in this method.
    boolean configuredForCSVALMA = Telescope.isOTConfiguredAs(Telescope.CSVALMA);

    boolean fullPolarisation = scienceGoal.getSpectralSetupParameters().isFullPolarisation();
    boolean useACA = scienceGoal.getPerformanceParameters().getUseACA();

    boolean bandOne = scienceGoal.getReceiverBand().getNumber() == 1;

    // B1 is not compatible with full polarisation and ACA
    if (bandOne && fullPolarisation && useACA && configuredForCSVALMA == false)
      plm.addProblemToBuffer(
          DefaultProblem.createError(
              "ACA observations are not permitted when full polarization and B1 is selected ",
              "De-select the request for ACA observations",
              bo));

    // The band 1 rule above also applies to stand-alone ACA goals; the general rule below does
    // not.
    if (scienceGoal.isStandAloneACA()) return;

    // @TODO: Should do a polarisation fraction check here too.
    boolean solarBand3 = false;
    try {
      // Solar band 3 goals are exempt, and an unknown solar status gives no exemption. A band 1
      // goal that meets both conditions receives both errors.
      solarBand3 =
          scienceGoal.isSolarScienceGoal() && scienceGoal.getReceiverBand().getNumber() == 3;
    } catch (UnknownEntityException ex) {
      // Do nothing.
    }

    if (!solarBand3 && useACA && fullPolarisation && configuredForCSVALMA == false)
      plm.addProblemToBuffer(
          DefaultProblem.createError(
              "ACA observations are not permitted when full polarization is selected ",
              "De-select the request for ACA observations",
              bo));
  }

  /**
   * 12-m rates are checked unless the goal is stand-alone ACA. 7-m and TP rates are checked only
   * when requested and the goal is not solar; an unknown solar status counts as not solar. TP
   * failures of any kind are caught and only logged.
   */
  private void validateDataRates(
      @NonNull BusinessObject bo,
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal scienceGoal) {

    if (!scienceGoal.isStandAloneACA()) {
      validate12mDataRates(bo, plm, scienceGoal);
    }

    PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();
    boolean useACA = performanceParameters.gettrueUseACA();
    boolean useTP = performanceParameters.gettrueUseTP();
    boolean isSolar = false;
    try {
      isSolar = scienceGoal.isSolarScienceGoal();
    } catch (UnknownEntityException e) {
      // assume false
    }

    if (useACA && !isSolar) {
      validate7mDataRates(bo, plm, scienceGoal);
    }

    if (useTP && !isSolar) {
      try {
        validateTPDataRates(bo, plm, scienceGoal);
      } catch (Exception e) {
        Log.logger(ScienceGoalValidator.class).warning("Unable to validate TP data rates");
      }
    }
  }

  /**
   * Any exception while computing TP rates adds an error and ends the check.
   */
  private void validateTPDataRates(
      @NonNull BusinessObject bo,
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal scienceGoal) {

    List<Phase1DataRateCalculator.SpectralSpecDataRate> rates = null;

    try {
      rates = scienceGoal.getInstantaneousBasebandDataRates(RequestedArray.TP);

    } catch (Exception ex) {
      plm.addProblemToBuffer(
          DefaultProblem.createError(
              "Unable to determine instantaneous data rates",
              "Is the setup of the science goal valid?",
              bo));
      return;
    }

    assert rates != null && !rates.isEmpty();

    // Baseband indices are collected in a set, so a baseband that exceeds the limit in several
    // spectral specs is reported once.
    Set<Integer> basebandsInError = new HashSet<>();

    DataRate tpRate =
        DataRate.createDataRate(
            AlmaPolicies.getInstance().getInstantaneousTPDataRateMBPS(),
            DataRate.UNIT_MB_S);

    for (Phase1DataRateCalculator.SpectralSpecDataRate ssdr : rates) {
      Set<AbstractBaseBandConfig> keys = ssdr.keySet();

      for (AbstractBaseBandConfig abbc : keys) {

        // The rate compared is the one held by the baseband config key, not the map's value.
        DataRate baseBandRate = abbc.getInstantaneousDataRate();

        if (baseBandRate.isGreaterThan(tpRate)) {
          basebandsInError.add(abbc.getBaseBandIndex());
        }
      }
    }

    if (!basebandsInError.isEmpty()) {
      StringBuilder builder = new StringBuilder();
      // Indices are shown one-based with a trailing comma, which StringUtils.chop removes.
      // Example: indices 0 and 2 give "1,3", in the set's iteration order.
      basebandsInError.stream()
          .forEach(
              (i) -> {
                Integer x = i + 1;
                builder.append(x + ",");
              });

      final String errorMsg =
          String.format(
              "TP array peak data rate in basebands [%s] exceeds the max allowed (%.2f MiB/s)",
              StringUtils.chop(builder.toString()), tpRate.getContentInUnits(DataRate.UNIT_MB_S));

      plm.addProblemToBuffer(
          DefaultProblem.createError(errorMsg, "Use/increase spectral averaging or reduce mapping area", bo));
    }
  }

  private void validate7mDataRates(
      @NonNull BusinessObject bo,
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal scienceGoal) {

    List<Phase1DataRateCalculator.SpectralSpecDataRate> rates = null;

    // Only UnableToDetermineInstantaneousDataRateException is caught. It adds an error and leaves
    // rates null, so the check below also logs a warning and returns; other exceptions reach the
    // caller.
    try {
      rates = scienceGoal.getInstantaneousBasebandDataRates(RequestedArray.SEVEN_M);

    } catch (Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException ex) {
      plm.addProblemToBuffer(
          DefaultProblem.createError(
              "Unable to determine instantaneous data rates",
              "Is the setup of the science goal valid?",
              bo));
    }

    if (rates == null || rates.isEmpty()) {
      Log.logger(ScienceGoalValidator.class).warning("Unable to determine instantaneous data rates");
      return;
    }

    Set<Integer> basebandsInError = new HashSet<>();

    DataRate acaRate =
        DataRate.createDataRate(
            AlmaPolicies.getInstance().getInstantaneous7mDataRateMBPS(), DataRate.UNIT_MB_S);

    // Same per-baseband scan as the TP check, using the 7-m instantaneous limit.
    for (Phase1DataRateCalculator.SpectralSpecDataRate ssdr : rates) {
      Set<AbstractBaseBandConfig> keys = ssdr.keySet();

      for (AbstractBaseBandConfig abbc : keys) {

        DataRate baseBandRate = abbc.getInstantaneousDataRate();

        if (baseBandRate.isGreaterThan(acaRate)) {
          basebandsInError.add(abbc.getBaseBandIndex());
        }
      }
    }

    if (!basebandsInError.isEmpty()) {
      StringBuilder builder = new StringBuilder();
      basebandsInError.stream()
          .forEach(
              (i) -> {
                Integer x = i + 1;
                builder.append(x + ",");
              });

      final String errorMsg =
          String.format(
              "7-m array peak data rate in basebands [%s] exceeds the max allowed (%.2f MiB/s)",
              StringUtils.chop(builder.toString()), acaRate.getContentInUnits(DataRate.UNIT_MB_S));

      plm.addProblemToBuffer(
          DefaultProblem.createError(errorMsg, "Use/increase spectral averaging", bo));
    }
  }

  private void validate12mDataRates(
      @NonNull BusinessObject bo,
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal scienceGoal) {

    Map<AbstractBaseBandConfig, DataRate> rates = null;

    try {
      // Any exception adds an error and ends the method before the average-rate checks.
      rates = scienceGoal.getInstantaneousDataRates(RequestedArray.TWELVE_M);

    } catch (Exception ex) {

      plm.addProblemToBuffer(
          DefaultProblem.createError(
              "Unable to determine instantaneous data rates",
              "Is the setup of the science goal valid?",
              bo));
      return;
    }

    // Instantaneous check:
    DataRate uCompRate =
        DataRate.createDataRate(
            AlmaPolicies.getInstance().getInstantaneous12mDataRateMBPS(), DataRate.UNIT_MB_S);

    // Adds one error per baseband whose rate exceeds the limit, so several errors may appear.
    for (DataRate dr : rates.values()) {
      if (dr.isGreaterThan(uCompRate)) {

        final String errorMsg =
            String.format(
                "12-m array peak data rate (%.2f MB/s) exceeds the max allowed (%.2f MB/s)",
                dr.getContentInUnits(DataRate.UNIT_MB_S), uCompRate.getContentInUnits(DataRate.UNIT_MB_S));

        plm.addProblemToBuffer(
            DefaultProblem.createError(errorMsg, "Use/increase spectral averaging", bo));
      }
    }

    // Average data rate check
    double mbPerSec = scienceGoal.getAverageDataRate(Array.ARRAY_12M).getContentInUnits(DataRate.UNIT_MB_S);
    // The error and warning thresholds are tested separately, so a rate above both gives an error
    // and a warning.
    if (mbPerSec > ALMA_POLICIES.getMax12mDataRateMBPS()) {

      final String errorMsg =
          String.format(
              "12-m array average data rate (%.2f MB/s) exceeds the max allowed (%.2f MB/s)",
              mbPerSec, ALMA_POLICIES.getMax12mDataRateMBPS());

      plm.addProblemToBuffer(
          DefaultProblem.createError(
              errorMsg, "The data rate can be lowered by using/increasing spectral averaging", bo));
    }

    if (mbPerSec > ALMA_POLICIES.getWarning12mDataRateMBPS()) {

      final String warningMsg =
          String.format(
              "12-m array average data rate (%.2f MB/s) exceeds %.2f MB/s",
              mbPerSec, ALMA_POLICIES.getWarning12mDataRateMBPS());

      plm.addProblemToBuffer(
          DefaultProblem.createWarning(
              warningMsg,
              "The PI may be contacted during Phase 2 to see if there is a possibility to reduce the data rate",
              bo));
    }
  }

  private void validateSpectralAveragingNotEnabledInSpectralScans(
      @NonNull BusinessObject bo,
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal boCast) {

    // Adds an error when a TDM spectral scan has an averaging factor other than 1; a null scan is
    // skipped.
    if (boCast.getSpectralSetupParameters().isSpectralScan()) {

      SpectralScan spectralScan = boCast.getSpectralSetupParameters().getSpectralScan();

      if (spectralScan != null) {
        if (spectralScan.getSpectralAverageFactor().intValue() != 1
            && spectralScan.getCorrConfigMode().getFilter().equals(CorrFilter.TDM)) {
          plm.addProblemToBuffer(
              DefaultProblem.createError(
                  "Spectral scan averaging factor must be set to 1 in TDM mode",
                  "Set averaging factor to 1",
                  bo));
        }
      }
    }
  }

  private void validateAllTargetsWillProduceValidSpectralSetups(
      @NonNull BusinessObject bo,
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal scienceGoal) {

    // Collects distinct receiver bands while each sidereal target in turn is made the key target;
    // more than one band gives an error.
    Set<ReceiverBand> requestedBands = new HashSet<>();

    if (scienceGoal.getTargetParametersCount() > 0) {
      TargetParameters[] targetParameters = scienceGoal.getTargetParameters();
      SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();

      // The original key-target index is saved and restored after the loop, because the loop
      // changes it on the goal.
      int kp = scienceGoal.getKeyTargetParametersPosition();

      for (int targetIndex = 0; targetIndex < targetParameters.length; targetIndex++) {

        // deployability is only checked for sidereal targets
        if (!targetParameters[targetIndex].getNonSiderealMotion()) {

          // Switching the key target lets checkTuningsAreDeployable name the current target in its
          // message.
          scienceGoal.setKeyTargetParameters(targetIndex);

          try {

            checkTuningsAreDeployable(bo, plm, ssp, scienceGoal);

          } catch (BaseBandNotDeployableException bbnde) {

            plm.addProblemToBuffer(
                DefaultProblem.createError(
                    String.format(
                        "Spectral setup is not valid for the target %s",
                        scienceGoal.getKeyTargetParameters().getSourceName()),
                    DEFAULT_SUGGESTION,
                    bo));
          }

          ReceiverBand rb = determineReceiverBand(ssp);

          if (rb != null) requestedBands.add(rb);

        }

        // A spectral scan is checked for the first target only. If that target is non-sidereal, no
        // deployability check runs.
        if (ssp.isSpectralScan()) break;
      }

      scienceGoal.setKeyTargetParameters(kp);
    }

    if (requestedBands.size() > 1) {
      plm.addProblemToBuffer(
          DefaultProblem.createError(
              "Science goal requires too many receiver bands ("
                  + requestedBands.size()
                  + ")",
              DEFAULT_SUGGESTION,
              bo));
    }
  }

  /**
   * Warns when more than one tuning is combined with a principal-array SB that needs more than one
   * execution. If the execution count cannot be computed, both exceptions are swallowed and no
   * warning is added.
   */
  private void validateSingleTuningDoesNotExceedMaxNoOfSBExecs(
      ProblemListModel plm,
      ScienceGoal scienceGoal,
      int numberOfTunings,
      BusinessObject bo) {

    try {
      if (numberOfTunings > 1 && scienceGoalPrincipalArraySBHasMultipleExecs(scienceGoal)) {
        plm.addProblemToBuffer(
            DefaultProblem.createWarning(
                "Multiple-tuning projects which require multiple SB executions are currently inefficient time-wise",
                "Try splitting the different tunings into different Science Goals",
                bo));
      }
    } catch (InvalidObsProgramParametersException e) {
    } catch (UnknownEntityException e) {
    }
  }

  /**
   * Applies only when TP is requested. Each non-mosaic target with more than one pointing in the
   * principal array (7-m for stand-alone ACA, 12-m otherwise) gets its own error.
   */
  private void validateTPFieldSetup(
      BusinessObject bo, ProblemListModel plm, ScienceGoal userDefinedScienceGoal) {

    if (userDefinedScienceGoal.getPerformanceParameters().getUseTP()) {

      for (TargetParameters tp : userDefinedScienceGoal.getTargetParameters())
        if (tp.getIsMosaic() == false) {

          if (tp.getNumberOfPointings(
                  userDefinedScienceGoal.isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M)
              > 1) {

            plm.addProblemToBuffer(
                DefaultProblem.createError(
                    "When TP is scheduled, non-mosaic targets must only have a single pointing",
                    "Adjust the pointing setup for " + tp.getSourceName(),
                    bo));
          }
        }
    }
  }

  /**
   * Names are compared after trimming, so "M87" and " M87 " clash, and blank names are never
   * reported. The first occurrence passes, and each later duplicate is reported with the problem
   * attached to that target rather than the goal.
   */
  private void validateAllSourcesHaveUniqueNames(
      @NonNull ProblemListModel plm, @NonNull ScienceGoal scienceGoal) {

    Set<String> sourceNames = new HashSet<>();

    for (TargetParameters tp : scienceGoal.getTargetParameters()) {

      if (!tp.getSourceName().trim().equals("")) {

        if (sourceNames.contains(tp.getSourceName().trim())) {

          plm.addProblemToBuffer(
              DefaultProblem.createError(
                  "All source names in a science goal must be unique",
                  tp.getSourceName() + " is a duplicate source name, please change its name",
                  tp));
        }
      }

      sourceNames.add(tp.getSourceName().trim());
    }
  }

  /**
   * Compares only sidereal field centres, pairwise. The first pair farther apart than the policy
   * cone diameter adds one error and returns; the check is called only when the goal holds a
   * non-sidereal target.
   */
  private List<ScienceGoal.SourcePoint> validateNonSiderealTargetSeparation(
      BusinessObject bo, ProblemListModel plm, ScienceGoal userDefinedScienceGoal) {

    List<ScienceGoal.SourcePoint> stationaryTargetsInSG =
        userDefinedScienceGoal.getAllSiderealSourceFieldCentres();

    // Example: a 10-degree cone gives 600 arcminutes, the unit WorldCoords.dist returns.
    double degrees = AlmaPolicies.getInstance().getMaxConeDiameter().getContentInUnits(Angle.UNIT_DEG);

    // value in arcminutes for WorldCoords.dist
    double maxConeDiameter = degrees * 60.0;

    logger.log(
        Log.DEBUG,
        " Science Goal Spacing Check - Number of Target Parameters is "
            + stationaryTargetsInSG.size());
    logger.log(
        Log.DEBUG, "  (Max Size of Cone is " + degrees + " Deg or " + maxConeDiameter + " arcmin)");

    for (int x = 0; x < stationaryTargetsInSG.size(); x++) {
      SkyPoint sp1 = stationaryTargetsInSG.get(x).getSkyPoint();

      // The inner loop starts at x + 1, so each unordered pair is measured once.
      for (int i = x + 1; i < stationaryTargetsInSG.size(); i++) {
        SkyPoint sp2 = stationaryTargetsInSG.get(i).getSkyPoint();

        double separation = WorldCoords.dist(sp2.getX(), sp2.getY(), sp1.getX(), sp1.getY());

        if (separation > maxConeDiameter) {

          plm.addProblemToBuffer(
              DefaultProblem.createError(
                  String.format(
                      "Sources separated by > %g degrees cannot include solar-system objects",
                      degrees),
                  "Place the solar-system objects in separate Science Goals",
                  bo));

          return stationaryTargetsInSG;
        }
      }
    }

    return stationaryTargetsInSG;
  }

  /**
   * Runs only when policy requires a justification and the goal is Phase 1. Justifications are
   * reset first, and the null check then inspects the result of that reset.
   */
  private void validateTJParameters(
      @NonNull BusinessObject bo,
      @NonNull ProblemListModel plm,
      @NonNull ScienceGoal boCast) {

    Log.logger(TechnicalJustificationValidator.class)
        .finest("Entering Validation of TJ parameters ");

    if (TJ_REQUIRED && boCast.isPhase1ScienceGoal()) {
      boCast.resetTechnicalJustifications();
      if (boCast.gettrueTechnicalJustification() == null) {
        plm.addProblemToBuffer(
            DefaultProblem.createError(
                "No Technical Justification has been supplied",
                "Select the Science Goal's Technical Justification node in the Proposal tab and "
                    + "edit the Justication Text",
                bo));
      }

      // The note holds the goal's description; a length strictly above the policy maximum is an
      // error.
      int numberofCharacters = boCast.getNote().length();
      if ( numberofCharacters > MAX_TEXTAREA_CHARACTERS) {
        plm.addProblemToBuffer(
          DefaultProblem.createError(
              "Description contains too many characters (" + numberofCharacters + ")",
              "Select the Science Goal's General node in the Proposal tab and "
              + "edit your description (max " + MAX_TEXTAREA_CHARACTERS + " characters)",
              bo));
      }
    }
  }

  private ReceiverBand determineReceiverBand(@NonNull SpectralSetupParameters ssp) {

    return ssp.getReceiverBand();
  }

  private void checkTuningsAreDeployable(
      @NonNull BusinessObject bo,
      @NonNull ProblemListModel plm,
      @NonNull SpectralSetupParameters ssp,
      @NonNull ScienceGoal scienceGoal)
      throws BaseBandNotDeployableException {

    // This method checks the spectral setup it's given to see if the settings for the individual
    // BBs allow for them to be deployed. If the setup is a spectral scan,
    // it gets the tuning solutions from that spectral scan at runtime and checks results for each
    // tuning.

    if (ssp.isSpectralScan()) {

      SpectralScan.SpectralScanTunings tunings = null;
      try {
        tunings = ssp.getSpectralScan().getTunings();
      } catch (UnableToFindSolutionException ex) {
        return;
        // No need to proceed if we can't come up with a solution.
      }
      if (tunings != null) {

        for (int tuningIndex = 0; tuningIndex < tunings.getNumberOfTunings(); tuningIndex++) {
          // Each scan tuning gets its own deployer, and the tuning index in the message is
          // zero-based.
          BaseBandDeployer bbd = new BaseBandDeployer(ssp, Integer.valueOf(tuningIndex));

          boolean deployable = bbd.isDeployable(true);
          if (!deployable) {
            plm.addProblemToBuffer(
                DefaultProblem.createError(
                    "SPWs associated with tuning "
                        + tuningIndex
                        + " in the spectral scan cannot be deployed",
                    DEFAULT_SUGGESTION,
                    bo));
          }
        }
      }
    } else {
      BaseBandDeployer bbd = new BaseBandDeployer(ssp);

      boolean deployable = bbd.isDeployable(true);
      if (!deployable) {

        // For setups that are not spectral scans, the message names the current key target, which
        // the caller sets.
        TargetParameters tp = scienceGoal.getKeyTargetParameters();

        plm.addProblemToBuffer(
            DefaultProblem.createError(
                String.format(
                    "Your spectral setup is not compatible with one or more of your targets (%s) "
                        + "in this ScienceGoal",
                    tp.getSourceName()),
                DEFAULT_SUGGESTION,
                bo));
      }
    }
  }

  /**
   * The principal array is the 7-m array for stand-alone ACA goals and the 12-m array otherwise;
   * the result is true only for more than one SB execution.
   */
  private boolean scienceGoalPrincipalArraySBHasMultipleExecs(@NonNull ScienceGoal sciGoal)
      throws InvalidObsProgramParametersException, UnknownEntityException {

    ObservingTimeCalculator otc = new ObservingTimeCalculator(sciGoal);

    return otc.getSBExecutionCount(sciGoal.isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M)
        > 1;
  }

  /**
   * Applies only to spectral-scan goals that use TP. The receiver band must appear in the
   * capability list of bands allowed for TP spectral scans, or an error is added.
   */
  private void validateTPSpectralScansAreValid(
      @NonNull ProblemListModel plm, @NonNull ScienceGoal userDefinedScienceGoal) {

    if (!userDefinedScienceGoal.isSpectralScan()) return;

    if (!userDefinedScienceGoal.getPerformanceParameters().getUseTP()) return;

    ReceiverBand band = userDefinedScienceGoal.getSpectralSetupParameters().getReceiverBand();

    if (!AlmaCapabilities.getInstance().getTPSpectralScanReceiverBands().stream()
        .anyMatch(b -> b.equals(band)))
      plm.addProblemToBuffer(
          DefaultProblem.createError(
              "TP cannot be scheduled with spectral scans in this band",
              "Please revise your setup",
              userDefinedScienceGoal));
  }
}
