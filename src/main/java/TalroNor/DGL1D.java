/*
 * Provides the settings panel for a one-dimensional equation of motion: the user gives
 * acceleration a as a formula with extra definitions and parameters, starting values s(tA) and
 * v(tA), the time range tA to tE with step dt, and optional thinning, skipping and stop-condition
 * settings. werteAuslesen rebuilds a fresh XJep parser from every field, dgl feeds the derivatives
 * ds/dt = v and dv/dt = a to the integrator, and berechneStep advances PhaseVector by one dt and
 * appends rows of t, s, v and a to wertetabelle. generierePlotArray then evaluates the diagram's
 * axis formulas over the archived table wertetabelleAlt followed by the current one. Each text
 * component's name holds its last committed text, which the handlers use to detect real edits and
 * to build undo entries. writeData and readData share one field order, while readDataV1 and
 * parseAppletData read the older binary and the applet formats.
 */
package TalroNor;

import GUI_Tools.AutoDialog;
import GUI_Tools.GreekLetterPanel;
import GUI_Tools.UndoableTextFieldEdit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import org.lsmp.djep.xjep.XJep;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.TokenMgrError;

public class DGL1D extends DGL {

    // Rahmen zur Anzeige fehlerhafter Eingabefelder
    protected JLabel aErrorFrame;
    /**
     * Each of these labels is attached to one input field by the constructor; error() shows it,
     * and werteAuslesen hides it again once that field parses.
     */
    protected JLabel defErrorFrame;
    protected JLabel s0ErrorFrame;
    protected JLabel v0ErrorFrame;
    protected JLabel tAErrorFrame;
    protected JLabel tEErrorFrame;
    protected JLabel dtErrorFrame;
    protected JLabel auswErrorFrame;
    protected JLabel ersteErrorFrame;
    protected JLabel abbrErrorFrame;
    /**
     * Parsed from the plain formulas "v" and "a" in werteAuslesen, so the derivative of s is v and
     * the derivative of v is whatever the assignment in a_node last stored in a.
     */
    private Node ds_dt;
    private Node dv_dt;
    /**
     * Parsed from "a=" plus the aField text, so evaluating it both returns the acceleration and
     * assigns the parser variable a; dgl, initWertetabelle and berechneStep all evaluate it.
     */
    private Node a_node;
    /**
     * Starting values read by werteAuslesen from s0Field and v0Field, or copied from a table row
     * by startwerteSetzen; initWertetabelle writes them into row 0.
     */
    private double s_start = 0.0;
    private double v_start = 0.0;
    /**
     * Acceleration of row 0, set by initWertetabelle after a_node has been evaluated with the
     * starting values.
     */
    private double a_start = 0.0;
    /**
     * Non-focusable text field drawn beneath the definitions area; defErrorFrame is attached to it
     * rather than to defField.
     */
    private myTF defBackTF;

    /** Erstellt neues DGLEinstellungspanel */
    public DGL1D() {
    }

    /**
     * Builds the panel for viewer v: components are created first, then the extra field and the
     * settings button are placed, error frames are attached, the column counts are fixed, neu()
     * fills in defaults and initWertetabelle(1) computes the first table row.
     */
    public DGL1D(AnzeigePanel v) {
        viewer = v;
        // zdefs must exist before neu() runs, because neu() clears it and werteAuslesen parses its
        // definitions.
        zdefs = new ZusatzDefs(v);

        initComponents();

        // Swing paints components added later beneath earlier ones, so adding defBackTF after
        // defSPane places it behind the scroll pane at nearly the same bounds.
        defBackTF = new myTF();
        defBackTF.setAutoscrolls(false);
        defBackTF.setDragEnabled(false);
        // Neither focusable nor requestable, so clicks and tabbing reach defField in front of it
        // instead of this backdrop.
        defBackTF.setFocusable(false);
        defBackTF.setOpaque(true);
        defBackTF.setRequestFocusEnabled(false);
        defBackTF.setVerifyInputWhenFocusTarget(false);

        DGLPanel.add(defBackTF, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 90, 249, 84));

        dglEinstButt.setBackground(new Color(255, 255, 255));
        dglEinstButt.setOpaque(true);
        dglEinstButt.setBorder(new javax.swing.border.LineBorder(new Color(153, 153, 153), 1, true));
        dglEinstButt.setToolTipText(anzeigeDGL_Strings.getString("Darstellung_der_berechneten_Werte_dieser_DGL_ver\u00e4ndern."));
        DGLPanel.add(dglEinstButt, new org.netbeans.lib.awtextra.AbsoluteConstraints(188, 9, 63, 21));
        // Layout is redone at once because these two components are added after initComponents has
        // already laid out DGLPanel.
        DGLPanel.doLayout();

        paramPanel.doLayout();

        // Starts with the collapsed height that shows only the s0, v0, tA, tE and dt rows;
        // advOptionsButtonActionPerformed switches between 97 and 180 later.
        wertePanel.setPreferredSize(new Dimension(wertePanel.getWidth(), 96));
        wertePanel.doLayout();

        // The equation-number spinner and its add and remove buttons are hidden because this panel
        // holds exactly one equation.
        gleichungsNrSpin.setVisible(false);
        addGlButton.setVisible(false);
        removeGlButton.setVisible(false);

        // Fehlerrahmen anlegen
        aErrorFrame = addErrorFrame(aField, DGLPanel);
        defErrorFrame = addErrorFrame(defBackTF, DGLPanel);
        s0ErrorFrame = addErrorFrame(s0Field, wertePanel);
        v0ErrorFrame = addErrorFrame(v0Field, wertePanel);
        tAErrorFrame = addErrorFrame(tAField, wertePanel);
        tEErrorFrame = addErrorFrame(tEField, wertePanel);
        dtErrorFrame = addErrorFrame(dtField, wertePanel);
        auswErrorFrame = addErrorFrame(auswahlField, wertePanel);
        ersteErrorFrame = addErrorFrame(ersteField, wertePanel);
        abbrErrorFrame = addErrorFrame(abbrBedField, wertePanel);

        // NVAR is the number of table columns, in the order t, s, v, a; DGLNVAR is the index of
        // time in PhaseVector, which holds s at 0 and v at 1. Both must be set before neu(), which
        // allocates wertetabelle with NVAR columns.
        NVAR = 4;
        DGLNVAR = 2;

        neu();

        // Builds row 0 from the default fields; the table size is recomputed inside from tA, tE,
        // dt and the thinning step.
        initWertetabelle(1);

