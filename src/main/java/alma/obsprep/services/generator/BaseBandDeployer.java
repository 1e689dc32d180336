package alma.obsprep.services.generator;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.ReceiverType;
import alma.obsprep.bo.obsproject.InvalidGroupIndexException;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.valdef.schedblock.SpectralSpecValidator;
import alma.obsprep.services.experts.ReceiverExpert;
import alma.obsprep.services.experts.SingleContinuumExpert;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.util.FrequencyRange;
import alma.obsprep.util.Range;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * @Purpose: The purpose of this class is to allocate Spectral Windows to
 *           BaseBands, then relabel the center frequencies to the closest baseband center frequencies.
 * 
 */
@SuppressWarnings("restriction")
public class BaseBandDeployer {
	/**
	 * The preferences in getReceiverBand and getOneSuitableReceiverBand apply only when a band set
	 * is complete. Band 2 may be missing, so B2B3 can hold band 3 alone.
	 */
	private final Set<ReceiverBand> B4B5 = Set.of(ReceiverBand.getReceiverBand(4), ReceiverBand.getReceiverBand(5));
	private final Set<ReceiverBand> B2B3;
	
	{
		// allow for band 2 being unavailable
		if (ReceiverBand.getReceiverBand(2) != null)
			B2B3 = Set.of(ReceiverBand.getReceiverBand(3), ReceiverBand.getReceiverBand(2));
		else
			B2B3 = Set.of(ReceiverBand.getReceiverBand(3));
	}

	// the core list of basebands that the adjustments are applied to
	protected BaseBandList basebands;

	// the spectral setup parameters being considered
	protected SpectralSetupParameters ssp;
	private final static String DEFAULTERRORMESSAGE = "Can not allocate these spectral windows in one receiver band.";

	public static final alma.valuetypes.Frequency BASEBANDWIDTH = alma.valuetypes.Frequency.createFrequencyGHZ(2);
	/**
	 * Half of the 2 GHz baseband width, so 1.0. Every baseband spans its sky center ± 1 GHz.
	 */
	public static final double HALFBASEBANDWITHGHZ = BASEBANDWIDTH.half(true).getContentInGHz();
	/**
	 * 1e-10 GHz is 0.1 Hz. BaseBand.shift adds it in the direction of travel so that edges which
	 * should meet end up strictly apart. clipRange uses it when the computed shift is exactly
	 * zero.
	 */
	public static final alma.valuetypes.Frequency FREQ_OFFSET = alma.valuetypes.Frequency.createFrequencyGHZ(1.e-10);
	
	// different ways of describing the center frequencies
	protected static final boolean EFFECTIVE = true; // range of the spectral windows
	protected static final boolean NOMINAL = false; // range of the basebands themselves
	/**
	 * Only the spectral scan constructor sets this; it is 0 otherwise.
	 */
	protected Integer spectralScanTuningIndex = 0;
	// placeholder for an unused baseband slot in the relabelled center frequencies
	public static final Frequency dummyFrequency = Frequency.createFrequencyGHZ(-1.0);

	/**
	 * Need to know if rest frequencies are used or sky frequencies <br>
	 * Sky: they are already attuned to the sky frequencies
	 * <br>
	 * Rest: they are the rest frequencies and must be translated to sky
	 * frequencies for spw selection
	 */
	public enum ObservedFrame {
		Sky, Rest
	};
	
	/*
	 * Enum used by BaseBandDeployer to signal cases where the SPW's
	 * bandwidth/range is close to the baseband edges
	 */
	public enum BBInfringementStateEnum {
		NO_INFRINGEMENT, LOW_BB_EDGE_INFRINGEMENT, HI_BB_EDGE_INFRINGEMENT
	}

	/**
	 * @param ssp
	 * This constructor builds a list of basebands for an ssp whose spectral mode is spectralScan
	 * It allocates the basebands of the tuning with index spectralScanTuningIndex. For
	 * example if spectralScanTuningIndex is 0, this deployer will use the 0 indexed tuning
	 * for the creation of the list of basebands.
	 * @throws BaseBandNotDeployableException
	 */
	public BaseBandDeployer(@NonNull SpectralSetupParameters ssp, Integer spectralScanTuningIndex)  throws BaseBandNotDeployableException {
		this.ssp = ssp;
		this.spectralScanTuningIndex = spectralScanTuningIndex;
		if(!ssp.isSpectralScan())
			throw new BaseBandNotDeployableException("Spectral setup should be a spectral scan");
		// Zero velocity leaves tuning frequencies unshifted.
		Velocity v = Velocity.createVelocity();
		v.setCenterVelocity(alma.valuetypes.Speed.createSpeed(0.0, alma.valuetypes.Speed.UNIT_KM_S));
		basebands = new BaseBandList(v);
		
		SpectralScan sps = ssp.getSpectralScan();
		SpectralScan.SpectralScanTunings spsts;

		try {
			spsts = sps.getTunings();
		} catch (UnableToFindSolutionException e) {
			throw new BaseBandNotDeployableException(e);
		}
		if(spectralScanTuningIndex > spsts.getNumberOfTunings())
			throw new BaseBandNotDeployableException("Tuning index in the spectral scan is out of range");
		try {
			// Each tuning frequency becomes its own baseband, holding one window of the scan
			// bandwidth.
			for(Frequency freq : spsts.getTuning(spectralScanTuningIndex) ) {
				BaseBand bb = new BaseBand();
				SpectralWindow sw = new SpectralWindow(freq, sps.getBandWidth(), v);
				bb.addSpectralWindow(sw);			
				if (bb.getRange(EFFECTIVE).range().isGreaterThan(BASEBANDWIDTH)) {
					throw new BaseBandNotDeployableException("The spectral window range exceeds the baseband width : " + bb.getRange(EFFECTIVE).range());
				}
				// center the baseband on its spectral windows
				bb.setCenter();
				basebands.add(bb);
			}
		} catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {
			throw new BaseBandNotDeployableException(e);
		}
	}
       
