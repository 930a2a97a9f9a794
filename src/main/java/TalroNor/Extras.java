package TalroNor;

import GUI_Tools.GreekLetterPanel;
import GUI_Tools.UndoableTextFieldEdit;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.nfunk.jep.Node;
import org.nfunk.jep.TokenMgrError;

/**
 * Inhalt des Tabs "Extras": zusätzliche Größen "Name = Term" in den Variablen der aktuellen DGL,
 * eine je Zeile. Ihre Werte zeigt vtabelle je Zeile der Wertetabelle neben den Spalten der DGL.
 */
public class Extras extends JPanel {

  public Tabelle vtabelle = new Tabelle();

  private AnzeigePanel viewer;
  private ResourceBundle anzeigeDGL_Strings = Statics.anzeigeDGL_Strings;
  protected JTextArea defField = new JTextArea();
  private JScrollPane defSPane = new JScrollPane(defField);
  protected JLabel defErrorFrame;

  public Extras(AnzeigePanel viewer) {
    this.viewer = viewer;

    setBackground(new java.awt.Color(225, 225, 225));
    setLayout(new AbsoluteLayout());
    setPreferredSize(new Dimension(260, 110));

    add(new JLabel(anzeigeDGL_Strings.getString("Definitionen:")), new AbsoluteConstraints(6, 4, -1, -1));
    defField.setFont(new Font("Serif", 2, 15));
    defField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
    // The name holds the last accepted text. An empty name means an empty field creates no undo
    // step at start.
    defField.setName("");
    defField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent evt) {
        eingabe();
      }
    });
    // setName in eingabe fires this listener again. The equality check in eingabe ends that second
    // call at once.
    defField.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        eingabe();
      }
    });
    add(defSPane, new AbsoluteConstraints(6, 24, 249, 80));
    doLayout();
    // The error frame is placed around defSPane, so it is created only after defSPane has been
    // added and laid out.
    defErrorFrame = viewer.dgl.addErrorFrame(defSPane, this);

    // Die Zusatztabelle folgt der Wertetabelle, solange sie angezeigt wird.
    viewer.tabelle.tab.getModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        // While another table is shown, the extra columns are not recomputed.
        if (Extras.this.viewer.aktTabelle == vtabelle) werteAuslesen(false);
      }
    });
  }

  /**
   * Wie bei den Feldern der DGL: Der Name des Feldes hält den zuletzt übernommenen Text; weicht der
   * Text davon ab, wird ein Undo-Schritt angelegt und neu ausgewertet.
   */
  private void eingabe() {
    GreekLetterPanel.tfInputHook(defField);
    // Key releases that leave the text unchanged, such as arrow keys, create no undo step and no
    // evaluation.
    if (defField.getText().equals(defField.getName())) return;

    // The undo step is recorded before the name changes, so it holds both the old and the new
    // text.
    viewer.addEdit(new UndoableTextFieldEdit(defField, defField.getName(), defField.getText()));
    werteAuslesen(false);
    defField.setName(defField.getText());
    Statics.projectChanged = true;
  }

  /** Setzt den Text der Definitionen, ohne Undo-Schritt. */
  private void setDefText(String s) {
    defField.setText(s);
    defField.setName(s);
  }

  /** Löscht die Definitionen (neues Projekt, Wechsel zwischen 1D und 3D). */
  public void neu() {
    setDefText("");
    defErrorFrame.setVisible(false);
    vtabelle.dgl = viewer.dgl;
    vtabelle.update();
  }

  /**
   * Wertet die Definitionen für jede Zeile der Wertetabelle aus: Die Variablen der DGL erhalten die
   * Werte der Zeile, dann wird jede Definition der Reihe nach berechnet, so dass eine Definition
   * die vorigen verwenden darf. Eine Zeile ohne "=" wird als Term ausgewertet und benennt selbst
   * ihre Spalte.
   */
  public void werteAuslesen(boolean verbose) {
    DGL dgl = viewer.dgl;
    vtabelle.dgl = dgl;
    // Während der Rechnung gehört der Parser dem Rechenthread.
    if (dgl.t.isAlive()) return;

    viewer.setErrorLabel("");
    Vector spalten = new Vector();
    Vector knoten = new Vector();
    String[] namen;
    double[][] zeilen = vtabelle.dglZeilen();
    try {
      String[] defs = defField.getText().split("\n");
      for (int i = 0; i < defs.length; i++) {
        // Blank lines add no column.
        if (defs[i].trim().length() == 0) continue;
        int k = defs[i].indexOf('=');
        // The column name is the text before the first '=', or the whole trimmed line when there
        // is none.
        spalten.add((k < 0 ? defs[i] : defs[i].substring(0, k)).trim());
        // The whole line is parsed, including "Name =". Evaluating the lines in order is what lets
        // later definitions use earlier names.
        knoten.add(dgl.parser.parse(GreekLetterPanel.refactorStr(defs[i])));
      }

      // DGL variables come first, then one column per definition, e.g. NVAR = 3 and two
      // definitions give 5 columns.
      namen = new String[dgl.NVAR + spalten.size()];
      for (int i = 0; i < dgl.NVAR; i++) namen[i] = vtabelle.spName(i);
      for (int i = 0; i < spalten.size(); i++) namen[dgl.NVAR + i] = (String) spalten.get(i);

      for (int j = 0; j < zeilen.length; j++) {
        double[] z = new double[namen.length];
        for (int i = 0; i < dgl.NVAR; i++) {
          z[i] = zeilen[j][i];
          // The parser variables are set to this row before anything in the row is evaluated.
          dgl.parser.addVariable(namen[i], z[i]);
        }
        // Conditional variables depend on the row values, so they are updated before the
        // definitions.
        dgl.zdefs.evaluateBedingteVariablen();
        for (int i = 0; i < knoten.size(); i++)
          z[dgl.NVAR + i] = ((Double) dgl.parser.evaluate((Node) knoten.get(i))).doubleValue();
        // The row is replaced by a longer one that also holds the extra values.
        zeilen[j] = z;
      }
    } catch (Exception | TokenMgrError e) {
      // Ein Fehler der Extras gehört nicht zur Rechnung der DGL: nur Warnung und roter Rahmen
      dgl.warning(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.toString(), defErrorFrame, verbose);
      vtabelle.update();
      return;
    }
    defErrorFrame.setVisible(false);
    vtabelle.setDaten(namen, zeilen);
  }

  /** Liest genau das, was writeData schreibt: den Text der Definitionen. */
  public void readData(ObjectInputStream objstr) throws Exception {
    setDefText(GreekLetterPanel.applySmartInputOnLoad(objstr.readUTF()));
    werteAuslesen(false);
  }

  public void writeData(ObjectOutputStream objstr) throws Exception {
    objstr.writeUTF(defField.getText());
  }

  /** Eine Definition je Feld, jedes Feld mit '#' abgeschlossen. */
  public void writeAppletData(RandomAccessFile f) throws Exception {
    String[] defs = defField.getText().split("\n");
    f.writeBytes("<param name=ExtraData value=\"");
    // Each line is followed by '#'. parseAppletData receives the fields and joins them with
    // newlines again.
    for (int i = 0; i < defs.length; i++) Statics.writeUTF8(f, defs[i] + "#");
    f.writeBytes("\">\n");
  }

  public void parseAppletData(String[] sdat) {
    setDefText(String.join("\n", sdat));
    werteAuslesen(false);
  }

  /** Die Definitionen lesbar für den Textexport (nur ASCII). */
  public void writeTextData(RandomAccessFile f) throws Exception {
    // Nothing is written when the definitions are empty or only whitespace.
    if (defField.getText().trim().length() == 0) return;
    f.writeBytes("\n\n" + anzeigeDGL_Strings.getString("Extras") + " - " + anzeigeDGL_Strings.getString("Definitionen:") + "\n");
    f.writeBytes(GreekLetterPanel.refactorASCIIStr(defField.getText()) + "\n");
  }

  /** Die Extras enthalten keine PRO-Funktionen. */
  public void switchPRO_LIGHT() {
  }
}
