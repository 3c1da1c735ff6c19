/*
 * Search-dialog bean that adds a yes/no "has customers" filter to a plain QBE search. getQbe
 * rebuilds the field's display value from the mbo set's complete where clause: empty when no
 * pluspcustassoc subquery exists, No when it is a "not exists" subquery, Yes otherwise. setQbe
 * passes the value to PlusPCustomerUtil to write that clause. defaultExec re-applies the derived
 * value before the parent executes, and the clear and restore actions reset it to empty before
 * delegating.
 */
package psdi.plusp.webclient.beans.pluspitem;

import java.rmi.RemoteException;

import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.QbeBean;

public class PlusPSearchServiceItemBean extends QbeBean
{

	public PlusPSearchServiceItemBean()
	{
	}

	public synchronized String getQbe(String attribute)
	{
		if("PLUSPHASCUSTOMERS".equalsIgnoreCase(attribute))
			try
			{
				String where = getMboSet().getCompleteWhere();
				if(where.indexOf("pluspcustassoc") == -1)
				{
					// Reloads the table when no customer filter is present, then shows the field
					// blank.
					reloadTable();
					return "";
				}
				if(where.indexOf("not exists (select 1 from pluspcustassoc") == -1)
					return MXFormat.getDisplayYesValue(getMXSession().getLocale());
				else
					return MXFormat.getDisplayNoValue(getMXSession().getLocale());
			}
			catch(RemoteException _ex)
			{
				// Failures give null instead of an exception, since getQbe declares no checked
				// exceptions.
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
		// Round-trips the filter through getQbe and setQbe so the query run by the parent still
		// includes it.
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
		// Builds the filter as a subquery on the customer associations whose owner is the item (item.itemid).
		if("PLUSPHASCUSTOMERS".equalsIgnoreCase(attribute))
			try
			{
				PlusPCustomerUtil.setQbe(value, getMboSet(), "item.itemid");
			}
			catch(RemoteException _ex)
			{
				_ex.printStackTrace();
				// A remote failure is logged and rethrown as the system/remoteexception
				// application error.
				throw new MXApplicationException("system", "remoteexception");
			}
		else
			super.setQbe(attribute, value);
	}
}
