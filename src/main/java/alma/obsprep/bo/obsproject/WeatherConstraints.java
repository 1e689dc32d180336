package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.WeatherConstraintsT;
import alma.obsprep.bo.obsproject.data.WeatherConstraintsData;

/** The weather a scheduling block may be observed in. */
public class WeatherConstraints extends WeatherConstraintsData {

	/**
	 * This wraps the given binding object. All accessors come from WeatherConstraintsData.
	 */
	public WeatherConstraints(WeatherConstraintsT t) {
		super(t);
	}
}
