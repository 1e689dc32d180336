package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.util.job.JobUtility;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;

/**
 * Enables and disables the components below a top-level container when it is switched to and from read-only.
 * <p>
 * Each component is given a {@link ReadonlyHandler}; by default a {@link DisableOnReadonlyHandler}, unless the
 * component supplies its own through the {@link #READONLY_HANDLER} client property or is one of the always-enabled
 * container types.
 */
public class EditorDisablerController {
    /**
     * A component objects key used to set a {@link ReadonlyHandler} to alter its behavior on selection events
     * where uer context is not authorised to modify the selected objects attributes
     */
        public static final String READONLY_HANDLER = "readonly-handler";

    /**
     * Per-component handler that disables the component on read-only and remembers whether it was
     * enabled before, so only components that were enabled (or are P2 controlled) are re-enabled
     * afterwards.
     */
    private class DisableOnReadonlyHandler implements ReadonlyHandler {
        private boolean isReadonlyState = false;
        private boolean isPrevStateEnabled;
        private PropertyChangeListener m_propListener;

        @Override
        public void disableAutoStateReset(Component pComponent) {
            pComponent.removePropertyChangeListener("enabled", m_propListener);
        }

        @Override
        public void handleReadOnly(Component component) {
            var resctrl = UserEditRestrictionController.getInstance();
            boolean isP2Controlled = resctrl.isComponentP2EditRestrictionControlled(component);
            // A second read-only call on a component that is not P2 controlled is ignored, so the
            // saved enabled state is not overwritten with the already disabled one.
            if (isReadonlyState && !isP2Controlled)
                return;

            // reset a PI-can-edit background colour to the editable-by-all colour

            if (resctrl.isComponentColourControlled(component) && component.getBackground() == UserEditRestrictionController.PI_CAN_EDIT_COLOUR)
                component.setBackground(UserEditRestrictionController.EDITABLE_BY_ALL_COLOUR);

            // keep the component disabled if something re-enables it while read-only
            m_propListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // While read-only, any re-enable of this component is undone; the disable is
                    // queued rather than done inside the listener that is reacting to the enable.
                    if (isReadonlyState && evt.getNewValue().equals(true) && evt.getSource().equals(component)) {
                        try {
                            JobUtility.swing.execute(()-> component.setEnabled(false));
                        } catch (Throwable t) {t.printStackTrace();}
                    }
                }
            };


