package com.ibm.ism.pmsc.cr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import psdi.app.person.PersonRemote;
import psdi.app.ticket.SRSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * MboSet for the Change Request custom object.
 */
public class PmScCRSet extends SRSet implements PmScCRSetRemote {
	public static final String COPYRIGHT = 
		"IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";
	
	private static final Class CLASSNAME = PmScCRSet.class; // Refer to class name when carrying out logging with this class.
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

	/**
	 * Constructor.
	 * @param ms MboServerInterface object
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmScCRSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PmScCR(ms);
	}
	
	/**
	 * Finds all CRs for the current user.
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void findAllCRsForCurrentUser() throws MXException, RemoteException {
		final String METHOD = "findAllCRsForCurrentUser";
		log.debugEntry(CLASSNAME, METHOD);
		
		findAllCRsForPersonCode(getUserInfo().getPersonId());
		
		log.debugExit(CLASSNAME, METHOD);
	}
	
	/**
	 * Finds all CRs for the given person code.
	 * @param personCode The person code of the person for who change requests should be found.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void findAllCRsForPersonCode(String personCode) throws MXException, RemoteException {
		final String METHOD = "findAllCRsForCurrentUser";
		log.debugEntry(CLASSNAME, METHOD, personCode);
		
		setWhere(getRequestedByFor(personCode));
		setOrderBy("statusdate desc");
		reset();
		
		log.debugExit(CLASSNAME, METHOD);
	}
	
	/**
	 * Sets up a set with all open CRs for the current user.
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void findAllOpenCRsForCurrentUser() throws MXException, RemoteException {
		final String METHOD = "findAllOpenCRsForCurrentUser";
		log.debugEntry(CLASSNAME, METHOD);
		
		findAllOpenCRsForPersonCode(getUserInfo().getPersonId()); // the person code for the current user
		
		log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Finds all open CRs for the given person code.
	 * @param personCode The person code of the person for who change requests should be found.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void findAllOpenCRsForPersonCode(String personCode) throws MXException, RemoteException {
		final String METHOD = "findAllOpenCRsForPersonCode";
		log.debugEntry(CLASSNAME, METHOD);
		
		String[] status = new String[4];
		status[0] = "NEW";
		status[1] = "INPROG";
		status[2] = "RESOLVED";
		status[3] = "CLOSED";
		String where = getRequestedByFor(personCode) + " and ((historyflag = :NO and status in (" 
						+ getTranslator().toExternalList("PMSCCRSTATUS", status) + ")))";
		
		setWhere(where);
		setOrderBy("statusdate desc");
		reset();
		
		log.debugExit(CLASSNAME, METHOD);
	}
	
    /**
     * This function returns query where clause string containing all the person records
     * which are reporting directly or indirectly to provided personCode.
     * 
     * @param personCode
     * @return
     * @throws RemoteException
     * @throws MXException
     */
	private String getRequestedByFor(String personCode) throws RemoteException,	MXException {
        final String METHOD = "getRequestedByFor";
        log.debugEntry(CLASSNAME, METHOD);
        
        // Step 1: Get Person object corresponding to personCode
        SqlFormat sqf0 = new SqlFormat(getUserInfo(), "personid = :1");
        sqf0.setObject(1, "PERSON", "PERSONID", personCode);
        PersonRemote personRemote = (PersonRemote) getMboInstance(this)
				.getMboSet("$person", "PERSON", sqf0.format()).getMbo(0);

		// Step 2: If the person may view all CRs, no restriction applies
		MboSetRemote appauths = personRemote
				.getMboSet("PERSONVIEWALLCRS");
		if (appauths.count() != 0)
			return "(1=1)";
		
        // Step 3: Get PersonIds (comma seperated) associated with provided personCode
        String personIdList = personRemote.getSupervisees();
        StringTokenizer tok = new StringTokenizer(personIdList, ",");
        int tokenCount = tok.countTokens();
        List personlist = new ArrayList();
		personlist.add(personCode);
		
		StringBuilder reqbyquery = new StringBuilder("requestedby in (:1");
		StringBuilder reqforquery = new StringBuilder(") or requestedfor in (:" + (tokenCount + 2));
		
		int requestedByBindId = 2;
		int requestedForBindId = tokenCount + 3;
        
        while (tok.hasMoreTokens()) {
			personlist.add(tok.nextToken());
            reqbyquery.append(", :" + requestedByBindId);
            reqforquery.append(", :" + requestedForBindId);
            
            requestedByBindId ++;
            requestedForBindId ++;
		}
		
		StringBuilder returnQuery = new StringBuilder();
		returnQuery.append(reqbyquery.toString());
		returnQuery.append(reqforquery.toString());
		returnQuery.append(")");
		
		SqlFormat sqf1 = new SqlFormat(getUserInfo(), returnQuery.toString());
		for (int i = 1; i <= personlist.size(); i++){
			sqf1.setObject(i, "PMSCCR", "REQUESTEDBY", personlist.get(i - 1).toString());
			sqf1.setObject(tokenCount + 1 + i, "PMSCCR", "REQUESTEDFOR", personlist.get(i - 1).toString());
		}
			
		returnQuery = new StringBuilder(sqf1.format());
		
		String activeStatuses = getTranslator().toExternalList("WFASGNSTATUS", "ACTIVE");
        // Also include CRs with an active workflow assignment for the person.
        SqlFormat sqf2 = new SqlFormat(getUserInfo(), "assigncode = :1 and assignstatus in (" + activeStatuses + ") and ownertable='PMSCCR' ");
        sqf2.setObject(1, "WFASSIGNMENT", "ASSIGNCODE", personCode);

        MboSetRemote wfAssignmentSet = getMboInstance(this).getMboSet(
				"$wfa", "WFASSIGNMENT", sqf2.format());
        int i = 0;
        if (!(wfAssignmentSet.isEmpty())) {
            MboRemote wfAssignment;
            
            returnQuery.append(" or ").append("pmsccrid").append(" in (");
            char separator = ' ';
            while ( (wfAssignment = wfAssignmentSet.getMbo(i)) != null) {
                returnQuery.append(separator).append(wfAssignment.getInt("ownerid"));
                separator = ',';
                i++;
            }
            returnQuery.append(")");
		}
		
		log.debugExit(CLASSNAME, METHOD, returnQuery.toString());
		return "(" + returnQuery.toString() + ")";
	}
	
