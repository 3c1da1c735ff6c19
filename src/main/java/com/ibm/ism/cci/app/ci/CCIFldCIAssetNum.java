package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.ci.FldCIAssetNum;
import psdi.app.location.LocationRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Field handler for customizing assetnum behavior on object CI
 *
 */
public class CCIFldCIAssetNum extends FldCIAssetNum
{
	/** The class name. */
	private static final Class<CCIFldCIAssetNum> CLASS = CCIFldCIAssetNum.class;
	
	/**
	 * Constructor.
	 * 
	 * @param mbv	MboValue
	 */
	public CCIFldCIAssetNum(MboValue mbv)
			throws MXException, RemoteException
	{
		super(mbv);
	}

	/** 
	 * Get Plain CI assets only (Assets without an existing CI are viewed as "Plain" or unused).
	 *	 
	 * @throws MXException  
	 * @throws RemoteException
	 * @return MboSetRemote
	 */
		public MboSetRemote getList()	throws MXException, RemoteException
	{
		final String METHOD = "getList";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
			
			// getSQLString escapes the CI number, so a quote inside it cannot break the string
			// literal in the subquery below.
			String cinum = getMboValue().getMbo().getString("cinum");
		    cinum = SqlFormat.getSQLString(cinum);
			StringBuffer criteria = new StringBuffer();

			// IT assets that are not moved and not linked to another CI
			criteria.append(" classstructureid in (select classstructureid from classancestor where ancestor in (select varvalue from maxvars where varname='ITASSET'))");
			criteria.append(" and moved=0");
			// The current CI is excluded, so the asset it already holds stays in the list. An
			// asset linked to any other CI at the same site is hidden.
			criteria.append(" and not exists "+
				"(select 1 from ci x where x.assetnum=asset.assetnum and x.assetlocsiteid=asset.siteid and x.cinum<>'"+cinum+"')");
		    // Calls the parent setter directly. The override below would append the criteria
		    // already stored, so each getList call would add the same clauses again.
		    super.setListCriteria(criteria.toString());
		    PmCciLogHelper.debugExit(CLASS, METHOD,"");
		    
			return super.getList();
	}

	/**
	 * Append some criteria to existing list saved criteria, and then default method will be invoked
	 *
	 * @param listWhere    the specified list where criteria
	 */
	public void setListCriteria(String listWhere)
	{
		String criteria = getListCriteria();
		// Null or blank stored criteria are skipped, so no dangling " and " is produced. For
		// example, "moved=0" with stored "siteid='A'" becomes "moved=0 and siteid='A'".
		if ((null != criteria) && (criteria.trim().length() > 0))
			listWhere += " and " + criteria; //add new criteria to existing criteria
		super.setListCriteria(listWhere);
	}

	/** 
	 * This method is used to assign service address.
	 * The CI takes the service address of its asset; if the asset is cleared or not found,
	 * the service address of the CI location is used instead.
	 */
	private void assignServiceAddress(MboValue mbv) throws MXException, RemoteException
	{
		final String METHOD = "assignServiceAddress";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		MboRemote sa = null;
		CCICIRemote CI = (CCICIRemote) mbv.getMbo();
		
		// When the asset is cleared, the address comes from the CI location. With no location
		// either, both fields are cleared below.
		if (getMboValue().isNull())// set the SA when the asset is being detached from the CI
		{
			LocationRemote locMbo = (LocationRemote) CI.getMboSet("CILOCATION").getMbo(0); 
			if (locMbo != null)
			{
				sa = locMbo.getServiceAddress();
			}
		}
		else 
		{
			// make sure an asset is actually referenced by this CI 
			AssetRemote assetMbo = (AssetRemote) getMboSet().getMbo(0);
			// A null here means the asset number does not resolve through this field's set, so the
			// location is used as if no asset were given.
			if (assetMbo!=null)
			{
				sa = assetMbo.getServiceAddress();
			} 
			else
			{
				// return the location SA
				LocationRemote locMbo = (LocationRemote) CI.getMboSet("CILOCATION").getMbo(0);
				if (locMbo != null)
				{
					sa = locMbo.getServiceAddress();
				}
			}
		}			
		
		// When neither asset nor location gives an address, both service address fields are nulled
		// so no stale address remains.
		if (sa != null) // overwrite the service address with the ne one
		{
			PmCciLogHelper.debugNote(CLASS, METHOD, "asset="+CI.getString("assetnum")+" assigned service address="+sa.getString("addresscode"));
			
			CI.setValue("saddresscode",sa.getString("addresscode"),11L);
			CI.setValue("saorgid",sa.getString("orgid"),11L);
		}
		else
		{
			PmCciLogHelper.debugNote(CLASS, METHOD, "assigned service address to null");
			
			CI.setValueNull("saddresscode",11L);
			CI.setValueNull("saorgid",11L);
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	public void init() throws MXException, RemoteException
	{
		final String METHOD = "init";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		super.init();
		
		MboValue mbv = getMboValue();
		mbv.setFlag(512L, true);
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	public void action() throws MXException, RemoteException
	{
		final String METHOD = "action";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		super.action();
		MboValue mbv = getMboValue();

		// The address is reassigned only when the value actually changed, so an unchanged asset
		// keeps any address already on the CI.
		if (mbv.isModified())
			assignServiceAddress(mbv);
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
}
