package TalroNor;

import java.util.Vector;

/**
 * Eine zusätzliche Definition: Konstante, Variable, Funktion, Tabellenfunktion oder bedingte
 * Variable.
 */
public class ZusatzDef {

  /**
   * Holds one of the kind texts shown in the dialog's combo box.
   */
  public String art = "";
  public String name = "";
  public String definition = "";
  public String bedingung = "";
  public String positiv = "";
  public String negativ = "";
  /**
   * xDat and yDat hold Doubles; entries with the same index form one x, y pair.
   */
  public Vector xDat = new Vector();
  public Vector yDat = new Vector();
  /** 0 linear, 1 Polynom, 2 Splines */
  public int interpolation = 0;
}
