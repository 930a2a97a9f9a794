package TalroNor;

import javax.swing.JPanel;

public class SuperSlider extends JPanel {

  public SuperSlider(String name, double value, double min, double max, AnzeigePanel viewer) {
  }

  public double getValue() { return 0; }
  public double getValue(boolean verbose) { return 0; }
  public void setValue(double v) { }
  public double getMin() { return 0; }
  public double getMax() { return 0; }
  public void setEditable(boolean b) { }
}
