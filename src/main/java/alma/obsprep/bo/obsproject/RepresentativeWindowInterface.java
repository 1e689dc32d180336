package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.valuetypes.Frequency;

/**
 * Interface that abstracts away the differences between representative window classes.
 */
public interface RepresentativeWindowInterface {

	/**
	 * Gets the center frequency of this window.
	 */
	public Frequency getCenterFrequency();

	/**
	 * Gets the correlator configuration mode.
	 * @return <code>CorrConfigMode</code>
	 */
	public CorrConfigMode getCorrConfigMode();

	/**
	 * Describes how this representative window is represented.
	 * @return {@link AdvancedWindowSetup}
	 */
	public AdvancedWindowSetup getAdvancedWindowSetup();

	/**
	 * Returns <code>true</code> if this is a sky frequency.
	 * @return <code>true</code> for a sky frequency
	 */
	public boolean getIsSkyFrequency();
}
