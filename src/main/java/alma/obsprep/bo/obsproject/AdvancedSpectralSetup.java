package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AdvancedSpectralSetupT;
import alma.obsprep.bo.obsproject.data.AdvancedSpectralSetupData;

/** The advanced options of a spectral set-up: whether the sidebands are separated by 90-degree Walsh switching. */
public class AdvancedSpectralSetup extends AdvancedSpectralSetupData {

	/**
	 * Adds no behaviour to AdvancedSpectralSetupData, which holds the fields.
	 */
	public AdvancedSpectralSetup(AdvancedSpectralSetupT t) {
		super(t);
	}
}
