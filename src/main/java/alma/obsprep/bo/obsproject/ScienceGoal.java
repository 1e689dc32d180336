package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ScienceGoalT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.HashCodeGeneratorInterface;
import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpecialCaseForConfirmOnDelete;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.obsproject.data.ScienceGoalData;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.Phase1DataRateCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.ot.boEditors.Wizard;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.ScienceGoalWizard;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A science goal: the targets to observe, the spectral set-up, the performance asked for and how
 * it is calibrated. Its key target is the one whose velocity shifts the spectral set-up.
 */
public class ScienceGoal extends ScienceGoalData
		implements CalibratedAbstractScienceGoal, SpatialDocument, SpecialCaseForConfirmOnDelete, RepresentativeFrequencyListener,
		HashCodeGeneratorInterface {

	/** Thrown when a goal is asked for its cluster but was not split into source clusters. */
	public static class NotClusteredScienceGoalException extends Exception {
		public NotClusteredScienceGoalException(String message) {
			super(message);
		}
	}

	/** A source of the goal at a position on the sky, as the goal is split into clusters of nearby sources. */
	public static class SourcePoint {
		private final TargetParameters targetParameters;
		private final SkyPoint skyPoint;

		public SourcePoint(TargetParameters targetParameters, SkyPoint skyPoint) {
			this.targetParameters = targetParameters;
			this.skyPoint = skyPoint;
		}

		public TargetParameters getTargetParameters() {
			return targetParameters;
		}

		public SkyPoint getSkyPoint() {
			return skyPoint;
		}
	}

	/** Whether a goal is observed by the 12 m array (with the ACA if asked) or by the ACA alone. */
	public enum ScienceGoalMode {
		STANDARD, STANDALONEACA
	}

	/** Whether a goal is one the user defined (or a cluster of it), or a copy for one LO tuning of such a goal. */
	public enum ScienceGoalType {
		STANDARD, TUNINGSPECIFIC
	}

	/** The goal this one was copied from, whose proposal it shares. */
	private ScienceGoal original;

	/** The goal a tuning specific goal was made from. */
	private ScienceGoal parentScienceGoal;

	/** Whether the generator made this goal as the 2-bit form of a goal using 4-bit correlator modes. */
	private boolean twoBitRepresentationOfFourBitSG;

	/** The expert that decides how the goal's scheduling blocks are made; made on first use. */
	private SchedBlockExpert schedBlockExpert;

	/** The set-up this goal's set-up was derived from (for a tuning of a spectral scan), if any. */
	private SpectralSetupParameters parentSpectralSetupParameters;

	/** The hash of the goal's XML form when last taken; -1 before. */
	private int objectHash = -1;

	public ScienceGoal(ScienceGoalT t) {
		super(t);
	}

	@Override
	protected void initAsNew() {
		// The getters are called only for their effect of making the set-up, performance,
		// calibration and justification parts a new goal starts with.
		super.initAsNew();
		setMode(MODE_STANDARD);
		getSpectralSetupParameters();
		getPerformanceParameters();
		getCalibrationSetupParameters();
		getTechnicalJustification();
		// A new goal starts with one target, and index 0 makes it the key target.
		addTargetParameters(TargetParameters.createTargetParameters());
		setKeyTargetParameters(0);
	}

	/** Listens again to the representative frequency of the set-up read with the goal. */
	@Override
	public void wrapObjects(ReferenceablesMap referenceablesMapToAugment,
			List<ReferenceableProxy<? extends IBusinessObject>> delayedReferencers) {
		// The listener is a plain field and not part of the document, so a goal read from XML
		// registers with its set-up again here.
		super.wrapObjects(referenceablesMapToAugment, delayedReferencers);
		getSpectralSetupParameters().addRepresentativeFrequencyListener(this);
	}

	@Override
	public void setSpectralSetupParameters(SpectralSetupParameters ssp) {
		// This may be null, hence the check. The old set-up stops reporting to this goal, so only
		// the current set-up drives target updates.
		SpectralSetupParameters old = gettrueSpectralSetupParameters();
		if (old != null) {
			old.removeRepresentativeFrequencyListener(this);
		}
		super.setSpectralSetupParameters(ssp);
		// A null set-up is stored without a listener.
		if (ssp != null) {
			ssp.addRepresentativeFrequencyListener(this);
		}
	}

	/** Passes a new representative frequency on to the expected properties and rectangles of the targets. */
	@Override
	public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent event) {
		// Only Rectangle fields take the event here; other kinds of field are passed over.
		for (TargetParameters tp : getTargetParameters()) {
			tp.getExpectedProperties().representativeFrequencyUpdated(event);
			for (Object field : tp.getField()) {
				if (field instanceof Rectangle) {
					((Rectangle) field).representativeFrequencyUpdated(event);
				}
			}
		}
	}

	/** @return whether the goal's editor page of that name is about the goal's fields on the sky */
	public boolean isSpatial(String pageName) {
		return "Field Setup".equals(pageName);
	}

	/** The goal's key target is drawn by the spatial editor of the goal itself. */
	@Override
	public boolean isSpatial() {
		return true;
	}

	@Override
	public BusinessObject getSpatial() {
		return this;
	}

	/** The goal's spectral set-up is drawn by the spectral editor of the goal itself. */
	@Override
	public boolean isSpectral() {
		return true;
	}

	@Override
	public BusinessObject getSpectral() {
		return this;
	}

	/** @return whether the goal's editor page of that name is about the goal's spectral set-up */
	public boolean isSpectral(String pageName) {
		return "Spectral Setup".equals(pageName);
	}

	/** @return the proposal of the goal's project (of the goal it was copied from, for copies), or null without one */
	public ObsProposal getObsProposal() throws UnknownEntityException {
		// Order matters. A goal held directly by a proposal wins, then a copy defers to the goal
		// it was copied from, then the project is searched.
		if (getParent() instanceof ObsProposal) {
			return (ObsProposal) getParent();
		}
		if (original != null) {
			return original.getObsProposal();
		}
		ObsProject project = findProject();
		return project == null ? null : project.getObsProposal();
	}

	/** A copy remembers the goal it was copied from. */
	@Override
	public ScienceGoal deepCopy() {
		// Only the copy is changed, so a copy of a copy points back to the goal it was copied
		// from.
		ScienceGoal copy = super.deepCopy();
		copy.original = this;
		return copy;
	}

	/** @return the wizard that generates the goal's ObsUnitSets and scheduling blocks */
	@Override
	public Wizard getWizard() {
		// A new wizard is made on each call; none is kept on the goal.
		return new ScienceGoalWizard(this);
	}

	/** @return STANDALONEACA when the ACA alone observes the goal */
	public ScienceGoalMode getScienceGoalMode() throws UnknownEntityException {
		return isStandAloneACA() ? ScienceGoalMode.STANDALONEACA : ScienceGoalMode.STANDARD;
	}

	public ScienceGoalType getScienceGoalType() {
		// Any goal with a parent goal set counts as tuning specific; there is no other marker.
		return parentScienceGoal == null ? ScienceGoalType.STANDARD : ScienceGoalType.TUNINGSPECIFIC;
	}

	/** @return the goal a tuning specific goal was made from, or null */
	public ScienceGoal getParentScienceGoal() {
		return parentScienceGoal;
	}

	/** Makes this goal the tuning specific copy of {@code parent}. */
	public void setParentScienceGoal(ScienceGoal parent) {
		this.parentScienceGoal = parent;
	}

	public boolean isTwoBitRepresentationOfFourBitSG() {
		return twoBitRepresentationOfFourBitSG;
	}

	public void setTwoBitRepresentationOfFourBitSG(boolean twoBit) {
		this.twoBitRepresentationOfFourBitSG = twoBit;
	}

	/** @return whether a spectral window uses a 4-bit correlator mode */
	public boolean isUsing4bitCorrelatorModes() {
		for (ScienceSpectralWindow w : getSpectralSetupParameters().getScienceSpectralWindow()) {
			if (CorrBits.is4x4(w.getCorrConfigMode().getBits())) {
				return true;
			}
		}
		return false;
	}

	/** @return how many 12 m configurations (extended and compact) the goal needs at most in one set */
	public int getNumberOf12mConfigurations() throws InvalidObsProgramParametersException {
		// Each set counts its extended and compact 12 m configurations (0, 1 or 2), and the
		// largest count wins. Sets with both and with TM1 only give 2; no sets give 0.
		return Configuration.getConfigurationsToBeScheduled(this).stream()
				.mapToInt(set -> (set.getTM1Configuration().isPresent() ? 1 : 0) + (set.getTM2Configuration().isPresent() ? 1 : 0)).max().orElse(0);
	}

	public Frequency getRepresentativeBandwidth() {
		return getSpectralSetupParameters().getRepresentativeBandwidth();
	}

	public boolean isFullPolarization() {
		return getSpectralSetupParameters().isFullPolarisation();
	}

	/** @return whether the total power antennas map a region of the Sun rather than its whole disc */
	public boolean getIsTPSolarRegionalMappingEnabled() {
		for (TargetParameters tp : getTargetParameters()) {
			// Only a Sun target with regional mapping counts; a Sun target with another mapping
			// does not.
			if (tp.isSun() && TargetParameters.SOLARMAPPING_REGIONALMAPPING.equals(tp.getSolarMapping())) {
				return true;
			}
		}
		return false;
	}

	/** @return the science goal a business object belongs to, found through its parents */
	public static Optional<ScienceGoal> getBOsParentScienceGoal(BusinessObject bo) {
		// The walk starts at bo itself, so a goal yields itself, and a null bo yields empty.
		for (BusinessObject b = bo; b != null; b = b.getParent()) {
			if (b instanceof ScienceGoal) {
				return Optional.of((ScienceGoal) b);
			}
		}
		return Optional.empty();
	}

	/** @return the cluster of sources this goal stands for, counted from 1 */
	public int getClusterIndex() throws NotClusteredScienceGoalException {
		// A goal not split into clusters has no index, so no default number is handed back.
		if (!hasClusterIndex()) {
			throw new NotClusteredScienceGoalException(getNameOrDefault() + " is not a cluster of a science goal");
		}
		return gettrueClusterIndex();
	}

	/** @return whether the goal is observed by the 7m and TP arrays alone */
	public boolean isStandAloneACA() {
		return PerformanceParameters.RESOLUTIONOPTION_STANDALONEACA.equals(getPerformanceParameters().getResolutionOption());
	}

	/** @return whether one of the goal's targets is the Sun */
	public boolean isSolarScienceGoal() throws UnknownEntityException {
		for (TargetParameters tp : getTargetParameters()) {
			if (tp.isSun()) {
				return true;
			}
		}
		return false;
	}

	public boolean isSpectralScan() {
		return getSpectralSetupParameters().isSpectralScan();
	}

	public ReceiverBand getReceiverBand() {
		return getSpectralSetupParameters().getReceiverBand();
	}

	public void setKeyTargetParameters(int index) {
		// The old value is the clamped position, so it reads 0 when the stored index was out of
		// range.
		int old = getKeyTargetParametersPosition();
		// The index is stored as given, unchecked; reads clamp it instead.
		getCastorObject().setKeyTargetParametersIndex(index);
		firePropertyChange("ScienceGoal.keyTargetParameters", old, index);
	}

	/** @return the position of the key target among the targets; 0 when it is out of range */
	public int getKeyTargetParametersPosition() {
		int index = getCastorObject().getKeyTargetParametersIndex();
		// A stored index at or past the count falls back to the first target. For example, index 5
		// with 3 targets gives 0, so removing targets never leaves the key past the end.
		return index < getTargetParametersCount() ? index : 0;
	}

	/** @return the key target, whose velocity the spectral set-up is shifted by; null without targets */
	public TargetParameters getKeyTargetParameters() {
		// The count is checked first, because an empty list has no target at position 0.
		return getTargetParametersCount() == 0 ? null : getTargetParameters(getKeyTargetParametersPosition());
	}

	/** @return the first target, for goals that have exactly one (source clusters); null without targets */
	public TargetParameters getSoleTargetParameters() {
		return getTargetParametersCount() == 0 ? null : getTargetParameters(0);
	}

	/** @return the velocity of the key target, or a zero velocity without targets */
	public Velocity getSourceVelocity() {
		TargetParameters key = getKeyTargetParameters();
		// Without targets the zero velocity makes Doppler shifts leave frequencies as they are.
		return key == null ? Velocity.createVelocity() : key.getSourceVelocity();
	}

	public Frequency getRepresentativeFrequency() {
		return getSpectralSetupParameters().getRepresentativeFrequency();
	}

	/**
	 * @return the representative frequency as observed: Doppler shifted by the source velocity,
	 *         unless the set-up already gives it in the sky frame (sky continuum or spectral scan)
	 */
	/** @return the water vapour column the time estimates use: the wettest that the key target is seen through clearly enough */
	public int getRecommendedWVCIndex() {
		TargetParameters key = getKeyTargetParameters();
		// Without a key target the latitude passed is 0 degrees. The receiver band may be null,
		// hence ofNullable.
		return WaterVaporColumns.wvindexSelector(getRepresentativeFrequencyInSky().getContentInGHz(),
				key == null ? 0 : key.getSourceCoordinates().getJ2000SkyCoordinates().getLatitude().getContentInUnits(Angle.UNIT_DEG),
				Optional.ofNullable(getReceiverBand()));
	}

	public Frequency getRepresentativeFrequencyInSky() {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		Frequency rf = ssp.getRepresentativeFrequency();
		// These set-ups keep the representative frequency in the sky frame already, so shifting it
		// would apply the velocity twice. A copy is returned so callers cannot change the stored
		// value.
		if (ssp.isSingleContinuumSkyFrequency() || ssp.isSpectralScan()) {
			return rf.deepCopy();
		}
		return getSourceVelocity().dopplerShift(rf);
	}

	public void setParentSpectralSetupParameters(SpectralSetupParameters ssp) {
		this.parentSpectralSetupParameters = ssp;
	}

	/** @return the time the array needs for the goal, with overheads */
	public Time getTotalRequestedTime(Array array) throws InvalidObsProgramParametersException {
		return new ObservingTimeCalculator(this).getTotalRequestedTime(array);
	}

	public Time getTotalRequestedTime(Array array, boolean includeOverheads) throws InvalidObsProgramParametersException {
		return new ObservingTimeCalculator(this).getTotalRequestedTime(array, includeOverheads);
	}

	/** @return the time the 12m array needs for the goal, leaving out the 7m and TP arrays */
	public Time getTotalTimeForSGWithoutACA(boolean includeOverheads) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException {
		try {
			// Only the 12 m array is asked. The generator error becomes the estimate error,
			// keeping just its message.
			return getTotalRequestedTime(Array.ARRAY_12M, includeOverheads);
		} catch (InvalidObsProgramParametersException e) {
			throw new ObservingTimeCalculator.UnableToCalculateTimeEstimateException(e.getMessage());
		}
	}

	/**
	 * @return the sensitivity the array reaches in {@code time} on one pointing of the target, at the
	 *         frequency, over the bandwidth of the representative window
	 */
	public Sensitivity getSinglePointOnSourceSensitivity(Array array, Time time, TargetParameters tp, Frequency frequency)
			throws InvalidFrequencyException, SourceNeverVisibleException {
		ScienceSpectralWindow representative = getSpectralSetupParameters().getRepresentativeSpectralWindow();
		// Without a representative window there is no bandwidth to use, so the asked frequency is
		// reported as invalid.
		if (representative == null) {
			throw new InvalidFrequencyException(frequency.getContentInGHz());
		}
		// A copy is moved to the frequency, so the goal's own window keeps its centre.
		ScienceSpectralWindow window = representative.deepCopy();
		window.setCenterFrequency(frequency.deepCopy());
		return new ObservingTimeCalculator(this).singlePointOnSourceSensitivity(array, time, tp, window);
	}

	/** @return the highest data rate the goal's set-up gives on the array */
	public DataRate getDataRate(Array array) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		return new Phase1DataRateCalculator(new ObservingTimeCalculator(this), this).getPeakDataRate(array, false);
	}

	/**
	 * @return the data rate averaged over the goal's observations on the array
	 * @throws WizardSBGenerationException if the rate cannot be worked out
	 */
	public DataRate getAverageDataRate(Array array) {
		try {
			return new Phase1DataRateCalculator(new ObservingTimeCalculator(this), this).getAverageDataRate(array);
		} catch (Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException e) {
			// The error is rethrown unchecked, since the method declares no checked exception.
			throw new WizardSBGenerationException(e);
		}
	}

	/** @return the instantaneous data rate of each baseband, per spectral spec of the goal's SBs on the array */
	public List<Phase1DataRateCalculator.SpectralSpecDataRate> getInstantaneousBasebandDataRates(RequestedArray array)
			throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		return new Phase1DataRateCalculator(new ObservingTimeCalculator(this), this).getInstantaneousBaseBandBasedDataRates(array);
	}

	/** @return the instantaneous data rate of each baseband of the goal's SBs on the array */
	public Map<AbstractBaseBandConfig, DataRate> getInstantaneousDataRates(RequestedArray array)
			throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		Map<AbstractBaseBandConfig, DataRate> result = new LinkedHashMap<>();
		// The per-spec maps are merged in order. A baseband config found in several specs keeps
		// the rate of the last one.
		getInstantaneousBasebandDataRates(array).forEach(result::putAll);
		return result;
	}

	/** @return the field centres of the goal's sidereal targets */
	public List<SourcePoint> getAllSiderealSourceFieldCentres() {
		List<SourcePoint> result = new ArrayList<>();
		for (TargetParameters tp : getTargetParameters()) {
			// Non-sidereal targets move, so they get no fixed field centre here.
			if (!tp.getNonSiderealMotion()) {
				result.add(new SourcePoint(tp, tp.getFieldCenterCoordinates().getAbsoluteSkyPointInICRSDeg()));
			}
		}
		return result;
	}

	/** @return whether the goal (or the goal it was copied from) is in a proposal */
	public boolean isPhase1ScienceGoal() {
		// The original is followed only while the goal has no parent, that is for detached copies.
		// A goal with a parent is judged by that parent alone.
		return getParent() instanceof ObsProposal || (getParent() == null && original != null && original.isPhase1ScienceGoal());
	}

	/** @return whether the goal (or the goal it was copied from) is in an observing program */
	public boolean isPhase2ScienceGoal() {
		return getParent() instanceof ObsProgram || (getParent() == null && original != null && original.isPhase2ScienceGoal());
	}

	/** Drops the first LO the generator was told to tune the goal's set-up to. */
	public void clearLo1Tunings() {
		// The override is kept outside the document, so clearing it changes nothing saved.
		getSpectralSetupParameters().setOverrideLO1(Optional.empty());
	}

	/**
	 * Drops the parts of the technical justification that no longer apply: the justification of a
	 * non-standard mode when the goal uses none.
	 */
	public void resetTechnicalJustifications() {
		TechnicalJustification tj = gettrueTechnicalJustification();
		// When there is nothing to clear, this skips working out the observing modes.
		if (tj == null || tj.getNonStandardJustification() == null || tj.getNonStandardJustification().isEmpty()) {
			return;
		}
		try {
			// The justification is cleared only when the goal is known to use no non-standard
			// mode.
			if (SingleFieldScienceGoalModel.establishNonStandardObservingModes(this).isEmpty()) {
				tj.setNonStandardJustification("");
			}
		} catch (SingleFieldScienceGoalModel.UnableToDetermineObservingModesException e) {
			// the modes are not known: the justification stays
		}
	}

	@Override
	public void generateObjectHash() {
		// Equal XML gives equal hashes, so a different hash from getObjectHash means the XML
		// changed since it was taken.
		objectHash = toXml().hashCode();
	}

	@Override
	public int getObjectHash() {
		return objectHash;
	}

	public SchedBlockExpert getSchedBlockExpert() {
		return schedBlockExpert;
	}

	public void setSchedBlockExpert(SchedBlockExpert expert) {
		this.schedBlockExpert = expert;
	}

	/** Decides afresh, for a goal made for a cluster of sources, how its arrays are scheduled. */
	public static void determineACAScheduling(ScienceGoal goal) {
		// The expert is cleared first so the one the goal held is not reused. What getInstance
		// returns is not kept here.
		goal.setSchedBlockExpert(null);
		SchedBlockExpert.getInstance(goal);
	}

	public ScienceGoalExpertParameterHelper getScienceGoalExpertParameterHelper() {
		return new ScienceGoalExpertParameterHelper(this);
	}

	@Override
	public TargetParameters getSpatialPartOfSpatialDocument() {
		return getKeyTargetParameters();
	}
}
