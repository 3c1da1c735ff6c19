// Stand-in for the map add-on's map tip (MAPTIP): its menu items (MAPTIPMENU) are deleted, restored and copied with it, as
// its map manager's duplicate(), delete() and undelete() hand it on (MapManager).
package com.ibm.tivoli.maximo.map.mapman.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MapTip extends Mbo
{
    public MapTip(MboSet ms)
    {
        super(ms);
    }

    public void delete(long access) throws MXException, RemoteException
    {
        super.delete(access);
        getMboSet("MAPTIPMENU").deleteAll(NOACCESSCHECK);
    }

    public void undelete() throws MXException, RemoteException
    {
        super.undelete();
        getMboSet("MAPTIPMENU").undeleteAll();
    }

    /** the copy has copies of this map tip's menu items */
    public MboRemote copy(MboSetRemote target, long access) throws MXException, RemoteException
    {
        MboRemote copy = super.copy(target, access);
        getMboSet("MAPTIPMENU").copy(copy.getMboSet("MAPTIPMENU"));
        return copy;
    }
}
