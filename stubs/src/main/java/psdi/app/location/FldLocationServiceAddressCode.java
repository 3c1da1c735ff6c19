// Stand-in for the host's host framework (FldLocationServiceAddressCode): written from the callers in the program; a table
// domain field over SERVICEADDRESS: its list the addresses its criteria narrow, a pick fills the record as its key map says; a code
// of no address is taken, as the field's subclass makes the address of a new code from the location (its action).
package psdi.app.location;

public class FldLocationServiceAddressCode extends psdi.mbo.MAXTableDomain
{

    public FldLocationServiceAddressCode(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
        setRelationship("SERVICEADDRESS", "addresscode = :" + mbv.getName() + " and orgid = :orgid");
    }

    public void validate() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
