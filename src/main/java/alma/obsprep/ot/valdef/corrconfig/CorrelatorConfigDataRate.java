package alma.obsprep.ot.valdef.corrconfig;

import alma.BasebandNameMod.BasebandName;
import alma.CorrConfigModeErr.wrappers.AcsJConstructorFailureEx;
import alma.Correlator.BaseBandConfig;
import alma.Correlator.CorrelatorConfiguration;
import alma.acacorrelator.ACACorrConfigValidator.ACACorrConfigValidator;
import alma.acacorrelator.ACACorrConfigValidator.ACA_XMLParser;
import alma.correlatorSrc.CorrConfigValidator.BL_XMLParser;
import alma.correlatorSrc.CorrConfigValidator.CorrConfigValidator;
import alma.correlatorSrc.CorrConfigValidator.CorrConfigValidatorBase;
import alma.correlatorSrc.CorrConfigValidator.SBConversionException;
import alma.correlatorSrc.CorrConfigValidator.XMLParserBase;
import alma.entity.xmlbinding.schedblock.SpectralSpecT;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.ArrayRequested;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ACASpectrometerCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.DataRate;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

/**
 * Used to extract data rate(s) for one correlator configuration. Use this class to get data rates. The number of
 * antennas used for the data rates is taken either from a given ArrayRequested or, in the one-argument
 * updateDataRateForConfig method, from the ArrayRequested of the scheduling block. All rates are in MB/s.
 */
public class CorrelatorConfigDataRate {
    private final AbstractCorrelatorConfiguration cc;
    private XMLParserBase parser; // the ACS parser
    private CorrConfigValidatorBase validator;
    private Map<BasebandName, CorrConfigValidatorBase.BaseBandDataRate> dataRateMap;

    // shared parser and validator instances
    private static final XMLParserBase ACAXMLParserInstance =  new ACA_XMLParser();
    /**
     * These parsers and validators are built once, when the class loads, and shared by every
     * instance.
     */
    private static final XMLParserBase BLXMLParserInstance =  new BL_XMLParser();
    private static final CorrConfigValidatorBase ACACorrConfigValidatorInstance =  new ACACorrConfigValidator();
    private static final CorrConfigValidatorBase BLCorrConfigValidatorInstance =  createBLCorrConfigValidator();


    /**
     * One instance of this class is used for one correlator configuration. ACA configurations use the ACA parser and
     * validator, all others the BL ones.
     *
     * @param cc
     *            the correlator configuration.
     */
    public CorrelatorConfigDataRate(AbstractCorrelatorConfiguration cc) throws AcsJConstructorFailureEx {
        // Fails fast. Every later method reads the spectral spec from this field.
        if(cc == null) {
            throw new RuntimeException("Corr Config must not be null.");
        }
        this.cc = cc;
        // Both ACA configuration types use the ACA parser and validator. Every other type uses the
        // BL ones.
        if ((cc instanceof ACACorrelatorConfiguration) || (cc instanceof ACASpectrometerCorrelatorConfiguration)) {
            this.parser = ACAXMLParserInstance;
            this.validator = ACACorrConfigValidatorInstance;
        } else {
            this.parser = BLXMLParserInstance;
            this.validator = BLCorrConfigValidatorInstance;
        }
    }

    /**
     * Wraps the checked constructor exception so that the result can initialise a static field. On
     * failure the stack trace is printed and null is returned.
     */
    private static CorrConfigValidatorBase createBLCorrConfigValidator() {
        CorrConfigValidatorBase retval = null;
        try {
            retval = new CorrConfigValidator();
        } catch (AcsJConstructorFailureEx e) {
            e.printStackTrace();
        }
        return retval;
    }

    private CorrelatorConfiguration getCorrConfig() {
        CorrelatorConfiguration corrConfig = null;
        SpectralSpec spw = cc.getSpectralSpec();
        // Without a spectral spec there is nothing to parse. Callers then return early and leave
        // the data rates unchanged.
        if (spw == null) {
            return corrConfig;
        }
        SpectralSpecT spwCO = spw.getCastorObject();
        try {
            // Parse failures and a NullPointerException from the parser are both logged, and null
            // is returned.
            corrConfig = parser.getOneCorrelatorConfiguration(spwCO);
        } catch (SBConversionException e2) {
            e2.printStackTrace();
            Log.logger(this).severe(e2.getMessage());
        } catch (NullPointerException e) {
            Log.logger(this).warning("invalid correlator configuration");
        }
        return corrConfig;
    }

