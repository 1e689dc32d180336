package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ReceiverTimeBreakdownT;
import alma.obsprep.bo.obsproposal.data.ReceiverTimeBreakdownData;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.InvalidReceiverBandException;

/**
 * Business object wrapper for a ReceiverTimeBreakdown.
 */
public class ReceiverTimeBreakdown extends ReceiverTimeBreakdownData {

    /**
     *
     * @param data Data object from which the new one will be built.
     */
    public ReceiverTimeBreakdown (final ReceiverTimeBreakdownT data) {
        super(data);
    }


    /**
     * Set the ReceiverTime. If there is already an element with the same receiverBand in the array,
     * remove the one existing receiverTime.
     *
     * @param receiverTime receiver time element to be added to array
     * @throws NullPointerException if the receiverband name is null
     * @throws InvalidReceiverBandException if invalid receiverband(ILLEGAL_RECEIVER) specified
     * @throws IllegalArgumentException if null receiver time given
     */
    public void setReceiverTime (final ReceiverTime receiverTime) throws InvalidReceiverBandException {
        if(receiverTime==null) {
            throw new IllegalArgumentException("Can not set null as a receiver time.");
        }
        final String nm = receiverTime.getReceiverBand();
        if(null==nm) throw new NullPointerException("receiverBand in ReceiverName must not be null");
        // An unknown name yielding null or ILLEGAL_RECEIVER is rejected before the collection is
        // touched.
        ReceiverBand valideReceiverBand = ReceiverBand.getReceiverBand(nm);
        if(null==valideReceiverBand || valideReceiverBand==ReceiverBand.ILLEGAL_RECEIVER) {
            throw new InvalidReceiverBandException(valideReceiverBand);
        }
        final int ix = indexOf(valideReceiverBand);
        // The old entry is removed before the new one is added, so at most one entry per band
        // remains.
        if (ix >= 0) {
            // remove the existing receiver time with the same band
            removeReceiverTime(getReceiverTime(ix));
        }
        // add the new one to the data object
        addReceiverTime(receiverTime);
    }

    /**
     * Get the ReceiverTime specified by the receiverband name. If there is no
     * ReceiverTime for the band, create one.
     *
     * @param receiverBandName
     * @return ReceiverTime
     * @throws IllegalArgumentException
     */
    public alma.obsprep.bo.obsproposal.ReceiverTime getReceiverTime (String receiverBandName) {

        final ReceiverBand receiverBand = ReceiverBand.getReceiverBand(receiverBandName);
        return getReceiverTime(receiverBand);
    }
    
    /**
     * Get the ReceiverTime specified by the receiverband. If there is no
     * ReceiverTime, create one.
     * @param receiverBand ReceiverBand
     * @return ReceiverTime
     * @throws IllegalArgumentException if the band is null or ILLEGAL_RECEIVER
     */
    public ReceiverTime getReceiverTime (ReceiverBand receiverBand) {
        
         // Unlike the String overload's failure mode, an illegal band is reported as
         // IllegalArgumentException rather than InvalidReceiverBandException.
         if (receiverBand == null || receiverBand == ReceiverBand.ILLEGAL_RECEIVER) {
            throw new IllegalArgumentException ("Illegal ReceiverBand : " + receiverBand);
        }
        final int ix = indexOf(receiverBand);
        if (ix >= 0) {
            return getReceiverTime(ix);
        }
        // no element found for the band name. create new one.
        final ReceiverTime  receiverTime =ReceiverTime.createReceiverTime(receiverBand);
        
        // add the new one to the data object
        addReceiverTime(receiverTime);
        // The new entry is already stored in the breakdown, so later calls for the same band
        // return this same object and aggregates on it persist.
        return receiverTime;

    }
    
    /**
     * Add a ReceiverTime to the collection.
     * @throws IllegalArgumentException if element with same band exists.
     */
    @Override
    public void addReceiverTime (final int ix, final ReceiverTime  toAdd) throws IndexOutOfBoundsException {
        final String nm = toAdd.getReceiverBand();
        ReceiverBand receiverBand = ReceiverBand.getReceiverBand(nm);
        // Rejecting duplicates here keeps indexOf's first match the only match for a band.
        final int ixx = indexOf(receiverBand);
        if(ixx >= 0){
            final String message = "Could not add arrayDataRates for " + receiverBand + ". Already exists.";
            throw new IllegalArgumentException (message);
        }
        super.addReceiverTime(ix, toAdd);
    }

    /**
     * Matches by band name, not identity. Returns the first match or -1 when the collection is
     * empty or has no such band.
     */
    private int indexOf(final ReceiverBand RBand) {
    
            ReceiverTime[] receiverTimes = getReceiverTime();
            for (int ix = 0; ix < receiverTimes.length; ix++) {
                ReceiverTime rt = receiverTimes[ix];
                if (rt.getReceiverBand ().equals(RBand.getName())) {
                    return ix;
                }
            }
            return -1;
        }
}
