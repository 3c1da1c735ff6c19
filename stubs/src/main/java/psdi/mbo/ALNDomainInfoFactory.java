// Stand-in for the host's host framework (ALNDomainInfoFactory): written from the callers in the program.
package psdi.mbo;

public abstract class ALNDomainInfoFactory extends DomainInfoFactory
{
}
