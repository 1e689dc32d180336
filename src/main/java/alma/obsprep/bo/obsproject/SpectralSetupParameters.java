package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.SpectralSetupParametersT;
import alma.obsprep.bo.annotations.ObservingFrequency.FrequencyType;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.data.SpectralSetupParametersData;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.SingleContinuumExpert;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.services.generator.BaseBandNotDeployableException;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The spectral set-up of a goal: a single continuum frequency, spectral windows (spectral line) or
 * a spectral scan, with its polarisation and representative frequency.
 */
public class SpectralSetupParameters extends SpectralSetupParametersData {

	/** The kinds of spectral set-up, each stored as one of the TYPE_ values. */
	public enum SpectralSetupTypeChoice {
		/**
		 * Each choice maps to one stored type string, and getTypeChoice reverses the mapping.
		 */
		SINGLECONTINUUM(TYPE_CONTINUUM), SPECTRALLINE(TYPE_FULL), SPECTRALSCAN(TYPE_SCAN);

		private final String type;

		SpectralSetupTypeChoice(String type) {
			this.type = type;
		}

		/** @return the choice stored as the given type, or null */
		public static SpectralSetupTypeChoice getTypeChoice(String type) {
			for (SpectralSetupTypeChoice c : values()) {
				// A null or unknown type matches no choice, so null is returned.
				if (c.type.equals(type)) {
					return c;
				}
			}
			return null;
		}
	}

	/** Thrown when a set-up has no spectral window to take the lowest frequency of. */
	public static class CannotDetermineLowestFrequencyException extends Exception {
		public CannotDetermineLowestFrequencyException(String message) {
			super(message);
		}
	}

	/** The aggregate bandwidth of four continuum basebands. */
	private static final double CONTINUUM_BANDWIDTH_GHZ = 4 * 1.875;

	/** A first LO the generator must tune to, whatever the windows ask for; no part of the document. */
	private Optional<Frequency> overrideLO1 = Optional.empty();

	/** Finds the first LO that tunes the set-up; made on first use. */
	private LO1Manager lo1Manager;

	/** Told when the windows of two basebands change places. */
	private final List<BasebandSwapListener> basebandSwapListeners = new ArrayList<>();

	/** The catalogue lines shown over the spectral display; kept in the document as overlaid lines. */
	private final List<SpectralLine> overlayLines = new ArrayList<>();

	/** Relays representative frequency changes; made when the first listener registers. */
	private RepresentativeFrequencyListenerHelper representativeFrequencyListeners;

	public SpectralSetupParameters(SpectralSetupParametersT t) {
		super(t);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		setType(TYPE_FULL);
		setPolarisation(POLARISATION_DOUBLE);
		getRepresentativeFrequency();
	}

	public SpectralSetupTypeChoice getSpectralType() {
		return SpectralSetupTypeChoice.getTypeChoice(getType());
	}

	/** Sets the type; a spectral scan set-up gets a scan if it has none. */
	public void setSpectralType(SpectralSetupTypeChoice choice) {
		setType(choice.type);
		// An existing scan is kept; the other types do not remove one.
		if (choice == SpectralSetupTypeChoice.SPECTRALSCAN && getSpectralScan() == null) {
			addAbstractScienceSpectralWindow(SpectralScan.createSpectralScan());
		}
	}

	public boolean isSingleContinuum() {
		return TYPE_CONTINUUM.equals(getType());
	}

	public boolean isSpectralLine() {
		return TYPE_FULL.equals(getType());
	}

	public boolean isSpectralScan() {
		return TYPE_SCAN.equals(getType());
	}

	public boolean isWalshSwitching() {
		// Unset (null) flags read as false, here and in the three checks below.
		return Boolean.TRUE.equals(getCastorObject().getWalshSwitching());
	}

	public boolean isSpectralLineWSEnabled() {
		return Boolean.TRUE.equals(getCastorObject().getSpectralLineWSEnabled());
	}

	public boolean isForce90DWSOn() {
		return Boolean.TRUE.equals(getCastorObject().getForce90DWSOn());
	}

