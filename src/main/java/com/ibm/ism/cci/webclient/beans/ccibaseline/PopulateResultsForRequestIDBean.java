/*
 * Limits a multiselect result table to rows whose REQUESTID matches the request in the parent
 * bean's current record. The set's current clause is extended with that test and formatted. It is
 * then installed as the set's relationship, and the set is reset so the next fetch uses it.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PopulateResultsForRequestIDBean extends MultiselectDataBean implements CCIBaselineConstants
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	private static final Class CLASS = PopulateResultsForRequestIDBean.class;
	
	/**
	 *	Override the getMboSetRemote method to make any necessary limitations to the Set data
	 */
	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
    	final String METHOD = "getMboSetRemote";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        MboSetRemote retSet =  super.getMboSetRemote();
        
        // The single & evaluates both null checks; if either value is null, the base set is
        // returned unfiltered.
        if ((parent != null) & (retSet != null))
        {
        	MboRemote compRequest = parent.getMbo();
        	String currentWhere = retSet.getCompleteWhere();
        	String requestWhere = null;
        	String requestIDWhere = "REQUESTID = :1";
        	// For example, a current clause "status='OPEN'" becomes "status='OPEN' and REQUESTID =
        	// :1", while a null or empty clause yields just "REQUESTID = :1".
        	if ((currentWhere != null) && (!currentWhere.equals("") )) 
        	{
        		requestWhere = currentWhere + " and " + requestIDWhere;
        	}
        	else
        	{
        		requestWhere = requestIDWhere;
        	}

        	UserInfo userInfo = clientSession.getMXSession().getUserInfo();
	        SqlFormat sqlfmt = new SqlFormat(userInfo, requestWhere);
	        // The parent record's REQUESTID, read as a string, is formatted by the type of the
	        // CCIBLCOMPREQ.REQUESTID column.
	        sqlfmt.setObject(1, "CCIBLCOMPREQ", "REQUESTID", compRequest.getString("REQUESTID"));
	        String whereClause = sqlfmt.format();
	        PmCciLogHelper.debugNote(CLASS, METHOD, "setting results where clause to: " + whereClause);
	        // The clause is set as the relationship rather than a plain where clause. The reset
	        // drops rows already fetched so that the next fetch applies the new clause.
	        retSet.setRelationship(whereClause);
	        retSet.reset();
        }
        
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return retSet;
    }
	
}
