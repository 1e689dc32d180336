package alma.obsprep.services.experts.spectralline;

import alma.valuetypes.Frequency;

import java.util.Comparator;

/**
 * Orders of spectral lines.
 */
public final class SpectralLineComparators {

    /** By rest frequency, lines without one last. */
    public static final Comparator<SpectralLine> FREQUENCY_COMPARATOR = Comparator.comparing(SpectralLine::getFrequency,
            Comparator.nullsLast(Comparator.comparingDouble(Frequency::getContentInGHz)));

    /**
     * Holds comparators only and cannot be instantiated.
     */
    private SpectralLineComparators() {
    }
}
