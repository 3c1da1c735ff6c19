// Stand-in for the host's host framework (DPAMManufacturerSetRemote): written from the callers in the program.
package psdi.app.dpammanu;

public interface DPAMManufacturerSetRemote extends psdi.mbo.MboSetRemote
{
}
