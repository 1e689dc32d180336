/*
 * Shows a borderless window centred on screen, with an icon, a message below it and an optional
 * right-aligned subtitle above, for status text during start-up. A caller constructs it, calls
 * display, updates the text with setMessage and calls dispose when finished; main runs that
 * sequence as a demo.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.gui.resources.Colors;
import alma.obsprep.ot.gui.resources.Icons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * A simple splash screen.
 */
class SplashScreen extends JPanel {

  private static final String SPLASHGIF = "splash.gif";
  private JLabel messageLabel = null;
  /**
   * Null before display and again after dispose.
   */
  private JWindow window = null;
  private final Log.Logger logger = Log.logger(this);

  public SplashScreen(String icon, String message, String subTitle) {
    setLayout(new BorderLayout());
    setBackground(Color.BLACK);
    // Blank text becomes a single space so the label keeps its text line.
    if (message == null || message.length() == 0) {
      message = " ";
    }
    // A null subtitle adds no subtitle label at all; an empty one still gets a label holding a
    // space.
    if (subTitle != null) {
        if (subTitle.length() == 0) {
            subTitle = " ";
        }
    }
    ImageIcon image = Icons.getIcon(icon);
    
    messageLabel = new JLabel(message, image, JLabel.CENTER);
    messageLabel.setFont(new Font("Helvetica", Font.PLAIN, 12));
    messageLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
    messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    messageLabel.setForeground(Color.LIGHT_GRAY);
    // Also logs the initial message at info level.
    setMessage(message);
    add(messageLabel, BorderLayout.CENTER);
    if (subTitle != null) {
        final JLabel subTitleLabel = new JLabel(subTitle);
        subTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        subTitleLabel.setFont(new Font("Helvetica", Font.PLAIN, 12));
        subTitleLabel.setForeground(Color.LIGHT_GRAY);
        add(subTitleLabel, BorderLayout.NORTH);
    }
  }

  public void display(boolean animate) {
    // With animate true, the wait cursor shows over the label.
    int cursor = animate ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR;
    messageLabel.setCursor(Cursor.getPredefinedCursor(cursor));
    messageLabel.validate();
    window = new JWindow();
    Container contentPane = window.getContentPane();
    contentPane.setBackground(Color.WHITE);
    contentPane.add(this);
    // Centres the window using the content pane's preferred size before packing; on a 1920x1080
    // screen a 400x300 pane lands at (760, 390).
    Dimension d = contentPane.getPreferredSize();
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    window.setLocation((s.width - d.width) / 2, (s.height - d.height) / 2);
    window.pack();
    window.setVisible(true);
  }

  public void dispose() {
    // Requires an earlier display call, since window is null before it.
    window.dispose();
    window = null;
  }

  public void setMessage(String message) {
    logger.info(message);
    // paintImmediately repaints synchronously instead of queuing a repaint, so the new text
    // appears even while the calling thread stays busy.
    messageLabel.setText(message);
    messageLabel.paintImmediately(messageLabel.getBounds());
  }

  /**
   * Make the splash screen appear and update its message numerous times.
   */
  public static void main(String[] args) throws InterruptedException {
    // The sleeps add up to 6 seconds. Midway, a second blue window shows for one second, and the
    // process ends with exit status 0.
    SplashScreen splash = new SplashScreen(SPLASHGIF, "Starting", "VERSION");
    
    splash.display(true);
    Thread.sleep(1000);
    splash.setMessage("1");
    Thread.sleep(500);
    splash.setMessage("2");
    Thread.sleep(500);
    splash.setMessage("3");
    Thread.sleep(500);
    JWindow w2 = new JWindow();
    Container cont = w2.getContentPane();
    JLabel lb = new JLabel("Blue window");
    lb.setForeground(Color.WHITE);
    lb.setFont(new Font("Helvetica", Font.ITALIC, 36));
    cont.add(lb);
    Dimension d = lb.getPreferredSize();
    cont.setBackground(Colors.OT_BLUE);
    cont.setSize(d);
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    w2.setLocation((s.width - d.width) / 2, (s.height - d.height) / 2);
    w2.pack();
    w2.setVisible(true);
    Thread.sleep(1000);
    w2.dispose();
    splash.setMessage("4");
    Thread.sleep(500);
    splash.setMessage("done");
    Thread.sleep(2000);
    splash.dispose();
    System.exit(0);
  }
}
