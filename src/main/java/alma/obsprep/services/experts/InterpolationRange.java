package alma.obsprep.services.experts;

/**
 * Data transport class for the data used for the interpolation of resolution and LAS
 * for a range of requested Declination values.
 *
 */
public class InterpolationRange {
	/**
	 * The four arrays are stored by reference, not copied; callers that change them also change
	 * this object. Nothing checks that they have the same length.
	 */
	private double[] decArray;
	private double[] lasArray;
	private double[] minARArray;
	private double[] maxARArray;
	
	public InterpolationRange(double[] decArray, double[] lasArray, double[] minARArray, double[] maxARArray) {
		setDecArray(decArray);
		setLasArray(lasArray);
		setMinARArray(minARArray);
		setMaxARArray(maxARArray);
	}

	public double[] getDecArray() {
		return decArray;
	}

	public double[] getLasArray() {
		return lasArray;
	}

	public double[] getMinARArray() {
		return minARArray;
	}

	public double[] getMaxARArray() {
		return maxARArray;
	}

	public void setDecArray(double[] decArray) {
		this.decArray = decArray;
	}

	public void setLasArray(double[] lasArray) {
		this.lasArray = lasArray;
	}

	public void setMinARArray(double[] minARArray) {
		this.minARArray = minARArray;
	}

	public void setMaxARArray(double[] maxARArray) {
		this.maxARArray = maxARArray;
	}

	
}
