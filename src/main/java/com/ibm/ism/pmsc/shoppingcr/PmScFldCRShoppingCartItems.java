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

public class PmScFldCRShoppingCartItems extends MboValueAdapter
{
  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
          + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" 
          + "The source code for this program is not published or otherwise divested\n"
          + "of its trade secrets, irrespective of what has been deposited with the\n" 
          + "U.S. Copyright Office.";

  //Class name used for logging.
  Class CLASSNAME = PmScFldCRShoppingCartItems.class;
  
  /**
   * Shopping Logger
   */
  ScLogger myLog = ScLogger
          .getInstance(ScLogger.Type.SHOPPING_LOGGER);
 
  /**
   * Constructor.
   */
  public PmScFldCRShoppingCartItems(MboValue mbv) throws MXException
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
    
    String items = "Items";
    try
    {
    SqlFormat sqf = new SqlFormat ("app = :1 and id = 'results_showlist_column_link'");
    sqf.setObject (1, "MAXLABELS", "app",  "pmscviewcr");
    labels.setLogLargFetchResultDisabled(true);
    labels.setWhere (sqf.format());
    labels.reset();
    MboRemote label = labels.getMbo(0);
    if (label != null) 
    {
      items = label.getString ("value");
    }
    }
    finally
    {
      labels.close();
    }
    // end get the Items label

    // beginning of Items string for the Cat Req Notes <BR/> prints new lines
    String newString = "   <BR/><FONT SIZE=2>".concat("<b>"+items+":</b>").concat("</FONT>");
    MboSetRemote sr = crMbo.getMboSet("SR");
    
    // append the offering description of each service request until the length limit is reached
    boolean hitMaxLength = false;
    if (sr.count() > 0)
    {
      // The <menu> wrapper is added only when there is at least one service request, so an empty
      // cart shows just the heading.
      newString = newString.concat("<menu>");
      MboRemote srentry=null;
      for (int i=0; ((srentry = sr.getMbo(i)) != null) && !hitMaxLength; ++i)
      {
        MboSetRemote offerings = srentry.getMboSet("PMSCOFFERING");
        MboRemote offering = offerings.getMbo(0);
        // prepend description with a list item and 3 spaces, end it with <BR>
        String description = offering.getString("description");        
        if (BidiUtils.isBidiEnabled())
        {
          description = BidiUtils.enforceBidiDirection(description, BidiUtils.getMboTextDirection(srentry.getName(), "description", true));         
        }
        // The description is escaped before measuring, so entities count toward the limit. For
        // example, "A&B" counts as 7 chars.
        description = escapeHtml(description);
        int count = newString.length();
        
        // The added "<li><FONT SIZE=2>   ", "</FONT>" and "<BR>" are not counted, so the result
        // can exceed 460 chars.
        if (description.length() + count <=  460) // some room for lines
        {
          newString = newString.concat("<li><FONT SIZE=2>   ").concat(description).concat("</FONT>").concat("<BR>");
        }
        else
        {
         hitMaxLength = true;
         newString = newString.concat("...");
        }        
      }
      // The list is closed even after "..." so the markup stays balanced.
      newString = newString.concat("</menu>");
    }

    myLog.debugNote(CLASSNAME, METHOD, "newString = " + newString);

    // setvalue( newString)
    crMbo.setValue("CRShoppingCartItems", newString, 11L);
       
    //method exit trace
    myLog.debugExit(CLASSNAME, METHOD);
    
  }// end of initValue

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