            // P2 controlled components get no guard listener, so their enabled state can still be
            // changed while read-only.
            if (!isP2Controlled) component.addPropertyChangeListener("enabled", m_propListener);
            // The previous state must be read before setEnabled(false) below, or it would always
            // be false.
            isPrevStateEnabled = component.isEnabled();
            isReadonlyState = true;
            component.setEnabled(false);
        }

        @Override
        public void handleNotReadOnly(Component component) {
            boolean isP2 = UserEditRestrictionController.getInstance().isComponentP2EditRestrictionControlled(component);
            if (isReadonlyState || isP2) {
                try {
                    isReadonlyState = false;
                    component.removePropertyChangeListener("enabled", m_propListener);
                    // Components are only collected here; they are enabled together once every
                    // handler has run, so no parent is re-enabled before its children are handled.
                    if (isPrevStateEnabled || isP2) {
                        componentsToReenable.add(component);
                    }
                } catch (Throwable t) {t.printStackTrace();}
            }
        }
    }

    /**
     * Handler used for the always-enabled container types
     */
    public static ReadonlyHandler keepEnabledStateOnReadonly = new ReadonlyHandler() {};

    /**
     * Rebuilt on every switch out of read-only and filled by the handlers of that pass.
     */
    private List<Component> componentsToReenable;
    private Container m_topLevel;

    /**
     * Insertion order matters: the reverse iteration in setReadonly relies on components being
     * kept in the order they were first harvested, parents before children.
     */
    private final Map<Component, ReadonlyHandler> m_underlyingComponents;

    /**
     * @param topLevel the container whose descendant components are handled
     */
    public EditorDisablerController(Container topLevel) {
        this.m_topLevel = topLevel;
        m_underlyingComponents = new LinkedHashMap<>(1200);
    }

    @SuppressWarnings("all")
    public void setReadonly(boolean isReadOnly) {
        if (isReadOnly) {
            List<Component> allNestedComponents = new ArrayList<>(1200);
            harvestComponents(m_topLevel, allNestedComponents);

            // we don't want the parent to have it's state changed, before
            // child state is handled otherwise
            // while the customised behavior is in affect. So iterate the list
            // depth first - reverse order
            for (int i = allNestedComponents.size() - 1; i >= 0; --i) {
                var comp = allNestedComponents.get(i);
                var readonlyHandler = m_underlyingComponents.get(comp);
                if (readonlyHandler == null) {
                    checkHandler(comp);
                    readonlyHandler = m_underlyingComponents.get(comp);
                }
                readonlyHandler.handleReadOnly(comp);
            }
        } else {
            // Only components seen by an earlier read-only pass are restored; components added
            // since then are not touched.
            List<Component> allNestedComponents = new ArrayList<>(m_underlyingComponents.keySet());
            componentsToReenable = new ArrayList<>(1200);

            // we don't want the parent to have it's state changed, before
            // child state is handled otherwise
            // while the customised behavior is in affect. So iterate the list
            // depth first - reverse order
            for (int i = allNestedComponents.size() -1; i >= 0; --i) {
                var comp = allNestedComponents.get(i);
                var readonlyHandler = m_underlyingComponents.get(comp);
                if (readonlyHandler == null) {
                    checkHandler(comp);
                    readonlyHandler = m_underlyingComponents.get(comp);
                }
                readonlyHandler.handleNotReadOnly(comp);
                // After the last (first-harvested) component, all collected components are
                // re-enabled in one go.
                if (i == 0)
                    componentsToReenable.forEach(c -> c.setEnabled(true));
            }
        }
    }

    @SuppressWarnings("unused")
    private void checkHandler(Component comp) {
        // An existing handler is kept, so a component's handler and its saved state survive
        // repeated switches.
        if (m_underlyingComponents.get(comp) == null) {
            if (comp instanceof JComponent) {
                var clientProp = ((JComponent) comp).getClientProperty(READONLY_HANDLER);
                // A client property that is not a ReadonlyHandler is ignored and the component
                // falls back to the other rules.
                if (clientProp != null && clientProp instanceof ReadonlyHandler) {
                    m_underlyingComponents.put(comp, (ReadonlyHandler) clientProp);
                } else if (excluded(comp)) {
                    m_underlyingComponents.put(comp, keepEnabledStateOnReadonly);
                } else {
                    m_underlyingComponents.put(comp, new DisableOnReadonlyHandler());
                }
            } else
                m_underlyingComponents.put(comp, new DisableOnReadonlyHandler());
        }
    }

    private boolean excluded(Component comp) {
        for (var excluded : alwaysEnabledContainers) {
            // Subclasses of the listed types are also excluded.
            if (excluded.isAssignableFrom(comp.getClass())) return true;
        }
        return false;
    }

    private static final List<Class<? extends Container>> alwaysEnabledContainers = List.of(JPanel.class, Box.class,
            JScrollPane.class, JViewport.class, JScrollBar.class, JTabbedPane.class);




    @SuppressWarnings("unused")
    private void harvestComponents(Container currCntr, List<Component> harvested) {
        // Pre-order walk: each container is added before its children, which the reverse loops in
        // setReadonly depend on.
        for (var comp : currCntr.getComponents()) {
            if (comp != null) {
                harvested.add(comp);
                if (comp instanceof Container) harvestComponents((Container) comp, harvested);
            }
        }
    }

    /**
     * Stops the handler of the given component from automatically resetting its enabled state while read-only.
     */
    public void disableAutoDisable(Component comp) {
        // Does nothing for a component that has never been through setReadonly, since it has no
        // handler yet.
        ReadonlyHandler readonlyHandler = m_underlyingComponents.get(comp);
        if (readonlyHandler != null) {
            readonlyHandler.disableAutoStateReset(comp);
        }
    }
}
