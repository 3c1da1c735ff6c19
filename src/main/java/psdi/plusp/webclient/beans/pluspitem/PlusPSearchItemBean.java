/*
 * Search-dialog bean that adds a yes/no "has customers" filter to the inherited classification
 * search. getQbe reads the filter back from the text of the set's complete where clause, and
 * setQbe hands the value to PlusPCustomerUtil, keyed on item.itemid, to build that clause.
 * Executing re-applies the filter derived from the current where before the parent runs; the three
 * clear or restore actions blank it first.
 */
package psdi.plusp.webclient.beans.pluspitem;

import java.rmi.RemoteException;

import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.beans.common.ClassificationBean;

public class PlusPSearchItemBean extends ClassificationBean
{

	public PlusPSearchItemBean()
	{
	}

	public synchronized String getQbe(String attribute)
	{
		if("PLUSPHASCUSTOMERS".equalsIgnoreCase(attribute))
			try
			{
				// The filter is stored only as SQL in the where clause, so its display value is
				// recovered by searching that text.
				String where = getMboSet().getCompleteWhere();
				if(where.indexOf("pluspcustassoc") == -1)
				{
					// No customer-association subquery means no filter is active, so the table is
					// reloaded and the field shows empty.
					reloadTable();
					return "";
				}
				// A "not exists" subquery means the filter was set to No; any other pluspcustassoc
				// clause means Yes, shown in the session locale.
				if(where.indexOf("not exists (select 1 from pluspcustassoc") == -1)
					return MXFormat.getDisplayYesValue(getMXSession().getLocale());
				else
					return MXFormat.getDisplayNoValue(getMXSession().getLocale());
			}
			catch(RemoteException _ex)
			{
				// Errors yield null rather than propagating, because this getter declares no
				// checked exceptions.
				return null;
			}
			catch(MXException _ex)
			{
				return null;
			}
		else
			return super.getQbe(attribute);
	}

	public int defaultExec()
		throws MXException, RemoteException
	{
		// Re-applies the value read back from the where clause so it is carried into the executed
		// query.
		setQbe("plusphascustomers", getQbe("plusphascustomers"));
		return super.defaultExec();
	}

	public int clearqryandfld()
		throws MXException, RemoteException
	{
		setQbe("plusphascustomers", "");
		return super.clearqryandfld();
	}

	public int clearfield()
		throws MXException, RemoteException
	{
		setQbe("plusphascustomers", "");
		return super.clearfield();
	}

	public int restoredefaultqry()
		throws MXException, RemoteException
	{
		setQbe("plusphascustomers", "");
		return super.restoredefaultqry();
	}

	public void setQbe(String attribute, String value)
		throws MXException
	{
		if("PLUSPHASCUSTOMERS".equalsIgnoreCase(attribute))
			try
			{
				PlusPCustomerUtil.setQbe(value, getMboSet(), "item.itemid");
			}
			catch(RemoteException _ex)
			{
				_ex.printStackTrace();
				throw new MXApplicationException("system", "remoteexception");
			}
		else
			super.setQbe(attribute, value);
	}
}
