/*
 * Presents one TargetParameters object as a 13-column summary table row. Each column index is
 * mapped by parallel switch statements to a header name, a value class, a display value, edit and
 * enable flags, a setter and an optional list of choices. getSummaryValueAt and setSummaryValueAt
 * both work on the wrapped targetParameters, which is also the object returned as the row.
 * getHeaderText and getLineText reuse the name and value methods to build comma-separated text,
 * with RA and Dec rendered in sexagesimal form. The COL_ constants, NUM_COLUMNS and every switch
 * must stay in step.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.UserFrequency;

/**
 * Generic implementation of SummaryTableColumns intended to handle
 * users of ObsTargetParameter with the same fields, no matter which
 * source coordinate system  is used.
 */
public class TargetParametersSummaryTableColumns implements SummaryTableColumns{
	
	/**
	 * Column indexes must run contiguously from 0 to NUM_COLUMNS - 1, since getLineText visits
	 * every index below the count and most switches throw for any other value.
	 */
	protected static final int COL_SOURCENAME = 0;
	protected static final int COL_FIELDTYPE = 1;
	protected static final int COL_NUMPOINTS = 2;
	protected static final int COL_RA = 3;
	protected static final int COL_DEC = 4;
	protected static final int COL_REDSHIFT = 5;
	protected static final int COL_FLUXDENSITY = 6;
	protected static final int COL_LINEFLUXDENSITY = 7;
	protected static final int COL_LINEWIDTH = 8;
	protected static final int COL_CONTPOLARISATION = 9;
	protected static final int COL_LINEPOLARISATION = 10;
	protected static final int COL_CIRCULAR_CONTPOLARISATION = 11;
	protected static final int COL_CIRCULAR_LINEPOLARISATION = 12;
	
	protected static final int NUM_COLUMNS = 13;

	protected TargetParameters targetParameters;

	/**
	 * One sample string per column, in COL_ order; being public static, the array is shared by
	 * every instance and returned as is by getLongValues.
	 */
	public static Object[] longValues = {
		"J095942+022936.0",  // source name
		"Point",  // field type
		"1",      // Number of pointings
		"09:59:42.680",  // RA
		"02:29:36.000",  // Dec
		"0.012",  // redshift
		"5.0 mJy", // cont. flux
		"0.1 Jy", // peak line flux
		"4.031E-5 GHz", // line width
		"12.3", // continuum polarization percentage
		"25.0", // line polarization percentage
		"3.0", // cont. circular polarization percentage
		"3.0", // line circular polarization percentage
	};	

	public TargetParametersSummaryTableColumns(TargetParameters theTargetParameters) {
		targetParameters = theTargetParameters;
	}
	
	/**
	 * The wrapped TargetParameters is itself the row object, so edits through setSummaryValueAt
	 * change the row the table holds.
	 */
	public SummaryTableRow getSummaryTableRow() {
		return targetParameters;
	}
	
	/**
	 * RA and Dec report Longitude and Latitude so that getValueString can format them as
	 * sexagesimal text; the redshift, flux, width and polarisation columns report String because
	 * getSummaryValueAt returns text already formatted for them.
	 */
	public Class<?> getSummaryColumnClass(int theIndex) {
		switch (theIndex) {
		case COL_SOURCENAME:
			return String.class;
		case COL_FIELDTYPE:
			return String.class;
		case COL_NUMPOINTS:
			return Integer.class;
		case COL_RA:
			return Longitude.class;
		case COL_DEC:
			return Latitude.class;
		case COL_REDSHIFT:
			return String.class;
		case COL_FLUXDENSITY:
			return String.class;
		case COL_LINEFLUXDENSITY:
			return String.class;
		case COL_LINEWIDTH:
			return String.class;
		case COL_CONTPOLARISATION:
			return String.class;
		case COL_LINEPOLARISATION: 
			return String.class;
		case COL_CIRCULAR_CONTPOLARISATION:
			return String.class;
		case COL_CIRCULAR_LINEPOLARISATION:
			return String.class;

		// Any index outside 0..12 throws here, and likewise in getSummaryColumnName,
		// isSummaryCellEditable and isSummaryCellEnable.
		default:
      throw new RuntimeException(
          String.format("Invalid column number (%d)", theIndex));
		}
	}

	
	public int getSummaryColumnCount() {
		return NUM_COLUMNS;
	}

	
	public String getSummaryColumnName(int theIndex) {
		switch (theIndex) {
		case COL_SOURCENAME:
			return "Source Name";
		case COL_FIELDTYPE:
			return "Field Type";
		case COL_NUMPOINTS:
			return "No. Ptgs";
		case COL_RA:
			return "RA";
		case COL_DEC:
			return "Dec";
		case COL_REDSHIFT:
			return "z";
		case COL_FLUXDENSITY:
			return "Cont. Flux";
		case COL_LINEFLUXDENSITY:
			return "Peak Line Flux";
		case COL_LINEWIDTH:
			return "Line Width";
		case COL_CONTPOLARISATION:
			return "Cont. Pol.(%)";
		case COL_LINEPOLARISATION:
			return "Line Pol.(%)";
		case COL_CIRCULAR_CONTPOLARISATION:
			return "Circular Cont Pol.(%)";
		case COL_CIRCULAR_LINEPOLARISATION:
			return "Circular Line Pol.(%)";		
		default:
      throw new RuntimeException(
          String.format("Invalid column number (%d)", theIndex));
		}
	}
	
