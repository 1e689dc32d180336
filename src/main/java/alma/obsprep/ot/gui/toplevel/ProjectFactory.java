/*
 * Builds observation projects in memory. One is an empty new phase-one project. The other two are
 * sample projects filled through TestUtilities: one with generated science goals, one from the
 * library example. Both sample builders pass the nested integer lists from generateOUSDescription
 * to their fill helper. Both then check that the project still holds the exact program object they
 * filled, and end the process if it does not.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProjectFactory {

    public static ObsProject emptyProject() {
        // The new project already carries a program; its plan is pointed back at the project so
        // the plan refers to its owner.
        ObsProject obsProject = ObsProject.createObsProject();
        ObsProgram prg = obsProject.getObsProgram();
        prg.getObsPlan().setObsProject(obsProject);
        
        // Proposal and project are linked in both directions before the status is set.
        ObsProposal obsProposal = ObsProposal.createObsProposal();
        obsProposal.setObsProject(obsProject);
        obsProject.setObsProposal(obsProposal);
        obsProject.setStatus(ObsProject.STATUS_NEWPHASE1);
        return obsProject;
    }
    
    public static ObsProject exampleProject() {
        
        OpticalPointingScienceGoal faust = null;
        OpticalPointingScienceGoal merlin = null;
        OpticalPointingScienceGoal prospero = null;
        ScienceGoal sfw100;
        
        ObsProject obsProject = ObsProject.createObsProject();
        obsProject.setProjectName("Example Project");
        ObsProposal obsProposal = ObsProposal.createObsProposal();
        obsProject.setObsProposal(obsProposal);
        
        ObsProgram prg = obsProject.getObsProgram();
        
        // Add some science goals.
        faust = TestUtilities.generateOPW("Faust");
        merlin = TestUtilities.generateOPW("Merlin");
        prospero = TestUtilities.generateOPW("Prospero");
        
        // Seven goals come from generateSFW with three integer arguments each: a single 1 in each
        // position, a 6 in each position, and the mix 2, 4, 3.
        sfw100 = TestUtilities.generateSFW( 1, 0, 0);
        ScienceGoal sfw010 = TestUtilities.generateSFW( 0, 1, 0);
        ScienceGoal sfw001 = TestUtilities.generateSFW( 0, 0, 1);
        ScienceGoal sfw600 = TestUtilities.generateSFW( 6, 0, 0);
        ScienceGoal sfw060 = TestUtilities.generateSFW( 0, 6, 0);
        ScienceGoal sfw006 = TestUtilities.generateSFW( 0, 0, 6);
        ScienceGoal sfw243 = TestUtilities.generateSFW( 2, 4, 3);
        
        // Goals are added in creation order, the three optical pointing goals first and then the
        // seven generated ones.
        prg.addAbstractScienceGoal(faust);
        prg.addAbstractScienceGoal(merlin);
        prg.addAbstractScienceGoal(prospero);
        
        prg.addAbstractScienceGoal(sfw100);
        prg.addAbstractScienceGoal(sfw010);
        prg.addAbstractScienceGoal(sfw001);
        prg.addAbstractScienceGoal(sfw600);
        prg.addAbstractScienceGoal(sfw060);
        prg.addAbstractScienceGoal(sfw006);
        prg.addAbstractScienceGoal(sfw243);
        // Sets back the same program object it was read from.
        obsProject.setObsProgram(prg);
        
        // Runs after all goals are added, with "program" as the label argument and a freshly built
        // OUS description.
        TestUtilities.fill(prg,"program", generateOUSDescription(), obsProject);
        
        // Check that prg and obsProject.getObsProgram() point at the same object.
        ObsProgram prg2 = obsProject.getObsProgram();
        // Reference comparison: if filling left the project holding a different program from the
        // one the goals were added to, both hash codes are logged and the process exits with
        // status 1.
        if (prg != prg2) {
            Log.logger(ProjectFactory.class).severe("Problem: prg="+prg.hashCode()+", prg2="+prg2.hashCode());
            System.exit(1);
        }
        
        return obsProject;
    }
    
    public static ObsProject exampleLibrary() {
        ObsProject obsProject = ObsProject.createObsProject();
        obsProject.setProjectName("ALMA Standard Library");
        ObsProposal obsProposal = ObsProposal.createObsProposal();
        obsProject.setObsProposal(obsProposal);
        
        ObsProgram prg = obsProject.getObsProgram();
        
        // Re-sets the program read just above, unchanged.
        obsProject.setObsProgram(prg);
        
        TestUtilities.fillLibraryExample(prg, "library", generateOUSDescription(), obsProject);
        
        // Check that prg and obsProject.getObsProgram() point at the same object.
        ObsProgram prg2 = obsProject.getObsProgram();
        // Same identity check as in exampleProject, with lib-prefixed labels in the log message.
        if (prg != prg2) {
            Log.logger(ProjectFactory.class).severe("Problem: libprg="+prg.hashCode()+", libprg2="+prg2.hashCode());
            System.exit(1);
        }
        
        return obsProject;
    }
    
    /**
     * Returns a raw collection of three lists of mixed depth: the first holds two nested lists,
     * and the other two hold Integers directly. In every innermost list the first value equals the
     * number of values after it, for example [2, 1111111, 1234567], or the leading 9 in the second
     * list followed by nine values.
     */
    private static Collection generateOUSDescription() {
        Collection ret = new ArrayList();
        {
            List ousNumbers = new ArrayList();
            {
                List ouses = new ArrayList();
                ouses.add(Integer.valueOf(1));
                ouses.add(Integer.valueOf(7654321));
                ousNumbers.add(ouses);
            }
            {
                List ouses = new ArrayList();
                ouses.add(Integer.valueOf(2));
                ouses.add(Integer.valueOf(1111111));
                ouses.add(Integer.valueOf(1234567));
                ousNumbers.add(ouses);
            }
            ret.add(ousNumbers);
        }
        {
            List ousNumbers = new ArrayList();
            ousNumbers.add(Integer.valueOf(9));
            ousNumbers.add(Integer.valueOf(1000000));
            ousNumbers.add(Integer.valueOf(100000));
            ousNumbers.add(Integer.valueOf(10000));
            ousNumbers.add(Integer.valueOf(1000));
            ousNumbers.add(Integer.valueOf(100));
            ousNumbers.add(Integer.valueOf(10));
            ousNumbers.add(Integer.valueOf(1));
            ousNumbers.add(Integer.valueOf(6111211));
            ousNumbers.add(Integer.valueOf(2222222));
            ret.add(ousNumbers);
        }
        {
            List ousNumbers = new ArrayList();
            ousNumbers.add(Integer.valueOf(1));
            ousNumbers.add(Integer.valueOf(2121212));
            ret.add(ousNumbers);
        }
        return ret;
    }

}
