package alma.obsprep.util.astro;

import alma.hla.runtime.obsprep.util.Log;
import alma.valuetypes.Velocity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the name of an astronomical object into its position (degrees, ICRS), and where known
 * its proper motion, parallax and velocity, by asking a name server. Run as a thread, it queries the
 * name set last; each match found becomes a resolver of its own in {@link #getResults()}.
 */
public abstract class Resolver implements Runnable {

    /** The services that resolve names. */
    public enum ResolverService {
        NED("NASA/IPAC Extragalactic Database"),
        SIMBAD("SIMBAD Astronomical Database");

        private final String resolutionServiceName;

        ResolverService(String resolutionServiceName) {
            this.resolutionServiceName = resolutionServiceName;
        }

        public String getResolutionServiceName() {
            return resolutionServiceName;
        }
    }

    /** A coordinate that has not been resolved. */
    public static final double INVALID = -999.0;

    /** A quantity the name server does not know. */
    public static final double NODATA = -99999.0;

    /**
     * Sentinels: RA and Dec stay INVALID and the other quantities NODATA until a match sets them.
     */
    protected double ra = INVALID;
    protected double dec = INVALID;
    protected double properMotionRa = NODATA;
    protected double properMotionDec = NODATA;
    protected double parallax = NODATA;
    protected Velocity sourceVelocity;
    protected final List<Resolver> results = new ArrayList<>();

    private String name;
    private ResolverService resolverService;
    /**
     * Volatile so a thread polling isQueryReturned sees the flags that run() sets on the query
     * thread.
     */
    private volatile boolean queryReturned;
    private volatile boolean querySuccessful;

    /** Asks the name server for {@code objectName} and keeps what it answers. */
    public abstract void query(String objectName) throws IOException, MalformedURLException;

    public abstract String getNameServer();

    /** Queries the name set last; marks the query returned when done, whatever the outcome. */
    @Override
    public void run() {
        // Only an IOException is logged as a failed resolution; anything else goes on up, but the
        // finally still marks the query returned.
        try {
            query(name);
        } catch (IOException e) {
            failedResolutionHandler(e.getMessage(), name);
        } finally {
            setQueryCompleted(true);
        }
    }

    /** Forgets the results of the last query, keeping the name. */
    public void reset() {
        // The name and service are kept, so a resolver can be run again for the same name.
        ra = dec = INVALID;
        properMotionRa = properMotionDec = parallax = NODATA;
        sourceVelocity = null;
        results.clear();
        queryReturned = querySuccessful = false;
    }

    /** Records that {@code objectName} could not be resolved. */
    protected void failedResolutionHandler(String msg, String objectName) {
        Log.logger(getClass()).warning(msg + " (" + objectName + ")");
        // Only marks failure; the query is marked returned by run().
        querySuccessful = false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getRa() {
        return ra;
    }

    public void setRa(double ra) {
        this.ra = ra;
    }

    public double getDec() {
        return dec;
    }

    public void setDec(double dec) {
        this.dec = dec;
    }

    public double getProperMotionRa() {
        return properMotionRa;
    }

    public double getProperMotionDec() {
        return properMotionDec;
    }

    public double getParallax() {
        return parallax;
    }

    public Velocity getSourceVelocity() {
        return sourceVelocity;
    }

    public void setSourceVelocity(Velocity sourceVelocity) {
        this.sourceVelocity = sourceVelocity;
    }

    public ResolverService getResolverService() {
        return resolverService;
    }

    public void setResolverService(ResolverService resolverService) {
        this.resolverService = resolverService;
    }

    /** @return the objects the last query found, each as a resolver holding its values */
    public List<Resolver> getResults() {
        // The live list, emptied by the next reset.
        return results;
    }

    public boolean isQueryReturned() {
        return queryReturned;
    }

    /** Marks the query as having returned (or not). */
    public void setQueryCompleted(boolean queryCompleted) {
        this.queryReturned = queryCompleted;
    }

    public boolean isQuerySuccessful() {
        return querySuccessful;
    }

    public void setQuerySuccessful(boolean querySuccessful) {
        this.querySuccessful = querySuccessful;
    }

    @Override
    public String toString() {
        // An unresolved object shows the INVALID sentinel as its RA and Dec.
        return name + " (RA " + ra + " deg, Dec " + dec + " deg)";
    }
}
