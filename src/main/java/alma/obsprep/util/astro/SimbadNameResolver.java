/*
 * Sends one SIMBAD script query per name and turns each well-formed reply line into a separate
 * SimbadNameResolver in results. query clears the previous state, encodes the script and the name
 * into the request URL, reads the reply and sets the success flag. result builds each match, using
 * value to map missing numbers to NODATA.
 */
package alma.obsprep.util.astro;

import alma.hla.runtime.obsprep.util.Log;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Resolves source names using the SIMBAD name server, through its script interface: one line per
 * object found, "name|RA|Dec|pmRA|pmDec|parallax|radial velocity" (degrees, mas/yr, mas, km/s;
 * "~" where SIMBAD has no value).
 */
public class SimbadNameResolver extends Resolver {

    /**
     * The name is appended after the wildcard query, so a pattern can match several objects.
     */
    private static final String SCRIPT = "output console=off script=off\n"
            + "format object \"%IDLIST(1)|%COO(d;A|D)|%PM(A|D)|%PLX(V)|%RV(V)\"\n"
            + "query id wildcard ";

    private static final String NAME_SERVER = "simbad.cds.unistra.fr";

    @Override
    public void query(String objectName) throws IOException {
        Log.logger(getClass()).fine("Using SIMBAD to resolve " + objectName);
        // Clearing first stops matches from an earlier query mixing with these.
        reset();
        setName(objectName);
        // The base address can be overridden with the simbad.url system property.
        URL url = new URL(System.getProperty("simbad.url", "https://simbad.cds.unistra.fr") + "/simbad/sim-script?script="
                + URLEncoder.encode(SCRIPT + objectName.trim(), StandardCharsets.UTF_8));
        Log.logger(SimbadNameResolver.class).info("SIMBAD query " + url);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // An error line ends reading and marks the query failed; matches read before it
                // stay in results.
                if (line.startsWith("::error")) {
                    failedResolutionHandler("SIMBAD unable to resolve the object", objectName);
                    return;
                }
                String[] f = line.split("\\|");
                // split drops trailing empty fields, so a line whose last field is empty has fewer
                // than seven and is skipped.
                if (f.length == 7) {
                    results.add(result(f));
                }
            }
        }
        setQuerySuccessful(!results.isEmpty());
    }

    private SimbadNameResolver result(String[] f) {
        SimbadNameResolver r = new SimbadNameResolver();
        r.setResolverService(ResolverService.SIMBAD);
        // Whitespace runs collapse, so "M   31" becomes "M 31".
        r.setName(f[0].trim().replaceAll("\\s+", " "));
        r.setRa(Double.parseDouble(f[1].trim()));
        r.setDec(Double.parseDouble(f[2].trim()));
        r.properMotionRa = value(f[3]);
        r.properMotionDec = value(f[4]);
        r.parallax = value(f[5]);
        double rv = value(f[6]);
        if (rv != NODATA) {
            Velocity v = Velocity.createVelocity();
            v.setReferenceSystem(Velocity.REFERENCESYSTEM_BAR);
            v.setDopplerCalcType(Velocity.DOPPLERCALCTYPE_OPTICAL);
            v.setCenterVelocity(Speed.createSpeed(rv, Speed.UNIT_KM_S));
            r.setSourceVelocity(v);
        }
        return r;
    }

    private static double value(String s) {
        s = s.trim();
        return s.isEmpty() || s.equals("~") ? NODATA : Double.parseDouble(s);
    }

    @Override
    public String getNameServer() {
        return NAME_SERVER;
    }
}
