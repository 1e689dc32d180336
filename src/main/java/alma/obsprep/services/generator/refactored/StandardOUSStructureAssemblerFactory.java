/*
 * Maps an OUS structure format to a fresh assembler: SIMULTANEOUS_12M_ACA gives
 * SimultaneousACATMOUSStructureAssembler, and STANDARD_FORMAT gives StandardOUSStructureAssembler.
 */
package alma.obsprep.services.generator.refactored;

import lombok.NonNull;

public class StandardOUSStructureAssemblerFactory {

    public enum OUSStructureFormat {
        SIMULTANEOUS_12M_ACA,
        STANDARD_FORMAT;
    }

    /**
     * Every call builds a new assembler, so callers never share assembler state.
     */
    public static StandardOUSStructureAssemblerInterface getStandardOUSStructureAssembler(@NonNull final OUSStructureFormat ousStructureFormat){
        return switch (ousStructureFormat){
        case SIMULTANEOUS_12M_ACA -> new SimultaneousACATMOUSStructureAssembler();
        case STANDARD_FORMAT -> new StandardOUSStructureAssembler();
        // Reached only by an enum constant that has no case of its own.
        default -> throw new RuntimeException("Unable to recognise "+ousStructureFormat);
        };
    }
}
