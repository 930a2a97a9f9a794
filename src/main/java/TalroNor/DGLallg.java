/*
 * Edit panel for a freely typed system of first-order differential equations. The user enters
 * equations such as s' = v, further definitions, start values, the time range and step, and
 * options that thin or cut the stored output. werteAuslesen rebuilds an XJep parser from all
 * fields and fills the iDGL list together with tAnfang, tEnde, delta_t and the sampling settings.
 * dgl then supplies derivatives to the stepper rk, and berechneStep advances one output step and
 * appends rows to wertetabelle. Each text component keeps its last committed text in its component
 * name; the key, focus and action handlers compare against it to record undo edits and mark the
 * project changed. The whole state is written to and read from object streams and an applet param
 * record in one fixed field order.
 */
package TalroNor;

import GUI_Tools.AutoDialog;
import GUI_Tools.GreekLetterPanel;
import GUI_Tools.UndoableTextFieldEdit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.lsmp.djep.xjep.XJep;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.TokenMgrError;

/**
 * Specialization of DGL for arbitrary systems. The phase vector holds one slot per equation and
 * the time at index DGLNVAR. Each table row holds the independent variable in column 0 and
 * function j in column j+1.
 */
public class DGLallg extends DGL {

  /**
   * Error markers, one per validated input. werteAuslesen hides a marker once its field parses,
   * and error shows it when the field fails, so each marker follows the latest parse of its field.
   */
  protected javax.swing.JLabel dglErrorFrame, defErrorFrame, sWerteErrorFrame, tAErrorFrame, tEErrorFrame,
    dtErrorFrame, nErrorFrame, auswErrorFrame, ersteErrorFrame, abbrErrorFrame;

  /**
   * Name of the independent variable, taken from variableTF by variableTFKeyReleased. It is bound
   * in the parser to the time value and appears in start-value texts as the name plus a subscript
   * zero, e.g. s(t₀).
   */
  private java.lang.String var;
  /**
   * Parsed equations in the order typed; entry j feeds derivative slot j in dgl and column j+1 of
   * every table row. werteAuslesen clears and refills it on each call, so after a parse error
   * part-way through it holds only the equations before the failing one.
   */
  private Vector dgls = new Vector();
  /**
   * Non-focusable text fields placed behind the three text areas. Each paints itself and then
   * repaints its area, so the area stays visible on top.
   */
  private myTF dglBackTF;
  private myTF defBackTF;
  private myTF swBackTF;

  /**
   * Builds the widgets, replaces ASCII label placeholders with subscripts and Greek letters, and
   * inserts the backing fields and error markers. It then loads the default example through neu.
   * neu runs werteAuslesen, which touches every error marker, so the markers must exist before
   * that call.
   */
  public DGLallg(AnzeigePanel viewer) {
    // Two columns, the variable and one function, until werteAuslesen counts the parsed equations
    // and sets NVAR to that number plus one.
    NVAR = 2;
    this.viewer = viewer;
    // zdefs is used by setZusatzDefsButton, by initWertetabelle and by neu, so it is created
    // before any of them runs.
    zdefs = new ZusatzDefs(viewer);

    initComponents();

    // Temporary arrow pointing at the n field; neu later sets the opposite arrow. werteAuslesen
    // reads this label to decide whether n drives dt or dt drives n.
    dtnLab.setText("\u21b0=");

    t0Lab.setText("t\u2080=");
    deltatLab.setText("\u0394t=");


    // Backing field for the equation area. Inserting it at index 4 puts it after both scroll panes
    // in DGLPanel's child order, and Swing paints higher indices first, so it lies beneath them.
    dglBackTF = new myTF(dglField);
    dglBackTF.setAutoscrolls(false);
    dglBackTF.setDragEnabled(false);
    dglBackTF.setFocusable(false);
    dglBackTF.setOpaque(true);
    dglBackTF.setRequestFocusEnabled(false);
    dglBackTF.setVerifyInputWhenFocusTarget(false);
    DGLPanel.add(dglBackTF, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 20, 249, 68), 4);

