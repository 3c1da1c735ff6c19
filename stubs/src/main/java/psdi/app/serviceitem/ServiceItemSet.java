// Stand-in for the host's host framework (ServiceItemSet): written from the callers in the program.
package psdi.app.serviceitem;

public class ServiceItemSet extends psdi.mbo.MboSet
{

    public ServiceItemSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
