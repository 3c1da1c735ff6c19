// Stand-in for the host framework's NonPersistentMboRemote: a record that is never written to the database.
package psdi.mbo;

public interface NonPersistentMboRemote extends MboRemote
{
}
