/*
 * Swing panel for a three-dimensional equation of motion r' = v, v' = a, where the acceleration
 * components ax, ay and az are formulas over t, position, velocity, extra definitions and slider
 * parameters. werteAuslesen turns every input into a fresh XJep parser, parsed Nodes and plain
 * numbers. initWertetabelle then sizes the value table and fills its start row. berechneStep
 * advances the integrator one output step at a time, using dgl as the derivative of the
 * six-component state, and appends rows of t, x, y, z, vx, vy, vz, ax, ay, az. Earlier runs are
 * kept in wertetabelleAlt for the plot. werteAuslesen must run before integrating, because the
 * parser, the nodes, tEnde, delta_t and the selection settings all come from it.
 */
package TalroNor;

import GUI_Tools.AutoDialog;
import GUI_Tools.GreekLetterPanel;
import GUI_Tools.UndoableTextFieldEdit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.border.Border;

import org.lsmp.djep.xjep.XJep;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.TokenMgrError;

public class DGL3D extends DGL1D {

    /**
     * Marker labels created by addErrorFrame in the constructor, one per input field. error()
     * shows the label of a field that failed to parse or evaluate, and werteAuslesen or
     * initWertetabelle hides it again once that field succeeds.
     */
    private javax.swing.JLabel axErrorFrame;
    private javax.swing.JLabel ayErrorFrame;
    private javax.swing.JLabel azErrorFrame;
    private javax.swing.JLabel x0ErrorFrame;
    private javax.swing.JLabel y0ErrorFrame;
    private javax.swing.JLabel z0ErrorFrame;
    private javax.swing.JLabel vx0ErrorFrame;
    private javax.swing.JLabel vy0ErrorFrame;
    private javax.swing.JLabel vz0ErrorFrame;

    /**
     * Expression trees rebuilt by every werteAuslesen call from its new parser. dx_dt, dy_dt and
     * dz_dt are just the variables vx, vy and vz, and dvx_dt, dvy_dt and dvz_dt are ax, ay and az,
     * so dgl returns (v, a). ax_node, ay_node and az_node are assignments of the form ax=<field
     * text>, so evaluating them also stores the component in the parser.
     */
    private Node dx_dt;
    private Node dvx_dt;
    private Node ax_node;
    private Node dy_dt;
    private Node dvy_dt;
    private Node ay_node;
    private Node dz_dt;
    private Node dvz_dt;
    private Node az_node;

    // Startbedingungen
    private double x_start = 0;
    /**
     * The start state is read by werteAuslesen from the start fields or copied from a table row by
     * startwerteSetzen. initWertetabelle writes it into row 0. The initial values here hold only
     * until the constructor's first werteAuslesen call replaces them.
     */
    private double y_start = 0;
    private double z_start = 2;
    private double vx_start = 3;
    private double vy_start = 0;
    private double vz_start = 5;

    /**
     * Acceleration at tA, copied by initWertetabelle from columns 7 to 9 of row 0 after ax_node,
     * ay_node and az_node have been evaluated with the start state.
     */
    private double ax_start = 3;
    private double ay_start = 0;
    private double az_start = 5;

    /**
     * Background field that lies under the definitions area and carries defErrorFrame. Its paint
     * method (see myTF) also repaints defField and zusatzDefsButton, which sit on top of it inside
     * DGLPanel.
     */
    private myTF defBackTF;

    /**
     * Components built by initComponents. Each input field's Swing name always holds its last
     * committed text, and the handlers compare text with name to detect an edit and to record old
     * and new text as one undo step. Any code that sets a field's text without also setting its
     * name therefore leaves an edit for the next keystroke or focus loss to record.
     */
    private javax.swing.JPanel DGLPanel;
    private javax.swing.JLabel aLabel2;
    private javax.swing.JTextField abbrBedField;
    private javax.swing.JCheckBox abbruchCB;
    private javax.swing.JButton addKonstButton;
    private javax.swing.JToggleButton advOptionButton;
    private javax.swing.JCheckBox auswahlCB;
    private javax.swing.JTextField auswahlField;
    private javax.swing.JTextField axField;
    private javax.swing.JTextField ayField;
    private javax.swing.JTextField azField;
    private javax.swing.JButton clearButt;
    /**
     * Multi-line definitions such as Fx=0 with one statement per line or separated by ';'.
     * werteAuslesen turns the line breaks into ';' before parsing. Text that grows past five lines
     * is reset to the committed name by TextFieldKey and fieldPropertyChange.
     */
    protected javax.swing.JTextArea defField;
    private javax.swing.JScrollPane defSPane;
    private javax.swing.JTextField dtField;
    private javax.swing.JCheckBox ersteCB;
    private javax.swing.JTextField ersteField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel paramPanel;
    /**
     * Toggle for continuous running. Its change listener mirrors the selection into playSelected,
     * and error(), calcOnce, calcNextSteps, stopCalculation and the clear button all deselect it.
     */
    public javax.swing.JToggleButton playButton;
    private javax.swing.JButton playOnceButt;
    private javax.swing.JButton stepButt;
    private javax.swing.JTextField stepWidthField;
    private javax.swing.JPanel steuerPanel;
    private javax.swing.JButton stopButt;
    private javax.swing.JTextField tAField;
    private javax.swing.JTextField tEField;
    private javax.swing.JTextField vx0Field;
    private javax.swing.JTextField vy0Field;
    private javax.swing.JTextField vz0Field;
    private javax.swing.JPanel wertePanel;
    private javax.swing.JTextField x0Field;
    private javax.swing.JTextField y0Field;
    private javax.swing.JTextField z0Field;
    private javax.swing.JButton zusatzDefsButton;


    /**
     * Order matters here. viewer and zdefs must exist before initComponents and the later calls
     * use them. initComponents must create DGLPanel and the fields before defBackTF and
     * dglEinstButt are added and before the error frames are attached. NVAR and DGLNVAR must be
     * set before neu() and initWertetabelle(1) size and fill the value table.
     */
    public DGL3D(AnzeigePanel ed) {
        viewer = ed;
        zdefs = new ZusatzDefs(ed);
        initComponents();
        // The background field cannot take focus and does not verify input, so focus and the
        // focus-driven commits stay with defField and the other inputs laid over it.
        defBackTF = new myTF();
        defBackTF.setAutoscrolls(false);
        defBackTF.setDragEnabled(false);
        defBackTF.setFocusable(false);
        defBackTF.setOpaque(true);
        defBackTF.setRequestFocusEnabled(false);
        defBackTF.setVerifyInputWhenFocusTarget(false);
        // At (3, 90) with size 249×84 it spans x 3 to 252 and y 90 to 174, just around defSPane at
        // x 5 to 239 and y 92 to 172. It also covers zusatzDefsButton at (237, 157).
        DGLPanel.add(defBackTF, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 90, 249, 84));

        // The settings button gets a white background with a thin rounded grey line border. It is
        // placed at the top right of DGLPanel, from x 188 to 251 and y 9 to 30, beside the
        // equation image that starts at x 35.
        dglEinstButt.setBackground(new java.awt.Color(255, 255, 255));
        dglEinstButt.setOpaque(true);
        dglEinstButt.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        dglEinstButt.setToolTipText(anzeigeDGL_Strings.getString("Darstellung_der_berechneten_Werte_dieser_DGL_verändern."));
        DGLPanel.add(dglEinstButt, new org.netbeans.lib.awtextra.AbsoluteConstraints(188, 9, 63, 21));

        // The panels are laid out before the error frames are attached, so every field already has
        // its final bounds when addErrorFrame receives it. wertePanel is given the collapsed
        // preferred height of 117, the same value advOptionButtonActionPerformed uses when the
        // options are hidden.
        DGLPanel.doLayout();
        paramPanel.doLayout();
        wertePanel.setPreferredSize(new Dimension(wertePanel.getWidth(), 117));
        wertePanel.doLayout();

        // Each input gets one frame on the panel that contains it. defErrorFrame, tAErrorFrame,
        // tEErrorFrame, dtErrorFrame, auswErrorFrame, ersteErrorFrame and abbrErrorFrame are
        // inherited fields and are assigned here like the ones declared in this class.
        axErrorFrame = addErrorFrame(axField, DGLPanel);
        ayErrorFrame = addErrorFrame(ayField, DGLPanel);
        azErrorFrame = addErrorFrame(azField, DGLPanel);
        defErrorFrame = addErrorFrame(defBackTF, DGLPanel);
        x0ErrorFrame = addErrorFrame(x0Field, wertePanel);
        y0ErrorFrame = addErrorFrame(y0Field, wertePanel);
        z0ErrorFrame = addErrorFrame(z0Field, wertePanel);
        vx0ErrorFrame = addErrorFrame(vx0Field, wertePanel);
        vy0ErrorFrame = addErrorFrame(vy0Field, wertePanel);
        vz0ErrorFrame = addErrorFrame(vz0Field, wertePanel);
        tAErrorFrame = addErrorFrame(tAField, wertePanel);
        tEErrorFrame = addErrorFrame(tEField, wertePanel);
        dtErrorFrame = addErrorFrame(dtField, wertePanel);
        auswErrorFrame = addErrorFrame(auswahlField, wertePanel);
        ersteErrorFrame = addErrorFrame(ersteField, wertePanel);
        abbrErrorFrame = addErrorFrame(abbrBedField, wertePanel);

