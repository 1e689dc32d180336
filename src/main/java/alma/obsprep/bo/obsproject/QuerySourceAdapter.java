/*
 * Adapts a query source to the calibrator-expert document that the search screens edit. getQuery
 * and setQuery turn the adaptee's fields into catalogue search parameters and back. Most other
 * accessors forward straight to the adaptee, so edits through this adapter change the query source
 * itself. The observation dates are stored as time since observed, measured from the current clock
 * when each call runs.
 */
package alma.obsprep.bo.obsproject;

import alma.common.calibratorCatalogue.calQueryParameters.types.CalibrationUseType;
import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Presents a calibrator query (an {@link IQuerySource}) as the document of the calibrator search
 * screens. RA is kept in the 1e-4 arcsec units of {@code Convert4dp}, Dec in the milliarcseconds
 * of {@code Convert}, the radius in degrees; the last search's result and the catalogue chosen
 * live only here.
 */
public class QuerySourceAdapter implements ICalibratorExpertDocument {
	/**
	 * 1 degree is 3600 arcsec, or 3.6e7 units of 1e-4 arcsec; 360 degrees gives 1.296e10, beyond
	 * int range, which is why getRa returns a long.
	 */
	private static final double RA_UNITS_PER_DEG = 3.6E07;
	/**
	 * 1 degree is 3.6e6 milliarcseconds; Dec within ±90 degrees stays within ±3.24e8, so getDec
	 * fits an int.
	 */
	private static final double DEC_UNITS_PER_DEG = 3.6E06;
	/**
	 * 86,400,000 ms per day, computed in long arithmetic.
	 */
	private static final long MS_PER_DAY = 24L * 3600 * 1000;

	private final IQuerySource adaptee;
	/**
	 * Changes only through setCatalogueLocation and is never written to the adaptee.
	 */
	private String catalogueLocation = CalibratorExpert.SourceCatalog.ALMA.getName();
	/**
	 * setCalibList stores the caller's list itself, and getCalibList hands back that same list.
	 */
	private List<Measurement> calibList = new ArrayList<>();

	public QuerySourceAdapter(IQuerySource adaptee) {
		this.adaptee = adaptee;
	}

	public IQuerySource getQuerySourceAdaptee() {
		return adaptee;
	}

	public void setMaxSources(int maxSources) {
		adaptee.setMaxSources(maxSources);
	}

	/** @return the catalogue search: bounds without content or not above 0 are left open */
	@Override
	public CatalogQueryParameters getQuery() {
		SkyCoordinates centre = adaptee.getQueryCenter();
		// The -999 radius that getRadius gives when there is none fails the "> 0" test, so the
		// search has no radius limit; bounds of 0 become null through positive().
		CatalogQueryParameters q = new CatalogQueryParameters()
				.setRadius(getRadius() > 0 ? getRadius() : null)
				.setMinFrequency(positive(adaptee.getMinFrequency().getContentInUnits(Frequency.UNIT_GHZ)))
				.setMaxFrequency(positive(adaptee.getMaxFrequency().getContentInUnits(Frequency.UNIT_GHZ)))
				.setMinFlux(positive(adaptee.getMinFlux().getContentInUnits(Flux.UNIT_JY)))
				.setMaxFlux(positive(adaptee.getMaxFlux().getContentInUnits(Flux.UNIT_JY)))
				.setEarliestObservation(getEarliestObservation())
				.setLatestObservation(getLatestObservation())
				.setSourceName(getSourceName() == null || getSourceName().isEmpty() ? null : getSourceName())
				.setMaxSources(adaptee.hasMaxSources() && adaptee.getMaxSources() > 0 ? adaptee.getMaxSources() : null);
		// RA and Dec are sent if either coordinate has content, and left unset only when neither
		// has.
		if (centre.getLongitude().hasContent() || centre.getLatitude().hasContent()) {
			q.setRa(centre.getLongitude().getContentInUnits(Longitude.UNIT_DEG))
					.setDec(centre.getLatitude().getContentInUnits(Latitude.UNIT_DEG));
		}
		return q;
	}

	@Override
	public void setQuery(CatalogQueryParameters query) {
		// The centre is set in ICRS only when both RA and Dec are given; otherwise the old centre
		// stays.
		if (query.getRa() != null && query.getDec() != null) {
			adaptee.getQueryCenter().setAbsoluteCoordinatesInDegInSystem(query.getRa(), query.getDec(), SkyCoordinates.SYSTEM_ICRS);
		}
		// A missing radius is stored as 0 degrees, which getQuery again leaves open because it is
		// not above 0.
		setRadius(query.getRadius() == null ? 0 : query.getRadius());
		// Null bounds are stored as 0, which positive() turns back into null in getQuery, so open
		// bounds survive a round trip.
		adaptee.setMinFrequency(Frequency.createFrequencyGHZ(zeroIfNull(query.getMinFrequency())));
		adaptee.setMaxFrequency(Frequency.createFrequencyGHZ(zeroIfNull(query.getMaxFrequency())));
		adaptee.setMinFlux(Flux.createFlux(zeroIfNull(query.getMinFlux()), Flux.UNIT_JY));
		adaptee.setMaxFlux(Flux.createFlux(zeroIfNull(query.getMaxFlux()), Flux.UNIT_JY));
		setEarliestObservation(query.getEarliestObservation());
		setLatestObservation(query.getLatestObservation());
		// A null name is stored as an empty string, which getQuery sends back as null.
		setSourceName(query.getSourceName() == null ? "" : query.getSourceName());
		// A null maximum keeps the adaptee's previous maximum rather than clearing it.
		if (query.getMaxSources() != null) {
			adaptee.setMaxSources(query.getMaxSources());
		}
	}

