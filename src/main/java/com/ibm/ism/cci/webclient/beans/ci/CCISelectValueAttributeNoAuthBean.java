package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.assetcat.SearchAttributeBean;
import psdi.webclient.beans.assetcat.SelectValueAttributeBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.PageInstance;

/**
 * CCI'ized SelectValueAttributeBean.  Overrides getMboSetRemote() and attributeSearch(). 
 * </p>
 * <p> 
 * The changes provide an extra where clause for the query that selects values to view.
 * The goal is to restrict choices to actual CIs that have no matching CI.
 * </p>
 *
*/
public class CCISelectValueAttributeNoAuthBean extends SelectValueAttributeBean
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +
											"5725-E24\n" + 
											"(C)Copyright Example Vendor 2007, 2012.\n" + 
											"All Rights Reserved.\n"					+
											"US Government Users Restricted Rights - Use, duplication \n" +
											"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final Class CLASS = CCISelectValueAttributeNoAuthBean.class;
	/**
	 * Matches actual CIs that no CI row references through actcinum.
	 */
	public static final String NoAuthExistsWhereClause = "actcinum in (select a.actcinum from actci a left outer join ci b on a.actcinum=b.actcinum where b.actcinum is null)";
	
	public MboSetRemote getMboSetRemote()
		throws MXException, java.rmi.RemoteException
	{
		//----------------------------------------------------------------------
		// constants
		//----------------------------------------------------------------------
		final String METHOD = "getMboSetRemote";
	
		PmCciLogHelper.debugEntry( CLASS, METHOD, "" );
		MboSetRemote returnSet = super.getMboSetRemote();
		// The filter applies only on detail tabs; the list tab keeps the unfiltered query.
		if(! app.onListTab() && returnSet != null)
			returnSet.setWhere(NoAuthExistsWhereClause);
		PmCciLogHelper.debugExit( CLASS, METHOD, "" );
		return returnSet;
	}

	public int attributeSearch() throws MXException, java.rmi.RemoteException
	{
		//----------------------------------------------------------------------
		// constants
		//----------------------------------------------------------------------
		final String METHOD = "attributeSearch";

		//----------------------------------------------------------------------
		// trace entry
		//----------------------------------------------------------------------
		PmCciLogHelper.debugEntry( CLASS, METHOD, "" );

		//----------------------------------------------------------------------
		// build the attribute search clause
		//----------------------------------------------------------------------
		SearchAttributeBean searchAttrBean = this.getSearchAttributeBean();
		MboSetRemote thisSet = this.getMboSet();
		String where = searchAttrBean.attributeSearch(thisSet);

		//----------------------------------------------------------------------
		// CCI'ized
		//----------------------------------------------------------------------
		if (where != null && !(where.trim()).equals("")) {
			where = where + " and " + NoAuthExistsWhereClause;
		} else {
			where = NoAuthExistsWhereClause;
		}
		//----------------------------------------------------------------------
		// Set the where clause into the MboSet
		//----------------------------------------------------------------------
		thisSet.setWhere(where);

		//----------------------------------------------------------------------
		// renew the table
		//----------------------------------------------------------------------
		this.reset();

		//----------------------------------------------------------------------
		// leave
		//----------------------------------------------------------------------
		PmCciLogHelper.debugExit( CLASS, METHOD, where );
		return 1;
	}
	
	/**
	 * Returns the first SearchAttributeBean on the current page, or null if there is none.
	 */
	private SearchAttributeBean getSearchAttributeBean()
			throws MXException, java.rmi.RemoteException
	{
		/**
		 * <p>Description:  Return the search attribute bean from this page instance</p>
		 *
		 * @return the search attribute bean
		 * @exception MXException The base framework exception handler. This exception
		 * is handled by the framework and an appropriate message is 
		 * displayed to the client
		 * @exception RemoteException A remote interface access error has occurred 
		 */
		PageInstance pageInstance = this.app.getCurrentPage();
		ArrayList<DataBean> list = pageInstance.getBeans();
		DataBean dataBean;
		int size = list.size();
		for (int i=0; i<size; i++)
		{
			dataBean = list.get(i);
			if (dataBean instanceof SearchAttributeBean)
			{
				return (SearchAttributeBean)dataBean;
			}
		}
		return null;
	}
}
