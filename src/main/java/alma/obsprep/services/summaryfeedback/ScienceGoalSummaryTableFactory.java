/*
 * Builds the read-only Swing tables of the science goal summary. Each create method casts its
 * model to one specific table model class and sizes columns from that model's long values. It then
 * walks the model's column enum and sets each column's cell renderer, chosen by a switch on the
 * constant. All renderers come from a single shared SummaryTableCellRendererFactory, and any
 * constant without a case gets the default renderer.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.guiutil.ColumnResizer;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.services.summaryfeedback.FieldInfoTableModel.FieldInfoCols;
import alma.obsprep.services.summaryfeedback.SgControlTableModel.SgControlCols;
import alma.obsprep.services.summaryfeedback.SingleContinuumSetupTableModel.SingleContinuumSetupCols;
import alma.obsprep.services.summaryfeedback.SourcePropertiesTableModel.SourcePropertiesCols;
import alma.obsprep.services.summaryfeedback.SpectralLineSetupTableModel.SpectralLineSetupCols;
import alma.obsprep.services.summaryfeedback.SpectralScanSetupTableModel.SpectralScanSetupCols;
import alma.obsprep.services.summaryfeedback.SpectralScanTuningsTableModel.ScanTuningCols;
import alma.obsprep.services.summaryfeedback.SpectralTuningsTableModel.TuningCols;
import alma.obsprep.services.summaryfeedback.SummaryTableCellRendererFactory.SummaryTableCellRenderer;
import alma.obsprep.services.summaryfeedback.TargetListTableModel.TargetListCols;
import alma.valuetypes.Angle;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The Table Factory class for Tables building.
 */
public class ScienceGoalSummaryTableFactory {

	/**
	 * One renderer factory serves every table this instance makes.
	 */
	private final SummaryTableCellRendererFactory rendererFactory;
	
	public ScienceGoalSummaryTableFactory() {
		rendererFactory = new SummaryTableCellRendererFactory();
	}

    /**
     *
     * @param model a TableModel
     * @return Table
     */
    protected Table makeTable(TableModel model) {
        // Column reordering and all selection are turned off, so the tables are display-only.
        // Blocking reordering also keeps view column positions equal to the enum ordinals the
        // create methods pass to getColumn.
        Table table = new Table(model);
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowSelectionAllowed(false);
        table.getColumnModel().setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        return table;
    }

	public JTable createScienceGoalControlTable(TableModel model) {
		JTable table = makeTable(model);
		// The cast means the model must be an SgControlTableModel, or a ClassCastException is
		// thrown. Column sizes are set from the model's long values before any renderer is
		// assigned.
		ColumnResizer.initColumnSizes(table, ((SgControlTableModel) model).getLongValues());
		for (SgControlCols col : SgControlCols.values()) {
			// The enum ordinal is used as the column index, so the enum order must match the
			// model's column order. The table also needs at least as many columns as the enum has
			// constants, or getColumn fails.
			TableColumn tc = table.getColumnModel().getColumn(col.ordinal());
			SummaryTableCellRenderer cellRenderer;
			switch (col) {
				// CONTRMS and SENSITIVITY get identically configured renderers, each with the two
				// decimal patterns passed here.
				case CONTRMS: cellRenderer = rendererFactory.getARRangeSensitivityRenderer("###0.###", "###0.#"); break;
				// Unlike REPFREQUENCY, which fixes GHz, CONTBANDWIDTH passes no unit, so the
				// renderer's own unit handling applies.
				case CONTBANDWIDTH: cellRenderer = rendererFactory.getVupRenderer("%.3f %s"); break;
				case REPFREQUENCY: cellRenderer = rendererFactory.getVupRenderer("%.6f %s", Frequency.UNIT_GHZ); break;
				case RESOLUTION: cellRenderer = rendererFactory.getAngularResolutionRenderer("%.4f\"", Angle.UNIT_ARCSEC); break;
				case LARGESTSTRUCTURE: cellRenderer = rendererFactory.getVupRenderer("%.1f\"", Angle.UNIT_ARCSEC); break;
				case REFERENCEWIDTH: cellRenderer = rendererFactory.getUserFrequencyRenderer("###0.###", "###0.#"); break;
				case SENSITIVITY: cellRenderer = rendererFactory.getARRangeSensitivityRenderer("###0.###", "###0.#"); break;
				// A new enum constant falls to this default renderer until a case is added for it.
				default: cellRenderer = rendererFactory.getDefaultRenderer();
			}
			tc.setCellRenderer(cellRenderer);
		}
		return table;
	}

