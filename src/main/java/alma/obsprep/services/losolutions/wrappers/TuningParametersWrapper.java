package alma.obsprep.services.losolutions.wrappers;

import alma.Control.TuningParameters;
import alma.valuetypes.Frequency;

/** A receiver tuning as the LO tool shows it: the actual first LO and the tuning of each requested baseband. */
public class TuningParametersWrapper {
	private final LO2ParametersWrapper[] lo2;
	private int basebandCount;
	private Frequency actualLO1 = Frequency.createFrequencyGHZ(0.0);

	public TuningParametersWrapper(TuningParameters tuningParameters) {
		// Only the number of LO2 entries comes from the native tuning. Each entry starts at 0 GHz,
		// and basebandCount stays 0 until it is set.
		lo2 = new LO2ParametersWrapper[tuningParameters.LO2.length];
		for (int i = 0; i < lo2.length; i++) {
			lo2[i] = new LO2ParametersWrapper();
		}
	}

	public int getLO2Count() {
		return lo2.length;
	}

	public LO2ParametersWrapper getLO2(int i) {
		// An index outside 0 to getLO2Count() - 1 throws ArrayIndexOutOfBoundsException.
		return lo2[i];
	}

	public int getBasebandCount() {
		return basebandCount;
	}

	public void setBasebandCount(int basebandCount) {
		this.basebandCount = basebandCount;
	}

	public Frequency getActualLO1() {
		return actualLO1;
	}

	public void setActualLO1(Frequency actualLO1) {
		this.actualLO1 = actualLO1;
	}
}
