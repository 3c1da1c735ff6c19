// Stand-in for the host's host framework (CdmCiTypeSetRemote): written from the callers in the part folders.
package psdi.app.citype;

public interface CdmCiTypeSetRemote extends psdi.mbo.MboSetRemote
{
}
