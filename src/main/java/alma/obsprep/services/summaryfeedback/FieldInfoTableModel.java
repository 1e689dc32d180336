/*
 * A one-row, read-only Swing table model that shows the FieldInfo for one array, taken from the
 * ScienceGoalSummaryParameters set through setDocument. Columns follow the declaration order of
 * FieldInfoCols. Some headers depend on the array, and for the 12 m array on the configurations to
 * be scheduled for the document's science goal. Until a document is set, every cell is null and
 * the configuration suffix falls back to "(2)".
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.ScienceGoalConfigurations;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Angle;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.Optional;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.StringUtils;

public class FieldInfoTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 627083599435006213L;

    private ScienceGoalSummaryParameters document;
    private final Array array;

    /**
     * The column index equals the constant's ordinal, so reordering constants reorders the table
     * columns and the longvalues entries.
     */
    public enum FieldInfoCols {
        TOTALTIME("t_total", Time.class),
        SCIENCETIME("t_science", Time.class),
        OTHERTIME("t_total", Time.class),
        MAPSIZE("Imaged area", ScienceGoalSummaryParameters.Angle2D.class),
        NPOINTINGS("pointing", Integer.class),
        SPACING("Mosaic spacing", String.class),
        HPBW("HPBW", Angle.class),
        TIMEPERPOINT("t_per_point", Time.class),
        DATAVOLUME("Data Vol", StorageVolume.class),
        DATARATE("Avg. Data Rate", DataRate.class);

        public final String columnName;
        public final Class<?> columnClass;

        protected static int getColumnCount() {
            return FieldInfoCols.values().length;
        }

        /**
         * An index outside the constants throws ArrayIndexOutOfBoundsException from the values()
         * lookup.
         */
        protected static FieldInfoCols getColumnDescriptor(int columnIndex) {
            return FieldInfoCols.values()[columnIndex];
        }

        FieldInfoCols(String columnName, Class<?> columnClass) {
            this.columnName = columnName;
            this.columnClass = columnClass;
        }

        public String getColumnName() {
            return columnName;
        }

        public Class<?> getColumnClass() {
            return columnClass;
        }
    }

    /**
     *
     * @param array the array for which field info data is for.
     */
    public FieldInfoTableModel(Array array) {
        this.array = array;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public int getColumnCount() {
        return FieldInfoCols.getColumnCount();
    }

    @Override
    public int getRowCount() {
        // There is a single row, and getArrayScanType ignores the row index anyway.
        return 1;
    }
    
    @Override
    public String getColumnName(int columnIndex) {
        final FieldInfoCols cd = FieldInfoCols.getColumnDescriptor(columnIndex);

        // Headers are built from the base name plus an array-specific decoration. For example,
        // TOTALTIME gives "t_total(all configs)" for ARRAY_12M and "t_total(ACA)" for ARRAY_7M,
        // while SPACING gives "12m Mosaic spacing" or "7m Mosaic spacing". Any other array keeps
        // the base name.
        if (FieldInfoCols.TOTALTIME == cd) {
            if (Array.ARRAY_12M == array) {
                return cd.getColumnName() + "(all configs)";
            } else if (Array.ARRAY_7M == array) {
                return cd.getColumnName() + "(ACA)";
            }
            return cd.getColumnName();
        } else if (FieldInfoCols.SCIENCETIME == cd) {
            if (Array.ARRAY_12M == array) {
                return FieldInfoCols.SCIENCETIME.getColumnName() + configurationName();
            } else if (Array.ARRAY_7M == array) {
                return "t_total(7m)";
            }
            return cd.getColumnName();
        } else if (FieldInfoCols.SPACING == cd) {
            if (Array.ARRAY_12M == array) {
                return "12m " + cd.getColumnName();
            } else if (Array.ARRAY_7M == array) {
                return "7m " + cd.getColumnName();
            }
            return cd.getColumnName();
        } else if (FieldInfoCols.NPOINTINGS == cd) {
            if (Array.ARRAY_12M == array) {
                return "#12m " + cd.getColumnName();
            } else if (Array.ARRAY_7M == array) {
                return "#7m " + cd.getColumnName();
            }
            return cd.getColumnName();
        } else if (FieldInfoCols.OTHERTIME == cd) {
            if (Array.ARRAY_7M == array) {
                return "t_total(TP)";
            } else {
                return FieldInfoCols.OTHERTIME.getColumnName() +configurationName();
            }
        }

        return cd.getColumnName();
    }

    /**
     * Returns a bracketed, comma-separated list of the canonical names of the TM2 configurations
     * to be scheduled for the document's goal. The result is "(2)" when there is no document, no
     * configurations, or the lookup throws InvalidObsProgramParametersException.
     */
    private String configurationName() {
        if (document == null) {
            return "(2)";
        }

        try {
            ScienceGoalConfigurations scienceGoalConfigurations =
                    Configuration.getConfigurationsToBeScheduled(
                            document.getScienceGoal());
            assert scienceGoalConfigurations != null;

            if (scienceGoalConfigurations.isEmpty()
                    || ((ConfigurationSet) scienceGoalConfigurations.get(0)).getTM2Configuration() == null) {
                return "(2)";
            }

            StringBuilder buf = new StringBuilder();
            for (ConfigurationSet configurationSet : (ScienceGoalConfigurations<ConfigurationSet>) scienceGoalConfigurations) {
                Optional<Configuration> tm2Configuration = configurationSet.getTM2Configuration();
                if (tm2Configuration.isPresent()) {
                    buf.append(tm2Configuration.get().getCanonicalName() + ",");
                }
            }
            // chop drops the trailing comma. For example, configurations named A and B build
            // "A,B," and yield "(A,B)". If no set has a TM2 configuration, the buffer is empty and
            // the result is "()".
            return "(" + StringUtils.chop(buf.toString()) + ")";
        } catch (InvalidObsProgramParametersException except) {

        }

        return "(2)";
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        ScienceGoalSummaryParameters pmtrs = getParameters();
        final FieldInfoCols cd = FieldInfoCols.getColumnDescriptor(columnIndex);

        // The column descriptor is resolved first, so a bad column index fails even when no
        // document is set.
        if (pmtrs == null) {
            return null;
        }

        final ScienceGoalSummaryParameters.ArrayScanType as = getArrayScanType(rowIndex);
        // A missing entry for this array's scan type gives an empty cell, not an error.
        final FieldInfo fi = pmtrs.fieldInfoList.get(as);

        if (fi == null) {
            return null;
        }

        switch (cd) {
        case MAPSIZE:
            // Mosaics show the imaged area. A single pointing shows the HPBW divided by 3, so an
            // HPBW of 60 arcsec is shown as 20 arcsec.
            return pmtrs.isMosaic ? fi.areaSize : fi.hpbw.divide(3.0);
        case NPOINTINGS:
            return fi.nPointings;
        case SPACING:
            return fi.spacing;
        case HPBW:
            return fi.hpbw;
        case TOTALTIME:
            // The three totals are converted to hours in place before being returned. The
            // per-point time and data volume are instead converted to a friendly unit.
            fi.totalTime.convertToUnit(Time.UNIT_H);
            return fi.totalTime;
        case SCIENCETIME:
            fi.sciTime.convertToUnit(Time.UNIT_H);
            return fi.sciTime;
        case OTHERTIME:
            fi.otherTime.convertToUnit(Time.UNIT_H);
            return fi.otherTime;
        case TIMEPERPOINT:
            return fi.ppTime.convertToFriendlyUnit();
        case DATAVOLUME:
            return fi.dataVolume.convertToFriendlyUnit();
        case DATARATE:
            return fi.dataRate;
        }
        return null;
    }

    /**
     * Longest expected values for each field.
     */
    private final String[] longvalues = { "xxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxx",
            "xxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxx",
            "xxxxx" };
    /**
     * Returns ten sample strings, one per column in enum order, for sizing columns.
     */
    public String[] getLongValues() {
        return longvalues;
    }

    public ScienceGoalSummaryParameters getParameters(){
        return document;
    }

    /**
     * The document is replaced without any table change event being fired here.
     */
    public void setDocument(ScienceGoalSummaryParameters document) {
        this.document = document;
    }

    /**
     * Maps the array to the scan type used as the key into fieldInfoList: 12 m and 7 m use
     * single-pointing/mosaic types, and total power uses the on-the-fly type. Any other array
     * throws IllegalArgumentException.
     */
    private ScienceGoalSummaryParameters.ArrayScanType getArrayScanType (int row) {

        switch (array) {
            case ARRAY_12M:
                return ScienceGoalSummaryParameters.ArrayScanType.ARRAY_12M_SMI;
            case ARRAY_7M:
                return ScienceGoalSummaryParameters.ArrayScanType.ARRAY_7M_SMI;
            case ARRAY_TP:
                return ScienceGoalSummaryParameters.ArrayScanType.ARRAY_TP_OTF;
        }

        throw new IllegalArgumentException("Unknown array : " + array);
    }
}