    private ArrayRequested getArrayRequested() {
        ArrayRequested arrayRequested = null;
        SpectralSpec spw = cc.getSpectralSpec();
        if (spw == null) {
            return arrayRequested;
        }
        SchedBlock sb = spw.getSchedBlock();
        if (sb == null) {
            return arrayRequested;
        }
        arrayRequested = ArrayRequested.getArrayRequested(sb.getObsUnitControl().getArrayRequested());
        return arrayRequested;
    }

    private BasebandName getBasebandName(@NonNull AbstractBaseBandConfig bbc) {
        if(bbc == null) {
            throw new NullPointerException("bbc is marked non-null but is null");
        }
        String bbName = bbc.getBaseBandName();
        // The part of the name after the first three characters must be an integer. For example,
        // "BB_2" gives 2 and maps to BasebandName.from_int(2). A non-numeric suffix throws
        // NumberFormatException.
        return BasebandName.from_int(Integer.valueOf(bbName.substring(3)));
    }

    /**
     * Call this to populate all data rate into the object. The number of antennas to use for calculation is taken
     * from the ArrayRequested of the scheduling block; without one, zero antennas are used.
     *
     * @param cc
     *            the correlator configuration used to determine the number of antennas.
     */
    public void updateDataRateForConfig(@NonNull AbstractCorrelatorConfiguration cc) {
        // This cc parameter shadows the field. It decides only the antenna count, while the
        // spectral spec and ArrayRequested come from the field given to the constructor.
        if(cc == null) {
            throw new NullPointerException("abstractCorrelatorConfiguration is marked non-null but is null");
        }
        ArrayRequested arrayRequested = getArrayRequested();
        // Without a scheduling block or ArrayRequested, the rates are calculated for zero
        // antennas.
        int numAntennas = 0;
        if(arrayRequested != null) {
            try {
                numAntennas = arrayRequested.getNumAntennasForDataRates(cc);
            } catch (ReceiverBand.ReceiverNotFoundException e) {
                Log.logger(CorrelatorConfigDataRate.class).warning(
                        "Unable to determine the number of antennas to use for data rates");
                // Returning here keeps the previous data rates, if any. If none were ever
                // computed, the getters report 0 MB/s and empty arrays.
                return;
            }
        }

        CorrelatorConfiguration corrConfig = getCorrConfig();
        if (corrConfig == null) {
            return;
        }
        this.dataRateMap = getBasebandDataRates(numAntennas, corrConfig);
    }

    /**
     * Returns true only if every baseband has at least one spectral window. A configuration with
     * no basebands also yields true.
     */
    private boolean isAllBasebandsContainingSPWs(@NonNull CorrelatorConfiguration corrConfig) {

        if(corrConfig == null) {
            throw new NullPointerException("corrConfig is marked non-null but is null");
        }

        int numberOfBasebandWithoutSpw = 0;
        for (BaseBandConfig bb : corrConfig.baseBands) {
            if (bb.spectralWindows.length == 0) {
                numberOfBasebandWithoutSpw++;
            }
        }

        if(numberOfBasebandWithoutSpw == 0) {
            return true;
        }

        return false;
    }

    /**
     * Same as the one-argument form, except the antenna count comes from the given ArrayRequested
     * instead of the scheduling block.
     */
    public void updateDataRateForConfig(@NonNull AbstractCorrelatorConfiguration cc, @NonNull ArrayRequested arrayRequested) {
        if(cc == null) {
            throw new NullPointerException("abstractCorrelatorConfiguration is marked non-null but is null");
        }

        if(arrayRequested == null) {
            throw new NullPointerException("arrayRequested is marked non-null but is null");
        }

        int numAntennas = 0;
        try {
            numAntennas = arrayRequested.getNumAntennasForDataRates(cc);
        } catch (ReceiverBand.ReceiverNotFoundException e) {
            Log.logger(CorrelatorConfigDataRate.class).warning("Unable to determine the number of antennas to use for data rates");
            return;
        }
        CorrelatorConfiguration corrConfig = getCorrConfig();
        if (corrConfig == null) {
            return;
        }
        this.dataRateMap = getBasebandDataRates(numAntennas, corrConfig);
    }

