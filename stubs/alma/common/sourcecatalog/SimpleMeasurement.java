// Stand-in for the observatory's source catalogue client: a measurement, also as a catalogue record.
package alma.common.sourcecatalog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * A measurement whose fields are set one by one ({@code new SimpleMeasurement().name("Mars").sourceId(1)}). As a
 * catalogue record it is one line of '|'-separated fields, empty when not known:
 * {@code M|source id|names separated by ';'|source type|catalogue id|RA deg|Dec deg|GHz|Jy|yyyy-mm-dd|uvMin|uvMax}.
 */
public class SimpleMeasurement implements Measurement {
    private Integer sourceId;
    private final List<String> names = new ArrayList<>();
    private SourceType type;
    private Integer catalogId;
    private Double ra;
    private Double dec;
    private Double frequency;
    private Double flux;
    private Date dateObserved;
    private Double uvMin;
    private Double uvMax;

    /** Adds a name of the source. */
    public SimpleMeasurement name(String name) {
        names.add(name);
        return this;
    }

    public SimpleMeasurement sourceId(Integer sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    /** @return the measurement of a catalogue record */
    public static SimpleMeasurement parse(String record) {
        String[] f = record.split("\\|", -1);
        SimpleMeasurement m = new SimpleMeasurement();
        m.sourceId = value(f[1], Integer::valueOf);
        m.names.addAll(Arrays.asList(f[2].split(";")));
        m.type = value(f[3], SourceType::valueOf);
        m.catalogId = value(f[4], Integer::valueOf);
        m.ra = value(f[5], Double::valueOf);
        m.dec = value(f[6], Double::valueOf);
        m.frequency = value(f[7], Double::valueOf);
        m.flux = value(f[8], Double::valueOf);
        m.dateObserved = value(f[9], d -> Date.from(LocalDate.parse(d).atStartOfDay(ZoneOffset.UTC).toInstant()));
        m.uvMin = value(f[10], Double::valueOf);
        m.uvMax = value(f[11], Double::valueOf);
        return m;
    }

    /** @return this measurement as a catalogue record */
    public String toRecord() {
        String date = dateObserved == null ? null
                : dateObserved.toInstant().atZone(ZoneOffset.UTC).toLocalDate().toString();
        StringBuilder b = new StringBuilder("M");
        for (Object o : new Object[] {sourceId, String.join(";", names), type, catalogId, ra, dec, frequency, flux,
                date, uvMin, uvMax}) {
            b.append('|').append(o == null ? "" : o);
        }
        return b.toString();
    }

    private static <T> T value(String field, Function<String, T> parser) {
        return field.isEmpty() ? null : parser.apply(field);
    }

    public SourceType getType() {
        return type;
    }

    public Integer getCatalogId() {
        return catalogId;
    }

    @Override
    public Integer getSourceId() {
        return sourceId;
    }

    @Override
    public List<String> getNames() {
        return names;
    }

    /** @return the first (J2000) name */
    @Override
    public String getFormattedName() {
        return names.isEmpty() ? "" : names.get(0);
    }

    @Override
    public Double getRa() {
        return ra;
    }

    @Override
    public Double getDec() {
        return dec;
    }

    @Override
    public Double getFrequency() {
        return frequency;
    }

    @Override
    public Double getFlux() {
        return flux;
    }

    @Override
    public Date getDateObserved() {
        return dateObserved;
    }

    @Override
    public Double getUvMin() {
        return uvMin;
    }

    @Override
    public Double getUvMax() {
        return uvMax;
    }
}
