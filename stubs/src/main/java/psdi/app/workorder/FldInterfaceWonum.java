// Stand-in for the host's host framework (FldInterfaceWonum): written from the callers in the part folders.
// The work order number of a record that charges a work order: one of the site's work orders.
package psdi.app.workorder;

public class FldInterfaceWonum extends psdi.mbo.MAXTableDomain
{
    /** the record's task and referenced work order attributes and the sigoption of open charges are the host's to use */
    public FldInterfaceWonum(psdi.mbo.MboValue p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
        setRelationship("WORKORDER", "wonum = :wonum and siteid = :siteid");
    }
}
