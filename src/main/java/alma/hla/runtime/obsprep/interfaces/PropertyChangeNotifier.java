package alma.hla.runtime.obsprep.interfaces;

import java.beans.PropertyChangeListener;

/**
 * An object that tells listeners when one of its properties changes.
 */
public interface PropertyChangeNotifier {
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Stops telling the given listener; pass the same one that was added.
     */
    void removePropertyChangeListener(PropertyChangeListener listener);
}
