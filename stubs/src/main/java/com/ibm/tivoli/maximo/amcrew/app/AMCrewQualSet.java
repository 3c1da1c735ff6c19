// Stand-in for the host's outside server or library (AMCrewQualSet): written from the callers in the program.
// A crew's qualifications (AMCREWQUAL): one of a position (POSITION) or one that a number of positions must meet
// (QUANTITY); rows marked for delete are skipped, as AMCrewLabPosSet.findByKeyValue does.
package com.ibm.tivoli.maximo.amcrew.app;

public class AMCrewQualSet extends psdi.mbo.MboSet implements com.ibm.tivoli.maximo.amcrew.app.AMCrewQualSetRemote
{

    /** lowers each qualification's quantity that the remaining positions can no longer meet to their number */
    public void adjustQualQuantities(int positionCount) throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (int i = 0; getMbo(i) != null; i++)
        {
            psdi.mbo.MboRemote qual = getMbo(i);
            if (!qual.toBeDeleted() && qual.getInt("QUANTITY") > positionCount)
                qual.setValue("QUANTITY", positionCount, NOACCESSCHECK);
        }
    }

    public AMCrewQualSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** the first qualification of the position, else null */
    public java.lang.Object findByPosition(java.lang.String position) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (position == null || position.isEmpty())
            return null;
        for (int i = 0; getMbo(i) != null; i++)
            if (!getMbo(i).toBeDeleted() && position.equals(getMbo(i).getString("POSITION")))
                return getMbo(i);
        return null;
    }

    /** the first qualification that needs this number of positions, else null */
    public java.lang.Object findByQuantity(int quantity) throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (int i = 0; getMbo(i) != null; i++)
            if (!getMbo(i).toBeDeleted() && !getMbo(i).isNull("QUANTITY") && getMbo(i).getInt("QUANTITY") == quantity)
                return getMbo(i);
        return null;
    }
}
