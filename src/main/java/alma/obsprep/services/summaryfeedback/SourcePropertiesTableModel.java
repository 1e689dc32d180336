/*
 * Single-row table model of the key target's expected peak flux, line width, requested rms, width
 * ratio, signal-to-noise and polarization, each read from the document's source properties info.
 */
package alma.obsprep.services.summaryfeedback;

/**
 * The expected properties of a science goal's key target against the sensitivity asked for.
 */
public class SourcePropertiesTableModel extends SummaryTableModel<ScienceGoalSummaryParameters> {

    public enum SourcePropertiesCols {
        PEAKFLUX("Peak flux"), LINEWIDTH("Line width"), REQLINERMS("Requested rms"), WIDTHRATIO("Line width / bandwidth"),
        SNR("Peak S/N"), POLARIZATION("Polarization"), POLSNR("Polarized S/N");

        private final String header;

        SourcePropertiesCols(String header) {
            this.header = header;
        }

        @Override
        public String toString() {
            return header;
        }
    }

    public SourcePropertiesTableModel() {
        // One string per column, in enum order.
        super(SourcePropertiesCols.values(), "xxxx.xxx mJy", "xxxx km/s", "xxxx.xx mJy", "xxxxxxxx", "xxxxx.x", "XX,XY,YX,YY", "xxxxx.x");
    }

    @Override
    protected int rows() {
        return 1;
    }

    @Override
    protected Object value(int row, int column) {
        ScienceGoalSummaryParameters.SourcePropertiesInfo s = document.sourcePropertiesInfo;
        // Every column dereferences the source properties info, so it must be set on the document
        // before the table reads values.
        return switch (SourcePropertiesCols.values()[column]) {
            case PEAKFLUX -> s.peakFlux;
            case LINEWIDTH -> s.lineWidth;
            case REQLINERMS -> s.lineRms;
            case WIDTHRATIO -> s.widthRatio;
            case SNR -> s.snr;
            case POLARIZATION -> s.polarization;
            case POLSNR -> s.polSnr;
        };
    }
}
