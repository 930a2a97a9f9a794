import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import TalroNor.TheApplet;

/**
 * Beispiel: spielt die Rolle des Browsers für eine exportierte Applet-Seite. Liest die
 * param-Tags der Seite, reicht sie über einen AppletStub an TheApplet und zeigt es in einem
 * Fenster. Die Platzhalter-Adresse pathURL wird auf den Ordner der Seite auf diesem Rechner
 * gelegt.
 */
@SuppressWarnings("removal")
public class AppletSeite {

  public static void main(String[] args) throws Exception {
    Path seite = Path.of(args[0]).toAbsolutePath();
    Map<String, String> param = new HashMap<>();
    // Only param tags written exactly like this are read: an unquoted word as name, the value in
    // double quotes, single spaces. Other spellings are skipped. A repeated name keeps its last
    // value.
    Matcher m = Pattern.compile("<param name=(\\w+) value=\"([^\"]*)\">")
            .matcher(Files.readString(seite));
    while (m.find()) param.put(m.group(1), m.group(2));
    URL ordner = seite.getParent().toUri().toURL();
    // This is put in after the page is read, so it overrides any pathURL param the page itself
    // gives.
    param.put("pathURL", ordner.toString());

    TheApplet applet = new TheApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return ordner; }
      public URL getCodeBase() { return ordner; }
      public String getParameter(String name) { return param.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    JFrame fenster = new JFrame(param.get("Title"));
    fenster.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    fenster.setContentPane(applet);
    // Das Applet bekommt die Fläche, die die Seite ihm gibt.
    applet.setPreferredSize(new Dimension(810, 530));
    applet.init();
    // pack sizes the window around the applet's preferred size, so the content area is 810 × 530.
    fenster.pack();
    fenster.setVisible(true);
  }
}
