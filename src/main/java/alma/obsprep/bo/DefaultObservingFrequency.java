/*
 * Holds an input frequency, a source velocity and whether the input is a sky or a rest frequency.
 * The sky and rest getters return the input as is when its type matches and otherwise convert it
 * through the velocity.
 */
package alma.obsprep.bo;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/**
 * An observing frequency of its own: a frequency given in the sky frame (the default) or in the
 * rest frame of a source moving at the given velocity.
 */
public class DefaultObservingFrequency implements ObservingFrequency {

    private Frequency inputFrequency;
    /**
     * Fixed at construction; only the frequency and its type can change later.
     */
    private final Velocity velocity;
    private FrequencyType frequencyType = FrequencyType.SKY_FREQUENCY;

    public DefaultObservingFrequency(Frequency inputFrequency, Velocity velocity) {
        this.inputFrequency = inputFrequency;
        this.velocity = velocity;
    }

    @Override
    public FrequencyType getFrequencyType() {
        return frequencyType;
    }

    @Override
    public void setFrequencyType(FrequencyType type) {
        frequencyType = type;
    }

    @Override
    public Frequency getInputFrequency() {
        return inputFrequency;
    }

    @Override
    public void setInputFrequency(Frequency frequency) {
        inputFrequency = frequency;
    }

    @Override
    public Frequency getSkyFrequency() {
        // Computed on each call, with nothing stored: when the type is set to rest, the sky
        // frequency is the velocity's Doppler shift of the input.
        return frequencyType == FrequencyType.SKY_FREQUENCY ? inputFrequency : velocity.dopplerShift(inputFrequency);
    }

    @Override
    public Frequency getRestFrequency() {
        return frequencyType == FrequencyType.REST_FREQUENCY ? inputFrequency : velocity.reverseShift(inputFrequency);
    }

    @Override
    public Velocity getSourceVelocity() {
        return velocity;
    }
}
