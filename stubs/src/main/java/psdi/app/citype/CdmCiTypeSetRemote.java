// Stand-in for the host's host framework (CdmCiTypeSetRemote): written from the callers in the program.
package psdi.app.citype;

public interface CdmCiTypeSetRemote extends psdi.mbo.MboSetRemote
{
}
