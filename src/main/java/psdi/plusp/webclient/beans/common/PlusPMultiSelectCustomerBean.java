/*
 * Lists the customers that can still be associated with an owner record and adds the chosen ones.
 * getMboSetRemote finds the association table's bean through getCustAssocBean and takes its owner.
 * It then builds a where clause that drops customers the owner already has, saved or newly added,
 * and keeps only active ones. Where the owner offers a restricted list, it keeps only those
 * customers too. execute copies the selected customers, and callMethod reloads the association
 * table after each event so new rows show.
 */
package psdi.plusp.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.app.bulletinboard.BB;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCustAssocOwnerRemote;
import psdi.plusp.app.pluspcust.PlusPCustomerSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusPMultiSelectCustomerBean extends MultiselectDataBean
{

	static final String notPrimaryCustDialog = "pluspcustassocnotprimary";
	static final String primaryCustDialog = "pluspcustassocprimary";
	static final String personCustTable = "customer_access_showlist";
	static final String bulletinBoardCustTable = "main_customer_tab_table";

	public PlusPMultiSelectCustomerBean()
	{
	}

	protected MboSetRemote getMboSetRemote()
		throws MXException, RemoteException
	{
		PlusPCustomerSetRemote customerSet = (PlusPCustomerSetRemote)super.getMboSetRemote();
		customerSet.setSelectMultiCustomersDialog(true);
		MboSetRemote custAssocSet = getCustAssocBean().getMboSet();
		MboRemote custAssocOwner = custAssocSet.getOwner();
		customerSet.setOwner(custAssocOwner);
		Object nullValue = null;
		StringBuilder wClause;
		// A person owner is matched through plusppersoncust by personid; any other owner through
		// pluspcustassoc by its object name and unique id.
		if(custAssocOwner.isBasedOn("PERSON"))
		{
			SqlFormat sqlf = new SqlFormat(custAssocOwner, "customer not in (select customer from plusppersoncust where personid=:personid)");
			wClause = new StringBuilder(sqlf.format());
		} else
		{
			SqlFormat sqlf = new SqlFormat(custAssocOwner, "customer not in (select customer from pluspcustassoc where ownertable=:&MBONAME& and ownerid=:1)");
			sqlf.setLong(1, custAssocOwner.getUniqueIDValue());
			wClause = new StringBuilder(sqlf.format());
		}
		boolean unsavedCustomerNotAssociated = true;
		// Walks back from the last row while rows are new, so only unsaved rows at the end of the
		// set are excluded here. Saved rows are covered by the subquery above.
		for(MboRemote custAssocMbo = custAssocSet.moveLast(); custAssocMbo != null && custAssocMbo.isNew(); custAssocMbo = custAssocSet.movePrev())
		{
			// Rows without a customer add nothing to the list.
			if(custAssocMbo.isNull("customer"))
				continue;
			// The first value opens the list and later ones add commas. New rows with customers A
			// then B give " and customer not in (B,A)" once closed below.
			if(unsavedCustomerNotAssociated)
				wClause.append(" and customer not in (");
			else
				wClause.append(",");
			unsavedCustomerNotAssociated = false;
			wClause.append((new SqlFormat(custAssocMbo, ":customer")).format());
		}

		// The bracket is closed only when at least one value was added.
		if(!unsavedCustomerNotAssociated)
			wClause.append(")");
		if(custAssocOwner instanceof PlusPCustAssocOwnerRemote)
		{
			PlusPCustAssocOwnerRemote owner = (PlusPCustAssocOwnerRemote)custAssocOwner;
			String customerList = owner.getCustomerListToRestrictCommonLookups();
			// A null list leaves the lookup unrestricted.
			if(customerList != null)
				wClause.append(" and customer in " + customerList);
		}
		wClause.append(" and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PLUSPCUSTSTATUS')");
		customerSet.setAppWhere(wClause.toString());
		return customerSet;
	}

	/** the dialog's OK: the customers selected become the owner's associations */
	public int execute(MboSetRemote customers)
		throws MXException, RemoteException
	{
		((PlusPCustomerSetRemote)customers).copyCustomersToTarget(customers);
		return 1;
	}

	public int callMethod(WebClientEvent event)
		throws MXException
	{
		int returnCode = 0;
		try
		{
			returnCode = super.callMethod(event);
		}
		catch(Exception e)
		{
			if(e instanceof MXException)
				throw (MXException)e;
		}
		// Reloading after the event makes customers copied by execute appear; an MXException from
		// super skips this reload.
		getCustAssocBean().reloadTable();
		return returnCode;
	}

	private DataBean getCustAssocBean()
		throws MXException
	{
		DataBean tmpDataBean = null;
		try
		{
			// A bulletin board record uses its customer tab table. Otherwise the primary dialog,
			// the not-primary dialog and the person customer list are tried in that order, and
			// null comes back if none exists.
			if(app.getDataBean() != null && app.getDataBean().getMbo() != null && (app.getDataBean().getMbo() instanceof BB))
				tmpDataBean = app.getDataBean("main_customer_tab_table");
			else
			{
				tmpDataBean = app.getDataBean("pluspcustassocprimary");
				if(tmpDataBean == null)
				{
					tmpDataBean = app.getDataBean("pluspcustassocnotprimary");
					if(tmpDataBean == null)
						tmpDataBean = app.getDataBean("customer_access_showlist");
				}
			}
		}
		catch(RemoteException e)
		{
			throw new MXApplicationException("system", "serverexception", e);
		}
		return tmpDataBean;
	}
}
