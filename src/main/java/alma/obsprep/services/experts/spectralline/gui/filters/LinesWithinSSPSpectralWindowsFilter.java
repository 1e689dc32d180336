/*
 * Decides whether a spectral line falls inside any science spectral window of one spectral setup.
 * For each window it builds a baseband interval around the window's center frequency, using the
 * effective bandwidth inverse-Doppler-shifted by the source velocity. If the line misses that
 * interval, it checks the window's image frequency range instead. The source velocity and the
 * image ranges are kept in static JCS caches shared by all instances, and each constructor clears
 * both.
 */
package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import ca.odell.glazedlists.matchers.Matcher;

import java.util.Optional;

import lombok.NonNull;

import org.apache.commons.jcs3.JCS;
import org.apache.commons.jcs3.access.CacheAccess;

/**
 * The matcher shall match all lines from the user provided lines list if one of the line frequency is within the SPW frequency parameters
 * present in the given spectral setup parameters.
 */
public class LinesWithinSSPSpectralWindowsFilter implements Matcher<SpectralLine> {

    private static CacheAccess<ScienceSpectralWindow, Optional<FrequencyRange>> imageSPWCache = JCS.getInstance("imageSPWCache");
    private static CacheAccess<SpectralSetupParameters, Velocity> velocityCache = JCS.getInstance("velocityCache");

    private SpectralSetupParameters spectralSetupParameters;


    public LinesWithinSSPSpectralWindowsFilter(@NonNull SpectralSetupParameters spectralSetupParameters) {
        this.spectralSetupParameters = spectralSetupParameters;

        // The caches are static, so this clear also discards entries that other instances of this
        // filter had stored.
        imageSPWCache.clear();
        velocityCache.clear();
    }

    @Override
    public boolean matches(SpectralLine spectralLine) {

        Velocity velocity = velocityCache.get(spectralSetupParameters);
        if (velocity == null) {
            velocity = spectralSetupParameters.getSourceVelocity();
            velocityCache.put(spectralSetupParameters, velocity);
        }

        boolean isSingleContinuum = spectralSetupParameters.isSingleContinuum();

        // We check first with baseband
        Frequency spectralLineFrequency = spectralLine.getFrequency();
        double spectralFrequencyGHz = spectralLineFrequency.getContentInGHz();

        for (ScienceSpectralWindow scienceSpectralWindow : spectralSetupParameters.getScienceSpectralWindow()) {
            double spwBaseBandFrameGHz = scienceSpectralWindow.getEffectiveBandwidth().inverseDopplerShifted(velocity).getContentInGHz();
            double spwCenterFrequency;
            // In single-continuum mode the center is reverse-shifted by the source velocity;
            // otherwise the stored center frequency is used unchanged.
            if (isSingleContinuum) {
                spwCenterFrequency = velocity.reverseShift(scienceSpectralWindow.getCenterFrequency()).getContentInGHz();
            } else {
                spwCenterFrequency = scienceSpectralWindow.getCenterFrequency().getContentInGHz();
            }

            // Example: a center of 100 GHz and a width of 2 GHz give the interval 99 to 101 GHz.
            // Both bounds are inclusive, so a line at exactly 101 GHz matches.
            double spwBaseBandMinLimit = spwCenterFrequency - spwBaseBandFrameGHz/2;
            double spwBaseBandMaxLimit = spwCenterFrequency + spwBaseBandFrameGHz/2;
            if ((spwBaseBandMinLimit <= spectralFrequencyGHz) && (spwBaseBandMaxLimit >= spectralFrequencyGHz)) {
                return true;
            }

            // if no success, check with image frequency range
            Optional<FrequencyRange> imageRangeOpt = imageSPWCache.get(scienceSpectralWindow);
            // A null from the cache means the range has not been computed yet. An empty Optional
            // is cached as well, so a window with no image range is not looked up again.
            if (imageRangeOpt == null) {
                imageRangeOpt = spectralSetupParameters.getSPWImageFrequency(scienceSpectralWindow);
                imageSPWCache.put(scienceSpectralWindow, imageRangeOpt);
            }
            if (imageRangeOpt.isPresent() && imageRangeOpt.get().contains(spectralLineFrequency)) {
                return true;
            }
        }

        // Also reached when the setup has no science spectral windows.
        return false;
    }
}
