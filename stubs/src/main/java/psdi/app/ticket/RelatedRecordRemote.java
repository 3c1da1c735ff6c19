// Stand-in for the host's host framework (RelatedRecordRemote): written from the callers in the program.
package psdi.app.ticket;

public interface RelatedRecordRemote extends psdi.mbo.MboRemote
{
}
