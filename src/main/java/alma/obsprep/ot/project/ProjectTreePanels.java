/*
 * Creates and holds the project view: one ProjectModel shared by a phase 1 tree, a phase 2 tree
 * and an Overview. The model starts without a document. setObsProject installs a document and then
 * reloads both trees, and that order is needed so the trees read the new document. The GUI object
 * is handed to both trees as their GuiApi, and at construction drag and drop can be made read-only
 * for both.
 */
package alma.obsprep.ot.project;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.gui.toplevel.Overview;

public class ProjectTreePanels {
    
    protected ProjectModel model;
    
    protected ProjectTree phase1Tree;
    protected ProjectTree phase2Tree;
    
    public Overview overview;
    
    public ProjectTreePanels(ObservingToolGui obsToolGui, boolean dndReadonly) {
        
        model = new ProjectModel(null); // no document yet; it is set later via setObsProject
        
        buildPhaseTrees();
        buildOverview(obsToolGui);
        
        // buildPhaseTrees and buildOverview are overridable and run before this point, so an
        // override must still create both trees before they are configured here.
        phase2Tree.setGuiApi(obsToolGui);
        phase1Tree.setGuiApi(obsToolGui);
        
        if ( dndReadonly ) {
            phase1Tree.setDndReadonly(true);
            phase2Tree.setDndReadonly(true);
        }
    }

    protected void buildPhaseTrees() {
        phase2Tree = new ProjectTree(model, OTTree.PHASE_2, true);
        phase1Tree = new ProjectTree(model, OTTree.PHASE_1, false);
    }
    
    protected void buildOverview(ObservingToolGui obsToolGui) {
        overview = new Overview(model, obsToolGui);
    }
    
    
    public void setObsProject(ObsProject obsProject) {
        
        // The document must be set before the reloads below, because each tree rebuilds from the
        // shared model.
        model.setDocument(obsProject);

        phase2Tree.reloadFromProjectModel();
        phase1Tree.reloadFromProjectModel();
    }
    
    public ObsProject getObsProject() {
        return (ObsProject) model.getDocument();
    }

    public ProjectModel getModel() {
        return model;
    }

    public ProjectTree getPhase1Tree() {
        return phase1Tree;
    }

    public ProjectTree getPhase2Tree() {
        return phase2Tree;
    }

    public Overview getOverview() {
        return overview;
    }
    
}
