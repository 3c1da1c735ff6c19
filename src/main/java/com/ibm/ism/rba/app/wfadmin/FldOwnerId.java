/*
 * Gives an owner-id attribute a lookup whose target object is chosen at runtime from the record's
 * OWNERTABLE value, joined on that object's unique-id column. getAppLink takes the app named on
 * the first related WFPROCESS row for navigation when it is set, and otherwise falls back to the
 * inherited table link. validate skips the inherited check for records that are missing, being
 * added or zombie.
 */
package com.ibm.ism.rba.app.wfadmin;

import java.rmi.RemoteException;

import psdi.app.escalation.FldOwnerTable;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldOwnerId extends FldOwnerTable
{
    public FldOwnerId(MboValue mbv) throws java.rmi.RemoteException,
            MXException
    {
        super(mbv);

        String thisAttr = getMboValue().getAttributeName(); // OWNERID
        Mbo thisMbo = getMboValue().getMbo(); // WFINSTANCE
        String ownerMboName = thisMbo.getString("OWNERTABLE"); // NAME of MBO
        // With no OWNERTABLE there is no object to join, so the relationship and lookup map stay
        // unset.
        if (ownerMboName == null || ownerMboName.equals(""))
          return;
        String uniqueIDName = MXServer.getMXServer().getMaximoDD().getMboSetInfo(ownerMboName).getUniqueIDName();

        // The clause binds the owner's unique-id column to this attribute, e.g. an object whose
        // unique id is XID gives XID=:OWNERID.
        setRelationship(ownerMboName, uniqueIDName + "=:" + thisAttr);

        String source[] =
            { uniqueIDName };
        String destination[] =
          { "ownerid" };
        // Picking a lookup row copies its unique id back into ownerid.
        setLookupKeyMapInOrder(destination, source);
    }

    public String[] getAppLink() throws MXException, java.rmi.RemoteException
    {
        Mbo thisMbo = getMboValue().getMbo();
        MboSetRemote procSet = thisMbo.getMboSet("WFPROCESS");
        if (procSet.count() > 0)
        {
          MboRemote proc = procSet.getMbo(0);
          String app = proc.getString("app");
          if (app != null && !app.equals(""))
          {
            return new String[] { app };
          }
        }
        return super.getAppLink();
    }

    public void validate()
            throws MXException, java.rmi.RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        if (mbo == null || mbo.toBeAdded() || mbo.isZombie())
        {
          return;
        }
        super.validate();
    }
}
