/*
 * Builds the where clause for the CI results table in the add-members dialogs, choosing the clause
 * by the type of the parent bean. Under SelectFromBaselineBean it combines an exclusion of current
 * baseline members, the parent set's own clause and a non-decommissioned status filter. Under
 * SelectFromCollectionBean it keeps only CIs listed in collection details, again dropping current
 * members and decommissioned ones. The clause is set on a new CI set from the session.
 * addSelectedCIsToBaseline copies the selected rows into the baseline and refreshes the member
 * table.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class SelectCIsFromTableResultsBean extends MultiselectDataBean implements CCIBaselineConstants
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	private static final Class CLASS = SelectCIsFromTableResultsBean.class;
	/**
	 * Opens a subquery parenthesis, which the collection branch closes after appending the parent
	 * clause inside it.
	 */
	final static String collectionWhere = "cinum in (select cinum from collectdetails where cinum is not null ";
	final static String memberWhere = "cinum in (select cinum from ccibaselinemember ";
	/**
	 * Keeps CIs whose status has a synonym mapped to an internal value other than DECOMMISSIONED.
	 */
	final static String noDecomWhere = "status in (select value from synonymdomain where domainid='CISTATUS' and maxvalue<>'DECOMMISSIONED')"; //excludes decommissioned CIs
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	{
		final String METHOD = "getMboSetRemote";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		// Get the current baseline
		CCIBaselineRemote baseline = (CCIBaselineRemote) app.getAppBean().getMbo();


		// The collection branch switches this to collectdetails for the exclusion builder; the
		// returned set is a CI set in both cases.
		String fromTable = "ci"; // here we want all ci asset attributes, so use CI
		StringBuffer whereClause=new StringBuffer();
		String searchWhere = null;
		String excludeCurrentMembers=null;
		
		if(parent instanceof SelectFromBaselineBean)
		{
			//Set the where clause to not include decommissioned items and existing baseline members
			excludeCurrentMembers = CCIBaselineCommonBeanUtilities.buildExcludeConditionForBaseline(baseline);
			// A null or empty exclusion adds nothing to the clause.
			if (excludeCurrentMembers != null && excludeCurrentMembers.length() > 0)
	        {
				whereClause.append(excludeCurrentMembers);
			}
			
			MboSetRemote parentSet = parent.getMboSet();

			if (parentSet != null)
		    {
		        // The parent dialog's complete where clause is ANDed onto the exclusion.
		        String parentWhereClause = parentSet.getCompleteWhere();
		
		        if ((parentWhereClause != null) && (!parentWhereClause.equals("")))
		        {
		            PmCciLogHelper.debugNote(CLASS, METHOD, "Parent MboSet where clause is: " + parentWhereClause);
		            if (whereClause.length()>0) 
		            {
		            	whereClause.append(" and ");
		            }
		            whereClause.append(parentWhereClause);
		        }
		    }	
			// This branch opens no parenthesis itself, so the one appended here has to close one
			// left open by the exclusion or the parent clause. The status filter then goes outside
			// it; for example, "E and P" becomes "E and P) and status in (...)".
			whereClause.append(")");
			whereClause.append(" and ");
			whereClause.append(noDecomWhere);
		}
		else if(parent instanceof SelectFromCollectionBean) //from collection selection
		{
			fromTable = "collectdetails";
			
			// In this branch the exclusion is built against collectdetails rather than ci.
			excludeCurrentMembers =  CCIBaselineCommonBeanUtilities.buildConditionToEliminateExistingMembers(baseline, fromTable);
			
			if (excludeCurrentMembers != null && excludeCurrentMembers.length() > 0)
	        {
				whereClause.append(excludeCurrentMembers);
				whereClause.append(" and ");
			}
			whereClause.append(noDecomWhere);
			whereClause.append(" and ");
			
			 //Pop in the where clause that filters on all the items that may be in the collection for this baseline
			whereClause.append(collectionWhere);

		    MboSetRemote parentSet = parent.getMboSet();
			if (parentSet != null)
		    {
		        String parentWhereClause = parentSet.getCompleteWhere();
		
		        if ((parentWhereClause != null) && (!parentWhereClause.equals("")))
		        {
		            PmCciLogHelper.debugNote(CLASS, METHOD, "Parent MboSet where clause is: " + parentWhereClause);
		            whereClause.append(" and ");
		            whereClause.append(parentWhereClause);
		        }
		    }	
		
			// Closes the collection subquery, giving for example "E and status in (...) and cinum
			// in (select cinum from collectdetails where cinum is not null and P)". The parent
			// clause P therefore filters collection detail rows inside the subquery.
			whereClause.append(")");
		}
		// With a parent of any other type, the clause stays empty.
		searchWhere = whereClause.toString(); 

		PmCciLogHelper.debugNote(CLASS, METHOD,"Setting table results where clause to: " + searchWhere);

		//searchWhere may be empty if there are no CIs assigned to this collection. Copy an empty result set to the member table
		MboSetRemote returnSet = clientSession.getMXSession().getMboSet("CI");
		returnSet.setWhere(searchWhere);
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return returnSet;
	}

	//copy the members from set to the given baseline
    public int addSelectedCIsToBaseline() throws MXException, RemoteException
    {
    	final String METHOD = "addSelectedCIsToBaseline";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		MboRemote mbo = app.getAppBean().getMbo();
		CCIBaselineRemote baseline = (CCIBaselineRemote)mbo;
 
        // The baseline copies the selected rows of this bean's set and returns the count. The
        // message shows that count, or a no-members notice when the count is zero or less.
        int numadded = baseline.copySelectedCollectionMembers(this.getMboSet());
        
        if (numadded > 0)
        {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "baseline", "membersAddedToBaseline", new String[] { "" + numadded });
        }
        else
        {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "baseline", "noMembersAddedToBaseline", null);
        }

        // The baseline member table is rebuilt and redrawn, and a refresh is queued, so the newly
        // added members appear.
        DataBean baselineDataBean = app.getDataBean("baseline_cis_table");
        baselineDataBean.fireStructureChangedEvent();
        baselineDataBean.refreshTable();
        sessionContext.queueRefreshEvent();

        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }
}