	/**
	 * ssp is typically a lo1ssp, but not necessarily<br>
	 */
	public BaseBandDeployer(final @NonNull SpectralSetupParameters ssp) throws BaseBandNotDeployableException {
		ScienceSpectralWindow[] sciSPWs = ssp.getScienceSpectralWindow();

		boolean legalVLBISpectralLine = ssp.getScienceGoal() != null && VLBIExpert.isScienceGoalLegalVLBISpectralLine(ssp.getScienceGoal());
		this.ssp = ssp;

		Velocity v = Velocity.createVelocity();
		v.setCenterVelocity(alma.valuetypes.Speed.createSpeed(0.0, alma.valuetypes.Speed.UNIT_KM_S));

		// A null anywhere in this lookup is reported as not deployable.
		try {
			// non-derived ssps
			if (!ssp.isDerivedSSP()) {
				// a single continuum with sky frequencies keeps the zero velocity
				if(ssp.isSingleContinuum() && ssp.getScienceSpectralWindow(0).getIsSkyFrequency()) ;
				else
					v = ssp.getSourceVelocity();
			}
		} catch (NullPointerException npe) {
			throw new BaseBandNotDeployableException();
		}
	
		if (ssp.getScienceSpectralWindowCount() == 0) {
			throw new BaseBandNotDeployableException();
		}
		// derived ssps and ssps with sky frequencies - derived for cals and sky frequencies for targets
		if (ssp.getScienceSpectralWindow(0).getIsSkyFrequency() || ssp.isDerivedForDGCCalibrator()) ;
		else
			v = ssp.getSourceVelocity();
		// The velocity is kept only for sky-frequency windows or DGC-calibrator derivations.
		// Otherwise the source velocity replaces whatever was chosen above.
		basebands = new BaseBandList(v);
	
		boolean isVLBI = false;
		
		try {
			if (ssp.getScienceGoal() != null) {
				ObsProposal op = ssp.getScienceGoal().getObsProposal();
				if(op == null)
					throw new BaseBandNotDeployableException("Unable to determine if this is a VLBI project");
				isVLBI = op.isVLBIorPhasedArray();
			}
		} catch (UnknownEntityException e) {
			throw new BaseBandNotDeployableException("Unable to determine if this is a VLBI project");
		}
		// Are we a single continuum science goal?
		if (ssp.isSingleContinuum() && !isVLBI) {
			ScienceSpectralWindow sciSPW = ssp.getScienceSpectralWindow(0);
			// 2 GHz, the full baseband width, so each continuum window fills its baseband.
			Frequency bandwidth = Frequency.createFrequencyGHZ(2);
	
			if (sciSPW == null)
				throw new BaseBandNotDeployableException("At least 1 spectral window is needed.");
	
			Frequency scientificFrequency = ssp.getSingleContinuumFrequency();
			// a rest frequency is doppler shifted, a sky frequency or a DGC calibrator frequency is used as it is
			if (sciSPW.getIsSkyFrequency() || ssp.isDerivedForDGCCalibrator()) ;
			else
				scientificFrequency = v.dopplerShift(scientificFrequency);
	
			SingleContinuumExpert sciCont = new SingleContinuumExpert(scientificFrequency);
			// retrieve the list of calculated baseband ranges
			Range[] rl = null;
			try {
				rl = sciCont.calculateSingleContinuumBasebands(true);
			} catch (IllegalArgumentException e) {
				throw new BaseBandNotDeployableException(e);
			}
			// add the frequencies to the basebands
			for (Range r : rl) {
				BaseBand bb = new BaseBand();
				// Range contains the rest baseband center frequencies in this case
				alma.valuetypes.Frequency restBBCenter = (alma.valuetypes.Frequency) r.mid();
				// The range midpoint is fed in as a rest center and Doppler shifted with the
				// baseband's own default velocity.
				bb.setCenterRest(restBBCenter);
				bb.addNewSpectralWindow(restBBCenter, bandwidth);
				basebands.add(bb);
			}
	
		}
		else {
			
			// one baseband is created for each group index of the spectral windows
			SortedSet<Integer> ssw_indices_set;
			try {
				ssw_indices_set = ssp.getGroupIndexSet();
			} catch (InvalidGroupIndexException e) {
				throw new BaseBandNotDeployableException(e);
			}
			if (ssw_indices_set.isEmpty()) {
				throw new BaseBandNotDeployableException("At least 1 spectral window is needed.");
			} else if (ssw_indices_set.contains(-1)) {
				// the index -1 is only accepted when it is the only group index
				if (ssw_indices_set.size() > 1)
					throw new BaseBandNotDeployableException("ScienceSpectralWindow has an invalid group index : " + -1);
			}
	
			for (Integer i : ssw_indices_set) {
				// build one baseband from the spectral windows of this group index
				BaseBand bb = new BaseBand();
				bb.setGroupIndex(i);
				// Legal VLBI spectral-line goals build windows with a fresh default velocity
				// instead of v.
				for (int j = 0; j < sciSPWs.length; j++)
					if (sciSPWs[j].getGroupIndex() == i)
						bb.addSpectralWindow(new SpectralWindow(sciSPWs[j].getCenterFrequency(), sciSPWs[j].getBandWidth(), legalVLBISpectralLine ? Velocity.createVelocity() : v));
	
				// Test that the spectral windows deployed to the baseband don't exceed the standard baseband width
				FrequencyRange tempFR = bb.getRange(EFFECTIVE);
				// BigDecimal avoids floating point noise in the width calculation
				BigDecimal min = BigDecimal.valueOf(tempFR.min().getContentInGHz());
				BigDecimal max = BigDecimal.valueOf(tempFR.max().getContentInGHz());
				// The difference is rounded to 14 significant digits before the width test, so
				// binary noise cannot push an exact 2 GHz span over the limit.
				BigDecimal d = max.subtract(min, new MathContext(14));
				if (d.doubleValue() > (BASEBANDWIDTH.getContentInGHz())) {
					throw new BaseBandNotDeployableException("The spectral window range exceeds the baseband width : " + tempFR.range());
				}
				// center the baseband on its spectral windows
				bb.setCenter();
				basebands.add(bb);
			}
		}
	}

	/**
	 * @param v
	 * Creates a baseband list for the given velocity
	 */
	BaseBandList createBaseBandList(Velocity v){
		return new BaseBandList(v);
	}

	/**
	 * Is it even possible to find a deployment that can be used? The basebands must have
	 * been instantiated for isDeployable to be called
	 */
	public boolean isDeployable(boolean isEffective) throws BaseBandNotDeployableException {
		for (ReceiverBand rb : getSuitableReceiverSet()) {
			if (isDeployable(rb, isEffective))
				return true;
		}
		return false;
	}
	
	/**
	 * Return the receiver band the basebands can be deployed in, or empty if there is none.
	 * 
	 * Overlapping receiver bands get a specific treatment:
	 * B4/B5: when both are suitable, band 5 is preferred.
	 * B2/B3: when both are suitable, band 2 is preferred.
	 */
	public Optional<ReceiverBand> getReceiverBand(boolean effective) throws BaseBandNotDeployableException {
			Set<ReceiverBand> suitableRbs = getSuitableReceiverSet(effective);
						
			// Chosen on suitability alone; isDeployable is not consulted for the preferred band.
			if (suitableRbs.containsAll(B4B5)) // check preference
				return Optional.of(ReceiverBand.getReceiverBand(5));

			if (B2B3.size() > 1) // band 2 may be unavailable
				if (suitableRbs.containsAll(B2B3)) // check preference
					return Optional.of(ReceiverBand.getReceiverBand(2));

			// Without a preference, the first deployable band in the set's iteration order wins.
			for (ReceiverBand rb : suitableRbs) {
				if (isDeployable(rb, effective))
					return Optional.of(rb);
			}
			return Optional.empty();
	}
	
	/**
	 * After adjustments as needed, the basebands (created or one's
	 * minimally adjusted) are deemed to be in a suitable receiver band
	 */
	private boolean isDeployable(final @NonNull ReceiverBand rb, boolean isEffective) {
		// For an IF of 4 to 8 GHz: a spread up to 4 GHz always fits and one above 16 GHz never
		// fits. In between, the widest gap must be at least 8 GHz and each side no wider than 4
		// GHz.
		final alma.valuetypes.Frequency widthIF = alma.valuetypes.Frequency.createFrequencyGHZ(rb.getIFMax() - rb.getIFMin());
		final alma.valuetypes.Frequency maxWidthIFMax = alma.valuetypes.Frequency.createFrequencyGHZ(rb.getIFMax() * 2);
		final alma.valuetypes.Frequency maxWidthIFMin = alma.valuetypes.Frequency.createFrequencyGHZ(rb.getIFMin() * 2);

		FrequencyRange range = basebands.getWholeRange(isEffective);
		alma.valuetypes.Frequency width = range.range();

		// RF Range
		if (!rb.getRFRange().contains(range))
			return false;
		/*
		 * First, to be deployable, the width must be less than 2xIF max
		 */
		if (width.isGreaterThan(maxWidthIFMax))
			return false;

		/*
		 * If it can fit in a 1xIF space, it fits.
		 */
		if (width.isLessThanOrEqualTo(widthIF))
			return true;

		// SSB receivers cannot tune in the middle
		if(rb.getReceiverType() == ReceiverType.SSB)
			return false;
		

		/*
		 * the widest gap between the basebands must be at least 2xIF min
		 */
		FrequencyRange gap = basebands.basebandWidestFrequencyGap(isEffective);
		if (gap == null) // a single baseband wider than 1xIF
			return false;
		if (gap.range().isLessThan(maxWidthIFMin))
			return false;
		/*
		 * each side of the gap must fit in 1xIF
		 */
		FrequencyRange lowerEdgeRange = basebands.getLSBBasebands().getWholeRange(isEffective);
		FrequencyRange upperEdgeRange = basebands.getUSBBasebands().getWholeRange(isEffective);
		if (lowerEdgeRange.range().isGreaterThan(widthIF) || upperEdgeRange.range().isGreaterThan(widthIF))
			return false;
		
		/* fast fail those basebands that cannot be deployed on a TSB receiver */
		if (rb.getReceiverType().equals(ReceiverType.TSB)) {
			BaseBandList lsbBasebands = basebands.getLSBBasebands();
			BaseBandList usbBasebands = basebands.getUSBBasebands();
			// Three basebands on one side of the gap and one on the other is rejected for TSB
			// receivers.
			if( (lsbBasebands.size() == 3 && usbBasebands.size() == 1)||(lsbBasebands.size() == 1 && usbBasebands.size() == 3) )
				return false;
		}
		// Only reached with a gap present, so the LO1 tests always find one here.
		if(!testLO1Constraints(rb, isEffective))
			return false;
		return true;
	}
	
