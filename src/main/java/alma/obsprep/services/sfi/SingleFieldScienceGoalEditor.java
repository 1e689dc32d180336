/*
 * Builds a multi-page Swing editor for a single-field science goal model. The constructor creates
 * seven sub-editors from parts of that model, registers each as a sub-view, and lays them out on
 * six pages, two of them sharing the "Control and Performance" page. It then adds help IDs and
 * links models so that target and control-parameter changes reach the control editor and the
 * rectangle and pointing models. Later calls fan out: finalizeUserEdits goes to every sub-editor,
 * and selection calls go only to the spectral setup editor. The main method builds a small sample
 * project and opens the editor on it.
 */
package alma.obsprep.services.sfi;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.MultipageViewException;
import alma.obsprep.ot.boEditors.MultiPageEditor;
import alma.obsprep.ot.editors.obsproject.CalibrationSetupParametersEditor;
import alma.obsprep.ot.editors.sciencegoals.FieldSetupEditor;
import alma.obsprep.ot.editors.sciencegoals.SfiControlParameterEditor;
import alma.obsprep.ot.editors.sciencegoals.SfiSpectralSetupEditor;
import alma.obsprep.ot.editors.sciencegoals.SgNoteEditor;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor;
import alma.obsprep.ot.editors.sciencegoals.VisitConstraintListEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.obsproject.RectangleModel;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;
import alma.valuetypes.Speed;

import java.awt.BorderLayout;
import java.util.List;

import javax.help.CSH;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The constructor calls inherited methods such as registerSubView and addPage before construction
 * finishes, which the this-escape lint would otherwise report.
 */
@SuppressWarnings("this-escape")
public class SingleFieldScienceGoalEditor extends MultiPageEditor {
    private static final long serialVersionUID = -6769486630034767127L;

    /**
     * Edits the SfiControlParameterModel; it sits at the top of the combined control page and
     * listens to the target parameters model.
     */
    private final  SfiControlParameterEditor calibrationPerformanceEditor;

    private final  FieldSetupEditor fsEditor;
    private final  SfiSpectralSetupEditor ssEditor;

    /**
     * Set once in the constructor to an unmodifiable List.of holding all seven sub-editors in page
     * order; finalizeUserEdits depends on it being filled.
     */
    private List<Editor> editorlist = null;

	private final CalibrationSetupParametersEditor calibrationSetupParametersEditor;

	@Override
    public void finalizeUserEdits() {
		// The assert only runs with assertions enabled; otherwise a null list would fail in the
		// loop below.
		assert(editorlist!=null);
    	// Sub-editors commit in list order, General first and Technical Justification last.
    	for (Editor ed: editorlist) {
    		ed.finalizeUserEdits();
    	}
    }
	