        NVAR = 10; // Anzahl der Spalten in der Wertetabelle
        DGLNVAR = 6; // Anzahl der zu integrierenden Größen (hier: x,y,z,vx,vy,vz)
        // neu() sets the default inputs, one slider m and a one-row table. initWertetabelle(1)
        // then parses those inputs through werteAuslesen and sizes the table from tA, tE, dt and
        // the selection step; it overwrites the argument 1 with its own row count.
        neu();
        initWertetabelle(1);
        setZusatzDefsButton();
    }

    /**
     * The filled triangle icon marks that zdefs already holds definitions. Without PRO_VERSION the
     * button is enabled only when such definitions exist, so they can be opened but not begun from
     * an empty list. With PRO_VERSION the button is enabled in both cases. The border is cleared
     * on every call.
     */
    public void setZusatzDefsButton() {
        if (zdefs.defListe.size() == 0) zusatzDefsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dreieckrechts.gif")));
        else zusatzDefsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dreieckrechts_bl.gif")));
        zusatzDefsButton.setBorder(null);
        if (!Statics.PRO_VERSION) {
            if (zdefs.defListe.size() == 0) {
                zusatzDefsButton.setEnabled(false);
                zusatzDefsButton.setToolTipText(anzeigeDGL_Strings.getString("Zusätzliche_Definitionen_eingeben._(PRO-Feature)"));
            } else {
                zusatzDefsButton.setEnabled(true);
                zusatzDefsButton.setToolTipText(anzeigeDGL_Strings.getString("Zusätzliche_Definitionen_anzeigen."));
            }
        } else {
            zusatzDefsButton.setEnabled(true);
            zusatzDefsButton.setToolTipText(anzeigeDGL_Strings.getString("Zusätzliche_Definitionen_eingeben."));
        }
    }

    /**
     * Builds four panels stacked in a one-column GridBagLayout. Row 0 is DGLPanel with the a
     * fields and definitions, row 1 is paramPanel with the sliders, row 2 is wertePanel with start
     * values, times and the advanced options, and row 3 is steuerPanel with the run buttons. The
     * child panels use AbsoluteLayout, so every position below is a fixed pixel coordinate that
     * the sizes in advOptionButtonActionPerformed, einstellungenGeaendert and updateParamPanel
     * rely on.
     */
    private void initComponents() {
        DGLPanel = new javax.swing.JPanel();
        aLabel2 = new javax.swing.JLabel();
        axField = new javax.swing.JTextField();
        ayField = new javax.swing.JTextField();
        azField = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        zusatzDefsButton = new javax.swing.JButton();
        defSPane = new javax.swing.JScrollPane();
        defField = new javax.swing.JTextArea();
        jLabel20 = new javax.swing.JLabel();
        paramPanel = new javax.swing.JPanel();
        addKonstButton = new javax.swing.JButton();
        wertePanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        x0Field = new javax.swing.JTextField();
        y0Field = new javax.swing.JTextField();
        z0Field = new javax.swing.JTextField();
        vx0Field = new javax.swing.JTextField();
        vy0Field = new javax.swing.JTextField();
        vz0Field = new javax.swing.JTextField();
        tAField = new javax.swing.JTextField();
        tEField = new javax.swing.JTextField();
        dtField = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        advOptionButton = new javax.swing.JToggleButton();
        auswahlCB = new javax.swing.JCheckBox();
        auswahlField = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        ersteCB = new javax.swing.JCheckBox();
        ersteField = new javax.swing.JTextField();
        jLabel17 = new javax.swing.JLabel();
        abbruchCB = new javax.swing.JCheckBox();
        abbrBedField = new javax.swing.JTextField();
        steuerPanel = new javax.swing.JPanel();
        playOnceButt = new javax.swing.JButton();
        stepButt = new javax.swing.JButton();
        stepWidthField = new javax.swing.JTextField();
        playButton = new javax.swing.JToggleButton();
        stopButt = new javax.swing.JButton();
        clearButt = new javax.swing.JButton();

        // This panel is not opaque, so the light grey background colour set here is not painted by
        // Swing.
        setBackground(new java.awt.Color(222, 222, 222));
        setName("DGLEinst"); // NOI18N
        setOpaque(false);
        setLayout(new java.awt.GridBagLayout());

        DGLPanel.setBackground(new java.awt.Color(222, 222, 222));
        DGLPanel.setMaximumSize(new java.awt.Dimension(255, 177));
        DGLPanel.setMinimumSize(new java.awt.Dimension(255, 177));
        DGLPanel.setOpaque(false);
        DGLPanel.setPreferredSize(new java.awt.Dimension(255, 177));
        DGLPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        aLabel2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        aLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/avector.gif"))); // NOI18N
        aLabel2.setToolTipText(anzeigeDGL_Strings.getString("Hier_wird_angegeben,_welche_Beschleunigung_a_vorliegt_(oft_aus_F=m*a).")); // NOI18N
        DGLPanel.add(aLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 43, -1, -1));

        // Font style 2 is Font.ITALIC. The initial text Fx/m is the same as the default that neu()
        // sets together with the field's name.
        axField.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        axField.setText("Fx/m");
        axField.setToolTipText(anzeigeDGL_Strings.getString("Hier_wird_die_x-Komponente_des_Beschleunigungsvektors_angegeben.")); // NOI18N
        // All formula fields share the one popup menu held by GreekLetterPanel.
        axField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        axField.setOpaque(true);
        // Enter runs TextFieldAction, which commits and recomputes. Key release runs TextFieldKey,
        // which commits and re-reads without recomputing. Focus loss runs fieldFocusLost, which
        // re-reads, commits and recomputes. The ay, az, start, tA, tE, dt and stop-condition
        // fields below repeat this wiring.
        axField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        // fieldPropertyChange also runs for the setName calls the handlers make themselves.
        // Component.setName stores the name before it fires the event, so that nested call finds
        // name equal to text and returns without adding a second undo edit.
        axField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        axField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        axField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        DGLPanel.add(axField, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 43, 70, -1));

        ayField.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        ayField.setText("Fy/m");
        ayField.setToolTipText(anzeigeDGL_Strings.getString("Hier_wird_die_y-Komponente_des_Beschleunigungsvektors_angegeben.")); // NOI18N
        ayField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        ayField.setOpaque(true);
        ayField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        ayField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        ayField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        ayField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        DGLPanel.add(ayField, new org.netbeans.lib.awtextra.AbsoluteConstraints(105, 43, 70, -1));

        azField.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        azField.setText("Fz/m");
        azField.setToolTipText(anzeigeDGL_Strings.getString("Hier_wird_die_z-Komponente_des_Beschleunigungsvektors_angegeben.")); // NOI18N
        azField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        azField.setOpaque(true);
        azField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        azField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        azField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        azField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        DGLPanel.add(azField, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 43, 70, -1));

        // The label lists the names the definitions may use. These are the same variables that
        // dgl, berechneStep and generierePlotArray put into the parser.
        jLabel15.setText(anzeigeDGL_Strings.getString("Definitionen_(t,x,y,z,vx,vy,vz,ax,ay,az):")); // NOI18N
        DGLPanel.add(jLabel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 71, -1, -1));

        // The button sits inside the definitions area at (237, 157), near its lower right corner,
        // which is why myTF repaints it together with defField. It starts disabled, and
        // setZusatzDefsButton then sets its real state.
        zusatzDefsButton.setBackground(new java.awt.Color(255, 255, 255));
        zusatzDefsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dreieckrechts.gif"))); // NOI18N
        zusatzDefsButton.setToolTipText(anzeigeDGL_Strings.getString("Weitere_Definitionen_hinzufügen.")); // NOI18N
        zusatzDefsButton.setBorderPainted(false);
        zusatzDefsButton.setContentAreaFilled(false);
        zusatzDefsButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dreieckrechts_dis.gif"))); // NOI18N
        zusatzDefsButton.setEnabled(false);
        zusatzDefsButton.setMargin(new java.awt.Insets(1, 14, 1, 14));
        zusatzDefsButton.setMaximumSize(new java.awt.Dimension(12, 12));
        zusatzDefsButton.setMinimumSize(new java.awt.Dimension(12, 12));
        zusatzDefsButton.setOpaque(true);
        zusatzDefsButton.setPreferredSize(new java.awt.Dimension(12, 14));
        zusatzDefsButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zusatzDefsButtonActionPerformed(evt);
            }
        });
        DGLPanel.add(zusatzDefsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(237, 157, -1, -1));

        // Neither scroll bar is ever shown. The five-line limit that TextFieldKey and
        // fieldPropertyChange enforce keeps the text within the five rows set on defField below.
        defSPane.setBorder(null);
        defSPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        defSPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        defSPane.setMinimumSize(new java.awt.Dimension(235, 84));
        defSPane.setPreferredSize(new java.awt.Dimension(235, 80));

        defField.setColumns(20);
        defField.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        defField.setLineWrap(true);
        defField.setRows(5);
        defField.setTabSize(4);
        defField.setToolTipText(anzeigeDGL_Strings.getString("Definitionen_zur_Berechnung_von_ax,_ay,_az.")); // NOI18N
        defField.setWrapStyleWord(true);
        defField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        defField.setDoubleBuffered(true);
        defField.setMinimumSize(new java.awt.Dimension(240, 80));
        // A JTextArea has no action event, so Enter inserts a line break rather than triggering a
        // recomputation. werteAuslesen turns those breaks into ';' separators.
        defField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        defField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        defField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        defSPane.setViewportView(defField);

        DGLPanel.add(defSPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 92, 234, 80));

        jLabel20.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dgl3d.gif"))); // NOI18N
        jLabel20.setToolTipText(anzeigeDGL_Strings.getString("Die_grundlegenden_Differentialgleichungen._Aus_a_berechnet_sich_v_und_aus_v_dann_r.")); // NOI18N
        DGLPanel.add(jLabel20, new org.netbeans.lib.awtextra.AbsoluteConstraints(35, 0, -1, 40));

        // DGLPanel fills its row horizontally. paramPanel in row 1 has no fill and keeps its
        // preferred width of 255, while its height is set by updateParamPanel from the number of
        // sliders.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(DGLPanel, gridBagConstraints);

        paramPanel.setBackground(new java.awt.Color(222, 222, 222));
        paramPanel.setToolTipText(anzeigeDGL_Strings.getString("Hier_können_veränderbare_Parameter_spezifiziert_werden.")); // NOI18N
        paramPanel.setMaximumSize(new java.awt.Dimension(255, 45));
        paramPanel.setMinimumSize(new java.awt.Dimension(255, 45));
        paramPanel.setName("dummy"); // NOI18N
        paramPanel.setOpaque(false);
        paramPanel.setPreferredSize(new java.awt.Dimension(255, 45));
        // paramPanelPropChanged reacts to property names that start with NameChanged, ValueChanged
        // or Deleted. Other property changes on this panel are ignored.
        paramPanel.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                paramPanelPropChanged(evt);
            }
        });
        paramPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        addKonstButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/plus.gif"))); // NOI18N
        addKonstButton.setToolTipText(anzeigeDGL_Strings.getString("Veränderbaren_Parameter_hinzufügen.")); // NOI18N
        addKonstButton.setBorderPainted(false);
        addKonstButton.setContentAreaFilled(false);
        addKonstButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/images/plus_dis.gif"))); // NOI18N
        addKonstButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        addKonstButton.setMaximumSize(new java.awt.Dimension(16, 16));
        addKonstButton.setMinimumSize(new java.awt.Dimension(16, 16));
        addKonstButton.setPreferredSize(new java.awt.Dimension(16, 16));
        addKonstButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addKonstButtonActionPerformed(evt);
            }
        });
        // (0, 28) is only the initial position. updateParamPanel removes and re-adds the button
        // below the last slider each time the slider list changes.
        paramPanel.add(addKonstButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 28, -1, -1));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(paramPanel, gridBagConstraints);

        // Designed 197 pixels high so that the advanced options down to y 196 fit. The constructor
        // lowers the preferred height to 117, so at first only the rows down to the toggle at y
        // 105 are meant to be visible.
        wertePanel.setMaximumSize(new java.awt.Dimension(255, 197));
        wertePanel.setMinimumSize(new java.awt.Dimension(255, 197));
        wertePanel.setOpaque(false);
        wertePanel.setPreferredSize(new java.awt.Dimension(255, 197));
        wertePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setFont(new java.awt.Font("Times", 2, 16)); // NOI18N
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/r0.gif"))); // NOI18N
        wertePanel.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 8, 50, -1));

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/v0.gif"))); // NOI18N
        wertePanel.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 32, 50, -1));

        x0Field.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        x0Field.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        x0Field.setToolTipText(anzeigeDGL_Strings.getString("Startwert_der_x-Koordinate_des_Ortsvektors_r_zur_Zeit_tA.")); // NOI18N
        x0Field.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        x0Field.setOpaque(true);
        x0Field.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        x0Field.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        x0Field.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        x0Field.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        wertePanel.add(x0Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(55, 5, 63, -1));

        y0Field.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        y0Field.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        y0Field.setToolTipText(anzeigeDGL_Strings.getString("Startwert_der_y-Koordinate_des_Ortsvektors_r_zur_Zeit_tA.")); // NOI18N
        y0Field.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        y0Field.setOpaque(true);
        y0Field.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        y0Field.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        y0Field.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        y0Field.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        wertePanel.add(y0Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(122, 5, 63, -1));

        z0Field.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        z0Field.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        z0Field.setToolTipText(anzeigeDGL_Strings.getString("Startwert_der_z-Koordinate_des_Ortsvektors_r_zur_Zeit_tA.")); // NOI18N
        z0Field.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        z0Field.setOpaque(true);
        z0Field.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        z0Field.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        z0Field.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        z0Field.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        wertePanel.add(z0Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(189, 5, 63, -1));

        vx0Field.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        vx0Field.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        vx0Field.setToolTipText(anzeigeDGL_Strings.getString("Startwert_der_x-Koordinate_des_Geschwindigkeitsvektors_v_zur_Zeit_tA.")); // NOI18N
        vx0Field.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        vx0Field.setOpaque(true);
        vx0Field.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        vx0Field.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        vx0Field.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        vx0Field.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        wertePanel.add(vx0Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(55, 32, 63, -1));

        vy0Field.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        vy0Field.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        vy0Field.setToolTipText(anzeigeDGL_Strings.getString("Startwert_der_y-Koordinate_des_Geschwindigkeitsvektors_v_zur_Zeit_tA.")); // NOI18N
        vy0Field.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        vy0Field.setOpaque(true);
        vy0Field.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        vy0Field.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        vy0Field.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        vy0Field.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        wertePanel.add(vy0Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(122, 32, 63, -1));

        vz0Field.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        vz0Field.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        vz0Field.setToolTipText(anzeigeDGL_Strings.getString("Startwert_der_z-Koordinate_des_Geschwindigkeitsvektors_v_zur_Zeit_tA.")); // NOI18N
        vz0Field.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        vz0Field.setOpaque(true);
        vz0Field.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        vz0Field.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        vz0Field.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        vz0Field.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        wertePanel.add(vz0Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(189, 32, 63, -1));

        tAField.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        tAField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        tAField.setToolTipText(anzeigeDGL_Strings.getString("Anfangszeitpunkt_der_Berechnung.")); // NOI18N
        tAField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        tAField.setOpaque(true);
        tAField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        tAField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        tAField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        tAField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        wertePanel.add(tAField, new org.netbeans.lib.awtextra.AbsoluteConstraints(55, 61, 63, -1));

        tEField.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        tEField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        tEField.setToolTipText(anzeigeDGL_Strings.getString("Maximaler_Endzeitpunkt_der_Berechnung.")); // NOI18N
        tEField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        tEField.setOpaque(true);
        tEField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        tEField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        tEField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        tEField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        wertePanel.add(tEField, new org.netbeans.lib.awtextra.AbsoluteConstraints(55, 88, 63, -1));

        dtField.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        dtField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        dtField.setToolTipText(anzeigeDGL_Strings.getString("Zeitunterschied_der_einzelnen_Berechnungsschritte.")); // NOI18N
        dtField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        dtField.setOpaque(true);
        dtField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        dtField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        dtField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        dtField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        wertePanel.add(dtField, new org.netbeans.lib.awtextra.AbsoluteConstraints(189, 73, 63, -1));

        jLabel5.setFont(new java.awt.Font("Times", 2, 16)); // NOI18N
        jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dt=.png"))); // NOI18N
        wertePanel.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(156, 77, -1, -1));

        jLabel3.setFont(new java.awt.Font("Times", 2, 16)); // NOI18N
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/tA=.png"))); // NOI18N
        wertePanel.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 64, 50, -1));

        jLabel4.setFont(new java.awt.Font("Times", 2, 16)); // NOI18N
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/tE=.png"))); // NOI18N
        wertePanel.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 91, 50, -1));

        // The toggle shows a right-pointing triangle and, when selected, a down-pointing one. Its
        // action handler grows or shrinks wertePanel so that the option rows from y 119 on are
        // shown or cut off.
        advOptionButton.setBackground(new java.awt.Color(222, 222, 222));
        advOptionButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dreieckrechts.gif"))); // NOI18N
        advOptionButton.setToolTipText(anzeigeDGL_Strings.getString("Optionen_ein-/ausblenden.")); // NOI18N
        advOptionButton.setBorderPainted(false);
        advOptionButton.setContentAreaFilled(false);
        advOptionButton.setMargin(new java.awt.Insets(4, 0, 8, 0));
        advOptionButton.setMaximumSize(new java.awt.Dimension(11, 11));
        advOptionButton.setMinimumSize(new java.awt.Dimension(11, 11));
        advOptionButton.setPreferredSize(new java.awt.Dimension(11, 11));
        advOptionButton.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dreieckrunter.gif"))); // NOI18N
        advOptionButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                advOptionButtonActionPerformed(evt);
            }
        });
        wertePanel.add(advOptionButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 105, -1, -1));

        // The checkbox, auswahlField and jLabel16 read as one phrase, "use only every n-th value".
        // The action listener re-reads the inputs and recomputes on a click, while the change
        // listener only enables or disables the field.
        auswahlCB.setText(anzeigeDGL_Strings.getString("nur_jeden")); // NOI18N
        auswahlCB.setToolTipText(anzeigeDGL_Strings.getString("Gibt_an,_ob_nur_angegebene_Werte_in_die_Tabelle_aufgenommen_werden.")); // NOI18N
        auswahlCB.setContentAreaFilled(false);
        auswahlCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        auswahlCB.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                auswahlCBActionPerformed(evt);
            }
        });
        auswahlCB.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                auswahlCBStateChanged(evt);
            }
        });
        wertePanel.add(auswahlCB, new org.netbeans.lib.awtextra.AbsoluteConstraints(2, 120, -1, -1));

        auswahlField.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        // The field starts disabled. Its text is only read while auswahlCB is selected, as a whole
        // number with spaces removed; it is not passed through the formula parser. neu() later
        // empties it.
        auswahlField.setText("10");
        auswahlField.setToolTipText(anzeigeDGL_Strings.getString("Angabe_jeder_wievielte_Wert_übernommen_werden_soll.")); // NOI18N
        auswahlField.setEnabled(false);
        auswahlField.setOpaque(true);
        auswahlField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        auswahlField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        auswahlField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        wertePanel.add(auswahlField, new org.netbeans.lib.awtextra.AbsoluteConstraints(92, 119, 38, 22));

        jLabel16.setText(anzeigeDGL_Strings.getString("ten_Wert_verwenden")); // NOI18N
        wertePanel.add(jLabel16, new org.netbeans.lib.awtextra.AbsoluteConstraints(133, 122, -1, -1));

        ersteCB.setText(anzeigeDGL_Strings.getString("die_ersten")); // NOI18N
        ersteCB.setToolTipText(anzeigeDGL_Strings.getString("Gibt_an,_ob_Werte_ausgelassen_werden_sollen.")); // NOI18N
        ersteCB.setContentAreaFilled(false);
        ersteCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ersteCB.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ersteCBActionPerformed(evt);
            }
        });
        ersteCB.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                ersteCBStateChanged(evt);
            }
        });
        wertePanel.add(ersteCB, new org.netbeans.lib.awtextra.AbsoluteConstraints(2, 148, -1, -1));

        ersteField.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        // Count of computed steps to leave out at the start, read like auswahlField as a plain
        // integer and only while ersteCB is selected.
        ersteField.setText("100");
        ersteField.setToolTipText(anzeigeDGL_Strings.getString("Anzahl_der_Werte,_die_zu_Beginn_ausgelassen_werden_sollen.")); // NOI18N
        ersteField.setEnabled(false);
        ersteField.setOpaque(true);
        ersteField.setPreferredSize(new java.awt.Dimension(40, 28));
        ersteField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        ersteField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        ersteField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        wertePanel.add(ersteField, new org.netbeans.lib.awtextra.AbsoluteConstraints(92, 147, 38, 22));

        jLabel17.setText(anzeigeDGL_Strings.getString("Werte_auslassen")); // NOI18N
        wertePanel.add(jLabel17, new org.netbeans.lib.awtextra.AbsoluteConstraints(133, 151, -1, -1));

        // Same pattern as the two checkboxes above: the change listener enables abbrBedField, and
        // the action listener re-reads the inputs and recomputes.
        abbruchCB.setText(anzeigeDGL_Strings.getString("Abbrechen,_wenn:")); // NOI18N
        abbruchCB.setToolTipText(anzeigeDGL_Strings.getString("Angabe_der_zusätzlichen(!)_Abbruchbedingung_(z.B._s<0_).")); // NOI18N
        abbruchCB.setContentAreaFilled(false);
        abbruchCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        abbruchCB.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abbruchCBActionPerformed(evt);
            }
        });
        abbruchCB.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                abbruchCBStateChanged(evt);
            }
        });
        wertePanel.add(abbruchCB, new org.netbeans.lib.awtextra.AbsoluteConstraints(2, 176, -1, -1));

        // The condition typed here is parsed in werteAuslesen. Any non-zero result ends the run in
        // berechneStep. With the checkbox off, 1<0 is used instead, which evaluates to 0 and
        // leaves tE as the only end.
        abbrBedField.setFont(new java.awt.Font("Serif", 2, 15)); // NOI18N
        abbrBedField.setToolTipText(anzeigeDGL_Strings.getString("Bedingung_für_das_Ende_der_Berechnung_(z.B._t>tE_oder_s>10).")); // NOI18N
        abbrBedField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        abbrBedField.setEnabled(false);
        abbrBedField.setOpaque(true);
        abbrBedField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TextFieldAction(evt);
            }
        });
        abbrBedField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fieldPropertyChange(evt);
            }
        });
        abbrBedField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        abbrBedField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                TextFieldKey(evt);
            }
        });
        wertePanel.add(abbrBedField, new org.netbeans.lib.awtextra.AbsoluteConstraints(145, 174, 107, 22));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(wertePanel, gridBagConstraints);

        steuerPanel.setOpaque(false);
        steuerPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The run buttons cannot take focus, so clicking one leaves focus in the text field being
        // edited and does not trigger that field's focusLost commit and recomputation.
        playOnceButt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/play.gif"))); // NOI18N
        playOnceButt.setToolTipText(anzeigeDGL_Strings.getString("Simulation_einmal_ausführen")); // NOI18N
        playOnceButt.setFocusable(false);
        playOnceButt.setMargin(new java.awt.Insets(5, 7, 8, 7));
        playOnceButt.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                playOnceButtPressed(evt);
            }
        });
        steuerPanel.add(playOnceButt, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 0, 35, 35));

        stepButt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/step.gif"))); // NOI18N
        stepButt.setToolTipText(anzeigeDGL_Strings.getString("Simulation_schrittweise_ausführen")); // NOI18N
        stepButt.setFocusable(false);
        stepButt.setMargin(new java.awt.Insets(5, 7, 8, 7));
        stepButt.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stepButtPressed(evt);
            }
        });
        steuerPanel.add(stepButt, new org.netbeans.lib.awtextra.AbsoluteConstraints(47, 0, 35, 35));

        // Holds the number of steps per press of stepButt, read with Integer.parseInt in
        // calcNextSteps. It has the same focus listeners as the formula fields, so leaving it also
        // re-reads all inputs and recomputes.
        stepWidthField.setText("1");
        stepWidthField.setToolTipText(anzeigeDGL_Strings.getString("Anzahl_der_Schritte")); // NOI18N
        stepWidthField.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                fieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });
        steuerPanel.add(stepWidthField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 5, 30, 26));

        // Only the action listener starts a run, through calcContinous, and only when the toggle
        // becomes selected. The change listener also sees programmatic setSelected calls, so
        // playSelected and the stop menu item follow every deselection made elsewhere.
        playButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/playcont.gif"))); // NOI18N
        playButton.setToolTipText(anzeigeDGL_Strings.getString("Simulation_kontinuierlich_ausführen")); // NOI18N
        playButton.setFocusPainted(false);
        playButton.setFocusable(false);
        playButton.setMargin(new java.awt.Insets(5, 7, 8, 7));
        playButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                playButtonActionPerformed(evt);
            }
        });
        playButton.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                playButtonplayStateChanged(evt);
            }
        });
        steuerPanel.add(playButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 0, 35, 35));

        stopButt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/stop.gif"))); // NOI18N
        stopButt.setToolTipText(anzeigeDGL_Strings.getString("Ausführung_stoppen")); // NOI18N
        stopButt.setFocusable(false);
        stopButt.setMargin(new java.awt.Insets(5, 7, 8, 7));
        stopButt.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopButtActionPerformed(evt);
            }
        });
        steuerPanel.add(stopButt, new org.netbeans.lib.awtextra.AbsoluteConstraints(174, 0, 35, 35));

        clearButt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/clear.gif"))); // NOI18N
        // The tooltip describes a two-stage clear: the first click removes the current computation
        // and a second click removes the earlier ones. See clearButtActionPerformed.
        clearButt.setToolTipText(anzeigeDGL_Strings.getString("Die_Berechnungen_löschen_(zuächst_die_aktuelle,_beim_zweiten_Klick_die_vorangegangenen).")); // NOI18N
        clearButt.setFocusable(false);
        clearButt.setMargin(new java.awt.Insets(5, 7, 8, 7));
        clearButt.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearButtActionPerformed(evt);
            }
        });
        steuerPanel.add(clearButt, new org.netbeans.lib.awtextra.AbsoluteConstraints(218, 0, 35, 35));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(steuerPanel, gridBagConstraints);
    }

    private void zusatzDefsButtonActionPerformed(java.awt.event.ActionEvent evt) {
        zdefs.zeige();
        return;
    }

    /**
     * Inputs are re-read without dialogs before anything else, so error frames update even when
     * the text is unchanged. If the text differs from the committed name, an undo edit from old to
     * new text is recorded, the name is updated, the run is recomputed and the project is marked
     * changed. Only on this changed path does viewer.focusOwner move to the component that
     * receives focus.
     */
    private void fieldFocusLost(java.awt.event.FocusEvent evt) {
        werteAuslesen(false);
        javax.swing.text.JTextComponent tf = (javax.swing.text.JTextComponent) evt.getSource();
        if (tf.getText().equals(tf.getName())) return;
        viewer.addEdit(new UndoableTextFieldEdit(tf, tf.getName(), tf.getText()));
        tf.setName(tf.getText());
        berechne();
        Statics.projectChanged = true;
        viewer.focusOwner = evt.getOppositeComponent();
    }

    /**
     * Remembers the focused component on the viewer, which fieldFocusLost later replaces with the
     * next focus owner. The caret branch only applies to a JTextField whose caret already sits at
     * the end of its text.
     */
    private void fieldFocusGained(java.awt.event.FocusEvent evt) {
        viewer.focusOwner = evt.getComponent();
        if (evt.getComponent() instanceof javax.swing.JTextField)
            if (((javax.swing.JTextField) evt.getComponent()).getCaretPosition() == ((javax.swing.JTextField) evt.getComponent()).getText().length())
                ((javax.swing.JTextField) evt.getComponent()).setCaretPosition(((javax.swing.JTextField) evt.getComponent()).getText().length());
        return;
    }

    /**
     * Key-release handler for the input fields. It records an undo step for each key that changes
     * the text, but unlike Enter and focus loss it never calls berechne, so results refresh only
     * on those later events or Shift+Enter. startwerteSetzen calls it with synthetic events whose
     * key code is 0, so those calls always skip the Shift+Enter branch.
     */
    private void TextFieldKey(java.awt.event.KeyEvent evt) {
        // Shift+Enter clears any earlier error and recomputes from scratch
        // with messages shown.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && (evt.getModifiers() & java.awt.event.InputEvent.SHIFT_MASK) != 0) {
            // The flag must be cleared first. werteAuslesen(true) returns at once while an error
            // is recorded, and error() opens a dialog only when no error is recorded yet.
            errorOccured = false;
            werteAuslesen(true);
            berechne();
            return;
        }

        javax.swing.text.JTextComponent tf = (javax.swing.text.JTextComponent) evt.getSource();
        if (tf == defField) {
            // A sixth line reverts the whole text to the last committed value, so the definitions
            // always fit the five visible rows. The overlapping button is repainted because
            // editing the area can paint over it.
            if (((javax.swing.JTextArea) tf).getLineCount() > 5) tf.setText(tf.getName());
            zusatzDefsButton.repaint();
        }
        // A key that leaves the text unchanged, such as an arrow key, returns here without an undo
        // edit or a re-read.
        if (tf.getName().equals(tf.getText())) return;
        viewer.addEdit(new UndoableTextFieldEdit(tf, tf.getName(), tf.getText()));
        // The edit is recorded from the old name before the name is updated. The re-read in
        // between runs with verbose false, so a half-typed formula only marks its error frame and
        // the status label.
        werteAuslesen(false);
        tf.setName(tf.getText());
        Statics.projectChanged = true;
        return;
    }

    /**
     * Enter in a single-line field commits the text like TextFieldKey but without re-reading the
     * inputs here. berechne is then called whether or not the text changed, so Enter on an
     * unchanged field still recomputes.
     */
    private void TextFieldAction(java.awt.event.ActionEvent evt) {
        javax.swing.JTextField tf = (javax.swing.JTextField) evt.getSource();
        if (!tf.getText().equals(tf.getName())) {
            viewer.addEdit(new UndoableTextFieldEdit(tf, tf.getName(), tf.getText()));
            tf.setName(tf.getText());
            Statics.projectChanged = true;
        }
        berechne();
        return;
    }

    /**
     * The new parameter's name is C followed by the list size plus one, so with one slider (m) it
     * becomes C2. The numbers are value 1, minimum 0 and maximum 2, in the same order that
     * readData passes the stored value, minimum and maximum.
     */
    private void addKonstButtonActionPerformed(java.awt.event.ActionEvent evt) {
        konstanteHinzu("C" + (sliderListe.size() + 1), 1, 0, 2);
        Statics.projectChanged = true;
        return;
    }

    /**
     * These StateChanged handlers only enable the field that belongs to each checkbox.
     * Recomputation happens in the matching ActionPerformed handlers, which fire on user clicks
     * but not on the setSelected calls made while loading.
     */
    private void abbruchCBStateChanged(javax.swing.event.ChangeEvent evt) {
        abbrBedField.setEnabled(abbruchCB.isSelected());
        return;
    }

    private void ersteCBStateChanged(javax.swing.event.ChangeEvent evt) {
        ersteField.setEnabled(ersteCB.isSelected());
        return;
    }

    private void auswahlCBStateChanged(javax.swing.event.ChangeEvent evt) {
        auswahlField.setEnabled(auswahlCB.isSelected());
        return;
    }

    /**
     * Switches wertePanel between 200 pixels, with the options shown, and 117 pixels, and makes
     * this panel 85 pixels taller or shorter. The viewer's tab pane then gets a minimum height of
     * this panel's height plus 50, and the viewer is laid out and repainted so the surrounding
     * layout follows.
     */
    private void advOptionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (advOptionButton.isSelected()) {
            wertePanel.setPreferredSize(new Dimension(wertePanel.getWidth(), 200));
            wertePanel.setMinimumSize(new Dimension(wertePanel.getWidth(), 200));
            wertePanel.setSize(new Dimension(wertePanel.getWidth(), 200));
            this.setSize(this.getWidth(), this.getHeight() + 85);
            this.doLayout();
            this.doLayout();
            // The tab pane's minimum height is taken from this panel's new height, so growing the
            // options panel also raises the space the viewer reserves for the tabs.
            viewer.tabPane.setMinimumSize(new Dimension(10, this.getHeight() + 50));
            viewer.doLayout();
            viewer.repaint();
        } else {
            wertePanel.setPreferredSize(new Dimension(wertePanel.getWidth(), 117));
            wertePanel.setMinimumSize(new Dimension(wertePanel.getWidth(), 117));
            wertePanel.setSize(new Dimension(wertePanel.getWidth(), 117));
            this.setSize(this.getWidth(), this.getHeight() - 85);
            this.doLayout();
            viewer.tabPane.setMinimumSize(new Dimension(10, this.getHeight() + 50));
            viewer.doLayout();
            viewer.repaint();
        }
        return;
    }

    /**
     * Deselecting playButton first also clears playSelected through its change listener. When the
     * table holds only its start row and there are no earlier rows (werteAltAnzahl 0, werteAnzahl
     * 1), the start fields and tA are reset to 0 and the table is rebuilt. The second check then
     * deletes the earlier rows if only the start row remains; otherwise initWertetabelle(1)
     * discards the current run. Table and diagram are refreshed in every case.
     */
    private void clearButtActionPerformed(java.awt.event.ActionEvent evt) {
        // Clear
        playButton.setSelected(false);

        if (werteAltAnzahl == 0 && werteAnzahl == 1) {
            x0Field.setText("0");
            // Text and name are set together, so the reset counts as committed and no handler
            // later records it as a user edit.
            x0Field.setName("0");
            y0Field.setText("0");
            y0Field.setName("0");
            z0Field.setText("0");
            z0Field.setName("0");
            vx0Field.setText("0");
            vx0Field.setName("0");
            vy0Field.setText("0");
            vy0Field.setName("0");
            vz0Field.setText("0");
            vz0Field.setName("0");
            tAField.setText("0");
            tAField.setName("0");
            initWertetabelle(1);
            Statics.projectChanged = true;
        }
        // After the reset branch above, werteAnzahl is 1 again, so that branch is always followed
        // by deleteWertetabelleAlt as well.
        if (werteAnzahl == 1) deleteWertetabelleAlt();
        else initWertetabelle(1);
        viewer.tabelle.update();
        viewer.aktDiag.updateDiagramPlus();
        return;
    }

    private void stopButtActionPerformed(java.awt.event.ActionEvent evt) {
        stopCalculation();
    }

    /**
     * playSelected always follows the toggle, including programmatic changes such as error()
     * deselecting it.
     */
    private void playButtonplayStateChanged(javax.swing.event.ChangeEvent evt) {
        playSelected = playButton.isSelected();
        // The main window's stop menu item is updated only when not running as an applet.
        if (!Statics.isApplet) Statics.hauptFenster.stopMI.setEnabled(playButton.isSelected());
        return;
    }

    private void stepButtPressed(java.awt.event.ActionEvent evt) {
        calcNextSteps();
        return;
    }

    private void playOnceButtPressed(java.awt.event.ActionEvent evt) {
        calcOnce();
        return;
    }

    /**
     * A NameChanged event re-reads all inputs, because slider names become parser variables there.
     * A ValueChanged event calls parameterGeaendert only when the table holds more than its start
     * row. A Deleted event carries the slider name after the first 8 characters, the 7 letters of
     * Deleted plus one more, so the text after them must match the slider's name exactly.
     */
    private void paramPanelPropChanged(java.beans.PropertyChangeEvent evt) {
        if (evt.getPropertyName().startsWith("NameChanged")) {
            werteAuslesen(false);
            Statics.projectChanged = true;
        }
        // With only the start row, a slider change still marks nothing as changed here; the value
        // is picked up by the next re-read.
        if (evt.getPropertyName().startsWith("ValueChanged")) if (werteAnzahl != 1) {
            parameterGeaendert();
            Statics.projectChanged = true;
        }
        if (evt.getPropertyName().startsWith("Deleted")) {
            // Every slider in the list whose name matches is passed to konstanteWeg.
            String ss = evt.getPropertyName().substring(8);
            for (int i = 0; i < sliderListe.size(); i++)
                if (((SuperSlider) sliderListe.get(i)).getName().equals(ss)) konstanteWeg((SuperSlider) sliderListe.get(i));
        }
        return;
    }

    /**
     * Runs for every bound property change of a field, including the name changes the handlers
     * make themselves. GreekLetterPanel.tfInputHook sees the field before the commit logic, which
     * otherwise matches TextFieldKey.
     */
    private void fieldPropertyChange(java.beans.PropertyChangeEvent evt) {
        javax.swing.text.JTextComponent tf = (javax.swing.text.JTextComponent) evt.getSource();
        GreekLetterPanel.tfInputHook(tf);
        if (tf == defField) {
            if (((javax.swing.JTextArea) tf).getLineCount() > 5) tf.setText(tf.getName());
            zusatzDefsButton.repaint();
        }
        if (tf.getName().equals(tf.getText())) return;
        viewer.addEdit(new UndoableTextFieldEdit(tf, tf.getName(), tf.getText()));
        werteAuslesen(false);
        tf.setName(tf.getText());
        Statics.projectChanged = true;
        return;
    }

    /**
     * Each of the three option checkboxes re-reads all inputs and recomputes at once, because
     * auswahlStep, werteAuslassenAnz and the stop condition are set in werteAuslesen from the
     * checkbox states.
     */
    private void auswahlCBActionPerformed(java.awt.event.ActionEvent evt) {
        werteAuslesen(false);
        berechne();
        Statics.projectChanged = true;
        return;
    }

    private void ersteCBActionPerformed(java.awt.event.ActionEvent evt) {
        werteAuslesen(false);
        berechne();
        Statics.projectChanged = true;
        return;
    }

    private void abbruchCBActionPerformed(java.awt.event.ActionEvent evt) {
        werteAuslesen(false);
        berechne();
        Statics.projectChanged = true;
        return;
    }

    /**
     * Deselection needs nothing here: the change listener clears playSelected.
     */
    private void playButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (playButton.isSelected()) calcContinous();
        return;
    }

    /**
     * Derivative of the six-component state y = (x, y, z, vx, vy, vz) at time t, written into ys
     * as (vx, vy, vz, ax, ay, az). The state is put into the parser, the conditional variables
     * held by zdefs are evaluated against it, then ax, ay and az are computed and stored so that
     * dvx_dt, dvy_dt and dvz_dt read the new values. The parser and all nodes must already have
     * been built by werteAuslesen.
     */
    public void dgl(double t, double[] y, double[] ys)
            throws Exception {
        try {
            // y here is the state array, while the parser variable named y is its element y[1],
            // the second coordinate.
            parser.addVariable("t", t);
            parser.addVariable("x", y[0]);
            parser.addVariable("y", y[1]);
            parser.addVariable("z", y[2]);
            parser.addVariable("vx", y[3]);
            parser.addVariable("vy", y[4]);
            parser.addVariable("vz", y[5]);

            // Bei zusätzlichen Definitionen nun in den gleichen Parse-Instanzen arbeiten
            zdefs.evaluateBedingteVariablen();

            // ax is evaluated and stored before ys[3] reads it. With the defaults Fx=0 and m=1, ax
            // = Fx/m = 0, so ys[3] = 0 and vx stays constant.
            parser.addVariable("ax", parser.evaluate(ax_node));
            parser.addVariable("ay", parser.evaluate(ay_node));
            parser.addVariable("az", parser.evaluate(az_node));
            // Each result is cast to Double. A result of another type makes the cast throw
            // ClassCastException, which is turned into an Exception with the message "negativer
            // Radikand" below.
            ys[0] = (Double) parser.evaluate(dx_dt);
            ys[1] = (Double) parser.evaluate(dy_dt);
            ys[2] = (Double) parser.evaluate(dz_dt);
            ys[3] = (Double) parser.evaluate(dvx_dt);
            ys[4] = (Double) parser.evaluate(dvy_dt);
            ys[5] = (Double) parser.evaluate(dvz_dt);
        }
        catch (ParseException e) {
            throw (e);
        }
        catch (ClassCastException e) {
            throw (new Exception("negativer Radikand"));
        }
        catch (Exception e) {
            throw (e);
        }
    }

    /**
     * A single run starts from a clean error state: the flag is cleared so that
     * werteAuslesen(true) does not return early and the first new error shows a dialog again.
     */
    public void calcOnce() {
        playButton.setSelected(false);
        errorOccured = false;
        werteAuslesen(true);
        berechne();
    }

    /**
     * Runs as many berechneStep calls as stepWidthField names, then refreshes the table and
     * diagram once. For example, the text 5 gives five steps, and each step returns at once after
     * an error or once the end condition holds.
     */
    public void calcNextSteps() {
        playButton.setSelected(false);
        // A table holding only its start row is initialised through initBerechnung before
        // stepping, so each step continues from that row.
        if (werteAnzahl == 1) initBerechnung();
        for (int i = 0; i < Integer.parseInt(stepWidthField.getText()); i++) berechneStep();
        viewer.tabelle.update();
        viewer.aktDiag.updateDiagramPlus();
        return;
    }

    /**
     * Unlike calcOnce this does not clear errorOccured, so after an earlier error
     * werteAuslesen(true) returns at once.
     */
    public void calcContinous() {
        playButton.setSelected(true);
        playSelected = true;
        werteAuslesen(true);
        berechne();
    }

    /**
     * Deselecting playButton also clears playSelected through its change listener; the flag is
     * then cleared here directly as well.
     */
    public void stopCalculation() {
        playButton.setSelected(false);
        playSelected = false;
        if (t != null) if (t.isAlive()) t.stopcalc = true;
        return;
    }

    /**
     * Advances the integration by one output interval of delta_t. It first evaluates the stop
     * condition on the last table row and then moves the phase vector with the method in
     * verfahren: 0 Euler, 1 Heun, 2 RKStd, 3 adaptive steps with interpolation at tstern. Subject
     * to auswahlStep and werteAuslassenAnz it then appends a row with time tstern minus delta_t.
     * PhaseVector holds the DGLNVAR state values followed by the time at index DGLNVAR.
     */
    public void berechneStep() {
        int j, k;
        double abbruch = 0;
        if (errorOccured) return;
        try { // Abbruchbedingung

            // The stop condition sees the last stored row, which is row 0 in a fresh table, with
            // all ten columns including the accelerations.
            parser.addVariable("t", wertetabelle[werteAnzahl - 1][0]);
            parser.addVariable("x", wertetabelle[werteAnzahl - 1][1]);
            parser.addVariable("y", wertetabelle[werteAnzahl - 1][2]);
            parser.addVariable("z", wertetabelle[werteAnzahl - 1][3]);
            parser.addVariable("vx", wertetabelle[werteAnzahl - 1][4]);
            parser.addVariable("vy", wertetabelle[werteAnzahl - 1][5]);
            parser.addVariable("vz", wertetabelle[werteAnzahl - 1][6]);
            parser.addVariable("ax", wertetabelle[werteAnzahl - 1][7]);
            parser.addVariable("ay", wertetabelle[werteAnzahl - 1][8]);
            parser.addVariable("az", wertetabelle[werteAnzahl - 1][9]);
            if (errorOccured) return;
            // Any non-zero value means stop. Comparisons in the parser give 1.0 or 0.0, so the
            // default 1<0 gives 0.0 and never stops a run.
            abbruch = ((Double) parser.evaluate(abbruchBedingung)).doubleValue();
        }
        catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Abbruchbedingung!"), e.getMessage(), null, true);
            return;
        }

        // A row is only produced while tstern ≤ tEnde, and the row below records tstern before its
        // increment. With tE 10 and dt 0.1 the repeated addition may land slightly above or below
        // 10, which decides whether a row near t = 10 is written.
        if (tstern > tEnde || abbruch != 0.0) {
            finished = true;
            return;
        }

        // For method 3 the adaptive integrator runs ahead in its own step sizes until its time
        // passes tstern, so that rkipol can interpolate the state at tstern inside the last step.
        // While its time is already beyond tstern, nothing is integrated and only interpolation
        // follows.
        if (verfahren == 3) /* RKAdapt */ if (tstern >= PhaseVector[DGLNVAR]) try {
            do {
                PhaseVectorNeu = rk.rkstep(PhaseVector[DGLNVAR], PhaseVector);
                if (PhaseVectorNeu[DGLNVAR] == Double.NaN) return;
                for (j = 0; j < DGLNVAR + 1; j++)
                    PhaseVector[j] = PhaseVectorNeu[j];
            } while (PhaseVector[DGLNVAR] <= tstern && !errorOccured);
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_beim_Integrationsschritt!"), e.getMessage(), null, true);
            return;
        }
        try {
            // The fixed-step methods copy their result, including the time at index DGLNVAR, back
            // into PhaseVector, so PhaseVectorStern and PhaseVector then hold the same values.
            // Method 3 leaves PhaseVector at the integrator's own point and puts only the
            // interpolated value into PhaseVectorStern.
            switch (verfahren) {
                case 0: // Euler
                    PhaseVectorStern = rk.eulerstep(PhaseVector[DGLNVAR], PhaseVector);
                    for (j = 0; j < DGLNVAR + 1; j++)
                        PhaseVector[j] = PhaseVectorStern[j];
                    break;
                case 1: // Heun
                    PhaseVectorStern = rk.heunstep(PhaseVector[DGLNVAR], PhaseVector);

                    for (j = 0; j < DGLNVAR + 1; j++)
                        PhaseVector[j] = PhaseVectorStern[j];
                    break;
                case 2: // RKStd
                    PhaseVectorStern = rk.rkstdstep(PhaseVector[DGLNVAR], PhaseVector);
                    for (j = 0; j < DGLNVAR + 1; j++)
                        PhaseVector[j] = PhaseVectorStern[j];
                    break;
                case 3: //RKAdapt -> Interpolation
                    PhaseVectorStern = rk.rkipol(tstern);
                    break;
            }
        }
        catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Interpolation!"), e.getMessage(), null, true);
            return;
        }

        // tstern moves to the next output time, and stepNummer counts computed steps, including
        // those that are not stored.
        tstern += delta_t;
        stepNummer += 1;

        if ((stepNummer % auswahlStep == 0) && (stepNummer > werteAuslassenAnz)) { // Nur jeden (auswahlStep)-ten Wert übernehmen
            // Worked case with auswahlStep 10 and werteAuslassenAnz 100: steps 110, 120 and so on
            // are kept. At step 110 (≤ 100 + 10) with ersteCB selected, werteAnzahl is set to 0,
            // so the first kept value overwrites the start row. With ersteCB off this reset never
            // happens, because werteAuslassenAnz is then 0.
            if ((stepNummer <= werteAuslassenAnz + auswahlStep) && (ersteCB.isSelected())) werteAnzahl = 0;
            // The row time is the tstern for which PhaseVectorStern was computed, one delta_t
            // before the value tstern has just been given.
            wertetabelle[werteAnzahl][0] = tstern - delta_t;
            for (j = 0; j < DGLNVAR; j++)
                wertetabelle[werteAnzahl][j + 1] = PhaseVectorStern[j];

            // The accelerations of the stored row are recomputed from its own state, so columns 7
            // to 9 match columns 1 to 6 of that row.
            try {
                parser.addVariable("t", wertetabelle[werteAnzahl][0]);
                parser.addVariable("x", wertetabelle[werteAnzahl][1]);
                parser.addVariable("y", wertetabelle[werteAnzahl][2]);
                parser.addVariable("z", wertetabelle[werteAnzahl][3]);
                parser.addVariable("vx", wertetabelle[werteAnzahl][4]);
                parser.addVariable("vy", wertetabelle[werteAnzahl][5]);
                parser.addVariable("vz", wertetabelle[werteAnzahl][6]);

                wertetabelle[werteAnzahl][7] = (Double) parser.evaluate(ax_node);
                wertetabelle[werteAnzahl][8] = (Double) parser.evaluate(ay_node);
                wertetabelle[werteAnzahl][9] = (Double) parser.evaluate(az_node);
            }
            catch (Exception e) {
                error(anzeigeDGL_Strings.getString("Fehler_bei_der_Abbruchbedingung!"), e.getMessage(), null, true);
                return;
            }

            // Only the first NaN or infinite column is reported, without a dialog. The row is
            // still counted, and error() sets errorOccured, so the next berechneStep returns at
            // once.
            for (k = 0; k < NVAR; k++) {
                if (Double.isNaN(wertetabelle[werteAnzahl][k])) {
                    error(anzeigeDGL_Strings.getString("ungueltiger_Zahlenwert"), anzeigeDGL_Strings.getString("ein_Wert_ist_ungueltig"), null, false);
                    break;
                } else if (Double.isInfinite(wertetabelle[werteAnzahl][k])) {
                    error(anzeigeDGL_Strings.getString("ungueltiger_Zahlenwert"), anzeigeDGL_Strings.getString("ein_Wert_ist_unendlich"), null, false);
                    break;
                }
            }

            // The table was sized in initWertetabelle to (tE − tA) / dt / auswahlStep + 2 rows,
            // for example 102 for tA 0, tE 10, dt 0.1 and every value kept.
            werteAnzahl += 1;
        }
        return;
    }

    /**
     * savedBorder serves the three acceleration fields, dFBorder defField and sPBorder defSPane;
     * einstellungenGeaendert saves and restores them.
     */
    private Border savedBorder;
    private Border dFBorder;
    private Border sPBorder;

    /**
     * Rebuilds all parser state from the inputs, in this order: a new XJep with standard constants
     * and functions, the program's own definitions and zdefs, the derivative nodes, the ax, ay and
     * az assignments, the extra definitions, the slider values, the start values, tA, tE, dt, the
     * selection options and the stop condition. It then evaluates the definitions and the three a
     * formulas once as a check. With verbose false each failure marks its frame and the status
     * label and reading continues; with verbose true most failures end the method after their
     * message.
     */
    public void werteAuslesen(boolean verbose) {
        if (t.isAlive()) return;
        Node node;

        Vector defnodevec = new Vector();
        // A verbose read after an error returns before anything is rebuilt. Callers that want
        // messages again clear errorOccured first, as calcOnce and Shift+Enter do.
        if (errorOccured && verbose) return;
        if (Statics.anzeige != null) Statics.anzeige.setErrorLabel("");
        // A new parser on each call drops variables from earlier readings, such as a renamed
        // slider. Every Node stored in the fields below is rebuilt from this instance.
        parser = new XJep();
        parser.addStandardConstants();
        parser.addStandardFunctions();
        addMyDefinitions();

        // Undeclared names are allowed, so formulas may use x, ax or slider names before values
        // are assigned. Assignment is needed for ax=..., tE=..., dt=... and for definitions such
        // as Fx=0. Implicit multiplication lets 2m mean 2*m.
        parser.setAllowUndeclared(true);
        parser.setAllowAssignment(true);
        parser.setImplicitMul(true);

        // The extra definitions from zdefs are entered before any equation is parsed, so the
        // formulas below can use them.
        zdefsParsen(verbose);

        try {
            // r' = v: the derivatives of the position are the velocity variables themselves.
            dx_dt = parser.parse("vx");
            dy_dt = parser.parse("vy");
            dz_dt = parser.parse("vz");
            parser.preprocess(dx_dt);
            parser.preprocess(dy_dt);
            parser.preprocess(dz_dt);

            // v' = a: these nodes only read the variables ax, ay and az that ax_node, ay_node and
            // az_node store.
            dvx_dt = parser.parse("ax");
            dvy_dt = parser.parse("ay");
            dvz_dt = parser.parse("az");
            parser.preprocess(dvx_dt);
            parser.preprocess(dvy_dt);
            parser.preprocess(dvz_dt);
        }
        catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Error_with_parsing_DGL"), e.getMessage(), null, true);
        }

        try {
            // The field text is wrapped as an assignment, for example ax=Fx/m, so evaluating the
            // node both returns ax and stores it as a parser variable.
            ax_node = parser.parse("ax=" + GreekLetterPanel.refactorTF(axField));
            parser.preprocess(ax_node);
            axErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", axErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Die_Definition_von_ax_ist_fehlerhaft!"), e.getMessage(), axErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Die_Definition_von_ax_ist_fehlerhaft!"), e.getMessage(), axErrorFrame, verbose);
            if (verbose) return;
        }
        try {
            ay_node = parser.parse("ay=" + GreekLetterPanel.refactorTF(ayField));
            parser.preprocess(ay_node);
            ayErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", ayErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Die_Definition_von_ay_ist_fehlerhaft!"), e.getMessage(), ayErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Die_Definition_von_ay_ist_fehlerhaft!"), e.getMessage(), ayErrorFrame, verbose);
            if (verbose) return;
        }
        try {
            az_node = parser.parse("az=" + GreekLetterPanel.refactorTF(azField));
            parser.preprocess(az_node);
            azErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", azErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Die_Definition_von_az_ist_fehlerhaft!"), e.getMessage(), azErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Die_Definition_von_az_ist_fehlerhaft!"), e.getMessage(), azErrorFrame, verbose);
            if (verbose) return;
        }
        try {
            // Example, if refactorTF returns the default text unchanged: Fx=0;\nFy=0;\nFz=0 plus
            // ';' becomes Fx=0;;Fy=0;;Fz=0; after the line breaks are replaced. Collapsing ';;'
            // then gives Fx=0;Fy=0;Fz=0;.
            String s = GreekLetterPanel.refactorTF(defField) + ";"; // Für JEP-Parser
            s = s.replace("\n", ";");

            // Both loops repeat until no match is left, so runs of spaces after ';' and of empty
            // statements are reduced fully.
            do {
                s = s.replace("; ", ";");
            }
            while (s.contains("; ") == true);
            do {
                s = s.replace(";;", ";");
            }
            while (s.contains(";;") == true);

            // The statements are parsed one at a time but not evaluated. They are kept in
            // defnodevec and evaluated near the end of this method, once sliders and start values
            // exist, so definitions may refer to them.
            parser.restartParser(s);
            while ((node = parser.continueParsing()) != null) {
                parser.preprocess(node);
                defnodevec.add(node);
            }
            defErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", defErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.getMessage(), defErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.getMessage(), defErrorFrame, verbose);
            if (verbose) return;
        }

        // For each slider the parser is asked whether its name already has a value, and an
        // exception counts as not defined. The names s and v are always treated as defined, so a
        // slider with either name always gets the duplicate warning. The warning does not stop
        // reading.
        try {
            Object obj;
            for (int i = 0; i < sliderListe.size(); i++) {
                SuperSlider slider = (SuperSlider) sliderListe.get(i);
                obj = slider;
                try {
                    obj = parser.calcVarValue(slider.getName());
                }
                catch (Exception ee) {
                    obj = null;
                }
                if (slider.getName().equals("s")) obj = slider;
                if (slider.getName().equals("v")) obj = slider;
                if (obj != null) warning(Statics.gui_Strings.getString("Warnung"), "'" + slider.getName() + "' " + Statics.anzeigeDGL_Strings.getString("ist_mehrfach_definiert"), null, false);

                slider.setValue(slider.getValue()); // Um durch Min/Max-Grenzen eingeschränkte Werte reinzuladen

                // The slider value becomes a parser variable, so start values, tE, dt and the stop
                // condition below can use it.
                parser.addVariable(slider.getName(), slider.getValue(verbose));
            }
        } catch (StackOverflowError err) {
            error(Statics.anzeigeDGL_Strings.getString("Fehler_bei_den_Definitionen!"), Statics.anzeigeDGL_Strings.getString("Eine_Variable_ist_durch_sich_selbst_definiert!"), null, verbose);
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_einem_veränderbaren_Parameter!"), e.toString(), null, verbose);
            if (verbose) return;
        }

        // Each start value is an evaluated formula stored at once under its state name, so later
        // fields can use earlier ones. For example, y0 may be written as 2*x, and every start
        // formula may use slider names.
        try {
            node = parser.parse(GreekLetterPanel.refactorTF(x0Field));
            parser.preprocess(node);
            x_start = ((Double) parser.evaluate(node)).doubleValue();
            parser.addVariable("x", x_start);
            x0ErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", x0ErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), x0ErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), x0ErrorFrame, verbose);
            if (verbose) return;
        }
        try {
            node = parser.parse(GreekLetterPanel.refactorTF(y0Field));
            parser.preprocess(node);
            y_start = ((Double) parser.evaluate(node)).doubleValue();
            parser.addVariable("y", y_start);
            y0ErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", y0ErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), y0ErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), y0ErrorFrame, verbose);
            if (verbose) return;
        }
        try {
            node = parser.parse(GreekLetterPanel.refactorTF(z0Field));
            parser.preprocess(node);
            z_start = ((Double) parser.evaluate(node)).doubleValue();
            parser.addVariable("z", z_start);
            z0ErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", z0ErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), z0ErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), z0ErrorFrame, verbose);
            if (verbose) return;
        }
        try {
            node = parser.parse(GreekLetterPanel.refactorTF(vx0Field));
            parser.preprocess(node);
            vx_start = ((Double) parser.evaluate(node)).doubleValue();
            parser.addVariable("vx", vx_start);
            vx0ErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", vx0ErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), vx0ErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), vx0ErrorFrame, verbose);
            if (verbose) return;
        }
        try {
            node = parser.parse(GreekLetterPanel.refactorTF(vy0Field));
            parser.preprocess(node);
            vy_start = ((Double) parser.evaluate(node)).doubleValue();
            parser.addVariable("vy", vy_start);
            vy0ErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", vy0ErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), vy0ErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), vy0ErrorFrame, verbose);
            if (verbose) return;
        }
        try {
            node = parser.parse(GreekLetterPanel.refactorTF(vz0Field));
            parser.preprocess(node);
            vz_start = ((Double) parser.evaluate(node)).doubleValue();
            parser.addVariable("vz", vz_start);
            vz0ErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", vz0ErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), vz0ErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), vz0ErrorFrame, verbose);
            if (verbose) return;
        }
        try {
            // tA must be a plain number, because it is read with Double.parseDouble and not
            // through the parser. It is stored both as tA and as the starting t, so tE can default
            // to tA+10.
            tAnfang = Double.parseDouble(GreekLetterPanel.refactorTF(tAField));
            parser.addVariable("tA", tAnfang);
            parser.addVariable("t", tAnfang);
            tAErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", tAErrorFrame, false);
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_im_Feld_tA!"), e.getMessage(), tAErrorFrame, verbose);
            if (verbose) return;
        }
        try {
            // With the default tA+10 and tA 0, tEnde becomes 10. The assignment also defines tE in
            // the parser for the stop condition.
            node = parser.parse("tE=" + GreekLetterPanel.refactorTF(tEField));
            parser.preprocess(node);
            tEnde = ((Double) parser.evaluate(node)).doubleValue();
            parser.addVariable("tE", tEnde);
            tEErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", tEErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_im_Feld_tE!"), e.getMessage(), tEErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_im_Feld_tE!"), e.getMessage(), tEErrorFrame, verbose);
            if (verbose) return;
        }
        try {
            // dt is parsed as an assignment, so it is also a parser variable, while delta_t holds
            // its value for the stepping and the table size.
            node = parser.parse("dt=" + GreekLetterPanel.refactorTF(dtField));
            parser.preprocess(node);
            delta_t = ((Double) parser.evaluate(node)).doubleValue();
            dtErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error("", "", dtErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_im_Feld_Deltat!"), e.getMessage(), dtErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_im_Feld_Deltat!"), e.getMessage(), dtErrorFrame, verbose);
            if (verbose) return;
        }

        // With the box unchecked every step is kept (1). A parse failure leaves the previous
        // auswahlStep in place, and any value ≤ 0 is raised to 1, so stepNummer % auswahlStep in
        // berechneStep never divides by zero.
        if (auswahlCB.isSelected()) try {
            auswahlStep = Integer.parseInt(auswahlField.getText().replaceAll(" ", ""));
            auswErrorFrame.setVisible(false);
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_im_Feld_für_die_Angabe_der_zu_überspringenden_Werte!"), e.getMessage(), auswErrorFrame, verbose);
            if (verbose) return;
        }
        else {
            auswahlStep = 1;
            auswErrorFrame.setVisible(false);
        }
        if (auswahlStep <= 0) auswahlStep = 1;
        // Unchecked means nothing is left out (0). A parse failure keeps the previous
        // werteAuslassenAnz.
        if (ersteCB.isSelected()) try {
            werteAuslassenAnz = Integer.parseInt(ersteField.getText().replaceAll(" ", ""));
            ersteErrorFrame.setVisible(false);
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_im_Feld_für_die_Angabe_der_zu_überspringenden_ersten_Werte!"), e.getMessage(), ersteErrorFrame, verbose);
            if (verbose) return;
        }
        else {
            werteAuslassenAnz = 0;
            ersteErrorFrame.setVisible(false);
        }

        // The condition is also evaluated once here with the start values, so undefined names or
        // syntax errors show up before a run rather than in berechneStep.
        String s = "1<0";
        if (abbruchCB.isSelected()) s = GreekLetterPanel.refactorTF(abbrBedField);
        else abbrErrorFrame.setVisible(false);
        try {
            abbruchBedingung = parser.parse(s);
            parser.preprocess(abbruchBedingung);
            parser.evaluate(abbruchBedingung);
            abbrErrorFrame.setVisible(false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Analyse_der_Abbruchbedingung!"), e.getMessage(), abbrErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Analyse_der_Abbruchbedingung!"), e.getMessage(), abbrErrorFrame, verbose);
            if (verbose) return;
        }

        // The extra definitions are evaluated now, after sliders and start values are known, so
        // assignments such as Fx=0 set their variables before ax is checked. A StackOverflowError
        // here is reported as a variable defined through itself.
        try {
            for (int i = 0; i < defnodevec.size(); i++) {
                parser.evaluate((Node) defnodevec.get(i));
                parser.preprocess((Node) defnodevec.get(i));
            }
        }
        catch (StackOverflowError err) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), anzeigeDGL_Strings.getString("Eine_Variable_ist_durch_sich_selbst_definiert!"), defErrorFrame, verbose);
            if (verbose) return;
        }
        catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.getMessage(), defErrorFrame, verbose);
            if (verbose) return;
        }
        // ax, ay and az are evaluated once with the start values and definitions as a check. A
        // failure marks the matching field as not computable.
        try {
            parser.evaluate(ax_node);
            axErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error(anzeigeDGL_Strings.getString("Die_Definition_von_ax_ist_fehlerhaft!"), anzeigeDGL_Strings.getString("Eine_Variable_ist_durch_sich_selbst_definiert!"), axErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Kann_'ax'_nicht_berechnen!"), e.getMessage(), axErrorFrame, verbose);
            if (verbose) return;
        }

        try {
            parser.evaluate(ay_node);
            ayErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error(anzeigeDGL_Strings.getString("Die_Definition_von_ay_ist_fehlerhaft!"), anzeigeDGL_Strings.getString("Die_Variable_ist_durch_sich_selbst_definiert!"), ayErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Kann_'ay'_nicht_berechnen!"), e.getMessage(), ayErrorFrame, verbose);
            if (verbose) return;
        }
        try {
            parser.evaluate(az_node);
            azErrorFrame.setVisible(false);
        } catch (StackOverflowError err) {
            error(anzeigeDGL_Strings.getString("Die_Definition_von_az_ist_fehlerhaft!"), anzeigeDGL_Strings.getString("Die_Variable_ist_durch_sich_selbst_definiert!"), azErrorFrame, verbose);
            if (verbose) return;
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Kann_'az'_nicht_berechnen!"), e.getMessage(), azErrorFrame, verbose);
            if (verbose) return;
        }
    }

    /**
     * Applies the display settings. It stores the accuracy, makes the a fields and definitions
     * editable or read-only, and sizes the definitions area: five rows when editable, or the
     * current line count when read-only. The resulting height change of DGLPanel is passed on to
     * this panel's size, and the sliders' editability and addKonstButton follow edbar.
     */
    public void einstellungenGeaendert(double gen, boolean edbar, boolean smal) {
        genauigkeit = gen;

        axField.setEditable(edbar);
        ayField.setEditable(edbar);
        azField.setEditable(edbar);
        defField.setEditable(edbar);

        int count;
        // Editable mode restores opacity, the saved borders and a white background, and always
        // shows five rows.
        if (edbar) {
            axField.setOpaque(true);
            ayField.setOpaque(true);
            azField.setOpaque(true);
            if (savedBorder != null) axField.setBorder(savedBorder);
            if (savedBorder != null) ayField.setBorder(savedBorder);
            if (savedBorder != null) azField.setBorder(savedBorder);
            defField.setBackground(Color.white);
            count = 5;
            if (dFBorder != null) defField.setBorder(dFBorder);
            if (sPBorder != null) defSPane.setBorder(sPBorder);
        } else {
            axField.setOpaque(false);
            ayField.setOpaque(false);
            azField.setOpaque(false);
            // The editable border is saved here and restored when edbar becomes true again. The
            // restore checks for null because nothing is saved before the first switch to
            // read-only; a second switch to read-only keeps the saved border.
            if (axField.getBorder() != null) savedBorder = axField.getBorder();
            axField.setBorder(null);
            ayField.setBorder(null);
            azField.setBorder(null);

            // Read-only mode shows only as many rows as the text has. Up to five lines get a fully
            // transparent background, more lines a light grey one.
            count = defField.getLineCount();
            if (count < 6) defField.setBackground(new java.awt.Color(0, 0, 0, 0));
            else defField.setBackground(new java.awt.Color(244, 244, 244));

            if (defField.getBorder() != null) dFBorder = defField.getBorder();
            defField.setBorder(null);
            if (defSPane.getBorder() != null) sPBorder = defSPane.getBorder();
            defSPane.setBorder(null);
        }
        defField.setRows(count);
        // Each row takes the font size plus 3 pixels. With the 15-point font, 5 rows give 5 × 18 =
        // 90, and the area becomes 94 pixels high.
        count *= defField.getFont().getSize() + 3;
        Dimension size = new Dimension(defSPane.getWidth(), count + 4);

        defField.setSize(size);
        defSPane.setSize(size);

        size = new Dimension(DGLPanel.getWidth(), 177);
        // Read-only, DGLPanel ends 3 pixels above the bottom of the definitions area. For three
        // lines that is 3 × 18 + 4 = 58 pixels high from y 92, giving 92 + 58 − 3 = 147. Editable,
        // it keeps the designed 177.
        if (!edbar) size = new Dimension(DGLPanel.getWidth(), defSPane.getY() + defSPane.getHeight() - 3);
        int oldHeight = DGLPanel.getHeight();
        DGLPanel.setPreferredSize(size);
        DGLPanel.setMinimumSize(size);
        DGLPanel.doLayout();
        // The change in DGLPanel's height, as seen after doLayout, is subtracted from this panel's
        // height so that the panels below move with it.
        int diff = oldHeight - DGLPanel.getHeight();
        this.setSize(new Dimension(this.getWidth(), this.getHeight() - diff));

        viewer.doLayout();
        // The sliders follow the same editable state as the text fields.
        for (int i = 0; i < sliderListe.size(); i++)
            ((SuperSlider) sliderListe.get(i)).setEditable(edbar);
        editierbar = edbar;
        addKonstButton.setEnabled(edbar);
    }

    /**
     * The row index counts the earlier rows first and then the current ones. With 40 earlier rows,
     * row 45 selects wertetabelle[5]. The row's time and state become tA and the start values,
     * which are written into the fields, committed and then passed on through sichereWertetabelle
     * and parameterGeaendert.
     */
    public void startwerteSetzen(int row) {
        int anzalt = 0;
        // The split uses the length of wertetabelleAlt, which is 0 when no earlier table exists.
        if (wertetabelleAlt != null) anzalt = wertetabelleAlt.length;
        if (row < anzalt) {
            tAnfang = wertetabelleAlt[row][0];
            x_start = wertetabelleAlt[row][1];
            y_start = wertetabelleAlt[row][2];
            z_start = wertetabelleAlt[row][3];
            vx_start = wertetabelleAlt[row][4];
            vy_start = wertetabelleAlt[row][5];
            vz_start = wertetabelleAlt[row][6];
        } else {
            tAnfang = wertetabelle[row - anzalt][0];
            x_start = wertetabelle[row - anzalt][1];
            y_start = wertetabelle[row - anzalt][2];
            z_start = wertetabelle[row - anzalt][3];
            vx_start = wertetabelle[row - anzalt][4];
            vy_start = wertetabelle[row - anzalt][5];
            vz_start = wertetabelle[row - anzalt][6];
        }
        x0Field.setText(Double.toString(x_start));
        y0Field.setText(Double.toString(y_start));
        z0Field.setText(Double.toString(z_start));
        vx0Field.setText(Double.toString(vx_start));
        vy0Field.setText(Double.toString(vy_start));
        vz0Field.setText(Double.toString(vz_start));
        tAField.setText(Double.toString(tAnfang));

        // Each synthetic event has key code 0 and no modifiers. Because the names still hold the
        // old texts, every call records the new start value as an undo edit and re-reads the
        // inputs.
        TextFieldKey(new KeyEvent(x0Field, 0, 0, 0, 0, 'l'));
        TextFieldKey(new KeyEvent(y0Field, 0, 0, 0, 0, 'l'));
        TextFieldKey(new KeyEvent(z0Field, 0, 0, 0, 0, 'l'));
        TextFieldKey(new KeyEvent(vx0Field, 0, 0, 0, 0, 'l'));
        TextFieldKey(new KeyEvent(vy0Field, 0, 0, 0, 0, 'l'));
        TextFieldKey(new KeyEvent(vz0Field, 0, 0, 0, 0, 'l'));
        TextFieldKey(new KeyEvent(tAField, 0, 0, 0, 0, 'l'));

        // tstern is then placed one delta_t before the time held in the phase vector.
        sichereWertetabelle(row);
        parameterGeaendert();
        tstern = PhaseVector[DGLNVAR] - delta_t;
    }

    /**
     * The table is first reset to one row, so the view has something to draw even if reading
     * fails. All inputs are re-read, then the table is sized for every row a run can produce and
     * row 0 is filled with tA, the start state and the start accelerations.
     */
    public void initWertetabelle(int len) { // Wichtig für den Beginn der Berechnungen
        werteAnzahl = 1;
        wertetabelle = new double[1][NVAR]; // Zum Zeichnen nützlich...
        viewer.updateView();

        werteAuslesen(false);
        if (errorOccured) return;
        // Example: tA 0, tE 10, dt 0.1 and auswahlStep 1 give 100 + 2 = 102 rows. With auswahlStep
        // 10 they give 10 + 2 = 12 rows.
        len = (int) ((tEnde - tAnfang) / delta_t / auswahlStep) + 2; // -> Eine Zeile mehr, zur Sicherheit
        try {
            // Too many rows, or a negative count from dt 0 or a tE far before tA, is shown as an
            // error, and the one-row table from above stays.
            wertetabelle = new double[len][NVAR];
        }
        catch (OutOfMemoryError | NegativeArraySizeException err) {
            error(anzeigeDGL_Strings.getString("Java_Speicherfehler!"), anzeigeDGL_Strings.getString("Anzahl_verringern"), null, true);
            return;
        }
        // Row 0 always holds the start: the time here, the state and accelerations below.
        wertetabelle[0][0] = tAnfang;
        JLabel errFrame;
        try {
            // The start values are written into the parser and read back into row 0. They are also
            // the state against which the a formulas are evaluated below.
            parser.setVarValue("t", new Double(tAnfang));
            parser.setVarValue("x", new Double(x_start));
            parser.setVarValue("y", new Double(y_start));
            parser.setVarValue("z", new Double(z_start));
            parser.setVarValue("vx", new Double(vx_start));
            parser.setVarValue("vy", new Double(vy_start));
            parser.setVarValue("vz", new Double(vz_start));
            wertetabelle[0][1] = ((Double) parser.getVarValue("x")).doubleValue();
            wertetabelle[0][2] = ((Double) parser.getVarValue("y")).doubleValue();
            wertetabelle[0][3] = ((Double) parser.getVarValue("z")).doubleValue();
            wertetabelle[0][4] = ((Double) parser.getVarValue("vx")).doubleValue();
            wertetabelle[0][5] = ((Double) parser.getVarValue("vy")).doubleValue();
            wertetabelle[0][6] = ((Double) parser.getVarValue("vz")).doubleValue();
            errFrame = null;
        }
        catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Startwertberechnung!"), e.getMessage(), null, true);
            return;
        }
        // The conditional variables are evaluated before the accelerations, in the same order as
        // in dgl.
        try {
            zdefs.evaluateBedingteVariablen();

            // errFrame follows the formula being evaluated, so a failure in ay marks ayErrorFrame
            // while ax's frame has already been hidden.
            errFrame = axErrorFrame;
            parser.addVariable("ax", parser.evaluate(ax_node));
            wertetabelle[0][7] = ((Double) parser.getVarValue("ax")).doubleValue();
            ax_start = wertetabelle[0][7];
            errFrame.setVisible(false);

            errFrame = ayErrorFrame;
            parser.addVariable("ay", parser.evaluate(ay_node));
            wertetabelle[0][8] = ((Double) parser.getVarValue("ay")).doubleValue();
            ay_start = wertetabelle[0][8];
            errFrame.setVisible(false);

            errFrame = azErrorFrame;
            parser.addVariable("az", parser.evaluate(az_node));
            wertetabelle[0][9] = ((Double) parser.getVarValue("az")).doubleValue();
            az_start = wertetabelle[0][9];
            errFrame.setVisible(false);
        }
        catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Berechnung_von_a!"), e.getMessage(), errFrame, true);
            return;
        }

        Diagramm.plotAll = true;
        Statics.anzeige.aktDiag.updateDiagram();
    }

    //---------- Diagramm
    public void generierePlotArray(Koordinatensystem ks) {
        // Fills ks.plotArray with one point per row, earlier rows first and then current ones.
        // Each point comes from evaluating the axis expressions of the coordinate system with that
        // row's ten values set as t, x, y, z, vx, vy, vz, ax, ay and az. The array is replaced
        // only when its length no longer matches the row count.
        Statics.println("gen. PlotArray (" + ks.varRechtsStr + "/" + ks.varHochStr + ")");
        int wanz = werteAnzahl;
        // With an error and more than one row, the last current row is left out, so 30 rows then
        // plot as 29.
        if (errorOccured && werteAnzahl > 1) wanz--;
        // For example, 50 earlier rows and 29 current ones need 79 points.
        if (werteAltAnzahl + wanz != ks.plotArray.length) {
            try {
                ks.plotArray = new float[werteAltAnzahl + wanz][2];
                Statics.println("PlotArray created " + ks.plotArray.length);
            }
            catch (java.lang.OutOfMemoryError err) {
                error(anzeigeDGL_Strings.getString("Java_Speicherfehler!"), anzeigeDGL_Strings.getString("Anzahl_verringern"), null, true);
                ks.plotArray = new float[1][2];
                return;
            }
        }
        // If the axis formulas cannot be parsed, the array shrinks to a single point.
        if (!ks.parseAchsen(parser, false)) {
            ks.plotArray = new float[1][2];
            return;
        }

        // The conditional variables are evaluated for each row, so axis formulas may also use
        // them.
        try {
            for (int i = 0; i < werteAltAnzahl; i++) {
                parser.addVariable("t", wertetabelleAlt[i][0]);
                parser.addVariable("x", wertetabelleAlt[i][1]);
                parser.addVariable("y", wertetabelleAlt[i][2]);
                parser.addVariable("z", wertetabelleAlt[i][3]);
                parser.addVariable("vx", wertetabelleAlt[i][4]);
                parser.addVariable("vy", wertetabelleAlt[i][5]);
                parser.addVariable("vz", wertetabelleAlt[i][6]);
                parser.addVariable("ax", wertetabelleAlt[i][7]);
                parser.addVariable("ay", wertetabelleAlt[i][8]);
                parser.addVariable("az", wertetabelleAlt[i][9]);

                zdefs.evaluateBedingteVariablen();
                ks.plotArray[i][0] = ((Double) parser.evaluate(ks.xnode)).floatValue();
                ks.plotArray[i][1] = ((Double) parser.evaluate(ks.ynode)).floatValue();
            }
            // Current rows are placed after the earlier ones, at index i + werteAltAnzahl.
            for (int i = 0; i < wanz; i++) {
                parser.addVariable("t", wertetabelle[i][0]);
                parser.addVariable("x", wertetabelle[i][1]);
                parser.addVariable("y", wertetabelle[i][2]);
                parser.addVariable("z", wertetabelle[i][3]);
                parser.addVariable("vx", wertetabelle[i][4]);
                parser.addVariable("vy", wertetabelle[i][5]);
                parser.addVariable("vz", wertetabelle[i][6]);
                parser.addVariable("ax", wertetabelle[i][7]);
                parser.addVariable("ay", wertetabelle[i][8]);
                parser.addVariable("az", wertetabelle[i][9]);

                zdefs.evaluateBedingteVariablen();
                ks.plotArray[i + werteAltAnzahl][0] = ((Double) parser.evaluate(ks.xnode)).floatValue();
                ks.plotArray[i + werteAltAnzahl][1] = ((Double) parser.evaluate(ks.ynode)).floatValue();
            }
        }
        catch (Exception e) {
            // Reported without a dialog. The array is emptied to zero points, unlike the one-point
            // array used when axis parsing fails.
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Berechnung_der_Werte_für_das_Diagramm!"), e.getMessage(), null, false);
            ks.plotArray = new float[0][2];
            return;
        }
    }

    /**
     * Resets to a default problem: stops any run, sets the method, accuracy 0.001 and drawing
     * defaults, the force-based a formulas with zero forces, a single slider m (value 1, range 0
     * to 1), a zero start state, tA 0, tE tA+10, dt 0,1, and cleared options. The earlier rows are
     * deleted and the table is cut to one row. Text and name are set together everywhere, so none
     * of this counts as a user edit.
     */
    public void neu() {
        stopCalculation();
        // Method 2 is used by default, and method 3 with PRO_VERSION.
        verfahren = 2; // Standardverfahren: RKStd
        if (Statics.PRO_VERSION) verfahren = 3;
        genauigkeit = 0.001;
        editierbar = true;
        punktGroesse = 7;
        linienStaerke = 2;
        zeichFarbIndex = 0;
        auswFarbIndex = 160;

        axField.setText("Fx/m");
        axField.setName("Fx/m");
        ayField.setText("Fy/m");
        ayField.setName("Fy/m");
        azField.setText("Fz/m");
        azField.setName("Fz/m");
        defField.setText("Fx=0;\nFy=0;\nFz=0");
        defField.setName("Fx=0;\nFy=0;\nFz=0");

        // The list is emptied before m is added, so repeated calls leave exactly one slider.
        sliderListe.removeAllElements();
        konstanteHinzu("m", 1, 0, 1);

        x0Field.setText("0");
        x0Field.setName("0");
        y0Field.setText("0");
        y0Field.setName("0");
        z0Field.setText("0");
        z0Field.setName("0");
        vx0Field.setText("0");
        vx0Field.setName("0");
        vy0Field.setText("0");
        vy0Field.setName("0");
        vz0Field.setText("0");
        vz0Field.setName("0");
        tAField.setText("0");
        tAField.setName("0");

        tEField.setText("tA+10");
        tEField.setName("tA+10");
        dtField.setText("0,1");
        dtField.setName("0,1");
        auswahlCB.setSelected(false);
        auswahlField.setText("");
        auswahlField.setName("");
        ersteField.setText("");
        ersteField.setName("");
        abbrBedField.setText("");
        abbrBedField.setName("");

        // The one-row table is refreshed in the view only if the viewer's table already exists.
        werteAnzahl = 1;
        deleteWertetabelleAlt();
        wertetabelle = new double[1][NVAR];
        if (Statics.anzeige.tabelle != null) Statics.anzeige.tabelle.update();

        if (zdefs != null) zdefs.loeschen();
    }

    /**
     * Sliders are placed 40 pixels apart from y 0, at x −10, with the add button below the last
     * one. With 2 sliders the panel is 2 × 40 + 5 = 85 high and the button sits at y 80 − 12 = 68.
     * With none the panel is 16 high and the button sits at y 0.
     */
    public void updateParamPanel() {
        int delta = 40;
        paramPanel.removeAll();
        Dimension size = new Dimension(255, sliderListe.size() * delta + 5);
        if (sliderListe.size() == 0) size = new Dimension(255, 16);
        paramPanel.setMinimumSize(size);
        paramPanel.setPreferredSize(size);

        for (int i = 0; i < sliderListe.size(); i++) {
            SuperSlider slider = (SuperSlider) sliderListe.get(i);
            paramPanel.add(slider, new org.netbeans.lib.awtextra.AbsoluteConstraints(-10, i * delta, -1, -1));
            slider.validate();
        }
        int bposy = sliderListe.size() * delta - 12;
        if (sliderListe.size() == 0) bposy = 0;
        paramPanel.add(addKonstButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, bposy, -1, -1));
        addKonstButton.validate();
        // Without PRO_VERSION the add button is disabled once one slider exists.
        if (sliderListe.size() > 0 && !Statics.PRO_VERSION) {
            addKonstButton.setToolTipText(anzeigeDGL_Strings.getString("Mehr_als_ein_Parameter_nur_in_PRO-Version_möglich."));
            addKonstButton.setEnabled(false);
        } else {
            addKonstButton.setToolTipText(anzeigeDGL_Strings.getString("Veränderbaren_Parameter_hinzufügen."));
            addKonstButton.setEnabled(true);
        }
        viewer.doLayout();
    }

    /**
     * Shows the error frame if one is given. The texts then go either to the status label, when no
     * dialog is requested or an error is already recorded, or into a dialog, so only the first
     * error of a series gets a dialog. errorOccured is set on every call; berechneStep then
     * returns at once and verbose werteAuslesen calls return early until the flag is cleared.
     */
    public void error(String errText, String descrText, javax.swing.JLabel eframe, boolean showMsg) {
        if (eframe != null) eframe.setVisible(true);
        // The ParseException class prefix is removed from the description before it is shown in
        // the status label.
        if (!showMsg || errorOccured) // Nur den 1. Fehler definitiv ausgeben!
        { if (Statics.anzeige != null) Statics.anzeige.setErrorLabel(errText + "\n" + descrText.replace("org.nfunk.jep.ParseException: ", "")); }
        else new AutoDialog().display(errText, descrText, anzeigeDGL_Strings.getString("OK"));
        errorOccured = true;
        if (showMsg) {
            playButton.setSelected(false);
            playSelected = false;
        }

        return;
    }

    /**
     * Reads the RandomAccessFile project format in the same item order as readData, but without
     * drawing settings and extra definitions. The sliders are replaced while reading. All other
     * values are first read into locals and only afterwards put into the fields, so a read failure
     * leaves those fields unchanged.
     */
    public void readDataV1(RandomAccessFile f)
            throws Exception {
        int canz, waltanz, wanz, i, j, verf;
        String axF, ayF, azF, defF, x0F, y0F, z0F, vx0F, vy0F, vz0F, tAF, tEF, dtF, auswF, eF, abbrF; // Strings für ursprüngliche Eingaben
        boolean auswCB, eCB, abbrCB;
        double gen;
        boolean edbar, smal;
        double[][] walttab;
        double[][] wtab;

        axF = f.readUTF();
        ayF = f.readUTF();
        azF = f.readUTF();
        defF = f.readUTF();
        // Emptying the list and rebuilding the panel before the konstanteHinzu calls keeps the
        // loaded sliders from being added to the current ones.
        sliderListe.removeAllElements();
        updateParamPanel();
        canz = f.readInt();
        String c1N;
        double c1V, c1Min, c1Max;
        for (i = 0; i < canz; i++) {
            c1N = GreekLetterPanel.applySmartInputOnLoad(f.readUTF());
            c1V = f.readDouble();
            c1Min = f.readDouble();
            c1Max = f.readDouble();
            konstanteHinzu(c1N, c1V, c1Min, c1Max);
        }
        x0F = f.readUTF();
        y0F = f.readUTF();
        z0F = f.readUTF();
        vx0F = f.readUTF();
        vy0F = f.readUTF();
        vz0F = f.readUTF();
        tAF = f.readUTF();
        tEF = f.readUTF();
        dtF = f.readUTF();

        auswCB = f.readBoolean();
        auswF = f.readUTF();
        eCB = f.readBoolean();
        eF = f.readUTF();
        abbrCB = f.readBoolean();
        abbrF = f.readUTF();

        // Each table is stored as its row count followed by count × NVAR doubles, row by row.
        waltanz = f.readInt();
        walttab = new double[waltanz][NVAR];
        for (i = 0; i < waltanz; i++)
            for (j = 0; j < NVAR; j++)
                walttab[i][j] = f.readDouble();

        wanz = f.readInt();
        wtab = new double[wanz][NVAR];
        for (i = 0; i < wanz; i++)
            for (j = 0; j < NVAR; j++)
                wtab[i][j] = f.readDouble();

        gen = f.readDouble();
        edbar = f.readBoolean();
        smal = f.readBoolean();
        // The item after the settings decides the method. If a UTF string containing KSData
        // follows, the method is 3 and the file is rewound, so that string stays unread.
        // Otherwise, or if reading a string fails, the file is rewound and an int is read as the
        // method.
        long help = f.getFilePointer();
        try {
            if (f.readUTF().indexOf("KSData") == -1) throw new Exception(anzeigeDGL_Strings.getString("Datei_fehlerhaft."));
            else {
                verf = 3;
                f.seek(help);
            }
        }
        catch (Exception e) {
            f.seek(help);
            verf = f.readInt();
        }

        // Nur setzen, wenn man sicher ist, dass dieser, ansonsten fehlerebehaftete weg nicht beschritten wird:
        axField.setText(GreekLetterPanel.applySmartInputOnLoad(axF));
        axField.setName(axField.getText());
        ayField.setText(GreekLetterPanel.applySmartInputOnLoad(ayF));
        ayField.setName(ayField.getText());
        azField.setText(GreekLetterPanel.applySmartInputOnLoad(azF));
        azField.setName(azField.getText());
        defField.setText(GreekLetterPanel.applySmartInputOnLoad(defF));
        defField.setName(defField.getText());
        x0Field.setText(GreekLetterPanel.applySmartInputOnLoad(x0F));
        x0Field.setName(x0Field.getText());
        y0Field.setText(GreekLetterPanel.applySmartInputOnLoad(y0F));
        y0Field.setName(y0Field.getText());
        z0Field.setText(GreekLetterPanel.applySmartInputOnLoad(z0F));
        z0Field.setName(z0Field.getText());
        vx0Field.setText(GreekLetterPanel.applySmartInputOnLoad(vx0F));
        vx0Field.setName(vx0Field.getText());
        vy0Field.setText(GreekLetterPanel.applySmartInputOnLoad(vy0F));
        vy0Field.setName(vy0Field.getText());
        vz0Field.setText(GreekLetterPanel.applySmartInputOnLoad(vz0F));
        vz0Field.setName(vz0Field.getText());
        tAField.setText(GreekLetterPanel.applySmartInputOnLoad(tAF));
        tAField.setName(tAField.getText());
        tEField.setText(GreekLetterPanel.applySmartInputOnLoad(tEF));
        tEField.setName(tEField.getText());
        dtField.setText(GreekLetterPanel.applySmartInputOnLoad(dtF));
        dtField.setName(dtField.getText());

        auswahlCB.setSelected(auswCB);
        auswahlField.setText(auswF);
        auswahlField.setName(auswF);
        ersteCB.setSelected(eCB);
        ersteField.setText(eF);
        ersteField.setName(eF);
        abbruchCB.setSelected(abbrCB);
        abbrBedField.setText(GreekLetterPanel.applySmartInputOnLoad(abbrF));
        abbrBedField.setName(abbrBedField.getText());

        // The tables are taken over exactly as stored, so werteAnzahl equals the stored row count.
        werteAltAnzahl = waltanz;
        wertetabelleAlt = walttab;
        werteAnzahl = wanz;
        wertetabelle = wtab;
        verfahren = verf;

        // Applying the display settings last sizes the definitions area for the loaded text.
        einstellungenGeaendert(gen, edbar, smal);

    }

    /**
     * Counterpart of writeData. It starts with the ax text, so the 3D tag that writeData writes
     * first is not read here. As in readDataV1, the sliders are replaced during reading, while the
     * other values go into locals first and then into the fields.
     */
    public void readData(ObjectInputStream objstr)
            throws Exception {
        int canz, waltanz, wanz, i, j, verf;
        String axF, ayF, azF, defF, x0F, y0F, z0F, vx0F, vy0F, vz0F, tAF, tEF, dtF, auswF, eF, abbrF; // Strings für ursprüngliche Eingaben
        boolean auswCB, eCB, abbrCB;
        double gen;
        boolean edbar, smal;
        double[][] walttab;
        double[][] wtab;

        // Reading must follow writeData's order item by item: texts, slider count with name,
        // value, minimum and maximum each, start texts, times, options, both tables, settings,
        // drawing values and the extra definitions.
        axF = objstr.readUTF();
        ayF = objstr.readUTF();
        azF = objstr.readUTF();
        defF = objstr.readUTF();
        sliderListe.removeAllElements();
        updateParamPanel();
        canz = objstr.readInt();
        String c1N;
        double c1V, c1Min, c1Max;
        for (i = 0; i < canz; i++) {
            c1N = GreekLetterPanel.applySmartInputOnLoad(objstr.readUTF());
            c1V = objstr.readDouble();
            c1Min = objstr.readDouble();
            c1Max = objstr.readDouble();
            konstanteHinzu(c1N, c1V, c1Min, c1Max);
        }
        x0F = objstr.readUTF();
        y0F = objstr.readUTF();
        z0F = objstr.readUTF();
        vx0F = objstr.readUTF();
        vy0F = objstr.readUTF();
        vz0F = objstr.readUTF();

        tAF = objstr.readUTF();
        tEF = objstr.readUTF();
        dtF = objstr.readUTF();

        auswCB = objstr.readBoolean();
        auswF = objstr.readUTF();
        eCB = objstr.readBoolean();
        eF = objstr.readUTF();
        abbrCB = objstr.readBoolean();
        abbrF = objstr.readUTF();

        waltanz = objstr.readInt();
        walttab = new double[waltanz][NVAR];
        for (i = 0; i < waltanz; i++)
            for (j = 0; j < NVAR; j++)
                walttab[i][j] = objstr.readDouble();

        wanz = objstr.readInt();
        wtab = new double[wanz][NVAR];
        for (i = 0; i < wanz; i++)
            for (j = 0; j < NVAR; j++)
                wtab[i][j] = objstr.readDouble();

        // The flag that writeData always writes as true arrives here as smal.
        gen = objstr.readDouble();
        edbar = objstr.readBoolean();
        smal = objstr.readBoolean();
        verf = objstr.readInt();

        // The drawing settings are assigned straight away, before the text fields are filled.
        punktGroesse = objstr.readInt();
        linienStaerke = objstr.readInt();
        zeichFarbIndex = objstr.readInt();
        auswFarbIndex = objstr.readInt();
        // zdefs reads the rest of the stream, so nothing may be read after this call.
        zdefs.readDefListe(objstr);

        axField.setText(GreekLetterPanel.applySmartInputOnLoad(axF));
        axField.setName(axField.getText());
        ayField.setText(GreekLetterPanel.applySmartInputOnLoad(ayF));
        ayField.setName(ayField.getText());
        azField.setText(GreekLetterPanel.applySmartInputOnLoad(azF));
        azField.setName(azField.getText());
        defField.setText(GreekLetterPanel.applySmartInputOnLoad(defF));
        defField.setName(defField.getText());
        x0Field.setText(GreekLetterPanel.applySmartInputOnLoad(x0F));
        x0Field.setName(x0Field.getText());
        y0Field.setText(GreekLetterPanel.applySmartInputOnLoad(y0F));
        y0Field.setName(y0Field.getText());
        z0Field.setText(GreekLetterPanel.applySmartInputOnLoad(z0F));
        z0Field.setName(z0Field.getText());
        vx0Field.setText(GreekLetterPanel.applySmartInputOnLoad(vx0F));
        vx0Field.setName(vx0Field.getText());
        vy0Field.setText(GreekLetterPanel.applySmartInputOnLoad(vy0F));
        vy0Field.setName(vy0Field.getText());
        vz0Field.setText(GreekLetterPanel.applySmartInputOnLoad(vz0F));
        vz0Field.setName(vz0Field.getText());
        tAField.setText(GreekLetterPanel.applySmartInputOnLoad(tAF));
        tAField.setName(tAField.getText());
        tEField.setText(GreekLetterPanel.applySmartInputOnLoad(tEF));
        tEField.setName(tEField.getText());
        dtField.setText(GreekLetterPanel.applySmartInputOnLoad(dtF));
        dtField.setName(dtField.getText());

        auswahlCB.setSelected(auswCB);
        auswahlField.setText(auswF);
        auswahlField.setName(auswF);
        ersteCB.setSelected(eCB);
        ersteField.setText(eF);
        ersteField.setName(eF);
        abbruchCB.setSelected(abbrCB);
        abbrBedField.setText(GreekLetterPanel.applySmartInputOnLoad(abbrF));
        abbrBedField.setName(abbrBedField.getText());

        werteAltAnzahl = waltanz;
        wertetabelleAlt = walttab;
        werteAnzahl = wanz;
        wertetabelle = wtab;
        verfahren = verf;

        einstellungenGeaendert(gen, edbar, smal);
    }

    /**
     * Writes the 3D tag, the current texts of all fields (not their committed names), the sliders,
     * both tables limited to their counted rows, the settings, the drawing values and finally the
     * extra definitions. The order must stay in step with readData.
     */
    public void writeData(ObjectOutputStream objstr)
            throws Exception {
        int i, j;

        // The tag is written before the data; readData starts after it.
        objstr.writeUTF("3D");
        objstr.writeUTF(axField.getText());
        objstr.writeUTF(ayField.getText());
        objstr.writeUTF(azField.getText());
        objstr.writeUTF(defField.getText());
        objstr.writeInt(sliderListe.size());
        SuperSlider slider;
        for (i = 0; i < sliderListe.size(); i++) {
            slider = (SuperSlider) sliderListe.get(i);
            objstr.writeUTF(slider.getName());
            objstr.writeDouble(slider.getValue());
            objstr.writeDouble(slider.getMin());
            objstr.writeDouble(slider.getMax());
        }

        objstr.writeUTF(x0Field.getText());
        objstr.writeUTF(y0Field.getText());
        objstr.writeUTF(z0Field.getText());
        objstr.writeUTF(vx0Field.getText());
        objstr.writeUTF(vy0Field.getText());
        objstr.writeUTF(vz0Field.getText());

        objstr.writeUTF(tAField.getText());
        objstr.writeUTF(tEField.getText());
        objstr.writeUTF(dtField.getText());

        objstr.writeBoolean(auswahlCB.isSelected());
        objstr.writeUTF(auswahlField.getText());
        objstr.writeBoolean(ersteCB.isSelected());
        objstr.writeUTF(ersteField.getText());
        objstr.writeBoolean(abbruchCB.isSelected());
        objstr.writeUTF(abbrBedField.getText());

        // Only counted rows are written, even if the arrays are larger. A count of 102 rows writes
        // 1020 doubles.
        objstr.writeInt(werteAltAnzahl);
        for (i = 0; i < werteAltAnzahl; i++)
            for (j = 0; j < NVAR; j++)
                objstr.writeDouble(wertetabelleAlt[i][j]);
        objstr.writeInt(werteAnzahl);
        for (i = 0; i < werteAnzahl; i++)
            for (j = 0; j < NVAR; j++)
                objstr.writeDouble(wertetabelle[i][j]);

        objstr.writeDouble(genauigkeit);
        objstr.writeBoolean(editierbar);
        // A constant true fills the slot that readData reads as smal.
        objstr.writeBoolean(true);
        objstr.writeInt(verfahren);

        objstr.writeInt(punktGroesse);
        objstr.writeInt(linienStaerke);
        objstr.writeInt(zeichFarbIndex);
        objstr.writeInt(auswFarbIndex);
        zdefs.writeDefListe(objstr);
    }

    public void writeAppletData(RandomAccessFile f)
            throws Exception {
        int i;

        // Texts are written as UTF-8, so Greek letters are kept. Values are joined with "#", and
        // parseAppletData reads them by position.
        f.writeBytes("<param name=Type value=\"3D\">\n");
        f.writeBytes("<param name=DGLData value=\"");

        Statics.writeUTF8(f, axField.getText() + "#");
        Statics.writeUTF8(f, ayField.getText() + "#");
        Statics.writeUTF8(f, azField.getText() + "#");
        Statics.writeUTF8(f, defField.getText() + "#");
        // Numbers and flags are written with writeBytes as Java's text form, so a slider value of
        // 1.0 becomes 1.0#.
        f.writeBytes(sliderListe.size() + "#");
        SuperSlider slider;
        for (i = 0; i < sliderListe.size(); i++) {
            slider = (SuperSlider) sliderListe.get(i);
            Statics.writeUTF8(f, slider.getName() + "#");
            f.writeBytes(slider.getValue() + "#");
            f.writeBytes(slider.getMin() + "#");
            f.writeBytes(slider.getMax() + "#");
        }
        Statics.writeUTF8(f, x0Field.getText() + "#");
        Statics.writeUTF8(f, y0Field.getText() + "#");
        Statics.writeUTF8(f, z0Field.getText() + "#");
        Statics.writeUTF8(f, vx0Field.getText() + "#");
        Statics.writeUTF8(f, vy0Field.getText() + "#");
        Statics.writeUTF8(f, vz0Field.getText() + "#");

        Statics.writeUTF8(f, tAField.getText() + "#");
        Statics.writeUTF8(f, tEField.getText() + "#");
        Statics.writeUTF8(f, dtField.getText() + "#");
        f.writeBytes(auswahlCB.isSelected() + "#");
        Statics.writeUTF8(f, auswahlField.getText() + "#");
        f.writeBytes(ersteCB.isSelected() + "#");
        Statics.writeUTF8(f, ersteField.getText() + "#");
        f.writeBytes(abbruchCB.isSelected() + "#");
        Statics.writeUTF8(f, abbrBedField.getText() + "#");

        // The item count is 24 plus 4 per slider: four formula texts, the slider count, the slider
        // items, nine start and time texts, three checkbox and text pairs, accuracy, the editable
        // flag, a constant true and the method. With one slider m that gives 28 items, and the
        // method is the last one.
        f.writeBytes(genauigkeit + "#");
        f.writeBytes(editierbar + "#");

        f.writeBytes("true#");
        f.writeBytes(verfahren + "#");
        f.writeBytes("\">\n");
    }

    /**
     * Reads the items by fixed position, and each slider shifts all later indices by 4. With one
     * slider, x0 is sdat[9] and the method is sdat[27]. Texts and names are set together, so none
     * of this counts as a user edit.
     */
    public void parseAppletData(String[] sdat) {
        int i, canz;

        axField.setText(sdat[0]);
        axField.setName(sdat[0]);
        ayField.setText(sdat[1]);
        ayField.setName(sdat[1]);
        azField.setText(sdat[2]);
        azField.setName(sdat[2]);
        defField.setText(sdat[3]);
        defField.setName(sdat[3]);

        sliderListe.removeAllElements();
        updateParamPanel();
        // The slider count gives the size of the block from sdat[5] on: for slider i, the name is
        // at 4i+5 and value, minimum and maximum follow.
        canz = Integer.parseInt(sdat[4]);
        for (i = 0; i < canz; i++)
            konstanteHinzu(sdat[i * 4 + 5], Double.parseDouble(sdat[i * 4 + 6]), Double.parseDouble(sdat[i * 4 + 7]), Double.parseDouble(sdat[i * 4 + 8]));

        x0Field.setText(sdat[canz * 4 + 5]);
        x0Field.setName(sdat[canz * 4 + 5]);
        y0Field.setText(sdat[canz * 4 + 6]);
        y0Field.setName(sdat[canz * 4 + 6]);
        z0Field.setText(sdat[canz * 4 + 7]);
        z0Field.setName(sdat[canz * 4 + 7]);
        vx0Field.setText(sdat[canz * 4 + 8]);
        vx0Field.setName(sdat[canz * 4 + 8]);
        vy0Field.setText(sdat[canz * 4 + 9]);
        vy0Field.setName(sdat[canz * 4 + 9]);
        vz0Field.setText(sdat[canz * 4 + 10]);
        vz0Field.setName(sdat[canz * 4 + 10]);

        tAField.setText(sdat[canz * 4 + 11]);
        tAField.setName(sdat[canz * 4 + 11]);
        tEField.setText(sdat[canz * 4 + 12]);
        tEField.setName(sdat[canz * 4 + 12]);
        dtField.setText(sdat[canz * 4 + 13]);
        dtField.setName(sdat[canz * 4 + 13]);
        auswahlCB.setSelected(sdat[canz * 4 + 14].equals("true"));
        auswahlField.setText(sdat[canz * 4 + 15]);
        auswahlField.setName(sdat[canz * 4 + 15]);
        ersteCB.setSelected(sdat[canz * 4 + 16].equals("true"));
        ersteField.setText(sdat[canz * 4 + 17]);
        ersteField.setName(sdat[canz * 4 + 17]);
        abbruchCB.setSelected(sdat[canz * 4 + 18].equals("true"));
        abbrBedField.setText(sdat[canz * 4 + 19]);
        abbrBedField.setName(sdat[canz * 4 + 19]);

        double gen = Double.parseDouble(sdat[canz * 4 + 20]);
        boolean eb = sdat[canz * 4 + 21].equals("true");
        boolean sm = sdat[canz * 4 + 22].equals("true");

        // A method item that is missing or not an integer falls back to method 3.
        int verf;
        try {
            verf = Integer.parseInt(sdat[canz * 4 + 23]);
        }
        catch (Exception e) {
            verf = 3;
        }

        verfahren = verf;
        einstellungenGeaendert(gen, eb, sm);
    }

    /**
     * Builds a multi-line summary for display: the a formulas, the definitions with line breaks
     * turned into '; ', the zdefs entries by kind, the slider values, start values and times, the
     * optional stop condition, the method name (with the accuracy for method 3) and the selection
     * options.
     */
    public String getDataString() {
        String s = anzeigeDGL_Strings.getString("Gleichungen3D") + axField.getText() + " | " + ayField.getText() + " | " + azField.getText() + " )\n";
        // Example: Fx=0;\nFy=0 becomes Fx=0;; Fy=0 after the first replace and Fx=0; Fy=0 after
        // the second.
        String s1 = s + anzeigeDGL_Strings.getString("und") + " " + defField.getText().replace("\n", "; ").replace(";;", ";");
        if (zdefs.defListe.size() != 0) {
            ZusatzDef help;
            int j = 1;
            s1 = s1 + "; ";
            // Entries are separated by '; ', except that the localized "and" goes before the last
            // one, so three entries read a; b and c. A line break is added each time the text
            // passes another 50 characters, counted over the whole string including the header,
            // but never after the last entry.
            for (int i = 0; i < zdefs.defListe.size(); i++) {
                help = (ZusatzDef) zdefs.defListe.get(i);
                if (help.art.equals(Statics.gui_Strings.getString("Konstante")) || help.art.equals(Statics.gui_Strings.getString("Variable"))) s1 = s1.concat(help.name + " = " + help.definition);
                if (help.art.equals(Statics.gui_Strings.getString("Funktion"))) s1 = s1.concat(help.name + "(x') = " + help.definition);
                if (help.art.equals(Statics.gui_Strings.getString("Tabellenfkt"))) s1 = s1.concat(help.name + "(x') = " + Statics.gui_Strings.getString("Tabellenfkt"));
                if (help.art.equals(Statics.gui_Strings.getString("Bedingte_Var"))) s1 = s1.concat(help.bedingung + "?" + help.positiv + ":" + help.negativ);
                if (i < zdefs.defListe.size() - 2) s1 = s1 + "; ";
                if (i == zdefs.defListe.size() - 2) s1 = s1 + " " + Statics.gui_Strings.getString("und") + " ";
                if (s1.length() > j * 50 && i != zdefs.defListe.size() - 1) {
                    s1 = s1 + "\n";
                    j++;
                }
            }
        }
        s = s1 + "\n";
        // Slider values are listed as name = value, joined by the localized "and".
        if (sliderListe.size() > 0) {
            s = s.concat(anzeigeDGL_Strings.getString("sowie") + " ");
            SuperSlider slider;
            for (int i = 0; i < sliderListe.size(); i++) {
                slider = (SuperSlider) sliderListe.get(i);
                s = s + slider.getName() + " = " + Statics.doubleToString(slider.getValue());
                if (i < sliderListe.size() - 1) s = s + " " + anzeigeDGL_Strings.getString("und") + " ";
            }
            s = s + "\n";
        }
        s = s.concat(anzeigeDGL_Strings.getString("Berechnungsdaten") + "\n");
        s = s.concat(anzeigeDGL_Strings.getString("Startwerte") + " s(tA) = ( " + x0Field.getText() + " | " + y0Field.getText() + " | " + z0Field.getText() + " ) " + anzeigeDGL_Strings.getString("und") + " v(tA) = ( " + vx0Field.getText() + " | " + vy0Field.getText() + " | " + vz0Field.getText() + " )\n");
        s = s.concat(anzeigeDGL_Strings.getString("Zeiten_tA") + tAField.getText() + "; tE = " + tEField.getText() + " " + anzeigeDGL_Strings.getString("bei_Schrittweite_dt") + dtField.getText() + "\n");
        if (abbruchCB.isSelected()) s = s.concat(anzeigeDGL_Strings.getString("Zusätzliche_Abbruchbedingung") + abbrBedField.getText() + "\n");
        s = s.concat(anzeigeDGL_Strings.getString("Verfahren"));
        switch (verfahren) {
            case 0:
                s = s.concat(anzeigeDGL_Strings.getString("Euler"));
                break;
            case 1:
                s = s.concat(anzeigeDGL_Strings.getString("Heun"));
                break;
            case 2:
                s = s.concat(anzeigeDGL_Strings.getString("RKstd"));
                break;
            case 3:
                s = s.concat(anzeigeDGL_Strings.getString("RKadapt") + anzeigeDGL_Strings.getString("Genauigkeit:") + Statics.doubleToString(genauigkeit) + ")");
                break;
        }
        // The heading for special settings appears only if at least one of the two selection
        // options is on.
        if (auswahlCB.isSelected() || ersteCB.isSelected()) s = s.concat("\n" + anzeigeDGL_Strings.getString("Besonderheiten") + "\n");
        if (auswahlCB.isSelected()) s = s.concat(anzeigeDGL_Strings.getString("-_Nur_jeder_") + auswahlField.getText() + " " + anzeigeDGL_Strings.getString("te_Wert_der_Berechnung_wurde_in_die_Wertetabelle_aufgenommen.") + "\n");
        if (ersteCB.isSelected()) s = s.concat(anzeigeDGL_Strings.getString("-_Die_ersten_") + ersteField.getText() + " " + anzeigeDGL_Strings.getString("Werte_der_Berechnung_wurden_übersprungen.") + "\n");
        return s;
    }

    // Hintergrundfeld der Definitionen: zeichnet defField und zusatzDefsButton mit neu
    public class myTF extends javax.swing.JTextField {
        /**
         * A clip starting at x 234 matches the button's position inside this field, 237 in
         * DGLPanel minus this field's 3. Such a paint only paints the field itself. Every other
         * paint also schedules repaints of defField and zusatzDefsButton, which lie on top of this
         * field.
         */
        public void paint(Graphics g) {
            if (g.getClipBounds().getX() != 234) {
                super.paint(g);
                defField.repaint();
                zusatzDefsButton.repaint();
            } else super.paint(g);
        }
    }

}