	/*
	 *  Answer whether the widest gap in the baseband ranges satisfies the
	 *  LO1 constraint considering only upper bound 
	 */
	private boolean testLO1UpperConstraints(final @NonNull ReceiverBand rb, boolean isEffective) {
		alma.valuetypes.Frequency ifMin = alma.valuetypes.Frequency.createFrequencyGHZ(rb.getIFMin());
		alma.valuetypes.Frequency ifMax = alma.valuetypes.Frequency.createFrequencyGHZ(rb.getIFMax());
		
		// With a hard RF maximum of 116 GHz and an IF of 4 to 8 GHz this is 116 - 8 - 4 = 104 GHz.
		// The widest gap must start at or below it.
		alma.valuetypes.Frequency smallestWindowCenterFrequencyAllowed = (rb.getHardRFRange().max().minus(ifMax)).minus(ifMin);
		
		FrequencyRange baseBandGap = basebands.basebandWidestFrequencyGap(isEffective);
		return baseBandGap.min().isLessThanOrEqualTo(smallestWindowCenterFrequencyAllowed);		
	}
	
	/* 
	 *  Answer whether the widest gap in the baseband ranges satisfies the
	 *  LO1 constraint considering only lower bound
	 */
	private boolean testLO1LowerConstraints(final @NonNull ReceiverBand rb, boolean isEffective) {
		alma.valuetypes.Frequency ifMin = alma.valuetypes.Frequency.createFrequencyGHZ(rb.getIFMin());
		alma.valuetypes.Frequency ifMax = alma.valuetypes.Frequency.createFrequencyGHZ(rb.getIFMax()); 
		// Mirror of the upper test. Hard RF minimum plus IFMax plus IFMin is the lowest allowed
		// top of the widest gap.
		alma.valuetypes.Frequency largestWindowCenterFrequencyAllowed = (rb.getHardRFRange().min().plus(ifMax, true)).plus(ifMin, true);
		FrequencyRange baseBandGap = basebands.basebandWidestFrequencyGap(isEffective);
		return baseBandGap.max().isGreaterThanOrEqualTo(largestWindowCenterFrequencyAllowed);
	}
	
	/* Answer whether the widest gap in the baseband ranges satisfies the
	 *  LO1 constraint.
	 */
	private boolean testLO1Constraints(final ReceiverBand rb, boolean isEffective) {
		return testLO1UpperConstraints(rb,isEffective) && testLO1LowerConstraints(rb, isEffective);
	}

	/*
	 * Find the set of all receiver bands that could hold the entire collection
	 * of basebands. This can include bands 4 and 5 that overlap and both accept
	 * the same frequencies. The same can occur between b2 and b3.
	 */
	private Set<ReceiverBand> getSuitableReceiverSet(boolean isEffective) throws BaseBandNotDeployableException {
		// An empty list has no whole range, so every deployability check throws first.
		if (basebands.isEmpty())
			throw new BaseBandNotDeployableException("Ranges must have at least one element.");
		
		FrequencyRange range = basebands.getWholeRange(isEffective);			

		return ReceiverExpert.getInstance().getSuitableReceiverSet(range);
	}
	
	private Set<ReceiverBand> getSuitableReceiverSet() throws BaseBandNotDeployableException {
		return getSuitableReceiverSet(EFFECTIVE);
	}
	
	private ReceiverBand  getOneSuitableReceiverBand() throws BaseBandNotDeployableException {
		Set<ReceiverBand> suitableReceiverBandSet = getSuitableReceiverSet();
		if (suitableReceiverBandSet.isEmpty())
			throw new BaseBandNotDeployableException(DEFAULTERRORMESSAGE); // no suitable receiver bands not deployable
		
		ReceiverBand suitableRB=null;
		// Preferences here need the suitable set to equal the pair exactly. For B4/B5 the ssp's
		// own receiver band decides.
		if (B2B3.size() > 1 && B2B3.equals(suitableReceiverBandSet))
			suitableRB = ReceiverBand.getReceiverBand(FrequencySetup.RECEIVERBAND_ALMA_RB_02);
		else if (B4B5.equals(suitableReceiverBandSet)){
			suitableRB = ssp.getReceiverBand();
			if(suitableRB == null) throw new BaseBandNotDeployableException("Unable to resolve B4/B5 overlap");
		}
		else
			 
			suitableRB = suitableReceiverBandSet.toArray(new ReceiverBand[1])[0];
	
		return suitableRB;
	}
		
	public Frequency[] getAdjustedBaseBandCenterFrequenciesRest() throws BaseBandNotDeployableException {
		return getAdjustedBaseBandCenterFrequencies(ObservedFrame.Rest);
	}
	
	public Frequency[] getAdjustedBaseBandCenterFrequenciesSky() throws BaseBandNotDeployableException {
		return getAdjustedBaseBandCenterFrequencies(ObservedFrame.Sky);
	}
	
	/**
	 * @throws BaseBandNotDeployableException 
	 * 
	 * Return the center frequencies of the basebands in the given frame.
	 * If the basebands are not deployable as they are, they are first moved away from the
	 * receiver band edges, then adjusted according to the receiver type and moved away
	 * from spectral windows that are too close to the baseband edges.
	 */
	public Frequency[]getAdjustedBaseBandCenterFrequencies(final @NonNull ObservedFrame observedFrame) throws BaseBandNotDeployableException {
		// Basebands that already fit with their full 2 GHz extent are returned unchanged.
		// Adjustment is tried only when the windows alone fit.
		if (isDeployable(NOMINAL)) {
			return relabelling(observedFrame);
		}
		/*
		 * if it is not deployable, then try adjusting it...
		 */

		if (isDeployable(EFFECTIVE)) {
			// The band chosen here drives every adjustment below and is chosen again in
			// relabelling.
			ReceiverBand rb = getOneSuitableReceiverBand();
			
			/*
			 * Compare the edges of the basebands against the RB edges
			 * and move the basebands inside the RB range, with an extra 1 Hz
			 */
			 for (BaseBand bb : basebands) {
				// The center goes to RFMax - 1 GHz - 1 Hz, so the upper edge sits 1 Hz inside; for
				// an RF maximum of 116 GHz the center is 114.999999999 GHz. The lower check runs
				// afterwards and wins when a baseband crosses both edges.
				if(rb.getRFMax() <= bb.max().getContentInGHz()) 
					bb.setCenterSky(alma.valuetypes.Frequency.createFrequencyGHZ(rb.getRFMax()-1e+0-1e-9)); // subtracting by a Hz for all
				if(rb.getRFMin() >= bb.min().getContentInGHz())
					bb.setCenterSky(alma.valuetypes.Frequency.createFrequencyGHZ(rb.getRFMin()+1e+0+1e-9)); // adding a Hz for all
			}
			 
			if (isDeployable(NOMINAL)) 
				return relabelling(observedFrame);

			/*
			 * if it is not deployable without further adjustment
			 */
			switch(rb.getReceiverType()) {
			// DSB is adjusted like TSB. adjustTSB rejects the 3+1 split for TSB only.
			case TSB:
			case DSB: 
				adjustTSB(rb);
				relocateBBWhenSPWsInfringeBBEdges();
				break;
			case SSB:
				adjustSSB(rb);
				relocateBBWhenSPWsInfringeBBEdges();
				break;
			default: throw new BaseBandNotDeployableException(DEFAULTERRORMESSAGE);
			}
							
			// Any adjustment that still fails ends here instead of returning frequencies.
			if(!isDeployable(NOMINAL))
				throw new BaseBandNotDeployableException("Unexpected failure: configuration failed");
			return relabelling(observedFrame);
		}
		else throw new BaseBandNotDeployableException(DEFAULTERRORMESSAGE);
	}

