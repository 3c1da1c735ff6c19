// Stand-in for the host's host framework (ReconCIResultRemote): written from the callers in the program.
package psdi.app.rcnresult.ci;

public interface ReconCIResultRemote extends psdi.mbo.MboRemote
{
}
