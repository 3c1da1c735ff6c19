package com.ibm.ism.pmcom;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * <p>
 * This is the custom field class for the field <strong>OWNER</strong> on the TICKET object.
 * This class extends the FldPersonID and overrides the Action function to force the user to
 * choose between either the OWNER or the OWNERGROUP party only.
 * </p>
 * 
 *
 */
public class PmComFldTkOwner extends FldPersonID 
{
    /**<p>
     * The class constructor to set the mboValue for this field. Note that the MboValue field is protected 
     * based on the inheritance of  this class from FldPersonID class.</p>
     * @param mbv
     * @throws MXException if there is a problem creating the field
     */
    public PmComFldTkOwner(MboValue mbv) throws MXException, RemoteException 
    {
        super(mbv);
    }

    /**<p>
     * If the OWNER field is filled then the OWNERGROUP field of the ticket can not be filled,
     * therefore the OWNERGROUP field is nulled out.  In addition, if the owner has a supervisor
     * set and the ticket has no supervisor yet, then this supervisor is auto-populated into the supervisor field.
     * </p>
     */
    public void action() throws MXException, RemoteException 
    {
        Mbo ticketMbo = (Mbo) getMboValue().getMbo();
        // An empty owner means the field was cleared; ownergroup and supervisor are then left as
        // they are.
        if (!ticketMbo.getString("owner").equals(""))
        {
            // Owner and owner group are mutually exclusive, and the owner group field class clears
            // owner in the same way.
            ticketMbo.setValueNull("ownergroup", 11L);
            
            MboSetRemote personSet = ticketMbo.getMboSet("OWNERPERSON");
            // Only the first person in the OWNERPERSON relationship is used.
            MboRemote personMbo = personSet.getMbo(0);
                          
            // An existing supervisor is never overwritten; one is filled in only when the ticket
            // has none yet.
            if (personMbo != null && 
            	!personMbo.isNull("supervisor") &&
            	ticketMbo.getString("supervisor").equals(""))
            {
            	ticketMbo.setValue("Supervisor", personMbo.getString("supervisor"), 11L);
            }
        }
    }
}
