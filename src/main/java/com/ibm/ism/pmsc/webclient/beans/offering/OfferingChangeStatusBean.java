/*
 * Change-status dialog for offerings that defaults the rolldown field to "1". execute gathers the
 * target offerings, from the list tab's selection or from the current record, and refreshes each
 * offering's attribute count from the app bean's item spec set. It then runs the inherited status
 * change. When the new status maps internally to ACTIVE, each offering with the CUSTOM
 * presentation type has its custom mbos' TABLEDATA flags checked against the elements of its
 * dialog that use the same relationship. Mismatches become warnings that are shown to the user.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.OfferingRemote;

import java.rmi.RemoteException;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;
import psdi.webclient.beans.item.ItemChangeStatusBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.runtime.AppDescriptor;

public class OfferingChangeStatusBean extends ItemChangeStatusBean
{
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	
	Class CLASSNAME = OfferingChangeStatusBean.class;
    ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	
    
	@Override
	protected void initialize() throws MXException, RemoteException 
	{
		final String METHOD = "initalize";
		myLog.debugEntry(CLASSNAME, METHOD);
		
		super.initialize();

		// NOACCESSCHECK is passed when setting rolldown to "1" as the default of the dialog.
		setValue("rolldown", "1", MboConstants.NOACCESSCHECK);

		myLog.debugExit(CLASSNAME, METHOD);
	}
	
	public int cancelDialog() throws MXException, RemoteException
	{
		final String METHOD = "cancelDialog";
		myLog.debugEntry(CLASSNAME, METHOD);
		
		// Without a current record the inherited cancel is skipped and 1 is returned.
		if (getMbo() != null)
		{
			myLog.debugExit(CLASSNAME, METHOD);
			return super.cancelDialog();
		}
		
		myLog.debugExit(CLASSNAME, METHOD);
		return 1;
	}
	
	public int execute() throws MXException, RemoteException
	{
		final String METHOD = "execute";
		myLog.debugEntry(CLASSNAME, METHOD);

		SrvOffAppBean srvOffAppBean = null;
		
		// When the app bean is not a SrvOffAppBean, srvOffAppBean stays null and attribute counts
		// are not updated.
		DataBean dbean = app.getAppBean();
		if (dbean instanceof SrvOffAppBean)
			srvOffAppBean = (SrvOffAppBean) dbean;
		
		Vector<MboRemote> selectedRecords= new Vector<MboRemote>();
		
		if (app.onListTab())
		{
			// 32768 = all rows selected
			if (app.getResultsBean().getTableStateFlags().isFlagSet(32768L))
			{
				// When no records are available for the action, selectedRecords stays empty and
				// the ACTIVE check is skipped.
				if (app.getResultsBean().hasRecordsForAction()) 
				{
					selectedRecords = app.getResultsBean().getSelection();
				}
			}
			else
			{			
				// Otherwise every row the results bean returns, from index 0 until getMbo gives
				// null, is selected and given its attribute count, and the resulting selection
				// becomes the target list.
				int i = 0;
				
				OfferingRemote offeringMbo = (OfferingRemote) app.getResultsBean().getMbo(i);
				while (offeringMbo != null)
				{		    
					offeringMbo.select();
					
					if (srvOffAppBean != null)
					{
						MboSetRemote itemSpecSet = srvOffAppBean.getItemSpecSet(offeringMbo);
						if (itemSpecSet != null)
							offeringMbo.setNumOfAttrs(itemSpecSet.count());
					}
					
					i++;
					offeringMbo = (OfferingRemote) app.getResultsBean().getMbo(i);
				}
				
				selectedRecords = app.getResultsBean().getSelection();
			}
		}
		else
		{
			// Outside the list tab the single target is the parent bean's current offering.
			OfferingRemote offeringMbo = (OfferingRemote) getParent().getMbo();
			if (srvOffAppBean != null)
			{
				MboSetRemote itemSpecSet = srvOffAppBean.getItemSpecSet(offeringMbo);
				if (itemSpecSet != null)
					offeringMbo.setNumOfAttrs(itemSpecSet.count());
			}
			
			selectedRecords.addElement(offeringMbo);
		}
		
		
		// The targets are collected before the inherited status change runs and are used only
		// after it.
		super.execute();
		
		if (selectedRecords.size() > 0)
		{
			Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
			// The displayed status is mapped through the ITEMSTATUS domain to its internal value,
			// so the test works on the internal value rather than the label shown.
			String status = translate.toInternalString("ITEMSTATUS", getString("status"));
			
			if (status.equalsIgnoreCase("ACTIVE"))
				validateActiveCustomMbo(selectedRecords);
		}
		
		myLog.debugExit(CLASSNAME, METHOD);
		return 1;
	}
	
	private void validateActiveCustomMbo(Vector<MboRemote> selectedRecords) throws MXException, RemoteException
	{
		final String METHOD = "validateActiveCustomMbo";
		myLog.debugEntry(CLASSNAME, METHOD);
		
		validateCustomMboTableDataFlag(selectedRecords);
		
		//Throw warnings
		clientSession.addMXWarnings(getParent().getMboSet().getWarnings());
		// Warnings added during the check are read from the parent bean's set and then handed to
		// the session for display.
		clientSession.handleMXWarnings(false);
		
		myLog.debugExit(CLASSNAME, METHOD);
	}
	
	private void validateCustomMboTableDataFlag(Vector<MboRemote> selectedRecords) throws MXException, RemoteException
	{
		final String METHOD = "validateCustomMboTableDataFlag";
		myLog.debugEntry(CLASSNAME, METHOD);
		
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		
		for(int x = 0; x < selectedRecords.size(); x++)
		{
			MboRemote offeringMbo = selectedRecords.elementAt(x);
			
			// Only offerings with the CUSTOM presentation type are checked. Their presentationxml
			// value is looked up as a dialog id in the current app, and an offering whose dialog
			// is not found is skipped.
			String presentType = translate.toInternalString("PRESENTATIONTYPE", offeringMbo.getString("PRESENTATIONTYPE"));
			if(presentType.equalsIgnoreCase("CUSTOM"))
			{
				//Get dialog xml
				String dialogId = offeringMbo.getString("presentationxml");
				AppInstance app = clientSession.getCurrentApp();
				AppDescriptor appDesc = app.getAppDescriptor();
				Element dialog = appDesc.getDialog(dialogId, clientSession);
					
				if (dialog != null)
				{
					//Look at all the custom mbos
					MboSetRemote customMboSet = offeringMbo.getMboSet("PMSCCUSTOMMBOS");
					if (!customMboSet.isEmpty())
					{
						int count = customMboSet.count();
						for(int i = 0; i < count; i++)
						{
							MboRemote customMbo = customMboSet.getMbo(i);
							boolean table = customMbo.getBoolean("TABLEDATA");
							String relationship = customMbo.getString("RELATIONSHIP");
							
							// Each custom mbo row is checked using its own TABLEDATA flag and
							// RELATIONSHIP value.
							checkForRelationshipAttribute(offeringMbo, relationship, dialog, table);	  
						}
					}
				}
			}
		}
		
		myLog.debugExit(CLASSNAME, METHOD);
	}

	private void checkForRelationshipAttribute(MboRemote offeringMbo, String relationshipValue, Element dialogElement, boolean tableDataFlag) throws MXException, RemoteException 
	{
		final String METHOD = "checkForRelationshipAttribute";
		myLog.debugEntry(CLASSNAME, METHOD);
		
		// The "*" tag name returns every descendant element in document order.
		NodeList nodes = dialogElement.getElementsByTagName("*");
		myLog.debugNote(CLASSNAME, METHOD, "total number of nodes = " + nodes.getLength());
		
		for( int i = 0; i < nodes.getLength(); i++ )
		{
			Node node = nodes.item(i);
			if(node.hasAttributes())
			{
				// DOM returns an empty string for an absent attribute, so an element without a
				// relationship matches only an empty RELATIONSHIP value.
				String value = ((Element)node).getAttribute("relationship");
				if (value != null && value.equalsIgnoreCase(relationshipValue)) 
				{
					String nodeName = node.getNodeName();
					myLog.debugNote(CLASSNAME, METHOD, "The node: " + nodeName + " has the relationship: " + relationshipValue);
									    	
					String msgkey = null;
					// A table bound to a relationship flagged as not table data gives
					// TableDataMismatch1. A non-table element bound to one flagged as table data
					// gives TableDataMismatch2. Consistent pairs add nothing, and each mismatching
					// element adds its own warning.
					if(!tableDataFlag && nodeName.equalsIgnoreCase("table"))
						msgkey = "TableDataMismatch1";
					else if(tableDataFlag && !nodeName.equalsIgnoreCase("table"))
						msgkey = "TableDataMismatch2";
					
					if(msgkey != null)
					{
						// The message is filled with the relationship name and the offering's item
						// number.
						Object [] params = {relationshipValue, offeringMbo.getString("ITEMNUM")};
						MXApplicationWarningException e = new MXApplicationWarningException("pmscoffering", msgkey, params);
						offeringMbo.getThisMboSet().addWarning(e);
						myLog.debugNote(CLASSNAME, METHOD, e.getMessage());
					}
			    }
			}
		}
		
		myLog.debugExit(CLASSNAME, METHOD);
	}
	
}
