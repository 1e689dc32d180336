/*
 * Model for the test editor, whose document is a science spectral window. publish sends the
 * window's bandwidth and resolution under the editor's two field IDs. update works the other way:
 * it turns a chosen label back into a frequency and writes it into the window.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.misc.FrequencyParser;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;

class SpectralElementComboBoxPairTestModel extends Model {
	private final FrequencyParser parser = new FrequencyParser();

    public SpectralElementComboBoxPairTestModel(Object document) {
        super(document);
    }

	public ScienceSpectralWindow getSpectralWindow() {
		return (ScienceSpectralWindow) getDocument();
	}

	@Override
	public void publish() {
		// With no document yet, nothing is published, so the editor may be built before a window
		// is set.
		if (getDocument() == null) {
			return;
		}
		publish(SpectralElementComboBoxPairTestEditor.BANDWIDTH_FID, getSpectralWindow().getBandWidth());
        publish(SpectralElementComboBoxPairTestEditor.RESOLUTION_FID, getSpectralWindow().getSpectralResolution());
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		if (fid.equals(SpectralElementComboBoxPairTestEditor.BANDWIDTH_FID)) {
			// HTML tags are stripped from the label before parsing.
			value = TextUtils.stripHtmlTags((String) value);
			Frequency scienceFrequency = null;
            try {
                scienceFrequency = (Frequency) parser.parse((String) value, Frequency.class);
                ScienceSpectralWindow window = getSpectralWindow();
                // Content and unit are copied into the window's existing bandwidth object rather
                // than replacing it.
                window.getBandWidth().setContent(scienceFrequency.getContent());
                window.getBandWidth().setUnit(scienceFrequency.getUnit());
            } catch (IllegalArgumentException e) {
                // When the label does not parse, the window is left unchanged and a new default
                // Frequency is returned.
                scienceFrequency = Frequency.createFrequency();
            }
			return scienceFrequency;
		}
		if (fid.equals(SpectralElementComboBoxPairTestEditor.RESOLUTION_FID)) {
			value = TextUtils.stripHtmlTags((String) value);
			Frequency scienceFrequency = null;
            try {
                scienceFrequency = (Frequency) parser.parse((String) value, Frequency.class);
                ScienceSpectralWindow window = getSpectralWindow();
                window.getSpectralResolution().setContent(scienceFrequency.getContent());
                window.getSpectralResolution().setUnit(scienceFrequency.getUnit());
            } catch (IllegalArgumentException e) {
                scienceFrequency = Frequency.createFrequency();
            }
			return scienceFrequency;
		}
		// Values for other field IDs are returned unchanged.
		return value;
	}
}
