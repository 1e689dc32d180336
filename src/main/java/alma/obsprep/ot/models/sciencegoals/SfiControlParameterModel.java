package alma.obsprep.ot.models.sciencegoals;

/** The control and performance form of a single-field science goal. */
public class SfiControlParameterModel {

    /** Which end of the range of angular resolutions an array configuration gives is asked for. */
    public enum RequestAngularResolutionEnum {
        FINEST, COARSEST
    }
}
