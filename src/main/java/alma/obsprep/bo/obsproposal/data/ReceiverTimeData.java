/*
 * Holds the observing time for one receiver band: the band as a string and a Time sub-object. The
 * RECEIVERBAND_ constants name ten numbered bands plus UNDEFINED, and setReceiverBand stores any
 * string without checking it against them. Both setters fire "ReceiverTime."-prefixed events.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.ReceiverTimeT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ReceiverTime;
import alma.valuetypes.Time;

/** Data layer of {@link ReceiverTime}. */
public abstract class ReceiverTimeData extends BusinessObject {

    public static final String RECEIVERBAND_ALMA_RB_01 = "ALMA_RB_01";
    public static final String RECEIVERBAND_ALMA_RB_02 = "ALMA_RB_02";
    public static final String RECEIVERBAND_ALMA_RB_03 = "ALMA_RB_03";
    public static final String RECEIVERBAND_ALMA_RB_04 = "ALMA_RB_04";
    public static final String RECEIVERBAND_ALMA_RB_05 = "ALMA_RB_05";
    public static final String RECEIVERBAND_ALMA_RB_06 = "ALMA_RB_06";
    public static final String RECEIVERBAND_ALMA_RB_07 = "ALMA_RB_07";
    public static final String RECEIVERBAND_ALMA_RB_08 = "ALMA_RB_08";
    public static final String RECEIVERBAND_ALMA_RB_09 = "ALMA_RB_09";
    public static final String RECEIVERBAND_ALMA_RB_10 = "ALMA_RB_10";
    public static final String RECEIVERBAND_UNDEFINED = "UNDEFINED";

    protected ReceiverTimeData(ReceiverTimeT t) { super(t); }
    @Override public ReceiverTimeT getCastorObject() { return (ReceiverTimeT) super.getCastorObject(); }
    public static ReceiverTime createReceiverTime() { return initialised(new ReceiverTime(new ReceiverTimeT())); }

    /**
     * Builds a new eleven-entry array on each call, holding the numbered bands 01 to 10 in order
     * followed by UNDEFINED, so callers may edit the result.
     */
    public static String[] getKnownReceiverBandList() {
        return new String[] {RECEIVERBAND_ALMA_RB_01, RECEIVERBAND_ALMA_RB_02, RECEIVERBAND_ALMA_RB_03, RECEIVERBAND_ALMA_RB_04,
                RECEIVERBAND_ALMA_RB_05, RECEIVERBAND_ALMA_RB_06, RECEIVERBAND_ALMA_RB_07, RECEIVERBAND_ALMA_RB_08,
                RECEIVERBAND_ALMA_RB_09, RECEIVERBAND_ALMA_RB_10, RECEIVERBAND_UNDEFINED};
    }

    public String getReceiverBand() { return getCastorObject().getReceiverBand(); }
    public void setReceiverBand(String v) { String old = getReceiverBand(); getCastorObject().setReceiverBand(v); firePropertyChange("ReceiverTime.receiverBand", old, v); }

    /**
     * Never returns null. With no stored time, it creates an empty Time and stores it through
     * setTime, which fires a time event as a side effect of reading.
     */
    public Time getTime() { if (gettrueTime() == null) setTime(Time.createTime()); return gettrueTime(); }
    public Time gettrueTime() { return part(getCastorObject().getTime()); }
    /**
     * The old Time is captured before release, so listeners receive both the old and the new
     * value.
     */
    public void setTime(Time v) { Time old = gettrueTime(); release(old); getCastorObject().setTime(bean(v)); adopt(v); firePropertyChange("ReceiverTime.time", old, v); }
}
