package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.hla.runtime.obsprep.bo.ModelStructureListener;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.enumerations.SpectralAverage;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import javax.swing.table.AbstractTableModel;

public class MultiResolutionElementTableModel extends AbstractTableModel {
	private final ScienceSpectralWindow[] empty = new ScienceSpectralWindow[0];
	/**
	 * Column indices follow enum declaration order, so reordering ColumnDescriptor constants moves
	 * this column and every other one.
	 */
	private static final int REP_FREQ_COL = ColumnDescriptor.SETREPFREQ.getColumnIndex();

	private SpectralSetupParameters ssp;
	private int groupIndex = -1;
	private int targetIndex = 0;
	private boolean isReadOnlyTable = false;
	private boolean isImageSpectralWindowMode = false;

	/**
	 * Default Constructor
	 */
	public MultiResolutionElementTableModel() {
		super();
	}

	/**
	 * Constructor
	 *
	 * @param ssp
	 */
	public MultiResolutionElementTableModel(final SpectralSetupParameters ssp) {
		super();
		setDocument(ssp);
	}

	/*
	 * Connection Object in the Data Model
	 */
	public void setDocument(final SpectralSetupParameters ssp) {
		setDocument(ssp,-1);
	}

	/**
	 * Listeners are removed from every window of the previous document before the new one is
	 * taken. Otherwise the old windows and project would keep firing row events into this table.
	 * groupIndex is set first so only windows of the new group get the property listener.
	 */
	public void setDocument(final SpectralSetupParameters ssp, final int groupIndex) {
		this.groupIndex = groupIndex;
		if (null != this.ssp) {
			final ObsProject project = this.ssp.findProject();
			if (null != project) {
				project.removeModelStructureListener(structureListener);
			}
			for (ScienceSpectralWindow spw : this.ssp.getScienceSpectralWindow()) {
				spw.removePropertyChangeListener(representativeWindowListener);
			}
		}
		this.ssp = ssp;

		// A null document leaves the model detached; getRowCount then reports 0.
		if (null == ssp) return;

		final ObsProject project = this.ssp.findProject();
		if (null != project) {
			project.addModelStructureListener(structureListener);
		}

		for (ScienceSpectralWindow spw : ssp.getScienceSpectralWindow()) {
			if (spw.getGroupIndex() == groupIndex) {
				spw.addPropertyChangeListener(representativeWindowListener);
			}
		}

		fireTableDataChanged();
	}

	/**
	 * sets the current expected target, needed to handle converting doppler values
	 * correctly as it moves around.
	 *
	 * @param targetIndex The target index or -1 if unknown
	 */
	public void setTargetIndex(final int targetIndex) {
		// The frequency and description columns depend on the target's velocity, so a change of
		// target redraws the whole table.
		final int oldTargetIndex = this.targetIndex;

		this.targetIndex = targetIndex;

		if(oldTargetIndex != this.targetIndex) {
			fireTableDataChanged();
		}
	}

	private final PropertyChangeListener representativeWindowListener = evt -> {
		final Object source = evt.getSource();
		// Only the representative-window cell is refreshed, at the row given by the window's
		// getIndex().
		if ((source instanceof ScienceSpectralWindow) && evt.getPropertyName().endsWith(".representativeWindow")) {
			fireTableCellUpdated(((ScienceSpectralWindow) source).getIndex(), REP_FREQ_COL);
		}
	};

