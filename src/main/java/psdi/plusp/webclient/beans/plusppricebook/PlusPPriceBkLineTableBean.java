/*
 * Guards the price book lines table. Adding lines, either through a selection dialog or as a blank
 * row, and deleting them are allowed only while the owning price book's internal status is DRAFT
 * or PNDREV. Adding also requires the book's type: the type picks which selection dialog opens,
 * and adding a row makes the type field read-only.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusPPriceBkLineTableBean extends DataBean {

	public int pluspselectitems()throws RemoteException,MXException
	{
		MboRemote owner = app.getAppBean().getMbo();
		String priceBookStatus = owner.getString("status");
		
		Translate tran = MXServer.getMXServer().getMaximoDD().getTranslator();
		String priceBookStatusInternal=tran.toInternalString("PLUSPPBSTATUS", priceBookStatus, owner);
		// A null internal status passes this check here, while the same null status is rejected in
		// addrow.
		if(priceBookStatusInternal != null && (!"DRAFT".equals(priceBookStatusInternal) && !"PNDREV".equals(priceBookStatusInternal))) {
			throw new MXApplicationException("plusppbook","cantAddItemInThisPBStatus");
		}		
		if(!owner.isNull("type"))
		{
			String priceBookType=tran.toInternalString("PLUSPPRICEBKTYPE",owner.getString("TYPE"));
			// An unmapped type translates to null or empty, and the method returns 2 without
			// opening any dialog.
			if(priceBookType==null || "".equals(priceBookType))
			{
				return 2;
			}
			// The dialog id is built from the lowercased internal type; for example, an internal
			// type TOOL loads plusppbselecttypetool.
			String sDialog="plusppbselecttype"+priceBookType.toLowerCase();
			clientSession.loadDialog(sDialog);
			return 1;
		}
		else
		{
			throw new MXApplicationException("pluspservprov", "fieldTypeRequired");
		}
		
	}
	public int addrow() throws MXException
	{		
		MboRemote mbo1=null;
		try {
			mbo1 = app.getAppBean().getMbo();
			String priceBookStatus = mbo1.getString("status");			
			String priceBookStatusInternal=MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSPPBSTATUS", priceBookStatus, mbo1);
			if(!"DRAFT".equals(priceBookStatusInternal) && !"PNDREV".equals(priceBookStatusInternal)) {
				throw new MXApplicationException("plusppbook","cantAddItemInThisPBStatus");
			}
			else if(mbo1.isNull("type"))
			{
				throw new MXApplicationException("pluspservprov", "fieldTypeRequired");
			}
			else
			{
					// After the first row is added the type can no longer be edited, so the book's
					// type stays fixed once lines exist.
					mbo1.setFieldFlag("type",MboConstants.READONLY,true);
			}
		} catch (RemoteException e) {
			// A remote failure is printed and rethrown as a generic remote exception message.
			e.printStackTrace();
			throw new MXApplicationException("system","remoteexception");
		}		
		return super.addrow();		
	}
	
	
	
	// Lines can only be deleted while the price book is in draft or pending revision status.
	public synchronized void delete(int clearFlag) throws MXException, RemoteException
	{
		// The owner of the current line is the price book; when there is no owner, the status
		// check is skipped and the deletion goes ahead.
		MboRemote parentMbo = getMbo().getOwner();	
		if (parentMbo != null)
		{
			// The cast to Mbo is what gives access to the owner's translator.
			Translate t=((Mbo) parentMbo).getTranslator();
			String pbStatusString= t.toInternalString("PLUSPPBSTATUS", parentMbo.getString("STATUS"));
			
			if(!("DRAFT".equals(pbStatusString) || "PNDREV".equals(pbStatusString)))
			{
				throw new psdi.util.MXApplicationException("plusppbook","cantDeleteItemInThisPBStatus");
			}
		}
		super.delete(clearFlag);
	}
	
}
