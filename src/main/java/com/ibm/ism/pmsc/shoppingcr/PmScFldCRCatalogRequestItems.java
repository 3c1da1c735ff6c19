package com.ibm.ism.pmsc.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;

/**
 * <br/><br/> This class is for filling the Catalog Requisition Shopping Cart Items Text Description.
 * 
 */

public class PmScFldCRCatalogRequestItems extends MboValueAdapter
{
  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
          + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" 
          + "The source code for this program is not published or otherwise divested\n"
          + "of its trade secrets, irrespective of what has been deposited with the\n" 
          + "U.S. Copyright Office.";

  //Class name used for logging.
  Class CLASSNAME = PmScFldCRCatalogRequestItems.class;
  
  /**
   * Shopping Logger
   */
  ScLogger myLog = ScLogger
          .getInstance(ScLogger.Type.SHOPPING_LOGGER);
 
  /**
   * Constructor.
   */
  public PmScFldCRCatalogRequestItems(MboValue mbv) throws MXException
  {
      super(mbv);
  }
  
  /**
   * @inheritDoc
   */
  public void initValue () throws MXException, RemoteException
  {
    final String METHOD = "initValue" ;
    myLog.debugEntry(CLASSNAME, METHOD);
    
    // Get the message text for Items String
    Mbo crMbo = (Mbo) getMboValue().getMbo();
  
    // get the Items label string
    MboSetRemote labels = MXServer.getMXServer().getMboSet("MAXLABELS", crMbo.getUserInfo());
    
    // The label is read from the pmscviewcr app so the heading follows the user's language;
    // "Items" is used when no label row exists.
    SqlFormat sqf = new SqlFormat ("app = :1 and id = 'results_showlist_column_link'");
    sqf.setObject (1, "MAXLABELS", "app",  "pmscviewcr");
    labels.setLogLargFetchResultDisabled(true);
    labels.setWhere (sqf.format());
    labels.reset();
    String items = "Items";
    // getMbo(0) returns null on an empty set, which keeps the default text.
    MboRemote label = labels.getMbo(0);
    if (label != null) items = label.getString ("value");
    labels.close();
    // end get the Items label

    // beginning of Items string for the Cat Req Notes
    String newString = "\n".concat(items+":\n");

    // get the Requisition's service requests 
    Mbo mrMbo = (Mbo) getMboValue().getMbo();  
    MboSetRemote srs = mrMbo.getMboSet("SR");
    
    // append the offering description of each service request until the length limit is reached
    boolean hitMaxLength = false;
    if (srs.count() > 0)
    {
      MboRemote sr=null;
      // The loop ends at the first null row or once the limit is hit, so "..." is appended at most
      // once.
      for (int i=0; ((sr = srs.getMbo(i))!=null) && !hitMaxLength ; ++i)
      {
        MboSetRemote offerings = sr.getMboSet("PMSCOFFERING");
        // Only the first offering of each service request is listed.
        MboRemote offering = offerings.getMbo(0);
        //append " * ", the description and a newline
        String description = offering.getString("description");
        if (BidiUtils.isBidiEnabled())
        {
          description = BidiUtils.enforceBidiDirection(description, BidiUtils.getMboTextDirection(sr.getName(), "description", true));         
        }
        int count = newString.length();
        // The limit counts the text built so far plus the raw description, not the " * " and
        // newline added with it. With 450 chars built, a 10-char description fits and the result
        // is 464 chars.
        if (description.length() + count  <=  460) // some room for lines and count
        {
          newString = newString.concat(" * ").concat(description).concat("\n");
        }
        else
        {
          hitMaxLength = true;
          newString = newString.concat("...");
        }
      }       
    }

    // setvalue( newString)
    mrMbo.setValue("CRCatalogRequestItems", newString, 11L);
    
    // Extract the message text line and write to the log.
    myLog.debugNote(CLASSNAME, METHOD, newString);   
    
    //method exit trace
    myLog.debugExit(CLASSNAME, METHOD);
    
  }// end of initValue
}
