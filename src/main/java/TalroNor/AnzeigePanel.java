/*
 * Builds the main working panel: a split pane with the diagram on the left and a value table on
 * the right. A side column holds the project name, an info button, tabs for the equation panel and
 * the extras, the diagram palette and an error text area. The shared field dgl points to one of
 * three equation panels (1D, 3D, general system), and to1D, to3D and toAllg swap it and rewire the
 * table, extras and diagram to it. Projects are saved as an object stream of marked sections in a
 * fixed order, with a fallback reader for an older random-access layout; they can also be exported
 * as an applet HTML page, text files or images. State is shared through Statics: the panel
 * registers itself there and clears the projectChanged flag after loading, saving and creating
 * projects.
 */
package TalroNor;

import GUI_Tools.AutoDialog;
import GUI_Tools.GreekLetterPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ResourceBundle;

import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/** Stellt das aktive Anzeigepanel dar.
 */
public class AnzeigePanel extends JPanel { 
    
    /**
     * Window holding the project's info text; shown beside the info button, cleared on load and on
     * a new project, and written as the last section of a project file.
     */
    protected InfoFenster infoFenster;
    /**
     * Diagram in the left half of the split pane; its active coordinate system aktKS receives
     * applet data, image export and axis settings.
     */
    public Diagramm aktDiag;
    /** Referenz auf eine bestehende Wertetabellen-Klasse */
    protected Tabelle tabelle;
    /** Referenz auf die zur Zeit aktive Tabelle: Entweder auf tabelle oder auf extras.vtabelle */
    protected Tabelle aktTabelle;
    /** Verweis auf die Klasse, welche die Grundgleichung beinhaltet */
    protected DGL dgl;
    /** Referenz auf eine bestehende 1D-Grundgleichungs-Klasse */
    protected DGL1D dgl1d;
    /** Referenz auf eine bestehende 3D-Grundgleichungs-Klasse */
    protected DGL3D dgl3d;
    /** Referenz auf eine bestehende Klasse für allgemeine DGL-Systeme */
    protected DGLallg dglAllg;
    /** Referenz auf eine Zusatzanzeige-Klasse, welche weitere Diagramme, etc enthält */
    protected Extras extras;
    /** Verweis auf die Komponente, welche momentan den Focus erhalten soll. Wenn dies das Diagramm ist, hat der Wert null. */
    protected Component focusOwner = null;
    
    /**
     * Source of all user-visible texts of this panel. Field initialisers run in textual order, so
     * it must stay above dateiName, whose default value is looked up here.
     */
    private ResourceBundle anzeigeDGL_Strings = Statics.anzeigeDGL_Strings;
    /** Verzeichnis, mit dem zuletzt geöffneten/ gespeicherten Projekt */
    protected String dateiVerzeichnis = ""; 
    /** Dateiname des zuletzt geöffneten/ gespeicherten Projekts */
    protected String dateiName = anzeigeDGL_Strings.getString("Ohne_Titel.n2prj");
    
    /** Hier werden alle Undo-Schritte gespeichert */
    protected UndoManager undoManager = new UndoManager(); 
    
