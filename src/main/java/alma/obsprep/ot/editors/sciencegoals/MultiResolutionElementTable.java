package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.models.sciencegoals.MultiResolutionElementTableModel;

/**
 * The table of the spectral elements (windows and their resolutions) of a science goal's spectral
 * setup; its editability follows the user's edit restrictions as a whole.
 */
public class MultiResolutionElementTable extends Table {
    /**
     * Nothing is added to Table here. Restrictions apply to the table as a single component.
     */
    public MultiResolutionElementTable(MultiResolutionElementTableModel model) {
        super(model);
    }
}