	/*
	 * Shift the basebands whose SPWs are too close to the baseband edges by the edge margin.
	 * If the shifted basebands are no longer deployable, the original centers are restored.
	 */
	private void relocateBBWhenSPWsInfringeBBEdges(){
		int tries = 0;
		boolean successfullShift = false;
		boolean basebandCenterHasBeenChanged = false;
		
		// Sky centers are deep-copied before any move so that the whole set can be put back if the
		// shifted layout fails.
		Map<BaseBand, Frequency> basebandCenterCopy = basebands.stream().collect(Collectors.toMap(b -> b, b -> b.getCenterSky().deepCopy()));
		for(BaseBand bb:this.basebands) {
			// Only the first infringing window of each baseband decides. The baseband moves by the
			// edge margin toward the side the window is close to, which pulls the near edge away
			// from the window.
			switch (isSPWWithin30MHzOfBBEdge(bb)) {
			case HI_BB_EDGE_INFRINGEMENT:
				bb.setCenterSky(bb.getCenterSky().plus(SpectralSpecValidator.BASEBAND_EDGE_MARGIN));
				basebandCenterHasBeenChanged = true;
				break;
			case LOW_BB_EDGE_INFRINGEMENT:
				bb.setCenterSky(bb.getCenterSky().minus(SpectralSpecValidator.BASEBAND_EDGE_MARGIN));
				basebandCenterHasBeenChanged = true;
				break;
			case NO_INFRINGEMENT:
				break;
			default:
				throw new RuntimeException("Unknown BBInfringementStateEnum encountered");
			}
		}
				
		// Now see if the basebands are deployable in the selected receiver band
		try {
			successfullShift = isDeployable(NOMINAL);
		} catch (BaseBandNotDeployableException e) {
			Log.logger(BaseBandDeployer.class).warning("Unable to shift the basebands so that its SPWs are not on the band edges");
			successfullShift = false;
		}
		// Restores every baseband, including those that were not moved, but only when something
		// moved and the result is not deployable.
		if(basebandCenterHasBeenChanged & !successfullShift) {
			// Restore the original baseband centers
			basebandCenterCopy.keySet().stream().forEach(bb -> bb.setCenterSky(basebandCenterCopy.get(bb)));
		}
	}
	
	/**
	 * Recalculate the baseband center frequencies and <br>
	 * - swap group indices of the ssp when needed <br>
	 * - insert dummy frequencies for unused baseband slots
	 * 
	 * Only TSB receivers whose basebands are spread wider than 1xIF are relabelled,
	 * otherwise the center frequencies are returned as they are.
	 * 
	 * @pre : deployment is actually possible
	 * @throws BaseBandNotDeployableException 
	 */
	private Frequency[] relabelling(final @NonNull ObservedFrame observedFrame) throws BaseBandNotDeployableException {
		// Output uses the requested frame, but the sideband split below always uses sky centers.
		Frequency[] shiftedSkyBasebandFreq = (observedFrame.equals(ObservedFrame.Rest)) ? basebands.getCenterFrequenciesRest() : basebands.getCenterFrequenciesSky();
		Frequency[] skyBasebandFreq =  basebands.getCenterFrequenciesSky();
		ReceiverBand rb = getOneSuitableReceiverBand();
		
		// Only TSB is relabelled; DSB and SSB centers come back in list order.
		if (!rb.getReceiverType().equals(ReceiverType.TSB)) return shiftedSkyBasebandFreq;
		
		// If the spread of basebands doesn't exceed the IF width, return the default basebands
		FrequencyRange whole = basebands.getWholeRange(NOMINAL);
		if (Frequency.createFrequencyGHZ(rb.getIFMax() - rb.getIFMin()).isGreaterThanOrEqualTo(whole.range()))
			return shiftedSkyBasebandFreq;

		final Frequency mid = whole.mid();
		final int len = basebands.size();
		final Frequency[] shiftedSkyBasebandFrequency = new Frequency[len];
		// whether each baseband lies in the lower sideband
		final boolean[] islsb = new boolean[len];
		// A baseband is lower sideband when its sky center lies below the middle of the whole
		// nominal range.
		for(int i=0; i< len; i++) {
			shiftedSkyBasebandFrequency[i] = shiftedSkyBasebandFreq[i];
			Frequency skyF = skyBasebandFreq[i];
			islsb[i] = skyF.isLessThan(mid);
		}

		switch (len) {
		case 1:
			return shiftedSkyBasebandFreq;							// degenerate case
		// The returned array is indexed by baseband slot: slots 0 and 1 share one sideband and
		// slots 2 and 3 the other. The dummy -1 GHz entry holds an empty slot.
		case 2:
			if (islsb[0] == islsb[1])
				return shiftedSkyBasebandFreq; 							// both in the same sideband
			else {
				// one baseband in each sideband: put a dummy baseband in the second slot
				return new Frequency[] { shiftedSkyBasebandFrequency[0], dummyFrequency, shiftedSkyBasebandFrequency[1] };
			}
		case 3:
			if (islsb[0] == islsb[1]) // the first pair shares a sideband
				return shiftedSkyBasebandFreq;
			// Basebands 0 and 2 share a sideband, so baseband 2 moves into slot 1. The ssp group
			// indices are swapped to match, which is a side effect on the shared ssp.
			if (islsb[0] == islsb[2]) {
				// the first and the third baseband share a sideband: swap the group indices
				Optional<BaseBand> winnerLO2BB = null; 
				Optional<BaseBand> spareLO2BB = null; 

				winnerLO2BB = basebands.stream().filter(bb -> bb.getGroupIndex().equals(2)).findFirst();
				spareLO2BB = basebands.stream().filter(bb -> bb.getGroupIndex().equals(3)).findFirst();

				// Group 1 swaps with whichever of groups 2 and 3 has the lower sky center. It
				// swaps with group 2 when either group is absent.
				if(spareLO2BB.isPresent() && winnerLO2BB.isPresent()) {
					if (spareLO2BB.get().getCenterSky().isLessThan(winnerLO2BB.get().getCenterSky()))
						ssp.swapGroupIndex(1, 3);
					else
						ssp.swapGroupIndex(1, 2);
				} else ssp.swapGroupIndex(1, 2);
				return new Frequency[] { shiftedSkyBasebandFrequency[0], shiftedSkyBasebandFrequency[2], shiftedSkyBasebandFrequency[1] };
			}
			// the last two basebands share a sideband: put a dummy baseband in the second slot
			return new Frequency[] { shiftedSkyBasebandFrequency[0], dummyFrequency, shiftedSkyBasebandFrequency[1], shiftedSkyBasebandFrequency[2] };
		case 4:
			// number of basebands in the lower sideband
			int localCount = 0;
			for (boolean tf : islsb)
				if (tf)
					localCount++;

			switch (localCount) {
			case 0:
			case 4:
				return shiftedSkyBasebandFreq; // no need to adjust group indices
			// Three basebands in one sideband cannot fill pairs of two.
			case 1:
			case 3:
				throw new BaseBandNotDeployableException("Basebands pairs 0/1 and 2/3 must use the same sideband within the pair");
			case 2:
				if (islsb[0] == islsb[1]) // AA BB
					return shiftedSkyBasebandFreq;
				// AB AB puts baseband 2 into slot 1 and swaps groups 1 and 2. AB BA puts baseband
				// 3 into slot 1 and swaps groups 1 and 3.
				if (islsb[0] == islsb[2]) {// AB AB
					ssp.swapGroupIndex(1, 2);
					return new Frequency[] { shiftedSkyBasebandFrequency[0], shiftedSkyBasebandFrequency[2], shiftedSkyBasebandFrequency[1], shiftedSkyBasebandFrequency[3] };
				}
				// AB BA
				ssp.swapGroupIndex(1, 3);
				return new Frequency[] { shiftedSkyBasebandFrequency[0], shiftedSkyBasebandFrequency[3], shiftedSkyBasebandFrequency[1], shiftedSkyBasebandFrequency[2] };				
			default:
				throw new BaseBandNotDeployableException("Unexpected error");
			}
		default:
			throw new BaseBandNotDeployableException("Unexpected error");
		}
	}

	/**
	 * Adjust the contents of the baseband center frequencies, but in SSB its a
	 * simple operation to keep the basebands in range of the IF window
	 */
	private void adjustSSB(final @NonNull ReceiverBand rb) throws BaseBandNotDeployableException {
		clipRange(rb);
	}
	
