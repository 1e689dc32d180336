/*
 * Checks a representative frequency against the scan range achieved by a spectral scan model's
 * tunings. That range is taken in GHz as inclusive bounds, and the parse and range test are left
 * to the superclass.
 */
package alma.obsprep.guiutil.mvc.verifiers;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.ot.boEditors.ValueUnitPairVerifier;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.models.sciencegoals.SfiScanSetupModel;

import javax.swing.JTextField;

public class SpectralScanRepresentativeFrequencyVerifier extends ValueUnitPairVerifier{
	protected SfiScanSetupModel spectralScanModel;
	
	
	public SpectralScanRepresentativeFrequencyVerifier(ValueUnitPairEditor editor, 
			SfiScanSetupModel spectralScanModel) {
		super(editor);
		this.spectralScanModel=spectralScanModel;
	}
	

	/**
	 * Validates the value in the field against the scan range achieved
	 * by the tunings of the spectral scan model
	 */
	@Override
	public Object validate(JTextField field) throws OutOfRangeException, NumberFormatException {

		// With no model, or when the tunings or their achieved range cannot be worked out below,
		// the value is accepted without a check and null is returned.
		if (spectralScanModel==null) return null;
		
		//First check that the scan range is set
		ValueUnitPair startFreqVUP = spectralScanModel.getStartFrequencyModel().getVUP();
		ValueUnitPair endFreqVUP = spectralScanModel.getEndFrequencyModel().getVUP();
		if (startFreqVUP==null || endFreqVUP==null) {
			throw new OutOfRangeException("Rep. freq. should be in the scan range");
		}
		Double startFreq = spectralScanModel.getStartFrequencyModel().getVUP().getContent();
		Double endFreq = spectralScanModel.getEndFrequencyModel().getVUP().getContent();
		// A zero start or end frequency is treated the same as an unset scan range.
		if ((startFreq==0) || (endFreq==0)) {
			throw new OutOfRangeException("Rep. freq. should be in the scan range");
		}
		SpectralScan.SpectralScanTunings tunings=null;
		try {
			tunings = spectralScanModel.getTunings();
		} catch (UnableToFindSolutionException e) {
			return null;
		}
		// Bounds are derived again from the current tunings on every call, before the superclass
		// validates the field against them.
		try {
			setMinMax(tunings.getAchievedScanRange().min().getContentInGHz(),
					tunings.getAchievedScanRange().max().getContentInGHz(),
					true,
					true);
		} catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {
			return null;
		}

		return (Double) super.validate(field);
	}
}
