package TalroNor;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class HauptFenster extends JFrame {

  public JMenuBar menuBar = new JMenuBar();
  public JMenuItem stopMI = new JMenuItem(), tabShowItem = new JMenuItem(), diagMaxMI = new JMenuItem();

  public HauptFenster() {
  }

  public void updateUndoRedoItems() { }
  public void to1D() { }
  public void switchPRO_LIGHT() { }
  public void druckeAktDarstellung(int scale) { }
}