	/*
	 * Adjust the baseband center frequencies so that the basebands become
	 * deployable in the receiver band
	 * 
	 * The following algorithm is used: <br>
	 * 1. If all basebands fit into a 1xIF window, clip them to that window <br>
	 * 2. If a TSB receiver has 3 basebands in one sideband and 1 in the other, it fails <br>
	 * 3. Clip each sideband whose spread is >= 1xIF <br>
	 * 4. Clip the outer edges to a 2xIF max window <br>
	 * 5. Widen the inner gap to 2xIF min <br>
	 * 6. Shift the basebands next to the gap to satisfy the LO1 constraints <br>
	 * 7. If still not deployable, it cannot work
	 */
	private void adjustTSB(final @NonNull ReceiverBand rb) throws BaseBandNotDeployableException {
		final Frequency ifWidth = Frequency.createFrequencyGHZ(rb.getIFMax() - rb.getIFMin());
		final Frequency ifMax = Frequency.createFrequencyGHZ(rb.getIFMax() * 2); // depends on the rb
		final Frequency ifMin = Frequency.createFrequencyGHZ(rb.getIFMin() * 2); // depends on the rb

		// The test uses the window span (EFFECTIVE); the side clipping below uses nominal spreads.
		if (basebands.getWholeRange(EFFECTIVE).range().isLessThan(ifWidth)) {
			clipRange(rb);
		} else {

			BaseBandList lsbBasebands = basebands.getLSBBasebands();
			BaseBandList usbBasebands = basebands.getUSBBasebands();

			if(rb.getReceiverType().equals(ReceiverType.TSB) && ((lsbBasebands.size() == 3 && usbBasebands.size() == 1)||(lsbBasebands.size() == 1 && usbBasebands.size() == 3)) )
				throw new BaseBandNotDeployableException("Can not allocate 3 bandbands to one sideband and 1 to the other.");
			

			lsbBasebands = basebands.getLSBBasebands();
			if (lsbBasebands.getWholeRange(NOMINAL).range().isGreaterThanOrEqualTo(ifWidth))
				clipRange(rb, lsbBasebands, ifWidth);
			// Fetched again after the lower side may have moved, since the widest gap and its
			// middle can change.
			usbBasebands = basebands.getUSBBasebands();
			if (usbBasebands.getWholeRange(NOMINAL).range().isGreaterThanOrEqualTo(ifWidth))
				clipRange(rb, usbBasebands, ifWidth);

			// the last option is to try to shift the edges...
			if (isDeployable(NOMINAL))
				return;
			// Outer clipping runs only when the spread reaches 2 x IFMax; inner widening only when
			// the nominal gap is at most 2 x IFMin.
			if (basebands.getWholeRange(NOMINAL).range().isGreaterThanOrEqualTo(ifMax))
				clipOutside(rb);
			if (isDeployable(NOMINAL))
				return;
			if (basebands.basebandWidestFrequencyGap(NOMINAL).range().isLessThanOrEqualTo(ifMin)) 
				clipInside(rb);
			if (isDeployable(NOMINAL))
				return;
			
			// shift the basebands next to the gap to satisfy the LO1 constraints
			if(!testLO1UpperConstraints(rb, NOMINAL))
				clipLO1UpperConstraints(rb);
			else if(!testLO1LowerConstraints(rb, NOMINAL))
				clipLO1LowerConstraints(rb);
			// At most one LO1 clip has run, upper taking priority.
			if (isDeployable(NOMINAL))
				return;
			
			throw new BaseBandNotDeployableException(DEFAULTERRORMESSAGE);
		}
	}
	
	/*
	 *  Shift the coordinates of the basebands symmetrically so that their
	 *  whole range fits in a 1xIF window
	 */
	private void clipRange(final @NonNull ReceiverBand rb) throws BaseBandNotDeployableException {
		final Frequency ifWidth = Frequency.createFrequencyGHZ(rb.getIFMax() - rb.getIFMin());
		clipRange(rb, this.basebands, ifWidth);
	}
	
	/*
	 *  Shift the outermost basebands of the list inwards so that the whole range
	 *  of the list fits in widthIF.
	 *  
	 *  If one edge doesn't have enough margin, the other edge takes the rest of the shift.
	 */
	private void clipRange(final @NonNull ReceiverBand rb, final @NonNull BaseBandList bblist, final @NonNull Frequency widthIF) throws BaseBandNotDeployableException {
		boolean lo = true, ro = true;
		BaseBandList lbb = new BaseBandList(bblist.v);
		BaseBandList rbb = new BaseBandList(bblist.v);
		BaseBandList cbb = new BaseBandList(bblist.v);

		FrequencyRange wholeRangeEffective = bblist.getWholeRange(EFFECTIVE);
		// the spectral windows themselves must fit in widthIF
		if (wholeRangeEffective.range().isGreaterThan(widthIF))
			throw new BaseBandNotDeployableException(DEFAULTERRORMESSAGE);

		// A baseband that holds both the lowest and the highest window edge goes into lbb only,
		// because of the continue.
		for (BaseBand bb : bblist) {
			if (bb.getRange(EFFECTIVE).min().isEqual(wholeRangeEffective.min())) {
				lbb.add(bb);
				continue;
			}
			if (bb.getRange(EFFECTIVE).max().isEqual(wholeRangeEffective.max())) {
				rbb.add(bb);
				continue;
			}
			cbb.add(bb);
		}
		Frequency u0 = rbb.getWholeRange(NOMINAL).max();
		Frequency l0 = lbb.getWholeRange(NOMINAL).min();
		Frequency g0 = new FrequencyRange(l0, u0).range();
		// Total inward move needed, split between the two outer edges. For a nominal spread of 10
		// GHz and widthIF of 8 GHz, shift is 2 GHz and each edge moves 1 GHz inward.
		Frequency shift = g0.minus(widthIF, true);							// for the code, this amount will be halved.
		// These start at 2 GHz, the largest margin a 2 GHz baseband can have. They only drop to
		// the smallest margin found on a side too tight for half the shift.
		Frequency ubbshift = BASEBANDWIDTH, lbbshift = BASEBANDWIDTH;
		for (BaseBand bbl : lbb) {
			Frequency fl0 = bbl.getLeftMargin().range();
			if (fl0.isLessThan(shift.half(true))) { // not enough margin for half the shift
				lo = false;
				if (fl0.isLessThan(lbbshift))
					lbbshift = fl0;
			}
		}
		for (BaseBand bbr : rbb) {
			Frequency fr0 = bbr.getRightMargin().range();
			if (fr0.isLessThan(shift.half(true))) { // not enough margin for half the shift
				ro = false;
				if (fr0.isLessThan(ubbshift))
					ubbshift = fr0;

			}
		}

		// A zero shift becomes FREQ_OFFSET so the edges still move apart by a hair.
		if (lo && ro) { // both edges can take half of the shift
			if (shift.isZero())
				shift = FREQ_OFFSET;
			for (BaseBand bbl : lbb) {
				bbl.shift(shift.half(true));
			}
			for (BaseBand bbr : rbb) {
				bbr.shift(shift.half(true).multiply(-1, true));
			}
		} else if (lo) { // the right edge takes its margin, the left edge the rest
			// The right edge moves by its smallest margin and the left edge absorbs the rest. With
			// shift 2 GHz and a right margin of 0.4 GHz, the right side moves down 0.4 GHz and the
			// left side up 1.6 GHz.
			shift = shift.minus(ubbshift, true);
			for (BaseBand bbl : lbb) {
				bbl.shift(shift);
			}
			for (BaseBand bbr : rbb) {
				bbr.shift(ubbshift.multiply(-1));
			}

		} else { // the left edge takes its margin, the right edge the rest
			// Also reached when neither side has room. The left edge moves by its smallest margin
			// and the right edge absorbs the rest.
			shift = shift.minus(lbbshift, true);
			for (BaseBand bbr : rbb) {
				bbr.shift(shift.multiply(-1));
			}
			for (BaseBand bbl : lbb) {
				bbl.shift(lbbshift);
			}
		}

		// push the middle basebands back inside the new edges
		Frequency l1 = lbb.getWholeRange(NOMINAL).min();
		Frequency r1 = rbb.getWholeRange(NOMINAL).max();
		// The return value of shift is ignored throughout, so a baseband whose margin cannot take
		// a move stays where it was.
		for (BaseBand bbc : cbb) {
			Frequency chigh, clow;
			if ((clow = bbc.min()).isLessThan(l1)) {
				bbc.shift(l1.minus(clow, true));
			}
			if ((chigh = bbc.max()).isGreaterThan(r1)) {
				bbc.shift(r1.minus(chigh, true));
			}
		}
	}
	
