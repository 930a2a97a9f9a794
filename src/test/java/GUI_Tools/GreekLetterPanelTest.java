/*
 * Tests the static text helpers of GreekLetterPanel and its letter popup. Whole names become Greek
 * letters when text is loaded, while longer words, "x_FKTVAR" and "pi" stay as they are, and a
 * second pass changes nothing. refactorStr turns decimal commas into points so that XJep can
 * evaluate the field text. refactorASCIIStr spells letters and subscripts out for the text export.
 * A button in the popup inserts its letter at the caret of the invoking field and fires
 * "GreekInserted".
 */
package GUI_Tools;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.lsmp.djep.xjep.XJep;

class GreekLetterPanelTest {

  @Test
  void smarteEingabeNurFuerGanzeNamen() {
    assertEquals("m·α+Δ*θ", GreekLetterPanel.applySmartInputOnLoad("m·alpha+Delta*theta"));
    assertEquals("α+β*Δ t", GreekLetterPanel.applySmartInputOnLoad("alpha+beta*Delta t"));
    assertEquals("alphabet+x_FKTVAR+pi", GreekLetterPanel.applySmartInputOnLoad("alphabet+x_FKTVAR+pi"));
    assertEquals("ε", GreekLetterPanel.applySmartInputOnLoad(GreekLetterPanel.applySmartInputOnLoad("epsilon")));
  }

  @Test
  void eingabeImFeldBehaeltSchreibmarke() {
    JTextField tf = new JTextField("mu+2");
    // The caret stands after "mu"; replacing the two characters with one letter shortens the text
    // by one, so the caret must move from 2 to 1.
    tf.setCaretPosition(2);
    GreekLetterPanel.tfInputHook(tf);
    assertEquals("μ+2", tf.getText());
    assertEquals(1, tf.getCaretPosition());
  }

  @Test
  void parserformMitDezimalpunkt() throws Exception {
    assertEquals("0.1", GreekLetterPanel.refactorStr("0,1"));
    // Names and variables that contain digits, such as atan2 and x1, must pass through unchanged.
    assertEquals("atan2(x,2)+atan2(x1,2)", GreekLetterPanel.refactorStr("atan2(x,2)+atan2(x1,2)"));
    assertEquals("s' = v;\nv' = -s", GreekLetterPanel.refactorStr("s' = v;\nv' = -s"));
    // wie in werteAuslesen: gespeicherter Text → Feld → Parser
    XJep parser = new XJep();
    parser.addStandardConstants();
    parser.addStandardFunctions();
    parser.setImplicitMul(true);
    parser.addVariable("α", 4.0);
    // This is the load path: "2,5*alpha" becomes "2,5*α", refactorStr gives "2.5*α", and with α =
    // 4 the result is 2.5·4 + atan2(0,1) = 10 + 0.
    String feld = GreekLetterPanel.applySmartInputOnLoad("2,5*alpha + atan2(0, 1)");
    assertEquals(10.0, (Double) parser.evaluate(parser.parse(GreekLetterPanel.refactorStr(feld))), 1e-12);
  }

  @Test
  void asciiFormFuerDenTextexport() {
    // Subscript digits become plain digits, Δ becomes "Delta", and the trailing ↲ sign is dropped.
    assertEquals("s(t0)=Deltat*alpha+omega2; ", GreekLetterPanel.refactorASCIIStr("s(t₀)=Δt*α+ω₂; \u21b2"));
    assertEquals("Größe", GreekLetterPanel.refactorASCIIStr("Größe"));
  }

  @Test
  void buchstabeAusDemPopup() {
    // The constructor sets up the shared popup greekLettersPM that the rest of this test reads.
    new GreekLetterPanel();
    JTextField tf = new JTextField("2*");
    tf.setCaretPosition(2);
    boolean[] gemeldet = {false};
    tf.addPropertyChangeListener("GreekInserted", e -> gemeldet[0] = true);
    // The invoker is the field that receives the chosen letter.
    GreekLetterPanel.greekLettersPM.setInvoker(tf);
    Component[] knoepfe = ((GreekLetterPanel) GreekLetterPanel.greekLettersPM.getComponent(0)).getComponents();
    for (Component k : knoepfe) if (((AbstractButton) k).getText().equals("ω")) ((AbstractButton) k).doClick();
    assertEquals("2*ω", tf.getText());
    assertTrue(gemeldet[0]);
  }
}
