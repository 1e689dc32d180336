package alma.obsprep.bo.obsproject;

/** A phase of a project that holds science goals: the proposal (phase 1) or the program (phase 2). */
public interface ObsPhase {
}
