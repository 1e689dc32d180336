package alma.hla.runtime.obsprep.bo;

/**
 * An object that tells listeners when one of its properties changes; business objects are such
 * notifiers, so rules (triggers) can watch them.
 */
public interface PropertyChangeNotifier extends alma.hla.runtime.obsprep.interfaces.PropertyChangeNotifier {
}
