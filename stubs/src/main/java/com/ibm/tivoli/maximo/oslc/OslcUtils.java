// Stand-in for the host's outside server or library (OslcUtils): written from the callers in the program.
package com.ibm.tivoli.maximo.oslc;

public class OslcUtils
{

    /** the OSLC add-on's logger */
    public static psdi.util.logging.MXLogger getLogger()
    {
        return psdi.util.logging.MXLoggerFactory.getLogger("maximo.oslc");
    }

    public static com.ibm.tivoli.maximo.oslc.consumer.OslcEndPointData getOSLCEndPointDataForRegistry(java.lang.String providerName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
