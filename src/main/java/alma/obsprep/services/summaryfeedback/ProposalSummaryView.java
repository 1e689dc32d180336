/*
 * Lays out the proposal page as Swing components and fills them from the values the model
 * publishes under the FieldID constants. addComponents() builds the banner and a six-column grid
 * of rows. Most fields are plain labels that the parent view updates, while update() itself
 * handles the banner, the contact grid and the science goal table. The contact labels are kept in
 * a map that is set during the build, so contact updates must arrive after the page is built. For
 * PDF export, a second view on the same model is built with a white background.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.ComponentCollection;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The proposal page of a summary: banner, investigators, category, the time asked of each array,
 * abstract, duplicate observations and the science goals.
 */
public class ProposalSummaryView extends SummaryFeedbackView {

    public static final FieldID TITLEPANEL = new FieldID("ProposalSummary.titlePanel");
    public static final FieldID PINAME = new FieldID("ProposalSummary.piName");
    public static final FieldID PIINSTITUTE = new FieldID("ProposalSummary.piInstitute");
    public static final FieldID PICONTACTINFO = new FieldID("ProposalSummary.piContactInfo");
    public static final FieldID COPINAMES = new FieldID("ProposalSummary.coPiNames");
    public static final FieldID ASTRONCATEG = new FieldID("ProposalSummary.astronomicalCategory");
    public static final FieldID ISJOINTPROPOSAL = new FieldID("ProposalSummary.isJointProposal");
    public static final FieldID TOTAL12MTIME = new FieldID("ProposalSummary.total12mTime");
    public static final FieldID TOTAL7MTIME = new FieldID("ProposalSummary.total7mTime");
    public static final FieldID TOTALTPTIME = new FieldID("ProposalSummary.totalTPTime");
    public static final FieldID TIMECONSTRAINTS = new FieldID("ProposalSummary.timeConstraints");
    public static final FieldID EXTRATIME = new FieldID("ProposalSummary.extraTime");
    public static final FieldID ABSTRACT = new FieldID("ProposalSummary.abstract");
    public static final FieldID DUPLICATEOBSERVATION = new FieldID("ProposalSummary.duplicateObservation");
    public static final FieldID SGINFO = new FieldID("ProposalSummary.scienceGoalInfo");

    /**
     * Column headers of the goal table, in the order in which goalTable() returns the values.
     */
    private static final String[] SG_COLUMNS = {"Science goal", "Band", "Sources", "Position", "LAS", "12m time", "7m time", "TP time"};

    // set in build()
    private Map<ProposalSummaryParameters.PIContactProperty, JLabel> contactLabels;

    public ProposalSummaryView(Model model) {
        super(model);
    }

    @Override
    protected void build() {
        build("ProposalSummaryView");
    }

    @Override
    protected void addComponents(String headerTitle) {
        headerPanel = new JPanel(new BorderLayout());
        headerPanel.add(new BannerPanel(this, TITLEPANEL, true));
        addComponent(headerPanel);
        addVerticalSpace(this, layout, constraints);

        mainPanel = new JPanel();
        GridBagLayout l = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // Components stretch across their cells and share the spare width.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        mainPanel.setLayout(l);
        row(mainPanel, l, c, makeFixedLabel("PI"), makeItemLabel(PINAME), makeFixedLabel("Institute"), makeItemLabel(PIINSTITUTE));
        // Six columns hold three label and value pairs per row, so the nine contact properties
        // fill three rows.
        JPanel contact = new JPanel(new java.awt.GridLayout(0, 6));
        register(contact, PICONTACTINFO);
        contactLabels = new EnumMap<>(ProposalSummaryParameters.PIContactProperty.class);
        for (ProposalSummaryParameters.PIContactProperty p : ProposalSummaryParameters.PIContactProperty.values()) {
            // The label comes from the constant's name with only the first letter capital, e.g.
            // PHONE1 gives "Phone1".
            contact.add(makeFixedLabel(p.name().charAt(0) + p.name().substring(1).toLowerCase()));
            // Uses a space rather than empty text, so the label keeps the height of a line before
            // any value arrives.
            JLabel value = new SummaryLabel(" ");
            contactLabels.put(p, value);
            contact.add(value);
        }
        addComponent(mainPanel, l, c, contact);
        row(mainPanel, l, c, makeFixedLabel("Co-PIs"), makeItemLabel(COPINAMES));
        row(mainPanel, l, c, makeFixedLabel("Scientific category"), makeItemLabel(ASTRONCATEG), makeFixedLabel("Joint proposal"),
                makeItemLabel(ISJOINTPROPOSAL));
        addVerticalSpace(mainPanel, l, c);
        addComponent(mainPanel, l, c, makeDarkItemLabel("REQUESTED TIME").setCenter());
        row(mainPanel, l, c, makeFixedLabel("12m array"), makeItemLabel(TOTAL12MTIME), makeFixedLabel("7m array"),
                makeItemLabel(TOTAL7MTIME), makeFixedLabel("Total power"), makeItemLabel(TOTALTPTIME));
        addComponent(mainPanel, l, c, new TimeRequestPanel(this));
        addVerticalSpace(mainPanel, l, c);
        addComponent(mainPanel, l, c, makeDarkItemLabel("ABSTRACT").setCenter());
        addComponent(mainPanel, l, c, makeWrappedTextArea(ABSTRACT, 0, 80));
        addComponent(mainPanel, l, c, makeDarkItemLabel("DUPLICATE OBSERVATIONS").setCenter());
        addComponent(mainPanel, l, c, makeWrappedTextArea(DUPLICATEOBSERVATION, 0, 80));
        addVerticalSpace(mainPanel, l, c);
        addComponent(mainPanel, l, c, makeDarkItemLabel("SCIENCE GOALS").setCenter());
        JTable goals = new JTable();
        register(goals, SGINFO);
        addComponent(mainPanel, l, c, tablePanel(goals));
        // Adds the finished main panel to the page after all its rows.
        addComponent(mainPanel);
    }

