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
 * Field class for the PMSCCR catalog request details -
 * builds the details text from the request's number, description, date, status and requester.
 * @see psdi.mbo.MboValueAdapter
 */
public class PmScFldCRCatalogRequestDetails extends MboValueAdapter
{
	
    Class CLASSNAME = PmScFldCRCatalogRequestDetails.class;
    ScLogger myLog = ScLogger.getInstance( ScLogger.Type.SHOPPING_LOGGER);
	/**
	 * Create a new field
	 * @param mbv the field's MboValue object.
	 * @exception MXException.
	 */
    public PmScFldCRCatalogRequestDetails(MboValue mbv)
	    throws MXException
	{
        super(mbv);
	}
    /**
     * Initializes the value for this data field.
     * Builds the details text using the pmscviewcr labels and sets it on the mbo.
     * @exception MXException
     * @exception java.rmi.RemoteException
     * @see psdi.mbo.MboValue
     * @see psdi.mbo.MboValue#initValue
     */
    public void initValue()
	    throws MXException, java.rmi.RemoteException
	{
    	final String METHOD = "initValue";
        myLog.debugEntry( CLASSNAME, METHOD);

        // The details text is rebuilt from the current record each time the value is initialized
        // rather than stored.
        Mbo crMbo = getMboValue().getMbo();

        // get the label values
        MboSetRemote labels = MXServer.getMXServer().getMboSet("MAXLABELS",crMbo.getUserInfo());
        // Labels are read from the pmscviewcr application so the details follow that screen's
        // translated column headings.
        SqlFormat sqf = new SqlFormat("app = :1 and id like 'main_grid%'");
        sqf.setObject(1, "MAXLABELS","app", "pmscviewcr");
        // Turns off large-fetch logging for this label query.
        labels.setLogLargFetchResultDisabled(true);
        labels.setWhere(sqf.format());
        labels.reset();

        // initial string values in case the labels are not found
        String desc = "Description";
        String request = "Request";
        String dateSubmitted = "Date Submitted";
        String statusLabel = "Status";
        String requestedBy = "Requested By";

        int labelCount = labels.count();
        for (int i=0; i<labelCount; i++) {
        	MboRemote label = labels.getMbo(i);
        	
        	// update string values with the label strings
        	String attrName = label.getString("ID"); 
        	if(attrName.equals("main_grid1_1_1")) {
        		request = label.getString("value");
        	} else if (attrName.equals("main_grid1_1_2")) {
        		dateSubmitted = label.getString("value");
        	}else if (attrName.equals("main_grid1_1_1x")) {
        		desc = label.getString("value");
        	} else if (attrName.equals("main_grid1_1_3")) {
        		statusLabel = label.getString("value");
        	} else if (attrName.equals("main_grid1_1_4")) {
        		requestedBy = label.getString("value");
        	}
        }
        
        labels.close();
        String date = crMbo.getString("requesteddate");
        date = "".concat(dateSubmitted + ": ").concat(date).concat("\n");
        
        String itemnum = crMbo.getString("pmsccrnum");     
        itemnum = "\n".concat(request + ": ").concat(itemnum).concat("\n");
        
      
        String description = crMbo.getString("description");
		// An empty description adds no line at all, not a bare "Description: " label.
		if (description.compareTo("") != 0) {		
			if (BidiUtils.isBidiEnabled()) {
				description = BidiUtils.enforceBidiDirection(description, 
						BidiUtils.getMboTextDirection(crMbo.getName(), "description", true));				
			}			
			description = "".concat(desc + ": ").concat(description).concat("\n");
		}
        
        // get description from the status mbo and append its description
        MboRemote statusMbo = crMbo.getMboSet("STATUSDESC").getMbo(0);
        String status = statusMbo.getString("description");
        if (BidiUtils.isBidiEnabled()) {
            status = BidiUtils.enforceBidiDirection(status, 
                    BidiUtils.getMboTextDirection(statusMbo.getName(), "description", true));              
        }
        status = "".concat(statusLabel + ": ").concat(status).concat("\n");        
        
        MboRemote personMbo = crMbo.getMboSet("REQUESTEDBY").getMbo(0);
        String requestedby = personMbo.getString("displayname");
        if (BidiUtils.isBidiEnabled()) {
            requestedby = BidiUtils.enforceBidiDirection(requestedby, 
                    BidiUtils.getMboTextDirection(personMbo.getName(), "displayname", true));              
        }
        requestedby = "".concat(requestedBy + ": ").concat(requestedby).concat("\n");               
       
        // The trailing blank line separates this request's block when several are shown together.
        String blankline = "  \n";      
        
        // The order is number, description, date, status, requester, e.g. "\nRequest:
        // 1001\nDescription: Laptop\nDate Submitted: ...\n".
        String newString = itemnum + description + date + status + requestedby + blankline;        
        // Flag 11 is 1 + 2 + 8, a bitmask of MboConstants flags that lets this computed value be
        // set without the usual access and validation checks.
        crMbo.setValue("CRCatalogRequestDetails", newString, 11L);
        myLog.debugNote( CLASSNAME, METHOD, newString);
        myLog.debugExit( CLASSNAME, METHOD);
	}
}
