/*
 * Works out the receiver tunings for a spectral scan over its start-to-end frequency range.
 * getTunings checks the range, the parent setup and the scan parameters, then chooses a
 * single-sideband or two-sideband layout. It fills a SpectralScanTunings object with the spectral
 * window centre frequencies of each tuning. For bands 9 and 10 in the two-sideband layout, it also
 * stores image-sideband centres. Each run rewrites spectralScanFeedback, which callers read
 * afterwards. The parent must be a SpectralSetupParameters, because the correlator mode and the
 * two-sideband branch cast it.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.SpectralScanT;
import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.data.SpectralScanData;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.ReceiverExpert;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import lombok.NonNull;

public class SpectralScan extends SpectralScanData implements RepresentativeWindowInterface {


    /**
     * Holds one receiver band's sideband gap and two-sideband width threshold. getTunings reads
     * the gap from the static band table to place the windows of the second sideband.
     */
    @NonNull
    public static class SpectralScanConfiguration {
	private Frequency sidebandGap;
	private Frequency twoSidebandWidthThreshold;

	public SpectralScanConfiguration(Frequency sidebandGap, Frequency twoSidebandWidthThreshold) {
	    this.sidebandGap = sidebandGap;
	    this.twoSidebandWidthThreshold = twoSidebandWidthThreshold;
	}

	public Frequency getSidebandGap() {
	    return sidebandGap;
	}

	public Frequency getTwoSidebandWidthThreshold() {
	    return twoSidebandWidthThreshold;
	}

	public void setSidebandGap(Frequency sidebandGap) {
	    this.sidebandGap = sidebandGap;
	}

	public void setTwoSidebandWidthThreshold(Frequency twoSidebandWidthThreshold) {
	    this.twoSidebandWidthThreshold = twoSidebandWidthThreshold;
	}

	/**
	 * Value equality on both frequencies, with nulls treated as equal to each other; canEqual
	 * keeps the comparison symmetric if subclasses override it.
	 */
	public boolean equals(Object o) {
	    if (o == this) return true;
	    if (!(o instanceof SpectralScanConfiguration)) return false;
	    final SpectralScanConfiguration other = (SpectralScanConfiguration) o;
	    if (!other.canEqual((Object) this)) return false;
	    final Object this$sidebandGap = this.getSidebandGap();
	    final Object other$sidebandGap = other.getSidebandGap();
	    if (this$sidebandGap == null ? other$sidebandGap != null : !this$sidebandGap.equals(other$sidebandGap))
		return false;
	    final Object this$twoSidebandWidthThreshold = this.getTwoSidebandWidthThreshold();
	    final Object other$twoSidebandWidthThreshold = other.getTwoSidebandWidthThreshold();
	    if (this$twoSidebandWidthThreshold == null ? other$twoSidebandWidthThreshold != null : !this$twoSidebandWidthThreshold.equals(other$twoSidebandWidthThreshold))
		return false;
	    return true;
	}

	protected boolean canEqual(Object other) {return other instanceof SpectralScanConfiguration;}

	/**
	 * Combines both field hashes with multiplier 59 and a fixed constant for null, consistent with
	 * equals.
	 */
	public int hashCode() {
	    final int PRIME = 59;
	    int result = 1;
	    final Object $sidebandGap = this.getSidebandGap();
	    result = result * PRIME + ($sidebandGap == null ? 43 : $sidebandGap.hashCode());
	    final Object $twoSidebandWidthThreshold = this.getTwoSidebandWidthThreshold();
	    result = result * PRIME + ($twoSidebandWidthThreshold == null ? 43 : $twoSidebandWidthThreshold.hashCode());
	    return result;
	}

	public String toString() {
	    return "SpectralScan.SpectralScanConfiguration(sidebandGap=" + this.getSidebandGap() + ", twoSidebandWidthThreshold=" + this.getTwoSidebandWidthThreshold() + ")";
	}
    }

    /**
     * Error codes carried by UnableToFindSolutionException, so callers can tell why no tuning
     * solution was produced.
     */
    public enum SpectralScanErrors {
	RECEIVERBANDRANGEVIOLATION,
	MAXTUNINGSEXCEEDED,
	ILLEGALRECEIVERBAND,
	SCANPARAMETERSINVALID,
	CALCULATEDSOLUTIONINSUFFICIENT,
	NULLDOCUMENT;
    }


    // Contains band specific information wrt to spectral scan, sidebandgap, threshold etc.
    private static final Map<Integer, SpectralScanConfiguration> scanSpecificBandInfo =
	    new HashMap<Integer, SpectralScanConfiguration>() {{
		// Keyed by receiver band number 1 to 10; getTunings throws SCANPARAMETERSINVALID for a
		// band number with no entry here.
		put(1, new SpectralScanConfiguration(Frequency.createFrequencyGHZ(12d), Frequency.createFrequencyGHZ(24.75)));
		put(2, new SpectralScanConfiguration(Frequency.createFrequencyGHZ(8d), Frequency.createFrequencyGHZ(24.75)));
		put(3, new SpectralScanConfiguration(Frequency.createFrequencyGHZ(8d), Frequency.createFrequencyGHZ(24.75)));
		put(4, new SpectralScanConfiguration(Frequency.createFrequencyGHZ(8d), Frequency.createFrequencyGHZ(24.75)));
		put(5, new SpectralScanConfiguration(Frequency.createFrequencyGHZ(8d), Frequency.createFrequencyGHZ(24.75)));
		put(6, new SpectralScanConfiguration(Frequency.createFrequencyGHZ(12d), Frequency.createFrequencyGHZ(31.75)));
		put(7, new SpectralScanConfiguration(Frequency.createFrequencyGHZ(8d), Frequency.createFrequencyGHZ(24.75)));
		put(8, new SpectralScanConfiguration(Frequency.createFrequencyGHZ(8d), Frequency.createFrequencyGHZ(24.75)));
		put(9, new SpectralScanConfiguration(Frequency.createFrequencyGHZ(8d), Frequency.createFrequencyGHZ(38.5)));
		put(10, new SpectralScanConfiguration(Frequency.createFrequencyGHZ(8d), Frequency.createFrequencyGHZ(38.5)));
	    }};


    // Feedback from the last tuning calculation
    private SpectralFeedback spectralScanFeedback = null;


    // Frequency overlap of the tunings
    private static final Map<Frequency, Frequency> tuningOverlap = new HashMap<Frequency, Frequency>() {{
	// Keyed by spectral window bandwidth (2000, 1000 and 500 MHz). The HashMap lookup in
	// getTuningOverlap matches through Frequency equals and hashCode, so any other bandwidth finds
	// no overlap and fails.
	put(Frequency.createFrequencyMHZ(2000d), Frequency.createFrequencyMHZ(171.875d));
	put(Frequency.createFrequencyMHZ(1000d), Frequency.createFrequencyMHZ(31.25d));
	put(Frequency.createFrequencyMHZ(500), Frequency.createFrequencyMHZ(31.25d));
    }};

    // Constructor
    public SpectralScan(SpectralScanT spectralScanT) {
	super(spectralScanT);
    }

    // Short textual representation
    @Override
    public String shortDescription() {
	return "Scan";
    }

    public String toString() {
	StringBuilder builder = new StringBuilder();
	builder.append(this.getClass().getSimpleName());
	builder.append("[");
	builder.append("name=" + this.getName());
	builder.append(",start=" + this.getStartFrequency());
	builder.append(",end=" + this.getEndFrequency());
	builder.append(",bandwidth=" + this.getBandWidth());
	builder.append("]");
	return builder.toString();
    }


    /**
     * Midpoint of the scan limits, e.g. 100 GHz and 110 GHz give 105 GHz;
     * getVelocityResolutionInSky uses it as the reference frequency.
     */
    @Override
    public Frequency getCenterFrequency() {
	Frequency sum = this.getStartFrequency().plus(this.getEndFrequency());
	return sum.divide(2d);
    }


    /**
     * Returns null, instead of throwing, when no solution exists or no tuning was produced. Each
     * call reruns the whole tuning calculation and so also replaces spectralScanFeedback.
     */
    public FrequencyRange getRealisableScanRange() {

	FrequencyRange scanRange = null;
	SpectralScanTunings scanTunings = null;

	try {
	    scanTunings = this.getTunings();
	} catch (UnableToFindSolutionException e) {
	    return null;
	}

	try {
	    scanRange = scanTunings.getAchievedScanRange();
	} catch (SpectralScanTunings.SpectralScanTuningException e) {
	    return null;
	}

	return scanRange;

    }

    /**
     * Public entry point using the stored scan limits; the private overload takes explicit limits
     * so it can call itself with a shifted range.
     */
    public SpectralScanTunings getTunings() throws UnableToFindSolutionException {
	return this.getTunings(this.getStartFrequency(), this.getEndFrequency());
    }


    private SpectralScanTunings getTunings(@NonNull Frequency startFrequencyOfScan, @NonNull Frequency endFrequencyOfScan) throws UnableToFindSolutionException {

	// Save on lengthy calculations if the spectral scan frequency range is for two different receiver bands
	ReceiverExpert receiverExpert = ReceiverExpert.getInstance();
	// Cheap early rejection: if no receiver band suits both ends of the scan, the lengthy
	// calculation below is skipped.
	Set<ReceiverBand> rbs1 = receiverExpert.getSuitableReceiverSet(startFrequencyOfScan.getContentInGHz());
	Set<ReceiverBand> rbs2 = receiverExpert.getSuitableReceiverSet(endFrequencyOfScan.getContentInGHz());
	if (Sets.intersection(rbs1, rbs2).isEmpty()) {
	    throw new UnableToFindSolutionException(SpectralScanErrors.RECEIVERBANDRANGEVIOLATION,
		    "The scan covers multiple receiver bands");
	}

	// Inner-class instance bound to this scan, so its achieved-range calculation uses this scan's
	// effective bandwidth.
	final SpectralScanTunings spectralScanTunings = this.new SpectralScanTunings();

	// Document root must be set and spectral scan parameters must be valid in order to proceed
	if (this.getParent() == null) {
	    throw new UnableToFindSolutionException(SpectralScanErrors.NULLDOCUMENT, "No parent document");
	}


	// Feedback is reset only here, so the band-overlap and parent checks above throw without
	// touching the feedback of an earlier run.
	spectralScanFeedback = null;
	if (!this.isSpectralScanParametersValid()) {
	    throw new UnableToFindSolutionException(SpectralScanErrors.SCANPARAMETERSINVALID, "Invalid scan parameters found");
	}

	// Main goal is to to establish the number of tunings required

	FrequencyRange frequencyRange = new FrequencyRange(startFrequencyOfScan, endFrequencyOfScan);

	ReceiverBand rb;
	try {
	    rb = ReceiverBand.getReceiverBand(frequencyRange);
	} catch (ReceiverBand.ReceiverNotFoundException e) {
	    spectralScanFeedback = new SpectralFeedback(SpectralFeedback.AdvisoryType.ERROR,
		    "Unable to identify receiver band associated with scan range");
	    throw new UnableToFindSolutionException(SpectralScanErrors.ILLEGALRECEIVERBAND, spectralScanFeedback.getMessage());
	}

	// The band number selects the sideband gap, the window layout and the single-sideband rules
	// below.
	Integer rbNumber = rb.getNumber();

	double rbWidthGHz = rb.getRFRange().range().getContentInGHz();

	// The else branch always throws, so past this block the gap always holds a value from the band
	// table.
	double sidebandGap = -1.d;
	if (scanSpecificBandInfo.containsKey(rbNumber)) {
	    sidebandGap =
		    scanSpecificBandInfo.get(rbNumber).getSidebandGap().getContentInDefaultUnits();
	} else {
	    throw new UnableToFindSolutionException(SpectralScanErrors.SCANPARAMETERSINVALID,
		    "Unable to determine the sideband gap");
	}
	assert (sidebandGap != -1.d);

	// We now try to arrive at a tuning solution
	double effectiveBandWidth = this.getEffectiveBandwidth().getContentInGHz();


	// getTuningOverlap throws SCANPARAMETERSINVALID if the bandwidth has no overlap entry, so this
	// also validates the bandwidth.
	double scanRangeGHz = endFrequencyOfScan.getContentInGHz() - startFrequencyOfScan.getContentInGHz();
	double tuningOverlapInGHz = this.getTuningOverlap().getContentInGHz();

	// Calculate the achievable range
	double achievableRange =
		MAXTUNINGS * (2 * effectiveBandWidth - tuningOverlapInGHz);


	// An overlap wider than the effective bandwidth would make the step between adjacent windows,
	// effectiveBandWidth minus overlap, negative.
	if (tuningOverlapInGHz > effectiveBandWidth) {
	    spectralScanFeedback = new SpectralFeedback(SpectralFeedback.AdvisoryType.ERROR,
		    "Specified overlap is greater than the effective bandwidth");

	    throw new UnableToFindSolutionException(SpectralScanErrors.SCANPARAMETERSINVALID,
		    spectralScanFeedback.getMessage());
	}


	ArrayList<Frequency> centreFrequencies = new ArrayList<Frequency>();

	ArrayList<Frequency> centreFrequenciesOfImageSideband = new ArrayList<Frequency>();


	// Half the effective bandwidth: the first centre sits m above the scan start, so that window's
	// lower edge falls on the start; later checks add m to a centre to get its upper edge.
	double m = effectiveBandWidth / 2d;

	// Stays at MAXTUNINGS in the two-sideband branch; the single-sideband branch lowers it, and
	// the final warning message quotes it.
	Integer requiredNumberOfTunings = MAXTUNINGS;


	// Main logic 1:
	// When one of these three scenarios apply we have a single sideband spectral scan

	if (effectiveBandWidth < 1.5 || scanRangeGHz < achievableRange || rbNumber == 1) {

	    Log.logger(SpectralScan.class).finer("Single sideband case: effectiveBandWidth: " + effectiveBandWidth);


	    spectralScanTunings.setTwoSidebandScanSolution(false);

	    // Bands 2 to 8 use two bandwidths per tuning above 1.5 GHz effective bandwidth, otherwise four are used
	    Integer numberOfAvailableBandwidths =
		    effectiveBandWidth > 1.5 && rbNumber > 1 && rbNumber < 9 ? 2 : 4;


	    // Example: (1.875 − 0.171875) × 2 gives 3.40625 GHz per tuning. A 32 GHz band allows
	    // min(5, 9) = 5 tunings, and a 10 GHz scan needs ceil(2.94) = 3, so 3 tunings and 6
	    // windows are computed.
	    double tuningIncrement = (effectiveBandWidth - tuningOverlapInGHz) * numberOfAvailableBandwidths;
	    requiredNumberOfTunings = Math.min(MAXTUNINGS, (int) (rbWidthGHz / (tuningIncrement)));

	    // Round up so that the whole scan range is covered
	    int requiredTunings = Math.min(requiredNumberOfTunings, (int) Math.ceil(scanRangeGHz / tuningIncrement));
	    int numberOfTuningsToCompute = Math.min(MAXTUNINGS, requiredTunings);

	    Log.logger(SpectralScan.class).finer("requiredNumberOfTunings: " + requiredTunings);

	    for (int j = 0; j < numberOfTuningsToCompute * numberOfAvailableBandwidths; j++) {

		// Only before the first window: the start is raised so the first centre is at least the
		// band minimum plus half the nominal bandwidth. Every later centre is computed from the
		// raised start.
		if (j == 0) {
		    Frequency centreFrequency = Frequency.createFrequencyGHZ(
			    startFrequencyOfScan.getContentInGHz() + m);
		    Frequency rfMin = Frequency.createFrequencyGHZ(rb.getRFMin() +
			    this.getBandWidth().getContentInMHz() / 2d / 1000d); // In GHz

		    // If the centrefrequency happens to be below the minimum allowed frequency of the current receiver band adapt the frequency range
		    if (centreFrequency.isLessThan(rfMin)) {
			startFrequencyOfScan = startFrequencyOfScan.plus(rfMin.minus(centreFrequency));
		    }

		}

		// Position of this window inside its tuning; a tuning is closed once the last position is
		// reached.
		int spwSubrow = j % numberOfAvailableBandwidths;

		// Centres run contiguously across tuning boundaries. With start 100 GHz and the numbers
		// above, they are 100.9375, 102.640625, 104.34375 GHz and so on, each step being 1.703125
		// GHz.
		Frequency centreFrequency = Frequency.createFrequencyGHZ(
			startFrequencyOfScan.getContentInGHz() + m + (effectiveBandWidth - tuningOverlapInGHz) * j);
		Log.logger(SpectralScan.class).finer("SPW centreFrequency: " + centreFrequency);

		centreFrequencies.add(centreFrequency);
		// Once we reach the end of the respective one of four or two subrows we add the tuning
		if (spwSubrow == (numberOfAvailableBandwidths - 1)) {
		    // The stored list is kept by reference, so a new list is created rather than clearing
		    // this one.
		    spectralScanTunings.addTuning(centreFrequencies);
		    centreFrequencies = new ArrayList<Frequency>();
		}
	    }


	} else {

	    // Main logic 2:
	    //
	    // If we get here, we should have a two-sideband spectral scan solution
	    Log.logger(SpectralScan.class).finer("Two sideband spectral scan solution scenario");

	    // Establish the receiver band of the parent spectral setup
	    Log.logger(SpectralScan.class).finer("effectiveBandWidth: " + effectiveBandWidth);
	    // Uses the receiver band of the parent setup, not the one derived from the scan range, and
	    // fails with ILLEGALRECEIVERBAND when the setup has none.
	    ReceiverBand receiverBand = ((SpectralSetupParameters) this.getParent()).getReceiverBand();
	    if (receiverBand == null) {
		spectralScanFeedback = new SpectralFeedback(SpectralFeedback.AdvisoryType.ERROR,
			"Unable to identify receiver band associated with scan range");
		throw new UnableToFindSolutionException(SpectralScanErrors.ILLEGALRECEIVERBAND,
			spectralScanFeedback.getMessage());
	    }

	    // Bands 9 and 10 switch to the eight-window layout, with four main windows plus four image
	    // windows per tuning.
	    boolean is2SBModel = ReceiverBand.isReceiverBandInSet(receiverBand, 9, 10);


	    // Example for the four-window layout, with gap 8, effective bandwidth 1.875 and overlap
	    // 0.171875 GHz: bn = 3.578125 and a = 8 + 4 − 3.578125 = 8.421875.
	    int nsubrows = 4;
	    double bn = 2 * effectiveBandWidth - tuningOverlapInGHz;
	    double a = sidebandGap + (nsubrows - bn);


	    if (is2SBModel) {
		nsubrows = 8;
		// Same numbers in the eight-window layout: bn = 7.5 − 0.515625 = 6.984375, a = 9.015625
		// and b = 6.8125.
		bn = 4 * effectiveBandWidth - 3 * tuningOverlapInGHz;
		a = sidebandGap + (nsubrows - bn);
	    }

	    // b is the step between tunings. The four-window example gives b = 3.40625, firstIndex =
	    // ceil(2.354 + 1) = 4 and coverage = 8.421875 + 5 × 3.578125 = 26.3125 GHz.
	    double b = bn - tuningOverlapInGHz;
	    int firstIndex = (int) Math.ceil(a / (bn) + 1);
	    int idxMax = firstIndex;

	    double coverage = a + firstIndex * bn + bn;
	    int numberOfTuningsToCompute;
	    // Eight-window example: coverage is 36.953125 GHz. A 40 GHz scan gives min(5, 3 +
	    // ceil(3.046875 / 6.8125)) = 4 tunings; anything under coverage − m gives 3.
	    if (is2SBModel) {
		numberOfTuningsToCompute = scanRangeGHz >= (coverage - m)
			? Math.min(requiredNumberOfTunings, idxMax + (int) Math.ceil((scanRangeGHz - coverage) / b))
			: idxMax;
	    } else {
		// Four-window example: the threshold is 26.3125 − 0.9375 = 25.375 GHz, giving 5 tunings at
		// or above it and 4 below it.
		numberOfTuningsToCompute = Math.min(requiredNumberOfTunings, scanRangeGHz >= (coverage - m) ? idxMax + 1 : idxMax);
	    }


	    for (int k = 0; k < numberOfTuningsToCompute; k++) {

		// Same lower band-edge adjustment as in the single-sideband loop, applied once before the
		// first tuning.
		if (k == 0) {
		    Frequency centreFrequency = Frequency.createFrequencyGHZ(
			    startFrequencyOfScan.getContentInGHz() + m);
		    Frequency rfMin = Frequency.createFrequencyGHZ(rb.getRFMin() +
			    this.getBandWidth().getContentInMHz() / 2d / 1000d); // In GHz

		    // If the centrefrequency happens to be below the minimum allowed frequency of the current receiver band adapt the frequency range
		    if (centreFrequency.isLessThan(rfMin)) {
			startFrequencyOfScan = startFrequencyOfScan.plus(rfMin.minus(centreFrequency));
		    }

		}

		// Layout per tuning: two adjacent windows, then each is repeated gap + 4 GHz higher. With
		// start 100 GHz and k = 0 this gives 100.9375, 102.640625, 112.9375 and 114.640625 GHz.
		// The index lookups rely on the list being fresh for every k.
		if (nsubrows == 4) {
		    centreFrequencies.add(Frequency.createFrequencyGHZ(
			    startFrequencyOfScan.getContentInGHz() + m + b * k));
		    centreFrequencies.add(Frequency.createFrequencyGHZ(
			    centreFrequencies.get(0).getContentInGHz() + effectiveBandWidth - tuningOverlapInGHz));
		    centreFrequencies.add(Frequency.createFrequencyGHZ(
			    centreFrequencies.get(0).getContentInGHz() + sidebandGap + 4d));
		    centreFrequencies.add(Frequency.createFrequencyGHZ(
			    centreFrequencies.get(1).getContentInGHz() + sidebandGap + 4d));

		} else if (nsubrows == 8) {
		    // Four contiguous windows, each one effectiveBandWidth minus overlap above the last;
		    // each image centre sits gap + 8 GHz above its main window. The image list is stored
		    // before the main list, so both lists share the tuning index.
		    centreFrequencies.add(Frequency.createFrequencyGHZ(
			    startFrequencyOfScan.getContentInGHz() + m + b * k));
		    centreFrequencies.add(Frequency.createFrequencyGHZ(
			    centreFrequencies.get(0).getContentInGHz() + effectiveBandWidth - tuningOverlapInGHz));

		    centreFrequencies.add(Frequency.createFrequencyGHZ(
			    centreFrequencies.get(1).getContentInGHz() + effectiveBandWidth - tuningOverlapInGHz));

		    centreFrequencies.add(Frequency.createFrequencyGHZ(
			    centreFrequencies.get(2).getContentInGHz() + effectiveBandWidth - tuningOverlapInGHz));


		    centreFrequenciesOfImageSideband.add(Frequency.createFrequencyGHZ(
			    centreFrequencies.get(0).getContentInGHz() + sidebandGap + 8d));
		    centreFrequenciesOfImageSideband.add(Frequency.createFrequencyGHZ(
			    centreFrequencies.get(1).getContentInGHz() + sidebandGap + 8d));
		    centreFrequenciesOfImageSideband.add(Frequency.createFrequencyGHZ(
			    centreFrequencies.get(2).getContentInGHz() + sidebandGap + 8d));
		    centreFrequenciesOfImageSideband.add(Frequency.createFrequencyGHZ(
			    centreFrequencies.get(3).getContentInGHz() + sidebandGap + 8d));
		    spectralScanTunings.addImageTuning(centreFrequenciesOfImageSideband);
		}


		if (Log.logger(SpectralScan.class).isLoggable(Level.FINEST)) {
		    for (Frequency frequency: centreFrequencies) {
			Log.logger(SpectralScan.class).finest(
				"Tuning: " + k + " SPW central frequency: " + frequency);
		    }
		}

		spectralScanTunings.addTuning(centreFrequencies);
		// Indicate that this solution is derived from a two sideband spectral scan solution
		spectralScanTunings.setTwoSidebandScanSolution(true);


		// Both stored lists are kept by reference, so fresh lists are needed for the next tuning.
		centreFrequencies = new ArrayList<Frequency>();
		centreFrequenciesOfImageSideband = new ArrayList<Frequency>();
	    }
	}

	Frequency finalSPWCentreFrequency = null;
	try {
	    // If no image frequencies have been calculated thus far we surmise we are dealing with a single sideband scan
	    // Now take the frequency of the last SPW of the last tuning and add the m spw bandwidth to it, then compare it
	    // to the requested range of the scan. The taken path depends on the solution type
	    if (spectralScanTunings.getImageTunings().isEmpty()) {
		finalSPWCentreFrequency = spectralScanTunings.getTuning(
			spectralScanTunings.getNumberOfTunings() - 1).
			get(spectralScanTunings.getNumberOfSPWs() - 1);
	    } else { // Handle two sideband case if applicable
		finalSPWCentreFrequency = spectralScanTunings.getImageTuning(
			spectralScanTunings.getNumberOfTunings() - 1).
			get(spectralScanTunings.getNumberOfSPWs() - 1);
	    }
	} catch (SpectralScanTunings.SpectralScanTuningException e) {
	    throw new UnableToFindSolutionException(SpectralScanErrors.SCANPARAMETERSINVALID,
		    "Unable to get tuning details");
	}

	// We have exceeded the max number of tunings, therefore, the scan range has been reduced to the maximum
	if (finalSPWCentreFrequency.getContentInGHz() + m < endFrequencyOfScan.getContentInGHz()) {
	    spectralScanFeedback = new SpectralFeedback(SpectralFeedback.AdvisoryType.WARNING,
		    "This scan requires more than " + requiredNumberOfTunings +
			    " tunings to cover the frequency range specified, the achievable scan is narrower than requested");
	}

	// If the solution reaches beyond the upper end of the receiver band, shift the scan range down and recompute
	if (finalSPWCentreFrequency.getContentInGHz() + m > rb.getRFMax() - 0.11) {
	    return getTunings(
		    Frequency.createFrequencyGHZ(startFrequencyOfScan.getContentInGHz() - 0.11 -
			    (finalSPWCentreFrequency.getContentInGHz() + m - rb.getRFMax())),
		    Frequency.createFrequencyGHZ(endFrequencyOfScan.getContentInGHz() - 0.11 -
			    (finalSPWCentreFrequency.getContentInGHz() + m - rb.getRFMax())));
	}

	return spectralScanTunings;

    }


    /**
     * Looks up the overlap for the current bandwidth (2000, 1000 or 500 MHz) and returns the table
     * value's deepCopy, not the shared map entry.
     */
    public Frequency getTuningOverlap() throws UnableToFindSolutionException {

	if (!tuningOverlap.containsKey(this.getBandwidth())) {
	    throw new UnableToFindSolutionException(SpectralScanErrors.SCANPARAMETERSINVALID,
		    "Unable to establish overlap");
	}

	Log.logger(SpectralScan.class).finest("Using tuning overlap: "
		+ tuningOverlap.get(this.getBandwidth()) + " for BW " + this.getBandwidth());

	return tuningOverlap.get(getBandwidth()).deepCopy();

    }

    // Checks that the scan limits are set, ordered and lie within a receiver band supporting spectral scans
    private boolean isSpectralScanParametersValid() {

	boolean isValidScan = true;
	AlmaCapabilities almaCapabilities = AlmaCapabilities.getInstance();
	List<ReceiverBand> spectralScanReceiverBands = almaCapabilities.getSpectralScanReceiverBands();

	Frequency startFrequencyCopy = this.getStartFrequency().deepCopy();
	Frequency endFrequencyCopy = this.getEndFrequency().deepCopy();

	assert (startFrequencyCopy != null);
	assert (endFrequencyCopy != null);

	FrequencyRange frequencyRangeToVerify = new FrequencyRange(startFrequencyCopy, endFrequencyCopy);

	// Account for freq not being set by round function
	if (!(Math.round(this.getStartFrequency().getContentInGHz()) > 0 &&
		Math.round(this.getEndFrequency().getContentInGHz()) > 0)) {
	    return false;
	}


	// Equal start and end limits are rejected as well as reversed ones.
	if (startFrequencyCopy.isGreaterThanOrEqualTo(endFrequencyCopy)) {
	    isValidScan = false;
	} else {

	    ReceiverBand rb;
	    try {
		rb = ReceiverBand.getReceiverBand(frequencyRangeToVerify);
	    } catch (ReceiverBand.ReceiverNotFoundException e) {
		return false;
	    }

	    if (rb == null) {
		isValidScan = false;
	    } else {
		// The range must fall in a band listed by AlmaCapabilities as supporting spectral scans.
		if (!spectralScanReceiverBands.contains(rb)) {
		    isValidScan = false;
		}
	    }
	}

	return isValidScan;

    }

    /**
     * Filters all correlator modes by the parent setup's polarisation, then by bandwidth and
     * spectral resolution. The first element in the set's iteration order is taken, and
     * INVALID_CORRCONFIGMODE is returned when nothing matches.
     */
    @Override
    public CorrConfigMode getCorrConfigMode() {


	OTConfigModeDecoder otConfigModeDecoder = OTConfigModeDecoder.getInstance();

	Set<CorrConfigMode> ccmsMatchingPolarization = otConfigModeDecoder.findMode(
		CorrPolarization.getCorrPolarization(((SpectralSetupParameters) this.getParent()).getPolarisation()),
		CorrConfigMode.getAllModes());

	Set<CorrConfigMode> modesMatchingBandWithResolution =
		otConfigModeDecoder.findMode(this.getBandWidth(), this.getSpectralResolution(), ccmsMatchingPolarization,
			true, false);


	Set<CorrConfigMode> correlatorModes = otConfigModeDecoder.findMode(this.getBandWidth(),
		this.getSpectralResolution(),
		ccmsMatchingPolarization,
		true, false);


	CorrConfigMode ccm;
	if (correlatorModes.isEmpty()) {
	    ccm = CorrConfigMode.INVALID_CORRCONFIGMODE;
	} else {
	    CorrConfigMode[] correlatorModesArray = new CorrConfigMode[1];
	    correlatorModesArray = correlatorModes.toArray(correlatorModesArray);
	    ccm = correlatorModesArray[0];
	}

	return ccm;


    }

    /**
     * Stores the averaging value as the smoothing factor of the advanced window setup.
     */
    public void setSpectralAveraging(int spectralAveraging) {
	this.getAdvancedWindowSetup().setSmoothingFactor(spectralAveraging);
    }

    /**
     * A value that does not parse, including null, is logged at info level and ignored, so the
     * previous smoothing factor stays.
     */
    public void setSpectralAveraging(String spectralAveraging) {
	int spectralAveragingInt;

	try {
	    spectralAveragingInt = Integer.parseInt(spectralAveraging);
	} catch (NumberFormatException nfe) {
	    Log.logger(this).info("Unable to convert spectral averaging value " + spectralAveraging + " to an " +
		    "integer");
	    return;
	}

	this.setSpectralAveraging(spectralAveragingInt);

    }


    public Integer getSpectralAverageFactor() {
	return this.getAdvancedWindowSetup().getSmoothingFactor();
    }


    /**
     * Derived from the selected correlator mode each time; getTunings and getAchievedScanRange
     * depend on it for window width and spacing.
     */
    public Frequency getEffectiveBandwidth() {

	return this.getCorrConfigMode().getEffectiveBandwidth();
    }

    // Produces a spectral setup of science spectral windows from the SPWs derived from a Spectral Scan solution
    public static SpectralSetupParameters createSPWBasedSSPFromSpectralScanTuning(SpectralSetupParameters
	    spectralScanBasedSPWs,
	    List<Frequency> tuning)
	    throws UnableToFindSolutionException {

	// Works on copies. A copy of the original goal receives the new setup, along with a copy of
	// the original setup as its parent setup, so the source objects are left unchanged.
	SpectralSetupParameters ssp = spectralScanBasedSPWs.deepCopy();
	AbstractScienceGoal abstractScienceGoal = (AbstractScienceGoal) spectralScanBasedSPWs.getParent().deepCopy();
	Frequency representativeFrequency = ssp.getRepresentativeFrequency().deepCopy();
	ssp.setSSPDerivedFromSpectralScanSetup(true);

	if (abstractScienceGoal instanceof ScienceGoal) {
	    ScienceGoal scienceGoal = (ScienceGoal) abstractScienceGoal;
	    scienceGoal.setSpectralSetupParameters(ssp);
	    scienceGoal.setParentSpectralSetupParameters(spectralScanBasedSPWs.deepCopy());
	} else if (abstractScienceGoal instanceof ObservatoryGoal) {
	    ObservatoryGoal observatoryGoal = (ObservatoryGoal) abstractScienceGoal;
	    observatoryGoal.setSpectralSetupParameters(ssp);
	    observatoryGoal.setParentSpectralSetupParameters(spectralScanBasedSPWs.deepCopy());
	} else {
	    // Only ScienceGoal and ObservatoryGoal parents are handled; any other parent type stops
	    // the conversion.
	    throw new RuntimeException("Unable to determine subclass of AbstractScienceGoal");
	}

	// Existing windows are cleared, and then one sky-frequency window is added per tuning
	// frequency, in the order given.
	ssp.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SPECTRALLINE);
	ssp.clearAbstractScienceSpectralWindow();

	for (int i = 0; i < tuning.size(); i++) {

	    // Each window takes its bandwidth, resolution and advanced setup from the same scan of the
	    // original setup; only the centre frequency and group index differ.
	    SpectralScan correspondingSpectralScan = spectralScanBasedSPWs.getSpectralScan();


	    ScienceSpectralWindow scienceSpectralWindow =
		    ScienceSpectralWindowFactory.createScienceSpectralWindow(tuning.get(i).getContentInGHz(), "Spec. Scan " ,
			    correspondingSpectralScan.getBandwidth().getContentInMHz(),
			    correspondingSpectralScan.getSpectralResolution().getContentInMHz());


	    scienceSpectralWindow.setAdvancedWindowSetup(correspondingSpectralScan.getAdvancedWindowSetup().deepCopy());
	    scienceSpectralWindow.resetCorrConfigMode();
	    scienceSpectralWindow.setIsSkyFrequency(true);
	    // The group index is the window's position in the tuning, starting at 0.
	    scienceSpectralWindow.setGroupIndex(i);

	    ssp.addAbstractScienceSpectralWindow(scienceSpectralWindow);
	}

	// Restore the representative frequency of the original setup
	ssp.setRepresentativeFrequency(representativeFrequency);

	return ssp;

    }


    /**
     * Result of one getTunings run. tunings holds the window centres of each tuning in order;
     * imageTunings runs in parallel with it and is filled only by the eight-window layout. Lists
     * are stored and returned by reference.
     */
    public class SpectralScanTunings {

	private boolean isTwoSidebandScanSolution = false;
	private final List<ArrayList<Frequency>> tunings = new ArrayList<ArrayList<Frequency>>();
	private final List<ArrayList<Frequency>> imageTunings = new ArrayList<ArrayList<Frequency>>();


	public Integer getNumberOfTunings() {
	    return tunings.size();
	}

	public void clearTunings() {
	    tunings.clear();
	}

	public void addTuning(ArrayList<Frequency> tuningToAdd) {
	    tunings.add(tuningToAdd);
	}

	public void addImageTuning(ArrayList<Frequency> tuningToAdd) {
	    imageTunings.add(tuningToAdd);
	}

	/**
	 * Throws instead of returning an empty list, so an empty result always shows up as
	 * SpectralScanTuningException.
	 */
	public List<ArrayList<Frequency>> getTunings() throws SpectralScanTuningException {

	    if (getNumberOfTunings() == 0) {
		throw new SpectralScanTuningException("No tunings have been calculated");
	    }

	    return tunings;
	}

	public List<ArrayList<Frequency>> getImageTunings() throws SpectralScanTuningException {

	    if (getNumberOfTunings() == 0) {
		throw new SpectralScanTuningException("No tunings have been calculated");
	    }

	    return imageTunings;
	}


	/**
	 * Range from the lowest window's lower edge to the highest window's upper edge. Example: six
	 * single-sideband windows starting at 100.9375 GHz with 1.875 GHz effective bandwidth give 100
	 * to 110.390625 GHz.
	 */
	public FrequencyRange getAchievedScanRange() throws SpectralScanTuningException {

	    if (getNumberOfTunings() == 0) {
		throw new SpectralScanTuningException("No tunings have been calculated");
	    }


	    Frequency bn2 = SpectralScan.this.getEffectiveBandwidth().divide(2d);
	    Frequency rangeMinimum = tunings.get(0).get(0).minus(bn2);
	    // The window index comes from the first tuning, which relies on all tunings having the
	    // same number of windows.
	    Frequency rangeMaximum = tunings.get(tunings.size() - 1).get(tunings.get(0).size() - 1).plus(bn2);


	    FrequencyRange frequencyRange = new FrequencyRange(rangeMinimum, rangeMaximum);

	    // For bands 9 and 10 at 1875 MHz effective bandwidth the image sideband tunings extend the range
	    boolean is2SBModel;
	    try {
		is2SBModel = ReceiverBand.isReceiverBandInSet(ReceiverBand.getReceiverBand(frequencyRange), 9, 10);
	    } catch (ReceiverBand.ReceiverNotFoundException e) {
		throw new RuntimeException("Unable to determine receiver band" + e.getMessage());
	    }


	    // For bands 9 and 10 at 1875 MHz effective bandwidth, the last image window sets the upper
	    // end, because the image windows lie above the main ones.
	    if (is2SBModel && SpectralScan.this.getEffectiveBandwidth().isEqual(Frequency.createFrequencyMHZ(1875))) {
		List<ArrayList<Frequency>> imageTunings = getImageTunings();
		if (!imageTunings.isEmpty()) {
		    rangeMaximum = imageTunings.get(imageTunings.size() - 1).get(
			    imageTunings.get(0).size() - 1).plus(bn2);
		    frequencyRange = new FrequencyRange(rangeMinimum, rangeMaximum);
		}
	    }

	    return frequencyRange;


	}


	/**
	 * Zero-based index; only the upper bound is checked here.
	 */
	public List<Frequency> getTuning(int tuningNumber) throws SpectralScanTuningException {


	    // Current tuning indexing is 0 based
	    if (tuningNumber >= getNumberOfTunings()) {
		throw new SpectralScanTuningException("Requested tuning exceeds the number of tunings");
	    }

	    return tunings.get(tuningNumber);
	}


	public List<Frequency> getImageTuning(int tuningNumber) throws SpectralScanTuningException {


	    // Current tuning indexing is 0 based
	    if (tuningNumber >= getNumberOfTunings()) {
		throw new SpectralScanTuningException("Requested tuning exceeds the number of tunings");
	    }

	    return imageTunings.get(tuningNumber);
	}


	/**
	 * Returns 2 or 4 for single-sideband solutions and 4 for two-sideband ones.
	 */
	public Integer getNumberOfSPWs() throws SpectralScanTuningException {

	    if (getNumberOfTunings() == 0) {
		throw new SpectralScanTuningException("No tunings calculated");
	    }

	    // Assumes that all tunings have the same number of SPWs as the first one
	    return tunings.get(0).size();
	}


	public boolean isTwoSidebandScanSolution() {
	    return isTwoSidebandScanSolution;
	}

	public void setTwoSidebandScanSolution(boolean twoSidebandScanSolution) {
	    isTwoSidebandScanSolution = twoSidebandScanSolution;
	}

	public class SpectralScanTuningException extends Exception {
	    public SpectralScanTuningException(String msg) {
		super(msg);
	    }
	}
    }


    /**
     * Throws ReceiverNotFoundException both when getReceiverBand throws and when it returns null.
     */
    public ReceiverBand getSpectralScanReceiverBand() throws ReceiverBand.ReceiverNotFoundException {

	FrequencyRange scanRange = FrequencyRange.wholeRange(List.of(
		this.getStartFrequency(), this.getEndFrequency()));

	ReceiverBand rb = ReceiverBand.getReceiverBand(scanRange);

	if (rb == null) {
	    throw new ReceiverBand.ReceiverNotFoundException("Unable to determine spectral scan receiver band");
	}

	return rb;
    }

    /**
     * Combines the correlator mode's resolution with the advanced window setup;
     * getVelocityResolutionInSky uses the result.
     */
    Frequency getEffectiveResolution() {
	return this.getCorrConfigMode().getEffectiveResolution(this.getAdvancedWindowSetup());
    }

    /**
     * Converts the effective frequency resolution at the scan centre into a velocity resolution in
     * km/s.
     */
    double getVelocityResolutionInSky(Velocity referenceVelocity) {

	Frequency frequencyResolutionBefSmoothing = this.getEffectiveResolution();
	Frequency f0 = this.getCenterFrequency();

	// Doppler shift unless the sky frequency flag is present and false
	if (!this.hasIsSkyFrequency() || this.getIsSkyFrequency()) {
	    f0 = referenceVelocity.dopplerShift(f0);
	}

	// Uses the resolution before smoothing, together with the Doppler-adjusted centre frequency.
	Speed velocityResolution =
		Speed.getSpeedResolution(frequencyResolutionBefSmoothing, f0);

	// Convert velocity resolution to km/s
	double velocityResolutionKM = velocityResolution.getContentInUnits(Speed.UNIT_KM_S);

	return velocityResolutionKM;
    }


    /**
     * Translates the stored smoothing factor through the mapping from ScienceSpectralWindow; a
     * factor missing from that mapping raises RuntimeException.
     */
    public double getSpectralAveragingFactor() {

	Integer smoothingFactor = this.getAdvancedWindowSetup().getSmoothingFactor();

	Map<Integer, Double> spectralAverageConversionMapping =
		ScienceSpectralWindow.getSpectralAverageBUFSFactorMapping();
	if (!spectralAverageConversionMapping.containsKey(smoothingFactor)) {
	    throw new RuntimeException("Mapping for spectralAverage " + smoothingFactor + " not found");
	} else {
	    return (double) spectralAverageConversionMapping.getOrDefault(smoothingFactor, 1d);
	}

    }

    /**
     * Holds the error or warning from the last getTunings run, or null if that run produced
     * neither; getRealisableScanRange also updates it.
     */
    public SpectralFeedback getSpectralScanFeedback() {
	return spectralScanFeedback;
    }

    // Maximum number of tunings of a spectral scan
    public static final Integer MAXTUNINGS = 5;
}