	/*
	 *  Shift the coordinates of the basebands to guarantee the ends of the collection of basebands are within a 2xIF window
	 */
	private void clipOutside(final @NonNull ReceiverBand rb) throws BaseBandNotDeployableException {
		final Frequency	ifMax = Frequency.createFrequencyGHZ(rb.getIFMax() * 2);
		clipRange(rb, this.basebands, ifMax);
	}
	
	/*
	 *  Shift the coordinates of the basebands to guarantee the greatest interior gap between basebands is
	 *  at least 2xIF
	 */
	private void clipInside(final @NonNull ReceiverBand rb) throws BaseBandNotDeployableException {
		final Frequency	ifMin = Frequency.createFrequencyGHZ(rb.getIFMin() * 2);
		FrequencyRange gap = basebands.basebandWidestFrequencyGap(EFFECTIVE);
		// The window gap is a hard lower bound. Only the nominal baseband gap is widened below;
		// windows never move into each other.
		if (gap.range().isLessThan(ifMin))
			throw new BaseBandNotDeployableException(DEFAULTERRORMESSAGE);

		boolean lo = true, ro = true;
		BaseBandList lbb = new BaseBandList(basebands.v);		// basebands starting at the upper end of the gap
		BaseBandList rbb = new BaseBandList(basebands.v);		// basebands ending at the lower end of the gap
		BaseBandList cbb = new BaseBandList(basebands.v);		// all other basebands

		/*
		 *  first, sort the basebands into these three categories
		 */
		for (BaseBand bb : basebands) {
			if (bb.getRange(EFFECTIVE).min().isEqual(gap.max())) {
				lbb.add(bb);
				continue;
			}
			if (bb.getRange(EFFECTIVE).max().isEqual(gap.min())) {
				rbb.add(bb);
				continue;
			}
			cbb.add(bb);
		}
		
		/*
		 *  Determine the missing gap width, and split it in two
		 */		
		Frequency u0 = lbb.getWholeRange(NOMINAL).min();
		Frequency l0 = rbb.getWholeRange(NOMINAL).max();
		// Shortfall between the nominal gap and 2 x IFMin. Half of it is pushed upward on the lbb
		// side and half downward on the rbb side.
		Frequency g0 = ifMin.minus(new FrequencyRange(l0, u0).range(), true);
		Frequency shift = g0;
		Frequency ubbshift = BASEBANDWIDTH, lbbshift = BASEBANDWIDTH;

		for (BaseBand bbl : lbb) {
			Frequency fl0 = bbl.getLeftMargin().range();
			if (fl0.isLessThan(shift.half(true))) { // can the edge absorb the split delta within its margin
				lo = false;
				if (fl0.isLessThan(lbbshift)) {
					lbbshift = fl0;						// smallest margin
				}
			}
		}
		for (BaseBand bbr : rbb) {
			Frequency fr0 = bbr.getRightMargin().range();
			if (fr0.isLessThan(shift.half(true))) {
				ro = false;
				if (fr0.isLessThan(ubbshift)) {
					ubbshift = fr0;						// smallest margin
				}
			}
		}

		if (lo && ro) { // both edges can take half of the shift
			for (BaseBand bbl : lbb) {
				bbl.shift(shift.half(true));
			}
			for (BaseBand bbr : rbb) {
				bbr.shift(shift.half(true).multiply(-1));
			}
		} else {
			// one edge doesn't have enough margin: the edge with the smaller margin
			// takes what it can and the other edge takes the rest
			Frequency excess = lbbshift.plus(ubbshift, true).minus(shift, true).half();
			// The tighter side gives up its margin minus half the surplus, and the other side
			// takes the remainder plus FREQ_OFFSET. With shift 1 GHz, lbbshift 0.3 and ubbshift
			// 0.9: excess is 0.1, lshift is 0.2 and rshift is 0.8 GHz plus FREQ_OFFSET.
			Frequency lshift, rshift;
			if (lbbshift.isLessThan(ubbshift)) {
				lshift = lbbshift.minus(excess, true);
				// The tighter side never moves backwards; a negative share is clamped to zero.
				if (lshift.getContent() <= 0.0) lshift = Frequency.createFrequencyGHZ(0.0);
				rshift = shift.minus(lshift, true).plus(FREQ_OFFSET, true);
			} else {
				rshift = ubbshift.minus(excess, true);
				if (rshift.getContent() <= 0.0) rshift = Frequency.createFrequencyGHZ(0.0);
				lshift = shift.minus(rshift, true).plus(FREQ_OFFSET, true);
			}
			for (BaseBand bbl : lbb) {
				bbl.shift(lshift);
			}
			for (BaseBand bbr : rbb) {
				bbr.shift(rshift.multiply(-1, true));
			}
		}

		if(!cbb.isEmpty()){
		
			// move the other basebands that start or end inside the gap out of it
			Frequency l1 = rbb.getWholeRange(NOMINAL).max();
			Frequency r1 = lbb.getWholeRange(NOMINAL).min();
			// Middle basebands whose lower edge falls inside the widened gap go to its top; those
			// whose upper edge falls inside it go to its bottom.
			for (BaseBand bbc : cbb) {
				Frequency high, low;
				if ((low = bbc.min()).isGreaterThan(l1) && (low).isLessThan(r1))	// starts inside the gap
					bbc.shift(r1.minus(low, true));
		
				if ((high = bbc.max()).isLessThan(r1) && (high).isGreaterThan(l1))	// ends inside the gap
					bbc.shift(l1.minus(high, true));
			}
		}
	}
	
	/*
	 *  shift the basebands ending at the lower end of the widest gap to satisfy the upper LO1 constraint
	 */
	private void clipLO1UpperConstraints(ReceiverBand rb) {
		alma.valuetypes.Frequency ifMin = alma.valuetypes.Frequency.createFrequencyGHZ(rb.getIFMin());
		alma.valuetypes.Frequency ifMax = alma.valuetypes.Frequency.createFrequencyGHZ(rb.getIFMax());
		
		// Uses the RF range, while testLO1UpperConstraints uses the hard RF range.
		alma.valuetypes.Frequency smallestWindowCenterFrequencyAllowed = (rb.getRFRange().max().minus(ifMax,true)).minus(ifMin, true);
		
		FrequencyRange widestBasebandGap = basebands.basebandWidestFrequencyGap(NOMINAL);
		// Signed distance from the gap bottom to the limit. A gap starting at 104.5 GHz against a
		// 104 GHz limit gives -0.5 GHz, so those basebands move down.
		alma.valuetypes.Frequency jointMax = smallestWindowCenterFrequencyAllowed.minus(widestBasebandGap.min(),true);
		
		for(BaseBand bb:basebands){
			if(bb.max().isEqual(widestBasebandGap.min()))
				bb.shift(jointMax);
		}
		
	}
	
	/*
	 *  shift the basebands starting at the upper end of the widest gap to satisfy the lower LO1 constraint
	 */
	private void clipLO1LowerConstraints(ReceiverBand rb) {
		alma.valuetypes.Frequency ifMin = alma.valuetypes.Frequency.createFrequencyGHZ(rb.getIFMin());
		alma.valuetypes.Frequency ifMax = alma.valuetypes.Frequency.createFrequencyGHZ(rb.getIFMax());
		alma.valuetypes.Frequency largestWindowCenterFrequencyAllowed = (rb.getRFRange().min().plus(ifMax, true)).plus(ifMin, true);

		FrequencyRange widestBasebandGap = basebands.basebandWidestFrequencyGap(NOMINAL);
		// Signed distance from the gap top to the limit; positive moves the basebands above the
		// gap upward.
		alma.valuetypes.Frequency jointMin = largestWindowCenterFrequencyAllowed.minus(widestBasebandGap.max(),true);

		for (BaseBand bb : basebands) {
			if (bb.min().isEqual(widestBasebandGap.max()))
				bb.shift(jointMin);
		}
	}
	/**
	 * Return an unmodifiable copy of the basebands
	 */
	public Collection<BaseBand> getBasebands() {
		// The collection is a new list, but the BaseBand objects in it are the live ones.
		Collection<BaseBand> coll = new ArrayList<BaseBand>();
		coll.addAll(this.basebands);
		return Collections.unmodifiableCollection(coll);
	}

