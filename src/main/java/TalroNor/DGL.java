/*
 * Abstract base for the ODE panels. It keeps the value table and the integrator state, and it runs
 * a calculation. berechne stops and joins any running CalcThread, then initBerechnung rebuilds the
 * start row, the phase vector and the Runge-Kutta setup, and a new CalcThread calls berechneStep
 * until it sees finished, errorOccured or its stop flag. zdefsParsen feeds the user's extra
 * definitions into the shared XJep parser: equations for variables and constants, Funktion and
 * TabFunktion commands, and three node lists for conditional variables. Subclasses supply the
 * equations, the table layout, file I/O and the error display.
 */
package TalroNor;

import QuabeTix.Interpolation;
import QuabeTix.RungeKutta;

import GUI_Tools.AutoDialog;
import GUI_Tools.GreekLetterPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.lsmp.djep.xjep.XEvaluatorVisitor;
import org.lsmp.djep.xjep.XJep;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.TokenMgrError;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Gemeinsame Basis der DGL-Panels (1-dim, 3-dim, allgemein): Daten, Rechenablauf und
 * Zusatzdefinitionen.
 */
public abstract class DGL extends JPanel {

  /**
   * Read when the calculation is reset (tabelle, aktDiag) and passed to each new SuperSlider. It
   * is only used at call time, so it may still be null while the fields are being initialised.
   */
  protected AnzeigePanel viewer;
  protected ZusatzDefs zdefs;
  /**
   * One parser for all extra definitions. Funktion also writes its argument variable into this
   * parser's symbol table, so every definition sees the same symbols.
   */
  protected XJep parser;
  protected ResourceBundle anzeigeDGL_Strings = Statics.anzeigeDGL_Strings;

  /** Zeilen × NVAR; wertetabelleAlt enthält die vorangegangenen Berechnungen. */
  protected double[][] wertetabelle, wertetabelleAlt;
  /**
   * werteAltAnzahl follows the length of wertetabelleAlt. sichereWertetabelle and
   * deleteWertetabelleAlt set the two together.
   */
  protected int werteAnzahl = 1, werteAltAnzahl = 0;
  protected Vector sliderListe = new Vector();
  protected int NVAR, DGLNVAR;

  /** Zustand für den Integrator: [Zustände…, t]. */
  protected double[] PhaseVector = new double[19];
  protected double[] PhaseVectorStern, PhaseVectorNeu;
  /**
   * zdefsParsen lowers the value 3 to 2 as soon as a table function or a conditional variable
   * appears, and reports that step-size control is switched off.
   */
  protected int verfahren = 3;
  protected double genauigkeit = 0.000001;
  protected boolean editierbar = true, playSelected;
  /**
   * Volatile because CalcThread reads both flags in its loop on another thread while this panel
   * resets them.
   */
  protected volatile boolean errorOccured, finished;
  protected double tAnfang, tEnde, delta_t, tstern;
  /**
   * This first thread is never started. berechne can still join it, because join returns at once
   * for a thread that is not alive.
   */
  protected CalcThread t = new CalcThread(this);
  protected int auswahlStep = 1, werteAuslassenAnz, stepNummer;
  protected int punktGroesse = 7, linienStaerke = 2, zeichFarbIndex = 0, auswFarbIndex = 160;
  protected Node abbruchBedingung;
  protected RungeKutta rk = new RungeKutta();
  /**
   * Built in a field initializer, so the inner class already exists before the subclass
   * constructor runs.
   */
  protected JButton dglEinstButt = new DGLEinstButt();

  public abstract void dgl(double t, double[] y, double[] ys) throws Exception;
  public abstract void berechneStep();
  public abstract void werteAuslesen(boolean verbose);
  public abstract void initWertetabelle(int len);
  public abstract void neu();
  public abstract void readData(ObjectInputStream objstr) throws Exception;
  public abstract void readDataV1(RandomAccessFile f) throws Exception;
  public abstract void writeData(ObjectOutputStream objstr) throws Exception;
  public abstract void writeAppletData(RandomAccessFile f) throws Exception;
  public abstract void parseAppletData(String[] sdat);
  public abstract void einstellungenGeaendert(double gen, boolean edbar, boolean smal);
  public abstract void updateParamPanel();
  public abstract void error(String errText, String descrText, JLabel eframe, boolean showMsg);
  public abstract String getDataString();
  public abstract void generierePlotArray(Koordinatensystem ks);
  public abstract void startwerteSetzen(int row);
  public abstract void setZusatzDefsButton();
  public abstract void calcOnce();
  public abstract void calcNextSteps();
  public abstract void calcContinous();

