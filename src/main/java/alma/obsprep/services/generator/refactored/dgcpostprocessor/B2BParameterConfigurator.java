/*
 * Shared base for the Band-to-Band DGC configurators on both arrays. It holds the schedule block
 * that subclasses read and modify. It sets a 5-minute integration time on the first bandpass
 * target whose spectral spec name contains "B2B Cal Setup", throwing if that target lacks bandpass
 * parameters. It also provides the helper that derives a check source's cycle time from the phase
 * calibrator sharing its observing group.
 */
package alma.obsprep.services.generator.refactored.dgcpostprocessor;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.models.schedblock.observingparameters.PhaseCalParameterModel;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.Time;

import java.util.List;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Functions used for both TM and ACA array DGC Band to Band
 */
abstract class B2BParameterConfigurator implements DGCObservingParametersFactory.DGCParameterConfiguratorInterface {

    /**
     * Non-null by Lombok's check in the constructor; every configure method reads targets and the
     * generation context from it.
     */
    @NonNull
    protected SchedBlock sb;

    /**
     * Update DGC Bandpass Reference calibrator parameters with integration time
     */
    @Override
    public void configureDGCReferenceBandpass() {
        // update integration time for DGC reference bandpass
        sb.getAllTargets(BandpassCalParameters.bandpassParametersFilter).stream().filter(target ->
                StringUtils.contains(target.getSpectralSpec().getName(), "B2B Cal Setup")).findFirst()
                .ifPresent(target -> target.getFirstBandpassCalParameters()
                        .orElseThrow(WizardSBGenerationException::new)
                        .setDefaultIntegrationTime(Time.createTimeMin(5)));
    }

    /**
     * Finds the check-source target whose first check source parameters equal the given ones, then
     * requires exactly one observing group and exactly one phase cal in it. Any check-source
     * target lacking check source parameters makes the search throw, as does finding no match.
     */
    protected void setCheckSourceCycleTime4xPhaseCalRepeatInterval(@NonNull CheckSourceCalParameters checkSourceCalParameters) {
        // check to see if there's a phase cal in the same OG as the CheckSource
        ObservingGroup[] checkSourceOGs = sb.getAllTargets(CheckSourceCalParameters.CheckSourceParametersFilter).stream()
                .filter(t -> t.getFirstCheckSourceCalParameters().orElseThrow(WizardSBGenerationException::new).equals(checkSourceCalParameters))
                .findFirst().orElseThrow(WizardSBGenerationException::new).getObservingGroupList();
        // Zero or several observing groups fail generation with a WizardSBGenerationException.
        if (checkSourceOGs.length != 1) {
            throw new WizardSBGenerationException("Expecting the check source to be in only one observing group");
        }
        List<Target> phaseCals = checkSourceOGs[0].getAllOrderedTargets(PhaseCalParameters.phaseCalParametersFilter);

        // Zero or several phase cals only log at info level, so the cycle time keeps its previous
        // value.
        if (phaseCals.size() != 1) {
            Log.logger(B2BParameterConfigurator.class).info("Expecting a single phase cal in the same OG as the check source");
            return;
        }

        // CheckSource cycle time = 4 x repeat interval of phase cal config
        Time tPhaseCalCal = PhaseCalParameterModel.determinePhaseCalRepeatInterval((CalibratorParameters) phaseCals.get(0).getFirstPhaseCalParameters()
                .orElseThrow(WizardSBGenerationException::new));
        // A 90 s phase cal repeat interval, for example, gives a 360 s check source cycle time.
        checkSourceCalParameters.setCycleTime(tPhaseCalCal.multiply(4.0));
    }

    public B2BParameterConfigurator(@NonNull SchedBlock sb) {
        this.sb = sb;
    }
}
