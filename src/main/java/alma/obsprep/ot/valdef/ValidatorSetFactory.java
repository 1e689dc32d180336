/*
 * Builds the standard set of validators for the business objects. createStandardValidatorSet makes
 * a new ValidatorSet and fills it through addStandardValidators, which registers validator
 * instances against the business object classes they check. Every call creates a new set with new
 * validator instances, so sets returned to different callers share no validator objects.
 * ObsProposal has two validators registered. CorrelatorConfigValidator is registered three times,
 * as separate instances, once for each correlator configuration class.
 */
package alma.obsprep.ot.valdef;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.Preconditions;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ACASpectrometerCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.HolographyParameters;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OpticalCameraSpec;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.valdef.corrconfig.CorrelatorConfigValidator;
import alma.obsprep.ot.valdef.obsproject.CalibrationSetupParametersValidator;
import alma.obsprep.ot.valdef.obsproject.ObsProjectValidator;
import alma.obsprep.ot.valdef.obsproject.ObsUnitSetValidator;
import alma.obsprep.ot.valdef.obsproject.PerformanceParametersValidator;
import alma.obsprep.ot.valdef.obsproject.RectangleValidator;
import alma.obsprep.ot.valdef.obsproject.ScienceGoalValidator;
import alma.obsprep.ot.valdef.obsproject.SpectralSetupParametersValidator;
import alma.obsprep.ot.valdef.obsproject.TargetParametersValidator;
import alma.obsprep.ot.valdef.obsproject.TechnicalJustificationValidator;
import alma.obsprep.ot.valdef.obsproposal.ObsProposalInvestigatorsValidator;
import alma.obsprep.ot.valdef.obsproposal.ObsProposalValidator;
import alma.obsprep.ot.valdef.others.SkyCoordinatesValidator;
import alma.obsprep.ot.valdef.schedblock.AmplitudeCalParametersValidator;
import alma.obsprep.ot.valdef.schedblock.AtmosphericCalParametersValidator;
import alma.obsprep.ot.valdef.schedblock.BandpassCalParametersValidator;
import alma.obsprep.ot.valdef.schedblock.BaseBandConfigValidator;
import alma.obsprep.ot.valdef.schedblock.CheckSourceCalParametersValidator;
import alma.obsprep.ot.valdef.schedblock.DelayCalParametersValidator;
import alma.obsprep.ot.valdef.schedblock.FieldSourceValidator;
import alma.obsprep.ot.valdef.schedblock.FocusCalParametersValidator;
import alma.obsprep.ot.valdef.schedblock.HolographyParametersValidator;
import alma.obsprep.ot.valdef.schedblock.ObservingGroupValidator;
import alma.obsprep.ot.valdef.schedblock.OpticalCameraSpecValidator;
import alma.obsprep.ot.valdef.schedblock.PhaseCalParametersValidator;
import alma.obsprep.ot.valdef.schedblock.PointingCalParametersValidator;
import alma.obsprep.ot.valdef.schedblock.PolarizationCalParametersValidator;
import alma.obsprep.ot.valdef.schedblock.PreconditionsValidator;
import alma.obsprep.ot.valdef.schedblock.ReferenceValidator;
import alma.obsprep.ot.valdef.schedblock.SchedBlockValidator;
import alma.obsprep.ot.valdef.schedblock.SchedulingConstraintsValidator;
import alma.obsprep.ot.valdef.schedblock.ScienceParametersValidator;
import alma.obsprep.ot.valdef.schedblock.SidebandRatioCalParametersValidator;
import alma.obsprep.ot.valdef.schedblock.SpectralSpecValidator;
import alma.obsprep.ot.valdef.schedblock.SpectralSubbandSetValidator;
import alma.obsprep.ot.valdef.schedblock.TargetValidator;
import alma.valuetypes.SkyCoordinates;

import lombok.NonNull;

/**
 * A factory to create ValidatorSet for our Business Objects. To add a new validator to the validator set, please add to
 *
 * @see ValidatorSetFactory#addStandardValidators(ValidatorSet)
 *
 */
public final class ValidatorSetFactory {

    /**
     * The private constructor stops the class from being instantiated, so the static factory
     * method is the only entry point.
     */
    private ValidatorSetFactory() {
    }

    /**
     * Returns a instance of a ValidatorSet.
     *
     * @return a ValidatorSet.
     */
    public static ValidatorSet createStandardValidatorSet() {
        // A new set is built on each call, so registrations a caller adds to its set do not reach
        // sets handed to other callers.
        ValidatorSet vs = new ValidatorSet();
        // All registrations finish before the set is returned, so callers never see a partly
        // filled set.
        addStandardValidators(vs);
        return vs;
    }

