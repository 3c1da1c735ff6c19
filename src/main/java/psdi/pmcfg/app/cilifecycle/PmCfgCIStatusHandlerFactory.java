package psdi.pmcfg.app.cilifecycle;

import psdi.mbo.StatusHandler;

public class PmCfgCIStatusHandlerFactory
{
    private static final String COPYRIGHT="\n\nLicensed Materials - Property of Acme Software\n5725-E24\n" +
        "(C)Copyright Acme Software 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

    /**
     * Evaluated once when the class loads. Because checkLicense returns true, this handler is
     * never chosen.
     */
    private static boolean hasLicense=checkLicense();

    /**
     * Check if the required product has been licensed; this always
     * reports it as licensed.
     * 
     * @return
     */
    private static boolean checkLicense()
    {
        return true;
    }

    /**
     * Create the appropriate status handler for this installation.
     *  
     * @param ci
     * @return
     */
    public static StatusHandler newStatusHandler(PmCfgCI ci)
    {
        // Always true, so every CI gets a PmCfgStatusHandler.
        if ( hasLicense )
        {
            return new PmCfgStatusHandler(ci);
        }
        return new PmCfgCIStatusHandler(ci);
    }

    /**
     * Return the status validator for the given status handler, or a
     * validator that does nothing if the handler is not one.
     *  
     * @param handler
     * @return
     */
    public static PmCfgCIStatusValidator getStatusValidator(StatusHandler handler)
    {
        // Handlers that are not validators get a do-nothing validator, so callers never receive
        // null.
        if ( handler instanceof PmCfgCIStatusValidator )
        {
            return (PmCfgCIStatusValidator)handler;
        }
        return new PmCfgCIStatusValidator() {

            public void validate()
            {
                // No validation
            }
            public void validate(boolean useDefault)
            {
                // No validation
            }
            public void validate(boolean checkRFC, boolean useDefault)
            {
                // No validation
            }
        };
    }

}
