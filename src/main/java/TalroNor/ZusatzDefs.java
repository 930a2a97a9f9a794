package TalroNor;

import GUI_Tools.GreekLetterPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.nfunk.jep.Node;

/**
 * Liste der zusätzlichen Definitionen einer DGL und der Dialog, der sie anzeigt und (nur in der
 * PRO-Version) bearbeitet. Die DGL übersetzt die Liste in zdefsParsen; die bedingten Variablen
 * liegen danach als Knoten in bedListe, posListe und negListe, ein Index je Variable.
 */
public class ZusatzDefs {

  protected AnzeigePanel viewer;
  public Vector defListe = new Vector();
  /** Die im Dialog gewählte Definition; nur ihre Fehlerrahmen werden gezeigt. */
  public ZusatzDef aktDef;
  /**
   * The three lists run in parallel: index i in each belongs to the same conditional variable.
   */
  public Vector bedListe = new Vector(), posListe = new Vector(), negListe = new Vector();
  public JLabel konstErrorFrame = new JLabel(), fktErrorFrame = new JLabel(),
          tabfktErrorFrame = new JLabel(), bedingungErrorFrame = new JLabel(),
          positivErrorFrame = new JLabel(), negativErrorFrame = new JLabel();

  private ResourceBundle gui_Strings = Statics.gui_Strings;
  private ResourceBundle anzeigeDGL_Strings = Statics.anzeigeDGL_Strings;
  /**
   * This order must match karteDerArt and the index 2 (Funktion) tested in zeigeKarte().
   */
  private String[] arten = {gui_Strings.getString("Konstante"), gui_Strings.getString("Variable"),
    gui_Strings.getString("Funktion"), gui_Strings.getString("Tabellenfkt"),
    gui_Strings.getString("Bedingte_Var")};

  private JDialog dialog;
  private DefaultListModel listModel = new DefaultListModel();
  private JList defList = new JList(listModel);
  private JComboBox artCB = new JComboBox(arten);
  private JComboBox interpolCB = new JComboBox(new String[]{"linear", "Polynom", "Splines"});
  private JTextField nameField = new JTextField(), defField = new JTextField(),
          bedField = new JTextField(), posField = new JTextField(), negField = new JTextField();
  private JLabel defLabel = new JLabel();
  private DefaultTableModel tabModel = new DefaultTableModel(new String[]{"x", "y"}, 0);
  private JTable tab = new JTable(tabModel);
  private JScrollPane tabSPane = new JScrollPane(tab);
  private JButton neuButton = new JButton("Neu"), loeschButton = new JButton("Löschen"),
          schliessButton = new JButton(anzeigeDGL_Strings.getString("OK"));
  /** Karten mit den Feldern und Fehlerrahmen: Definition, Tabelle, Bedingung. */
  private JPanel[] karten = new JPanel[3];
  /** Karte je Art, in der Reihenfolge von arten. */
  private int[] karteDerArt = {0, 0, 0, 1, 2};
  /** Verhindert, dass das Füllen der Felder als Bearbeitung gilt. */
  private boolean fuellen = false;

  public ZusatzDefs(AnzeigePanel viewer) {
    this.viewer = viewer;
  }

  /** Zeigt den Dialog (modal); ohne PRO-Version nur zur Ansicht. */
  public void zeige() {
    if (dialog == null) initDialog();
    // While the list refills, selection events must not pick a definition.
    fuellen = true;
    listModel.removeAllElements();
    for (int i = 0; i < defListe.size(); i++) listModel.addElement(eintrag((ZusatzDef) defListe.get(i)));
    fuellen = false;
    // indexOf gives -1 when aktDef is null or gone, so the first entry is selected instead.
    if (defListe.size() > 0) defList.setSelectedIndex(Math.max(defListe.indexOf(aktDef), 0));
    else waehleDef(null);
    switchPRO_LIGHT();
    dialog.setLocationRelativeTo(Statics.hauptFenster);
    dialog.setVisible(true);
  }

  /** Leert die Liste, z.B. bei einem neuen Projekt. */
  public void loeschen() {
    defListe.removeAllElements();
    bedListe.removeAllElements();
    posListe.removeAllElements();
    negListe.removeAllElements();
    aktDef = null;
    // There is no DGL yet while the program starts up.
    if (viewer.dgl != null) viewer.dgl.setZusatzDefsButton();
  }