    /**
     * Registers the standard validators, each for the BusinessObject type it validates.
     *
     * @param vs
     *            the validator set
     */
    private static void addStandardValidators(@NonNull ValidatorSet vs) {
        // ObsProposal gets two validators, one for the investigators and one for the proposal as a
        // whole, both registered under the same class.
        vs.registerValidator(new ObsProposalInvestigatorsValidator(), ObsProposal.class);
        vs.registerValidator(new ObsProposalValidator(), ObsProposal.class);
        vs.registerValidator(new ObsProjectValidator(), ObsProject.class);
        vs.registerValidator(new ScienceGoalValidator(), ScienceGoal.class);
        vs.registerValidator(new PerformanceParametersValidator(), PerformanceParameters.class);
        vs.registerValidator(new TargetParametersValidator(), TargetParameters.class);
        vs.registerValidator(new RectangleValidator(), Rectangle.class);
        vs.registerValidator(new SpectralSetupParametersValidator(), SpectralSetupParameters.class);
        vs.registerValidator(new CalibrationSetupParametersValidator(), CalibrationSetupParameters.class);
        vs.registerValidator(new ObsUnitSetValidator(), ObsUnitSet.class);
        vs.registerValidator(new SchedBlockValidator(), SchedBlock.class);
        vs.registerValidator(new ObservingGroupValidator(), ObservingGroup.class);
        vs.registerValidator(new PreconditionsValidator(), Preconditions.class);
        vs.registerValidator(new SchedulingConstraintsValidator(), SchedulingConstraints.class);
        // The baseband validator is registered under the abstract class AbstractBaseBandConfig
        // rather than under a concrete baseband class.
        vs.registerValidator(new BaseBandConfigValidator(), AbstractBaseBandConfig.class);
        // The same validator class covers all three correlator configuration types, because
        // CorrelatorConfigValidator chooses the BL or ACA delegate from the runtime type of the
        // object it receives.
        vs.registerValidator(new CorrelatorConfigValidator(), ACACorrelatorConfiguration.class);
        // A separate instance is used for the ACA spectrometer configuration, so this registration
        // shares no validator object with the other two.
        vs.registerValidator(new CorrelatorConfigValidator(), ACASpectrometerCorrelatorConfiguration.class);
        // BL configurations use the same validator class, which gives them the BL delegate with
        // its 12-m antenna count.
        vs.registerValidator(new CorrelatorConfigValidator(), BLCorrelatorConfiguration.class);
        // The subband set validator is keyed to the abstract spectral window class, not to a
        // concrete window class.
        vs.registerValidator(new SpectralSubbandSetValidator(), AbstractSpectralWindow.class);
        // SkyCoordinates comes from the valuetypes package rather than the business object
        // packages, but it is registered in the same way.
        vs.registerValidator(new SkyCoordinatesValidator(), SkyCoordinates.class);
        vs.registerValidator(new TargetValidator(), Target.class);
        vs.registerValidator(new FieldSourceValidator(), FieldSource.class);
        vs.registerValidator(new ReferenceValidator(), Reference.class);
        vs.registerValidator(new SpectralSpecValidator(), SpectralSpec.class);
        vs.registerValidator(new HolographyParametersValidator(), HolographyParameters.class);
        vs.registerValidator(new ScienceParametersValidator(), ScienceParameters.class);
        // From here to the polarization entry, each calibration parameter class is paired with its
        // own validator class.
        vs.registerValidator(new PointingCalParametersValidator(), PointingCalParameters.class);
        vs.registerValidator(new PhaseCalParametersValidator(), PhaseCalParameters.class);
        vs.registerValidator(new AmplitudeCalParametersValidator(), AmplitudeCalParameters.class);
        vs.registerValidator(new AtmosphericCalParametersValidator(), AtmosphericCalParameters.class);
        vs.registerValidator(new DelayCalParametersValidator(), DelayCalParameters.class);
        vs.registerValidator(new CheckSourceCalParametersValidator(), CheckSourceCalParameters.class);
        vs.registerValidator(new SidebandRatioCalParametersValidator(), SidebandRatioCalParameters.class);
        vs.registerValidator(new BandpassCalParametersValidator(), BandpassCalParameters.class);
        vs.registerValidator(new FocusCalParametersValidator(), FocusCalParameters.class);
        vs.registerValidator(new PolarizationCalParametersValidator(), PolarizationCalParameters.class);
        vs.registerValidator(new OpticalCameraSpecValidator(), OpticalCameraSpec.class);
        // This is the last registration; a new validator goes into this method next to the others
        // so that every set created afterwards includes it.
        vs.registerValidator(new TechnicalJustificationValidator(), TechnicalJustification.class);

    }
}
