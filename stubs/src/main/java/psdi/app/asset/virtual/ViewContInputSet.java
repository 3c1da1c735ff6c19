// Stand-in for the host's host framework (ViewContInputSet): the contracts dialog of its owner (an asset's), not kept; setup()
// makes its rows anew (the host's other kinds of contract are not here), setValuesFromContract adds a row a contract of a set.
package psdi.app.asset.virtual;

public class ViewContInputSet extends psdi.mbo.NonPersistentMboSet implements psdi.app.asset.virtual.ViewContInputSetRemote
{

    /** its rows made anew; its owner */
    public psdi.mbo.MboRemote setup() throws psdi.util.MXException, java.rmi.RemoteException
    {
        clear();
        return getOwner();
    }

    /** a row for each contract of the set, with the contract's values of the attributes the dialog has */
    public void setValuesFromContract(psdi.mbo.MboSetRemote contracts) throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (int i = 0; contracts != null && contracts.getMbo(i) != null; i++)
        {
            psdi.mbo.Mbo contract = (psdi.mbo.Mbo) contracts.getMbo(i);
            psdi.mbo.MboRemote row = addAtIndex(0L, count());
            for (String attribute : new String[] {"CONTRACTNUM", "REVISIONNUM", "ORGID", "DESCRIPTION", "CONTRACTTYPE", "STARTDATE", "ENDDATE"})
                if (getMboSetInfo().getMboValueInfo(attribute) != null && contract.getMboSetInfo().getMboValueInfo(attribute) != null)
                    row.setValue(attribute, contract.getString(attribute), 11L);
        }
    }

    public ViewContInputSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