    defBackTF = new myTF(defField);
    defBackTF.setAutoscrolls(false);
    defBackTF.setDragEnabled(false);
    defBackTF.setFocusable(false);
    defBackTF.setOpaque(true);
    defBackTF.setRequestFocusEnabled(false);
    defBackTF.setVerifyInputWhenFocusTarget(false);
    // Appended last, so it is painted beneath every other child of DGLPanel.
    DGLPanel.add(defBackTF, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 107, 249, 85));

    // Backing field for the start-value area in wertePanel, sized to its two text rows.
    swBackTF = new myTF(sWerteField);
    swBackTF.setAutoscrolls(false);
    swBackTF.setDragEnabled(false);
    swBackTF.setFocusable(false);
    swBackTF.setOpaque(true);
    swBackTF.setRequestFocusEnabled(false);
    swBackTF.setVerifyInputWhenFocusTarget(false);
    wertePanel.add(swBackTF, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 17, 249, 38));


    dglEinstButt.setBackground(new java.awt.Color(255, 255, 255));
    dglEinstButt.setOpaque(true);
    dglEinstButt.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
    dglEinstButt.setToolTipText(anzeigeDGL_Strings.getString("Darstellung_der_berechneten_Werte_dieser_DGL_verändern."));

    DGLPanel.add(dglEinstButt, new org.netbeans.lib.awtextra.AbsoluteConstraints(188, 0, 63, 19));


    DGLPanel.doLayout();
    paramPanel.doLayout();

    // 117 px is the collapsed height of the value panel, the same height advOptionButton restores
    // when the extra options are hidden.
    wertePanel.setPreferredSize(new java.awt.Dimension(wertePanel.getWidth(), 117));
    wertePanel.doLayout();

    // One marker per validated input, created after the panels are laid out. Their visibility is
    // switched later by werteAuslesen and error.
    dglErrorFrame = addErrorFrame(dglBackTF, DGLPanel);
    defErrorFrame = addErrorFrame(defBackTF, DGLPanel);
    sWerteErrorFrame = addErrorFrame(swBackTF, wertePanel);
    tAErrorFrame = addErrorFrame(t0Field, wertePanel);
    tEErrorFrame = addErrorFrame(deltatField, wertePanel);
    dtErrorFrame = addErrorFrame(dtField, wertePanel);
    nErrorFrame = addErrorFrame(nField, wertePanel);
    auswErrorFrame = addErrorFrame(auswahlField, wertePanel);
    ersteErrorFrame = addErrorFrame(ersteField, wertePanel);
    abbrErrorFrame = addErrorFrame(abbrBedField, wertePanel);

    // Defaults and a first table come from neu. setZusatzDefsButton then reflects the definition
    // list that neu leaves in zdefs.
    neu();
    setZusatzDefsButton();
  }

  /**
   * The icon shows whether any extra definitions exist. Outside the PRO version the button reaches
   * zdefs.zeige only while the list is non-empty, so definitions from a loaded project can still
   * be viewed. In PRO the button is always enabled for input.
   */
  public void setZusatzDefsButton() {
        if (zdefs.defListe.size() == 0)
          zusatzDefsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dreieckrechts.gif")));
        else
          zusatzDefsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dreieckrechts_bl.gif")));
        zusatzDefsButton.setBorder(null);
        if (!Statics.PRO_VERSION)
          if (zdefs.defListe.size() == 0) {
            zusatzDefsButton.setEnabled(false);
            zusatzDefsButton.setToolTipText(anzeigeDGL_Strings.getString("Zusätzliche_Definitionen_eingeben._(PRO-Feature)"));
          } else {
             zusatzDefsButton.setEnabled(true);
             zusatzDefsButton.setToolTipText(anzeigeDGL_Strings.getString("Zusätzliche_Definitionen_anzeigen."));
          }
        else {
            zusatzDefsButton.setEnabled(true);
            zusatzDefsButton.setToolTipText(anzeigeDGL_Strings.getString("Zusätzliche_Definitionen_eingeben."));
         }

  }

  /**
   * Generated layout code. Default texts set here are replaced by neu, and several labels are
   * relabelled in the constructor and in variableTFKeyReleased. Most inputs route keyReleased to
   * TextFieldKey, focus changes to fieldFocusGained and fieldFocusLost, and Enter to
   * TextFieldAction.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    DGLPanel = new javax.swing.JPanel();
    jLabel15 = new javax.swing.JLabel();
    dglSPane = new javax.swing.JScrollPane();
    dglField = new javax.swing.JTextArea();
    defLab = new javax.swing.JLabel();
    defSPane = new javax.swing.JScrollPane();
    defField = new javax.swing.JTextArea();
    variableTF = new javax.swing.JTextField();
    zusatzDefsButton = new javax.swing.JButton();
    paramPanel = new javax.swing.JPanel();
    addKonstButton = new javax.swing.JButton();
    wertePanel = new javax.swing.JPanel();
    sWerteSPane = new javax.swing.JScrollPane();
    sWerteField = new javax.swing.JTextArea();
    t0Field = new javax.swing.JTextField();
    deltatField = new javax.swing.JTextField();
    dtField = new javax.swing.JTextField();
    nField = new javax.swing.JTextField();
    t0Lab = new javax.swing.JLabel();
    deltatLab = new javax.swing.JLabel();
    dtLab = new javax.swing.JLabel();
    nLab = new javax.swing.JLabel();
    dtnLab = new javax.swing.JLabel();
    advOptionButton = new javax.swing.JToggleButton();
    auswahlCB = new javax.swing.JCheckBox();
    auswahlField = new javax.swing.JTextField();
    jLabel16 = new javax.swing.JLabel();
    ersteCB = new javax.swing.JCheckBox();
    ersteField = new javax.swing.JTextField();
    jLabel17 = new javax.swing.JLabel();
    abbruchCB = new javax.swing.JCheckBox();
    abbrBedField = new javax.swing.JTextField();
    jLabel1 = new javax.swing.JLabel();
    steuerPanel = new javax.swing.JPanel();
    playOnceButt = new javax.swing.JButton();
    stepButt = new javax.swing.JButton();
    stepWidthField = new javax.swing.JTextField();
    playButton = new javax.swing.JToggleButton();
    stopButt = new javax.swing.JButton();
    clearButt = new javax.swing.JButton();

    setBackground(new java.awt.Color(222, 222, 222));
    setName("DGLEinst"); // NOI18N
    setOpaque(false);
    setLayout(new java.awt.GridBagLayout());

    DGLPanel.setBackground(new java.awt.Color(222, 222, 222));
    DGLPanel.setMaximumSize(new java.awt.Dimension(255, 195));
    DGLPanel.setMinimumSize(new java.awt.Dimension(255, 195));
    DGLPanel.setOpaque(false);
    DGLPanel.setPreferredSize(new java.awt.Dimension(255, 195));
    DGLPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    jLabel15.setText(anzeigeDGL_Strings.getString("DGL-System")); // NOI18N
    DGLPanel.add(jLabel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 1, -1, -1));

    dglSPane.setBorder(null);
    dglSPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    dglSPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    dglSPane.setHorizontalScrollBar(null);
    dglSPane.setMinimumSize(new java.awt.Dimension(235, 84));
    dglSPane.setPreferredSize(new java.awt.Dimension(235, 80));

    dglField.setColumns(20);
    dglField.setFont(new java.awt.Font("Serif", 2, 15));
    dglField.setLineWrap(true);
    dglField.setRows(4);
    dglField.setTabSize(4);
    // Replaced by neu before the panel is first shown.
    dglField.setText("v'=a;\ns'=v");
    dglField.setToolTipText(anzeigeDGL_Strings.getString("Definitionen_der_DGLs.")); // NOI18N
    dglField.setWrapStyleWord(true);
    dglField.setAutoscrolls(false);
    dglField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
    dglField.setDoubleBuffered(true);
    dglField.setMargin(new java.awt.Insets(0, 1, 0, 0));
    dglField.setMinimumSize(new java.awt.Dimension(240, 80));
    dglField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        fieldFocusGained(evt);
      }
      public void focusLost(java.awt.event.FocusEvent evt) {
        fieldFocusLost(evt);
      }
    });
    dglField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        TextFieldKey(evt);
      }
    });
    dglSPane.setViewportView(dglField);

    DGLPanel.add(dglSPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(6, 22, 244, 64));

    defLab.setText(anzeigeDGL_Strings.getString("Definitionen:")); // NOI18N
    DGLPanel.add(defLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 90, -1, -1));

    defSPane.setBorder(null);
    defSPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    defSPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    defSPane.setMinimumSize(new java.awt.Dimension(235, 84));
    defSPane.setPreferredSize(new java.awt.Dimension(235, 80));

    defField.setColumns(20);
    defField.setFont(new java.awt.Font("Serif", 2, 15));
    defField.setLineWrap(true);
    defField.setRows(4);
    defField.setTabSize(4);
    defField.setText("F=-D*s");
    defField.setToolTipText(anzeigeDGL_Strings.getString("Definitionen_zur_Berechnung.")); // NOI18N
    defField.setWrapStyleWord(true);
    defField.setAutoscrolls(false);
    defField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
    defField.setDoubleBuffered(true);
    defField.setMargin(new java.awt.Insets(0, 1, 0, 0));
    defField.setMinimumSize(new java.awt.Dimension(240, 80));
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

    DGLPanel.add(defSPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(6, 109, 233, 80));

    variableTF.setBackground(new java.awt.Color(225, 225, 225));
    variableTF.setFont(new java.awt.Font("Serif", 2, 15));
    variableTF.setText("t");
    variableTF.setToolTipText(anzeigeDGL_Strings.getString("Name_der_Variablen.")); // NOI18N
    variableTF.setBorder(null);
    variableTF.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
    variableTF.setPreferredSize(new java.awt.Dimension(75, 28));
    variableTF.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
        variableTFPropertyChange(evt);
      }
    });
    variableTF.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        fieldFocusGained(evt);
      }
      public void focusLost(java.awt.event.FocusEvent evt) {
        fieldFocusLost(evt);
      }
    });
    variableTF.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        variableTFKeyTyped(evt);
      }
      public void keyReleased(java.awt.event.KeyEvent evt) {
        variableTFKeyReleased(evt);
      }
    });
    // Keyboard input is limited to letters by variableTFKeyTyped. Greek names arrive through the
    // popup and fire the GreekInserted property instead.
    DGLPanel.add(variableTF, new org.netbeans.lib.awtextra.AbsoluteConstraints(163, -4, 20, -1));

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
    DGLPanel.add(zusatzDefsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(237, 175, -1, -1));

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
    paramPanel.add(addKonstButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 28, -1, -1));

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    add(paramPanel, gridBagConstraints);

    wertePanel.setMaximumSize(new java.awt.Dimension(255, 197));
    wertePanel.setMinimumSize(new java.awt.Dimension(255, 197));
    wertePanel.setOpaque(false);
    wertePanel.setPreferredSize(new java.awt.Dimension(255, 197));
    wertePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    sWerteSPane.setBorder(null);
    sWerteSPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    sWerteSPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    sWerteSPane.setHorizontalScrollBar(null);
    sWerteSPane.setMinimumSize(new java.awt.Dimension(235, 84));
    sWerteSPane.setPreferredSize(new java.awt.Dimension(235, 80));

    sWerteField.setColumns(20);
    sWerteField.setFont(new java.awt.Font("Serif", 2, 15));
    sWerteField.setRows(2);
    sWerteField.setTabSize(4);
    sWerteField.setText("s(tA)=0; v(tA)=0");
    sWerteField.setToolTipText(anzeigeDGL_Strings.getString("Definitionen_der_Startwerte.")); // NOI18N
    sWerteField.setWrapStyleWord(true);
    sWerteField.setAutoscrolls(false);
    sWerteField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
    sWerteField.setDoubleBuffered(true);
    sWerteField.setMargin(new java.awt.Insets(0, 1, 0, 0));
    sWerteField.setMinimumSize(new java.awt.Dimension(240, 80));
    sWerteField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        fieldFocusGained(evt);
      }
      public void focusLost(java.awt.event.FocusEvent evt) {
        fieldFocusLost(evt);
      }
    });
    sWerteField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        TextFieldKey(evt);
      }
    });
    sWerteSPane.setViewportView(sWerteField);

    wertePanel.add(sWerteSPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(6, 19, 244, 34));

    t0Field.setFont(new java.awt.Font("Serif", 2, 15));
    t0Field.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    t0Field.setToolTipText(anzeigeDGL_Strings.getString("Anfangszeitpunkt_der_Berechnung.")); // NOI18N
    t0Field.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
    t0Field.setOpaque(true);
    t0Field.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        TextFieldAction(evt);
      }
    });
    t0Field.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
        fieldPropertyChange(evt);
      }
    });
    t0Field.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        fieldFocusGained(evt);
      }
      public void focusLost(java.awt.event.FocusEvent evt) {
        fieldFocusLost(evt);
      }
    });
    t0Field.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        TextFieldKey(evt);
      }
    });
    wertePanel.add(t0Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(55, 61, 63, -1));

    deltatField.setFont(new java.awt.Font("Serif", 2, 15));
    deltatField.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    deltatField.setToolTipText(anzeigeDGL_Strings.getString("Maximale_Berechungszeit_der_Berechnung.")); // NOI18N
    deltatField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
    deltatField.setOpaque(true);
    deltatField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        TextFieldAction(evt);
      }
    });
    deltatField.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
        fieldPropertyChange(evt);
      }
    });
    deltatField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        fieldFocusGained(evt);
      }
      public void focusLost(java.awt.event.FocusEvent evt) {
        fieldFocusLost(evt);
      }
    });
    deltatField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        TextFieldKey(evt);
      }
    });
    wertePanel.add(deltatField, new org.netbeans.lib.awtextra.AbsoluteConstraints(55, 88, 63, -1));

    dtField.setFont(new java.awt.Font("Serif", 2, 15));
    dtField.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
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
    wertePanel.add(dtField, new org.netbeans.lib.awtextra.AbsoluteConstraints(175, 61, 63, -1));

    nField.setFont(new java.awt.Font("Serif", 2, 15));
    nField.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    nField.setToolTipText(anzeigeDGL_Strings.getString("Zahl_der_einzelnen_Berechnungsschritte.")); // NOI18N
    nField.setComponentPopupMenu(GreekLetterPanel.greekLettersPM);
    nField.setOpaque(true);
    // nField has no focus or action listener, so its edits are committed only by TextFieldKey on
    // key release.
    nField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(java.awt.event.KeyEvent evt) {
        TextFieldKey(evt);
      }
    });
    wertePanel.add(nField, new org.netbeans.lib.awtextra.AbsoluteConstraints(175, 88, 63, -1));

    t0Lab.setFont(new java.awt.Font("Times", 2, 16));
    t0Lab.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    t0Lab.setText("t0="); // NOI18N
    wertePanel.add(t0Lab, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 64, 50, -1));

    deltatLab.setFont(new java.awt.Font("Times", 2, 16));
    deltatLab.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    deltatLab.setText("Dt="); // NOI18N
    wertePanel.add(deltatLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 91, 50, -1));

    dtLab.setFont(new java.awt.Font("Times", 2, 16));
    dtLab.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    dtLab.setText("dt="); // NOI18N
    wertePanel.add(dtLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(123, 64, 45, -1));

    nLab.setFont(new java.awt.Font("Times", 2, 16));
    nLab.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    nLab.setText("n="); // NOI18N
    wertePanel.add(nLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(123, 91, 45, -1));

    dtnLab.setFont(new java.awt.Font("Lucida Grande", 0, 24));
    dtnLab.setForeground(new java.awt.Color(51, 51, 51));
    dtnLab.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    // The placeholder is replaced in the constructor and again in neu by the arrow that selects dt
    // or n as input.
    dtnLab.setText("?"); // NOI18N
    wertePanel.add(dtnLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(238, 70, -1, -1));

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

    auswahlField.setFont(new java.awt.Font("Serif", 2, 15));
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

    ersteField.setFont(new java.awt.Font("Serif", 2, 15));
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

    abbrBedField.setFont(new java.awt.Font("Serif", 2, 15));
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

    jLabel1.setText("Startwerte:"); // NOI18N
    wertePanel.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 0, -1, -1));

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    add(wertePanel, gridBagConstraints);

    steuerPanel.setOpaque(false);
    steuerPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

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

    // Number of steps the step button performs. calcNextSteps reads it with Integer.parseInt.
    stepWidthField.setText("1"); // NOI18N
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

  }//GEN-END:initComponents

  private void zusatzDefsButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_zusatzDefsButtonActionPerformed
  {//GEN-HEADEREND:event_zusatzDefsButtonActionPerformed
    zdefs.zeige();
  }//GEN-LAST:event_zusatzDefsButtonActionPerformed

  /**
   * On focus loss every field is reparsed silently first, so error markers update even when this
   * text did not change. A text that differs from the committed one in the name counts as a real
   * edit. It is pushed to the undo list with old and new text, committed, recalculated, and the
   * project is flagged as changed.
   */
  private void fieldFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_fieldFocusLost
    werteAuslesen(false);

    JTextComponent tf = (JTextComponent)evt.getSource();
    if (tf.getText().equals(tf.getName())) return;
    viewer.addEdit(new UndoableTextFieldEdit(tf, tf.getName(), tf.getText()));
    tf.setName(tf.getText());
    berechne();
    Statics.projectChanged = true;
    // Only reached after a committed edit; records where focus went next.
    viewer.focusOwner = evt.getOppositeComponent();
  }//GEN-LAST:event_fieldFocusLost

