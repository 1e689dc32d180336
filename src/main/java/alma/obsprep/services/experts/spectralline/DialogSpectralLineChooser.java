package alma.obsprep.services.experts.spectralline;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.sciencegoals.SelectedSpectralLineValidatorInterface;
import alma.obsprep.services.experts.spectralline.gui.LineSelectorDialog;
import alma.obsprep.services.experts.spectralline.gui.NonObservableLinesFilterMethodInterface;
import alma.obsprep.services.experts.spectralline.gui.TableCellRendererFactory;
import alma.obsprep.services.experts.spectralline.gui.filters.SidebandMatcherEditor;
import alma.obsprep.services.experts.spectralline.gui.filters.UpperStateEnergyMatcherEditor;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.matchers.CompositeMatcherEditor;
import ca.odell.glazedlists.swing.DefaultEventListModel;
import ca.odell.glazedlists.swing.GlazedListsSwing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;

/**
 * The spectral line picker: the lines of the catalogue that can be observed, narrowed further by
 * their upper state energy, from which the user chooses lines.
 */
public class DialogSpectralLineChooser extends LineSelectorDialog implements NonObservableLinesFilterMethodInterface {

    /**
     * Made on first use in getInstance, under the class lock; every caller shares this one picker
     * and its state.
     */
    private static DialogSpectralLineChooser instance;

    private static final String[] COLUMNS = {"Transition", "Rest Frequency", "E_up (K)", "Description"};

