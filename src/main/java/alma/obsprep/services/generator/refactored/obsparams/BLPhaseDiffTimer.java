/*
 * Phase-difference timer that picks its integration time by comparing the band's minimum frequency
 * with that of band 7, and its cycle time from a per-band table in minutes.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

class BLPhaseDiffTimer extends PhaseTimer {

	public BLPhaseDiffTimer(SpectralSpec ss, SBGenerationContext sbContext) {
		super(ss, sbContext);
	}

	/**
	 * Gets the default integration duration: 30 s for bands whose minimum
	 * frequency lies below that of band 7, 90 s otherwise.
	 */
	@Override
	public Time getDefaultIntegrationTime() {
		// Band 7 itself is not below its own minimum, so it gets 90 s, as does any band whose
		// minimum is at or above it.
		if (ss.getReceiverBand().getRFMin() < ReceiverBand.getReceiverBand(7).getRFMin()) {
			return Time.createTimeSec(30);
		} else {
			return Time.createTimeSec(90);
		}
	}

	@Override
	public Time getCycleTime() {
		assert ss != null;
		// Bands without a case, such as 2, 4 and 5, fall to the 6 minute default, which lies
		// between the band 6 and band 7 values rather than matching band 3.
		switch(ss.getReceiverBand().getNumber()) {
			case 1: return Time.createTime(10, Time.UNIT_MIN);
			case 3: return Time.createTime(10, Time.UNIT_MIN);
			case 6: return Time.createTime(8, Time.UNIT_MIN);
			case 7: return Time.createTime(7, Time.UNIT_MIN);
			case 8: return Time.createTime(7, Time.UNIT_MIN);
			case 9: return Time.createTime(5, Time.UNIT_MIN);
			case 10: return Time.createTime(5, Time.UNIT_MIN);
			default: return Time.createTime(6, Time.UNIT_MIN);
		}
	}

}
