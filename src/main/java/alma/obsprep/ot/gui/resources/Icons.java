/*
 * Loads GUI images as Swing icons and exposes them as static fields that are filled when the class
 * first initializes. getIcon looks up a bare file name under a fixed resources directory. getIcon2
 * passes no base directory, so its names carry their own subfolder. Both methods throw a
 * RuntimeException when the lookup yields null. Because of that, one missing image stops class
 * initialization: the first use of Icons gets ExceptionInInitializerError and later uses get
 * NoClassDefFoundError.
 */
package alma.obsprep.ot.gui.resources;

import alma.obsprep.util.MiscUtils;

import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Utility to load icons.
 */
public class Icons
{

	/**
	 * Must stay declared above the icon fields. Static initializers run in text order, so an icon
	 * field placed above this one would pass null as the base directory.
	 */
	private static final File PATH_TO_IMAGES = new File("alma/obsprep/ot/gui/" + "resources");

	/**
	 * Returns an icon from the resources directory.
	 * 
	 * @param imageName
	 *           the file name of an image.
	 * @return the image
	 */
	public static ImageIcon getIcon(String imageName)
	{
		// Looks up the name relative to PATH_TO_IMAGES and yields null when nothing is found.
		URL url = MiscUtils.findResource(PATH_TO_IMAGES, imageName);
		if (url != null)
		{
			return new ImageIcon(url);
		}

		// This runs from the static field initializers below, so a bad name surfaces when the
		// class loads, not when the icon is drawn.
		throw (new RuntimeException("Image " + imageName + " not found"));

	}

	/**
	 * Returns an icon looked up without a base directory.
	 * 
	 * @param imageName
	 *           the path of an image.
	 * @return the image
	 */
	public static Icon getIcon2(String imageName)
	{
		// Passes a null base directory. Callers give names such as etool16/import_wiz.gif, which
		// include the subfolder.
		URL url = MiscUtils.findResource(null, imageName);
		if (url != null)
		{
			return new ImageIcon(url);
		}
		// Same failure rule as getIcon, so one bad path also stops class initialization.
		throw (new RuntimeException("Image " + imageName + " not found"));

	}

	public static final Icon phase1Project = getIcon("phase1_inv_16x16.png");
	
	public static final Icon phase1DDTProject = getIcon("ddt_phase1_inv_16x16.png");
	
	public static final Icon phase1SupplementalCallProject = getIcon("supplementalcall_16x16.png");

	public static final Icon phase2Project = getIcon("phase2_inv_16x16.png");
	
	public static final Icon downChevron = getIcon("downchevron.png");
	
	public static final Icon phase2VLBIProject = getIcon("phase2VLBI_inv_16x16.png");
	
	public static final Icon commissionProject = getIcon("commission_inv_16x16.png");
	
	
	public static final Icon plus = getIcon("plus14x14.png");
	public static final Icon minus = getIcon("minus14x14.png");
	public static final Icon question = getIcon("question14x14.png");

	public static final Icon sendToArchive = getIcon("sendToArchive.gif");

	public static final Icon retrieveFromArchive = getIcon("retrieveFromArchive.png");

	public static final Icon submitToArchive = getIcon("submittoarchive.png");

	public static final Icon newScienceGoalPhase2 = getIcon("newScienceGoalPhase2.png");

	public static final Icon newGenerateAllSBs = getIcon("cogs.png");

	public static final Icon newGenerateSB = getIcon("newGenerateSB2.png");