    /**
     * The divider decides how much of the table is visible; a divider at the right end hides the
     * table completely.
     */
    public javax.swing.JSplitPane anzeigePane;
    /**
     * Holds the currently active equation panel; each mode switch replaces its content.
     */
    private javax.swing.JPanel dglPanel;
    private javax.swing.JScrollPane errScrollPane;
    /**
     * Shared output for errors (red) and warnings (orange); the last call to either setter decides
     * text and colour.
     */
    private javax.swing.JTextArea errorLab;
    private javax.swing.JPanel errorPanel;
    /**
     * Content of tab 1; holds the extras component.
     */
    private javax.swing.JPanel extrasPanel;
    private javax.swing.JButton infoButt;
    /**
     * Hosts the palette of the diagram; replaced through updateDiagPalettPanel.
     */
    private javax.swing.JPanel kspalettPanel;
    /** Repräsentiert den Projektnamen */
    protected javax.swing.JTextField prjNameField;
    /**
     * Tab 0 shows the equation panel and tab 1 the extras; tabPaneStateChanged and doLayout rely
     * on these indices.
     */
    public javax.swing.JTabbedPane tabPane;
    /** Beinhaltet die aktuelle Tabelle für das Diagramm */
    private javax.swing.JPanel tablePane;
    /**
     * Left side of the split pane; it holds only the diagram, which is resized to fill it.
     */
    private javax.swing.JPanel viewPane;
    
/** Erzeugt ein neues, leeres AnzeigePanel
 */
    public AnzeigePanel() {
        
        // Registered before anything else so that the ESC listener at the end, which goes through
        // Statics.anzeige, reaches this instance.
        Statics.anzeige=this;
        // Creates the empty containers that the following steps fill.
        initComponents();
        
        // Each of the six splash updates in this constructor advances the bar by 10, so 60 in
        // total; all are skipped when running as an applet.
        if (!Statics.isApplet) Main.splash.incrBar(10);
        
        // In applet mode the info button starts hidden; ladeAppletDaten shows it only when the
        // loaded info text is not empty.
        if (Statics.isApplet) this.infoButt.setVisible(false);

        // Erzeugung der Panels:
            aktDiag = new Diagramm();
            viewPane.add(aktDiag);
            // The palette's content pane is moved into the side column, so the palette controls
            // appear below the tabs.
            kspalettPanel.add(aktDiag.palette.getContentPane());
            dgl1d = new DGL1D(this);
            // die darzustellende Grundgleichung wird hier auf DGL1D standardisiert
            dgl = dgl1d;
            if (!Statics.isApplet) Main.splash.incrBar(10);
        
            // All three equation panels are created up front. A mode switch only changes which one
            // dgl points to, so each panel keeps its own state between switches.
            dgl3d = new DGL3D(this);
            dglAllg = new DGLallg(this);
            if (!Statics.isApplet) Main.splash.incrBar(10);
            
            // Both references start at the main table; aktTabelle later follows the selected tab.
            aktTabelle = tabelle = new Tabelle();
            if (!Statics.isApplet) Main.splash.incrBar(10);
            
            // Must exist before to1D runs, because to1D calls extras.neu() and tabPaneStateChanged
            // reads extras.vtabelle.
            extras = new Extras(this);
            if (!Statics.isApplet) Main.splash.incrBar(10);
            
            infoFenster = new InfoFenster();
            if (!Statics.isApplet) Main.splash.incrBar(10);
            
        
            // hinzufügen des Views mit Standardparametern
            to1D();
            
            // After to1D has attached the 1D equation, the table and the extras are refreshed
            // against it before they are added to their containers.
            tabelle.update();
            extras.neu();
            
            // tablePane has no layout manager, so the table's size is set explicitly in
            // viewPaneComponentResized.
            extrasPanel.add(extras);
            tablePane.add(tabelle);
        
        // damit das Diagramm auch sichtbar wird:
        viewPane.doLayout();
        
        // A proportional location of 1.0 puts the divider at the right edge, so the program starts
        // with the table hidden.
        anzeigePane.setDividerLocation(1.0);
                
        // The set-up steps above count as no user change, so the project starts as unchanged.
        Statics.projectChanged = false;
        
        // At most 100 undo steps are kept; once the limit is reached the UndoManager drops the
        // oldest one.
        undoManager.setLimit(100);  // Maximale Undo-Anzahl
        
        // ESC unterbricht laufende Berechnung
        if (!Statics.isApplet)
            Toolkit.getDefaultToolkit().addAWTEventListener(new java.awt.event.AWTEventListener() {
                // The listener sees every key event of the application, not only those of this
                // panel. Because it is registered with KEY_EVENT_MASK, every event is a KeyEvent
                // and the cast holds.
                public void eventDispatched(java.awt.AWTEvent event) {
                    // Escape stops the calculation of whichever equation panel is active at that
                    // moment, because dgl is read at event time through Statics.anzeige.
                    if (((java.awt.event.KeyEvent)event).getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) 
                        Statics.anzeige.dgl.stopCalculation();
                }
            }, java.awt.AWTEvent.KEY_EVENT_MASK);
        
    }
    
  
/** Erzeugt und ordnet die Komponenten des Panels an.
 */
    private void initComponents() {

        // Grid layout: column 0 holds the split pane across five rows. Columns 1 and 2 form the
        // side column, with the name field and info button in one row, then the tabs, and below
        // them the palette and the error area.
        anzeigePane = new javax.swing.JSplitPane();
        viewPane = new javax.swing.JPanel();
        tablePane = new javax.swing.JPanel();
        prjNameField = new javax.swing.JTextField();
        infoButt = new javax.swing.JButton();
        tabPane = new javax.swing.JTabbedPane();
        dglPanel = new javax.swing.JPanel();
        extrasPanel = new javax.swing.JPanel();
        kspalettPanel = new javax.swing.JPanel();
        errorPanel = new javax.swing.JPanel();
        errScrollPane = new javax.swing.JScrollPane();
        errorLab = new javax.swing.JTextArea();

        setBackground(new java.awt.Color(233, 233, 233));
        setMinimumSize(new java.awt.Dimension(750, 550));
        setPreferredSize(new java.awt.Dimension(1000, 800));
        setLayout(new java.awt.GridBagLayout());

        // This pixel location is overridden by the constructor, which hides the table. Resize
        // weight 1.0 gives all extra width to the diagram side.
        anzeigePane.setDividerLocation(300);
        anzeigePane.setDividerSize(3);
        anzeigePane.setResizeWeight(1.0);
        anzeigePane.setPreferredSize(new java.awt.Dimension(900, 1400));

        viewPane.setDoubleBuffered(false);
        viewPane.setFocusCycleRoot(true);
        viewPane.setOpaque(false);
        viewPane.setVerifyInputWhenFocusTarget(false);
        // Every resize of the view pane re-sizes the diagram and both tables, see
        // viewPaneComponentResized.
        viewPane.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                viewPaneComponentResized(evt);
            }
        });
        viewPane.setLayout(new java.awt.BorderLayout());

        anzeigePane.setLeftComponent(viewPane);

        // No layout manager: the single table child is sized explicitly whenever the view pane is
        // resized.
        tablePane.setLayout(null);

        anzeigePane.setRightComponent(tablePane);

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        // An x weight of 1000 against 0.2 for the side column gives the split pane nearly all
        // extra width, so the side column stays close to its preferred width.
        gridBagConstraints1.weightx = 1000.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
        add(anzeigePane, gridBagConstraints1);

        prjNameField.setBackground(new java.awt.Color(233, 233, 233));
        prjNameField.setFont(new java.awt.Font("Lucida Grande", 1, 14));
        prjNameField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Starts with the default new-project name. Loading and neuesProjekt overwrite it, and
        // saving writes its current text as the project name.
        prjNameField.setText(anzeigeDGL_Strings.getString("Neues_Projekt"));
        prjNameField.setToolTipText(Statics.anzeigeDGL_Strings.getString("Hier_kann_der_Projektname_geaendert_werden."));
        prjNameField.setBorder(null);
        prjNameField.setMaximumSize(new java.awt.Dimension(200, Integer.MAX_VALUE));
        prjNameField.setMinimumSize(new java.awt.Dimension(180, 17));
        prjNameField.setPreferredSize(new java.awt.Dimension(90, 17));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 2.0e-1;
        gridBagConstraints1.insets = new java.awt.Insets(0, 7, 0, 2);
        add(prjNameField, gridBagConstraints1);

        infoButt.setBackground(new java.awt.Color(230, 230, 230));
        infoButt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/infobutt.png")));
        infoButt.setToolTipText(anzeigeDGL_Strings.getString("Informationen_zum_Projekt"));
        infoButt.setBorderPainted(false);
        infoButt.setMargin(new java.awt.Insets(5, 5, 5, 5));
        infoButt.setMaximumSize(new java.awt.Dimension(20, 20));
        infoButt.setMinimumSize(new java.awt.Dimension(20, 20));
        infoButt.setPreferredSize(new java.awt.Dimension(20, 20));
        // Opens the info window beside the button.
        infoButt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                infoButtActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 8);
        add(infoButt, gridBagConstraints1);

        tabPane.setMaximumSize(new java.awt.Dimension(100, 10067));
        tabPane.setMinimumSize(new java.awt.Dimension(100, 100));
        tabPane.setPreferredSize(new java.awt.Dimension(100, 100));
        // Switching tabs swaps which table is shown on the right and which data set fills it.
        tabPane.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                tabPaneStateChanged(evt);
            }
        });

        dglPanel.setBackground(new java.awt.Color(225, 225, 225));
        dglPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));
        // Becomes tab index 0; the order of the two addTab calls fixes the indices used by
        // tabPaneStateChanged and doLayout.
        tabPane.addTab(anzeigeDGL_Strings.getString("Grundgleichung"), dglPanel);

        extrasPanel.setBackground(new java.awt.Color(225, 225, 225));
        tabPane.addTab(anzeigeDGL_Strings.getString("Extras"), extrasPanel);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 2.0e-1;
        add(tabPane, gridBagConstraints1);

        // gridy is left RELATIVE here and for the error panel, so each is placed just below the
        // component added before it.
        kspalettPanel.setBackground(new java.awt.Color(233, 233, 233));
        kspalettPanel.setMinimumSize(new java.awt.Dimension(276, 100));
        kspalettPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 5, 7);
        add(kspalettPanel, gridBagConstraints1);

        // Errors and warnings share errorLab inside this scroll pane; line wrapping makes long
        // messages wrap and scroll instead of widening the side column.
        errorPanel.setBackground(new java.awt.Color(233, 233, 233));
        errorPanel.setMinimumSize(new java.awt.Dimension(276, 120));
        errorPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
        errScrollPane.setBackground(new java.awt.Color(204, 204, 204));
        errScrollPane.setBorder(null);
        errScrollPane.setPreferredSize(new java.awt.Dimension(270, 80));
        errorLab.setBackground(new java.awt.Color(233, 233, 233));
        errorLab.setColumns(20);
        errorLab.setEditable(false);
        // Red is the error colour; setWarningLabel switches to orange and setErrorLabel back to
        // red.
        errorLab.setForeground(new java.awt.Color(204, 0, 0));
        errorLab.setLineWrap(true);
        errorLab.setRows(5);
        errorLab.setMargin(new java.awt.Insets(0, 10, 0, 5));
        errorLab.setMinimumSize(new java.awt.Dimension(270, 16));
        errorLab.setPreferredSize(new java.awt.Dimension(270, 80));
        errScrollPane.setViewportView(errorLab);
        errorPanel.add(errScrollPane);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 5, 7);
        add(errorPanel, gridBagConstraints1);
    }//GEN-END:initComponents

    private void infoButtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_infoButtActionPerformed
        // Puts the window's right edge 10 pixels left of the button and its top 30 pixels above
        // it. For a button at screen x=900 and a window 300 pixels wide, the window's x is 900 -
        // 300 - 10 = 590.
        infoFenster.setLocation(infoButt.getLocationOnScreen().x-infoFenster.getWidth()-10,infoButt.getLocationOnScreen().y-30);
        infoFenster.setVisible(true);
    }//GEN-LAST:event_infoButtActionPerformed

    /**
     * Keeps the diagram filling the whole view pane and both tables matching the right pane,
     * whichever table is currently shown.
     */
    private void viewPaneComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_viewPaneComponentResized
        
        int w=viewPane.getWidth();
        int h=viewPane.getHeight();

        aktDiag.setSize(w,h);

        // Both tables are resized, not only the visible one, so a tab switch later shows a table
        // that already fits.
        tabelle.setSize(tablePane.getSize());
        extras.vtabelle.setSize(tablePane.getSize());
        
        // Re-attaches each table component to its scroll pane's viewport after the size change.
        tabelle.setViewportView(tabelle.tab);
        // Any exception from the extras table is swallowed, so a resize never fails because of it.
        try {extras.vtabelle.setViewportView(extras.vtabelle.tab);} catch (Exception e) {}

        // The menu item for maximising the diagram is enabled only while the divider lies inside
        // the pane, that is, while the table is at least partly visible.
        if (Statics.hauptFenster!=null) Statics.hauptFenster.diagMaxMI.setEnabled( (anzeigePane.getDividerLocation() < anzeigePane.getMaximumDividerLocation()) & (anzeigePane.getDividerLocation()>=0));

    }//GEN-LAST:event_viewPaneComponentResized

    /**
     * Runs when the user switches tabs, and also directly with a null event after each mode
     * switch.
     */
    private void tabPaneStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_tabPaneStateChanged
        
        int h=tabPane.getSelectedIndex();
        // The right pane is emptied first; for an index other than 0 or 1 it stays empty.
        tablePane.removeAll();

        switch (h) {
            case 0: // Grundgleichung
                if (tabelle!=null) {
                    tablePane.add(tabelle);
                    this.aktTabelle=tabelle;
                    // Makes the main table current and lets the active equation panel fill it with
                    // its values again.
                    dgl.werteAuslesen(false);
                }
                break;
            case 1: // Zusatzanzeige
                if (extras.vtabelle!=null) {
                    tablePane.add(extras.vtabelle);
                    this.aktTabelle=extras.vtabelle;
                    // Same for tab 1: the extras table becomes current and the extras fill it
                    // again.
                    extras.werteAuslesen(false);
                }
                break;
        }

        // doLayout recomputes the tab pane height from the content of the newly selected tab.
        doLayout();
        repaint();
        
    }//GEN-LAST:event_tabPaneStateChanged
    
    
