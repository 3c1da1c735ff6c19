// Stand-in for the host's outside server or library (ReportParameterData): written from the callers in the program.
package com.ibm.tivoli.maximo.report.birt.runtime;

public class ReportParameterData
{

    public void addParameter(java.lang.String name, java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
