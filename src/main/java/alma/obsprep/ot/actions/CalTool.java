package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventReceiver;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertEditor;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.valuetypes.Frequency;
import alma.valuetypes.data.StatusData;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.help.CSH;
import javax.swing.JFrame;

/**
 * This class represents a controller for the OT actions menu 
 * item which brings up the calibrator selection tool.
 *
 */
public class CalTool extends OTAction implements CalToolInteractor, EventReceiver {
	
	/**
	 * Built and packed once in the constructor and reused by every showPanel call, so the editor
	 * keeps its state between openings.
	 */
	JFrame frame;

	/**
	 * Last selection, written only by receiveEvent; stays null until the first NODESELECTED event
	 * arrives.
	 */
	protected BusinessObject m_selectedBO = null;

	protected ProjectTreeNode m_selectedNode = null;
	
	/**
	 * The model receives this adapter both in its constructor and again through setDocument, so
	 * the limits set in the constructor apply to the model's queries.
	 */
	private final QuerySourceAdapter adapter = new QuerySourceAdapter(QuerySource.createQuerySource());
	
	private final CalibratorExpertModel m_model = new CalibratorExpertModel(adapter);

	private final CalibratorExpertEditor m_editor = new CalibratorExpertEditor(m_model);
	
	private final CalibratorExpertController m_controller = new CalibratorExpertController(); 
	

	public CalTool(ProjectTree tree){
		// Search limits fixed at construction: radius 10.0, at most 40 sources, and a minimum
		// frequency of 84 GHz.
		adapter.setRadius(10.0);
		adapter.setMaxSources(40);
		adapter.setMinFrequency(Frequency.createFrequencyGHZ(84.0));
		m_model.setDocument(adapter);
		m_model.subscribe(m_controller);
		m_editor.setPTree(tree);
		frame = GuiFactory.getFactory().giveFrame("ALMA Calibrator Selection Tool");
    	// pack() sets the preferred size whose height showPanel reuses; only the width is
    	// recomputed on each show.
    	frame.getContentPane().add(m_editor);
    	frame.pack();
    	CSH.setHelpIDString(frame,"TOC-Tools and Simulators-Calibrator Selection Tool"); 
		setPerformer(new CalToolPerformer(this));
		EventManager.subscribeByType(EventTypes.NODESELECTED, this);
		// Starts disabled; only a node-selection event can enable it.
		setEnabled(false);
	}
	
	
	
	/**
	 * Example: on a 1920x1080 screen with a preferred height of 600, the width is 1280, x =
	 * (1920-1280)/2 = 320 and y = (1080-600)/2 = 240.
	 */
	public void showPanel(){
		m_editor.updateCoordinates();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int panelWidth = (screenSize.width * 2)/3;
        int panelHeight = frame.getPreferredSize().height;
        int x = (screenSize.width - panelWidth)/2;
        int y = (screenSize.height - panelHeight)/2;
        frame.setSize(panelWidth, panelHeight);
        frame.setLocation(x,y);
        frame.setVisible(true);
	}
	
	/**
	 * Hides and disables this action for Phase I projects,
	 * shows and enables it otherwise.
	 */
	private void setEnableFor(BusinessObject bo){
		if ( isPhaseIProject(bo)){
			setVisible(false);
			setEnabled(false);
		} else {
			setVisible(true);
			setEnabled(true);
		}
	}
	
	/**
	 * Returns true if the passed in BO is a child of a
	 * Phase I project; false otherwise.
	 */
	private boolean isPhaseIProject(BusinessObject bo) {
		// A business object with no enclosing project counts as not Phase I, so the action is
		// shown and enabled for it.
		ObsProject obsproject = bo.findProject();
		if ( obsproject == null ) return false;
		// Only these two status values count as Phase I; every other status enables the tool.
		if ( obsproject.getStatus() == StatusData.STATE_NEWPHASE1 || 
		     obsproject.getStatus() == StatusData.STATE_PHASE1SUBMITTED ){
			return true;
		}
		return false;
		
	}

	/**
	 * @see alma.obsprep.guiutil.events.EventReceiver#receiveEvent(alma.obsprep.guiutil.events.Event)
	 */
	public void receiveEvent(Event e) {
		// The casts require the event source to be a ProjectTreeNode whose user object is a
		// BusinessObject; anything else throws ClassCastException.
		m_selectedNode = (ProjectTreeNode) e.getSource();

		m_selectedBO = (BusinessObject) m_selectedNode.getUserObject();
		
		setEnableFor(m_selectedBO );
		
	}
	
	
}
