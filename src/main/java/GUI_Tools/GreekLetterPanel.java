package GUI_Tools;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class GreekLetterPanel extends JPanel {

  public static JPopupMenu greekLettersPM = new JPopupMenu();

  public GreekLetterPanel() {
  }

  public static void tfInputHook(JTextComponent tf) { }
  public static String refactorTF(JTextComponent tf) { return refactorStr(tf.getText()); }
  public static String refactorStr(String s) { return s; }
  public static String refactorASCIIStr(String s) { return s; }
  public static String applySmartInputOnLoad(String s) { return s; }
}
