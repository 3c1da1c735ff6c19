// Stand-in for the host framework's Translator: maps between the values users see and internal values.
package psdi.mbo;

public abstract class Translator
{
    public abstract String toInternalString(String domainId, String value) throws psdi.util.MXException;

    public abstract String toInternalString(String domainId, String value, MboRemote mbo) throws psdi.util.MXException;

    public abstract String toExternalDefaultValue(String domainId, String internal, MboRemote mbo) throws psdi.util.MXException;

    public abstract String toExternalList(String domainId, String internal);
}
