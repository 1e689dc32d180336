/*
 * Holds and computes the first local oscillator (LO1) frequency for one spectral setup. updateLO1
 * picks baseband centre frequencies by setup kind and folds them with the shift velocity into a
 * numeric key. It checks a cache shared by all instances and runs the LO solver only on a miss.
 * Any failure resets LO1 to the midpoint of the receiver band's RF range and clears solutionFound.
 * getLO1Frequency creates the frequency lazily and reseeds it while it is zero.
 */
package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.SingleContinuumExpert;
import alma.obsprep.services.generator.BaseBandDeployer;
import alma.obsprep.services.generator.BaseBandNotDeployableException;
import alma.obsprep.services.losolutions.LOSolutionException;
import alma.obsprep.services.losolutions.OTLOsolutions;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import lombok.NonNull;

import org.apache.commons.jcs3.JCS;
import org.apache.commons.jcs3.access.CacheAccess;

public class LO1Manager {
	private final OTLOsolutions loconfigurator;

	/**
	 * Static and therefore shared by every manager, so a solution found for one setup is reused by
	 * any manager whose key matches.
	 */
	private static CacheAccess<Double, Frequency> loSolutionCache = JCS.getInstance("loSolutionCache");

	@NonNull
	private final SpectralSetupParameters ssp;
	/**
	 * Null until first read or reset; a zero value is treated as unset by the getter.
	 */
	private Frequency lo1frequency;

	private BaseBandDeployer getDeployer() throws BaseBandNotDeployableException {
		return new BaseBandDeployer(ssp);
	}

	/**
	 * Lazy init of LO1Frequency
	 */
	Frequency getLO1Frequency() {
		if (lo1frequency == null) {
			lo1frequency = Frequency.createFrequency();
		}

		// set the LO1 frequency if it is zero and the RB values are not null
		if (lo1frequency.isZero() && ssp.getReceiverBand() != null) {
			// Reseeding also clears solutionFound, so a read through this getter can change the
			// flag.
			resetLO1Frequency();
		}
		return lo1frequency;
	}

	/**
	 * The flag is cleared even when there is no receiver band; the RF midpoint only serves as a
	 * placeholder value.
	 */
	private void resetLO1Frequency() {
		setSolutionFound(false);

		ReceiverBand rb = ssp.getReceiverBand();
		if (rb == null)
			return;
		if(lo1frequency == null) {
			lo1frequency = Frequency.createFrequency();
		}
		lo1frequency.setContentAndUnit(rb.getRFRange().mid());
	}

	/**
	 * Computes the LO1 frequency from the baseband center frequencies, reusing
	 * cached solutions for the same baseband setup.
	 */
	public void updateLO1() throws BaseBandNotDeployableException {

		Velocity shiftVelocity = ssp.getShiftVelocity();
		Frequency[] baseBandCenterFrequencies;
		if (ssp.isSingleContinuum()) {
			SingleContinuumExpert scExpert;
			try {
				scExpert = ssp.getSingleContinuumExpert();
			} catch (Exception e) {
				// Any failure to obtain the continuum expert resets LO1 before it is rethrown as
				// not deployable.
				resetLO1Frequency();
				throw new BaseBandNotDeployableException(
						e
						);
			}
			baseBandCenterFrequencies = scExpert.getSingleContinuumBasebandCenters(true);
		} else if (ssp.getSSPDerivedFromSpectralScanSetup()) {
			baseBandCenterFrequencies = getDeployer().getAdjustedBaseBandCenterFrequenciesSky();
			// Scan centres are already sky frequencies, so a zero velocity is used both for the
			// solver and in the key.
			shiftVelocity = Velocity.createVelocity();
		} else {
			baseBandCenterFrequencies = getDeployer().getAdjustedBaseBandCenterFrequenciesRest();
		}

		try {
			/*
			 * Create a "unique"(ish) key
			 */
			double uniqueKey = 0;
			int i = 0;
			// Weights cycle every four centres. For centres of 90, 92, 102 and 104 GHz at zero
			// velocity the key is 5*90 + 17*92 + 31*102 + 37*104 = 9024; a fifth centre would take
			// weight 5 again.
			double constants[] = { 5.0, 17.0, 31.0, 37.0 };
			for (Frequency f : baseBandCenterFrequencies) {
				double c = constants[i++];
				i %= 4;
				uniqueKey += c * f.getContentInGHz();
			}
			// Adds the centre velocity in default units with weight 13.
			uniqueKey += 13.0 * shiftVelocity.getCenterVelocity().getContentInDefaultUnits();

			Frequency result = null;
			// A NaN key skips the lookup, so the solver runs.
			if (!Double.isNaN(uniqueKey)) {
				result = loSolutionCache.get(uniqueKey);
			}

			if (result != null) {
				// A copy of the cached value is passed, not the cache entry itself.
				this.getLO1Frequency().setContentAndUnit(result.deepCopy());
				setSolutionFound(true);
			} else {
				loconfigurator.setBasebandCenterFrequencies(baseBandCenterFrequencies, shiftVelocity, ssp.getReceiverBand());
				loconfigurator.computeSolutions(ssp.getReceiverBand());
				Frequency lo1f = loconfigurator
						.getPreferredLO1FrequencySky();
				// The flag is set after the frequency is stored, because the lazy getter resets a
				// zero frequency and with it the flag.
				if (lo1f == null) {
					resetLO1Frequency();
				} else {
					// A copy is cached while the solver's own object goes to the setter.
					loSolutionCache.put(uniqueKey, lo1f.deepCopy());
					this.getLO1Frequency().setContentAndUnit(lo1f);
					setSolutionFound(true);
				}
			}

		} catch (LOSolutionException e) {
			// Solver failure leaves LO1 at the RF midpoint with the flag cleared before the
			// wrapped exception propagates.
			resetLO1Frequency();
			throw new BaseBandNotDeployableException(
					e
					);
		}

	}

	public LO1Manager(@NonNull SpectralSetupParameters ssp) {
		super();
		this.loconfigurator = OTLOsolutions.createOTLOsolutions();
		this.ssp = ssp;
	}

	@Override
	public String toString() {
		// Reading LO1 here goes through the lazy getter, so printing can create or reseed the
		// frequency and clear the flag.
		return "LO1Manager(loconfigurator=" + this.loconfigurator + ", ssp=" + this.ssp + ", lo1frequency="
				+ this.getLO1Frequency() + ", solutionFound=" + this.isSolutionFound() + ")";
	}

	public boolean isSolutionFound() {
		return solutionFound;
	}

	public void setSolutionFound(boolean solutionFound) {
		this.solutionFound = solutionFound;
	}

	/**
	 * Set only by a cache hit or a non-null solver result; every reset clears it.
	 */
	private boolean solutionFound = false;
}
