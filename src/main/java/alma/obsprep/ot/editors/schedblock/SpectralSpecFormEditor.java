package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;

import javax.swing.JButton;

/**
 * The form of a spectral spec: the spectral spec, correlator configuration, baseband and
 * used-by-target groups, and a button that works out the LO setup again.
 */
public class SpectralSpecFormEditor extends SpectralSpecBaseEditor {

    private static final long serialVersionUID = 1L;

    /** The correlator type the LO setup is worked out for, as the baseband model does. */
    private static final int CORRELATOR_TYPE = 5;

    private JButton calculateLOs;

    public SpectralSpecFormEditor(Model m, ObservingToolController otc) {
        super(m, otc);
    }

    /**
     * Creates the button that addComponents and setSubclassButtons use, so it has to run before
     * them.
     */
    @Override
    protected void createSubclassWidgetsAndFIDs(String baseTag) {
        calculateLOs = new JButton("Calculate LOs");
        // Named from the base tag, like the other widgets of the form.
        calculateLOs.setName(baseTag + "calculateLOs");
        calculateLOs.setToolTipText("Work out the LO1 and LO2 frequencies from the baseband centre frequencies");
        calculateLOs.addActionListener(e -> getModel().getBaseBandConfigTabbedModel().getLOSetupPreferenceModel()
                .calculateLOs(CORRELATOR_TYPE, false));
    }

    @Override
    protected void addComponents(String name) {
        addSpectralSpecComponents();
        addCorrelatorConfigurationComponents();
        addBasebandConfigComponents();
        // The button gets its own row, below the baseband groups and above the used-by-target
        // info.
        ComponentCollection lo = new ComponentCollection();
        lo.remember(calculateLOs);
        addComponentArray(lo);
        addUsedByTargetInfoComponent();
    }

    /** The LOs can be worked out once there is a baseband. */
    @Override
    protected void setSubclassButtons(int i) {
        // i is the baseband index and is negative when there is none, which leaves the button
        // disabled.
        calculateLOs.setEnabled(i >= 0);
    }

    /** The form has no widgets of its own that depend on the correlator. */
    @Override
    protected void setSubclassEditingACA(boolean editingACA) {
    }
}