private void fieldFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_fieldFocusGained
  // Remembers the focused input in the viewer.
  viewer.focusOwner = evt.getComponent();
  if (evt.getComponent() instanceof JTextField) {
    if (((JTextField)evt.getComponent()).getCaretPosition() ==
            ((JTextField)evt.getComponent()).getText().length())
              ((JTextField)evt.getComponent()).setCaretPosition(((JTextField)evt.getComponent()).getText().length());
  }
}//GEN-LAST:event_fieldFocusGained

  /**
   * Set when the equation text or the variable name is edited. werteAuslesen resets the diagram
   * axes once and then clears it.
   */
  private boolean dglChanged = false;

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JPanel DGLPanel;
  private javax.swing.JTextField abbrBedField;
  private javax.swing.JCheckBox abbruchCB;
  private javax.swing.JButton addKonstButton;
  private javax.swing.JToggleButton advOptionButton;
  private javax.swing.JCheckBox auswahlCB;
  private javax.swing.JTextField auswahlField;
  private javax.swing.JButton clearButt;
  protected javax.swing.JTextArea defField;
  private javax.swing.JLabel defLab;
  private javax.swing.JScrollPane defSPane;
  private javax.swing.JTextField deltatField;
  private javax.swing.JLabel deltatLab;
  protected javax.swing.JTextArea dglField;
  private javax.swing.JScrollPane dglSPane;
  private javax.swing.JTextField dtField;
  private javax.swing.JLabel dtLab;
  private javax.swing.JLabel dtnLab;
  private javax.swing.JCheckBox ersteCB;
  private javax.swing.JTextField ersteField;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel15;
  private javax.swing.JLabel jLabel16;
  private javax.swing.JLabel jLabel17;
  private javax.swing.JTextField nField;
  private javax.swing.JLabel nLab;
  private javax.swing.JPanel paramPanel;
  public javax.swing.JToggleButton playButton;
  private javax.swing.JButton playOnceButt;
  protected javax.swing.JTextArea sWerteField;
  private javax.swing.JScrollPane sWerteSPane;
  private javax.swing.JButton stepButt;
  private javax.swing.JTextField stepWidthField;
  private javax.swing.JPanel steuerPanel;
  private javax.swing.JButton stopButt;
  private javax.swing.JTextField t0Field;
  private javax.swing.JLabel t0Lab;
  private javax.swing.JTextField variableTF;
  private javax.swing.JPanel wertePanel;
  private javax.swing.JButton zusatzDefsButton;
  // End of variables declaration//GEN-END:variables
    private javax.swing.border.Border saveBorder;
  
  /**
   * Key-release handler shared by the text inputs. Shift+Enter forces a full recalculation with
   * dialogs. Otherwise it applies the Greek-letter hook, enforces line limits on the areas by
   * reverting to the committed text, and records which of dt and n was edited. A changed text is
   * then committed as an undo edit followed by a silent reparse. Unlike focus loss, a plain
   * keystroke does not call berechne.
   */
  private void TextFieldKey(KeyEvent evt) {
    JTextComponent tf = (JTextComponent)evt.getSource();

    if ((evt.getKeyCode() == KeyEvent.VK_ENTER) && ((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0)) {
      // werteAuslesen(true) returns at once while errorOccured is set, so the flag is cleared
      // first to let the verbose parse run.
      errorOccured = false;
      werteAuslesen(true);
      berechne();
      return;
    }

    GreekLetterPanel.tfInputHook(tf);

    if (tf == dglField) {
      // The equation area holds at most four lines. A keystroke that produces a fifth line
      // restores the committed text kept in the name, which discards the whole uncommitted edit,
      // not just the new line.
      if (((JTextArea)tf).getLineCount() > 4) tf.setText(tf.getName());
      // Scroll bars are disabled, so the view is pinned to the top-left corner after each key.
      tf.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
      dglChanged = true;
    }

    if (tf == defField) {
      if (((JTextArea)tf).getLineCount() > 5) tf.setText(tf.getName());
      tf.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
      // The definitions button overlaps the lower right corner of this area and is repainted so
      // the text does not cover it.
      zusatzDefsButton.repaint();
    }

    if (tf == sWerteField) {
      // Start values are limited to two lines, enforced the same way as the equation area.
      if (sWerteField.getLineCount() > 2) {
        sWerteField.setText(sWerteField.getName());
      }
      sWerteField.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }

    if (tf == dtField) dtnLab.setText("\u21b2");
    if (tf == nField) dtnLab.setText("\u21b0");

    // Unchanged text needs no undo entry. The name is updated only after werteAuslesen, which
    // reads the field itself.
    if (tf.getName().equals(tf.getText())) return;
    viewer.addEdit(new UndoableTextFieldEdit(tf, tf.getName(), tf.getText()));
    werteAuslesen(false);
    tf.setName(tf.getText());
    Statics.projectChanged = true;
  }
  
  /**
   * Enter in a single-line field. A changed text is committed as an undo edit, and the calculation
   * is rerun in any case, even when nothing changed.
   */
  private void TextFieldAction(ActionEvent evt) {
    JTextField tf = (JTextField)evt.getSource();
    if (!tf.getText().equals(tf.getName())) {
      viewer.addEdit(new UndoableTextFieldEdit(tf, tf.getName(), tf.getText()));
      tf.setName(tf.getText());
      Statics.projectChanged = true;
    }
    berechne();
  }
    
  private void addKonstButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
      // New parameters are named C plus the next count, so with two sliders the new one is C3.
      // Each starts at 1 on a 0 to 2 range.
      konstanteHinzu("C"+(sliderListe.size()+1), 1d, 0d, 2d);
      Statics.projectChanged = true;
    }
    
    
    /**
     * Each entry field is enabled only while its checkbox is ticked. The checkbox action handlers
     * further down trigger the recalculation.
     */
    private void abbruchCBStateChanged(javax.swing.event.ChangeEvent evt)
    {
      abbrBedField.setEnabled(abbruchCB.isSelected());
    }
    
    
    private void ersteCBStateChanged(javax.swing.event.ChangeEvent evt)
    {
      ersteField.setEnabled(ersteCB.isSelected());
    }
    
    
    private void auswahlCBStateChanged(javax.swing.event.ChangeEvent evt)
    {
      auswahlField.setEnabled(auswahlCB.isSelected());
    }
    
    
    /**
     * Shows or hides the extra options by switching the value panel between 200 and 117 px and
     * resizing this panel by 85 px. The viewer's tab pane then gets a minimum height of the new
     * height plus 50.
     */
    private void advOptionButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
      if (advOptionButton.isSelected()) {
        wertePanel.setPreferredSize(new Dimension(wertePanel.getWidth(), 200));
        wertePanel.setMinimumSize(new Dimension(wertePanel.getWidth(), 200));
        wertePanel.setSize(new Dimension(wertePanel.getWidth(), 200));
        this.setSize(getWidth(), getHeight()+85);
        doLayout();
        doLayout();
        viewer.tabPane.setMinimumSize(new Dimension(10,getHeight()+50));
        viewer.doLayout();
        viewer.repaint();
      } else {
        wertePanel.setPreferredSize(new java.awt.Dimension(wertePanel.getWidth(), 117));
        wertePanel.setMinimumSize(new java.awt.Dimension(wertePanel.getWidth(), 117));
        wertePanel.setSize(new java.awt.Dimension(wertePanel.getWidth(), 117));
        this.setSize(getWidth(), getHeight()-85);
        doLayout();
        viewer.tabPane.setMinimumSize(new Dimension(10,getHeight()+50));
        viewer.doLayout();
        viewer.repaint();
      }
    }
    
    
    /**
     * With only the start row left (werteAnzahl 1), a click restores tA and the start values from
     * the first row of the older run, then discards that run. Otherwise it clears the current run
     * down to its start row. When the older table is missing or empty, the catch path resets tA
     * and all start values to 0.
     */
    private void clearButtActionPerformed(java.awt.event.ActionEvent evt)
    {
      // Any running continuous play is switched off first.
      playButton.setSelected(false);
      // Only the start row remains, so this click goes back to the older run.
      if (werteAnzahl == 1) {
        String s="";
        String vname="";
        try {
          t0Field.setText(Statics.doubleToString(wertetabelleAlt[0][0]));
          t0Field.setName(t0Field.getText());
          for (int j=0; j<dgls.size(); j++) {
            vname = ((iDGL)dgls.get(j)).fktname;
            // Rebuilds the start-value text in the format used elsewhere, one entry per equation
            // in order, e.g. s(t₀)=0.5; v(t₀)=2; .
            s = s + vname+"("+var+"\u2080)="+Statics.doubleToString(wertetabelleAlt[0][j+1])+"; ";
          }
          sWerteField.setText(s);
          sWerteField.setName(sWerteField.getText());
        } catch (NullPointerException | ArrayIndexOutOfBoundsException ex) {
          // Reached when wertetabelleAlt is null or lacks a first row or enough columns; every
          // start value then becomes 0.
          t0Field.setText("0");
          t0Field.setName(t0Field.getText());
          for (int j=0; j<dgls.size(); j++) {
            vname = ((iDGL)dgls.get(j)).fktname;
            s = s + vname+"("+var+"\u2080)=0; ";
          }
          sWerteField.setText(s);
          sWerteField.setName(sWerteField.getText());
        }
        
        // The older table is dropped only after its first row has been copied into the fields.
        deleteWertetabelleAlt();
        initWertetabelle(1);
        Statics.projectChanged = true;
      } else {
        initWertetabelle(1);
        Statics.projectChanged = true;
      }
      // The table and the diagram are refreshed in both branches.
      viewer.tabelle.update();
      viewer.aktDiag.updateDiagramPlus();
    }
    
    
    private void stopButtActionPerformed(java.awt.event.ActionEvent evt)
    {
      stopCalculation();
    }
    
    
    /**
     * Keeps playSelected in step with the toggle. Outside an applet, the main window's stop menu
     * item is enabled only while play is on.
     */
    private void playButtonplayStateChanged(javax.swing.event.ChangeEvent evt)
    {
      playSelected = playButton.isSelected();
      if (!Statics.isApplet) Statics.hauptFenster.stopMI.setEnabled(playButton.isSelected());
    }
    
    
    private void stepButtPressed(java.awt.event.ActionEvent evt)
    {
      calcNextSteps();
    }
    
    private void playOnceButtPressed(java.awt.event.ActionEvent evt)
    {
      calcOnce();
    }
    
    /**
     * The parameter sliders report to paramPanel through property names. NameChanged reparses.
     * ValueChanged recomputes only when the run has more than its start row. Deleted is followed
     * by the slider name to remove.
     */
    private void paramPanelPropChanged(java.beans.PropertyChangeEvent evt)
    {
      if (evt.getPropertyName().startsWith("NameChanged")) {
        werteAuslesen(false);
        Statics.projectChanged = true;
      }
      if (evt.getPropertyName().startsWith("ValueChanged"))
        if (werteAnzahl!=1) {
          parameterGeaendert();
          Statics.projectChanged = true;
      }
      if (evt.getPropertyName().startsWith("Deleted")) {
        // substring(8) skips the seven letters of Deleted plus one separator, leaving the slider
        // name that is matched below.
        String ss = evt.getPropertyName().substring(8);
        for (int i=0; i<sliderListe.size(); i++)
          if (((SuperSlider)sliderListe.get(i)).getName().equals(ss)) konstanteWeg((SuperSlider)sliderListe.get(i));
      }
    }
    
    private void fieldPropertyChange(java.beans.PropertyChangeEvent evt)
    {
    }
    
    
    /**
     * Toggling any of the three option checkboxes reparses silently, recalculates and marks the
     * project as changed.
     */
    private void auswahlCBActionPerformed(java.awt.event.ActionEvent evt)
    {
      werteAuslesen(false);
      berechne();
      Statics.projectChanged = true;
    }
    
    
    private void ersteCBActionPerformed(java.awt.event.ActionEvent evt)
    {
      werteAuslesen(false);
      berechne();
      Statics.projectChanged = true;
    }
    
    
    private void abbruchCBActionPerformed(java.awt.event.ActionEvent evt)
    {
      werteAuslesen(false);
      berechne();
      Statics.projectChanged = true;
    }
    
    
    private void playButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
      // Only switching play on starts a run. Switching it off is handled by the state listener,
      // which clears playSelected.
      if (playButton.isSelected()) calcContinous();
    }
    
    
    /**
     * Only ASCII letters reach the field; digits, symbols and any other character are consumed.
     */
    private void variableTFKeyTyped(java.awt.event.KeyEvent evt)
    {
      char c = evt.getKeyChar();
      
      if ((c<'a' || c>'z') && (c<'A' || c>'Z')) evt.consume();
    }
    
    
    /**
     * Also called with a null event after the text has been set in code; the event is not used.
     * Updates the three time labels to the new name, rewrites start-value references from the old
     * name to the new one, and reparses silently.
     */
    private void variableTFKeyReleased(java.awt.event.KeyEvent evt)
    {
      String oldvar = var;
      var = variableTF.getText();
      
      t0Lab.setText(var+"\u2080=");
      deltatLab.setText("\u0394"+var+"=");
      dtLab.setText("d"+var+"=");
      // Parentheses are swapped for « and » so they are literal in the regular expression, then
      // swapped back. Example: changing t to x turns s(t₀)=0 into s(x₀)=0.
      String s = sWerteField.getText().replace("(", "\u00ab").replace(")", "\u00bb");
      // The + applies only to the last letter of the old name. With old name t, both t₀ and tt₀
      // between the guillemets match.
      String regex = "\u00ab"+oldvar+"+\u2080\u00bb";
      sWerteField.setText(s.replaceAll(regex, "("+var+"\u2080)").replace('\u00ab', '(').replace('\u00bb', ')'));
      // Marks the axes for reset in the next werteAuslesen.
      dglChanged = true;
      werteAuslesen(false);
    }
    
    
    /**
     * Same update as variableTFKeyReleased, triggered when a Greek letter is inserted through the
     * popup.
     */
    private void variableTFPropertyChange(java.beans.PropertyChangeEvent evt)
    {
      if (evt.getPropertyName().equals("GreekInserted")) {
        String oldvar = var;
        var = variableTF.getText();
        
        t0Lab.setText(var+"\u2080=");
        deltatLab.setText("\u0394"+var+"=");
        dtLab.setText("d"+var+"=");
        String s = sWerteField.getText().replace("(", "\u00ab").replace(")", "\u00bb");
        String regex = "\u00ab"+oldvar+"+\u2080\u00bb";
        sWerteField.setText(s.replaceAll(regex, "("+var+"\u2080)").replace('\u00ab', '(').replace('\u00bb', ')'));
        dglChanged = true;
        werteAuslesen(false);
      }
    }
    
    
    /**Hauptrechenmethode. Berechnet die Ableitung des Systems an einem
     * gegebenen Punkt <code> (t, y) </code>*/
    @Override
    public void dgl(double t, double[] y, double[] ys) throws Exception {
      // Called by the integrator with time t and the current function values y; each derivative is
      // written into ys at the same index. The variable and all functions are bound before the
      // conditional extra variables are evaluated, since those may refer to them, and before any
      // term is evaluated.
      try {
        parser.addVariable(var, t);
        
        for (int j=0; j<dgls.size(); j++) {
          parser.addVariable(((iDGL)dgls.get(j)).fktname, y[j]);
        }
        zdefs.evaluateBedingteVariablen();
        
        for (int j=0; j<dgls.size(); j++) {
          ys[j] = (Double) parser.evaluate(((iDGL)dgls.get(j)).term);
        }
        
        
      } catch (ParseException e) {
        throw e;
      }
      catch (ClassCastException e) {
        // A term whose result is not a Double, such as a complex square root, fails the cast and
        // is reported as a negative radicand.
        throw new Exception("negativer Radikand");
      }
      catch (Exception e) {
        throw e;
      }
    }
    
    /**
     * Single run: stops play, clears a previous error so the verbose parse can proceed, reparses
     * with dialogs and calculates.
     */
    public void calcOnce() {
      playButton.setSelected(false);
      errorOccured = false;
      werteAuslesen(true);
      berechne();
    }
    
    /**
     * Step mode. A table holding only the start row is first prepared by initBerechnung. Then the
     * number of steps in stepWidthField is computed, and the table and diagram are refreshed. The
     * count is parsed at every loop test, and text that is not an integer throws
     * NumberFormatException out of this method.
     */
    public void calcNextSteps() {
      playButton.setSelected(false);
      if (werteAnzahl == 1) initBerechnung();
      for (int i=0; i<Integer.parseInt(stepWidthField.getText()); i++) berechneStep();
      viewer.tabelle.update();
      viewer.aktDiag.updateDiagramPlus();
    }
    
    /**
     * Continuous run: play and playSelected are set before the parse, so an error in werteAuslesen
     * switches both off again through error. errorOccured is not cleared here, so after an earlier
     * error the verbose parse returns at once.
     */
    public void calcContinous() {
      playButton.setSelected(true);
      playSelected = true;
      werteAuslesen(true);
      berechne();
    }
    
    /**
     * Switches play off. Only when the calculation thread exists and is alive is its stopcalc flag
     * set; the thread itself decides when to stop.
     */
    public void stopCalculation() {
      playButton.setSelected(false);
      playSelected = false;
      if ((t!=null) && (t.isAlive())) {
        t.stopcalc = true;
        Statics.println("stopping...");
      }
    }
    
    
    /**
     * Advances by one output step of length delta_t and, subject to the sampling options, appends
     * a row. tstern is the next output time, and PhaseVector holds the integrator state with the
     * time in slot DGLNVAR. Errors go through error, which sets errorOccured, so later calls
     * return at the first check.
     */
    public void berechneStep() {
      double abbruch=0.;
      
      if (errorOccured) return;
      
      try {
        // The abort condition sees the last stored row, not the unsampled integrator state.
        // Without the checkbox the condition is 1<0, which evaluates to 0 and never stops the run.
        parser.addVariable(var, wertetabelle[werteAnzahl-1][0]);
        
        for (int j=0; j<dgls.size(); j++)
          parser.addVariable(((iDGL)dgls.get(j)).fktname, wertetabelle[werteAnzahl-1][j+1]);
        
        abbruch = (Double) parser.evaluate(abbruchBedingung);
      } catch (Exception e) {error(anzeigeDGL_Strings.getString("Fehler_bei_der_Abbruchbedingung!"),
              e.toString()+"\n"+e.getMessage(), null, true); return;}
      
      
      // finished is set once the next output time is past tEnde or the condition is nonzero; no
      // row is added in that call.
      if (tstern>tEnde || abbruch!=0) {
        finished = true;
        return;
      }
      
      
      // Adaptive method 3. The integrator steps on with its own step size until its time passes
      // tstern, and the value at tstern is then interpolated below without moving the state. The
      // fixed-step methods skip this loop.
      if (tstern>=PhaseVector[DGLNVAR] && verfahren == 3) {
        try {
          do {
            PhaseVectorNeu = rk.rkstep(PhaseVector[DGLNVAR], PhaseVector);
            if (PhaseVectorNeu[DGLNVAR] == Double.NaN) {
              parser = null;
              return;
            }
            // The accepted step replaces the state in place, time slot included.
            for (int j=0; j<DGLNVAR+1; j++)
              PhaseVector[j] = PhaseVectorNeu[j];
          } while (PhaseVector[DGLNVAR]<=tstern && errorOccured == false);
        } catch (Exception e) {
          error(anzeigeDGL_Strings.getString("Fehler_beim_RKPLUS-Integrationsschritt!"), e.toString()+"\n"+e.getMessage(), null, true);
          return;
        }
      }
      
      
      try {
        switch (verfahren) {
          // Methods 0 to 2 (Euler, Heun and classical Runge-Kutta, as named in getDataString) take
          // one step of fixed size from the state's own time and copy the result back into the
          // state.
          case 0:
            PhaseVectorStern = rk.eulerstep(PhaseVector[DGLNVAR], PhaseVector);
            for (int j=0; j<DGLNVAR+1; j++)
              PhaseVector[j] = PhaseVectorStern[j];
            break;
          case 1:
            PhaseVectorStern = rk.heunstep(PhaseVector[DGLNVAR], PhaseVector);
            for (int j=0; j<DGLNVAR+1; j++)
              PhaseVector[j] = PhaseVectorStern[j];
            break;
          case 2:
            PhaseVectorStern = rk.rkstdstep(PhaseVector[DGLNVAR], PhaseVector);
            for (int j=0; j<DGLNVAR+1; j++)
              PhaseVector[j] = PhaseVectorStern[j];
            break;
          case 3:
            // Interpolated state at tstern; PhaseVector keeps the position reached by the adaptive
            // loop.
            PhaseVectorStern = rk.rkipol(tstern);
            break;
        }
      } catch (Exception e) {error(anzeigeDGL_Strings.getString("Fehler_beim_Zwischenschritt!"),
              e.toString()+"\n"+e.getMessage(), null, true); return;}
      
      
      // The stored time is tstern-delta_t, the time just computed. Example: tstern 0.3 with
      // delta_t 0.1 becomes 0.4, and the row records 0.3.
      tstern = tstern + delta_t;
      stepNummer++;
      // Only every auswahlStep-th step after the first werteAuslassenAnz steps is stored. Example:
      // auswahlStep 10 and 100 skipped steps store steps 110, 120, 130 and so on.
      if (stepNummer % auswahlStep == 0 && stepNummer > werteAuslassenAnz) {
        // The first stored step after the skipped range overwrites row 0. In the example above,
        // step 110 replaces the start row, and the table begins there.
        if (stepNummer<=werteAuslassenAnz+auswahlStep &&
                ersteCB.isSelected()==true) werteAnzahl = 0;
        wertetabelle[werteAnzahl][0] = tstern-delta_t;
        for (int j=0; j<dgls.size(); j++)
          wertetabelle[werteAnzahl][j+1] = PhaseVectorStern[j];
        // Columns 0 to dgls.size() are checked. A NaN or infinite value is reported without a
        // dialog, yet the row is still counted, and errorOccured stops the following steps.
        for (int i=0; i<=dgls.size(); i++)
          if (Double.isNaN(wertetabelle[werteAnzahl][i])) {
            error(anzeigeDGL_Strings.getString("ungueltiger_Zahlenwert"),
                    anzeigeDGL_Strings.getString("ein_Wert_ist_ungueltig"), null, false);
            break;
          } else if (Double.isInfinite(wertetabelle[werteAnzahl][i])) {
            error(anzeigeDGL_Strings.getString("ungueltiger_Zahlenwert"),
                    anzeigeDGL_Strings.getString("ein_Wert_ist_unendlich"), null, false);
            break;
          }
        werteAnzahl++;
      }
    }
    
    
    /**
     * Rebuilds the parser and every derived setting from the current texts, in a fixed order:
     * extra definitions from zdefs, equations, further definitions, sliders, start values, tA,
     * duration, dt or n, sampling options, abort condition, axis reset, and a trial evaluation at
     * the start point. With verbose false a failing stage marks its field and the status label,
     * and later stages still run. With verbose true a dialog appears and most stages return.
     * Equation errors return in both modes.
     */
    public void werteAuslesen(boolean verbose)
    {
      // Returns at once while the calculation thread t is alive, so parser and settings stay
      // unchanged during a run.
      if (t.isAlive()) return;
      
      Vector defnodevec = new Vector();
      
      // A verbose call after an earlier error returns here; callers that want dialogs clear
      // errorOccured first.
      if (errorOccured && verbose) return;
      
      if (Statics.anzeige!=null) Statics.anzeige.setErrorLabel("");
      
      // A fresh parser on every call, so earlier bindings and assignments do not carry over.
      // Undeclared names are allowed, assignment is needed for definitions such as a = 1, and
      // implicit multiplication accepts products written without a star.
      parser = new XJep();
      parser.addStandardConstants();
      parser.addStandardFunctions();
      addMyDefinitions();
      parser.setAllowUndeclared(true);
      
      parser.setAllowAssignment(true);
      parser.setImplicitMul(true);
      
      zdefsParsen(verbose);
      
      // DGLs einlesen
      dgls.clear();
      try {
        // The text is normalized into statements separated by semicolons. Example: the two lines
        // s' = v; and v' = a become s' = v;;v' = a; and then s' = v;v' = a;. That splits into two
        // entries, and split drops the trailing empty piece.
        String s = GreekLetterPanel.refactorTF(dglField)+";";
        s = s.replace("\n",";");
        do {s = s.replace("; ",";");} while (s.contains("; "));
        do {s = s.replace(";;",";");} while (s.contains(";;"));
        String[] ss = s.split(";");
        for (int i=0; i<ss.length; i++) {
          // Each entry needs exactly one equals sign. Text with a == or with nothing after = fails
          // here.
          String[] sss = ss[i].split("=");
          if (sss.length != 2) throw new Exception("Pro_Definition_genau_ein_Gleicheitszeichen!");
          String lhs = sss[0].replace(" ", "");
          String rhs = sss[1];
          // The left side must end in a prime. The name is what remains after removing spaces and
          // primes.
          if (!lhs.endsWith("'")) throw new Exception("Ableitung_angeben!");
          lhs = lhs.replace(" ", "").replace("'","");
          rhs = rhs.replace(" ", "");
          if (lhs.length()==0) throw new Exception("Kein_Funktionsname!");
          // The name may not start with a digit: 2x' is rejected, x2' is accepted.
          if (!lhs.matches("[^0-9].*")) throw new Exception("Fehlerhafter_Funktionsname!");
          // The function name is bound to 0 before its right side is parsed, so it already exists
          // as a parser variable.
          parser.addVariable(lhs, 0d);
          Node node = parser.parse(rhs);
          parser.preprocess(node);
          iDGL idgl = new iDGL();
          idgl.fktname = lhs;
          idgl.term = node;
          dgls.add(idgl);
        }
        dglErrorFrame.setVisible(false);
      } catch (StackOverflowError e) {
          error("", "", dglErrorFrame, false); return; }
        catch (TokenMgrError e) {
          error(anzeigeDGL_Strings.getString("Die_Definition_der_DGL_ist_fehlerhaft!"), e.getMessage(), dglErrorFrame, verbose);
          return;
        } catch (Exception e) {
          error(anzeigeDGL_Strings.getString("Error_with_parsing_DGL"), e.getMessage(), dglErrorFrame, verbose);
          return;
        }
      // Set only after every equation has parsed; on an error above they keep their previous
      // counts.
      DGLNVAR = dgls.size();
      NVAR = dgls.size()+1;
      
      
      // Zusätzliche Definitionen einlesen
      Node node;
      // Further definitions are parsed as a sequence of statements and kept as nodes. They are
      // evaluated only at the end, once the variable, functions and start values are bound.
      try {
        String s = GreekLetterPanel.refactorTF(defField)+";";
        s = s.replace("\n",";");
        do {s = s.replace("; ",";");} while (s.contains("; "));
        do {s = s.replace(";;",";");} while (s.contains(";;"));
        parser.restartParser(s);
        while ((node = parser.continueParsing())!=null) {
          parser.preprocess(node);
          defnodevec.add(node);
        }
        defErrorFrame.setVisible(false);
      }
      catch (StackOverflowError e) { error("", "", defErrorFrame, false); }
      catch (TokenMgrError e) {
        error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.getMessage(), defErrorFrame, verbose);
        if (verbose) return;
      }
      catch (Exception e) {
        error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.getMessage(), defErrorFrame, verbose);
        if (verbose) return;
      }
      
      // Variablen einlesen
      try {
        // Each slider becomes a parser variable holding its value. A warning is issued when the
        // name already has a value in the parser, and always for the names s and v. calcVarValue
        // throwing is taken to mean the name is free.
        SuperSlider slider;
        for (int i=0; i<sliderListe.size(); i++) {
          slider=(SuperSlider)sliderListe.get(i);
          Object obj=slider;
          try {
            obj=parser.calcVarValue(slider.getName());
          } catch (Exception ex) {
            obj=null;
          }
          if (slider.getName().equals("s") || slider.getName().equals("v")) obj=slider;
          if (obj!=null) warning(Statics.gui_Strings.getString("Warnung"), "'"+slider.getName()+"' "+Statics.anzeigeDGL_Strings.getString("ist_mehrfach_definiert"), null, false);
          slider.setValue(slider.getValue());
          parser.addVariable(slider.getName(), slider.getValue(verbose));
        }
      } catch (StackOverflowError e) {
         error(Statics.anzeigeDGL_Strings.getString("Fehler_bei_den_Definitionen!"),
                 Statics.anzeigeDGL_Strings.getString("Eine_Variable_ist_durch_sich_selbst_definiert!"), null, verbose);
      } catch (Exception e) {
        error(anzeigeDGL_Strings.getString("Fehler_bei_einem_veränderbaren_Parameter!"), e.toString(), null, verbose);
        if (verbose) return;
      }
      
      
      // Startwerte einlesen
      try {
        // Start values use the same normalization without an appended semicolon. Each entry has
        // the form name(...)=expression, and the name is the text before the first parenthesis.
        // Example: s(t₀) = 0 gives name s and value 0.
        String s = GreekLetterPanel.refactorTF(sWerteField);
      s = s.replace("\n",";");
      do {
        s = s.replace("; ",";");
      } while (s.contains("; "));
      
      do {
        s = s.replace(";;",";");
      } while (s.contains(";;"));
      
      String[] ss = s.split(";");
        // Fewer entries than equations fail at once. An entry without a parenthesis fails in
        // substring and is caught as a general exception.
        if (ss.length < dgls.size()) throw new Exception("zu_wenige_Anfangsbedingungen!");
        for (int i=0; i<ss.length; i++) {
          String[] sss = ss[i].split("=");
          if (sss.length < 2) throw new Exception("=_fehlt");
          String vname = sss[0].substring(0, sss[0].indexOf("(")).replace(" ", "");
          node = parser.parse(sss[1]);
          parser.preprocess(node);
          for (int j=0; j<dgls.size(); j++) {
            iDGL idgl = (iDGL)dgls.get(j);
            // Entries that name no equation are evaluated and ignored, and a later duplicate
            // overwrites an earlier one.
            if (idgl.fktname.equals(vname)) {
              idgl.iValue = (Double)parser.evaluate(node);
            }
          }
        }
        // Every new iDGL starts at NaN, so an equation that no entry named is reported as missing.
        for (int j=0; j<dgls.size(); j++) {
          iDGL idgl = (iDGL)dgls.get(j);
          if (Double.isNaN(idgl.iValue)) throw new Exception("Startwert_zu_"+idgl.fktname+"_fehlt!");
        }
        sWerteErrorFrame.setVisible(false);
      }
      catch (StackOverflowError e) { error("", "", sWerteErrorFrame, false); }
      catch (TokenMgrError e) {
        error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), sWerteErrorFrame, verbose);
        if (verbose) return;
      }
      catch (Exception e) {
        error(anzeigeDGL_Strings.getString("Fehler_bei_den_Startwerten!"), e.getMessage(), sWerteErrorFrame, verbose);
        if (verbose) return;
      }
      
      // Berechnungsdaten einlesen
      try {
        // tA goes through Double.parseDouble, so it must be a plain number; unlike the other time
        // fields, it is not parsed as an expression.
        tAnfang = Double.parseDouble(GreekLetterPanel.refactorTF(t0Field));
        tAErrorFrame.setVisible(false);
      } catch (StackOverflowError e) { error("", "", tAErrorFrame, false); }
      catch (Exception e) {
        error(anzeigeDGL_Strings.getString("Fehler_im_Feld_tA!"), e.getMessage(), tAErrorFrame, verbose);
        if (verbose) return;
      }
      try {
        // The Δ field holds the duration, not the end time: tA 2 with duration 10 gives tEnde 12.
        node = parser.parse(GreekLetterPanel.refactorTF(deltatField));
        parser.preprocess(node);
        tEnde = tAnfang + (Double) parser.evaluate(node);
        tEErrorFrame.setVisible(false);
      }
    catch (StackOverflowError e) { error("", "", tEErrorFrame, false); }
    catch (TokenMgrError e) {
      error(anzeigeDGL_Strings.getString("Fehler_im_Feld_tE!"), e.getMessage(), tEErrorFrame, verbose);
      if (verbose) return;
    }
    catch (Exception e) {
      error(anzeigeDGL_Strings.getString("Fehler_im_Feld_tE!"), e.getMessage(), tEErrorFrame, verbose);
      if (verbose) return;
    }
    // n mode: delta_t is the range divided by n and is written back into dtField. Example: range
    // 10 and n 100 give 0.1. An n of 0 divides a double by zero and yields an infinite step rather
    // than an exception.
    if (dtnLab.getText().equals("\u21b0")) {
      try {
          long l = new Long(nField.getText());
          delta_t = (tEnde - tAnfang) / l;
          nErrorFrame.setVisible(false);
          dtField.setText(Statics.doubleToString(delta_t));
        }
      catch (StackOverflowError e) { error("", "", dtErrorFrame, false); }
      catch (TokenMgrError e) {
          error(anzeigeDGL_Strings.getString("Fehler_im_Feld_n!"), e.getMessage(), nErrorFrame, verbose);
          if (verbose) return;}
      catch (Exception e) {
        error(anzeigeDGL_Strings.getString("Fehler_im_Feld_n!"), e.getMessage(), nErrorFrame, verbose);
        if (verbose)  return;
      }
    }
    // dt mode: n is the range divided by delta_t, truncated toward zero. Example: range 10 and dt
    // 0.3 give n 33.
    if (dtnLab.getText().equals("\u21b2")) {
      try {
        node = parser.parse(GreekLetterPanel.refactorTF(dtField));
        parser.preprocess(node);
        delta_t = (Double) parser.evaluate(node);
        dtErrorFrame.setVisible(false);
        nField.setText(""+(long)((tEnde - tAnfang)/ delta_t));
        }
      catch (StackOverflowError e) { error("", "", dtErrorFrame, false); }
      catch (TokenMgrError e) {error(anzeigeDGL_Strings.getString("Fehler_im_Feld_Deltat!"), e.getMessage(), dtErrorFrame, verbose);
        if (verbose) return;}
      catch (Exception e) {
        error(anzeigeDGL_Strings.getString("Fehler_im_Feld_Deltat!"), e.getMessage(), dtErrorFrame, verbose);
        if (verbose)  return;
      }
    }
    if (auswahlCB.isSelected()) {
      try {
        auswahlStep = Integer.parseInt(auswahlField.getText().replaceAll(" ", ""));
        auswErrorFrame.setVisible(false);
      } catch (Exception e) {
          error(anzeigeDGL_Strings.getString("Fehler_im_Feld_für_die_Angabe_der_zu_überspringenden_Werte!"), e.getMessage(), auswErrorFrame, verbose);
        if (verbose) return;
      }
    } else {
      auswahlStep = 1;
      auswErrorFrame.setVisible(false);
    }
    // A zero or negative step is raised to 1. berechneStep takes stepNummer modulo auswahlStep,
    // which would throw for 0.
    if (auswahlStep <= 0) auswahlStep = 1;
    
    // Number of leading steps that are not stored; 0 when the option is off.
    if (ersteCB.isSelected()) {
      try {
        werteAuslassenAnz = Integer.parseInt(ersteField.getText().replaceAll(" ", ""));
        ersteErrorFrame.setVisible(false);
      } catch (Exception e) {
          error(anzeigeDGL_Strings.getString("Fehler_im_Feld_für_die_Angabe_der_zu_überspringenden_ersten_Werte!"), e.getMessage(), ersteErrorFrame, verbose);
        if (verbose) return;
      }
    } else {
      werteAuslassenAnz = 0;
      ersteErrorFrame.setVisible(false);
    }
    
    // Without the option the condition is 1<0, which is always false and lets the run continue to
    // tEnde.
    String s = "1<0";
    if (abbruchCB.isSelected()) s = GreekLetterPanel.refactorTF(abbrBedField);
    else abbrErrorFrame.setVisible(false);
    
    // A trial evaluation with the current bindings reports problems here rather than during the
    // run.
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
    
    // After the equation text changed, the diagram axes are reset to the independent variable
    // against the first function, while this system is the one shown.
    if (dglChanged && viewer.dgl == this) {
      Statics.anzeige.aktDiag.aktKS.varRechtsStr = var;
      if (dgls.size()>0) Statics.anzeige.aktDiag.aktKS.varHochStr = ((iDGL)dgls.get(0)).fktname;
      viewer.aktDiag.palette.auftragungGeaendert(Statics.anzeige.aktDiag.aktKS.varRechtsStr, Statics.anzeige.aktDiag.aktKS.varHochStr);
      viewer.aktDiag.aktKS.setAuftragungsStringsOhne(Statics.anzeige.aktDiag.aktKS.varRechtsStr, Statics.anzeige.aktDiag.aktKS.varHochStr);
      if (dgls.size()>0) viewer.setAuftragungenAllg();
      dglChanged = false;
    }
    
    // Binds the variable to tA and each function to its start value, then evaluates every term
    // once so errors show before a run. A definition that refers to itself surfaces as
    // StackOverflowError.
    try {
      parser.addVariable(var, tAnfang);
      for (int j=0; j<dgls.size(); j++)
        parser.addVariable(((iDGL)dgls.get(j)).fktname, ((iDGL)dgls.get(j)).iValue);
      for (int j=0; j<dgls.size(); j++) {
        parser.evaluate(((iDGL)dgls.get(j)).term);
      }
    } catch (StackOverflowError e) {
      error(anzeigeDGL_Strings.getString("Fehler_bei_den_DGLs!"),
              anzeigeDGL_Strings.getString("Eine_Variable_ist_durch_sich_selbst_definiert!"), dglErrorFrame, verbose);
      if (verbose)  return;}
    catch (Exception e) {
      error(anzeigeDGL_Strings.getString("Fehler_bei_den_DGLs!"), e.getMessage(), dglErrorFrame, verbose);
      if (verbose) return;}
    
    // Zusätzliche Definitionen ausrechnen
    try {
      // Evaluates the further definitions in the order typed at the start point, so each
      // assignment sees the values set before it.
      for (int i=0; i<defnodevec.size(); i++) {
        parser.evaluate((Node)defnodevec.get(i));
        parser.preprocess((Node)defnodevec.get(i));
      }
    } catch (StackOverflowError e) {
      error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"),
              anzeigeDGL_Strings.getString("Eine_Variable_ist_durch_sich_selbst_definiert!"), defErrorFrame, verbose);
      if (verbose) return;}
    catch (Exception e) {
      error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.getMessage(), defErrorFrame, verbose);
      if (verbose) return;}
  }
    
    /**Methode zur Fehlerbehandlung.
    @param errText Fehlerstring
    @param descrText Beschreibung des Fehlers
    @param eframe Fehlermarkierung (falls gewünscht)
    @param showMsg Meldung als Dialog anzeigen
    */
    public void error(String errText, String descrText, JLabel eframe, boolean showMsg) {
      // Every call sets errorOccured and switches play off, whether or not a dialog is shown.
      // Without a dialog the texts go to the status label, which werteAuslesen clears at its
      // start.
      if (eframe!=null) eframe.setVisible(true);
      if (showMsg) {
        AutoDialog ad=new AutoDialog();
        ad.display(errText, descrText,
                anzeigeDGL_Strings.getString("OK"));
      } else {
        if (Statics.anzeige!=null) Statics.anzeige.setErrorLabel(errText+"\n"+descrText);
      }
      errorOccured = true;
      playButton.setSelected(false);
      playSelected = false;
    }
    
    /**
     * Applies accuracy and editability. Editable: white fields, the saved border, areas of 4 and 5
     * rows, and a panel height of 197. Read-only: grey fields without a border, each area sized to
     * its current line count, and the panel shrunk to fit. The components of DGLPanel are then
     * re-added at new absolute positions.
     */
    public void einstellungenGeaendert(double gen, boolean edbar, boolean smal) {

      int dglcount = 4;
      int defcount = 5;
      
      genauigkeit = gen;
      variableTF.setEditable(edbar);
      dglField.setEditable(edbar);
      defField.setEditable(edbar);
      if (edbar) {
        dglField.setBackground(Color.WHITE);
        dglBackTF.setBackground(Color.WHITE);
        defField.setBackground(Color.WHITE);
        defBackTF.setBackground(Color.WHITE);
        zusatzDefsButton.setBackground(Color.WHITE);
        // The border is restored only if an earlier read-only switch saved it.
        if (saveBorder!=null) {
          dglBackTF.setBorder(saveBorder);
          defBackTF.setBorder(saveBorder);
        }
      } else {
          saveBorder = dglBackTF.getBorder();
          Color bkcolor = new Color(225, 225, 225);
          dglField.setBackground(bkcolor);
        dglBackTF.setBorder(null);
        dglBackTF.setBackground(bkcolor);
        defField.setBackground(bkcolor);
        defBackTF.setBorder(null);
        defBackTF.setBackground(bkcolor);
        zusatzDefsButton.setBackground(bkcolor);
        dglcount = dglField.getLineCount();
        defcount = defField.getLineCount();
      }
      dglField.setRows(dglcount);
      // Pixel height is rows times font size plus one. The 15-point font gives 16 px per row, so 4
      // rows give 64 px, the height set in initComponents.
      dglcount = dglcount*(dglField.getFont().getSize()+1);
      
      int pos = DGLPanel.getComponentZOrder(dglSPane);
      DGLPanel.remove(dglSPane);
      DGLPanel.add(dglSPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 22, 244, dglcount), pos-1);

      pos = DGLPanel.getComponentZOrder(dglBackTF);
      DGLPanel.remove(dglBackTF);
      DGLPanel.add(dglBackTF, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 20, 249, dglcount+4), pos-1);
      
      pos = DGLPanel.getComponentZOrder(defLab);
      DGLPanel.remove(defLab);
      DGLPanel.add(defLab, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, dglcount+26, -1, -1), pos-1);
      
      defField.setRows(defcount);
      // The extra pixel is added once per area: five rows give 5*16+1 = 81 px.
      defcount = defcount*(defField.getFont().getSize()+1)+1;
      pos = DGLPanel.getComponentZOrder(defSPane);
      DGLPanel.remove(defSPane);
      DGLPanel.add(defSPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, dglcount+45, 233, defcount), pos-1);
      
      pos = DGLPanel.getComponentZOrder(defBackTF);
      DGLPanel.remove(defBackTF);
      DGLPanel.add(defBackTF, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, dglcount+43, 249, defcount+4), pos-1);
      
      DGLPanel.remove(zusatzDefsButton);
      // In read-only mode the definitions button is shown only when definitions exist.
      if (edbar || zdefs.defListe.size() != 0)
        DGLPanel.add(zusatzDefsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(237, dglcount+defcount+46-14, 12, 12), 0);
      
      DGLPanel.validate();
      Dimension size = new java.awt.Dimension(DGLPanel.getWidth(), 197);
      // Read-only height fits the content: 2 equation lines and 1 definition line give 32+46+17 =
      // 95 px.
      if (!edbar) size = new java.awt.Dimension(DGLPanel.getWidth(), dglcount+46+defcount);
      int oldHeight = DGLPanel.getHeight();
      DGLPanel.setPreferredSize(size);
      DGLPanel.setMinimumSize(size);
      DGLPanel.doLayout();
      DGLPanel.setSize(size);
      // This panel changes height by the same amount as DGLPanel did, before the viewer is laid
      // out again.
      int diff = oldHeight-DGLPanel.getHeight();
      this.setSize(new Dimension(this.getWidth(), this.getHeight()-diff));
      viewer.doLayout();
      
      // Sliders follow the same editability. editierbar is read by updateParamPanel to show or
      // hide the add button.
      for (int i=0; i<sliderListe.size(); i++) ((SuperSlider)sliderListe.get(i)).setEditable(edbar);
      editierbar = edbar;
      
    }
    
    /**
     * row counts the rows of the older table first. Larger indices are shifted by that table's
     * length: with 50 old rows, row 60 reads wertetabelle[10]. Smaller indices read the older
     * table.
     */
    public void startwerteSetzen(int row) {
      int anzalt = 0;
      if (wertetabelleAlt != null) anzalt = wertetabelleAlt.length;
      double[] zeile = (row<anzalt) ? wertetabelleAlt[row] : wertetabelle[row-anzalt];
      // Copies the chosen row into tA and the start-value text, in the same format as
      // clearButtActionPerformed.
      t0Field.setText(Statics.doubleToString(zeile[0]));
      String s="";
      String vname="";
      for (int j=0; j<dgls.size(); j++) {
        vname = ((iDGL)dgls.get(j)).fktname;
        s = s + vname+"("+var+"\u2080)="+Statics.doubleToString(zeile[j+1])+"; ";
      }
      sWerteField.setText(s);
      
      // Synthetic key events with key code 0 pass through TextFieldKey as ordinary edits, so both
      // changes enter the undo list and are committed.
      TextFieldKey(new KeyEvent(t0Field, 0, 0, 0, 0, 'l'));
      TextFieldKey(new KeyEvent(sWerteField, 0, 0, 0, 0, 'l'));
      
      sichereWertetabelle(row);
      parameterGeaendert();
      // Clears the table selection over all rows.
      Statics.anzeige.tabelle.tab.removeRowSelectionInterval(0, Statics.anzeige.tabelle.tab.getRowCount()-1);
      viewer.aktDiag.updateDiagramPlus();
      // tstern is set one step behind the state's time.
      tstern = PhaseVector[DGLNVAR]-delta_t;
    }
    
    /**
     * Resets the run to its start row. A one-row table is installed and the view updated before
     * the silent parse. The full capacity is computed only if that parse succeeded.
     */
    public void initWertetabelle(int len) {
      werteAnzahl = 1;
      wertetabelle = new double[1][NVAR];
      viewer.updateView();
      werteAuslesen(false);
      if (errorOccured) return;
      
      // Capacity follows from the current settings, not from len. Range 10, dt 0.1 and auswahlStep
      // 1 give 100+2 = 102 rows: the start row, every step and one more.
      len = (int)((tEnde-tAnfang)/delta_t/auswahlStep)+2;
      try {
        wertetabelle = new double[len][NVAR];
      } catch (OutOfMemoryError | NegativeArraySizeException err) {
        // A negative capacity lands here, e.g. when dt is negative. A dt of 0 makes the quotient
        // infinite; the int cast gives Integer.MAX_VALUE, and adding 2 wraps to a negative size as
        // well.
        error(anzeigeDGL_Strings.getString("Java_Speicherfehler!"), anzeigeDGL_Strings.getString("Anzahl_verringern"), null, true);
        return;
      }
      
      try {
        // Row 0 is the start state. The parser is bound to it so conditional variables are
        // evaluated for the first point.
        parser.addVariable(var, tAnfang);
        wertetabelle[0][0] = tAnfang;
        for (int j=0; j<dgls.size(); j++) {
          parser.addVariable(((iDGL)dgls.get(j)).fktname, ((iDGL)dgls.get(j)).iValue);
          wertetabelle[0][j+1] = ((iDGL)dgls.get(j)).iValue;
        }
        zdefs.evaluateBedingteVariablen();
      }
      catch (Exception e) {
        error(anzeigeDGL_Strings.getString("Fehler_bei_der_Startwertberechnung!"), e.getMessage(), null, true);
        return;
      }
      
      Diagramm.plotAll = true;
    }
    
    /**
     * Maps every stored row, older table first, to an x/y pair by evaluating the axis expressions
     * of ks. After an error, the last current row is left out, as it may hold the value that
     * failed the check in berechneStep.
     */
    public void generierePlotArray(Koordinatensystem ks) {
      int wanz = werteAnzahl;
      if (errorOccured && werteAnzahl>1) wanz--;
      
      // The array is reallocated only when the total row count changed; otherwise its rows are
      // overwritten in place.
      if (werteAltAnzahl + wanz != ks.plotArray.length) {
        try {
          ks.plotArray = new float[werteAltAnzahl + wanz][2];
        } catch (OutOfMemoryError ex) {
          error(anzeigeDGL_Strings.getString("Java_Speicherfehler!"), anzeigeDGL_Strings.getString("Anzahl_verringern"), null, true);
          ks.plotArray = new float[1][2];
          return;
        }
      }
      
      // If the axis expressions cannot be parsed, the plot holds a single point.
      if (!ks.parseAchsen(parser, false)) {
        ks.plotArray = new float[1][2];
        return;
      }
      
      try {
        for (int i=0; i<werteAltAnzahl; i++) {
          parser.addVariable(var, wertetabelleAlt[i][0]);
          for (int j=0; j<dgls.size(); j++)
            parser.addVariable(((iDGL)dgls.get(j)).fktname, wertetabelleAlt[i][j+1]);
          zdefs.evaluateBedingteVariablen();
          ks.plotArray[i][0]= ((Double)parser.evaluate(ks.xnode)).floatValue();
          ks.plotArray[i][1]= ((Double)parser.evaluate(ks.ynode)).floatValue();
        }
        
        for (int i=0; i<wanz; i++) {
          parser.addVariable(var, wertetabelle[i][0]);
          for (int j=0; j<dgls.size(); j++)
            parser.addVariable(((iDGL)dgls.get(j)).fktname, wertetabelle[i][j+1]);
          zdefs.evaluateBedingteVariablen();
          ks.plotArray[i+werteAltAnzahl][0]= ((Double)parser.evaluate(ks.xnode)).floatValue();
          ks.plotArray[i+werteAltAnzahl][1]= ((Double)parser.evaluate(ks.ynode)).floatValue();
        }
      }
      catch (Exception e) {
        // An evaluation failure leaves an empty plot and is reported without a dialog.
        error(anzeigeDGL_Strings.getString("Fehler_bei_der_Berechnung_der_Werte_für_das_Diagramm!"), e.toString(), null, false);
        ks.plotArray = new float[0][2];
        return;
      }
    }
    
    /**
     * Resets to the default example s' = v, v' = a with a = 1. The method is 3 in PRO and 2
     * otherwise, with accuracy 1e-6. Texts are committed to their names so they do not count as
     * edits. The axes are set to t and s, the older table is dropped, and werteAuslesen then
     * initWertetabelle build a fresh start row.
     */
    public void neu() {
      verfahren = 2;
      if (Statics.PRO_VERSION) verfahren = 3;
      genauigkeit = 1e-6;
      editierbar = true;
      var = "t";
      variableTF.setText(var);
      // Relabels the time labels for t; the null event is not read.
      variableTFKeyReleased(null);
      dglField.setText("s' = v;\nv' = a");
      dglField.setName(dglField.getText());
      defField.setText("a = 1");
      defField.setName(defField.getText());
      sliderListe.removeAllElements();
      updateParamPanel();
      sWerteField.setText("s(t\u2080) = 0;   v(t\u2080) = 0");
      sWerteField.setName(sWerteField.getText());
      t0Field.setText("0");
      t0Field.setName(t0Field.getText());
      deltatField.setText("10");
      deltatField.setName(deltatField.getText());
      dtField.setText("0,1");
      dtField.setName(dtField.getText());
      nField.setText("100");
      nField.setName(nField.getText());
      // After a reset, dt drives n.
      dtnLab.setText("\u21b2");
      auswahlCB.setSelected(false);
      auswahlField.setText("");
      auswahlField.setName("");
      ersteField.setText("");
      ersteField.setName("");
      abbrBedField.setText("");
      abbrBedField.setName("");
      Statics.anzeige.aktDiag.aktKS.varRechtsStr = "t";
      Statics.anzeige.aktDiag.aktKS.varHochStr = "s";
      werteAnzahl=1;
      deleteWertetabelleAlt();
      werteAuslesen(false);
      initWertetabelle(1);
      if (Statics.anzeige.tabelle!=null) Statics.anzeige.tabelle.update();
      if (zdefs!=null) zdefs.loeschen();
    }
    
    
    /**
     * Places one slider every 40 px, sizes the panel to fit, and, when editable, puts the add
     * button below the last slider. Example: three sliders give a 125 px panel with the button at
     * y 107. Without sliders the panel is 16 px high with the button at the top.
     */
    public void updateParamPanel() {
      int delta=40;
      
      paramPanel.removeAll();
      
      Dimension size = new Dimension(255, sliderListe.size()*delta+5);
      if (sliderListe.size()==0) size = new Dimension(255, 16);
      paramPanel.setMinimumSize(size);
      paramPanel.setPreferredSize(size);
      
      for (int i=0; i<sliderListe.size(); i++) {
        SuperSlider slider = (SuperSlider)sliderListe.get(i);
        paramPanel.add(slider, new org.netbeans.lib.awtextra.AbsoluteConstraints(-10, i*delta-1, -1, -1));
        slider.validate();
      }
      
      int bposy = sliderListe.size()*delta-12;
      if (sliderListe.size()==0) bposy = 0;
      if (editierbar)
        paramPanel.add(addKonstButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, bposy-1, -1, -1));
      else
        paramPanel.remove(addKonstButton);
      addKonstButton.validate();
      // Outside PRO the add button is disabled once one slider exists.
      if (sliderListe.size()>0 && !Statics.PRO_VERSION) {
        addKonstButton.setToolTipText(anzeigeDGL_Strings.getString("Mehr_als_ein_Parameter_nur_in_PRO-Version_möglich."));
        addKonstButton.setEnabled(false);
      } else {
        addKonstButton.setToolTipText(anzeigeDGL_Strings.getString("Veränderbaren_Parameter_hinzufügen."));
        addKonstButton.setEnabled(editierbar);
      }
      viewer.doLayout();
    }
    
    
    public void readDataV1(RandomAccessFile f) throws Exception {
    }
    
    /**
     * Reads a project in the order writeData writes it, starting after the ALLG tag. Values are
     * read into locals first, while sliders are created as they are read. Most texts pass through
     * applySmartInputOnLoad, but the sampling fields do not. Tables are read as rows of nvar
     * doubles. einstellungenGeaendert runs last, so the read-only layout uses the loaded line
     * counts.
     */
    public void readData(ObjectInputStream objstr) throws Exception
    {
      String dglF = objstr.readUTF();
      String varF = objstr.readUTF();
      String defF = objstr.readUTF();
      sliderListe.removeAllElements();
      updateParamPanel();
      
      int canz = objstr.readInt();
      for (int i=0; i<canz; i++) {
        String c1N = GreekLetterPanel.applySmartInputOnLoad(objstr.readUTF());
        double c1V = objstr.readDouble();
        double c1Min = objstr.readDouble();
        double c1Max = objstr.readDouble();
        konstanteHinzu(c1N, c1V, c1Min, c1Max);
      }
      String sWerteF = objstr.readUTF();
      String tAF = objstr.readUTF();
      String tEF = objstr.readUTF();
      String dtF = objstr.readUTF();
      boolean auswCB = objstr.readBoolean();
      String auswF = objstr.readUTF();
      boolean eCB = objstr.readBoolean();
      String eF = objstr.readUTF();
      boolean abbrCB = objstr.readBoolean();
      String abbrF = objstr.readUTF();
      
      int nvar = objstr.readInt();
      int waltanz = objstr.readInt();
      double walttab[][] = new double[waltanz][nvar];
      for (int i=0; i<waltanz; i++)
        for (int j=0; j<nvar; j++) walttab[i][j] = objstr.readDouble();
      
      int wanz = objstr.readInt();
      double wtab[][] = new double[wanz][nvar];
      for (int i=0; i<wanz; i++)
        for (int j=0; j<nvar; j++) wtab[i][j] = objstr.readDouble();
      
      double gen = objstr.readDouble();
      boolean edbar = objstr.readBoolean();
      // writeData always writes true here.
      boolean smal = objstr.readBoolean();
      int verf = objstr.readInt();
      punktGroesse = objstr.readInt();
      linienStaerke = objstr.readInt();
      zeichFarbIndex = objstr.readInt();
      auswFarbIndex = objstr.readInt();
      
      zdefs.readDefListe(objstr);
      
      dglField.setText(GreekLetterPanel.applySmartInputOnLoad(dglF));
      dglField.setName(dglField.getText());
      defField.setText(GreekLetterPanel.applySmartInputOnLoad(defF));
      defField.setName(defField.getText());
      variableTF.setText(GreekLetterPanel.applySmartInputOnLoad(varF));
      // Relabels for the loaded variable. The start values are set right after, so the rewrite of
      // references acts only on the text being replaced.
      variableTFKeyReleased(null);
      sWerteField.setText(GreekLetterPanel.applySmartInputOnLoad(sWerteF));
      sWerteField.setName(sWerteField.getText());
      t0Field.setText(GreekLetterPanel.applySmartInputOnLoad(tAF));
      t0Field.setName(t0Field.getText());
      deltatField.setText(GreekLetterPanel.applySmartInputOnLoad(tEF));
      deltatField.setName(deltatField.getText());
      dtField.setText(GreekLetterPanel.applySmartInputOnLoad(dtF));
      dtField.setName(dtField.getText());
      // After loading, dt drives n.
      dtnLab.setText("\u21b2");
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
     * Writes the type tag ALLG, then the fields in the fixed order readData expects; any change
     * here needs the same change there. Only the filled rows are written: a table with capacity
     * 102 and 37 stored rows writes 37 rows of NVAR doubles.
     */
    public void writeData(ObjectOutputStream objstr) throws Exception
    {
      objstr.writeUTF("ALLG");

      objstr.writeUTF(dglField.getText());
      objstr.writeUTF(variableTF.getText());
      objstr.writeUTF(defField.getText());
      
      objstr.writeInt(sliderListe.size());
      for (int i=0; i<sliderListe.size(); i++) {
        SuperSlider slider = (SuperSlider)sliderListe.get(i);
          objstr.writeUTF(slider.getName());
          objstr.writeDouble(slider.getValue());
          objstr.writeDouble(slider.getMin());
          objstr.writeDouble(slider.getMax());
      }
      objstr.writeUTF(sWerteField.getText());
      objstr.writeUTF(t0Field.getText());
      objstr.writeUTF(deltatField.getText());
      objstr.writeUTF(dtField.getText());
      objstr.writeBoolean(auswahlCB.isSelected());
      objstr.writeUTF(auswahlField.getText());
      objstr.writeBoolean(ersteCB.isSelected());
      objstr.writeUTF(ersteField.getText());
      objstr.writeBoolean(abbruchCB.isSelected());
      objstr.writeUTF(abbrBedField.getText());

      objstr.writeInt(NVAR);
      objstr.writeInt(werteAltAnzahl);
      for (int i=0; i<werteAltAnzahl; i++)
        for (int j=0; j<NVAR; j++) objstr.writeDouble(wertetabelleAlt[i][j]);
      objstr.writeInt(werteAnzahl);
      for (int i=0; i<werteAnzahl; i++)
        for (int j=0; j<NVAR; j++) objstr.writeDouble(wertetabelle[i][j]);
      
      objstr.writeDouble(genauigkeit);
      objstr.writeBoolean(editierbar);
      // Fixed value in the slot that readData reads as smal.
      objstr.writeBoolean(true);
      objstr.writeInt(verfahren);
      objstr.writeInt(punktGroesse);
      objstr.writeInt(linienStaerke);
      objstr.writeInt(zeichFarbIndex);
      objstr.writeInt(auswFarbIndex);

      zdefs.writeDefListe(objstr);
    }
    
    
    /**
     * One '#'-separated record inside an applet param tag. The variable name and the field "dumma"
     * keep the definitions at index 3, where parseAppletData expects them. A '#' inside any text shifts
     * every later field. Texts are written as UTF-8.
     */
    public void writeAppletData(RandomAccessFile f) throws Exception {
      // Numbers and booleans are written with writeBytes in Java's default string form, e.g. 0.1
      // and true.
      f.writeBytes("<param name=Type value=\"ALLG\">\n");
      f.writeBytes("<param name=DGLData value=\"");
        Statics.writeUTF8(f, dglField.getText()+"#");
        Statics.writeUTF8(f, variableTF.getText()+"#");
        f.writeBytes("dumma#");
        Statics.writeUTF8(f, defField.getText()+"#");
        // Each slider adds four fields: name, value, min and max.
        f.writeBytes(sliderListe.size()+"#");
        for (int i=0; i<sliderListe.size(); i++) {
          SuperSlider slider = (SuperSlider)sliderListe.get(i);
          Statics.writeUTF8(f, slider.getName()+"#");
          f.writeBytes(slider.getValue()+"#");
          f.writeBytes(slider.getMin()+"#");
          f.writeBytes(slider.getMax()+"#");
      }
      Statics.writeUTF8(f, sWerteField.getText()+"#");
      Statics.writeUTF8(f, t0Field.getText()+"#");
      Statics.writeUTF8(f, deltatField.getText()+"#");
      Statics.writeUTF8(f, dtField.getText()+"#");
      f.writeBytes(auswahlCB.isSelected()+"#");
      Statics.writeUTF8(f, auswahlField.getText()+"#");
      f.writeBytes(ersteCB.isSelected()+"#");
      Statics.writeUTF8(f, ersteField.getText()+"#");
      f.writeBytes(abbruchCB.isSelected()+"#");
      Statics.writeUTF8(f, abbrBedField.getText()+"#");

      f.writeBytes(genauigkeit+"#");
      f.writeBytes(editierbar+"#");
      // Field canz*4+17, read as sm by parseAppletData.
      f.writeBytes("true#");
      f.writeBytes(verfahren+"#");
      f.writeBytes("\">\n");
    }
    
    /**
     * Reads the fields written by writeAppletData by index, skipping the placeholder at index 2.
     * With one slider its fields are 5 to 8, and the start values are at index 9.
     */
    public void parseAppletData(String[] sdat) {
      dglField.setText(sdat[0]);
      dglField.setName(sdat[0]);
      defField.setText(sdat[3]);
      defField.setName(sdat[3]);
      sliderListe.removeAllElements();
      updateParamPanel();
      int canz = Integer.parseInt(sdat[4]);
      for (int i=0; i<canz; i++) {
        konstanteHinzu(sdat[i*4+5], Double.parseDouble(sdat[i*4+6]), Double.parseDouble(sdat[i*4+7]),
                Double.parseDouble(sdat[i*4+8]));
      }
      // The variable is set after the sliders and relabels the time fields before the start values
      // replace sWerteField.
      variableTF.setText(sdat[1]);
      variableTFKeyReleased(null);
      sWerteField.setText(sdat[canz*4+5]);
      sWerteField.setName(sdat[canz*4+5]);
      t0Field.setText(sdat[canz*4+6]);
      t0Field.setName(sdat[canz*4+6]);
      deltatField.setText(sdat[canz*4+7]);
      deltatField.setName(sdat[canz*4+7]);
      dtField.setText(sdat[canz*4+8]);
      dtField.setName(sdat[canz*4+8]);
      auswahlCB.setSelected(sdat[canz*4+9].equals("true"));
      auswahlField.setText(sdat[canz*4+10]);
      auswahlField.setName(sdat[canz*4+10]);
      ersteCB.setSelected(sdat[canz*4+11].equals("true"));
      ersteField.setText(sdat[canz*4+12]);
      ersteField.setName(sdat[canz*4+12]);
      abbruchCB.setSelected(sdat[canz*4+13].equals("true"));
      abbrBedField.setText(sdat[canz*4+14]);
      abbrBedField.setName(sdat[canz*4+14]);

      double gen = Double.parseDouble(sdat[canz*4+15]);
      boolean eb = sdat[canz*4+16].equals("true");
      boolean sm = sdat[canz*4+17].equals("true");
      int verf;
      // A missing or unreadable method index falls back to 3.
      try {
        verf = Integer.parseInt(sdat[canz*4+18]);
      } catch (Exception e) {
        verf = 3;
      }
      verfahren = verf;
      einstellungenGeaendert(gen, eb, sm);
    }
    
    
    /**
     * Composes a readable summary: equations, definitions with the extra definitions, parameter
     * values, start values, times and step, the optional abort condition, the method and the
     * sampling options.
     */
    public String getDataString() {
      String help="", s, s1;
      ZusatzDef help1;
      
      s = anzeigeDGL_Strings.getString("Gleichungen")+dglField.getText()+"\n";
      s1 = anzeigeDGL_Strings.getString("und")+" "+defField.getText().replace("\n","; ").replace(";;", ";");
      if (zdefs.defListe.size() != 0) {
        int j=1;
        s1 = s1+"; ";
        for (int i=0; i<zdefs.defListe.size(); i++) {
          help1 = (ZusatzDef)zdefs.defListe.get(i);
          help = "";
          if (help1.art.equals(Statics.gui_Strings.getString("Konstante")) ||
                  help1.art.equals(Statics.gui_Strings.getString("Variable")))
            help = help+help1.name+" = "+help1.definition;
          if (help1.art.equals(Statics.gui_Strings.getString("Funktion")))
            help = help+help1.name+"(x') = "+help1.definition;
          if (help1.art.equals(Statics.gui_Strings.getString("Tabellenfkt")))
            help = help+help1.name+"(x') = "+Statics.gui_Strings.getString("Tabellenfkt");
          if (help1.art.equals(Statics.gui_Strings.getString("Bedingte_Var")))
            help = help+help1.bedingung+"?"+help1.positiv+":"+help1.negativ;
          s1 = s1+help;
          // A separator follows every item except the last two, and the localized and joins those
          // two. Example: three items give A; B and C.
          if (i<zdefs.defListe.size()-2) s1=s1+"; ";
          if (i==zdefs.defListe.size()-2) s1=s1+" "+Statics.gui_Strings.getString("und")+" ";
          // A line break is inserted each time the text passes another 50 characters, except after
          // the last item.
          if (s1.length() > j*50 && i != zdefs.defListe.size()-1) {
            s1 = s1+"\n"; j++;
          }
        }
      }
      s = s+s1+"\n";
      if (sliderListe.size()>0) {
        s=s+anzeigeDGL_Strings.getString("sowie")+" ";
        for (int i=0; i<sliderListe.size(); i++) {
          SuperSlider slider = (SuperSlider)sliderListe.get(i);
            s=s+slider.getName()+" = "+Statics.doubleToString(slider.getValue());
          if (i<sliderListe.size()-1) s=s+" "+anzeigeDGL_Strings.getString("und")+" ";
        }
        s = s+"\n";
      }
      
      
      s = s+anzeigeDGL_Strings.getString("Berechnungsdaten")+"\n";
      s = s+anzeigeDGL_Strings.getString("Startwerte")+sWerteField.getText()+"\n";
      s = s+anzeigeDGL_Strings.getString("Zeiten_tA")+t0Field.getText()+"; tE = "+deltatField.getText()+" "+anzeigeDGL_Strings.getString("bei_Schrittweite_dt")+dtField.getText()+"\n";
      if (abbruchCB.isSelected()) s = s+anzeigeDGL_Strings.getString("Zusätzliche_Abbruchbedingung")+abbrBedField.getText()+"\n";
      s = s+anzeigeDGL_Strings.getString("Verfahren");
      switch (verfahren) {
  		case 0: s=s+anzeigeDGL_Strings.getString("Euler"); break;
  		case 1: s=s+anzeigeDGL_Strings.getString("Heun"); break;
  		case 2: s=s+anzeigeDGL_Strings.getString("RKstd"); break;
  		// The accuracy is printed only for the adaptive method.
  		case 3: s=s+anzeigeDGL_Strings.getString("RKadapt")+anzeigeDGL_Strings.getString("Genauigkeit:")+Statics.doubleToString(genauigkeit)+")"; break;
      }
      
      if (auswahlCB.isSelected() || ersteCB.isSelected()) s = s+"\n"+anzeigeDGL_Strings.getString("Besonderheiten")+"\n";
      if (auswahlCB.isSelected()) s=s+anzeigeDGL_Strings.getString("-_Nur_jeder_")+auswahlField.getText()+" "+anzeigeDGL_Strings.getString("te_Wert_der_Berechnung_wurde_in_die_Wertetabelle_aufgenommen.")+"\n";
      if (ersteCB.isSelected()) s=s+anzeigeDGL_Strings.getString("-_Die_ersten_")+ersteField.getText()+" "+anzeigeDGL_Strings.getString("Werte_der_Berechnung_wurden_übersprungen.")+"\n";
      
      return s;
    }
    
    /**
     * Column names for table column i: 0 is the variable, 1 up to the number of equations are the
     * function names in order, and anything else is a single space.
     */
    public String getSpName(int i) {
      if (i==0) return var;
      if (i<=dgls.size()) return ((iDGL)dgls.get(i-1)).fktname;
      return " ";
    }
    
    
    /**
     * One parsed equation: function name, expression tree of its right side, and start value,
     * where NaN means no start value was given.
     */
    private class iDGL {
      String fktname;
      Node term;
      double iValue = Double.NaN;
    }
    
    /**
     * Backing field drawn behind one of the text areas.
     */
    public class myTF extends javax.swing.JTextField {
      
      JTextArea textField;
      
      public myTF(JTextArea tf) {
        super();
        textField = tf;
      }
      
      @Override
      public void paint(Graphics g) {
        // Paints itself, then asks the text area and the definitions button to repaint so both
        // stay on top. A paint whose clip starts at x 234 is skipped entirely.
        if (g.getClipBounds().getX() != 234) {
          super.paint(g);
          textField.repaint();
          zusatzDefsButton.repaint();
        }
      }
    }
    
}
