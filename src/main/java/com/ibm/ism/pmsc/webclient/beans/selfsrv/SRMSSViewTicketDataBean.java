/*
 * Backs a dialog that shows one ticket chosen by the client. getMboSetRemote reads a ticket unique
 * id from the current event's value and looks it up in the bean's set. When the value is unusable
 * or no ticket matches, it shows an srmss message and sends a dialogclose event for the current
 * page. ok saves and pops the page. getExtendedToolTip finds the person record behind a
 * person-valued field so ToolTipGenerator can build the tooltip. OFDIALOG hands the current record
 * to PmScOfferingDialogHelper.
 */
package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import com.ibm.ism.pmgui.webclient.utils.ToolTipGenerator;
import com.ibm.ism.pmsc.webclient.beans.offering.PmScOfferingDialogHelper;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.PmScExtendedTooltipBean;
import com.ibm.json.java.JSONObject;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class SRMSSViewTicketDataBean extends PmScExtendedTooltipBean
{
    /**
     * Passed as the source class to every log call in this bean.
     */
    private final Class<SRMSSViewTicketDataBean> CLASS = SRMSSViewTicketDataBean.class;
    TsdLogHelper commLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    /**
     * Gets the set of tickets based on this bean's where clause & order by clause and initialize the current MboSet.
     * But only return the specific ticket specified by the client.
     */
	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
        final String METHOD = "getMboSetRemote";
        commLogger.debugEntry(CLASS, METHOD);
        
        // The value is expected to be a ticket unique id as a decimal string, for example "1234";
        // the cast assumes the event carries a String.
        String value = (String)clientSession.getCurrentEvent().getValue();
        commLogger.debugNote(CLASS, METHOD, "value = " + value);
        
        // Get the set of tickets based on this bean's where clause & order by clause and initialize 'mboSet' variable with the set of
        // tickets!
        MboSetRemote mboSet = super.getMboSetRemote();
        
        // Look up the ticket that matches the one passed in the event value!
        if (mboSet != null)
        {
            // -1 marks "no usable id". It stays -1 for null or non-numeric input such as "abc",
            // because a parse failure is only logged. The literal input "-1" also takes the
            // invalid path.
            long id = -1;
            
            try
            {
            	// Parse to get the long value. 
                id = (value == null) ? -1 : Long.parseLong(value.trim());
            }
            catch (NumberFormatException e)
            {
                commLogger.errorNote(CLASS, METHOD, e.getMessage());
            }
            
            if (id == -1){
            	commLogger.debugNote(CLASS, METHOD, "Unexpected event value sent from the client value = " + value);
            	
            	String eventType = clientSession.getCurrentEvent().getType();
            	// The message gets the event type and the raw value. The dialogclose event is then
            	// sent, and the unfiltered set is still returned to the caller.
            	clientSession.showMessageBox(clientSession.getCurrentEvent(), "srmss", "srmssInvalidEventValue", new Object[] { eventType, value });
            	
            	WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
            }
            else
            {
            	// Looks the ticket up by unique id within this set without changing the set's
            	// where clause. A null result means no match and leads to the not-found message.
            	MboRemote mbo = mboSet.getMboForUniqueId(id);
            	
            	if (mbo == null)
            	{
            		commLogger.debugNote(CLASS, METHOD, "Ticket not found, value = " + value);
            		clientSession.showMessageBox(clientSession.getCurrentEvent(), "srmss", "srmssInvalidSRID", new Object[] { value });
            		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
            	}
            }
        }
        
        // The set is logged and returned on every path, including the ones that close the dialog.
        commLogger.debugExit(CLASS, METHOD, mboSet);
        
        return mboSet;
	}
	
    /**
     * Commit the changes and close the dialog showing this ticket data
     */
	public int ok() throws MXException, RemoteException
	{
		final String METHOD = "ok";
		commLogger.debugEntry(CLASS, METHOD);

		// Pending changes are saved before popPage removes the dialog page.
		save();
		WebClientSession wcs = clientSession;
		wcs.getCurrentApp().popPage();
		
		commLogger.debugExit(CLASS, METHOD, EVENT_HANDLED);
		
		return EVENT_HANDLED;
	}
	
	 @Override
	 protected void initialize() throws MXException, RemoteException
	 {
	     final String METHOD = "initialize";
	     commLogger.debugEntry(CLASS, METHOD);
	     // setApp runs only after the parent's initialization has completed.
	     super.initialize();
			 
		 setApp();
		 
		 commLogger.debugExit(CLASS, METHOD);
	 }
	 
	 @Override
	 public JSONObject getExtendedToolTip(JSONObject definition)
	 {
		// The definition passed in is changed in place and returned. If the lookup below throws,
		// it comes back with only these two flags and no content.
		definition.put("store", true);
		definition.put("closeX", false);
		
		BoundComponentInstance boundComponent = (BoundComponentInstance) clientSession.getCurrentEvent().getSourceComponentInstance();
		// dataattribute names the field on the source component whose tooltip was requested, for
		// example "owner".
		String attribute = boundComponent.getProperty("dataattribute");
		
		MboRemote mbo;
		MboSetRemote personSet = null;
		
		try
		{
			mbo = boundComponent.getDataBean().getMbo();
			
			// reportedby, affectedperson and owner each take the first row of a relationship on
			// the bound record. changeby queries PERSON by the field's value. Any other attribute
			// keeps the bound record itself.
			if (attribute.equalsIgnoreCase("reportedby"))
			{
				mbo = mbo.getMboSet("person").getMbo(0);
			} 
			else if (attribute.equalsIgnoreCase("affectedperson"))
			{
				mbo = mbo.getMboSet("affectedperson").getMbo(0);
			} 
			else if (attribute.equalsIgnoreCase("owner"))
			{
				mbo = mbo.getMboSet("OWNERPERSON").getMbo(0);
			} 
			else  if (attribute.equalsIgnoreCase("changeby"))
			{
				personSet = clientSession.getMXSession().getMboSet("PERSON");
				// A bound SqlFormat parameter carries the person id into the where clause instead
				// of concatenating it into the SQL text.
				SqlFormat sqf = new SqlFormat("personid = :1");
				sqf.setObject(1, "PERSON", "PERSONID", mbo.getString(attribute));
				personSet.setWhere(sqf.format());
				personSet.reset();
				// getMbo(0) is null when no person has that id, and that null is passed on to
				// ToolTipGenerator.
				mbo = personSet.getMbo(0);
			}
				
			definition.put("content", ToolTipGenerator.getToolTip(clientSession, mbo, attribute));
		}
		catch (RemoteException e)
		{
			commLogger.errorNote(CLASS, "getExtendedToolTip", e.getMessage());
		}
		catch (MXException e)
		{
			commLogger.errorNote(CLASS, "getExtendedToolTip", e.getMessage());
		}
		finally
		{
			// Closing happens in its own try, so a close failure is only logged and the definition
			// is still returned.
			try
			{
				if (personSet != null)
					personSet.close();
			}
			catch (Exception e)
			{
				commLogger.errorNote(CLASS, "getExtendedToolTip", e.getMessage());
			}
		}
			    
		return definition;
	 }
	 
	 /**
	  * Show offering dialog
	  * 
	  * @return event result
	  * @throws RemoteException RMI communication error
	  * @throws MXException Maximo error
	  */
	 public int OFDIALOG() throws RemoteException, MXException {
		return PmScOfferingDialogHelper.showOfferingDialog(clientSession, getMbo(), this);
	 }
}