    private Map<BasebandName, CorrConfigValidatorBase.BaseBandDataRate> getBasebandDataRates(int numAntennas,
                                                                     @NonNull CorrelatorConfiguration corrConfig) {
        if(corrConfig == null) {
            throw new NullPointerException("corrConfig is marked non-null but is null");
        }

        Map<BasebandName, CorrConfigValidatorBase.BaseBandDataRate> basebandDataRates =
                new HashMap<BasebandName, CorrConfigValidatorBase.BaseBandDataRate>();
        // A single baseband without spectral windows yields an empty map for the whole
        // configuration. That replaces any earlier rates, so every total then reads 0.
        if (!isAllBasebandsContainingSPWs(corrConfig)) {
            // return empty map
        } else {
            basebandDataRates = validator.calculateTotalDataRateForConfig(corrConfig, numAntennas);
        }
        // Checked only when assertions are enabled. A null result from the validator would
        // otherwise be stored as it is.
        assert basebandDataRates != null;
        return basebandDataRates;
    }

    /**
     * Sums the spectral-window rates plus the ancillary rate. For example, windows {10.0, 5.5}
     * with ancillary 1.0 give 16.5 MB/s. A null rate gives 0.
     */
    private double getTotalBasebandDataRate(CorrConfigValidatorBase.BaseBandDataRate bbRate) {
        double thisTotal = 0;
        if (bbRate != null) {
            for (double value : bbRate.spectralWindow) {
                thisTotal += value;
            }
            thisTotal += bbRate.ancillary;
        }
        return thisTotal;
    }

    /**
     * Sum over all basebands in the map. It is 0 before any successful update.
     */
    private double getTotalCorrelatorConfigDataRate() {
        double total = 0;
        if (dataRateMap != null) {
            for (CorrConfigValidatorBase.BaseBandDataRate bbRate : dataRateMap.values()) {
                double thisTotal = getTotalBasebandDataRate(bbRate);
                total += thisTotal;
            }
        }
        return total;
    }

    /**
     * Get Total Data Rate for this Correlator Configuration. The return value is in DataRate unit.
     *
     * @return Total Data Rate.
     */
    public DataRate getConfigTotalDataRate() {
        // The map holds plain doubles in MB/s, so the unit is attached only here.
        return DataRate.createDataRate(getTotalCorrelatorConfigDataRate(), DataRate.UNIT_MB_S);
    }

    /**
     * Get Total Data Rate for this Baseband Configuration. The returned value is in DataRate unit.
     *
     * @param basebandConfig
     *            a baseband config object
     * @return Total Data Rate.
     */
    public DataRate getBasebandTotalDataRate(@NonNull AbstractBaseBandConfig basebandConfig) {
        if(basebandConfig == null) {
            throw new NullPointerException("basebandConfig is marked non-null but is null");
        }
        // A baseband missing from the map, or no map at all, gives 0 MB/s rather than null.
        CorrConfigValidatorBase.BaseBandDataRate baseBandDataRate = dataRateMap == null ? null : dataRateMap.get(getBasebandName(basebandConfig));
        return DataRate.createDataRate((baseBandDataRate == null ? 0 : getTotalBasebandDataRate(baseBandDataRate)), DataRate.UNIT_MB_S);
    }

    /**
     * Get Data Rate for each SPW in a baseband given the baseband config. The returned value is in DataRate unit.
     *
     * @param bbc
     *            a baseband config
     * @return an array of DataRate for each spectral window of a baseband.
     */
    public DataRate[] getSpectralWindowDataRates(@NonNull AbstractBaseBandConfig bbc) {
        if(bbc == null) {
            throw new NullPointerException("bbc is marked non-null but is null");
        }
        BasebandName bbName = getBasebandName(bbc);
        CorrConfigValidatorBase.BaseBandDataRate baseBandDataRate =
            dataRateMap == null ? null : dataRateMap.get(bbName);
        // A missing baseband gives an empty array, never null.
        int numSPWs = baseBandDataRate == null ? 0 : baseBandDataRate.spectralWindow.length;
        DataRate[] spwDataRates = new DataRate[numSPWs];
        for (int i = 0; i < numSPWs; i++) {
            spwDataRates[i] =
                DataRate.createDataRate(baseBandDataRate.spectralWindow[i], DataRate.UNIT_MB_S);
        }
        return spwDataRates;
    }
}
