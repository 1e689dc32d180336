// Stand-in for the correlator-mode error of ACS: a correlator validator that cannot be built.
package alma.CorrConfigModeErr.wrappers;

/** Thrown when a correlator configuration validator cannot be built. */
public class AcsJConstructorFailureEx extends Exception {
    public AcsJConstructorFailureEx(String message) {
        super(message);
    }
}
