package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds this class through the XmlRegistry annotation and calls its create methods to build
 * objects while unmarshalling, so each bound type, nested ones included, needs a factory method
 * here.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: alma.observatorycharacteristics.configuration
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link OTConfiguration }
     * 
     */
    public OTConfiguration createOTConfiguration() {
        // Every factory method returns a fresh, empty instance: numeric fields start at zero,
        // object fields at null, and list fields stay null until their getter is first called.
        return new OTConfiguration();
    }

    /**
     * Create an instance of {@link SpectralScanBandsType }
     * 
     */
    public SpectralScanBandsType createSpectralScanBandsType() {
        return new SpectralScanBandsType();
    }

    /**
     * Create an instance of {@link NonStandardSingleContinuumFrequencyBand }
     * 
     */
    public NonStandardSingleContinuumFrequencyBand createNonStandardSingleContinuumFrequencyBand() {
        return new NonStandardSingleContinuumFrequencyBand();
    }

    /**
     * Create an instance of {@link VLBIFrequencyBands }
     * 
     */
    public VLBIFrequencyBands createVLBIFrequencyBands() {
        return new VLBIFrequencyBands();
    }

    /**
     * Create an instance of {@link AntennaAssignment }
     * 
     */
    public AntennaAssignment createAntennaAssignment() {
        return new AntennaAssignment();
    }

    /**
     * Create an instance of {@link FrequencyList }
     * 
     */
    public FrequencyList createFrequencyList() {
        return new FrequencyList();
    }

    /**
     * Create an instance of {@link OTConfiguration.ArrayConfigurations }
     * 
     */
    public OTConfiguration.ArrayConfigurations createOTConfigurationArrayConfigurations() {
        // Nested types are named by joining the outer and inner class names, which keeps methods
        // for same-named inner classes apart.
        return new OTConfiguration.ArrayConfigurations();
    }

    /**
     * Create an instance of {@link OTConfiguration.ScheduleBlockConfiguration }
     * 
     */
    public OTConfiguration.ScheduleBlockConfiguration createOTConfigurationScheduleBlockConfiguration() {
        return new OTConfiguration.ScheduleBlockConfiguration();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopeCapabilities }
     * 
     */
    public OTConfiguration.TelescopeCapabilities createOTConfigurationTelescopeCapabilities() {
        return new OTConfiguration.TelescopeCapabilities();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopeCapabilities.SolarBands }
     * 
     */
    public OTConfiguration.TelescopeCapabilities.SolarBands createOTConfigurationTelescopeCapabilitiesSolarBands() {
        return new OTConfiguration.TelescopeCapabilities.SolarBands();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopePolicies }
     * 
     */
    public OTConfiguration.TelescopePolicies createOTConfigurationTelescopePolicies() {
        return new OTConfiguration.TelescopePolicies();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopePolicies.DataRateConstraints }
     * 
     */
    public OTConfiguration.TelescopePolicies.DataRateConstraints createOTConfigurationTelescopePoliciesDataRateConstraints() {
        return new OTConfiguration.TelescopePolicies.DataRateConstraints();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopePolicies.ScienceCategories }
     * 
     */
    public OTConfiguration.TelescopePolicies.ScienceCategories createOTConfigurationTelescopePoliciesScienceCategories() {
        return new OTConfiguration.TelescopePolicies.ScienceCategories();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopePolicies.JointProposal }
     * 
     */
    public OTConfiguration.TelescopePolicies.JointProposal createOTConfigurationTelescopePoliciesJointProposal() {
        return new OTConfiguration.TelescopePolicies.JointProposal();
    }

    /**
     * Create an instance of {@link OTConfiguration.SiteCharacteristics }
     * 
     */
    public OTConfiguration.SiteCharacteristics createOTConfigurationSiteCharacteristics() {
        return new OTConfiguration.SiteCharacteristics();
    }

    /**
     * Create an instance of {@link OTConfiguration.Shadowing }
     * 
     */
    public OTConfiguration.Shadowing createOTConfigurationShadowing() {
        return new OTConfiguration.Shadowing();
    }

    /**
     * Create an instance of {@link ArrayType }
     * 
     */
    public ArrayType createArrayType() {
        return new ArrayType();
    }

    /**
     * Create an instance of {@link ArrayMultiplierType }
     * 
     */
    public ArrayMultiplierType createArrayMultiplierType() {
        return new ArrayMultiplierType();
    }

    /**
     * Create an instance of {@link PhaseCalConeSeparation }
     * 
     */
    public PhaseCalConeSeparation createPhaseCalConeSeparation() {
        return new PhaseCalConeSeparation();
    }

    /**
     * Create an instance of {@link Frequency }
     * 
     */
    public Frequency createFrequency() {
        return new Frequency();
    }

    /**
     * Create an instance of {@link Sensitivity }
     * 
     */
    public Sensitivity createSensitivity() {
        return new Sensitivity();
    }

    /**
     * Create an instance of {@link SplatalogLine }
     * 
     */
    public SplatalogLine createSplatalogLine() {
        return new SplatalogLine();
    }

    /**
     * Create an instance of {@link Angle }
     * 
     */
    public Angle createAngle() {
        return new Angle();
    }

    /**
     * Create an instance of {@link OTTime }
     * 
     */
    public OTTime createOTTime() {
        return new OTTime();
    }

    /**
     * Create an instance of {@link ProposalType }
     * 
     */
    public ProposalType createProposalType() {
        return new ProposalType();
    }

    /**
     * Create an instance of {@link ScienceKeywordGroup }
     * 
     */
    public ScienceKeywordGroup createScienceKeywordGroup() {
        return new ScienceKeywordGroup();
    }

    /**
     * Create an instance of {@link ScienceKeywords }
     * 
     */
    public ScienceKeywords createScienceKeywords() {
        return new ScienceKeywords();
    }

    /**
     * Create an instance of {@link SpectralScanBandsType.SpectralScanBand }
     * 
     */
    public SpectralScanBandsType.SpectralScanBand createSpectralScanBandsTypeSpectralScanBand() {
        return new SpectralScanBandsType.SpectralScanBand();
    }

    /**
     * Create an instance of {@link NonStandardSingleContinuumFrequencyBand.FrequencyBands }
     * 
     */
    public NonStandardSingleContinuumFrequencyBand.FrequencyBands createNonStandardSingleContinuumFrequencyBandFrequencyBands() {
        return new NonStandardSingleContinuumFrequencyBand.FrequencyBands();
    }

    /**
     * Create an instance of {@link VLBIFrequencyBands.VLBIBands }
     * 
     */
    public VLBIFrequencyBands.VLBIBands createVLBIFrequencyBandsVLBIBands() {
        return new VLBIFrequencyBands.VLBIBands();
    }

    /**
     * Create an instance of {@link AntennaAssignment.AntennasAssignedToBand }
     * 
     */
    public AntennaAssignment.AntennasAssignedToBand createAntennaAssignmentAntennasAssignedToBand() {
        return new AntennaAssignment.AntennasAssignedToBand();
    }

    /**
     * Create an instance of {@link FrequencyList.Frequency }
     * 
     */
    public FrequencyList.Frequency createFrequencyListFrequency() {
        // FrequencyList.Frequency is a different class from the top-level Frequency made by
        // createFrequency, despite the shared simple name.
        return new FrequencyList.Frequency();
    }

    /**
     * Create an instance of {@link OTConfiguration.ArrayConfigurations.ArrayConfiguration }
     * 
     */
    public OTConfiguration.ArrayConfigurations.ArrayConfiguration createOTConfigurationArrayConfigurationsArrayConfiguration() {
        return new OTConfiguration.ArrayConfigurations.ArrayConfiguration();
    }

    /**
     * Create an instance of {@link OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands }
     * 
     */
    public OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands createOTConfigurationScheduleBlockConfigurationTPAmpCalSBBands() {
        return new OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopeCapabilities.AvailableReceiverBands }
     * 
     */
    public OTConfiguration.TelescopeCapabilities.AvailableReceiverBands createOTConfigurationTelescopeCapabilitiesAvailableReceiverBands() {
        return new OTConfiguration.TelescopeCapabilities.AvailableReceiverBands();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes }
     * 
     */
    public OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes createOTConfigurationTelescopeCapabilitiesAvailableCorrelatorModes() {
        return new OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopeCapabilities.DGCB2BReceiverBands }
     * 
     */
    public OTConfiguration.TelescopeCapabilities.DGCB2BReceiverBands createOTConfigurationTelescopeCapabilitiesDGCB2BReceiverBands() {
        return new OTConfiguration.TelescopeCapabilities.DGCB2BReceiverBands();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand }
     * 
     */
    public OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand createOTConfigurationTelescopeCapabilitiesSolarBandsSolarBand() {
        return new OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopePolicies.StandardProposalTypes }
     * 
     */
    public OTConfiguration.TelescopePolicies.StandardProposalTypes createOTConfigurationTelescopePoliciesStandardProposalTypes() {
        return new OTConfiguration.TelescopePolicies.StandardProposalTypes();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopePolicies.ObservatoryProposalTypes }
     * 
     */
    public OTConfiguration.TelescopePolicies.ObservatoryProposalTypes createOTConfigurationTelescopePoliciesObservatoryProposalTypes() {
        return new OTConfiguration.TelescopePolicies.ObservatoryProposalTypes();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopePolicies.ScienceKeywords }
     * 
     */
    public OTConfiguration.TelescopePolicies.ScienceKeywords createOTConfigurationTelescopePoliciesScienceKeywords() {
        // OTConfiguration.TelescopePolicies.ScienceKeywords is distinct from the top-level
        // ScienceKeywords made by createScienceKeywords.
        return new OTConfiguration.TelescopePolicies.ScienceKeywords();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration }
     * 
     */
    public OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration createOTConfigurationTelescopePoliciesTPSpectralScanConfiguration() {
        // This nested TPSpectralScanConfiguration is distinct from the top-level
        // TPSpectralScanConfiguration class and from the one nested in
        // TPSpectralScanConfigurations.
        return new OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint }
     * 
     */
    public OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint createOTConfigurationTelescopePoliciesDataRateConstraintsDataRateConstraint() {
        return new OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory }
     * 
     */
    public OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory createOTConfigurationTelescopePoliciesScienceCategoriesScienceCategory() {
        return new OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory();
    }

    /**
     * Create an instance of {@link OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory }
     * 
     */
    public OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory createOTConfigurationTelescopePoliciesJointProposalPartnerObservatory() {
        return new OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory();
    }

}
