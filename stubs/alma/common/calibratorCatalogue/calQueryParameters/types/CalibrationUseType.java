// Stand-in for the observatory's calibrator catalogue query types: what a calibrator is wanted for.
package alma.common.calibratorCatalogue.calQueryParameters.types;

/** The calibrations a catalogue source can be searched for. */
public enum CalibrationUseType {
    UNDEFINED, AMPLITUDE, ATMOSPHERIC, BANDPASS, CHECKSOURCE, DELAY, FOCUS, PHASE, POINTING, POLARIZATION,
    SIDEBANDRATIO
}