/** Aktualisiert die Ansicht der Zusatztabelle und zeichnet das Panel neu.
 */
    public void updateView() {
        
        // Same guarded viewport refresh as on resize; any failure from the extras table is
        // ignored.
        try {extras.vtabelle.setViewportView(extras.vtabelle.tab);} catch (Exception e) {}
                        
        repaint();
        
    }

    
/** Wird aufgerufen, wenn in das 1D-Modus gewechselt werden soll
 */
    void to1D() {
        
        // dgl is set first so that the panel placed in dglPanel, the table's dgl reference and the
        // later tabPaneStateChanged all use the new equation.
        dgl = dgl1d;
            dglPanel.removeAll();
            dglPanel.add(dgl);
            dgl.initWertetabelle(1);
            
        // The extras are reset on every mode switch, so extras data from the previous mode is not
        // carried over.
        extras.neu();
            
        // The diagram popup offers the quantities of the 1D equation.
        aktDiag.setAuftragungsPopupMenu(Diagramm.auftrPopupItems);
        tabelle.dgl = dgl;
            
        // Re-attaches the table of the selected tab and lets it read from the new equation.
        tabPaneStateChanged(null);
        updateView();
        
        // Of the three mode switches, only this one informs the main window; the call is skipped
        // when no main window is registered.
        if (Statics.hauptFenster!=null) Statics.hauptFenster.to1D();
        // Undo steps recorded in the previous mode are discarded, so undo never reaches back
        // across a mode switch.
        discardAllEdits();
        // A null focusOwner means the diagram is the component that should receive focus.
        focusOwner = null;
        
    }
    
/** Wird aufgerufen, wenn in in den 3D-Modus gewechselt werden soll
 */
    void to3D() {
        
        dgl = dgl3d;
            dglPanel.removeAll();
            dglPanel.add(dgl);
            // The 3D axis defaults are set on the active coordinate system before the popup items
            // are replaced below.
            aktDiag.aktKS.setAuftragungsStringsOhne(Diagramm.auftrPopupItems3D[0], Diagramm.auftrPopupItems3D[1]);
            dgl.initWertetabelle(1);
            
        extras.neu();
            
        aktDiag.setAuftragungsPopupMenu(Diagramm.auftrPopupItems3D);
        tabelle.dgl = dgl;
            
        tabPaneStateChanged(null);
        updateView();
        discardAllEdits();
        focusOwner = null;
    
    }

/** Wird aufgerufen, wenn in den Modus für allgemeine DGL-Systeme gewechselt werden soll
 */
    void toAllg() {
        
        dgl = dglAllg;
            dglPanel.removeAll();
            dglPanel.add(dgl);
            // Popup and axes are set from the general system's own variable names before its value
            // table is initialised.
            setAuftragungenAllg();
            dgl.initWertetabelle(1);
            
        extras.neu();
            
        tabelle.dgl = dgl;
            
        tabPaneStateChanged(null);
        updateView();
        discardAllEdits();
        focusOwner = null;
    
    }

/** Stellt Popup und Achsen des Diagramms auf die Variable und die Funktionen des allgemeinen DGL-Systems ein
 */
    void setAuftragungenAllg() {
        // One entry per system variable plus one more. With DGLNVAR=2 the array holds 3 names,
        // indices 0 to 2, each taken from getSpName.
        String[] items = new String[dglAllg.DGLNVAR + 1];
        for (int i = 0; i < items.length; i++) items[i] = dglAllg.getSpName(i);
        aktDiag.setAuftragungsPopupMenu(items);
        // The first two names become the initial axis pair in both the palette and the coordinate
        // system, so DGLNVAR must be at least 1 for items[1] to exist.
        aktDiag.palette.auftragungGeaendert(items[0], items[1]);
        aktDiag.aktKS.setAuftragungsStringsOhne(items[0], items[1]);
    }

/** Die vorgegebene Layoutanordnung wurde geändert => Daher sollen nun die angehängten Objekte alle neu geordnet werden.
 */
    public void doLayout() {
        
        // These fields are null while the constructor is still building the panel, and Swing may
        // lay it out then; the guard skips the height adjustment until all three exist.
        if ( tabPane != null & dgl != null & extras != null ) {

            // h first holds the selected tab index and is then reused for the height of that tab's
            // content; with no tab selected it stays -1, giving a height of 47.
            int h=tabPane.getSelectedIndex();
            
            switch (h) {
                case 0: // Grundgleichung
                    dglPanel.doLayout();
                    if (dgl!=null) h = dgl.getHeight();
                    break;
                case 1: // Zusatzanzeige
                    extrasPanel.doLayout();
                    // The extras get 3 pixels on top of their own height.
                    if (extras != null) h = extras.getHeight()+3;
                    break;
            }

            // 48 pixels are added to the content height: an equation panel 300 pixels high gives a
            // tab pane of minimum and preferred height 348. The width of 10 is only a minimum,
            // because the grid fill stretches the tab pane horizontally.
            tabPane.setMinimumSize(new Dimension(10,h+48));
            tabPane.setPreferredSize(new Dimension(10,h+48));

        }
        // The inherited grid layout then runs with the updated tab pane size.
        super.doLayout(); 
    }
    

/** Funktion zum Laden einer alten Dateiversion von Newton II
 * @param raf Datei, die geöffnet werden soll
 * @throws java.io.IOException, falls Fehler beim Laden der Datei auftreten
 * @throws Exception, falls Fehler beim Laden der Datei auftreten
 * @return Der Projektname
 */
    public String ladeDaten_alt(RandomAccessFile raf) throws java.io.IOException,Exception {
        
        // Old layout: project name, a marker containing DGLData, the mode 1D or 3D, the equation
        // data in version-1 form, then a marker containing KSData. No extras, diagram settings or
        // info text are read from this layout.
        String prjname=raf.readUTF();
        
        String ident=raf.readUTF();
        if (ident.indexOf("DGLData")==-1) throw new Exception(anzeigeDGL_Strings.getString("Falsches_Dateiformat!"));
        
        ident=raf.readUTF();
        // The mode switch happens before the equation data is read, so readDataV1 reaches the
        // matching panel. The general-system mode is not accepted in this layout.
        if (ident.equals("1D")) to1D();
        else if (ident.equals("3D")) to3D();
        else throw new Exception(anzeigeDGL_Strings.getString("Falsches_Dateiformat!"));
        
        dgl.readDataV1(raf);

        ident=raf.readUTF();
        if (!(ident.indexOf("KSData")!=-1)) throw new Exception(anzeigeDGL_Strings.getString("Datei_fehlerhaft_-_Keine_Daten_für_das_Koordinatensystem_vorhanden!"));
        // Instead of reading coordinate-system settings, a single default coordinate system is
        // created.
        aktDiag.createKSysteme( 1, true );
        
        return prjname;
        
    }
        
        