	public boolean isDerivedForDGCCalibrator() {
		return Boolean.TRUE.equals(getCastorObject().getDerivedForDGCCalibrator());
	}

	/** @return whether the set-up was made from another one: a tuning of a scan, or for a DGC calibrator */
	public boolean isDerivedSSP() {
		return getSSPDerivedFromSpectralScanSetup() || isDerivedForDGCCalibrator();
	}

	/** @return the scan of a spectral scan set-up, or null */
	public SpectralScan getSpectralScan() {
		SpectralScan[] scans = getAbstractScienceSpectralWindowSpectralScan();
		// Only the first scan counts if several are stored.
		return scans.length == 0 ? null : scans[0];
	}

	public ScienceSpectralWindow[] getScienceSpectralWindow() {
		return getAbstractScienceSpectralWindowScienceSpectralWindow();
	}

	/** @return the science spectral windows in order of centre frequency */
	public List<ScienceSpectralWindow> getSortedScienceSpectralWindowList() {
		// The sort works on a new list, so the stored order is untouched. Centres are compared as
		// stored, whether in the rest or the sky frame.
		List<ScienceSpectralWindow> windows = new ArrayList<>(Arrays.asList(getScienceSpectralWindow()));
		windows.sort((a, b) -> a.getCenterFrequency().compareTo(b.getCenterFrequency()));
		return windows;
	}

	public ScienceSpectralWindow getScienceSpectralWindow(int i) {
		// An index out of range throws ArrayIndexOutOfBoundsException.
		return getScienceSpectralWindow()[i];
	}

	public int getScienceSpectralWindowCount() {
		return getScienceSpectralWindow().length;
	}

	/** Adds a new science spectral window at the end and returns it. */
	public ScienceSpectralWindow addNewSpectralWindow() {
		ScienceSpectralWindow window = ScienceSpectralWindow.createScienceSpectralWindow();
		addAbstractScienceSpectralWindow(window);
		return window;
	}

	public void addAbstractScienceSpectralWindow(AbstractScienceSpectralWindow window) {
		// The window is appended after all windows, scans included.
		addAbstractScienceSpectralWindow(getAbstractScienceSpectralWindowCount(), window);
	}

	/**
	 * Replaces the windows by one sky-frame continuum window per frequency, each a whole 2 GHz
	 * baseband of its own in the time division mode of the set-up's polarisation.
	 */
	public void createContinuumVLBIWindows(List<Frequency> frequencies) {
		OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();
		// The mode is found before the windows are cleared. When none fits, next() throws and the
		// old windows stay.
		CorrConfigMode tdm = decoder.findMode(Frequency.createFrequencyMHZ(2000),
				decoder.findMode(getCorrPolarization(), decoder.findMode(CorrFilter.TDM))).iterator().next();
		clearAbstractScienceSpectralWindow();
		// Each frequency gets its own baseband: 3 frequencies give groups 0, 1 and 2, named VLBI 1
		// to VLBI 3.
		for (int i = 0; i < frequencies.size(); i++) {
			ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow(frequencies.get(i).getContentInGHz(),
					"VLBI " + (i + 1), 2000, tdm.getResolution().getContentInMHz());
			w.setIsSkyFrequency(true);
			w.setGroupIndex(i);
			w.setCorrConfigMode(tdm);
			addAbstractScienceSpectralWindow(w);
		}
	}

	/**
	 * Adds a window at a position of a group (a baseband; -1 for none). A window without a
	 * correlator mode gets the first that fits it in this set-up's polarisation.
	 *
	 * @return the window added
	 */
	public ScienceSpectralWindow addScienceSpectralWindow(int groupIndex, int index, ScienceSpectralWindow window) {
		window.setGroupIndex(groupIndex);
		window.setIndex(index);
		// The window is added before its mode is reset, because the reset reads the polarisation
		// from the window's set-up.
		addAbstractScienceSpectralWindow(window);
		// A window given with a valid mode keeps it.
		if (window.getCorrConfigMode() == CorrConfigMode.INVALID_CORRCONFIGMODE) {
			window.resetCorrConfigMode();
		}
		return window;
	}