  /**
   * Only asks the thread to stop. The running step finishes, and nothing waits for the thread to
   * end; berechne is the one that joins.
   */
  public void stopCalculation() {
    playSelected = false;
    if (t.isAlive()) t.stopcalc = true;
  }

  /** Eigene Definitionen des Parsers, nach den Standardfunktionen. */
  protected void addMyDefinitions() {
  }

  /**
   * Hängt die Zeilen der aktuellen Berechnung bis zur gewählten Zeile an die vorangegangenen an.
   * row zählt die alten Zeilen zuerst.
   */
  protected void sichereWertetabelle(int row) {
    // A null old table counts as empty whatever werteAltAnzahl holds. Example: anzalt=5,
    // werteAnzahl=10, row=7 gives neu=min(max(3,0),10)=3, so the new table has 8 rows (the 5 old
    // ones, then current rows 0..2). With row below anzalt, neu is 0 and the old rows are only
    // copied. The row arrays are shared, not duplicated.
    int anzalt = (wertetabelleAlt == null) ? 0 : werteAltAnzahl;
    int neu = Math.min(Math.max(row - anzalt + 1, 0), werteAnzahl);
    double[][] tab = new double[anzalt + neu][];
    for (int i = 0; i < anzalt; i++) tab[i] = wertetabelleAlt[i];
    for (int i = 0; i < neu; i++) tab[anzalt + i] = wertetabelle[i];
    wertetabelleAlt = tab;
    werteAltAnzahl = tab.length;
  }

    /**
     * The frame sits 3 px outside each edge of tc and is hidden until warning or error shows it.
     * Its position comes from tc's current bounds, so tc must already be placed in p.
     */
    public JLabel addErrorFrame(JComponent tc, JPanel p) {
        JLabel newframe = new JLabel();
        newframe.setBorder(new javax.swing.border.LineBorder(new Color(204, 0, 0), 2, true));
        newframe.setOpaque(false);
        p.add(newframe, new org.netbeans.lib.awtextra.AbsoluteConstraints(tc.getX() - 3, tc.getY() - 3, tc.getWidth() + 6, tc.getHeight() + 6));
        newframe.setVisible(false);
        return newframe;
    }

    /**
     * With showMsg a modal dialog opens. Otherwise the text goes to the main window's warning
     * label, if there is one, without the ParseException class prefix.
     */
    public void warning(String errText, String descrText, JLabel eframe, boolean showMsg) {
        if (eframe != null) {
            eframe.setVisible(true);
        }
        if (showMsg) {
            new AutoDialog().display(errText, descrText, anzeigeDGL_Strings.getString("OK"));
        } else {
            if (Statics.anzeige != null) {
                Statics.anzeige.setWarningLabel(errText + "\n" + descrText.replace("org.nfunk.jep.ParseException: ", ""));
            }
        }
    }

    // Wird aufgerufen, wenn ein Wert eines Parameters geändert wurde.
    public void parameterGeaendert() {
        // While continuous play is on, a parameter change recalculates at once. Otherwise the
        // run is reset to the start row, and table and diagram show it.
        if (playSelected) {
            // During play, berechne stops the running thread and starts a fresh run with the new
            // parameter.
            berechne();
        } else {
            initWertetabelle(1);
            viewer.tabelle.update();
            viewer.aktDiag.updateDiagramPlus();
        }
    }

    /**
     * werteAuslesen runs quietly (false) after the slider list and the parameter panel are
     * updated.
     */
    public void konstanteHinzu(String n, double v, double mi, double ma) {
        SuperSlider slider = new SuperSlider(n, v, mi, ma, viewer);
        sliderListe.add(slider);
        updateParamPanel();

        werteAuslesen(false);
    }

    public void konstanteWeg(SuperSlider slider) {
        sliderListe.remove(slider);
        updateParamPanel();

        werteAuslesen(false);
    }

    public void writeTextData(RandomAccessFile f) throws Exception {
        // RandomAccessFile.writeBytes keeps only the low byte of each char, so the text is first
        // mapped to Latin-1 (Greek names, plain digits, '?').
        f.writeBytes("\n" + GreekLetterPanel.refactorASCIIStr(getDataString()));
    }

    public void deleteWertetabelleAlt(){
      wertetabelleAlt = null;
      werteAltAnzahl = 0;
    }

