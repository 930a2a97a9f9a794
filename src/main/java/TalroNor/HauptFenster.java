package TalroNor;

import GUI_Tools.AboutBox;
import GUI_Tools.AutoDialog;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Das Hauptfenster mit der Menüleiste. Die Menüpunkte rufen die Aktionen des AnzeigePanels auf.
 */
public class HauptFenster extends JFrame implements Printable {

  public JMenuBar menuBar = new JMenuBar();
  public JMenuItem stopMI = new JMenuItem(), tabShowItem = new JMenuItem(), diagMaxMI = new JMenuItem();
  protected JMenuItem undoMI = new JMenuItem(), redoMI = new JMenuItem();
  /** Maßstab des Ausdrucks in Prozent */
  private int druckMassstab = 50;

  public HauptFenster() {
    // On macOS the About, Preferences and Quit entries come from MacSpecials. Here they are left
    // out of Datei and Hilfe.
    boolean mac = Statics.os.contains("Mac"); // Über, Einstellungen und Beenden liefert MacSpecials
    AnzeigePanel a = Statics.anzeige;

    JMenu datei = new JMenu("Datei");
    item(datei, new JMenuItem(), "Neu", e -> a.neuesProjekt(false));
    item(datei, new JMenuItem(), "Neues allgemeines DGL-System", e -> a.neuesProjekt(true));
    item(datei, new JMenuItem(), "Öffnen...", e -> a.projektLaden(true));
    item(datei, new JMenuItem(), "Sichern", e -> a.projektSpeichern(false));
    item(datei, new JMenuItem(), "Sichern unter...", e -> a.projektSpeichern(true));
    JMenu export = new JMenu("Exportieren");
    item(export, new JMenuItem(), "Projektdaten als Text...", e -> a.projektDatenAlsTextExportieren());
    item(export, new JMenuItem(), "Tabelle als Text...", e -> a.tabelleAlsTextExportieren());
    item(export, new JMenuItem(), "Diagramm als Bild...", e -> a.diagrammAlsBildExportieren("png"));
    item(export, new JMenuItem(), "Diagramm als Vektorgrafik...", e -> a.diagrammAlsBildExportieren("pdf"));
    item(export, new JMenuItem(), "Projekt als Applet-Seite...", e -> a.projektAlsAppletSpeichern());
    datei.add(export);
    // Printing from the menu always uses 50 percent.
    item(datei, new JMenuItem(), "Drucken...", e -> druckeAktDarstellung(50));
    if (!mac) {
      item(datei, new JMenuItem(), "Einstellungen...", e -> Statics.prefsDialog.showPrefs());
      item(datei, new JMenuItem(), "Beenden", e -> Main.quit());
    }

    JMenu bearbeiten = new JMenu("Bearbeiten");
    // Undo and redo change field texts, so undoRedoFertig re-reads the DGL fields and refreshes
    // the menu items.
    item(bearbeiten, undoMI, "Rückgängig", e -> { a.undoManager.undo(); undoRedoFertig(); });
    item(bearbeiten, redoMI, "Wiederholen", e -> { a.undoManager.redo(); undoRedoFertig(); });

    JMenu berechnung = new JMenu("Berechnung");
    // These lambdas read a.dgl when clicked, so they use whichever DGL is current at that moment.
    item(berechnung, new JMenuItem(), "Berechnen", e -> a.dgl.berechne());
    item(berechnung, stopMI, "Stopp", e -> a.dgl.stopCalculation());

    JMenu ansicht = new JMenu("Ansicht");
    // die Tabelle ist zu Beginn ausgeblendet
    item(ansicht, tabShowItem, Statics.anzeigeDGL_Strings.getString("Einblenden"), e -> a.showhideTable(-1));
    item(ansicht, diagMaxMI, "Diagramm maximieren", e -> a.showhideTable(1.0));

    menuBar.add(datei);
    menuBar.add(bearbeiten);
    menuBar.add(berechnung);
    menuBar.add(ansicht);
    if (!mac) {
      JMenu hilfe = new JMenu("Hilfe");
      item(hilfe, new JMenuItem(), "Über " + Statics.PROGRAM_NAME, e -> new AboutBox().setVisible(true));
      menuBar.add(hilfe);
    }

    stopMI.setEnabled(false);
    updateUndoRedoItems();
    // null builds the title from program name, file name and change mark.
    setTitle(null);
    // Der Titel folgt der Änderungsmarke, die an vielen Stellen gesetzt wird.
    new javax.swing.Timer(500, e -> setTitle(null)).start();
  }

  private void item(JMenu menu, JMenuItem mi, String text, ActionListener al) {
    // The text is set here, so the items created empty in the fields get their labels only in this
    // constructor.
    mi.setText(text);
    mi.addActionListener(al);
    menu.add(mi);
  }

  /** Nach Rückgängig/Wiederholen: Menü abgleichen und die Felder der DGL neu einlesen */
  private void undoRedoFertig() {
    updateUndoRedoItems();
    Statics.anzeige.dgl.werteAuslesen(false);
    Statics.projectChanged = true;
  }

  /** null setzt den Titel aus Programmname, Dateiname und der Änderungsmarke zusammen */
  public void setTitle(String title) {
    if (title == null) {
      title = Statics.PROGRAM_NAME + " - " + Statics.anzeige.dateiName + (Statics.projectChanged ? " *" : "");
    }
    // Der Timer ruft dies laufend auf: nur ein neuer Titel geht an das Fenster.
    if (!title.equals(getTitle())) super.setTitle(title);
  }

  public void updateUndoRedoItems() {
    undoMI.setEnabled(Statics.anzeige.undoManager.canUndo());
    redoMI.setEnabled(Statics.anzeige.undoManager.canRedo());
  }

  /** Nach dem Wechsel in den 1D-Modus: Stopp folgt dem Zustand der 1D-DGL */
  public void to1D() {
    stopMI.setEnabled(Statics.anzeige.dgl.playSelected);
  }

  public void switchPRO_LIGHT() {
    // keine Menüpunkte sind PRO-Funktionen
  }

  /**
   * Druckt das aktuelle Koordinatensystem; der Druckdialog entscheidet.
   * @param scale Maßstab in Prozent
   */
  public void druckeAktDarstellung(int scale) {
    // Stored in a field because the print job calls print later, outside this method.
    druckMassstab = scale;
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setJobName(Statics.anzeige.dateiName);
    job.setPrintable(this);
    try {
      // Printing happens only when the dialog is confirmed. Cancelling does nothing.
      if (job.printDialog()) job.print();
    } catch (PrinterException ex) {
      new AutoDialog().display("Fehler beim Drucken", ex.toString(), Statics.gui_Strings.getString("OK"));
    }
  }

  /** Zeichnet die einzige Seite: das aktuelle Koordinatensystem im gewählten Maßstab */
  public int print(Graphics g, PageFormat pf, int page) {
    // Only page index 0 exists. Any further page ends the job.
    if (page > 0) return NO_SUCH_PAGE;
    Graphics2D g2 = (Graphics2D) g;
    // Moves to the printable area first so the margins are kept, then scales, e.g. 50 percent
    // gives 0.5.
    g2.translate(pf.getImageableX(), pf.getImageableY());
    g2.scale(druckMassstab / 100.0, druckMassstab / 100.0);
    // Prints the current system of the current diagram through export, so the slider is never
    // drawn.
    Statics.anzeige.aktDiag.aktKS.export(g2);
    return PAGE_EXISTS;
  }
}
