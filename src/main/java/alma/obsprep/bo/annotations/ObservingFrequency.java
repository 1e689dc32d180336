package alma.obsprep.bo.annotations;

import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/** A frequency the user gives either in the sky frame or in the rest frame of the source. */
public interface ObservingFrequency {

	/** The frame a frequency is given in. */
	enum FrequencyType {
		SKY_FREQUENCY("Sky"), REST_FREQUENCY("Rest");

		private final String label;

		FrequencyType(String label) {
			this.label = label;
		}

		public static String[] getLabels() {
			// Labels in declaration order, for offering as choices; getFrequencyType maps each one
			// back.
			return new String[] {SKY_FREQUENCY.label, REST_FREQUENCY.label};
		}

		/** @return the type with that label */
		public static FrequencyType getFrequencyType(String label) {
			// Any label other than "Sky", null included, gives REST_FREQUENCY.
			return SKY_FREQUENCY.label.equals(label) ? SKY_FREQUENCY : REST_FREQUENCY;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	FrequencyType getFrequencyType();

	void setFrequencyType(FrequencyType type);

	/** @return the frequency as the user gave it, in the frame of {@link #getFrequencyType()} */
	Frequency getInputFrequency();

	void setInputFrequency(Frequency frequency);

	/**
	 * Sky and rest frequency differ by the shift from getSourceVelocity; the input frequency is
	 * one of them.
	 */
	Frequency getSkyFrequency();

	Frequency getRestFrequency();

	/** @return the velocity of the source, which shifts rest frequencies into the sky frame */
	Velocity getSourceVelocity();
}
