/*
 * Lookup for price schedules on the record behind the grandparent bean. getMboSetRemote builds the
 * list once per mode. showAll chooses between every schedule matching the base where clause and
 * the list filtered by PlusPAgreementFinder, and getPriceSchedWhereClause builds that clause.
 * refreshPS reloads when the filter attribute changes, and selectrecord applies the clicked
 * schedule and closes the dialog.
 */
package psdi.plusp.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.plusp.app.pluspcustagree.PlusPPriceSchedSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusPSelectPriceSchedBean extends LookupBean
{
	/**
	 * True when every matching schedule is listed, false for the filtered list.
	 */
	protected boolean showAll;
	/**
	 * Mode the current query was built for. Starting it at true while showAll is false makes the
	 * first getMboSetRemote call build the query.
	 */
	protected boolean fetchedAll;

	public PlusPSelectPriceSchedBean()
	{
		showAll = false;
		fetchedAll = true;
	}

	public MboSetRemote getMboSetRemote()
		throws MXException, RemoteException
	{
		if(fetchedAll != showAll && parent != null)
		{
			// The mode is read from selectslas_mode here, while refreshPS reads plusppsfilter.
			showAll = getParent().getParent().getString("selectslas_mode").equalsIgnoreCase("ALL");
			setMboName("PLUSPPRICESCHED");
			MboRemote parentMbo = parent.getParent().getMbo();
			// Without a record the set is returned as is and fetchedAll is not updated, so the
			// next call tries again.
			if(parentMbo == null)
				return mboSetRemote;
			String appWhere = getPriceSchedWhereClause(parentMbo, showAll);
			mboSetRemote.setWhere(appWhere);
			mboSetRemote.setOrderBy("ranking");
			mboSetRemote.reset();
			fetchedAll = showAll;
			setCurrentRow(0);
		}
		return mboSetRemote;
	}

	protected String getPriceSchedWhereClause(MboRemote ownerMbo, boolean showAll)
		throws MXException, RemoteException
	{
		String theWhere = "";
		// A temporary set supplies the base where clause for this owner; an owner named TICKET
		// gives $TICKET_PRICESCHED_TEMP.
		PlusPPriceSchedSetRemote tempMboSetRemote = (PlusPPriceSchedSetRemote)ownerMbo.getMboSet("$" + ownerMbo.getName() + "_PRICESCHED_TEMP", "PLUSPPRICESCHED", "");
		String baseWhere = tempMboSetRemote.getWhereClause(ownerMbo);
		// The lookup's own set is created on first use, with sanum as the attribute returned to
		// the parent.
		if(mboSetRemote == null)
		{
			parent.setReturnAttribute("sanum");
			mboSetRemote = ownerMbo.getMboSet("$" + ownerMbo.getName() + "_PLUSPPRICESCHED", "PLUSPPRICESCHED", "");
		}
		if(!showAll)
		{
			// The filtered mode loads the base query first, so the finder narrows it down from
			// those rows.
			mboSetRemote.setWhere(baseWhere);
			mboSetRemote.setOrderBy("ranking");
			mboSetRemote.reset();
			PlusPAgreementFinder finder = new PlusPAgreementFinder();
			theWhere = finder.getFilteredWhereClause(mboSetRemote, ownerMbo, "");
		} else
		{
			theWhere = baseWhere;
		}
		return theWhere;
	}

	public int refreshPS()
		throws MXException, RemoteException
	{
		boolean currentShowAll = getParent().getParent().getString("plusppsfilter").equalsIgnoreCase("ALL");
		if(currentShowAll != showAll && mboSetRemote != null)
		{
			showAll = currentShowAll;
			// With no record the clause matches no row, so the list shows empty.
			String theWhere = " 1=2 ";
			MboRemote parentMbo = parent.getParent().getMbo();
			if(parentMbo != null)
				theWhere = getPriceSchedWhereClause(parentMbo, showAll);
			mboSetRemote.setWhere(theWhere);
			mboSetRemote.setOrderBy("ranking");
			mboSetRemote.reset();
			getMboSet();
		}
		showAll = currentShowAll;
		structureChangedEvent(this);
		dataChangedEvent(this);
		return 1;
	}

	public int selectrecord()
		throws MXException
	{
		WebClientEvent theEvent = clientSession.getCurrentEvent();
		int tableRow = getRowIndexFromEvent(theEvent);
		try
		{
			MboRemote Mbo = getMbo(tableRow);
			if(Mbo != null)
			{
				PlusPAgreementFinder finder = new PlusPAgreementFinder();
				// Conditions are checked on the owner record before the schedule is applied. The
				// dialog is closed even when no row exists at the clicked index.
				finder.checkConditions(parent.getParent().getMbo());
				finder.applyPS(parent.getParent().getMbo(), Mbo);
				parent.reloadTable();
				setModifyPSFlags(parent.getParent().getMbo());
			}
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		}
		catch(RemoteException e)
		{
			handleRemoteException(e);
		}
		return 1;
	}

	/**
	 * Has no body here; it runs after a schedule is applied and the parent table reloaded, so a
	 * subclass can override it.
	 */
	protected void setModifyPSFlags(MboRemote ownerMbo)
		throws RemoteException, MXException
	{
	}
}
