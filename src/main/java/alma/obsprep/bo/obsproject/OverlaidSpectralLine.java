package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.OverlaidSpectralLineT;
import alma.obsprep.bo.obsproject.data.OverlaidSpectralLineData;

/** A spectral line the user chose to show over the spectral display of a goal. */
public class OverlaidSpectralLine extends OverlaidSpectralLineData {

	/**
	 * Builds the business object over the XML binding object t.
	 */
	public OverlaidSpectralLine(OverlaidSpectralLineT t) {
		super(t);
	}
}
