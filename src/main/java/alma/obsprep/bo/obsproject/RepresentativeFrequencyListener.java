package alma.obsprep.bo.obsproject;

/** Told when the representative frequency of a spectral set-up changes. */
public interface RepresentativeFrequencyListener {
	/**
	 * Called after the frequency changes; a science goal hands the event on to its targets.
	 */
	void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent event);
}
