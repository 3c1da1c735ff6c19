/*
 * Field class for a record-key attribute that ties the key on this record to the keys of ticket
 * objects, work order objects and two further objects, and chooses which application a link on the
 * field opens. The constructor registers parallel arrays for each object name, pairing this
 * record's attributes with that object's key attributes. getAppLink resolves the record's class to
 * an internal value, maps it to an application name, and falls back to the parent's lookup.
 */
package com.ibm.ism.pmsc.common;

import java.rmi.RemoteException;

import psdi.app.common.TicketWOUtility;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmScFldRecKey extends MAXTableDomain
{
	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\n" +
												"The source code for this program is not published or otherwise divested\n" +
												"of its trade secrets, irrespective of what has been deposited with the\n" +
												"U.S. Copyright Office.";

	private static final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
	private static final Class CLASSNAME = PmScFldRecKey.class; 
	
    public PmScFldRecKey(MboValue mbv) throws MXException
    {
        super(mbv);
        
        // ticket based objects
        String [] target  = {"recordkey", "class"};
        // The four ticket objects share these arrays. Entries pair by position, so recordkey
        // matches ticketid and class matches class.
        String [] tksource = {"ticketid", "class"};
        setKeyMap("TICKET", target, tksource);
        setKeyMap("PROBLEM", target, tksource);
        setKeyMap("SR", target, tksource);
        setKeyMap("INCIDENT", target, tksource);
        
        // WORKORDER BASED OBJECTS
        String [] wosource  = {"wonum", "woclass", "siteid"};
        // The source array is declared first but is passed as the third argument. The pairing is
        // wonum to recordkey, woclass to class and siteid to siteid.
        String [] wotarget = {"recordkey", "class", "siteid"};
        setKeyMap("WORKORDER", wotarget, wosource);
        setKeyMap("WOACTIVITY", wotarget, wosource);
        setKeyMap("WORELEASE", wotarget, wosource);
        setKeyMap("WOCHANGE", wotarget, wosource);
        
        // PR
        String [] pmscprsource  = {"prnum", "siteid"};
        String [] pmscprtarget = {"recordkey", "siteid"};
        setKeyMap("PMSCPR", pmscprtarget, pmscprsource);
        
        // SO
        String [] pmscsosource  = {"ponum", "siteid"};
        String [] pmscsotarget = {"recordkey", "siteid"};
        setKeyMap("PMSCSO", pmscsotarget, pmscsosource);
        
        
    }
    
    @Override
    public String[] getAppLink() throws MXException, RemoteException {
        MboValue value = getMboValue();
        Mbo mbo = (Mbo)value.getMbo();
        if (!mbo.isNull("class"))
        {
            // The class is first tried as a ticket class, and only if that yields null is it tried
            // as a work order class. For example, a class whose internal value is CHANGE returns
            // {"change"}.
            String tempClass = TicketWOUtility.getInternalTicketClass(mbo, mbo.getString("class"));
            if (tempClass == null)
            	tempClass = TicketWOUtility.getInternalWorkOrderClass(mbo, mbo.getString("class"));
            if (tempClass.equals("PROBLEM"))
                return new String[] {"problem"};
            if (tempClass.equals("SR"))
                return new String[] {"sr"};
            if (tempClass.equals("INCIDENT"))
                return new String[] {"incident"};
            if (tempClass.equals("WORKORDER"))
                return new String[] {"wotrack"};
            if (tempClass.equals("ACTIVITY"))
                return new String[] {"activity"};
            if (tempClass.equals("CHANGE"))
                return new String[] {"change"};
            if (tempClass.equals("RELEASE"))
                return new String[] {"release"};
            
            if (tempClass.equals("PMSCPR"))
                return new String[] {"pmscpr"};
            
            if (tempClass.equals("PMSCSO"))
                return new String[] {"pmscso"};
            
            // PMSCMR opens the pmscview application rather than one named after itself.
            if (tempClass.equals("PMSCMR")) 
                return new String[] {"pmscview"};
            
            
        }
        // Reached when class is null or when its internal value matches none of the names above.
        return super.getAppLink();

}
}
