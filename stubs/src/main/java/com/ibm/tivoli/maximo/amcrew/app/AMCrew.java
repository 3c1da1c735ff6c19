// Stand-in for the crew add-on's crew record (AMCrew): saved with its standard rate, the sum of its labor positions'
// craft rates (CRAFTRATE of the position's craft, skill level, vendor and contract in the crew's organization).
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class AMCrew extends Mbo implements AMCrewRemote
{
    public AMCrew(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public void updateStandardRate() throws MXException, RemoteException
    {
        double rate = 0;
        MboSetRemote positions = getMboSet("AMCREWLABPOS");
        for (int i = 0; positions.getMbo(i) != null; i++)
        {
            MboRemote position = positions.getMbo(i);
            if (position.toBeDeleted())
                continue;
            MboSetRemote rates = position.getMboSet("CRAFTRATE");
            for (int j = 0; rates.getMbo(j) != null; j++)
            {
                MboRemote r = rates.getMbo(j);
                if (r.getString("SKILLLEVEL").equals(position.getString("SKILLLEVEL"))
                        && r.getString("VENDOR").equals(position.getString("VENDOR"))
                        && r.getString("CONTRACTNUM").equals(position.getString("CONTRACTNUM")))
                {
                    rate += r.getDouble("RATE");
                    break;
                }
            }
        }
        setValue("STANDARDRATE", rate, NOACCESSCHECK);
    }
}
