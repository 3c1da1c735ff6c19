// Stand-in for the host's host framework (ReconTaskFilterSetRemote): written from the callers in the program.
package psdi.app.rcntskfltr;

public interface ReconTaskFilterSetRemote extends psdi.mbo.MboSetRemote
{
}
