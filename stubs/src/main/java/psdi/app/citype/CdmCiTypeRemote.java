// Stand-in for the host's host framework (CdmCiTypeRemote): written from the callers in the part folders.
package psdi.app.citype;

public interface CdmCiTypeRemote extends psdi.mbo.MboRemote
{
}
