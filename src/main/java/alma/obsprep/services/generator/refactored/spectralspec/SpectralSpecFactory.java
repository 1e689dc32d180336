/*
 * Builds a target's spectral spec from a goal's spectral setup, for the array and schema held in a
 * generation context. A spectral scan is first narrowed to one tuning, and the correlator is
 * chosen. Then either continuum basebands are spread over a single continuum setup, or one
 * baseband is placed per window group where the baseband deployer centres it. The correlator LOs
 * are computed after the baseband centres are set and before any window is added, because each
 * window's sideband and baseband frequency come from them. Durations are rounded to whole dumps
 * last, and the spec is named by the kind of setup.
 */
package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.NetSideBand;
import alma.obsprep.bo.obsproject.InvalidGroupIndexException;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.BLSpectralWindow;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.generator.BaseBandDeployer;
import alma.obsprep.services.generator.BaseBandNotDeployableException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.util.Range;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.Optional;

import lombok.NonNull;

/**
 * Makes the spectral spec of a target from the goal's spectral setup: the spectral windows are
 * placed in basebands (the baseband deployer), the LOs worked out for the target's velocity and
 * the windows set in the sidebands they fall in, in the correlator of the SB's array.
 */
public class SpectralSpecFactory {

    /**
     * Kept by reference and read at each call, so the array, schema and tuning index in force at
     * call time govern the result.
     */
    private final SBGenerationContext sbContext;

    public SpectralSpecFactory(@NonNull SBGenerationContext sbContext) {
        this.sbContext = sbContext;
    }

