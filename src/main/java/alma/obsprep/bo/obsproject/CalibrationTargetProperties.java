package alma.obsprep.bo.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.entity.xmlbinding.obsproject.CalibrationTargetPropertiesT;
import alma.obsprep.bo.obsproject.data.CalibrationTargetPropertiesData;
import alma.obsprep.util.Convert4dp;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

/** The properties of a calibrator measured at one frequency. */
public class CalibrationTargetProperties extends CalibrationTargetPropertiesData {

	public CalibrationTargetProperties(CalibrationTargetPropertiesT t) {
		super(t);
	}

	/** @return the properties a catalogue measurement gives: its frequency, flux density and date */
	public static CalibrationTargetProperties createCalibrationTargetProperties(Measurement measurement) {
		CalibrationTargetProperties p = createCalibrationTargetProperties();
		// Each field is set only when the measurement has it; the others keep their defaults from
		// createCalibrationTargetProperties().
		if (measurement.getFrequency() != null) {
			// The catalogue frequency is taken as GHz and the flux as Jy.
			p.setFrequency(Frequency.createFrequencyGHZ(measurement.getFrequency()));
		}
		if (measurement.getFlux() != null) {
			p.setFlux(Flux.createFlux(measurement.getFlux(), Flux.UNIT_JY));
		}
		if (measurement.getDateObserved() != null) {
			p.setDate(Convert4dp.convertToShortISO(measurement.getDateObserved()));
		}
		return p;
	}
}
