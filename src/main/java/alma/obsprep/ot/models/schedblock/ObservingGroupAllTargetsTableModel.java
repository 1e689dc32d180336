/*
 * Read-only Swing table model listing the targets of a SchedBlock, one row per entry of its target
 * array. Its six columns are source name, J2000 RA and Dec, spectral spec name, rest frequency and
 * a purpose summary. Cell values are read from the SchedBlock on each getValueAt call. The block
 * can be swapped through setSchedBlock, which fires no event; ObservingGroupModel calls
 * fireTableDataChanged itself afterwards.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;

import javax.swing.table.AbstractTableModel;

/**
 * This class is the TableModel for
 * "All Targets" table
 */
public class ObservingGroupAllTargetsTableModel extends AbstractTableModel {

	/**
	 * Column indexes run 0 to 5 without gaps, and getColumnCount derives 6 from LAST_COLUMN, so a
	 * new column must also move LAST_COLUMN.
	 */
	public static final int COLUMN_SOURCE_NAME		= 0;
	public static final int COLUMN_RA				= 1;
	public static final int COLUMN_DEC				= 2;
	public static final int COLUMN_SPECTRAL_SPEC	= 3;
	public static final int COLUMN_REST_FREQUENCY	= 4;
	public static final int COLUMN_PURPOSE			= 5;
	
	public static final int LAST_COLUMN				= COLUMN_PURPOSE;
	
	private SchedBlock schedBlock;
	
	/**
	 * Constructor.
	 */
	public ObservingGroupAllTargetsTableModel(SchedBlock schedBlock) {
		super();
		this.schedBlock = schedBlock;
	}
	
	private int getTargetCount() {
		// An absent SchedBlock gives zero rows.
		return getSchedBlock() == null ? 0 : getSchedBlock().getTargetCount();
	}

	private Target getTargetAtRow(int row) {
		if (getSchedBlock() == null)
			return null;
		// The row index maps directly into the target array, so rows follow the block's target
		// order.
		return getSchedBlock().getTarget()[row];
	}

	/**
	 * Builds a comma-separated list of science and calibration roles in a fixed order, then drops
	 * the trailing comma. For a target with science and phase calibration parameters, the builder
	 * holds "Science,PhsCal," and the result is "Science,PhsCal". A target with none gives an
	 * empty string.
	 */
	private String getPurposeString(Target t) {
		StringBuilder sb = new StringBuilder();
		if (t.hasScienceParameters())		sb.append("Science,");
		if (t.hasPhaseCalParameters())		sb.append("PhsCal,");
		if (t.hasAmplitudeCalParameters())	sb.append("AmpCal,");
		if (t.hasPolarizationCalParameters())
											sb.append("PolCal,");
		if (t.hasPointingCalParameters())	sb.append("PntCal,");
		if (t.hasAtmosphericCalParameters())sb.append("AtmCal,");
		if (t.hasDelayCalParameters())		sb.append("DlyCal,");
		if (t.hasCheckSourceCalParameters()) sb.append("ChkCal,");
		if (t.hasDGCReferenceCalParameters()) sb.append("DGCRefCal,");
		if (t.hasDGCScienceCalParameters()) sb.append("DGCScienceCal,");
		if (t.hasBandpassCalParameters())	sb.append("BndCal,");
		if (t.hasFocusCalParameters())		sb.append("FocCal,");
		if (t.hasOpticalPointingParameters())	sb.append("OptPtg,");
		if (t.hasRadiometricPointingParameters())	sb.append("RadPtg,");
		
		String retStr = sb.toString();
		int comma = retStr.lastIndexOf(",");
		if (comma != -1)
			retStr = retStr.substring(0, comma);
		
		return retStr;
	}
	
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		return false;
	}

	public int getColumnCount() {
		return LAST_COLUMN + 1;
	}

	public Class<?> getColumnClass(final int columnIndex) {
		switch (columnIndex) {
		case COLUMN_SOURCE_NAME:		return 	String.class;
		case COLUMN_RA:					return 	Longitude.class;
		case COLUMN_DEC:				return 	Latitude.class;
		case COLUMN_SPECTRAL_SPEC:		return	String.class;
		case COLUMN_REST_FREQUENCY:		return	Frequency.class;
		case COLUMN_PURPOSE:			return	String.class;
		default:
			// Out-of-range column indexes throw here, while getColumnName returns a red error
			// header instead.
			throw new RuntimeException("Invalid number of columns");
		}
	}

	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case COLUMN_SOURCE_NAME:		return	"<html><div align=center>Source Name</div></html>";
		case COLUMN_RA:					return	"<html><div align=center>RA</div></html>";
		case COLUMN_DEC:				return	"<html><div align=center>DEC</div></html>";
		case COLUMN_SPECTRAL_SPEC:		return	"<html><div align=center>Spectral Spec</div></html>";
		case COLUMN_REST_FREQUENCY:		return	"<html><div align=center>Rest Freq</div></html>";
		case COLUMN_PURPOSE:			return	"<html><div align=center>Purpose</div></html>";
		default:
			return "<html><div align=center><font color=red>**ERROR**</font></div></html>";
		}
	}

	public int getRowCount() {
		return getTargetCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Target t = getTargetAtRow(rowIndex);
		// A null anywhere along an accessor chain throws NullPointerException, and the cell
		// becomes null rather than failing the table. This covers a target without a spectral
		// spec, or no target at all when the SchedBlock is absent.
		try {
		switch (columnIndex) {
		case COLUMN_SOURCE_NAME:		return 	t.getFieldSource().getSourceName();
		case COLUMN_RA:					return 	t.getFieldSource().getSourceCoordinates().getJ2000SkyCoordinates().getLongitude();
		case COLUMN_DEC:				return 	t.getFieldSource().getSourceCoordinates().getJ2000SkyCoordinates().getLatitude();
		case COLUMN_SPECTRAL_SPEC:		return	t.getSpectralSpec().getName();
		case COLUMN_REST_FREQUENCY:		return	t.getSpectralSpec().getRestFrequency();
		case COLUMN_PURPOSE:			return	getPurposeString(t);
		default:
			return "<html><font color=\"red\">Error!</font></html>";
		}
		}
		catch (NullPointerException npe) {
			return null;
		}

	}
	
	
	/**
	 * Does nothing, since isCellEditable already rejects every cell.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		
	}
	
	public Object[] getLongValues() {
		// One sample string per column, in column order.
		Object[] objs = {
			"Source Name",
			"+00:00:00",
			"+00:00:00",
			"Spectral Spec Name",
			"123.4 GHz",
			"Phs,Amp,Plr"
		};
		
		return objs;
	}

	public SchedBlock getSchedBlock() {
		return schedBlock;
	}

	public void setSchedBlock(SchedBlock schedBlock) {
		this.schedBlock = schedBlock;
	}

}
