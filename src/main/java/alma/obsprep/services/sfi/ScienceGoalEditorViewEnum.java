package alma.obsprep.services.sfi;

/**
 * The kinds of science goal whose editors are laid out differently.
 */
public enum ScienceGoalEditorViewEnum {
    /**
     * Published under EDITOR_SUBVIEW_FID; a VLBI proposal gets VLBI even for a solar goal.
     */
    DEFAULTVIEW, VLBI, SOLAR
}
