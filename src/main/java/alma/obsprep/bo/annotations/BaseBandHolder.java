package alma.obsprep.bo.annotations;

/** A set-up that holds basebands. */
public interface BaseBandHolder {
	BaseBand[] getBaseBand();

	/**
	 * The three accessors read the same basebands, as an array, by index and as a count.
	 */
	BaseBand getBaseBand(int i);

	int getBaseBandCount();
}
