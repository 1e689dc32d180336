package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.util.VupRange;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.Velocity;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.function.Function;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Makes the cell renderers of the summary tables, each turning a cell's value into its text.
 */
public class SummaryTableCellRendererFactory {

    /**
     * Polarisation constants map to their correlation products; any other value is shown as its
     * own string.
     */
    private static final Map<String, String> POLARISATIONS = Map.of(SpectralSetupParameters.POLARISATION_SINGLE_X, "XX",
            SpectralSetupParameters.POLARISATION_SINGLE_Y, "YY", SpectralSetupParameters.POLARISATION_DOUBLE, "XX,YY",
            SpectralSetupParameters.POLARISATION_FULL, "XX,XY,YX,YY");

    /**
     * Shows a cell as the text made of its value; an empty cell stays blank.
     */
    public static class SummaryTableCellRenderer extends DefaultTableCellRenderer {
        /**
         * Transient because a lambda need not be serializable, while the renderer, a Swing
         * component, is.
         */
        private final transient Function<Object, String> text;

        SummaryTableCellRenderer(int alignment, Function<Object, String> text) {
            this.text = text;
            setHorizontalAlignment(alignment);
        }

        @Override
        protected void setValue(Object value) {
            // A null cell never reaches the text function, so none of the functions below need to
            // handle null.
            setText(value == null ? "" : text.apply(value));
        }
    }

    private static SummaryTableCellRenderer centred(Function<Object, String> text) {
        return new SummaryTableCellRenderer(SwingConstants.CENTER, text);
    }

    /** @return the value in {@code unit} (or its own unit if none is given), formatted with its unit */
    private static String vup(Object value, String format, String unit) {
        // Every vup-based renderer expects an AbstractDoubleWithUnit; any other cell value throws
        // ClassCastException.
        AbstractDoubleWithUnit v = (AbstractDoubleWithUnit) value;
        String u = unit == null ? v.getUnit() : unit;
        // The format receives the number first and the unit second, e.g. "%.2f %s" gives "1.50
        // GHz".
        return String.format(format, v.getContentInUnits(u), u);
    }

    /**
     * @return the sensitivity, a flux with the first pattern in the unit {@link #fluxUnit} gives it, a temperature in its
     *         own unit with the second
     */
    private static String sensitivity(Object value, String fluxPattern, String temperaturePattern) {
        AbstractDoubleWithUnit s = (AbstractDoubleWithUnit) value;
        // A plain sensitivity always counts as a flux; a UserSensitivity counts as one only when
        // it is in a flux unit.
        boolean flux = !(s instanceof UserSensitivity) || ((UserSensitivity) s).inFluxUnit();
        String unit = flux ? fluxUnit(s) : s.getUnit();
        return new DecimalFormat(flux ? fluxPattern : temperaturePattern).format(s.getContentInUnits(unit)) + " " + unit;
    }

    /**
     * @return the largest of Jy, mJy and uJy in which the flux reaches one (so 1.6E-5 Jy reads 16 uJy, not 0 Jy), or
     *         its own unit when it reaches one in none
     */
    private static String fluxUnit(AbstractDoubleWithUnit flux) {
        for (String unit : new String[] {Sensitivity.UNIT_JY, Sensitivity.UNIT_MJY, Sensitivity.UNIT_UJY}) {
            // The absolute value lets negative fluxes pick a unit too; 0.25 Jy is below 1 Jy but
            // reaches 250 mJy, so it reads mJy.
            if (Math.abs(flux.getContentInUnits(unit)) >= 1) {
                return unit;
            }
        }
        // Fluxes under 1 uJy, zero included, keep their own unit.
        return flux.getUnit();
    }

    public SummaryTableCellRenderer getDefaultRenderer() {
        return centred(String::valueOf);
    }

    public SummaryTableCellRenderer getLeftAlignmentRenderer() {
        return new SummaryTableCellRenderer(SwingConstants.LEFT, String::valueOf);
    }

    public SummaryTableCellRenderer getSimpleValueRenderer(String format) {
        // The raw cell value goes to the format, so the format must match its type, e.g. "%d" only
        // for integers.
        return centred(v -> String.format(format, v));
    }

    public SummaryTableCellRenderer getVupRenderer(String format) {
        return centred(v -> vup(v, format, null));
    }

    public SummaryTableCellRenderer getVupRenderer(String format, String unit) {
        return centred(v -> vup(v, format, unit));
    }

    /**
     * @param inOwnUnit whether a value keeps the unit it comes in, {@code unit} serving only when it has none
     */
    public SummaryTableCellRenderer getVupRenderer(String format, String unit, boolean inOwnUnit) {
        // Passing null to vup means the value's own unit, which is used only when inOwnUnit is set
        // and the value has a unit.
        return centred(v -> vup(v, format, inOwnUnit && ((AbstractDoubleWithUnit) v).getUnit() != null ? null : unit));
    }

    public SummaryTableCellRenderer getArcsecRenderer(String format) {
        // The trailing double quote is the arcsec sign.
        return centred(v -> String.format(format, ((Angle) v).getContentInUnits(Angle.UNIT_ARCSEC)) + "\"");
    }

