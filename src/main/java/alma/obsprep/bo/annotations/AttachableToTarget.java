package alma.obsprep.bo.annotations;

/** A business object that targets use; deleting it must consider how many use it. */
public interface AttachableToTarget {
	/** @return how many times targets use this object */
	int getUsedCount();
}
