package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ExpectedSpectralLineT;
import alma.obsprep.bo.obsproject.data.ExpectedSpectralLineData;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.valuetypes.Frequency;

/** A spectral line expected in a spectral window. */
public class ExpectedSpectralLine extends ExpectedSpectralLineData {

	/**
	 * Builds the business object over the XML binding object t.
	 */
	public ExpectedSpectralLine(ExpectedSpectralLineT t) {
		super(t);
	}

	/** @return an expected line for a line of the catalogue, keeping its catalogue id */
	public static ExpectedSpectralLine createNewExpectedLine(SpectralLine line) {
		// A catalogue id that is null stays null rather than becoming the string "null"; any other
		// id is stored as its string form.
		return createNewExpectedLine(line.getTransition(), line.getFrequency(), line.getLineId() == null ? null : line.getLineId().toString());
	}

	/** @return an expected line for a line overlaid on the spectral display */
	public static ExpectedSpectralLine createNewExpectedLine(OverlaidSpectralLine line) {
		return createNewExpectedLine(line.getTransition(), line.getRestFrequency(), line.getSpatalogId());
	}

	/**
	 * restFrequency must not be null, because deepCopy is called on it.
	 */
	private static ExpectedSpectralLine createNewExpectedLine(String transition, Frequency restFrequency, String spatalogId) {
		ExpectedSpectralLine expected = createExpectedSpectralLine();
		expected.setTransition(transition);
		expected.setRestFrequency(restFrequency.deepCopy());
		expected.setSpatalogId(spatalogId);
		return expected;
	}
}