/** Funktion zum Laden einer ObjectStream-Datei
 * @param ostr, Datei, die geöffnet werden soll
 * @throws java.io.IOException, falls Fehler beim Laden der Datei auftreten
 * @throws java.lang.Exception, falls Fehler beim Laden der Datei auftreten
 * @return Der Projektname
 */
    public String ladeDaten(ObjectInputStream ostr) throws java.io.IOException,Exception {

        // Returned unchanged if the stream starts with neither known format tag; in that case
        // nothing after the tag is read.
        String prjname = anzeigeDGL_Strings.getString("kein_Name");
        
        // projektSpeichern writes the tag with a trailing newline, so startsWith is used rather
        // than equals.
        String datformat = ostr.readUTF();
        
        // Section order must match projektSpeichern: name, DGL marker, mode, equation data,
        // optional extras, coordinate systems, info text.
        if (datformat.startsWith("DataFormat2")) {
            
            prjname = ostr.readUTF();
            
            String ident = ostr.readUTF();
            // Markers are found with indexOf because the writer puts a newline before and after
            // each one.
            if (ident.indexOf("DGLData")==-1) throw new Exception(anzeigeDGL_Strings.getString("Falsches_Dateiformat_(DGL-Kennung_nicht_gefunden)!"));

            ident = ostr.readUTF();
            if (ident.equals("1D")) to1D();
            else if (ident.equals("3D")) to3D();
            else throw new Exception(anzeigeDGL_Strings.getString("Falsches_Dateiformat__(1D/3D-Kennung_nicht_gefunden)!"));

            // The table is refreshed right after the equation data, before the remaining sections
            // are read.
            dgl.readData(ostr);
            tabelle.update();
            
            // The extras section is optional. If the next string is not the extras marker, that
            // string is kept and checked as the coordinate-system marker instead.
            String kennung = ostr.readUTF();
            if (kennung.indexOf("ExtrasData")!=-1) {
                    extras.readData(ostr);
                    if (ostr.markSupported()) ostr.mark(100);
                    kennung = ostr.readUTF();
            }

            // The equation's error flag is cleared before the coordinate-system data is read.
            dgl.errorOccured = false;

            if (!(kennung.indexOf("KSData")!=-1)) throw new Exception(anzeigeDGL_Strings.getString("Datei_fehlerhaft!"));
            
            try {
                // The marker string already read is handed to the diagram together with the
                // stream.
                aktDiag.readKSData(kennung,ostr);
  
              // Infofenster-Text:
                kennung = ostr.readUTF();
                // An IOException while reading the coordinate-system or info data, such as the end
                // of a file that has no info section, ends loading and returns the name read so
                // far. A wrong info marker instead throws a plain Exception, which is not caught
                // here and aborts the load.
                if (!(kennung.indexOf("InfoData")!=-1)) throw new Exception(anzeigeDGL_Strings.getString("Datei_fehlerhaft!"));
            } catch (java.io.IOException ex) {return prjname;} // InfoData wurde nicht gefunden => Das mag sein, also geschieht hier nix!

            // The info text is read only after its marker has been confirmed.
            infoFenster.readData(ostr);

        }
        
        // This is a separate if rather than else-if, but no string starts with both tags, so at
        // most one of the two branches runs.
        if (datformat.startsWith("DataFormatAllg1")) {
            
            prjname = ostr.readUTF();
            
            String ident = ostr.readUTF();
            if (ident.indexOf("DGLData")==-1) throw new Exception(anzeigeDGL_Strings.getString("Falsches_Dateiformat_(DGL-Kennung_nicht_gefunden)!"));

            ident = ostr.readUTF();
            
            // Only the ALLG mode is valid here. The switch happens before reading, so the data
            // reaches the general-system panel.
            if (!ident.equals("ALLG")) throw new Exception(anzeigeDGL_Strings.getString("Falsches_Dateiformat__(ALLG-Kennung_nicht_gefunden)!"));
            toAllg();

            dgl.readData(ostr);
            tabelle.update();
            // After reading, popup and axes are rebuilt from the variable names the system now
            // holds.
            setAuftragungenAllg();
            
            String kennung = ostr.readUTF();
            if (kennung.indexOf("ExtrasData")!=-1) {
                    extras.readData(ostr);
                    if (ostr.markSupported()) ostr.mark(100);
                    kennung = ostr.readUTF();
            }

            dgl.errorOccured = false;

            if (!(kennung.indexOf("KSData")!=-1)) throw new Exception(anzeigeDGL_Strings.getString("Datei_fehlerhaft!"));
            
            try {
                aktDiag.readKSData(kennung,ostr);
  
              // Infofenster-Text:
                kennung = ostr.readUTF();
                if (!(kennung.indexOf("InfoData")!=-1)) throw new Exception(anzeigeDGL_Strings.getString("Datei_fehlerhaft!"));
            } catch (java.io.IOException ex) {return prjname;} // InfoData wurde nicht gefunden => Das mag sein, also geschieht hier nix!

            infoFenster.readData(ostr);

        }
        
        return prjname;
    }

/** Läd alldie Daten in das Programm, die in den Appletparametern enthalten sind
 */
    public void ladeAppletDaten(JApplet ma) {
        
        // Resets the current equation, the extras and the diagram, which is left with one default
        // coordinate system, before anything is loaded.
        dgl.neu();
        extras.neu();
        aktDiag.createKSysteme( 1, true );

        String s = "";
        
    // Zuerst: Versuche, die Daten aus einer Datei zu öffnen:
        try {
            // The project file location is the pathURL parameter followed directly by the filename
            // parameter, with no separator added between them.
            s = ma.getParameter("pathURL")+ma.getParameter("filename");
            // Converting the URI to a URL and opening it throw on malformed or unreachable
            // locations; such failures land in the catch below.
            InputStream is = new URI(s).toURL().openStream();
            // try-with-resources closes the opened stream after reading, whether or not ladeDaten
            // succeeds.
            if (is != null) try (is) {
                ObjectInputStream ostr = new ObjectInputStream(is);
                String name = ladeDaten(ostr);
                ostr.close();
                
                prjNameField.setText(name);
                discardAllEdits();
                Statics.projectChanged = false;
                // The info button appears only when the loaded project has info text.
                infoButt.setVisible(!(infoFenster.m_doc.getLength()==0));
                
                // A successful file load returns here, so the parameter data below is used only
                // when the file could not be loaded.
                dgl.werteAuslesen(false);
                aktDiag.updateDiagramPlus();
                
                return;
            }
            
            
        } catch ( Exception e ) {
            if (s != null) {
                AutoDialog calcOptDialog = new AutoDialog();
                calcOptDialog.display(anzeigeDGL_Strings.getString("Kann_Projektdatei_")+s+anzeigeDGL_Strings.getString("_nicht_laden_(Verwende_die_Applet-Tags.)."),e.toString(),anzeigeDGL_Strings.getString("OK"));
            }
        }
        
        
    // Titel:
        try {prjNameField.setText(ma.getParameter(anzeigeDGL_Strings.getString("Title")));} catch ( Exception e ) {
            // The title comes from the parameter whose name is looked up in the resource bundle.
            new AutoDialog().display(anzeigeDGL_Strings.getString("Fehler_beim_Laden_der_Daten_aus_dem_Applet-Tag!"),anzeigeDGL_Strings.getString("Der_Projektname_wurde_nicht_gefunden."),anzeigeDGL_Strings.getString("OK"));
        }
        
    // Projekttyp (1D oder 3D)
        try {
            // If the Type parameter is missing, getParameter returns null and equals throws a
            // NullPointerException. The empty catch swallows it and the mode stays unchanged.
            s=ma.getParameter("Type");
            
            if (s.equals("1D"))
                to1D();
            else if (s.equals("3D"))
                to3D();
            else if (s.equals("ALLG"))
                toAllg();
            else
                new AutoDialog().display(anzeigeDGL_Strings.getString("Fehler_beim_Laden_der_Daten_aus_dem_Applet-Tag!"),anzeigeDGL_Strings.getString("Die_Projektart_ist_nicht_korrekt_angegeben."),anzeigeDGL_Strings.getString("OK"));
        } catch ( Exception e ) { }
       
    // Daten auslesen:
        
    // Erst in das DGL-Panel mit den Daten bedienen:
        try {
            // Each data parameter is one string, split at '#' into fields for the receiving
            // component; a missing parameter is skipped in the same way as above.
            s=ma.getParameter("DGLData");
            dgl.parseAppletData(s.split("#"));
        } catch ( Exception e ) { }
        
    // ...dann in die ExtrasTab:
        try {
            s=ma.getParameter("ExtraData");
            extras.parseAppletData(s.split("#"));
        } catch ( Exception e ) { }
        
    // ...dann in das Koordinatensystem:
        try {
            // For example, the value a#b#c reaches the coordinate system as the three fields a, b
            // and c.
            s=ma.getParameter("KSData");
            aktDiag.aktKS.parseAppletData(s.split("#"));
        } catch ( Exception e ) { }

        // Calculation starts with whatever data the parameters supplied.
        this.dgl.berechne();
       
    }
    
