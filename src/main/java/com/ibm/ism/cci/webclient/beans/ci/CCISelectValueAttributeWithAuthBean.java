/*
 * Keeps the attribute-based value selection to records whose actcinum also appears in the ci
 * table. getMboSetRemote adds that restriction whenever the page is not on the list tab.
 * attributeSearch takes the clause built by the page's attribute search bean, adds the same
 * restriction to it, applies the result to the bean's set and resets the bean.
 * getSearchAttributeBean finds that search bean by scanning the beans of the current page.
 */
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

public class CCISelectValueAttributeWithAuthBean extends SelectValueAttributeBean  {

	/** Copyright statement */
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = CCISelectValueAttributeWithAuthBean.class;

    /**
     * Restricts records to those whose actual CI has an authorized CI.
     */
    public static final String AuthExistsWhereClause = "actcinum in (select actcinum from ci)";

    /**
     * constructor
     */
    public CCISelectValueAttributeWithAuthBean()
	{
	}
	
	// Outside the list tab the set is limited to records with an authorized CI.
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		final String METHOD = "getMboSetRemote";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		MboSetRemote returnSet = super.getMboSetRemote();
		// The superclass may return no set, so the clause is applied only to a set that exists.
		if (!app.onListTab() && returnSet != null) {
			returnSet.setWhere(AuthExistsWhereClause);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return returnSet;
	}

	// Combines the attribute search with the authorized CI restriction.
	public int attributeSearch() throws MXException, RemoteException {
		final String METHOD = "attributeSearch";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		SearchAttributeBean searchAttrBean = this.getSearchAttributeBean();
		MboSetRemote thisSet = getMboSet();
		String where = searchAttrBean.attributeSearch(thisSet);
		// A null or blank search result leaves only the restriction, so the search never widens
		// past authorized CIs; for example, a search clause "a = 1" becomes "a = 1 and actcinum in
		// (select actcinum from ci)".
		if (where != null && !where.trim().equals("")) {
			where = where + " and " + AuthExistsWhereClause;
		} else {
			where = AuthExistsWhereClause;
		}
		thisSet.setWhere(where);
		// reset comes after setWhere so the bean reloads its rows under the combined clause.
		reset();
		PmCciLogHelper.debugExit(CLASS, METHOD, where);
		return 1;
	}

	/**
	 * Returns the first SearchAttributeBean in the current page's bean list, in list order, or
	 * null when the page has none.
	 */
	private SearchAttributeBean getSearchAttributeBean()
			throws MXException, RemoteException {
		final PageInstance pageInstance = app.getCurrentPage();
		final ArrayList<DataBean> list = pageInstance.getBeans();
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			final Object dataBean = list.get(i);
			if (dataBean instanceof SearchAttributeBean) {
				return (SearchAttributeBean) dataBean;
			}
		}
		return null;
	}
}
