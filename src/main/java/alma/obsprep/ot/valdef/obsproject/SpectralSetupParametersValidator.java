/*
 * Checks the spectral windows of a science goal's spectral setup. Each window, moved to sky
 * frequency when needed, must fall within a receiver band and have a resolution no coarser than
 * its bandwidth. If every window fits a band, the setup as a whole must also resolve to a single
 * receiver band.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * Validates the spectral setup of a science goal: a spectral line setup needs a window; every
 * window must lie, at the sky frequencies of the source, within a receiver band, all in the same
 * band; and a window's spectral resolution may not be coarser than its bandwidth.
 */
public class SpectralSetupParametersValidator extends AbstractValidator {

    public SpectralSetupParametersValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        SpectralSetupParameters ssp = (SpectralSetupParameters) bo;
        if (ssp.isSpectralLine() && ssp.getScienceSpectralWindowCount() == 0) {
            plm.add(DefaultProblem.createError("The spectral setup has no spectral window",
                    "Add at least one spectral window", bo));
            // Returning here skips all other checks, so an empty spectral line setup gets only
            // this error.
            return;
        }
        boolean eachInABand = true;
        for (ScienceSpectralWindow w : ssp.getScienceSpectralWindow()) {
            // A window not given in sky frequency is Doppler shifted by the setup's velocity, so
            // every band lookup works on sky frequencies.
            Frequency centre = w.getIsSkyFrequency() ? w.getCenterFrequency() : ssp.getShiftVelocity().dopplerShift(w.getCenterFrequency());
            Frequency half = w.getBandWidth().half();
            // The window's edges are the centre minus and plus half the bandwidth; e.g. a 100 GHz
            // centre with a 2 GHz width gives 99 and 101 GHz. An empty band list for these edges
            // is reported as outside the bands.
            if (ReceiverBand.getReceiverBands(List.of(centre.minus(half), centre.plus(half))).isEmpty()) {
                eachInABand = false;
                plm.add(DefaultProblem.createError(String.format("The spectral window at %.4f GHz (sky) is outside the receiver bands",
                        centre.getContentInGHz()), "Move the window into a receiver band", bo));
            }
            if (w.getSpectralResolution().isGreaterThan(w.getBandWidth())) {
                plm.add(DefaultProblem.createError("The spectral resolution of a window is coarser than its bandwidth",
                        "Choose a finer resolution or a wider window", bo));
            }
        }
        // This error is raised only when no window already failed, so a window outside every band
        // is not reported twice. A null receiver band on the setup is what triggers it.
        if (eachInABand && ssp.getReceiverBand() == null && (ssp.getScienceSpectralWindowCount() > 0 || ssp.isSpectralScan())) {
            plm.add(DefaultProblem.createError("The spectral setup does not lie within a single receiver band",
                    "Keep all windows within one receiver band", bo));
        }
    }
}
