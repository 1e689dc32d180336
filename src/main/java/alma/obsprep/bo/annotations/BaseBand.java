package alma.obsprep.bo.annotations;

import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.BaseBandSpecification;

/** A baseband of a correlator set-up with its spectral windows, single or in sideband pairs. */
public interface BaseBand {
	AbstractBaseBandConfig getBaseBandConfig();

	BaseBandSpecification getBaseBandSpecification();

	/** @return the position of the baseband in its set-up */
	int getBaseBandIndex();

	/**
	 * The windows one at a time; getSpectralWindow instead gives a sideband pair as one element,
	 * so the two counts may differ.
	 */
	AbstractSpectralWindow[] getSingleSpectralWindow();

	AbstractSpectralWindow getSingleSpectralWindow(int i);

	int getSingleSpectralWindowCount();

	SpectralWindowI[] getSpectralWindow();

	SpectralWindowI getSpectralWindow(int i);

	int getSpectralWindowCount();
}