    private FilterType filterType = FilterType.OVERLAY;
    private Optional<SpectralSetupParameters> ssp = Optional.empty();
    private SelectedSpectralLineValidatorInterface validator;
    /** Hides the lines that cannot be observed; made anew for each source velocity. */
    SidebandMatcherEditor sidebandMatcher;
    final JCheckBox observableOnly = new JCheckBox("Only lines that can be observed", true);
    final JSpinner minEnergy = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 100000.0, 10.0));
    final JSpinner maxEnergy = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 100000.0, 10.0));
    /**
     * A line is shown only if every editor in it matches: the energy editor added in the
     * constructor, and the sideband editor installed by prepare.
     */
    private final CompositeMatcherEditor<SpectralLine> matcher = new CompositeMatcherEditor<>();
    /** The catalogue's lines the filters let through, by frequency. */
    final FilterList<SpectralLine> shownLines;
    /**
     * Edits go to this list; chosenLines and the chosen list follow it in frequency order.
     */
    private final BasicEventList<SpectralLine> chosenSource = new BasicEventList<>();
    /** The lines chosen, by frequency. */
    final SortedList<SpectralLine> chosenLines = new SortedList<>(chosenSource, SpectralLineComparators.FREQUENCY_COMPARATOR);
    final JTable table;
    final JList<SpectralLine> chosenList = new JList<>(new DefaultEventListModel<>(chosenLines));
    final JButton okButton = new JButton("OK");

    /** @return the one line picker of the program */
    public static synchronized DialogSpectralLineChooser getInstance() {
        if (instance == null) {
            instance = new DialogSpectralLineChooser();
        }
        return instance;
    }

    private DialogSpectralLineChooser() {
        super(null);
        setTitle("Spectral Line Picker");
        matcher.setMode(CompositeMatcherEditor.AND);
        matcher.getMatcherEditors().add(new UpperStateEnergyMatcherEditor(minEnergy, maxEnergy));
        // The table shows the catalogue through the composite matcher, so adding or removing an
        // editor refilters the table.
        shownLines = new FilterList<>(SpectralLineCatalogue.getInstance(false).getLinesByFrequency(), matcher);
        // The thread proxy delivers list changes to the table on the Swing event thread.
        table = new JTable(GlazedListsSwing.eventTableModelWithThreadProxyList(shownLines, new LineFormat()));
        // Column 1 holds Hz, which is what the FREQUENCY renderer formats.
        table.getColumnModel().getColumn(1).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.FREQUENCY));
        // Reads the field at click time, so it acts on the editor that the latest prepare
        // installed.
        observableOnly.addActionListener(e -> sidebandMatcher.setEnabled(observableOnly.isSelected()));

        JPanel filters = new JPanel(new FlowLayout(FlowLayout.LEFT));
        filters.add(observableOnly);
        filters.add(new JLabel("Upper state energy from (K):"));
        filters.add(minEnergy);
        filters.add(new JLabel("to:"));
        filters.add(maxEnergy);
        JButton add = new JButton("Add");
        add.addActionListener(e -> addSelectedLines());
        JButton remove = new JButton("Remove");
        // SpectralLine does not override equals, so this removes the selected line objects
        // themselves.
        remove.addActionListener(e -> chosenSource.removeAll(chosenList.getSelectedValuesList()));
        JButton cancel = new JButton("Cancel");
        // Null tells the publisher that the choice was cancelled.
        cancel.addActionListener(e -> close(null));
        okButton.addActionListener(e -> {
            // Without a validator every choice is accepted; when the validator rejects, the picker
            // stays open.
            if (validator == null || validator.verifySelectedLinesAreValid(chosenLines)) {
                // A copy, so that later edits in the picker do not reach what the publisher handed
                // on.
                close(new ArrayList<>(chosenLines));
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton b : new JButton[] {add, remove, okButton, cancel}) {
            buttons.add(b);
        }
        JPanel chosen = new JPanel(new BorderLayout());
        chosen.add(new JLabel("Chosen lines"), BorderLayout.NORTH);
        chosen.add(new JScrollPane(chosenList), BorderLayout.CENTER);
        getContentPane().add(filters, BorderLayout.NORTH);
        getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), chosen), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultButton(okButton);
        pack();
    }

    /**
     * @return a publisher that gives the chosen lines to {@code editor} as the value of {@code fid}
     *         and enables {@code button} again, whether lines were chosen or not
     */
    public SpectralLinePublisher createPublisher(Editor editor, FieldID fid, JComponent button) {
        // The button is enabled again on both OK and Cancel; the field is updated only when lines
        // were chosen.
        return lines -> {
            button.setEnabled(true);
            if (lines != null) {
                editor.getController().widgetUpdated(editor, fid, lines);
            }
        };
    }

    /**
     * Lets the user choose lines to show over the spectral display, among those some receiver can
     * observe, or those in the sidebands of {@code lo1} when it is given.
     *
     * @param velocity the source velocity, by which sky frequencies are shifted to rest frequencies
     * @param lines the lines chosen so far
     */
    public void chooseMultipleLinesForOverlay(SpectralLinePublisher publisher, Velocity velocity, List<SpectralLine> lines,
            Frequency lo1, Optional<SpectralSetupParameters> spectralSetup) {
        // No validator here, so OK always closes.
        prepare(FilterType.OVERLAY, publisher, velocity, lines, lo1, spectralSetup, null);
        setVisible(true);
    }

    /**
     * Lets the user choose the lines expected in the spectral windows of {@code spectralSetup},
     * among those in the windows or their images; {@code validator} accepts the choice.
     */
    public void chooseRestFrequencyLines(SpectralLinePublisher publisher, List<SpectralLine> lines,
            SpectralSetupParameters spectralSetup, SelectedSpectralLineValidatorInterface validator) {
        // No first LO; the velocity comes from the setup.
        prepare(FilterType.RESTFREQUENCIES, publisher, spectralSetup.getSourceVelocity(), lines, null, Optional.of(spectralSetup), validator);
        setVisible(true);
    }

    /** Sets the picker up for a choice, without showing it. */
    void prepare(FilterType type, SpectralLinePublisher publisher, Velocity velocity, List<SpectralLine> lines, Frequency lo1,
            Optional<SpectralSetupParameters> spectralSetup, SelectedSpectralLineValidatorInterface validator) {
        // Type and setup are set before the sideband editor is made, because that editor is given
        // this picker, whose getFilterType and getSSP return them.
        this.filterType = type;
        this.ssp = spectralSetup;
        this.validator = validator;
        setPublisher(publisher);
        // Replaces the previous choice rather than adding to it.
        chosenSource.clear();
        chosenSource.addAll(lines);
        SidebandMatcherEditor old = sidebandMatcher;
        sidebandMatcher = new SidebandMatcherEditor(velocity, this);
        sidebandMatcher.setLo1(lo1);
        sidebandMatcher.setLines(lines);
        // The new editor starts in the state of the checkbox.
        sidebandMatcher.setEnabled(observableOnly.isSelected());
        // Only one sideband editor may sit in the composite. The first prepare has no old one to
        // remove.
        if (old != null) {
            matcher.getMatcherEditors().remove(old);
        }
        matcher.getMatcherEditors().add(sidebandMatcher);
    }

    /** Adds the lines selected in the table to those chosen, up to {@link #MAX_LINES_TO_STORE}. */
    void addSelectedLines() {
        // The table has no row sorter, so a view row is also the index into shownLines.
        for (int row : table.getSelectedRows()) {
            SpectralLine line = shownLines.get(row);
            // contains compares line objects, so the same line is not added twice. Lines beyond
            // the limit are left out without notice.
            if (!chosenLines.contains(line) && chosenLines.size() < MAX_LINES_TO_STORE) {
                chosenSource.add(line);
            }
        }
    }

    /**
     * Hides the picker first, then hands over the lines; null means cancelled.
     */
    private void close(List<SpectralLine> lines) {
        setVisible(false);
        publisher.publish(lines);
    }

    @Override
    public FilterType getFilterType() {
        return filterType;
    }

    @Override
    public Optional<SpectralSetupParameters> getSSP() {
        return ssp;
    }

    /** The columns of the lines table; frequencies in Hz. */
    private static class LineFormat implements TableFormat<SpectralLine> {
        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getColumnValue(SpectralLine line, int column) {
            switch (column) {
                case 0:
                    return line.getTransition();
                case 1:
                    // GHz to Hz for the column 1 renderer, e.g. 230.538 GHz gives 2.30538e11. A
                    // line without a frequency gives an empty cell.
                    return line.getFrequency() == null ? null : line.getFrequency().getContentInGHz() * 1e9;
                case 2:
                    return line.getUpperStateEnergy();
                // Column 3, and any higher index, shows the description.
                default:
                    return line.getDescription();
            }
        }
    }
}
