/*
 * Shows a modal startup dialog that asks the user what to do first and returns that choice. The
 * constructor builds a UserStartupPanel whose radio listeners write the outer field
 * userStartupChoice and whose check box writes doNotShowAgain. Its OK button only hides the
 * dialog. showOnTheFlyDialog is the entry point: it returns NEW_PROPOSAL at once when the stored
 * settings for dialogId say suppress; otherwise it shows the dialog, reads both fields after it
 * closes, and stores the suppression request. The advancedOptions flag, fixed at construction,
 * decides whether two extra radio buttons exist and which of two layouts is built.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.util.GUIUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**  
 * This dialog prompts the user for their next action on opening the program.
 * 
 * It essentially does two things. It allows the user to choose between creating a new
 * proposal or project, or opening an existing one. Secondly, the user may prevent this dialog
 * from appearing again, by means of a check box setting.
 * 
 */
public class UserStartupDialog extends Dialog {

    /**
     * Startup actions the dialog can report, each carrying the text shown on its radio button.
     * Only six constants get a radio button here: VLBI_PROJECT and SUPPLEMENTAL_CALL_PROJECT have
     * no button and are never assigned in this class.
     */
    public enum UserStartupChoice {
    	/** User intends creating a new proposal */
    	NEW_PROPOSAL("Create a new proposal"),
    	/** User intends creating a new DDT proposal */
        NEW_DDT_PROPOSAL("Create a new DDT proposal"),
    	/** User intends opening an existing project from disk */
    	OPEN_PROJECT("Open an existing project from disk"),
        /** User intends retrieving an existing project from the archive */
        RETRIEVE_PROJECT("Retrieve a project from the ALMA science archive"),
        /** Create a new phase II project */
        PHASEII_PROJECT("Create a new phase II project"),
        /** Create a new commissioning project */
        COMMISSION_PROJECT("Create a new commissioning project"),
        /** Create a new VLBI project */
        VLBI_PROJECT("Create a new VLBI project"),
        /** Create a new ACA supplemental call project */
        SUPPLEMENTAL_CALL_PROJECT("Create a new ACA supplemental call project");
        
    	/**
    	 * Stores the display text; value() hands it back for radio labels and for the printout in
    	 * main.
    	 */
    	UserStartupChoice(String v) { value = v; }
    	String value() { return value; }
    	private final String value;
    }

    /** ID used for persisting dialog settings */
    private DialogId dialogId = new DialogId("Startup.UserDialog", "Display initial start-up options");

    /**
     * The most recently constructed dialog, assigned only in the constructor and never cleared, so
     * it is null until the first construction; volatile makes that write visible to other threads
     * reading getMyInstance.
     */
    private static volatile UserStartupDialog instance = null;

    /**
     * Returns whichever dialog was built last, or null if none has been built yet.
     */
    public static UserStartupDialog getMyInstance() {
        return instance;
    }

    /**
     * Builds the dialog and its panel; it does not show it, which is left to showOnTheFlyDialog or
     * main.
     */
    public UserStartupDialog(Frame frame, boolean advancedOptions) {

        super(frame);
        instance = this;
        // Must be set before the panel is created below, because initComponents reads
        // advancedOptions to decide which buttons and layout to build.
        this.advancedOptions = advancedOptions;
        setTitle("Startup Options");
        // Modal, so the setVisible(true) calls in showOnTheFlyDialog and main do not return until
        // OK hides the dialog or it is closed, and only then are the choice fields read.
        setModal(true);
        setAlwaysOnTop(true);
        setResizable(false);
        userStartupPanel = new UserStartupPanel(this);
        add(userStartupPanel);
        // buttonOK exists only after the panel's initComponents has run, so this line has to
        // follow the panel construction.
        super.setDefaultButton(userStartupPanel.buttonOK);
    }

    /**
     * Holds the controls and translates user clicks into the outer dialog's userStartupChoice and
     * doNotShowAgain fields; being an inner class, it writes those fields and reads
     * advancedOptions directly.
     */
    public class UserStartupPanel extends JPanel {
        
