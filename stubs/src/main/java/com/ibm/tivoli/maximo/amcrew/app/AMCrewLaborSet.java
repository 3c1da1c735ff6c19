// Stand-in for the crew add-on's labor set (AMCrewLaborSet over AMCREWLABOR): of its rules only what the crew
// application's labor table (AMCrewLaborBean) asks of it after a change: the row marked for removal, which the table
// then removes and shows again, and whether the table is to be shown again (a set with changes not yet saved).
package com.ibm.tivoli.maximo.amcrew.app;

public class AMCrewLaborSet extends psdi.mbo.MboSet implements AMCrewLaborSetRemote
{
    public AMCrewLaborSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** the first row marked for removal, else null */
    public psdi.mbo.MboRemote getToBeDeletedMbo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (int i = 0; getMbo(i) != null; i++)
            if (getMbo(i).toBeDeleted())
                return getMbo(i);
        return null;
    }

    /** the set has changes not yet saved */
    public boolean needRefresh() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return toBeSaved();
    }

    /** a position's requirement status: asked only by AMCrewLabPosSet.updateRequirementStatus, which nothing calls */
    public java.lang.String getLaborRequirementStatus(psdi.mbo.MboRemote laborPos) throws psdi.util.MXException, java.rmi.RemoteException
    {
        throw new UnsupportedOperationException("the crew add-on's labor requirement rules are not in the host stand-in");
    }
}
