package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.MultipageViewException;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * An editor of several pages, each with a few lines of explanation above it: shown one at a time
 * in tabs, or all (those that take part) one below the other.
 */
public abstract class MultiPageEditor extends Editor {

    /** What a page is called. */
    public static class PageDescriptor {
        private final String name;

        public PageDescriptor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** A page with its explanation. */
    public static class PagePanel extends JPanel {
        private final PageDescriptor descriptor;
        /**
         * Starts true. It affects only the all-in-one view; the tab view always shows every page.
         */
        private boolean visibleInMultiView = true;

        PagePanel(JComponent page, PageDescriptor descriptor, String[] notes) {
            super(new BorderLayout());
            this.descriptor = descriptor;
            setBorder(BorderFactory.createTitledBorder(descriptor.getName()));
            // Each note is one line. An empty array leaves an empty label.
            add(new JLabel("<html>" + String.join("<br>", notes) + "</html>"), BorderLayout.NORTH);
            add(page, BorderLayout.CENTER);
        }

        /** Sets whether the page is among those shown when all pages are shown together. */
        public void setVisibleInMultiView(boolean visible) {
            visibleInMultiView = visible;
        }
    }

    // made in build(), which runs before the fields' initialisers would
    private List<PagePanel> pages;
    private JTabbedPane tabs;
    /**
     * Starts false, so pages first appear as tabs.
     */
    private boolean allInOne;

    protected MultiPageEditor(Model model) {
        super(model);
    }

    @Override
    protected void build() {
        pages = new ArrayList<>();
        tabs = new JTabbedPane();
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    /** Adds a page, as the last tab. */
    public PagePanel addPage(JComponent page, PageDescriptor descriptor, String[] notes) {
        PagePanel panel = new PagePanel(page, descriptor, notes);
        pages.add(panel);
        // In the all-in-one view the page is only recorded. It appears there the next time
        // showAllPageInOneView is called.
        if (!allInOne) {
            tabs.addTab(descriptor.getName(), panel);
        }
        return panel;
    }

    /** Shows all the pages that take part one below the other, or each in its tab. */
    public void showAllPageInOneView(boolean allInOne) {
        this.allInOne = allInOne;
        // Everything is removed and rebuilt from pages, so both views keep the order in which
        // pages were added.
        removeAll();
        tabs.removeAll();
        if (allInOne) {
            JPanel all = new JPanel();
            all.setLayout(new BoxLayout(all, BoxLayout.PAGE_AXIS));
            // Pages hidden from the multi view are left out only here; the tab branch below adds
            // every page.
            pages.stream().filter(p -> p.visibleInMultiView).forEach(all::add);
            add(new JScrollPane(all), BorderLayout.CENTER);
        } else {
            pages.forEach(p -> tabs.addTab(p.descriptor.getName(), p));
            add(tabs, BorderLayout.CENTER);
        }
        // Needed because the children change after the component may already be shown.
        revalidate();
        repaint();
    }

    /** Shows the page of that number (from 0). */
    public void displayPageNumber(int pg) throws MultipageViewException {
        // Valid numbers run from 0 to pages.size() - 1, counted over all pages, including those
        // hidden from the multi view.
        if (pg < 0 || pg >= pages.size()) {
            throw new MultipageViewException("No page " + pg);
        }
        if (allInOne) {
            // The rectangle is in the page's own coordinates, starting at 0,0, so the whole page
            // is scrolled into view.
            pages.get(pg).scrollRectToVisible(new Rectangle(pages.get(pg).getSize()));
        } else {
            tabs.setSelectedComponent(pages.get(pg));
        }
    }

    /**
     * Has no range check, so a bad number gives IndexOutOfBoundsException rather than
     * MultipageViewException.
     */
    public String getPageName(int pg) {
        return pages.get(pg).descriptor.getName();
    }
}
