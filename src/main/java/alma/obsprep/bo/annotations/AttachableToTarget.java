package alma.obsprep.bo.annotations;

/**
 * A business object that targets use; deleting it must consider how many use it. It is edited on
 * its own as well as for a target, so it is a context of its own.
 */
public interface AttachableToTarget extends TargetContext {
	/** @return how many times targets use this object */
	int getUsedCount();
}
