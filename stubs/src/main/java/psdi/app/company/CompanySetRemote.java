// Stand-in for the host's host framework (CompanySetRemote): written from the callers in the program.
package psdi.app.company;

public interface CompanySetRemote extends psdi.mbo.MboSetRemote
{
}
