// Stand-in for the resource management server's web service (RMSOAPImpl): written from the callers in the program.
// The stand-in keeps an end point's properties as host properties named ENDPOINT.KEY (a registry
// 'property' line or a system property of that name).
package com.ibm.tivoli.prism.serviceorder.resourcemgmt;

import java.util.ArrayList;
import java.util.Properties;

import com.ibm.tivoli.prism.capacity.capacityplanner.topology.CustomProperties;
import com.ibm.tivoli.prism.capacity.capacityplanner.topology.CustomProperty;

import psdi.server.MXServer;

public class RMSOAPImpl implements RM_PortType
{
    public CustomProperties[] getMaxEndPoint(String endPointName) throws java.rmi.RemoteException
    {
        Properties all = MXServer.getMXServer().getConfig();
        all.putAll(System.getProperties());
        String prefix = endPointName + ".";
        ArrayList<CustomProperty> properties = new ArrayList<CustomProperty>();
        for (String name : all.stringPropertyNames())
        {
            if (name.startsWith(prefix))
                properties.add(new CustomProperty(name.substring(prefix.length()), all.getProperty(name)));
        }
        return new CustomProperties[] {new CustomProperties(properties.toArray(new CustomProperty[properties.size()]))};
    }
}