    /**
     * @param ssp the spectral setup (of a tuning, for spectral scans)
     * @param sourceVelocity the velocity the rest frequencies are shifted by
     * @param target the target the spectral spec is for
     * @return a spectral spec with its basebands, spectral windows and LOs
     */
    public SpectralSpec getSpectralSpec(@NonNull SpectralSetupParameters ssp, @NonNull Velocity sourceVelocity, @NonNull TargetWithIntent target) {
        // A spectral scan is turned into the window-based setup of one tuning; other setups are
        // used as they are.
        SpectralSetupParameters setup = ssp.isSpectralScan() ? getTuningSetup(ssp) : ssp;
        ReceiverBand band = setup.getReceiverBand();
        if (band == null) {
            throw new WizardSBGenerationException("Unable to determine the receiver band of the spectral setup");
        }
        // 12 m arrays always keep the baseline correlator the spec is created with; other arrays
        // switch to the ACA correlator only when the context requires it.
        boolean aca = !sbContext.getArray().isTM() && sbContext.isACACorrelatorConfigurationRequired();
        SpectralSpec spectralSpec = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(band));
        if (aca) {
            spectralSpec.setCorrelatorConfiguration(ACACorrelatorConfiguration.createACACorrelatorConfiguration());
        }
        spectralSpec.setSourceVelocity(sourceVelocity.deepCopy());
        spectralSpec.getFrequencySetup().setRestFrequency(setup.getRepresentativeFrequency().deepCopy());
        ScienceSpectralWindow representative = setup.getRepresentativeSpectralWindow();
        if (representative != null && representative.getTransitionName() != null) {
            spectralSpec.getFrequencySetup().setTransitionName(representative.getTransitionName());
        }
        // Taken after the correlator choice, so the dump durations and continuum modes match the
        // correlator actually in the spec.
        CorrelatorExpert expert = spectralSpec.getCorrelatorExpert();
        // A setup with no science windows is treated as single continuum.
        if (setup.getScienceSpectralWindowCount() == 0) {
            addContinuumBasebands(spectralSpec, setup, sourceVelocity, expert);
        } else {
            addBasebands(spectralSpec, setup, sourceVelocity);
        }
        configureDurations(spectralSpec.getCorrelatorConfiguration(), expert);
        spectralSpec.setName(getName(setup, target));
        return spectralSpec;
    }

    /** @return the setup of the tuning of the scan the context is for (the first by default) */
    private SpectralSetupParameters getTuningSetup(SpectralSetupParameters ssp) {
        // A null tuning index in the context selects the first tuning.
        int index = sbContext.getSpectralScanTuningIndex() == null ? 0 : sbContext.getSpectralScanTuningIndex();
        try {
            return SpectralScan.createSPWBasedSSPFromSpectralScanTuning(ssp, ssp.getSpectralScan().getTunings().getTunings().get(index));
        } catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException | UnableToFindSolutionException e) {
            throw new WizardSBGenerationException("Unable to establish the spectral scan tunings: " + e.getMessage());
        }
    }

    private String getName(SpectralSetupParameters ssp, TargetWithIntent target) {
        // DGC calibrator setups are named by schema, band to band or else bandwidth switching,
        // followed by the target's obs type.
        if (ssp.isDerivedForDGCCalibrator()) {
            return (sbContext.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.DGC_B2B) ? "B2B Cal Setup " : "BWSW Cal Setup ")
                    + target.getObsType();
        }
        String transition = ssp.getRepresentativeSpectralWindow() == null ? null : ssp.getRepresentativeSpectralWindow().getTransitionName();
        // Otherwise the result is Continuum Setup for single continuum, the representative
        // transition name plus Setup, or Spectral Setup when that name is null or blank.
        return (ssp.isSingleContinuum() ? "Continuum" : transition == null || transition.isBlank() ? "Spectral" : transition) + " Setup";
    }

    private void configureBaseBand(AbstractBaseBandConfig baseBand) {
        // Total power arrays produce autocorrelations only; all other arrays produce both cross
        // and auto data products.
        baseBand.setDataProducts(sbContext.getArray().isTP() ? AbstractBaseBandConfig.DATAPRODUCTS_AUTO_ONLY : AbstractBaseBandConfig.DATAPRODUCTS_CROSS_AND_AUTO);
        baseBand.setSwitchingType(SpectralSpec.SWITCHINGTYPE_NO_SWITCHING);
    }

    /** Four basebands of continuum windows around the one frequency of a single continuum setup. */
    private void addContinuumBasebands(SpectralSpec spectralSpec, SpectralSetupParameters ssp, Velocity sourceVelocity, CorrelatorExpert expert) {
        CorrConfigMode mode = expert.getContinuumMode(ssp.getCorrPolarization());
        // Each continuum baseband is centred at the middle of one range worked out by the setup's
        // single continuum expert.
        for (Range<?> range : ssp.getSingleContinuumExpert().calculateSingleContinuumBasebands(true)) {
            AbstractBaseBandConfig baseBand = spectralSpec.addNewBaseBand().getBaseBandConfig();
            configureBaseBand(baseBand);
            baseBand.setCenterFrequency((Frequency) range.mid());
        }
        // The LOs must be known before windows are added. Each baseband then gets one window in
        // the continuum mode of the setup's polarisation.
        spectralSpec.calculateCorrelatorSetup(sourceVelocity);
        for (AbstractBaseBandConfig baseBand : spectralSpec.getBaseBandConfig()) {
            AbstractSpectralWindow window = (AbstractSpectralWindow) baseBand.addNewSpectralWindow();
            window.setCorrConfigMode(mode);
            window.publishCorrConfigMode();
        }
    }

    /** The spectral windows of each group go into one baseband, centred where the deployer puts it. */
    private void addBasebands(SpectralSpec spectralSpec, SpectralSetupParameters ssp, Velocity sourceVelocity) {
        try {
            BaseBandDeployer deployer = new BaseBandDeployer(ssp);
            int group = 0;
            // Group indexes in set order. The nth baseband created is later filled with the
            // windows of the nth group.
            Integer[] groups = ssp.getGroupIndexSet().toArray(new Integer[0]);
            for (Frequency centre : deployer.getAdjustedBaseBandCenterFrequenciesRest()) {
                // Dummy centres are skipped, and no baseband is made once every group has one, so
                // there are never more basebands than groups.
                if (centre.isEqual(BaseBandDeployer.dummyFrequency) || group >= groups.length) {
                    continue;
                }
                AbstractBaseBandConfig baseBand = spectralSpec.addNewBaseBand().getBaseBandConfig();
                configureBaseBand(baseBand);
                baseBand.setCenterFrequency(centre);
                group++;
            }
            // addSpectralWindow reads each baseband's LO frequencies, so these must be calculated
            // before the windows are added.
            spectralSpec.calculateCorrelatorSetup(sourceVelocity);
            int baseBandIndex = 0;
            for (int groupIndex : groups) {
                // If the deployer gave fewer usable centres than there are groups, the remaining
                // groups get no baseband.
                if (baseBandIndex >= spectralSpec.getBaseBandConfigCount()) {
                    break;
                }
                AbstractBaseBandConfig baseBand = spectralSpec.getCorrelatorConfiguration().getBaseBandConfig(baseBandIndex++);
                for (ScienceSpectralWindow ssw : ssp.getScienceSpectralWindow()) {
                    if (ssw.getGroupIndex() == groupIndex) {
                        // Windows given as sky frequencies take a fresh velocity instead of the
                        // source velocity, since their frequencies need no shift by the source.
                        addSpectralWindow(baseBand, ssw, ssw.getIsSkyFrequency() ? Velocity.createVelocity() : sourceVelocity);
                    }
                }
            }
        } catch (BaseBandNotDeployableException | InvalidGroupIndexException e) {
            // Deployment and group index failures both surface as a WizardSBGenerationException.
            throw new WizardSBGenerationException(e);
        }
    }

    private void addSpectralWindow(AbstractBaseBandConfig baseBand, ScienceSpectralWindow ssw, Velocity velocity) {
        AbstractSpectralWindow window = (AbstractSpectralWindow) baseBand.addNewSpectralWindow();
        Frequency[] lo = baseBand.getLOFrequencies();
        Frequency sky = velocity.dopplerShift(ssw.getCenterFrequency());
        // A sky frequency above the first LO is in the upper sideband, and one at or below it in
        // the lower. For example, a first LO of 100 GHz with a sky frequency of 104 GHz gives USB.
        NetSideBand sideBand = sky.compareTo(lo[0]) > 0 ? NetSideBand.USB : NetSideBand.LSB;
        window.setSideBand(sideBand.toString());
        window.setCorrConfigMode(ssw.getCorrConfigMode());
        window.publishCorrConfigMode();
        // The window centre is stored as a baseband frequency, derived from the sky frequency and
        // the first two LO frequencies for the chosen sideband.
        window.getCenterFrequency().setContentInMHz(sideBand.getBaseBandFrequency(sky, lo[0], lo[1]).getContentInMHz());
        window.setBandParameters(ssw.getBandWidth(), ssw.getNumberOfChannels(), SpectralWindowBand.ChannelType.NOMINAL);
        window.setRepresentativeWindow(ssw.getRepresentativeWindow());
        if (window instanceof BLSpectralWindow blWindow) {
            // Baseline correlator windows correlate with 4x4 bits when the window's mode uses 4x4
            // bits, and with 2x2 otherwise.
            blWindow.setCorrelationBits(CorrBits.is4x4(ssw.getCorrConfigMode().getBits()) ? BLSpectralWindow.CORRELATIONBITS_BITS_4X4 : BLSpectralWindow.CORRELATIONBITS_BITS_2X2);
        }
    }

    /** Integration durations are whole numbers of dumps, channel averages an even number of them. */
    private static void configureDurations(AbstractCorrelatorConfiguration cc, CorrelatorExpert expert) {
        cc.setCAM(AbstractCorrelatorConfiguration.CAM_NORMAL);
        double dump = expert.calcDumpDurationInmsecs();
        // Integration is rounded up to whole dumps: with 16 ms dumps, 1000 ms becomes ceil(62.5) =
        // 63 dumps, which is 1008 ms.
        double integration = Math.ceil(cc.getIntegrationDuration().getContentInUnits(Time.UNIT_MS) / dump) * dump;
        cc.setIntegrationDuration(Time.createTime(integration, Time.UNIT_MS));
        int dumps = (int) Math.ceil(cc.getChannelAverageDuration().getContentInUnits(Time.UNIT_MS) / dump);
        // The channel average is rounded up to whole dumps and then to an even count. With 16 ms
        // dumps, 520 ms gives 33 dumps, then 34, which is 544 ms; 500 ms gives 32 dumps, which
        // stays at 512 ms.
        cc.setChannelAverageDuration(Time.createTime((dumps + dumps % 2) * dump, Time.UNIT_MS));
    }
}
