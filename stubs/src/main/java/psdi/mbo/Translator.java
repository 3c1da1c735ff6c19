// Stand-in for the host framework's Translator: maps between the values users see and internal values.
package psdi.mbo;

public abstract class Translator
{
    public abstract String toInternalString(String domainId, String value);

    public abstract String toInternalString(String domainId, String value, MboRemote mbo);

    public abstract String toExternalDefaultValue(String domainId, String internal, MboRemote mbo);

    public abstract String toExternalList(String domainId, String internal);
}
