/*
 * Holds one row of the calibrator table as an immutable pair of references. Each constructor sets
 * one field and leaves the other null, so callers can tell a query row from a fixed-calibrator row
 * by which getter returns non-null.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;

/**
 * A row of the calibrator table: a calibrator query, or a fixed calibrator (the other is null).
 */
public class CalibratorTableElement {
    /**
     * Null when the row was built from calibration target parameters.
     */
    private final QuerySource querySource;
    /**
     * Null when the row was built from a query source.
     */
    private final CalibrationTargetParameters calibrationTargetParameters;

    public CalibratorTableElement(QuerySource querySource) {
        this.querySource = querySource;
        this.calibrationTargetParameters = null;
    }

    public CalibratorTableElement(CalibrationTargetParameters calibrationTargetParameters) {
        this.querySource = null;
        this.calibrationTargetParameters = calibrationTargetParameters;
    }

    public QuerySource getQuerySource() {
        return querySource;
    }

    public CalibrationTargetParameters getCalibrationTargetParameters() {
        return calibrationTargetParameters;
    }
}
