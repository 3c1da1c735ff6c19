// Stand-in for the host's host framework (CompanyRemote): written from the callers in the program.
package psdi.app.company;

public interface CompanyRemote extends psdi.mbo.MboRemote
{
}
