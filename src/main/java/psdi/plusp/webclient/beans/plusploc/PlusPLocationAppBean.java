/*
 * Location application bean that adds nothing to the inherited behavior.
 */
package psdi.plusp.webclient.beans.plusploc;

import psdi.webclient.beans.location.LocationAppBean;

public class PlusPLocationAppBean extends LocationAppBean
{

    public PlusPLocationAppBean()
    {
    }
}
