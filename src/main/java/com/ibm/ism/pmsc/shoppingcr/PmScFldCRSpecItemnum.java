/*
 * Attaches to a field and, when that field's value changes, runs action, which here only writes
 * entry and exit trace lines to the shopping logger and leaves the field and its record unchanged.
 * It also exposes static column names for spec values, specs, descriptions, domains and measure
 * units.
 */
package com.ibm.ism.pmsc.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmScFldCRSpecItemnum extends MboValueAdapter
{
  /**
   * Column names come in groups of one per kind: value, spec and description exist for all three
   * kinds, while domain and measure unit exist only for the ALN and NUM kinds.
   */
  static public String ALNCOLUMN = "ALNVALUE";
  static public String NUMCOLUMN = "NUMVALUE";
  static public String TABCOLUMN = "TABLEVALUE";
  
  static public String ALNSPEC = "ALNSPEC";
  static public String NUMSPEC = "NUMSPEC";
  static public String TABSPEC = "TABLESPEC";
  
  static public String ALNDESC = "ALNDESC";
  static public String NUMVALUEDESC = "NUMDESC";
  static public String TABDESC = "TABLEDESC";
  
  static public String ALNDOMAIN = "ALNDOMAIN";
  static public String NUMDOMAIN = "NUMDOMAIN";
  
  static public String UnitColumnNameA = "MEASUREUNITA";
  static public String UnitColumnNameN = "MEASUREUNITN";
  
  
  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
          + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" 
          + "The source code for this program is not published or otherwise divested\n"
          + "of its trade secrets, irrespective of what has been deposited with the\n" 
          + "U.S. Copyright Office.";

   
  /**
   * Class name used for logging.
   */
  private static final Class CLASSNAME = PmScFldCRSpecItemnum.class;
  
  /**
   * Shopping Logger
   */
  private final ScLogger log = ScLogger
          .getInstance(ScLogger.Type.SHOPPING_LOGGER);
 
  /**
   * Constructor.
   */
  public PmScFldCRSpecItemnum(MboValue mbv) throws MXException
  {
      super(mbv);
  }
  
  /**
   * @inheritDoc
   */
  public void action() throws MXException, RemoteException
  {
    // Nothing runs between the two trace calls, so a change to the field causes no further work
    // here.
    final String METHOD = "action";
    log.debugEntry(CLASSNAME, METHOD);
    log.debugExit(CLASSNAME, METHOD);
  }
}