/** Läd die Daten aus der gewählten Datei in das Programm */
/* true: Dateiname wird abgefragt, 
    false: die zuletzt verwendete Datei wird geladen */
    public void projektLaden(boolean modus) {
                    
        // Declared outside the try so that the fallback branch can close it when the old-format
        // read has failed.
        RandomAccessFile raf = null;
        
        // Unsaved changes require confirmation; cancelling leaves the current project untouched.
        if (Statics.projectChanged) {
            AutoDialog calcOptDialog = new AutoDialog();
            if (!calcOptDialog.display(anzeigeDGL_Strings.getString("Öffnen_eines_Projekts."), 
                    anzeigeDGL_Strings.getString("Das_aktuelle_Projekt_wurde_bearbeitet,_die_Änderungen_gehen_verloren!"), 
                    anzeigeDGL_Strings.getString("Weiter"), anzeigeDGL_Strings.getString("Abbrechen"))) return;
        }
        
        // Bei Boolean=false wird der Dateiname nicht abgefragt, sondern von der vorigen Datei übernommen
        if (modus) {
            
            // With modus false this whole selection is skipped, and the last used directory and
            // file name are loaded again.
            String text=anzeigeDGL_Strings.getString("Wählen_Sie_eine_TalroNor-Projekt-Datei_(.n2prj)_aus");
            // A native FileDialog is used when Statics.os contains Mac or equals Win exactly; any
            // other value uses JFileChooser.
            if (Statics.os.contains("Mac") || Statics.os.contentEquals("Win")) {
                
                FileDialog chooser = new FileDialog(new JFrame(),text,FileDialog.LOAD);
                // A configured default folder replaces the remembered directory as the starting
                // point.
                if (Statics.defaultFolder.length()!=0)
                    this.dateiVerzeichnis=Statics.defaultFolder;
                
                chooser.setDirectory(this.dateiVerzeichnis);
                chooser.setFile(this.dateiName);
                // FileDialog needs a FilenameFilter; MyFilenameFilter serves as that and also as
                // the JFileChooser FileFilter.
                chooser.setFilenameFilter(new MyFilenameFilter("n2prj"));

                chooser.setVisible(true);

                // getFile returns null when the dialog was cancelled.
                if ( chooser.getFile() == null ) return;

                dateiName = chooser.getFile();
                dateiVerzeichnis = chooser.getDirectory();
                
            } else {
                
                JFileChooser fc = new JFileChooser("");
                fc.setDialogTitle(text);

                // The previous file is preselected only if a directory is remembered, with its
                // suffix changed to n2prj: Pendel.txt becomes Pendel.n2prj.
                if (this.dateiVerzeichnis.length()!=0)
                    fc.setSelectedFile(new File(this.dateiVerzeichnis,adjustSuffix(this.dateiName, "n2prj")));

                fc.setAcceptAllFileFilterUsed(false);
                fc.setFileHidingEnabled(true);
                fc.setFileFilter(new MyFilenameFilter("n2prj"));

                if(fc.showOpenDialog(this) == JFileChooser.CANCEL_OPTION)
                    return;

                // The chosen directory and name are remembered for the next load or save.
                dateiVerzeichnis = fc.getCurrentDirectory().getPath();
                dateiName = fc.getSelectedFile().getName();
       
            }

        }
        
        // Any running calculation is stopped and the info text cleared before loading, so a file
        // without info data leaves the info window empty.
        dgl.stopCalculation();
        infoFenster.setText("");
        
    // Datei laden
    String prjname;
        
    // Zuerst versuchen, im alten Format zu öffnen:
        try {
            
            // The old random-access format is tried first. Any exception, such as a missing
            // marker, falls through to the object-stream reader.
            raf = new RandomAccessFile(new File(dateiVerzeichnis,dateiName),"r");
            prjname=ladeDaten_alt(raf);
        raf.close();
            
        } catch ( Exception ex ) {

    // Datei konnte nicht im alten Format gelesen werden, versuche nun, die Daten über einen ObjectInputStream zu öffnen:

            try (FileInputStream fstr = new FileInputStream(new File(dateiVerzeichnis,dateiName))) {
                // The file handle left open by the failed first attempt is closed before the file
                // is read again.
                if (raf != null) raf.close();
                // ObjectInputStream reads its stream header in the constructor, so a file in
                // neither format fails here or inside ladeDaten and is reported in a dialog.
                ObjectInputStream ostr = new ObjectInputStream(fstr);
                prjname = ladeDaten(ostr);
                ostr.close();
            } catch ( Exception e ) {
                // On failure the method returns before the name, the undo list and the changed
                // flag are touched.
                new AutoDialog().display(anzeigeDGL_Strings.getString("Fehler_beim_Öffnen_der_Projektdatei"),e.toString(),anzeigeDGL_Strings.getString("OK"));
                return;
            }
        }

        // After a successful load: show the name, drop the undo history, mark the project
        // unchanged, then refresh the title, the values, the diagram and the extras table view.
        prjNameField.setText(prjname);
        discardAllEdits();
        
        Statics.projectChanged = false;

        if (Statics.hauptFenster!=null) Statics.hauptFenster.setTitle(null);
        
        dgl.werteAuslesen(false);
        aktDiag.updateDiagramPlus();
        updateView();

    }

