// Stand-in for the host's host framework (DPAMProcessorSetRemote): written from the callers in the program.
package psdi.app.dpamproc;

public interface DPAMProcessorSetRemote extends psdi.mbo.MboSetRemote
{
}