    /**
     * Both flags are cleared before initWertetabelle so that it can set errorOccured itself. On an
     * error, PhaseVector and rk keep their previous state.
     */
    public void initBerechnung() {
      errorOccured = false;
      finished = false;
      
      initWertetabelle(0);
      
      if (errorOccured) {
        return;
      }
      
      tstern = tAnfang + delta_t;
      stepNummer = 0;
      
      // Layout [states…, t]: columns 1..DGLNVAR of row 0 are the states and column 0 is the time.
      // Example with DGLNVAR=2 and row 0 = [t0, y1, y2]: PhaseVector = [y1, y2, t0].
      PhaseVector = new double[DGLNVAR+1];
      for (int j=0; j<DGLNVAR; j++)
        PhaseVector[j] = wertetabelle[0][j+1];
      PhaseVector[DGLNVAR] = wertetabelle[0][0];
      // The end time is one step past tEnde.
      rk.rkinit(this, false, DGLNVAR, genauigkeit, tEnde+delta_t, delta_t);
    }

    /**
     * The join waits until the old thread has left its berechneStep loop. Only then are the table
     * and the phase vector reset, so two threads never work on them at once. The old thread still
     * queues its table and diagram refresh on the event thread.
     */
    public void berechne() {
      if ((t!=null) && (t.isAlive())) t.stopcalc = true;
      try {
        t.join();
      } catch (InterruptedException e){}
      
      initBerechnung();
      
      t = new CalcThread(this);
      t.start();
    }

