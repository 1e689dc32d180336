// Stand-in for the scheduling system's project-status base type: marks the status documents of a project.
package alma.scheduling.projectstatus;

/** Implemented by the status documents of a project, which validation skips. */
public interface StatusBase {
}
