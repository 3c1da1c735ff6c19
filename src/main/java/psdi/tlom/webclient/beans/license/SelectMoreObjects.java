/*
 * A multi-select lookup bean opened under a license record that narrows its list by classification
 * hierarchy, by a work-order search switch and, for software-name lookups, by the software already
 * allocated to that license. When it opens, it resets the license's default capacity and tells the
 * application bean its data changed. setQbe intercepts two attributes and passes all others to the
 * parent class. callMethod refreshes the enclosing TAMITAllocationBean after a copy action, so
 * rows copied here show up in the allocation dialog.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SelectMoreObjects extends MultiselectDataBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = SelectMoreObjects.class;

	public SelectMoreObjects()
	{
	}

	/**
	 * super.initialize runs first so the parent beans are in place before getLicense walks up to
	 * them. The license's default capacity is then reset, and the application bean is redrawn with
	 * it.
	 */
	public void initialize() throws MXException, RemoteException
	{
		final String METHOD = "initialize";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		super.initialize();

		LicenseRemote license = getLicense( );
		license.resetDefCapacity( );
	    app.getAppBean().fireDataChangedEvent();

		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	public int doRefresh() throws MXException, RemoteException
	{
		// Only a hierarchy path that is present but empty clears the classification; if the key is
		// missing, the existing filters stay as they are.
		if (qbeAttributes.get("CLASSSTRUCTURE.HIERARCHYPATH") != null)
		{
			final String hierarchy = qbeAttributes.get("CLASSSTRUCTURE.HIERARCHYPATH").toString();
			if ((hierarchy == null) || hierarchy.equals(""))
				clearClassification();
		}
		// After any clearing, the bean resets and fires a structure change so the table is rebuilt
		// with the current filters.
		reset( );
		fireStructureChangedEvent();
		return 1;
	}

	public void setQbe(String attribute, String expression) throws MXException
	{
		// The match ignores case. The raw expression is stored under the fixed key and then looked
		// up as an ASSET class structure. If a structure with a non-null id comes back, that id
		// becomes the CLASSANCESTOR.ancestor filter through this same method, which falls through
		// to super.setQbe. A RemoteException from the lookup is swallowed, so only the stored path
		// remains.
		if (attribute.equalsIgnoreCase("CLASSSTRUCTURE.HIERARCHYPATH"))
		{
			qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", expression);

			try
			{
				final AssetCatalogServiceRemote acmbo = (AssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG");
				final MboRemote classStructMbo = acmbo.getClassStructureFromPath(sessionContext.getMXSession().getUserInfo(), expression, "ASSET");

				if (classStructMbo != null)
				{
					if (!classStructMbo.isNull("classstructureid"))
					{
						final String classStructId = classStructMbo.getString("classstructureid");
						setQbe("CLASSANCESTOR.ancestor", classStructId);
					}
				}
			}
			catch (RemoteException re)
			{}
		}
		else if (attribute.equalsIgnoreCase("TAMITSEARCHWO"))
			searchWO(expression);
		else
			super.setQbe(attribute, expression);
	}

	/**
	 * Creates the QBE table when it is absent. It stores the path without resolving it to an
	 * ancestor filter, unlike setQbe, and sets table state flag 512L.
	 */
	public void updateClassstructure(String hierarchypath) throws MXException, RemoteException
	{
		final String METHOD = "updateClassstructure";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		if (qbeAttributes == null)
			qbeAttributes = new Hashtable();

		qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", hierarchypath);
		tableStateFlags.setFlag(512L, true);

		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Empties both the stored path and the ancestor filter, then queues a session refresh so the
	 * page redraws with the wider list.
	 */
	public void clearClassification() throws MXException, RemoteException
	{
		qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", "");
		tableStateFlags.setFlag(512L, true);
		setQbe("CLASSANCESTOR.ancestor", "");
		tableStateFlags.setFlag(512L, true);
		sessionContext.queueRefreshEvent();
	}

	public MboSetRemote getRemoteForLookup() throws MXException, RemoteException
	{
		final String METHOD = "getRemoteForLookup";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		final MboSetRemote ret = super.getRemoteForLookup();
		final String attr = getReturnAttribute();
		// Applies only when the return attribute ends in "swname", in any case. The lookup is then
		// limited to software ids allocated to this license. For example, allocations with ids 10
		// and 12, where 12 is marked for deletion, give "tloamsoftwareid in (-1, 10)". The leading
		// -1 keeps the IN list valid when no allocation qualifies.
		if ((attr != null) && attr.toLowerCase().endsWith("swname"))
		{
			final MboRemote license = getLicense();
			final MboSetRemote allocations = license.getMboSet("TLOAMLICSW");
			final StringBuffer where = new StringBuffer("tloamsoftwareid in (-1");
			MboRemote allocation = null;
			// The loop ends at the first null getMbo. Rows marked for deletion and rows without a
			// software id add nothing.
			for (int n = 0; (allocation = allocations.getMbo(n)) != null; n++)
				if (!allocation.toBeDeleted() && !allocation.isNull("tloamsoftwareid"))
				{
					where.append(", ");
					where.append(allocation.getLong("tloamsoftwareid"));
				}
			where.append(")");

			ret.setUserWhere(where.toString());
		}

		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return ret;
	}

	protected LicenseRemote getLicense() throws MXException, RemoteException
	{
		final String METHOD = "getLicense";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		// Looks at the parent bean's current record first, then the grandparent's. It returns null
		// when neither is based on TLOAMLICENSE.
		if (getParent().getMbo().isBasedOn("TLOAMLICENSE"))
			return (LicenseRemote) getParent().getMbo();
		else if (getParent().getParent().getMbo().isBasedOn("TLOAMLICENSE"))
			return (LicenseRemote) getParent().getParent().getMbo();

		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return null;
	}

	protected void searchWO(String expression) throws MXException
	{
		final String METHOD = "searchWO";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		try
		{
			// Only "true", in any case, turns the search on. Any other value, including null,
			// clears the user where clause and stores false.
			if ((expression != null) && expression.equalsIgnoreCase("true"))
			{
				// The owning record is checked first, and then one level further up if the owner
				// is not a TLOAMWPLICENSE.
				MboRemote owner = getMboSet().getOwner();
				if ((owner != null) && !owner.isBasedOn("TLOAMWPLICENSE"))
					owner = owner.getOwner();
				if ((owner != null) && owner.isBasedOn("TLOAMWPLICENSE"))
				{
					// Matches assets named on the work order itself, or listed in its multi-asset
					// entries for WORKORDER or ACTIVITY records at the same site. The wonum and
					// siteid are bound twice because each subquery has its own placeholders, and
					// SqlFormat formats them using the TLOAMWPLICENSE attribute types.
					String userWhere = "(assetnum in (select assetnum from workorder where wonum=:1 and siteid=:2) or assetnum in (select assetnum from multiassetlocci where recordkey=:3 and worksiteid=:4 and recordclass in ('WORKORDER', 'ACTIVITY')))";
					SqlFormat sql = new SqlFormat(userWhere);
					sql.setObject(1, "TLOAMWPLICENSE", "WONUM", owner.getString("wonum"));
					sql.setObject(2, "TLOAMWPLICENSE", "SITEID", owner.getString("siteid"));
					sql.setObject(3, "TLOAMWPLICENSE", "WONUM", owner.getString("wonum"));
					sql.setObject(4, "TLOAMWPLICENSE", "SITEID", owner.getString("siteid"));
					userWhere = sql.format();

					getMboSet().setUserWhere(userWhere);
				}
				// The flag is stored as true even when no work-order owner was found; in that case
				// the user where clause is left as it was.
				getZombie().setValue("TAMITSEARCHWO", true, 11L);
			}
			else
			{
				getMboSet().setUserWhere("");
				getZombie().setValue("TAMITSEARCHWO", false, 11L);
			}
		}
		catch (RemoteException e)
		{}

		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	public int callMethod(String methodName, WebClientEvent event, Class paramTypes[], Object params[]) throws MXException, RemoteException
	{
		final String METHOD = "callMethod";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		final int ret = super.callMethod(methodName, event, paramTypes, params);

		// These four actions add rows through super.callMethod. The allocation dialog is searched
		// for in the parent, then the grandparent, and is then redrawn and refreshed so the new
		// rows appear.
		if (methodName.equalsIgnoreCase("copyLocations") || methodName.equalsIgnoreCase("copyAssets") || methodName.equalsIgnoreCase("copyPartitions") || methodName.equalsIgnoreCase("copyUsers"))
		{
			DataBean allocDialog = getParent();
			if ((allocDialog != null) && !(allocDialog instanceof TAMITAllocationBean))
				allocDialog = allocDialog.getParent();
			if ((allocDialog != null) && (allocDialog instanceof TAMITAllocationBean))
			{
				allocDialog.fireStructureChangedEvent();
				allocDialog.refreshTable();
				sessionContext.queueRefreshEvent();
			}
		}

		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return ret;
	}
}
