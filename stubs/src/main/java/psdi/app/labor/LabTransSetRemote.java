// Stand-in for the host's host framework (LabTransSetRemote): written from the callers in the program.
package psdi.app.labor;

public interface LabTransSetRemote extends psdi.mbo.MboSetRemote
{
}