  /** Liest die Definitionen; genau gleiche Reihenfolge wie in writeDefListe(). */
  public void readDefListe(ObjectInputStream objstr) throws Exception {
    // Clearing first means the loaded entries replace the old list instead of being appended to
    // it.
    loeschen();
    int anz = objstr.readInt();
    for (int i = 0; i < anz; i++) {
      ZusatzDef zd = new ZusatzDef();
      zd.art = objstr.readUTF();
      // Only art is read unchanged; the text fields pass through applySmartInputOnLoad.
      zd.name = GreekLetterPanel.applySmartInputOnLoad(objstr.readUTF());
      zd.definition = GreekLetterPanel.applySmartInputOnLoad(objstr.readUTF());
      zd.bedingung = GreekLetterPanel.applySmartInputOnLoad(objstr.readUTF());
      zd.positiv = GreekLetterPanel.applySmartInputOnLoad(objstr.readUTF());
      zd.negativ = GreekLetterPanel.applySmartInputOnLoad(objstr.readUTF());
      zd.interpolation = objstr.readInt();
      // n pairs follow, each as x then y.
      int n = objstr.readInt();
      for (int j = 0; j < n; j++) {
        zd.xDat.add(new Double(objstr.readDouble()));
        zd.yDat.add(new Double(objstr.readDouble()));
      }
      defListe.add(zd);
    }
    // Der Knopf wurde in readData schon vor dem Lesen der Liste gesetzt.
    if (viewer.dgl != null) viewer.dgl.setZusatzDefsButton();
  }

  /** Speichert die Definitionen; genau gleiche Reihenfolge wie in readDefListe(). */
  public void writeDefListe(ObjectOutputStream objstr) throws Exception {
    objstr.writeInt(defListe.size());
    for (int i = 0; i < defListe.size(); i++) {
      ZusatzDef zd = (ZusatzDef) defListe.get(i);
      objstr.writeUTF(zd.art);
      objstr.writeUTF(zd.name);
      objstr.writeUTF(zd.definition);
      objstr.writeUTF(zd.bedingung);
      objstr.writeUTF(zd.positiv);
      objstr.writeUTF(zd.negativ);
      objstr.writeInt(zd.interpolation);
      // Only the size of xDat is written; yDat must have at least as many entries.
      objstr.writeInt(zd.xDat.size());
      for (int j = 0; j < zd.xDat.size(); j++) {
        objstr.writeDouble(((Double) zd.xDat.get(j)).doubleValue());
        objstr.writeDouble(((Double) zd.yDat.get(j)).doubleValue());
      }
    }
  }

  /**
   * Setzt jede bedingte Variable auf ihren positiven Wert, wenn ihre Bedingung nicht 0 ist, sonst
   * auf den negativen; im Parser der aktuellen DGL. Ohne bedingte Variablen geschieht nichts.
   */
  public void evaluateBedingteVariablen() throws Exception {
    for (int i = 0; i < bedListe.size(); i++) {
      // Any nonzero result counts as true, NaN included. A result that is not a Double throws
      // ClassCastException.
      if (((Double) viewer.dgl.parser.evaluate((Node) bedListe.get(i))).doubleValue() != 0) {
        viewer.dgl.parser.evaluate((Node) posListe.get(i));
      } else {
        viewer.dgl.parser.evaluate((Node) negListe.get(i));
      }
    }
  }

  /** Bearbeiten nur in der PRO-Version, sonst nur Anzeigen. */
  public void switchPRO_LIGHT() {
    if (dialog == null) return;
    dialog.setTitle(anzeigeDGL_Strings.getString(Statics.PRO_VERSION
            ? "Zus\u00e4tzliche_Definitionen_eingeben." : "Zus\u00e4tzliche_Definitionen_anzeigen."));
    // Fields are editable only in PRO with a definition selected; "Neu" needs only PRO.
    boolean ed = Statics.PRO_VERSION && aktDef != null;
    JTextField[] tfs = {nameField, defField, bedField, posField, negField};
    for (int i = 0; i < tfs.length; i++) tfs[i].setEditable(ed);
    artCB.setEnabled(ed);
    interpolCB.setEnabled(ed);
    tab.setEnabled(ed);
    neuButton.setEnabled(Statics.PRO_VERSION);
    loeschButton.setEnabled(ed);
  }

  private String eintrag(ZusatzDef zd) {
    return zd.name + " (" + zd.art + ")";
  }

