package TalroNor;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JLabel;

public class ZusatzDefs {

  protected AnzeigePanel viewer;
  public Vector defListe = new Vector();
  public ZusatzDef aktDef;
  public Vector bedListe = new Vector(), posListe = new Vector(), negListe = new Vector();
  public JLabel konstErrorFrame = new JLabel(), fktErrorFrame = new JLabel(),
          tabfktErrorFrame = new JLabel(), bedingungErrorFrame = new JLabel(),
          positivErrorFrame = new JLabel(), negativErrorFrame = new JLabel();

  public ZusatzDefs(AnzeigePanel viewer) {
    this.viewer = viewer;
  }

  public void zeige() {
  }

  public void loeschen() {
  }

  public void readDefListe(ObjectInputStream objstr) throws Exception {
  }

  public void writeDefListe(ObjectOutputStream objstr) throws Exception {
  }

  public void evaluateBedingteVariablen() throws Exception {
  }

  public void switchPRO_LIGHT() {
  }
}
