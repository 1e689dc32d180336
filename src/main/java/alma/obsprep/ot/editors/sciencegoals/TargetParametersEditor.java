/*
 * Edits the parameters of a single target by building on AbstractTargetEditor. It nests a
 * FieldEditor that is built from the model's field sub-model, and adds a regional (solar) mapping
 * panel with its own help ID. It also adds a radio-button group for the target type, one button
 * per known label. getUserRestrictedEditableComponents merges the nested editor's components with
 * the inherited ones.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.models.sciencegoals.TargetParametersModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.help.CSH;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The Editor for a TargetParameters.
 * TargetParameters contain everything a <em>single</em> target should ever need.
 */
@SuppressWarnings("serial")
public class TargetParametersEditor extends AbstractTargetEditor {

	public FieldEditor fieldEditor;

	public final static FieldID FID_TARGETTYPE = new FieldID("TargetParametersEditor.TargetType");


	/** Constructor. */
	public TargetParametersEditor(Model model) {
		// Assumes the model is a TargetParametersModel.
		super(model, true);
		TargetParametersModel targetParametersModel = (TargetParametersModel) model;
		// The nested editor is created before build() so that addComponents can place it in the
		// layout.
		fieldEditor = new FieldEditor(targetParametersModel.getFieldModel());
		setModel(model);
		build();
		model.publish();
	}

	public void addComponents(String lineId) {
		// The anchor and weight are set before super.addComponents, so the inherited rows are laid
		// out with them as well.
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weightx = 1.0;
		
		super.addComponents(lineId);
		addComponent(this, layout, constraints, fieldEditor);
		
		// Add Solar Mapping (Regional Mapping) Panel:
		String regionalMappingHelpId = "TP Regional Mapping";
		JPanel solarMappingPropertiesPanel = createSolarMappingPropertiesPanel();
        JPanel regionalMappingGroup = addGroup(solarMappingPropertiesPanel, regionalMappingHelpId);
        // Registering the group under the inherited panel ID lets other code find the regional
        // mapping panel by that ID.
        register(regionalMappingGroup, FID_SOLAR_MAPPING_PROPERTIES_PANEL);
        // The help topic is the fixed prefix followed by the group's help ID.
        CSH.setHelpIDString(regionalMappingGroup,
				"TOC-Phase 1 and Phase 2 Science Goals-Field Setup-" + regionalMappingHelpId);

	}

	public List<JComponent> getUserRestrictedEditableComponents() {
		// Thirty is only the initial capacity. The nested editor's components come first, then the
		// inherited ones.
		List<JComponent> fields = new ArrayList<JComponent>(30);
		fields.addAll(fieldEditor.getUserRestrictedEditableComponents());
		fields.addAll(super.getUserRestrictedEditableComponents());
		return fields;
	}

	@Override
	protected void addExtraComponents(JPanel panel, GridBagLayout layout, GridBagConstraints c) {
		// Descriptions are matched to the known labels by index, so the order of the two arrays
		// must agree.
		String[] availablePointingModes = TargetParameters.getKnownLabelList();
		String[] availablePointingDescriptions = {
				"<html>" +
				"Individual Pointing(s)" +
				" one or more pointing positions, all of which must overlap and form a single mosaic." +
				"<br> " +
				"All sources must use either individual pointings or rectangular fields." +
				"</html>",
				
				
				"<html>" +
				"1 Rectangular Field" +
				" allows the definition of a single rectangle which will be mosaiced by the 12- and 7-m arrays." +
				"<br/>" +
				"All sources must use either individual pointings or rectangular fields." +
				"</html>"
		};
		OTButtonGroup pointingMode = makeOTButtonGroup(FID_TARGETTYPE, availablePointingModes, availablePointingDescriptions);
		// Set component names in the button group
		for ( String pointingModeLabel: availablePointingModes) {
			// Names each radio button from its label with the whitespace removed, so a label "A B"
			// gives "TargetParametersEditor.ABRadio".
			pointingMode.find(pointingModeLabel).setName("TargetParametersEditor." + pointingModeLabel.replaceAll("\\s", "") + "Radio");
		}
		ComponentCollection componentArray = new ComponentCollection();
		// The label and the radio group go into one collection and are laid out together as one
		// row.
		componentArray.remember(makeLabel("Target Type"));
		componentArray.remember(pointingMode, 0);
		addComponentArray(panel, layout, c, componentArray);
	}
	
	public static void main(String[] args) {

		// Delegates to the separate test entry point.
		TargetParametersEditorTestMain.main(args);
	}
}
