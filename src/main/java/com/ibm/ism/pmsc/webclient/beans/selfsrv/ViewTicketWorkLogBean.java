/*
 * Work log bean for tickets. addrow adds a row through the parent and sets clientviewable to true
 * on the current record. getExtendedToolTip builds a tooltip only for attributes declared in the
 * data dictionary as the same as an attribute of another object. It looks up that object's record
 * by the field's value and closes the temporary set afterwards.
 */
package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import com.ibm.ism.pmgui.webclient.utils.ToolTipGenerator;
import com.ibm.json.java.JSONObject;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.beans.common.WorkLogBean;
import psdi.webclient.system.controller.BoundComponentInstance;

public class ViewTicketWorkLogBean extends WorkLogBean
{
    TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
    private static final Class<ViewTicketWorkLogBean> CLASS = ViewTicketWorkLogBean.class;

	/**
	 * Add new row of worklog
	 */
	@Override
	public int addrow() throws MXException {
		final String METHOD = "addrow";
		
		comLogger.debugEntry(CLASS, METHOD);
		
		// The parent adds the row first; setValue then applies to whatever getMbo returns as the
		// current record.
		int ret = super.addrow();
		
		try {
			getMbo().setValue("clientviewable", true);
		} catch (RemoteException e) {
			// A RemoteException is only logged, and the parent's result is still returned.
			comLogger.errorNote(CLASS, METHOD, e.getMessage());
		}
		
		comLogger.debugExit(CLASS, METHOD, ret);
		
		return ret;
	}
	 
	 
    public JSONObject getExtendedToolTip(JSONObject definition)
    {
        final String METHOD = "getExtendedToolTip";
        
        comLogger.debugEntry(CLASS, METHOD, definition);

       	definition.put("store", true);
       	definition.put("closeX", false);
       	
       	BoundComponentInstance boundComponent = (BoundComponentInstance) clientSession.getCurrentEvent().getSourceComponentInstance();
       	String attribute = boundComponent.getProperty("dataattribute");
       	
       	MboRemote mbo;
       	
       	try
       	{
       		// Get the mbo to show tooltip
       		mbo = boundComponent.getDataBean().getMbo();

       		// Get attribute info to determine if the tooltip will be shown
       		MboValueInfo mvi = mbo.getThisMboSet().getMboSetInfo().getAttribute(attribute);
       		
       		// These come from the attribute's data dictionary entry. If an attribute were declared
       		// the same as PERSON.PERSONID, PERSON would be queried for PERSONID equal to the
       		// field's value.
       		String sameAsAttr = mvi.getSameAsAttribute();
       		String sameAsObject = mvi.getSameAsObject();
       		
       		// Only proceed if attribute is a sameas and object is filled
       		if (sameAsAttr != null && !sameAsAttr.isEmpty() && sameAsObject != null && !sameAsObject.isEmpty())
       		{
           		// Get the same as object mboset
       		    MboSetRemote mboSet = clientSession.getMXSession().getMboSet(sameAsObject);
       	        
       		    // The inner finally closes the temporary set even when the lookup throws; the
       		    // outer catches then log the error.
       		    try
       		    {
       		        // Get the same as object mbo
       	            SqlFormat sqf = new SqlFormat(sameAsAttr + " = :1");
       	            // The raw stored value is bound with the type of sameAsObject.sameAsAttr.
       	            sqf.setObject(1, sameAsObject, sameAsAttr, mbo.getMboValueData(attribute).getData());
       	            mboSet.setWhere(sqf.format());
       	            mboSet.reset();
       	        
           		    // getMbo(0) is null when no record matches, and that null is passed to
           		    // ToolTipGenerator.
           		    definition.put("content", ToolTipGenerator.getToolTip(clientSession, mboSet.getMbo(0), attribute));
       		    }
       		    finally
       		    {
       		        mboSet.close();
       		    }
       		}
       	}
       	catch (RemoteException e)
       	{
       		comLogger.errorNote(CLASS, METHOD, e.getMessage());
       	}
       	catch (MXException e)
       	{
       		comLogger.errorNote(CLASS, METHOD, e.getMessage());
       	}
	    
       	comLogger.debugExit(CLASS, METHOD, definition);
       	
       	// The definition has no content when the attribute has no same-as entry or the lookup
       	// failed.
       	return definition;
    }    
}
