/*
 * Builds and runs a modal dialog of project settings, which are stored in the equation object
 * `Statics.anzeige.dgl` and the current diagram `Statics.anzeige.aktDiag`. The widgets live in the
 * separate dialog `prefsDialog`, not in this dialog itself. `showPrefs` copies the current state
 * into the controls, shows the modal dialog and blocks until it is hidden, then writes the name,
 * accuracy, editability and diagram flags back. Grid, axis-colouring, font and method controls
 * also take effect at once through their listeners, each ending in a redraw or a recalculation.
 * The two dimension radio buttons start a new 1D or 3D project after the user confirms.
 */
package TalroNor;

import GUI_Tools.AutoDialog;

import javax.swing.JLabel;
import javax.swing.JList;

public class ProjektEinstellungen extends javax.swing.JDialog {
    /**
     * Parallel to the twelve entries of `fontCBoxModel`: entry i of the font combo is rendered and
     * applied with `fonts[i]`. Only the family and style matter for the diagram, because
     * `setzeKSFont` derives the size from `fontsizeCBox`.
     */
    private java.awt.Font[] fonts=new java.awt.Font[12];
    private javax.swing.ComboBoxModel fontCBoxModel;
    /**
     * Holds the same resource bundle as `Statics.anzeigeDGL_Strings`. Every label and tooltip in
     * `initComponents` is looked up through it.
     */
    private java.util.ResourceBundle anzeigeDGL_Strings=Statics.anzeigeDGL_Strings;

    public ProjektEinstellungen(java.awt.Frame parent,boolean modal) {
        super(parent,modal);
        // The model and the `fonts` array must be filled before `initComponents`. That method
        // installs this model and indexes `fonts` by the combo's selected index, which is 0 once
        // the model selects its first entry.
        fontCBoxModel=new javax.swing.DefaultComboBoxModel(new String[]{
            Statics.anzeigeDGL_Strings.getString("Serif_-_normal"),
            Statics.anzeigeDGL_Strings.getString("Serif_-_fett"),
            Statics.anzeigeDGL_Strings.getString("Serif_-_kursiv"),
            Statics.anzeigeDGL_Strings.getString("Serif_-_fett_&_kursiv"),
            Statics.anzeigeDGL_Strings.getString("Sans_Serif_-_normal"),
            Statics.anzeigeDGL_Strings.getString("Sans_Serif_-_fett"),
            Statics.anzeigeDGL_Strings.getString("Sans_Serif_-_kursiv"),
            Statics.anzeigeDGL_Strings.getString("Sans_Serif_-_fett_&_kursiv"),
            Statics.anzeigeDGL_Strings.getString("Monospaced_-_normal"),
            Statics.anzeigeDGL_Strings.getString("Monospaced_-_fett"),
            Statics.anzeigeDGL_Strings.getString("Monospaced_-_kursiv"),
            Statics.anzeigeDGL_Strings.getString("Monospaced_-_fett_&_kursiv")});
        fonts[0]=new java.awt.Font("Serif",java.awt.Font.PLAIN,13);
        fonts[1]=new java.awt.Font("Serif",java.awt.Font.BOLD,13);
        fonts[2]=new java.awt.Font("Serif",java.awt.Font.ITALIC,13);
        fonts[3]=new java.awt.Font("Serif",java.awt.Font.BOLD+java.awt.Font.ITALIC,13);
        fonts[4]=new java.awt.Font("SansSerif",java.awt.Font.PLAIN,12);
        fonts[5]=new java.awt.Font("SansSerif",java.awt.Font.BOLD,12);
        fonts[6]=new java.awt.Font("SansSerif",java.awt.Font.ITALIC,12);
        fonts[7]=new java.awt.Font("SansSerif",java.awt.Font.BOLD+java.awt.Font.ITALIC,12);
        fonts[8]=new java.awt.Font("Monospaced",java.awt.Font.PLAIN,12);
        fonts[9]=new java.awt.Font("Monospaced",java.awt.Font.BOLD,12);
        fonts[10]=new java.awt.Font("Monospaced",java.awt.Font.ITALIC,12);
        fonts[11]=new java.awt.Font("Monospaced",java.awt.Font.BOLD+java.awt.Font.ITALIC,12);
        // After the widgets exist, the defaults are set: 1-dim, options collapsed, Sans Serif
        // normal (index 4) and size "14" (also index 4 of the size list).
        initComponents();

	d1RB.setSelected(true);
	ausklappButton.setSelected(false);
	fontCBox.setSelectedItem(Statics.anzeigeDGL_Strings.getString("Sans_Serif_-_normal"));
	fontsizeCBox.setSelectedItem("14");

	// Pushes the default font to `Statics.anzeige.aktDiag` and redraws it, so the diagram must
	// already exist when this dialog is constructed.
	setzeKSFont();
    }