	/**
	 * Finds all draft CRs for the person denoted by given person code.
	 * @param personCode The person code of the person for who draft change requests should be found.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void findAllDraftCRsForPersonCode(String personCode) throws MXException, RemoteException {
		final String METHOD = "findAllDraftCRsForPersonCode";
		log.debugEntry(CLASSNAME, METHOD);
		
		String where = "";
		String[] status = new String[1];
		status[0] = "DRAFT";
		
		SqlFormat sqf = new SqlFormat(getUserInfo(), "status in (" 
	    		+ getTranslator().toExternalList("PMSCCRSTATUS", status) + ") and (requestedby = :1)");
		sqf.setObject(1, "PMSCCR", "REQUESTEDBY", personCode);
	    where = sqf.format(); 
		
		setWhere(where);
		setOrderBy("statusdate desc");
		reset();
		
		log.debugExit(CLASSNAME, METHOD);
	}
	
	/**
	 * Finds all draft CRs for the current user.
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void findAllDraftCRsForCurrentUser() throws MXException, RemoteException {
		final String METHOD = "findAllDraftCRsForCurrentUser";
		log.debugEntry(CLASSNAME, METHOD);
		
		findAllDraftCRsForPersonCode(getUserInfo().getPersonId()); // the person code for the current user
		
		log.debugExit(CLASSNAME, METHOD);
	}
	
	/**
	 * Check if workflow processing is enabled for the PMSCCR object.
	 * @return true if wf processing enabled else false.
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	public boolean checkWFEnabled()throws RemoteException, MXException {
		final String METHOD = "checkWFEnabled";
		log.debugEntry(CLASSNAME, METHOD);
		
		boolean ans = false;
		String where = "objectname = 'PMSCCR' and active = 1 and AUTOINITIATE = 1";
		
		MboRemote mbo = this.getMbo();
		if(mbo != null) {
			MboSetRemote wfSet = mbo.getMboSet("$cr_wf", "WFPROCESS", where);
			if(wfSet != null && !wfSet.isEmpty())
				ans = true;
		}
		
		log.debugExit(CLASSNAME, METHOD, ans ? "true":"false"); 
		return ans;
	}
	
	/**
	 * Get the name of the active, auto-initiating WFPROCESS for the PMSCCR object.
	 */
	@Override
	public String getAutoInitiateProcess() throws RemoteException, MXException{
		final String METHOD = "getAutoInitiateProcess";
		log.debugEntry(CLASSNAME, METHOD);
		
		String where = "objectname = 'PMSCCR' and active = 1 and AUTOINITIATE = 1";
		
		MboRemote mbo = this.getMbo();
		if(mbo != null) {
			MboSetRemote wfSet = mbo.getMboSet("$cr_wf0", "WFPROCESS", where);
			if(wfSet != null && !wfSet.isEmpty()) {
				MboRemote wfMbo = wfSet.getMbo(0);
				if(wfMbo != null && !wfMbo.isNull("PROCESSNAME")) {
					log.debugExit(CLASSNAME, METHOD, "processname"); 
					return wfMbo.getString("PROCESSNAME");
				}
			}
		}
		
		// If we are here then none found
		log.debugExit(CLASSNAME, METHOD, "null");
		return null;
	}
	
}