	/*
	 * Create a view of the value of the attribute represented by
	 * theIndex. If the attribute is a compound object or
	 * a nullable value (a Latitude, for example), then a piece of its
	 * content is returned. In this case, a corresponding setter
	 * should exist to effectively change the whole object or nullable
	 * value. If the attribute is a simple scalar value, then the attribute
	 * itself is returned, so the corresponding setter should do that job alone.
	 */
	/*
	 * Add 'for information only' values here
	 * Note: Order of items in this method, must match labels
	 * applied via getSummaryColumnName() above.
	 */
	
	public Object getSummaryValueAt(int theIndex) {
		// RA and Dec are read through getICRSSkyCoordinates, whereas setSummaryValueAt writes to
		// getSourceCoordinates directly.
		switch (theIndex) {
		case COL_SOURCENAME:
			return targetParameters.getSourceName();
		case COL_FIELDTYPE:
			return FieldTypeLabelConverter.convert(
					targetParameters.getType());
		case COL_NUMPOINTS:
			return new Integer(
					targetParameters.getNumberOfPointings());
		case COL_RA:
			return targetParameters.getSourceCoordinates().getICRSSkyCoordinates().getLongitude();
		case COL_DEC:
			return targetParameters.getSourceCoordinates().getICRSSkyCoordinates().getLatitude();
		case COL_REDSHIFT:
			// Redshift is derived from the source velocity and shown with six decimals, e.g. 0.012
			// becomes "0.012000".
			double val = targetParameters.getSourceVelocity().asRedshift();
			return String.format("%f", val);
		case COL_FLUXDENSITY:
			return getFluxFormattedValue(targetParameters.getExpectedProperties().getExpectedPeakFluxDensity());
		case COL_LINEFLUXDENSITY:
			return getFluxFormattedValue(targetParameters.getExpectedProperties().getExpectedPeakLineFluxDensity());
		case COL_LINEWIDTH:
			return getFrequencyFormattedValue(targetParameters.getExpectedProperties().getExpectedLineWidth());
		case COL_CONTPOLARISATION:
			// Polarisation percentages are shown with two decimals, e.g. 12.3 becomes "12.30".
			double d1 = targetParameters.getExpectedProperties().getDesiredPolarizationPercentage();
			return String.format("%.2f", d1);
		case COL_LINEPOLARISATION:
			double d2 = targetParameters.getExpectedProperties().getDesiredLinePolarizationPercentage();
			return String.format("%.2f", d2);
		case COL_CIRCULAR_CONTPOLARISATION:
			double d3 = targetParameters.getExpectedProperties().getDesiredCircularPolarizationPercentage();
			return String.format("%.2f", d3);
		case COL_CIRCULAR_LINEPOLARISATION:
      double d4 = targetParameters.getExpectedProperties().getDesiredLineCircularPolarizationPercentage();
      return String.format("%.2f", d4);
		}
		// Reached only for an index outside 0..12, which yields null instead of an exception;
		// getValueString turns null into an empty string.
		return null;
	}

	/**
	 * The flux is converted to Jy and then scaled by size: 0.005 Jy gives "5.00 mJy", 2500 Jy
	 * gives "2.50 kJy", and exactly 0.001 Jy lands in the mJy branch as "1.00 mJy". Anything below
	 * that, including zero and negatives, is shown in uJy, e.g. 0 gives "0.00 uJy". The final
	 * branch is reached only for NaN, since every other value satisfies one of the earlier tests.
	 */
	public String getFluxFormattedValue(Flux flux) {
		double fval = flux.getContentInUnits(Flux.UNIT_JY);
		String val;
		
		// Here format is applied based on size of the value
		if ( fval >= 1  && fval < 1000 ) {
			val = String.format("%.2f Jy", fval);
		} else if (fval >= 1000 && fval < 1e6) {
			val = String.format("%.2f kJy", fval/1000);
		} else if (fval >= 1e6) {
			val = String.format("%.2f MJy", fval/1e6);
		} else if (fval >= 0.001 && fval < 1) {
			val = String.format("%.2f mJy", fval*1000);
		} else if (fval <= 0.001) {
			val = String.format("%.2f uJy", fval*1e6);
		}else {
			val = String.format("%.4f Jy", fval);
		}
		
		return val;
	}
	
