package psdi.plusp.mbo;

import psdi.mbo.Translate;
import psdi.server.MXServer;

/**
 * The translator of the domains of the service provider, which the domain factory name provider
 * hands to the host.
 */
public class PlusPTranslate extends Translate
{
    public PlusPTranslate()
    {
        super(MXServer.server().getRegistry());
    }
}
