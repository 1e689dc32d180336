package alma.obsprep.services.experts.spectralline;

import java.util.List;

/**
 * Hands the lines chosen in a line picker to whoever asked for them.
 */
@FunctionalInterface
public interface SpectralLinePublisher {

    /** @param lines the lines chosen, or null when the choice was cancelled */
    void publish(List<SpectralLine> lines);
}