	/**
	 * Example: 0.0 gives null (no bound), and 1.5 gives 1.5.
	 */
	private static Double positive(double d) {
		return d > 0 ? d : null;
	}

	private static double zeroIfNull(Double d) {
		return d == null ? 0 : d;
	}

	/** @return the search radius in degrees, -999 when it has none */
	@Override
	public double getRadius() {
		Angle radius = adaptee.getSearchRadius();
		return radius.hasContent() ? radius.getContentInUnits(Angle.UNIT_DEG) : -999;
	}

	@Override
	public void setRadius(double radius) {
		adaptee.setSearchRadius(Angle.createAngle(radius, Angle.UNIT_DEG));
	}

	@Override
	public int getDec() {
		// Example: Dec -30 degrees gives -1.08e8 milliarcseconds, rounded to the nearest unit.
		return (int) Math.round(adaptee.getQueryCenter().getLatitude().getContentInUnits(Latitude.UNIT_DEG) * DEC_UNITS_PER_DEG);
	}

	@Override
	public void setDec(double dec) {
		// Example: 3.6e6 gives 1 degree.
		adaptee.getQueryCenter().getLatitude().setContentAndUnit(dec / DEC_UNITS_PER_DEG, Latitude.UNIT_DEG);
	}

	@Override
	public long getRa() {
		// Example: RA 15 degrees gives 5.4e8 units.
		return Math.round(adaptee.getQueryCenter().getLongitude().getContentInUnits(Longitude.UNIT_DEG) * RA_UNITS_PER_DEG);
	}

	@Override
	public void setRa(double ra) {
		adaptee.getQueryCenter().getLongitude().setContentAndUnit(ra / RA_UNITS_PER_DEG, Longitude.UNIT_DEG);
	}

	@Override
	public Frequency getMinFrequency() {
		return adaptee.getMinFrequency();
	}

	@Override
	public void setMinFrequency(Frequency minFrequency) {
		adaptee.setMinFrequency(minFrequency);
	}

	@Override
	public Frequency getMaxFrequency() {
		return adaptee.getMaxFrequency();
	}

	@Override
	public void setMaxFrequency(Frequency maxFrequency) {
		adaptee.setMaxFrequency(maxFrequency);
	}

	@Override
	public Flux getMinFlux() {
		return adaptee.getMinFlux();
	}

	@Override
	public void setMinFlux(Flux minFlux) {
		adaptee.setMinFlux(minFlux);
	}

	@Override
	public Flux getMaxFlux() {
		return adaptee.getMaxFlux();
	}

	@Override
	public void setMaxFlux(Flux maxFlux) {
		adaptee.setMaxFlux(maxFlux);
	}

	@Override
	public void setCatalogueLocation(String catalogueLocation) {
		this.catalogueLocation = catalogueLocation;
	}

	@Override
	public String getCatalogueLocation() {
		return catalogueLocation;
	}

	@Override
	public void setSourceName(String sourceName) {
		adaptee.setSourceName(sourceName);
	}

	@Override
	public String getSourceName() {
		return adaptee.getSourceName();
	}

	/** The latest observation is as long ago as the least time since observed. */
	@Override
	public void setLatestObservation(Date latestObserved) {
		// The latest date bounds the least time since observed, so the two bounds swap roles.
		adaptee.setMinTimeSinceObserved(daysSince(latestObserved));
	}

	@Override
	public Date getLatestObservation() {
		return dateBefore(adaptee.getMinTimeSinceObserved());
	}

	/** The earliest observation is as long ago as the most time since observed. */
	@Override
	public void setEarliestObservation(Date earliestObserved) {
		adaptee.setMaxTimeSinceObserved(daysSince(earliestObserved));
	}

	@Override
	public Date getEarliestObservation() {
		return dateBefore(adaptee.getMaxTimeSinceObserved());
	}

	private static Time daysSince(Date date) {
		// Null becomes 0 days. Example: a date 36 hours ago gives 1.5 days, and a future date
		// gives a negative count.
		return Time.createTime(date == null ? 0 : (double) (System.currentTimeMillis() - date.getTime()) / MS_PER_DAY, Time.UNIT_D);
	}

	private static Date dateBefore(Time time) {
		double days = time.getContentInUnits(Time.UNIT_D);
		// 0 or fewer days gives null, so a null date survives the round trip through daysSince.
		return days > 0 ? new Date(System.currentTimeMillis() - Math.round(days * MS_PER_DAY)) : null;
	}

	@Override
	public void setCalType(CalibrationUseType calType) {
		// Stores the constant's name; null clears the use.
		adaptee.setUse(calType == null ? null : calType.name());
	}

	@Override
	public CalibrationUseType getCalType() {
		// An absent use reads as UNDEFINED; otherwise the stored text must match a constant's name
		// exactly for valueOf.
		return adaptee.getUse() == null ? CalibrationUseType.UNDEFINED : CalibrationUseType.valueOf(adaptee.getUse());
	}

	@Override
	public List<Measurement> getCalibList() {
		return calibList;
	}

	@Override
	public void setCalibList(List<Measurement> result) {
		calibList = result;
	}
}
