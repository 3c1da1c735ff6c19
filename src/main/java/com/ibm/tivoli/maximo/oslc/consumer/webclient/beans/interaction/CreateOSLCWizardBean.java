/*
 * Drives a four-tab wizard that creates an OSLC interaction record for the provider open in the
 * application. processTabOrder indexes allTabs: nexttab validates the current tab and advances,
 * prevtab steps back, and each move queues a changetab event for generate_tabs1 and logs the step
 * on the record. discover loads the provider's endpoint data, from a registry or directly, and has
 * the record parse it; a change of resourcetype runs it again. While genapp is set, choosing an
 * appname exports that application's presentation XML as UTF-8 bytes onto the record. complete
 * runs as a long operation that creates the interaction, imports any returned XML and saves; the
 * app attribute errored decides whether the dialog then closes.
 */
package com.ibm.tivoli.maximo.oslc.consumer.webclient.beans.interaction;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.consumer.OslcEndPointData;
import com.ibm.tivoli.maximo.oslc.consumer.OslcProviderCache;
import com.ibm.tivoli.maximo.oslc.consumer.OslcProviderInfo;
import com.ibm.tivoli.maximo.oslc.consumer.app.interaction.OslcInteractionRemote;
import com.ibm.tivoli.maximo.oslc.consumer.webclient.beans.OslcInteractionUtil;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.LabelCache;
import psdi.webclient.system.controller.LabelCacheMgr;
import psdi.webclient.system.controller.PresentationLoader;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class CreateOSLCWizardBean extends DataBean {

	/**
	 * Index into allTabs of the tab on screen; it changes only after a successful move.
	 */
	private int processTabOrder = 0;
	/**
	 * Last exported presentation bytes, also handed to the record through setPresentataion.
	 */
	private byte [] data = null;
	/**
	 * Order matches the indexes returned by getNextTabOrder and getPreviousTabOrder.
	 */
	private static String[] allTabs = {"select_usage_uri", "parse_usage_uri", "select_app", "map_attributes"};
	
	/**
	 * Refuses to open while the wizard set, or an OSLCPROVIDER owner record, has unsaved changes;
	 * otherwise inserts one defaulted row and redraws.
	 */
	public void initialize() throws MXException, RemoteException {

		MboRemote owner = app.getAppBean().getMbo();
		if(getMboSet().toBeSaved() || (owner != null && owner.getName().equalsIgnoreCase("OSLCPROVIDER") && owner.toBeSaved())){
			throw new MXApplicationException("jspmessages", "cancelactionsave");
		} 
		super.initialize();
		insert();
		fireStructureChangedEvent();
	}
	
	/**
	 * On a validation error the message is shown and a changetab back to the current tab is
	 * queued, so the wizard stays where it was and processTabOrder is left unchanged.
	 */
	public int nexttab() throws MXException, RemoteException {
		
		int nextTabOrder = 0;
		try {
			nextTabOrder = getNextTabOrder(processTabOrder);
		} catch (MXException e) {
			clientSession.showMessageBox(e);
			WebClientEvent event = new WebClientEvent("changetab", "generate_tabs1", allTabs[processTabOrder], clientSession);
	  		event.setSourceControl(app);
			clientSession.queueEvent(event);
			return 1;
		}
		
		// Redraws before the tab change so the new tab shows values set during validation, such as
		// those set by setUsage.
		fireDataChangedEvent();
		fireStructureChangedEvent();
		
		// This is how we will fire event for the tab change
  		WebClientEvent event = new WebClientEvent("changetab", "generate_tabs1", allTabs[nextTabOrder], clientSession);
  		event.setSourceControl(app);
		clientSession.queueEvent(event);
		// The index is stored only after the event is queued, mirroring the error path, which
		// keeps the old one.
		processTabOrder = nextTabOrder;
		return 1;
	}
	
	/**
	 * Maps the current index to the next: 0 goes to 1 after setUsage, 1 goes to 2 after its
	 * checks, and 2 goes to 3 only for CREATIONDIALOG after its checks. Every other case returns
	 * 0, the first tab. Each successful branch logs the step as a forward move (false).
	 */
	private int getNextTabOrder(int currentTabOrder) throws MXException, RemoteException {
		
		int nextTabOrder = 0;

		if (currentTabOrder == 0) {
			((OslcInteractionRemote)getMbo()).setUsage();
			((OslcInteractionRemote)getMbo()).logStep(currentTabOrder,false);
			nextTabOrder = 1;
		} else if (currentTabOrder == 1) {
			// serviceprovider may be empty only when allproviders is checked; the error names the
			// field by its title.
			if (getMbo().isNull("serviceprovider") && getMbo().getBoolean("allproviders") == false) {
				String [] params = {getMbo().getMboValueInfoStatic("serviceprovider").getTitle()};
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
			
			// A namespace is required whenever an update property name is given.
			if (getMbo().isNull("updatepropns") && !getMbo().isNull("updatepropname"))
			{
				String [] params = {getMbo().getMboValueInfoStatic("updatepropns").getTitle()};
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
			
			((OslcInteractionRemote)getMbo()).logStep(currentTabOrder,false);
			nextTabOrder = 2;
		} else if (currentTabOrder == 2 && getMbo().getString("interactiontype").equals("CREATIONDIALOG")) {
			if (getMbo().isNull("appname")) {
				String [] params = {getMbo().getMboValueInfoStatic("appname").getTitle()};
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
			
			if (getMbo().isNull("appobject")) {
				String [] params = {getMbo().getMboValueInfoStatic("appobject").getTitle()};
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
			
			if (getMbo().isNull("mapoption")) {
				String [] params = {getMbo().getMboValueInfoStatic("mapoption").getTitle()};
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
			
			// A button label and a tab name are required only when genapp is checked.
			if (getMbo().getBoolean("genapp")) {
				if (getMbo().isNull("buttonlabel")) {
					String [] params = {getMbo().getMboValueInfoStatic("buttonlabel").getTitle()};
					throw new MXApplicationException("oslc", "missingrequired", params);
				}
				
				if (getMbo().isNull("tabname")) {
					String [] params = {getMbo().getMboValueInfoStatic("tabname").getTitle()};
					throw new MXApplicationException("oslc", "missingrequired", params);
				}
			}
			
			((OslcInteractionRemote)getMbo()).logStep(currentTabOrder,false);
			nextTabOrder = 3;
		}
		
		return nextTabOrder;
	}
	
	/**
	 * Going back does no validation; getPreviousTabOrder logs the step as a backward move (true).
	 */
	public int prevtab() throws MXException, RemoteException {

		int prevTabOrder = getPreviousTabOrder(processTabOrder);
		fireDataChangedEvent();
		fireStructureChangedEvent();

		// This is how we will fire event for the tab change
  		WebClientEvent event = new WebClientEvent("changetab", "generate_tabs1", allTabs[prevTabOrder], clientSession);
  		event.setSourceControl(app);
   		clientSession.queueEvent(event);
   		processTabOrder = prevTabOrder;
   		return 1;
	}
	
	private int getPreviousTabOrder(int currentTabOrder) throws MXException, RemoteException {
		
	  ((OslcInteractionRemote)getMbo()).logStep(currentTabOrder,true);
	  // Simple decrement, so from index 3 the wizard returns to index 2.
	  return currentTabOrder-1;
	}
	
	public int discover() throws MXException, RemoteException{
		/*
		 * load the provider's end point data and parse it into the wizard record
		 */
		
		String providerName = getMbo().getString("providername");
		OslcEndPointData oslcEndPointData = null;
		
		// The cached provider info decides whether endpoint data comes from the registry or from
		// the provider directly.
		OslcProviderInfo providerInfo = OslcProviderCache.getInstance().getProvider(providerName);
		if(providerInfo.isUseRegistry()){
			oslcEndPointData = OslcUtils.getOSLCEndPointDataForRegistry(providerName);
		}else{
			oslcEndPointData = OslcInteractionUtil.getOSLCEndPointData(providerName,clientSession);
		}
		
		// Missing endpoint data ends discovery quietly, leaving the record unparsed.
		if (oslcEndPointData == null) {	
			return 1;
		}	
		
		try {
			((OslcInteractionRemote)getMbo()).parse(oslcEndPointData);
		} catch (MXException ex) {
			// Parse errors go to the shared handler together with the endpoint data and are not
			// rethrown.
			OslcInteractionUtil.handleOSLCEndPointException(oslcEndPointData, ex, clientSession);	
			return 1;
		}
		
		fireDataChangedEvent();
		structureChangedEvent(this);
		return 1;
	}

		
	public int click() throws MXException, RemoteException {
		
		// When the event target is not a component on the current page, the click is treated as a
		// request to discover and returns 1; otherwise it returns 2.
		ComponentInstance comp = clientSession.getCurrentPage().getComponentInstance(clientSession.getCurrentEvent().getTargetId());
    	if (comp == null ) {
    		discover();
			return 1;
		} else {
			return 2;
		}
	}
	
	/*
	 * Sets the defaults of the new wizard record from the provider record.
	 */
	protected void setDefaultValues(MboRemote wizMbo) throws MXException, RemoteException {
		
	    wizMbo.setValue("providername",app.getAppBean().getMbo().getString("providername"),MboConstants.NOACCESSCHECK);
	    // interactiontype defaults to CREATIONDIALOG, which enables the tab-2 checks in
	    // getNextTabOrder.
	    wizMbo.setValue("interactiontype", "CREATIONDIALOG", MboConstants.NOACCESSCHECK);

	}
	
	public synchronized void insert() throws MXException, RemoteException {
		  super.insert();
		  setDefaultValues(getMbo());
	}
	
	/**
	 * On the first pass the row that raised the event is made current; the work inside runs only
	 * when runLongOp, given this bean and this method's name, returns true.
	 */
	public int complete () throws MXException, RemoteException {
		
		if(!app.getWebClientSession().hasLongOpStarted())
		{
			WebClientEvent event = app.getWebClientSession().getCurrentEvent();
			int row = getRowIndexFromEvent(event);
			setCurrentRow(row);            	
		}

		if(app.getWebClientSession().runLongOp(this,"complete" ))
		{
				// Clears any flag left by an earlier attempt so that only this run's errors count.
				app.remove("errored");
				try {			
					// The presentation of appname is exported fresh and passed to
					// createInteraction; only a non-null result is imported, and the save runs
					// either way.
					String presentationXML = ((OslcInteractionRemote)getMbo()).createInteraction(getPresentataion(getMbo().getString("appname")));
					if (presentationXML != null)
					   importXML(presentationXML);	
				    save();            
				}
				catch(MXException e){
					app.put("errored", "1");
					app.getWebClientSession().showMessageBox(e);
				}
				catch(Exception e){
					e.printStackTrace();
					app.put("errored", "1");
					Object [] params = new Object[0];
					app.getWebClientSession().showMessageBox(clientSession.getCurrentEvent(), "system","major", params);
				}
		}
		
        if (clientSession.hasLongOpCompleted()) 
   		{
        	((OslcInteractionRemote)getMbo()).logStep(3,false);
       		// On error the flag is cleared and the dialog stays open for another attempt.
       		if (app.get("errored")!=null && app.get("errored").equals("1"))
       		{
       			if  (app.get("errored")!=null)
       				app.remove("errored");
       			return 1;
       		}
       		else
       		{
       			// On success the dialog closes, oslccomplete is shown, and this bean, the results
       			// bean and the app bean are reset, with the app bean on row 0.
       			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
       
      			Object [] params = {""};
      			clientSession.showMessageBox(clientSession.getCurrentEvent(), "oslc","oslccomplete",params);
      			
      			reset();
      			fireDataChangedEvent();
         		structureChangedEvent(this);
            			
      			app.getResultsBean().recHasChanged();
      			app.getAppBean().reset();
      			app.getAppBean().setCurrentRow(0);
      		}
        }
		return 1;
	}
	
	public void importXML(String presentationXML) throws MXException, RemoteException
	{
		// A parse failure shows designer cannotparsefile naming the loader's app id and is not
		// rethrown, so complete still saves.
		PresentationLoader loader = new PresentationLoader();

		try { 
			loader.importApp(clientSession, presentationXML); 
		} catch (Exception e) { 

			Object[] params = new Object[1];
			params[0] = loader.getAppID();
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "designer", "cannotparsefile", params);
			return; 
		} 		
	}
	  
    public int cancelchanges() throws MXException, RemoteException {
	   
	   WebClientEvent event = clientSession.getCurrentEvent();
       // A negative message return raises the iface cancelchanges message; 8 rolls back the set
       // and closes the dialog; 16 and any other value leave the wizard open.
       int msgRet = event.getMessageReturn();

       if (msgRet < 0)
            throw new MXApplicationException("iface", "cancelchanges");
       else if (msgRet == 8) {
          getMboSet().rollback();
          WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
          return 1;
        } else if (msgRet == 16) {
           return 1;
        }
        
       return 1;
   }	
  
	public void setValueFromComponent(BoundComponentInstance changedComponent,
            WebClientEvent event, String newValue) throws MXException {
	try {
        String dataAttribute = changedComponent.getProperty("dataattribute");
        // The old value is read before the parent sets the new one, so later checks can tell
        // whether it changed.
        String prevValue = getMbo().getString(dataAttribute);
        	
         // Call parent method to set value
        super.setValueFromComponent(changedComponent, event, newValue);
        	
        if (dataAttribute.equals("resourcetype"))
        {
        	// The USAGE set is cleared whenever resourcetype changes; discovery runs again only
        	// when the new value is not empty.
        	getMbo().getMboSet("USAGE").clear();
        	if (!getMbo().isNull(dataAttribute))
        		discover();
        }
        else if (dataAttribute.equals("appname") && !getMbo().isNull(dataAttribute) && !getMbo().getString(dataAttribute).equals(prevValue) && getMbo().getBoolean("genapp"))
        {
        	data = getPresentataion(getMbo().getString(dataAttribute));
        	((OslcInteractionRemote)getMbo()).setPresentataion(data);
        }
        else if (dataAttribute.equals("genapp") && newValue.equals("true"))
        {
        	if (getMbo().isNull("appname"))
        	{
        		String [] params = {getMbo().getMboValueInfoStatic("appname").getTitle()};
        		throw new MXApplicationException("oslc", "missingrequired", params);
        	}
        	else
        	{
        		data = getPresentataion(getMbo().getString("appname"));
            	((OslcInteractionRemote)getMbo()).setPresentataion(data);
        	}
        }
	}
	catch (RemoteException re) {
        // Remote failures go to handleRemoteException instead of propagating.
        handleRemoteException(re);
      }
	}
	
	/**
	 * Applies a lookup record the way setValueFromComponent applies typed values, and stores a
	 * setvalue event for the returned value under the session attribute oauthevent. A changed
	 * resourcetype triggers discover here without clearing USAGE.
	 */
	public int returnLookupValue(MboRemote lookupMbo) throws MXException {
		
		int ret = 0;
		BoundComponentInstance component = (BoundComponentInstance) getReturnComponent();
		String dataAttribute = component.getProperty("dataattribute");
    
		try {
            String prevValue = getMbo().getString(dataAttribute);
            ret = super.returnLookupValue(lookupMbo);
            if (mboSetRemote != null && lookupMbo != null) {
            	// keep a setvalue event for the returned value in the session
            	WebClientEvent oauthEvent = new WebClientEvent("setvalue", component.getId(), getMbo().getString(dataAttribute), clientSession);
            	clientSession.setAttribute("oauthevent", oauthEvent);
            	
            	if(dataAttribute.equals("resourcetype") && !getMbo().getString(dataAttribute).equals(prevValue))
        		{
            		discover();
            		return ret;
        		}
            	else if (dataAttribute.equals("appname") && !getMbo().isNull(dataAttribute) && !getMbo().getString(dataAttribute).equals(prevValue) && getMbo().getBoolean("genapp")) {
            		data = getPresentataion(getMbo().getString(dataAttribute));
                	((OslcInteractionRemote)getMbo()).setPresentataion(data);
            	}
    		
            }
     
		} catch (RemoteException re) {
			handleRemoteException(re);
		}
		
		return ret;
	}
	
	 /**
	  * Same flow for a lookup that returns a plain string; the event is stored and the follow-up
	  * runs only when lookupValue is not null.
	  */
	 public int returnLookupValue(String lookupValue) throws MXException {
		
		int ret = 0;
		BoundComponentInstance component = (BoundComponentInstance) getReturnComponent();
		String dataAttribute = component.getProperty("dataattribute");
    
		try {
            String prevValue = getMbo().getString(dataAttribute);
            ret = super.returnLookupValue(lookupValue);
            if (mboSetRemote != null && lookupValue != null) {
            	// keep a setvalue event for the returned value in the session
            	WebClientEvent oauthEvent = new WebClientEvent("setvalue", component.getId(), getMbo().getString(dataAttribute), clientSession);
            	clientSession.setAttribute("oauthevent", oauthEvent);
            	
            	if(dataAttribute.equals("resourcetype") && !getMbo().getString(dataAttribute).equals(prevValue))
        		{
        			discover();
        			return ret;
        		}
            	else if (dataAttribute.equals("appname") && !getMbo().isNull(dataAttribute) && !getMbo().getString(dataAttribute).equals(prevValue) && getMbo().getBoolean("genapp")) {
            		data = getPresentataion(getMbo().getString(dataAttribute));
                	((OslcInteractionRemote)getMbo()).setPresentataion(data);
            	}
            }
			
			
		} catch (RemoteException re) {
			handleRemoteException(re);
		}
		
		return ret;
	}

    /**
     * Exports the application's presentation XML and writes an XML declaration, then the formatted
     * XML with its label cache, into a UTF-8 byte buffer. The writer is flushed and closed before
     * toByteArray so that all buffered characters reach the buffer. Any failure returns null.
     */
    public byte [] getPresentataion(String appName) throws MXException
    {
    	try
    	{
    		PresentationLoader present = new PresentationLoader();
    		LabelCache appLabelCache = LabelCacheMgr.getAppLabelCache(appName, app.getWebClientSession());
    		String xml = present.exportXML(app.getWebClientSession(), appName);
    		ByteArrayOutputStream bo = new ByteArrayOutputStream();
    		PrintWriter writer = new PrintWriter(new OutputStreamWriter(bo, "UTF-8"));
    		writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    		present.writeFormattedXML(writer, xml, appLabelCache);
    		writer.flush();
    		writer.close();
    		
    		return bo.toByteArray();
    	}
    	catch (RemoteException re) {
			handleRemoteException(re);
		}
		catch(Exception e){
			e.printStackTrace();
			// Setting errored here also makes the completion pass of complete keep the dialog
			// open.
			app.put("errored", "1");
			String [] params = new String[0];
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "system","major", (Object[]) params);
		}
    	
		return null;
	}

}
