package alma.obsprep.util;

import alma.common.horizonsparser.HorizonParser;

import java.util.logging.Logger;

/** The parser of the ephemerides users give for solar system targets. */
public class OTHorizonParser extends HorizonParser {

    public OTHorizonParser(Logger logger, String ephemeris) {
        // Adds nothing; the logger and ephemeris text go unchanged to HorizonParser.
        super(logger, ephemeris);
    }
}
