package TalroNor;

import GUI_Tools.GreekLetterPanel;
import GUI_Tools.UndoableTextFieldEdit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Palette des Diagramms: die Formeln für die nach rechts und die nach oben aufgetragene Größe des
 * aktuellen Koordinatensystems. Das Fenster selbst wird nie gezeigt; AnzeigePanel hängt seine
 * ContentPane in die rechte Spalte unter die Reiter.
 * Wie bei den DGL-Feldern hält der Name eines Feldes den zuletzt übernommenen Text. Eine Änderung
 * des Namens (Übernahme, Undo, Redo) wird an das Koordinatensystem weitergegeben.
 */
public class KSPalette extends JDialog {

  /** Fehlerrahmen um die Felder, gezeigt von Koordinatensystem.parseAchsen */
  public JLabel rechtsFieldErrorFrame, hochFieldErrorFrame;
  /**
   * The name of each field holds the last accepted formula. Only a change of the name reaches the
   * coordinate system.
   */
  JTextField rechtsField = new JTextField(), hochField = new JTextField();
  private Diagramm diag;

  public KSPalette(Diagramm d) {
    diag = d;
    JPanel p = new JPanel(new AbsoluteLayout());
    p.setBackground(new Color(233, 233, 233));
    p.setPreferredSize(new Dimension(270, 62));
    p.add(new JLabel("nach rechts:"), new AbsoluteConstraints(6, 9, -1, -1));
    p.add(new JLabel("nach oben:"), new AbsoluteConstraints(6, 37, -1, -1));
    rechtsFieldErrorFrame = feldAnlegen(p, rechtsField, 6,
            "Formel der Größe, die nach rechts aufgetragen wird (z.B. t).");
    hochFieldErrorFrame = feldAnlegen(p, hochField, 34,
            "Formel der Größe, die nach oben aufgetragen wird (z.B. s oder 0,5*m*v^2).");
    setContentPane(p);
  }

  /** Legt ein Formelfeld an und liefert seinen Fehlerrahmen (wie DGL.addErrorFrame). */
  private JLabel feldAnlegen(JPanel p, final JTextField tf, int y, String tip) {
    // An empty name means an empty field counts as already accepted.
    tf.setName("");
    tf.setToolTipText(tip);
    tf.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
    // Enter, focus loss and every key release all accept the text. Repeated calls do nothing
    // because uebernehmen checks whether the text has changed.
    tf.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        uebernehmen(tf);
      }
    });
    tf.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent evt) {
        uebernehmen(tf);
      }
    });
    tf.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        uebernehmen(tf);
      }
    });
    // Listens only to "name", so typing without acceptance never changes the system. Undo and redo
    // set the name and reach it as well.
    tf.addPropertyChangeListener("name", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        anwenden(tf == rechtsField);
      }
    });
    p.add(tf, new AbsoluteConstraints(96, y, 168, 22));

    JLabel frame = new JLabel();
    frame.setBorder(new LineBorder(new Color(204, 0, 0), 2, true));
    frame.setOpaque(false);
    // The frame extends 3 px beyond the field on each side and is drawn around it.
    p.add(frame, new AbsoluteConstraints(93, y - 3, 174, 28));
    frame.setVisible(false);
    return frame;
  }

  /** Übernimmt einen geänderten Feldtext als Achse, mit einem Undo-Schritt (wie die DGL-Felder bei jeder Taste). */
  void uebernehmen(JTextField tf) {
    GreekLetterPanel.tfInputHook(tf);
    if (tf.getText().equals(tf.getName())) return;
    // Without Statics.anzeige the text is still accepted, just without an undo step.
    if (Statics.anzeige != null) Statics.anzeige.addEdit(new UndoableTextFieldEdit(tf, tf.getName(), tf.getText()));
    // setName löst anwenden aus
    tf.setName(tf.getText());
  }

  /** Setzt die übernommene Formel eines Feldes im aktuellen Koordinatensystem, falls sie neu ist. */
  private void anwenden(boolean rechts) {
    Koordinatensystem ks = diag.aktKS;
    if (ks == null) return;
    // Only the field whose name changed supplies its formula. The other axis keeps the current one
    // of the system.
    String r = rechts ? rechtsField.getName() : ks.varRechtsStr;
    String h = rechts ? ks.varHochStr : hochField.getName();
    // An unchanged pair causes no redraw and no change mark.
    if (!r.equals(ks.varRechtsStr) || !h.equals(ks.varHochStr)) ks.setAuftragungsStrings(r, h);
  }

  /** Wählt eine Variable aus dem Popup des Diagramms für eine Achse, wie eine Eingabe im Feld. */
  void auftragungWaehlen(boolean rechts, String var) {
    JTextField tf = rechts ? rechtsField : hochField;
    tf.setText(var);
    uebernehmen(tf);
  }

  /** Zeigt die Formeln des aktuellen Koordinatensystems an, das sie schon enthält. */
  public void auftragungGeaendert(String rechts, String hoch) {
    // When called with the strings of aktKS, the name events fired here find nothing new in
    // anwenden.
    rechtsField.setText(rechts);
    rechtsField.setName(rechts);
    hochField.setText(hoch);
    hochField.setName(hoch);
  }
}
