package alma.obsprep.ot.models.sciencegoals;

/**
 * Keeps the 90-degree Walsh switching (sideband separation) of a spectral setup in step with its
 * type, receiver and windows.
 */
public interface WalshSwitchControllerInterface {

    /** Sets the Walsh switching state and whether the user may change it. */
    void setWalshSwitchingUserAvailability();

    /** Gives the windows correlator modes that Walsh switching allows. */
    void setSPWBandwidthToWalshSwitchingCompatibility();
}
