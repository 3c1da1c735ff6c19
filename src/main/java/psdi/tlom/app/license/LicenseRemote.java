/*
 * Remote contract for a stateful license record; other records in this package reach it by casting
 * their owner to it. It groups several kinds of work: copying locations, assets, partitions,
 * software and licenses into the license; handling status and related licenses; applying
 * templates; and calculating capacity with a calculator that can be swapped. LicenseReservation
 * uses useWOCapacityCalculator and calculateCapacity to refresh a license's capacity after one of
 * its reservations is deleted or restored.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface LicenseRemote extends StatefulMboRemote, MboRemote {
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

    void copyLocations(MboSetRemote locationSet) throws java.rmi.RemoteException, psdi.util.MXException;
    void copyAssets(MboSetRemote assetSet) throws java.rmi.RemoteException, psdi.util.MXException;
    void copyPartitions(MboSetRemote partSet) throws java.rmi.RemoteException, psdi.util.MXException;
    void copySoftware(MboSetRemote contractSet) throws java.rmi.RemoteException, psdi.util.MXException;
    
    void setStatus(String status) throws java.rmi.RemoteException, psdi.util.MXException;
    public String getStatus() throws MXException, RemoteException;
    public boolean isActive() throws MXException, RemoteException;
    public void setActiveEditibilityFlags(boolean active) throws MXException, RemoteException;
    public void setLicenseNumAutoKey() throws MXException, RemoteException;
    
    void createRelated(MboRemote relatedLicense) throws java.rmi.RemoteException, psdi.util.MXException;
    void copyLicenses(MboSetRemote licenseSet) throws java.rmi.RemoteException, psdi.util.MXException;

	public String getIntLicPlatform() throws MXException, RemoteException;

    public String getIntLicCapUnit() throws MXException, RemoteException;

    public boolean calculateCapacity() throws MXException, RemoteException;    

    public MboSetRemote getSFWContractForLicense() throws MXException, RemoteException;
   
    public void applyTemplate(MboRemote template) throws java.rmi.RemoteException, psdi.util.MXException;
    public void canApplyTemplate() throws java.rmi.RemoteException, psdi.util.MXException;

    void resetDefCapacity()  throws MXException, RemoteException;
    
    boolean isTotalIntCapGreaterLicCap() throws MXException,RemoteException;

    public boolean isChangeAvailableCapacity() throws RemoteException;

    public void setChangeAvailableCapacity(boolean flag) throws RemoteException;

    /**
     * This and useWOCapacityCalculator choose which calculator calculateCapacity uses. A
     * reservation under a TLOAMWPLICENSE owner selects the WO calculator before it recalculates.
     */
    public void useRegularCapacityCalculator() throws RemoteException;

    public void useWOCapacityCalculator() throws RemoteException;

    /**
     * Installs a given CapacityCalculatorI directly, instead of choosing one of the two
     * calculators selected by the methods above.
     */
    public void setCapacityCalculator(CapacityCalculatorI calculator) throws RemoteException;

    boolean canChangeStatusJobWO() throws MXException,RemoteException;
    
}
