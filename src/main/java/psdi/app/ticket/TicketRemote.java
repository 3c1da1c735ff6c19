/*
 * Remote interface for a ticket record. Every operation it declares can throw MXException or
 * RemoteException. It joins stateful-record behaviour with the app action, addressable, GIS and
 * auto-locate interfaces. It declares operations in several groups: history editing, timers and
 * labor costs, creating linked records, templates and ownership, failure reports, multi-asset
 * copying, repair facilities, and the service address.
 */
package psdi.app.ticket;

import com.ibm.tivoli.maximo.map.interfaces.AutoLocatable;
import com.ibm.tivoli.maximo.map.interfaces.GISable;
import com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo;
import com.ibm.tivoli.maximo.srvad.app.ticket.TKServiceAddressRemote;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.app.asset.AssetSetRemote;
import psdi.app.workorder.MultiAssetLocCIRemote;
import psdi.common.action.AppActionInterface;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * An implementing class must also satisfy all five extended interfaces. A client holding this type
 * can call their methods as well.
 */
public interface TicketRemote extends StatefulMboRemote, AppActionInterface, AddressableMbo, GISable, AutoLocatable 
{
   public void editHistory() throws MXException, RemoteException;
   public void updateReportedAndAffectedUser(String value, MboRemote source) throws MXException, RemoteException;
   public boolean isTicketInEditHist() throws MXException, RemoteException;
   public void startTimer() throws MXException, RemoteException;
   public void stopTimer() throws MXException, RemoteException;
   /**
    * Unlike the no-argument stopTimer, this overload takes an earlier timer date and a flag and
    * returns a record to the caller.
    */
   public MboRemote stopTimer(Date oldTimerDate, boolean LabInsert) throws MXException, RemoteException;
   public MboRemote createIncident() throws MXException, RemoteException;
   public MboRemote createServiceRequest() throws MXException, RemoteException;
   /**
    * createSR and createServiceRequest are declared separately, with the same signature and no
    * contract linking them.
    */
   public MboRemote createSR() throws MXException, RemoteException;
   public MboRemote createProblem() throws MXException, RemoteException;
   public MboSetRemote getFailListForReport() throws MXException, RemoteException;
   public void copyFailListToReportSet(MboSetRemote reportSet) throws MXException, RemoteException;
   public void removeFailureReport() throws MXException, RemoteException;
   public void applyTemplate(MboRemote temp) throws RemoteException, MXException;
   public void applyOwner(String oInit) throws RemoteException, MXException;
   public void applyOwnerGroup(String ownerG) throws RemoteException, MXException;
   public void applyAssignedOwnerGroup(String assignedOwnerG) throws RemoteException, MXException;
   public void ownership() throws RemoteException, MXException;
   /**
    * These three methods have no public modifier but are still public under interface rules. They
    * return raw Vectors, so callers must cast the elements.
    */
   java.util.Vector createWorkorder() throws MXException, java.rmi.RemoteException;
   Vector createWorkorder(MboSetRemote woSet, boolean flag) throws MXException, RemoteException;
   Vector createChange() throws MXException, RemoteException;
   Vector createRelease() throws MXException, RemoteException;
   public void incrActLabCost(double amount) throws MXException, RemoteException;
   public void incrActLabHrs(double amount) throws MXException, RemoteException;
   public void copyTicketToRelatedRecSet(MboSetRemote rrSet) throws MXException, RemoteException;
   public void copyWOToRelatedRecSet(MboSetRemote woSetCpy) throws MXException, RemoteException;
   public MboRemote createSolution() throws MXException, RemoteException;
   public boolean needPopupOnStopTimer() throws MXException, RemoteException;
   public void clearClassification() throws RemoteException, MXException;
   public MboSetRemote similarTickets() throws RemoteException, MXException;
   public String ticketStatus() throws RemoteException, MXException;
   public void copyLaborToLabTransSet(MboSetRemote labTransSet) throws MXException, RemoteException;
   /**
    * Both relate methods take a set and return a set. The declaration says nothing about whether
    * the returned set is the one passed in.
    */
   public MboSetRemote relateTickets(MboSetRemote copySet) throws RemoteException, MXException;
   public MboSetRemote relateWorkorders(MboSetRemote copySet) throws RemoteException, MXException;
	 /**
	  * The five multi-asset copy methods each take a source set from a different kind of record.
	  * Only the asset variant requires the typed AssetSetRemote.
	  */
	 public void copyAssetsToMultiAsset(AssetSetRemote assetSet) throws MXException, RemoteException;
	 public void copyLocationsToMultiAsset(MboSetRemote locationSet) throws MXException, RemoteException;
	 public void copyCIsToMultiAsset(MboSetRemote mboSetRemote) throws MXException, RemoteException;
	 public void copyRouteStopsToMultiAsset(MboSetRemote routeStopSet) throws MXException, RemoteException;
	 public void copyCollectDetailsToMultiAsset(MboSetRemote collectDetailSet) throws MXException, RemoteException;
	 public void checkMultiAssetLocCISite(String theSite) throws MXException, RemoteException;
	 /**
	  * The boolean argument is passed straight to the implementation. The interface does not say
	  * which value makes the fields read-only.
	  */
	 public void setLinearAssetFieldsReadOnly(MultiAssetLocCIRemote multiMbo, boolean flag) throws MXException, RemoteException;
	 public void clearLinearAssetFields(MultiAssetLocCIRemote mbo) throws MXException, RemoteException;
	 public void copyTicketFieldsToMultiAsset(MultiAssetLocCIRemote multiMbo) throws MXException, RemoteException;
	 public boolean allowSelfServiceSolutionAccess() throws RemoteException, MXException;
	 public void propagateRepairFacility(MboRemote baseRepairRemote) throws RemoteException, MXException;
	 /**
	  * Boolean query declared next to propagateRepairFacility. Nothing here requires a caller to
	  * call it first.
	  */
	 public boolean canPropagateRepairFacility(MboRemote baseRepair) throws RemoteException, MXException;
	 
	 /**
	  * Returns the typed service-address remote, not a generic MboRemote, so callers need no cast.
	  */
	 public TKServiceAddressRemote getTKServiceAddress() throws MXException, RemoteException;
	
	 void updateServiceAddress() throws MXException, RemoteException;
	 /**
	  * Declared void, so it can report that a template cannot be applied only by throwing one of
	  * its declared exceptions.
	  */
	 void canTemplateApply() throws MXException, RemoteException;
}
