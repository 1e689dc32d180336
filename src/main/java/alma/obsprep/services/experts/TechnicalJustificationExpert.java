package alma.obsprep.services.experts;

/** Works out the figures a technical justification quotes. */
public class TechnicalJustificationExpert {

    /** The figures worked out for the technical justification of one scheduling block. */
    public static class TechnicalJustificationCalculations {
    }
}
