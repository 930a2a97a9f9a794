package TalroNor;

import java.awt.Graphics2D;
import java.io.RandomAccessFile;

import javax.swing.JPanel;

import org.lsmp.djep.xjep.XJep;
import org.nfunk.jep.Node;

public class Koordinatensystem extends JPanel {

  public String varRechtsStr = "t", varHochStr = "s";
  public float[][] plotArray = new float[0][2];
  public Node xnode, ynode;

  public boolean parseAchsen(XJep p, boolean verbose) { return false; }
  public void setAuftragungsStringsOhne(String rechts, String hoch) { }
  public void export(Graphics2D g) { }
  public void writeAppletData(RandomAccessFile f) throws Exception { }
  public void parseAppletData(String[] sdat) { }
}
