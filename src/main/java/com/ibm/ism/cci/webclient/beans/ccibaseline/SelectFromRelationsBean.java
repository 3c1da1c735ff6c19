/*
 * Lists CI relations that could extend the baseline shown in the application bean, and adds the
 * chosen relations' CIs to it. getMboSetRemote narrows the inherited relation set with a where
 * clause from buildWhereConditionFromSet. That clause keeps a relation when its source is a member
 * and its target is an available non-member, or when its source is a non-member that is available.
 * addCIRelationToWhereClause builds the id list one relation at a time. execute copies the source
 * and target CIs of the selected relations into the baseline, reports the count and refreshes the
 * baseline CIs table.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineRemote;
import com.ibm.ism.cci.app.ci.CCICIRelationRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class SelectFromRelationsBean extends MultiselectDataBean implements CCIBaselineConstants
{
	public static final String IBM_COPYRIGHT =
            "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012." +
                    "\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication " +
                    "\nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; 

	private final static Class CLASS = SelectFromRelationsBean.class;
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		final String METHOD = "getMboSetRemote";

        PmCciLogHelper.debugEntry(CLASS, METHOD, "");    

        MboSetRemote returnSet = super.getMboSetRemote();
 
        // An empty set is returned untouched, which skips loading the baseline members and
        // checking availability.
        if (returnSet != null && ! returnSet.isEmpty())
        {
            UserInfo userInfo = this.clientSession.getMXSession().getUserInfo();
            String whereCondition = buildWhereConditionFromSet(returnSet, userInfo);
            // The builder shown here always returns text, at worst "1<1", so a non-empty set is
            // always refiltered. reset makes the next fetch use the new where clause.
            if ((whereCondition != null) && (whereCondition.length() > 0))
            {
                returnSet.setWhere(whereCondition);
                returnSet.reset();
            }
        }

        PmCciLogHelper.debugExit(CLASS, METHOD, "");    
        return returnSet;
	}
	
    String buildWhereConditionFromSet(MboSetRemote ciRelationsSet, UserInfo userInfo)
            throws MXException, RemoteException
    {
        final String METHOD = "buildWhereConditionFromSet";
        
         PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        
        // Member ids come from the baseline on the application bean and are compared as strings
        // against SOURCECI and TARGETCI.
        HashSet members = 
                        CCIBaselineCommonBeanUtilities.buildMapOfMembers((CCIBaselineRemote) this.app.getAppBean().getMbo());
        
        // One SqlFormat with the single ":1" placeholder is reused for every relation. Each format
        // call yields the literal for one cirelationid.
        SqlFormat sqlfmt = new SqlFormat(userInfo, ":1");
        StringBuffer whereCondition  = new StringBuffer();

        // The clause is built by walking the same unfiltered set that it will then restrict.
        MboSetEnumeration ciRelations = new MboSetEnumeration(ciRelationsSet);
        while (ciRelations.hasMoreElements())
        {
            CCICIRelationRemote ciRelation = (CCICIRelationRemote) ciRelations.nextMbo();
            
            String sourceCI = ciRelation.getString("SOURCECI");
            String targetCI = ciRelation.getString("TARGETCI");
            
            //Determine if the source CI is part of the baseline
			if (members.contains(sourceCI))
			{
				//If the source is part of the baseline, check to see if the target is available
                if ((!members.contains(targetCI)) && CCIBaselineCommonBeanUtilities.isCIAvailable(targetCI,userInfo))
                {
                    PmCciLogHelper.debugNote(CLASS,METHOD,"Adding relationship to target CI: " + targetCI);            

                    addCIRelationToWhereClause(sqlfmt, whereCondition, ciRelation);
                }
			}
			else
			{
				//If the source CI is not part of the baseline, but is available, add it to the where clause
				if  (CCIBaselineCommonBeanUtilities.isCIAvailable(sourceCI, userInfo))
				{
                    PmCciLogHelper.debugNote(CLASS,METHOD,"Adding relationship from source CI: " + sourceCI);            
				
                    addCIRelationToWhereClause(sqlfmt, whereCondition, ciRelation);
				}
			}
        }

        // With kept relations 5 and 9 the text is "cirelationid in (5, 9" before this closing
        // paren. When no relation was kept, "1<1" makes the set match no rows instead of all of
        // them.
        if (whereCondition.length() > 0)
        {
            //Close the paren
            whereCondition.append(")");
        }
        else
        {
            //If there are no more matches, add a "guaranteed unmatchable condition"
            //to eliminate any CI Relations
            whereCondition.append("1<1");
        }
        
        String retCondition = whereCondition.toString();
        
        PmCciLogHelper.debugExit(CLASS, METHOD, retCondition);            

       return retCondition;
    }
    
	private void addCIRelationToWhereClause(SqlFormat sqlfmt, StringBuffer whereCondition, MboRemote ciRelation)
            throws MXException, RemoteException
    {
        final String METHOD = "addCIRelationToWhereClause";
        
         PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        
        // An empty buffer means no relation has been added yet, so the first call opens the list
        // and each later call adds a comma. Callers must pass a buffer that holds nothing but this
        // list.
        if (whereCondition.length() == 0)
        {
            //Add the attribute name to the condition.
            whereCondition.append("cirelationid in (");
        }
        else
        {
            //If any values have already been added to the statement, append a comma
            whereCondition.append(", ");
        }

        //Add the next value
        sqlfmt.setLong(1, ciRelation.getLong("cirelationid"));
        // Only the formatted id value is appended, never raw text taken from the relation.
        whereCondition.append(sqlfmt.format());
        
        PmCciLogHelper.debugExit(CLASS, METHOD, "");                
    }
	
	public int execute(MboSetRemote mboset) throws MXException, RemoteException
	{
		final String METHOD = "execute";
		
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");			
		
        DataBean assetsDataBean = null;
        MboRemote mbo = app.getAppBean().getMbo();
        
        try
		{
            CCIBaselineRemote baseline = (CCIBaselineRemote) mbo;
            // The two copy counts are summed, so the message shows the total number added from
            // both ends of the selected relations.
            int numadded = baseline.copySelectedRelSourceMembers(mboset);
            numadded += baseline.copySelectedRelTargetMembers(mboset);
            
            if (numadded > 0)
			{
				// The count is passed as the single message argument. When nothing was added, a
				// different message without arguments is shown.
				this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(), 
						"baseline",
						"membersAddedToBaseline",
						new String[] { numadded + "" });
			}
			else
			{
				this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(), 
						"baseline",
						"noMembersAddedToBaseline",
						null);
			}		
			
			// The baseline CIs table is told its structure changed and then redrawn, and a page
			// refresh is queued so the newly added members appear.
			assetsDataBean = this.app.getDataBean("baseline_cis_table");
        
			//refresh the baseline CIs table
			assetsDataBean.fireStructureChangedEvent();
			assetsDataBean.refreshTable();
			this.sessionContext.queueRefreshEvent();
			
			PmCciLogHelper.debugExit(CLASS, METHOD, "");			
						
			return 1;
        }
        catch (Exception any)
        {
            // Any exception, checked or not, is printed; MXException and RemoteException are
            // rethrown so the user sees the error, and anything else still returns 1.
            System.out.println("OOPS!!! SelectFromRelSourceBean caught " +   any.toString());
            
			PmCciLogHelper.debugExit(CLASS, METHOD, "");			
						
            if (any instanceof MXException)
                throw (MXException) any;
            if (any instanceof RemoteException)
                throw (RemoteException) any;
            return 1;
        }
	}
	
    public int selectall() throws MXException, RemoteException
    {
        final String METHOD = "selectall";
        
        // Works on this bean's own set, not on a table looked up by id. A refresh is queued even
        // when the set is null.
        MboSetRemote options = this.getMboSet();
        if (options != null)
        {
        	options.select(0, options.count());
        	refreshTable();
        }
        
        this.sessionContext.queueRefreshEvent();
        
        return 1;
    }
}
