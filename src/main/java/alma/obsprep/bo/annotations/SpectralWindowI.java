package alma.obsprep.bo.annotations;

import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.SpectralLine;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * A spectral window of a baseband as the correlator set-up shows it: a single window, or a pair of
 * windows in the lower and upper sidebands.
 */
public interface SpectralWindowI {
	/** @return whether this is a pair of windows */
	boolean isPair();

	AbstractSpectralWindow getLSB();

	AbstractSpectralWindow getUSB();

	Frequency getRestFrequencyLSB();

	Frequency getRestFrequencyUSB();

	/**
	 * Whether this sideband use may be chosen for this window, single or pair.
	 */
	boolean isValidSideBandUseChoice(SideBandUse use);

	Frequency getEffectiveBandwidth();

	/**
	 * An int factor; SpectralAverage lists the allowed factors 1, 2, 4, 8 and 16.
	 */
	int getSpectralAveragingFactor();

	void setSpectralAveragingFactor(int factor);

	List<SpectralLine> getSpectralLines();

	/**
	 * The sideband chooses which window of a pair takes the line.
	 */
	void addSpectralLine(SpectralSpec.SideBand sideBand, SpectralLine line);

	void clearSpectralLines(SpectralSpec.SideBand sideBand);

	void addExpectedRestFrequencySpectralLine(ExpectedSpectralLine line, SpectralSpec.SideBand sideBand);

	ChannelAverageRegion getChannelAverageRegion(int i);

	int getChannelAverageRegionCount();

	/**
	 * Inserts the region at index i; the remove method reports whether the region was there.
	 */
	void addChannelAverageRegion(int i, ChannelAverageRegion region);

	boolean removeChannelAverageRegion(ChannelAverageRegion region);

	/** Links the window (both of a pair) to the windows of other SBs that observe the same part of the spectrum. */
	void setGroupingIdentifier(String groupingIdentifier);
}