	/**
	 * The width is expressed in m/s and scaled by size, e.g. 2500 gives "2.50 km/s". The strict
	 * comparisons send exactly 1000 and exactly 1e6, as well as zero and negatives, to the last
	 * branch, so 1000 shows as "1000.0000 m/s".
	 */
	public String getFrequencyFormattedValue(UserFrequency freq) {
		double fval = freq.getContentInUnits(UserFrequency.USERUNIT_M_S);
		String val;
		
		// Here format is applied based on size of the value
		if ( fval > 0  && fval < 1000 ) {
			val = String.format("%.2f m/s", fval);
		} else if (fval > 1000 && fval < 1e6) {
			val = String.format("%.2f km/s", fval/1000);
		} else if (fval > 1e6) {
			val = String.format("%.2f Mm/s", fval/1e6);
		} else {
			val = String.format("%.4f m/s", fval);
		}
		
		return val;
	}

	/**
	 * Every known column returns false, so no cell can be edited from the table.
	 */
	public boolean isSummaryCellEditable(int theIndex) {
		/*
		 * This is read-only table. 
		 */
		switch (theIndex) {
		case COL_SOURCENAME:
			return false;
		case COL_FIELDTYPE:
			return false;
		case COL_NUMPOINTS:
			return false;
		case COL_RA:
			return false;
		case COL_DEC:
			return false;
		case COL_REDSHIFT:
			return false;
		case COL_FLUXDENSITY:
			return false;
		case COL_LINEFLUXDENSITY:
            return false;
		case COL_LINEWIDTH:
			return false;
		case COL_CONTPOLARISATION:
			return false;
		case COL_LINEPOLARISATION:
			return false;
		case COL_CIRCULAR_CONTPOLARISATION:
			return false;
		case COL_CIRCULAR_LINEPOLARISATION:
			return false;
		default:
      throw new RuntimeException(
          String.format("Invalid column number (%d)", theIndex));
		}
	}
	
	/**
	 * Every known column returns true, so rows stay selectable even though no cell is editable.
	 */
	public boolean isSummaryCellEnable(int theIndex) {
		// We want the table rows to be enabled for user selection
		// (just a bit of a misnomer, but this can be used for
		// read-only tables if row selection is desired)
		switch (theIndex) {
		case COL_SOURCENAME:
			return true;
		case COL_FIELDTYPE:
			return true;
		case COL_NUMPOINTS:
			return true;
		case COL_RA:
			return true;
		case COL_DEC:
			return true;
		case COL_REDSHIFT:
			return true;
		case COL_FLUXDENSITY:
			return true;
		case COL_LINEFLUXDENSITY:
            return true;
		case COL_LINEWIDTH:
			return true;
		case COL_CONTPOLARISATION:
			return true;
		case COL_LINEPOLARISATION:
			return true;
		case COL_CIRCULAR_CONTPOLARISATION:
			return true;
		case COL_CIRCULAR_LINEPOLARISATION:
			return true;
		default:
      throw new RuntimeException(
          String.format("Invalid column number (%d)", theIndex));
		}
	}
	
