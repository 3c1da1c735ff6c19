/*
 * Business object for a map manager record. Its validation rejects activating sites already served
 * by another active manager, and delete and undelete carry over to the MAPSITES and MAPTIP
 * children. A duplicate keeps the children but starts inactive and without MAPNAME. When
 * application defaults are set, each MAPTIPDEFAULTS row becomes a MAPTIP row with per-object menu
 * items whose multilingual names come from the MAPTIPMENUS synonym domain. That domain set lives
 * in an instance field shared by the two helpers; copyMapTips opens it lazily and closes it when
 * done.
 */
package com.ibm.tivoli.maximo.map.mapman.app;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MapManager extends Mbo implements MapManagerRemote {

	/**
	 * Relationship name written to menu items built for work order, SR, incident and problem map
	 * tips, so their dialogs work through the record's asset rather than the record itself.
	 */
	private final String ASSET_RELATIONSHIP = "ASSET";
	/**
	 * Dialog ids stored in DIALOGID on generated menu items; drilldown is reused for asset,
	 * location, work order and SR-type tips.
	 */
	private final String MAPTIPMENU_DIALOG_WOASSIGN = "wo_assign_resource";
	private final String MAPTIPMENU_DIALOG_ASSETDRILLDOWN = "drilldown";
	private final String MAPTIPMENU_DIALOG_WORKORDERSTATUS_ASSET = "wopms_byasset";
	private final String MAPTIPMENU_DIALOG_WORKORDERSTATUS_LOCATION = "wopms_byloc";
	private final String MAPTIPMENU_DIALOG_WORKORDERSTATUS_CI = "wopms_byci";
	private final String MAPTIPMENU_DIALOG_ASSETDETAILS = "astdetails";
	private final String MAPTIPMENU_DIALOG_SADETAILS = "maptips_sa_dialog";
	private final String MAPTIPMENU_DIALOG_CI_PROPERTY = "pmchgcitopoprops";
	
	/**
	 * Shared by copyMapTips and setMLValuesForMapTipDefault so one query serves every menu item;
	 * null means not yet opened or already closed, and either method reopens it on demand.
	 */
	MboSetRemote mapTipMenuDomainSet = null;

	public MapManager(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Static and shared by every instance: field names skipCopyField reports as not to be copied;
	 * it stays empty until the first duplicate() call fills it.
	 */
	private static HashSet<String> skipFields = new HashSet<String>();
	/**
	 * Volatile so a thread reading true also sees the set filled by loadSkipFields.
	 */
	private static volatile boolean isHashSetLoaded = false;

	public void appValidate() throws MXException, RemoteException {
		super.appValidate();
		if (getBoolean("ACTIVE")) {
			MboSetRemote mapSitesSet = getMboSet("MAPSITES");
			if (!mapSitesSet.isEmpty()) {
				StringBuffer sites = new StringBuffer();
				MboRemote mapSite = null;

				// A new record, or one whose ACTIVE changed in this transaction, is being
				// activated now, so every site must be checked. An already-active record only
				// needs its newly added sites checked, because its older sites already passed.
				boolean alreadyActive;
				if (this.toBeAdded())
					alreadyActive = false;
				else
					/*
					 * an unmodified ACTIVE flag means the manager was
					 * already active before this change.
					 */
					alreadyActive = !this.getMboValue("ACTIVE")
							.isModified();

				// Sites marked for deletion are skipped, since they will not belong to the manager
				// once saved.
				for (int i = 0; (mapSite = mapSitesSet.getMbo(i)) != null; i++) {
					if (!mapSite.toBeDeleted()) {
						if (alreadyActive == true) {
							/*
							 * only add newly added sites to the list of sites to
							 * check if already active in another manager.
							 */
							if (mapSite.isNew())
								sites.append("'").append(
										mapSite.getString("SITEID").replace("'", "''")).append("',");
						} else
							sites.append("'").append(
									mapSite.getString("SITEID").replace("'", "''")).append("',");
					}
				}
				// Empty means no site needs checking, so no query runs; example: sites A and O'B
				// give 'A','O''B' after the doubled quote and the trailing comma is removed.
				if (sites.length() > 0) {
					sites.deleteCharAt(sites.length() - 1);
					// The subselect limits matches to MAPSITES rows of managers flagged active in
					// the database, and :yes is filled in by SqlFormat.
					SqlFormat sqlf = new SqlFormat(getUserInfo(),
							"siteid in ("
									+ sites.toString()
									+ ") and mapname in (select mapname from mapmanager where active=:yes)");
					MboSetRemote resultMboSet = getMboSet("$mapsites_tmp",
							"MAPSITES", sqlf.format());
					// Any match means a checked site already belongs to an active manager. The
					// matching SITEIDs are joined with commas, for example A,C, and passed as the
					// message parameter. The temporary set is released before the exception leaves
					// the method.
					if (!resultMboSet.isEmpty()) {
						sites = new StringBuffer();
						for (int i = 0; (mapSite = resultMboSet.getMbo(i)) != null; i++)
							sites.append(mapSite.getString("SITEID")).append(
									",");
						sites.deleteCharAt(sites.length() - 1);
						resultMboSet.close();
						resultMboSet.cleanup();
						throw new MXApplicationException("mapman",
								"duplicateactivesite",
								new Object[] { sites.toString() });
					}
				}
			}
		}
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		// Child MAPSITES and MAPTIP rows are deleted with the parent, using NOACCESSCHECK.
		super.delete(accessModifier);
		getMboSet("MAPSITES").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("MAPTIP").deleteAll(MboConstants.NOACCESSCHECK);
	}

	/**
	 * Mirrors delete so the MAPSITES and MAPTIP rows marked with the parent are restored with it.
	 */
	public void undelete() throws MXException, RemoteException {
		super.undelete();
		getMboSet("MAPSITES").undeleteAll();
		getMboSet("MAPTIP").undeleteAll();
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		// Filling the skip set first makes skipCopyField leave MAPNAME out of copy(), so the new
		// record does not take the source's name.
		if ( isHashSetLoaded == false ) loadSkipFields();
		MboRemote newMboRemote = copy();

		// Any MAPTIP rows the new record already holds are removed so that, after the copy below,
		// it has only the source's tips with no doubles.
		if (!newMboRemote.getMboSet("MAPTIP").isEmpty())
			newMboRemote.getMboSet("MAPTIP").deleteAndRemoveAll();
		MboSetRemote mapSitesMboSet = this.getMboSet("MAPSITES");
		if (!mapSitesMboSet.isEmpty())
			mapSitesMboSet.copy(newMboRemote.getMboSet("MAPSITES"));
		MboSetRemote mapTipMboSet = this.getMboSet("MAPTIP");
		if (!mapTipMboSet.isEmpty())
			mapTipMboSet.copy(newMboRemote.getMboSet("MAPTIP"));

		// The copy starts inactive, so it cannot claim the source's sites until someone activates
		// it and appValidate checks them.
		newMboRemote.setValue("ACTIVE", 0);
		return newMboRemote;
	}

	public boolean isAttributeModified(String attributeName)
			throws MXException {
		return getMboValue(attributeName).isModified();
	}

	/**
	 * maxvarName is not used; every variable resolves against the record's insert organization.
	 */
	public String getOrgSiteForMaxvar(String maxvarName) throws MXException, RemoteException
	{
            return getInsertOrganization();
	}
	
	/**
	 * After the framework's own add, the geocode and route service addresses get fixed default
	 * endpoints that the user may change.
	 */
	public void add() throws RemoteException, MXException {
		super.add();
		setValue("SPATIALGEOCODE", "http://tasks.arcgisonline.com/ArcGIS/rest/services/Locators/TA_Address_NA_10/GeocodeServer");
		setValue("SPATIALROUTE", "http://tasks.arcgisonline.com/ArcGIS/rest/services/NetworkAnalysis/ESRI_Route_NA/NAServer/Route");

	}
	
    /**
     * Default map tips are built only after the framework defaults are in place, because each menu
     * item copies this record's MAPNAME.
     */
    public void setAppDefaultValue() throws MXException, RemoteException{
		
    	super.setAppDefaultValue();
    	copyMapTips();
    }
    
    /**
     * Copy the MAPTIPDEFAULTS MboSet to the MAPTIP MboSet,
     * creating the default menu items with their ML values.
     */
    private void copyMapTips() throws RemoteException, MXException{
    	MboSetRemote mapTipDefaultSet = this.getMboSet("MAPTIPDEFAULTS");
        // The null check guards a missing relationship; when it is null no tips are created and
        // the domain set is never opened.
        if (mapTipDefaultSet != null)
        {
        	if( mapTipMenuDomainSet == null ) {
	        	mapTipMenuDomainSet = this.getMboSet("$MAPTIPMENUS_DOMAIN", "SYNONYMDOMAIN", "domainid='MAPTIPMENUS'");
	        }
            String[] defaultAttr = new String[3];
            String[] mapTipAttr = new String[3];
            defaultAttr[0] = "OBJECTNAME";
            defaultAttr[1] = "MAPTIPTEMPLATE";
            defaultAttr[2] = "SIGOPTION";
            mapTipAttr[0] = "OBJECTNAME";
            mapTipAttr[1] = "MAPTIPTEMPLATE";	
            mapTipAttr[2] = "SIGOPTION";	
            MboSetRemote mapTipSet = this.getMboSet("MAPTIP");
            MboRemote mapTipDefault = null;
            // Each default row adds one MAPTIP carrying the three attributes above plus the menu
            // items for its object name.
            for (int i = 0; (mapTipDefault = mapTipDefaultSet.getMbo(i)) != null; i++) {
                MboRemote template = mapTipSet.add();
                template.copyValue(mapTipDefault, defaultAttr, mapTipAttr, 3L);
                
                createDefaultMaptipMenuItems(template);
                
            }
            mapTipDefaultSet.close();
            // Closing and nulling the shared set releases it after use; a later call opens a fresh
            // one, and close failures are ignored so they cannot undo the tips already added.
            if( mapTipMenuDomainSet != null ) {
				try {
					mapTipMenuDomainSet.close();
					mapTipMenuDomainSet.cleanup();
				} catch (Exception e) {
				}
            	mapTipMenuDomainSet = null;
            }
        }
    }
    
    /**
     * Chooses menu items by the tip's OBJECTNAME; any object name not listed gets no items. Every
     * item gets this manager's MAPNAME, and the name passed to setMLValuesForMapTipDefault must
     * equal a MAXVALUE in the MAPTIPMENUS domain, or the item is left without a name.
     */
    private void createDefaultMaptipMenuItems(MboRemote template)
	throws RemoteException, MXException {
		String objectName = template.getString("OBJECTNAME");
		if ("ASSET".equals(objectName)) {
			/* setup default menu dialogs for asset */

			//drill down menu dialog
			MboRemote drilldown = template.getMboSet("MAPTIPMENU").add();
			setMLValuesForMapTipDefault("MENUITEMNAME",  "Drill Down", drilldown);
			drilldown.setValue("DIALOGID", MAPTIPMENU_DIALOG_ASSETDRILLDOWN);
			drilldown.setValue("MAPNAME", this.getString("MAPNAME"));

			//view work order by asset menu dialog
			MboRemote wopms_byasset = template.getMboSet("MAPTIPMENU").add();
			setMLValuesForMapTipDefault("MENUITEMNAME",  "View Work Details", wopms_byasset);
			wopms_byasset.setValue("DIALOGID", MAPTIPMENU_DIALOG_WORKORDERSTATUS_ASSET);
			wopms_byasset.setValue("MAPNAME", this.getString("MAPNAME"));

			//asset detail menu dialog
			MboRemote astdetails = template.getMboSet("MAPTIPMENU").add();
			setMLValuesForMapTipDefault("MENUITEMNAME",  "Asset Details", astdetails);
			astdetails.setValue("DIALOGID", MAPTIPMENU_DIALOG_ASSETDETAILS);
			astdetails.setValue("MAPNAME", this.getString("MAPNAME"));

		} else if ("CI".equals(objectName)) {
			/*setup default menu dialogs for CI 	*/
			
			//view work order by CI menu dialog
			MboRemote wopms_byci = template.getMboSet("MAPTIPMENU").add();
			setMLValuesForMapTipDefault("MENUITEMNAME",  "View Work Details", wopms_byci);
			wopms_byci.setValue("DIALOGID", MAPTIPMENU_DIALOG_WORKORDERSTATUS_CI);
			wopms_byci.setValue("MAPNAME", this.getString("MAPNAME"));
			
			//CI properties menu dialog
			MboRemote pmchgcitopoprops = template.getMboSet("MAPTIPMENU").add();
			setMLValuesForMapTipDefault("MENUITEMNAME",  "CI Properties", pmchgcitopoprops);
			pmchgcitopoprops.setValue("DIALOGID", MAPTIPMENU_DIALOG_CI_PROPERTY);
			pmchgcitopoprops.setValue("MAPNAME", this.getString("MAPNAME"));

		} else if ("LOCATIONS".equals(objectName)) {
			/* setup default menu dialogs for location */

			//drill down menu dialog
			MboRemote drilldown = template.getMboSet("MAPTIPMENU").add();
			setMLValuesForMapTipDefault("MENUITEMNAME",  "Drill Down", drilldown);
			drilldown.setValue("DIALOGID", MAPTIPMENU_DIALOG_ASSETDRILLDOWN);
			drilldown.setValue("MAPNAME", this.getString("MAPNAME"));
			
			//view work order by location menu dialog
			MboRemote wopms_byloc = template.getMboSet("MAPTIPMENU").add();
			setMLValuesForMapTipDefault("MENUITEMNAME",  "View Work Details", wopms_byloc);
			wopms_byloc.setValue("DIALOGID", MAPTIPMENU_DIALOG_WORKORDERSTATUS_LOCATION);
			wopms_byloc.setValue("MAPNAME", this.getString("MAPNAME"));
			

		} else if ("SERVICEADDRESS".equals(objectName)) {
			/* setup default menu dialog for service address */

			//related records menu dialog
			MboRemote menu = template.getMboSet("MAPTIPMENU").add();
			setMLValuesForMapTipDefault("MENUITEMNAME",  "Address Related Records", menu);
			menu.setValue("DIALOGID", MAPTIPMENU_DIALOG_SADETAILS);
			menu.setValue("MAPNAME", this.getString("MAPNAME"));

		} else if ("WORKORDER".equals(objectName) ||
				"WOCHANGE".equals(objectName) ||
				"WOACTIVITY".equals(objectName) ||
				"WORELEASE".equals(objectName)){
			/* setup default menu dialog for work order*/

			//assign resource menu dialog
			MboRemote menu = template.getMboSet("MAPTIPMENU").add();
			setMLValuesForMapTipDefault("MENUITEMNAME",  "Assign Work Order", menu);
			menu.setValue("DIALOGID", MAPTIPMENU_DIALOG_WOASSIGN);
			menu.setValue("MAPNAME", this.getString("MAPNAME"));

			//drill down menu dialog
			MboRemote drilldown = template.getMboSet("MAPTIPMENU").add();
			setMLValuesForMapTipDefault("MENUITEMNAME",  "Drill Down", drilldown);
			drilldown.setValue("DIALOGID", MAPTIPMENU_DIALOG_ASSETDRILLDOWN);
			drilldown.setValue("MAPNAME", this.getString("MAPNAME"));
			drilldown.setValue("RELATIONSHIP", ASSET_RELATIONSHIP);

			//view work order by asset menu dialog
			MboRemote wopms_byasset = template.getMboSet("MAPTIPMENU").add();
			setMLValuesForMapTipDefault("MENUITEMNAME",  "View Work Details", wopms_byasset);
			wopms_byasset.setValue("DIALOGID", MAPTIPMENU_DIALOG_WORKORDERSTATUS_ASSET);
			wopms_byasset.setValue("MAPNAME", this.getString("MAPNAME"));
			wopms_byasset.setValue("RELATIONSHIP", ASSET_RELATIONSHIP);

			//asset detail menu dialog
			MboRemote astdetails = template.getMboSet("MAPTIPMENU").add();
			setMLValuesForMapTipDefault("MENUITEMNAME",  "Asset Details", astdetails);
			astdetails.setValue("DIALOGID", MAPTIPMENU_DIALOG_ASSETDETAILS);
			astdetails.setValue("MAPNAME", this.getString("MAPNAME"));
			astdetails.setValue("RELATIONSHIP", ASSET_RELATIONSHIP);
			
		} else if ("SR".equals(objectName) ||
				"INCIDENT".equals(objectName) ||
				"PROBLEM".equals(objectName)){	
					
				/* setup default menu dialog for SR / Problem / Incident*/
				
				// drill down menu dialog
				MboRemote drilldown = template.getMboSet("MAPTIPMENU").add();
				setMLValuesForMapTipDefault("MENUITEMNAME",  "Drill Down", drilldown);
				drilldown.setValue("DIALOGID", MAPTIPMENU_DIALOG_ASSETDRILLDOWN);
				drilldown.setValue("MAPNAME", this.getString("MAPNAME"));
				drilldown.setValue("RELATIONSHIP", ASSET_RELATIONSHIP);
	
				//view work order by asset menu dialog
				MboRemote wopms_byasset = template.getMboSet("MAPTIPMENU").add();
				setMLValuesForMapTipDefault("MENUITEMNAME",  "View Work Details", wopms_byasset);
				wopms_byasset.setValue("DIALOGID", MAPTIPMENU_DIALOG_WORKORDERSTATUS_ASSET);
				wopms_byasset.setValue("MAPNAME", this.getString("MAPNAME"));
				wopms_byasset.setValue("RELATIONSHIP", ASSET_RELATIONSHIP);
	
				//asset detail menu dialog
				MboRemote astdetails = template.getMboSet("MAPTIPMENU").add();
				setMLValuesForMapTipDefault("MENUITEMNAME",  "Asset Details", astdetails);
				astdetails.setValue("DIALOGID", MAPTIPMENU_DIALOG_ASSETDETAILS);
				astdetails.setValue("MAPNAME", this.getString("MAPNAME"));
				astdetails.setValue("RELATIONSHIP", ASSET_RELATIONSHIP);
				
		}	
	}
    
	/**
	 * The loop stops at the first domain row whose MAXVALUE equals maxValue and whose DEFAULTS is
	 * true. A row with a matching value but DEFAULTS false is passed over. If no row qualifies,
	 * getMbo returns null past the end, and the method leaves the item unchanged.
	 */
	private void setMLValuesForMapTipDefault(String attribute, String maxValue,
			MboRemote mapTipMenu) throws MXException,
			RemoteException {
		
		if( mapTipMenuDomainSet == null ) {
			mapTipMenuDomainSet = this.getMboSet("$MAPTIPMENUS_DOMAIN", "SYNONYMDOMAIN", "domainid='MAPTIPMENUS'");
		}
        

		MboRemote domainMbo = null;
		int i=0;
		while ((domainMbo = mapTipMenuDomainSet.getMbo(i)) != null){
			if (domainMbo.getString("MAXVALUE").equals(maxValue)){
				if (domainMbo.getBoolean("DEFAULTS")){
					break;
				}
			}
			i++;
		}
		
		if( domainMbo == null ) { return; }

		// For each server language, the domain row's description in that language is written to
		// the attribute; languages with a null or empty description are skipped, keeping whatever
		// value the item already has for them.
		MXServer mxServer = MXServer.getMXServer();
		String[][] langList = mxServer.getLanguageList();
		for (int i1 = 0; i1 < langList.length; i1++) {
			String langCode = langList[i1][0];
			String value = domainMbo.getString("DESCRIPTION", langCode);
			if (value != null && value.length() > 0 ) {
				mapTipMenu.setMLValue(attribute, langCode, value,
						11L);
			}

		}
	}
	/**
	 * Synchronized on the class so concurrent first duplicates fill the shared static set only
	 * once.
	 */
	private static synchronized void loadSkipFields() throws MXException, RemoteException {
		// The flag is set only after the add, so any thread that sees it set also sees the
		// filled set; the add is idempotent on a HashSet, so a repeated load does no harm.
		if (isHashSetLoaded) return;
		
		skipFields.add("MAPNAME");
		isHashSetLoaded = true;
	}
	/**
	 * Framework hook consulted while copying: a field is skipped only if its name is in the shared
	 * set, so before any duplicate() call nothing is skipped.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException{
        if( skipFields.contains(mvi.getName()) ) { return true; }
        return false;
    }
}
