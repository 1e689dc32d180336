package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/**
 * Matches the lines in the basebands of a second LO: a 2 GHz baseband centred 3 GHz below that LO
 * in the IF, in both sidebands of the first LO.
 */
public class Lo2BasebandMatcher extends RangesMatcher {

    private final boolean visibleBasebands;

    /**
     * @param visibleBasebands whether only the lines in the basebands match; otherwise all do
     */
    public Lo2BasebandMatcher(Frequency lo1, Frequency lo2, Velocity velocity, boolean visibleBasebands) {
        this.visibleBasebands = visibleBasebands;
        // With lo2 = 11 GHz the IF centre is 8 GHz. With lo1 = 100 GHz the sky basebands are then
        // 91 to 93 and 107 to 109 GHz.
        double centreIF = lo2.getContentInGHz() - 3.0;
        for (double centre : new double[] {lo1.getContentInGHz() - centreIF, lo1.getContentInGHz() + centreIF}) {
            addSkyRange(velocity, centre - 1.0, centre + 1.0);
        }
    }

    @Override
    public boolean matches(SpectralLine line) {
        // With visibleBasebands off, every line matches, even one without a frequency.
        return !visibleBasebands || super.matches(line);
    }
}
