package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.VLBIFrequencyBands;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.util.Arrays;

import lombok.NonNull;

/**
 * The experts class for VLBI
 */
public class VLBIExpert {
    /**
     * Public and non-final, so it holds the policy value read at class load unless something
     * assigns it later.
     */
    public static boolean IS_VLBI_SPECTRALLINE_ENABLED = false;

    static {
        // Read once when the class is loaded; later changes to the policy are not seen by this
        // class.
        IS_VLBI_SPECTRALLINE_ENABLED = AlmaPolicies.getInstance().isVLBISpectralLineEnabled();
        Log.logger(VLBIExpert.class).info("VLBI spectral line mode is " + (IS_VLBI_SPECTRALLINE_ENABLED ? "enabled" : "disabled"));
    }

    // Declaring a new exception type to indicate that we have been asked to set the spectral configuration
    // for an invalid VLBI mode.
    @SuppressWarnings("serial")
    public static class InvalidVLBIModeException extends Exception {
        InvalidVLBIModeException(String why) {
            super(why);
        }
    }

    /**
     * Sets the spectral configuration for the ScienceGoal objects belonging to the passed obsProposal object.
     */
    public static void setToVLBIDefaultSpectralConfiguration(@NonNull ObsProposal obsProposal) throws InvalidVLBIModeException {
        // A goal whose mode cannot be resolved is only logged, so the remaining goals are still
        // processed.
        Arrays.asList(obsProposal.getAbstractScienceGoalScienceGoal()).stream().forEach(scienceGoal -> {
            try {
                setToVLBIDefaultSpectralConfiguration(scienceGoal);
            } catch (InvalidVLBIModeException e) {
                Log.logger(VLBIExpert.class).warning("Unable to determine ");
            }
        });
    }

    /**
     * This method sets the spectral configuration in the passed ScienceGoal object to a preselected default taking into
     * account the VLBI mode and the preselected defaultBand.
     *
     * As a result (1) the SpectralSetupType is changed to SpectralSetupTypeChoice.SINGLECONTINUUM and (2) the default values
     * are put in the object for the VLBI band that was determined to be the defaultBand.
     */

    public static void setToVLBIDefaultSpectralConfiguration(@NonNull ScienceGoal scienceGoal) throws InvalidVLBIModeException {

        boolean isVLBI = false;
        boolean isPhaseArray = false;

        // If the lookup fails, both flags stay false and the mode check below rejects the goal.
        try {
            isVLBI = ObsProposal.isProposalVLBI();
            isPhaseArray = ObsProposal.isProposalPhasedArray();
        } catch (UnknownEntityException e) {
            Log.logger(VLBIExpert.class).warning("Unable to determine if VLBI " + e.getMessage());
        }

        // Exactly one of VLBI or phased array must hold; neither or both leaves no band list to
        // choose from.
        if ((!isVLBI && !isPhaseArray) || (isPhaseArray && isVLBI))
            throw new InvalidVLBIModeException("Unable to determine VLBI mode");

        AlmaCapabilities capabilities = AlmaCapabilities.getInstance();
        VLBIFrequencyBands.VLBIBands defaultVLBIBand = null;

        // The first entry of the mode's band list is the default band; an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        if (isVLBI)
            defaultVLBIBand = capabilities.getVLBIBands().getVLBIBands().get(0);
        else
            defaultVLBIBand = capabilities.getVLBIPhaserBands().getVLBIBands().get(0);

        // Only checked when assertions are enabled.
        assert (defaultVLBIBand != null);

        // We have single continuum (VLBI). Define default values in the scienceGoal.
        SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
        ssp.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SINGLECONTINUUM);
        ssp.createContinuumVLBIWindows(OTConfigurationHelper.getFrequencyList(defaultVLBIBand.getSPWFrequency()));

        ssp.setSingleContinuumFrequency(OTConfigurationHelper.getFrequency(defaultVLBIBand.getLO1Frequency()));
        ssp.setSingleContinuumCorrelatorMode(SpectralSetupParameters.SINGLECONTINUUMCORRELATORMODE_HIGHRES);
    }

    /**
     * We consider passive Phasing Enabled if one of the Targets define in the ScienceGoal is passive phase array.
     */
    public static boolean isPassivePhasingEnabled(@NonNull ScienceGoal goal) {
        // False when the goal has no targets.
        return Arrays.asList(goal.getTargetParameters()).stream().anyMatch((targetParam) -> targetParam.getExpectedProperties().getIsPassivePhasing());
    }

    /**
     * Return true if this science goal can contain a VLBI Spectral line setup.
     * @param scienceGoal Science Goal object
     * @return true or false.
     */
    public static boolean isScienceGoalLegalVLBISpectralLine(@NonNull ScienceGoal scienceGoal) {

        // The policy gate is checked before any proposal lookup.
        if (!IS_VLBI_SPECTRALLINE_ENABLED)
            return false;

        boolean isVLBI = false;

        try {
            // Any failure to resolve the proposal type counts as not legal.
            isVLBI = ObsProposal.isVLBIRelated();  // Should be name isVLBI !!!
        } catch (Exception e) {
            return false;
        }

        // If the project is not VLBI, there is no support for spectral line
        if (!isVLBI) 
            return false;

        // The supported VLBI mode is finally a spectral line project
        return scienceGoal.getSpectralSetupParameters().isSpectralLine();
    }

}
