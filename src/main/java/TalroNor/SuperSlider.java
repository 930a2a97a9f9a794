package TalroNor;

import GUI_Tools.GreekLetterPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Ein veränderbarer Parameter: Name, Wert mit Schieberegler zwischen Minimum und Maximum und ein
 * Knopf zum Löschen. Der Name ist der Komponentenname. Änderungen durch den Benutzer werden der
 * DGL als Property-Ereignisse des Elternpanels gemeldet: "NameChanged", "ValueChanged" und
 * "Deleted:"+name. Die ersten 10 Pixel liegen links außerhalb des Panels, unten links liegt der
 * Knopf zum Hinzufügen.
 */
public class SuperSlider extends JPanel {

  /**
   * setValue keeps value within [min, max]. If min exceeds max, the result is min.
   */
  private double value, min, max;
  /** Verhindert Meldungen, während der Regler vom Programm gestellt wird */
  private boolean intern = false;

  JTextField nameField = new JTextField();
  JTextField valueField = new JTextField();
  JTextField minField = new JTextField();
  JTextField maxField = new JTextField();
  /**
   * The slider has 1000 steps across [min, max]; position p stands for min + (max - min) * p /
   * 1000.
   */
  JSlider slider = new JSlider(0, 1000);
  JButton deleteButton = new JButton();

  public SuperSlider(String name, double value, double min, double max, AnzeigePanel viewer) {
    this.min = min;
    this.max = max;
    setName(name);
    setOpaque(false);
    setLayout(new AbsoluteLayout());
    setPreferredSize(new Dimension(265, 40));

    Font font = new Font("Dialog", Font.PLAIN, 11);
    nameField.setText(name);
    nameField.setFont(new Font("Serif", Font.ITALIC, 15));
    nameField.setToolTipText("Name des Parameters");
    nameField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
    nameField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        GreekLetterPanel.tfInputHook(nameField);
      }
    });
    nameField.addPropertyChangeListener("GreekInserted", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        nameUebernehmen();
      }
    });
    add(nameField, new AbsoluteConstraints(10, 0, 60, 20));
    add(new JLabel("="), new AbsoluteConstraints(74, 2, -1, -1));
    valueField.setToolTipText("Wert des Parameters");
    add(valueField, new AbsoluteConstraints(86, 0, 80, 20));
    minField.setToolTipText("Minimum");
    add(minField, new AbsoluteConstraints(32, 22, 45, 18));
    slider.setOpaque(false);
    slider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // anzeigen() moves the slider itself; without this guard every programmatic change would
        // report ValueChanged.
        if (intern) return;
        // Example: min 0, max 2, slider at 250 gives 0 + 2 * 250 / 1000 = 0.5.
        SuperSlider.this.value = SuperSlider.this.min + (SuperSlider.this.max - SuperSlider.this.min) * slider.getValue() / 1000.0;
        anzeigen();
        melde("ValueChanged");
      }
    });
    add(slider, new AbsoluteConstraints(79, 22, 130, 18));
    maxField.setToolTipText("Maximum");
    add(maxField, new AbsoluteConstraints(211, 22, 45, 18));
    deleteButton.setIcon(new ImageIcon(getClass().getResource("/images/minus.gif")));
    deleteButton.setDisabledIcon(new ImageIcon(getClass().getResource("/images/minus_dis.gif")));
    deleteButton.setToolTipText("Parameter löschen");
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        melde("Deleted:" + getName());
      }
    });
    add(deleteButton, new AbsoluteConstraints(236, 0, 20, 20));

    // Every field commits on Enter and again on focus loss. The name field keeps its larger italic
    // font.
    JTextField[] felder = {nameField, valueField, minField, maxField};
    for (int i = 0; i < felder.length; i++) {
      if (felder[i] != nameField) felder[i].setFont(font);
      felder[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          uebernehmen((JTextField) e.getSource());
        }
      });
      felder[i].addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          uebernehmen((JTextField) e.getSource());
        }
      });
    }
    // Runs after min and max are set, so the start value is clamped to them. No event is sent,
    // since there is no parent yet.
    setValue(value);
  }

  /** Meldet eine Änderung an das Panel, in dem der Regler liegt. */
  private void melde(String was) {
    // The event is fired on the parent, so listeners must sit on that panel. Old false and new
    // true differ, so firePropertyChange always delivers. The parent must be a JComponent.
    if (getParent() != null) ((JComponent) getParent()).firePropertyChange(was, false, true);
  }

  private void nameUebernehmen() {
    // Enter followed by focus loss calls this twice; the second call finds the name unchanged and
    // stays silent.
    if (nameField.getText().equals(getName())) return;
    setName(nameField.getText());
    melde("NameChanged");
  }

  /**
   * Übernimmt eine Eingabe in ein Zahlenfeld. Der Name des Felds hält den angezeigten Text, so
   * meldet nur eine echte Änderung. Eine ungültige Zahl wird durch den alten Wert ersetzt.
   */
  private void uebernehmen(JTextField tf) {
    if (tf == nameField) {
      nameUebernehmen();
      return;
    }
    // The field's name holds the last displayed text. Unchanged text means no edit, so nothing is
    // reported.
    if (tf.getText().equals(tf.getName())) return;
    try {
      double d = Statics.stringToDouble(tf.getText());
      if (tf == minField) min = d;
      if (tf == maxField) max = d;
      // A new min or max clamps the current value again, e.g. lowering max to 3 turns a value of 5
      // into 3.
      setValue(tf == valueField ? d : value);
      melde("ValueChanged");
    } catch (NumberFormatException e) {
      // Invalid input is overwritten with the previous numbers.
      anzeigen();
    }
  }

  /** Zeigt Wert und Grenzen in den Feldern und stellt den Regler. */
  private void anzeigen() {
    intern = true;
    // Example: value 0.5, min 0, max 2 gives (0.5 / 2) * 1000 = 250.
    slider.setValue((int) Math.round((value - min) / (max - min) * 1000));
    JTextField[] felder = {valueField, minField, maxField};
    double[] zahlen = {value, min, max};
    for (int i = 0; i < felder.length; i++) {
      // Shown as float, so 0.30000000000000004 appears as "0,3". The caret at 0 shows the start of
      // long numbers.
      felder[i].setText(Float.toString((float) zahlen[i]).replace('.', ','));
      // uebernehmen compares against this name to detect a real edit.
      felder[i].setName(felder[i].getText());
      felder[i].setCaretPosition(0);
    }
    intern = false;
  }

  public double getValue() {
    return value;
  }

  /** Wert für den Parser; Fehleingaben sind schon beim Übernehmen ersetzt worden. */
  public double getValue(boolean verbose) {
    return value;
  }

  /** Setzt den Wert, begrenzt auf [min, max], ohne Meldung an die DGL. */
  public void setValue(double v) {
    // Example: min 0, max 10, v = 12 gives 10; v = -1 gives 0.
    value = Math.max(min, Math.min(max, v));
    anzeigen();
  }

  public double getMin() {
    return min;
  }

  public double getMax() {
    return max;
  }

  /** Im Darstellungsmodus bleiben nur Wert und Regler veränderbar. */
  public void setEditable(boolean b) {
    // The value field and the slider are left out, so they stay usable.
    nameField.setEditable(b);
    minField.setEditable(b);
    maxField.setEditable(b);
    deleteButton.setEnabled(b);
  }
}