	public BaseBandList getBaseBandList() {
		// Live list; changes made through it affect this deployer.
		return basebands;
	}

	/**
	 * Tell whether a spectral window narrower than 1.875 GHz of the baseband reaches
	 * within the edge margin of the low or high baseband edge
	 */
	public BBInfringementStateEnum isSPWWithin30MHzOfBBEdge(@NonNull BaseBand baseband) {
		// Windows of 1.875 GHz or wider are ignored. Low is tested before high for each window,
		// and the first hit returns.
		BBInfringementStateEnum state = BBInfringementStateEnum.NO_INFRINGEMENT;
		Frequency maxSpwWidth = Frequency.createFrequencyGHZ(1.875);
		for (SpectralWindow spw : baseband.getSpectralWindowArray()) {
			Frequency spwWidth = spw.max().minus(spw.min());
			if (spwWidth.isLessThan(maxSpwWidth)) {
				Frequency halfWidth = spwWidth.half(true);
				Frequency spwCenter = spw.mid();
				Frequency lowLimit = baseband.min().plus(SpectralSpecValidator.BASEBAND_EDGE_MARGIN);
				Frequency highLimit = baseband.max().minus(SpectralSpecValidator.BASEBAND_EDGE_MARGIN);
				if (spwCenter.minus(halfWidth).isLessThanOrEqualTo(lowLimit))
					return BBInfringementStateEnum.LOW_BB_EDGE_INFRINGEMENT;
				if (spwCenter.plus(halfWidth).isGreaterThanOrEqualTo(highLimit))
					return BBInfringementStateEnum.HI_BB_EDGE_INFRINGEMENT;
			}
		}
		return state;
	}

	
	public class BaseBandList extends ArrayList<BaseBand> {
		private final Velocity v;
		public BaseBandList(Velocity v) {
			// A null velocity is replaced by a fresh default one.
			this.v = v == null ? Velocity.createVelocity() : v;
		}
			
		/**
		 * Return the sky center frequencies of the basebands
		 */
		public Frequency[] getCenterFrequenciesSky()  {
			List<Frequency> skyCenters = new ArrayList<Frequency>();
			for(BaseBand bb:this) skyCenters.add(bb.centerSky);
			return skyCenters.toArray(new Frequency[skyCenters.size()]);
		}

		/**
		 * Return the rest center frequencies of the basebands
		 */
		public Frequency[] getCenterFrequenciesRest()  {
			List<Frequency> restCenters = new ArrayList<Frequency>();
			// Rest centers come from the list's velocity, not from each baseband's.
			for(BaseBand bb:this) restCenters.add(v.reverseShift(bb.centerSky));			
			return restCenters.toArray(new Frequency[restCenters.size()]);
		}
		
		/**
		 * @param includeSpectralWindows (EFFECTIVE / NOMINAL)
		 * @return
		 *  the range over the range of all the basebands
		 */
		public FrequencyRange getWholeRange(boolean includeSpectralWindows) {
			FrequencyRange[] rangeArray = new FrequencyRange[this.size()];
			for (int j = 0; j < this.size(); j++) {
				rangeArray[j] = (this.get(j)).getRange(includeSpectralWindows);
			}
			return FrequencyRange.wholeRange(rangeArray);
		}
		
		public BaseBand addNewBaseBand(Frequency lo1Freq) {
			BaseBand baseband = new BaseBand(lo1Freq, v);
			this.add(baseband);
			return baseband;
		}

		/**
		 * Return null if there is no gap
		 *
		 * return the widest gap in between the baseband ranges
		 */
		public FrequencyRange basebandWidestFrequencyGap(boolean includeSpectralWindows) {
			List<FrequencyRange> bbGapRangeList = getBasebandFrequencyGaps(includeSpectralWindows);
			if (bbGapRangeList.size() == 0) return null;
			FrequencyRange rangeOfInterest = bbGapRangeList.get(0);

			/*
			 * keep the widest of the gaps
			 */
			for (int i = 1; i < bbGapRangeList.size(); i++) {
				FrequencyRange possibleGapRange = bbGapRangeList.get(i);
				// Strictly greater, so among equal gaps the lowest one is kept.
				if (possibleGapRange.range().isGreaterThan(rangeOfInterest.range()))
					rangeOfInterest = possibleGapRange;
			}
			return rangeOfInterest;
		}

		/**
		 * Return the basebands below the middle of the widest gap
		 * Return this list if there is no gap 
		 */
		public BaseBandList getLSBBasebands()  {
			FrequencyRange basebandWidestFrequencyGap = basebandWidestFrequencyGap(NOMINAL);
			// With no gap the list itself is returned, so both getLSBBasebands and getUSBBasebands
			// hand back the full live list.
			if (basebandWidestFrequencyGap == null) return this;
			Frequency lo2Freq = basebandWidestFrequencyGap.mid();
			BaseBandList reducedBasebandList = new BaseBandList(v);
			for(BaseBand bb:this) {
				if (bb.mid().isLessThan(lo2Freq))
					reducedBasebandList.add(bb);
			}
			return reducedBasebandList;
		}

		/**
		 * Return the basebands above the middle of the widest gap
		 * Return this list if there is no gap 
		 */
		
		public BaseBandList getUSBBasebands()  {
			FrequencyRange basebandWidestFrequencyGap = basebandWidestFrequencyGap(NOMINAL);
			if (basebandWidestFrequencyGap == null) return this;
			Frequency lo2Freq = basebandWidestFrequencyGap.mid();
			BaseBandList reducedBasebandList = new BaseBandList(v);
			for(BaseBand bb:this) {
				if (bb.mid().isGreaterThan(lo2Freq))
					reducedBasebandList.add(bb);
			}
			return reducedBasebandList;
		}

		/**
		 * For a collection of baseband ranges, produce the list of the frequency ranges
		 * not covered by any baseband between the lowest and the highest baseband
		 */
		
		protected List<FrequencyRange> getBasebandFrequencyGaps(boolean includPhysicalSpectralWindowFrequencyDimensions)  {
			// order the ranges by min, then by max
			final Comparator<FrequencyRange> comp = (x, y) -> {
				// Ties on min fall back to max, so the sort order is fully defined.
				if (!x.min().equals(y.min()))
					return x.min().compareTo(y.min());
				return x.max().compareTo(y.max());
			};

			/*
			 * Create a list, sorted by the minimum of the ranges.
			 */
			List<FrequencyRange> bbGapRangeList = new ArrayList<>();
			List<FrequencyRange> frList = this.stream().map(bb -> bb.getRange(includPhysicalSpectralWindowFrequencyDimensions)).collect(Collectors.toList());
			frList.sort(comp);

			// The list must hold at least one baseband, since get(0) throws on an empty list.
			FrequencyRange bbMaxFreqRange = frList.get(0);
			// Sweep in ascending order, keeping the range with the highest max seen so far. Ranges
			// that overlap or just touch make no gap. [1,3], [2,5] and [7,9] give the single gap
			// [5,7].
			for (FrequencyRange frange : frList) {
				/*
				 * if the range starts above the highest max so far, the space between them is a gap
				 */
				if (bbMaxFreqRange.max().isLessThan(frange.min())) {
					bbGapRangeList.add(new FrequencyRange(bbMaxFreqRange.max(), frange.min()));
					bbMaxFreqRange = frange;
				} else { // there is overlap... figure out which one has the greater .max()
					if (frange.max().isGreaterThan(bbMaxFreqRange.max()))// greater max
						bbMaxFreqRange = frange;
				}
			}
			return bbGapRangeList;
		}

		@Override
		public String toString() {
			return "BaseBandDeployer.BaseBandList(v=" + this.v + ")";
		}
	}

