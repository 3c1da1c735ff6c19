/*
 * A work order parent field whose validation copies customer and pricing data from the new parent
 * and blocks agreement-bearing tasks from being attached to or detached from a parent. validate()
 * first reads the stored record by wonum and site for its previous parent and agreement. For a
 * non-empty parent it loads the PARENT relationship, copies values through setInitValues, then
 * runs the agreement check. Clearing the parent can raise the same error.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOParent;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldWOParent extends FldWOParent
{

	public PlusPFldWOParent(MboValue mv) throws MXException
	{
		super(mv);
		String lookupKeys[] = {
			"wonum"
		};
		String remoteKeys[] = {
			"parent"
		};
		setLookupKeyMapInOrder(remoteKeys, lookupKeys);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
	}

	public void validate() throws MXException, RemoteException
	{
        super.validate();
		MboValue mv = getMboValue();
		String workorderNum = getMboValue("wonum").getString();		
		MboRemote currentMbo = getMboValue().getMbo();
		// This queries the workorder table, so the parent and agreement read below are the stored
		// values rather than the ones being edited.
		MboSetRemote workorderSet = currentMbo.getMboSet("$_Workorder","WORKORDER", "wonum='"+SqlFormat.getSQLString(workorderNum)+"' and siteid=:siteid");

		// Both default to empty, so a work order with no stored row counts as having no old parent
		// and no agreement.
		String oldParentWOnum = "";
        String currentAgreement = "";            
        MboRemote workorderMbo = workorderSet.getMbo(0);
        if(workorderMbo != null)
        {
        	oldParentWOnum = workorderMbo.getString("parent");
        	currentAgreement = workorderMbo.getString("pluspagreement");
        }
		if(!mv.isNull())
		{
			// A task with an agreement may not be attached to a parent
			MboRemote currentOwner = mv.getMbo();
			if(currentOwner == null)
			{
				return;
			}
			// If the PARENT relationship finds nothing, validation ends without copying values or
			// checking agreements.
			MboRemote parent = currentOwner.getMboSet("PARENT").getMbo(0);			
			if(parent == null)
			{
				return;
			}
			// Values are copied before the agreement check, so they are already written when the
			// error below is raised.
			setInitValues(currentOwner, parent);
			// Only tasks are checked, and a parent equal to the record's own wonum is skipped.
			if(getMboValue("istask").getBoolean()&&
				  !mv.getString().equals(currentOwner.getString("wonum")))
			{
				// A task with a stored agreement cannot take a parent. For example, agreement A1
				// with parent 1001 raises WOAssociateWithCustomerAgreementParent.
				if(currentAgreement.length() > 0)
				{
					throwException();
				}
				else
				{
					if(parent.getString("pluspagreement").length() <= 0 && currentAgreement.length() > 0)
					{
						throwException();
					}
				}
			}
		}
		else
		{
			// When the parent is cleared, the error is raised only for a task that had a stored
			// parent and a stored agreement.
			if(getMboValue("istask").getBoolean() && oldParentWOnum.length() > 0 && currentAgreement.length() > 0)
			{
				throwException();
			}
		}
		
	}

	/**
	 * Always throws and never returns normally.
	 */
	private void throwException() throws MXException, RemoteException
	{
		throw new MXApplicationException("pluspservprov", "WOAssociateWithCustomerAgreementParent");
	}

	/**
	 * Copies wogroup, plus location for tasks, only when no PM number is set. The customer is
	 * copied only for tasks. The PO number, cost center and charge account are always copied.
	 */
	private void setInitValues(MboRemote currentOwner, MboRemote parent) throws MXException, RemoteException
	{
		
		if(currentOwner.isNull("PMNUM"))
        {
			currentOwner.setValue("wogroup", parent.getString("wogroup"), 11L);
	        if(currentOwner.getBoolean("istask"))
	        {
		        currentOwner.setValue("location", parent.getString("location"), 11L);
	        }
        }
		if(currentOwner.getBoolean("istask"))
			currentOwner.setValue("pluspcustomer", parent.getString("pluspcustomer"), 11L);
		currentOwner.setValue("pluspcustponum", parent.getString("pluspcustponum"), 11L);
		currentOwner.setValue("pluspcostcenter", parent.getString("pluspcostcenter"), 11L);
        currentOwner.setValue("pluspcustchacct", parent.getString("pluspcustchacct"), 11L);
        
        // A price-totals row is added to the parent and to this record when one is missing, even
        // for non-tasks, where nothing is then copied.
        MboSetRemote parentPriceTotalSet = parent.getMboSet("PLUSPWOPRICETOTALS");
        MboRemote parentPriceToal = parentPriceTotalSet.getMbo(0);
        if(parentPriceToal == null)
        	parentPriceToal = parentPriceTotalSet.add(MboConstants.NOACCESSCHECK);
        MboSetRemote priceTotalSet = currentOwner.getMboSet("PLUSPWOPRICETOTALS");
        MboRemote priceTotal = priceTotalSet.getMbo(0);
        if(priceTotal == null)
            priceTotal = priceTotalSet.add(MboConstants.NOACCESSCHECK);
        
        // Copy price totals from parent to task
        if(currentOwner.getBoolean("istask"))
        {
        	// Fifteen values are copied, the estimated, actual and billed prices for labor,
        	// material, service, tool and fee, overwriting the task's own totals.
        	priceTotal.setValue("ESTLABPRICE", parentPriceToal.getDouble("ESTLABPRICE"), 11L);
        	priceTotal.setValue("ESTMATPRICE", parentPriceToal.getDouble("ESTMATPRICE"), 11L);
        	priceTotal.setValue("ESTSRVPRICE", parentPriceToal.getDouble("ESTSRVPRICE"), 11L);
        	priceTotal.setValue("ESTTOOLPRICE", parentPriceToal.getDouble("ESTTOOLPRICE"), 11L);
        	priceTotal.setValue("ESTFEEPRICE", parentPriceToal.getDouble("ESTFEEPRICE"), 11L);
        	priceTotal.setValue("ACTLABPRICE", parentPriceToal.getDouble("ACTLABPRICE"), 11L);
        	priceTotal.setValue("ACTMATPRICE", parentPriceToal.getDouble("ACTMATPRICE"), 11L);
        	priceTotal.setValue("ACTSRVPRICE", parentPriceToal.getDouble("ACTSRVPRICE"), 11L);
        	priceTotal.setValue("ACTTOOLPRICE", parentPriceToal.getDouble("ACTTOOLPRICE"), 11L);
        	priceTotal.setValue("ACTFEEPRICE", parentPriceToal.getDouble("ACTFEEPRICE"), 11L);
        	priceTotal.setValue("LABBILLPR", parentPriceToal.getDouble("LABBILLPR"), 11L);
        	priceTotal.setValue("MATBILLPR", parentPriceToal.getDouble("MATBILLPR"), 11L);
        	priceTotal.setValue("SRVBILLPR", parentPriceToal.getDouble("SRVBILLPR"), 11L);
        	priceTotal.setValue("TOOLBILLPR", parentPriceToal.getDouble("TOOLBILLPR"), 11L);
        	priceTotal.setValue("FEEBILLPR", parentPriceToal.getDouble("FEEBILLPR"), 11L);
        }
	}
}
