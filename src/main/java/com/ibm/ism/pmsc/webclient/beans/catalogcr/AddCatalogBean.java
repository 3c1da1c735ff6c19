/*
 * Lets a user add an already saved offering to the catalogs it is not yet in. initialize rejects
 * an offering that is still being added, before any rows are built. getMboSetRemote then builds
 * one unsaved catalog-offering map row per catalog in the offering's PMSCNOCATALOG set, or closes
 * the dialog when that set is empty. addToCatalogs deletes the rows the user left unselected,
 * saves the rest, closes the dialog and refreshes the application bean.
 */
package com.ibm.ism.pmsc.webclient.beans.catalogcr;

import com.ibm.ism.pmsc.catalogcr.CatalogOfferingMapRemote;
import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.OfferingRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class AddCatalogBean extends DataBean {
	/**
	 * Copyright Information
	 */
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n" + "U.S. Copyright Office.";

	// Class name
	private final static Class<AddCatalogBean> CLASSNAME = AddCatalogBean.class;

	// log4j.logger
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);

	// initialize DataBean; a new, unsaved offering cannot be added to catalogs
	@Override
	protected void initialize() throws MXException, RemoteException {
		DataBean parent = getParent();
		MboRemote mbo = parent.getMbo();
		// The check runs before super.initialize, so for an unsaved offering the exception stops
		// the dialog and no map rows are built.
		if (mbo.toBeAdded()) {
			throw new MXApplicationException("pmscsecommon", "newOffering");
		}
		super.initialize();
	}

	/**
	 * Always returns 1. With three rows and one selected, two rows are deleted and one is saved.
	 * With none selected, a message is shown and nothing is deleted or saved; no dialogclose is
	 * queued, so the dialog stays open.
	 */
	public int addToCatalogs() throws MXException, RemoteException {
		final String METHOD = "addToCatalogs";
		log.debugEntry(CLASSNAME, METHOD);
		MboSetRemote mapSet = getMboSet();
		// Iterate over the map set.
		// Delete the entries that were not selected
		ArrayList<MboRemote> deleteMaps = new ArrayList<MboRemote>();
		boolean selected = false;
		MboSetEnumeration mapIter = new MboSetEnumeration(mapSet);
		if (null != mapIter) {
			while (mapIter.hasMoreElements()) {
				MboRemote map = mapIter.nextMbo();
				// Remove unselected catalogs
				if (!map.isSelected()) {
					deleteMaps.add(map);
				} else {
					// if atleast one catalog is selected
					selected = true;
				}
			}
			// Deletions happen only once at least one row is selected; otherwise the collected
			// unselected rows are simply dropped.
			if (selected) {
				// Delete the maps
				for (int i = 0; i < deleteMaps.size(); i++) {
					MboRemote deleteMbo = deleteMaps.get(i);
					// The rows are deleted with the access check bypassed.
					deleteMbo.delete(MboConstants.NOACCESSCHECK);
				}

				// Commit the transaction
				mapSet.save();

				// The dialog bound to the creator's data source is closed only after the save has
				// succeeded.
				clientSession.queueEvent(new WebClientEvent("dialogclose", creator.getDataSource(), "", clientSession));

				// Refresh the table of the main bean
				DataBean ownerDataBean = app.getAppBean();
				ownerDataBean.fireChildChangedEvent();
				ownerDataBean.refreshTable();
				ownerDataBean.reloadTable();
			} else {
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmscoffering", "noCatalogSelected", null);
			}
		}
		log.debugExit(CLASSNAME, METHOD);
		return 1;
	}

	/**
	 * For each catalog, a map row is added at the end of the offering's PMSCNOCATALOGOFFMAP set.
	 * It takes the offering's item number, item set and classification, plus the catalog's item
	 * number and item set. Two catalogs give two new rows. With zero catalogs the dialog is
	 * closed, the inAllCatalogs message is shown and null is returned.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		int catalogCounter = 0;
		OfferingRemote offering = (OfferingRemote) parent.getMbo();
		MboSetRemote catalogs = offering.getMboSet("PMSCNOCATALOG");
		// This is the list of catalogs-offering
		// associations
		MboSetRemote mapSet = offering.getMboSet("PMSCNOCATALOGOFFMAP");
		// Iterate over the catalogs and add a
		// catalog-offering map for each of them.
		MboSetEnumeration catIter = new MboSetEnumeration(catalogs);
		if (null != catIter) {
			while (catIter.hasMoreElements()) {
				MboRemote catalog = catIter.nextMbo();
				String catalogId = catalog.getString("ITEMNUM");
				// Create the map for this catalog
				CatalogOfferingMapRemote map = (CatalogOfferingMapRemote) mapSet.addAtEnd();
				map.setValue("offeringnum", offering.getString("itemnum"));
				map.setValue("offeringitemsetid", offering.getString("itemsetid"));
				map.setValue("itemnum", catalogId);
				map.setValue("itemsetid", catalog.getString("itemsetid"));
				map.setValue("classstructureid", offering.getString("classstructureid"));
				catalogCounter++;

			}
		}
		if (0 == catalogCounter) {
			clientSession.queueEvent(new WebClientEvent("dialogclose", creator.getDataSource(), "", clientSession));
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmscoffering", "inAllCatalogs", null);
			return null;
		}
		// The flag is cleared only on the path that returns the filled set, not when null is
		// returned.
		resetRemote = false;
		return mapSet;
	}
}
