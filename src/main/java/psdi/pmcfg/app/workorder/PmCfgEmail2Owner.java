/*
 * Emails the owner of a configuration item about a configuration work order. applyCustomAction
 * sets the plantype field from this WO's jpnum. processAction then finds the master WO with
 * getMasterWO, reads the CIOWNER ticket spec value and resolves that person's first email address.
 * It calls sendEmail, whose subject and body depend on plantype; both audit plans also append the
 * list from getCIList. plantype is instance state, so it must be set before processAction runs,
 * and a MessagingException from any step is logged as a warning instead of being thrown.
 */
package psdi.pmcfg.app.workorder;

import java.rmi.RemoteException;

import javax.mail.MessagingException;

import psdi.app.workorder.WO;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.pmcfg.util.PmCfgUtil;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Class to control the emailing of the CI configuration to the owner of the CI.
 * Implementation: This class determines which job plan was used and then
 * sends the email based on that plan. For the first audit plan, it uses the parent WO
 * and lists the CIs attached to it. For the second audit plan, it uses the parent of
 * the parent WO and lists the CIs attached to that WO.
 *
 */
public class PmCfgEmail2Owner implements ActionCustomClass, MboConstants
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5725-E24\n(C)Copyright Acme Software 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
    private static final Class<PmCfgEmail2Owner> CLASS = PmCfgEmail2Owner.class;
    /**
     * Plan codes kept in plantype: AUDITCI maps to 0, AUDITCI2 to 1 and UPDATECI to 2.
     */
    private final int AUDIT_FIRST_PLAN = 0;
    private final int AUDIT_SECOND_PLAN = 1;
    private final int UPDATE_PLAN = 2;
    /**
     * Message group used for every getMaxMessage lookup that builds the email.
     */
    private final String EMAIL_MESSAGE_KEY = "emailmsg";
    /**
     * Starts at -1; a jpnum matching none of the three plans leaves the earlier value. On a new
     * instance sendEmail then adds no subject or plan body, and getMasterWO returns the direct
     * parent.
     */
    private int plantype = -1;
    
    public PmCfgEmail2Owner()
    {
    }

    public void applyCustomAction(MboRemote mbo, Object[] params)
        throws MXException, RemoteException
    {
    	String methodName =
    		"applyCustomAction(mbo,params)";
    	PmCfgLogHelper.debugEntry(CLASS,methodName,"");
    	
    	try
    	{
        	// Plan names are compared ignoring case, so auditci2 also selects the second audit
        	// plan.
        	String plan = ((WO)mbo).getString("jpnum");
        	if("AUDITCI".equalsIgnoreCase(plan))
        	{
        		this.plantype = AUDIT_FIRST_PLAN;
        	}
        	else if("AUDITCI2".equalsIgnoreCase(plan))
        	{
        		this.plantype = AUDIT_SECOND_PLAN;
        	}
        	else if("UPDATECI".equalsIgnoreCase(plan))
        	{
        		this.plantype = UPDATE_PLAN;
        	}
        	
    		// A MessagingException is caught and logged, so a mail failure does not stop the
    		// action.
    		processAction(mbo, params);
    	}
    	catch(MessagingException mex)
    	{
    		PmCfgLogHelper.warnNote(this.getClass(), methodName, "The email to the CI Owner could not be sent: " + mex.getMessage());
    	}
    }
    
    private void processAction(MboRemote mbo, Object[] params) throws MXException,
	RemoteException, MessagingException
	{
		String methodName =
			"processAction(mbo,params)";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"");
		
		if (mbo instanceof WO)
		{
			// When getMasterWO gives null, no email is sent and only a warning is logged.
			MboRemote masterWO =  getMasterWO(mbo);
			
			if(null != masterWO)
			{			
				// Limits the master WO's PMCFGTICKETSPECCLASS rows to the CIOWNER attribute; reset
				// applies that query so that getMbo(0) reads a filtered row.
				MboSetRemote ticketSpecSet = masterWO.getMboSet("PMCFGTICKETSPECCLASS");
				ticketSpecSet.setQbe("ASSETATTRID", "CIOWNER");
				ticketSpecSet.reset();
		
				// A null ALNVALUE becomes a null owner id, which skips the email entirely.
				String CiOwnerID = !ticketSpecSet.getMbo(0).isNull("ALNVALUE")?ticketSpecSet.getMbo(0).getString("ALNVALUE"):null;
				if(null != CiOwnerID)
				{
					String from = "maxadmin@mail.example";
					String to = null;
					String cc = null;
					String bcc = null;
					// The owner value is used as a PERSONID; if the person has no EMAIL rows, to
					// stays null and sendEmail is still called.
					MboRemote person = PmCfgUtil.getUniqueMbo(mbo, "PERSON","PERSONID",CiOwnerID );
					
					MboSetRemote personEmailSet = person.getMboSet("EMAIL");
					if(personEmailSet.count()>0)
					{
						//this is the email address of the person
						to = personEmailSet.getMbo(0).getString("EMAILADDRESS");
					}
					sendEmail(mbo,masterWO, from,to,cc,bcc);
					
				}
			}
			else
			{
				PmCfgLogHelper.warnNote(this.getClass(), methodName, "Action PMCFGEMAIL2OWNER was used in a non-Configuration Process Task. This Action was " +
						"designed to be only used in Configuration Process Tasks.");
			}
		}
		PmCfgLogHelper.debugExit(CLASS,methodName,"");
	}
    
    private void sendEmail(MboRemote mbo, MboRemote masterWO, String from, 
    		String to, String cc, String bcc) throws MXException, RemoteException, MessagingException
    {
        final String methodName = "sendEmail";
        StringBuffer message = new StringBuffer();
        String subject = null;
       
        // The master WO number is the only substitution value for the body messages, and every
        // email starts with the ciownerheader line.
        String[] params = {masterWO.getString("wonum")};
        message.append(PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownerheader", null) + "\n");
        
        // The audit plans use subject ciownersub1 or ciownersub2, a plan-specific body, the shared
        // ciownerbody0 text and the CI list; the update plan gets ciownersub3 and ciownerbody3
        // with no list.
        if(this.plantype == AUDIT_FIRST_PLAN)
		{
			subject = PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownersub1", null);
			message.append(PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownerbody1", params));
			message.append(PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownerbody0", params));
			message.append(getCIList(masterWO));
		}
        else if(this.plantype == AUDIT_SECOND_PLAN)
		{
        	subject = PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownersub2", null);
			message.append(PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownerbody2", params));
			message.append(PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownerbody0", params));
			message.append(getCIList(masterWO));
		}
        else if(this.plantype == UPDATE_PLAN)
		{
        	subject = PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownersub3", null);
			message.append(PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownerbody3", params));
		}
    	MXServer.sendEMail(to, cc, bcc, from, subject, message.toString(),null, null, null);
    	    	
    	PmCfgLogHelper.debugNote(CLASS, methodName, "An email is send to the CI Owner at (" + to +")");
    }
    
    /**
     * Writes three heading lines naming the master WO and its ORIGRECORDID. It then lists each CI
     * linked through ALLMULTIASSETLOCCI as a tab-indented "(CINUM) DESCRIPTION" line, read from a
     * CI set fetched with the system user.
     */
    private String getCIList(MboRemote masterWO) throws MXException, RemoteException, MessagingException
    {
    	MXServer mxserver = MXServer.getMXServer();
	    UserInfo userinfo = mxserver.getSystemUserInfo();
	    
	    StringBuffer message = new StringBuffer();
	    
	    message.append("\n\n" + PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownerlist1", null) + "\n");
        message.append(PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownerlist2", 
        		new String[]{masterWO.getString("wonum")}) + "\n");
        message.append(PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownerlist3", 
        		new String[]{masterWO.getString("ORIGRECORDID")}) + "\n");
       
    	MboSetRemote MultiCISet = masterWO.getMboSet("ALLMULTIASSETLOCCI");
    	
    	String [] attrList = new String []{"CINUM"};
    	int multiCISetCount = MultiCISet.count();
    	// Returning here keeps the IN list from being built with no entries, which after the trim
    	// below would leave just a closing bracket.
    	if(multiCISetCount == 0)
    	{
    		//no CIs to list
    		return message.toString();
    	}
    	// Reads the CINUM column of every row in one call; valData is indexed as [row][col].
    	MboValueData [][] valData = MultiCISet.getMboValueData(0, multiCISetCount, attrList);
    	StringBuffer instrBuffer = new StringBuffer("(");
    	
    	// Each value is wrapped in single quotes, with any quote inside doubled, and followed by a
    	// comma. For CIs A1 and O'X the list becomes ('A1','O''X') once the last comma is cut and
    	// the bracket is added.
    	for(int col = 0; col < attrList.length; col++)
    	{
    		for(int row = 0; row < multiCISetCount; row++)
    		{
    			instrBuffer.append("'"+String.valueOf(valData[row][col].getData()).replace("'", "''")+"',");
    		}
    	}
    	String instr = instrBuffer.toString();
    	instr = instr.substring(0, instr.length()-1);
    	instr = instr + ")";
    	
    	MboSetRemote CISet = mxserver.getMboSet("CI", userinfo);
    	try
    	{
    	String whereClause = "cinum in " + instr;
    	// The where clause is applied to a freshly reset CI set, and the ciownerlist0 heading is
    	// added only when at least one CI matches.
    	CISet.reset();
    	CISet.setWhere(whereClause);
        CISet.moveFirst();
        
        if(CISet.count() > 0)
        {
        	message.append(PmCfgUtil.getMaxMessage(EMAIL_MESSAGE_KEY, "ciownerlist0", null) + "\n");
        }
        MboRemote currCI = null;
        // Walks the rows by index until getMbo returns null past the last row.
        for(int x = 0; (currCI = CISet.getMbo(x)) != null; x++)
        {
        	message.append("\t " + "(" + currCI.getString("CINUM") + ") " + 
        			currCI.getString("DESCRIPTION") +"\n");
        }
    	}
    	finally
    	{
    		// The CI set is closed even when building the list throws.
    		CISet.close();
    	}
        return message.toString();
    }
    
    /**
     * Loads the WO named by this WO's PARENT; for the second audit plan it goes one level higher
     * and loads that WO's own parent.
     */
    private MboRemote getMasterWO(MboRemote mbo) throws MXException, RemoteException, MessagingException
    {
    	String parent = ((WO)mbo).getString("PARENT");
		MboRemote parentWO = PmCfgUtil.getUniqueMbo(mbo, "PMCFGWO", "WONUM", parent);
		
		if(this.plantype == AUDIT_SECOND_PLAN)
		{
			parent = parentWO.getString("parent");
			parentWO = PmCfgUtil.getUniqueMbo(mbo, "PMCFGWO", "WONUM", parent);
		}
		return parentWO;
    }
}
