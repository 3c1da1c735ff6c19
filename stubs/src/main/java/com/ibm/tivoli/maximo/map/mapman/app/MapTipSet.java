// Stand-in for the map add-on's map tip set (MAPTIP, a map manager's map tips): its records are map tips (MapTip).
package com.ibm.tivoli.maximo.map.mapman.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MapTipSet extends MboSet
{
    public MapTipSet(MboServerInterface ms)
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new MapTip(ms);
    }
}
