package GUI_Tools;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Griechische Buchstaben als Popup aller Formelfelder, dazu die Textumformungen der Eingaben:
 * die "smarte Eingabe" (ausgeschriebene Buchstabennamen werden zu griechischen Buchstaben),
 * die Parserform (Dezimalkomma wird Dezimalpunkt) und die ASCII-Form für den Textexport.
 */
public class GreekLetterPanel extends JPanel {

  /** Popup der Formelfelder; wird vom Konstruktor gefüllt. */
  public static JPopupMenu greekLettersPM = new JPopupMenu();

  /** Namen der Buchstaben in Unicode-Reihenfolge ab α (U+03B1) bzw. Α (U+0391); Index 17 ist ς. */
  private static final String[] NAMEN = {"alpha", "beta", "gamma", "delta", "epsilon", "zeta",
    "eta", "theta", "iota", "kappa", "lambda", "mu", "nu", "xi", "omicron", "pi", "rho", "sigma",
    "sigma", "tau", "upsilon", "phi", "chi", "psi", "omega"};

  /** Buchstaben des Popups und der smarten Eingabe: ohne ο, ς und π (pi ist die Parserkonstante)
   * und nur die Großbuchstaben, die sich von lateinischen unterscheiden. */
  private static final String BUCHSTABEN =
          "αβγδεζηθικλμνξρστυφχψωΓΔΘΛΞΠΣΦΨΩ";

  public GreekLetterPanel() {
    setLayout(new GridLayout(0, 8));
    for (int i = 0; i < BUCHSTABEN.length(); i++) {
      final String b = BUCHSTABEN.substring(i, i + 1);
      JButton butt = new JButton(b);
      butt.setMargin(new Insets(1, 3, 1, 3));
      // Der Fokus bleibt im Formelfeld.
      butt.setFocusable(false);
      butt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The invoker is the field the popup was opened on. The cast assumes only text
          // components open this popup.
          JTextComponent tf = (JTextComponent) greekLettersPM.getInvoker();
          greekLettersPM.setVisible(false);
          tf.replaceSelection(b);
          tf.firePropertyChange("GreekInserted", false, true);
        }
      });
      add(butt);
    }
    // The popup is static. Each new panel replaces its contents, so the panel built last is the
    // one shown.
    greekLettersPM.removeAll();
    greekLettersPM.add(this);
  }

  private static String name(char c) {
    // Lowercase α…ω map by their offset. Everything else is taken as uppercase from Α, so callers
    // pass Greek letters only. Uppercase names get a capital first letter: Δ gives "Delta".
    if (c >= '\u03b1' && c <= '\u03c9') return NAMEN[c - '\u03b1'];
    String n = NAMEN[c - '\u0391'];
    return n.substring(0, 1).toUpperCase() + n.substring(1);
  }

  /**
   * Smarte Eingabe direkt im Feld, vor dem Vergleich von Text und Name. Die Schreibmarke bleibt
   * hinter dem Text, der vor ihr stand.
   */
  public static void tfInputHook(JTextComponent tf) {
    String s = tf.getText();
    String neu = applySmartInputOnLoad(s);
    if (neu.equals(s)) return;
    // The text before the caret is transformed on its own to get the new caret position. For
    // "alpha|" the caret moves from 5 to 1. For "alph|a" the prefix stays at 4 while the whole
    // text shrinks to "α", so the min below clamps it to 1.
    int caret = applySmartInputOnLoad(s.substring(0, tf.getCaretPosition())).length();
    tf.setText(neu);
    tf.setCaretPosition(Math.min(caret, neu.length()));
  }

  public static String refactorTF(JTextComponent tf) {
    return refactorStr(tf.getText());
  }

  /**
   * Parserform: ein Dezimalkomma zwischen Ziffern einer Zahl wird zum Punkt ("0,1" → "0.1").
   * Kommas zwischen Funktionsargumenten bleiben, wenn sie nicht zwischen zwei Zahlen stehen
   * ("atan2(x,2)"). Griechische Buchstaben bleiben, der Parser nimmt sie als Namen.
   */
  public static String refactorStr(String s) {
    // The lookbehind stops a match after a letter, a word character or a dot. "x1,2" keeps its
    // comma, and no match starts in the middle of a number. "0,1" becomes "0.1".
    return s.replaceAll("(?<![\\p{L}\\w.])(\\d+),(?=\\d)", "$1.");
  }

  /**
   * Textexport mit writeBytes, das nur das untere Byte jedes Zeichens schreibt: griechische
   * Buchstaben werden ausgeschrieben, tiefgestellte Ziffern normal, Pfeile fallen weg, andere
   * Zeichen über U+00FF werden '?'.
   */
  public static String refactorASCIIStr(String s) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Characters up to U+00FF pass unchanged, because writeBytes keeps their low byte intact.
      if (c <= '\u00ff') sb.append(c);
      else if ((c >= '\u0391' && c <= '\u03a9' && c != '\u03a2') || (c >= '\u03b1' && c <= '\u03c9')) sb.append(name(c));
      else if (c >= '\u2080' && c <= '\u2089') sb.append((char) ('0' + c - '\u2080'));
      else if (c < '\u2190' || c > '\u21ff') sb.append('?');
    }
    return sb.toString();
  }

  /**
   * Die smarte Eingabe auf einem Text: jeder ausgeschriebene Name als ganzes Wort ("alpha",
   * "Delta") wird zum Buchstaben, sonst bleibt der Text unverändert.
   */
  public static String applySmartInputOnLoad(String s) {
    for (int i = 0; i < BUCHSTABEN.length(); i++) {
      char c = BUCHSTABEN.charAt(i);
      // contains is a cheap pre-test before the regex. The name is a plain word, so joining it
      // into the pattern matches it literally. The lookarounds require a whole word: "alphabet"
      // and "alpha2" stay. "Pi" becomes Π, but lowercase "pi" is never replaced.
      if (s.contains(name(c))) {
        s = s.replaceAll("(?<![\\p{L}\\w])" + name(c) + "(?![\\p{L}\\w])", String.valueOf(c));
      }
    }
    return s;
  }
}