    /** Renders an angular resolution, or the range of resolutions asked for; a text (e.g. "Any") as it is. */
    public SummaryTableCellRenderer getAngularResolutionRenderer(String format, String unit) {
        // A range applies the format to both bounds with no unit appended; "%.2f" gives e.g. "0.10
        // - 0.50".
        return centred(v -> v instanceof VupRange ? String.format(format + " - " + format,
                ((VupRange<?>) v).min().getContentInUnits(unit), ((VupRange<?>) v).max().getContentInUnits(unit))
                : v instanceof String ? (String) v : String.format(format, ((Angle) v).getContentInUnits(unit)));
    }

    /** Renders a frequency width with the first pattern, or one the user gives as a velocity with the second. */
    public SummaryTableCellRenderer getUserFrequencyRenderer(String frequencyPattern, String velocityPattern) {
        return centred(v -> {
            AbstractDoubleWithUnit f = (AbstractDoubleWithUnit) v;
            // Only km/s and m/s count as velocities; either way the value is shown in its own
            // unit, unconverted.
            boolean speed = Speed.UNIT_KM_S.equals(f.getUnit()) || Speed.UNIT_M_S.equals(f.getUnit());
            return new DecimalFormat(speed ? velocityPattern : frequencyPattern).format(f.getContent()) + " " + f.getUnit();
        });
    }

    public SummaryTableCellRenderer getSensitivityRenderer(String fluxPattern, String temperaturePattern) {
        return centred(v -> sensitivity(v, fluxPattern, temperaturePattern));
    }

    /** Renders the sensitivity of a {@link SensitivityTableData}. */
    public SummaryTableCellRenderer getARRangeSensitivityRenderer(String fluxPattern, String temperaturePattern) {
        return centred(v -> sensitivity(((SensitivityTableData) v).getSensitivity(), fluxPattern, temperaturePattern));
    }

    /** Renders the best to worst sensitivities of a range, in the unit {@link #fluxUnit} gives the best. */
    public SummaryTableCellRenderer getSensitivityRangeRenderer() {
        return centred(v -> {
            VupRange<?> r = (VupRange<?>) v;
            // Both bounds share the unit chosen for the minimum, e.g. 0.5 mJy to 2 mJy reads
            // "500.000 - 2000.000 uJy".
            String unit = fluxUnit(r.min());
            return String.format("%.3f - %.3f %s", r.min().getContentInUnits(unit), r.max().getContentInUnits(unit), unit);
        });
    }

    public SummaryTableCellRenderer getSingleContinuumSkyFrequencyRenderer(String format) {
        return centred(v -> String.format(format, ((Frequency) v).getContentInGHz()) + " GHz");
    }

    /** Renders a mosaic spacing in arcsec; a single field has none. */
    public SummaryTableCellRenderer getMosaicSpacingRenderer() {
        // A zero spacing is shown as "-".
        return centred(v -> ((Angle) v).isZero() ? "-" : String.format("%.1f\"", ((Angle) v).getContentInUnits(Angle.UNIT_ARCSEC)));
    }

    /** Renders the imaged area: the sides of a rectangle, or the size of a single field. */
    public SummaryTableCellRenderer getAreaSizeRenderer() {
        // A two-sided area prints as "x" x "y", each side in arcsec.
        return centred(v -> v instanceof ScienceGoalSummaryParameters.Angle2D a
                ? String.format("%.1f\" x %.1f\"", a.x.getContentInUnits(Angle.UNIT_ARCSEC), a.y.getContentInUnits(Angle.UNIT_ARCSEC))
                : String.format("%.1f\"", ((Angle) v).getContentInUnits(Angle.UNIT_ARCSEC)));
    }

    /** Renders a source velocity with its reference frame and Doppler convention. */
    public SummaryTableCellRenderer getVelocityRenderer() {
        return centred(v -> {
            Velocity vel = (Velocity) v;
            return String.format("%.3f km/s, %s, %s", vel.getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S),
                    vel.getReferenceSystem(), vel.getDopplerCalcType());
        });
    }

    /** Renders equatorial coordinates in sexagesimal, others in degrees. */
    public SummaryTableCellRenderer getSkyCoordinatesRenderer() {
        return centred(v -> {
            SkyCoordinates c = (SkyCoordinates) v;
            double lon = c.getLongitude().getContentInDeg();
            double lat = c.getLatitude().getContentInDeg();
            // Degrees are computed before trying sexagesimal, so they are ready whenever that
            // conversion throws.
            try {
                if (SkyCoordinates.isEquatorial(c.getSystem())) {
                    return c.getLongitude().toHHMMSS() + ", " + c.getLatitude().toDDMMSS();
                }
            } catch (Exception e) {
                // shown in degrees below
            }
            return String.format("%.5f, %.5f", lon, lat);
        });
    }

    public SummaryTableCellRenderer getFluxRenderer() {
        return centred(v -> vup(v, "%.3f %s", null));
    }

    /** Renders a number to three significant digits. */
    public SummaryTableCellRenderer getSignificantDigitRenderer() {
        // %g switches to scientific notation at 1000 and above: 12345.6 gives "1.23e+04", 0.012345
        // gives "0.0123".
        return centred(v -> String.format("%.3g", v));
    }

    /** Renders the polarisation products of a set-up's polarisation. */
    public SummaryTableCellRenderer getPolarizationRenderer() {
        return centred(v -> POLARISATIONS.getOrDefault(v, String.valueOf(v)));
    }
}
