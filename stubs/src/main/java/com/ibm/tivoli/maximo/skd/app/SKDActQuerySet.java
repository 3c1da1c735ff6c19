// Stand-in for the scheduling add-on's activity query set (SKDACTQUERY): a query added under a project is that
// project's (its SKDPROJECTID).
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SKDActQuerySet extends MboSet
{
    public SKDActQuerySet(MboServerInterface ms)
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Mbo(ms)
        {
            public void add() throws MXException, RemoteException
            {
                if (getOwner() instanceof SKDProjectRemote)
                    setValue("SKDPROJECTID", getOwner().getUniqueIDValue(), NOACCESSCHECK);
            }
        };
    }
}
