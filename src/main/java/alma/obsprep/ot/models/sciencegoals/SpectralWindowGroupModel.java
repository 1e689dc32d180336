/*
 * Lets the user add and remove the science spectral windows of one group of a spectral setup, and
 * shows those windows in a table. Every change goes through update, which edits the setup's group
 * at groupIndex. After a handled change, update asks the Walsh switch controller, if one is set,
 * to recheck its state, and then publishes. Publishing refreshes the table and enables or disables
 * the add button according to the window cap.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.SpectralWindowGroupEditor;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.valuetypes.Frequency;

import java.util.Arrays;
import java.util.List;

/**
 * The spectral windows of one baseband (group) of a spectral setup: their table, to which the user
 * adds windows, one per line chosen in the line picker or a plain one, and from which he removes them.
 */
public class SpectralWindowGroupModel extends Model {

    /** Bandwidth and resolution (MHz) of a window the user adds. */
    private static final double NEW_BANDWIDTH_MHZ = 1875;
    private static final double NEW_RESOLUTION_MHZ = 0.9765625;

    /**
     * Which group of the setup this model shows; the table model and every read and add use it,
     * and it is fixed at construction.
     */
    private final int groupIndex;
    private final MultiResolutionElementTableModel tableModel = new MultiResolutionElementTableModel();
    /**
     * Optional; while null, changes to the windows trigger no Walsh switching recheck.
     */
    private WalshSwitchControllerInterface walshSwitchController;

    public SpectralWindowGroupModel(SpectralSetupParameters ssp, int groupIndex) {
        super(ssp);
        this.groupIndex = groupIndex;
        tableModel.setDocument(ssp, groupIndex);
    }

    public SpectralSetupParameters getSpectralSetupParameters() {
        return (SpectralSetupParameters) getDocument();
    }

    public MultiResolutionElementTableModel getTableModel() {
        return tableModel;
    }

    public ScienceSpectralWindow[] getScienceSpectralWindows() {
        SpectralSetupParameters ssp = getSpectralSetupParameters();
        // With no setup there are no windows, so the table and the cap both see an empty group.
        return ssp == null ? new ScienceSpectralWindow[0] : ssp.getScienceSpectralWindowGroup(groupIndex);
    }

    public void setWalshSwitchController(WalshSwitchControllerInterface controller) {
        this.walshSwitchController = controller;
    }

    /** @return whether the group can take another window: one per baseband with four windows in all, else four */
    private boolean canAddWindow() {
        // Example: if the array allows 4 windows in all, a group already holding one window cannot
        // take another; with any other total, a group takes up to four.
        int perGroup = AlmaCapabilities.getInstance().getMaxNumberSw() == 4 ? 1 : 4;
        return getSpectralSetupParameters() != null && getScienceSpectralWindows().length < perGroup;
    }

    @Override
    public void setDocument(Object ssp) {
        setonlyDocument(ssp);
        // The table model keeps its own reference to the setup, so it must be repointed together
        // with the document before publishing.
        tableModel.setDocument((SpectralSetupParameters) ssp, groupIndex);
        publish();
    }

    @Override
    public void publish() {
        tableModel.fireTableDataChanged();
        publish(SpectralWindowGroupEditor.FID_ADD_WINDOW, canAddWindow());
    }

    @Override
    public Object update(Editor source, FieldID fieldId, Object value) {
        SpectralSetupParameters ssp = getSpectralSetupParameters();
        if (ssp == null) {
            return value;
        }
        if (fieldId == SpectralWindowGroupEditor.FID_ADD_WINDOW && canAddWindow()) {
            Frequency rf = ssp.getRepresentativeFrequency();
            // A setup with no representative frequency yet gets a window centred at 100 GHz, with
            // an empty transition name.
            addWindow(ssp, rf.isZero() ? 100 : rf.getContentInGHz(), "");
        } else if (fieldId == SpectralWindowGroupEditor.FID_REMOVE_WINDOW && value instanceof int[] rows) {
            ScienceSpectralWindow[] windows = getScienceSpectralWindows();
            // Every window is picked by row before any is removed, so the row numbers keep
            // referring to the table as the user saw it.
            Arrays.stream(rows).mapToObj(r -> windows[r]).forEach(ssp::removeAbstractScienceSpectralWindow);
            // The windows that remain are renumbered from zero: removing row 1 of three windows
            // leaves the other two with indices 0 and 1.
            ScienceSpectralWindow[] left = getScienceSpectralWindows();
            for (int i = 0; i < left.length; i++) {
                left[i].setIndex(i);
            }
        } else if (fieldId == SpectralWindowGroupEditor.FID_SELECT_LINES && value instanceof List<?> lines) {
            for (Object o : lines) {
                // The cap is checked for each line, so lines picked past it are dropped while the
                // earlier ones still get windows.
                if (o instanceof SpectralLine line && canAddWindow()) {
                    ScienceSpectralWindow w = addWindow(ssp, line.getFrequency().getContentInGHz(), line.getTransition());
                    if (line.getLineId() != null) {
                        w.setSplatalogId(line.getLineId());
                    }
                    w.addExpectedSpectralLine(ExpectedSpectralLine.createNewExpectedLine(line));
                }
            }
            // Echoes the picked lines back to the editor's field.
            publish(SpectralWindowGroupEditor.FID_SELECT_LINES, value);
        } else {
            return value;
        }
        // Adding or removing windows can change whether Walsh switching may be offered.
        if (walshSwitchController != null) {
            walshSwitchController.setWalshSwitchingUserAvailability();
        }
        publish();
        return value;
    }

    /** Adds a window at the rest frequency, the first of the set-up representative. */
    private ScienceSpectralWindow addWindow(SpectralSetupParameters ssp, double centreGHz, String transition) {
        ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow(centreGHz, transition, NEW_BANDWIDTH_MHZ, NEW_RESOLUTION_MHZ);
        w.setTransitionName(transition);
        // The count covers the windows of every group of the setup, not just this one.
        w.setRepresentativeWindow(ssp.getScienceSpectralWindowCount() == 0);
        // Appends at the end of this group, whose current window count is the new position.
        return ssp.addScienceSpectralWindow(groupIndex, getScienceSpectralWindows().length, w);
    }
}
