/*
 * Handles catalog list actions in the shopping application: picking a catalog row, setting values,
 * and searching offerings. Selecting a catalog clears the app bean's query, looks the chosen row
 * up in the app bean's set by unique ID, opens it and switches to the insert tab. A search reads
 * the OBJECTSEARCH and CATALOGLIST fields of the current row. It then passes the matching IDs and
 * the catalog value to the offering classification bean and queues a page refresh.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.catalogcr.Catalog;
import com.ibm.ism.pmsc.catalogcr.CatalogRemote;
import com.ibm.ism.pmsc.catalogcr.PmScCatalogIndex;
import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;

public class CatalogBean extends ResultsBean
{
	Class CLASSNAME = CatalogBean.class;
	private final ScLogger log = ScLogger.getInstance (ScLogger.Type.SHOPPING_LOGGER);
	public static final String COPYRIGHT = "Sample Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Sample Vendor Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	
	/**
	 * Filled in by selectcatalog from the session's user, for its debug note.
	 */
	UserInfo userInfo = null;
	public int selectcatalog()throws MXException, RemoteException
	{
		String METHOD = "selectcatalog()";
		log.debugEntry(CLASSNAME, METHOD);
		userInfo = getMXSession().getUserInfo();
		ShoppingBean ab = (ShoppingBean) app.getAppBean();
		MboSetRemote abSet = ab.getMboSet();
		// The app set's QBE, cached rows and user where clause are cleared so that the unique-ID
		// lookup below is not limited by an earlier query.
		abSet.resetQbe();
		abSet.reset();
		abSet.setUserWhere("");
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		setCurrentRow(row);
		CatalogRemote catData =  (CatalogRemote) getMbo();
		// The list row and the app bean row are separate objects; the unique ID maps the clicked
		// catalog onto the app bean's own set before it is opened.
		Catalog catdataNew = (Catalog) ab.getMboForUniqueId(catData.getUniqueIDValue());
		log.debugNote(CLASSNAME, METHOD, "The user "+userInfo.getUserName()+ " has selected Catalog - " +catdataNew.getString("ITEMNUM"));

		ab.opencatalog( catdataNew);
		clientSession.getCurrentApp().getCurrentPage().gotoTab("insert");

		log.debugExit(CLASSNAME, METHOD);
		return 1;
	}

	 public int setvalue() throws MXException, RemoteException
	 {
		 WebClientEvent event = clientSession.getCurrentEvent();
	     int eventRow = getRowIndexFromEvent(event);
	     // When the event carries no row index (-1), row 0 is made current so the base setvalue
	     // has a row to act on.
	     if (eventRow == -1) moveTo(0);
		 super.setvalue();
		 return 1;
	 }

 	public int searchOffers() throws MXException, RemoteException
	{
		String METHOD = "searchOffers";
		log.debugEntry(CLASSNAME, METHOD);
		String searchValue = getMbo().getString("OBJECTSEARCH");
		String catalogValue = getMbo().getString("CATALOGLIST");

		// If both fields are empty, an error is raised. Otherwise the index search runs whenever
		// search text is given. For example, search "disk" with catalog "X" takes the search
		// branch, while an empty search with catalog "X" falls to the else branch.
		if ((searchValue == null || searchValue.equals("")) && (catalogValue == null || catalogValue.equals("")))
			throw new MXApplicationException("pmscoffcat", "pmscEnterSearchText");
		else if ((searchValue != null && !searchValue.equals("")) || (catalogValue == null || !(catalogValue.length() > 0)) )
		{
			log.debugNote(CLASSNAME, METHOD, "starting indexing engine .... value for search = "+searchValue);
			List<String> offers = PmScCatalogIndex.searchOffers(searchValue, getMbo());
			log.debugNote(CLASSNAME, METHOD, "indexing search finished");
			SelectOfferingClassificationBean offeringsBean = (SelectOfferingClassificationBean) app.get("SelectOfferingClassificationBean");
			offeringsBean.setCatalogValue(catalogValue);
			offeringsBean.refreshBasedOnId(offers);
			SelectCatalogClassificationBean treeNote =  (SelectCatalogClassificationBean)app.get("SelectCatalogClassificationBean");
			treeNote.clearbreadcrumbs();
		}
		else 
		{
			// With only a catalog chosen, no index search runs; the offering bean is refreshed
			// with the single ID "NONE" and given the catalog value.
			List<String>id = new ArrayList();
			id.add("NONE");
		    SelectOfferingClassificationBean offeringsBean = (SelectOfferingClassificationBean) app.get("SelectOfferingClassificationBean");
			offeringsBean.refreshBasedOnId(id);
			offeringsBean.setCatalogValue(catalogValue);
		}
		
		log.debugExit(CLASSNAME, METHOD);
		// The refresh is queued after whichever branch ran, so the page redraws with the updated
		// beans.
		sessionContext.queueRefreshEvent();
		return 1;
	}
}