	/**
	 * Each column casts theValue to its own type. The (double) casts need a boxed Double, and a
	 * wrong type throws ClassCastException. RA and Dec copy content and unit into the existing
	 * coordinate objects, and the line width wraps a Frequency with
	 * UserFrequency.createUserFrequency. An unknown column, like COL_NUMPOINTS, changes nothing.
	 */
	public void setSummaryValueAt(Object theValue, int theCol) {
		switch (theCol) {
		case COL_SOURCENAME:
			targetParameters.setSourceName((String) theValue);
			break;
		case COL_FIELDTYPE:
			targetParameters.setType(
					FieldTypeLabelConverter.convert((String) theValue));
			break;
		case COL_RA:
			Longitude longitude = (Longitude)theValue;
			targetParameters.getSourceCoordinates().getLongitude().setContentAndUnit(longitude);
			break;
		case COL_DEC:
			Latitude latitude = (Latitude)theValue;
			targetParameters.getSourceCoordinates().getLatitude().setContentAndUnit(latitude);
			break;
		case COL_REDSHIFT:
			double z = (double)theValue;
			targetParameters.getSourceVelocity().fromRedshift(z);
			break;
		case COL_FLUXDENSITY:
			Flux fluxDensity = (Flux)theValue;
			targetParameters.getExpectedProperties().setExpectedPeakFluxDensity(fluxDensity);
			break;
		case COL_LINEFLUXDENSITY:
            Flux peaklineFluxDensity = (Flux)theValue;
            targetParameters.getExpectedProperties().setExpectedPeakLineFluxDensity(peaklineFluxDensity);
            break;
		case COL_LINEWIDTH:
			UserFrequency lineWidth = UserFrequency.createUserFrequency((Frequency)theValue);
			targetParameters.getExpectedProperties().setExpectedLineWidth(lineWidth);
			break;
		case COL_CONTPOLARISATION:
			double percentpolcont = (double)theValue;
			targetParameters.getExpectedProperties().setDesiredPolarizationPercentage(percentpolcont);
			break;
		case COL_LINEPOLARISATION:
			double percentpolline = (double)theValue;
			targetParameters.getExpectedProperties().setDesiredLinePolarizationPercentage(percentpolline);
			break;
		case COL_CIRCULAR_CONTPOLARISATION:
			double percentcircpolcont = (double)theValue;
			targetParameters.getExpectedProperties().setDesiredCircularPolarizationPercentage(percentcircpolcont);
			break;
		case COL_CIRCULAR_LINEPOLARISATION:
      double percentcircpolline = (double)theValue;
      targetParameters.getExpectedProperties().setDesiredLineCircularPolarizationPercentage(percentcircpolline);
      break;
		case COL_NUMPOINTS:
			break;
		}
	}
	
	/**
	 * Only the field-type column offers a fixed choice list, taken from
	 * TargetParameters.getKnownTypeList; every other column, known or not, returns null.
	 */
	public Object [] getSummaryColumnKnownItemList(int theCol) {
		switch (theCol) {
		case COL_SOURCENAME:
			return null;
		case COL_FIELDTYPE:
			return TargetParameters.getKnownTypeList();
		case COL_NUMPOINTS:
			return null;
		case COL_RA:
			return null;
		case COL_DEC:
			return null;
		case COL_REDSHIFT:
			return null;
		case COL_FLUXDENSITY:
			return null;
        case COL_LINEFLUXDENSITY:
            return null;
		case COL_LINEWIDTH:
			return null;
		case COL_CONTPOLARISATION:
			return null;
		case COL_LINEPOLARISATION:
			return null;
		case COL_CIRCULAR_CONTPOLARISATION:
			return null;
		case COL_CIRCULAR_LINEPOLARISATION:
			return null;
		default:
			return null;
		}
	}
	
	public Object [] getLongValues() {
		return longValues;
	}

	@Override
	public String getHeaderText() {
		return getLineText(true);
	}

	@Override
	public String getLineText() {
		return getLineText(false);
	}
	
	/**
	 * Each item is followed by ", " and the trailing separator is cut at the last comma. That
	 * comma is always the one appended after the final item, so commas inside earlier values
	 * survive, e.g. "Source Name, Field Type, ..., Circular Line Pol.(%)". When true,
	 * theStripHeader selects column names rather than values.
	 */
	protected String getLineText(boolean theStripHeader) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getSummaryColumnCount(); i++) {
			String itemText = theStripHeader 
					? getSummaryColumnName(i) 
					: getValueString(i);
			sb.append(itemText).append(",").append(" ");
		}
		//need to remove last comma and space(s)
		int index = sb.lastIndexOf(",");
		if(index >= 0)
		  sb.delete(index, sb.length());
		return sb.toString();
	}
	
	/**
	 * The value's toString is the default, or an empty string for null. For RA and Dec it is
	 * replaced by toHHMMSS or toDDMMSS. If that call throws, for example on a null coordinate, the
	 * default text is kept.
	 */
	protected String getValueString(int theIndex) {
		Object value =  getSummaryValueAt(theIndex);
		String str = (value == null) ? "" : value.toString();
		Class c = getSummaryColumnClass(theIndex);
		if (c == Longitude.class) {
			try {
				// Apparently I can't assume the Longitude and Latitude
				// objects are there.
				str = ((Longitude)getSummaryValueAt(theIndex)).toHHMMSS();
			} catch (Exception ex) {
			}
		} else if (c == Latitude.class) {
			try {
				// Apparently I can't assume the Longitude and Latitude
				// objects are there.
				str = ((Latitude)getSummaryValueAt(theIndex)).toDDMMSS();
			} catch (Exception ex) {
			}
		} 
		return str;
	}
}