    /**
     * The three lists of conditional variables are emptied, then the definitions are parsed in
     * list order. Error frames are only shown for zdefs.aktDef, the definition being edited. With
     * verbose set, the first error reports and returns, and later definitions stay unparsed.
     * Without it, errors go to the warning label and parsing goes on. A StackOverflowError is
     * reported with empty texts and no dialog.
     */
    public void zdefsParsen(boolean verbose)
    {
      JLabel errframe = null;
      
      ZusatzDef zd = null;
      
      zdefs.bedListe.removeAllElements();
      zdefs.posListe.removeAllElements();
      zdefs.negListe.removeAllElements();
      
      for (int i=0; i<zdefs.defListe.size(); i++) {
        zd = (ZusatzDef)zdefs.defListe.get(i);
  
        errframe = null;
        Node node;
        
        // Def-String parsen
        if (zd.art.equals(Statics.gui_Strings.getString("Variable")) ||
              zd.art.equals(Statics.gui_Strings.getString("Konstante"))) {
          if (zd==zdefs.aktDef) errframe = zdefs.konstErrorFrame;
          // A variable or constant is parsed and preprocessed as one equation "name=definition",
          // with decimal commas turned into points.
          String s = GreekLetterPanel.refactorStr(zd.name)+"="+
            GreekLetterPanel.refactorStr(zd.definition);
          try {
            node = parser.parse(s);
            parser.preprocess(node);
            if (zd==zdefs.aktDef) zdefs.konstErrorFrame.setVisible(false);
          }
          catch (StackOverflowError e) { error("", "", errframe, false); }
          catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.toString(), errframe, verbose);
            if (verbose) return;
          }
          catch (Exception e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.toString(), errframe, verbose);
            if (verbose) return;
          }
        }
        
        if (zd.art.equals(Statics.gui_Strings.getString("Funktion"))) {
          if (zd==zdefs.aktDef) errframe = zdefs.fktErrorFrame;
          try {
            // The argument is always named x_FKTVAR. Each "x'" in the definition becomes that
            // name, so "x'^2" is parsed as "x_FKTVAR^2".
            Funktion fkt = new Funktion("x_FKTVAR",
                    GreekLetterPanel.refactorStr(zd.definition.replaceAll("x'", "x_FKTVAR")));
            parser.addFunction(GreekLetterPanel.refactorStr(zd.name), fkt);
            if (zd==zdefs.aktDef) zdefs.fktErrorFrame.setVisible(false);
          }
          catch (StackOverflowError e) { error("", "", errframe, false); }
          catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.toString(), errframe, verbose);
            if (verbose) return;
          }
          catch (Exception ex) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Zusatzdefinition_'")+zd.name+"'!", ex.toString(), errframe, verbose);
            if (verbose) return;
          }
        }
        
        if (zd.art.equals(Statics.gui_Strings.getString("Tabellenfkt"))) {
          if (zd==zdefs.aktDef) errframe = zdefs.tabfktErrorFrame;
          // The dialog appears once. After the switch verfahren is 2, so later definitions skip
          // it.
          if (verfahren == 3) {
            AutoDialog ad=new AutoDialog();
            ad.display(anzeigeDGL_Strings.getString("Achtung,_Sie_verwenden_eine_Tabellenfunktion!"),
                    anzeigeDGL_Strings.getString("Die_Schrittweitensteuerung_des_Runge-Kutta-Verfahrens_wird_ausgeschaltet."),
                    anzeigeDGL_Strings.getString("OK"));
            verfahren = 2;
          }
          // Both arrays take their size from xDat. A shorter yDat throws inside the try and is
          // reported with the definition's name, and so is an x column that does not strictly
          // ascend.
          double[] xd = new double[zd.xDat.size()];
          double[] yd = new double[zd.xDat.size()];
          try {
            for (int ii=0; ii<zd.xDat.size(); ii++) {
              xd[ii] = (Double)zd.xDat.get(ii);
              yd[ii] = (Double)zd.yDat.get(ii);
            }
            TabFunktion fkt = new TabFunktion(xd, yd, zd.interpolation);
            parser.addFunction(GreekLetterPanel.refactorStr(zd.name), fkt);
            if (zd==zdefs.aktDef) zdefs.tabfktErrorFrame.setVisible(false);
          }
          catch (StackOverflowError e) { error("", "", errframe, false); }
          catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.toString(), errframe, verbose);
            if (verbose) return;
          }
          catch (Exception ex) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Zusatzdefinition_'")+zd.name+"'!", ex.toString(), errframe, verbose);
            if (verbose) return;
          }
        }
        
        // Each part (the condition, the positive equation "name=positiv" and the negative equation
        // "name=negativ") is parsed in its own try. The error frame then points to the field that
        // failed, and each node goes to its own list.
        if (zd.art.equals(Statics.gui_Strings.getString("Bedingte_Var"))) {
          if (zd==zdefs.aktDef) errframe = zdefs.bedingungErrorFrame;
          if (verfahren == 3) {
            AutoDialog ad=new AutoDialog();
            ad.display(anzeigeDGL_Strings.getString("Achtung,_Sie_verwenden_eine_bedingte_Variable!"),
                    anzeigeDGL_Strings.getString("Die_Schrittweitensteuerung_des_Runge-Kutta-Verfahrens_wird_ausgeschaltet."),
                    anzeigeDGL_Strings.getString("OK"));
            verfahren = 2;
          }
          try {
            node = parser.parse(GreekLetterPanel.refactorStr(zd.bedingung));
            parser.preprocess(node);
            zdefs.bedListe.add(node);
            if (zd==zdefs.aktDef) zdefs.bedingungErrorFrame.setVisible(false);
          }
          catch (StackOverflowError e) { error("", "", errframe, false); }
          catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.toString(), errframe, verbose);
            if (verbose) return;
          }
          catch (Exception ex) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Bedingung_von:'")+zd.name+"'!", ex.toString(), errframe, verbose);
            if (verbose) return;
          }
          if (zd==zdefs.aktDef) errframe = zdefs.positivErrorFrame;
          try {
            node = parser.parse(GreekLetterPanel.refactorStr(zd.name)+
                    "="+GreekLetterPanel.refactorStr(zd.positiv));
            parser.preprocess(node);
            zdefs.posListe.add(node);
            if (zd==zdefs.aktDef) zdefs.positivErrorFrame.setVisible(false);
          }
          catch (StackOverflowError e) { error("", "", errframe, false); }
          catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.toString(), errframe, verbose);
            if (verbose) return;
          }
          catch (Exception ex) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Bedingung_von:'")+zd.name+"'!", ex.toString(), errframe, verbose);
            if (verbose) return;
          }
          if (zd==zdefs.aktDef) errframe = zdefs.negativErrorFrame;
          try {
            node = parser.parse(GreekLetterPanel.refactorStr(zd.name)+
                    "="+GreekLetterPanel.refactorStr(zd.negativ));
            parser.preprocess(node);
            zdefs.negListe.add(node);
            if (zd==zdefs.aktDef) zdefs.negativErrorFrame.setVisible(false);
          }
          catch (StackOverflowError e) { error("", "", errframe, false); }
          catch (TokenMgrError e) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!"), e.toString(), errframe, verbose);
            if (verbose) return;
          }
          catch (Exception ex) {
            error(anzeigeDGL_Strings.getString("Fehler_bei_der_Bedingung_von:'")+zd.name+"'!", ex.toString(), errframe, verbose);
            if (verbose) return;
          }
        }
      }
    }

    // DGLEinstellungen Button Klasse
    class DGLEinstButt extends JButton {
      
      /**
       * Pressing the button loads the current point size into the slider state of the active
       * diagram, as both its value and its saved value, and repaints the diagram.
       */
      public DGLEinstButt() {
        addMouseListener(new java.awt.event.MouseAdapter() {
          
          public void mousePressed(MouseEvent evt) {
            viewer.aktDiag.sliderValue = punktGroesse;
            viewer.aktDiag.sliderSave = punktGroesse;
            viewer.aktDiag.sliderState = 1;
            viewer.aktDiag.repaint();
          }
        });
      }
      
      /**
       * Draws a preview of the current style: a horizontal line if linienStaerke > 0, and three
       * dots of diameter punktGroesse centred at x = 11, 31, 51 and y = 9. With punktGroesse = 7
       * the first oval starts at (8, 6). Because of integer division, the line's offset
       * linienStaerke/16 is 0 for any width below 16.
       */
      @Override
      public void paint(Graphics g) {
        super.paint(g);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        
        g.setColor(Diagramm.colorArray[zeichFarbIndex]);
        ((Graphics2D)g).setStroke(new BasicStroke(linienStaerke,BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
        if (linienStaerke>0) g.drawLine(6, getHeight()/2+linienStaerke/16, getWidth()-7, getHeight()/2+linienStaerke/16);
        g.fillOval(11-punktGroesse/2, 9-punktGroesse/2, punktGroesse, punktGroesse);
        g.fillOval(31-punktGroesse/2, 9-punktGroesse/2, punktGroesse, punktGroesse);
        g.fillOval(51-punktGroesse/2, 9-punktGroesse/2, punktGroesse, punktGroesse);
      }
    }

    /**
     * A user function with one argument, parsed once in the constructor. Evaluating it writes the
     * argument into the shared symbol table, and the value stays there after the call. Any
     * evaluation failure pushes NaN; only an argument that is not a Double raises a
     * ParseException.
     */
    class Funktion extends PostfixMathCommand
    {
      Node node;
      String variable;
      // Eigener Auswerter: der des Parsers leert beim Auswerten seinen Stapel, auf dem der
      // Aufruf dieser Funktion gerade liegt.
      XEvaluatorVisitor auswerter = new XEvaluatorVisitor();
      
      public Funktion(String var, String term) throws ParseException
      {
        numberOfParameters = 1;
        variable = var;
        node = parser.parse(term);
        parser.preprocess(node);
      }
      
      /** Evaluates the function */
      @Override
      public void run(Stack inStack) throws ParseException
      {
        // check the stack
        checkStack(inStack);
        // get the parameter from the stack
        Object param = inStack.pop();
        
        // check whether the argument is of the right type
        if (param instanceof Double)
        {
          parser.addVariable(variable, param);
          Double r;
          try {
            r = (Double)auswerter.getValue(node, parser.getSymbolTable());
            inStack.push(r);
          } catch (Exception e) {
            inStack.push(new Double(Double.NaN));
          }
        }
        else
          throw new ParseException("Invalid parameter type");
      }
      
    }

    /**
     * A table function: the coefficients are computed once for the chosen mode (0 linear, 1
     * polynomial, 2 splines) and evaluated for each call. Arguments outside the x range give NaN.
     */
    class TabFunktion extends PostfixMathCommand {
      
      int interpolation = 0;
      Interpolation interpol;
      boolean splinesok = false;
      
      public TabFunktion(double[] dataX, double[] dataY, int interp)
      {
        numberOfParameters = 1;
        interpolation = interp;
        interpol = new Interpolation();
        // 0: linear, 1: Polynom, 2: Splines
        switch (interpolation) {
          case 0:
            // n is the last index of the data, so 5 points give n = 4.
            interpol.calcLinearCoefficients(dataX, dataY, dataX.length-1);
            break;
          case 1:
            interpol.calcPolynomCoefficients(dataX, dataY, dataX.length-1);
            break;
          case 2:
            interpol.calcSplinesCoefficients(dataX, dataY, dataX.length-1);
            break;
        }
      }
      
            /** Evaluates the function */
      @Override
      public void run(Stack inStack) throws ParseException {
        // check the stack
        checkStack(inStack);
        // get the parameter from the stack
        Object param = inStack.pop();
        
        // check whether the argument is of the right type
        if (param instanceof Double)
        {
          double p = ((Double) param).doubleValue();
          Double r=null;
          
          switch (interpolation) {
            case 0:
              r = new Double(interpol.interpolateLinear(p));
              break;
            case 1:
              r = new Double(interpol.interpolatePolynom(p));
              break;
            case 2:
              r = new Double(interpol.interpolateSplines(p));
              break;
          }
          // Any other mode leaves r null and yields NaN, because no coefficients were computed for
          // it.
          if (r == null) r = new Double(Double.NaN);
          inStack.push(r);
        }
        else {
          throw new ParseException("Invalid parameter type");
        }
      }
    }
}
