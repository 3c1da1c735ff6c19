/*
 * Field class for an original-record reference held in SRTICKETID and SRTICKETCLASS on a workorder
 * or ticket. validate rejects a record that points at itself and checks that the referenced
 * workorder (on the same site) or ticket exists. setup reconfigures the domain's relationship,
 * sameAs target and lookup key map from the current class; getList, getAppLink and
 * setValueFromLookup call it first, so lookups and value copying match that class. getLookupName
 * picks the lookup dialog name, and action asks the workorder to update its originator after a
 * change.
 */
package com.ibm.ism.pmzhb.was.mbo;

import java.rmi.RemoteException;

import psdi.app.common.TicketWOUtility;
import psdi.app.workorder.WO;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldWOOrigRecordId extends MAXTableDomain{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"5724-W78" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"(C) Copyright Acme Ltd. 2010" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"All Rights Reserved" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"US Government Users Restricted Rights - Use, duplication or" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		" disclosure restricted by GSA ADP Schedule Contract with Acme Ltd."; //$NON-NLS-1$ 
	
	public FldWOOrigRecordId(MboValue mbv) throws MXException{
		super(mbv);
	}
		
	/**
	 * Checks run in this order: a missing reference passes, a self-reference fails, then the
	 * follow-up check, then the existence lookup. Each failure throws ticket/NotValidOrgRecord
	 * with the id and the class as parameters.
	 */
	public void validate() throws MXException, RemoteException {
		
		Mbo record = getMboValue().getMbo();
		
		// Both parts are needed to identify the target, so a half-filled or empty reference is
		// accepted without any checks.
		if (record.isNull("SRTICKETID") || record.isNull("SRTICKETCLASS")) { //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		// If the current mbo is not a ticket or WO, we don't need to check the class and the ticketid
		if (record.isBasedOn("WORKORDER") //$NON-NLS-1$
				&& record.getString("SRTICKETID").equals(record.getString("WONUM")) //$NON-NLS-1$ //$NON-NLS-2$
				&& record.getString("SRTICKETCLASS").equals(record.getString("WOCLASS"))) { //$NON-NLS-1$ //$NON-NLS-2$
			
			Object[] param = {record.getString("SRTICKETID"), record.getString("SRTICKETCLASS")}; //$NON-NLS-1$ //$NON-NLS-2$
			throw new MXApplicationException("ticket", "NotValidOrgRecord", param); //$NON-NLS-1$ //$NON-NLS-2$ 		
		}
		
		// The same self-reference rule applies to ticket records, compared against TICKETID and
		// CLASS.
		if (record.isBasedOn("TICKET") //$NON-NLS-1$
				&& record.getString("SRTICKETID").equals(record.getString("TICKETID")) //$NON-NLS-1$ //$NON-NLS-2$
				&& record.getString("SRTICKETCLASS").equals(record.getString("CLASS"))) { //$NON-NLS-1$ //$NON-NLS-2$
			
			Object[] param = {record.getString("SRTICKETID"), record.getString("SRTICKETCLASS")}; //$NON-NLS-1$ //$NON-NLS-2$
			throw new MXApplicationException("ticket", "NotValidOrgRecord", param); //$NON-NLS-1$ //$NON-NLS-2$	
		}
		

		// The orginal record should not be a follow up of this record 
		((WO)record).CheckOrigIsFollowup();
	
		MboSetRemote orgRecSet;
		// A non-null internal workorder class means the class names a workorder type, so the
		// search goes to WORKORDER. Otherwise the reference is treated as a ticket.
		if (TicketWOUtility.getInternalWorkOrderClass(record, record.getString("SRTICKETCLASS")) != null) { //$NON-NLS-1$
			
			// The bind variables take SRTICKETID, SRTICKETCLASS and siteid from the current
			// record, so only a workorder on the same site counts.
			orgRecSet = record.getMboSet("$WOSET", "WORKORDER", "wonum = :SRTICKETID and woclass = :SRTICKETCLASS and siteid = :siteid"); //$NON-NLS-1$ //$NON-NLS-2$ 

			if(orgRecSet.isEmpty()) {
				Object[] param = {record.getString("SRTICKETID"), record.getString("SRTICKETCLASS")}; //$NON-NLS-1$ //$NON-NLS-2$
				throw new MXApplicationException("ticket", "NotValidOrgRecord", param); //$NON-NLS-1$ //$NON-NLS-2$	
			}
		} 
		else {
			// Unlike the workorder query, this one has no site filter.
			orgRecSet = record.getMboSet("$TICKETSET", "TICKET", "ticketid = :SRTICKETID and class = :SRTICKETCLASS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
			
			if(orgRecSet.isEmpty()) {
				Object[] param = {record.getString("SRTICKETID"), record.getString("SRTICKETCLASS")}; //$NON-NLS-1$ //$NON-NLS-2$
				throw new MXApplicationException("ticket", "NotValidOrgRecord", param); //$NON-NLS-1$ //$NON-NLS-2$	
			}
		}
	}

	
	/**
	 * setup runs first so the list is built against the table that matches the current class.
	 */
	public MboSetRemote getList() throws MXException, RemoteException {
		
		setup();
		
		Mbo record = getMboValue().getMbo();
	
		return TicketWOUtility.getOriginalRecordList(record);
		 
	}

	/**
	 * Zombie records and records without a class get the generic workview lookup. A class that
	 * maps to an internal ticket class gets ticket, and anything else gets workorder.
	 */
	public String getLookupName() throws MXException, RemoteException {
		
		Mbo record = getMboValue().getMbo();
		
		if (record.isZombie() || record.isNull("SRTICKETCLASS")) { //$NON-NLS-1$
			return "workview"; //$NON-NLS-1$
		}
		
		if(TicketWOUtility.getInternalTicketClass(record, record.getString("SRTICKETCLASS")) != null) { //$NON-NLS-1$
			return "ticket"; //$NON-NLS-1$
		}
		return "workorder"; //$NON-NLS-1$
	}

	/**
	 * Ticket classes are tried before workorder classes. null comes back when neither mapping
	 * matches, for example an internal class missing from these lists.
	 */
	public String[] getAppLink() throws MXException, RemoteException {

		setup();
		
		MboValue value = getMboValue();

		Mbo record = value.getMbo();
		
		if (record.isZombie() || record.isNull("SRTICKETCLASS")) { //$NON-NLS-1$
			return new String[] {"problem", "sr", "incident", "wotrack", "release", "change"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		}
	
		String ticketClass = TicketWOUtility.getInternalTicketClass(record, record.getString("SRTICKETCLASS")); //$NON-NLS-1$
		String woClass = TicketWOUtility.getInternalWorkOrderClass(record, record.getString("SRTICKETCLASS")); //$NON-NLS-1$
		if(ticketClass != null) { 
			if (ticketClass.equals("PROBLEM")) { //$NON-NLS-1$
				return new String[] {"problem"}; //$NON-NLS-1$
			}
			if (ticketClass.equals("SR")) { //$NON-NLS-1$
				return new String[] {"sr"}; //$NON-NLS-1$
			}
			if (ticketClass.equals("INCIDENT")) { //$NON-NLS-1$
				return new String[] {"incident"}; //$NON-NLS-1$
			}
		}
		if(woClass != null) { 
			if (woClass.equals("WORKORDER")) { //$NON-NLS-1$
				return new String[] {"wotrack"}; //$NON-NLS-1$
			}
			if (woClass.equals("CHANGE")) { //$NON-NLS-1$
				return new String[] {"change"}; //$NON-NLS-1$
			}
			if (woClass.equals("RELEASE")) { //$NON-NLS-1$
				return new String[] {"release"}; //$NON-NLS-1$
			}
			if (woClass.equals("ACTIVITY")) { //$NON-NLS-1$
				return new String[] {"activity"}; //$NON-NLS-1$
			}
		}

		return null;
	}
	
	protected void setup() throws MXException, RemoteException {
		
		MboValue value = getMboValue();

		Mbo record = value.getMbo();
	
		if (record.isZombie() || record.isNull("SRTICKETCLASS")) { //$NON-NLS-1$
			setRelationship("WORKVIEW", "1=1"); //$NON-NLS-1$ //$NON-NLS-2$
	        value.getMboValueInfo().setSameAsObject("WORKVIEW"); //$NON-NLS-1$
	        value.getMboValueInfo().setSameAsAttribute("RECORDKEY"); //$NON-NLS-1$ 
	        // Attributes pair by position: SITEID to SITEID, SRTICKETID to RECORDKEY and
	        // SRTICKETCLASS to CLASS, so a pick fills the site, id and class together.
	        setLookupKeyMapInOrder(new String[] { "SITEID", "SRTICKETID", "SRTICKETCLASS" }, new String[] { "SITEID", "RECORDKEY", "CLASS" }); //$NON-NLS-1$
			return;
		}
		
		String ticketClass = TicketWOUtility.getInternalTicketClass(record, record.getString("SRTICKETCLASS")); //$NON-NLS-1$
		if(ticketClass != null) {

	        // Tickets use the internal class name as the relationship, and their key map leaves
	        // out SITEID because they are matched on id and class only.
	        setRelationship(ticketClass, "1=1");		                //$NON-NLS-1$
	        value.getMboValueInfo().setSameAsObject("TICKET");      //$NON-NLS-1$
	        value.getMboValueInfo().setSameAsAttribute("TICKETID"); //$NON-NLS-1$ 
	        setLookupKeyMapInOrder(new String[] { "SRTICKETID", "SRTICKETCLASS" }, new String[] { "TICKETID", "CLASS" }); //$NON-NLS-1$
			return;
		}
		
		String woClass = TicketWOUtility.getInternalWorkOrderClass(record, record.getString("SRTICKETCLASS")); //$NON-NLS-1$
        // Activity, release and change get their own relationships, and any other class uses
        // WORKORDER. All of them share the WORKORDER sameAs target and the site-aware key map.
        if(woClass.equals("ACTIVITY")) //$NON-NLS-1$
            setRelationship("WOACTIVITY", "1=1");     //$NON-NLS-1$   //$NON-NLS-2$
        
        else if(woClass.equals("RELEASE")) //$NON-NLS-1$ 
            setRelationship("WORELEASE", "1=1");  //$NON-NLS-1$  //$NON-NLS-2$
        
        else if(woClass.equals("CHANGE"))//$NON-NLS-1$ 
            setRelationship("WOCHANGE", "1=1");   //$NON-NLS-1$  //$NON-NLS-2$
        else
        	setRelationship("WORKORDER", "1=1");  //$NON-NLS-1$  //$NON-NLS-2$
        
        value.getMboValueInfo().setSameAsObject("WORKORDER");     //$NON-NLS-1$ 
        value.getMboValueInfo().setSameAsAttribute("WONUM");   //$NON-NLS-1$
        setLookupKeyMapInOrder(new String[] { "SITEID", "SRTICKETID", "SRTICKETCLASS" }, new String[] { "SITEID", "WONUM", "WOCLASS" });
		
	}
	
	/**
	 * setup runs first so the parent copies values through a key map that reflects the class on
	 * the record at pick time.
	 */
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
		setup();
		super.setValueFromLookup(mbo);
	}	
	
	/**
	 * Delegates to the workorder's updateOriginator after the value changes.
	 */
	public void action() throws MXException, RemoteException {
		Mbo wo = getMboValue().getMbo();
		
		((WO)wo).updateOriginator();
	}
}
