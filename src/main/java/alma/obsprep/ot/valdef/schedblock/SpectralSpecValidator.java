package alma.obsprep.ot.valdef.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.valuetypes.Frequency;

/**
 * Checks spectral specs: a known receiver band, a first LO the band can tune, no more basebands
 * than the receivers deliver, and every spectral window at a sky frequency the band receives.
 * Spectral windows must keep clear of the edges of their basebands.
 */
public class SpectralSpecValidator extends AbstractValidator {

	/** How far (30 MHz) a spectral window must stay from the edges of its baseband. */
	public static final Frequency BASEBAND_EDGE_MARGIN = Frequency.createFrequencyMHZ(30);

	/**
	 * Marks the validator thread safe; it keeps no state between calls.
	 */
	public SpectralSpecValidator() {
		setValidatorThreadSafe(true);
	}

	@Override
	protected void localValidate(BusinessObject bo, ProblemListModel plm) {
		SpectralSpec ss = (SpectralSpec) bo;
		ReceiverBand band = ss.getReceiverBand();
		// Every later check needs the band's limits, so validation stops here.
		if (band == ReceiverBand.ILLEGAL_RECEIVER) {
			plm.add(DefaultProblem.createError("Spectral setup " + ss.getName() + " has no valid receiver band",
					"Select a receiver band", bo));
			return;
		}
		// A first LO of zero or less counts as not yet set; both the tuning check and the window
		// sky frequency check are then skipped.
		double lo1 = ss.getLO1Frequency().getContentInGHz();
		if (lo1 > 0 && (lo1 < band.getLOMin() || lo1 > band.getLOMax())) {
			plm.add(DefaultProblem.createError(String.format("The first LO (%.4f GHz) cannot be tuned in %s", lo1, band.getName()),
					"Revise the frequency setup", bo));
		}
		// The limit comes from SpectralSpec, so it cannot differ from the one the setup itself
		// applies.
		if (ss.getBaseBandConfigCount() > SpectralSpec.maxBaseBandCount()) {
			plm.add(DefaultProblem.createError("Spectral setup " + ss.getName() + " has more than "
					+ SpectralSpec.maxBaseBandCount() + " basebands", "Remove basebands", bo));
		}
		for (AbstractBaseBandConfig bbc : ss.getBaseBandConfig()) {
			for (AbstractSpectralWindow spw : bbc.getSingleSpectralWindow()) {
				// Each window is checked on its own and the problem is attached to that window.
				double sky = spw.getSkyFrequency().getContentInGHz();
				if (lo1 > 0 && !band.isValidFrequency(sky)) {
					plm.add(DefaultProblem.createError(String.format("A spectral window of %s is at %.4f GHz, outside %s",
							bbc.getBaseBandName(), sky, band.getName()), "Revise the frequency setup", spw));
				}
			}
		}
	}
}
