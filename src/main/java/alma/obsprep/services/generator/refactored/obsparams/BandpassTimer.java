/*
 * Abstract bandpass calibration timer whose cycle time depends only on whether the science goal
 * asks for full polarisation: 10 minutes if so, 2 hours otherwise.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

import lombok.NonNull;

abstract class BandpassTimer extends CalibrationTimer {

    protected BandpassTimer(@NonNull SpectralSpec ss, @NonNull SBGenerationContext sbContext) {
		super(ss, sbContext);
	}

	@Override
    public Time getCycleTime() {
        Time result;
        // The flag is read from the goal in the shared SB generation context, not from the
        // spectral spec, so every spectral spec in that context gets the same cycle time.
        if (sbContext.getGoal().getSpectralSetupParameters().isFullPolarisation()==true) {
            result = Time.createTimeMin(10);
        } else {
            result = Time.createTime(2.0, Time.UNIT_H);
        }
        assert result != null;
        return result;
    }
}
