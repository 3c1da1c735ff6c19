/*
 * Copies the rows a user selects in several impact-assessment tables into the current task's
 * PMCHGSINGIMPACTED set, when the dialog runs on a work order record. execute drives the process:
 * it calls copyCIToImpacted for five CI and asset tables and copyCIToImpactedForRelatedCIs for the
 * related-CI table, then refreshes the pmchg_impacted_cis bean. Both copy methods read the current
 * rows of pmchg_plans_task_table and pmchg_task_targets for keys and the default target. They use
 * checkDuplicate to skip or retarget rows already present, and getTargetValueFromMemory to reuse
 * the targets of existing impacted rows.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PmChgImpactAssessmentDialogBean extends MultiselectDataBean implements MboConstants
{
	public static final String COPYRIGHT = "";
	/**
	 * Class object passed to every log call of this bean.
	 */
	private final static Class CLASS = PmChgImpactAssessmentDialogBean.class;

    public PmChgImpactAssessmentDialogBean()
    {
    }

    /**
     * The mboset argument is ignored; selections are read from the named table beans instead.
     * Tables are processed in a fixed order, and each copy searches the impacted set built so far.
     * A CI that an earlier table already added is therefore skipped, or only retargeted, when a
     * later table selects it again. Returns 1 in every case.
     */
    public int execute(psdi.mbo.MboSetRemote mboset) throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "execute", "Entering execute.");
        DataBean impactedDataBean=null;
        
        psdi.mbo.MboRemote mbo = (app.getAppBean()).getMbo();
        // Nothing is copied unless the application's main record is a work order, but the refresh
        // event below is queued either way.
        if(mbo!=null&&mbo.isBasedOn("WORKORDER")){	
	        copyCIToImpacted("impactForTarget_PlanimpactForTargetTable_calculated");
	        copyCIToImpacted("impactForTarget_historical_cis_Table");
	        copyCIToImpacted("impactForTarget_historical_assets_Table");
	        copyCIToImpactedForRelatedCIs("impactForTarget_relatedCIs_Table");
	        copyCIToImpacted("impactForTarget_relatedAssets_parent_Table");
	        copyCIToImpacted("impactForTarget_relatedAssets_child_Table");
	        impactedDataBean = app.getDataBean("pmchg_impacted_cis");
	
	        if (impactedDataBean != null)
	        {
	        	// The impacted table bean is told that its structure and rows changed, so the
	        	// newly added rows show in the table.
	        	impactedDataBean.fireStructureChangedEvent();
	        	impactedDataBean.fireChildChangedEvent();
	        	impactedDataBean.refreshTable();
	        }
        }

        sessionContext.queueRefreshEvent();
        PmChgLogHelper.debugExit(CLASS, "execute", "Exiting execute.");
        return 1;
    }

    /**
     * Reports whether a row whose attributeName equals attributeValue already exists in the set.
     * For the first such row, a non-null targetValuefromUI that differs from that row's
     * targetNamefromUI column overwrites it. Example: with a row (cinum A, targetci X), calling
     * with A, "cinum", Y, "targetci" sets that row's targetci to Y and returns true.
     */
    public static boolean checkDuplicate(psdi.mbo.MboSetRemote mboSetRemote, String attributeValue, String attributeName, String targetValuefromUI, String targetNamefromUI) throws MXException, RemoteException
    {
    	String tempValue;
    	String tempTargetValue;

		// A null key counts as a duplicate, so callers skip that selection instead of adding a row
		// with no key.
		if (attributeValue == null)
		{
			return true;
		}

		int i = 0;
		psdi.mbo.MboRemote mbo;
		
		// Walks rows until getMbo returns null past the last one, so an empty set returns false.
		for (i = 0; (mbo = mboSetRemote.getMbo(i)) != null; i++)
		{
			tempValue = mbo.getString(attributeName);
			tempTargetValue = mbo.getString(targetNamefromUI);

			if (attributeValue.equals(tempValue))
			{
				// Only the first matching row is retargeted, and a null UI target leaves that row
				// unchanged.
				if (targetValuefromUI != null && !targetValuefromUI.equals(tempTargetValue))
				{
					mboSetRemote.getMbo(i).setValue(targetNamefromUI,targetValuefromUI, psdi.mbo.MboConstants.NOACCESSCHECK);
				}
				return true;
			}
		}
		
		return false;
    }

    /**
     * Adds one impacted row for each selected row of the table bean named by tableid. It fills
     * cinum or asset fields according to that table, a target CI or target asset, and the task's
     * key fields. Selections already present in the impacted set are skipped, after checkDuplicate
     * has possibly retargeted the existing row.
     */
    public void copyCIToImpacted(String tableid) throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "copyCIToImpacted", "Entering copyCIToImpacted.");

        DataBean multiDataBean = app.getDataBean(tableid);
        psdi.mbo.MboSetRemote ciSetRemote = multiDataBean.getMboSet();
       
        // nothing to copy
        if (ciSetRemote == null)
        	return ;

        // Key values come from the task row currently selected in the plan task table. recordkey
        // holds the task's wonum, while wonum below holds the top work order's.
        DataBean taskDataBean = app.getDataBean("pmchg_plans_task_table");
        int index = taskDataBean.getCurrentRow();
        MboRemote taskMbo = taskDataBean.getMbo(index);
		String recordkey = taskMbo.getString("wonum");
		String recordclass = taskMbo.getString("woclass");
		String orgid = taskMbo.getString("orgid");
		String siteid = taskMbo.getString("siteid");

        // The currently selected task target supplies the default target CI, the target asset and
        // the outage value written on each new row.
        DataBean multiCiDataBean = app.getDataBean("pmchg_task_targets");
        int indexCI = multiCiDataBean.getCurrentRow();
        MboRemote ciMbo = multiCiDataBean.getMbo(indexCI);
		String taskTargetCi = ciMbo.getString("cinum");
		String targetAsset = ciMbo.getString("assetnum");
	    String outage_external = ciMbo.getString("PMCHGOUTAGE");
	    
		psdi.mbo.MboRemote woTop = (app.getAppBean()).getMbo();
        // New rows go into the task's PMCHGSINGIMPACTED set, which checkDuplicate and
        // getTargetValueFromMemory also search. Rows added earlier in this loop therefore count as
        // existing.
        psdi.mbo.MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
        String wonum = woTop.getString("wonum");

        psdi.mbo.MboRemote selectedci, mbo;        
        // Only rows selected in the table are copied, so an empty selection adds nothing.
        Vector selectedcis = ciSetRemote.getSelection();

        for (int i = 0; i < selectedcis.size(); i++)
        {
            selectedci = (psdi.mbo.MboRemote) selectedcis.elementAt(i);
            mbo = null;
      
            try
            {
		        String targetValueFromPmchgimpacted =null;

		        // Skip selections that are already in the impacted set
		        if(!tableid.equalsIgnoreCase("impactForTarget_PlanimpactForTargetTable_calculated") && !tableid.equalsIgnoreCase("impactForTarget_historical_cis_Table")){
		        	if(tableid.equalsIgnoreCase("impactForTarget_relatedAssets_parent_Table")){
	                	if (checkDuplicate(mboSetRemote, selectedci.getString("ancestor"), "assetnum",targetAsset,"targetassetnum") == true)	{                    	
	                    	continue;	                    	
	                	}
		        	}
		        	else if (tableid.equalsIgnoreCase("impactForTarget_relatedAssets_child_Table") || tableid.equalsIgnoreCase("impactForTarget_historical_assets_Table"))
	          		{	                	                	                	
	                	if (checkDuplicate(mboSetRemote, selectedci.getString("assetnum"), "assetnum",targetAsset,"targetassetnum") == true)
	                	{                    	    	                    	
	                    	continue;	                    	
	                	}		                	
	          		}
		        } else {
		        	if (checkDuplicate(mboSetRemote, selectedci.getString("cinum"), "cinum",taskTargetCi,"targetci") == true)
		        	{                    	
		        		continue;
		        	}			        	
		        }
			
                // The row is added only after the duplicate check has passed.
                mbo = mboSetRemote.add();

		        if(tableid.equalsIgnoreCase("impactForTarget_PlanimpactForTargetTable_calculated") || tableid.equalsIgnoreCase("impactForTarget_historical_cis_Table")){           	
		           	mbo.setValue("cinum", selectedci.getString("cinum"), psdi.mbo.MboConstants.NOACCESSCHECK);	
	        		// If an impacted row already exists for this selection's targetci, its target
	        		// is reused for this row only; later selections still start from taskTargetCi
	        		// in this loop.
	        		targetValueFromPmchgimpacted = getTargetValueFromMemory(mboSetRemote, selectedci.getString("targetci"), "cinum","targetci"); 
	        		if (targetValueFromPmchgimpacted==null){
	        			targetValueFromPmchgimpacted = taskTargetCi;
	        		}
	           		if (targetValueFromPmchgimpacted!=null) {
	        			mbo.setValue("targetci",targetValueFromPmchgimpacted, psdi.mbo.MboConstants.NOACCESSCHECK);
	        		}       		
		        } else {
	        		// The lookup uses targetAsset on both sides, so a match only reuses the value
	        		// already held; unlike CIs, the result carries over to later selections.
	        		targetValueFromPmchgimpacted = getTargetValueFromMemory(mboSetRemote, targetAsset, "assetnum","targetassetnum");
	        		if (targetValueFromPmchgimpacted!=null){
	        			targetAsset = targetValueFromPmchgimpacted;
	        		}
	        		if (targetAsset!=null){
	        			mbo.setValue("targetassetnum",targetAsset, psdi.mbo.MboConstants.NOACCESSCHECK);
	        		}
		        }
		                	        
		        // The CI name comes from description for calculated rows and from ciname for
		        // historical CI rows, following the columns of each source table.
		        if(tableid.equalsIgnoreCase("impactForTarget_PlanimpactForTargetTable_calculated"))
	           		mbo.setValue("ciname", selectedci.getString("description"), psdi.mbo.MboConstants.NOACCESSCHECK);	            			           
	           	else if (tableid.equalsIgnoreCase("impactForTarget_historical_cis_Table"))
				          mbo.setValue("ciname", selectedci.getString("ciname"), psdi.mbo.MboConstants.NOACCESSCHECK);            			           
            	              
			
	           	if(tableid.equalsIgnoreCase("impactForTarget_relatedAssets_parent_Table"))
	           	{
	           		mbo.setValue("assetnum", selectedci.getString("ancestor"), psdi.mbo.MboConstants.NOACCESSCHECK);
	            	// The first record of the ancestor relationship fills cinum, location and
	            	// description, and only non-null values are written.
	            	MboSetRemote ancestorSet = selectedci.getMboSet("PMCHGASSETANCESTASSET");
	            	MboRemote ancestor = ancestorSet.getMbo(0);
	            	if (ancestor.getString("cinum")!=null)
	            		mbo.setValue("cinum", ancestor.getString("cinum"), psdi.mbo.MboConstants.NOACCESSCHECK);
	            	if (ancestor.getString("location")!=null)
	            		mbo.setValue("location", ancestor.getString("location"), psdi.mbo.MboConstants.NOACCESSCHECK);
	            	if (ancestor.getString("description")!=null)
	            		mbo.setValue("assetdescription", ancestor.getString("description"), psdi.mbo.MboConstants.NOACCESSCHECK);
		        }
		        else if (tableid.equalsIgnoreCase("impactForTarget_relatedAssets_child_Table"))
	            {
	            	mbo.setValue("assetnum", selectedci.getString("assetnum"), psdi.mbo.MboConstants.NOACCESSCHECK);
	            	mbo.setValue("assetdescription", selectedci.getString("description"), psdi.mbo.MboConstants.NOACCESSCHECK);
	            	if (selectedci.getString("location")!=null)
	            		mbo.setValue("location", selectedci.getString("location"), psdi.mbo.MboConstants.NOACCESSCHECK);
	            	if (selectedci.getString("cinum")!=null)
	                	mbo.setValue("cinum", selectedci.getString("cinum"), psdi.mbo.MboConstants.NOACCESSCHECK);
	            }
	            else if (tableid.equalsIgnoreCase("impactForTarget_historical_assets_Table"))
	            {
	            	mbo.setValue("assetnum", selectedci.getString("assetnum"), psdi.mbo.MboConstants.NOACCESSCHECK);
	            	mbo.setValue("assetdescription", selectedci.getString("assetdescription"), psdi.mbo.MboConstants.NOACCESSCHECK);
	            	if (selectedci.getString("location")!=null)
	            		mbo.setValue("location", selectedci.getString("location"), psdi.mbo.MboConstants.NOACCESSCHECK);
	            }
	            
		        // These key and outage fields are written on every new row, whatever its source
		        // table.
		        mbo.setValue("wonum", wonum, psdi.mbo.MboConstants.NOACCESSCHECK);
		        mbo.setValue("recordkey", recordkey, psdi.mbo.MboConstants.NOACCESSCHECK);
		        mbo.setValue("recordclass", recordclass, psdi.mbo.MboConstants.NOACCESSCHECK);
		        mbo.setValue("siteid", siteid, psdi.mbo.MboConstants.NOACCESSCHECK);
		        mbo.setValue("orgid", orgid, psdi.mbo.MboConstants.NOACCESSCHECK);
		        mbo.setValue("outage", outage_external, psdi.mbo.MboConstants.NOACCESSCHECK);

            }
            catch (MXApplicationException t)
            {
                // Removes the row added in this iteration and rethrows, which ends the loop. Rows
                // added for earlier selections stay in the set.
                mboSetRemote.remove(mbo);
                throw t;
            }
        }
        
        PmChgLogHelper.debugExit(CLASS, "copyCIToImpacted", "Exiting copyCIToImpacted.");
    }
    		         
    /**
     * Adds impacted rows for selected CI relationship rows, each of which carries a sourceci and a
     * targetci. The end that is not the CI shown in the related-CIs tab becomes the impacted CI.
     * The row's name, asset and location come from that CI's record, and its key and outage fields
     * come from the current task and task target.
     */
    public void copyCIToImpactedForRelatedCIs(String tableid) throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "copyCIToImpacted", "Entering copyCIToImpacted.");

        DataBean multiDataBean = app.getDataBean(tableid);
        psdi.mbo.MboSetRemote ciSetRemote = multiDataBean.getMboSet();
        
        DataBean relatedCITabBean = app.getDataBean("impactForTarget_relatedCIs");
        
        DataBean taskDataBean = app.getDataBean("pmchg_plans_task_table");
        int index = taskDataBean.getCurrentRow();
        MboRemote taskMbo = taskDataBean.getMbo(index);
		String recordkey = taskMbo.getString("wonum");
		String recordclass = taskMbo.getString("woclass");
		String orgid = taskMbo.getString("orgid");
		String siteid = taskMbo.getString("siteid");

        DataBean multiCiDataBean = app.getDataBean("pmchg_task_targets");
        int indexCI = multiCiDataBean.getCurrentRow();
        MboRemote ciMbo = multiCiDataBean.getMbo(indexCI);
		String taskTargetCi = ciMbo.getString("cinum");
	    String outage_external = ciMbo.getString("PMCHGOUTAGE");

	      String currentCi = null;
	      // The CI currently shown in the related-CIs tab decides which end of each selected
	      // relationship is copied.
	      MboRemote currentCiMbo = relatedCITabBean.getMbo();
	      if  (currentCiMbo != null)
	    	  currentCi = currentCiMbo.getString("cinum");
	      

		psdi.mbo.MboRemote woTop = (app.getAppBean()).getMbo();
        psdi.mbo.MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
        String wonum = woTop.getString("wonum");

        psdi.mbo.MboRemote selectedci, mbo;        

        Vector selectedcis = ciSetRemote.getSelection();

        for (int i = 0; i < selectedcis.size(); i++)
        {
            selectedci = (psdi.mbo.MboRemote) selectedcis.elementAt(i);
            mbo = null;

            try
            {
                MboSetRemote ciSet = null;
		        String ci = selectedci.getString("targetci");	   	

		        String targetCIFromPmchgimpacted = null;

		        // Example: the current CI is B and a relationship has sourceci A and targetci B.
		        // Since targetci equals B, A is added with its description from SOURCECI, and its
		        // target is taken from an existing impacted row whose cinum is B. Otherwise
		        // targetci is added, and its target is looked up through sourceci.
		        if(currentCi != null && currentCi.equals(ci)){
	                	if (checkDuplicate(mboSetRemote, selectedci.getString("sourceci"), "cinum",taskTargetCi,"targetci") == true)	          	   		{	                        	            			           
	                    	continue;	                    	
	                	} else {
	                		mbo = mboSetRemote.add();
	            	        mbo.setValue("cinum", selectedci.getString("sourceci"), psdi.mbo.MboConstants.NOACCESSCHECK);
					          ciSet = selectedci.getMboSet("SOURCECI");					                    		            			           
	  					      String desc = ciSet.getMbo(0).getString("description");
					            	        mbo.setValue("ciname",desc, psdi.mbo.MboConstants.NOACCESSCHECK);
	  					      targetCIFromPmchgimpacted = getTargetValueFromMemory(mboSetRemote, selectedci.getString("targetci"), "cinum","targetci");  						       
	  				    }					          	        
                 	  		
	  				
		        }else {
	                	if (checkDuplicate(mboSetRemote, selectedci.getString("targetci"), "cinum",taskTargetCi,"targetci") == true)	          	   		{	                        	            			           
	                    	continue;	                    	
	                	}
	                	else {
	                		mbo = mboSetRemote.add();
	    	                mbo.setValue("cinum", selectedci.getString("targetci"), psdi.mbo.MboConstants.NOACCESSCHECK);
					          ciSet = selectedci.getMboSet("TARGETCI");					                    		            			           
					          String desc = ciSet.getMbo(0).getString("description");
					          mbo.setValue("ciname",desc, psdi.mbo.MboConstants.NOACCESSCHECK);
					          targetCIFromPmchgimpacted = getTargetValueFromMemory(mboSetRemote, selectedci.getString("sourceci"), "cinum","targetci"); 
	                	}
	       		}

	            // When no existing impacted row supplies a target, the new row is targeted at the
	            // selected task target's CI.
	            if (targetCIFromPmchgimpacted==null)
	            	targetCIFromPmchgimpacted = taskTargetCi;
	            if (targetCIFromPmchgimpacted!=null)
	            	mbo.setValue("targetci",targetCIFromPmchgimpacted, psdi.mbo.MboConstants.NOACCESSCHECK);  					       
	            
	            mbo.setValue("wonum", wonum, psdi.mbo.MboConstants.NOACCESSCHECK);
		        mbo.setValue("recordkey", recordkey, psdi.mbo.MboConstants.NOACCESSCHECK);
		        mbo.setValue("recordclass", recordclass, psdi.mbo.MboConstants.NOACCESSCHECK);
		        mbo.setValue("siteid", siteid, psdi.mbo.MboConstants.NOACCESSCHECK);
		        mbo.setValue("orgid", orgid, psdi.mbo.MboConstants.NOACCESSCHECK);
		        mbo.setValue("outage", outage_external, psdi.mbo.MboConstants.NOACCESSCHECK);
		            
		        // ciSet is the SOURCECI or TARGETCI set chosen above, so the asset and location
		        // come from the same CI record as the name.
		        if (ciSet.getMbo(0).getString("assetnum")!=null)
		        	mbo.setValue("assetnum", ciSet.getMbo(0).getString("assetnum"), psdi.mbo.MboConstants.NOACCESSCHECK);
		        if (ciSet.getMbo(0).getString("location")!=null)
		        	mbo.setValue("location", ciSet.getMbo(0).getString("location"), psdi.mbo.MboConstants.NOACCESSCHECK);

            }
            catch (MXApplicationException t)
            {
                mboSetRemote.remove(mbo);
                throw t;
            }
        }

        PmChgLogHelper.debugExit(CLASS, "copyCIToImpacted", "Exiting copyCIToImpacted.");
    }
    
    /**
     * Scans the impacted set for the first row whose attributeName equals attributeValue and
     * returns that row's targetAttributName value, or null when no row matches. For example, with
     * rows (cinum A, targetci X), a lookup of A returns X.
     */
    private static String getTargetValueFromMemory(psdi.mbo.MboSetRemote mboSetRemote, String attributeValue, String attributeName, String targetAttributName) throws MXException, RemoteException
    {
    	String targetValueFromPmchgimpacted = null;
    	String tempAttributeValue = null;
		int i = 0;
		psdi.mbo.MboRemote mbo;
		
		for (i = 0; (mbo = mboSetRemote.getMbo(i)) != null; i++)
		{
			tempAttributeValue = mbo.getString(attributeName);
			
			if (attributeValue.equals(tempAttributeValue)){
				targetValueFromPmchgimpacted = mbo.getString(targetAttributName);
				return targetValueFromPmchgimpacted;
			}
		}
		
		return null;
    }
    
	/**
	 * Returns 1 without refreshing anything.
	 */
	public int doRefresh()
			throws MXException, RemoteException
	{
		return 1;
	}

	/**
	 * Returns false, so this bean does no non-persistent setup.
	 */
	@Override
	protected boolean setupNonPersistent() throws MXException, RemoteException
	{
		return false;
	}

}
