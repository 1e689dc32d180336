package alma.obsprep.bo.obsproject;

/** Advice on a spectral set-up, such as a scan that cannot be covered: a level and a message. */
public class SpectralFeedback {

	/** How serious the advice is. */
	public enum AdvisoryType {
		/**
		 * Ordered from least to most serious.
		 */
		INFO, WARNING, ERROR
	}

	/**
	 * Both values are fixed at construction, so a feedback never changes.
	 */
	private final AdvisoryType advisoryType;
	private final String message;

	public SpectralFeedback(AdvisoryType advisoryType, String message) {
		this.advisoryType = advisoryType;
		this.message = message;
	}

	public AdvisoryType getAdvisoryType() {
		return advisoryType;
	}

	public String getMessage() {
		return message;
	}
}
