package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SpectralLineT;
import alma.obsprep.bo.schedblock.data.SpectralLineData;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/** A spectral line expected in a spectral window: its transition and rest frequency. */
public class SpectralLine extends SpectralLineData {

    public SpectralLine(SpectralLineT t) {
        super(t);
    }

    public static SpectralLine createSpectralLine(String transition, Frequency restFrequency) {
        SpectralLine line = createSpectralLine();
        line.setTransition(transition);
        // The rest frequency is deep-copied so the line does not share the caller's object.
        line.setRestFrequency(restFrequency.deepCopy());
        return line;
    }

    /**
     * @return a copy of this line as it appears in the image sideband: its sky frequency mirrored
     *         about the first LO, taken back to the rest frame with the source velocity
     */
    public SpectralLine transposeLineToImageSSW(Velocity sourceVelocity, Frequency lo1) {
        double sky = sourceVelocity.dopplerShift(getRestFrequency()).getContentInGHz();
        // The image mirrors the sky frequency about LO1: with LO1 at 100 GHz, a line seen at 102
        // GHz lands at 98 GHz, which is then shifted back to the rest frame.
        Frequency image = Frequency.createFrequencyGHZ(2 * lo1.getContentInGHz() - sky);
        return createSpectralLine(getTransition(), sourceVelocity.reverseShift(image));
    }
}
