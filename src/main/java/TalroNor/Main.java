/*
 * Starts the program by showing a splash screen, finding the installation folder from where this
 * class was loaded, and building the display panel, main window and preferences dialog into shared
 * static fields of Statics. It then fits the window to the screen and, if a path is given as the
 * first argument, loads that project. On macOS, handlers for About, Preferences, Open, Print and
 * Quit act on those same shared fields. Closing the window and the Mac quit handler both go
 * through quit, which asks for confirmation when the project has unsaved changes and stores the
 * window bounds. main sets launchReady once the window is built, and the Mac open handler waits
 * for it.
 */
package TalroNor;

import GUI_Tools.AboutBox;
import GUI_Tools.AutoDialog;
import GUI_Tools.GreekLetterPanel;
import GUI_Tools.SplashScreen;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

public class Main {

  // ==========================================================================
  // main
  // ==========================================================================
  public static void main(String args[]) {

    // splash is a static field created during class initialization, so it already exists when main
    // starts.
    splash.setVisible(true);

// Den Pfad der JAR ermitteeln
    Class thisClass = Main.class;
    String mypath = thisClass.getResource(
            thisClass.getSimpleName() + ".class").getFile();
    // getResource returns a URL-encoded path; it is decoded here, a literal "+" stays.
    mypath = java.net.URLDecoder.decode(mypath.replace("+", "%2B"), java.nio.charset.StandardCharsets.UTF_8);
    // On Windows the "file:/" prefix is dropped and slashes become backslashes, so
    // "file:/C:/App/TalroNor.jar!..." turns into "C:\App\TalroNor.jar!...".
    if (Statics.os.contains("Win")) mypath = mypath.replace("file:/", "");
    if (Statics.os.contains("Win")) mypath = mypath.replace("/", "\\");
    // Strips the remaining "file:" prefix on other systems; on Windows it is already gone.
    mypath = mypath.replace("file:", "");
    // If the expected bundle or jar name is absent, indexOf gives -1 and substring throws; the
    // exception is swallowed and the whole class path becomes the home path.
    try {
      if (Statics.os.contains("Mac")) {
        // The home path is everything before the bundle name, so it keeps the trailing separator
        // of the folder that holds the bundle.
        mypath = mypath.substring(0, mypath.indexOf("Newton-II.app"));
      } else {
        if (mypath.indexOf("TalroNor.jar") > -1) {
          mypath = mypath.substring(0, mypath.indexOf("TalroNor.jar"));
        } else {
          mypath = mypath.substring(0, mypath.indexOf("Newton-II.exe"));
        }
      }
    } catch (Exception e) {
    }
    Statics.homePath = mypath;

// MacOS-Spezial-Geraffel
    if (System.getProperty("os.name").contains("Mac")) {
      // Registered before the window exists, so an early open event has to wait on launchReady.
      new MacSpecials();
    }

    new GreekLetterPanel();

    splash.incrBar(15);
    Statics.anzeige = new AnzeigePanel();
    splash.incrBar(15);
    Statics.hauptFenster = new HauptFenster();
    splash.incrBar(10);
    Statics.prefsDialog = new ProjektEinstellungen(Statics.hauptFenster, true);
    splash.incrBar(10);
    switchPRO_LIGHT();
    Statics.hauptFenster.setContentPane(Statics.anzeige);
    // The insets are read after the content pane is set, and their top value is taken off the
    // usable screen height below.
    Statics.winBorder = Statics.hauptFenster.getInsets();
    int width = 1000;
    int height = 720;
    if (Statics.useWindowSize) {
      width = Statics.thePrefs.getInt("MAINWIN_WIDTH", 1000);
      height = Statics.thePrefs.getInt("MAINWIN_HEIGHT", 720);
      int x = Statics.thePrefs.getInt("MAINWIN_LEFT", 4);
      int y = Statics.thePrefs.getInt("MAINWIN_TOP", 20);
      Statics.hauptFenster.setLocation(x, y);
    }

    // Without stored preferences this is the frame's current position; otherwise it is the
    // position restored above.
    int left = Statics.hauptFenster.getX();
    int top = Statics.hauptFenster.getY();
    int swidth = Toolkit.getDefaultToolkit().getScreenSize().width;
    int sheight = Toolkit.getDefaultToolkit().getScreenSize().height
            - Statics.winBorder.top;
    // Example: a 1280x800 screen with a top inset of 22 gives sheight 778. A stored 1000x900
    // window at (500, 100) is cut to height 778 and top 0, and left becomes 1280-1000 = 280.
    if (height > sheight) height = sheight;
    if (width > swidth) width = swidth;
    if (top + height > sheight) top = sheight - height;
    if (left + width > swidth) left = swidth - width;
    if (left < 0) left = 0;
    if (top < 0) top = 0;

    splash.incrBar(10);
    Statics.hauptFenster.setLocation(left, top);
    Statics.hauptFenster.setSize(width, height);

    // Closing the window runs quit, so the unsaved-changes prompt and the bounds saving apply here
    // too.
    Statics.hauptFenster.addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent evt) {
        quit();
      }
    });

    Statics.hauptFenster.setJMenuBar(Statics.hauptFenster.menuBar);
    // Cleared so that a start without a loaded project does not make quit ask about unsaved
    // changes.
    Statics.projectChanged = false;
    launchReady = true; // Damit das Application-Objekt weiss, dass
                        // man starten kann.
    splash.incrBar(10);
