// Stand-in for the observatory's source catalogue client: the constraints of a catalogue search.
package alma.common.sourcecatalog;

import java.util.Date;

/**
 * Constraints of a catalogue search; a constraint that is null, or a bound, radius or count that is not above 0,
 * does not restrict the search. Results are sorted by {@code sortBy} (one of
 * {@link CatalogAccess#listSortFields()}), by default by separation from the position, or by name without one.
 * The setters return this query.
 */
public class CatalogQueryParameters {
    /** Centre of the cone search (J2000), in degrees. */
    private Double ra;
    private Double dec;
    /** Radius of the cone search, in degrees. */
    private Double radius;
    /** Frequency range, in GHz. */
    private Double minFrequency;
    private Double maxFrequency;
    /** Flux density range, in Jy. */
    private Double minFlux;
    private Double maxFlux;
    private Date earliestObservation;
    private Date latestObservation;
    /** Part of a source name, any case. */
    private String sourceName;
    private SourceType sourceType;
    /** The most sources whose measurements are returned. */
    private Integer maxSources;
    private String sortBy;

    public Double getRa() {
        return ra;
    }

    public CatalogQueryParameters setRa(Double ra) {
        this.ra = ra;
        return this;
    }

    public Double getDec() {
        return dec;
    }

    public CatalogQueryParameters setDec(Double dec) {
        this.dec = dec;
        return this;
    }

    public Double getRadius() {
        return radius;
    }

    public CatalogQueryParameters setRadius(Double radius) {
        this.radius = radius;
        return this;
    }

    public Double getMinFrequency() {
        return minFrequency;
    }

    public CatalogQueryParameters setMinFrequency(Double minFrequency) {
        this.minFrequency = minFrequency;
        return this;
    }

    public Double getMaxFrequency() {
        return maxFrequency;
    }

    public CatalogQueryParameters setMaxFrequency(Double maxFrequency) {
        this.maxFrequency = maxFrequency;
        return this;
    }

    public Double getMinFlux() {
        return minFlux;
    }

    public CatalogQueryParameters setMinFlux(Double minFlux) {
        this.minFlux = minFlux;
        return this;
    }

    public Double getMaxFlux() {
        return maxFlux;
    }

    public CatalogQueryParameters setMaxFlux(Double maxFlux) {
        this.maxFlux = maxFlux;
        return this;
    }

    public Date getEarliestObservation() {
        return earliestObservation;
    }

    public CatalogQueryParameters setEarliestObservation(Date earliestObservation) {
        this.earliestObservation = earliestObservation;
        return this;
    }

    public Date getLatestObservation() {
        return latestObservation;
    }

    public CatalogQueryParameters setLatestObservation(Date latestObservation) {
        this.latestObservation = latestObservation;
        return this;
    }

    public String getSourceName() {
        return sourceName;
    }

    public CatalogQueryParameters setSourceName(String sourceName) {
        this.sourceName = sourceName;
        return this;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public CatalogQueryParameters setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public Integer getMaxSources() {
        return maxSources;
    }

    public CatalogQueryParameters setMaxSources(Integer maxSources) {
        this.maxSources = maxSources;
        return this;
    }

    public String getSortBy() {
        return sortBy;
    }

    public CatalogQueryParameters setSortBy(String sortBy) {
        this.sortBy = sortBy;
        return this;
    }
}
