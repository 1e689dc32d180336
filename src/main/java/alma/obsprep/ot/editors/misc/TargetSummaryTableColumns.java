/*
 * Adapts a Target to the summary-table column interface, exposing ten fixed columns by index, each
 * with a type, a header name and a value read from the target's field source, spectral spec,
 * science parameters or calibration flags. The index constants drive every switch, so the type,
 * name and value of a column stay aligned. The cells are read-only: isSummaryCellEditable returns
 * false and setSummaryValueAt does nothing. getSummaryValueAt turns a missing link anywhere in a
 * getter chain into a null cell by catching NullPointerException.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.actions.AddInteractor;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.Sensitivity;

public class TargetSummaryTableColumns implements SummaryTableColumns{
	
	/**
	 * Column indexes run from 0 to 9 with no gaps, and NUM_COLUMNS must stay one past the last
	 * index because getSummaryColumnCount reports it as the count.
	 */
	protected static final int COL_SOURCENAME = 0;
	protected static final int COL_RA = 1;
	protected static final int COL_DEC = 2;
	protected static final int COL_PATTERNTYPE = 3;
	protected static final int COL_TRANSITION = 4;
	protected static final int COL_RESTFREQUENCY = 5;
	protected static final int COL_RECEIVERBAND = 6;
	protected static final int COL_NUMBBCS = 7;
	protected static final int COL_SENSITIVITY = 8;
	protected static final int COL_CALIBRATOR = 9;
	protected static final int NUM_COLUMNS = 10;

	/**
	 * One sample string per column, in the order of the COL_ constants, returned as is by
	 * getLongValues; its ten entries line up with NUM_COLUMNS.
	 */
	public static Object[] longValues = {
		"Source Name", " 00:00:00.000", "+00:00:00.000", "Rectangle", "CH3OH(2,1-1,1A)", "123.456 GHz",
		"ALMA_RB_10", "4", "0.00 mJy", "Phs,Amp,Plr"
	};
	/**
	 * The target is both the row object returned by getSummaryTableRow and the source of every
	 * cell value.
	 */
	private Target target;
	
	public TargetSummaryTableColumns(Target aTarget) {
		target = aTarget;
	}
	@Override
	public SummaryTableRow getSummaryTableRow() {
		return target;
	}

	@Override
	public Class<?> getSummaryColumnClass(int columnIndex) {
		// An index outside 0 to 9 matches no case and gets a null class.
		switch(columnIndex) {
		case COL_SOURCENAME:
			return String.class;
		case COL_RA:
			return Longitude.class;
		case COL_DEC:
			return Latitude.class;
		case COL_PATTERNTYPE:
			return String.class;
		case COL_TRANSITION:
			return String.class;
		case COL_RESTFREQUENCY:
			return Frequency.class;
		case COL_RECEIVERBAND:
			return String.class;
		case COL_NUMBBCS:
			return Integer.class;
		case COL_SENSITIVITY:
			return Sensitivity.class;
		case COL_CALIBRATOR:
			return String.class;
		}
		return null;
	}

	@Override
	public int getSummaryColumnCount(){
		return NUM_COLUMNS;
	}

	@Override
	public String getSummaryColumnName(int columnIndex) {
		// An index outside 0 to 9 matches no case and gets an empty header name.
		switch(columnIndex) {
		case COL_SOURCENAME:
			return "SourceName";
		case COL_RA:
			return "RA";
		case COL_DEC:
			return "Dec";
		case COL_PATTERNTYPE:
			return "PatternType";
		case COL_TRANSITION:
			return "Transition";
		case COL_RESTFREQUENCY:
			return "RestFrequency";
		case COL_RECEIVERBAND:
			return "ReceiverBand";
		case COL_NUMBBCS:
			return "#BBC";
		case COL_SENSITIVITY:
			return "Sensitivity Goal";
		case COL_CALIBRATOR:
			return "Calibrator";
		}
		return "";
	}

	@Override
	public Object getSummaryValueAt(int columnIndex) {
		// Each column walks a chain of getters from the target, and a null at any link throws
		// NullPointerException. The catch below turns that into a null cell instead of an error.
		try {
			switch(columnIndex) {
			case COL_SOURCENAME:
				return target.getFieldSource().getSourceName();
			case COL_RA:
				return target.getFieldSource().getSourceCoordinates().getICRSSkyCoordinates().getLongitude();
			case COL_DEC:
				return target.getFieldSource().getSourceCoordinates().getICRSSkyCoordinates().getLatitude();
			case COL_PATTERNTYPE:
				return ( target.getFieldSource().getFieldPatternType());
			case COL_TRANSITION:
				return ( target.getSpectralSpec().getTransitionName());
			case COL_RESTFREQUENCY:
				return ( target.getSpectralSpec().getRestFrequency());
			case COL_RECEIVERBAND:
				return ( target.getSpectralSpec().getReceiverBand().getName());
			case COL_NUMBBCS:
				return ( target.getSpectralSpec().getBaseBandConfigCount());
			case COL_SENSITIVITY:
				// The object returned for the SCIENCEPARAMETERS type is cast to ScienceParameters.
				// A null result ends in the NullPointerException catch, but a ClassCastException
				// would pass through.
				return ( ((ScienceParameters) target.getObservingParameters(
					AddInteractor.ObjectType.SCIENCEPARAMETERS)).getSensitivityGoal());
			case COL_CALIBRATOR:
				return getCalibratorString();
			}
		} catch(NullPointerException ex) {
			// This also covers a null pointer raised inside getCalibratorString.
			return null;
		}
		return null;
	}

	@Override
	public void setSummaryValueAt(Object aValue, int columnIndex) {
	}

	@Override
	public boolean isSummaryCellEditable(int columnIndex) {
		return false;
	}

	/**
	 * Builds a comma-separated list of short codes, one for each calibration flag the target
	 * reports, in this fixed order. For example, phase and bandpass flags give "Phs,Bnd," before
	 * trimming and "Phs,Bnd" after it, and a target with no flags gives an empty string.
	 */
	private String getCalibratorString() {
		String delim = ",";
		StringBuilder calSB = new StringBuilder();
		if(target.hasPhaseCalParameters()) {
			calSB.append("Phs" + delim);
		}
		if(target.hasAmplitudeCalParameters()) {
			calSB.append("Amp" + delim);
		}
		if(target.hasPolarizationCalParameters()) {
			calSB.append("Pol" + delim);
		}
		if(target.hasPointingCalParameters()) {
			calSB.append("Pnt" + delim);
		}
		if(target.hasAtmosphericCalParameters()) {
			calSB.append("Atm" + delim);
		}
		if(target.hasDelayCalParameters()) {
			calSB.append("Dly" + delim);
		}
		if(target.hasCheckSourceCalParameters()) {
			calSB.append("CkS" + delim);
		}
		if(target.hasDGCReferenceCalParameters()) {
			calSB.append("DGCRef" + delim);
		}
		if(target.hasDGCReferenceCalParameters()) {
			calSB.append("DGCScience" + delim);
		}
		if(target.hasBandpassCalParameters()) {
			calSB.append("Bnd" + delim);
		}
		if(target.hasFocusCalParameters()) {
			calSB.append("Fcs" + delim);
		}
		if(target.hasOpticalPointingParameters()) {
			calSB.append("Opt" + delim);
		}
		if(target.hasRadiometricPointingParameters()) {
			calSB.append("Rad" + delim);
		}
		
		String calStr = calSB.toString();
		// Every code is followed by a comma and no code contains one, so the last comma is always
		// the trailing one. When nothing was appended the result is -1 and the empty string is
		// returned unchanged.
		int lastDelim = calStr.lastIndexOf(delim);
		if(lastDelim!= -1) {
			calStr = calStr.substring(0, lastDelim);
		}
		
		return calStr;
		
	}
	@Override
	public boolean isSummaryCellEnable(int columnIndex){
		return true;
	}
	@Override
	public Object[] getSummaryColumnKnownItemList(int columnIndex){
		return null;
	}
	@Override
	public Object[] getLongValues(){
		return longValues;
	}
	@Override
	public String getHeaderText(){
		// This type produces no header text and no line text, only null.
		return null;
	}
	@Override
	public String getLineText(){
		return null;
	}

}
