/*
 * Serves the telescope policies of the configuration through one shared instance built on first
 * use. getInstance asks OTXMLConfigurationReader for the configuration once, wraps its telescope
 * policies, and returns the same object on later calls. Most getters pass a policy value straight
 * through. Angles and times are converted by OTConfigurationHelper on each call, and data rates
 * come from the constraint of one array. Proposal types, science categories and keywords are found
 * by streaming the configured lists again on each call, with nothing cached.
 */
package alma.observatorycharacteristics.policies;

import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.OTConfiguration.TelescopePolicies;
import alma.observatorycharacteristics.configuration.OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint;
import alma.observatorycharacteristics.configuration.OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.configuration.PrincipalALMAArrayType;
import alma.observatorycharacteristics.configuration.ProposalType;
import alma.observatorycharacteristics.configuration.ScienceKeywords;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

import java.io.File;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.bind.JAXBException;

/** The policies of the current call for proposals, from the telescope policies of the configuration. */
public class AlmaPolicies {

    /** The folder of the policy and configuration files. */
    public static final File ALMA_POLICIES_PROPERTIES_FOLDER = new File("config");

    /**
     * Null until a read succeeds; a failed read leaves it null, so the next getInstance call tries
     * the configuration again.
     */
    private static AlmaPolicies instance;

    /**
     * The configuration's policies as read; every getter reads from it when called, so the values
     * are those of the configuration loaded at first use.
     */
    private final TelescopePolicies policies;

    private AlmaPolicies(TelescopePolicies policies) {
        this.policies = policies;
    }

