/*
 * Table model with one row per LO tuning of a science goal's set-up. Each row shows the tuning's
 * targets, its representative sky frequency, and the rms values the document maps to that tuning
 * result.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.services.generator.refactored.MinTuningsCalculator.TuningResult;

/**
 * The LO tunings of a science goal: their targets, frequency and the rms they reach.
 */
public class SpectralTuningsTableModel extends SummaryTableModel<TuningInfo> {

    public enum TuningCols {
        TUNING("Tuning"), TARGET("Targets"), FREQUENCY("Rep. sky frequency (GHz)"), RMS("Rms at rep. frequency"),
        RMSRANGE("Rms range over spws");

        private final String header;

        TuningCols(String header) {
            this.header = header;
        }

        @Override
        public String toString() {
            return header;
        }
    }

    public SpectralTuningsTableModel() {
        super(TuningCols.values(), "xx", "xxxxxxxxxxxxxx", "xxx.xxxxxx", "xxxx.xx mJy", "xxxx.xxx - xxxx.xxx mJy");
    }

    @Override
    protected int rows() {
        // The row count comes from getNumTunings, while value indexes getTunings and
        // getTargetsString, so all three must agree in length.
        return document.getNumTunings();
    }

    @Override
    protected Object value(int row, int column) {
        // The tuning result is the key into both rms maps below.
        TuningResult tuning = document.getTunings().get(row);
        return switch (TuningCols.values()[column]) {
            case TUNING -> row + 1;
            case TARGET -> document.getTargetsString().get(row);
            // The set-up's representative frequency is Doppler-shifted by the velocity of the
            // tuning's key target, which gives the sky frequency for that tuning.
            case FREQUENCY -> tuning.getKeyTarget().getSourceVelocity().dopplerShift(document.getSsp().getRepresentativeFrequency());
            case RMS -> document.getRmsAtRepFreq().get(tuning);
            // The achieved rms range over the spectral windows, looked up in the same way as the
            // rms column.
            case RMSRANGE -> document.getAchievedRms().get(tuning);
        };
    }
}
