/*
 * Serves a catalog item set as a hierarchical tree source and builds a Catalog object for each
 * row. getTop is the only hierarchy callback here with a body. It narrows the set to the org and
 * site of its first record and orders it by description. It then sets each record's child and
 * parent flags and object name, saves, and returns five values per row. Every other callback logs
 * entry and exit and returns null or nothing.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.app.item.ItemSet;
import psdi.mbo.HierarchicalMboSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class CatalogSet extends ItemSet implements CatalogSetRemote, HierarchicalMboSetRemote {

	private static final Class<CatalogSet> CLASSNAME = CatalogSet.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	public static final String	COPYRIGHT	= "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	/**
	 * Empty until getTop runs. Each getTop call on a non-empty set then overwrites these with the
	 * site and org of the set's first record.
	 */
	protected String			originatingOrgId		= "";
	protected String			originatingSiteId		= "";

	String objectNameForUseWith = "";

	public CatalogSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Every row fetched into this set is built as a Catalog, which getTop relies on when it casts
	 * to CatalogRemote.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Catalog(ms);
	}

	public MboValueData getUniqueIDValue(String object, String[] attributes, String[] values) throws MXException, RemoteException
	{
		final String METHOD = "getUniqueIDValue";
		log.debugEntry(CLASSNAME, METHOD);
		MboValueData mv = null;

		log.debugExit(CLASSNAME, METHOD, "Returning NULL");
		return mv;
	}

	public MboValueData[][] getChildren(String object, String key, String attrs[], int maxRows) throws MXException, RemoteException
	{

		final String METHOD = "getChildren";
		log.debugEntry(CLASSNAME, METHOD);

		log.debugExit(CLASSNAME, METHOD, "Returning NULL");
		return (MboValueData[][]) null;
	}

	public MboValueData[] getParent(String object, String key, String attrs[]) throws MXException, RemoteException
	{

		final String METHOD = "getParent";
		log.debugEntry(CLASSNAME, METHOD);

		log.debugExit(CLASSNAME, METHOD, "Returning NULL");
		return null;
	}

	public MboValueData[][] getSiblings(String object, String key, String attrs[], int maxRows) throws MXException, RemoteException
	{
		final String METHOD = "getSiblings";
		log.debugEntry(CLASSNAME, METHOD);

		log.debugExit(CLASSNAME, METHOD, "Returning NULL");
		return (MboValueData[][]) null;
	}

	public MboValueData[][] getTop(String attrs[], int maxRows) throws MXException, RemoteException
	{
		final String METHOD = "getTop";
		log.debugEntry(CLASSNAME, METHOD);
		this.setFlag(7L, true);
		String sql = "";
		// An empty set leaves the where clause untouched and returns null.
		if(!this.isEmpty())
		{
			// getSiteOrg returns the site at index 0 and the org at index 1.
			String siteOrg[] = this.getMbo(0).getSiteOrg();
			originatingSiteId = siteOrg[0];
			originatingOrgId = siteOrg[1];
			// Keeps rows that have no org or that match the first record's org. SqlFormat binds :1
			// as ORGANIZATION.ORGID and format() writes the value into the text. That is why the
			// site clause below can use :1 again without a clash.
			if((originatingOrgId != null) && !originatingOrgId.equals(""))
			{
				sql += "(orgid is null or (orgid is not null and orgid  = :1))";
				SqlFormat sqf = new SqlFormat(getUserInfo(), sql);
				sqf.setObject(1, "ORGANIZATION", "ORGID", originatingOrgId);
				sql = sqf.format();
			}
			if((originatingSiteId != null) && !originatingSiteId.equals(""))
			{
				// The two clauses are joined with " and " only when the org clause is already
				// present. With both IDs set, the result is the org clause followed by " and " and
				// the site clause.
				sql += (sql.length() > 0 ? " and " : "") + "(siteid is null or (siteid is not null and siteid  = :1))";
				SqlFormat sqf = new SqlFormat(getUserInfo(), sql);
				sqf.setObject(1, "SITE", "SITEID", originatingSiteId);
				sql = sqf.format();
			}
			if(sql.length() > 0)
			{
				this.setWhere(sql);
			}
			this.setOrderBy("description");
			// reset re-runs the query with the new where clause and order, so count and getMbo
			// below see the filtered rows.
			this.reset();
			int mboCount = this.count();
			// Caps the output at one row past the limit. For example, 30 matches with maxRows 20
			// gives 21 rows, and maxRows 0 with any match gives 1 row.
			if(mboCount > maxRows)
			{
				mboCount = maxRows + 1;
			}
			// attrs is used only for its length. Columns are filled in a fixed order, so attrs
			// needs at least five entries or index 4 throws.
			MboValueData catalogNodes[][] = new MboValueData[mboCount][attrs.length];
			for(int i = 0; i < mboCount ; i++)
			{
				CatalogRemote catMbo = (CatalogRemote) this.getMbo(i);
				// hasChildren is true when the OFFERINGCLASS relationship has at least one row.
				ClassStructureSetRemote classStructureSet = (ClassStructureSetRemote) catMbo.getMboSet("OFFERINGCLASS");
				if(classStructureSet.isEmpty())
				{
					catMbo.setValue("hasChildren", false, MboConstants.NOACCESSCHECK);
				}
				else
				{
					catMbo.setValue("hasChildren", true, MboConstants.NOACCESSCHECK);
				}
				catMbo.setValue("OBJECTNAME", "PMSCCATALOG", MboConstants.NOACCESSCHECK);
				catMbo.setValue("hasParent", false, MboConstants.NOACCESSCHECK);
				// Saves inside the loop, so each record's flag and object-name changes are written
				// before the next record is read.
				this.save();
				catalogNodes[i][0] = catMbo.getMboValueData("OBJECTNAME");
				catalogNodes[i][1] = catMbo.getMboValueData("itemid");
				catalogNodes[i][2] = catMbo.getMboValueData("hasChildren");
				catalogNodes[i][3] = catMbo.getMboValueData("hasParent");
				catalogNodes[i][4] = catMbo.getMboValueData("description");
			}
			log.debugExit(CLASSNAME, METHOD);
			return catalogNodes;
		}
		log.debugExit(CLASSNAME, METHOD, "Returning NULL");
		return (MboValueData[][]) null;
	}

	public MboValueData[][] getPathToTop(String object, String key, String attrs[], int maxRows) throws MXException, RemoteException
	{
		final String METHOD = "getPathToTop";
		log.debugEntry(CLASSNAME, METHOD);

		log.debugExit(CLASSNAME, METHOD, "Returning NULL");
		return (MboValueData[][]) null;
	}

	public MboValueData[][] getAllHierarchies(String object, String key, String attrs[], int maxRows) throws MXException, RemoteException
	{
		final String METHOD = "getAllHierarchies";
		log.debugEntry(CLASSNAME, METHOD);

		log.debugExit(CLASSNAME, METHOD, "Returning NULL");
		return (MboValueData[][]) null;
	}

	public MboValueData[] getHierarchy(String object, String key) throws MXException, RemoteException
	{
		final String METHOD = "getHierarchy";
		log.debugEntry(CLASSNAME, METHOD);

		log.debugExit(CLASSNAME, METHOD, "Returning NULL");
		return null;
	}

	public void setHierarchy(String object, String key, String hierarchy) throws MXException, RemoteException
	{
		final String METHOD = "setHierarchy";
		log.debugEntry(CLASSNAME, METHOD);

		log.debugExit(CLASSNAME, METHOD);
	}

}