	public JTable createFieldInfoTable(TableModel model) {
		JTable table = makeTable(model);
		ColumnResizer.initColumnSizes(table, ((FieldInfoTableModel) model).getLongValues());
		for (FieldInfoCols col : FieldInfoCols.values()) {
			TableColumn tc = table.getColumnModel().getColumn(col.ordinal());
			SummaryTableCellRenderer cellRenderer;
			switch (col) {
				case HPBW: cellRenderer = rendererFactory.getArcsecRenderer("%.1f"); break;
				// The three time columns fall through to one renderer in hours; TIMEPERPOINT uses
				// seconds with the same trailing true flag.
				case SCIENCETIME:
				case OTHERTIME:
				case TOTALTIME: cellRenderer = rendererFactory.getVupRenderer("%.1f %s", Time.UNIT_H, true); break;
				case TIMEPERPOINT: cellRenderer = rendererFactory.getVupRenderer("%.1f %s", Time.UNIT_S, true); break;
				case DATARATE: cellRenderer = rendererFactory.getVupRenderer("%.1f %s", DataRate.UNIT_MB_S); break;
				case DATAVOLUME: cellRenderer = rendererFactory.getVupRenderer("%.1f %s", StorageVolume.UNIT_GB); break;
				// Mosaic spacing and map size use dedicated renderers instead of a format string.
				case SPACING: cellRenderer = rendererFactory.getMosaicSpacingRenderer(); break;
				case MAPSIZE: cellRenderer = rendererFactory.getAreaSizeRenderer(); break;
				default: cellRenderer = rendererFactory.getDefaultRenderer();
			}
			tc.setCellRenderer(cellRenderer);
		}
		return table;
	}

	public JTable createTargetListTable(TableModel model) {
		// The result is kept as Table here, though the method still returns it as a JTable.
		Table table = makeTable(model);
		ColumnResizer.initColumnSizes(table, ((TargetListTableModel)model).getLongValues());
		for (TargetListCols col : TargetListCols.values()) {
			TableColumn tc = table.getColumnModel().getColumn(col.ordinal());
			SummaryTableCellRenderer cellRenderer;
			switch (col) {
				case VELOCITY: cellRenderer = rendererFactory.getVelocityRenderer(); break;
				case SKYCOORDINATES: cellRenderer = rendererFactory.getSkyCoordinatesRenderer(); break;
				// Only target names get left alignment; the other columns use the default renderer
				// unless a case says otherwise.
				case TARGETNAME: cellRenderer = rendererFactory.getLeftAlignmentRenderer(); break;
				default: cellRenderer = rendererFactory.getDefaultRenderer();
			}
			tc.setCellRenderer(cellRenderer);
		}
		return table;
	}
	
