/*
 * Gives the rest of the program what the telescope offers, read from the telescope capabilities of
 * the configuration. One shared instance is made on first use by getInstance, which asks
 * OTXMLConfigurationReader for the configuration; every other method reads that one
 * TelescopeCapabilities object, which is never replaced once set. Antenna counts go through the
 * array's antenna assignment and fall back to its nominal count. Most getters turn configuration
 * bindings into the program's own value types or properties on each call; the VLBI band and solar
 * band getters hand out the bindings as they are.
 */
package alma.observatorycharacteristics.capabilities;

import alma.observatorycharacteristics.configuration.AntennaAssignment;
import alma.observatorycharacteristics.configuration.OTConfiguration.TelescopeCapabilities;
import alma.observatorycharacteristics.configuration.OTConfiguration.TelescopeCapabilities.ObservingMode;
import alma.observatorycharacteristics.configuration.OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.configuration.SpectralScanBandsType.SpectralScanBand;
import alma.observatorycharacteristics.configuration.VLBIFrequencyBands;
import alma.observatorycharacteristics.configuration.ValidBandTag;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.ObservingModeProperties;
import alma.ssr.observingmodes.Property;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.JAXBException;

/** What the telescope offers, from the telescope capabilities of the configuration. */
public class AlmaCapabilities {

    /** The central frequencies of the basebands of a non-standard single-continuum setup. */
    public record SingleContinuumFrequencySetup(List<Frequency> basebandCentralFrequencies) {
    }

    /**
     * Set only by getInstance, under the class lock; it stays null after a failed read, so the
     * next call tries again.
     */
    private static AlmaCapabilities instance;

    private final TelescopeCapabilities capabilities;

    private AlmaCapabilities(TelescopeCapabilities capabilities) {
        this.capabilities = capabilities;
    }

