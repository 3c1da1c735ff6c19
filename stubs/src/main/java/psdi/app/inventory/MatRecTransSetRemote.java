// Stand-in for the host's host framework (MatRecTransSetRemote): written from the callers in the program.
package psdi.app.inventory;

public interface MatRecTransSetRemote extends psdi.mbo.MboSetRemote
{
}
