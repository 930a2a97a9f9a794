package TalroNor;

import java.io.RandomAccessFile;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class Tabelle extends JScrollPane {

  public DGL dgl;
  public JTable tab = new JTable();

  public Tabelle() {
  }

  public void update() {
  }

  public double evalTabWidth() { return 0; }

  public void writeTextData(RandomAccessFile f) throws Exception {
  }
}
