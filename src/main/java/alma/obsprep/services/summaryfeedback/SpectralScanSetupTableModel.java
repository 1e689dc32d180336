/*
 * Single-row table model of a spectral scan: its frequency range and resolution, velocity widths
 * at the scan's centre frequency, the goal's desired sensitivity, and the resolution elements
 * across the key target's expected line.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.SpectralScan;
import alma.valuetypes.Speed;

/**
 * The range, resolution and rms of a spectral scan.
 */
public class SpectralScanSetupTableModel extends SummaryTableModel<SpectralScan> {

    public enum SpectralScanSetupCols {
        STARTFREQUENCY("Start frequency"), ENDFREQUENCY("End frequency"), RESOLUTION("Resolution"), VELWIDTH("Velocity width"),
        VELRESOLUTION("Velocity resolution"), RMS("Rms"), RESEL("Resolution elements per line");

        private final String header;

        SpectralScanSetupCols(String header) {
            this.header = header;
        }

        @Override
        public String toString() {
            return header;
        }
    }

    public SpectralScanSetupTableModel() {
        super(SpectralScanSetupCols.values(), "xxx.xxx GHz", "xxx.xxx GHz", "xxx.xxx MHz", "xxxxxx km/s", "xxx.xxx km/s", "xxxx.xx mJy",
                "xxxx.x");
    }

    @Override
    protected int rows() {
        return 1;
    }

    @Override
    protected Object value(int row, int column) {
        SpectralScan scan = document;
        // The science goal is reached through the scan's set-up parameters and supplies both the
        // rms column and the key target.
        var goal = scan.getSpectralSetupParameters().getScienceGoal();
        var key = goal.getKeyTargetParameters();
        return switch (SpectralScanSetupCols.values()[column]) {
            case STARTFREQUENCY -> scan.getStartFrequency();
            case ENDFREQUENCY -> scan.getEndFrequency();
            case RESOLUTION -> scan.getSpectralResolution();
            // The velocity width converts the full span, end minus start, at the scan's centre
            // frequency.
            case VELWIDTH -> Speed.getSpeedResolution(scan.getEndFrequency().minus(scan.getStartFrequency()), scan.getCenterFrequency());
            case VELRESOLUTION -> Speed.getSpeedResolution(scan.getSpectralResolution(), scan.getCenterFrequency());
            // The rms shown is the goal's desired sensitivity as requested, not a value computed
            // for the scan.
            case RMS -> goal.getPerformanceParameters().getDesiredSensitivity();
            // Uses the same rule as resolutionElementsPerLine, but with the scan's resolution:
            // null without a key target or for a resolution of zero or less. A 0.01 GHz line at
            // 0.001 GHz resolution gives 10.0.
            case RESEL -> key == null || scan.getSpectralResolution().getContentInGHz() <= 0 ? null
                    : key.getExpectedProperties().getExpectedLineWidth().getContentInGHz() / scan.getSpectralResolution().getContentInGHz();
        };
    }
}