	/**
	 * A spectral window range in sky frequencies
	 */
	public class SpectralWindow extends FrequencyRange {
		public SpectralWindow(final @NonNull alma.valuetypes.Frequency centerRest, final @NonNull Frequency width, final @NonNull Velocity v) throws BaseBandNotDeployableException {
			super(null, null);
			try {
				this.setRange(centerRest.dopplerShifted(v), width);
			} catch (NumberFormatException nfe) {
				throw new BaseBandNotDeployableException(nfe);
			}

		}
		public SpectralWindow(final @NonNull ScienceSpectralWindow ssw, final @NonNull Velocity v) throws BaseBandNotDeployableException {
			super(null, null);
			try {
				if(ssw.getIsSkyFrequency()) {
					this.setRange(ssw.getCenterFrequency(), ssw.getBandwidth());
				}else {
					this.setRange(ssw.getCenterFrequency().dopplerShifted(v), ssw.getBandwidth());
				}
			} catch (NumberFormatException nfe) {
				throw new BaseBandNotDeployableException(nfe);
			}

		}
		/**
		 * @pre centerSky & width are instantiated
		 * @param centerSky
		 * @param width
		 */
		private void setRange(final @NonNull alma.valuetypes.Frequency centerSky, final @NonNull alma.valuetypes.Frequency width) {
			// BigDecimal with 13 digits of precision keeps the edges free of floating point noise
			MathContext mc = new MathContext(13);
			// Both values are rounded to 13 significant digits before adding. Center 100 GHz with
			// width 1.875 GHz gives edges at 99.0625 and 100.9375 GHz.
			BigDecimal bd1 = new BigDecimal(width.half(true).getContentInGHz(), mc);
			BigDecimal bd0 = new BigDecimal(centerSky.getContentInGHz(), mc);
			this.setMin(alma.valuetypes.Frequency.createFrequencyGHZ(bd0.subtract(bd1).doubleValue()));
			this.setMax(alma.valuetypes.Frequency.createFrequencyGHZ((bd0.add(bd1)).doubleValue()));
		}

		@Override
		public String toString() {
			return "BaseBandDeployer.SpectralWindow()";
		}
	}

	public class BaseBand extends FrequencyRange {
		Integer groupIndex = null;
		Frequency centerSky; // note that this is always turned into a sky frequency immediately upon being assigned
		Velocity v;
		List<SpectralWindow> windowList = new ArrayList<SpectralWindow>();
		private final Frequency freqTolerance = alma.valuetypes.Frequency.createFrequencyGHZ(1.e-9);  // 1 Hz
		
		public void setGroupIndex(Integer groupIndex) {
			this.groupIndex = groupIndex;
		}
		public Integer getGroupIndex() {
			return groupIndex;
		}		
		public Frequency getCenterSky() {
			return this.centerSky;
		}

		public BaseBand() {
			super(null, null); // make a non-init empty baseband with zero spectral windows in it
			this.v = Velocity.createVelocity();
		}
		
		public BaseBand(alma.valuetypes.Frequency centerRest, Velocity v) {
			super(null, null);
			this.v = v == null ? Velocity.createVelocity() : v;
			setCenterRest(centerRest);
		}
		/**
		 * @pre v must be instantiated 
		 * @param centerRest
		 */
		private void setCenterRest(alma.valuetypes.Frequency centerRest) {
			this.centerSky = centerRest.dopplerShifted(v);
			this.setRange();
		}
		/**
		 * Set the sky center frequency and update the range
		 */
		private void setCenterSky(alma.valuetypes.Frequency centerSky) {
			this.centerSky = centerSky;
			this.setRange();
		}
		/**
		 * @pre centerSky is set
		 */
		private void setRange() {
			double sky = this.centerSky.getContentInGHz() ;
			// Center 100 GHz gives a nominal range of 99 to 101 GHz, whatever the windows are.
			this.setMin(alma.valuetypes.Frequency.createFrequencyGHZ(sky - HALFBASEBANDWITHGHZ));
			this.setMax(alma.valuetypes.Frequency.createFrequencyGHZ(sky + HALFBASEBANDWITHGHZ));
		}

		/**
		 * Center the baseband on the range of its spectral windows
		 */
		private void setCenter() {
			// Moves the nominal 2 GHz range to the middle of the window span; windows wider than 2
			// GHz stick out of it.
			setCenterSky(this.getRange(EFFECTIVE).mid());
		}
		/**
		 * Create a spectral window with the velocity of the baseband and add it to the baseband
		 */
		public SpectralWindow addNewSpectralWindow(final alma.valuetypes.Frequency centerRest, final alma.valuetypes.Frequency width) throws BaseBandNotDeployableException {
			SpectralWindow spw = new SpectralWindow(centerRest, width, this.v);
			this.addSpectralWindow(spw);
			return spw;
		}
		private void  addSpectralWindow(final SpectralWindow spw) { 
			windowList.add(spw);
		}
		public SpectralWindow[] getSpectralWindowArray() {
			return this.windowList.toArray(new SpectralWindow[this.windowList.size()]);
		}
		/**
		 * EFFECTIVE is the span of the spectral windows; NOMINAL is the 2 GHz extent around
		 * centerSky.
		 */
		public FrequencyRange getRange(boolean effective) {
			if (effective)
				return FrequencyRange.wholeRange(this.getSpectralWindowArray());
			else
				return new FrequencyRange(this.min(), this.max());
		
		}		

		FrequencyRange getLeftMargin() {
			FrequencyRange thisRangeActual = this.getRange(EFFECTIVE);						// windowed range
			return new FrequencyRange(this.min(), thisRangeActual.min() );		// baseband lower edge to windowed range lower bound
		}
		
		FrequencyRange getRightMargin() {
			FrequencyRange thisRangeActual = this.getRange(EFFECTIVE);						// windowed range
			return new FrequencyRange(thisRangeActual.max(), this.max() );		// windowed range upper bound to baseband upper edge
		}
		
		private boolean isBasebandShiftable(alma.valuetypes.Frequency shift) {
			/*
			 * a positive shift moves right and is limited by the left margin,
			 * a negative shift moves left and is limited by the right margin
			 */
			if (shift.getContent() >= 0) {
				// An upward shift may use the left margin less FREQ_OFFSET, or be within 1 Hz of
				// that.
				alma.valuetypes.Frequency rightBoundsClearance = this.getLeftMargin().range().minus(BaseBandDeployer.FREQ_OFFSET, true);
				return shift.isLessThan(rightBoundsClearance) // shift has to be less, or equal within the tolerance
						|| Math.abs(shift.getContentInGHz() - rightBoundsClearance.getContent()) < freqTolerance.getContentInGHz();
			}
			// perform the analogous left shift calculation
			alma.valuetypes.Frequency leftBoundsClearance = this.getRightMargin().range().plus(BaseBandDeployer.FREQ_OFFSET, true);
			// A downward shift is measured by its magnitude against the right margin plus
			// FREQ_OFFSET.
			return (shift.multiply(-1.0)).isLessThan(leftBoundsClearance) // shift has to be less, or equal within the tolerance
					|| (Math.abs((shift.getContentInGHz() * -1.0) - leftBoundsClearance.getContent()) < freqTolerance.getContentInGHz());
			
		}
		
		/**
		 * shift the baseband by a specific amount of frequency and return if it succeeded
		 * @param shift
		 * @return
		 */
		private boolean shift(alma.valuetypes.Frequency shift) {
			// A refused shift leaves the baseband untouched and returns false. An accepted one
			// moves the center by the shift plus FREQ_OFFSET and rebuilds the 2 GHz range.
			boolean success = isBasebandShiftable(shift);
			if (success) {
				/*
				 * extend the shift by FREQ_OFFSET in its own direction
				 */
				alma.valuetypes.Frequency anotherDelta;
				if (shift.getContent() >= 0)
					anotherDelta = shift.plus(FREQ_OFFSET, true);
				else
					anotherDelta = shift.minus(FREQ_OFFSET, true);
				
				this.centerSky = this.centerSky.plus(anotherDelta, true);
				this.setRange();
			}
			return success;
		}
		
		@Override
		public String toString() {
			return "BaseBandDeployer.BaseBand(groupIndex=" + this.getGroupIndex() + ", centerSky=" + this.getCenterSky() + ", v=" + this.v + ", windowList=" + this.windowList
					+ ", freqTolerance=" + this.freqTolerance + ")";
		}
	}
	
	@Override
	public String toString() {
		return "BaseBandDeployer(B4B5=" + this.B4B5 + ", B2B3=" + this.B2B3 + ", basebands=" + this.getBasebands() + ", ssp=" + this.ssp + ", spectralScanTuningIndex=" + this.spectralScanTuningIndex + ")";
	}
}
