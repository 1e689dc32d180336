/*
 * Publishes the text of each technical justification section from the science goal. It then works
 * out five warning flags from the goal's performance parameters, spectral setup and key target,
 * which tell the editor which points the justification has to address. Edited section texts come
 * back through update and are written into the goal's technical justification.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.TJEditorEnum;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

/**
 * Publishes a science goal's technical justification texts and which of its parameters the
 * justification has to address; takes edited texts into the goal.
 */
public class TechnicalJustificationModel extends Model {

    /** Below this ratio of expected peak to rms the signal to noise is low. */
    static final double LOW_SNR = 3;
    /** Above this ratio of expected continuum peak to rms the dynamic range is beyond what is usually reached. */
    static final double MAX_DYNAMIC_RANGE = 1000;

    public TechnicalJustificationModel(ScienceGoal scienceGoal) {
        super(scienceGoal);
    }

    public ScienceGoal getScienceGoal() {
        return (ScienceGoal) getDocument();
    }

    @Override
    public void publish() {
        ScienceGoal sg = getScienceGoal();
        if (sg == null) {
            return;
        }
        for (TJEditorEnum section : TJEditorEnum.values()) {
            publish(section.getFieldID(), section.getText(sg.getTechnicalJustification()));
        }
        PerformanceParameters perf = sg.getPerformanceParameters();
        SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
        TargetParameters key = sg.getKeyTargetParameters();
        ExpectedProperties ep = key == null ? null : key.getExpectedProperties();
        // Without a key target or its expected properties, the line width and both peaks count as
        // zero, which turns off the warnings that need them.
        double lineGHz = ep == null ? 0 : ep.getExpectedLineWidth().getContentInGHz();
        double rmsJy = perf.getDesiredSensitivity().getContentInUnits(Flux.UNIT_JY);
        double peakJy = ep == null ? 0 : ep.getExpectedPeakFluxDensity().getContentInUnits(Flux.UNIT_JY);
        double linePeakJy = ep == null ? 0 : ep.getExpectedPeakLineFluxDensity().getContentInUnits(Flux.UNIT_JY);
        ScienceSpectralWindow rep = ssp.getRepresentativeSpectralWindow();
        // The width the sensitivity refers to is the user's own width, or else the representative
        // window's resolution; the user width is also used when there is no representative window.
        Frequency width = perf.isUserSpecificFrequencyWidth() || rep == null ? perf.getDesiredSensitivityReferenceFrequencyWidth()
                : rep.getSpectralResolution();
        // Starts at Double.MAX_VALUE, so with no windows the line-width-over-window warning never
        // fires.
        double narrowestSpwGHz = Double.MAX_VALUE;
        for (ScienceSpectralWindow w : ssp.getScienceSpectralWindow()) {
            narrowestSpwGHz = Math.min(narrowestSpwGHz, w.getBandWidth().getContentInGHz());
        }
        double las = perf.getDesiredLargestScale().getArcsec();
        // Example: a line width of 0.01 GHz with a width of 0.02 GHz raises the warning.
        publish(TechnicalJustificationEditor.FID_SHOW_WIDE_BANDWIDTH_WARNING,
                ssp.isSpectralLine() && lineGHz > 0 && width.getContentInGHz() > lineGHz);
        publish(TechnicalJustificationEditor.FID_SHOW_MAY_NOT_RESOLVE_WARNING,
                !sg.isStandAloneACA() && las > 0 && perf.getDesiredAngularResolution().getArcsec() > las);
        // Uses the brighter of the continuum and line peaks: a 2 mJy peak over a 1 mJy rms gives
        // 2, below LOW_SNR, so the warning shows.
        publish(TechnicalJustificationEditor.FID_SHOW_SNR_LOW_WARNING,
                rmsJy > 0 && Math.max(peakJy, linePeakJy) > 0 && Math.max(peakJy, linePeakJy) / rmsJy < LOW_SNR);
        // Uses the continuum peak only: 2 Jy over a 1 mJy rms gives 2000, above MAX_DYNAMIC_RANGE.
        publish(TechnicalJustificationEditor.FID_SHOW_MAX_DR_WARNING, rmsJy > 0 && peakJy / rmsJy > MAX_DYNAMIC_RANGE);
        publish(TechnicalJustificationEditor.FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, lineGHz > narrowestSpwGHz);
    }

    @Override
    public Object update(Editor source, FieldID fieldId, Object value) {
        TJEditorEnum section = TJEditorEnum.getEditor(fieldId);
        // Values for other fields, and values that are not strings, are ignored but still
        // returned.
        if (section != null && value instanceof String) {
            section.setText(getScienceGoal().getTechnicalJustification(), (String) value);
        }
        return value;
    }
}
