// Stand-in for the host's host framework (DomainFactoryNameProvider): written from the callers in the program.
package psdi.mbo;

public class DomainFactoryNameProvider
{

    /** the host's own factory of a domain type (SYNONYM, ALN, NUMERIC …) */
    public java.lang.String getDomainFactoryName(java.lang.String domainType) throws psdi.util.MXException
    {
        return "psdi.mbo." + domainType + "DomainInfoFactory";
    }

    public psdi.mbo.Translate getTranslator() throws psdi.util.MXException
    {
        return null;
    }
}
