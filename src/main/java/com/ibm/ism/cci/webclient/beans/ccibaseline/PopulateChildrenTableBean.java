/*
 * Fills the child-member selection dialog with CIs that were promoted together with the member
 * currently chosen in the baseline member table, leaving out CIs already in the baseline. It also
 * copies the user's selection into the baseline. getMboSetRemote finds the chosen member by the
 * member table's current row, asks the baseline for the matching where clause, and applies it to a
 * new CI set with every row selected. addSelectedCIsToBaseline hands this bean's set to the
 * baseline and reports how many members were added.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineMemberRemote;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PopulateChildrenTableBean extends MultiselectDataBean implements CCIBaselineConstants
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";	
    private static final Class CLASS = PopulateChildrenTableBean.class;
    
	@Override
	/**
	 * override the getMboSetRemote method to populate the table in the select dialog with those CIs that are
	 * children of the member that was selected
	 */
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		final String METHOD = "getMboSetRemote";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    	//get the currently selected baseline member
    	DataBean dbForMemberTable = app.getDataBean("baseline_cis_table");
    	
    	// Defaults to the first member when the member table bean is not found.
    	int selIndex = 0;
    	if(dbForMemberTable != null)
    	{
    		selIndex = dbForMemberTable.getCurrentRow();
    	}
    	
		CCIBaselineRemote currentBaselineMbo = (CCIBaselineRemote)app.getAppBean().getMbo();
    	
		PmCciLogHelper.debugNote(CLASS, METHOD, "selected baseline "+currentBaselineMbo.getString("BASELINENUM")+"."+currentBaselineMbo.getString("VERSION"));
    	MboSetRemote baselineMembers = currentBaselineMbo.getMboSet("CCIBASELINEMEMBER");
    	
    	// The member is looked up by the table's row index in the baseline's own CCIBASELINEMEMBER
    	// set, so that set must list members in the same order as the table.
    	CCIBaselineMemberRemote selectedMember = (CCIBaselineMemberRemote)baselineMembers.getMbo(selIndex);
    	baselineMembers.close();
    	
		String resultsWhere = currentBaselineMbo.getWhereclauseForCIsPromotedWithMember(selectedMember);
    	
        // A new CI set taken from the session, separate from the member table's set.
        MboSetRemote returnSet = clientSession.getMXSession().getMboSet("CI");
      
        //prepare the where clause to exclude current baseline members
        if(resultsWhere.indexOf(" in ()")>=0 || resultsWhere.indexOf("1=0")>=0)
        {
        	//no children CIs
        	PmCciLogHelper.debugNote(CLASS, METHOD, "No children CIs");
        	resultsWhere = "1=0";
        }
        else
        {
        	// Otherwise current baseline members are excluded: a clause W becomes "W and E", where
        	// E is the exclusion. A null exclusion leaves W unchanged.
        	String excludeCurrentMembers = CCIBaselineCommonBeanUtilities.buildConditionToEliminateExistingMembers(currentBaselineMbo,"ci");
        	if(excludeCurrentMembers!=null)
        	{
        		resultsWhere += " and "+excludeCurrentMembers;
        	}       	
        }

        
        PmCciLogHelper.debugNote(CLASS, METHOD,"Setting table results where clause to "+resultsWhere);
        returnSet.setWhere(resultsWhere);
        // Every row starts selected, so adding without changing the selection copies all listed
        // children.
        returnSet.selectAll();
        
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
 
        // The baseline copies the selected rows of this bean's set and returns the count added.
        // The message shows that count, or a no-members notice when the count is zero or less.
        int numadded = baseline.copySelectedCollectionMembers(this.getMboSet());
        
        if (numadded > 0)
        {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "baseline", "membersAddedToBaseline", new String[] { "" + numadded });
        }
        else
        {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "baseline", "noMembersAddedToBaseline", null);
        }

        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }
    
    private String excludeCurrentMembers(String bl, int Ver, String alreadyExcluded, UserInfo userInfo)
    {
    	return null;
    }
}
