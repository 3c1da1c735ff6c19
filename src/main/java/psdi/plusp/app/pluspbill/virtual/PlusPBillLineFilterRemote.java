package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * This is the remote view of the bill line filter, which turns the filter fields into where clause
 * fragments for selecting bill lines.
 */
public interface PlusPBillLineFilterRemote extends NonPersistentMboRemote
{
	public String getFilterWhereForWOs( ) throws MXException, RemoteException;
	/**
	 * Get the SQL Where Parts for the batch selection.
	 * @param attributename
	 * <ul>
	 * <li> WorkOrder, this is the default value. </li>
	 * <li> ACTIVITYNUM, </li>
	 * <li> CHANGENUM, </li>
	 * <li> RELEASENUM, </li>
	 * </ul>
	 */
	public String getWOListCriteria(String attributename) throws MXException, RemoteException;
	
	/**
	 * 
	 * @param attributename
	 * <ul>
	 * <li>PROBLEM, </li>
	 * <li>INCIDENT, </li>
	 * <li>SR, this is the default value, </li>
	 * </ul>
	 */
	public String getTKListCriteria(String attributename) throws MXException, RemoteException;
	
	public String getFilterWhereForTKs() throws MXException, RemoteException;
	
	public String getSOListCriteria(String attributename) throws MXException, RemoteException;
	
	public String getFilterWhereBySO() throws MXException, RemoteException;
	
	public boolean isWOFilterApplied() throws MXException, RemoteException;
	
	public boolean isTKFilterApplied() throws MXException, RemoteException;
	
	public boolean isSOFilterApplied() throws MXException, RemoteException;
	
	public boolean isFilterApplied() throws MXException, RemoteException;

}