        /**
         * mainDialog is the window that OK hides; it must be stored before initComponents wires
         * the OK listener.
         */
        public UserStartupPanel(Dialog mainDialog) {
            this.mainDialog = mainDialog;
            initComponents();
        }


        /**
         * Creates every control, names it, wires its listener, and then builds one of two
         * GroupLayouts depending on advancedOptions.
         */
        private void initComponents() {
            buttonGroup = new ButtonGroup();
            labelWhatToDo = new JLabel();
            labelAdvancedOptions = new JLabel();
            radioCreateProposal = new JRadioButton();
            radioCreateDDTProposal = new JRadioButton();
            radioOpenProject = new JRadioButton();
            radioRetrieveProject = new JRadioButton();
            // When advancedOptions is false these two buttons are never created and stay null, so
            // every later use of them is guarded by the same flag.
            if (advancedOptions) {
                radioPhaseIIProject = new JRadioButton();
                radioCommissionProject = new JRadioButton();
                radioPhaseIIProject.setName("UserStartupDialog.Phase2ProjectRadio");
                radioCommissionProject.setName("UserStartupDialog.CommissionProjectRadio");
            }
            checkDoNotShow = new JCheckBox();
            buttonOK = new JButton();

            // Fixed component names, separate from the visible text, so each control can be looked
            // up by name even if its label changes.
            setName("UserStartupDialog"); // NOI18N

            radioCreateProposal.setName("UserStartupDialog.CreateNewProposalRadio");
            radioCreateDDTProposal.setName("UserStartupDialog.CreateNewDDTProposalRadio");
            radioOpenProject.setName("UserStartupDialog.OpenProjectRadio");
            radioRetrieveProject.setName("UserStartupDialog.RetrieveProjectRadio");
            buttonOK.setName("UserStartupDialog.OkButton");

            labelWhatToDo.setText("What would you like to do?");
            labelAdvancedOptions.setText("Advanced options");

            buttonGroup.add(radioCreateProposal);
            // Preselecting this button matches the field default NEW_PROPOSAL; setSelected fires
            // no ActionEvent, so the field would not be updated by it.
            radioCreateProposal.setSelected(true);
            radioCreateProposal.setText(UserStartupChoice.NEW_PROPOSAL.value());
            // Each radio listener forwards to a handler that records the matching enum constant;
            // listeners run only on user clicks, so an untouched dialog keeps the default choice.
            radioCreateProposal.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    radioCreateProposalActionPerformed(e);
                }
            });
            buttonGroup.add(radioCreateDDTProposal);
            radioCreateDDTProposal.setText(UserStartupChoice.NEW_DDT_PROPOSAL.value());
            radioCreateDDTProposal.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    radioCreateDDTProposalActionPerformed(e);
                }
            });
            buttonGroup.add(radioOpenProject);
            radioOpenProject.setText(UserStartupChoice.OPEN_PROJECT.value());
            radioOpenProject.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    radioOpenProjectActionPerformed(e);
                }
            });
            buttonGroup.add(radioRetrieveProject);
            radioRetrieveProject.setText(UserStartupChoice.RETRIEVE_PROJECT.value());
            radioRetrieveProject.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    radioRetrieveProjectActionPerformed(e);
                }
            });
            // Extra project types, added to the same ButtonGroup so selecting one still deselects
            // all the others.
            if (advancedOptions) {
                buttonGroup.add(radioPhaseIIProject);
                radioPhaseIIProject.setText(UserStartupChoice.PHASEII_PROJECT.value());
                radioPhaseIIProject.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        radioPhaseIIProjectActionPerformed(e);
                    }
                });
                buttonGroup.add(radioCommissionProject);
                radioCommissionProject.setText(UserStartupChoice.COMMISSION_PROJECT.value());
                radioCommissionProject.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        radioCommissionProjectActionPerformed(e);
                    }
                });
            }
            // The check box state is copied into doNotShowAgain on every toggle, so unchecking it
            // again clears the request.
            checkDoNotShow.setText("Do not show this message again");
            checkDoNotShow.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    checkDoNotShowActionPerformed(e);
                }
            });

            buttonOK.setText("OK");
            // OK only hides the dialog; see buttonOKActionPerformed.
            buttonOK.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    buttonOKActionPerformed(e);
                }
            });

            // With GroupLayout every component must sit in both the horizontal and the vertical
            // group, so each branch below lists the same set of components in both.
            GroupLayout layout = new GroupLayout(this);
            this.setLayout(layout);
            if (advancedOptions) {
                // Horizontally, labels and the check box start at the container gap, radios are
                // indented 40 pixels, and OK sits 142 pixels in at a fixed 70-pixel width; the
                // trailing gap with maximum Short.MAX_VALUE absorbs any extra width.
                layout.setHorizontalGroup(
                    layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(labelWhatToDo))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(40, 40, 40)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(radioOpenProject)
                                    .addComponent(radioCreateProposal)
                                    .addComponent(radioCreateDDTProposal)
                                    .addComponent(radioRetrieveProject)
                                    .addComponent(radioPhaseIIProject)
                                    .addComponent(radioCommissionProject)
                                )
                            )
                            .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(labelAdvancedOptions))
                            .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(checkDoNotShow))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(142, 142, 142)
                                .addComponent(buttonOK, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                            )
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
                );
                // Vertically, everything is stacked in order with related spacing, and the
                // advanced label separates the two extra radios from the basic four. The OK button
                // may stretch vertically because its maximum is Short.MAX_VALUE.
                layout.setVerticalGroup(
                    layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(labelWhatToDo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(radioCreateProposal)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(radioCreateDDTProposal)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(radioOpenProject)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(radioRetrieveProject)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelAdvancedOptions)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(radioPhaseIIProject)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(radioCommissionProject)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(checkDoNotShow)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonOK, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,  Short.MAX_VALUE)
                        .addContainerGap())
                    );
            } else {
                // Same horizontal arrangement without the advanced label and the two extra radios,
                // which stay null here; labelAdvancedOptions is created but never placed.
                layout.setHorizontalGroup(
                    layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(labelWhatToDo))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(40, 40, 40)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(radioOpenProject)
                                    .addComponent(radioCreateProposal)
                                    .addComponent(radioCreateDDTProposal)
                                    .addComponent(radioRetrieveProject)
                                )
                            )
                            .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(checkDoNotShow))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(142, 142, 142)
                                .addComponent(buttonOK, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                            )
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
                );
                // Same vertical stack without the advanced section.
                layout.setVerticalGroup(
                    layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(labelWhatToDo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(radioCreateProposal)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(radioCreateDDTProposal)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(radioOpenProject)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(radioRetrieveProject)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(checkDoNotShow)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonOK, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,  Short.MAX_VALUE)
                        .addContainerGap())
                    );
            }
        } 

        /**
         * Each radio handler overwrites the single shared choice, so the value reported is that of
         * the last button clicked.
         */
        private void radioCreateProposalActionPerformed(ActionEvent e) {
            userStartupChoice = UserStartupChoice.NEW_PROPOSAL;
        }

        private void radioCreateDDTProposalActionPerformed(ActionEvent e) {
            userStartupChoice = UserStartupChoice.NEW_DDT_PROPOSAL;
        }

        private void radioOpenProjectActionPerformed(ActionEvent e) {
            userStartupChoice = UserStartupChoice.OPEN_PROJECT;
        }

        private void radioRetrieveProjectActionPerformed(ActionEvent e) {
            userStartupChoice = UserStartupChoice.RETRIEVE_PROJECT;
        }

        private void radioPhaseIIProjectActionPerformed(ActionEvent e) {
        	userStartupChoice = UserStartupChoice.PHASEII_PROJECT;
        }

        private void radioCommissionProjectActionPerformed(ActionEvent e) {
        	userStartupChoice = UserStartupChoice.COMMISSION_PROJECT;
        }

        /**
         * The cast holds because this handler is registered only on checkDoNotShow.
         */
        private void checkDoNotShowActionPerformed(ActionEvent e) {
            JCheckBox checkBox = (JCheckBox)e.getSource();
            doNotShowAgain = checkBox.isSelected();
        }

        /**
         * Hiding rather than disposing keeps the dialog and its fields readable after the modal
         * setVisible(true) call returns.
         */
        private void buttonOKActionPerformed(ActionEvent e) {
            mainDialog.setVisible(false);
        }

        /**
         * Window hidden by OK, set once in the constructor.
         */
        private Dialog mainDialog = null;
        private ButtonGroup buttonGroup;
        private JButton buttonOK;
        private JCheckBox checkDoNotShow;
        private JLabel labelAdvancedOptions;
        private JLabel labelWhatToDo;
        /**
         * radioCommissionProject and radioPhaseIIProject remain null unless advancedOptions was
         * true at construction.
         */
        private JRadioButton radioCommissionProject;
        private JRadioButton radioCreateProposal;
        private JRadioButton radioCreateDDTProposal;
        private JRadioButton radioOpenProject;
        private JRadioButton radioPhaseIIProject;
		private JRadioButton radioRetrieveProject;
    }

    /**
     * Valid after the dialog has closed; before any click it is NEW_PROPOSAL.
     */
    public UserStartupChoice getUserStartupChoice() {
        return userStartupChoice;
    }

    /**
     * True only if the check box was left ticked when the dialog closed.
     */
    public boolean getDoNotShowAgain() {
        return doNotShowAgain;
    }

    /**
     * Shows the dialog unless suppressed and returns the chosen action, blocking until the user
     * closes it.
     */
    public UserStartupChoice showOnTheFlyDialog() {

    	// Reset so that a suppressed dialog, or a user who clicks OK without touching a radio,
    	// yields NEW_PROPOSAL.
    	userStartupChoice = UserStartupChoice.NEW_PROPOSAL;
    	// Settings are looked up by dialogId; when suppression is stored the dialog is never shown
    	// and a warning is logged instead.
    	if (GUIUtilities.dialogSettings(dialogId).getSuppress()) {
    		Log.logger(UserStartupDialog.class).warning("Start up dialog suppressed");
    		return userStartupChoice;
    	}

    	// Position (0,0) is taken to mean no location was set yet, so the dialog is centred on its
    	// owner; a null owner centres it on screen.
    	if (getX() == 0 && getY() == 0) {
    		/* Assume nothing has preset the position before - or the dialog wouldn't be at 0,0... but what about a possible coincidence? */
    		setLocationRelativeTo(getOwner());
    	}
    	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    	// Packing sizes the window from the GroupLayout preferred sizes before it is shown.
    	pack();
    	// Blocks here because the dialog is modal; the fields below are read only after OK or
    	// closing.
    	setVisible(true);
    	// Records the request under the same dialogId that the suppression check reads above.
    	if (doNotShowAgain) {
    		GUIUtilities.automatiseDialog(dialogId, 0);
    	}
    	return userStartupChoice;
    }

    /**
     * Default matches the preselected radio button.
     */
    private UserStartupChoice userStartupChoice = UserStartupChoice.NEW_PROPOSAL;
    /**
     * The panel built in the constructor.
     */
    private UserStartupPanel userStartupPanel = null;
    /**
     * Copied from the check box and read by showOnTheFlyDialog.
     */
    private boolean doNotShowAgain = false;
    /**
     * Given a value in the constructor before the panel is built.
     */
    private boolean advancedOptions = false;

	/**
	 * Runs the dialog on its own with no owner frame and advanced options on, bypassing the
	 * suppression check, and prints the chosen action's text.
	 */
	public static void main(String[] args) {
		UserStartupDialog dialog = new UserStartupDialog(null, true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setVisible(true);
		// Reached only after the modal dialog has been hidden, so the printed choice is final.
		System.out.println("Got user option: " + dialog.getUserStartupChoice().value());
		dialog.dispose();
	}
	
}
