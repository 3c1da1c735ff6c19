// Stand-in for the host's factories of the data dictionary's domain caches: the factory that the domain factory
// name provider (DomainFactoryNameProvider) names for a domain type loads the caches of that type's domains.
package psdi.mbo;

public abstract class DomainInfoFactory
{
    /** the caches of all the type's domains */
    public abstract java.util.List load(java.sql.Connection con) throws psdi.util.MXException;

    /** the caches of one domain, by its id */
    public abstract java.util.List load(java.sql.Connection con, java.lang.String domainId) throws psdi.util.MXException;
}
