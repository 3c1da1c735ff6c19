package com.ibm.ism.pmsc.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Objects;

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
 * <br/><br/>
 * This class is for filling the Shopping Cart Requester Summary Text Description.
 * 
 */

public class PmScFldCRShoppingCartDetails extends MboValueAdapter
{
  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
          + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" 
          + "The source code for this program is not published or otherwise divested\n"
          + "of its trade secrets, irrespective of what has been deposited with the\n" 
          + "U.S. Copyright Office.";
          
  //Class name used for logging.
  Class CLASSNAME = PmScFldCRShoppingCartDetails.class;
  
  /**
   * Shopping Logger
   */

  ScLogger myLog = ScLogger
          .getInstance(ScLogger.Type.SHOPPING_LOGGER);
 
  /**
   * Constructor.
   */
  public PmScFldCRShoppingCartDetails(MboValue mbv) throws MXException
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
        
    // Get the message text for Cart, Current Cart, Description, Requested By
    Date latestDate  = null;
    Mbo crMbo = (Mbo) getMboValue().getMbo();
    String itemnum = crMbo.getString("pmsccrnum");
 
    // get the change date   
    Date changedate = null;
    changedate = crMbo.getDate("changedate");
   
    // set the latest date
    latestDate = changedate;
    
    // FIND LATEST REQUISITION
    MboSetRemote crMboSet = (MboSetRemote) crMbo.getThisMboSet();
    int count = crMboSet.count();
    
    // With exactly one cart in the set it is the latest by default, so the scan is skipped.
    if (count != 1)
    {
      // if there is > 1 cr in list, find the latest changedate
      for (int i=0 ; i<count; i++)
      {
        MboRemote nextCR = (MboRemote) crMboSet.getMbo(i);
        String nextItem = nextCR.getString("pmsccrnum");
      
        // get the change date   
        Date nextChangeDate = null;
        nextChangeDate = nextCR.getDate("changedate");
        
        // if next date is after latestDate, update latestDate
        if (nextChangeDate != null)
        {
          // latestDate starts as this record's date, which may be null; a null latestDate is
          // replaced by the first dated record.
          if (latestDate == null || nextChangeDate.after(latestDate))
          {
            latestDate = nextChangeDate;
          }
        }
      }
    }

    
    MboSetRemote labels;
    SqlFormat sqf;
    
    // get the LABELS for Description, Requested By from Shopping Cart
    labels = null;
    labels = MXServer.getMXServer().getMboSet("MAXLABELS", crMbo.getUserInfo());
    
    // One query fetches both grid labels; defaults are kept for any ID not found.
    sqf = new SqlFormat ("app = :1 and id like 'main_grid%'");
    sqf.setObject (1, "MAXLABELS", "app",  "pmscviewcr");
    labels.setLogLargFetchResultDisabled(true);
    labels.setWhere (sqf.format());
    labels.reset();
    
    MboRemote label; 
        
    String desc = "Description";
    String requestedByLabel = "Requested By";
    int labelCount = labels.count();
    for (int i=0; i<labelCount; i++)
    {
      label = labels.getMbo(i);
      String attrName = label.getString("ID");
      if (attrName.equals("main_grid1_1_1x"))
      {
        desc = label.getString("value");
      }
      else if (attrName.equals("main_grid1_1_4"))
      {
        requestedByLabel = label.getString("value");
      }
    }
    
    
    // get the Cart label string
    sqf = new SqlFormat ("app = :1 and id = 'crcart_main_grid1_sec_param_1'");
    sqf.setObject (1, "MAXLABELS", "app",  "pmsccrcart");
    labels.setLogLargFetchResultDisabled(true);
    labels.setWhere (sqf.format());
    labels.reset();
    String cart = "Cart";
    label = labels.getMbo(0);
    if (label != null) 
    {
      cart = label.getString ("value");
    }

    // get the Current Cart label string
    sqf = new SqlFormat ("app = :1 and id = 'view_cart_hlink1'");
    sqf.setObject (1, "MAXLABELS", "app",  "pmscoffcat");
    labels.setLogLargFetchResultDisabled(true);
    labels.setWhere (sqf.format());
    labels.reset();
    String currentCart = "Current Cart";
    label = labels.getMbo(0);
    if (label != null)
    {
      currentCart = label.getString ("value");
      // replace removes every colon, not only the trailing one, before the label is wrapped in
      // parentheses.
      if (currentCart.endsWith(":"))
      {
         currentCart = currentCart.replace(":", "");
      } 
    }
    labels.close();
    // The cart number is escaped because it goes into HTML markup. Label text from MAXLABELS is
    // inserted unescaped.
    itemnum = "<FONT SIZE=2>".concat("<b>"+ cart+": </b>").concat(escapeHtml(itemnum)).concat("</FONT>") ; 
    
    // get the description from the Shopping Cart
    String description = crMbo.getString("description");          
    // An empty description leaves the section out entirely, so no empty "Description:" line is
    // shown.
    if (description.compareTo("") != 0)
    {
      if (BidiUtils.isBidiEnabled())
      {
        // Bidi direction marks are applied before escaping, so the marks themselves are never
        // escaped.
        description = BidiUtils.enforceBidiDirection(description, BidiUtils.getMboTextDirection(crMbo.getName(), "description", true));         
      }
      description = "<FONT SIZE=2>".concat("<b>"+ desc+": </b>").concat(escapeHtml(description)).concat("</FONT>").concat("<BR>");
    }
    
    // get the requestedby for the Shopping Cart  
    MboRemote personMbo = crMbo.getMboSet("REQUESTEDBY").getMbo(0);
    String requestedby = personMbo.getString("displayname");
    if (BidiUtils.isBidiEnabled())
    {
      requestedby = BidiUtils.enforceBidiDirection(requestedby, BidiUtils.getMboTextDirection(personMbo.getName(), "displayname", true));         
    }        
    requestedby = "<FONT SIZE=2>".concat("<b>"+ requestedByLabel+": </b>").concat(escapeHtml(requestedby)).concat("</FONT>").concat("<BR>");
      
    // display Current Cart if applicable
    String currentCartString = "<BR>";
    // "(Current Cart)" marks the record whose changedate equals the latest in its set, so ties
    // mark more than one cart.
    if (Objects.equals(changedate, latestDate))
    {
        currentCartString = "<FONT SIZE=2>".concat(" ("+currentCart+")").concat("</FONT>") + currentCartString;
    }
    
    String newString = itemnum + currentCartString + description + requestedby + "<BR>";
                                  
    crMbo.setValue("CRShoppingCartDetails", newString, 11L);

    myLog.debugExit(CLASSNAME, METHOD);
    
  }// end of initValue

  /**
   * Replaces the five HTML-special characters with entities. Null input returns null, and any
   * other character passes through unchanged.
   */
  private static String escapeHtml(String text)
  {
    if (text == null)
    {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
