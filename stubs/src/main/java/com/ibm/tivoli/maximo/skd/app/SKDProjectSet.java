// Stand-in for the scheduling add-on's project set (SKDPROJECT): its records are projects (SKDProject).
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SKDProjectSet extends MboSet implements SKDProjectSetRemote
{
    public SKDProjectSet(MboServerInterface ms)
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new SKDProject(ms);
    }
}