	public JTable createSourcePropertiesTable(TableModel model) {
		JTable table = makeTable(model);
		ColumnResizer.initColumnSizes(table, ((SourcePropertiesTableModel)model).getLongValues());
		for (SourcePropertiesCols col : SourcePropertiesCols.values()) {
			TableColumn tc = table.getColumnModel().getColumn(col.ordinal());
			SummaryTableCellRenderer cellRenderer;
			switch (col) {
				case PEAKFLUX: cellRenderer = rendererFactory.getFluxRenderer(); break;
				case WIDTHRATIO: cellRenderer = rendererFactory.getSignificantDigitRenderer(); break;
				// REQLINERMS uses the plain sensitivity renderer, not the angular-resolution-range
				// variant used for the control table's RMS columns.
				case REQLINERMS: cellRenderer = rendererFactory.getSensitivityRenderer("###0.##", "###0.#"); break;
				case LINEWIDTH: cellRenderer = rendererFactory.getVupRenderer("%.0f %s", Speed.UNIT_KM_S); break;
				case POLARIZATION: cellRenderer = rendererFactory.getPolarizationRenderer(); break;
				// POLSNR falls through to share SNR's renderer. Under Java formatting rules, %.1f
				// shows 12.345 as 12.3.
				case POLSNR:
				case SNR: cellRenderer = rendererFactory.getSimpleValueRenderer("%.1f"); break;
				default: cellRenderer = rendererFactory.getDefaultRenderer();
			}
			tc.setCellRenderer(cellRenderer);
		}
		return table;
	}
	
	public JTable createSpectralLineSetupTable(TableModel model) {
		JTable table = makeTable(model);
		ColumnResizer.initColumnSizes(table, ((SpectralLineSetupTableModel)model).getLongValues());
		for (SpectralLineSetupCols col : SpectralLineSetupCols.values()) {
			TableColumn tc = table.getColumnModel().getColumn(col.ordinal());
			SummaryTableCellRenderer cellRenderer;
			switch (col) {
				// RESEL is shown as a whole number here but with one decimal in the spectral scan
				// setup table.
				case RESEL: cellRenderer = rendererFactory.getSimpleValueRenderer("%.0f"); break;
				case VELRES: cellRenderer = rendererFactory.getVupRenderer("%.3f %s", Speed.UNIT_KM_S); break;
				case VELWIDTH: cellRenderer = rendererFactory.getVupRenderer("%.1f %s", Speed.UNIT_KM_S); break;
				case RESOLUTION: cellRenderer = rendererFactory.getVupRenderer("%.3f %s", Frequency.UNIT_MHZ); break;
				case BANDWIDTH: cellRenderer = rendererFactory.getVupRenderer("%.2f %s", Frequency.UNIT_MHZ); break;
				// Under Java formatting rules, %.6f prints six decimals, so 230.538 appears as
				// 230.538000.
				case RESTFREQUENCY: cellRenderer = rendererFactory.getSimpleValueRenderer("%.6f"); break;
				default: cellRenderer = rendererFactory.getDefaultRenderer();
			}
			tc.setCellRenderer(cellRenderer);
		}
		return table;
	}

	/**
	 * This mirrors the spectral line setup columns, adding an RMS column and two sky-frequency
	 * columns.
	 */
	public JTable createSingleContinuumSetupTable(TableModel model) {
		JTable table = makeTable(model);
		ColumnResizer.initColumnSizes(table, ((SingleContinuumSetupTableModel)model).getLongValues());
		for (SingleContinuumSetupCols col : SingleContinuumSetupCols.values()) {
			TableColumn tc = table.getColumnModel().getColumn(col.ordinal());
			SummaryTableCellRenderer cellRenderer;
			switch (col) {
				case RMS: cellRenderer = rendererFactory.getSensitivityRenderer("###0.##", "###0.0"); break;
				case VELRESOLUTION: cellRenderer = rendererFactory.getVupRenderer("%.3f %s", Speed.UNIT_KM_S); break;
				case VELWIDTH: cellRenderer = rendererFactory.getVupRenderer("%.1f %s", Speed.UNIT_KM_S); break;
				case RESOLUTION: cellRenderer = rendererFactory.getVupRenderer("%.3f %s", Frequency.UNIT_MHZ); break;
				case BANDWIDTH: cellRenderer = rendererFactory.getVupRenderer("%.2f %s", Frequency.UNIT_MHZ); break;
				case SPWFREQSKY: cellRenderer = rendererFactory.getSimpleValueRenderer("%.6f"); break;
				// CENTERFREQSKY gets a dedicated renderer, while SPWFREQSKY uses a simple
				// six-decimal value.
				case CENTERFREQSKY: cellRenderer = rendererFactory.getSingleContinuumSkyFrequencyRenderer("%.6f"); break;
				default: cellRenderer = rendererFactory.getDefaultRenderer();
			}
			tc.setCellRenderer(cellRenderer);
		}
		return table;
	}

