package psdi.plusp.mbo;

import psdi.mbo.DomainFactoryNameProvider;
import psdi.mbo.Translate;
import psdi.util.MXException;

/**
 * Custom domain factory name provider that returns custom domain factories for PlusP domains,
 * and default domain factories for other domain types (as supplied by DomainFactoryNameProvider).
 */
public class PlusPDomainFactoryNameProvider extends DomainFactoryNameProvider
{

    @Override
    public String getDomainFactoryName(String domainType) throws MXException
    {
       // SYNONYM, ALN and NUMERIC are the only domain types we currently need to override - all others can inherit from superclass
       if ("SYNONYM".equals(domainType) || "ALN".equals(domainType)
               || "NUMERIC".equals(domainType))
       {
           // For "ALN" this gives psdi.plusp.mbo.PlusPALNDomainInfoFactory, so each overridden
           // type needs a class with this exact name.
           StringBuilder sb = new StringBuilder("psdi.plusp.mbo.PlusP");
           sb.append(domainType);
           sb.append("DomainInfoFactory");
           return sb.toString();
       }
       else
       {
           return super.getDomainFactoryName(domainType);
       }
    }

    @Override
    public Translate getTranslator() throws MXException
    {
        // A new translator is built and initialized on every call.
        PlusPTranslate pluspTranslate = new PlusPTranslate();
        pluspTranslate.init();
        return pluspTranslate;
    }
}
