package TalroNor;

import GUI_Tools.GreekLetterPanel;

import javax.swing.JApplet;

/**
 * Start des Programms als Applet, wie ihn die exportierte HTML-Seite nennt: baut die Anzeige
 * auf und lädt das Projekt aus den Applet-Parametern.
 */
public class TheApplet extends JApplet {

  @Override
  public void init() {
    // This is set before the panel is built, so anything reading isApplet during construction sees
    // true.
    Statics.isApplet = true;
    new GreekLetterPanel();
    AnzeigePanel anzeige = new AnzeigePanel();
    setContentPane(anzeige);
    anzeige.ladeAppletDaten(this);
  }
}