	/**
	 * Each sub-editor except the calibration setup editor gets its own sub-model from the goal
	 * model; all of them must exist before the subscriptions at the end can be wired.
	 */
	public SingleFieldScienceGoalEditor(SingleFieldScienceGoalModel model) {
        super(model);
        SgNoteEditor sgne = new SgNoteEditor(model.getSgNoteModel(), true);
        fsEditor = new FieldSetupEditor( model.getSgFieldSetupModel(), false, false);
        fsEditor.setName("SingleFieldScienceGoalEditor.FieldSetupEditor");
        ssEditor=new SfiSpectralSetupEditor(model.getSpectralSetupParametersModel());
        SfiControlParameterModel calPerformModel = model.getSfiControlParameterModel();
        calibrationPerformanceEditor = new SfiControlParameterEditor(calPerformModel, false);
        VisitConstraintListEditor visitEditor = new VisitConstraintListEditor(model.getVisitConstraintsListModel());
        // Unlike the other sub-editors, it receives the whole science goal model rather than one
        // part of it.
        calibrationSetupParametersEditor  = new CalibrationSetupParametersEditor( model);
        
        TechnicalJustificationEditor tje = new TechnicalJustificationEditor(model.getTechnicalJustificationModel(), true);
        editorlist=List.of(sgne,fsEditor,ssEditor,calibrationPerformanceEditor,visitEditor,calibrationSetupParametersEditor,tje);
        // The control parameter and visit editors are registered here even though they reach the
        // screen inside a plain JPanel, not as pages of their own.
        registerSubView(sgne);
        registerSubView(fsEditor);
        registerSubView(ssEditor);
        registerSubView(calibrationPerformanceEditor);
        registerSubView(visitEditor);
        registerSubView(calibrationSetupParametersEditor);
        registerSubView(tje);
        
        // Only five of the seven editors get a help ID on the component itself; the control
        // parameter and visit editors are covered only by the page help ID further down.
        CSH.setHelpIDString(sgne, "TOC-Phase 1 and Phase 2 Science Goals-General");
        CSH.setHelpIDString(fsEditor, "TOC-Phase 1 and Phase 2 Science Goals-Field Setup");
        CSH.setHelpIDString(ssEditor, "TOC-Phase 1 and Phase 2 Science Goals-Spectral Setup");
        CSH.setHelpIDString(calibrationSetupParametersEditor, "TOC-Phase 1 and Phase 2 Science Goals-Calibration Setup");
        CSH.setHelpIDString(tje, "TOC-Phase 1 and Phase 2 Science Goals-Technical Justification");
        PagePanel pp;
        // addPage returns the PagePanel for the new page, so pp is reused for each page and given
        // that page's help ID.
        pp=addPage(sgne, new PageDescriptor("General"), 
    		new  String[] {"Enter a name and description for the purpose of this science goal.","This text is optional but you may find it useful to keep a note."});
        
        CSH.setHelpIDString (pp, "TOC-Phase 1 and Phase 2 Science Goals-General");
        pp=addPage(fsEditor, new PageDescriptor("Field Setup"), 
        		new  String[] {
        				"Input source details and mapping info or use the Visual Editor on the spatial tab.",
        				"You must choose between checking 1 Rectangular Field on all sources or none.",
        				"Check 1 Rectangular Field on the first source before adding others to put rectangular mosaics around multiple sources."});
        CSH.setHelpIDString (pp, "TOC-Phase 1 and Phase 2 Science Goals-Field Setup");
        // The check only changes the instruction text. A limit of exactly 4 gives the
        // one-window-per-baseband text, and any other value gives the 16-window text; both
        // branches add the same ssEditor.
        if (AlmaCapabilities.getInstance().getMaxNumberSw()==4) {      
    		pp=addPage(ssEditor, new PageDescriptor("Spectral Setup"),  new String[]{
    				"In the table below, it is possible to define up to four spectral windows, one per baseband.",
    				"Each baseband is 2GHz wide and can be separately configured i.e. each spectral window can have a different bandwidth and resolution.",
    				"Note that for bands 3 to 8, it is not possible to put 3 basebands in one sideband and the fourth one in the other."});
            
    	} else {
    		pp=addPage(ssEditor, new PageDescriptor("Spectral Setup"), new String[]{
    				"In the table below, it is possible to define up to 16 spectral windows, 4 per baseband as long as the total fraction per baseband is no more than 1.",
    				"Each baseband is 2GHz wide and can be separately configured i.e. each spectral window can have a different bandwidth and resolution.",
    				"Note that for bands 3 to 8, it is not possible to put 3 basebands in one sideband and the fourth one in the other."});
    	}
        CSH.setHelpIDString (pp, "TOC-Phase 1 and Phase 2 Science Goals-Spectral Setup");
        pp=addPage(calibrationSetupParametersEditor, new PageDescriptor("Calibration Setup"), new String[] {"Select calibration strategy."});
        CSH.setHelpIDString (pp, "TOC-Phase 1 and Phase 2 Science Goals-Calibration Setup");
        // the page shows the visits of the goal below its control parameters
        JPanel controlPage = new JPanel(new BorderLayout());
        // With BorderLayout, NORTH keeps the control parameters at their preferred height and
        // CENTER gives the visit list all the remaining space.
        controlPage.add(calibrationPerformanceEditor, BorderLayout.NORTH);
        controlPage.add(visitEditor, BorderLayout.CENTER);
        pp=addPage(controlPage, new PageDescriptor("Control and Performance"), new String[] {
        		"These parameters are used to control various aspects of the observations, including the required antenna configurations and integration times."});
        CSH.setHelpIDString (pp, "TOC-Phase 1 and Phase 2 Science Goals-Control and Performance");
        pp=addPage(tje, new PageDescriptor("Technical Justification"), 
        		new String[] {
        		"Enter a Technical Justification for this Science Goal, paying special attention to the parameters reproduced below."});
        // Keeps the Technical Justification page out of the all-pages-in-one view.
        pp.setVisibleInMultiView(false);
        CSH.setHelpIDString (pp, "TOC-Phase 1 and Phase 2 Science Goals-Technical Justification");
        
        // keep the control parameters and the rectangle/pointing models in step with target and ACA changes
        fsEditor.getModel().getTargetParametersModel().subscribe(calibrationPerformanceEditor);
        RectangleModel rm=model.getSgFieldSetupModel().getTargetParametersModel().getFieldModel().getRectangleModel();
        // ACA changes made in the control parameters go to both the rectangle model and the
        // pointing pattern model.
        calPerformModel.subscribe(rm.getAcaEnabledUpdater());
        calPerformModel.subscribe(model.getSgFieldSetupModel().getTargetParametersModel().getFieldModel().getPointingPatternModel().getAcaStatusUpdater());
        // Target changes also update the rectangle model's 12m pointings.
        fsEditor.getModel().getTargetParametersModel().subscribe(rm.getUpdaterFor12mPointings());
    }

