/*
 * Adapts a spectral set-up to the observing frequency interface without keeping any state of its
 * own. Every read and write goes to the set-up, so the frequency, its type and the velocity are
 * always those the set-up holds at the time of the call.
 */
package alma.obsprep.bo;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/**
 * The single continuum frequency of a spectral set-up, seen as an observing frequency: the set-up
 * holds the frequency, its first science window whether it is a sky or a rest frequency, and the
 * source velocity shifts one into the other.
 */
public class SingleContinuumObservingFrequency implements ObservingFrequency {

    private final SpectralSetupParameters spectralSetupParameters;

    public SingleContinuumObservingFrequency(SpectralSetupParameters spectralSetupParameters) {
        this.spectralSetupParameters = spectralSetupParameters;
    }

    public SpectralSetupParameters getSpectralSetupParameters() {
        return spectralSetupParameters;
    }

    @Override
    public FrequencyType getFrequencyType() {
        // Read from the set-up on each call rather than kept here.
        return spectralSetupParameters.isSingleContinuumSkyFrequency() ? FrequencyType.SKY_FREQUENCY : FrequencyType.REST_FREQUENCY;
    }

    @Override
    public void setFrequencyType(FrequencyType type) {
        // The sky flag is written on the first science window; a set-up with no windows ignores
        // the call, so the type then stays whatever the set-up reports.
        if (spectralSetupParameters.getScienceSpectralWindowCount() > 0) {
            spectralSetupParameters.getScienceSpectralWindow(0).setIsSkyFrequency(type == FrequencyType.SKY_FREQUENCY);
        }
    }

    @Override
    public Frequency getInputFrequency() {
        return spectralSetupParameters.getSingleContinuumFrequency();
    }

    @Override
    public void setInputFrequency(Frequency frequency) {
        spectralSetupParameters.setSingleContinuumFrequency(frequency);
    }

    @Override
    public Frequency getSkyFrequency() {
        // The shift velocity is fetched from the set-up on each call, so a changed velocity shows
        // in the next converted frequency.
        return getFrequencyType() == FrequencyType.SKY_FREQUENCY ? getInputFrequency()
                : spectralSetupParameters.getShiftVelocity().dopplerShift(getInputFrequency());
    }

    @Override
    public Frequency getRestFrequency() {
        return getFrequencyType() == FrequencyType.REST_FREQUENCY ? getInputFrequency()
                : spectralSetupParameters.getShiftVelocity().reverseShift(getInputFrequency());
    }

    @Override
    public Velocity getSourceVelocity() {
        return spectralSetupParameters.getShiftVelocity();
    }
}