	/**
	 * ModelStructureListener that will handle when ScienceSpectralWindow are added/removed from the
	 * SpectralSetupParameters of this object.
	 */
	private final ModelStructureListener structureListener = new ModelStructureListener() {
		public void businessObjectAddedTo(IBusinessObject child, IBusinessObject source, Referring.By by, int listIndex) {
			if (source == ssp) {
				if (child instanceof ScienceSpectralWindow) {
					final ScienceSpectralWindow sspw = (ScienceSpectralWindow) child;

					// Windows of other groups share the same document but are not rows of this
					// table, so they get neither a listener nor a row event.
					if (sspw.getGroupIndex() == groupIndex) {
						// add the listener
						sspw.addPropertyChangeListener(representativeWindowListener);

						// trigger fire table row inserted
						fireTableRowsInserted(listIndex, listIndex);
					}
				}
			}
		}

		public void businessObjectRemovedFrom(IBusinessObject child, IBusinessObject source, Referring.By by) {
			// check for proper target type
			if ((source == ssp) && (child instanceof ScienceSpectralWindow)) {
				final ScienceSpectralWindow sspw = (ScienceSpectralWindow) child;

				// clean up the listener
				sspw.removePropertyChangeListener(representativeWindowListener);

				// clean up the table if it is the proper group
				if (sspw.getGroupIndex() == groupIndex) {
					int listIndex = sspw.getIndex();

					// trigger fire table row deleted
					fireTableRowsDeleted(listIndex, listIndex);
				}
			}
		}

	};

	/**
	 * gets the doppler shift velocity of the given target.
	 *
	 * @param targetIndex
	 * @return
	 */
	private Velocity getTargetVelocity(final int targetIndex) {
		// Single-continuum setups use the target's source velocity as entered; other types convert
		// it to the default reference frame. A missing target, a bad index such as -1, or an unset
		// part yields a default Velocity instead of an exception, and a parent that is neither
		// goal type does the same.
		try {
			Velocity dopplerVelocity = Velocity.createVelocity();

			final BusinessObject bo = ssp.getParent();
			final boolean isSingleContinuum = (ssp.getSpectralType() == SpectralSetupParameters.SpectralSetupTypeChoice.SINGLECONTINUUM);
			if (bo instanceof ObservatoryGoal) {
				final ObservatoryGoalTargetParameters ogtp = ((ObservatoryGoal) bo).getObservatoryGoalTargetParameters(targetIndex);
				// source velocity is always set for single continuum
				if (isSingleContinuum) {
					dopplerVelocity = ogtp.getSourceVelocity();
				}
				else {
					// source velocity in the other modes is converted into the default reference frame
					dopplerVelocity = ogtp.getSourceVelocityInDefaultReferenceFrame(Optional.empty());
				}

			} else if (bo instanceof ScienceGoal) {
				final ScienceGoal scienceGoal = (ScienceGoal) bo;
				final TargetParameters tp = scienceGoal.getTargetParameters(targetIndex);
				// source velocity is always set for single continuum
				if (isSingleContinuum) {
					dopplerVelocity = tp.getSourceVelocity();
				}
				else {
					// source velocity in the other modes is converted into the default reference frame
					dopplerVelocity = tp.getSourceVelocityInDefaultReferenceFrame(Optional.of(scienceGoal));
				}
			}

			return dopplerVelocity;
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			return Velocity.createVelocity();
		}
	}

	/**
	 * get the doppler for the current target
	 * @return Doppler shift velocity, or a default velocity if an error is encountered getting the value.
	 */
	public Velocity getTargetVelocity()  {
		return getTargetVelocity(getTargetIndex());
	}

	public ScienceSpectralWindow[] getSpectralWindow() {
		// Both lookups return the same shared empty array while no document is set.
		return (null == ssp) ?  empty : ssp.getScienceSpectralWindowGroup(groupIndex);
	}

	public ScienceSpectralWindow getSpectralWindow(final int row) {
		return getSpectralWindow()[row];
	}

	/**
	 * Return the spectral windows of the current group in the Model
	 *
	 * @return ScienceSpectralWindow[]
	 */
	public ScienceSpectralWindow[] getDocument() {
		return getSpectralWindow();
	}

	public ScienceSpectralWindow getRow(final int row) {
		return getSpectralWindow()[row];
	}

	/**
	 * get the correlator polarization of the spectral setup.
	 *
	 * @return
	 */
	public CorrPolarization getPolarization() {
		// Requires a document; ssp is dereferenced directly.
		return ssp.getCorrPolarization();
	}

	// -----------------
	// Table Properties
	// -----------------

