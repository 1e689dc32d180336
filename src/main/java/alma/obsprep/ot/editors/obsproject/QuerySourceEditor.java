/*
 * Builds one non-collapsing "Query Constraints" group of widgets for a calibrator search model.
 * The centre, radius, source-name and maximum-sources rows are text fields bound by the field IDs
 * declared here. The six range rows are value/unit editors bound to sub-models of the model. Many
 * of the public IDs get no widget in this class. The source-name row is added only when the
 * constructor's flag asks for it, and the model must be a CalibratorExpertModel by the time the
 * form is built.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Editor of the constraints of a calibrator catalogue search (of a {@link CalibratorExpertModel}):
 * the search centre and radius, the frequency, flux density and time-since-observed ranges, the
 * most sources wanted and, on request, a part of the source name. The catalogue, the search button
 * and the results are shown by the editor it is part of, with the fields named here; that editor
 * has the model published once it is built.
 */
@SuppressWarnings("serial")
public class QuerySourceEditor extends EditorWithGridBagLayout {

	/** Whether the source-name constraint is shown. */
	public enum ShowSourceNameEnum {
		/**
		 * Chosen once in the constructor and read only while the form is built, so it cannot be
		 * toggled afterwards.
		 */
		ShowSourceNameFilter, DoNotShowSourceNameFilter
	}

	/**
	 * Of these IDs, only ra, dec, radius, maxSources and sourceName get widgets in this class. The
	 * others are declared for the editor this one is part of.
	 */
	public static final FieldID catlocFID = new FieldID("QuerySourceEditor.catalogueLocation");
	public static final FieldID filterFID = new FieldID("QuerySourceEditor.filter");
	public static final FieldID raFID = new FieldID("QuerySourceEditor.ra");
	public static final FieldID decFID = new FieldID("QuerySourceEditor.dec");
	public static final FieldID radiusFID = new FieldID("QuerySourceEditor.radius");
	public static final FieldID maxSourcesFID = new FieldID("QuerySourceEditor.maxSources");
	public static final FieldID sourceNameFID = new FieldID("QuerySourceEditor.sourceName");
	public static final FieldID caltypeFID = new FieldID("QuerySourceEditor.calType");
	/**
	 * Value and unit IDs come in pairs, the unit ID's name being the value ID's name plus
	 * "_Units", for example "QuerySourceEditor.minFrequency_Units".
	 */
	public static final FieldID freqminFID_value = new FieldID("QuerySourceEditor.minFrequency");
	public static final FieldID freqminFID_unit = new FieldID("QuerySourceEditor.minFrequency_Units");
	public static final FieldID freqmaxFID_value = new FieldID("QuerySourceEditor.maxFrequency");
	public static final FieldID freqmaxFID_unit = new FieldID("QuerySourceEditor.maxFrequency_Units");
	public static final FieldID fluxminFID_value = new FieldID("QuerySourceEditor.minFlux");
	public static final FieldID fluxminFID_unit = new FieldID("QuerySourceEditor.minFlux_Units");
	public static final FieldID fluxmaxFID_value = new FieldID("QuerySourceEditor.maxFlux");
	public static final FieldID fluxmaxFID_unit = new FieldID("QuerySourceEditor.maxFlux_Units");
	public static final FieldID timeminFID_value = new FieldID("QuerySourceEditor.minTimeSinceObserved");
	public static final FieldID timeminFID_unit = new FieldID("QuerySourceEditor.minTimeSinceObserved_Units");
	public static final FieldID timemaxFID_value = new FieldID("QuerySourceEditor.maxTimeSinceObserved");
	public static final FieldID timemaxFID_unit = new FieldID("QuerySourceEditor.maxTimeSinceObserved_Units");

	private final ShowSourceNameEnum showSourceName;

	/**
	 * The flag must be stored before build runs, since addComponents reads it while the widgets
	 * are made.
	 */
	public QuerySourceEditor(Model model, ShowSourceNameEnum showSourceName) {
		this.showSourceName = showSourceName;
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		super.build("QuerySourceEditor");
	}

	@Override
	protected void addComponents(String name) {
		// The constructor accepts any Model, but this cast needs a CalibratorExpertModel. Any
		// other model fails with a ClassCastException during build.
		CalibratorExpertModel model = (CalibratorExpertModel) getModel();
		JPanel panel = createNewGroup();
		GridBagLayout gbl = createNewLayout(panel);
		GridBagConstraints c = createNewConstraints();
		// Each text widget is given a component name made of the name passed in plus a suffix,
		// such as name + ".ra", so the widget can be found by name.
		addTextComponent(panel, gbl, c, raFID, "RA", "Right ascension (J2000) of the search centre, HH:MM:SS.sss").setName(name + ".ra");
		addTextComponent(panel, gbl, c, decFID, "Dec", "Declination (J2000) of the search centre, DD:MM:SS.sss").setName(name + ".dec");
		addTextComponent(panel, gbl, c, radiusFID, "Radius (deg)", "Radius of the search around the centre, in degrees").setName(name + ".radius");
		// The six range rows are bound through the model's own sub-models rather than through the
		// value/unit field IDs above. Per their tooltips, a value of 0 means no limit.
		addValueUnitPair(panel, gbl, c, model.getMinFreqModel(), "Minimum frequency", "Lowest frequency of the measurements (0: no limit)");
		addValueUnitPair(panel, gbl, c, model.getMaxFreqModel(), "Maximum frequency", "Highest frequency of the measurements (0: no limit)");
		addValueUnitPair(panel, gbl, c, model.getMinFluxModel(), "Minimum flux density", "Lowest flux density of the measurements (0: no limit)");
		addValueUnitPair(panel, gbl, c, model.getMaxFluxModel(), "Maximum flux density", "Highest flux density of the measurements (0: no limit)");
		addValueUnitPair(panel, gbl, c, model.getMinLastObservedModel(), "Observed at least", "Least time since the measurement (0: no limit)");
		addValueUnitPair(panel, gbl, c, model.getMaxLastObservedModel(), "Observed at most", "Most time since the measurement (0: no limit)");
		// Adding the source-name row conditionally keeps maximum sources as the last row in both
		// variants.
		if (showSourceName == ShowSourceNameEnum.ShowSourceNameFilter) {
			addTextComponent(panel, gbl, c, sourceNameFID, "Source name", "A part of the name of the sources").setName(name + ".sourceName");
		}
		addTextComponent(panel, gbl, c, maxSourcesFID, "Maximum sources", "The most sources whose measurements are listed").setName(name + ".maxSources");
		addNonCollapsingGroup(panel, "Query Constraints");
	}
}
