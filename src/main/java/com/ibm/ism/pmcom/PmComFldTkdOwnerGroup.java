package com.ibm.ism.pmcom;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTkOwnerGroup;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * <p>
 * This is the custom MboValue class for the field <strong>OWNERGROUP</strong> on the ticket object.
 * This class extends the FldTkOwnerGroup and overrides the Action function to 
 * force the user to choose between either the OWNER or the OWNERGROUP party only
 * </p>
 * 
 */
public class PmComFldTkdOwnerGroup extends FldTkOwnerGroup 
{
    public static final String IBM_COPYRIGHT =
        "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    /**<p>
     * The class constructor to set the mboValue for this field. Note that the MboValue field is protected 
     * based on the inheritance of  this class from FldTkOwnerGroup class.</p>
     * @param mbv
     * @throws MXException if there is a problem creating the field
     */
    public PmComFldTkdOwnerGroup(MboValue mbv) throws MXException 
    {
        super(mbv);
    }

    /**<p>
     * If the OWNERGROUP field is filled then the OWNER field of the ticket can not be filled,
     * therefore the OWNER field is nulled out
     * </p>
     */
    public void action() throws MXException, RemoteException 
    {
        Mbo TicketMbo = (Mbo) getMboValue().getMbo();
        // An empty owner group means the field was cleared, and owner is then kept.
        if (!TicketMbo.getString("ownergroup").equals("")) 
        {
            // This mirrors the owner field class, which clears ownergroup when an owner is set.
            TicketMbo.setValueNull("owner", 11L);
        }
    }

}
