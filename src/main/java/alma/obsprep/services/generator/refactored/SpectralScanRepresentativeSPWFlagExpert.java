package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.NonNull;

public class SpectralScanRepresentativeSPWFlagExpert implements RepresentativeFlagExpertInterface {

    /**
     * Determine the SPW that is the closest to the representative frequency.
     * Even if this SB is not under a spectral scan a BLC will need a representative SPW
     *
     * @param sb The given SB
     */
    @Override
    public void setSPWRepresentativeFlag(@NonNull SchedBlock sb) {

        // Every distance below is in GHz, so this frequency and the window frequencies must share
        // that unit.
        double sbRfGHz = sb.getSchedulingConstraints().getRepresentativeFrequency().getContentInGHz();
        // 100 is only an initial capacity; the list grows as needed.
        ArrayList<AbstractSpectralWindow> spws = new ArrayList<>(100);

        // Collect all the SPWs of the SB's spectral specs into a list
        SpectralSpec[] specs = sb.getSpectralSpec();
        for (SpectralSpec spec : specs) {
            for (BaseBand bb : spec.getBaseBand()) {
                Collections.addAll(spws, bb.getSingleSpectralWindow());
            }
        }
        setRepresentativeSPWFlag(sbRfGHz, spws);
    }

    /**
     * Determine the SPW that is closest to the SB representative freq.
     * Set the RepresentativeWindow flag to true and to false for the rest
     *
     * @param sbRfGHz : the SB freq
     * @param spws    : list of  all Spectral Windows for the SB
     */
    protected void setRepresentativeSPWFlag(double sbRfGHz, List<AbstractSpectralWindow> spws) {

        // Every window's flag is cleared in the loop, so after a non-empty list exactly one window
        // is flagged.
        int spwCount = 0;

        double freqDifference = -1;
        double windowCentre;
        AbstractSpectralWindow bestSP = null;

        for (AbstractSpectralWindow spw : spws) {
            spw.setRepresentativeWindow(false);
            // if 1st SPW then set initial values to compare SBs representative freq with
            // else check if the window freq's are closer to SBs representative freq.
            // USB and LSB have separate representative freq's
            if (spwCount == 0) {
                // Every window, the first included, is measured by its USB sky frequency when the
                // sideband use is USB, and by the LSB sky frequency otherwise.
                bestSP = spw;
                windowCentre = bestSP.getSideBandUse().equals(SideBandUse.SIDEBANDUSE_USB) ?
                        bestSP.getSkyFrequencyUSB().getContentInGHz() :
                        bestSP.getSkyFrequencyLSB().getContentInGHz();
                freqDifference = Math.abs(windowCentre - sbRfGHz);

            } else {
                double bestWindowCentre = spw.getSideBandUse().equals(SideBandUse.SIDEBANDUSE_USB) ?
                        spw.getSkyFrequencyUSB().getContentInGHz() :
                        spw.getSkyFrequencyLSB().getContentInGHz();
                windowCentre = bestWindowCentre;
                double tmp = Math.abs(windowCentre - sbRfGHz);
                // Strict < keeps the earlier window on a tie. Example: with a representative
                // frequency of 230 GHz and windows at 228 and 231 GHz, the 231 GHz window wins
                // with a difference of 1.
                if (tmp < freqDifference) {
                    bestSP = spw;
                    freqDifference = tmp;
                }
            }
            spwCount++;
        }
        // With an empty list bestSP stays null. The assert only fires when assertions are enabled;
        // otherwise the next line throws NullPointerException.
        assert bestSP != null;
        double spwRepWindowCentreGHZ = bestSP.getSideBandUse().equals(SideBandUse.SIDEBANDUSE_USB) ?
                bestSP.getSkyFrequencyUSB().getContentInGHz() : bestSP.getSkyFrequencyLSB().getContentInGHz();

        String baseBandName = bestSP.getBaseBandConfig().getBaseBandName();
        Log.logger(getClass()).fine("Baseband Name " + baseBandName + " spwRepWindowCentreGHZ: " + spwRepWindowCentreGHZ + " SB RF(GHz) : " + sbRfGHz);

        bestSP.setRepresentativeWindow(true);
    }
}
