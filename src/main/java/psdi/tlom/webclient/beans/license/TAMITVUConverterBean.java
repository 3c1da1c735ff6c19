/*
 * A bean over a VU conversion record. calculate and clearAll each call the matching method on the
 * current record, cast to TamitLicenseVUConvertRemote, then fire a data change so the page shows
 * the computed or cleared fields.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;

import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.virtual.TamitLicenseVUConvertRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class TAMITVUConverterBean extends DataBean
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = TAMITVUConverterBean.class;

    public void calculate( ) throws MXException,RemoteException
	{
    	final String METHOD = "calculate";
    	tamitLogHelper.debugEntry(CLASS, METHOD, "");

    	TamitLicenseVUConvertRemote vuConverter = (TamitLicenseVUConvertRemote) getMbo( );

    	vuConverter.calculateResults( );
    	fireDataChangedEvent( );

    	tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

    public void clearAll( ) throws MXException, RemoteException
    {
    	TamitLicenseVUConvertRemote vuConverter = (TamitLicenseVUConvertRemote) getMbo( );

    	vuConverter.clearAll( );
    	fireDataChangedEvent( );
    }
}
