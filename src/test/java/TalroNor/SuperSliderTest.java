/*
 * Checks a SuperSlider parameter control in the 1D panel. The tests confirm that slider and
 * text-field values reach the acceleration formula and that setValue clamps silently. They also
 * cover renaming and deleting a slider, and how undo restores both a field's text and its name.
 * Before each test the same one-slider project is loaded from an applet parameter string and
 * computed to the end, so no change carries over between tests.
 */
package TalroNor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Regler und Undo im 1-dim. Panel, aufgebaut wie in Main. */
class SuperSliderTest {

  DGL1D dgl;
  SuperSlider regler;

  @BeforeAll
  static void starte() {
    DGL1DTest.starte();
  }

  /** Lädt a = F/m mit F = 2 und dem Parameter m = 1 in [0,5; 2] und rechnet es. */
  @BeforeEach
  void projekt() throws Exception {
    dgl = Statics.anzeige.dgl1d;
    dgl.parseAppletData("F/m#F=2#1#m#1#0.5#2#0#0#0#1#0,1#false##false##false##1.0E-6#true#true#2".split("#"));
    DGL1DTest.rechneZuEnde(dgl);
    // m is the only slider, at index 0.
    regler = (SuperSlider) dgl.sliderListe.get(0);
  }

  double a() {
    // Column 3 of the first row holds the acceleration a.
    return dgl.wertetabelle[0][3];
  }

  @Test
  void reglerwertErreichtDieFormel() {
    assertEquals(2.0, a(), 1e-12);
    // Slider position 1000 reaches the upper bound 2, so a = F/m = 2/2 = 1.
    regler.slider.setValue(1000);
    assertEquals(2.0, regler.getValue(), 1e-12);
    assertEquals(1.0, a(), 1e-12);
    regler.valueField.setText("0,5");
    regler.valueField.postActionEvent();
    // Entering the lower bound 0,5 gives a = 2/0,5 = 4 and moves the slider to position 0.
    assertEquals(4.0, a(), 1e-12);
    assertEquals(0, regler.slider.getValue());
  }

  @Test
  void setValueBegrenztOhneMeldung() {
    int[] meldungen = {0};
    ((JComponent) regler.getParent()).addPropertyChangeListener(e -> meldungen[0]++);
    // 5 lies above the range and is clamped to 2, with no property change reaching the parent.
    regler.setValue(5);
    assertEquals(2.0, regler.getValue(), 1e-12);
    assertEquals(0, meldungen[0]);
  }

  @Test
  void umbenennenUndLoeschen() {
    regler.nameField.setText("mu");
    tippe(regler.nameField);
    regler.nameField.postActionEvent();
    // The typed name "mu" becomes the Greek letter.
    assertEquals("μ", regler.getName());
    regler.deleteButton.doClick();
    assertEquals(0, dgl.sliderListe.size());
  }

  @Test
  void undoSetztTextUndNameZurueck() throws Exception {
    Field f = DGL1D.class.getDeclaredField("aField");
    f.setAccessible(true);
    JTextField aField = (JTextField) f.get(dgl);
    Statics.anzeige.undoManager.discardAllEdits();
    aField.setText("2*F/m");
    tippe(aField);
    // After the key release the field's name holds the accepted text; undo later restores the name
    // along with the text.
    assertEquals("2*F/m", aField.getName());
    Statics.anzeige.undoManager.undo();
    assertEquals("F/m", aField.getText());
    assertEquals("F/m", aField.getName());
    // Text und Name sind gleich: der nächste Tastendruck legt keinen Schritt an, Redo bleibt.
    tippe(aField);
    assertTrue(Statics.anzeige.undoManager.canRedo());
    Statics.anzeige.undoManager.redo();
    assertEquals("2*F/m", aField.getName());
  }

  /** Lässt eine Taste los, wie im Feld: die Tastenbehandlung des Panels läuft. */
  static void tippe(JTextField tf) {
    for (KeyListener l : tf.getKeyListeners())
      l.keyReleased(new KeyEvent(tf, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_M, 'm'));
  }
}
