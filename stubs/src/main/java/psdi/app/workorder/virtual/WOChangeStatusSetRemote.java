// Stand-in for the host's host framework (WOChangeStatusSetRemote): written from the callers in the program.
package psdi.app.workorder.virtual;

public interface WOChangeStatusSetRemote extends psdi.mbo.MboSetRemote
{
    void clearFailedWOChangeStatusRecord() throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.ArrayList getFailedWOChangeStatusRecord() throws psdi.util.MXException, java.rmi.RemoteException;
    void setReportParameterData(com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData parameterData) throws psdi.util.MXException, java.rmi.RemoteException;
}
