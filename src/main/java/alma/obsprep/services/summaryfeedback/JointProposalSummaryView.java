/*
 * Builds a read-only Swing summary of a joint proposal: a banner header, then a grid of partner
 * observatories with their estimated times, then a stack of justification text areas, one per
 * partner slot. Components are registered under FieldID constants, and the model pushes values
 * through update, which routes each id to a banner refresh, a visibility toggle, a justification
 * border title or plain text. The static fidPartnerGrouping list ties each slot's ids together and
 * is shared by every instance, including the offline copy built for PDF export. getTJUsedMap and
 * restoreTJComponentVisibility read and reapply the visibility of the justification areas.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.widgets.OTTextArea;
import alma.obsprep.ot.boEditors.ComponentCollection;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

public class JointProposalSummaryView extends SummaryFeedbackView 
{
    /**
     * Shared by every view instance and filled once by the static block with three groupings at
     * positions 0 to 2; update, the panel builder and the visibility methods look groupings up by
     * list position, so the order of the adds fixes which partner slot each grouping serves.
     */
    private static List<PartnerFIDGrouping> fidPartnerGrouping = new ArrayList<>() ; 

    /**
     * Ids under which components are registered and by which the model addresses them in update;
     * the trailing digit is the partner slot, with slot 1 at list position 0.
     */
    public static final FieldID JOINTPROPOSALS = new FieldID("JointProposalSummary.jointProposals");
    public static final FieldID JPJUSTIFICATIONFIELD1 = new FieldID("JointProposalSummary.justificationField1");
    public static final FieldID JPJUSTIFICATIONFIELD2 = new FieldID("JointProposalSummary.justificationField2");
    public static final FieldID JPJUSTIFICATIONFIELD3 = new FieldID("JointProposalSummary.justificationField3");
    public static final FieldID JPJUSTIFICATIONFIELD4 = new FieldID("JointProposalSummary.justificationField4");

    public static final FieldID JPJUSTIFICATIONLABEL1 = new FieldID("JointProposalSummary.justificationLabelField1");
    public static final FieldID JPJUSTIFICATIONLABEL2 = new FieldID("JointProposalSummary.justificationLabelField2");
    public static final FieldID JPJUSTIFICATIONLABEL3 = new FieldID("JointProposalSummary.justificationLabelField3");
    public static final FieldID JPJUSTIFICATIONLABEL4 = new FieldID("JointProposalSummary.justificationLabelField4");

    public static final FieldID JPJUSTIFICATIONPANEL = new FieldID("JointProposalSummary.justificationPanel");

    public static final FieldID JPJUSTIFICATIONPRESENT1 = new FieldID("JointProposalSummary.justificationPresent1");
    public static final FieldID JPJUSTIFICATIONPRESENT2 = new FieldID("JointProposalSummary.justificationPresent2");
    public static final FieldID JPJUSTIFICATIONPRESENT3 = new FieldID("JointProposalSummary.justificationPresent3");
    public static final FieldID JPJUSTIFICATIONPRESENT4 = new FieldID("JointProposalSummary.justificationPresent4");

    public static final FieldID JPPARTNERFIELD1 = new FieldID("JointProposalSummary.partnerField1");
    public static final FieldID JPPARTNERFIELD2 = new FieldID("JointProposalSummary.partnerField2");
    public static final FieldID JPPARTNERFIELD3 = new FieldID("JointProposalSummary.partnerField3");
    public static final FieldID JPPARTNERFIELD4 = new FieldID("JointProposalSummary.partnerField4");

    public static final FieldID JPREQUESTEDTIMEFIELD1 = new FieldID ("JointProposalSummary.requestedTimeField1");
    public static final FieldID JPREQUESTEDTIMEFIELD2 = new FieldID ("JointProposalSummary.requestedTimeField2");
    public static final FieldID JPREQUESTEDTIMEFIELD3 = new FieldID ("JointProposalSummary.requestedTimeField3");
    public static final FieldID JPREQUESTEDTIMEFIELD4 = new FieldID ("JointProposalSummary.requestedTimeField4");
    public static final FieldID JPSHOWINFORMATION = new FieldID("JointProposalSummary.showJPInformation");

    public static final FieldID JPTITLEPANEL = new FieldID("JointProposalSummary.titlePanel");
    
    static final int MAX_TITLE_FIELD_COLS = 40;

    static
    { 
        // Each grouping uses the same id for justificationFID and justificationTextAreaFID, so
        // either getter reaches the registered text area.
        fidPartnerGrouping.add(PartnerFIDGrouping.builder()
                .index(0)
                .justificationFID(JPJUSTIFICATIONFIELD1)
                .justificationTextAreaFID(JPJUSTIFICATIONFIELD1)
                .justificationLabelFID(JPJUSTIFICATIONLABEL1)
                .justificationUsedFID(JPJUSTIFICATIONPRESENT1)
                .requestedTimeFID(JPREQUESTEDTIMEFIELD1)
                .partnerFID(JPPARTNERFIELD1)
                .build());

        fidPartnerGrouping.add(PartnerFIDGrouping.builder()
                .index(1)
                .justificationFID(JPJUSTIFICATIONFIELD2)
                .justificationTextAreaFID(JPJUSTIFICATIONFIELD2)
                .justificationLabelFID(JPJUSTIFICATIONLABEL2)
                .justificationUsedFID(JPJUSTIFICATIONPRESENT2)
                .requestedTimeFID(JPREQUESTEDTIMEFIELD2)
                .partnerFID(JPPARTNERFIELD2)
                .build());

        fidPartnerGrouping.add(PartnerFIDGrouping.builder()
                .index(2)
                .justificationFID(JPJUSTIFICATIONFIELD3)
                .justificationTextAreaFID(JPJUSTIFICATIONFIELD3)
                .justificationLabelFID(JPJUSTIFICATIONLABEL3)
                .justificationUsedFID(JPJUSTIFICATIONPRESENT3)
                .requestedTimeFID(JPREQUESTEDTIMEFIELD3)
                .partnerFID(JPPARTNERFIELD3)
                .build()) ;
    } 

    /**
     * Bundles the ids of one partner slot so code can act on a whole slot at once; Lombok
     * generates accessors, a builder whose constructor rejects null ids, and value equality.
     * justificationBorderLabelText is mutable and holds the last title applied by
     * setJustificationLabel.
     */
    @Getter
    @Setter
    @ToString
    @Builder
    @EqualsAndHashCode
    public static class PartnerFIDGrouping
    {
        private int index ;  // for ArrayList index
        private @NonNull FieldID justificationFID;
        private @NonNull FieldID justificationTextAreaFID;
        private @NonNull FieldID justificationLabelFID;
        private @NonNull FieldID justificationUsedFID; // fid TJUSED
        private @NonNull FieldID partnerFID;
        private @NonNull FieldID requestedTimeFID;
        @Builder.Default private String justificationBorderLabelText = "" ;
    }

    /**
     * The model must be a JointProposalSummaryModel at run time, since getModel and getTJUsedMap
     * cast to it.
     */
    public JointProposalSummaryView(@NonNull Model jointProposalSummaryModel) 
    {
        super(jointProposalSummaryModel);   
    }


    @Override
    protected void addComponents(String headerTitle)
    {
        // Stacks the banner header, a vertical spacer and the partner panel, in that order.
        headerPanel = createHeaderPanel();
        addComponent(headerPanel);
        addVerticalSpace(this, layout, constraints);
        mainPanel = createMainPanel() ;
        addComponent(mainPanel);
    }

    @Override
    protected void build()
    {
        super.build("NewJointProposalSummaryView");
    }

    private JPanel createHeaderPanel()
    {
        // A one-column grid that stretches horizontally, holding the banner registered under
        // JPTITLEPANEL so update can refresh it, followed by vertical space.
        JPanel headerPane = new JPanel();
        GridBagLayout layoutHdr = new GridBagLayout();
        GridBagConstraints constraintsHdr = new GridBagConstraints();
        constraintsHdr.anchor = GridBagConstraints.WEST;
        constraintsHdr.fill = GridBagConstraints.HORIZONTAL;
        constraintsHdr.weightx = 1;
        headerPane.setLayout(layoutHdr);
        addComponent(headerPane, layoutHdr, constraintsHdr, new BannerPanel(this, JPTITLEPANEL, false));
        addVerticalSpace(headerPane, layoutHdr, constraintsHdr);
        return headerPane;
    }

    /**
     * Builds the styled area and registers it under fid so getComponent, and through it update,
     * can find it later.
     */
    @Override
    protected JTextArea makeTextArea(@NonNull FieldID fid, int rows, int cols)
    {
        JTextArea textArea = makeTextArea(rows, cols);
        register(textArea, fid);
        return textArea;
    }

    /**
     * Every text area made here is a read-only, transparent, word-wrapping display with a 10-pixel
     * left and 50-pixel right margin; updateTextArea later recomputes its row count from the text.
     */
    @Override
    protected JTextArea makeTextArea(int rows, int cols)
    {
        JTextArea jta = new JTextArea();
        jta.setRows(rows);
        jta.setColumns(cols);
        jta.setLineWrap(true); 
        jta.setWrapStyleWord(true); 
        jta.setEditable(false);
        jta.setOpaque(false);
        jta.setMargin(new Insets(0, 10, 0, 50));
        return jta;
    }
    
    private JPanel createMainPanel()
    {
        JPanel man = new JPanel();
        GridBagLayout layoutMain = new GridBagLayout();
        GridBagConstraints constraintsMain = new GridBagConstraints();
        constraintsMain.anchor = GridBagConstraints.WEST;
        constraintsMain.fill = GridBagConstraints.HORIZONTAL;
        constraintsMain.weightx = 1;
        // Captures the panel's default background into the inherited field before any content is
        // added.
        defaultBackgroundColor = man.getBackground();
        man.setLayout(layoutMain);
        // A centered heading followed by the partner panel registered under JOINTPROPOSALS.
        addComponent(man, layoutMain, constraintsMain, makeFixedLabel("Joint Proposal Partners").setCenter());
        addComponent(man, layoutMain, constraintsMain, new JointProposalPanel(JOINTPROPOSALS));
        return man;
    }

    @Override
        protected JPanel makeWrappedTextArea(@NonNull FieldID fid, int rows, int cols)
        {
            // The area is registered under fid before wrapping, so lookups by fid return the inner
            // area, not the wrapper panel.
            JTextArea textArea = makeTextArea(fid, rows, cols); 
            return wrapTextArea(textArea);
        }

    
    /**
     * Replaces the component's border with a green titled border carrying oBorderTitle; does
     * nothing when no component is registered under fid or the title is not a String.
     */
    private void setBorderTitleOnPanel(FieldID fid, Object oBorderTitle)
    {
        JComponent jComp = getComponent(fid);
        if (jComp!=null && oBorderTitle instanceof String)
        {
            jComp.setBorder(BorderFactory.createTitledBorder(null, (String)oBorderTitle, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, new Color(0,128,0)));
        }
    }

    /**
     * Shows and enables, or hides and disables, the justification area, requested time and partner
     * components of one slot; ids with no registered component are skipped.
     */
    private void setFIDGroupVisibility(boolean isVisible, @NonNull PartnerFIDGrouping fidGroup) 
    {
        for (FieldID fId : List.of(fidGroup.getJustificationTextAreaFID(), fidGroup.getRequestedTimeFID(), fidGroup.getPartnerFID())) {
            JComponent jComp = getComponent(fId);
            if (jComp!=null)
            {
                jComp.setVisible(isVisible);
                jComp.setEnabled(isVisible);
            }
        }
    }


    /**
     * Routes a model value by id; checks run in order, so the specific ids are matched first and
     * the last branch sends any remaining String to updateTextArea. A non-String value for an id
     * matched by no branch is ignored. The presence ids unbox value, so they expect a Boolean.
     */
    @Override
    public void update(FieldID fid, Object value) 
    {
        if (fid==JPTITLEPANEL)
            ((BannerPanel)getComponent(fid)).update((JointProposalSummaryParameters)value);
        // boolean values for the show-information id are ignored
        else if (fid.equals(JPSHOWINFORMATION) && value instanceof Boolean)
            return ;
        else if (fid.equals(JPJUSTIFICATIONPRESENT1)) 
            setFIDGroupVisibility((boolean) value, fidPartnerGrouping.get(0));
        else if (fid.equals(JPJUSTIFICATIONPRESENT2)) 
            setFIDGroupVisibility((boolean) value, fidPartnerGrouping.get(1));
        else if (fid.equals(JPJUSTIFICATIONPRESENT3))
            setFIDGroupVisibility((boolean) value, fidPartnerGrouping.get(2));
        else if (fid.equals(JPJUSTIFICATIONPRESENT4))
            setFIDGroupVisibility((boolean) value, fidPartnerGrouping.get(3));

        else if (fid.equals(JPJUSTIFICATIONPANEL) && value instanceof Boolean)
        {
            // Hides or shows all justification areas at once, since they share this one registered
            // panel.
            boolean isVisible = (boolean)value;
            getComponent(JPJUSTIFICATIONPANEL).setVisible(isVisible);
        }
        else if (fid.equals(JPJUSTIFICATIONLABEL1) && value instanceof String)
        {
            // The label id only selects the slot; the title lands on the slot's justification text
            // area, replacing its initial "Justification" title.
            setJustificationLabel(JPJUSTIFICATIONLABEL1, fidPartnerGrouping.get(0),(String)value);
        }
        else if (fid.equals(JPJUSTIFICATIONLABEL2) && value instanceof String)
        {
            setJustificationLabel(JPJUSTIFICATIONLABEL2, fidPartnerGrouping.get(1),(String)value);
        }
        else if (fid.equals(JPJUSTIFICATIONLABEL3) && value instanceof String)
        {
            setJustificationLabel(JPJUSTIFICATIONLABEL3, fidPartnerGrouping.get(2),(String)value);
        }
        else if (value instanceof String)
            updateTextArea(fid, (String)value);
    }

    /**
     * Shows label as the border title of the slot's justification area and stores it on the shared
     * grouping, so every view sees the last label set for that slot.
     */
    private void setJustificationLabel(@NonNull FieldID fid, @NonNull PartnerFIDGrouping fidPartnerGrouping, @NonNull String label)
    {
        setBorderTitleOnPanel(fidPartnerGrouping.getJustificationTextAreaFID(), label);
        fidPartnerGrouping.setJustificationBorderLabelText(label); 
    }

    /**
     * Sets text by component type, and the order of checks matters: OTTextArea comes before
     * JTextArea so its inner area is resized, and JTextArea comes before the generic
     * JTextComponent branch, which sets text without resizing.
     */
    @Override
    protected void updateTextArea(@NonNull FieldID fid, @NonNull String text)
    {
        JComponent comp = getComponent(fid);
        if (comp instanceof JLabel)
            ((JLabel)comp).setText(text);
        else if (comp instanceof OTTextArea)
        {
            OTTextArea ota = ((OTTextArea)comp);
            JTextArea jta = ota.getJTextArea();
            // Rows grow with text length: 250 characters in an area 100 columns wide give 250 /
            // 100 + 1 = 3 rows.
            jta.setRows(text.length() / jta.getColumns() + 1);
            ota.setText(text);
        }
        else if (comp instanceof JTextArea)
        {
            JTextArea jta = ((JTextArea)comp);
            jta.setRows(text.length() / jta.getColumns() + 1);
            jta.setText(text);
        }
        else if (comp instanceof JTextComponent)
            ((JTextComponent)comp).setText(text);
    }

    @Override
    protected JPanel wrapTextArea(@NonNull JTextArea textArea)
    {
        // Lays the area out along a horizontal BoxLayout inside the inherited border, so it fills
        // the panel's width.
        JPanel textPanel = new JPanel();
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.LINE_AXIS));
        textPanel.setBorder(createBorder());
        textPanel.add(textArea);
        return textPanel;
    }


    /**
     * Places a collection's components side by side in a fresh grid row, each spanning its own
     * width; widths 1, 2 and 1 put them at columns 0, 1 and 3 and leave gridx at 4.
     */
    @Override
    protected void addComponentArray(JComponent container, GridBagLayout layout, GridBagConstraints constraints, ComponentCollection componentCollection)
    {
        // Moving to the next row first keeps earlier rows on the shared constraints object intact.
        constraints.gridy++;
        constraints.gridx = 0;
        int componentCount = componentCollection.getComponents().size();
        JComponent[] components = componentCollection.getComponents().toArray(new JComponent[componentCount]);
        Integer[] widths = componentCollection.getWidths().toArray(new Integer[componentCount]);
        for (int i = 0; i < componentCount; i++)
        {
            constraints.gridwidth = widths[i];
            layout.setConstraints(components[i], constraints);
            container.add(components[i]);
            constraints.gridx += widths[i];
        }
        // Resets the span so later components added with these constraints take one column.
        constraints.gridwidth = 1;
    }

    /**
     * Shows or hides the justification area of every slot; unlike setFIDGroupVisibility it leaves
     * the partner and time components alone and keeps their enabled state. Each slot's area must
     * be registered, as the component is used without a null check.
     */
    public void setJointProposalJustificationVisibility(boolean isVisible) 
    {
        fidPartnerGrouping.stream()
            .forEach(fidGroup -> {
                    JComponent jComp = getComponent(fidGroup.getJustificationTextAreaFID());
                    jComp.setVisible(isVisible);
                    });
    }

    public Map<@NonNull FieldID, Boolean> getTJUsedMap() 
    {
        boolean isDefault = getModel().isJPPartnerProposal(); // JPPartner prop => false

        // Keyed by each slot's justification text area id; an entry is true only when that area is
        // visible and the model is not a partner proposal, so a visible area in a partner proposal
        // maps to false.
        Map<FieldID, Boolean> tjUsedMap = fidPartnerGrouping
            .stream()
            .collect(Collectors.toMap(
                        fidGroup -> fidGroup.getJustificationTextAreaFID(), 
                        fidGroup -> {
                            JComponent jComp = getComponent(fidGroup.getJustificationTextAreaFID());
                            boolean justificationVisible = jComp.isVisible();
                            return justificationVisible && ! isDefault; 
                        }));
        return tjUsedMap;
    }

    /**
     * Sets each keyed component's visibility from the map, so a map from getTJUsedMap reapplies
     * the recorded states; every key must name a registered component.
     */
    public void restoreTJComponentVisibility(@NonNull Map<FieldID,Boolean> tjUsedMap) 
    {
        tjUsedMap.entrySet().stream()
            .forEach(fidBooleanEntry -> {
                    JComponent jComp = getComponent(fidBooleanEntry.getKey());
                    jComp.setVisible(fidBooleanEntry.getValue());
                    });
    }

    /**
     * Returns the shared list itself, so changes made through it reach every view.
     */
    public static List<PartnerFIDGrouping> getFidPartnerGrouping()
    {
        return fidPartnerGrouping;
    }

    @Override 
    public PdfExporter getPageExporter()
    {
        // Each call builds a fresh view over the same model for export, leaving the on-screen
        // view's colours untouched.
        SummaryFeedbackView pdfView = createOfflinePDFView();
        PdfExporter pdfExporter = new DefaultPdfExporter(pdfView);
        return pdfExporter;
    }

    @Override
    protected JointProposalSummaryView createOfflinePDFView() 
    {
        // The copy has its own components but shares the model and the static groupings with this
        // view.
        JointProposalSummaryView jointProposalSummaryView = new JointProposalSummaryView(this.getModel());
        jointProposalSummaryView.setBackgroundToWhite();
        return jointProposalSummaryView;
    }

    @Override
    public JointProposalSummaryModel getModel()
    {
        return (JointProposalSummaryModel)super.getModel();
    }

    /**
     * Inner class so it can register components with, and build areas through, the enclosing view.
     */
    private class JointProposalPanel extends JPanel
    {

        JointProposalPanel(@NonNull FieldID fid)
        {
            register(this, fid);
            setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridy = 0;
            constraints.gridx = 0;
            constraints.weightx = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            // Row 0 holds the column headings; rows 1 to 3 hold the partner name and estimated
            // time for slots 1 to 3.
            add(makeDarkItemLabel("Observatory"), constraints);
            constraints.gridx++;
            add(makeDarkItemLabel("Estimated Time"), constraints);
            constraints.gridx = 0;
            constraints.gridy++;
            add(makeItemLabel(JPPARTNERFIELD1), constraints);
            constraints.gridx++;
            add(makeItemLabel(JPREQUESTEDTIMEFIELD1), constraints);
            constraints.gridx++;
            constraints.gridy++;
            constraints.gridx = 0;
            add(makeItemLabel(JPPARTNERFIELD2), constraints);
            constraints.gridx++;
            add(makeItemLabel(JPREQUESTEDTIMEFIELD2), constraints);
            constraints.gridx++;
            constraints.gridy++;
            constraints.gridx = 0;
            add(makeItemLabel(JPPARTNERFIELD3), constraints);
            constraints.gridx++;
            add(makeItemLabel(JPREQUESTEDTIMEFIELD3), constraints);

            //add extra vertical space
            constraints.gridx = 0 ;
            constraints.gridy++ ; 
            // The empty label spans all remaining columns to add a blank row.
            constraints.gridwidth = GridBagConstraints.REMAINDER ; 
            add(new JLabel(""), constraints);
            constraints.gridy++ ; 

            // The justification areas sit in their own panel, one per row, registered under
            // JPJUSTIFICATIONPANEL so update can show or hide them together.
            JPanel jpJustificationPanel = new JPanel(new GridBagLayout());
            register(jpJustificationPanel,JPJUSTIFICATIONPANEL);
            GridBagConstraints gridBagConstraintP = new GridBagConstraints();

            gridBagConstraintP.gridy = 0;
            gridBagConstraintP.gridx = 0;
            gridBagConstraintP.weightx = 0;
            gridBagConstraintP.fill = GridBagConstraints.HORIZONTAL;
            jpJustificationPanel.add(createJPJustificationTextPanel(fidPartnerGrouping.get(0)), gridBagConstraintP) ;
            gridBagConstraintP.gridy++;
            jpJustificationPanel.add(createJPJustificationTextPanel(fidPartnerGrouping.get(1)), gridBagConstraintP) ;
            gridBagConstraintP.gridy++;
            jpJustificationPanel.add(createJPJustificationTextPanel(fidPartnerGrouping.get(2)), gridBagConstraintP) ;
            gridBagConstraintP.gridy++;
            constraints.gridx = 0 ;
            // gridy already moved past the spacer and skips one more row; GridBagLayout gives
            // empty rows no height, so no extra gap appears.
            constraints.gridy++ ; 
            constraints.gridwidth = GridBagConstraints.REMAINDER ; 
            add(jpJustificationPanel,constraints);

        }



        private JTextArea createJPJustificationTextPanel(@NonNull PartnerFIDGrouping fidGroup) 
        {
            TitledBorder border = BorderFactory.createTitledBorder(
                    null, 
                    "Justification",
                    TitledBorder.DEFAULT_JUSTIFICATION, 
                    TitledBorder.DEFAULT_POSITION, 
                    null, 
                    new Color(0,128,0));
            // Registers the area under the slot's justification text area id at 100 by 100, gives
            // it a green "Justification" title that setJustificationLabel can later replace, and
            // makes it non-focusable.
            JTextArea textArea = makeTextArea(fidGroup.getJustificationTextAreaFID(), 100, 100);
            textArea.setOpaque(false) ;
            textArea.setLineWrap(true); 
            textArea.setWrapStyleWord(true); 
            textArea.setEditable(false);
            textArea.setFocusable(false);
            textArea.setBorder(border);
            return textArea;
        }

    }
}
