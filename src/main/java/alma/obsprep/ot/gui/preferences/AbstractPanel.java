package alma.obsprep.ot.gui.preferences;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A page of the preferences screen: titled stripes, one below the other.
 */
public abstract class AbstractPanel extends JPanel {

    protected AbstractPanel() {
        // Stripes stack top to bottom in the order addStripe is called.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    /**
     * Adds a titled stripe holding {@code content}.
     *
     * @param fixedHeight whether the stripe keeps its preferred height; otherwise it takes a share
     *            of the height left
     * @return the stripe
     */
    protected JPanel addStripe(String title, JComponent content, boolean fixedHeight) {
        JPanel stripe = new JPanel(new BorderLayout());
        stripe.setBorder(BorderFactory.createTitledBorder(title));
        stripe.add(content, BorderLayout.CENTER);
        if (fixedHeight) {
            // The border is set before the preferred height is read, so the cap includes the
            // title; without a cap, BoxLayout stretches the stripe into spare height. Width stays
            // unbounded so the stripe fills the page.
            stripe.setMaximumSize(new Dimension(Integer.MAX_VALUE, stripe.getPreferredSize().height));
        }
        add(stripe);
        return stripe;
    }
}
