/*
 * Dispatches a TargetWithIntent to the worker that builds its FieldSource, choosing by runtime
 * type. Query sources, calibration targets and plain target parameters each have their own worker.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

public class FieldSourceCreator {

    public static FieldSource getFieldSource(TargetWithIntent targetParameters, RequestedArray arrayType, SpectralSpec ss, SBGenerationContext sbgc) {
        FieldSource fieldSource;

        // The checks run in order and the first match wins. An object that matches more than one
        // type goes to the earliest worker.
        if (targetParameters instanceof QuerySource) {
            fieldSource = QuerySourceFieldSourceWorker.getFieldSource((QuerySource) targetParameters, arrayType, ss, sbgc);
        } else if (targetParameters instanceof CalibrationTargetParameters) {
            fieldSource = CalibrationTargetParametersFieldSourceWorker.getFieldSource((CalibrationTargetParameters) targetParameters, arrayType, ss);
        } else if (targetParameters instanceof TargetParameters) {
            fieldSource = TargetParametersFieldSourceWorker.getFieldSource((TargetParameters) targetParameters, arrayType, ss, sbgc);
        } else {
            // Any other TargetWithIntent subtype is rejected rather than given a default field
            // source.
            throw new IllegalArgumentException("Unhandled TargetWithIntent object");
        }

        return fieldSource;
    }

}
