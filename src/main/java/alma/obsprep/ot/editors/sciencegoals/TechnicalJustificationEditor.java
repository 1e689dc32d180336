package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;

/**
 * The technical justification page of a science goal: the fields of the warnings that tell which
 * parameters the justification must address.
 */
public class TechnicalJustificationEditor {

    public static final FieldID FID_SHOW_WIDE_BANDWIDTH_WARNING = new FieldID("TechnicalJustificationEditor.showWideBandwidthWarning");
    public static final FieldID FID_SHOW_MAY_NOT_RESOLVE_WARNING = new FieldID("TechnicalJustificationEditor.showMayNotResolveWarning");
    public static final FieldID FID_SHOW_SNR_LOW_WARNING = new FieldID("TechnicalJustificationEditor.showSnrLowWarning");
    public static final FieldID FID_SHOW_MAX_DR_WARNING = new FieldID("TechnicalJustificationEditor.showMaxDynamicRangeWarning");
    public static final FieldID FID_LINEWIDTH_GREATER_THAN_SPW_WARNING =
            new FieldID("TechnicalJustificationEditor.lineWidthGreaterThanSpwWarning");
}