  private void initDialog() {
    // Modal, so setVisible(true) in zeige() blocks until the dialog is closed.
    dialog = new JDialog(Statics.hauptFenster, true);
    dialog.setResizable(false);
    JPanel p = (JPanel) dialog.getContentPane();
    p.setLayout(new AbsoluteLayout());
    p.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 10));

    defList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    defList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        // Clearing the list gives index -1, which is ignored.
        if (!fuellen && defList.getSelectedIndex() >= 0) waehleDef((ZusatzDef) defListe.get(defList.getSelectedIndex()));
      }
    });
    p.add(new JScrollPane(defList), new AbsoluteConstraints(10, 10, 180, 220));
    p.add(neuButton, new AbsoluteConstraints(10, 240, -1, -1));
    p.add(loeschButton, new AbsoluteConstraints(95, 240, -1, -1));
    p.add(schliessButton, new AbsoluteConstraints(400, 240, 80, -1));

    p.add(new JLabel(anzeigeDGL_Strings.getString("Name")), new AbsoluteConstraints(205, 46, -1, -1));
    p.add(artCB, new AbsoluteConstraints(250, 10, 230, -1));
    p.add(nameField, new AbsoluteConstraints(250, 42, 230, 22));

    // Karten der Arten; jeder Fehlerrahmen liegt in der Karte seines Feldes.
    // Konstante, Variable und Funktion teilen das Definitionsfeld, jede Art mit eigenem Rahmen.
    karten[0] = karte(p);
    feld(karten[0], defLabel, defField, konstErrorFrame, 8);
    // The null label leaves defField where the previous call placed it; only the function's frame
    // is added here.
    feld(karten[0], null, defField, fktErrorFrame, 8);
    karten[1] = karte(p);
    karten[1].add(interpolCB, new AbsoluteConstraints(50, 5, 230, -1));
    feld(karten[1], new JLabel(), tabSPane, tabfktErrorFrame, 38);
    karten[2] = karte(p);
    feld(karten[2], new JLabel("wenn"), bedField, bedingungErrorFrame, 8);
    feld(karten[2], new JLabel("dann"), posField, positivErrorFrame, 40);
    feld(karten[2], new JLabel("sonst"), negField, negativErrorFrame, 72);

    // Änderungen an der gewählten Definition werden sofort übernommen.
    KeyAdapter ka = new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        // The Greek input hook runs before the commit so that the replaced text is stored.
        GreekLetterPanel.tfInputHook((JTextField) evt.getSource());
        uebernehmen();
      }
    };
    JTextField[] tfs = {nameField, defField, bedField, posField, negField};
    for (int i = 0; i < tfs.length; i++) {
      tfs[i].setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
      tfs[i].addKeyListener(ka);
    }
    ActionListener al = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        uebernehmen();
      }
    };
    artCB.addActionListener(al);
    interpolCB.addActionListener(al);
    // Table edits commit as well. Rows added while fuellen is set are ignored by uebernehmen().
    tabModel.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent evt) {
        uebernehmen();
      }
    });

    neuButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        ZusatzDef zd = new ZusatzDef();
        zd.art = arten[0];
        // The name counts the entries, e.g. with two definitions the new one is "k3".
        zd.name = "k" + (defListe.size() + 1);
        zd.definition = "0";
        defListe.add(zd);
        listModel.addElement(eintrag(zd));
        // Selecting the new entry runs waehleDef, which fills the fields.
        defList.setSelectedIndex(defListe.size() - 1);
        geaendert();
      }
    });
    loeschButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // "Löschen" is enabled only while aktDef is set, so i is never -1 here.
        int i = defListe.indexOf(aktDef);
        defListe.remove(i);
        listModel.remove(i);
        // aktDef is cleared before the next selection, so filling the fields cannot write into the
        // removed entry.
        waehleDef(null);
        geaendert();
        // Selects the entry that moved into the gap, or the last one if the removed entry was
        // last.
        if (defListe.size() > 0) defList.setSelectedIndex(Math.min(i, defListe.size() - 1));
      }
    });
    schliessButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        dialog.setVisible(false);
      }
    });
    // pack() comes after all cards are added, so the dialog fits them.
    dialog.pack();
  }

  private JPanel karte(JPanel p) {
    JPanel k = new JPanel(new AbsoluteLayout());
    // All cards share the same place; zeigeKarte() keeps at most one visible.
    p.add(k, new AbsoluteConstraints(200, 72, 290, 155));
    return k;
  }

  /**
   * Legt das Feld mit Beschriftung in die Karte (nicht, wenn lab null ist und das Feld schon
   * liegt), dann einen roten Rahmen darum, 3 Pixel größer als das Feld.
   */
  private void feld(JPanel k, JLabel lab, JComponent c, JLabel frame, int y) {
    // The table is 105 px high, text fields are 22.
    int h = (c == tabSPane) ? 105 : 22;
    if (lab != null) {
      k.add(lab, new AbsoluteConstraints(5, y + 4, -1, -1));
      k.add(c, new AbsoluteConstraints(50, y, 230, h));
    }
    frame.setBorder(new javax.swing.border.LineBorder(new Color(204, 0, 0), 2, true));
    frame.setOpaque(false);
    frame.setVisible(false);
    // Example: a field at y 8 with height 22 gets a frame at y 5, 28 high and 236 wide, around a
    // field 230 wide.
    k.add(frame, new AbsoluteConstraints(47, y - 3, 236, h + 6));
  }

  /**
   * Macht zd zur gewählten Definition und füllt die Felder ihrer Art; die DGL liest ihre Eingaben
   * neu, damit die Fehlerrahmen für zd gelten.
   */
  private void waehleDef(ZusatzDef zd) {
    // Setting the fields fires combo, key and table events; fuellen keeps them from writing back
    // into zd.
    fuellen = true;
    aktDef = zd;
    rahmenAus();
    if (zd != null) {
      // aktDef is already set, so the error frames the DGL shows belong to zd. viewer.dgl must not
      // be null here.
      viewer.dgl.werteAuslesen(false);
      artCB.setSelectedItem(zd.art);
      nameField.setText(zd.name);
      defField.setText(zd.definition);
      bedField.setText(zd.bedingung);
      posField.setText(zd.positiv);
      negField.setText(zd.negativ);
      interpolCB.setSelectedIndex(zd.interpolation);
      tabModel.setRowCount(0);
      for (int i = 0; i < zd.xDat.size(); i++) {
        tabModel.addRow(new Object[]{Statics.doubleToString(((Double) zd.xDat.get(i)).doubleValue()),
                  Statics.doubleToString(((Double) zd.yDat.get(i)).doubleValue())});
      }
      // A trailing empty row takes new values.
      tabModel.addRow(new Object[]{"", ""});
    }
    zeigeKarte();
    switchPRO_LIGHT();
    fuellen = false;
  }

  private void zeigeKarte() {
    for (int i = 0; i < karten.length; i++) karten[i].setVisible(false);
    if (aktDef == null) return;
    karten[karteDerArt[artCB.getSelectedIndex()]].setVisible(true);
    // Index 2 is Funktion, which gets the label "(x') =".
    defLabel.setText(artCB.getSelectedIndex() == 2 ? "(x') =" : "=");
  }

  private void rahmenAus() {
    JLabel[] frames = {konstErrorFrame, fktErrorFrame, tabfktErrorFrame, bedingungErrorFrame,
      positivErrorFrame, negativErrorFrame};
    for (int i = 0; i < frames.length; i++) frames[i].setVisible(false);
  }

  /** Schreibt die Felder in die gewählte Definition. */
  private void uebernehmen() {
    if (fuellen || aktDef == null) return;
    aktDef.art = (String) artCB.getSelectedItem();
    aktDef.name = nameField.getText();
    aktDef.definition = defField.getText();
    aktDef.bedingung = bedField.getText();
    aktDef.positiv = posField.getText();
    aktDef.negativ = negField.getText();
    aktDef.interpolation = interpolCB.getSelectedIndex();
    // The pairs are rebuilt from the whole table. A row in which either cell is not a number is
    // skipped, including the empty last row.
    aktDef.xDat.removeAllElements();
    aktDef.yDat.removeAllElements();
    for (int i = 0; i < tabModel.getRowCount(); i++) {
      try {
        double x = Statics.stringToDouble(tabModel.getValueAt(i, 0).toString());
        double y = Statics.stringToDouble(tabModel.getValueAt(i, 1).toString());
        aktDef.xDat.add(new Double(x));
        aktDef.yDat.add(new Double(y));
      } catch (NumberFormatException e) {
        // unvollständige Zeile
      }
    }
    // Eine leere Zeile am Ende nimmt weitere Werte auf.
    if (!tabModel.getValueAt(tabModel.getRowCount() - 1, 0).toString().equals("")) {
      // Without fuellen, the table event from addRow would call this method again.
      fuellen = true;
      tabModel.addRow(new Object[]{"", ""});
      fuellen = false;
    }
    // Keeps the list text in step with a changed name or kind.
    listModel.set(defListe.indexOf(aktDef), eintrag(aktDef));
    zeigeKarte();
    geaendert();
  }

  /** Nach einer Änderung liest die DGL ihre Eingaben neu, was die Fehlerrahmen setzt. */
  private void geaendert() {
    // Old frames are hidden first; werteAuslesen shows only the current errors.
    rahmenAus();
    viewer.dgl.werteAuslesen(false);
    viewer.dgl.setZusatzDefsButton();
    Statics.projectChanged = true;
  }
}