    /**   This method is called from within the constructor to
     * initialise the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // Every control goes into `prefsDialog` at fixed pixel positions. This dialog's own
        // content pane only gets an empty 652x300 layout.
        prefsDialog = new javax.swing.JDialog();
        jLabel3 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        prjNamField = new javax.swing.JTextField();
        d1RB = new javax.swing.JRadioButton();
        d3RB = new javax.swing.JRadioButton();
        ausklappButton = new javax.swing.JToggleButton();
        jLabel4 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        verfahrenComBox = new javax.swing.JComboBox();
        genLabel = new javax.swing.JLabel();
        genauigkeitField = new javax.swing.JTextField();
        genauigkeitErrorFrame = new javax.swing.JLabel();
        edbarCB = new javax.swing.JCheckBox();
        jSeparator2 = new javax.swing.JSeparator();
        jLabel5 = new javax.swing.JLabel();
        gitterCB = new javax.swing.JCheckBox();
        feinGitterCB = new javax.swing.JCheckBox();
        achsFaerbCB = new javax.swing.JCheckBox();
        scrollradCB = new javax.swing.JCheckBox();
        achsDehnCB = new javax.swing.JCheckBox();
        jLabel8 = new javax.swing.JLabel();
        fontCBox = new javax.swing.JComboBox();
        fontsizeCBox = new javax.swing.JComboBox();
        buttonGroup1 = new javax.swing.ButtonGroup();

        // Closing does nothing on its own, so the window can only be hidden through
        // `prefsDialogWindowClosing`, which keeps it open while the accuracy text is not a number.
        prefsDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        prefsDialog.setTitle(anzeigeDGL_Strings.getString("Einstellungen_für_das_aktuelle_Projekt"));
        // Modality makes `prefsDialog.setVisible(true)` in `showPrefs` block until the dialog is
        // hidden, and the write-back in `showPrefs` depends on that.
        prefsDialog.setModal(true);
        prefsDialog.setResizable(false);
        prefsDialog.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                prefsDialogWindowClosing(evt);
            }
        });

        prefsDialog.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel3.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        jLabel3.setText(anzeigeDGL_Strings.getString("Grundeinstellungen"));
        prefsDialog.getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(14, 11, -1, -1));

        jLabel2.setText(anzeigeDGL_Strings.getString("Name_des_Projekts:"));
        prefsDialog.getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(14, 36, -1, -1));

        prjNamField.setText(anzeigeDGL_Strings.getString("Name"));
        prjNamField.setToolTipText(anzeigeDGL_Strings.getString("Hier_kann_der_Name_des_Projekts_angegeben_werden."));
        prjNamField.setOpaque(true);
        prefsDialog.getContentPane().add(prjNamField, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 34, 325, -1));

        // The button group keeps the 1-dim and 3-dim buttons exclusive. `showPrefs` uses
        // `clearSelection` on it when the equation is neither the 1D nor the 3D instance.
        buttonGroup1.add(d1RB);
        d1RB.setSelected(true);
        d1RB.setText("1-dim");
        d1RB.setToolTipText(anzeigeDGL_Strings.getString("Gleichung_in_einer_Dimension."));
        d1RB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        d1RB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                d1RBActionPerformed(evt);
            }
        });
        // This change listener reaches `d1RBdimRBStateChanged`, whose body is empty.
        d1RB.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                d1RBdimRBStateChanged(evt);
            }
        });

        prefsDialog.getContentPane().add(d1RB, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 36, -1, -1));

        buttonGroup1.add(d3RB);
        d3RB.setText("3-dim");
        d3RB.setToolTipText(anzeigeDGL_Strings.getString("Gleichung_in_drei_Dimensionen."));
        d3RB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        d3RB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                d3RBActionPerformed(evt);
            }
        });

        prefsDialog.getContentPane().add(d3RB, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 36, -1, -1));

        // The toggle shows a right-pointing triangle when collapsed and a downward one when
        // selected. Its selection state alone decides the dialog height in `setPrefsDlgSize`.
        ausklappButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dreieckrechts.gif")));
        ausklappButton.setToolTipText(anzeigeDGL_Strings.getString("Weitere_Optionen_ein-ausblenden."));
        ausklappButton.setBorderPainted(false);
        ausklappButton.setContentAreaFilled(false);
        ausklappButton.setMaximumSize(new java.awt.Dimension(15, 11));
        ausklappButton.setMinimumSize(new java.awt.Dimension(15, 11));
        ausklappButton.setPreferredSize(new java.awt.Dimension(15, 11));
        ausklappButton.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/images/dreieckrunter.gif")));
        ausklappButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                ausklappButtonStateChanged(evt);
            }
        });

        prefsDialog.getContentPane().add(ausklappButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(6, 55, -1, -1));

        jLabel4.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        jLabel4.setText(anzeigeDGL_Strings.getString("DGL_Einstellungen"));
        prefsDialog.getContentPane().add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(14, 72, -1, -1));

        jLabel6.setText(anzeigeDGL_Strings.getString("Verfahren:"));
        prefsDialog.getContentPane().add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(14, 100, -1, -1));

        // The position in this list is the value stored in `dgl.verfahren`, from 0 for the first
        // key to 3 for the fourth. Only index 3 shows the accuracy field.
        verfahrenComBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { Statics.anzeigeDGL_Strings.getString("Euler"), Statics.anzeigeDGL_Strings.getString("Heun"), Statics.anzeigeDGL_Strings.getString("RKstd"), Statics.anzeigeDGL_Strings.getString("RKadapt") }));
        verfahrenComBox.setToolTipText(anzeigeDGL_Strings.getString("Auswahl_des_Rechenverfahrens."));
        // Like the other controls guarded by `Statics.PRO_VERSION`, this is enabled at build time
        // and updated later by `switchPRO_LIGHT`.
        verfahrenComBox.setEnabled(Statics.PRO_VERSION);
        // The item listener only toggles the accuracy controls. The action listener below stores
        // the index and may recalculate.
        verfahrenComBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                verfahrenComBoxItemStateChanged(evt);
            }
        });
        verfahrenComBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                verfahrenComBoxActionPerformed(evt);
            }
        });

        prefsDialog.getContentPane().add(verfahrenComBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(84, 96, 218, -1));

        genLabel.setText(anzeigeDGL_Strings.getString("Genauigkeit:"));
        prefsDialog.getContentPane().add(genLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 133, -1, -1));

        // Placeholder until `showPrefs` replaces it with the equation's current accuracy.
        genauigkeitField.setText("1e-6");
        genauigkeitField.setToolTipText(anzeigeDGL_Strings.getString("Angabe_der_Genauigkeit_fuer_das_Verfahren:_RK_mit_Schrittweitenanpassung."));
        genauigkeitField.setOpaque(true);
        genauigkeitField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                genauigkeitFieldActionPerformed(evt);
            }
        });
        // The text is validated on every key release, so the red frame follows the text while the
        // user types.
        genauigkeitField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                genauigkeitFieldKeyEvent(evt);
            }
        });

        prefsDialog.getContentPane().add(genauigkeitField, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 131, 92, 22));

        // An empty label with a 2-pixel red rounded border, placed 3 pixels around the accuracy
        // field (167,128 at 98x28 against 170,131 at 92x22). It thus outlines the field when made
        // visible.
        genauigkeitErrorFrame.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(204, 0, 0), 2, true));
        prefsDialog.getContentPane().add(genauigkeitErrorFrame, new org.netbeans.lib.awtextra.AbsoluteConstraints(167, 128, 98, 28));

        edbarCB.setSelected(true);
        edbarCB.setText(anzeigeDGL_Strings.getString("DGL_editierbar"));
        edbarCB.setToolTipText(anzeigeDGL_Strings.getString("Hier_kann_das_Veraendern_der_Felder_'a'_und_'Definitionen'_gesperrt_werden."));
        edbarCB.setEnabled(Statics.PRO_VERSION);
        edbarCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        prefsDialog.getContentPane().add(edbarCB, new org.netbeans.lib.awtextra.AbsoluteConstraints(14, 190, -1, -1));

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        prefsDialog.getContentPane().add(jSeparator2, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 75, 8, 150));

        jLabel5.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        jLabel5.setText(anzeigeDGL_Strings.getString("Koordinatensystem_Einstellungen"));
        prefsDialog.getContentPane().add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 72, -1, -1));

        // The initial checkbox states are overwritten by `showPrefs` from the diagram's flags
        // before the dialog is first shown.
        gitterCB.setSelected(true);
        gitterCB.setText(anzeigeDGL_Strings.getString("Gitter_zeichnen"));
        gitterCB.setToolTipText(anzeigeDGL_Strings.getString("Gibt_an,_ob_das_Gitter_gezeichnet_wird."));
        gitterCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        gitterCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gitterCBActionPerformed(evt);
            }
        });

        prefsDialog.getContentPane().add(gitterCB, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 127, -1, -1));

        feinGitterCB.setSelected(true);
        feinGitterCB.setText(anzeigeDGL_Strings.getString("auch_feines_Gitter"));
        feinGitterCB.setToolTipText(anzeigeDGL_Strings.getString("Gibt_an,_ob_zusaezlich_ein_Gitter_fuer_die_Feineinteilung_gezeichnet_wird."));
        feinGitterCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        feinGitterCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                feinGitterCBActionPerformed(evt);
            }
        });

        prefsDialog.getContentPane().add(feinGitterCB, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 127, -1, -1));

        achsFaerbCB.setSelected(true);
        achsFaerbCB.setText(anzeigeDGL_Strings.getString("Faerben_der_Achsen_bei_Automatik"));
        achsFaerbCB.setToolTipText(anzeigeDGL_Strings.getString("Gibt_an,_ob_die_Achsen_bei_automatischer_Bereichsanpassung_gefaerbt_werden."));
        achsFaerbCB.setEnabled(Statics.PRO_VERSION);
        achsFaerbCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        achsFaerbCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                achsFaerbCBActionPerformed(evt);
            }
        });

        prefsDialog.getContentPane().add(achsFaerbCB, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 153, -1, -1));

        scrollradCB.setSelected(true);
        scrollradCB.setText(anzeigeDGL_Strings.getString("Scrollradunterstuetzung"));
        scrollradCB.setToolTipText(anzeigeDGL_Strings.getString("Gibt_an,_ob_das_Verkleinern_und_Vergroessern_mit_Hilfe_des_Mausrades_erfolgen_kann."));
        scrollradCB.setEnabled(Statics.PRO_VERSION);
        scrollradCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        prefsDialog.getContentPane().add(scrollradCB, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 179, -1, -1));

        achsDehnCB.setSelected(true);
        achsDehnCB.setText(anzeigeDGL_Strings.getString("Dehnen_der_Achsen_mit_der_Maus_erlauben"));
        achsDehnCB.setToolTipText(anzeigeDGL_Strings.getString("Gibt_an,_ob_die_Skalierung_der_Achsen_mit_Hilfe_der_Maus_vorgenommen_werden_kann."));
        achsDehnCB.setEnabled(Statics.PRO_VERSION);
        achsDehnCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        prefsDialog.getContentPane().add(achsDehnCB, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 205, -1, -1));

        jLabel8.setText(anzeigeDGL_Strings.getString("Schriftart:"));
        prefsDialog.getContentPane().add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 100, -1, -1));

        // Twelve visible rows match the twelve fonts, so the popup lists all of them.
        fontCBox.setMaximumRowCount(12);
        fontCBox.setModel(fontCBoxModel);
        fontCBox.setToolTipText(anzeigeDGL_Strings.getString("Hier_koennen_Sie_die_Schriftart_auswaehlen."));
        fontCBox.setEnabled(Statics.PRO_VERSION);
        // The closed combo is drawn in the font of its selected entry. The action listener below
        // repeats this on every selection.
        fontCBox.setFont(fonts[fontCBox.getSelectedIndex()]);
        // Popup rows are rendered in `fonts[index]` so each entry previews its own style. For
        // index -1, the closed combo's cell, the selected item is rendered with the combo's own
        // font instead. The index lookup relies on the model and `fonts` both having exactly 12
        // entries.
        fontCBox.setRenderer(new javax.swing.DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (index<0) return super.getListCellRendererComponent(list,fontCBox.getItemAt(fontCBox.getSelectedIndex()),index, isSelected, cellHasFocus);
                java.awt.Font font=fonts[index];
                JLabel label = (JLabel) super.getListCellRendererComponent(list,
                        fontCBox.getItemAt(index), index, isSelected, cellHasFocus);
                label.setFont(font);
                return label;
            }
        });
        // On selection, the combo's font is updated and the diagram gets the chosen face at the
        // size typed in `fontsizeCBox`. For example, entry 5 with size "14" gives SansSerif bold
        // at 14.0f, followed by a redraw.
        fontCBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                fontCBox.setFont(fonts[fontCBox.getSelectedIndex()]);

                float gr=(float)Statics.stringToDouble((String)fontsizeCBox.getSelectedItem());
                Statics.anzeige.aktDiag.setFont(fonts[fontCBox.getSelectedIndex()].deriveFont(gr));
                Statics.anzeige.aktDiag.updateDiagramPlus();
            }
        });

        prefsDialog.getContentPane().add(fontCBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(396, 95, 168, -1));

        // The size list is editable, so any typed text reaches `Statics.stringToDouble` in
        // `setzeKSFont`.
        fontsizeCBox.setEditable(true);
        fontsizeCBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "8", "10", "11", "12", "14", "16", "18", "21", "24", "30", "36", "42" }));
        // Index 4 is "14", the same default the constructor selects by value.
        fontsizeCBox.setSelectedIndex(4);
        fontsizeCBox.setToolTipText(anzeigeDGL_Strings.getString("Hier_koennen_Sie_die_Schriftgroesse_fuer_die_Beschriftung_der_Koordinatenachsen_einstellen."));
        fontsizeCBox.setEnabled(Statics.PRO_VERSION);
        fontsizeCBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fontsizeCBoxActionPerformed(evt);
            }
        });

        prefsDialog.getContentPane().add(fontsizeCBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(564, 94, 56, -1));

        // Applies only to this outer dialog; the settings window is `prefsDialog`.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 652, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 300, Short.MAX_VALUE)
        );
        pack();
    }//GEN-END:initComponents

    private void d1RBdimRBStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_d1RBdimRBStateChanged
    }//GEN-LAST:event_d1RBdimRBStateChanged

    /**
     * Toggling expand or collapse only resizes the dialog, because the lower controls sit below
     * the collapsed height.
     */
    private void ausklappButtonStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_ausklappButtonStateChanged
	    setPrefsDlgSize();
    }//GEN-LAST:event_ausklappButtonStateChanged

    /**
     * Ignores `evt`, which lets `showPrefs` call it with `null`. The accuracy label and field are
     * shown only for the fourth method, index 3.
     */
    private void verfahrenComBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_verfahrenComBoxItemStateChanged
	 genauigkeitField.setVisible( verfahrenComBox.getSelectedIndex() == 3 );
	 genLabel.setVisible( verfahrenComBox.getSelectedIndex() == 3 );
    }//GEN-LAST:event_verfahrenComBoxItemStateChanged

    /**
     * A comma is turned into a dot before parsing, so "1,5e-3" passes as 1.5e-3. Text such as
     * "1e-" fails and shows the red frame.
     */
    private void genauigkeitFieldKeyEvent(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_genauigkeitFieldKeyEvent
	    try{
		    Double.parseDouble( genauigkeitField.getText().replace( ',' , '.' ) );
	    } catch(Exception e) {
		    genauigkeitErrorFrame.setVisible( true );
		    return;
	    }
	    genauigkeitErrorFrame.setVisible( false );
    }//GEN-LAST:event_genauigkeitFieldKeyEvent

    /**
     * Clearing the main grid also clears and disables the fine grid, so the fine grid is never on
     * without the main grid. Both flags are then pushed to the diagram.
     */
    private void gitterCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_gitterCBActionPerformed
	    if ( !gitterCB.isSelected() ) feinGitterCB.setSelected( false );
	    feinGitterCB.setEnabled( gitterCB.isSelected() );
	    Statics.anzeige.aktDiag.showMainGrid = gitterCB.isSelected();
	    Statics.anzeige.aktDiag.showSmallGrid = feinGitterCB.isSelected();
	    Statics.anzeige.aktDiag.updateDiagramPlus();
    }//GEN-LAST:event_gitterCBActionPerformed

    /**
     * Writes both grid flags, not just the fine one, and redraws.
     */
    private void feinGitterCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_feinGitterCBActionPerformed
	    Statics.anzeige.aktDiag.showMainGrid = gitterCB.isSelected();
	    Statics.anzeige.aktDiag.showSmallGrid = feinGitterCB.isSelected();
	    Statics.anzeige.aktDiag.updateDiagramPlus();
    }//GEN-LAST:event_feinGitterCBActionPerformed

    private void achsFaerbCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_achsFaerbCBActionPerformed
	    Statics.anzeige.aktDiag.achsenFaerben = achsFaerbCB.isSelected();
	    Statics.anzeige.aktDiag.updateDiagramPlus();
    }//GEN-LAST:event_achsFaerbCBActionPerformed

    /**
     * Size changes go through `setzeKSFont`, which keeps the current font face and ignores text
     * that fails to parse.
     */
    private void fontsizeCBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fontsizeCBoxActionPerformed
	    setzeKSFont();
    }//GEN-LAST:event_fontsizeCBoxActionPerformed

    /**
     * Stores the method index, then checks that the accuracy text parses. On failure it shows the
     * red frame and a message and returns without hiding, so `showPrefs` stays blocked. This is
     * why the parse after the dialog returns in `showPrefs` gets a number.
     */
    private void prefsDialogWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_prefsDialogWindowClosing
	    try{
		    Statics.anzeige.dgl.verfahren = verfahrenComBox.getSelectedIndex();
		    Double.parseDouble( genauigkeitField.getText().replace( ',' , '.' ) );
	    } catch(Exception e) {
		    genauigkeitErrorFrame.setVisible( true );
		    new AutoDialog().display(anzeigeDGL_Strings.getString("Fehler_im_Feld_'Genauigkeit'!"),
			    anzeigeDGL_Strings.getString("Das_Eingabefeld_beschreibt_keine_Dezimalzahl."),
			    anzeigeDGL_Strings.getString("OK"));
		    return;
	    }
	    prefsDialog.setVisible(false);
    }//GEN-LAST:event_prefsDialogWindowClosing

    /**
     * Enter in the field applies the accuracy and the editable flag at once and recalculates. If
     * the text does not parse, `Double.parseDouble` throws before either call runs.
     */
    private void genauigkeitFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_genauigkeitFieldActionPerformed
	    Statics.anzeige.dgl.einstellungenGeaendert(
		    Double.parseDouble( genauigkeitField.getText().replace( ',' , '.' ) ),
		    edbarCB.isSelected() , true );
	    Statics.anzeige.dgl.berechne();
    }//GEN-LAST:event_genauigkeitFieldActionPerformed

    /**
     * Stores the chosen index and recalculates unless `showPrefs` has cleared `CBox_berechne`. The
     * combo is then reset to whatever `dgl.verfahren` holds after the calculation.
     */
    private void verfahrenComBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_verfahrenComBoxActionPerformed
	    Statics.anzeige.dgl.verfahren=verfahrenComBox.getSelectedIndex();
	    if (CBox_berechne) Statics.anzeige.dgl.berechne();
	    verfahrenComBox.setSelectedIndex(Statics.anzeige.dgl.verfahren);
    }//GEN-LAST:event_verfahrenComBoxActionPerformed

    /**
     * If the project has unsaved changes and the user picks "Abbrechen", the radio buttons are
     * restored from the actual type of `dgl` and nothing else happens. Otherwise the display
     * switches to 1D, the equation is reset and 1D plots are created.
     */
    private void d1RBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_d1RBActionPerformed
		    if (Statics.projectChanged&&!new AutoDialog().display(
			    anzeigeDGL_Strings.getString("Neuanlage_eines_Projekts."),
			    anzeigeDGL_Strings.getString("Das_aktuelle_Projekt_wurde_bearbeitet,_die_Änderungen_gehen_verloren!"),
			    anzeigeDGL_Strings.getString("Weiter"), anzeigeDGL_Strings.getString("Abbrechen"))) {
			    d1RB.setSelected(Statics.anzeige.dgl instanceof DGL1D);
			    d3RB.setSelected(Statics.anzeige.dgl instanceof DGL3D);
			    return;
		    }
		Statics.anzeige.to1D();
		Statics.anzeige.dgl.neu();
		Statics.anzeige.aktDiag.auftragungenNeu1D();
    }//GEN-LAST:event_d1RBActionPerformed

    /**
     * Mirrors `d1RBActionPerformed` for three dimensions, ending with 3D plots.
     */
    private void d3RBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_d3RBActionPerformed
        if (Statics.projectChanged && !new AutoDialog().display(
		anzeigeDGL_Strings.getString("Neuanlage_eines_Projekts."),
		anzeigeDGL_Strings.getString("Das_aktuelle_Projekt_wurde_bearbeitet,_die_Änderungen_gehen_verloren!"),
		anzeigeDGL_Strings.getString("Weiter"),
		anzeigeDGL_Strings.getString("Abbrechen"))
	) {
		d1RB.setSelected(Statics.anzeige.dgl instanceof DGL1D);
		d3RB.setSelected(Statics.anzeige.dgl instanceof DGL3D);
		return;
	}
	Statics.anzeige.to3D();
	Statics.anzeige.dgl.neu();
	Statics.anzeige.aktDiag.auftragungenNeu3D();
    }//GEN-LAST:event_d3RBActionPerformed
    /**
     * The width is fixed at 636. The height adds the window's top inset, so with a 22-pixel title
     * bar it is 258 expanded and 96 collapsed. The collapsed height shows only the name row, the
     * dimension buttons and the toggle at y=55.
     */
    public void setPrefsDlgSize() {
	    if ( ausklappButton.isSelected() ) {
		    prefsDialog.setSize( 636, 236 + Statics.winBorder.top );
	    } else {
		    prefsDialog.setSize( 636,  74 + Statics.winBorder.top );
	    }
    }
    /**
     * Order matters: controls are loaded from the model, the modal dialog blocks at
     * `setVisible(true)`, and only after it is hidden are the name, accuracy, editable flag and
     * diagram flags written back.
     */
    public void showPrefs() {
	    prjNamField.setText( Statics.anzeige.prjNameField.getText() );
            prjNamField.selectAll();
            prjNamField.requestFocus();
	    
	    // This compares object identity with dgl1d and dgl3d; a general system marks neither.
	    if ( Statics.anzeige.dgl == Statics.anzeige.dgl1d ) {
		    d1RB.setSelected(true);
	    } else if ( Statics.anzeige.dgl == Statics.anzeige.dgl3d ) {
		    d3RB.setSelected(true);
	    } else {
		    buttonGroup1.clearSelection();
	    }
	    
	    // Clearing the flag keeps the programmatic selection from triggering `dgl.berechne()` in
	    // `verfahrenComBoxActionPerformed`.
	    CBox_berechne=false;
	    verfahrenComBox.setSelectedIndex( Statics.anzeige.dgl.verfahren );
	    CBox_berechne=true;
	    // Without a change of the index no item event comes, so the accuracy controls are set here.
	    verfahrenComBoxItemStateChanged(null);

	    // The accuracy is shown with a decimal comma, for example 1.0E-6 becomes "1,0E-6". Every
	    // parse of the field turns the comma back into a dot.
	    genauigkeitField.setText(
		    (""+
		     Statics.anzeige.dgl.genauigkeit
		    ).replace('.',',') );
	    genauigkeitErrorFrame.setVisible(false);

	    edbarCB.setSelected(Statics.anzeige.dgl.editierbar);

	    gitterCB.setSelected( Statics.anzeige.aktDiag.showMainGrid );
	    // The fine-grid box is enabled only if the main grid is on, as in
	    // `gitterCBActionPerformed`.
	    feinGitterCB.setEnabled( gitterCB.isSelected() );
	    feinGitterCB.setSelected( Statics.anzeige.aktDiag.showSmallGrid );
	    achsFaerbCB.setSelected( Statics.anzeige.aktDiag.achsenFaerben );

	    scrollradCB.setSelected(Statics.anzeige.aktDiag.scrollRad);
	    achsDehnCB. setSelected(Statics.anzeige.aktDiag.achsenDehnen);

	    // The dialog is sized first so that its width can be used to centre it. For a main window
	    // at x=100 with width 1000, a 636-wide dialog lands at x=100+500-318=282, 100 pixels below
	    // the window's top.
	    setPrefsDlgSize();
	    prefsDialog.setLocation(Statics.hauptFenster.getX()+Statics.hauptFenster.getWidth()/2-prefsDialog.getWidth()/2,
		    Statics.hauptFenster.getY()+100);
            // Blocks here until `prefsDialogWindowClosing` hides the dialog.
            prefsDialog.setVisible(true);
            Statics.anzeige.prjNameField.setText(prjNamField.getText());

	    // The accuracy text is known to parse here, because the dialog could only be hidden after
	    // the same check in `prefsDialogWindowClosing` passed.
	    Statics.anzeige.dgl.einstellungenGeaendert(
		    Double.parseDouble( genauigkeitField.getText().replace( ',' , '.' ) ),
		    edbarCB.isSelected() , true );
	    // Scroll-wheel and axis-stretching flags are applied only here, after closing; they have
	    // no immediate listener.
	    Statics.anzeige.aktDiag.einstellungenGeaendert(
		    gitterCB.isSelected() , feinGitterCB.isSelected() , achsFaerbCB.isSelected() ,
		    scrollradCB.isSelected() , achsDehnCB.isSelected()
	    );
	    Statics.anzeige.dgl.updateParamPanel();

    }

	/**
	 * Reads the size text, derives the selected face at that size and sets it on the diagram. Any
	 * exception while reading or parsing is swallowed and leaves the old font, but the diagram is
	 * still redrawn.
	 */
	void setzeKSFont() {
		try{
			float gr=(float)Statics.stringToDouble((String)fontsizeCBox.getSelectedItem());
			Statics.anzeige.aktDiag.setFont(fonts[ fontCBox.getSelectedIndex() ].deriveFont(gr));
		} catch(Exception e) {}
		Statics.anzeige.aktDiag.updateDiagramPlus();
	}