    /** @throws IllegalStateException if the configuration cannot be read */
    public static synchronized AlmaCapabilities getInstance() {
        if (instance == null) {
            try {
                // The configuration is read only here; a JAXB or invalid-configuration failure
                // leaves instance unset and is rethrown unchecked with its cause.
                instance = new AlmaCapabilities(OTXMLConfigurationReader.getInstance().getOTConfiguration().getTelescopeCapabilities());
            } catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
                throw new IllegalStateException("Unable to read the telescope capabilities: " + e.getMessage(), e);
            }
        }
        return instance;
    }

    /**
     * Finds the first antenna assignment whose array is, by identity, the one
     * OTConfigurationHelper.mapPrincipalArray gives for the program's array; with none in the
     * configuration, every antenna-count query fails with IllegalStateException.
     */
    private AntennaAssignment assignment(Array array) {
        return capabilities.getAntennaAssignment().stream()
                .filter(a -> a.getArray() == OTConfigurationHelper.mapPrincipalArray(array)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No antennas assigned to the " + array + " array"));
    }

    public int getNominalNumAntennas(Array array) {
        return assignment(array).getNominal();
    }

    /** @return the number of antennas of the array that can observe in the receiver band of that number */
    public int getNumAntennas(Array array, int band) {
        AntennaAssignment a = assignment(array);
        // The first entry for the band wins, and a band without an entry gets the nominal count:
        // with nominal 43 and one entry of 40 antennas for band 3, band 3 gives 40 and band 7
        // gives 43.
        return a.getAntennasAssignedToBand().stream().filter(b -> b.getBand() == band)
                .mapToInt(AntennaAssignment.AntennasAssignedToBand::getAntennas).findFirst().orElse(a.getNominal());
    }

    /** @return the number of antennas of the array that can observe in the band of the setup, nominal without a band */
    public int getNumAntennas(Array array, SpectralSetupParameters ssp) {
        // A setup with no receiver band yet falls back to the nominal count rather than failing.
        ReceiverBand band = ssp.getReceiverBand();
        return band == null ? getNominalNumAntennas(array) : getNumAntennas(array, band.getNumber());
    }

    /** @return the names of the receiver bands offered */
    public List<String> getAvailableReceiverBands() {
        // Band names in configuration order, taken from each tag's value().
        return capabilities.getAvailableReceiverBands().getReceiverBand().stream().map(ValidBandTag::value).toList();
    }

    public Collection<ReceiverBand> getDGCB2BReceiverBands() {
        return capabilities.getDGCB2BReceiverBands().getReceiverBand().stream().map(ReceiverBand::getReceiverBand).toList();
    }

    public List<ReceiverBand> getSpectralScanReceiverBands() {
        return capabilities.getSpectralScanBands().getSpectralScanBand().stream()
                .map(b -> ReceiverBand.getReceiverBand(b.getBand())).toList();
    }

    /** @return the spectral scan bands in which total power may take part (all, unless the configuration says otherwise) */
    public List<ReceiverBand> getTPSpectralScanReceiverBands() {
        // A band is left out only when its total-power flag is explicitly false; a band with no
        // flag (null) counts as allowed.
        return capabilities.getSpectralScanBands().getSpectralScanBand().stream()
                .filter(b -> !Boolean.FALSE.equals(b.isIsTPSpectralScanAllowed()))
                .map(SpectralScanBand::getBand).map(ReceiverBand::getReceiverBand).toList();
    }

    public int getMaxNumberSw() {
        return capabilities.getMaxNumberSw();
    }

    /** @return the highest elevation at which the antennas observe */
    public Angle getElLimit() {
        return OTConfigurationHelper.getAngle(capabilities.getElLimit());
    }

    /**
     * Each of these frequency getters converts its list anew on each call through
     * OTConfigurationHelper.getFrequencyList.
     */
    public List<Frequency> getContinuumFrequencies() {
        return OTConfigurationHelper.getFrequencyList(capabilities.getContinuumFrequencies());
    }

    public List<Frequency> getPolarizationFrequencies() {
        return OTConfigurationHelper.getFrequencyList(capabilities.getPolarizationFrequencies());
    }

    public List<Frequency> getStandardHolographyFrequencies() {
        return OTConfigurationHelper.getFrequencyList(capabilities.getStandardHolographyFrequencies());
    }

    public List<Frequency> getVLBIFrequencies() {
        return OTConfigurationHelper.getFrequencyList(capabilities.getVLBIFrequencies());
    }

    public List<Frequency> getVLBIPhaserFrequencies() {
        return OTConfigurationHelper.getFrequencyList(capabilities.getVLBIPhaserFrequencies());
    }

    /**
     * The VLBI band getters return the configuration bindings themselves, not converted values.
     */
    public VLBIFrequencyBands getVLBIBands() {
        return capabilities.getVLBIBands();
    }

    public VLBIFrequencyBands getVLBIPhaserBands() {
        return capabilities.getVLBIPhaserBands();
    }

    public List<SolarBand> getSolarBands() {
        return capabilities.getSolarBands().getSolarBand();
    }

    /**
     * Keeps the solar bands flagged for full polarization, in configuration order, in a new list.
     */
    public List<SolarBand> getSolarBandsForFullPolarization() {
        return getSolarBands().stream().filter(SolarBand::isFullPolarization).toList();
    }

    /** @return the observing modes, in the order of the configuration */
    public ObservingModeProperties[] getObservingModeList() {
        // Builds fresh ObservingModeProperties on each call, one per configured mode, with script
        // and mode properties each converted by properties.
        return capabilities.getObservingMode().stream()
                .map(m -> new ObservingModeProperties(m.getName(), m.getType(), m.getControlScript(), m.isStandard(),
                        m.isRunQuickLook(), properties(m.getScriptProperty()), properties(m.getModeProperty())))
                .toArray(ObservingModeProperties[]::new);
    }

    /**
     * Copies each name and content into a new Property, keeping order; an empty list gives an
     * empty array.
     */
    private static Property[] properties(List<ObservingMode.Property> properties) {
        return properties.stream().map(p -> new Property(p.getName(), p.getContent())).toArray(Property[]::new);
    }

    /**
     * @return the baseband central frequencies of the non-standard single-continuum setup of that
     *         band at the central frequency, if the band has one there
     */
    public Optional<SingleContinuumFrequencySetup> getNonStandardSingleContinuumCentralFrequencies(int band, Frequency centralFrequency) {
        // Looks through every entry for the band, then every setup in them, for the first whose
        // central frequency isEqual to the one given; the result is empty when the band has no
        // entry or no setup matches.
        return capabilities.getNonStandardSingleContinuumFrequencyBand().stream().filter(b -> b.getBand() == band)
                .flatMap(b -> b.getFrequencyBands().stream())
                .filter(f -> OTConfigurationHelper.getFrequency(f.getCentralFrequency()).isEqual(centralFrequency))
                .findFirst()
                .map(f -> new SingleContinuumFrequencySetup(OTConfigurationHelper.getFrequencyList(f.getBasebandFrequencies())));
    }
}