	/** Adds a new window at a position of a group. @return the window added */
	public ScienceSpectralWindow addScienceSpectralWindow(int groupIndex, int index) {
		return addScienceSpectralWindow(groupIndex, index, ScienceSpectralWindow.createScienceSpectralWindow());
	}

	/**
	 * @return the science window asking for the finest spectral resolution (the first of equals),
	 *         or null without windows
	 */
	public ScienceSpectralWindow getStringentSpectralWindow() {
		ScienceSpectralWindow stringent = null;
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			// The strict comparison keeps the first of equal resolutions.
			if (stringent == null || w.getSpectralResolution().getContentInGHz() < stringent.getSpectralResolution().getContentInGHz()) {
				stringent = w;
			}
		}
		return stringent;
	}

	/** @return the windows of a group (baseband) */
	public ScienceSpectralWindow[] getScienceSpectralWindowGroup(int groupIndex) {
		// Group -1 gives the windows that are in no baseband.
		return Arrays.stream(getScienceSpectralWindow()).filter(w -> w.getGroupIndex() == groupIndex).toArray(ScienceSpectralWindow[]::new);
	}

	/**
	 * Makes this a single continuum set-up around the frequency: four 2 GHz windows, one per
	 * baseband, the first representative.
	 */
	public void updateSingleContinuumWindows(Frequency frequency, Velocity velocity, FrequencyType frequencyType, CorrPolarization polarization) {
		setSpectralType(SpectralSetupTypeChoice.SINGLECONTINUUM);
		setPolarisation(polarization.name());
		// References are compared. Passing the stored frequency itself keeps it, and any other
		// object is copied in.
		if (frequency != gettrueSingleContinuumFrequency()) {
			setSingleContinuumFrequency(frequency.deepCopy());
		}
		// This stores a copy, so later changes to the argument do not reach the set-up.
		setRepresentativeFrequency(frequency.deepCopy());
		// All old windows are dropped, continuum or not.
		clearAbstractScienceSpectralWindow();
		// The expert decides how many windows there are and where. Each window gets its own
		// baseband, at index 0.
		Frequency[] centres = new SingleContinuumExpert(frequency, velocity, frequencyType).getSingleContinuumBasebandCenters(true);
		for (int i = 0; i < centres.length; i++) {
			ScienceSpectralWindow window = ScienceSpectralWindow.createSingleContinuum();
			window.setCenterFrequency(centres[i].deepCopy());
			window.setIsSkyFrequency(frequencyType == FrequencyType.SKY_FREQUENCY);
			window.setRepresentativeWindow(i == 0);
			// The mode is set before adding, so addScienceSpectralWindow resets it only if it is
			// the invalid one.
			window.setCorrConfigMode(CorrelatorExpert.getBLInstance().getContinuumMode(polarization));
			addScienceSpectralWindow(i, 0, window);
		}
	}

	/** @return whether every window is in a time division mode (a single continuum set-up without windows is) */
	public boolean isPureTDM() {
		ScienceSpectralWindow[] windows = getScienceSpectralWindow();
		// With no windows, only a single continuum set-up counts as pure TDM.
		return windows.length == 0 ? isSingleContinuum()
				: Arrays.stream(windows).allMatch(w -> w.getCorrConfigMode().getFilter() == CorrFilter.TDM);
	}

	/** @return the bandwidth of the representative window; without one, that of all windows, or of four continuum basebands */
	public Frequency getRepresentativeBandwidth() {
		ScienceSpectralWindow representative = getRepresentativeSpectralWindow();
		if (representative != null) {
			// This is the nominal bandwidth, not the correlator's effective one.
			return representative.getBandWidth();
		}
		double ghz = Arrays.stream(getScienceSpectralWindow()).mapToDouble(w -> w.getBandWidth().getContentInGHz()).sum();
		// For example, with no representative window, windows of 1.875 and 0.9375 GHz give 2.8125
		// GHz. With no bandwidth at all the result is 4 x 1.875 = 7.5 GHz.
		return Frequency.createFrequencyGHZ(ghz > 0 ? ghz : CONTINUUM_BANDWIDTH_GHZ);
	}

	/** @return the representative frequency in the sky frame: shifted by the source velocity unless given in it */
	public Frequency getRepresentativeFrequencyWithSkyOffset() {
		ScienceGoal goal = getScienceGoal();
		// Outside a science goal there is no velocity, so the stored frequency is copied
		// unshifted.
		return goal == null ? getRepresentativeFrequency().deepCopy() : goal.getRepresentativeFrequencyInSky();
	}

	/** @return the lowest centre frequency of the windows, in the sky frame */
	public Frequency getLowestCentralFrequency() throws CannotDetermineLowestFrequencyException {
		return Arrays.stream(getScienceSpectralWindow())
				.map(w -> w.getIsSkyFrequency() ? w.getCenterFrequency() : getShiftVelocity().dopplerShift(w.getCenterFrequency()))
				.min(Frequency::compareTo).orElseThrow(() -> new CannotDetermineLowestFrequencyException("The spectral setup has no spectral window"));
	}

	public void setOverrideLO1(Optional<Frequency> lo1) {
		this.overrideLO1 = lo1;
	}

	/** @return the goal holding this set-up, or null */
	public ScienceGoal getScienceGoal() {
		return getParent() instanceof ScienceGoal ? (ScienceGoal) getParent() : null;
	}

	/** @return the observatory goal holding this set-up, or null */
	public ObservatoryGoal getObservatoryGoal() {
		return getParent() instanceof ObservatoryGoal ? (ObservatoryGoal) getParent() : null;
	}

	/** @return the velocity of the goal's source: the key target's, or zero without a science goal */
	public Velocity getSourceVelocity() {
		ScienceGoal goal = getScienceGoal();
		// Set-ups in observatory goals and set-ups without a parent get a zero velocity.
		return goal == null ? Velocity.createVelocity() : goal.getSourceVelocity();
	}

	/** @return the velocity that shifts the rest frequencies of the windows into the sky frame */
	public Velocity getShiftVelocity() {
		return getSourceVelocity();
	}

	public CorrPolarization getCorrPolarization() {
		return CorrPolarization.getCorrPolarization(getPolarisation());
	}

	public boolean isFullPolarisation() {
		return POLARISATION_FULL.equals(getPolarisation());
	}

	public boolean isSinglePolarisation() {
		return POLARISATION_SINGLE_X.equals(getPolarisation()) || POLARISATION_SINGLE_Y.equals(getPolarisation());
	}

	/** @return whether this is a single continuum set-up whose frequency is given in the sky frame */
	public boolean isSingleContinuumSkyFrequency() {
		// The frame is read from the first window only; without windows, the frequency counts as
		// rest.
		return isSingleContinuum() && getScienceSpectralWindowCount() > 0 && getScienceSpectralWindow(0).getIsSkyFrequency();
	}

	/** @return the one frequency of a single continuum set-up */
	public Frequency getSoleFrequency() {
		return getSingleContinuumFrequency();
	}

	/** @return the expert that places the basebands around the single continuum frequency */
	public SingleContinuumExpert getSingleContinuumExpert() {
		return new SingleContinuumExpert(getSingleContinuumFrequency(), getSourceVelocity(),
				isSingleContinuumSkyFrequency() ? FrequencyType.SKY_FREQUENCY : FrequencyType.REST_FREQUENCY);
	}

	/** @return the window marked representative, or null */
	public ScienceSpectralWindow getRepresentativeSpectralWindow() {
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			if (w.getRepresentativeWindow()) {
				return w;
			}
		}
		return null;
	}

	/** @return the receiver band holding all the sky frequencies of the set-up, or null */
	public ReceiverBand getReceiverBand() {
		List<Frequency> edges = new ArrayList<>();
		SpectralScan scan = getSpectralScan();
		if (isSpectralScan() && scan != null) {
			// A scan contributes its start and end frequencies as edges.
			edges.add(scan.getStartFrequency());
			edges.add(scan.getEndFrequency());
		}
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			// Each window adds both of its sky edges; for example, a sky centre of 100 GHz and a 2
			// GHz width give 99 and 101 GHz.
			Frequency centre = w.getIsSkyFrequency() ? w.getCenterFrequency() : getShiftVelocity().dopplerShift(w.getCenterFrequency());
			Frequency half = w.getBandWidth().half();
			edges.add(centre.minus(half));
			edges.add(centre.plus(half));
		}
		// The continuum frequency is used only when nothing else gave an edge, as stored and
		// unshifted. A zero frequency is skipped.
		if (edges.isEmpty() && isSingleContinuum() && !getSingleContinuumFrequency().isZero()) {
			edges.add(getSingleContinuumFrequency());
		}
		if (edges.isEmpty()) {
			return null;
		}
		try {
			return ReceiverBand.getReceiverBand(FrequencyRange.wholeRange(edges));
		} catch (ReceiverBand.ReceiverNotFoundException e) {
			return null;
		}
	}

	/**
	 * @return the group indices of the windows (the basebands they are in), -1 for windows in none
	 * @throws InvalidGroupIndexException if a window has a group index below -1
	 */
	public SortedSet<Integer> getGroupIndexSet() throws InvalidGroupIndexException {
		SortedSet<Integer> result = new TreeSet<>();
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			// -1 marks a window in no baseband; any lower value is an error.
			if (w.getGroupIndex() < -1) {
				throw new InvalidGroupIndexException("Spectral window " + w.getNameOrDefault() + " has group index " + w.getGroupIndex());
			}
			// Duplicates collapse and the order is ascending: groups 1, 0, 1 and -1 give {-1, 0,
			// 1}.
			result.add(w.getGroupIndex());
		}
		return result;
	}

	/** Moves the windows of group a into group b and those of group b into group a. */
	public void swapGroupIndex(int a, int b) {
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			if (w.getGroupIndex() == a) {
				w.setGroupIndex(b);
			} else if (w.getGroupIndex() == b) {
				w.setGroupIndex(a);
			}
		}
		// Listeners are told after the windows move, over a copy of the list, so a listener may
		// remove itself while being told.
		for (BasebandSwapListener l : new ArrayList<>(basebandSwapListeners)) {
			l.BasebandsSwapped(a, b);
		}
	}

	public void addBasebandSwapListener(BasebandSwapListener listener) {
		basebandSwapListeners.add(listener);
	}

	public void removeBasebandSwapListener(BasebandSwapListener listener) {
		basebandSwapListeners.remove(listener);
	}

	/** Walsh switching is the advanced setup's sideband separation, and set with it. */
	@Override
	public void setWalshSwitching(boolean v) {
		super.setWalshSwitching(v);
		// The advanced set-up's sideband separation is kept in step on every set.
		getAdvancedSpectralSetup().setSideBandSeparation(v);
	}

	/**
	 * @return the first LO that tunes the set-up: the one it is pinned to, if any; the middle of its
	 *         band when no solution is found
	 */
	public Frequency getLO1Frequency() {
		if (overrideLO1.isPresent()) {
			// A pinned LO wins and skips the search, leaving the solution flag as the last search
			// left it.
			return overrideLO1.get();
		}
		if (lo1Manager == null) {
			// The manager is made once and kept; the tuning is searched afresh on every call.
			lo1Manager = new LO1Manager(this);
		}
		try {
			// A failed search is swallowed, and the manager's frequency is then the fallback.
			lo1Manager.updateLO1();
		} catch (BaseBandNotDeployableException e) {
			// the manager falls back to the middle of the band
		}
		return lo1Manager.getLO1Frequency();
	}

	/** @return whether the last {@link #getLO1Frequency()} found a tuning */
	public boolean getLOSolutionFound() {
		// This is false before any search, and after a failed one.
		return lo1Manager != null && lo1Manager.isSolutionFound();
	}

	/** @return the performance parameters of the goal holding this set-up, or null */
	public PerformanceParameters getPerformanceParameters() {
		ScienceGoal goal = getScienceGoal();
		return goal == null ? null : goal.getPerformanceParameters();
	}

	/** @return whether the single continuum uses the time division (low resolution) mode, the default */
	public boolean isSingleContinuumTDM() {
		return !SINGLECONTINUUMCORRELATORMODE_HIGHRES.equals(getSingleContinuumCorrelatorMode());
	}

	/**
	 * Makes {@code window} the one representative window, and its centre the representative
	 * frequency, in the frame the goal keeps that in (the source's rest frame, but for a scan or a
	 * continuum given in the sky), so that in the sky it is the window's sky frequency.
	 */
	public void setRepresentativeSpectralWindow(ScienceSpectralWindow window) {
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			// Exactly one window ends up representative; the others are cleared.
			w.setRepresentativeWindow(w == window);
		}
		// The frequency is changed in place, not replaced. It takes the sky centre for a sky
		// continuum or a scan and the rest centre otherwise, matching the frame
		// getRepresentativeFrequencyInSky assumes.
		getRepresentativeFrequency().setContentAndUnit(isSingleContinuumSkyFrequency() || isSpectralScan()
				? window.getCenterFrequencySky() : window.getCenterFrequencyRest());
	}

	/** Makes this a spectral line set-up of one time division window per frequency, in the sky frame. */
	public void createTDMSpectralLineVLBIWindows(List<Frequency> frequencies) {
		// The type is set here because the window creation does not set one.
		setType(TYPE_FULL);
		createContinuumVLBIWindows(frequencies);
	}

	/**
	 * @return the rest frequencies the image sideband of a Walsh switched window covers, when the
	 *         window stores its image and the set-up is tuned
	 */
	public Optional<FrequencyRange> getSPWImageFrequency(ScienceSpectralWindow window) {
		if (!isWalshSwitching() || !window.getAdvancedWindowSetup().getUseImage()) {
			return Optional.empty();
		}
		// LO1 is asked for first because the solution flag reflects that search. With a pinned LO
		// no search runs, so the flag is whatever an earlier search left.
		Frequency lo1 = getLO1Frequency();
		if (!getLOSolutionFound()) {
			return Optional.empty();
		}
		Velocity velocity = getSourceVelocity();
		// The image's sky centre and its width are both taken back to the rest frame.
		return Optional.of(FrequencyRange.fastCentredOn(velocity.reverseShift(window.getImageSPWSkyCenterFrequency(lo1)),
				window.getEffectiveBandwidth().inverseDopplerShifted(velocity)));
	}

	public void addRepresentativeFrequencyListener(RepresentativeFrequencyListener listener) {
		if (representativeFrequencyListeners == null) {
			// The helper is made once and starts listening to this set-up only then.
			representativeFrequencyListeners = new RepresentativeFrequencyListenerHelper();
			representativeFrequencyListeners.listenTo(this);
		}
		representativeFrequencyListeners.add(listener);
	}

	public void removeRepresentativeFrequencyListener(RepresentativeFrequencyListener listener) {
		if (representativeFrequencyListeners != null) {
			representativeFrequencyListeners.remove(listener);
		}
	}

	/** @return the lines shown over the spectral display, the list itself */
	public List<SpectralLine> getOverlayLines() {
		// Changes to this list do not reach the document; setOverlayLines writes both.
		return overlayLines;
	}

	/** Shows {@code lines} over the spectral display and keeps them in the document. */
	public void setOverlayLines(List<SpectralLine> lines) {
		// The lines are copied first, so passing getOverlayLines() itself survives the clear
		// below.
		List<SpectralLine> copy = new ArrayList<>(lines);
		overlayLines.clear();
		overlayLines.addAll(copy);
		// The document's lines are rebuilt from scratch to match the list.
		clearOverlaidSpectralLine();
		for (SpectralLine line : copy) {
			OverlaidSpectralLine overlaid = OverlaidSpectralLine.createOverlaidSpectralLine();
			overlaid.setTransition(line.getTransition());
			overlaid.setDescription(line.getDescription());
			overlaid.setRestFrequency(line.getFrequency().deepCopy());
			// A line without an id is stored with a null id.
			overlaid.setSpatalogId(line.getLineId() == null ? null : line.getLineId().toString());
			addOverlaidSpectralLine(overlaid);
		}
	}
}
