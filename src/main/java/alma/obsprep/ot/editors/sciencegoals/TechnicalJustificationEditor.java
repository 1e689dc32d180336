/*
 * Builds the technical justification form: in the advanced view, a group of red warning labels
 * that start hidden, followed by one titled text area per TJEditorEnum section. The model drives
 * the warnings by publishing Boolean values for their field IDs, and update turns those values
 * into label visibility. All other updates go to the superclass.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The technical justification page of a science goal: a text per section, and the warnings that
 * tell which parameters the justification must address.
 */
public class TechnicalJustificationEditor extends EditorWithGridBagLayout {

    public static final FieldID FID_SHOW_WIDE_BANDWIDTH_WARNING = new FieldID("TechnicalJustificationEditor.showWideBandwidthWarning");
    public static final FieldID FID_SHOW_MAY_NOT_RESOLVE_WARNING = new FieldID("TechnicalJustificationEditor.showMayNotResolveWarning");
    public static final FieldID FID_SHOW_SNR_LOW_WARNING = new FieldID("TechnicalJustificationEditor.showSnrLowWarning");
    public static final FieldID FID_SHOW_MAX_DR_WARNING = new FieldID("TechnicalJustificationEditor.showMaxDynamicRangeWarning");
    public static final FieldID FID_LINEWIDTH_GREATER_THAN_SPW_WARNING =
            new FieldID("TechnicalJustificationEditor.lineWidthGreaterThanSpwWarning");

    /** The warnings, each shown while its field is true. */
    private static final Object[][] WARNINGS = {
        {FID_SHOW_WIDE_BANDWIDTH_WARNING, "The sensitivity is asked for over a bandwidth wider than the expected line width."},
        {FID_SHOW_MAY_NOT_RESOLVE_WARNING, "The angular resolution asked for is coarser than the largest angular scale."},
        {FID_SHOW_SNR_LOW_WARNING, "The expected signal to noise ratio is low."},
        {FID_SHOW_MAX_DR_WARNING, "The dynamic range needed is higher than is usually reached."},
        {FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, "The expected line is wider than a spectral window."},
    };

    /**
     * Fixed at construction. When it is false, no warning labels are created at all, so warning
     * updates have no label to show.
     */
    private final boolean isAdvanced;

    /** @param isAdvanced whether the warnings on the goal's parameters are shown */
    public TechnicalJustificationEditor(TechnicalJustificationModel model, boolean isAdvanced) {
        // Set before build so the flag is already in place whenever addComponents reads it.
        this.isAdvanced = isAdvanced;
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        build("Technical Justification");
    }

    @Override
    protected void addComponents(String name) {
        if (isAdvanced) {
            JPanel warnings = createNewGroup();
            GridBagLayout gbl = createNewLayout(warnings);
            GridBagConstraints c = createNewConstraints();
            for (Object[] w : WARNINGS) {
                // Each row pairs a field ID with its text. The text is wrapped in HTML so the
                // label renders it in red, and the label starts hidden so no warning appears until
                // the model publishes true.
                JLabel label = makeLabel((FieldID) w[0], "<html><font color=red>" + w[1] + "</font></html>", null);
                label.setVisible(false);
                addComponent(warnings, gbl, c, label);
            }
            addNonCollapsingGroup(warnings, "Parameters to address");
        }
        // Sections appear in TJEditorEnum declaration order, each as a 500 by 80 text area in its
        // own non-collapsing group titled with the section title.
        for (TJEditorEnum section : TJEditorEnum.values()) {
            addNonCollapsingGroup(makeOTBasicTextArea(section.getFieldID(), section.getTitle(), 500, 80, true), section.getTitle());
        }
    }

    /** A warning is shown while its field is true. */
    @Override
    public void update(FieldID fieldId, Object value) {
        // Needs both a Boolean value and a JLabel under the field. Without a warning label, as in
        // the non-advanced view, the value goes to super.update instead; instanceof is also false
        // when the component is null.
        if (value instanceof Boolean shown && getComponent(fieldId) instanceof JLabel label) {
            label.setVisible(shown);
        } else {
            super.update(fieldId, value);
        }
    }
}
