/*
 * Builds amplitude-calibration intermediate targets. The constructor hands target creation to the
 * parent with the AMPLITUDE observation type, then sets priority 2. For the total-power array it
 * then reworks the scan pattern and timing of each target already held. For spectral scans, one
 * extra target is built per tuning. Integration times are known only for receiver band 5: 2.5
 * minutes on the 12 m array and 5 minutes on the 7 m array, the same for FDM and TDM. The TP
 * lookups are not overridden here.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.entity.xmlbinding.schedblock.types.RectanglePatternTScanningCoordinateSystemType;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.spectralspec.TotalPowerSpectralSpecFactory;
import alma.obsprep.services.generator.refactored.targetcreator.TargetCreator;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;

import java.util.EnumSet;
import java.util.List;
import java.util.logging.Level;

public class AmplitudeCalIntermediateTarget extends StandardCalIntermediateTarget {

  /**
   * Each tuning becomes its own spectral-window-based copy of the setup parameters, and a target
   * is created from that copy and completed. The first tuning or solution failure is logged as a
   * warning and ends the loop, so tunings before it have already been processed and the rest are
   * skipped.
   */
  @Override
  protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent targetWithIntent, SpectralSetupParameters spectralSetupParameters, RequestedArray requestedArray, Integer spwIndex) {
    EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema = sbContext.getSchemaToUseForSBGeneration();
    assert sbGenerationSchema.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN) : "The SB generation schema should be spectral scan";
    try {

      SpectralScan.SpectralScanTunings tunings = spectralSetupParameters.getSpectralScan().getTunings();

      // Looked up once, before the loop, so every tuning target is assigned to calibrator
      // observing group 1.
      int originatingObservingGroup = this.getObservingGroupManager().getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.CALIBRATOR, 1);
      for (int j = 0; j < tunings.getNumberOfTunings(); j++) {

        // Tunings are held untyped, so each entry is cast to a raw List before it is turned into a
        // parameter copy.
        List tuning = (List) tunings.getTunings().get(j);
        SpectralSetupParameters sspCopy = SpectralScan.createSPWBasedSSPFromSpectralScanTuning(spectralSetupParameters, tuning);

        Target target = TargetCreator.createTarget(targetWithIntent, sspCopy, originatingObservingGroup, sbContext);
        completeTargetConstruction(target, sspCopy, requestedArray, targetWithIntent);
      }
    } catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException | UnableToFindSolutionException e) {
      Log.logger(this).log(Level.WARNING, "Failed to create an amplitude intermediate target ", e);
    }
  }

  public AmplitudeCalIntermediateTarget(TargetWithIntent twi, SpectralSetupParameters ssp, RequestedArray requestedArray,
                                        ObservingGroupManager ogm, Integer spwIndex, ObservingGroupManager.ObservingGroupType groupType,
                                        EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema, SBGenerationContext context) {
    super(twi,ssp, requestedArray, ObsType.AMPLITUDE, ogm, spwIndex, groupType, sbGenerationSchema, context);
    // Replaces the default of 99; since 1 is the highest priority, amplitude calibrators rank near
    // the top.
    this.setTargetPriority(2);

    // Only the total-power array gets the scan and timing rework; this runs after the parent
    // constructor has filled the target list it walks.
    if (RequestedArray.TP.equals(requestedArray)) {
      this.setupTPAmplitudeCalibrations();
    }
  }

  /**
   * For each science parameters entry of each target, a RectanglePattern field is switched to
   * longitude scans in J2000. Its subscan and total durations are derived from the beam size at
   * the highest sky frequency. A reference position is set in every case.
   */
  private void setupTPAmplitudeCalibrations() {
    for (Target t : this.targets) {
      if (!t.hasScienceParameters()) continue;
      // The science parameters come back as an array and are wrapped in an immutable list; List.of
      // throws on a null element.
      List<ScienceParameters> spList = List.of(t.getScienceParametersList());
      for (ScienceParameters sp : spList) {
        // Fields with any other pattern keep their timing but still get a reference position
        // below.
        if (t.getFieldSource().getFieldPattern() instanceof RectanglePattern rp) {
          rp.setScanDirection(RectanglePattern.SCANDIRECTION_LONGITUDE);
          rp.setScanningCoordinateSystem(RectanglePatternTScanningCoordinateSystemType.J2000.toString());

          final double nParaCorr = 5.0;

          ValueUnitPair l_ = TotalPowerSpectralSpecFactory.getL(null, t.getSpectralSpec(), ObsType.AMPLITUDE);
          assert l_ != null;

          Frequency f_sky_max;
          try {
            f_sky_max = t.getSpectralSpec().getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY);
          } catch (SpectralSpec.IncompleteCorrelatorSetupFoundException e) {
            // The checked exception is wrapped so it can leave this method and the constructor
            // without a throws clause.
            throw new WizardSBGenerationException(e);
          }
          // The beam is one full main beam at the highest sky frequency, sized for a 12 m antenna.
          UserAngle beamAmplitudeCal_ = UserAngle.createUserAngle(1.0,
              UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, f_sky_max);
          beamAmplitudeCal_.setAntenna(Antenna.ANTENNA_12M);

          double theta_c = beamAmplitudeCal_.getContentInUnits(Angle.UNIT_ARCSEC) * 1.0;

          // Subscan: time to cover theta_c with nParaCorr. Approx. used to calculate subscans
          Time integrationDuration = t.getSpectralSpec().getAbstractCorrelatorConfiguration().getIntegrationDuration();
          // The subscan time is the integration time scaled by l_ over the beam, times the factor.
          // For example, 0.1 s integration, l_ of 100 arcsec and a 20 arcsec beam give 0.1 × 100 ×
          // 5 / 20 = 2.5 s.
          double subscanTime = integrationDuration.getContentInUnits(Time.UNIT_S) * l_.getContentInUnits(Angle.UNIT_ARCSEC) * nParaCorr / theta_c;
          assert subscanTime > 0.0;
          // The raw subscan time is passed, with the integration time, to the correlator helper,
          // which gives the duration actually used.
          double subscanDuration = CorrelatorExpert.TPCorrelatorConfiguratorHelper.calcSubscanDuration(subscanTime, integrationDuration.getContentInUnits(Time.UNIT_S));
          assert subscanDuration > 0.0;

          // Total time is one subscan per row times 4. For example, a 2.5 s subscan and 10 rows
          // give 2.5 × 10 × 4 = 100 s.
          sp.setSubScanDuration(Time.createTime(subscanDuration, Time.UNIT_S));
          // Number of subscans: 1 per row. Estimated duration: 4 times subscan time.
          Time duration = Time.createTimeSec(subscanDuration * Integer.valueOf(rp.getRowCount()) * 4.0);
          sp.getIntegrationTime().setContentAndUnit(duration);
        }
        // Runs once per science parameters entry, so a target with several entries has its
        // reference position set several times.
        TPReferencePositionWorker.setupReferencePosition(t);
      }
    }
  }

  /**
   * FDM and TDM share one value per array: both 7 m overrides use the 5-minute lookup and both 12
   * m overrides use the 2.5-minute lookup.
   */
  @Override
  public Time get7mTDMIntegrationTimes(SpectralSetupParameters spectralSetupParameters) throws IntegrationTimeUndeterminedException {
    return this.getStandard7mB5AmplitudeCalibrationTime(spectralSetupParameters);
  }

  @Override
  public Time get12mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
    return this.getStandard12mB5AmplitudeCalibrationTime(ssp);
  }

  @Override
  public Time get7mFDMIntegrationTimes(SpectralSetupParameters spectralSetupParameters) throws IntegrationTimeUndeterminedException {
    return this.getStandard7mB5AmplitudeCalibrationTime(spectralSetupParameters);
  }

  @Override
  public Time get12mFDMIntegrationTimes(SpectralSetupParameters spectralSetupParameters) throws IntegrationTimeUndeterminedException {
    return this.getStandard12mB5AmplitudeCalibrationTime(spectralSetupParameters);
  }

  /**
   * Given a SpectralSetupParameters, return the appropriate Time for
   * an ampcal integration time
   * @param ssp
   * @return the integration time
   * @throws IntegrationTimeUndeterminedException
   */
  private Time getStandard12mB5AmplitudeCalibrationTime(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
    Time retTime = null;

    // A missing setup or receiver band fails before the band number is read.
    if (ssp == null || ssp.getReceiverBand() == null) {
      throw new IntegrationTimeUndeterminedException("Unable to determine receiver band");
    }
    int rBandInt = ssp.getReceiverBand().getNumber();

    // Band 5 is the only band with a value; any other band leaves retTime null and throws below,
    // with the band number appended to the message.
    if (rBandInt == 5) { // TODO: Remove magic-numbers. Extract to some class.
      retTime = Time.createTime(2.5, Time.UNIT_MIN); // TODO: remove magic numbers
    }
    if (retTime == null) {
      throw new IntegrationTimeUndeterminedException("Unable to determine integration time for ampcal"+rBandInt);
    }
    return retTime;
  }


  /**
   * Given a SpectralSetupParameters, return the appropriate Time for
   * an ampcal integration time
   * @param ssp
   * @return the integration time
   * @throws IntegrationTimeUndeterminedException
   */
  private Time getStandard7mB5AmplitudeCalibrationTime(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
    Time retTime = null;

    if (ssp == null || ssp.getReceiverBand() == null) {
      throw new IntegrationTimeUndeterminedException("Unable to determine receiver band");
    }
    int rBandInt = ssp.getReceiverBand().getNumber();

    // Same rule as the 12 m lookup, but band 5 gets twice the time: 5 minutes instead of 2.5.
    if (rBandInt == 5) { // TODO: Remove magic-numbers. Extract to some class.
      retTime = Time.createTime(5.0, Time.UNIT_MIN); // TODO: Remove magic numbers
    }
    if (retTime == null) {
      throw new IntegrationTimeUndeterminedException("Unable to determine integration time for ampcal"+rBandInt);
    }
    return retTime;
  }
}