	public static final Icon clock = getIcon("clock.png");
	public static final Icon searchUp = getIcon("searchup.png");
	public static final Icon searchDown = getIcon("searchdown.png");
	public static final Icon questionMark = getIcon("questionmark.png");
	public static final Icon searchProjectTree = getIcon("search.png");
	public static final Icon project = getIcon("obs-project.png");
	/**
	 * proposal and program load the same file into two separate ImageIcon objects.
	 */
	public static final Icon proposal = getIcon("obs-program.png");
	public static final Icon program = getIcon("obs-program.png");
	/**
	 * Extensions are passed exactly as written, here in upper case as .GIF.
	 */
	public static final Icon circle = getIcon("circle3.GIF");
	public static final Icon rectangle = getIcon("rectangle2.GIF");
	public static final Icon ellipse = getIcon("ellipse.GIF");
	public static final Icon polygon = getIcon("polygon.GIF");
	public static final Icon schedBlock = getIcon("SB.png");
	public static final Icon obsUnitSet = getIcon("OUS.png");
	public static final Icon calibratorFolder = getIcon("calibrator_folder.png");
	public static final Icon targetFolder = getIcon("target_folder.png");
	public static final Icon spectralSetupElement = getIcon("spectral-setup-element2.GIF");
	public static final Icon observingGroup = getIcon("observingGroup.png");
	public static final Icon target = getIcon("target.png");
	public static final Icon calibrator = getIcon("calibrator.png");
	public static final Icon warning = getIcon("warning.png");
	public static final Icon error = getIcon("error.png");
	public static final Icon info = getIcon("info.gif");
	public static final Icon warning_overlay = getIcon("warning_co.gif");
	public static final Icon error_overlay = getIcon("error_co.gif");
	public static final Icon magnify = getIcon("Magnifier.png");
	/**
	 * Fields built with getIcon2 name their subfolder themselves, because no base directory is
	 * used.
	 */
	public static final Icon importProject = getIcon2("etool16/import_wiz.gif");
	public static final Icon exportProject = getIcon2("etool16/export_wiz.gif");
	public static final Icon newProposal = getIcon2("obj16/file_obj.gif");
	public static final Icon newProject = getIcon2("elcl16/add_as_source_folder.gif");

	public static final Icon save = getIcon("save_edit.png");
	public static final Icon open = getIcon("fldr_obj.png");
	public static final Icon sciencePlan = getIcon("plan.png");
	public static final Icon runCalTool = getIcon("impc_obj.png");
	public static final Icon runETC = getIcon("calculator.png");
	public static final Icon runMapper = getIcon2("eview16/source.gif");
	public static final Icon help = getIcon("help.png");
	public static final Icon library = getIcon("library_obj.png");
	public static final Icon validateProject = getIcon("translate.png");
	public static final Icon seeNextProblem = getIcon("shift_r_edit.png");
	public static final Icon seePreviousProblem = getIcon("shift_l_edit.png");
	public static final Icon optical = getIcon("optical.png");
	public static final Icon scienceGoal = getIcon("ScienceGoal.png");
	public static final Icon attach = getIcon("attach.gif");
	public static final Icon minimizeView = getIcon2("elcl16/thin_min_view.gif");
	public static final Icon restoreView = getIcon2("elcl16/thin_restore_view.GIF");
	public static final Icon closeView = getIcon2("elcl16/thin_close_view.gif");

	/**
	 * These three fields are declared as ImageIcon, which getIcon returns. getIcon2 returns only
	 * Icon, so it could not initialize them without a cast.
	 */
	public static final ImageIcon macOSOTIcon = getIcon("alma_logo.gif");
	public static final ImageIcon otIcon = getIcon("ot-icon.gif");
	public static final ImageIcon okay = getIcon("green-okay.gif");
	public static final Icon delete = getIcon2("obj16/delete_obj.gif");
	
	public static final Icon destroy = getIcon2("elcl16/trash.gif");
	public static final Icon close = getIcon2("elcl16/close_view.gif");
	
	/**
	 * Loaded from the resources directory through getIcon, like the two filter icons below.
	 */
	public static final Icon rangeSliderThumb = getIcon("filter_slide_knob.png");
	
	public static final Icon filterDisabled = getIcon("delete-gray.png");
	public static final Icon filterEnabled = getIcon("add.png");
}
