/*
 * Maps the observatory configuration XML onto plain Java objects through JAXB field binding. The
 * root OTConfiguration element holds five sections in a fixed order, and each nested static class
 * stands for one element whose children or attributes become its fields. Unmarshalling fills the
 * fields directly, so the getters only return what was bound and never default, convert or copy
 * anything. OTXMLConfigurationReader keeps one unmarshalled OTConfiguration and returns it on
 * every call until the Telescope property names another file, so all callers share the same
 * objects and the same lists.
 */
package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The configuration of the observatory the program prepares observations for: its site, what its
 * telescope can do, the policies of its call for proposals, and the settings of scheduling blocks
 * and shadowing. Read from {@code <Telescope>OTConfiguration.xml} by {@link OTXMLConfigurationReader}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"siteCharacteristics", "telescopeCapabilities", "telescopePolicies",
    "scheduleBlockConfiguration", "shadowing"})
@XmlRootElement(name = "OTConfiguration")
public class OTConfiguration {

    // required = true only marks the element in a schema generated from these classes.
    // Unmarshalling without a schema does not enforce it, so a file lacking SiteCharacteristics
    // gives a null field rather than an error. The same holds for every required element and
    // attribute below.
    @XmlElement(name = "SiteCharacteristics", required = true)
    protected SiteCharacteristics siteCharacteristics;
    @XmlElement(name = "TelescopeCapabilities", required = true)
    protected TelescopeCapabilities telescopeCapabilities;
    @XmlElement(name = "TelescopePolicies", required = true)
    protected TelescopePolicies telescopePolicies;
    // Not required, so getScheduleBlockConfiguration may return null for a file without this
    // element. A caller reaching TPAmpCalSBBands through it needs a null check first.
    @XmlElement(name = "ScheduleBlockConfiguration")
    protected ScheduleBlockConfiguration scheduleBlockConfiguration;
    // The field names in the propOrder above must match these fields exactly, and every element
    // field must be listed there, or JAXB rejects the class when the context is built. The order
    // there also fixes the order in which elements are written when the object is marshalled.
    @XmlElement(name = "Shadowing", required = true)
    protected Shadowing shadowing;

    // Each getter returns the bound object itself, not a copy. A change made through a returned
    // object therefore alters the configuration that the reader hands to every other caller.
    public SiteCharacteristics getSiteCharacteristics() {
        return siteCharacteristics;
    }

    public TelescopeCapabilities getTelescopeCapabilities() {
        return telescopeCapabilities;
    }

    public TelescopePolicies getTelescopePolicies() {
        return telescopePolicies;
    }

    public ScheduleBlockConfiguration getScheduleBlockConfiguration() {
        return scheduleBlockConfiguration;
    }

    public Shadowing getShadowing() {
        return shadowing;
    }

    /** The array configurations; nothing in the program reads them from here. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ArrayConfigurations {

        /** One array configuration. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ArrayConfiguration {
        }
    }

    /** The name and position of the observatory; latitude and longitude in degrees. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"observatoryName", "observatoryLatitude", "observatoryLongitude"})
    public static class SiteCharacteristics {

        @XmlElement(name = "ObservatoryName", required = true)
        protected String observatoryName;
        // A primitive double, so a file without ObservatoryLatitude leaves 0.0, which cannot be
        // told apart from a site on the equator. Longitude behaves the same way at the prime
        // meridian.
        @XmlElement(name = "ObservatoryLatitude")
        protected double observatoryLatitude;
        @XmlElement(name = "ObservatoryLongitude")
        protected double observatoryLongitude;

        public String getObservatoryName() {
            return observatoryName;
        }

        public double getObservatoryLatitude() {
            return observatoryLatitude;
        }

        public double getObservatoryLongitude() {
            return observatoryLongitude;
        }
    }

    /** Settings of the scheduling blocks the program generates. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ScheduleBlockConfiguration {

        /**
         * The field name tpAmpCalSBBands differs in case from the element name TPAmpCalSBBands.
         * The name attribute is what ties the two together, so renaming the field leaves the XML
         * binding unchanged.
         */
        @XmlElement(name = "TPAmpCalSBBands", required = true)
        protected TPAmpCalSBBands tpAmpCalSBBands;

        public TPAmpCalSBBands getTPAmpCalSBBands() {
            return tpAmpCalSBBands;
        }

