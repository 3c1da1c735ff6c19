/*
 * Supplies the baseline member table with its row set and drives the step that opens the
 * child-member dialog for a chosen member. getMboSetRemote keeps members flagged hidden out of the
 * set. If the set has an owning baseline, the baseline applies its own where clause; if not, a
 * clause is built from the rows. SELECTCHILDREN runs again after a prompt and across a long
 * operation. The fields myBugger and ohno carry the pending prompt and any saved failure from one
 * call to the next.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineMemberRemote;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class HideUnauthorizedMembersBean extends DataBean implements CCIBaselineConstants{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	
	
	/**
	 * Passed to every PmCciLogHelper call so that log entries name this bean.
	 */
	private static final Class CLASS = HideUnauthorizedMembersBean.class;
	/**
	 *	Override the getMboSetRemote method to make any necessary limitations to the Set data
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
    	final String METHOD = "getMboSetRemote";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    	
        // The base set is loaded first; the filtering below only adds a where clause to it, and a
        // null set is returned unchanged.
        MboSetRemote returnSet =  super.getMboSetRemote();
        
        if(returnSet != null)
        {        	
        	//get the owning CCIBaseline object and ask it for the where clause that
        	//limits authorized members
        	CCIBaselineRemote owner = (CCIBaselineRemote)returnSet.getOwner();
        	
        	if (owner != null)
        	{
	        	 // With an owner, the baseline applies the authorized-member clause to this set
	        	 // itself, and the set is then recorded on the owner as initialized.
	        	 owner.setAuthorizedMembersWhere(returnSet);
	        	 owner.setAuthorizedMemberSetInitialized(true);
        	}
        	else
        	{
	        	 // Without an owner, the clause is built from the rows already in the set. An
	        	 // empty result means no member is hidden, and the where clause is then left as
	        	 // loaded.
	        	 String whereCondition = buildWhereConditionFromSet(returnSet);
	
	        	 if (whereCondition != null && whereCondition.length() > 0)
	        	 {
	        		 returnSet.setWhere(whereCondition);
	        	 }
        	}
        } 
       PmCciLogHelper.debugExit(CLASS, METHOD, "");
       return returnSet;
    }

	/**
	 * Returns one "(cinum<>value)" test per hidden member joined with " and ", or an empty string
	 * when none is hidden. For hidden members A and B the result reads "(cinum<>A) and
	 * (cinum<>B)", with SqlFormat supplying any quoting.
	 */
	private String buildWhereConditionFromSet(MboSetRemote set) throws MXException, RemoteException
	{
		final String METHOD = "buildWhereConditionFromSet";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		String condColumn = "CINUM";
		String tableName = "CI";
		String condition = "cinum<>:1";
		UserInfo userInfo = clientSession.getMXSession().getUserInfo();
		// One SqlFormat is reused: each pass rebinds parameter 1 and formats again, after the
		// earlier formatted text has already been copied into the buffer.
		SqlFormat sqlfmt = new SqlFormat(userInfo,condition);
		StringBuffer whereCondition = new StringBuffer();
		CCIBaselineMemberRemote obj;
		// getMbo returns null past the last row, which is what ends the loop; no row count is read
		// up front.
		for(int i=0;(obj = (CCIBaselineMemberRemote)set.getMbo(i))!=null;i++)
		{
			// Rows with no CINUM are skipped even if hidden, since there is no value to exclude.
			if(!obj.isNull(condColumn) && obj.isMemberHidden() )
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "Member CI "+obj.getString(condColumn)+" is being hidden because user is not authorized.");
				if(whereCondition.length()>0)
				{
					whereCondition.append(" and ");
				}
				
				// Binding through the CI table's CINUM column lets SqlFormat format the value by
				// that column's type.
				sqlfmt.setObject(1, tableName, condColumn, obj.getString(condColumn));
				whereCondition.append("(");
				whereCondition.append(sqlfmt.format());
				whereCondition.append(")");
			}
		}
		String retCondition = whereCondition.toString(); 
		PmCciLogHelper.debugExit(CLASS, METHOD, retCondition);
		return retCondition;
	}
	
	/**
	 * Holds the yes/no/cancel prompt between calls to SELECTCHILDREN; null means no prompt is
	 * pending.
	 */
	MXApplicationYesNoCancelException myBugger = null;
	
    /**
     * Keeps an MXException raised inside the long operation so that a later call, made after the
     * operation has completed, can rethrow it.
     */
    MXException ohno = null;

    
    /**
     * The first call throws the prompt. A later call reads the answer and, when it goes on, starts
     * the long operation. Once that operation has completed, either the saved error is rethrown or
     * the child-member dialog is loaded. Every path that does not throw returns 1.
     */
    public int SELECTCHILDREN() throws MXException, RemoteException
    {
        final String METHOD = "SELECTCHILDREN";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        UserInfo ui = clientSession.getMXSession().getUserInfo();

        // With no current member row, the user is asked to select one first, with the baseline's
        // version and number as message parameters.
        if ((getMbo() == null) || (getCurrentRow() == -1))
        {
        	CCIBaselineRemote currentBaseline = (CCIBaselineRemote)super.getMboSetRemote().getOwner();
            Object parms[] = { currentBaseline.getString("version"), currentBaseline.getString("baselinenum") };
            if (BidiUtils.isBidiEnabled()) 
            {
                // When bidirectional text is enabled, the baseline number is prepared for display
                // in the user's language.
                parms[1] = BidiUtils.buildAndPush(currentBaseline.getName(), "BASELINENUM", (String) parms[1], ui.getLangCode());
            }
            throw new MXApplicationException("ccipmp", "makeSelectionFirst", parms);
        }
        else
        {
            int userInput;
      
            
            // The prompt is only handled before the long operation starts; calls made during or
            // after it go straight to the stages below.
            if (!clientSession.hasLongOpStarted())
            {
                // On the first pass a new prompt is stored and thrown, and any error left from an
                // earlier run is cleared.
                if (myBugger == null)
                {
                    Object parms[] = { null };
                    ohno = null;
                    myBugger = new MXApplicationYesNoCancelException(METHOD, "baseline", "AddChildrenLongOp", parms);
                    throw myBugger;
                }
                else
                {
                    // -1 means no answer is recorded yet, so the same prompt is thrown again. No
                    // and Cancel clear the prompt and return without running. Any other answer
                    // clears the prompt and goes on.
                    userInput = MXApplicationYesNoCancelException.getUserInput(METHOD, MXServer.getMXServer(), ui);
                    switch (userInput)
                    {
                        case -1:
                            throw myBugger;
                        case 16:  // DIALOG_NO
                        case 4:  // DIALOG_CANCEL
                        {
                            PmCciLogHelper.debugExit(CLASS, METHOD, "user opted to not run long op");
                            myBugger = null;
                            return 1;
                        }
                        default:
                            myBugger = null;
                            break;
                    }
                }
            }

            if (!clientSession.hasLongOpCompleted())
            {
                // The lookup below is only done in a call where runLongOp returns true.
                if (clientSession.runLongOp(this, METHOD))
                {
                    
                    try
                    {
                            CCIBaselineRemote currentBaseline = (CCIBaselineRemote)super.getMboSetRemote().getOwner();
                            
                            CCIBaselineMemberRemote currentMember = (CCIBaselineMemberRemote)getMbo(getCurrentRow());
                            
                            // A business error from this lookup is saved rather than thrown, so it
                            // surfaces once the long operation has completed. Other exceptions are
                            // only logged.
                            String where = currentBaseline.getWhereclauseForCIsPromotedWithMember(currentMember);
                            
                            PmCciLogHelper.debugNote(CLASS, METHOD, "where for promoted children is : " + where);
                    }
                    catch (MXException oops)
                    {
                        ohno = oops;
                    }
                    catch (Exception any)
                    {
                        PmCciLogHelper.errorNote(CLASS, METHOD, "Caught exception: " + any.getMessage());
                    }
                }
            }

            if (clientSession.hasLongOpCompleted())
            {
                // A saved error is thrown before the dialog is loaded, so a failed lookup does not
                // open the dialog.
                if (ohno != null)
                {
                    throw ohno;
                }
                
                clientSession.loadDialog("ccibaseline_populate_child_members");
            }

            PmCciLogHelper.debugExit(CLASS, METHOD, "");
        }

        return 1;
    }
}
