package TalroNor;

import GUI_Tools.GreekLetterPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Wertetabelle rechts neben dem Diagramm: zuerst die Zeilen der vorangegangenen Berechnungen
 * (wertetabelleAlt), dann die der aktuellen (wertetabelle), eine Spalte je Variable der DGL.
 */
public class Tabelle extends JScrollPane {

  /** Breite einer Spalte in Pixel */
  private static final int SPALTENBREITE = 80;

  public DGL dgl;
  public JTable tab = new JTable();

  /** Spaltennamen und Zeilen, wie sie zuletzt übernommen wurden */
  private String[] namen = new String[0];
  /**
   * Each row holds at least namen.length entries, one per column.
   */
  private double[][] zeilen = new double[0][];

  private AbstractTableModel model = new AbstractTableModel() {
    public int getRowCount() { return zeilen.length; }
    public int getColumnCount() { return namen.length; }
    @Override
    public String getColumnName(int col) { return namen[col]; }
    public Object getValueAt(int row, int col) { return zahl(zeilen[row][col]); }
  };

  /** Erzeugt eine leere Tabelle; sie füllt sich mit update(), sobald dgl gesetzt ist. */
  public Tabelle() {
    tab.setModel(model);
    tab.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    tab.getTableHeader().setReorderingAllowed(false);
    // Doppelklick auf eine Zeile: diese Zeile wird Startwert einer neuen Berechnung, die
    // bisherigen Zeilen bleiben darüber stehen.
    tab.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        int row = tab.rowAtPoint(evt.getPoint());
        // rowAtPoint returns -1 outside the rows. The index counts the old rows first, as in
        // dglZeilen().
        if (evt.getClickCount() == 2 && row >= 0 && dgl != null) {
          dgl.startwerteSetzen(row);
          dgl.berechne();
        }
      }
    });
    // Ausgewählte Zeilen zeichnet das Diagramm in der Auswahlfarbe.
    tab.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        // Statics.anzeige must be set before the first selection change.
        Statics.anzeige.aktDiag.repaint();
      }
    });
    setViewportView(tab);
  }

  /** Übernimmt die Zeilen der DGL neu. Darf auch aus dem Rechenthread aufgerufen werden. */
  public void update() {
    // The Swing model must only change on the event thread; calls from other threads are re-run
    // there later.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          update();
        }
      });
      return;
    }
    if (dgl == null) return;

    String[] n = new String[dgl.NVAR];
    for (int i = 0; i < n.length; i++) n[i] = spName(i);
    setDaten(n, dglZeilen());
  }

  /** Name der Spalte i, so wie die Variable im Parser der DGL heißt. */
  String spName(int i) {
    if (dgl instanceof DGLallg) return ((DGLallg) dgl).getSpName(i);
    return (dgl instanceof DGL3D ? Diagramm.auftrPopupItems3D : Diagramm.auftrPopupItems)[i];
  }

  /** Die gefüllten Zeilen der DGL: alte zuerst, dann die aktuellen. */
  double[][] dglZeilen() {
    double[][] alt = dgl.wertetabelleAlt, akt = dgl.wertetabelle;
    // The old rows may be null. Both counts are capped at the array length, so a count larger than
    // the array cannot index past it.
    int anzalt = (alt == null) ? 0 : Math.min(dgl.werteAltAnzahl, alt.length);
    int anz = Math.min(dgl.werteAnzahl, akt.length);
    double[][] z = new double[anzalt + anz][];
    // The row arrays are shared with the DGL, not copied.
    for (int i = 0; i < anzalt; i++) z[i] = alt[i];
    for (int i = 0; i < anz; i++) z[anzalt + i] = akt[i];
    return z;
  }

  /** Zeigt die übergebenen Spalten und Zeilen an (im Event-Thread aufrufen). */
  void setDaten(String[] n, double[][] z) {
    // Only changed column names rebuild the columns, which resets widths; otherwise widths chosen
    // by the user stay.
    boolean neueSpalten = !Arrays.equals(n, namen);
    namen = n;
    zeilen = z;
    if (neueSpalten) {
      model.fireTableStructureChanged();
      for (int i = 0; i < namen.length; i++)
        tab.getColumnModel().getColumn(i).setPreferredWidth(SPALTENBREITE);
    } else {
      model.fireTableDataChanged();
    }
  }

  /**
   * Breite, welche die Tabelle mit allen Spalten braucht, höchstens 60% der Diagrammbreite.
   */
  public double evalTabWidth() {
    // Example: 3 columns need 240 plus the scroll bar width plus 6, capped at 60% of the diagram
    // width.
    double w = namen.length * SPALTENBREITE + getVerticalScrollBar().getPreferredSize().width + 6;
    return Math.min(w, 0.6 * Statics.anzeige.aktDiag.getWidth());
  }

  /** Schreibt eine Zeile mit den Spaltennamen, dann je angezeigter Zeile eine Zeile (ASCII). */
  public void writeTextData(RandomAccessFile f) throws Exception {
    String s = "";
    for (int i = 0; i < namen.length; i++) s += namen[i] + (i < namen.length - 1 ? "\t" : "\n");
    // writeBytes keeps only the low byte of each char, so the names are converted first. The
    // numbers from zahl() are ASCII already.
    f.writeBytes(GreekLetterPanel.refactorASCIIStr(s));
    for (int j = 0; j < zeilen.length; j++) {
      s = "";
      for (int i = 0; i < namen.length; i++) s += zahl(zeilen[j][i]) + (i < namen.length - 1 ? "\t" : "\n");
      f.writeBytes(s);
    }
  }

  /** Zahl mit Dezimalkomma, auf 12 geltende Ziffern gerundet (0,30000000000000004 wird 0,3). */
  static String zahl(double d) {
    // Locale.ROOT makes the decimal mark a point so parseDouble accepts it; the comma is applied
    // afterwards.
    return Statics.doubleToString(Double.parseDouble(String.format(Locale.ROOT, "%.12g", d)));
  }
}
