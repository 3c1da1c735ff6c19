// Stand-in for the host framework's MboSetRemote: what callers may ask of a set of business object records.
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

public interface MboSetRemote extends Remote
{
    String getQbe(String attribute) throws RemoteException;
    String[] getQbe(String[] attributes) throws RemoteException;

    void deleteAndRemove(MboRemote mbo, long access) throws MXException, RemoteException;

    void setQueryBySiteQbe() throws RemoteException;
    void setLastESigTransId(String id) throws RemoteException;
    String getESigTransactionId() throws RemoteException;
    void addWarnings(MXException[] more) throws RemoteException;
    void select(int start, int count) throws MXException, RemoteException;
    String getSelectionWhere() throws MXException, RemoteException;
    boolean processML() throws RemoteException;
    boolean notExist() throws MXException, RemoteException;
    String getName() throws RemoteException;
    MboSetInfo getMboSetInfo() throws RemoteException;
    boolean isBasedOn(String objectName) throws RemoteException;
    UserInfo getUserInfo() throws RemoteException;
    String getUserName() throws RemoteException;
    ProfileRemote getProfile() throws MXException, RemoteException;
    MboRemote getOwner() throws MXException, RemoteException;
    void setOwner(MboRemote owner) throws MXException, RemoteException;
    String getApp() throws RemoteException;
    void setApp(String app) throws RemoteException;
    String getParentApp() throws RemoteException;
    MXTransaction getMXTransaction() throws RemoteException;
    void setMXTransaction(MXTransaction txn) throws RemoteException;
    MboValueInfoStatic getMboValueInfoStatic(String attribute) throws RemoteException;
    void setFlag(long flag, boolean on) throws RemoteException;
    boolean isFlagSet(long flag) throws RemoteException;
    String getRelationName() throws RemoteException;
    void setRelationName(String name) throws RemoteException;
    String getRelationship() throws RemoteException;
    void setRelationship(String where) throws RemoteException;
    String getWhere() throws RemoteException;
    void setWhere(String where) throws RemoteException;
    void setUserWhere(String where) throws RemoteException;

    void setUserWhereAfterParse(String where) throws MXException, RemoteException;
    String getOrderBy() throws RemoteException;
    void setOrderBy(String orderBy) throws RemoteException;
    void setQbe(String attribute, String value) throws MXException, RemoteException;
    void setQbe(String[] attributes, String[] values) throws MXException, RemoteException;
    void setWhereQbe(String attribute, String value, String whereClause) throws MXException, RemoteException;
    void setQbeExactMatch(boolean exact) throws RemoteException;
    void setQbeCaseSensitive(boolean on) throws RemoteException;
    void resetQbe() throws RemoteException;
    boolean hasQbe() throws RemoteException;
    String[][] getQbe() throws RemoteException;
    String getCompleteWhere() throws RemoteException;
    MboRemote getMbo(int index) throws MXException, RemoteException;
    MboRemote getMbo() throws RemoteException;
    MboRemote moveTo(int index) throws MXException, RemoteException;
    MboRemote moveFirst() throws MXException, RemoteException;
    MboRemote moveNext() throws MXException, RemoteException;
    MboRemote movePrev() throws MXException, RemoteException;
    MboRemote moveLast() throws MXException, RemoteException;
    MboRemote fetchNext() throws MXException, RemoteException;
    int getCurrentPosition() throws RemoteException;
    int count() throws MXException, RemoteException;
    int count(int how) throws MXException, RemoteException;
    int getSize() throws RemoteException;
    boolean isEmpty() throws MXException, RemoteException;
    MboRemote getZombie() throws MXException, RemoteException;
    MboRemote getMboForUniqueId(long id) throws MXException, RemoteException;
    MboRemote findKey(String key) throws MXException, RemoteException;
    MboRemote findByIntegrationKey(String[] attributes, String[] values) throws MXException, RemoteException;
    String getString(String attribute) throws MXException, RemoteException;
    void setValue(String attribute, String value) throws MXException, RemoteException;
    void setValue(String attribute, String value, long access) throws MXException, RemoteException;
    void setValue(String attribute, boolean value, long access) throws MXException, RemoteException;
    void setValue(String attribute, double value, long access) throws MXException, RemoteException;
    void setValue(String attribute, Date value, long access) throws MXException, RemoteException;
    MboValueData getMboValueData(String attribute) throws MXException, RemoteException;
    MboValueData[][] getMboValueData(int start, int rowCount, String[] attributes) throws MXException, RemoteException;
    double sum(String attribute) throws MXException, RemoteException;
    int max(String attribute) throws MXException, RemoteException;
    int min(String attribute) throws MXException, RemoteException;
    Date latestDate(String attribute) throws MXException, RemoteException;
    @SuppressWarnings("rawtypes")
    Vector getSelection() throws MXException, RemoteException;
    void selectAll() throws MXException, RemoteException;
    MboRemote add() throws MXException, RemoteException;
    MboRemote add(long access) throws MXException, RemoteException;
    MboRemote addAtEnd() throws MXException, RemoteException;
    MboRemote addAtEnd(long access) throws MXException, RemoteException;
    MboRemote addAtIndex(long access, int index) throws MXException, RemoteException;
    void deleteAll() throws MXException, RemoteException;
    void deleteAll(long access) throws MXException, RemoteException;
    void undeleteAll() throws MXException, RemoteException;
    void deleteAndRemove() throws MXException, RemoteException;
    void deleteAndRemove(int index) throws MXException, RemoteException;
    void deleteAndRemove(MboRemote mbo) throws MXException, RemoteException;
    void deleteAndRemoveAll() throws MXException, RemoteException;
    void deleteAndRemoveAll(long access) throws MXException, RemoteException;
    void remove() throws MXException, RemoteException;
    void remove(int index) throws MXException, RemoteException;
    void remove(MboRemote mbo) throws MXException, RemoteException;
    void copy(MboSetRemote target) throws MXException, RemoteException;
    void copy(MboSetRemote source, String[] sourceAttributes, String[] attributes) throws MXException, RemoteException;
    boolean toBeSaved() throws MXException, RemoteException;
    void addWarning(MXException e) throws RemoteException;
    MXException[] getWarnings() throws RemoteException;
    boolean hasWarnings() throws RemoteException;
    void validate() throws MXException, RemoteException;
    void save() throws MXException, RemoteException;
    void save(long access) throws MXException, RemoteException;
    void commit() throws MXException, RemoteException;
    void rollback() throws MXException, RemoteException;
    void reset() throws MXException, RemoteException;
    void clear() throws MXException, RemoteException;
    void close() throws MXException, RemoteException;
    void cleanup() throws MXException, RemoteException;
    void setInsertOrg(String org) throws RemoteException;
    boolean setAutoKeyFlag(boolean on) throws RemoteException;

    String getMessage(String group, String key, Object[] params) throws MXException, RemoteException;

    void setAppWhere(String where) throws MXException, RemoteException;
    void setDMDeploySet(boolean on) throws RemoteException;
    void setLogLargFetchResultDisabled(boolean on) throws RemoteException;
    void setQueryTimeout(int seconds) throws RemoteException;
    void setTableDomainLookup(boolean on) throws RemoteException;
}