/**
 * Each guarded control first has the `Statics.pro` marker removed from its tooltip and its enabled
 * state set from `Statics.PRO_VERSION`. In the light version the marker is appended again.
 * Removing before appending keeps repeated calls from stacking the marker.
 */
public void switchPRO_LIGHT() {
	verfahrenComBox.setToolTipText(verfahrenComBox.getToolTipText().replace(Statics.pro,""));
	verfahrenComBox.setEnabled(Statics.PRO_VERSION);
	edbarCB.setToolTipText(edbarCB.getToolTipText().replace(Statics.pro,""));
	edbarCB.setEnabled(Statics.PRO_VERSION);
	achsFaerbCB.setToolTipText(achsFaerbCB.getToolTipText().replace(Statics.pro,""));
	achsFaerbCB.setEnabled(Statics.PRO_VERSION);
	scrollradCB.setToolTipText(scrollradCB.getToolTipText().replace(Statics.pro,""));
	scrollradCB.setEnabled(Statics.PRO_VERSION);
	achsDehnCB.setToolTipText(achsDehnCB.getToolTipText().replace(Statics.pro,""));
	achsDehnCB.setEnabled(Statics.PRO_VERSION);
	fontCBox.setToolTipText(fontCBox.getToolTipText().replace(Statics.pro,""));
	fontCBox.setEnabled(Statics.PRO_VERSION);
	fontsizeCBox.setToolTipText(fontsizeCBox.getToolTipText().replace(Statics.pro,""));
	fontsizeCBox.setEnabled(Statics.PRO_VERSION);
	if (!Statics.PRO_VERSION) {
		verfahrenComBox.setToolTipText(verfahrenComBox.getToolTipText().concat(Statics.pro));
		edbarCB.setToolTipText(edbarCB.getToolTipText().concat(Statics.pro));
		achsFaerbCB.setToolTipText(achsFaerbCB.getToolTipText().concat(Statics.pro));
		scrollradCB.setToolTipText(scrollradCB.getToolTipText().concat(Statics.pro));
		achsDehnCB.setToolTipText(achsDehnCB.getToolTipText().concat(Statics.pro));
		fontCBox.setToolTipText(fontCBox.getToolTipText().concat(Statics.pro));
		fontsizeCBox.setToolTipText(fontsizeCBox.getToolTipText().concat(Statics.pro));
	}
	
}


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox achsDehnCB;
    private javax.swing.JCheckBox achsFaerbCB;
    /**
     * Its selection state is the only input to `setPrefsDlgSize`.
     */
    private javax.swing.JToggleButton ausklappButton;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JRadioButton d1RB;
    private javax.swing.JRadioButton d3RB;
    private javax.swing.JCheckBox edbarCB;
    private javax.swing.JCheckBox feinGitterCB;
    private javax.swing.JComboBox fontCBox;
    private javax.swing.JComboBox fontsizeCBox;
    private javax.swing.JLabel genLabel;
    /**
     * Red outline around the accuracy field. It is shown while the text fails to parse, and
     * `showPrefs` hides it before the dialog opens.
     */
    private javax.swing.JLabel genauigkeitErrorFrame;
    private javax.swing.JTextField genauigkeitField;
    private javax.swing.JCheckBox gitterCB;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JSeparator jSeparator2;
    /**
     * Static, so all instances share one settings window, and each constructor call replaces it
     * with a newly built one.
     */
    protected static javax.swing.JDialog prefsDialog;
    private javax.swing.JTextField prjNamField;
    private javax.swing.JCheckBox scrollradCB;
    private javax.swing.JComboBox verfahrenComBox;
    // End of variables declaration//GEN-END:variables

    private boolean CBox_berechne;

}
