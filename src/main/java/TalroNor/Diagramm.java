package TalroNor;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JPanel;

public class Diagramm extends JPanel {

  public static String[] auftrPopupItems = {"t", "s", "v", "a"};
  public static String[] auftrPopupItems3D = {"t", "x", "y", "z", "vx", "vy", "vz", "ax", "ay", "az"};
  public static boolean plotAll = false;
  public static Color[] colorArray = new Color[161];

  public KSPalette palette = new KSPalette();
  public Koordinatensystem aktKS = new Koordinatensystem();
  public int sliderValue, sliderSave, sliderState;
  public boolean showMainGrid = true, showSmallGrid = true, achsenFaerben = true,
          scrollRad = true, achsenDehnen = true;

  public Diagramm() {
  }

  public void setAuftragungsPopupMenu(String[] items) { }
  public void createKSysteme(int anzahl, boolean reset) { }
  public void readKSData(String kennung, ObjectInputStream objstr) throws Exception { }
  public void writeKSData(ObjectOutputStream objstr) throws IOException { }
  public void updateDiagramPlus() { }
  public void updateDiagram() { }
  public void einstellungenGeaendert(boolean mainGrid, boolean smallGrid, boolean faerben,
          boolean rad, boolean dehnen) { }
  public void auftragungenNeu1D() { }
  public void auftragungenNeu3D() { }
  public void switchPRO_LIGHT() { }
}
