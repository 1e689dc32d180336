/*
 * Wraps a receiver-time data record and adds factory methods that create a new record already set
 * to one receiver band, given either as a band object or as a name looked up through ReceiverBand.
 * It also keeps a list of known band names without the undefined entry.
 */
package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ReceiverTimeT;
import alma.obsprep.bo.obsproposal.data.ReceiverTimeData;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.util.TextUtils;

public class ReceiverTime extends ReceiverTimeData {

    /**
     * Built once at class load; the getter hands out this same array.
     */
    private static String[] knownValidReceiverBandList = TextUtils.removeFromArray (getKnownReceiverBandList (), RECEIVERBAND_UNDEFINED);

    public ReceiverTime (final ReceiverTimeT data) {
        super(data);
    }
        
    public static String[] getKnownValidReceiverBandList () {
        return knownValidReceiverBandList;
    }

    public static alma.obsprep.bo.obsproposal.ReceiverTime createReceiverTime(final ReceiverBand receiverBand) {
        final alma.obsprep.bo.obsproposal.ReceiverTime bo = createReceiverTime ();
        // Only the band's name is stored, not the band object.
        bo.setReceiverBand(receiverBand.getName());
        return bo;
    }

    public static alma.obsprep.bo.obsproposal.ReceiverTime createReceiverTime(final String receiverBandName) {
        // If the lookup returns null, the getName call in the other overload throws
        // NullPointerException.
        return createReceiverTime (ReceiverBand.getReceiverBand (receiverBandName));
    }
}
