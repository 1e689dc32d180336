package alma.obsprep.services.experts;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.util.FrequencyRange;

import java.util.LinkedHashSet;
import java.util.Set;

/** Tells which receiver bands can observe a frequency or a range of frequencies. */
public class ReceiverExpert {

	/**
	 * Made once, eagerly; the class holds no other state.
	 */
	private static final ReceiverExpert INSTANCE = new ReceiverExpert();

	private ReceiverExpert() {
	}

	public static ReceiverExpert getInstance() {
		return INSTANCE;
	}

	/** @return the bands whose RF range holds the sky frequency, in band order */
	public Set<ReceiverBand> getSuitableReceiverSet(double frequencyGHz) {
		// A single frequency is treated as the range from it to itself.
		return getSuitableReceiverSet(frequencyGHz, frequencyGHz);
	}

	/** @return the bands whose RF range holds the whole range, in band order */
	public Set<ReceiverBand> getSuitableReceiverSet(FrequencyRange range) {
		return getSuitableReceiverSet(range.min().getContentInGHz(), range.max().getContentInGHz());
	}

	private static Set<ReceiverBand> getSuitableReceiverSet(double lowGHz, double highGHz) {
		// LinkedHashSet keeps the order the bands are listed in; the set is empty when no band
		// holds the range.
		Set<ReceiverBand> result = new LinkedHashSet<>();
		for (ReceiverBand rb : ReceiverBand.getFullReceiverBands()) {
			// Both ends are inclusive, so a frequency on a band's edge counts. A band is kept only
			// if it holds both ends, and overlapping bands may both be returned.
			if (rb.getRFMin() <= lowGHz && highGHz <= rb.getRFMax()) {
				result.add(rb);
			}
		}
		return result;
	}
}