    /**
     * Turning the combined view on sets the technical justification model's document to the one it
     * already holds, so the model runs its document-setting path again. Turning it off does
     * nothing beyond the inherited behaviour.
     */
    public void showAllPageInOneView(boolean b) {
    	super.showAllPageInOneView(b);
    	if (b==true) {
    		TechnicalJustificationModel tjm=((SingleFieldScienceGoalModel) getModel()).getTechnicalJustificationModel();
    		tjm.setDocument(tjm.getDocument());
    	}
    }
    
    @Override
    public void displayPageNumber(int pg) throws MultipageViewException {
    	// Matches on the page title used when the page was added, so renaming that PageDescriptor
    	// also requires changing this string.
    	if ("Technical Justification".equals(this.getPageName(pg))) {
    		TechnicalJustificationModel tjm=((SingleFieldScienceGoalModel) getModel()).getTechnicalJustificationModel();
    		// Publishing happens before the superclass switches pages, so listeners get the
    		// current justification state before the page is shown.
    		tjm.publish();
    	}
    	super.displayPageNumber(pg);
    }
  
    /**
     * Only the spectral setup editor receives selection events; no other sub-editor is told.
     */
    @Override
    public void editorSelected(Object arg) {
    	ssEditor.editorSelected(arg);
    }

    public Object getEditorUnselectedInfo() {
        return ssEditor.getEditorUnselectedInfo();
    }

    /**
     * Stand-alone harness that fills a science goal with sample spectral windows and shows the
     * editor in a frame.
     */
    public static void main(String[] args) throws Exception {
        /* look and feel */
		String nimbus = "Metal"; 
		// Installs the look and feel named in the variable if it is installed. If no installed
		// entry matches, the default look and feel stays.
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
		    if (nimbus.equals(info.getName())) {
		        UIManager.setLookAndFeel(info.getClassName());
		        break;
		    }
		}
		
