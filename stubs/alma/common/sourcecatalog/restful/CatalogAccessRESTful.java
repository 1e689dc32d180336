// Stand-in for the observatory's source catalogue client: queries a source catalogue server over HTTP.
package alma.common.sourcecatalog.restful;

import alma.common.sourcecatalog.Catalog;
import alma.common.sourcecatalog.CatalogAccess;
import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.SimpleMeasurement;
import alma.common.sourcecatalog.Source;
import alma.common.sourcecatalog.SourceType;
import alma.common.sourcecatalog.flatfile.CatalogAccessFlatFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Client of a source catalogue server. Below the endpoint URL it asks for {@code catalogs}, {@code types},
 * {@code sortfields}, {@code sources/<id>} and {@code measurements?<query>}; the server answers in plain text, one
 * record a line, in the catalogue file's format ({@link CatalogAccessFlatFile}). A rejected query (HTTP 400) throws
 * IllegalArgumentException with the server's message; any other failure is an IOException.
 */
public class CatalogAccessRESTful implements CatalogAccess {

    private URL endpoint;
    private List<Integer> catalogIds = new ArrayList<>();

    public void setEndpoint(URL endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public void setCatalogsToQuery(List<Integer> catalogIds) {
        this.catalogIds = catalogIds;
    }

    @Override
    public List<Measurement> query(CatalogQueryParameters query) throws IOException {
        Map<String, Object> p = new HashMap<>();
        p.put("ra", query.getRa());
        p.put("dec", query.getDec());
        p.put("radius", query.getRadius());
        p.put("fmin", query.getMinFrequency());
        p.put("fmax", query.getMaxFrequency());
        p.put("smin", query.getMinFlux());
        p.put("smax", query.getMaxFlux());
        p.put("from", day(query.getEarliestObservation()));
        p.put("to", day(query.getLatestObservation()));
        p.put("name", query.getSourceName());
        p.put("type", query.getSourceType());
        p.put("limit", query.getMaxSources());
        p.put("sort", query.getSortBy());
        p.put("catalogs", catalogIds.isEmpty() ? null
                : catalogIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, Object> e : p.entrySet()) {
            if (e.getValue() != null) {
                q.append(q.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue().toString(), StandardCharsets.UTF_8));
            }
        }
        return new ArrayList<>(measurements(get("measurements?" + q)));
    }

    @Override
    public Source getSource(Integer id) throws IOException {
        try {
            List<Measurement> of = new ArrayList<>(measurements(get("sources/" + id)));
            return of.isEmpty() ? null : new Source(of.get(0).getNames(), of);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public Collection<Catalog> listCatalogs() throws IOException {
        List<Catalog> catalogs = new ArrayList<>();
        CatalogAccessFlatFile.read(new BufferedReader(new StringReader(get("catalogs"))), catalogs,
                new ArrayList<>());
        return catalogs;
    }

    @Override
    public Collection<String> listSortFields() throws IOException {
        return get("sortfields").lines().collect(Collectors.toList());
    }

    @Override
    public Collection<SourceType> listTypes() throws IOException {
        return get("types").lines().map(SourceType::valueOf).collect(Collectors.toList());
    }

    /** @return the query a client sent, read from the query part of its URL */
    static CatalogQueryParameters readQuery(String rawQuery, List<Integer> catalogIds) {
        Map<String, String> p = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        if (p.containsKey("catalogs")) {
            for (String id : p.get("catalogs").split(",")) {
                catalogIds.add(Integer.valueOf(id));
            }
        }
        Function<String, Date> date = d -> Date.from(LocalDate.parse(d).atStartOfDay(ZoneOffset.UTC).toInstant());
        return new CatalogQueryParameters()
                .setRa(value(p, "ra", Double::valueOf))
                .setDec(value(p, "dec", Double::valueOf))
                .setRadius(value(p, "radius", Double::valueOf))
                .setMinFrequency(value(p, "fmin", Double::valueOf))
                .setMaxFrequency(value(p, "fmax", Double::valueOf))
                .setMinFlux(value(p, "smin", Double::valueOf))
                .setMaxFlux(value(p, "smax", Double::valueOf))
                .setEarliestObservation(value(p, "from", date))
                .setLatestObservation(value(p, "to", date))
                .setSourceName(p.get("name"))
                .setSourceType(value(p, "type", SourceType::valueOf))
                .setMaxSources(value(p, "limit", Integer::valueOf))
                .setSortBy(p.get("sort"));
    }

    private static <T> T value(Map<String, String> p, String key, Function<String, T> parser) {
        return p.containsKey(key) ? parser.apply(p.get(key)) : null;
    }

    private static String day(Date date) {
        return date == null ? null : date.toInstant().atZone(ZoneOffset.UTC).toLocalDate().toString();
    }

    private static List<SimpleMeasurement> measurements(String text) throws IOException {
        List<SimpleMeasurement> m = new ArrayList<>();
        CatalogAccessFlatFile.read(new BufferedReader(new StringReader(text)), new ArrayList<>(), m);
        return m;
    }

    /** @return the body of the answer to a GET of the path below the endpoint */
    private String get(String path) throws IOException {
        String base = endpoint.toString();
        HttpURLConnection c = (HttpURLConnection) new URL((base.endsWith("/") ? base : base + "/") + path)
                .openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(60000);
        int status = c.getResponseCode();
        boolean ok = status == HttpURLConnection.HTTP_OK;
        InputStream stream = ok ? c.getInputStream() : c.getErrorStream();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                stream == null ? InputStream.nullInputStream() : stream, StandardCharsets.UTF_8))) {
            String body = in.lines().collect(Collectors.joining("\n"));
            if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new IllegalArgumentException(body);
            } else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException(path);
            } else if (!ok) {
                throw new IOException("The source catalogue answered " + status + ": " + body);
            }
            return body;
        } finally {
            c.disconnect();
        }
    }
}