	/**
	 * Returns the number of columns
	 *
	 * @return
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return ColumnDescriptor.values().length;
	}

	/**
	 * Returns the number of rows
	 *
	 * @return
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// this is a boundary condition that means there is no BO set yet.
		if (null == ssp) {
			return 0;
		} else {
			return getSpectralWindow().length;
		}
	}

	/**
	 * Returns the column name for the specified column
	 *
	 * @return
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(final int columnIndex) {
		return ColumnDescriptor.getColumnDescriptor(columnIndex).getColumnName();
	}

	/**
	 * Returns the column's class for the specified column
	 *
	 * @return Class
	 */
	public Class<?> getColumnClass(final int columnIndex) {
		return ColumnDescriptor.getColumnDescriptor(columnIndex).getColumnClass();
	}

	/**
	 * Returns 'true' for the columns that are editable
	 *
	 * @return boolean
	 */
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		// to simplify the logic, this row will always be uneditable if we're out of bounds
		if ((rowIndex >= this.getRowCount() ) || isImageSpectralWindowMode) return false;

		if (null == ssp) { return false; }

		boolean isVLBI = false;
		// If VLBI status cannot be determined it is logged and treated as non-VLBI.
		try {
			ObsProposal.isProposalVLBI();
			isVLBI = ObsProposal.isVLBIRelated();
		} catch (final UnknownEntityException e) {
			Log.logger(MultiResolutionElementTableModel.class).warning("Unable to determine if the project is VLBI");
		}

		// For non-P2G users on phase 2 science goals most cells are read-only.
		final ScienceGoal scienceGoal = ssp.getScienceGoal();
		final ColumnDescriptor cColumnDescriptor = ColumnDescriptor.getColumnDescriptor(columnIndex);
		final boolean is_frequency_concerned = EnumSet.of(ColumnDescriptor.CENTERFREQREST, ColumnDescriptor.CENTERFREQSKY).contains(cColumnDescriptor);
		// For non-P2G users on phase 2 goals, only the two center-frequency columns stay editable,
		// and only for spectral-line setups without pre-existing P2G major edits.
		if ((null != scienceGoal) && scienceGoal.isPhase2ScienceGoal() && !RoleDirectoryServiceHelper.isUserP2G()) {
			if (ssp.isSpectralLine() && !UserEditRestrictionController.getInstance().isPreExistingP2GMajorEditsInPlace(scienceGoal) && is_frequency_concerned)
				return true;

			return false;
		} else if (isReadOnlyTable) {
			// in a read-only table only spectral averaging (when not VLBI)
			// and the representative window stay editable
			if ((!isVLBI) && cColumnDescriptor.equals(ColumnDescriptor.SPECTRALAVG) && isSpectralAverageColumnEditable(rowIndex, columnIndex)) {
				return true;
			}
			else if (cColumnDescriptor != ColumnDescriptor.SETREPFREQ) {
				return false;
			}
		}

		// Spectral averaging cannot be edited on TDM windows.
		if (cColumnDescriptor.equals(ColumnDescriptor.SPECTRALAVG) && !isSpectralAverageColumnEditable(rowIndex, columnIndex)) {
			return false;
		}

