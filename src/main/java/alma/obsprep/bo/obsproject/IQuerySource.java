/*
 * Declares a calibrator source query. It covers a centre and search radius, frequency and flux
 * bounds, a window of time since last observation, a use and intended use, and an optional cap on
 * the number of sources.
 */
package alma.obsprep.bo.obsproject;

import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

public interface IQuerySource {
	void setQueryCenter(SkyCoordinates queryCenter);

	SkyCoordinates getQueryCenter();

	String getSourceName();

	void setSourceName(String sourceName);

	void setSearchRadius(Angle searchRadius);

	Angle getSearchRadius();

	void setMinFrequency(Frequency minFrequency);

	Frequency getMinFrequency();

	void setMaxFrequency(Frequency maxFrequency);

	Frequency getMaxFrequency();

	void setMinFlux(Flux minFlux);

	Flux getMinFlux();

	void setMaxFlux(Flux maxFlux);

	Flux getMaxFlux();

	void setMinTimeSinceObserved(Time minTimeSinceObserved);

	Time getMinTimeSinceObserved();

	void setMaxTimeSinceObserved(Time maxTimeSinceObserved);

	Time getMaxTimeSinceObserved();

	void setUse(String old_use_str);

	void setMaxSources(int i);

	int getMaxSources();

	String getUse();

	boolean hasMaxSources();

	/**
	 * Returns a separate IQuerySource carrying the same query settings.
	 */
	IQuerySource deepCopy();

	/**
	 * Declared to throw IllegalArgumentException, so implementations may reject an intended-use
	 * value.
	 */
	void setIntendedUse(String intendedUse) throws IllegalArgumentException;

	String getIntendedUse();

}
