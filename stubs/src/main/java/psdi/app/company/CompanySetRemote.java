// Stand-in for the host's host framework (CompanySetRemote): written from the callers in the part folders.
package psdi.app.company;

public interface CompanySetRemote extends psdi.mbo.MboSetRemote
{
}
