// Stand-in for the host's host framework (SFWViewLine): written from the callers in the program.
// A line of a software contract: its status and type are values of the LINESTATUS and LINETYPE domains.
package psdi.app.contract.software;

public class SFWViewLine extends psdi.mbo.Mbo implements psdi.app.contract.ContractLineRemote
{
    public SFWViewLine(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }

    public java.lang.String getInternalLineStatus() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getTranslator().toInternalString("LINESTATUS", getString("linestatus"));
    }

    public java.lang.String getInternalLineType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getTranslator().toInternalString("LINETYPE", getString("linetype"));
    }

    public void initRelationship(java.lang.String relationName, psdi.mbo.MboSetRemote mboset) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setSFWLicensed(psdi.mbo.MboSetRemote contSfwLicenseSet) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
