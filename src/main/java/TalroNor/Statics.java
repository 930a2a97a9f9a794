package TalroNor;

import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

/**
 * Gemeinsame Daten und Hilfsfunktionen des Programms.
 */
public class Statics {

  public static final String PROGRAM_NAME = "TalroNor";
  public static final String VERSION = "1.0";
  public static final String BUILD = "1";
  public static final String AUTHOR = "";
  public static final String COPYRIGHT = "";

  /** Lizenz: die PRO-Version ist nicht freigeschaltet. */
  public static final boolean PRO_VERSION = false;
  /** Kennzeichen der PRO-Funktionen in den Tooltips. */
  public static String pro = " (PRO-Feature)";

  public static AnzeigePanel anzeige;
  public static HauptFenster hauptFenster;
  public static ProjektEinstellungen prefsDialog;

  public static boolean projectChanged = false;
  public static boolean isApplet = false;

  public static ResourceBundle gui_Strings =
          ResourceBundle.getBundle("TalroNor/properties/GUI_Strings");
  public static ResourceBundle anzeigeDGL_Strings =
          ResourceBundle.getBundle("TalroNor/properties/AnzeigeDGL_Strings");

  public static String os = System.getProperty("os.name");
  public static Preferences thePrefs = Preferences.userNodeForPackage(Statics.class);
  public static boolean useWindowSize = true;
  public static String defaultFolder = "";
  public static String homePath = "";
  public static Insets winBorder = new Insets(0, 0, 0, 0);

  public static final String HTML_APPLET_END = "</applet>\n</div>\n";

  private static final boolean DEBUG = false;

  /** Zahl mit Dezimalkomma, wie in den Eingabefeldern. */
  public static String doubleToString(double d) {
    // Double.toString can give exponent form, e.g. 1.0E-4 becomes "1,0E-4"; stringToDouble reads
    // that back.
    return Double.toString(d).replace('.', ',');
  }

  /** Liest eine Zahl mit Dezimalkomma oder -punkt; wirft bei ungültiger Eingabe. */
  public static double stringToDouble(String s) {
    // Only the comma is swapped, so "1,5" and "1.5" both give 1.5, but "1.000,5" becomes "1.000.5"
    // and throws NumberFormatException. A null s throws at trim().
    return Double.parseDouble(s.trim().replace(',', '.'));
  }

  /** Schreibt Text als UTF-8 in eine Applet-Seite; writeBytes behielte nur das untere Byte jedes Zeichens. */
  public static void writeUTF8(java.io.DataOutput f, String s) throws java.io.IOException {
    // Unlike writeUTF, no length prefix is written; the bytes go out as they are.
    f.write(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }

  public static void println(String s) {
    // DEBUG is a constant false, so this prints nothing, but callers still build the string.
    if (DEBUG) System.out.println(s);
  }
}
