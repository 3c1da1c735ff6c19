// Stand-in for the host's host framework (RelatedRecordSetRemote): written from the callers in the program.
package psdi.app.ticket;

public interface RelatedRecordSetRemote extends psdi.mbo.MboSetRemote
{
}
