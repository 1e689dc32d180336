package alma.obsprep.bo.obsproject;

import alma.valuetypes.Frequency;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.NonNull;

/**
 * Relays representative frequency changes to registered listeners. This covers both replacing the
 * Frequency object on SpectralSetupParameters and changes inside the current Frequency.
 */
public class RepresentativeFrequencyListenerHelper {

	/**
	 * Copy-on-write lets a listener add or remove listeners during notification; each loop works
	 * on a snapshot.
	 */
	final private Collection<RepresentativeFrequencyListener> listenersForRFChanges = new CopyOnWriteArrayList<RepresentativeFrequencyListener>();
	final private FrequencyReplacedListener freqReplacedListener = new FrequencyReplacedListener();
	final private FrequencyChangedListener freqChangedListener = new FrequencyChangedListener();

	/**
	 * Registers a <code>RepresentativeFrequencyListener</code> with this <code>RepresentativeFrequencyListenerHelper</code>.
	 * Would-be duplicate listeners will be rejected.
	 * @param listener The listener to register
	 */
	public void add(final RepresentativeFrequencyListener listener) {
		// Duplicates are decided by equals.
		if (! listenersForRFChanges.contains(listener)) {
			listenersForRFChanges.add(listener);
		}
	}
	
	/**
	 * Removes a <code>RepresentativeFrequencyListener</code> from
	 * this <code>RepresentativeFrequencyListenerHelper</code>.
	 * @param listener The listener to remove
	 * @return <code>true</code> if the listener has been removed, <code>false</code> otherwise
	 */
	public boolean remove(final RepresentativeFrequencyListener listener) {
		return listenersForRFChanges.remove(listener);
	}

	public void listenTo(@NonNull final SpectralSetupParameters spectralSetupParameters) {
		freqReplacedListener.listenTo(spectralSetupParameters);
		// Watches both the setup, for replacement of its frequency, and the current frequency
		// object, for changes inside it.
		freqChangedListener.listenTo(spectralSetupParameters.gettrueRepresentativeFrequency());
	}

	/**
	 * This class has the responsibility of listening to the (small 'r') representativeFrequency property
	 * of the SpectralSetupParameters business object, and when it changes, managing the
	 * FrequencyChangedListener instance that needs to listen to the current representativeFrequency business object
	 * of the spectralSetupParameters BO.
	 */
	private class FrequencyReplacedListener implements PropertyChangeListener {

		private SpectralSetupParameters sspBOToListenTo;

		/**
		 * Tell this listener to start listening for changes to the given sspBO
		 * Null-safe
		 * @param sspBO The BO to listen to
		 */
		void listenTo(final SpectralSetupParameters sspBO) {
			// Detaches from the previous object first, so at most one object is watched; passing
			// null stops listening.
			if (sspBOToListenTo != null) {
				sspBOToListenTo.removePropertyChangeListener(this);
			}

			sspBOToListenTo = sspBO;

			if (sspBOToListenTo != null) {
				sspBOToListenTo.addPropertyChangeListener(this);
			}
		}


		/**
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {

			String propName = evt.getPropertyName();
			Object source = evt.getSource();
			if ( (source instanceof SpectralSetupParameters) && (propName.endsWith("SpectralSetupParameters.representativeFrequency")) ) {

				SpectralSetupParameters newSpectralSetupParameters = (SpectralSetupParameters) source;
				// Rebinds to the new Frequency object, then publishes at once, since the
				// replacement is itself a change.
				freqChangedListener.listenTo(newSpectralSetupParameters.getRepresentativeFrequency());
				freqChangedListener.publishFreqChangeEvent();
			}
		}
	}

	/**
	 * This class has the responsibility of listening to the representativeFrequency property
	 * of the SpectralSetupParameters business object.
	 * It is notified when the property changes, and it publishes to the helper owner
	 * the representativeFrequency as an event which listener objects can use.
	 *
	 */
	private class FrequencyChangedListener implements PropertyChangeListener {

		private Frequency rfBusinessObjectToListenTo;

		/**
		 * Tell this listener to start listening for changes to the given rfBO
		 * Null-safe
		 * @param rfBO The BO to listen to
		 */
		void listenTo(final Frequency rfBO) {
			if (rfBusinessObjectToListenTo != null) {
				rfBusinessObjectToListenTo.removePropertyChangeListener(this);
			}

			rfBusinessObjectToListenTo = rfBO;

			if (rfBusinessObjectToListenTo != null) {
				rfBusinessObjectToListenTo.addPropertyChangeListener(this);
			}
		}


		/**
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		@Override
		public void propertyChange(final java.beans.PropertyChangeEvent evt) {
			publishFreqChangeEvent();
		}

		/**
		 * Publishes to owner a Frequency change event
		 */
		void publishFreqChangeEvent() {

			// The event carries the Frequency object currently watched; Rectangle relies on this
			// source being a Frequency.
			RepresentativeFrequencyChangeEvent freqChangeEvt = new RepresentativeFrequencyChangeEvent(rfBusinessObjectToListenTo);
			for (RepresentativeFrequencyListener freqListener : listenersForRFChanges) {
				freqListener.representativeFrequencyUpdated(freqChangeEvt);
			}
		}

	}
}
