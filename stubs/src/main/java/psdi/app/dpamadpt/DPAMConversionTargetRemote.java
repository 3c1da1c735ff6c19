// Stand-in for the host's host framework (DPAMConversionTargetRemote): written from the callers in the program.
package psdi.app.dpamadpt;

public interface DPAMConversionTargetRemote extends psdi.mbo.MboRemote
{
}