    /** Adds the components side by side on a new row; the last one takes the rest of the row. */
    private void row(JComponent container, GridBagLayout l, GridBagConstraints c, JComponent... components) {
        // The spans add up to six grid columns: each component takes one column and the last takes
        // 6 minus its index. Example: four components span 1, 1, 1 and 3; two span 1 and 5; six
        // span one each.
        ComponentCollection cc = new ComponentCollection();
        for (int i = 0; i < components.length; i++) {
            cc.remember(components[i], i == components.length - 1 ? 6 - i : 1);
        }
        addComponentArray(container, l, c, cc);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void update(FieldID fid, Object value) {
        // Fields are matched by identity with the constants, so only those exact FieldID objects
        // reach the special cases. A newly published goal list replaces the table's whole model.
        if (fid == TITLEPANEL) {
            ((BannerPanel) getComponent(fid)).update((ProposalSummaryParameters) value);
        } else if (fid == PICONTACTINFO) {
            // Each contact label shows its property's value, or nothing when the value is null,
            // wrapped in html tags so that the Swing label renders it as HTML.
            contactLabels.forEach((p, label) -> label.setText("<html>" + Objects.toString(((PIContactInfo) value).getInfo(p), "") + "</html>"));
        } else if (fid == SGINFO) {
            ((JTable) getComponent(fid)).setModel(goalTable((List<ScienceGoalInfo>) value));
        } else {
            // Every other field is handled by the parent view.
            super.update(fid, value);
        }
    }

    /** @return a table of the goals' names, bands, sources, positions, largest scales and times per array */
    private static AbstractTableModel goalTable(List<ScienceGoalInfo> goals) {
        return new AbstractTableModel() {
            @Override
            public int getRowCount() {
                // One row per goal in the published list; the table reads that list directly on
                // each call.
                return goals.size();
            }

            @Override
            public int getColumnCount() {
                return SG_COLUMNS.length;
            }

            @Override
            public String getColumnName(int column) {
                return SG_COLUMNS[column];
            }

            @Override
            public Object getValueAt(int row, int column) {
                // Columns follow SG_COLUMNS. A goal without a band or coordinates shows an empty
                // cell. The position is longitude and latitude in degrees to four decimals, and
                // the largest scale is in arcseconds to one decimal, e.g. 12 gives 12.0 with a
                // quote sign. An array without a time shows "-". Any column past 6 shows the TP
                // time.
                ScienceGoalInfo g = goals.get(row);
                return switch (column) {
                    case 0 -> g.getSgname();
                    case 1 -> g.getReceiverBand() == null ? "" : "Band " + g.getReceiverBand().getNumber();
                    case 2 -> g.getNoOfSources();
                    case 3 -> g.getSourceCoordinates() == null ? "" : String.format("%.4f, %.4f",
                            g.getSourceCoordinates().getLongitude().getContentInDeg(), g.getSourceCoordinates().getLatitude().getContentInDeg());
                    case 4 -> String.format("%.1f\"", g.getLargestAngularScale().getArcsec());
                    case 5 -> g.getTmTime().map(SummaryFeedbackView::text).orElse("-");
                    case 6 -> g.getAca7mTime().map(SummaryFeedbackView::text).orElse("-");
                    default -> g.getTpTime().map(SummaryFeedbackView::text).orElse("-");
                };
            }
        };
    }

    @Override
    public PdfExporter getPageExporter() {
        // Exports a fresh copy of the page rather than this on-screen view.
        return new ProposalCoverSheetExporter(createOfflinePDFView());
    }

    @Override
    protected ProposalSummaryView createOfflinePDFView() {
        // The copy shares this view's model, so it shows the same published values.
        ProposalSummaryView view = new ProposalSummaryView(getModel());
        view.setBackgroundToWhite();
        return view;
    }
}
