package alma.obsprep.bo.obsproject;

/** Notified when the sidebands of two basebands are to be swapped. */
@FunctionalInterface
public interface BasebandSwapListener {
		/**
		 * Receives the two baseband numbers whose sidebands are swapped.
		 */
		public void BasebandsSwapped(int band1, int band2);
}
