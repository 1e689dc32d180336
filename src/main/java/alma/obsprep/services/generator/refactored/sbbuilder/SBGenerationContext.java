package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.TechnicalJustificationExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;

import java.util.EnumSet;
import java.util.Optional;

import lombok.Getter;
import lombok.Setter;

/**
 * An object used to pass context values into SB generator methods and classes.
 * <p>
 * The setters modify this instance and return it, so calls can be chained.
 */
public class SBGenerationContext {

    /**
     * Throws NullPointerException if setSBGenerationSchema was never called; isSolar behaves the
     * same way.
     */
    public boolean isVLBI() {
        return this.schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.VLBI);
    }

    @Getter
    private RequestedArray array;

    private SBGeneratorTemplate.SchedBlockType sbType;

    @Getter
    private ScienceGoal goal;

    private EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration;

    private SchedBlock sb;

    public final SBGeneratorTemplate.SchedBlockType getSBType() { return sbType; }

    public final EnumSet<SBGeneratorTemplate.SBGenerationSchema> getSchemaToUseForSBGeneration() { return schemaToUseForSBGeneration; }

    public final SchedBlock getSB() { return sb; }

    /**
     * Throws NullPointerException when no science goal has been set.
     */
    public final ReceiverBand getReceiverBand() { return goal.getReceiverBand(); }

    @Getter
    private Configuration configuration;

    public SBGenerationContext setArray(RequestedArray array) {
        this.array = array;
        return this;
    }
    public SBGenerationContext setSBType(SBGeneratorTemplate.SchedBlockType value) {
        sbType = value;
        return this;
    }

    public SBGenerationContext setScienceGoal(ScienceGoal scienceGoal) {
        this.goal = scienceGoal;
        return this;
    }

    public SBGenerationContext setSBGenerationSchema(EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema) {
        this.schemaToUseForSBGeneration = sbGenerationSchema;
        return this;
    }

    public SBGenerationContext setSB(SchedBlock sb) {
        this.sb = sb;
        return this;
    }

    // Returns the most extended configuration for the "any" or "range" angular resolution modes; otherwise,
    // this method will return what was set in the setConfiguration method.
    public Configuration getMostTheoreticalExtendedConfiguration() {
        Configuration configForArrayTimeCalc;

        // TODO: switch this statement to a "visitor pattern" to make it more perceptually apparent that it is doing so
        if(this.goal !=null && this.goal.getPerformanceParameters().isAngularResolutionModeAny()){
            configForArrayTimeCalc = Configuration.getMostExtendedAnyConfiguration();

        } else if (this.goal != null && this.goal.getPerformanceParameters().isAngularResolutionModeRange()){
            configForArrayTimeCalc = Configuration.getMostExtendedCompatibleConfiguration(array,this.getGoal());

        } else {
            configForArrayTimeCalc = configuration;
        }
        return configForArrayTimeCalc;

    }

    /**
     * Sets the array configuration.
     *
     * @param configuration the array configuration
     * @return this context
     */
    public SBGenerationContext setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        return this;
    }

    @Override
    public String toString() {
        return "SBGenerationContext [array=" + array + ", sbType=" + sbType
                + ", goal=" + goal + ", schemaToUseForSBGeneration="
                + schemaToUseForSBGeneration + ", sb=" + sb + "]";
    }

    /**
     * These type checks call equals on sbType, so they throw NullPointerException until setSBType
     * has been called.
     */
    public boolean isTM1SB(){
        return sbType.equals(SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION);
    }

    public boolean is7mSB(){
        return sbType.equals(SBGeneratorTemplate.SchedBlockType.ACA7M);
    }
    public boolean isTM2SB(){
        return sbType.equals(SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION);
    }
    public boolean isTPScienceSB(){
    	return sbType.equals(SBGeneratorTemplate.SchedBlockType.TPSCIENCE);
    }
    public boolean isTPAmpCalSB(){
    	return sbType.equals(SBGeneratorTemplate.SchedBlockType.TPAMPCAL);
    }

    /**
     * Unlike the plain getters, this one fails with an unchecked exception when the goal is
     * missing.
     */
    public boolean isACACorrelatorConfigurationRequired() {
        if (this.goal != null) {
            return this.goal.getScienceGoalExpertParameterHelper().isACACorrelatorEnabled();
        } else {
            throw new WizardSBGenerationException("science goal has not been defined");
        }
    }

    public boolean isSolar() {
        return schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.SOLAR);
    }

    /**
     * The spectral scan tuning index, where 0 is the first (i.e. lowest) frequency tuning in the spectral scan.
     */
    @Getter
    @Setter
    private Integer spectralScanTuningIndex = null;



    @Getter
    @Setter
    Optional<TechnicalJustificationExpert.TechnicalJustificationCalculations> tjData = Optional.empty();


    public SBGenerationContext() {
    }

    /**
     * Goal, SB, configuration and array are shared with the original, not copied. The schema
     * EnumSet is the same instance, so changing it affects both contexts. spectralScanTuningIndex
     * and tjData are not carried over; they restart as null and empty.
     */
    public SBGenerationContext deepCopy() {
        SBGenerationContext newContext = new SBGenerationContext();
        newContext.setArray(this.getArray())
                .setScienceGoal(this.getGoal())
                .setSBType(this.getSBType())
                .setSB(this.getSB()!=null? this.getSB() :null)
                .setConfiguration(this.getConfiguration())
                .setSBGenerationSchema(this.getSchemaToUseForSBGeneration())
                .setAntennaRelatedTOSTimeMultiplier(this.getAntennaRelatedTOSTimeMultiplier());

        return newContext;
    }

    /**
     * Multiplier related to TOS factors per antenna (i.e. num switches/cycles per antenna); it should not be
     * confused with other TOS-related multipliers that are related to whole-array issues (e.g. FLS slewing per-scan
     * multiplier or medium/heavy cis multiplier).
     */
    @Getter
    private double antennaRelatedTOSTimeMultiplier = 1;
    /**
     * Returns void, unlike the other setters, so it can only come last in a chained call, as in
     * deepCopy.
     */
    public void setAntennaRelatedTOSTimeMultiplier(double multiplier) {
        this.antennaRelatedTOSTimeMultiplier = multiplier;
    }
}
