// Stand-in for the host framework's NonPersistentMbo: a record that lives only in memory, as in a dialog.
package psdi.mbo;

public class NonPersistentMbo extends Mbo implements NonPersistentMboRemote
{
    public NonPersistentMbo(MboSet ms)
    {
        super(ms);
    }

    /** the order the attributes are validated in, or null for the registry's order */
    public String[] getValidateOrder()
    {
        return null;
    }
}
