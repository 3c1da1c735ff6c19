// Stand-in for the host's diagram and Gantt renderer library (IlvXMLConnector): written from the callers in the part folders.
package ilog.views.sdm.util;

public class IlvXMLConnector
{

    public void readXML(ilog.views.sdm.model.IlvDefaultSDMModel p0, java.io.InputStream p1, boolean p2, java.lang.Object p3) throws java.io.IOException, ilog.views.sdm.IlvSDMException
    {
    }

    public void setValidating(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void writeXML(ilog.views.sdm.model.IlvDefaultSDMModel p0, java.lang.Appendable p1, java.lang.Object p2, java.lang.Object p3) throws java.rmi.RemoteException
    {
    }
}
