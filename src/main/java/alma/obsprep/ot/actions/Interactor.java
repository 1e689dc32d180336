package alma.obsprep.ot.actions;

/**
 * The user side of an action: what its {@link Performer} asks of the user and the screens.
 */
public interface Interactor {
}
