// Stand-in for the observatory's source catalogue client: the offline catalogue, read from a catalogue file.
package alma.common.sourcecatalog.flatfile;

import alma.common.sourcecatalog.Catalog;
import alma.common.sourcecatalog.CatalogAccess;
import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.SimpleMeasurement;
import alma.common.sourcecatalog.Source;
import alma.common.sourcecatalog.SourceType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A source catalogue read from a file (by default {@code config/sourcecatalog.txt}): one record a line, a catalogue
 * as {@code C|id|name}, a measurement as a {@link SimpleMeasurement} record; empty lines and lines starting with '#'
 * are skipped. Sort fields: separation, name, frequency (lowest first), flux (brightest first), date (newest first).
 */
public class CatalogAccessFlatFile implements CatalogAccess {

    private static final CatalogAccessFlatFile INSTANCE =
            new CatalogAccessFlatFile(new File("config", "sourcecatalog.txt"));

    private final File file;
    private List<Catalog> catalogs;
    private List<SimpleMeasurement> measurements;
    private List<Integer> catalogIds = new ArrayList<>();

    public static CatalogAccessFlatFile getInstance() {
        return INSTANCE;
    }

    public CatalogAccessFlatFile(File file) {
        this.file = file;
    }

    /** Reads catalogue and measurement records, adding them to the lists. */
    public static void read(BufferedReader in, List<Catalog> catalogs, List<SimpleMeasurement> measurements)
            throws IOException {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("C|")) {
                String[] f = line.split("\\|", 3);
                catalogs.add(new Catalog(Integer.parseInt(f[1]), f[2]));
            } else if (line.startsWith("M|")) {
                measurements.add(SimpleMeasurement.parse(line));
            }
        }
    }

    private synchronized List<SimpleMeasurement> load() throws IOException {
        if (measurements == null) {
            List<Catalog> c = new ArrayList<>();
            List<SimpleMeasurement> m = new ArrayList<>();
            try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                read(in, c, m);
            }
            catalogs = c;
            measurements = m;
        }
        return measurements;
    }

    @Override
    public void setCatalogsToQuery(List<Integer> catalogIds) {
        this.catalogIds = catalogIds;
    }

    @Override
    public List<Measurement> query(CatalogQueryParameters q) throws IOException {
        boolean cone = q.getRa() != null && q.getDec() != null;
        Comparator<SimpleMeasurement> order;
        switch (q.getSortBy() == null ? (cone ? "separation" : "name") : q.getSortBy()) {
            case "separation":
                order = Comparator.comparingDouble(m -> cone ? separation(m, q) : 0);
                break;
            case "name":
                order = Comparator.comparing(SimpleMeasurement::getFormattedName);
                break;
            case "frequency":
                order = Comparator.comparing(SimpleMeasurement::getFrequency,
                        Comparator.nullsLast(Comparator.naturalOrder()));
                break;
            case "flux":
                order = Comparator.comparing(SimpleMeasurement::getFlux,
                        Comparator.nullsLast(Comparator.reverseOrder()));
                break;
            case "date":
                order = Comparator.comparing(SimpleMeasurement::getDateObserved,
                        Comparator.nullsLast(Comparator.reverseOrder()));
                break;
            default:
                throw new IllegalArgumentException("Unknown sort field " + q.getSortBy());
        }
        String name = q.getSourceName() == null ? "" : q.getSourceName().toLowerCase(Locale.ROOT);
        List<SimpleMeasurement> found = load().stream()
                .filter(m -> catalogIds.isEmpty() || catalogIds.contains(m.getCatalogId()))
                .filter(m -> !cone || !positive(q.getRadius())
                        || (m.getRa() != null && separation(m, q) <= q.getRadius()))
                .filter(m -> within(m.getFrequency(), q.getMinFrequency(), q.getMaxFrequency()))
                .filter(m -> within(m.getFlux(), q.getMinFlux(), q.getMaxFlux()))
                .filter(m -> q.getEarliestObservation() == null
                        || (m.getDateObserved() != null && !m.getDateObserved().before(q.getEarliestObservation())))
                .filter(m -> q.getLatestObservation() == null
                        || (m.getDateObserved() != null && !m.getDateObserved().after(q.getLatestObservation())))
                .filter(m -> name.isEmpty()
                        || m.getNames().stream().anyMatch(n -> n.toLowerCase(Locale.ROOT).contains(name)))
                .filter(m -> q.getSourceType() == null || q.getSourceType() == m.getType())
                .sorted(order)
                .collect(Collectors.toList());
        List<Measurement> result = new ArrayList<>();
        Set<Integer> sources = new HashSet<>();
        for (SimpleMeasurement m : found) {
            if (sources.add(m.getSourceId()) && q.getMaxSources() != null && q.getMaxSources() > 0
                    && sources.size() > q.getMaxSources()) {
                break;
            }
            result.add(m);
        }
        return result;
    }

    @Override
    public Source getSource(Integer id) throws IOException {
        List<Measurement> of = load().stream().filter(m -> id.equals(m.getSourceId())).collect(Collectors.toList());
        return of.isEmpty() ? null : new Source(of.get(0).getNames(), of);
    }

    @Override
    public Collection<Catalog> listCatalogs() throws IOException {
        load();
        return catalogs;
    }

    @Override
    public Collection<String> listSortFields() {
        return List.of("separation", "name", "frequency", "flux", "date");
    }

    @Override
    public Collection<SourceType> listTypes() {
        return EnumSet.allOf(SourceType.class);
    }

    private static boolean positive(Double d) {
        return d != null && d > 0;
    }

    private static boolean within(Double value, Double min, Double max) {
        return (!positive(min) || (value != null && value >= min))
                && (!positive(max) || (value != null && value <= max));
    }

    /** @return angular distance, in degrees, of the measurement from the search position */
    private static double separation(Measurement m, CatalogQueryParameters q) {
        double ra1 = Math.toRadians(q.getRa());
        double dec1 = Math.toRadians(q.getDec());
        double ra2 = Math.toRadians(m.getRa());
        double dec2 = Math.toRadians(m.getDec());
        double sinDRa = Math.sin((ra2 - ra1) / 2);
        double sinDDec = Math.sin((dec2 - dec1) / 2);
        return Math.toDegrees(2 * Math.asin(
                Math.sqrt(sinDDec * sinDDec + Math.cos(dec1) * Math.cos(dec2) * sinDRa * sinDRa)));
    }
}
