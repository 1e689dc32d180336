package alma.obsprep.services.generator.refactored.targetcreator;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.Optional;

import lombok.NonNull;

/**
 * Static helpers that turn a PI target and spectral setup into a scheduling-block Target. Science
 * targets also get an integration time computed by array and goal mode.
 */
public final class TargetCreator {

  /**
   * Constructs the target using the given arguments.
   *
   * @param target         target parameters as established by the PI
   * @param ssp            spectral set up parameters where the various settings required by the PI for spectral observation
   *                       are specified.
   * @param obsGroupNumber observing group that will be assigned to any SB that uses this template
   * @param sbContext      the current sb context
   * @return Target object suitable for inclusion as scheduling block
   */
  public static Target createTarget(TargetWithIntent target, SpectralSetupParameters ssp, int obsGroupNumber, SBGenerationContext sbContext) {
    // With no goal given, the SchedBlockExpert is built from the SSP's science goal.
    return createTarget(null, target, ssp, obsGroupNumber, sbContext);
  }

  /**
   * Constructs the target using the given arguments.
   *
   * @param goal           an optional science goal, may be null.
   * @param target         target parameters as established by the PI
   * @param ssp            spectral set up parameters where the various settings required by the PI for spectral observation
   *                       are specified.
   * @param obsGroupNumber observing group that will be assigned to any SB that uses this template
   * @param sbContext      the current sb context
   * @return Target object suitable for inclusion as scheduling block
   */
  public static Target createTarget(ScienceGoal goal, @NonNull TargetWithIntent target, @NonNull SpectralSetupParameters ssp, int obsGroupNumber, @NonNull SBGenerationContext sbContext) {
    final RequestedArray array = sbContext.getArray();

    final ITargetCreatorHelper itch = TargetCreatorHelper.getFactory(array, target, ssp, obsGroupNumber, sbContext);
    final SpectralSpec spectralSpec = itch.getSpectralSpec();
    final ObservingParameters op = itch.getObservingParameters();

    final FieldSource fs = FieldSourceCreator.getFieldSource(target, array, spectralSpec, sbContext);

    // In certain cases the integration time needs to be adjusted.
    final boolean isScienceTarget = (ObsType.SCIENCE.equals(target.getObsType()) && op instanceof ScienceParameters);
    if (isScienceTarget) {
      adaptForScienceTarget(goal, target, ssp, obsGroupNumber, sbContext, array, spectralSpec, op, fs);
    }

    return assembleTarget(fs, spectralSpec, op, obsGroupNumber);
  }

  private static void adaptForScienceTarget(ScienceGoal goal, TargetWithIntent target, SpectralSetupParameters ssp, int obsGroupNumber, SBGenerationContext sbContext, RequestedArray array, SpectralSpec spectralSpec, ObservingParameters op, FieldSource fs) {
    final ScienceParameters sop = (ScienceParameters) op;
    // An explicit goal takes priority over the SSP's goal for the expert, while the goal mode is
    // read from the SB context goal.
    final SchedBlockExpert expert = SchedBlockExpert.getInstance(goal == null ? ssp.getScienceGoal() : goal);
    final ScienceGoal scienceGoal = sbContext.getGoal();
    assert scienceGoal != null;
    ScienceGoal.ScienceGoalMode sgMode = null;
    try {
      sgMode = scienceGoal.getScienceGoalMode();
    } catch (UnknownEntityException ex) {
      throw new WizardSBGenerationException("Unable to determine if SG is standalone ACA");
    }
    assert sgMode != null;

    final boolean isSolarSBType = sbContext.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.SOLAR);
    final boolean isTPSolarSchedulingBlock = (sbContext.getSBType().equals(SBGeneratorTemplate.SchedBlockType.TPSCIENCE) && isSolarSBType);

