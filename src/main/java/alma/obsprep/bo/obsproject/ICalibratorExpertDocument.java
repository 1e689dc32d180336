/*
 * Declares the state of a calibrator catalogue search: the query parameters, a search position and
 * radius, frequency and flux bounds, an observation date window, the calibration use type, the
 * source name, and the catalogue location. It also holds the list of catalogue measurements found.
 */
package alma.obsprep.bo.obsproject;

import alma.common.calibratorCatalogue.calQueryParameters.types.CalibrationUseType;
import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

import java.util.Date;
import java.util.List;

public interface ICalibratorExpertDocument {
	/**
	 * The catalogue query object is kept alongside the individual position and bound accessors
	 * below.
	 */
	CatalogQueryParameters getQuery();

	void setQuery(CatalogQueryParameters query);

	public double getRadius();

	public void setRadius(double radius);

	public int getDec();

	public void setDec(double dec);

	public long getRa();

	public void setRa(double ra);

	public Frequency getMinFrequency();

	public void setMinFrequency(Frequency minFrequency);

	public Frequency getMaxFrequency();

	public void setMaxFrequency(Frequency maxFrequency);

	public Flux getMinFlux();

	public void setMinFlux(Flux minFlux);

	public Flux getMaxFlux();

	public void setMaxFlux(Flux maxFlux);

	public void setCatalogueLocation(String catalogueLocation);

	public void setSourceName(String sourceName);

	public String getCatalogueLocation();

	void setLatestObservation(Date latestObserved);

	Date getLatestObservation();

	void setEarliestObservation(Date earliestObserved);

	Date getEarliestObservation();

	void setCalType(CalibrationUseType calType);

	CalibrationUseType getCalType();

	String getSourceName();

	/**
	 * Measurements returned by the catalogue; setCalibList stores a result list for later reads.
	 */
	List<Measurement> getCalibList();

	void setCalibList(List<Measurement> result);

}