// Projekt laden ?
    if (args.length > 0) {
      // Only the first argument is used; any others are ignored.
      File file = new File(args[0]).getAbsoluteFile();
      // The parent directory gets a trailing "/" because the loader joins directory and name; the
      // absolute form gives a bare file name its real folder.
      Statics.anzeige.dateiVerzeichnis = file.getParent() + "/";
      Statics.anzeige.dateiName = file.getName();
      Statics.anzeige.projektLaden(false);
    }

    splash.setVisible(false);
    Statics.hauptFenster.setVisible(true);

  }  //============== end main()



  // ==========================================================================
  // quit
  // ==========================================================================
  public static void quit() {
    AutoDialog ad = new AutoDialog();
    if (Statics.projectChanged) {
      // When display returns false, quit returns and the program keeps running.
      if (!ad.display(Statics.gui_Strings.getString(
              "Achtung!_Sie_sind_im_Begriff_das_Programm_zu_beenden."),
              Statics.gui_Strings.getString(
              "Das_aktuelle_Projekt_wurde_bearbeitet"), Statics.gui_Strings
              .getString("Weiter"), Statics.gui_Strings.getString("Abbrechen"))) return;
    }

    // The bounds are saved under the same keys main reads, and only when main also uses them.
    if (Statics.useWindowSize) {
      Rectangle rect = Statics.hauptFenster.getBounds();
      Statics.thePrefs.putInt("MAINWIN_LEFT", rect.x);
      Statics.thePrefs.putInt("MAINWIN_TOP", rect.y);
      Statics.thePrefs.putInt("MAINWIN_WIDTH", rect.width);
      Statics.thePrefs.putInt("MAINWIN_HEIGHT", rect.height);
    }
    System.exit(0);

  }

  // ==========================================================================
  // MAC: (R)Application
  // ==========================================================================
  static protected volatile boolean launchReady = false;


  /**
   * Binds macOS application menu and file events to the shared window, dialog and display objects.
   */
  static class MacSpecials {

    public MacSpecials() {
      Application fApplication = Application.getApplication();
// Einstellungen
      fApplication.setEnabledPreferencesMenu(true);
      fApplication.addPreferencesMenuItem();
// com responds-method-bindings des OS
      fApplication.addApplicationListener(new ApplicationAdapter() {

// Menüpunkt "Über" ansprechen
        public void handleAbout(ApplicationEvent e) {
          AboutBox aboutBox = new AboutBox();
          aboutBox.setVisible(true);
          e.setHandled(true);

        }

// Menüpunkt "Einstellungen" ansprechen
        public void handlePreferences(ApplicationEvent e) {
          Statics.prefsDialog.showPrefs();

        }

// Wartet, bis main() den Start abgeschlossen hat
        public void handleOpenApplication(ApplicationEvent e) {
          // Polls every 10 ms until main sets the volatile flag, which makes main's write visible
          // to this thread; interruptions are ignored.
          while (launchReady == false) {
            try {
              Thread.sleep(10L);
            } catch (Exception ex) {
            }
          }
        }

// doppelklick auf Datei
        public void handleOpenFile(ApplicationEvent e) {
          // Asks the same kind of question as quit before an open replaces an edited project,
          // using fixed German texts instead of gui_Strings.
          if (Statics.projectChanged) {
            AutoDialog ad = new AutoDialog();
            if (!ad.display("Öffnen eines Projekts.", "Das aktuelle Projekt wurde " +
                    "bearbeitet, die Änderungen gehen verloren!", "Weiter", "Abbrechen")) return;
          }
          File file = new File(e.getFilename());
          Statics.anzeige.dateiVerzeichnis = file.getParent() + "/";
          Statics.anzeige.dateiName = file.getName();
          Statics.anzeige.projektLaden(false);

        }

// ebenfalls doppelklick auf Datei
        public void handlePrintFile(ApplicationEvent e) {
          if (Statics.projectChanged) {
            AutoDialog ad = new AutoDialog();
            if (!ad.display("Öffnen und Drucken eines Projekts.", "Das aktuelle Projekt wurde " +
                    "bearbeitet, die Änderungen gehen verloren!", "Weiter", "Abbrechen")) return;
          }
          File file = new File(e.getFilename());
          Statics.anzeige.dateiVerzeichnis = file.getParent() + "/";
          Statics.anzeige.dateiName = file.getName();
          Statics.anzeige.projektLaden(false);
          // Loads the file the same way as handleOpenFile, then prints the current view.
          Statics.hauptFenster.druckeAktDarstellung(50);

        }

// Menüpunkt "Quit" ansprechen
        public void handleQuit(ApplicationEvent e) {
          // Uses the same confirmation and bounds saving as closing the window.
          quit();

        }
      });
    }
  }  // Ende mac-speicals

// ==========================================================================
// Extensions hierfür schalten
// ==========================================================================
  public static void switchPRO_LIGHT() {
    // Calls made before main assigns anzeige do nothing, because the other components may not
    // exist yet.
    if (Statics.anzeige != null) { // Anzeige noch nicht fertig aufgebaut ?
      Statics.prefsDialog.switchPRO_LIGHT();
      Statics.hauptFenster.switchPRO_LIGHT();
      Statics.anzeige.infoFenster.switchPRO_LIGHT();
      Statics.anzeige.extras.switchPRO_LIGHT();
      Statics.anzeige.aktDiag.switchPRO_LIGHT();
      Statics.anzeige.dgl1d.switchPRO_LIGHT();
    }
  }

  /**
   * Built when the class loads, before main runs, so it can appear at once.
   */
  protected static SplashScreen splash = new SplashScreen();
}