        /** The receiver bands in which total-power amplitude calibration blocks are generated. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class TPAmpCalSBBands {

            /**
             * Each repeated ReceiverBand child is read as an integer and appended in file order.
             * The list starts empty, so a block with no ReceiverBand children keeps an empty list
             * rather than null.
             */
            @XmlElement(name = "ReceiverBand")
            protected List<Integer> receiverBand = new ArrayList<>();

            /**
             * For example, children 6 and 7 give [6, 7]. Adding to the returned list changes the
             * cached configuration.
             */
            public List<Integer> getReceiverBand() {
                return receiverBand;
            }
        }
    }

    /** The names of the array configurations for which antenna shadowing is known. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Shadowing {

        /**
         * Holds one entry per Configuration child, in file order. A name written twice appears
         * twice, since a List keeps duplicates.
         */
        @XmlElement(name = "Configuration")
        protected List<String> configuration = new ArrayList<>();

        public List<String> getConfiguration() {
            return configuration;
        }
    }

    /** What the telescope offers: bands, standard frequencies, antennas and limits. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"availableReceiverBands", "dgcB2BReceiverBands", "spectralScanBands",
        "antennaAssignment", "maxNumberSw", "elLimit", "continuumFrequencies", "polarizationFrequencies",
        "standardHolographyFrequencies", "vlbiFrequencies", "vlbiPhaserFrequencies", "vlbiBands",
        "vlbiPhaserBands", "solarBands", "nonStandardSingleContinuumFrequencyBand", "observingMode"})
    public static class TelescopeCapabilities {

        // TelescopeCapabilities has sixteen fields, and its propOrder names all sixteen in this
        // order. Adding a field means adding its name there too.
        @XmlElement(name = "AvailableReceiverBands", required = true)
        protected AvailableReceiverBands availableReceiverBands;
        @XmlElement(name = "DGCB2BReceiverBands", required = true)
        protected DGCB2BReceiverBands dgcB2BReceiverBands;
        @XmlElement(name = "SpectralScanBands", required = true)
        protected SpectralScanBandsType spectralScanBands;
        // AntennaAssignment elements appear as repeated siblings with no wrapper element, and each
        // becomes one list entry in file order. With none present, the list stays empty.
        @XmlElement(name = "AntennaAssignment")
        protected List<AntennaAssignment> antennaAssignment = new ArrayList<>();
        // An int, so a missing MaxNumberSw leaves 0.
        @XmlElement(name = "MaxNumberSw")
        protected int maxNumberSw;
        @XmlElement(name = "ElLimit", required = true)
        protected Angle elLimit;
        // The five FrequencyList fields share one type and are told apart only by their element
        // names. Swapping two name attributes would swap the values the matching getters return.
        @XmlElement(name = "ContinuumFrequencies", required = true)
        protected FrequencyList continuumFrequencies;
        @XmlElement(name = "PolarizationFrequencies", required = true)
        protected FrequencyList polarizationFrequencies;
        @XmlElement(name = "StandardHolographyFrequencies", required = true)
        protected FrequencyList standardHolographyFrequencies;
        @XmlElement(name = "VLBIFrequencies", required = true)
        protected FrequencyList vlbiFrequencies;
        @XmlElement(name = "VLBIPhaserFrequencies", required = true)
        protected FrequencyList vlbiPhaserFrequencies;
        // VLBIBands and VLBIPhaserBands also share a type and are split only by element name.
        @XmlElement(name = "VLBIBands", required = true)
        protected VLBIFrequencyBands vlbiBands;
        @XmlElement(name = "VLBIPhaserBands", required = true)
        protected VLBIFrequencyBands vlbiPhaserBands;
        @XmlElement(name = "SolarBands", required = true)
        protected SolarBands solarBands;
        // These repeated siblings are collected the same way as AntennaAssignment; with none of
        // them present, the list is empty.
        @XmlElement(name = "NonStandardSingleContinuumFrequencyBand")
        protected List<NonStandardSingleContinuumFrequencyBand> nonStandardSingleContinuumFrequencyBand = new ArrayList<>();
        // Each ObservingMode child becomes one entry in file order. Two modes with the same name
        // are both kept.
        @XmlElement(name = "ObservingMode")
        protected List<ObservingMode> observingMode = new ArrayList<>();

        public AvailableReceiverBands getAvailableReceiverBands() {
            return availableReceiverBands;
        }

        public DGCB2BReceiverBands getDGCB2BReceiverBands() {
            return dgcB2BReceiverBands;
        }

        public SpectralScanBandsType getSpectralScanBands() {
            return spectralScanBands;
        }

        public List<AntennaAssignment> getAntennaAssignment() {
            return antennaAssignment;
        }

        public int getMaxNumberSw() {
            return maxNumberSw;
        }

        public Angle getElLimit() {
            return elLimit;
        }

        public FrequencyList getContinuumFrequencies() {
            return continuumFrequencies;
        }

        public FrequencyList getPolarizationFrequencies() {
            return polarizationFrequencies;
        }

        public FrequencyList getStandardHolographyFrequencies() {
            return standardHolographyFrequencies;
        }

        public FrequencyList getVLBIFrequencies() {
            return vlbiFrequencies;
        }

        public FrequencyList getVLBIPhaserFrequencies() {
            return vlbiPhaserFrequencies;
        }

        public VLBIFrequencyBands getVLBIBands() {
            return vlbiBands;
        }

        public VLBIFrequencyBands getVLBIPhaserBands() {
            return vlbiPhaserBands;
        }

        public SolarBands getSolarBands() {
            return solarBands;
        }

        public List<NonStandardSingleContinuumFrequencyBand> getNonStandardSingleContinuumFrequencyBand() {
            return nonStandardSingleContinuumFrequencyBand;
        }

        public List<ObservingMode> getObservingMode() {
            return observingMode;
        }

        /**
         * An observing mode: its name and type, its control script, whether it is a standard mode
         * and runs quick look, and the properties of its script and of the mode.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"scriptProperty", "modeProperty"})
        public static class ObservingMode {

            // name, type and controlScript are attributes read from the ObservingMode start tag,
            // not child elements. Only the two property lists are elements, which is why the
            // propOrder names just those two.
            @XmlAttribute(name = "name", required = true)
            protected String name;
            @XmlAttribute(name = "type", required = true)
            protected String type;
            @XmlAttribute(name = "controlScript", required = true)
            protected String controlScript;
            // A missing standard or runQuickLook attribute leaves false. A present value is read
            // as an XML boolean, so both "true" and "1" give true.
            @XmlAttribute(name = "standard")
            protected boolean standard;
            @XmlAttribute(name = "runQuickLook")
            protected boolean runQuickLook;
            // ScriptProperty and ModeProperty children share the Property type and are separated
            // only by element name. Each list keeps its own file order and may be empty.
            @XmlElement(name = "ScriptProperty")
            protected List<Property> scriptProperty = new ArrayList<>();
            @XmlElement(name = "ModeProperty")
            protected List<Property> modeProperty = new ArrayList<>();

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getControlScript() {
                return controlScript;
            }

            public boolean isStandard() {
                return standard;
            }

            public boolean isRunQuickLook() {
                return runQuickLook;
            }

            public List<Property> getScriptProperty() {
                return scriptProperty;
            }

            public List<Property> getModeProperty() {
                return modeProperty;
            }

            /** A named value of an observing mode. */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Property {

                /**
                 * A ScriptProperty element with name x and text 5 gives name "x" and content "5".
                 * The content stays a string for the caller to convert.
                 */
                @XmlAttribute(name = "name", required = true)
                protected String name;
                /**
                 * Because this class uses XmlValue, it cannot also have child elements. The text
                 * is taken as written, surrounding whitespace included.
                 */
                @XmlValue
                protected String content;

                public String getName() {
                    return name;
                }

                public String getContent() {
                    return content;
                }
            }
        }

        /** The receiver bands offered, by name. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class AvailableReceiverBands {

            /**
             * These entries are ValidBandTag values, while DGCB2BReceiverBands and TPAmpCalSBBands
             * hold plain integers. Bands are therefore stored in different types in those lists
             * and in this one.
             */
            @XmlElement(name = "ReceiverBand")
            protected List<ValidBandTag> receiverBand = new ArrayList<>();

            public List<ValidBandTag> getReceiverBand() {
                return receiverBand;
            }
        }

        /** The correlator modes offered; nothing in the program reads them from here. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class AvailableCorrelatorModes {
        }

        /** The receiver bands in which band-to-band differential gain calibration is offered. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class DGCB2BReceiverBands {

            /**
             * For example, ReceiverBand children 3 and 6 give [3, 6]. A wrapper with no children
             * gives an empty list.
             */
            @XmlElement(name = "ReceiverBand")
            protected List<Integer> receiverBand = new ArrayList<>();

            public List<Integer> getReceiverBand() {
                return receiverBand;
            }
        }

        /** The receiver bands offered for observing the Sun. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class SolarBands {

            /**
             * Each SolarBand child is one entry. A band number written twice gives two entries.
             */
            @XmlElement(name = "SolarBand")
            protected List<SolarBand> solarBand = new ArrayList<>();

            public List<SolarBand> getSolarBand() {
                return solarBand;
            }

            /** A solar band: its standard frequency, whether it offers full polarization, and its times. */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"standardFrequency", "tIntScan", "tTpScan", "tTpScanRegionalMapping", "ttMax"})
            public static class SolarBand {

                // band is an int attribute, so a SolarBand without it leaves 0. fullPolarization
                // is false when its attribute is absent.
                @XmlAttribute(name = "band", required = true)
                protected int band;
                @XmlAttribute(name = "fullPolarization")
                protected boolean fullPolarization;
                // The propOrder of SolarBand lists only its elements. The attributes band and
                // fullPolarization may be left out of it because propOrder orders elements only.
                @XmlElement(name = "StandardFrequency", required = true)
                protected Frequency standardFrequency;
                // The four times are OTTime, each a value plus a TimeUnits unit, so the unit must
                // be applied before any comparison. For example, 2 min and 120 s hold different
                // values for the same span.
                @XmlElement(name = "TIntScan", required = true)
                protected OTTime tIntScan;
                @XmlElement(name = "TTpScan", required = true)
                protected OTTime tTpScan;
                @XmlElement(name = "TTpScanRegionalMapping", required = true)
                protected OTTime tTpScanRegionalMapping;
                @XmlElement(name = "TTMax", required = true)
                protected OTTime ttMax;

                public int getBand() {
                    return band;
                }

                public boolean isFullPolarization() {
                    return fullPolarization;
                }

                public Frequency getStandardFrequency() {
                    return standardFrequency;
                }

                public OTTime getTIntScan() {
                    return tIntScan;
                }

                public OTTime getTTpScan() {
                    return tTpScan;
                }

                public OTTime getTTpScanRegionalMapping() {
                    return tTpScanRegionalMapping;
                }

                public OTTime getTTMax() {
                    return ttMax;
                }
            }
        }
    }

    /** The policies of the current call for proposals. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"cycleNumber", "supplementalCallCycleNumber", "ddtCycleNumber",
        "supplementalCallEnabled", "vlbiSpectralLineEnabled", "technicalJustificationRequired",
        "maxAbstractCharacters", "maxTextAreaCharacters", "maxScienceCasePages", "maxScienceCasePagesForLargeProgram",
        "maxManagementPlanPages", "maxRetuningsPerGoal", "maxNumberPointings", "maxSourcesPerGoal",
        "maxConeDiameter", "maxConeDiameterLongBaseline", "maxSeparationFromSourceCoordinate",
        "minAdvisedTimeMargin", "tpMaxTOSPerSB", "tpMaxTOSPerSpectralScanSB", "itosForSolarSource",
        "dataRateConstraints", "standardProposalTypes", "observatoryProposalTypes", "scienceCategories",
        "scienceKeywords"})
    public static class TelescopePolicies {

        // Cycle numbers are kept as the strings written in the file and are not parsed as numbers.
        @XmlElement(name = "CycleNumber", required = true)
        protected String cycleNumber;
        @XmlElement(name = "SupplementalCallCycleNumber", required = true)
        protected String supplementalCallCycleNumber;
        @XmlElement(name = "DDTCycleNumber", required = true)
        protected String ddtCycleNumber;
        // The three flags are false when their elements are absent, so a file without
        // SupplementalCallEnabled reads as disabled.
        @XmlElement(name = "SupplementalCallEnabled")
        protected boolean supplementalCallEnabled;
        @XmlElement(name = "VLBISpectralLineEnabled")
        protected boolean vlbiSpectralLineEnabled;
        @XmlElement(name = "TechnicalJustificationRequired")
        protected boolean technicalJustificationRequired;
        // These limits are ints that become 0 when their elements are missing. A missing element
        // therefore cannot be told apart from a limit written as 0.
        @XmlElement(name = "MaxAbstractCharacters")
        protected int maxAbstractCharacters;
        @XmlElement(name = "MaxTextAreaCharacters")
        protected int maxTextAreaCharacters;
        @XmlElement(name = "MaxScienceCasePages")
        protected int maxScienceCasePages;
        @XmlElement(name = "MaxScienceCasePagesForLargeProgram")
        protected int maxScienceCasePagesForLargeProgram;
        @XmlElement(name = "MaxManagementPlanPages")
        protected int maxManagementPlanPages;
        @XmlElement(name = "MaxRetuningsPerGoal")
        protected int maxRetuningsPerGoal;
        @XmlElement(name = "MaxNumberPointings")
        protected int maxNumberPointings;
        @XmlElement(name = "MaxSourcesPerGoal")
        protected int maxSourcesPerGoal;
        @XmlElement(name = "MaxConeDiameter", required = true)
        protected Angle maxConeDiameter;
        @XmlElement(name = "MaxConeDiameterLongBaseline", required = true)
        protected Angle maxConeDiameterLongBaseline;
        @XmlElement(name = "MaxSeparationFromSourceCoordinate", required = true)
        protected Angle maxSeparationFromSourceCoordinate;
        // Each of these four times carries its own unit. For example, a margin in h and a time on
        // source in min must be brought to one unit before they are compared.
        @XmlElement(name = "MinAdvisedTimeMargin", required = true)
        protected OTTime minAdvisedTimeMargin;
        @XmlElement(name = "TpMaxTOSPerSB", required = true)
        protected OTTime tpMaxTOSPerSB;
        @XmlElement(name = "TpMaxTOSPerSpectralScanSB", required = true)
        protected OTTime tpMaxTOSPerSpectralScanSB;
        @XmlElement(name = "ItosForSolarSource", required = true)
        protected OTTime itosForSolarSource;
        @XmlElement(name = "DataRateConstraints", required = true)
        protected DataRateConstraints dataRateConstraints;
        // Standard and observatory proposal types use separate wrapper elements over the same
        // ProposalType entries. Which list a type lands in depends only on the wrapper it sits
        // under in the file.
        @XmlElement(name = "StandardProposalTypes", required = true)
        protected StandardProposalTypes standardProposalTypes;
        @XmlElement(name = "ObservatoryProposalTypes", required = true)
        protected ObservatoryProposalTypes observatoryProposalTypes;
        @XmlElement(name = "ScienceCategories", required = true)
        protected ScienceCategories scienceCategories;
        // Inside TelescopePolicies, the name ScienceKeywords refers to the nested class below,
        // which holds keyword groups. That nested class shadows the top-level ScienceKeywords
        // class of the same package.
        @XmlElement(name = "ScienceKeywords", required = true)
        protected ScienceKeywords scienceKeywords;

        public String getCycleNumber() {
            return cycleNumber;
        }

        public String getSupplementalCallCycleNumber() {
            return supplementalCallCycleNumber;
        }

        public String getDDTCycleNumber() {
            return ddtCycleNumber;
        }

        public boolean isSupplementalCallEnabled() {
            return supplementalCallEnabled;
        }

        public boolean isVLBISpectralLineEnabled() {
            return vlbiSpectralLineEnabled;
        }

        public boolean isTechnicalJustificationRequired() {
            return technicalJustificationRequired;
        }

        public int getMaxAbstractCharacters() {
            return maxAbstractCharacters;
        }

        public int getMaxTextAreaCharacters() {
            return maxTextAreaCharacters;
        }

        public int getMaxScienceCasePages() {
            return maxScienceCasePages;
        }

        public int getMaxScienceCasePagesForLargeProgram() {
            return maxScienceCasePagesForLargeProgram;
        }

        public int getMaxManagementPlanPages() {
            return maxManagementPlanPages;
        }

        public int getMaxRetuningsPerGoal() {
            return maxRetuningsPerGoal;
        }

        public int getMaxNumberPointings() {
            return maxNumberPointings;
        }

        public int getMaxSourcesPerGoal() {
            return maxSourcesPerGoal;
        }

        public Angle getMaxConeDiameter() {
            return maxConeDiameter;
        }

        public Angle getMaxConeDiameterLongBaseline() {
            return maxConeDiameterLongBaseline;
        }

        public Angle getMaxSeparationFromSourceCoordinate() {
            return maxSeparationFromSourceCoordinate;
        }

        public OTTime getMinAdvisedTimeMargin() {
            return minAdvisedTimeMargin;
        }

        public OTTime getTpMaxTOSPerSB() {
            return tpMaxTOSPerSB;
        }

        public OTTime getTpMaxTOSPerSpectralScanSB() {
            return tpMaxTOSPerSpectralScanSB;
        }

        public OTTime getItosForSolarSource() {
            return itosForSolarSource;
        }

        public DataRateConstraints getDataRateConstraints() {
            return dataRateConstraints;
        }

        public StandardProposalTypes getStandardProposalTypes() {
            return standardProposalTypes;
        }

        public ObservatoryProposalTypes getObservatoryProposalTypes() {
            return observatoryProposalTypes;
        }

        public ScienceCategories getScienceCategories() {
            return scienceCategories;
        }

        public ScienceKeywords getScienceKeywords() {
            return scienceKeywords;
        }

        /** The data rates, in MB/s, allowed for each array. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class DataRateConstraints {

            /**
             * Holds one entry per DataRateConstraint child, in file order. Several entries may
             * name the same array, and all of them are kept.
             */
            @XmlElement(name = "DataRateConstraint")
            protected List<DataRateConstraint> dataRateConstraint = new ArrayList<>();

            public List<DataRateConstraint> getDataRateConstraint() {
                return dataRateConstraint;
            }

            /**
             * The data rates of one array in MB/s: the highest allowed average, the average above
             * which the user is warned, and the instantaneous rate of the correlator.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class DataRateConstraint {

                /**
                 * An enum attribute; a value that matches no PrincipalALMAArrayType constant
                 * unmarshals to null rather than stopping the read.
                 */
                @XmlAttribute(name = "array", required = true)
                protected PrincipalALMAArrayType array;
                /**
                 * The three rates are attributes read as doubles. Each is 0.0 when its attribute
                 * is absent.
                 */
                @XmlAttribute(name = "maximum")
                protected double maximum;
                @XmlAttribute(name = "warning")
                protected double warning;
                @XmlAttribute(name = "instantaneous")
                protected double instantaneous;

                public PrincipalALMAArrayType getArray() {
                    return array;
                }

                public double getMaximum() {
                    return maximum;
                }

                public double getWarning() {
                    return warning;
                }

                public double getInstantaneous() {
                    return instantaneous;
                }
            }
        }

        /** The proposal types open to everyone. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class StandardProposalTypes {

            /**
             * Both wrapper classes use the element name ProposalType. Each list receives only the
             * children of its own wrapper.
             */
            @XmlElement(name = "ProposalType")
            protected List<ProposalType> proposalType = new ArrayList<>();

            public List<ProposalType> getProposalType() {
                return proposalType;
            }
        }

        /** The proposal types only the observatory's staff use. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ObservatoryProposalTypes {

            @XmlElement(name = "ProposalType")
            protected List<ProposalType> proposalType = new ArrayList<>();

            public List<ProposalType> getProposalType() {
                return proposalType;
            }
        }

        /** The scientific categories of proposals. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ScienceCategories {

            @XmlElement(name = "ScienceCategory")
            protected List<ScienceCategory> scienceCategory = new ArrayList<>();

            public List<ScienceCategory> getScienceCategory() {
                return scienceCategory;
            }

            /** A scientific category: its name, its code, and the group of its science keywords. */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ScienceCategory {

                /**
                 * The category name comes from the element text, while code and keywordGroup come
                 * from attributes. keywordGroup is an int and is 0 when its attribute is absent.
                 */
                @XmlValue
                protected String name;
                @XmlAttribute(name = "code", required = true)
                protected String code;
                @XmlAttribute(name = "keywordGroup", required = true)
                protected int keywordGroup;

                public String getName() {
                    return name;
                }

                public String getCode() {
                    return code;
                }

                public int getKeywordGroup() {
                    return keywordGroup;
                }
            }
        }

        /** The science keywords, in numbered groups. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ScienceKeywords {

            /**
             * Each ScienceKeywordGroup child becomes one entry in file order. A missing
             * ScienceKeywords element leaves the TelescopePolicies field null, whereas a present
             * element with no groups gives an empty list.
             */
            @XmlElement(name = "ScienceKeywordGroup")
            protected List<ScienceKeywordGroup> scienceKeywordGroup = new ArrayList<>();

            public List<ScienceKeywordGroup> getScienceKeywordGroup() {
                return scienceKeywordGroup;
            }
        }

        /** Joint proposals with partner observatories; nothing in the program reads them from here. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class JointProposal {

            /** A partner observatory. */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class PartnerObservatory {
            }
        }

        /** Total-power spectral scan settings; nothing in the program reads them from here. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class TPSpectralScanConfiguration {
        }
    }
}