/** Speichere die Projektdatei */
    public void projektSpeichern( boolean show_request ) {
        
        // The file dialog appears when it is requested, when no directory is remembered yet, or
        // when the name is still the untitled default from the bundle.
        if (show_request | this.dateiVerzeichnis.length()==0 | this.dateiName.equals(anzeigeDGL_Strings.getString("Ohne_Titel.n2prj"))) {
            
            String text=anzeigeDGL_Strings.getString("Geben_Sie_Name_und_Ort_der_TalroNor-Projekt-Datei_(.n2prj)_an");
            if (Statics.os.contains("Mac") || Statics.os.contentEquals("Win")) {
                
                FileDialog chooser = new FileDialog(new JFrame(),text,FileDialog.SAVE);
                if (Statics.defaultFolder.length()!=0)
                    this.dateiVerzeichnis=Statics.defaultFolder;
                
                chooser.setDirectory(this.dateiVerzeichnis);
                chooser.setFile(this.dateiName);
                chooser.setFilenameFilter(new MyFilenameFilter("n2prj"));

                chooser.setVisible(true);

                if ( chooser.getFile() == null ) return;

                dateiVerzeichnis = chooser.getDirectory();
                dateiName = chooser.getFile();
                // The suffix is appended, not replaced: test becomes test.n2prj, but test.txt
                // becomes test.txt.n2prj.
                if (!dateiName.endsWith(".n2prj"))
                    dateiName+=".n2prj";
                
            } else {

                JFileChooser fc = new JFileChooser("");
                fc.setDialogTitle(text);

                if (this.dateiVerzeichnis.length()!=0)
                    fc.setSelectedFile(new File(this.dateiVerzeichnis,adjustSuffix(this.dateiName, "n2prj")));

                fc.setAcceptAllFileFilterUsed(false);
                fc.setFileHidingEnabled(true);
                fc.setFileFilter(new MyFilenameFilter("n2prj"));

                if(fc.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
                   return;

                dateiVerzeichnis = fc.getCurrentDirectory().getPath();
                dateiName = fc.getSelectedFile().getName();
                if (!dateiName.endsWith(".n2prj"))
                    dateiName+=".n2prj";
                
            }
 
        }

        // Write order matches what ladeDaten expects: format tag, project name, DGL marker and
        // data, extras marker and data, coordinate-system data, info marker and text.
        try (ObjectOutputStream ostr = new ObjectOutputStream(new FileOutputStream(new File(dateiVerzeichnis,dateiName)))) {
            
            // Dateikennung
            if (dgl instanceof DGLallg) ostr.writeUTF("DataFormatAllg1\n");
            else ostr.writeUTF("DataFormat2\n");
            
            // Projektname
            ostr.writeUTF(this.prjNameField.getText());
            
            // Grundgleichungseinstellungen
            ostr.writeUTF("\nDGLData\n");
            dgl.writeData(ostr);
            
            // Extras
            ostr.writeUTF("\nExtrasData\n");
            // The extras marker is always written, so files saved here always contain an extras
            // section.
            extras.writeData(ostr);
            
            // Koordinatensysteme
            aktDiag.writeKSData(ostr);
            
            // Infofenster
            ostr.writeUTF("\nInfoData\n");
            infoFenster.writeData(ostr);
            
            ostr.close();

            // The changed flag is cleared only when every section was written without an
            // exception.
            Statics.projectChanged = false;
            
        } catch ( Exception ex ) {
            new AutoDialog().display(anzeigeDGL_Strings.getString("Fehler_beim_Speichern_der_Projektdatei"),ex.toString(),anzeigeDGL_Strings.getString("OK"));
            return;
        }
        
        // The window title is refreshed only after a successful save, because errors return
        // earlier.
        Statics.hauptFenster.setTitle(null);
        
    }
    
    /**
     * Writes an HTML page with an applet element whose parameters carry the project, in the form
     * that ladeAppletDaten reads back.
     */
    public void projektAlsAppletSpeichern() {
        String dir = "", fname = "", pname = "";
        
        String text=anzeigeDGL_Strings.getString("Geben_Sie_Name_und_Ort_der_Aplett-Datei_(.html)_an");
        if (Statics.os.contains("Mac") || Statics.os.contentEquals("Win")) {
            
            FileDialog chooser = new FileDialog(new JFrame(),text,FileDialog.SAVE);
            
            chooser.setDirectory(this.dateiVerzeichnis);
            // The suggested name is the project file name with its suffix replaced: Pendel.n2prj
            // becomes Pendel.html.
            chooser.setFile(adjustSuffix(this.dateiName, "html"));
            chooser.setFilenameFilter(new MyFilenameFilter("html"));

            chooser.setVisible(true);

            if ( chooser.getFile() == null ) return;

            // adjustSuffix replaces any suffix the user typed, so plot.htm becomes plot.html.
            fname = adjustSuffix(chooser.getFile(),"html");
            dir = chooser.getDirectory();
            
        } else {
            JFileChooser fc = new JFileChooser("");
            fc.setDialogTitle(text);
            
            if (this.dateiVerzeichnis.length()!=0)
                fc.setSelectedFile(new File(this.dateiVerzeichnis,adjustSuffix(this.dateiName, "html")));

            fc.setAcceptAllFileFilterUsed(false);
            fc.setFileHidingEnabled(true);
            fc.setFileFilter(new MyFilenameFilter("html"));

            if(fc.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
               return;

            fname = adjustSuffix(fc.getSelectedFile().getName(),"html");
            dir = fc.getCurrentDirectory().getPath();
        }
        
        // Opening in rw mode keeps any existing bytes, so the file is truncated first; otherwise a
        // shorter page would leave old content at its end.
        try (RandomAccessFile f = new RandomAccessFile(new File(dir,fname),"rw")) {
            // vorhandenen Inhalt verwerfen
            f.setLength(0);
            // writeBytes stores only the low byte of each character, which is enough for these
            // fixed ASCII parts.
            f.writeBytes("<html><head><meta charset=\"utf-8\"></head><body>\n");
            f.writeBytes("<div style=\"width:810; margin-left:10; top:10; position:absolute; border: 1px solid #000;\">\n");
            f.writeBytes("<applet code=\"TalroNor.TheApplet\" codebase= \"./\" archive=\"TalroNorApplet.jar\" width=\"810\" height=\"530\">\n");
                
                pname = "http://www.domain.de/path/";
                f.writeBytes("<param name=pathURL value=\""+pname+"\">\n");
                // The filename parameter names the last saved or loaded project file, not this
                // HTML file; ladeAppletDaten appends it to pathURL.
                pname = dateiName;
                // The file name and the title can contain any characters, so they go through
                // writeUTF8 instead of writeBytes.
                Statics.writeUTF8(f, "<param name=filename value=\""+pname+"\">\n");
                pname=prjNameField.getText();
                Statics.writeUTF8(f, "<param name=Title value=\""+pname+"\">\n");
                
                // Each component appends its own parameters, in the same order in which
                // ladeAppletDaten applies them: equation, extras, coordinate system.
                dgl.writeAppletData(f);
                extras.writeAppletData(f);
                aktDiag.aktKS.writeAppletData(f);
                
            f.writeBytes(Statics.HTML_APPLET_END);
            f.writeBytes("</body></html>");
            
        } catch ( Exception ex ) {
            new AutoDialog().display(anzeigeDGL_Strings.getString("Fehler_beim_Speichern_der_Appletdatei"),ex.toString(),anzeigeDGL_Strings.getString("OK"));
            return;
        }
    }

/** Exportiert alle Diagramm- und Wertetabellendaten in eine Textdatei */
    public void projektDatenAlsTextExportieren() {
        
        // Uses the same chooser choice as the other dialogs, with the condition negated:
        // JFileChooser unless Statics.os contains Mac or equals Win.
        String dir = "", fname = "", pname = "";
        
        String text=anzeigeDGL_Strings.getString("Geben_Sie_Name_und_Ort_der_Text-Datei_(.txt)_an");
        if (!Statics.os.contains("Mac") && !Statics.os.contentEquals("Win")) {
            
            JFileChooser fc = new JFileChooser("");
            fc.setDialogTitle(text);
            
            if (this.dateiVerzeichnis.length()!=0)
                fc.setSelectedFile(new File(this.dateiVerzeichnis,adjustSuffix(this.dateiName, "txt")));

            fc.setAcceptAllFileFilterUsed(false);
            fc.setFileHidingEnabled(true);
            fc.setFileFilter(new MyFilenameFilter("txt"));

            if(fc.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
               return;

            dir = fc.getCurrentDirectory().getPath();
            fname = adjustSuffix(fc.getSelectedFile().getName(),"txt");
            
        } else {
            FileDialog chooser = new FileDialog(new JFrame(),text,FileDialog.SAVE);
            if (Statics.defaultFolder.length()!=0)
                this.dateiVerzeichnis=Statics.defaultFolder;
            
            chooser.setDirectory(this.dateiVerzeichnis);
            chooser.setFile(adjustSuffix(this.dateiName, "txt"));
            chooser.setFilenameFilter(new MyFilenameFilter("txt"));

            chooser.setVisible(true);

            if ( chooser.getFile() == null ) return;

            dir = chooser.getDirectory();
            fname = adjustSuffix(chooser.getFile(),"txt");
            
        }
        
        // rw mode keeps existing bytes, so the file is truncated before writing.
        try (RandomAccessFile f = new RandomAccessFile(new File(dir,fname),"rw")) {
            
            // vorhandenen Inhalt verwerfen
            f.setLength(0);
            
            pname=anzeigeDGL_Strings.getString("Projektname:_")+prjNameField.getText()+"\n";
            // The name line passes through GreekLetterPanel.refactorASCIIStr before writeBytes
            // stores it at one byte per character.
            f.writeBytes(GreekLetterPanel.refactorASCIIStr(pname));
            
            // Equation data comes first, then extras data, each written by its own component.
            dgl.writeTextData(f);
            extras.writeTextData(f);
            
        } catch ( Exception ex ) {
            new AutoDialog().display(anzeigeDGL_Strings.getString("Fehler_beim_Speichern_der_Textdatei"),ex.toString(),anzeigeDGL_Strings.getString("OK"));
            return;
        }
        
    }
    
/** Exportiert alle Tabellendaten (inkl. Grundgleichungsdaten) in eine Textdatei */
    public void tabelleAlsTextExportieren() {
        
        String dir = "", fname = "", pname = "";
        
        String text=anzeigeDGL_Strings.getString("Geben_Sie_Name_und_Ort_der_Tabellen-Datei_(.txt)_an");
        if (Statics.os.contains("Mac") || Statics.os.contentEquals("Win")) {
            
            FileDialog chooser = new FileDialog(new JFrame(),text,FileDialog.SAVE);
            if (Statics.defaultFolder.length()!=0)
                this.dateiVerzeichnis=Statics.defaultFolder;
            
            chooser.setDirectory(this.dateiVerzeichnis);
            chooser.setFile(adjustSuffix(this.dateiName, "txt"));
            chooser.setFilenameFilter(new MyFilenameFilter("txt"));

            chooser.setVisible(true);

            if ( chooser.getFile() == null ) return;

            dir = chooser.getDirectory();
            fname = adjustSuffix(chooser.getFile(),"txt");
            
        } else {
            
            JFileChooser fc = new JFileChooser("");
            fc.setDialogTitle(text);
            
            if (this.dateiVerzeichnis.length()!=0)
                fc.setSelectedFile(new File(this.dateiVerzeichnis,adjustSuffix(this.dateiName, "txt")));

            fc.setAcceptAllFileFilterUsed(false);
            fc.setFileHidingEnabled(true);
            fc.setFileFilter(new MyFilenameFilter("txt"));

            if(fc.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
               return;

            dir = fc.getCurrentDirectory().getPath();
            fname = adjustSuffix(fc.getSelectedFile().getName(),"txt");
            
        }
        
        // As in the other text export, the file is truncated because rw mode keeps existing
        // content.
        try (RandomAccessFile f = new RandomAccessFile(new File(dir,fname),"rw")) {
            // vorhandenen Inhalt verwerfen
            f.setLength(0);
            
            pname=anzeigeDGL_Strings.getString("Projektname:_")+prjNameField.getText()+"\n";
            f.writeBytes(GreekLetterPanel.refactorASCIIStr(pname));
            
            // Equation settings and the main table are separated by an empty line. The main table
            // is written even when the extras tab is selected.
            dgl.writeTextData(f);
            f.writeBytes("\n");
            tabelle.writeTextData(f);
            
        } catch ( Exception ex ) {
            new AutoDialog().display(anzeigeDGL_Strings.getString("Fehler_beim_Speichern_der_Textdatei"),ex.toString(),anzeigeDGL_Strings.getString("OK"));
            return;
        }
        
    }

// Exportiert das aktuelle Diagramm als einen bestimmten BildTyp
    public void diagrammAlsBildExportieren( String format ) {
        
        // Uses JFileChooser on every operating system, unlike the other file dialogs.
        JFileChooser fc = new JFileChooser("");
        fc.setDialogTitle(anzeigeDGL_Strings.getString("Geben_Sie_Name_und_Ort_der_Bild-Datei_an."));
        
        if (this.dateiVerzeichnis.length()!=0)
            fc.setSelectedFile(new File(this.dateiVerzeichnis,adjustSuffix(this.dateiName, format)));
        
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileHidingEnabled(true);

        // format only picks the filter group: png offers the raster formats gif, jpg and png, and
        // any other value offers the vector formats svg, swf, emf, pdf and eps.
        if (format.equals("png")) {
            fc.addChoosableFileFilter(new MyFilenameFilter("gif"));
            fc.addChoosableFileFilter(new MyFilenameFilter("jpg"));
            fc.addChoosableFileFilter(new MyFilenameFilter("png"));
        } else {
            fc.addChoosableFileFilter(new MyFilenameFilter("svg"));
            fc.addChoosableFileFilter(new MyFilenameFilter("swf"));
            fc.addChoosableFileFilter(new MyFilenameFilter("emf"));
            fc.addChoosableFileFilter(new MyFilenameFilter("pdf"));
            fc.addChoosableFileFilter(new MyFilenameFilter("eps"));
        }

        if(fc.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
           return;
        
        try {
            File file = fc.getSelectedFile();
            // The filter chosen in the dialog, not the argument, decides the written format.
            format = ((MyFilenameFilter)fc.getFileFilter()).extension;
            
            // The file name gets the chosen format as its suffix: with the jpg filter, plot.png is
            // saved as plot.jpg.
            file = new File( fc.getCurrentDirectory().getPath(), this.adjustSuffix(file.getName(), format) );
            
            org.freehep.graphics2d.VectorGraphics g = null;
            // The raster formats share one image writer that receives the format name, while each
            // vector format has its own writer; all of them draw the active coordinate system.
            if (format.equals("gif") | format.equals("jpg") | format.equals("png")) g = new org.freehep.graphicsio.ImageGraphics2D(file,aktDiag.aktKS,format);
            if (format.equals("eps")) g = new org.freehep.graphicsio.ps.EPSGraphics2D(file,aktDiag.aktKS);
            if (format.equals("pdf")) g = new org.freehep.graphicsio.pdf.PDFGraphics2D(file,aktDiag.aktKS);
            if (format.equals("svg")) g = new org.freehep.graphicsio.svg.SVGGraphics2D(file,aktDiag.aktKS);
            if (format.equals("swf")) g = new org.freehep.graphicsio.swf.SWFGraphics2D(file,aktDiag.aktKS);
            if (format.equals("emf")) g = new org.freehep.graphicsio.emf.EMFGraphics2D(file,aktDiag.aktKS);
            
            // An extension matching none of the six cases leaves g null, and nothing is written.
            if (g != null) {
                // Export runs in three steps: start, let the coordinate system draw itself into g,
                // end.
                g.startExport();
                aktDiag.aktKS.export(g);
                g.endExport();
            }
            
        } catch ( Exception ex ) {
            new AutoDialog().display(anzeigeDGL_Strings.getString("Fehler_beim_Speichern_der_Bilddatei"),ex.toString(),anzeigeDGL_Strings.getString("OK"));
            return;
        }

    }
    
/** Erzeugt ein neues Projekt
 * @param allg true: ein allgemeines DGL-System statt der 1D-Grundgleichung, ohne Einstellungsdialog
 */
    public void neuesProjekt(boolean allg) {
        
        // Unsaved changes require confirmation; cancelling keeps the current project.
        if (Statics.projectChanged) {
            AutoDialog calcOptDialog = new AutoDialog();
            if(!calcOptDialog.display(anzeigeDGL_Strings.getString("Neuanlage_eines_Projekts."), 
                    anzeigeDGL_Strings.getString("Das_aktuelle_Projekt_wurde_bearbeitet,_die_Änderungen_gehen_verloren!"), 
                    anzeigeDGL_Strings.getString("Weiter"), anzeigeDGL_Strings.getString("Abbrechen"))) return;
        }
        
        this.prjNameField.setText(anzeigeDGL_Strings.getString("Neues_Projekt"));
        
        // Beide Grundgleichungen zurücksetzen, danach im 1D-Modus bleiben:
        to3D(); dgl.neu();
        // to3D followed by neu resets the 3D equation, and to1D followed by neu resets the 1D one.
        // Because each switch only changes dgl, each neu reaches the panel just switched to.
        to1D(); dgl.neu();
        // The diagram restarts with one default coordinate system.
        aktDiag.createKSysteme( 1, true );
        // A general project additionally switches to and resets the general system; otherwise the
        // preferences dialog opens for the 1D project.
        if (allg) { toAllg(); dgl.neu(); setAuftragungenAllg(); }
        // Dialog für die Projekteinstellungen anzeigen:
        else Statics.prefsDialog.showPrefs();
        
        
        // The mode switches already discard edits; this call also covers edits added after the
        // last switch.
        discardAllEdits();
        
        // The next save suggests a file name derived from the project name, so Pendel becomes
        // Pendel.n2prj; the remembered directory is kept.
        this.dateiName = adjustSuffix(prjNameField.getText(),"n2prj");
        
        infoFenster.setText("");
        Statics.hauptFenster.setTitle(null);
        
        // The new project starts as unchanged.
        Statics.projectChanged = false;

    }
    
/** Die gewählte endung wird an fname drangehängt.
 * @param fname Der String, welcher erweitert werden soll
 * @param suffix Das Dateiformat, z.B.: "html"
 * @return Der erweiterte String
 */
    private String adjustSuffix(String fname,String suffix) {

        // Only a dot after the first character starts a suffix, and only the last suffix is
        // replaced: Pendel.n2prj with html gives Pendel.html, Pendel gives Pendel.html, a.b.c
        // gives a.b.html, and .profil gives .profil.html because a leading dot is kept.
        int pindex = fname.lastIndexOf('.');
        if (pindex > 0) fname = fname.substring(0, pindex);
        
        return fname+"."+suffix;
        
    }
    
/** Stellt einen Dateifilter für diverse Dateierweiterungen zur Verfügung */
    public class MyFilenameFilter extends FileFilter implements FilenameFilter {

        /**
         * Suffix without the dot; diagrammAlsBildExportieren reads it back to learn which format
         * was chosen.
         */
        public String extension;
        
        public MyFilenameFilter(String ext) {
            extension=ext;
        }
        
        /**
         * Returns the text after the last dot in lower case, or null if there is no dot or the dot
         * is the first or last character: a.PNG gives png, while .png and a. give null.
         */
        public String getExtension(File f) {
            String ext = null;
            String name = f.getName();
            int i = name.lastIndexOf('.');

            if(i > 0 &&  i < name.length() - 1) {
                ext = name.substring(i+1).toLowerCase();
            }
            return ext;
        }
        
        @Override
        public boolean accept(File f) {

            // Directories are always accepted so the user can move through folders in
            // JFileChooser.
            if (f.isDirectory()) return true;

            String fextension = getExtension(f);
            // getExtension lowers the file's suffix, so a.PNG passes a png filter here.
            if (fextension != null && fextension.equals(extension)) {
                return true;
            }

            return false;
        }

        /**
         * Variant used by FileDialog. It compares the suffix including the dot and is
         * case-sensitive, so with extension png, a.png passes and a.PNG does not; names without a
         * dot are rejected, and directories get no special case.
         */
        public boolean accept(File f, String name) {
            if (name.lastIndexOf(".")>-1) {
                String fextension = name.substring(name.lastIndexOf("."));
                if (fextension != null && fextension.equals("."+extension)) return true;
            }
            return false;
        }
        
        @Override
        public String getDescription() {
            // Known image formats get a localised description; other extensions, such as n2prj,
            // html or txt, show the bare extension.
            if (extension.equals("gif")) return Statics.anzeigeDGL_Strings.getString("GIF-Datei");
            if (extension.equals("jpg")) return Statics.anzeigeDGL_Strings.getString("JPEG-Datei");
            if (extension.equals("png")) return Statics.anzeigeDGL_Strings.getString("PNG-Datei");
            if (extension.equals("eps")) return Statics.anzeigeDGL_Strings.getString("EPS-Datei");
            if (extension.equals("pdf")) return Statics.anzeigeDGL_Strings.getString("PDF-Datei");
            if (extension.equals("svg")) return Statics.anzeigeDGL_Strings.getString("SVG-Datei");
            if (extension.equals("swf")) return Statics.anzeigeDGL_Strings.getString("SWF-Datei");
            if (extension.equals("emf")) return Statics.anzeigeDGL_Strings.getString("EMF-Datei");
            return extension;
        }
    }
    
/** Blendet die Tabelle aus bzw. ein. ist size<0,so wird wird automatisch ausgeblendet, falls die Tabelle vollständig eingeblebndet ist. Sonst wird die Tabelle eingeblendet.
 * ist size>=0, so wird der Trenner dementsprechend gesetzt
 * @param size Position des Trenners ( 0: Tabelle voll eingeblendet, 1: Tabelle voll ausgeblendet ) 
 */
    public void showhideTable(double size) {
        
        String s = "";
        
        // Width the table needs, used to open it just wide enough.
        double tbreite = tabelle.evalTabWidth();
        
        // A negative size toggles the table. It counts as hidden when the divider lies beyond 99%
        // of the pane width. Showing sets a proportional divider of 1 - table width / diagram
        // width, so a 200-pixel table beside an 800-pixel diagram gives 0.75.
        if (size<0) {
            // Einblenden oder Ausblenden, je nachdem, ob die Tabelle gerade versteckt
            // oder gesamt eingeblendet ist.
            if (this.anzeigePane.getDividerLocation() > 0.99 * this.anzeigePane.getWidth()) {
                // Gänzlich ausgeblendet, also einblenden:
                this.anzeigePane.setDividerLocation(1.0 - tbreite / aktDiag.getWidth());
                ((Tabelle)this.tablePane.getComponent(0)).tab.requestFocus();
                // tablePane holds a single table, either the main one or the extras one; that
                // table gets focus, and the menu text switches to the hide label.
                s=anzeigeDGL_Strings.getString("Ausblenden");
                
            } else {
                // teilweise oder gänzlich eingeblendet, also ausblenden:
                this.anzeigePane.setDividerLocation(1.0);
                // When the table is hidden, focus moves to the diagram, and focusOwner is cleared
                // to record that.
                aktDiag.requestFocus();
                this.focusOwner = null;
                s=anzeigeDGL_Strings.getString("Einblenden");
            }
            
        } else {
            // Trenner auf die angegebene Position setzen
            if (size>0.8) {
                // Any requested position above 0.8 hides the table completely, so 0.85 behaves
                // like 1.0.
                anzeigePane.setDividerLocation(1.0);
                aktDiag.requestFocus();
                this.focusOwner = null;
                s=anzeigeDGL_Strings.getString("Einblenden");
            } else {
                // Positions from 0 to 0.8 are passed on as a proportion of the pane width.
                this.anzeigePane.setDividerLocation(size);
                ((Tabelle)this.tablePane.getComponent(0)).tab.requestFocus();
                s=anzeigeDGL_Strings.getString("Ausblenden");
            }
            
        }
        
        // The main window's show/hide menu item gets the matching text; skipped when no main
        // window is registered.
        if (Statics.hauptFenster != null ) Statics.hauptFenster.tabShowItem.setText(s);
        
    }
    
/** fügt eine neue Edition hinzu 
 * @param ue Neue Aktion, die in der UndoList gespeichert werden soll. 
 */
    public void addEdit(UndoableEdit ue) {
        
        // A new step also removes any steps that could still be redone, and the oldest step is
        // dropped beyond the limit of 100. The main window then updates its undo and redo menu
        // items.
        undoManager.addEdit(ue);
        if (Statics.hauptFenster != null) Statics.hauptFenster.updateUndoRedoItems();
        
    }
    
/** Löscht alle Schritte der Undo- und der Redo-Liste */
    public void discardAllEdits() {
        
        undoManager.discardAllEdits();
        if (Statics.hauptFenster != null) Statics.hauptFenster.updateUndoRedoItems();
        
    }
    
/** Setzt den Fehlertext der Fehlerausgabe im rechten Panel 
 * @param err Neuer Fehlertext. Wird err==null übergeben, dann wird der aktuelle Fehlertext gelöscht.
 */
    public void setErrorLabel( String err ) {
        
        // The null check makes calls harmless before initComponents has created the text area.
        if (errorLab != null) {
            errorLab.setForeground( new Color(204,0,0) );
            // A null text clears the area.
            errorLab.setText(err);
        }

    }
    
/** Liefert den derzeitigen Fehlertext
 * @return Der aktuelle Fehlertext
 */
    public String getErrorLabel() {
        
        // Returns whatever the area shows, error or warning, since both share it.
        return errorLab.getText();
        
    }
    
/** Setzt den Warntext der Fehlerausgabe im rechten Panel 
 * @param warn Neuer Warntext. Wird warn==null übergeben, dann wird der aktuelle Warntext gelöscht.
 */
    public void setWarningLabel( String warn ) {
        
        if (errorLab != null) {
  
            errorLab.setForeground( new Color(235,133,0) );
            errorLab.setText(warn);
            
        }
        
    }
    
/** Hängt das Palett-Panel des Diagramms ein.
 * @param cPane Das Container-Objekt, auf welchem sich die entsprechende Palette findet
 */
    public void updateDiagPalettPanel( Container cPane ) {
            
        // The previous palette is removed first, so exactly one palette is shown.
        kspalettPanel.removeAll();
        kspalettPanel.add(cPane);
        kspalettPanel.repaint();

    }
}
