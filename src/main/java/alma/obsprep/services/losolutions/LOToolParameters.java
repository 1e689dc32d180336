package alma.obsprep.services.losolutions;

import alma.obsprep.services.losolutions.wrappers.AbstractBasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.DSBbasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.SSBbasebandSpecWrapper;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * What the LO tool works a tuning out for: the kind of receiver, the band (or none, to take it
 * from the frequencies), an LO1 given by hand or not, and up to four requested basebands of each
 * kind of receiver.
 */
public class LOToolParameters {

    private boolean dsb;
    /**
     * Undefined means the band is taken from the first baseband's sky frequency.
     */
    private String receiverBand = LOToolEditor.UNDEFINED_RXB;
    private boolean requestLO1;
    /**
     * Final: the LO1 model edits this object in place, so the reference never changes.
     */
    private final Frequency lo1Frequency = Frequency.createFrequencyGHZ(0.0);
    /**
     * Both lists are kept when the receiver kind changes; only the current kind's list is used.
     */
    private final List<SSBbasebandSpecWrapper> ssbSpecs = new ArrayList<>();
    private final List<DSBbasebandSpecWrapper> dsbSpecs = new ArrayList<>();

    /** @return the basebands requested for the kind of receiver chosen */
    public List<AbstractBasebandSpecWrapper> getLOSBasebandSpecList() {
        // A new list, so adding to or removing from it leaves the stored specs alone, though the
        // wrappers are shared.
        return new ArrayList<>(dsb ? dsbSpecs : ssbSpecs);
    }

    public int getBasebandParametersCount() {
        return dsb ? dsbSpecs.size() : ssbSpecs.size();
    }

    public List<SSBbasebandSpecWrapper> getSSBSpecs() {
        return ssbSpecs;
    }

    public List<DSBbasebandSpecWrapper> getDSBSpecs() {
        return dsbSpecs;
    }

    public boolean isDsb() {
        return dsb;
    }

    public void setDsb(boolean dsb) {
        this.dsb = dsb;
    }

    public String getReceiverBand() {
        return receiverBand;
    }

    public void setReceiverBand(String receiverBand) {
        this.receiverBand = receiverBand;
    }

    public boolean isRequestLO1() {
        return requestLO1;
    }

    public void setRequestLO1(boolean requestLO1) {
        this.requestLO1 = requestLO1;
    }

    public Frequency getLO1Frequency() {
        return lo1Frequency;
    }
}
