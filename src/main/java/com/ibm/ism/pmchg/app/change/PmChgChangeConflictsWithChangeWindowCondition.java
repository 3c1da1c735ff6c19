package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This class is used to determine whether this change
 * has any Change Window conflicts. If it does, then return true. If not, then return false. 
 *
 */
public class PmChgChangeConflictsWithChangeWindowCondition implements CustomCondition {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final Class CLASS = PmChgChangeConflictsWithChangeWindowCondition.class;
		/**
	     * This method is used to determine if the condition is met.  Return
	     * true if hasChangeWindowConflict on the change mbo returns true.
	     *
	     * @param mbo The workorder Mbo
	     * @param obj object
	     */
	    @Override
	    public boolean evaluateCondition(MboRemote mbo, Object obj)
	        throws MXException, RemoteException
	    {
	        String METHOD = "evaluateCondition";
	        // False is the result for every record outside the change work order type.
	        boolean isChangeConflictsWithChangeWindows = false;  

	        PmChgLogHelper.debugEntry(CLASS, METHOD, "entering with mbo: " + mbo);

	        // A record that is not a change work order skips the check and yields false, meaning
	        // no change window conflict.
	        if (mbo instanceof PmChgWOChangeRemote) {
	            PmChgWOChangeRemote changeMbo = (PmChgWOChangeRemote)mbo;
	            isChangeConflictsWithChangeWindows = changeMbo.hasChangeWindowConflict();
	        }

	        PmChgLogHelper.debugExit(CLASS, METHOD, "exiting: " + isChangeConflictsWithChangeWindows);

	        return isChangeConflictsWithChangeWindows;
	    }


	    /**
	     * This method is used to convert to sql and is not supported in this
	     * implementation.
	     *
	     * @param obj object
	     * @param mboSet MboSet
	     */
	    @Override
	    public String toWhereClause(Object obj, MboSetRemote mboSet)
	        throws MXException, RemoteException {

	        String METHOD = "toWhereClause";

	        PmChgLogHelper.debugNote(CLASS, METHOD, "This condition class does not support the toWhereClause operation.");

	        // Raised under the pmchg message group with key InvalidCondition after the debug note
	        // is logged.
	        throw new MXSystemException("pmchg", "InvalidCondition");
	    }

}
