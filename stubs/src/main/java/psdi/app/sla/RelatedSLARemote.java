// Stand-in for the host's host framework (RelatedSLARemote): written from the callers in the part folders.
package psdi.app.sla;

public interface RelatedSLARemote extends psdi.mbo.MboRemote
{
}
