package TalroNor;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

import javax.swing.JPanel;

public class Extras extends JPanel {

  public Tabelle vtabelle = new Tabelle();

  public Extras(AnzeigePanel viewer) {
  }

  public void neu() { }
  public void werteAuslesen(boolean verbose) { }
  public void readData(ObjectInputStream objstr) throws Exception { }
  public void writeData(ObjectOutputStream objstr) throws Exception { }
  public void writeAppletData(RandomAccessFile f) throws Exception { }
  public void parseAppletData(String[] sdat) { }
  public void writeTextData(RandomAccessFile f) throws Exception { }
  public void switchPRO_LIGHT() { }
}