        // The property is set before InitServices runs so that the model support classes can use
        // it; the path is relative to the working directory and uses Windows separators.
        System.setProperty("otData.dir","config\\otData");
        InitServices.initModelSupportClasses();
        JFrame f = new JFrame("Single Field Spectral Setup Editor");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Links project, proposal and science goal so the goal has its parent chain before the
        // editor sees it.
        ObsProject op = ObsProject.createObsProject();
        ObsProposal proposal = ObsProposal.createObsProposal();
        op.setObsProposal(proposal);
        ScienceGoal sg = ScienceGoal.createScienceGoal();
        proposal.addAbstractScienceGoal(sg);
        
        // Gives the goal a source center velocity of 1000 km/s.
        sg.getKeyTargetParameters().getSourceVelocity().getCenterVelocity().setContentAndUnit(1000, Speed.UNIT_KM_S);

        SpectralSetupParameters sp = sg.getSpectralSetupParameters();
        sp.setPolarisation(SpectralSetupParameters.POLARISATION_DOUBLE);
        // Clears the default windows before the sample ones are added.
        sp.clearAbstractScienceSpectralWindow();
        ScienceSpectralWindow sw1 = ScienceSpectralWindow.createScienceSpectralWindow(88.6316,"HCN v=0 J=1-0",250d/4, 0.06103515625);
        ScienceSpectralWindow sw2 = ScienceSpectralWindow.createScienceSpectralWindow(89.18853,"HCO+ v=0 1-0",250d/4,0.06103515625);
        ScienceSpectralWindow sw3 = ScienceSpectralWindow.createScienceSpectralWindow(89.48741000000001,"HOC+ v=0 1-0", 250d/4,0.06103515625);
        // The first three windows use quarter group resources and go in under first index 0. The
        // two added below use half and go in under index 1.
        sw1.setGroupResourceUse(ScienceSpectralWindow.GROUPRESOURCEUSE_QUARTER);
        sw2.setGroupResourceUse(ScienceSpectralWindow.GROUPRESOURCEUSE_QUARTER);
        sw3.setGroupResourceUse(ScienceSpectralWindow.GROUPRESOURCEUSE_QUARTER);
        ScienceSpectralWindow sw5 = ScienceSpectralWindow.createScienceSpectralWindow(102.21757000000001,"NH2CHO 2(1,2)-1(0,1)", 250d/4,0.030517578125000003);
        ScienceSpectralWindow sw6 = ScienceSpectralWindow.createScienceSpectralWindow(102.58748,"CF+ v=0 1-0",250d/4,0.030517578125000003);
        sw5.setGroupResourceUse(ScienceSpectralWindow.GROUPRESOURCEUSE_HALF);
        sw6.setGroupResourceUse(ScienceSpectralWindow.GROUPRESOURCEUSE_HALF);
        
        sp.addScienceSpectralWindow(0, 0, sw1);
        sp.addScienceSpectralWindow(0, 1, sw2);
        sp.addScienceSpectralWindow(0, 2, sw3);
        sp.addScienceSpectralWindow(1, 0, sw5);
        sp.addScienceSpectralWindow(1, 1, sw6);
        sp.setType(SpectralSetupParameters.TYPE_FULL);
        // The model starts without a document (null). The editor is built and wired first, and
        // only then is the goal handed to the model.
        SingleFieldScienceGoalModel o= new SingleFieldScienceGoalModel(null);
        
        SingleFieldScienceGoalEditor ssEditor=new SingleFieldScienceGoalEditor( o);
        o.setDocument(sg);
        
        // Opens in the combined view, which also triggers the technical justification refresh in
        // showAllPageInOneView.
        ssEditor.showAllPageInOneView(true);
        TestUtilities.runTestApp(ssEditor);
    }
    
    /**
     * Gives callers direct access to the sub-editor instance created in the constructor.
     */
    public SfiControlParameterEditor getControlParameterEditor() {
		return calibrationPerformanceEditor;
	}

	public FieldSetupEditor getFieldSetupEditor() {
		return fsEditor;
	}

	public SfiSpectralSetupEditor getSpectralEditor() {
		return ssEditor;
	}

	public CalibrationSetupParametersEditor getCalibrationSetupParametersEditor() {
		return calibrationSetupParametersEditor;
	}
}