        setZusatzDefsButton();
    }

    /**
     * Picks the filled icon as soon as any additional definition exists, so the user can see from
     * the arrow whether the dialog holds something.
     */
    public void setZusatzDefsButton() {
        if (zdefs.defListe.size() == 0) {
            zusatzDefsButton.setIcon(new ImageIcon(getClass().getResource("/images/dreieckrechts.gif")));
        } else {
            zusatzDefsButton.setIcon(new ImageIcon(getClass().getResource("/images/dreieckrechts_bl.gif")));
        }
        zusatzDefsButton.setBorder(null);
        // Without the PRO flag the button stays enabled only while definitions already exist, so
        // loaded definitions can still be opened but new ones cannot be started from an empty
        // list.
        if (!Statics.PRO_VERSION) {
            if (zdefs.defListe.size() == 0) {
                zusatzDefsButton.setEnabled(false);
                zusatzDefsButton.setToolTipText(anzeigeDGL_Strings.getString("Zus\u00e4tzliche_Definitionen_eingeben._(PRO-Feature)"));
            } else {
                zusatzDefsButton.setEnabled(true);
                zusatzDefsButton.setToolTipText(anzeigeDGL_Strings.getString("Zus\u00e4tzliche_Definitionen_anzeigen."));
            }
        } else {
            zusatzDefsButton.setEnabled(true);
            zusatzDefsButton.setToolTipText(anzeigeDGL_Strings.getString("Zus\u00e4tzliche_Definitionen_eingeben."));

        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Generated form setup: creates every component, wires each event to the shared handlers
        // below and stacks DGLPanel, paramPanel, wertePanel and steuerPanel in GridBag rows 0 to
        // 3.
        addGlButton = new JButton();
        removeGlButton = new JButton();
        gleichungsNrSpin = new JSpinner();
        DGLPanel = new JPanel();
        jLabel7 = new JLabel();
        aField = new JTextField();
        P1Label1 = new JLabel();
        jLabel8 = new JLabel();
        zusatzDefsButton = new JButton();
        defSPane = new JScrollPane();
        defField = new JTextArea();
        paramPanel = new JPanel();
        addKonstButton = new JButton();
        wertePanel = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        s0Field = new JTextField();
        v0Field = new JTextField();
        tAField = new JTextField();
        tEField = new JTextField();
        dtField = new JTextField();
        jLabel5 = new JLabel();
        jLabel4 = new JLabel();
        jLabel3 = new JLabel();
        auswahlCB = new JCheckBox();
        auswahlField = new JTextField();
        auswahlLab = new JLabel();
        ersteCB = new JCheckBox();
        ersteField = new JTextField();
        ersteLab = new JLabel();
        abbruchCB = new JCheckBox();
        abbrBedField = new JTextField();
        advOptionsButton = new JToggleButton();
        steuerPanel = new JPanel();
        playOnceButt = new JButton();
        stepButt = new JButton();
        stepWidthField = new JTextField();
        playButton = new JToggleButton();
        stopButt = new JButton();
        clearButt = new JButton();

        addGlButton.setIcon(new ImageIcon(getClass().getResource("/images/plus.gif")));
        // Tooltips here come partly from this local bundle and partly from the inherited
        // anzeigeDGL_Strings; both are read through string keys only.
        ResourceBundle bundle = ResourceBundle.getBundle("TalroNor/properties/AnzeigeDGL_Strings"); // NOI18N
        addGlButton.setToolTipText(bundle.getString("Eine_neue_Gleichung_mit_eigenen_Definitionen_und_Startwerten_hinzuf\u00fcgen.")); // NOI18N
        addGlButton.setBorder(null);
        addGlButton.setDisabledIcon(new ImageIcon(getClass().getResource("/images/plus_dis.gif")));
        addGlButton.setEnabled(false);
        addGlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addGlButtonActionPerformed(evt);
            }
        });

        removeGlButton.setIcon(new ImageIcon(getClass().getResource("/images/minus.gif")));
        removeGlButton.setToolTipText(bundle.getString("Diese_Gleichung_mit_den_zugeh\u00f6rigen_Definitionen_und_Startwerten_entfernen.")); // NOI18N
        removeGlButton.setBorder(null);
        removeGlButton.setDisabledIcon(new ImageIcon(getClass().getResource("/images/minus_dis.gif")));
        removeGlButton.setEnabled(false);
        removeGlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeGlButtonActionPerformed(evt);
            }
        });

        gleichungsNrSpin.setToolTipText(bundle.getString("Nummer_der_momentan_angezeigten_Gleichung_(inkl._zugeh\u00f6riger_Definitionen_und_Startwerte).")); // NOI18N
        gleichungsNrSpin.setEnabled(false);

        setName("DGLEinst"); // NOI18N
        setOpaque(false);
        // The four sub-panels use absolute layouts inside, and this GridBag layout only stacks
        // them top to bottom with horizontal fill.
        setLayout(new GridBagLayout());

        DGLPanel.setMinimumSize(new Dimension(255, 177));
        DGLPanel.setOpaque(false);
        DGLPanel.setPreferredSize(new Dimension(255, 177));
        DGLPanel.setLayout(new AbsoluteLayout());

        jLabel7.setIcon(new ImageIcon(getClass().getResource("/images/dgl.gif")));
        jLabel7.setToolTipText(bundle.getString("Die_grundlegenden_Differentialgleichungen._Aus_a_berechnet_sich_v_und_aus_v_dann_s.")); // NOI18N
        DGLPanel.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 1, -1, -1));

        aField.setFont(new Font("Serif", 2, 15)); // NOI18N
        aField.setHorizontalAlignment(SwingConstants.LEFT);
        // Default shown before the constructor calls neu(), which sets the same a formula but
        // replaces the definitions with F=0.
        aField.setText("F/m"); // NOI18N
        aField.setToolTipText(anzeigeDGL_Strings.getString("Hier_wird_angegeben,_welche_Beschleunigung_a_vorliegt_(oft_aus_F=m*a).")); // NOI18N
        aField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        aField.setMinimumSize(new Dimension(222, 22));
        aField.setOpaque(true);
        aField.setPreferredSize(new Dimension(222, 22));
        // Turning off input verification on focus change lets the user leave a field holding an
        // unfinished formula; the handlers flag the error instead of blocking focus.
        aField.setVerifyInputWhenFocusTarget(false);
        // Every formula field uses the same four hooks: Enter commits and recomputes, property
        // change and key release commit quietly, and focus loss rereads and recomputes when the
        // text changed.
        aField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldAction(evt);
            }
        });
        aField.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                textFieldPropertyChange(evt);
            }
        });
        aField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                fieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                textFieldFocusLost(evt);
            }
        });
        // keyReleased is used instead of keyTyped, so getText already contains the character just
        // entered when the handler compares it with the committed name.
        aField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldKeyTyped(evt);
            }
        });
        DGLPanel.add(aField, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 42, 222, 22));

        P1Label1.setFont(new Font("Times", 2, 16)); // NOI18N
        P1Label1.setIcon(new ImageIcon(getClass().getResource("/images/a=.png"))); // NOI18N
        DGLPanel.add(P1Label1, new org.netbeans.lib.awtextra.AbsoluteConstraints(4, 50, -1, -1));

        jLabel8.setText(anzeigeDGL_Strings.getString("Definitionen_(Variablen:_t,s,v):")); // NOI18N
        DGLPanel.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 72, -1, -1));

        zusatzDefsButton.setBackground(new Color(255, 255, 255));
        zusatzDefsButton.setIcon(new ImageIcon(getClass().getResource("/images/dreieckrechts.gif"))); // NOI18N
        zusatzDefsButton.setToolTipText(anzeigeDGL_Strings.getString("Zus\u00e4tzliche_Definitionen_bearbeiten.")); // NOI18N
        zusatzDefsButton.setBorderPainted(false);
        zusatzDefsButton.setContentAreaFilled(false);
        zusatzDefsButton.setDisabledIcon(new ImageIcon(getClass().getResource("/images/dreieckrechts_dis.gif")));
        zusatzDefsButton.setMargin(new Insets(1, 14, 1, 14));
        zusatzDefsButton.setMaximumSize(new Dimension(12, 12));
        zusatzDefsButton.setMinimumSize(new Dimension(12, 12));
        zusatzDefsButton.setOpaque(true);
        zusatzDefsButton.setPreferredSize(new Dimension(12, 14));
        zusatzDefsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                zusatzDefsButtonActionPerformed(evt);
            }
        });
        DGLPanel.add(zusatzDefsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(237, 157, -1, -1));

        defSPane.setBorder(null);
        // Both scroll bars are off; instead the key and property handlers reject any text longer
        // than five lines by restoring the last committed text.
        defSPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        defSPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        defSPane.setAutoscrolls(true);

        defField.setColumns(20);
        defField.setFont(new Font("Serif", 2, 15)); // NOI18N
        // Word wrapping makes long definitions occupy extra lines, which count toward the
        // five-line limit enforced by the handlers.
        defField.setLineWrap(true);
        defField.setRows(5);
        defField.setTabSize(4);
        defField.setText("F=m g"); // NOI18N
        defField.setToolTipText(anzeigeDGL_Strings.getString("Definitionen_zur_Berechnung_von_a.")); // NOI18N
        defField.setWrapStyleWord(true);
        defField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        // Minimum, maximum and preferred size are all fixed, and einstellungenGeaendert later
        // resizes the area by its row count.
        defField.setMaximumSize(new Dimension(100, 80));
        defField.setMinimumSize(new Dimension(100, 80));
        defField.setPreferredSize(new Dimension(100, 80));
        defField.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                textFieldPropertyChange(evt);
            }
        });
        defField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                fieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                textFieldFocusLost(evt);
            }
        });
        defField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldKeyTyped(evt);
            }
        });
        defSPane.setViewportView(defField);

        DGLPanel.add(defSPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 92, 234, 80));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(DGLPanel, gridBagConstraints);

        paramPanel.setToolTipText(bundle.getString("Hier_k\u00f6nnen_ver\u00e4nderbare_Parameter_spezifiziert_werden.")); // NOI18N
        paramPanel.setMinimumSize(new Dimension(259, 48));
        // The panel name is read from the bundle key "dummy"; only its property changes, not its
        // name, are used by this class.
        paramPanel.setName(bundle.getString("dummy")); // NOI18N
        paramPanel.setOpaque(false);
        paramPanel.setPreferredSize(new Dimension(259, 48));
        // Sliders on this panel report renaming, value changes and deletion as property changes
        // whose names start with NameChanged, ValueChanged or Deleted.
        paramPanel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                paramPanelPropChanged(evt);
            }
        });
        paramPanel.setLayout(new AbsoluteLayout());

        addKonstButton.setIcon(new ImageIcon(getClass().getResource("/images/plus.gif")));
        addKonstButton.setToolTipText(bundle.getString("Ver\u00e4nderbaren_Parameter_hinzuf\u00fcgen.")); // NOI18N
        addKonstButton.setBorderPainted(false);
        addKonstButton.setContentAreaFilled(false);
        addKonstButton.setDisabledIcon(new ImageIcon(getClass().getResource("/images/plus_dis.gif")));
        addKonstButton.setMargin(new Insets(1, 1, 0, 0));
        addKonstButton.setMaximumSize(new Dimension(15, 15));
        addKonstButton.setMinimumSize(new Dimension(15, 15));
        addKonstButton.setPreferredSize(new Dimension(16, 16));
        addKonstButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addKonstButtonActionPerformed(evt);
            }
        });
        // Initial position only; updateParamPanel removes and re-adds the button under the last
        // slider.
        paramPanel.add(addKonstButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 28, -1, -1));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(paramPanel, gridBagConstraints);

        wertePanel.setMaximumSize(new Dimension(255, 175));
        wertePanel.setMinimumSize(new Dimension(255, 175));
        wertePanel.setOpaque(false);
        wertePanel.setPreferredSize(new Dimension(255, 175));
        // Rows below y 97 (thinning, skipping and stop condition) are only visible once
        // advOptionsButton enlarges the panel.
        wertePanel.setLayout(new AbsoluteLayout());

        jLabel1.setFont(new Font("Times", 2, 16)); // NOI18N
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/images/s0=.png"))); // NOI18N
        wertePanel.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 9, 45, -1));

        jLabel2.setFont(new Font("Times", 2, 16)); // NOI18N
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/images/v0=.png"))); // NOI18N
        wertePanel.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(126, 10, 48, -1));

        s0Field.setFont(new Font("Serif", 2, 15)); // NOI18N
        s0Field.setHorizontalAlignment(SwingConstants.LEFT);
        s0Field.setToolTipText(anzeigeDGL_Strings.getString("Startwert_des_Wegs_(s_zur_Zeit_tA).")); // NOI18N
        s0Field.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        s0Field.setOpaque(true);
        s0Field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldAction(evt);
            }
        });
        s0Field.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                textFieldPropertyChange(evt);
            }
        });
        s0Field.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                fieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                textFieldFocusLost(evt);
            }
        });
        s0Field.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldKeyTyped(evt);
            }
        });
        wertePanel.add(s0Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 6, 74, -1));

        v0Field.setFont(new Font("Serif", 2, 15)); // NOI18N
        v0Field.setHorizontalAlignment(SwingConstants.LEFT);
        v0Field.setToolTipText(anzeigeDGL_Strings.getString("Startwert_der_Geschwindigkeit_v_(v_zur_Zeit_tA).")); // NOI18N
        v0Field.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        v0Field.setOpaque(true);
        v0Field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldAction(evt);
            }
        });
        v0Field.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                textFieldPropertyChange(evt);
            }
        });
        v0Field.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                fieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                textFieldFocusLost(evt);
            }
        });
        v0Field.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldKeyTyped(evt);
            }
        });
        wertePanel.add(v0Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(178, 6, 74, -1));

        tAField.setFont(new Font("Serif", 2, 15)); // NOI18N
        tAField.setHorizontalAlignment(SwingConstants.LEFT);
        tAField.setToolTipText(anzeigeDGL_Strings.getString("Anfangszeitpunkt_der_Berechnung_(muss_eine_Zahl_sein!).")); // NOI18N
        tAField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        tAField.setOpaque(true);
        tAField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldAction(evt);
            }
        });
        tAField.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                textFieldPropertyChange(evt);
            }
        });
        tAField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                fieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                textFieldFocusLost(evt);
            }
        });
        tAField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldKeyTyped(evt);
            }
        });
        wertePanel.add(tAField, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 36, 74, -1));

        tEField.setFont(new Font("Serif", 2, 15)); // NOI18N
        tEField.setHorizontalAlignment(SwingConstants.LEFT);
        tEField.setToolTipText(anzeigeDGL_Strings.getString("Maximaler_Endzeitpunkt_der_Berechnung_(Formel_mit_tA,_dt_und_Definitionen_erlaubt!).")); // NOI18N
        tEField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        tEField.setOpaque(true);
        tEField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldAction(evt);
            }
        });
        tEField.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                textFieldPropertyChange(evt);
            }
        });
        tEField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                fieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                textFieldFocusLost(evt);
            }
        });
        tEField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldKeyTyped(evt);
            }
        });
        wertePanel.add(tEField, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 65, 74, -1));

        dtField.setFont(new Font("Serif", 2, 15)); // NOI18N
        dtField.setHorizontalAlignment(SwingConstants.LEFT);
        dtField.setToolTipText(anzeigeDGL_Strings.getString("Zeitunterschied_der_einzelnen_Berechnungsschritte_(Formel_mit_tA,_tE_und_Definitionen_erlaubt!).")); // NOI18N
        dtField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        dtField.setOpaque(true);
        dtField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldAction(evt);
            }
        });
        dtField.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                textFieldPropertyChange(evt);
            }
        });
        dtField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                fieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                textFieldFocusLost(evt);
            }
        });
        dtField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldKeyTyped(evt);
            }
        });
        wertePanel.add(dtField, new org.netbeans.lib.awtextra.AbsoluteConstraints(178, 50, 74, -1));

        jLabel5.setFont(new Font("Times", 2, 16)); // NOI18N
        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setIcon(new ImageIcon(getClass().getResource("/images/dt=.png"))); // NOI18N
        wertePanel.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(144, 54, 30, -1));

        jLabel4.setFont(new Font("Times", 2, 16)); // NOI18N
        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setIcon(new ImageIcon(getClass().getResource("/images/tE=.png"))); // NOI18N
        wertePanel.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 69, 45, -1));

        jLabel3.setFont(new Font("Times", 2, 16)); // NOI18N
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/images/tA=.png"))); // NOI18N
        wertePanel.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 40, 45, -1));

        auswahlCB.setText(anzeigeDGL_Strings.getString("nur_jeden")); // NOI18N
        auswahlCB.setToolTipText(anzeigeDGL_Strings.getString("Gibt_an,_ob_nur_angegebene_Werte_in_die_Tabelle_aufgenommen_werden.")); // NOI18N
        auswahlCB.setContentAreaFilled(false);
        auswahlCB.setMargin(new Insets(0, 0, 0, 0));
        auswahlCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                auswahlCBActionPerformed(evt);
            }
        });
        auswahlCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                auswahlCBStateChanged(evt);
            }
        });
        wertePanel.add(auswahlCB, new org.netbeans.lib.awtextra.AbsoluteConstraints(2, 98, -1, -1));

        auswahlField.setFont(new Font("Serif", 2, 15)); // NOI18N
        // Preset values for the thinning and skipping counts; neu() empties both fields again.
        auswahlField.setText("10"); // NOI18N
        auswahlField.setToolTipText(anzeigeDGL_Strings.getString("Angabe_jeder_wievielte_Wert_\u00fcbernommen_werden_soll.")); // NOI18N
        // Disabled until auswahlCB is ticked; auswahlCBStateChanged keeps the enabled state in
        // step with the box.
        auswahlField.setEnabled(false);
        auswahlField.setOpaque(true);
        auswahlField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldAction(evt);
            }
        });
        // This field has no property-change hook, unlike the formula fields, so only key release,
        // Enter and focus loss commit it.
        auswahlField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                fieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                textFieldFocusLost(evt);
            }
        });
        auswahlField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldKeyTyped(evt);
            }
        });
        wertePanel.add(auswahlField, new org.netbeans.lib.awtextra.AbsoluteConstraints(92, 97, 38, 22));

        auswahlLab.setText(anzeigeDGL_Strings.getString("ten_Wert_verwenden")); // NOI18N
        wertePanel.add(auswahlLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(133, 100, -1, -1));

        ersteCB.setText(anzeigeDGL_Strings.getString("die_ersten")); // NOI18N
        ersteCB.setToolTipText(anzeigeDGL_Strings.getString("Gibt_an,_ob_Werte_ausgelassen_werden_sollen.")); // NOI18N
        ersteCB.setContentAreaFilled(false);
        ersteCB.setMargin(new Insets(0, 0, 0, 0));
        ersteCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ersteCBActionPerformed(evt);
            }
        });
        ersteCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                ersteCBStateChanged(evt);
            }
        });
        wertePanel.add(ersteCB, new org.netbeans.lib.awtextra.AbsoluteConstraints(2, 125, -1, -1));

        ersteField.setFont(new Font("Serif", 2, 15)); // NOI18N
        ersteField.setText("100"); // NOI18N
        ersteField.setToolTipText(anzeigeDGL_Strings.getString("Anzahl_der_Werte,_die_zu_Beginn_ausgelassen_werden_sollen.")); // NOI18N
        ersteField.setEnabled(false);
        ersteField.setOpaque(true);
        ersteField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldAction(evt);
            }
        });
        ersteField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                fieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                textFieldFocusLost(evt);
            }
        });
        ersteField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldKeyTyped(evt);
            }
        });
        wertePanel.add(ersteField, new org.netbeans.lib.awtextra.AbsoluteConstraints(92, 124, 38, 22));

        ersteLab.setText(anzeigeDGL_Strings.getString("Werte_auslassen")); // NOI18N
        wertePanel.add(ersteLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(133, 127, -1, -1));

        abbruchCB.setText(anzeigeDGL_Strings.getString("Abbrechen,_wenn:")); // NOI18N
        abbruchCB.setToolTipText(anzeigeDGL_Strings.getString("Aktivierung_der_zus\u00e4tzlichen_Abbruchbedingung.")); // NOI18N
        abbruchCB.setContentAreaFilled(false);
        abbruchCB.setMargin(new Insets(0, 0, 0, 0));
        abbruchCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abbruchCBActionPerformed(evt);
            }
        });
        abbruchCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                abbruchCBStateChanged(evt);
            }
        });
        wertePanel.add(abbruchCB, new org.netbeans.lib.awtextra.AbsoluteConstraints(2, 153, -1, -1));

        abbrBedField.setFont(new Font("Serif", 2, 15)); // NOI18N
        // Stop condition formula; berechneStep stops stepping when it evaluates to anything other
        // than zero.
        abbrBedField.setToolTipText(anzeigeDGL_Strings.getString("Angabe_der_zus\u00e4tzlichen(!)_Abbruchbedingung_(z.B._s<0_).")); // NOI18N
        abbrBedField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
        abbrBedField.setEnabled(false);
        abbrBedField.setOpaque(true);
        abbrBedField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldAction(evt);
            }
        });
        abbrBedField.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                textFieldPropertyChange(evt);
            }
        });
        abbrBedField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                fieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                textFieldFocusLost(evt);
            }
        });
        abbrBedField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                textFieldKeyTyped(evt);
            }
        });
        wertePanel.add(abbrBedField, new org.netbeans.lib.awtextra.AbsoluteConstraints(145, 152, 107, -1));

        advOptionsButton.setIcon(new ImageIcon(getClass().getResource("/images/dreieckrechts.gif")));
        advOptionsButton.setToolTipText(anzeigeDGL_Strings.getString("Optionen_ein-/ausblenden.")); // NOI18N
        advOptionsButton.setBorderPainted(false);
        advOptionsButton.setContentAreaFilled(false);
        advOptionsButton.setMaximumSize(new Dimension(15, 11));
        advOptionsButton.setMinimumSize(new Dimension(15, 11));
        advOptionsButton.setPreferredSize(new Dimension(15, 11));
        // The selected icon lets the toggle show its expanded state with a down-pointing arrow.
        advOptionsButton.setSelectedIcon(new ImageIcon(getClass().getResource("/images/dreieckrunter.gif")));
        advOptionsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                advOptionsButtonActionPerformed(evt);
            }
        });
        wertePanel.add(advOptionsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 84, -1, -1));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(wertePanel, gridBagConstraints);

        steuerPanel.setOpaque(false);
        steuerPanel.setLayout(new AbsoluteLayout());

        playOnceButt.setIcon(new ImageIcon(getClass().getResource("/images/play.gif")));
        playOnceButt.setToolTipText(anzeigeDGL_Strings.getString("Simulation_einmal_ausf\u00fchren")); // NOI18N
        playOnceButt.setFocusable(false);
        playOnceButt.setMargin(new Insets(5, 7, 8, 7));
        playOnceButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                playOnceButtPressed(evt);
            }
        });
        steuerPanel.add(playOnceButt, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 0, 35, 35));

        stepButt.setIcon(new ImageIcon(getClass().getResource("/images/step.gif")));
        stepButt.setToolTipText(anzeigeDGL_Strings.getString("Simulation_schrittweise_ausf\u00fchren")); // NOI18N
        stepButt.setFocusable(false);
        stepButt.setMargin(new Insets(5, 7, 8, 7));
        stepButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stepButtPressed(evt);
            }
        });
        steuerPanel.add(stepButt, new org.netbeans.lib.awtextra.AbsoluteConstraints(47, 0, 35, 35));

        stepWidthField.setText("1");
        stepWidthField.setToolTipText(anzeigeDGL_Strings.getString("Anzahl_der_Schritte")); // NOI18N
        // Only focus hooks are attached, so the step count is never committed on key release;
        // calcNextSteps reads the text directly each time.
        stepWidthField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                fieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                textFieldFocusLost(evt);
            }
        });
        steuerPanel.add(stepWidthField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 5, 30, 26));

        playButton.setIcon(new ImageIcon(getClass().getResource("/images/playcont.gif")));
        playButton.setToolTipText(bundle.getString("Simulation_kontinuierlich_ausf\u00fchren")); // NOI18N
        playButton.setFocusPainted(false);
        playButton.setFocusable(false);
        playButton.setMargin(new Insets(5, 7, 8, 7));
        playButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                playButtonActionPerformed(evt);
            }
        });
        // The change listener follows every selection change, including the programmatic ones done
        // by calcOnce, calcNextSteps and stopCalculation.
        playButton.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                playButtonplayStateChanged(evt);
            }
        });
        steuerPanel.add(playButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 0, 35, 35));

        stopButt.setIcon(new ImageIcon(getClass().getResource("/images/stop.gif")));
        stopButt.setToolTipText(anzeigeDGL_Strings.getString("Ausf\u00fchrung_stoppen")); // NOI18N
        stopButt.setFocusable(false);
        stopButt.setMargin(new Insets(5, 7, 8, 7));
        stopButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopButtActionPerformed(evt);
            }
        });
        steuerPanel.add(stopButt, new org.netbeans.lib.awtextra.AbsoluteConstraints(174, 0, 35, 35));

        clearButt.setIcon(new ImageIcon(getClass().getResource("/images/clear.gif")));
        clearButt.setToolTipText(anzeigeDGL_Strings.getString("Die_Berechnungen_l\u00f6schen_(zu\u00e4chst_die_aktuelle,_beim_zweiten_Klick_die_vorangegangenen).")); // NOI18N
        clearButt.setFocusable(false);
        clearButt.setMargin(new Insets(5, 7, 8, 7));
        clearButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearButtActionPerformed(evt);
            }
        });
        steuerPanel.add(clearButt, new org.netbeans.lib.awtextra.AbsoluteConstraints(218, 0, 35, 35));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // A two-pixel top inset separates the control buttons from the value fields above.
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
        add(steuerPanel, gridBagConstraints);

    }//GEN-END:initComponents

    private void zusatzDefsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_zusatzDefsButtonActionPerformed
        // Opens the additional-definitions dialog held by zdefs.
        zdefs.zeige();
    }//GEN-LAST:event_zusatzDefsButtonActionPerformed

    /**
     * Stores the component in viewer.focusOwner so the viewer knows which field last had focus.
     */
    private void fieldFocusGained(FocusEvent evt) {//GEN-FIRST:event_fieldFocusGained
        viewer.focusOwner = evt.getComponent();
        if (evt.getComponent() instanceof JTextField) {
            if (((JTextField) evt.getComponent()).getCaretPosition() == ((JTextField) evt.getComponent()).getText().length()) {
                ((JTextField) evt.getComponent()).setCaretPosition(((JTextField) evt.getComponent()).getText().length());
            }
        }
    }//GEN-LAST:event_fieldFocusGained

    private void removeGlButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeGlButtonActionPerformed
    }//GEN-LAST:event_removeGlButtonActionPerformed

    private void addGlButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addGlButtonActionPerformed
    }//GEN-LAST:event_addGlButtonActionPerformed

    private void addKonstButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addKonstButtonActionPerformed
        // Parameters can only be added while the panel is editable.
        if (!editierbar) {
            return;
        }
        // New parameters are named C plus the next count, with value 1 and range 0 to 2; with two
        // sliders present the new one is C3.
        konstanteHinzu("C" + (sliderListe.size() + 1), 1, 0, 2);
    }//GEN-LAST:event_addKonstButtonActionPerformed

    private void advOptionsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_advOptionsButtonActionPerformed
        // 97 shows only the start and time rows, 180 also shows the thinning, skipping and
        // stop-condition rows.
        int h = 97;
        if (advOptionsButton.isSelected()) {
            h = 180;
        }
        wertePanel.setPreferredSize(new Dimension(wertePanel.getWidth(), h));
        wertePanel.doLayout();
        // Layout has to run on wertePanel, this panel and the viewer in turn, because each
        // container's size depends on the one inside it.
        doLayout();
        viewer.doLayout();
    }//GEN-LAST:event_advOptionsButtonActionPerformed

    /**
     * Shift+Enter is the run shortcut: it clears errorOccured so a verbose read can show dialogs
     * again, then rereads all fields and recomputes.
     */
    private void textFieldKeyTyped(KeyEvent evt) {//GEN-FIRST:event_textFieldKeyTyped
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && (evt.getModifiers() & KeyEvent.SHIFT_MASK) != 0) {
            errorOccured = false;
            werteAuslesen(true);
            berechne();
            return;
        }

        // Any other key only commits the text: the table is not recomputed until Enter,
        // Shift+Enter or focus loss.
        JTextComponent tf = (JTextComponent) evt.getSource();

        GreekLetterPanel.tfInputHook(tf);

        // The definitions area is capped at five lines; going over restores the last committed
        // text kept in its name.
        if (tf == defField) {
            if (((JTextArea) tf).getLineCount() > 5) {
                tf.setText(tf.getName());
            }
            // The arrow button sits on top of the area's bottom-right corner and is repainted so
            // the text does not cover it.
            zusatzDefsButton.repaint();
        }

        // Unchanged text means nothing to commit; this also stops a restored definitions text from
        // creating an edit.
        if (tf.getName().equals(tf.getText())) {
            return;
        }

        // The undo entry goes from the last committed text to the new one, and the name is updated
        // after the quiet reread so the next key builds on this text.
        viewer.addEdit(new UndoableTextFieldEdit(tf, tf.getName(), tf.getText()));
        werteAuslesen(false);
        tf.setName(tf.getText());
        Statics.projectChanged = true;
    }//GEN-LAST:event_textFieldKeyTyped

    private void textFieldFocusLost(FocusEvent evt) {//GEN-FIRST:event_textFieldFocusLost
        // Rereads quietly even when nothing changed, so error frames reflect the current text when
        // the user moves on.
        werteAuslesen(false);

        JTextComponent tf = (JTextComponent) evt.getSource();

        // The key handler already commits each change, so this branch only runs for text that
        // changed without a key release, such as text set from code.
        if (tf.getText().equals(tf.getName())) {
            return;
        }

        viewer.addEdit(new UndoableTextFieldEdit(tf, tf.getName(), tf.getText()));
        tf.setName(tf.getText());
        berechne();
        Statics.projectChanged = true;
    }//GEN-LAST:event_textFieldFocusLost

    /**
     * Enter in a single-line field commits any pending change and always recomputes, even if the
     * text is unchanged.
     */
    private void textFieldAction(ActionEvent evt) {//GEN-FIRST:event_textFieldAction
        JTextField tf = (JTextField) evt.getSource();
        if (!tf.getText().equals(tf.getName())) {
            viewer.addEdit(new UndoableTextFieldEdit(tf, tf.getName(), tf.getText()));
            tf.setName(tf.getText());
            Statics.projectChanged = true;
        }

        berechne();
    }//GEN-LAST:event_textFieldAction

    private void paramPanelPropChanged(PropertyChangeEvent evt) {//GEN-FIRST:event_paramPanelPropChanged
        // A renamed parameter needs a full quiet reread because formulas may refer to it by its
        // new name.
        if (evt.getPropertyName().startsWith("NameChanged")) {
            werteAuslesen(false);
            Statics.projectChanged = true;
        }
        if (evt.getPropertyName().startsWith("ValueChanged")) {
            // A value change only needs the inherited parameter update, not a reparse of the
            // formulas.
            parameterGeaendert();
            Statics.projectChanged = true;
        }
        if (evt.getPropertyName().startsWith("Deleted")) {
            // substring(8) skips the 7 letters of Deleted plus one following character, so for a
            // property name "Deleted C2" the slider named C2 is removed.
            String ss = evt.getPropertyName().substring(8);
            for (int i = 0; i < sliderListe.size(); i++) {
                if (((SuperSlider) sliderListe.get(i)).getName().equals(ss)) {
                    konstanteWeg((SuperSlider) sliderListe.get(i));
                }
            }
        }
    }//GEN-LAST:event_paramPanelPropChanged

    private void playOnceButtPressed(ActionEvent evt) {//GEN-FIRST:event_playOnceButtPressed
        calcOnce();
    }//GEN-LAST:event_playOnceButtPressed

    private void stopButtActionPerformed(ActionEvent evt) {//GEN-FIRST:event_stopButtActionPerformed
        stopCalculation();
    }//GEN-LAST:event_stopButtActionPerformed

    private void clearButtActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clearButtActionPerformed
        // Clearing also leaves continuous mode, so the play toggle is released first.
        playButton.setSelected(false);

        // Third stage: when neither archived rows nor computed rows exist, the starting values and
        // tA are reset to 0 and the table is rebuilt from them.
        if (werteAltAnzahl == 0 && werteAnzahl == 1) {
            s0Field.setText("0");
            s0Field.setName("0");
            v0Field.setText("0");
            v0Field.setName("0");
            tAField.setText("0");
            tAField.setName("0");
            initWertetabelle(1);
            Statics.projectChanged = true;
        }

        // With computed rows present, the first click rebuilds the current table down to its start
        // row; the next click finds werteAnzahl 1 and deletes the archived rows instead.
        if (werteAnzahl == 1) {
            deleteWertetabelleAlt();

        } else {
            initWertetabelle(1);
        }
        // Table and diagram are refreshed in every case, since each branch replaces one of the two
        // tables.
        Statics.anzeige.tabelle.update();
        viewer.aktDiag.updateDiagramPlus();
    }//GEN-LAST:event_clearButtActionPerformed

    private void stepButtPressed(ActionEvent evt) {//GEN-FIRST:event_stepButtPressed
        calcNextSteps();
    }//GEN-LAST:event_stepButtPressed

    private void playButtonplayStateChanged(ChangeEvent evt) {//GEN-FIRST:event_playButtonplayStateChanged
        // playSelected mirrors the toggle for the calculation code, and the main window's stop
        // menu item is enabled only while the toggle is on.
        playSelected = playButton.isSelected();
        // In applet mode there is no main window, so its menu is not touched.
        if (!Statics.isApplet) {
            Statics.hauptFenster.stopMI.setEnabled(playButton.isSelected());
        }
    }//GEN-LAST:event_playButtonplayStateChanged

    /**
     * Fires for any bound property of the component, so the comparison with the committed name
     * below filters out changes that are not text edits.
     */
    private void textFieldPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_textFieldPropertyChange
        JTextComponent tf = (JTextComponent) evt.getSource();

        GreekLetterPanel.tfInputHook(tf);

        if (tf == defField) {
            if (((JTextArea) tf).getLineCount() > 5) {
                tf.setText(tf.getName());
            }
            zusatzDefsButton.repaint();
        }

        if (tf.getName().equals(tf.getText())) {
            return;
        }

        viewer.addEdit(new UndoableTextFieldEdit(tf, tf.getName(), tf.getText()));
        werteAuslesen(false);
        tf.setName(tf.getText());
        Statics.projectChanged = true;
    }//GEN-LAST:event_textFieldPropertyChange

    private void playButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_playButtonActionPerformed
        if (playButton.isSelected()) {
            calcContinous();
        }
    }//GEN-LAST:event_playButtonActionPerformed

    private void auswahlCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_auswahlCBActionPerformed
        // Ticking or unticking any option box rereads quietly and recomputes at once, because the
        // option alters which rows are stored.
        werteAuslesen(false);
        berechne();
        Statics.projectChanged = true;
    }//GEN-LAST:event_auswahlCBActionPerformed

    private void ersteCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ersteCBActionPerformed
        werteAuslesen(false);
        berechne();
        Statics.projectChanged = true;
    }//GEN-LAST:event_ersteCBActionPerformed

    private void abbruchCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_abbruchCBActionPerformed
        werteAuslesen(false);
        berechne();
        Statics.projectChanged = true;
    }//GEN-LAST:event_abbruchCBActionPerformed

    private void abbruchCBStateChanged(ChangeEvent evt) {//GEN-FIRST:event_abbruchCBStateChanged
        // Only enables the input field; the new setting takes effect through the action handler
        // that runs on the same click.
        abbrBedField.setEnabled(abbruchCB.isSelected());
    }//GEN-LAST:event_abbruchCBStateChanged

    private void ersteCBStateChanged(ChangeEvent evt) {//GEN-FIRST:event_ersteCBStateChanged
        ersteField.setEnabled(ersteCB.isSelected());
    }//GEN-LAST:event_ersteCBStateChanged

    private void auswahlCBStateChanged(ChangeEvent evt) {//GEN-FIRST:event_auswahlCBStateChanged
        auswahlField.setEnabled(auswahlCB.isSelected());
    }//GEN-LAST:event_auswahlCBStateChanged

    /**
     * Right-hand side of the system: y holds s at 0 and v at 1, and ys receives ds/dt and dv/dt
     * for time t.
     */
    public void dgl(double t, double[] y, double[] ys) throws Exception {
        try {
            parser.setVarValue("t", new Double(t));
            parser.setVarValue("s", new Double(y[0]));
            parser.setVarValue("v", new Double(y[1]));

            // Conditional variables in the additional definitions may depend on t, s and v, so
            // they are evaluated after those are set and before a.
            zdefs.evaluateBedingteVariablen();

            // a must be assigned before dv_dt is evaluated, because dv_dt is the plain formula "a"
            // and would otherwise return the previous value.
            parser.setVarValue("a", parser.evaluate(a_node));
            ys[0] = (Double) parser.evaluate(ds_dt);
            ys[1] = (Double) parser.evaluate(dv_dt);
        } catch (ParseException e) {
            throw e;
        } catch (ClassCastException e) {
            // A result that is not a Double fails the cast and is rethrown as a plain Exception
            // with the message negativer Radikand.
            throw new Exception("negativer Radikand");
        } catch (Exception e) {
            throw e;
        }
    }

    public void calcOnce() {
        // A single run leaves continuous mode, and clearing errorOccured first lets the verbose
        // reread show a dialog for the first fault it finds.
        playButton.setSelected(false);
        errorOccured = false;
        werteAuslesen(true);
        berechne();
    }

    public void calcNextSteps() {
        playButton.setSelected(false);
        // With only the start row the calculation state is set up first; otherwise stepping
        // continues from where the last step stopped.
        if (werteAnzahl == 1) {
            initBerechnung();
        }
        // The count is parsed from stepWidthField on every pass; text that is not an integer
        // throws NumberFormatException out of this method.
        for (int i = 0; i < Integer.parseInt(stepWidthField.getText()); i++) {
            berechneStep();
        }

        // Table and diagram are refreshed once after all steps, not after each one.
        viewer.tabelle.update();
        viewer.aktDiag.updateDiagramPlus();
    }

    public void calcContinous() {
        // The toggle and playSelected are set together, because the change listener alone would
        // only follow the toggle.
        playButton.setSelected(true);
        playSelected = true;
        werteAuslesen(true);
        berechne();
    }

    public void stopCalculation() {
        playButton.setSelected(false);
        playSelected = false;
        // If t exists and reports itself alive, its stopcalc flag is raised before the inherited
        // stop logic runs.
        if (t != null) {
            if (t.isAlive()) {
                t.stopcalc = true;
                Statics.println("stopping...");
            }
        }
        super.stopCalculation();
    }

    /**
     * Computes one output step of length delta_t: checks the stop condition on the last stored
     * row, advances the solver to tstern with the method chosen by verfahren, moves tstern on and
     * stores a row when thinning and skipping allow it.
     */
    public void berechneStep() {
        double abbruch = 0;

        // After any reported error no further steps are taken until the flag is cleared by
        // calcOnce or Shift+Enter.
        if (errorOccured) {
            return;
        }

        try {
            // The stop condition is evaluated on the last stored row, so it can use t, s, v and a
            // as they appear in the table.
            parser.addVariable("t", wertetabelle[werteAnzahl - 1][0]);
            parser.addVariable("s", wertetabelle[werteAnzahl - 1][1]);
            parser.addVariable("v", wertetabelle[werteAnzahl - 1][2]);
            parser.addVariable("a", wertetabelle[werteAnzahl - 1][3]);

            // With the box unticked the condition is "1<0", which evaluates to 0 and never stops
            // the run.
            abbruch = (Double) parser.evaluate(abbruchBedingung);
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Abbruchbedingung!"), e.toString() + "\n" + e.getMessage(), null, true);
            return;
        }

        // Steps continue while tstern has not passed tEnde and the condition is 0; otherwise
        // finished is set.
        if (!(tstern > tEnde) && abbruch == 0) {
            // For verfahren 3 the solver state may run ahead of tstern; once tstern catches up
            // with the solver time at PhaseVector[DGLNVAR], rk.rkstep is repeated until that time
            // is past tstern.
            if (tstern >= PhaseVector[DGLNVAR] && verfahren == 3) {
                try {

                    do {
                        PhaseVectorNeu = rk.rkstep(PhaseVector[DGLNVAR], PhaseVector);

                        if (PhaseVectorNeu[DGLNVAR] == Double.NaN) {
                            parser = null;
                            return;
                        }
                        // Copies s, v and the time at index DGLNVAR, so DGLNVAR + 1 elements are
                        // taken over.
                        for (int j = 0; j < DGLNVAR + 1; j++) {
                            PhaseVector[j] = PhaseVectorNeu[j];
                        }
                    } while (PhaseVector[DGLNVAR] <= tstern && !errorOccured);
                } catch (Exception e) {
                    error(anzeigeDGL_Strings.getString("Fehler_beim_RKPLUS-Integrationsschritt!"), e.toString() + "\n" + e.getMessage(), null, true);
                    return;
                }
            }

            try {
                // 0, 1 and 2 each take one step from PhaseVector and copy the result back;
                // getDataString names them Euler, Heun and RKstd.
                switch (verfahren) {
                    case 0:
                        PhaseVectorStern = rk.eulerstep(PhaseVector[DGLNVAR], PhaseVector);

                        for (int j = 0; j < DGLNVAR + 1; j++) {
                            PhaseVector[j] = PhaseVectorStern[j];
                        }

                        break;
                    case 1:
                        PhaseVectorStern = rk.heunstep(PhaseVector[DGLNVAR], PhaseVector);

                        for (int j = 0; j < DGLNVAR + 1; j++) {
                            PhaseVector[j] = PhaseVectorStern[j];
                        }

                        break;
                    case 2:
                        PhaseVectorStern = rk.rkstdstep(PhaseVector[DGLNVAR], PhaseVector);

                        for (int j = 0; j < DGLNVAR + 1; j++) {
                            PhaseVector[j] = PhaseVectorStern[j];
                        }

                        break;
                    case 3:
                        // Case 3 asks rk.rkipol for the state at tstern without copying it back,
                        // so PhaseVector keeps the position reached by the loop above.
                        PhaseVectorStern = rk.rkipol(tstern);
                        break;
                }
            } catch (Exception e) {
                error(anzeigeDGL_Strings.getString("Fehler_beim_Zwischenschritt!"), e.toString() + "\n" + e.getMessage(), null, true);
                return;
            }

            // tstern moves on before storing, which is why the stored time below is tstern -
            // delta_t, the time the state belongs to.
            tstern += delta_t;

            stepNummer++;

            // A row is stored only for step numbers divisible by auswahlStep and beyond the skip
            // count; with auswahlStep 10 and 100 skipped steps the first stored step is 110, then
            // 120, and so on.
            if (stepNummer % auswahlStep == 0 && stepNummer > werteAuslassenAnz) {
                // At the first stored step after skipping, werteAnzahl is reset to 0, so the start
                // row is overwritten and the table begins after the skipped values.
                if (stepNummer <= (auswahlStep + werteAuslassenAnz) && ersteCB.isSelected()) {
                    werteAnzahl = 0;
                }
                wertetabelle[werteAnzahl][0] = tstern - delta_t;
                wertetabelle[werteAnzahl][1] = PhaseVectorStern[0];
                wertetabelle[werteAnzahl][2] = PhaseVectorStern[1];

                // Eingabewerte gerade setzen, damit parser global Variable 'a' zum Abspeichern in Tabelle auswerten kann
                try {
                    parser.addVariable("t", wertetabelle[werteAnzahl][0]);
                    parser.addVariable("s", wertetabelle[werteAnzahl][1]);
                    parser.addVariable("v", wertetabelle[werteAnzahl][2]);
                    wertetabelle[werteAnzahl][3] = (Double) parser.evaluate(a_node);
                } catch (Exception e) {
                }

                // The first NaN or infinite column reports once without a dialog; error() sets
                // errorOccured, so the next call returns at the top.
                for (int i = 0; i < NVAR; i++) {
                    if (Double.isNaN(wertetabelle[werteAnzahl][i])) {
                        error(anzeigeDGL_Strings.getString("ungueltiger_Zahlenwert"), anzeigeDGL_Strings.getString("ein_Wert_ist_ungueltig"), null, false);
                        break;
                    }
                    if (Double.isInfinite(wertetabelle[werteAnzahl][i])) {
                        error(anzeigeDGL_Strings.getString("ungueltiger_Zahlenwert"), anzeigeDGL_Strings.getString("ein_Wert_ist_unendlich"), null, false);
                        break;
                    }
                }

                // The row is counted even when a bad value was found; generierePlotArray leaves
                // out the last row after an error.
                werteAnzahl++;
            }
        } else {
            finished = true;
        }
    }

    /**
     * Rebuilds the parser from scratch out of every input field. With verbose set the first fault
     * shows a dialog and ends the read; otherwise each fault only shows its frame and status text
     * and reading goes on, so every faulty field is marked at once.
     */
    public void werteAuslesen(boolean verbose) {
        // Returns at once while t reports alive, so the parser in use is not replaced during a
        // run.
        if (t.isAlive()) {
            return;
        }

        Vector defnodevec = new Vector();

        // After an error a verbose read stops here; callers clear errorOccured first when they
        // want dialogs again.
        if (errorOccured && verbose) {
            return;
        }

        if (Statics.anzeige != null) {
            Statics.anzeige.setErrorLabel("");
        }

        // A fresh XJep each time drops variables and definitions left from earlier input, such as
        // a renamed parameter.
        parser = new XJep();
        parser.addStandardConstants();
        parser.addStandardFunctions();

        addMyDefinitions();

        // Undeclared names are needed because formulas refer to t, s, v and parameters before
        // values exist, and assignment lets "a=", "tE=" and "dt=" define variables.
        parser.setAllowUndeclared(true);
        parser.setAllowAssignment(true);
        parser.setImplicitMul(true);

        // Additional definitions are parsed before the equation so that a and the definitions can
        // use them.
        zdefsParsen(verbose);

        // DGL der Differentialgleichungen parsen
        try {
            ds_dt = parser.parse("v");
            parser.preprocess(ds_dt);

            dv_dt = parser.parse("a");
            parser.preprocess(dv_dt);
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Error_with_parsing_DGL"), e.getMessage(), null, true);
            return;
        }

        // Defs von a parsen
        try {
            // Parsed as an assignment, so each later evaluation of a_node also stores a in the
            // parser.
            a_node = parser.parse("a=" + GreekLetterPanel.refactorTF(aField));
            parser.preprocess(a_node);
            aErrorFrame.setVisible(false);
        } catch (java.lang.StackOverflowError e) {
            error("", "", aErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Die_Definition_von_a_ist_fehlerhaft!"), e.toString(), aErrorFrame, verbose);
            if (verbose) {
                return;
            }
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Die_Definition_von_a_ist_fehlerhaft!"), e.toString(), aErrorFrame, verbose);
            if (verbose) {
                return;
            }
        }

        // Definitionenfeld parsen
        Node node;
        try {
            // Normalizes the definitions into one statement list: "F=m g" newline, blank line,
            // "k=2" becomes "F=m g;;k=2;" and then "F=m g;k=2;".
            String s = GreekLetterPanel.refactorTF(defField) + ";";
            s = s.replace("\n", ";");
            // Loops, not single replaces, because each replace can leave a new "; " or ";;"
            // behind, as in ";;;".
            while (s.contains("; ")) {
                s = s.replace("; ", ";");
            }
            while (s.contains(";;")) {
                s = s.replace(";;", ";");
            }

            parser.restartParser(s);
            // Statements are parsed one by one and kept in defnodevec; they are evaluated further
            // down, after the starting values and times exist.
            while ((node = parser.continueParsing()) != null) {
                parser.preprocess(node);
                defnodevec.add(node);
            }
            defErrorFrame.setVisible(false);
        } catch (java.lang.StackOverflowError e) {
            error("", "", defErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Definitionen!"), e.toString(), defErrorFrame, verbose);
            if (verbose) {
                return;
            }
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Definitionen!"), e.toString(), defErrorFrame, verbose);
            if (verbose) {
                return;
            }
        }

        // Konstantenfelder der Slider parsen
        try {
            for (int i = 0; i < sliderListe.size(); i++) {
                SuperSlider slider = (SuperSlider) sliderListe.get(i);
                Object obj = slider;
                try {
                    // If the parameter name already yields a value from the definitions, obj stays
                    // non-null and a duplicate-definition warning follows; an exception means the
                    // name is still free.
                    obj = parser.calcVarValue(slider.getName());
                } catch (Exception ex) {
                    obj = null;
                }
                // Names s and v always warn, since they are state variables of the equation.
                if (slider.getName().equals("s") || slider.getName().equals("v")) {
                    obj = slider;
                }
                if (obj != null) {
                    warning(Statics.gui_Strings.getString("Warnung"), "'" + slider.getName() + "' " + Statics.anzeigeDGL_Strings.getString("ist_mehrfach_definiert"), null, false);
                }
                slider.setValue(slider.getValue());
                // The parameter value goes into the parser after the definitions were parsed, so
                // it is the value in effect when they are evaluated.
                parser.addVariable(slider.getName(), slider.getValue(verbose));
            }
        } catch (java.lang.StackOverflowError e) {
            error(Statics.anzeigeDGL_Strings.getString("Fehler_bei_den_Definitionen!"), Statics.anzeigeDGL_Strings.getString("Eine_Variable_ist_durch_sich_selbst_definiert!"), null, verbose);
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_einem_ver\u00e4nderbaren_Parameter!"), e.toString(), null, verbose);
            if (verbose) {
                return;
            }
        }


        // Werte der Felder s(tA) und v(tA)
        try {
            // s(tA) is a full formula and may use parameters and definitions; its value is stored
            // as the variable s so later fields can refer to it.
            node = parser.parse(GreekLetterPanel.refactorTF(s0Field));
            parser.preprocess(node);
            s_start = ((Double) (parser.evaluate(node))).doubleValue();

            parser.addVariable("s", s_start);

            s0ErrorFrame.setVisible(false);
        } catch (java.lang.StackOverflowError e) {
            error("", "", s0ErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Anfangswerten_s(tA)!"), e.toString(), s0ErrorFrame, verbose);
            if (verbose) {
                return;
            }
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Anfangswerten_s(tA)!"), e.toString(), s0ErrorFrame, verbose);
            if (verbose) {
                return;
            }
        }

        try {
            node = parser.parse(GreekLetterPanel.refactorTF(v0Field));
            parser.preprocess(node);

            v_start = ((Double) (parser.evaluate(node))).doubleValue();

            parser.addVariable("v", v_start);

            v0ErrorFrame.setVisible(false);
        } catch (java.lang.StackOverflowError e) {
            error("", "", v0ErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Anfangswerten_v(tA)!"), e.toString(), v0ErrorFrame, verbose);
            if (verbose) {
                return;
            }
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Anfangswerten_v(tA)!"), e.toString(), v0ErrorFrame, verbose);
            if (verbose) {
                return;
            }
        }


        // tAnfang, tEnde und delta_t auslesen
        try {
            // tA must be a plain number, read with Double.parseDouble, because tE and dt may be
            // formulas that use tA.
            tAnfang = Double.parseDouble(GreekLetterPanel.refactorTF(tAField));
            parser.addVariable("tA", tAnfang);
            parser.addVariable("t", tAnfang);
            tAErrorFrame.setVisible(false);
        } catch (java.lang.StackOverflowError e) {
            error("", "", tAErrorFrame, false);
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_im_Feld_tA!"), e.toString(), tAErrorFrame, verbose);
            if (verbose) {
                return;
            }
        }

        try {
            // tE is assigned as a variable, so the dt formula read next may refer to it.
            node = parser.parse("tE=" + GreekLetterPanel.refactorTF(tEField));
            parser.preprocess(node);
            tEnde = ((Double) (parser.evaluate(node))).doubleValue();
            parser.addVariable("tE", tEnde);
            tEErrorFrame.setVisible(false);
        } catch (java.lang.StackOverflowError e) {
            error("", "", tEErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_im_Feld_tE!"), e.toString(), tEErrorFrame, verbose);
            if (verbose) {
                return;
            }
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_im_Feld_tE!"), e.toString(), tEErrorFrame, verbose);
            if (verbose) {
                return;
            }
        }

        try {
            node = parser.parse("dt=" + GreekLetterPanel.refactorTF(dtField));
            parser.preprocess(node);
            // delta_t is used both as the step length in berechneStep and to size the table in
            // initWertetabelle.
            delta_t = ((Double) (parser.evaluate(node))).doubleValue();
            dtErrorFrame.setVisible(false);
        } catch (java.lang.StackOverflowError e) {
            error("", "", dtErrorFrame, false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_im_Feld_Deltat!"), e.toString(), dtErrorFrame, verbose);
            if (verbose) {
                return;
            }
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_im_Feld_Deltat!"), e.toString(), dtErrorFrame, verbose);
            if (verbose) {
                return;
            }
        }

        if (auswahlCB.isSelected()) {
            try {
                // Spaces are stripped before parsing, so "1 0" reads as 10; other non-digits raise
                // an error and leave the previous auswahlStep.
                auswahlStep = Integer.parseInt(auswahlField.getText().replaceAll(" ", ""));
                auswErrorFrame.setVisible(false);
            } catch (Exception e) {
                error(anzeigeDGL_Strings.getString("Fehler_im_Feld_f\u00fcr_die_Angabe_der_zu_\u00fcberspringenden_Werte!"), e.getMessage(), auswErrorFrame, verbose);
                if (verbose) {
                    return;
                }
            }
        } else {
            auswahlStep = 1;
            auswErrorFrame.setVisible(false);
        }
        // Zero or a negative step is replaced by 1 because berechneStep takes stepNummer modulo
        // auswahlStep.
        if (auswahlStep <= 0) {
            auswahlStep = 1;
        }

        if (ersteCB.isSelected()) {
            try {
                // Without the box ticked no steps are skipped, and with it ticked the number
                // parsed here is the count of steps left out at the start.
                werteAuslassenAnz = Integer.parseInt(ersteField.getText().replaceAll(" ", ""));
                ersteErrorFrame.setVisible(false);
            } catch (Exception e) {
                error(anzeigeDGL_Strings.getString("Fehler_im_Feld_f\u00fcr_die_Angabe_der_zu_\u00fcberspringenden_ersten_Werte!"), e.getMessage(), ersteErrorFrame, verbose);
                if (verbose) {
                    return;
                }
            }
        } else {
            werteAuslassenAnz = 0;
            ersteErrorFrame.setVisible(false);
        }

        String s = "1<0";
        if (abbruchCB.isSelected()) {
            s = GreekLetterPanel.refactorTF(abbrBedField);
        } else {
            abbrErrorFrame.setVisible(false);
        }

        try {
            // Evaluated once right away so a faulty condition is reported now rather than on the
            // first step.
            abbruchBedingung = parser.parse(s);
            parser.preprocess(abbruchBedingung);
            parser.evaluate(abbruchBedingung);
            abbrErrorFrame.setVisible(false);
        } catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Analyse_der_Abbruchbedingung!"), e.toString(), abbrErrorFrame, verbose);
            if (verbose) {
                return;
            }
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Analyse_der_Abbruchbedingung!"), e.toString(), abbrErrorFrame, verbose);
            if (verbose) {
                return;
            }
        }

        try {
            // Definitions run in their written order, so one may use names set by an earlier one;
            // a self-reference shows up as a StackOverflowError.
            for (int i = 0; i < defnodevec.size(); i++) {
                parser.evaluate((Node) defnodevec.get(i));
                parser.preprocess((Node) defnodevec.get(i));
            }
        } catch (java.lang.StackOverflowError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Definitionen!"), anzeigeDGL_Strings.getString("Eine_Variable_ist_durch_sich_selbst_definiert!"), defErrorFrame, verbose);
            if (verbose) {
                return;
            }
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Definitionen!"), e.toString(), defErrorFrame, verbose);
            if (verbose) {
                return;
            }
        }

        try {
            // Final check that a can be computed with every input in place; dialogs come from here
            // when a definition it needs is missing.
            parser.evaluate(a_node);
            aErrorFrame.setVisible(false);
        } catch (java.lang.StackOverflowError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_Definitionen!"), anzeigeDGL_Strings.getString("Eine_Variable_ist_durch_sich_selbst_definiert!"), aErrorFrame, verbose);
            if (verbose) {
                return;
            }
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Kann_'a'_nicht_berechnen!"), e.toString(), aErrorFrame, verbose);
            if (verbose) {
                return;
            }
        }

        try {
            // The diagram axis error frames are hidden after a successful read; any exception
            // while reaching them is ignored.
            viewer.aktDiag.palette.rechtsFieldErrorFrame.setVisible(false);
            viewer.aktDiag.palette.hochFieldErrorFrame.setVisible(false);
        } catch (Exception e) {
        }
    }

    public void repaint() {
        super.repaint();
        // Guards against a repaint that comes before dglEinstButt is assigned.
        if (dglEinstButt != null) {
            dglEinstButt.repaint();
        }
    }


    /**
     * Reports a fault: marks eframe when given, shows a dialog only for showMsg and only for the
     * first fault since errorOccured was cleared, otherwise writes the texts to the status label
     * of Statics.anzeige.
     */
    public void error(String errText, String descrText, JLabel eframe, boolean showMsg) {
        if (eframe != null) {
            eframe.setVisible(true);
        }
        if (showMsg && !errorOccured) {
            new AutoDialog().display(errText, descrText, anzeigeDGL_Strings.getString("OK"));
        } else {
            if (Statics.anzeige != null) {
                // The JEP ParseException class prefix is removed so the status line shows only the
                // message.
                Statics.anzeige.setErrorLabel(errText + "\n" + descrText.replace("org.nfunk.jep.ParseException: ", ""));
            }
        }
        // Set in all cases, which blocks further steps and further verbose reads until cleared.
        errorOccured = true;
        // Only faults that show a dialog end continuous mode; quiet faults leave the play toggle
        // as it is.
        if (showMsg) {
            playButton.setSelected(false);
            playSelected = false;
        }
    }



    /**
     * Applies the accuracy and the editable state: edbar restores the borders and the five-line
     * definitions area, while read-only mode removes borders and sizes the area to its own line
     * count.
     */
    public void einstellungenGeaendert(double gen, boolean edbar, boolean smal) {
        genauigkeit = gen;

        int count;
        aField.setEditable(edbar);
        defField.setEditable(edbar);

        if (edbar) {
            aField.setOpaque(true);
            if (savedBorder != null) {
                aField.setBorder(savedBorder);
            }
            defField.setBackground(Color.WHITE);
            count = 5;
            if (dFBorder != null) {
                defField.setBorder(dFBorder);
            }
            if (sPBorder != null) {
                defSPane.setBorder(sPBorder);
            }

        } else {
            aField.setOpaque(false);
            // Borders are saved only when present, so a second read-only call does not replace the
            // saved border with null.
            if (aField.getBorder() != null) savedBorder = aField.getBorder();
            aField.setBorder(null);

            count = defField.getLineCount();
            // In read-only mode up to five lines get a fully transparent background; longer text
            // gets a light grey one.
            if (count < 6) {
                defField.setBackground(new Color(0, 0, 0, 0));
            } else {
                defField.setBackground(new Color(244, 244, 244));
            }

            if (defField.getBorder() != null) dFBorder = defField.getBorder();
            defField.setBorder(null);

            if (defSPane.getBorder() != null) sPBorder = defSPane.getBorder();
            defSPane.setBorder(null);
        }

        defField.setRows(count);
        // Height is rows times font size plus 3, plus 4; five rows with the 15-point font give 5 ×
        // 18 + 4 = 94 pixels.
        count *= defField.getFont().getSize() + 3;
        Dimension size = new Dimension(defSPane.getWidth(), count + 4);
        defField.setSize(size);
        defSPane.setSize(size);

        size = new Dimension(DGLPanel.getWidth(), 177);
        // Read-only mode shrinks DGLPanel to end just below the definitions area instead of the
        // fixed 177.
        if (!edbar) {
            size = new Dimension(DGLPanel.getWidth(), defSPane.getY() + defSPane.getHeight() - 3);
        }

        int oldHeight = DGLPanel.getHeight();
        DGLPanel.setPreferredSize(size);
        DGLPanel.setMinimumSize(size);
        DGLPanel.doLayout();
        // The height lost by DGLPanel is taken off this panel as well, so the viewer's layout
        // closes the gap.
        int diff = oldHeight - DGLPanel.getHeight();

        setSize(new Dimension(getWidth(), getHeight() - diff));
        viewer.doLayout();

        for (int i = 0; i < sliderListe.size(); i++) {
            ((SuperSlider) sliderListe.get(i)).setEditable(edbar);
        }

        editierbar = edbar;
        addKonstButton.setEnabled(edbar);
        setZusatzDefsButton();
    }

    /**
     * Makes a table row the new start: row counts the archived rows first, so with 3 archived rows
     * row 4 is wertetabelle[1]. Its t, s and v go into tA, s0 and v0 and into PhaseVector.
     */
    public void startwerteSetzen(int row) {
        int anzalt = 0;
        if (wertetabelleAlt != null) {
            anzalt = wertetabelleAlt.length;
        }
        if (row < anzalt) {
            tAnfang = wertetabelleAlt[row][0];
            s_start = wertetabelleAlt[row][1];
            v_start = wertetabelleAlt[row][2];
            PhaseVector[0] = wertetabelleAlt[row][1];
            PhaseVector[1] = wertetabelleAlt[row][2];
        } else {
            tAnfang = wertetabelle[row - anzalt][0];
            s_start = wertetabelle[row - anzalt][1];
            v_start = wertetabelle[row - anzalt][2];
            PhaseVector[0] = wertetabelle[row - anzalt][1];
            PhaseVector[1] = wertetabelle[row - anzalt][2];
        }
        s0Field.setText(Double.toString(s_start));
        v0Field.setText(Double.toString(v_start));
        tAField.setText(Double.toString(tAnfang));
        // Synthetic key events with key code 0 take the normal commit path, so each field gets an
        // undo entry and a new committed name; they can never match Shift+Enter.
        textFieldKeyTyped(new KeyEvent(s0Field, 0, 0, 0, 0, 'l'));
        textFieldKeyTyped(new KeyEvent(v0Field, 0, 0, 0, 0, 'l'));
        textFieldKeyTyped(new KeyEvent(tAField, 0, 0, 0, 0, 'l'));

        sichereWertetabelle(row);
        parameterGeaendert();
        // tstern is set one step before the solver time, matching berechneStep, which stores its
        // rows at tstern - delta_t.
        tstern = PhaseVector[DGLNVAR] - delta_t;
    }

    /**
     *  Init der Wertetabelle: Dyn. Größe, damit Tabelle genau an Anzahl der Zeilen angepasst werden kann
     */
    public void initWertetabelle(int len) {
        // A one-row table is set up and shown before reading, so a reading error still leaves a
        // valid table.
        werteAnzahl = 1;
        wertetabelle = new double[1][NVAR];
        viewer.updateView();

        werteAuslesen(false);
        if (errorOccured) {
            return;
        }

        // Sized for every stored row plus two; tA 0, tE 10, dt 0.1 and auswahlStep 1 give 100 + 2
        // = 102 rows, and auswahlStep 10 gives 12.
        len = (int) ((tEnde - tAnfang) / delta_t / auswahlStep) + 2;

        try {
            wertetabelle = new double[len][NVAR];
        } catch (OutOfMemoryError | NegativeArraySizeException err) {
            error(anzeigeDGL_Strings.getString("Java_Speicherfehler!"), anzeigeDGL_Strings.getString("Anzahl_verringern"), null, true);
            return;
        }

        wertetabelle[0][0] = tAnfang;
        try {
            parser.addVariable("t", new Double(tAnfang));
            parser.addVariable("s", new Double(s_start));
            parser.addVariable("v", new Double(v_start));

            // s and v are read back from the parser after being set, so row 0 holds exactly what
            // the parser uses.
            wertetabelle[0][1] = ((Double) parser.getVarValue("s")).doubleValue();
            wertetabelle[0][2] = ((Double) parser.getVarValue("v")).doubleValue();
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Startwertberechnung!"), e.getMessage(), null, true);
            return;
        }

        try {
            // Conditional variables are evaluated with the start values before a, since the a
            // formula may depend on them.
            zdefs.evaluateBedingteVariablen();
            parser.addVariable("a", parser.evaluate(a_node));
            wertetabelle[0][3] = ((Double) parser.evaluate(a_node)).doubleValue();
            a_start = wertetabelle[0][3];
            aErrorFrame.setVisible(false);
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Berechnung_von_a!"), e.getMessage(), aErrorFrame, true);
            return;
        }

        Diagramm.plotAll = true;
    }

    public void generierePlotArray(Koordinatensystem ks) {
        Statics.println("gen. PlotArray (" + ks.varRechtsStr + "/" + ks.varHochStr + ")");
        int wanz = werteAnzahl;
        // After an error the last counted row may hold the bad value reported by berechneStep, so
        // it is left out of the plot.
        if (errorOccured && werteAnzahl > 1) {
            wanz--;
        }

        // The point array is only reallocated when the number of rows changed; otherwise its
        // contents are overwritten in place.
        if (werteAltAnzahl + wanz != ks.plotArray.length) {
            try {
                ks.plotArray = new float[werteAltAnzahl + wanz][2];
                Statics.println("PlotArray created " + ks.plotArray.length);
            } catch (OutOfMemoryError ex) {
                error(anzeigeDGL_Strings.getString("Java_Speicherfehler!"), anzeigeDGL_Strings.getString("Anzahl_verringern"), null, true);
                ks.plotArray = new float[1][2];
                return;
            }

        }

        // If the axis formulas do not parse, the diagram gets a single point instead of stale
        // data.
        if (!ks.parseAchsen(parser, false)) {
            ks.plotArray = new float[1][2];
            return;
        }


        try {
            // Archived rows come first and current rows follow at offset werteAltAnzahl, the same
            // order startwerteSetzen uses.
            for (int i = 0; i < werteAltAnzahl; i++) {
                parser.addVariable("t", wertetabelleAlt[i][0]);
                parser.addVariable("s", wertetabelleAlt[i][1]);
                parser.addVariable("v", wertetabelleAlt[i][2]);
                parser.addVariable("a", wertetabelleAlt[i][3]);

                // Conditional variables are recomputed for each row because they can depend on t,
                // s, v or a.
                zdefs.evaluateBedingteVariablen();

                ks.plotArray[i][0] = ((Double) parser.evaluate(ks.xnode)).floatValue();
                ks.plotArray[i][1] = ((Double) parser.evaluate(ks.ynode)).floatValue();
            }

            for (int i = 0; i < wanz; i++) {
                parser.addVariable("t", wertetabelle[i][0]);
                parser.addVariable("s", wertetabelle[i][1]);
                parser.addVariable("v", wertetabelle[i][2]);
                parser.addVariable("a", wertetabelle[i][3]);

                zdefs.evaluateBedingteVariablen();

                ks.plotArray[i + werteAltAnzahl][0] = ((Double) parser.evaluate(ks.xnode)).floatValue();
                ks.plotArray[i + werteAltAnzahl][1] = ((Double) parser.evaluate(ks.ynode)).floatValue();
            }
        } catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Berechnung_der_Werte_f\u00fcr_das_Diagramm!"), e.getMessage(), null, false);
            ks.plotArray = new float[1][2];
            return;
        }
    }

    /**
     * Restores defaults: a = F/m with F=0, one parameter m = 1 in 0 to 1, starting values 0, tE =
     * tA+10, dt 0,1, all options off, empty tables and no additional definitions. Each text is
     * also set as the committed name so no undo entries arise.
     */
    public void neu() {
        stopCalculation();

        // Method 2 by default, 3 when the PRO flag is set; getDataString names these RKstd and
        // RKadapt.
        verfahren = 2;
        if (Statics.PRO_VERSION) {
            verfahren = 3;
        }
        genauigkeit = 0.000001;
        editierbar = true;

        punktGroesse = 7;
        linienStaerke = 2;
        zeichFarbIndex = 0;
        auswFarbIndex = 160;

        aField.setText("F/m");
        aField.setName("F/m");
        defField.setText("F=0");
        defField.setName("F=0");

        sliderListe.removeAllElements();
        konstanteHinzu("m", 1, 0, 1);

        s0Field.setText("0");
        s0Field.setName("0");
        v0Field.setText("0");
        v0Field.setName("0");
        tAField.setText("0");
        tAField.setName("0");
        tEField.setText("tA+10");
        tEField.setName("tA+10");
        dtField.setText("0,1");
        dtField.setName("0,1");

        auswahlCB.setSelected(false);
        auswahlField.setText("");
        auswahlField.setName("");
        ersteCB.setSelected(false);
        ersteField.setText("");
        ersteField.setName("");
        abbruchCB.setSelected(false);
        abbrBedField.setText("");
        abbrBedField.setName("");


        werteAnzahl = 1;
        werteAltAnzahl = 0;
        wertetabelle = new double[1][NVAR];
        // The archive is an empty array rather than null, so loops over werteAltAnzahl and
        // startwerteSetzen can use it directly.
        wertetabelleAlt = new double[0][NVAR];

        zdefs.loeschen();

        if (Statics.anzeige.tabelle != null) {
            Statics.anzeige.tabelle.update();
        }

        // A quiet read rebuilds the parser for the defaults; projectChanged is cleared afterwards
        // so a fresh project does not count as modified.
        werteAuslesen(false);
        Statics.projectChanged = false;
    }



    public void updateParamPanel() {
        // Each slider takes 40 pixels; two sliders give a panel height of 85 and put the plus
        // button at y 68, overlapping the last slider's lower edge.
        int delta = 40;

        paramPanel.removeAll();
        Dimension size = new Dimension(255, (sliderListe.size()) * delta + 5);
        // With no sliders the panel keeps only 16 pixels for the plus button at y 0.
        if (sliderListe.size() == 0) {
            size = new Dimension(255, 16);
        }
        paramPanel.setMinimumSize(size);
        paramPanel.setPreferredSize(size);

        for (int i = 0; i < sliderListe.size(); i++) {
            SuperSlider slider = (SuperSlider) sliderListe.get(i);
            paramPanel.add(slider, new org.netbeans.lib.awtextra.AbsoluteConstraints(-10, i * delta, -1, -1));
            slider.validate();
        }

        int bposy = sliderListe.size() * delta - 12;
        if (sliderListe.size() == 0) {
            bposy = 0;
        }
        paramPanel.add(addKonstButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, bposy, -1, -1));
        addKonstButton.validate();
        // Without the PRO flag only one parameter is allowed, so the plus button is disabled once
        // any slider exists.
        if (sliderListe.size() > 0 && !Statics.PRO_VERSION) {
            addKonstButton.setToolTipText(anzeigeDGL_Strings.getString("Mehr_als_ein_Parameter_nur_in_PRO-Version_m\u00f6glich."));
            addKonstButton.setEnabled(false);
        } else {
            addKonstButton.setToolTipText(anzeigeDGL_Strings.getString("Ver\u00e4nderbaren_Parameter_hinzuf\u00fcgen."));
            addKonstButton.setEnabled(true);
        }

        viewer.doLayout();
    }

    // Liest die binären Daten einer älteren Dateiversion aus Datei.
    public void readDataV1(RandomAccessFile f) throws Exception {
        String aF = f.readUTF();
        String defF = f.readUTF();

        sliderListe.removeAllElements();
        updateParamPanel();
        int canz = f.readInt();
        for (int i = 0; i < canz; i++) {
            String c1N = GreekLetterPanel.applySmartInputOnLoad(f.readUTF());
            double c1V = f.readDouble();
            double c1Min = f.readDouble();
            double c1Max = f.readDouble();
            konstanteHinzu(c1N, c1V, c1Min, c1Max);
        }

        String s0F = f.readUTF();
        String v0F = f.readUTF();
        String tAF = f.readUTF();
        String tEF = f.readUTF();
        String dtF = f.readUTF();

        boolean auswCB = f.readBoolean();
        String auswF = f.readUTF();
        boolean eCB = f.readBoolean();
        String eF = f.readUTF();
        boolean abbrCB = f.readBoolean();
        String abbrF = f.readUTF();

        int waltanz = f.readInt();
        double[][] walttab = new double[waltanz][NVAR];
        for (int i = 0; i < waltanz; i++) {
            for (int j = 0; j < NVAR; j++) {
                walttab[i][j] = f.readDouble();
            }
        }

        int wanz = f.readInt();
        double[][] wtab = new double[wanz][NVAR];
        for (int i = 0; i < wanz; i++) {
            for (int j = 0; j < NVAR; j++) {
                wtab[i][j] = f.readDouble();
            }
        }

        double gen = f.readDouble();
        boolean edbar = f.readBoolean();
        boolean smal = f.readBoolean();

        // Folgen direkt KS-Daten, fehlt die Angabe des Verfahrens
        long help = f.getFilePointer();
        int verf;
        try {
            // Peeks at the next string: if it names KSData the method number is absent and 3 is
            // used; otherwise the position is restored and the int is read. The file pointer is
            // set back in both cases.
            if (f.readUTF().indexOf("KSData") == -1) {
                throw (new Exception(anzeigeDGL_Strings.getString("Datei_fehlerhaft.")));
            } else {
                verf = 3;
            }
            f.seek(help);
        } catch (Exception e) {
            f.seek(help);
            verf = f.readInt();
        }

        aField.setText(GreekLetterPanel.applySmartInputOnLoad(aF));
        aField.setName(aField.getText());
        defField.setText(GreekLetterPanel.applySmartInputOnLoad(defF));
        defField.setName(defField.getText());
        s0Field.setText(GreekLetterPanel.applySmartInputOnLoad(s0F));
        s0Field.setName(s0Field.getText());
        v0Field.setText(GreekLetterPanel.applySmartInputOnLoad(v0F));
        v0Field.setName(v0Field.getText());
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
        // This format holds no additional definitions, so any existing ones are cleared.
        zdefs.loeschen();
    }

    // Liest die binären Daten aus Datei. Genau gleiche Reihenfolge wie in writeData()
    public void readData(ObjectInputStream objstr) throws Exception {
        String aF = objstr.readUTF();
        String defF = objstr.readUTF();

        sliderListe.removeAllElements();
        updateParamPanel();
        int canz = objstr.readInt();
        for (int i = 0; i < canz; i++) {
            String c1N = GreekLetterPanel.applySmartInputOnLoad(objstr.readUTF());
            double c1V = objstr.readDouble();
            double c1Min = objstr.readDouble();
            double c1Max = objstr.readDouble();
            konstanteHinzu(c1N, c1V, c1Min, c1Max);
        }


        String s0F = objstr.readUTF();
        String v0F = objstr.readUTF();
        String tAF = objstr.readUTF();
        String tEF = objstr.readUTF();
        String dtF = objstr.readUTF();

        boolean auswCB = objstr.readBoolean();
        String auswF = objstr.readUTF();
        boolean eCB = objstr.readBoolean();
        String eF = objstr.readUTF();
        boolean abbrCB = objstr.readBoolean();
        String abbrF = objstr.readUTF();


        int waltanz = objstr.readInt();
        double[][] walttab = new double[waltanz][NVAR];
        for (int i = 0; i < waltanz; i++) {
            for (int j = 0; j < NVAR; j++) {
                walttab[i][j] = objstr.readDouble();
            }
        }

        int wanz = objstr.readInt();
        double[][] wtab = new double[wanz][NVAR];
        for (int i = 0; i < wanz; i++) {
            for (int j = 0; j < NVAR; j++) {
                wtab[i][j] = objstr.readDouble();
            }
        }

        double gen = objstr.readDouble();
        boolean edbar = objstr.readBoolean();
        boolean smal = objstr.readBoolean();
        // Unlike readDataV1 the method number is always present, followed by the four display
        // settings.
        int verf = objstr.readInt();
        punktGroesse = objstr.readInt();
        linienStaerke = objstr.readInt();
        zeichFarbIndex = objstr.readInt();
        auswFarbIndex = objstr.readInt();

        aField.setText(GreekLetterPanel.applySmartInputOnLoad(aF));
        aField.setName(aField.getText());
        defField.setText(GreekLetterPanel.applySmartInputOnLoad(defF));
        defField.setName(defField.getText());
        s0Field.setText(GreekLetterPanel.applySmartInputOnLoad(s0F));
        s0Field.setName(s0Field.getText());
        v0Field.setText(GreekLetterPanel.applySmartInputOnLoad(v0F));
        v0Field.setName(v0Field.getText());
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
        // Settings are applied after the texts and tables so the area sizes fit the loaded
        // definitions.
        einstellungenGeaendert(gen, edbar, smal);

        // Additional definitions come last in the stream, matching writeDefListe in writeData.
        zdefs.readDefListe(objstr);
    }

    // Speichert die binären Daten in der Datei ab. Genau gleiche Reihenfolge wie bei readData()
    public void writeData(ObjectOutputStream objstr) throws Exception {
        // Type tag identifying this as the one-dimensional equation panel.
        objstr.writeUTF("1D");
        objstr.writeUTF(aField.getText());
        objstr.writeUTF(defField.getText());
        objstr.writeInt(sliderListe.size());
        for (int i = 0; i < sliderListe.size(); i++) {
            SuperSlider slider = (SuperSlider) sliderListe.get(i);
            objstr.writeUTF(slider.getName());
            objstr.writeDouble(slider.getValue());
            objstr.writeDouble(slider.getMin());
            objstr.writeDouble(slider.getMax());
        }

        objstr.writeUTF(s0Field.getText());
        objstr.writeUTF(v0Field.getText());
        objstr.writeUTF(tAField.getText());
        objstr.writeUTF(tEField.getText());
        objstr.writeUTF(dtField.getText());

        objstr.writeBoolean(auswahlCB.isSelected());
        objstr.writeUTF(auswahlField.getText());
        objstr.writeBoolean(ersteCB.isSelected());
        objstr.writeUTF(ersteField.getText());
        objstr.writeBoolean(abbruchCB.isSelected());
        objstr.writeUTF(abbrBedField.getText());

        // Both tables are written row by row with NVAR doubles each, preceded by their row counts,
        // as readData expects.
        objstr.writeInt(werteAltAnzahl);
        for (int i = 0; i < werteAltAnzahl; i++) {
            for (int j = 0; j < NVAR; j++) {
                objstr.writeDouble(wertetabelleAlt[i][j]);
            }
        }

        objstr.writeInt(werteAnzahl);
        for (int i = 0; i < werteAnzahl; i++) {
            for (int j = 0; j < NVAR; j++) {
                objstr.writeDouble(wertetabelle[i][j]);
            }
        }

        objstr.writeDouble(genauigkeit);
        objstr.writeBoolean(editierbar);
        if (Statics.prefsDialog != null) {
            objstr.writeBoolean(true);
        }

        objstr.writeInt(verfahren);

        objstr.writeInt(punktGroesse);
        objstr.writeInt(linienStaerke);
        objstr.writeInt(zeichFarbIndex);
        objstr.writeInt(auswFarbIndex);

        zdefs.writeDefListe(objstr);
    }

    /**
     * Writes the settings as two HTML param tags, with every value in DGLData ended by "#"; texts
     * go through Statics.writeUTF8, numbers and flags through writeBytes. Tables and display
     * settings are not included.
     */
    public void writeAppletData(RandomAccessFile f) throws Exception {

        f.writeBytes("<param name=Type value=\"1D\">\n");
        f.writeBytes("<param name=DGLData value=\"");
        Statics.writeUTF8(f, aField.getText() + "#");
        Statics.writeUTF8(f, defField.getText() + "#");
        f.writeBytes(sliderListe.size() + "#");
        for (int i = 0; i < sliderListe.size(); i++) {
            SuperSlider slider = (SuperSlider) sliderListe.get(i);
            Statics.writeUTF8(f, slider.getName() + "#");
            f.writeBytes(slider.getValue() + "#");
            f.writeBytes(slider.getMin() + "#");
            f.writeBytes(slider.getMax() + "#");
        }
        Statics.writeUTF8(f, s0Field.getText() + "#");
        Statics.writeUTF8(f, v0Field.getText() + "#");
        Statics.writeUTF8(f, tAField.getText() + "#");
        Statics.writeUTF8(f, tEField.getText() + "#");
        Statics.writeUTF8(f, dtField.getText() + "#");

        f.writeBytes(auswahlCB.isSelected() + "#");
        Statics.writeUTF8(f, auswahlField.getText() + "#");
        f.writeBytes(ersteCB.isSelected() + "#");
        Statics.writeUTF8(f, ersteField.getText() + "#");
        f.writeBytes(abbruchCB.isSelected() + "#");
        Statics.writeUTF8(f, abbrBedField.getText() + "#");
        f.writeBytes(genauigkeit + "#");
        f.writeBytes(editierbar + "#");
        // The third setting is always written as true here; parseAppletData reads it at offset
        // canz*4+16.
        f.writeBytes("true" + "#");

        f.writeBytes(verfahren + "#");
        f.writeBytes("\">\n");
    }

    /**
     * Reads the values split from DGLData by position: 0 is a, 1 the definitions, 2 the slider
     * count, then four values per slider. With one slider s0 is at index 7 and the method at 21.
     */
    public void parseAppletData(String[] sdat) {
        aField.setText(sdat[0]);
        aField.setName(sdat[0]);
        defField.setText(sdat[1]);
        defField.setName(sdat[1]);

        sliderListe.removeAllElements();
        updateParamPanel();
        int canz = Integer.parseInt(sdat[2]);
        for (int i = 0; i < canz; i++) {
            // Each slider uses four entries, name, value, min and max, starting at index 3.
            konstanteHinzu(sdat[3 + i * 4], Double.parseDouble(sdat[4 + i * 4]), Double.parseDouble(sdat[5 + i * 4]), Double.parseDouble(sdat[6 + i * 4]));
        }

        s0Field.setText(sdat[canz * 4 + 3]);
        s0Field.setName(sdat[canz * 4 + 3]);
        v0Field.setText(sdat[canz * 4 + 4]);
        v0Field.setName(sdat[canz * 4 + 4]);
        tAField.setText(sdat[canz * 4 + 5]);
        tAField.setName(sdat[canz * 4 + 5]);
        tEField.setText(sdat[canz * 4 + 6]);
        tEField.setName(sdat[canz * 4 + 6]);
        dtField.setText(sdat[canz * 4 + 7]);
        dtField.setName(sdat[canz * 4 + 7]);

        auswahlCB.setSelected(sdat[canz * 4 + 8].equals("true"));
        auswahlField.setText(sdat[canz * 4 + 9]);
        auswahlField.setName(sdat[canz * 4 + 9]);
        ersteCB.setSelected(sdat[canz * 4 + 10].equals("true"));
        ersteField.setText(sdat[canz * 4 + 11]);
        ersteField.setName(sdat[canz * 4 + 11]);
        abbruchCB.setSelected(sdat[canz * 4 + 12].equals("true"));
        abbrBedField.setText(sdat[canz * 4 + 13]);
        abbrBedField.setName(sdat[canz * 4 + 13]);

        double gen = Double.parseDouble(sdat[canz * 4 + 14]);
        boolean eb = sdat[canz * 4 + 15].equals("true");
        boolean sm = sdat[canz * 4 + 16].equals("true");
        int verf;
        try {
            // A missing or non-numeric method entry, including an index beyond the array, falls
            // back to method 3.
            verf = Integer.parseInt(sdat[canz * 4 + 17]);
        } catch (Exception e) {
            verf = 3;
        }

        verfahren = verf;
        einstellungenGeaendert(gen, eb, sm);
    }


    /**
     * Builds a readable summary of the equation, definitions, parameters, times, method and
     * options for display or export.
     */
    public String getDataString() {
        String s = anzeigeDGL_Strings.getString("Gleichungen") + aField.getText() + "\n";
        // Newlines in the definitions become "; " and doubled semicolons are merged.
        String s1 = anzeigeDGL_Strings.getString("und") + " " + defField.getText().replace("\n", "; ").replace(";;", ";");
        if (zdefs.defListe.size() != 0) {
            int j = 1;
            s1 += "; ";
            for (int i = 0; i < zdefs.defListe.size(); i++) {
                ZusatzDef help = (ZusatzDef) zdefs.defListe.get(i);
                if (help.art.equals(Statics.gui_Strings.getString("Konstante")) ||
                        help.art.equals(Statics.gui_Strings.getString("Variable"))) {
                    s1 = s1.concat(help.name + " = " + help.definition);
                }
                if (help.art.equals(Statics.gui_Strings.getString("Funktion"))) {
                    s1 = s1.concat(help.name + "(x') = " + help.definition);
                }
                if (help.art.equals(Statics.gui_Strings.getString("Tabellenfkt"))) {
                    s1 = s1.concat(help.name + "(x') = " + Statics.gui_Strings.getString("Tabellenfkt"));
                }
                if (help.art.equals(Statics.gui_Strings.getString("Bedingte_Var"))) {
                    s1 = s1.concat(help.bedingung + "?" + help.positiv + ":" + help.negativ);
                }
                // Items are joined with "; " except that "und" goes before the last, so three
                // definitions read as "A; B und C".
                if (i < zdefs.defListe.size() - 2) {
                    s1 += "; ";
                }
                if (i == zdefs.defListe.size() - 2) {
                    s1 += " " + Statics.gui_Strings.getString("und") + " ";
                }
                // A line break is added whenever the text passes the next multiple of 50
                // characters, except after the last item.
                if (s1.length() > j * 50 && i != zdefs.defListe.size() - 1) {
                    s1 += "\n";
                    j++;
                }
            }
        }
        s += s1 + "\n";

        if (sliderListe.size() > 0) {
            s = s.concat(Statics.gui_Strings.getString("sowie") + " ");
            for (int i = 0; i < sliderListe.size(); i++) {
                SuperSlider slider = (SuperSlider) sliderListe.get(i);
                // Parameters use the same joining rule, with values formatted by
                // Statics.doubleToString.
                s += slider.getName() + " = " + Statics.doubleToString(slider.getValue());
                if (i < sliderListe.size() - 2) {
                    s += "; ";
                }
                if (i == sliderListe.size() - 2) {
                    s += " " + Statics.gui_Strings.getString("und") + " ";
                }
            }
            s += "\n";
        }


        s = s.concat(anzeigeDGL_Strings.getString("Berechnungsdaten") + "\n");
        s = s.concat(anzeigeDGL_Strings.getString("Startwerte") + " s(tA) = " + s0Field.getText() + " " + anzeigeDGL_Strings.getString("und") + " v(tA) = " + v0Field.getText() + "\n");
        s = s.concat(anzeigeDGL_Strings.getString("Zeiten_tA") + tAField.getText() + "; tE = " + tEField.getText() + " " + anzeigeDGL_Strings.getString("bei_Schrittweite_dt") + dtField.getText() + "\n");
        if (abbruchCB.isSelected()) {
            s = s.concat(anzeigeDGL_Strings.getString("Zus\u00e4tzliche_Abbruchbedingung") + abbrBedField.getText() + "\n");
        }

        s = s.concat(anzeigeDGL_Strings.getString("Verfahren"));

        // Maps method numbers 0 to 3 to their names; the adaptive method also reports the
        // accuracy.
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
                s = s.concat(anzeigeDGL_Strings.getString("RKadapt") + " (" + anzeigeDGL_Strings.getString("Genauigkeit:") + Statics.doubleToString(genauigkeit) + ")");
                break;
        }



        // The heading appears only if one of the two options is active.
        if (auswahlCB.isSelected() || ersteCB.isSelected()) {
            s = s.concat("\n" + anzeigeDGL_Strings.getString("Besonderheiten") + "\n");
        }
        if (auswahlCB.isSelected()) {
            s = s.concat(anzeigeDGL_Strings.getString("-_Nur_jeder_") + auswahlField.getText() + " " + anzeigeDGL_Strings.getString("te_Wert_der_Berechnung_wurde_in_die_Wertetabelle_aufgenommen.") + "\n");
        }
        if (ersteCB.isSelected()) {
            s = s.concat(anzeigeDGL_Strings.getString("-_Die_ersten_") + ersteField.getText() + " " + anzeigeDGL_Strings.getString("Werte_der_Berechnung_wurden_\u00fcbersprungen.") + "\n");
        }
        return s;
    }

    /**
     * Adapts the panel to the current PRO flag: the option boxes are enabled only with it, and
     * without it they are unticked and their tooltips get the Statics.pro suffix.
     */
    public void switchPRO_LIGHT() {
        setZusatzDefsButton();
        // The suffix is removed before it may be appended again, so repeated calls do not add it
        // twice.
        auswahlCB.setToolTipText(auswahlCB.getToolTipText().replace(Statics.pro, ""));
        auswahlCB.setEnabled(Statics.PRO_VERSION);
        auswahlLab.setEnabled(Statics.PRO_VERSION);
        ersteCB.setToolTipText(ersteCB.getToolTipText().replace(Statics.pro, ""));
        ersteCB.setEnabled(Statics.PRO_VERSION);
        ersteLab.setEnabled(Statics.PRO_VERSION);
        abbruchCB.setToolTipText(abbruchCB.getToolTipText().replace(Statics.pro, ""));
        abbruchCB.setEnabled(Statics.PRO_VERSION);
        if (!Statics.PRO_VERSION) {
            auswahlCB.setToolTipText(auswahlCB.getToolTipText().concat(Statics.pro));
            auswahlCB.setSelected(false);
            ersteCB.setToolTipText(ersteCB.getToolTipText().concat(Statics.pro));
            ersteCB.setSelected(false);
            abbruchCB.setToolTipText(abbruchCB.getToolTipText().concat(Statics.pro));
            abbruchCB.setSelected(false);
        }
        // Rebuilding the parameter panel updates the plus button for the new mode.
        updateParamPanel();

        zdefs.switchPRO_LIGHT();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addGlButton;
    private javax.swing.JButton addKonstButton;
    public javax.swing.JToggleButton advOptionsButton;
    private javax.swing.JPanel DGLPanel;
    private javax.swing.JLabel P1Label1;
    private javax.swing.JTextField aField;
    private javax.swing.JTextField abbrBedField;
    private static javax.swing.JCheckBox abbruchCB;
    private static javax.swing.JCheckBox auswahlCB;
    private javax.swing.JTextField auswahlField;
    private static javax.swing.JLabel auswahlLab;
    private javax.swing.JButton clearButt;
    protected javax.swing.JTextArea defField;
    private javax.swing.JScrollPane defSPane;
    private javax.swing.JTextField dtField;
    private static javax.swing.JCheckBox ersteCB;
    private javax.swing.JTextField ersteField;
    private static javax.swing.JLabel ersteLab;
    private javax.swing.JSpinner gleichungsNrSpin;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel paramPanel;
    public javax.swing.JToggleButton playButton;
    private javax.swing.JButton playOnceButt;
    private javax.swing.JButton removeGlButton;
    private javax.swing.JTextField s0Field;
    private javax.swing.JButton stepButt;
    private javax.swing.JTextField stepWidthField;
    private javax.swing.JPanel steuerPanel;
    private javax.swing.JButton stopButt;
    private javax.swing.JTextField tAField;
    private javax.swing.JTextField tEField;
    private javax.swing.JTextField v0Field;
    private javax.swing.JPanel wertePanel;
    private javax.swing.JButton zusatzDefsButton;
    // End of variables declaration//GEN-END:variables
    private Border savedBorder;
    private Border dFBorder;
    private Border sPBorder;

    /**
     * Backdrop field used as defBackTF; painting it also repaints the definitions area and the
     * arrow button lying on top.
     */
    public class myTF extends JTextField {

        public void paint(Graphics g) {
            // A repaint whose clip starts at x 234, the arrow button's x of 237 minus this field's
            // x of 3, is skipped entirely.
            if (g.getClipBounds().getX() != 234) {

                super.paint(g);
                defField.repaint();
                zusatzDefsButton.repaint();
            }

        }
    }
}
