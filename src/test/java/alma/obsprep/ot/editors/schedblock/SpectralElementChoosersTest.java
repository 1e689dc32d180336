/*
 * Checks a paired bandwidth and resolution chooser, built through test model and editor classes on
 * a single spectral window. Choosing a bandwidth writes it to the window and marks with HTML every
 * resolution label that is not below it. Choosing a resolution writes it and marks every bandwidth
 * label that is not above it. Labels are turned into MHz values by stripping the markup and
 * parsing the rest as a frequency, so marked and unmarked labels compare alike.
 */
package alma.obsprep.ot.editors.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.ot.editors.misc.FrequencyParser;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The paired bandwidth and resolution choosers, through the program's own harness of them. */
class SpectralElementChoosersTest {

    @BeforeAll
    static void init() {
        // Only the model support classes are initialised, since no window is opened here.
        InitServices.initModelSupportClasses();
    }

    /**
     * Labels may be wrapped in HTML when marked, so the tags are removed before FrequencyParser
     * reads the value, which is then returned in MHz.
     */
    private static double mhz(Object label) {
        return ((Frequency) new FrequencyParser().parse(TextUtils.stripHtmlTags(label.toString()), Frequency.class)).getContentInMHz();
    }

    @Test
    void aChoiceSetsTheWindowAndGreysTheChoicesOfTheOtherThatDoNotFitIt() {
        SpectralSetupParameters params = ScienceGoal.createScienceGoal().getSpectralSetupParameters();
        // Existing windows are removed so the new window is the only one the pair edits.
        params.clearAbstractScienceSpectralWindow();
        ScienceSpectralWindow window = params.addNewSpectralWindow();
        SpectralElementComboBoxPairTestModel model = new SpectralElementComboBoxPairTestModel(null);
        // The editor is built on the model before the document is set, so it is already attached
        // when the window is loaded.
        SpectralElementComboBoxPairTestEditor editor = new SpectralElementComboBoxPairTestEditor(model);
        model.setDocument(window);
        JComboBox<?> bandwidth = (JComboBox<?>) editor.getComponent(SpectralElementComboBoxPairTestEditor.BANDWIDTH_FID);
        JComboBox<?> resolution = (JComboBox<?>) editor.getComponent(SpectralElementComboBoxPairTestEditor.RESOLUTION_FID);

        // The last bandwidth entry is taken as the narrowest, and its index is reused into the
        // decoder's list of nominal bandwidth labels.
        int narrowest = bandwidth.getItemCount() - 1;
        bandwidth.setSelectedIndex(narrowest);
        double chosen = mhz(OTConfigModeDecoder.getInstance().getKnownNominalBandwidthLabels()[narrowest]);
        assertEquals(chosen, window.getBandWidth().getContentInMHz(), 1e-6);
        for (int i = 0; i < resolution.getItemCount(); i++) {
            String label = resolution.getItemAt(i).toString();
            // A resolution label must be marked exactly when its value is at least the chosen
            // bandwidth, and unmarked otherwise.
            assertEquals(mhz(label) >= chosen, label.startsWith("<html>"), label + " against " + chosen + " MHz");
        }

        resolution.setSelectedIndex(resolution.getItemCount() - 1);
        double finest = mhz(resolution.getSelectedItem());
        assertEquals(finest, window.getSpectralResolution().getContentInMHz(), 1e-6);
        for (int i = 0; i < bandwidth.getItemCount(); i++) {
            String label = bandwidth.getItemAt(i).toString();
            // After the resolution is chosen, a bandwidth label is marked exactly when it is at
            // most that resolution. This is checked for each entry.
            assertEquals(mhz(label) <= finest, label.startsWith("<html>"), label);
        }
        // Marking the other list's labels must not change the selection already made.
        assertTrue(bandwidth.getSelectedIndex() == narrowest, "the choice stays while the labels are marked");
    }
}
