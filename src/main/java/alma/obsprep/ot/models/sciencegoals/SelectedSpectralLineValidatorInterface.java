package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.services.experts.spectralline.SpectralLine;

import ca.odell.glazedlists.SortedList;

/**
 * Tells whether lines chosen in the line picker can be the expected lines of a spectral setup.
 */
public interface SelectedSpectralLineValidatorInterface {

    /**
     * A SortedList, so implementations see the lines in its sort order.
     */
    boolean verifySelectedLinesAreValid(SortedList<SpectralLine> selectedRestFrequencyLines);
}
