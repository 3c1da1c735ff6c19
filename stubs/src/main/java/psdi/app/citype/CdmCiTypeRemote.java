// Stand-in for the host's host framework (CdmCiTypeRemote): written from the callers in the program.
package psdi.app.citype;

public interface CdmCiTypeRemote extends psdi.mbo.MboRemote
{
}
