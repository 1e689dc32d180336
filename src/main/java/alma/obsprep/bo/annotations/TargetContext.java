package alma.obsprep.bo.annotations;

/** Marks what observing parameters are edited in: a target, or the parameters on their own. */
public interface TargetContext {
}
