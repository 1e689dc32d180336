/*
 * Science-goal spectral window setup whose new instances start with a smoothing factor of 2.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AdvancedWindowSetupT;
import alma.obsprep.bo.obsproject.data.AdvancedWindowSetupData;

public class AdvancedWindowSetup extends AdvancedWindowSetupData {

	public AdvancedWindowSetup(AdvancedWindowSetupT aT) {
		super(aT);
	}

	public void initAsNew() {
		setSmoothingFactor(2);
	}
}
