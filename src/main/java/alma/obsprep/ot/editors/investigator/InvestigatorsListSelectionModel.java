package alma.obsprep.ot.editors.investigator;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection of the investigators table: any number of rows, so several collaborators can be
 * removed at once.
 */
public class InvestigatorsListSelectionModel extends DefaultListSelectionModel {
    public InvestigatorsListSelectionModel() {
        // DefaultListSelectionModel already defaults to this mode; setting it here keeps the rule
        // explicit.
        setSelectionMode(MULTIPLE_INTERVAL_SELECTION);
    }
}