    /** @throws IllegalStateException if the configuration cannot be read */
    public static synchronized AlmaPolicies getInstance() {
        // The method is synchronized, so this check and the creation run for one thread at a time,
        // and a successful read happens at most once.
        if (instance == null) {
            try {
                instance = new AlmaPolicies(OTXMLConfigurationReader.getInstance().getOTConfiguration().getTelescopePolicies());
            } catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
                // Both checked failures become one unchecked exception that keeps the cause, so
                // callers need no throws clause.
                throw new IllegalStateException("Unable to read the telescope policies: " + e.getMessage(), e);
            }
        }
        return instance;
    }

    public String getCycleNumber() {
        return policies.getCycleNumber();
    }

    public String getSupplementalCallCycleNumber() {
        return policies.getSupplementalCallCycleNumber();
    }

    public String getDDTCycleNumber() {
        return policies.getDDTCycleNumber();
    }

    public boolean isSupplementalCallEnabled() {
        return policies.isSupplementalCallEnabled();
    }

    public boolean isVLBISpectralLineEnabled() {
        return policies.isVLBISpectralLineEnabled();
    }

    public boolean isTechnicalJustificationRequired() {
        return policies.isTechnicalJustificationRequired();
    }

    public int getMaxAbstractCharacters() {
        return policies.getMaxAbstractCharacters();
    }

    public int getMaxTextAreaCharacters() {
        return policies.getMaxTextAreaCharacters();
    }

    public int getMaxScienceCasePages() {
        return policies.getMaxScienceCasePages();
    }

    public int getMaxScienceCasePagesForLargeProgram() {
        return policies.getMaxScienceCasePagesForLargeProgram();
    }

    public int getMaxManagementPlanPages() {
        return policies.getMaxManagementPlanPages();
    }

    public int getMaxRetuningsPerGoal() {
        return policies.getMaxRetuningsPerGoal();
    }

    public int getMaxNumberPointings() {
        return policies.getMaxNumberPointings();
    }

    public int getMaxSourcesPerGoal() {
        return policies.getMaxSourcesPerGoal();
    }

    public Angle getMaxConeDiameter() {
        // Converted from the configuration's form into an Angle on every call; the Time getters
        // below work the same way through getTime.
        return OTConfigurationHelper.getAngle(policies.getMaxConeDiameter());
    }

    public Angle getMaxConeDiameterLongBaseline() {
        return OTConfigurationHelper.getAngle(policies.getMaxConeDiameterLongBaseline());
    }

    public Angle getMaxSeparationFromSourceCoordinate() {
        return OTConfigurationHelper.getAngle(policies.getMaxSeparationFromSourceCoordinate());
    }

    public Time getMinAdvisedTimeMargin() {
        return OTConfigurationHelper.getTime(policies.getMinAdvisedTimeMargin());
    }

    public Time getTpMaxTOSPerSB() {
        return OTConfigurationHelper.getTime(policies.getTpMaxTOSPerSB());
    }

    public Time getTpMaxTOSPerSpectralScanSB() {
        return OTConfigurationHelper.getTime(policies.getTpMaxTOSPerSpectralScanSB());
    }

    public Time getItosForSolarSource() {
        return OTConfigurationHelper.getTime(policies.getItosForSolarSource());
    }

    /**
     * Takes the first constraint whose array is the one asked for, so a second entry for the same
     * array is never seen; with no entry it throws, naming the array by its value.
     */
    private DataRateConstraint dataRates(PrincipalALMAArrayType array) {
        return policies.getDataRateConstraints().getDataRateConstraint().stream()
                .filter(c -> c.getArray() == array).findFirst()
                .orElseThrow(() -> new IllegalStateException("No data rate constraint for the " + array.value() + " array"));
    }

    public double getMax12mDataRateMBPS() {
        // Each data-rate getter runs its own search, so reading both the maximum and the warning
        // of the 12 m array walks the list twice.
        return dataRates(PrincipalALMAArrayType.TWELVE_M).getMaximum();
    }

    public double getWarning12mDataRateMBPS() {
        return dataRates(PrincipalALMAArrayType.TWELVE_M).getWarning();
    }

    public double getInstantaneous12mDataRateMBPS() {
        return dataRates(PrincipalALMAArrayType.TWELVE_M).getInstantaneous();
    }

    public double getInstantaneous7mDataRateMBPS() {
        return dataRates(PrincipalALMAArrayType.ACA_7_M).getInstantaneous();
    }

    public double getInstantaneousTPDataRateMBPS() {
        return dataRates(PrincipalALMAArrayType.TP).getInstantaneous();
    }

    /** @return the names of the proposal types open to everyone, in their order */
    public String[] getKnownProposalTypes() {
        // Keeps the order of the configured list; an empty list gives an empty array.
        return policies.getStandardProposalTypes().getProposalType().stream().map(ProposalType::getName).toArray(String[]::new);
    }

    /** @return the names of the proposal types of the observatory's staff */
    public String[] getObservatoryTypes() {
        return policies.getObservatoryProposalTypes().getProposalType().stream().map(ProposalType::getName).toArray(String[]::new);
    }

    /**
     * Standard types come first, so when a code or a name is in both lists the lookups below find
     * the standard type.
     */
    private Stream<ProposalType> proposalTypes() {
        return Stream.concat(policies.getStandardProposalTypes().getProposalType().stream(),
                policies.getObservatoryProposalTypes().getProposalType().stream());
    }

    /** @return the name of the proposal type of that code, null for an unknown code */
    public String getProposalTypeForCode(String code) {
        // Exact, case-sensitive match on the code; the first match in the concatenated stream
        // wins.
        return proposalTypes().filter(t -> t.getCode().equals(code)).map(ProposalType::getName).findFirst().orElse(null);
    }

    /** @return the code of the proposal type of that name, null for an unknown name */
    public String getCodeForProposalType(String name) {
        // The reverse lookup, matched exactly on the name.
        return proposalTypes().filter(t -> t.getName().equals(name)).map(ProposalType::getCode).findFirst().orElse(null);
    }

    private List<ScienceCategory> categories() {
        // The list held by the policies, streamed by each category method.
        return policies.getScienceCategories().getScienceCategory();
    }

    public String[] getKnownScientificCategories() {
        return categories().stream().map(ScienceCategory::getName).toArray(String[]::new);
    }

    /** @return the code of the scientific category of that name, null for an unknown name */
    public String getScienceCodeForCategory(String category) {
        // First category whose name equals the argument exactly; its code is what
        // getScienceKeywords expects.
        return categories().stream().filter(c -> c.getName().equals(category)).map(ScienceCategory::getCode).findFirst().orElse(null);
    }

    /** @return the science keywords of the category of that code; none for an unknown code */
    public String[] getScienceKeywords(String categoryCode) {
        // Two lookups in a row: first the category with that code, then the first keyword group
        // whose number equals the category's keyword group. For example, a category with keyword
        // group 3 gives the keywords of group 3 as strings, in their order. A missing category or
        // a missing group both end in a fresh empty array.
        return categories().stream().filter(c -> c.getCode().equals(categoryCode)).findFirst()
                .flatMap(c -> policies.getScienceKeywords().getScienceKeywordGroup().stream()
                        .filter(g -> g.getGroup().intValue() == c.getKeywordGroup()).findFirst())
                .map(g -> g.getKeyword().stream().map(ScienceKeywords::getKeyword).toArray(String[]::new))
                .orElse(new String[0]);
    }
}
