package alma.obsprep.defaulters;

import alma.hla.runtime.obsprep.interfaces.PropertyChangeNotifier;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A default rule: when its controller changes, {@link #fire} sets a default on its dependent. The
 * active rules are kept as a graph from controllers to dependents; a rule that would close a loop
 * in it (a value defaulting, through other rules, from itself) is refused.
 */
public abstract class Defaulter extends Trigger {

    /** The dependents of each controller, over all active rules. */
    private static final Map<Object, List<Object>> DEPENDENTS = new IdentityHashMap<>();

    private final PropertyChangeNotifier controller;
    private final Object dependent;

    protected Defaulter(PropertyChangeNotifier controller, Object dependent) throws CircularDependencyException {
        // checked runs as the argument to super, so the loop test and the graph entry come before
        // Trigger is built.
        super(checked(controller, dependent), dependent);
        this.controller = controller;
        this.dependent = dependent;
    }

    /** Records the rule from {@code controller} to {@code dependent}, unless it would close a loop. */
    private static PropertyChangeNotifier checked(PropertyChangeNotifier controller, Object dependent)
            throws CircularDependencyException {
        synchronized (DEPENDENTS) {
            // Depth-first search from the dependent along existing rules. Every added rule keeps
            // the graph free of loops, so the search ends without a visited set. Example: with A
            // to B and B to C, adding C to A visits A, B, C and reaches controller C.
            Deque<Object> todo = new ArrayDeque<>(List.of(dependent));
            while (!todo.isEmpty()) {
                Object o = todo.pop();
                // Compares by identity, as the map does. A rule whose controller is its own
                // dependent is refused at once.
                if (o == controller) {
                    throw new CircularDependencyException(controller + " would depend on itself through " + dependent);
                }
                todo.addAll(DEPENDENTS.getOrDefault(o, List.of()));
            }
            // A repeated pair gets its own entry, one per rule.
            DEPENDENTS.computeIfAbsent(controller, k -> new ArrayList<>()).add(dependent);
        }
        return controller;
    }

    /** Stops the rule, and removes it from the graph of rules. */
    @Override
    public void deactivate() {
        super.deactivate();
        synchronized (DEPENDENTS) {
            List<Object> list = DEPENDENTS.get(controller);
            for (int i = 0; list != null && i < list.size(); i++) {
                // Matches by identity and removes a single entry, so another rule with the same
                // pair stays recorded.
                if (list.get(i) == dependent) {
                    list.remove(i);
                    break;
                }
            }
            // Drops the empty list so the map keeps no controllers without rules.
            if (list != null && list.isEmpty()) {
                DEPENDENTS.remove(controller);
            }
        }
    }
}
