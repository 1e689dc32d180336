package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.ot.editors.misc.FrequencyParser;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;

import javax.swing.JComboBox;

/**
 * Two combo boxes whose choices go together, the second dividing the first (as a resolution
 * divides a bandwidth): the choices of one that do not go with the choice of the other are shown
 * greyed out. The combos' own events are held back while their labels are rewritten.
 */
public abstract class ComboBoxPair {

    /**
     * Set while one combo's items are rewritten. Rewriting fires that combo's own listener, which
     * would otherwise mark back into the combo being read.
     */
    private final Editor editor;
    private final JComboBox first;
    private final JComboBox second;
    private final FrequencyParser parser = new FrequencyParser();
    private boolean marking;

    public ComboBoxPair(Editor editor, JComboBox first, JComboBox second) {
        this.editor = editor;
        this.first = first;
        this.second = second;
        first.addActionListener(e -> mark(first, second));
        second.addActionListener(e -> mark(second, first));
    }

    /** @return the plain labels of the choices of {@code otherCombo}, which go with the choice of {@code combo} */
    public abstract String[] getPlainTextLabels(JComboBox combo, JComboBox otherCombo);

    /** Marks both combos again for the choices made. */
    public void reset() {
        mark(first, second);
        mark(second, first);
    }

    /** @return whether the choice of the second combo divides that of the first */
    protected boolean isCompatible(String firstLabel, String secondLabel) {
        // Both labels are compared in MHz and the second must be strictly smaller. "2 GHz" against
        // "2000 MHz" does not fit, and neither do equal values.
        try {
            return ((Frequency) parser.parse(secondLabel, Frequency.class)).getContentInMHz()
                    < ((Frequency) parser.parse(firstLabel, Frequency.class)).getContentInMHz();
        } catch (IllegalArgumentException e) {
            // A label that does not parse as a frequency counts as fitting, so it is never greyed
            // out.
            return true;
        }
    }

    /** Rewrites the labels of {@code other}, greying out those that do not go with the choice of {@code chosen}. */
    @SuppressWarnings("unchecked")
    private void mark(JComboBox chosen, JComboBox other) {
        // With nothing chosen there is nothing to compare against, so the other combo is left as
        // it is.
        if (marking || chosen.getSelectedItem() == null) {
            return;
        }
        marking = true;
        editor.suspendEvents(other);
        try {
            String choice = TextUtils.stripHtmlTags(chosen.getSelectedItem().toString());
            // The choice is kept by position, so the relabelled items must come back in the same
            // number and order.
            int selected = other.getSelectedIndex();
            other.removeAllItems();
            for (String label : getPlainTextLabels(chosen, other)) {
                // isCompatible always takes the first combo's label first, so the arguments swap
                // when the second combo is the chosen one.
                boolean fits = chosen == first ? isCompatible(choice, label) : isCompatible(label, choice);
                other.addItem(fits ? label : "<html><font color=gray>" + label + "</font></html>");
            }
            other.setSelectedIndex(selected);
        } finally {
            editor.resumeEvents(other);
            marking = false;
        }
    }
}
