package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.UnitException;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserUnitValueUnitPair;

import java.beans.PropertyChangeListener;

/**
 * The unit map of a user-unit value whose user units (those that are no model units) have sizes
 * that depend on an observing frequency. The map follows changes to that frequency; while its
 * updater runs, a change keeps the number the user sees in a user unit and recomputes the model
 * value. A suspended updater only recomputes the sizes.
 */
public abstract class FrequencyDependentUnitMap extends UnitMap {

    /** Speed of light in m/s. */
    protected static final double C_M_S = 299792458.0;

    private final UserUnitValueUnitPair<?> owner;

    private Frequency observingFrequency;

    private boolean suspended;

    private boolean nonModelUnits;

    /**
     * Kept as one instance so it can be removed from the frequency this map stops following.
     */
    private final PropertyChangeListener updater = e -> updateUnitMap();

    /**
     * @param modelUnits the map of the model units
     * @param baseUnit the model unit in which the sizes of the user units are given
     */
    protected FrequencyDependentUnitMap(UserUnitValueUnitPair<?> owner, UnitMap modelUnits, String baseUnit) {
        this.owner = owner;
        for (Object unit : modelUnits.getUnitsSorted()) {
            try {
                // A model unit that cannot convert to the base unit makes the constructor fail.
                put((String) unit, modelUnits.getConversionFactor((String) unit, baseUnit));
            } catch (UnitException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** Puts the sizes of the user units, in the base unit, for the current state. */
    protected abstract void putNonModelUnits();

    /** Adds the user units that are no model units to this map. */
    public synchronized void acceptNonModelUnits() {
        // The flag is set first so that later updates refresh the user units as well.
        nonModelUnits = true;
        putNonModelUnits();
    }

    public synchronized Frequency gettrueObservingFrequency() {
        return observingFrequency;
    }

    /** @return the observing frequency in Hz, 0 when there is none */
    protected synchronized double observingFrequencyHz() {
        // Subclasses get 0.0 rather than an exception when no frequency is set, and must allow for
        // it.
        return observingFrequency == null ? 0.0 : observingFrequency.getContentInUnits(Frequency.UNIT_HZ);
    }

    /** Makes this map follow {@code f} (the same object), and updates it. */
    public synchronized void setObservingFrequency(Frequency f) {
        if (observingFrequency != null) {
            // Detached so that changes to the old frequency no longer update this map.
            observingFrequency.removePropertyChangeListener(updater);
        }
        observingFrequency = f;
        if (f != null) {
            f.addPropertyChangeListener(updater);
        }
        // Updates even when f is the frequency already followed.
        updateUnitMap();
    }

    /** Recomputes the sizes of the user units; unless suspended, keeps the number the user sees. */
    public synchronized void updateUnitMap() {
        boolean keepUserContent = !suspended;
        // The owner is told before the sizes change and again after, so the user's number is read
        // with the old sizes and the model value is rebuilt with the new ones.
        if (keepUserContent) owner.dependeeChanged();
        // User units are recomputed only once they have been accepted.
        if (nonModelUnits) putNonModelUnits();
        if (keepUserContent) owner.unitMapUpdated();
    }

    public synchronized void suspendUnitMapUpdater() {
        // Updates still run while suspended; only the owner's notifications stop.
        suspended = true;
    }

    public synchronized void resumeUnitMapUpdater() {
        suspended = false;
    }
}
