/*
 * Backs a multi-select dialog that lists assets related to the bean's current asset so they can be
 * added as impacted assets on the task selected in a work order's task table. findrecords runs at
 * initialize and on every refresh. When the current record has an asset number, it points the
 * related-assets table at assets whose parent is that asset in the same site. On confirm, execute
 * reads the rows ticked in pmchg_selectRelassets_Table. copyAssetToImpacted then adds each asset
 * not already on the task to its PMCHGSINGIMPACTED set, recording the current asset as the target,
 * and the impacted CIs table is redrawn.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmChgSelectRelatedAssetsBean extends MultiselectDataBean
	implements MboConstants
{
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmChgSelectRelatedAssetsBean.class;

	public PmChgSelectRelatedAssetsBean()
	{
	}
	public void initialize() throws MXException, RemoteException
	{
		super.initialize();
		// Running the query here means the related-assets table is filtered before it is first
		// shown.
		findrecords();
	}
	
	/**
	 * Copies only when the main record is a work order. Unlike the CI dialogs, no session refresh
	 * is queued afterwards.
	 */
	public int execute(MboSetRemote mboset) throws MXException, RemoteException
	{
		PmChgLogHelper.debugEntry(CLASS, "execute", "Entering execute.");
		DataBean multiDataBean = null;
		DataBean impactedDataBean = null;

		MboRemote mbo = app.getAppBean().getMbo();
		if(mbo != null && mbo.isBasedOn("WORKORDER"))
		{
			multiDataBean = app.getDataBean("pmchg_selectRelassets_Table");
			MboSetRemote selectset = multiDataBean.getMboSet();

			copyAssetToImpacted(selectset);

			impactedDataBean = app.getDataBean("pmchg_impacted_cis");
			if(impactedDataBean != null) {	
        		impactedDataBean.fireStructureChangedEvent();
        		impactedDataBean.fireChildChangedEvent();
        		impactedDataBean.refreshTable();            
			}
		}

		PmChgLogHelper.debugExit(CLASS, "execute", "Exiting execute.");
		return 1;
	}

	/**
	 * Determines if a value already exists in the impacted assets mbo set.
	 * @param mboSetRemote - the Impacted Assets mbo set
	 * @param value - the value being checked for uniqueness
	 * @return a boolean indicating if the value already exists in the mbo set
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static boolean checkDuplicate(MboSetRemote mboSetRemote, String value) throws MXException, RemoteException {

		// A null asset number counts as a duplicate, so no row without one is added.
		if (value==null)
			return true;

		MboRemote mbo;
		// Compares assetnum exactly against each row until getMbo returns null.
		for(int i=0; (mbo = mboSetRemote.getMbo(i)) != null; i++){
			if (value.equals(mbo.getString("assetnum"))){
				return true;
			}
		}
		return false;        
	}


	public void copyAssetToImpacted(MboSetRemote assetSetRemote) 
        throws MXException, RemoteException
	{
		PmChgLogHelper.debugEntry(CLASS, "copyAssetToImpacted", "Entering copyAssetToImpacted.");
		DataBean taskDataBean = null;
		taskDataBean = app.getDataBean("pmchg_plans_task_table");

		// A negative current row means no task is selected. The user is told, the dialog is
		// cancelled, and nothing is added.
		int index = taskDataBean.getCurrentRow();
        if( index < 0) 
        {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", "NoImpTaskSpecified", null);
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
            PmChgLogHelper.debugExit(CLASS, "copyAssetToImpacted", "Exiting copyAssetToImpacted. No Selection has been made.");
            return;
        }

		MboRemote taskMbo = taskDataBean.getMbo(index);
		String recordkey = taskMbo.getString("wonum");
		String recordclass = taskMbo.getString("woclass");
		String orgid = taskMbo.getString("orgid");
		String siteid = taskMbo.getString("siteid");

		String currentAsset = null;
		// The bean's own current record supplies the target asset. When there is none,
		// targetassetnum is left unset on new rows.
		MboRemote currentAssetMbo = getMbo();
		if ( currentAssetMbo != null )
		{
			currentAsset = currentAssetMbo.getString("assetnum");
		}

		MboRemote woTop = app.getAppBean().getMbo();

		MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
		String wonum = woTop.getString("wonum");

		Vector selectedassets = assetSetRemote.getSelection();
		for (int i=0;i<selectedassets.size();i++)
		{
			MboRemote selectedasset = (MboRemote) selectedassets.elementAt(i);
			// Assets already on the task's impacted set are skipped, so confirming the same
			// selection twice adds nothing new.
			if (!checkDuplicate(mboSetRemote, selectedasset.getString("assetnum")))
			{
				MboRemote mbo = mboSetRemote.add();
				try 
				{
					mbo.setValue("assetnum",selectedasset.getString("assetnum"), MboConstants.NOACCESSCHECK);
					mbo.setValue("wonum",wonum, MboConstants.NOACCESSCHECK);
					mbo.setValue("recordkey", recordkey, MboConstants.NOACCESSCHECK);
					mbo.setValue("recordclass", recordclass, MboConstants.NOACCESSCHECK);
					mbo.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
					mbo.setValue("orgid", orgid, MboConstants.NOACCESSCHECK);

					// cinum and location are copied only when getString returns non-null for them
					// on the selected asset.
					if (selectedasset.getString("cinum") != null)
					{
						mbo.setValue("cinum",selectedasset.getString("cinum"), MboConstants.NOACCESSCHECK);
					}
					
					if (selectedasset.getString("location") != null)
					{
						mbo.setValue("location",selectedasset.getString("location"), MboConstants.NOACCESSCHECK);
					}

					if (currentAsset != null)
					{
						mbo.setValue("targetassetnum",currentAsset, MboConstants.NOACCESSCHECK);
					}
				}
				catch (MXApplicationException t) 
				{
					// Removes the half-filled row before rethrowing. Rows added for earlier
					// selections remain in the set.
					mboSetRemote.remove(mbo);
					throw t;
				}
			}
		}
		PmChgLogHelper.debugExit(CLASS, "copyAssetToImpacted", "Exiting copyAssetToImpacted.");
	}
	
   /**
    * Called by the controller to handle refresh event.
    * @throws MXException
    * @throws RemoteException
    * @return int 1 Refreshed
    *
    */
    public int doRefresh() throws MXException, RemoteException 
    {
    	// Re-runs the query on every refresh so the table follows the bean's current asset.
    	findrecords();
        return 1;
    }
    
    
    public void findrecords() throws MXException, RemoteException
    {
        String METHOD="findrecords";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "Entering findrecords.");

		// Does nothing but log when the related-assets table bean is not present.
		DataBean tableBean = app.getDataBean("impactForTarget_relatedAssets_child_Table");
		if(tableBean != null)
		{
            MboSetRemote mboSetRemote = tableBean.getMboSet();
            MboRemote searchmbo;
            // Reads the asset number and site from this bean's current record, which also serves
            // as the SqlFormat context.
            String assetnum=this.getString("assetnum");
            String siteid=this.getString("siteid");
            String  querywhere=null;
            searchmbo=this.getMbo();
            String  whereclause;
            String METHODNAME="findrecords";
            PmChgLogHelper.debugNote(CLASS, METHODNAME, "assetnum: "+assetnum+" siteid: "+siteid);
            
            // With an empty asset number, the table is restricted by assetnum=:1 bound to that
            // value, and its QBE filters are reset.
            if(assetnum.equals(""))
            {
                whereclause="assetnum=:1";
                SqlFormat sqf2=new SqlFormat(searchmbo,whereclause);
                sqf2.setObject(1,"ASSET","assetnum",assetnum);
                querywhere=sqf2.format();
            
                mboSetRemote.setWhere(querywhere);
                tableBean.resetQbe(); 
                if(!assetnum.equals(""))
                {
                    tableBean.setQbe("assetnum", assetnum);
                }    
              
            }
            else
            {
                // Lists children of the current asset in its site. For example, asset 1001 at site
                // S1 binds parent to 1001 and siteid to S1.
                whereclause="parent=:1 and siteid=:2";
                SqlFormat sqf2=new SqlFormat(searchmbo,whereclause);
                sqf2.setObject(1,"ASSET","assetnum",assetnum);
                sqf2.setObject(2,"ASSET","siteid",siteid);
                querywhere=sqf2.format();
                mboSetRemote.setWhere(querywhere);
            }
            // reset re-reads the table with the new where clause before the events and
            // refreshTable redraw it.
            tableBean.reset();        
            // Fire change events to update the data bean
            tableBean.fireStructureChangedEvent();
            tableBean.refreshTable();    
    
		}	
		PmChgLogHelper.debugExit(CLASS, "findrecords", "Exiting findrecords.");

    }
}
