// Stand-in for the observatory's ephemeris parser: reads target name and positions of a JPL Horizons ephemeris.
package alma.common.horizonsparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an ephemeris as the JPL Horizons service writes it: the target from the "Target body name:" line, and one
 * position per line between {@code $$SOE} and {@code $$EOE}. A line starts with the date and time
 * ({@code 2024-Jan-01 00:00}), may carry one- or two-letter solar/lunar presence marks, and then gives the
 * astrometric RA (h m s) and Dec (d m s).
 */
public class HorizonParser {

    private static final Pattern TARGET = Pattern.compile("Target body name:\\s*(.*?)\\s*(\\{.*)?$");
    private static final Pattern LINE = Pattern.compile(
            "^\\s*b?\\d{4}-[A-Za-z]{3}-\\d{2}\\s+\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?"
            + "\\s+(?:[*CNAm]{1,2}\\s+)*(\\d{1,2})\\s+(\\d{1,2})\\s+(\\d{1,2}(?:\\.\\d*)?)"
            + "\\s+([+-]?)(\\d{1,2})\\s+(\\d{1,2})\\s+(\\d{1,2}(?:\\.\\d*)?)");

    /** A position of the ephemeris, in radians (ICRF). */
    public static class ParsedEphemerisLine {
        public final double rightAscension;
        public final double declination;

        public ParsedEphemerisLine(double rightAscension, double declination) {
            this.rightAscension = rightAscension;
            this.declination = declination;
        }
    }

    /** Thrown when an ephemeris has no position table, or a table line cannot be read. */
    public static class UnableToParseEphemerisDataException extends Exception {
        public UnableToParseEphemerisDataException(String message) {
            super(message);
        }
    }

    private final Logger logger;
    private final String ephemeris;

    public HorizonParser(Logger logger, String ephemeris) {
        this.logger = logger;
        this.ephemeris = ephemeris;
    }

    /** @return the target's name (without its numeric id or source note), or null if the text names none */
    public String getSourceName(String ephemeris) {
        for (String line : ephemeris.split("\\R")) {
            Matcher m = TARGET.matcher(line);
            if (m.find()) {
                return m.group(1).replaceFirst("\\s*\\(\\d+\\)$", "");
            }
        }
        return null;
    }

    /** @return the positions of the ephemeris table, in order */
    public List<ParsedEphemerisLine> parseEphemeris() throws IOException, UnableToParseEphemerisDataException {
        List<ParsedEphemerisLine> result = new ArrayList<>();
        boolean inTable = false;
        boolean tableSeen = false;
        BufferedReader in = new BufferedReader(new StringReader(ephemeris));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("$$SOE")) {
                inTable = true;
                tableSeen = true;
            } else if (line.startsWith("$$EOE")) {
                inTable = false;
            } else if (inTable) {
                Matcher m = LINE.matcher(line);
                if (!m.find()) {
                    throw new UnableToParseEphemerisDataException("Cannot read the ephemeris line: " + line);
                }
                double ra = Integer.parseInt(m.group(3)) + Integer.parseInt(m.group(4)) / 60.0
                        + Double.parseDouble(m.group(5)) / 3600.0;
                double dec = Integer.parseInt(m.group(7)) + Integer.parseInt(m.group(8)) / 60.0
                        + Double.parseDouble(m.group(9)) / 3600.0;
                result.add(new ParsedEphemerisLine(Math.toRadians(ra * 15.0),
                        Math.toRadians("-".equals(m.group(6)) ? -dec : dec)));
            }
        }
        if (!tableSeen) {
            throw new UnableToParseEphemerisDataException("The ephemeris has no $$SOE/$$EOE table");
        }
        logger.fine("Read " + result.size() + " ephemeris positions");
        return result;
    }
}