		return true;
	}

	private boolean isSpectralAverageColumnEditable(final int rowIndex, final int columnIndex) {
		// Only the assert enforces the column; callers must pass the SPECTRALAVG index and a valid
		// row.
		assert ( ColumnDescriptor.getColumnDescriptor(columnIndex).equals(ColumnDescriptor.SPECTRALAVG) );

		final ScienceSpectralWindow sspw = getSpectralWindow(rowIndex);
		// Spectral averaging is only available for non-TDM modes
		final CorrConfigMode correlatorMode = sspw.getCorrConfigMode();
		return !correlatorMode.getFilter().equals(CorrFilter.TDM);
	}

	/**
	 * ColumnDescriptor enum provides descriptive data for each column.
	 * For the purpose of scrolling (column contraction/expansion) each column will have a long name defined here
	 *
	 */
	static public enum ColumnDescriptor {

		// @formatter:off

		// description													class							long name
		// --------------------------------------------------			------							-------------------------------------------------------------------------------
		FRACTION	(	"<html>Fraction<br>&nbsp;</html>",					String.class,				"1(full)"													),
		/**
		 * The long value is only a width sample for column sizing, not a default.
		 */
		CENTERFREQREST(	"<html><center>Center Freq<br>(Rest)</center></html>",	Frequency.class,		Frequency.createFrequencyGHZ(999.999999)					),
		CENTERFREQSKY(	"<html><center>Center Freq<br>(Sky)</center></html>",	Frequency.class,		Frequency.createFrequencyGHZ(999.999999)					),
		TRANSITION	(	"Transition",										String.class,				"CH3OH(2,1-1,1A)"											),
		MODEDESCRIPTION(	"Bandwidth, Resolution (smoothed)",					String.class,				"2000.000MHz(000.000 km/s), 488.281 kHz(  0.000 km/s)..........................") ,
		SPECTRALAVG	(	"<html><center>Spec. <br>Avg.</center></html>",		SpectralAverage.class,		SpectralAverage.SPEC_AVERAGE_FACTOR_1						),
		WALSHSWITCH	(	"<html>Store<br>Image</html>",						Boolean.class,				false														),
		SETREPFREQ	(	"<html><center>Representative<br>Window</center></html>",	Boolean.class,		false														);

		// @formatter:on

		public final String columnName;
		public final Class<?> columnClass;
		public final Object longValue;


		/**
		 * An index outside 0..values().length-1 throws ArrayIndexOutOfBoundsException.
		 */
		public static ColumnDescriptor getColumnDescriptor(final int columnIndex) {
			return ColumnDescriptor.values()[columnIndex];
		}

		public int getColumnIndex() {
			// Equals ordinal(); -1 cannot be reached for a constant of this enum.
			int index = 0;
			for (final ColumnDescriptor cd : ColumnDescriptor.values()) {
				if (this == cd) {
					return index;
				}
				index++;
			}
			return -1;
		}

		/**
		 * ColumnDescriptor
		 * @param name column name
		 * @param clazz column class
		 * @param longValue long (sample) value, for column width resizing
		 */
		ColumnDescriptor(final String name, final Class<?> clazz, final Object longValue) {
			this.columnName = name;
			columnClass = clazz;
			this.longValue = longValue;
		}

		public String getColumnName() {
			return columnName;
		}

		public Class<?> getColumnClass() {
			return columnClass;
		}

	}

	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// Rows past the end read as null rather than throwing.
		if (rowIndex >= this.getRowCount()) return null;

		Object objectReturned = null;
		final ScienceSpectralWindow sspw = getSpectralWindow(rowIndex);
		switch (ColumnDescriptor.getColumnDescriptor(columnIndex)) {
		case FRACTION:
			objectReturned = sspw.getFraction().getLabel();
			break;
		case CENTERFREQREST:
			// The rest column always shows a rest frequency. In image mode it is the image
			// window's sky frequency from the LO1 frequency, reverse-shifted by the current target
			// velocity; otherwise a stored sky frequency is reverse-shifted and a stored rest
			// frequency is shown as is.
			objectReturned = (isImageSpectralWindowMode) ?
					getTargetVelocity(getTargetIndex()).reverseShift(sspw.getImageSPWSkyCenterFrequency(ssp.getLO1Frequency())) :
					(sspw.getIsSkyFrequency() ?
							getTargetVelocity(getTargetIndex()).reverseShift(sspw.getCenterFrequency()) :
								sspw.getCenterFrequency());
			break;
		case CENTERFREQSKY:
			// The sky column is the counterpart: image sky frequency, stored sky frequency, or
			// stored rest frequency doppler-shifted by the target velocity.
			objectReturned = (isImageSpectralWindowMode) ?
					sspw.getImageSPWSkyCenterFrequency(ssp.getLO1Frequency()) : ( sspw.getIsSkyFrequency() ?
							sspw.getCenterFrequency() : sspw.getCenterFrequency().dopplerShifted(this.getTargetVelocity()));
			break;
		case TRANSITION:
			objectReturned = sspw.getTransitionName();
			break;
		case MODEDESCRIPTION:
			final Velocity trgtVelocity = getTargetVelocity();
			objectReturned = sspw.formatWindowDescription(trgtVelocity, this.isImageSpectralWindowMode);
			break;
        case SPECTRALAVG:
			// The stored integer smoothing factor is mapped back to its SpectralAverage constant.
			objectReturned = SpectralAverage.getValue( Integer.valueOf(sspw.getAdvancedWindowSetup().getSmoothingFactor()) );
			break;
		case SETREPFREQ:
			objectReturned = sspw.getRepresentativeWindow();
			break;
		case WALSHSWITCH:
			objectReturned = sspw.getAdvancedWindowSetup().getUseImage();
			break;
		}
		return objectReturned;
	}

	/**
	 * There is no bounds check here; the row must exist in the current group.
	 */
	public void setValueAt(final Object o, final int row, final int column) {
		final ScienceSpectralWindow sspw = getRow(row);
		switch (ColumnDescriptor.getColumnDescriptor(column)) {
		case FRACTION: // sets the resource use of the whole group
			// The resource use applies to the whole group; the row is refreshed because other
			// cells depend on it.
			sspw.setGroupResourceUse(((CorrFraction) o).getResourceUse());
			this.fireTableRowsUpdated(row, row); // <= Some other cell may now need updating also.
			break;
		case CENTERFREQREST:
			if (o instanceof Frequency) {
				final Frequency _Frequency = (Frequency) o;
				// The stored center frequency is rest for most goals but sky for legal VLBI
				// spectral-line goals. So the rest value is doppler-shifted before storing only in
				// the VLBI case, and CENTERFREQSKY mirrors this. The whole row is refreshed
				// because both frequency columns and the description derive from this one value.
				if(!VLBIExpert.isScienceGoalLegalVLBISpectralLine(ssp.getScienceGoal())){
                    sspw.getCenterFrequency().setContentAndUnit(_Frequency);
                }
				else{
                    final Frequency calculatedFrequency = getTargetVelocity().dopplerShift(_Frequency);
					sspw.getCenterFrequency().setContentAndUnit(calculatedFrequency);
                }
				fireTableRowsUpdated(row, row);
			}
			break;
		case CENTERFREQSKY:
			if (o instanceof Frequency) {
				final Frequency _Frequency = (Frequency) o;
				if(VLBIExpert.isScienceGoalLegalVLBISpectralLine(ssp.getScienceGoal())){
                    sspw.getCenterFrequency().setContentAndUnit(_Frequency);
                }
				else{
                    final Frequency calculatedFrequency = getTargetVelocity().reverseShift(_Frequency);
					sspw.getCenterFrequency().setContentAndUnit(calculatedFrequency);
                }
				fireTableRowsUpdated(row, row);
			}
			break;
		case TRANSITION:
			sspw.setTransitionName((String) o);
			fireTableCellUpdated(row, column);
			break;
		case MODEDESCRIPTION:
			// Values that are not a CorrConfigMode are ignored.
			if (!(o instanceof CorrConfigMode)) return;
			boolean changeFinalSpecAvg = false;	

				// If TDM, make sure to also change the spec avg column
				if (((CorrConfigMode) o).getFilter().equals(CorrFilter.TDM)) {
					setValueAt(SpectralAverage.SPEC_AVERAGE_FACTOR_1, row, ColumnDescriptor.SPECTRALAVG.getColumnIndex());
				} else {
					// Reset the final spectral averaging if previous mode was TDM or no-mode
					final CorrConfigMode previousMode = sspw.getCorrConfigMode();
					// The previous mode must be read before setCorrConfigMode below replaces it. A
					// mode number of -1 or a TDM filter means averaging was pinned or unset, so
					// factor 2 is applied once the new mode is stored.
					changeFinalSpecAvg = (previousMode.getMode() == -1
							|| previousMode.getFilter().equals(CorrFilter.TDM));
				}

			sspw.setCorrConfigMode((CorrConfigMode) o);
			final CorrBits bits = ((CorrConfigMode) o).getBits();
			// Added sensitivity follows the 4x4 bit setting of the new mode.
			sspw.getAdvancedWindowSetup().setAddedSensitivity(CorrBits.is4x4(bits));

			fireTableCellUpdated(row, column);
			
			if (changeFinalSpecAvg) {
				setValueAt(SpectralAverage.SPEC_AVERAGE_FACTOR_2, row,
						ColumnDescriptor.SPECTRALAVG.getColumnIndex());
			}
			break;
		case SPECTRALAVG:
			if (!(o instanceof SpectralAverage)) return;
			sspw.getAdvancedWindowSetup().setSmoothingFactor(((SpectralAverage) o).getSpectralAveragingFactor());
			fireTableCellUpdated(row, column);
			break;
		case WALSHSWITCH:
			// Unboxing cast; a null value throws NullPointerException.
			final boolean useImage = (boolean) o;
			sspw.getAdvancedWindowSetup().setUseImage(useImage);
			// Storing the image on a spectral-line setup switches the window to the BL
			// correlator's Walsh-switch mode for the setup's polarization, so the whole row is
			// refreshed.
			if (ssp.isSpectralLine() && useImage) {
				sspw.setCorrConfigMode(CorrelatorExpert.getInstance(CorrelatorType.BL)
						.getSpectralLineWalshSwitchMode(ssp.getCorrPolarization()));
			}
			this.fireTableRowsUpdated(row, row);
			break;
		case SETREPFREQ:
			// The value is not read: the selected row always becomes the representative window. No
			// table event is fired here; the cell refresh arrives through
			// representativeWindowListener when the windows' representativeWindow property
			// changes.
			ssp.setRepresentativeSpectralWindow(sspw);
			break;
		}
	}

	/**
	 * get a list of the long values, where long value is a sample String, object, Double, Frequency, etc.
	 * @return
	 */
	public Object[] getLongValues() {
		// Values are in column order, one per column, matching getColumnCount.
		final List<Object> valueList = new ArrayList<>();
		for (ColumnDescriptor cd : ColumnDescriptor.values()) {
			valueList.add(cd.longValue);
		}
		return valueList.toArray(new Object[valueList.size()]);
	}

	public SpectralSetupParameters getSSP() {
		return ssp;
	}

	public Optional<CorrBits> getDominantCorrelatorMode() {
		// Only the first window's bits are taken; an empty group yields an empty Optional.
		final ScienceSpectralWindow[] dominantGroup = ssp.getScienceSpectralWindowGroup(groupIndex);
		// Take the bit depth from the first window
		if ((dominantGroup != null) && (dominantGroup.length > 0)
			&& (dominantGroup[0].getCorrConfigMode() != null)) {
			final CorrBits bits = dominantGroup[0].getCorrConfigMode().getBits();
			return (bits == null)
					? Optional.empty()
					: Optional.of(bits);
		}
		return Optional.empty();
	}

	/**
	 * @return the targetIndex
	 */
	public int getTargetIndex() {
		return targetIndex;
	}

	/**
	 * set to read-only table
	 * @param isReadOnly
	 */
	public void setReadOnlyTable(final boolean isReadOnly) {
		this.isReadOnlyTable = isReadOnly;
	}

	/**
	 * @return the isReadOnly
	 */
	public boolean isReadOnlyTable() {
		return isReadOnlyTable;
	}

	/**
	 * Called when the table needs to change modes from/to ImageSpectralWindow mode
	 * @param isImageSpectralWindowMode
	 */
	public void setImageSpectralWindowMode(final boolean isImageSpectralWindowMode) {
		// No table event is fired; callers refresh the view themselves.
		this.isImageSpectralWindowMode = isImageSpectralWindowMode;
	}

	public boolean isImageSpectralWindowMode() {
		return isImageSpectralWindowMode;
	}

}
