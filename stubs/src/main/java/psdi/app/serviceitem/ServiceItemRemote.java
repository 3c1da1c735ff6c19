// Stand-in for the host's host framework (ServiceItemRemote): written from the callers in the program.
package psdi.app.serviceitem;

public interface ServiceItemRemote extends psdi.mbo.MboRemote
{
}
