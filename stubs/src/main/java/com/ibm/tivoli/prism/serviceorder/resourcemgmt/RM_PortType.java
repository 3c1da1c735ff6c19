// Stand-in for the resource management server's web service port (RM_PortType): written from the callers in the program.
package com.ibm.tivoli.prism.serviceorder.resourcemgmt;

import com.ibm.tivoli.prism.capacity.capacityplanner.topology.CustomProperties;

/** The resource management service. */
public interface RM_PortType
{
    /** The properties of the host's end point of that name. */
    CustomProperties[] getMaxEndPoint(String endPointName) throws java.rmi.RemoteException;
}
