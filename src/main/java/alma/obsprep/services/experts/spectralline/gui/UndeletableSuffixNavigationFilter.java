/*
 * Keeps the caret and selection of one text component between a prefix and a suffix of given
 * lengths by clamping each setDot and moveDot request into that range. The constructor replaces
 * the component's "delete-next" and "delete-previous" actions with inner actions that call the
 * saved originals only when the caret leaves the prefix and suffix untouched. Both lengths are
 * read on every call, so the setters take effect at the next caret move or key press.
 */
package alma.obsprep.services.experts.spectralline.gui;

import alma.obsprep.guiutil.mvc.widgets.OTTextField;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

/**
 * Keeps the caret of a text component between a fixed-length prefix and a
 * fixed-length suffix, and blocks delete/backspace from removing either of them.
 */
public class UndeletableSuffixNavigationFilter extends NavigationFilter
{
  private int suffixLength;
  private int prefixLength ;

  /**
   * The component's original actions, kept so that allowed deletions still use the standard
   * behaviour.
   */
  private final Action deleteNext;
  private final Action deletePrevious;
  
  private final JTextComponent component ;

  public UndeletableSuffixNavigationFilter(int prefixLength, int suffixLength, JTextComponent component)
  {
      this.prefixLength = prefixLength ;
      this.suffixLength = suffixLength;
      this.component = component ;

      ActionMap am = component.getActionMap();

      deleteNext = am.get("delete-next");
      am.put("delete-next", new DeleteAction());

      deletePrevious = am.get("delete-previous");
      am.put("delete-previous", new BackspaceAction());

      component.setCaretPosition(prefixLength);
  }

  @Override
  public void setDot(FilterBypass fb, int dot, Position.Bias bias)
  {
      // The upper bound is recomputed from the current text, so it follows edits; for the
      // 10-character text with suffix 3 it is 7, so a dot of 9 becomes 7.
      int caretPosition = component.getText().length() - suffixLength;
      int selectionStart = prefixLength;

      if (dot > caretPosition)
          fb.setDot(caretPosition, bias);
      else if (dot < selectionStart)
          fb.setDot(selectionStart, bias);
      else
          fb.setDot(dot, bias);
  }

  @Override
  public void moveDot(FilterBypass fb, int dot, Position.Bias bias)
  {
      int moveDotPosition = component.getText().length() - suffixLength;
      int selectionStart = prefixLength;

      // Clamps the moving end of a selection in the same way, so a drag or shift-select cannot
      // extend into the prefix or suffix.
      if (dot > moveDotPosition)
          fb.moveDot(moveDotPosition, bias);
      else if (dot < selectionStart)
          fb.moveDot(prefixLength, bias);
      else
          fb.moveDot(dot, bias);
  }

  private class DeleteAction extends AbstractAction 
  {
	private static final long serialVersionUID = -314693904547973402L;

	public void actionPerformed(ActionEvent e)
    {
      JTextComponent c = (JTextComponent) e.getSource();
      int suffixStart = c.getText().length() - suffixLength;

      // At suffixStart or later, forward delete would remove a suffix character, so the key is
      // ignored.
      if (c.getCaretPosition() < suffixStart)
          deleteNext.actionPerformed( null );
    }
  }

  private class BackspaceAction extends AbstractAction
  {
	private static final long serialVersionUID = 3467917101203629260L;

	public void actionPerformed(ActionEvent e)
    {
      JTextComponent c = (JTextComponent) e.getSource();
      int selectionEnd = UndeletableSuffixNavigationFilter.this.prefixLength;

      // At prefixLength or earlier, backspace would remove a prefix character, so it is ignored.
      if (c.getCaretPosition() > selectionEnd)
          deletePrevious.actionPerformed( null );
    }
  }

public void setSuffixLength(int suffixLength) {
	this.suffixLength = suffixLength;
}

public void setPrefixLength(int prefixLength) {
	this.prefixLength = prefixLength;
}

  public static void main( String[] args ) throws Exception
  {

      OTTextField tf = new OTTextField("123456789O", 20) ;
      // With prefix 2 and suffix 3, the editable positions run from 2 to 7.
      tf.setNavigationFilter( new UndeletableSuffixNavigationFilter( 2, 3, tf ) );

      JFrame frame = new JFrame("Navigation Filter Example");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.getContentPane().add( tf );
      frame.pack();
      frame.setLocationRelativeTo( null );
      frame.setVisible(true);
  }

}