	public JTable createTuningsTable(TableModel model) {
		JTable table = makeTable(model);
		ColumnResizer.initColumnSizes(table, ((SpectralTuningsTableModel)model).getLongValues());
		for (TuningCols col : TuningCols.values()) {
			TableColumn tc = table.getColumnModel().getColumn(col.ordinal());
			SummaryTableCellRenderer cellRenderer;
			switch (col) {
				// RMSRANGE gets a dedicated range renderer, separate from the single-value RMS
				// column below.
				case RMSRANGE: cellRenderer = rendererFactory.getSensitivityRangeRenderer(); break;
				case RMS: cellRenderer = rendererFactory.getSensitivityRenderer("###0.##", "###0.0"); break;
				// The format has no %s, so no unit text is added after the GHz value.
				case FREQUENCY: cellRenderer = rendererFactory.getVupRenderer("%.6f", Frequency.UNIT_GHZ); break;
				case TARGET: cellRenderer = rendererFactory.getSimpleValueRenderer("%s"); break;
				// %d expects integral cell values, whereas TARGET formats any value with %s.
				case TUNING: cellRenderer = rendererFactory.getSimpleValueRenderer("%d"); break;
				default: cellRenderer = rendererFactory.getDefaultRenderer();
			}
			tc.setCellRenderer(cellRenderer);
		}
		return table;
	}

	public JTable createSpectralScanSetupTable(TableModel model) {
		Table table = makeTable(model);
		ColumnResizer.initColumnSizes(table, ((SpectralScanSetupTableModel)model).getLongValues());
		for (SpectralScanSetupCols col : SpectralScanSetupCols.values()) {
			// The ordinal is held in a local variable here, but it is used the same way as in the
			// other create methods.
			int colIndex = col.ordinal();
			TableColumn tc = table.getColumnModel().getColumn(colIndex);
			SummaryTableCellRenderer cellRenderer;
			switch (col) {
				case STARTFREQUENCY:
				case ENDFREQUENCY: cellRenderer = rendererFactory.getVupRenderer("%.3f %s", Frequency.UNIT_GHZ); break;
				case RESOLUTION: cellRenderer = rendererFactory.getVupRenderer("%.3f %s", Frequency.UNIT_MHZ); break;
				case VELWIDTH: cellRenderer = rendererFactory.getVupRenderer("%.0f %s", Speed.UNIT_KM_S); break;
				case VELRESOLUTION: cellRenderer = rendererFactory.getVupRenderer("%.3f %s", Speed.UNIT_KM_S); break;
				case RMS: cellRenderer = rendererFactory.getSensitivityRenderer("###0.##", "###0.0"); break;
				case RESEL: cellRenderer = rendererFactory.getSimpleValueRenderer("%.1f"); break;
				default: cellRenderer = rendererFactory.getDefaultRenderer();
			}
			tc.setCellRenderer(cellRenderer);
		}
		return table;
	}

	public JTable createScanTuningsTable(TableModel model) {
		JTable table = makeTable(model);
		ColumnResizer.initColumnSizes(table, ((SpectralScanTuningsTableModel)model).getLongValues());
		for (ScanTuningCols col : ScanTuningCols.values()) {
			int index = col.ordinal();
			TableColumn tc = table.getColumnModel().getColumn(index);
			SummaryTableCellRenderer cellRenderer;
			switch (col) {
				// The four SPW columns share one six-decimal renderer with no unit argument.
				case SPW4:
				case SPW3:
				case SPW2:
				case SPW1: cellRenderer = rendererFactory.getVupRenderer("%.6f"); break;
				default: cellRenderer = rendererFactory.getDefaultRenderer();
			}
			tc.setCellRenderer(cellRenderer);
		}
		return table;
	}
}
