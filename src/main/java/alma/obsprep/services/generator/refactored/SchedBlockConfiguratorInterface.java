/*
 * A no-argument, no-result callback, so implementations can be lambdas that capture whatever they
 * configure.
 */
package alma.obsprep.services.generator.refactored;

@FunctionalInterface
public interface SchedBlockConfiguratorInterface {
    void configureSB();
}
