// Stand-in for the crew add-on's set of crews (AMCrewSet): its records are crews (AMCrew).
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AMCrewSet extends MboSet
{
    public AMCrewSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new AMCrew(ms);
    }
}
