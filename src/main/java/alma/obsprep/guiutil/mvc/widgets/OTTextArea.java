package alma.obsprep.guiutil.mvc.widgets;

/**
 * The text area of the editors for longer texts such as abstracts.
 */
public class OTTextArea extends OTBasicTextArea {
}
