/*
 * Single-row table model for a science goal's requested resolution, scales, representative
 * frequency and sensitivities; each column reads one field of the summary parameters document.
 */
package alma.obsprep.services.summaryfeedback;

/**
 * The control and performance asked of a science goal: resolution, scales, frequency and sensitivities.
 */
public class SgControlTableModel extends SummaryTableModel<ScienceGoalSummaryParameters> {

    public enum SgControlCols {
        RESOLUTION("Ang. resolution"), LARGESTSTRUCTURE("Largest scale"), REPFREQUENCY("Rep. frequency"),
        SENSITIVITY("Sensitivity (rms)"), REFERENCEWIDTH("Bandwidth for sensitivity"), CONTRMS("Continuum rms"),
        CONTBANDWIDTH("Continuum bandwidth");

        private final String header;

        SgControlCols(String header) {
            this.header = header;
        }

        @Override
        public String toString() {
            return header;
        }
    }

    public SgControlTableModel() {
        // One string per column, in enum order.
        super(SgControlCols.values(), "0.1234\" - 0.1234\"", "xxxxxxxxxx", "xxx.xxxxxx GHz", "xxxx.xxx mJy", "xxxx.xxx MHz",
                "xxxx.xxx mJy", "xxxx.xxx GHz");
    }

    @Override
    protected int rows() {
        return 1;
    }

    @Override
    protected Object value(int row, int column) {
        ScienceGoalSummaryParameters p = document;
        // A column index selects the enum constant by its position, so the table columns follow
        // declaration order; the row is ignored because there is only one.
        return switch (SgControlCols.values()[column]) {
            case RESOLUTION -> p.angularResolution;
            case LARGESTSTRUCTURE -> p.largestScale;
            case REPFREQUENCY -> p.representativeFrequency;
            case SENSITIVITY -> p.sensitivity;
            case REFERENCEWIDTH -> p.sensitivityBandwidth;
            case CONTRMS -> p.continuumSensitivity;
            case CONTBANDWIDTH -> p.continuumBandwidth;
        };
    }
}