    // Order matters: 12-m first, then stand-alone ACA, then total-power solar, then every other
    // ACA case.
    if (RequestedArray.TWELVE_M.equals(array)) {

      // 12m science target adaptation precedes the stand-alone aca science target adaptation.
      adaptScienceTargetFor12m(target, sbContext, array, spectralSpec, fs, sop, expert, scienceGoal);
    } else {
      if (sgMode.equals(ScienceGoal.ScienceGoalMode.STANDALONEACA)) {

        // Adjust integration time for stand-alone ACA science goals
        adaptScienceTargetForSACA(target, array, fs, sop, expert, scienceGoal);
      } else if (isTPSolarSchedulingBlock) {
        adaptForSolarTPScienceTarget(sop);
      } else {
        adaptScienceTargetForACA(goal, target, ssp, obsGroupNumber, sbContext, array, sop, scienceGoal);
      }
    }
  }

  private static void adaptForSolarTPScienceTarget(ScienceParameters sop) {
    // Use the ITOS defined by the policies for solar sources.
    sop.setIntegrationTime(IntTimeSource.createIntTimeSource(AlmaPolicies.getInstance().getItosForSolarSource().getSecs(), IntTimeSource.UNIT_S));
  }

  /**
   * Takes the time from an equivalent 12-m target. That target is built on a deep copy of the
   * context with the TWELVE_M array, the extended-configuration SB type and the best 12-m
   * configuration for the goal's angular resolution at the representative sky frequency. The
   * nested createTarget takes the 12-m branch, so the recursion stops after one level.
   */
  private static void adaptScienceTargetForACA(ScienceGoal goal, TargetWithIntent target, SpectralSetupParameters ssp, int obsGroupNumber, SBGenerationContext sbContext, RequestedArray array, ScienceParameters sop, ScienceGoal scienceGoal) {
    // The integration time is taken from the equivalent 12-m target.

    // Create a copy of the sb context with some new values
    final SBGenerationContext copySBContext = sbContext.deepCopy();
    copySBContext.setArray(RequestedArray.TWELVE_M);
    copySBContext.setSBType(SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION);
    final PerformanceParameters pp = scienceGoal.getPerformanceParameters();
    assert pp != null;

    final Frequency freq = scienceGoal.getRepresentativeFrequencyInSky();
    Configuration configuration = null;
    try {
      configuration = Configuration.getBestConfiguration(pp.getDesiredAngularResolution(), freq, RequestedArray.TWELVE_M, scienceGoal);
    } catch (InvalidConfigurationParametersException ex) {
      throw new WizardSBGenerationException("Unable to determine the 12m configuration when determining the integration time for the " + array);
    }
    assert configuration != null;
    copySBContext.setConfiguration(configuration);

    // For 4-bit TP, the 12-m time is calculated from a 2-bit copy of the science goal without added sensitivity.
    final boolean is4bitTP = goal.isUsing4bitCorrelatorModes() && array.isTP();
    SpectralSetupParameters copySSP = ssp;
    ScienceGoal copyGoal = goal;
    if (is4bitTP) {
      copyGoal = create2bitScienceGoal(goal);
      copySBContext.setScienceGoal(copyGoal);
      copySSP = copyGoal.getSpectralSetupParameters();

      final String sensitivityFrequencyMeasure = copyGoal.getPerformanceParameters().getDesiredSensitivityFrequencyMeasure();
      final boolean reSetDesiredSensitivity = sensitivityFrequencyMeasure.equals(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION)
        || sensitivityFrequencyMeasure.equals(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION);
      // The flag makes adjustIntegrationTimeFor4bitSG divide the 12-m time by four, but only when
      // the sensitivity is given at the finest or representative-window resolution.
      copyGoal.setTwoBitRepresentationOfFourBitSG(reSetDesiredSensitivity);

      // The 2-bit copy takes a deepCopy of the original representative window's spectral
      // resolution.
      copySSP.getRepresentativeSpectralWindow().setSpectralResolution(goal.getSpectralSetupParameters().getRepresentativeSpectralWindow().getSpectralResolution().deepCopy());
    }
    final Target twelveMTarget = createTarget(copyGoal, target, copySSP, obsGroupNumber, copySBContext);
    final ScienceParameters sop12m = twelveMTarget.getFirstScienceParameters().orElseThrow(WizardSBGenerationException::new);
    final IntTimeSource calculatedTotal = sop12m.getIntegrationTime();
    // Both this target and the 12-m target get their own deepCopy of the total. For 4-bit TP, the
    // same total is also kept as the two-bit TM ITOS time.
    sop.setIntegrationTime(calculatedTotal.deepCopy());
    if (is4bitTP) {
      sop.setTwoBitTotalTMITOSTime(Optional.of(calculatedTotal.deepCopy()));
    }
  }

  /**
   * Returns a deep copy in which every 4x4-bit window uses its 2-bit equivalent mode with added
   * sensitivity off. Other windows are unchanged, and the input goal is not modified.
   */
  private static ScienceGoal create2bitScienceGoal(@NonNull ScienceGoal scienceGoalToClone) {
    final ScienceGoal scienceGoalToClone2bit = scienceGoalToClone.deepCopy();

    final var sspws = scienceGoalToClone2bit.getSpectralSetupParameters().getAbstractScienceSpectralWindowScienceSpectralWindow();
    for (ScienceSpectralWindow sspw : sspws) {
      final CorrConfigMode ccm = sspw.getCorrConfigMode();
      if (CorrBits.is4x4(ccm.getBits())) {
        final CorrConfigMode bitConvertedccm = CorrConfigMode.get2bitEquivalentCorrelatorMode(ccm);
        sspw.setCorrConfigMode(bitConvertedccm);
        sspw.getAdvancedWindowSetup().setAddedSensitivity(false);
      }
    }

    return scienceGoalToClone2bit;
  }

  /**
   * Always computes the time for SEVEN_M, whatever array was requested, then applies the 4-bit
   * adjustment and then multiplies by the pointing count. Example: 400 s divided by four gives 100
   * s, and 7 pointings give 700 s.
   */
  private static void adaptScienceTargetForSACA(TargetWithIntent target, RequestedArray array, FieldSource fs, ScienceParameters sop, SchedBlockExpert expert, ScienceGoal scienceGoal) {
    if (!(target instanceof TargetParameters)) {
      throw new WizardSBGenerationException("Logic error in createTarget");
    }

    final TargetParameters tp = (TargetParameters) target;
    Time integrationTime = null;
    try {
      integrationTime = expert.timeCalculate(tp, RequestedArray.SEVEN_M);
    } catch (InvalidFrequencyException | SourceNeverVisibleException ex) {
      throw new WizardSBGenerationException("Unable to generate the integration time " + ex.getMessage());
    }
    assert integrationTime != null;

    integrationTime = adjustIntegrationTimeFor4bitSG(scienceGoal, integrationTime);

    final Time integrationTimeForMultipointings = integrationTime.multiply(fs.getNumberOfPointings());
    Log.logger(TargetCreator.class).fine(String.format("Integration time for %s is %s for the %s array with %d pointing(s)",
      tp.getSourceName(), integrationTimeForMultipointings, array, fs.getNumberOfPointings()));
    // Updates the existing integration time object in place rather than replacing it.
    sop.getIntegrationTime().setContentAndUnit(integrationTimeForMultipointings.getContent(), integrationTimeForMultipointings.getUnit());
  }

  /**
   * Divides by four when the goal is flagged as a 2-bit representation of a 4-bit goal, or when it
   * is a stand-alone ACA 4-bit goal with sensitivity at the finest or representative-window
   * resolution. Example: 120 s becomes 30 s.
   */
  private static Time adjustIntegrationTimeFor4bitSG(@NonNull ScienceGoal scienceGoal, @NonNull Time integrationTime) {
    // The integration time is divided by four for 2-bit representations of 4-bit SGs, and for stand-alone ACA
    // 4-bit SGs whose sensitivity is given for the representative window or the finest resolution.
    final String sensitivityFrequencyMeasure = scienceGoal.getPerformanceParameters().getDesiredSensitivityFrequencyMeasure();
    final boolean needsFourTimesDependingOnSensitivity =
      (scienceGoal.isUsing4bitCorrelatorModes() && scienceGoal.isStandAloneACA()
        && (sensitivityFrequencyMeasure.equals(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION)
        || sensitivityFrequencyMeasure.equals(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION)));

    if (scienceGoal.isTwoBitRepresentationOfFourBitSG() || needsFourTimesDependingOnSensitivity) {
      integrationTime = integrationTime.divide(4.0);
    }

    return integrationTime;
  }

  private static void adaptScienceTargetFor12m(TargetWithIntent target, SBGenerationContext sbContext, RequestedArray array, SpectralSpec spectralSpec, FieldSource fs, ScienceParameters sop, SchedBlockExpert expert, ScienceGoal scienceGoal) {
    try {
      if (!(target instanceof TargetParameters)) {
        throw new WizardSBGenerationException("Logic error in createTarget");
      }

      final TargetParameters tp = (TargetParameters) target;
      Time calculatedTotal = null;
      // ACA spectral specs use the expert's ACA calculation without the target; all others use the
      // target and array.
      if (spectralSpec.isACASpectralSpec()) {
        calculatedTotal = expert.timeCalculateACA();
      } else {
        calculatedTotal = expert.timeCalculate(tp, array);
      }

      calculatedTotal = adjustIntegrationTimeFor4bitSG(scienceGoal, calculatedTotal);
      // Example: 600 s per pointing over 3 pointings gives 1800 s.
      calculatedTotal = calculatedTotal.multiply(fs.getNumberOfPointings());
      Log.logger(TargetCreator.class).fine("Integration time for " + tp.getSourceName() + " is " + calculatedTotal + " for the " + array + " array number of pointings " + fs.getNumberOfPointings());
      sop.getIntegrationTime().setContentAndUnit(calculatedTotal.getContent(), calculatedTotal.getUnit());

      // Long baseline configurations get a fixed subscan duration.
      if (Configuration.isLongBaselineConfiguration(sbContext.getConfiguration())) {
        // Long-baseline configurations get a fixed subscan duration of 18.144 s. Other
        // configurations keep the duration already set.
        sop.setSubScanDuration(Time.createTimeSec(18.144));
      }
    } catch (InvalidFrequencyException | SourceNeverVisibleException ex) {
      throw new WizardSBGenerationException(ex);
    }

  }

  /**
   * The target gets exactly one intended observing group and one observing-parameters entry.
   */
  private static Target assembleTarget(FieldSource fs, SpectralSpec spectralSpec, ObservingParameters op, Integer obsGroupNumber) {
    final Target target = Target.createTarget();
    target.addToIntendedObservingGroupList(obsGroupNumber);
    target.setFieldSource(fs);
    target.setSpectralSpec(spectralSpec);
    target.addObservingParameters(op);

    return target;
  }

  private TargetCreator() {
    // Throwing here also blocks instantiation through reflection.
    throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
  }
}
