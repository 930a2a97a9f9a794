package TalroNor;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class KSPalette extends JDialog {

  public JLabel rechtsFieldErrorFrame = new JLabel(), hochFieldErrorFrame = new JLabel();

  public void auftragungGeaendert(String rechts, String hoch) { }
}
