/*
 * Backs actions on the line items (service requests) of a cart: deleting a line with its dependent
 * records, saving templates, showing a line's attribute dialog, starting a work log, and
 * validating the attributes of newly added lines. A line delete asks for confirmation through a
 * message box. It then clears complex items, related records and ticket specs before the base
 * delete removes the SR, recalculates the parent CR's price and reloads the table. Attribute
 * dialogs are found by the offering's presentationxml ID, first in the session and then in
 * pmscoffer. Their PmScInputSpecBean is bound to the line's PMSCCRSPEC set before validation.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.cr.PmScCRSetRemote;
import com.ibm.ism.pmsc.cr.PmScCRSpecSetRemote;
import com.ibm.ism.pmsc.custommbo.PmScComplexItemSet;
import com.ibm.ism.pmsc.custommbo.PmScCustomMBOsSet;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSetRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.app.ticket.RelatedRecord;
import psdi.app.ticket.RelatedRecordSet;
import psdi.app.ticket.SRRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class PmScCRActionsBean extends DataBean 
{
	public static final String COPYRIGHT = "Sample Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Sample Vendor Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
    Class<PmScCRActionsBean> CLASSNAME = PmScCRActionsBean.class;
    
    ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	StringBuffer errors = new StringBuffer();

	/**
	 * Deletes the complex item rows of the clicked line. Each PMSCCUSTOMMBOS row names a
	 * relationship on the line whose set is emptied and saved.
	 */
	private void deleteComplexItems() throws MXException, RemoteException
	{
		String METHOD = "deleteComplexItems";
		myLog.debugEntry(CLASSNAME, METHOD);

		int k = 0;
		SRRemote currentMbo = (SRRemote) getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent()));
		OfferingRemote off = null;

		// The clicked line may itself be an offering; otherwise the first offering related to the
		// line is used.
		if(currentMbo instanceof OfferingRemote)
			off = (OfferingRemote)currentMbo;
		else
		{
			OfferingSetRemote offSet =(OfferingSetRemote)currentMbo.getMboSet("PMSCOFFERING");
			off = (OfferingRemote)offSet.getMbo(0);
		}
		
		MboRemote customMBO = null;
		PmScCustomMBOsSet customMBOSet = (PmScCustomMBOsSet) off.getMboSet("PMSCCUSTOMMBOS");
		myLog.debugNote(CLASSNAME, METHOD, "deleteComplexItems customMBOSet count="+customMBOSet.count());

		// Rows are read by index until getMbo returns null, so every custom MBO row of the
		// offering is visited; empty related sets are skipped, and the others are deleted and
		// saved one at a time.
		while ((customMBO = customMBOSet.getMbo(k)) != null)
		{
			String Reationship = customMBO.getString("RELATIONSHIP");

			PmScComplexItemSet complexItemSet = (PmScComplexItemSet)currentMbo.getMboSet(Reationship);
			myLog.debugNote(CLASSNAME, METHOD, "before delete complexitemMbosSet count="+complexItemSet.count());
			if(complexItemSet.count()==0)
				;
			else
			{
				complexItemSet.deleteAll();
				complexItemSet.save();
				myLog.debugNote(CLASSNAME, METHOD, "after delete complexitemMbosSet count="+complexItemSet.count());
			}
			k++;
		}

		myLog.debugExit(CLASSNAME, METHOD, 1);
	} //deleteComplexItems
	
	private void deleteRelatedRecords(MboRemote sr) 
	{
		String METHOD = "deleteRelatedRecords";
	    myLog.debugEntry(CLASSNAME, METHOD);
	    
		try
		{		
			SqlFormat relRecsqlFrmt = null;
			String ticketid = sr.getString("ticketid") + "";
			// The SR value of the TKCLASS domain is translated to its external form so that the
			// class filter compares against stored values.
			String srExt = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TKCLASS", "SR", getMbo());
			relRecsqlFrmt = new SqlFormat(sr, " (recordkey =:1 and class =:2)");
			relRecsqlFrmt.setObject(1, "RELATEDRECORD", "recordkey", ticketid);
			relRecsqlFrmt.setObject(2, "RELATEDRECORD", "class", srExt);
			// The relationship name includes the ticket ID, giving each SR its own set of
			// RELATEDRECORD rows whose recordkey is that ticket ID and whose class is SR.
			RelatedRecordSet relatedRecSetRemote = (RelatedRecordSet)sr.getMboSet("$PmScGetRelRecToCancel"+ticketid, "RELATEDRECORD", relRecsqlFrmt.format());
			MboSetEnumeration iter = new MboSetEnumeration(relatedRecSetRemote);
		    if (iter != null)
		    {
		    	while( iter.hasMoreElements() )
			    {
		    		RelatedRecord relatedRec = (RelatedRecord)iter.nextMbo();
		    		// Delete every related record that points at this SR
		    		relatedRec.delete(MboConstants.NOACCESSCHECK);
			    }
		    	relatedRecSetRemote.save();	
		    }
		}		
		catch(Exception errEx)
		{
			// Any failure is logged at debug level and swallowed, so the line delete goes on.
			myLog.debugNote(CLASSNAME, METHOD, "ERROR while deleting RelatedRecords. Error is: "+errEx.getMessage());
		}
		
		myLog.debugExit(CLASSNAME, METHOD);		
	}
	
	public int instantdelete() throws MXException
	{
		String METHOD = "instantdelete";
		myLog.debugEntry(CLASSNAME, METHOD);

		WebClientEvent event = clientSession.getCurrentEvent();
		String[] parms = new String[1];
		int row=getRowIndexFromEvent(event);
		try
		{
			// A remote failure is ignored, which leaves parms[0] null in the confirmation.
			parms[0] = getMbo(getRowIndexFromEvent(event)).getString("ticketid");
		} catch (RemoteException e)
		{
		}

		int msgRet = event.getMessageReturn();
		// A negative msgRet means no answer yet, so the confirmation is thrown. Only an answer of
		// 8 continues to the delete; any other answer fires a data-changed event and returns 1.
		if (msgRet < 0)
			throw new MXApplicationException("pmscsecommon","pmscConfirmDeleteLineItem",parms);
		if (msgRet >= 0 && msgRet != 8)
		{
			fireDataChangedEvent();
			myLog.debugExit(CLASSNAME, METHOD);
			return 1;
		}
		try{
			// Dependents are cleared first: complex items, then related records, then ticket
			// specs. Each step swallows RemoteException so that the later steps still run.
			deleteComplexItems();
			} catch(RemoteException e){}
		try 
		{
			int rowSR = getRowIndexFromEvent(event);
			MboRemote mboRemote = (MboRemote)this.getMbo(rowSR);
			deleteRelatedRecords(mboRemote);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
                int rowSR = getRowIndexFromEvent(event);
		try {
			MboRemote mboRemote = (MboRemote)this.getMbo(rowSR);
			// Delete the ticket spec attributes of the line
			MboSetRemote ticketSpecSetRemote = (MboSetRemote)mboRemote.getMboSet("TICKETSPECCLASS");
			ticketSpecSetRemote.deleteAll();
			ticketSpecSetRemote.save();
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}

		PmScCRRemote cr = null;
		try
		{
			MboRemote mboRemote = (MboRemote)this.getMbo(rowSR);
			// The parent CR is fetched while the line still exists, so its price can be updated
			// after the delete.
			cr =(PmScCRRemote) mboRemote.getMboSet("PMSCCR").getMbo(0);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		// Now release (delete) the SR related with this CR Line Item
		int rc =  super.instantdelete();

		// A null CR, whether not found or because the fetch failed, skips the price update.
		if(cr!=null) {
			try
			{
				cr.updateCRPrice(true);
				myLog.debugNote(CLASSNAME, METHOD, "Updated Price After Item Removed From Cart "+cr.getString("PMSCCRID"));

			} catch (RemoteException e)
			{
				e.printStackTrace();
			}

		}
		// The bean is reset, reloaded and refreshed so the deleted row no longer shows before the
		// current row is set again.
		reset();
		reloadTable();
		refreshTable();
		try
		{
			myLog.debugNote(CLASSNAME, METHOD, "Setting current row, row value" + row);
			// After the delete the row above becomes current; row 0 stays 0 and row 1 stays 1. A
			// failure here is ignored.
			if(row == 1)
				setCurrentRow(1);
			else
				setCurrentRow(Math.max(row - 1, 0));
		}catch(Exception e)
		{
		}
		myLog.debugExit(CLASSNAME, METHOD);
		return rc;
	}

	public int createtmplt() throws MXException, RemoteException
	{
		String METHOD = "createtmplt";
		myLog.debugEntry(CLASSNAME, METHOD);
		PmScCRSetRemote crSetRemote = (PmScCRSetRemote)app.getAppBean().getMboSet();
		crSetRemote.save();
		// After the save, the open dialog is closed by queuing dialogcancel for the current page.
		clientSession.queueEvent(new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(), "", clientSession));
		myLog.debugExit(CLASSNAME, METHOD);
		return 1;
	}

	public void close()
	{
	}

	public int showattributes() throws java.rmi.RemoteException, MXException {
		StringBuffer errors = new StringBuffer();
		DataBean databean = null;
		String METHOD = "showattributes";
		myLog.debugEntry(CLASSNAME, METHOD);
		// crreqlines_table is preferred, and pmscreqlines_table is used only when it is absent;
		// with neither, the method returns 1 and does nothing.
		if(app.getDataBean("crreqlines_table")!=null)
		{
			databean=app.getDataBean("crreqlines_table");
		}
		if(app.getDataBean("crreqlines_table")==null&&app.getDataBean("pmscreqlines_table")!=null)
		{
			databean=app.getDataBean("pmscreqlines_table");
		}

		if(databean!= null)	{
			SRRemote sr =(SRRemote) databean.getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent()));
			OfferingRemote off =(OfferingRemote) sr.getMboSet("PMSCOFFERING").getMbo(0);
			String dialogId = off.getString("presentationxml");
			// Outside the PMSCVIEWCR app, the dialog is bound and, if the line is flagged
			// PMSCINVALID, validated; inside PMSCVIEWCR it is only loaded.
			if(!app.getAppDescriptor().getName().equalsIgnoreCase("PMSCVIEWCR")) {
				psdi.webclient.system.controller.PageInstance dialog = clientSession.findDialog(dialogId);
				if( dialog == null ){
					myLog.debugNote(CLASSNAME, METHOD,"look for dialog in pmscoffer");
					dialog = ShoppingBean.findDialog(dialogId, "pmscoffer", clientSession);
					if ( dialog == null ) {
						myLog.debugNote(CLASSNAME, METHOD,"dialog - "+dialogId+" not found ");
						throw new MXApplicationException("pmscoffering", "DialogIdNotFound");
					}
				}

				dialog.put("pmsclaunchedfrom", "ssccart");
				// The data source is instantiated before getDataBean, and the spec set is assigned
				// before initialize, so the dialog opens on this line's PMSCCRSPEC rows.
				dialog.broadcastEvent(new WebClientEvent("instantiatedatasrc", dialogId, null, clientSession ));
				psdi.webclient.system.beans.DataBean dialogBean = dialog.getDataBean();
				PmScInputSpecBean specBean = (PmScInputSpecBean)dialogBean;
				MboSetRemote crSpecSet = sr.getMboSet("PMSCCRSPEC");
				specBean.setMboSet(crSpecSet);
				dialog.broadcastEvent(new WebClientEvent("initialize", dialogId, null, clientSession ));
				boolean pmscInvalid = sr.getBoolean("PMSCINVALID");

				if(pmscInvalid) {
					String error = specBean.validateTemplateOffering(off,  dialog, dialogId, sr, true);

					if(error!=null && error.length()>0)
						errors.append(error);
				}
			}

			ShoppingBean.loadDialog(dialogId, "pmscoffer", clientSession);
			
			if(errors.length()>0) {
				String errString = errors.toString().trim();

				// The two message-code prefixes are stripped so that only the message text appears
				// in the attributeValidationScriptFailed box.
				errString = errString.replace("BMXAA4195E - ", "");
				errString = errString.replace("BMXAA7998E - ", "");

				String[] params = {errString};

				clientSession.showMessageBox(clientSession.getCurrentEvent(), new MXApplicationException("pmscoffcat", "attributeValidationScriptFailed", params ));
			}
		}
		return 1;
	}

	public int servicelog2() throws MXException, RemoteException
	{
		DataBean databean = null;
		
		if(app.getDataBean("crreqlines_table")!=null)
		{
			databean=app.getDataBean("crreqlines_table");
		}
		if(app.getDataBean("crreqlines_table")==null&&app.getDataBean("pmscreqlines_table")!=null)
		{
			databean=app.getDataBean("pmscreqlines_table");
		}
		if(databean!= null)
		{
			SRRemote sr =(SRRemote) databean.getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent()));
			 // Starts a new work log on the clicked line of whichever line table exists; with
			 // neither table, nothing happens.
			 sr.newWorkLog();
		}
		return 2;
	}

	public String checkMandatoryFields(PmScCRRemote cart, ArrayList<?> newSRs, boolean findAll, boolean addingToCart) throws MXException, RemoteException {
		String METHOD = "checkMandatoryFields";
		myLog.debugEntry(CLASSNAME, METHOD);
		StringBuffer errors = new StringBuffer();
		resetRemote = true;
		
		MboSetRemote srs = getMboSet();
		int srCount =  srs.count();
		SRRemote sr = null;
		psdi.webclient.system.controller.PageInstance dialog = null;
		// Each SR is made current in turn, which moves the bean's current row; only SRs whose
		// TICKETID is in newSRs are checked. For example, with three lines and newSRs holding only
		// the third line's ID, one dialog is validated.
		for(int i=0; i<srCount; i++) {	
			moveTo(i);
			sr =(SRRemote) getMbo();
			String SRTicketID = sr.getString("TICKETID");
			if(newSRs.contains(SRTicketID)) {
				OfferingRemote off =(OfferingRemote) sr.getMboSet("PMSCOFFERING").getMbo(0);
				String dialogId = off.getString("presentationxml");				
				dialog = clientSession.findDialog(dialogId);
				if( dialog == null ){
					myLog.debugNote(CLASSNAME, METHOD,"look for dialog in pmscoffer");
					dialog = ShoppingBean.findDialog(dialogId, "pmscoffer", clientSession);
					if ( dialog == null ) {
						myLog.debugNote(CLASSNAME, METHOD,"dialog - "+dialogId+" not found ");
						throw new MXApplicationException("pmscoffering", "DialogIdNotFound");
					}
				}
				dialog.broadcastEvent(new WebClientEvent("instantiatedatasrc", dialogId, null, clientSession ));
				DataBean dialogBean = dialog.getDataBean();
				PmScInputSpecBean specBean = (PmScInputSpecBean)dialogBean;

				specBean.setParent(this, "PMSCCRSPEC");
				PmScCRSpecSetRemote crSpecSet = (PmScCRSpecSetRemote)sr.getMboSet("PMSCCRSPEC");
				specBean.setMboSet(crSpecSet);
				
				dialog.broadcastEvent(new WebClientEvent("initialize", dialogId, null, clientSession ));
				String srError = null;

				srError = specBean.validateTemplateOffering(off, dialog, dialogId, sr, findAll);				

				if(srError!=null && srError.length()>0){
					errors.append(srError);
					// A failing line is flagged PMSCINVALID, which showattributes reads later to
					// run the validation again.
					sr.setValue("PMSCINVALID", true, 11L);
				}

				AppInstance appInstance = dialog.getAppInstance();
				// The dialog page is popped after each checked line so it is not left on the page
				// stack.
				appInstance.popPage(dialog, true);
			}
		}
		try {
			// Saving stores the PMSCINVALID flags. A save failure is only logged, and the joined
			// error text, empty when every line passes, is still returned.
			srs.save();
		} catch (Exception e) {
			myLog.errorNote(CLASSNAME, METHOD, e.getMessage());
		}
		return errors.toString();
	}
}
