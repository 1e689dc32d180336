package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

/** Makes every execution of an SB observe its mosaics a whole number of times. */
public interface IntegerMosaicEnforcerInterface {

    /** @return whether the SB's science timing was revised */
    boolean enforceCompleteMosaicScansPerSBExec(SchedBlock sb, RequestedArray requestedArray, EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema)
            throws UnknownEntityException, InvalidObsProgramParametersException;
}
