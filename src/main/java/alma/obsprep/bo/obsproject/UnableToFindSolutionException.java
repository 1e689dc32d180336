/*
 * Checked exception that pairs a SpectralScan error code with an optional message; handlers read
 * the code, and it can be replaced through the setter.
 */
package alma.obsprep.bo.obsproject;

/**
 * Exception carrying a SpectralScan.SpectralScanErrors code.
 */

public class UnableToFindSolutionException extends Exception {
	
	private SpectralScan.SpectralScanErrors errorCode;
	
	public UnableToFindSolutionException(SpectralScan.SpectralScanErrors errorCode, String msg) {
		super(msg);
		this.setErrorCode(errorCode);
	}
	
	/**
	 * Leaves the message null, so only the error code describes the failure.
	 */
	public UnableToFindSolutionException(SpectralScan.SpectralScanErrors errorCode) {
		this.errorCode = errorCode;
	}
	
	public SpectralScan.SpectralScanErrors getErrorCode() {
		return this.errorCode;
	}

	public void setErrorCode(SpectralScan.SpectralScanErrors errorCode) {
		this.errorCode = errorCode;
	}
}
