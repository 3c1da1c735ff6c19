// Stand-in for the host's host framework (MicSetIn): written from the callers in the program.
// The processing of an enterprise service's inbound message: each object element of the message's set becomes a
// record of its object (the one its key values name, else a new one; a child also the one of the key values its processing class
// found from the message's other values; a record whose structure names its keys, MOS.STRUCTURE.OBJECT.KEYS, only that one), its child elements that are attributes its
// values (but its unique id, which the record keeps), those with elements of their own the records of the relationship
// they name (the others are not held);
// checkBusinessRules() comes before each record of the set, checkBusinessRules(set, object) before each record (one
// that it refuses is left out, with its children); the values are set without validation, which checkValidateErrors
// does for those still to be validated; each record's set comes from createMboSet, then applyMboRules, setAdditionalData and checkValidateErrors
// are called on it (the processing classes turn off there the checks of the values they replaced), checkAdditionalRules once the primary record and its children are done,
// then a stateful processing class's changeStatus of the primary record (a child's where it is made); the message is saved whole, one unit (a record refused, nothing
// of it is stored), then afterProcess, in the load's transaction (a new one where the load gives none);
// setClassStructureId classifies the record by the message's HIERARCHYPATH.
package psdi.iface.mic;

public class MicSetIn
{

    /** called for each object element of the message (its data the current structure) with its object's set: 0 processes its
     * record, another value leaves the record and its children out */
    public int checkBusinessRules(psdi.mbo.MboSetRemote mboSet, java.lang.String tableName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    /** called before each record of the message's set is processed */
    public int checkBusinessRules() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    /** the set of the object: the primary object's from the server, a child's the parent's relationship that its structure names
     *  (MOS.STRUCTURE.OBJECT.RELATION), else the one of its name */
    public psdi.mbo.MboSetRemote createMboSet(boolean isPrimaryMbo, psdi.mbo.MboRemote parentMbo, psdi.iface.mos.MosDetailInfo mdi, java.lang.String processTable) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String relation = psdi.server.MXServer.getMXServer().getProperty("MOS." + structure + "." + processTable + ".RELATION");
        return isPrimaryMbo ? psdi.server.MXServer.getMXServer().getMboSet(processTable, userInfo) : parentMbo.getMboSet(relation != null ? relation.trim() : processTable);
    }

    public void setAdditionalData(psdi.mbo.MboSetRemote mboSet, java.lang.String tableName) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void delete(psdi.mbo.MboRemote mbo, psdi.iface.mos.MosDetailInfo mdi) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void afterProcess() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void afterReplace(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    protected int applyMboRules(psdi.mbo.MboRemote ruleMbo, java.lang.String path) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void checkAdditionalRules() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** validates the values the message gave the current record (set without validation), but those not to be validated */
    public void checkValidateErrors() throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (String attribute : messageValues)
        {
            psdi.mbo.MboValue v = ((psdi.mbo.Mbo) mbo).getMboValue(attribute);
            if (v.isToBeValidated())
                v.validate();
        }
    }

    public void deleteAll(psdi.mbo.MboRemote owner, psdi.mbo.MboSetRemote moset) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the record of the message's set in process (the last one, once the message is processed) */
    public psdi.mbo.MboRemote getPrimaryMbo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return primaryMbo;
    }

    public psdi.security.UserInfo getUserInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return userInfo;
    }

    private psdi.security.UserInfo userInfo;

    public byte[] processExternalData(psdi.iface.mic.StructureData data, psdi.iface.mic.EnterpriseServiceInfo detailInfo, psdi.security.UserInfo info, psdi.txn.MXTransaction trans, java.lang.String sender) throws psdi.util.MXException, java.rmi.RemoteException
    {
        userInfo = info;
        mxTrans = trans != null ? trans : new psdi.txn.MXTransaction();
        java.util.List<psdi.mbo.MboSetRemote> message = new java.util.ArrayList<>();
        for (Object set : data.getData().getRootElement().getChildren())
            for (Object record : ((org.jdom.Element) set).getChildren())
            {
                structure = ((org.jdom.Element) set).getName().replaceAll("Set$", "");
                org.jdom.Element e = (org.jdom.Element) record;
                struc = new StructureObject(e); // the record's data, which the rules may change
                checkBusinessRules();
                psdi.mbo.MboSetRemote records = processRecord(null, e, e.getName());
                if (records == null)
                    continue; // left out by its business rules
                struc = new StructureObject(e); // the primary record's data again
                checkAdditionalRules();
                // a stateful record takes the message's status once its processing class's rules are done (SVCImport steps through its states there)
                if (primaryStatus != null && !primaryStatus.equals(primaryMbo.getString("STATUS")))
                    ((StatefulMicSetIn) this).changeStatus(primaryMbo, primaryStatus, null);
                message.add(records);
            }
        for (psdi.mbo.MboSetRemote records : message)
            records.save(); // the first saves the whole message, in the load's transaction: a record refused, nothing of it is stored
        afterProcess();
        return null;
    }

    /** one object element: its record in the set, its values, then the records of its child objects */
    private psdi.mbo.MboSetRemote processRecord(psdi.mbo.MboRemote parent, org.jdom.Element data, String path) throws psdi.util.MXException, java.rmi.RemoteException
    {
        struc = new StructureObject(data);
        processTable = data.getName(); // the object in process, which the rules read
        psdi.mbo.MboSetRemote records = createMboSet(parent == null, parent, new psdi.iface.mos.MosDetailInfo(data.getName()), data.getName());
        if (checkBusinessRules(records, data.getName()) != 0)
            return null;
        if (parent == null)
            records.setMXTransaction(mxTrans);
        psdi.mbo.MboSetInfo info = records.getMboSetInfo();
        // an object's keys in the structure (its alternate key, MOS.STRUCTURE.OBJECT.KEYS), else its table's; alternate keys
        // the message gives all name the record at once, a child's others once its processing class filled them (sameKeys)
        String alternate = psdi.server.MXServer.getMXServer().getProperty("MOS." + structure + "." + data.getName() + ".KEYS");
        String[] keys = alternate == null ? info.getKeyAttributes() : alternate.trim().split("\\s+");
        // a primary record's site the message leaves out is the loading user's insert site, as of a record typed without it: the
        // record of that site, else one made there
        if (parent == null && java.util.Arrays.asList(keys).contains("SITEID") && struc.isCurrentDataNull("SITEID") && userInfo.getInsertSite() != null)
            struc.setCurrentData("SITEID", userInfo.getInsertSite());
        boolean given = true;
        for (String key : keys)
            given &= struc.getCurrentData(key) != null;
        // a child the message names by some of its keys only is found once its processing class filled the others (sameKeys)
        boolean replaced = (alternate == null && parent == null || given) && compareMboKeyValues(records, new psdi.iface.mos.MosDetailInfo(data.getName()), keys);
        if (!replaced)
            mbo = records.add();
        if (parent == null)
            primaryMbo = mbo;
        String status = null;
        messageValues.clear();
        java.util.List<org.jdom.Element> children = new java.util.ArrayList<>();
        for (Object o : data.getChildren())
        {
            org.jdom.Element column = (org.jdom.Element) o;
            psdi.mbo.MboValueInfo attribute = info.getMboValueInfo(column.getName());
            String value = column.getChild("VALUE", column.getNamespace()) != null
                    ? column.getChild("VALUE", column.getNamespace()).getTextTrim() : column.getTextTrim();
            if (attribute == null && !column.getChildren().isEmpty())
                children.add(column);
            else if (attribute == null || info.isAsUniqueId(column.getName()))
                continue; // a record keeps its own unique id (another system's, as an export sends it, names none here)
            else if (this instanceof StatefulMicSetIn && column.getName().equals("STATUS"))
                status = value;
            else
            {
                messageValues.add(column.getName());
                if (value.isEmpty())
                    mbo.setValueNull(column.getName(), psdi.mbo.MboConstants.NOACCESSCHECK | psdi.mbo.MboConstants.NOVALIDATION);
                else
                    mbo.setValue(column.getName(), value.matches("\\d{4}-\\d\\d-\\d\\dT.*") ? value.replace('T', ' ') : value,
                            psdi.mbo.MboConstants.NOACCESSCHECK | psdi.mbo.MboConstants.NOVALIDATION);
            }
        }
        psdi.mbo.MboRemote record = mbo;
        applyMboRules(record, path);
        setAdditionalData(records, data.getName());
        checkValidateErrors();
        psdi.mbo.MboRemote same = replaced || parent == null ? null : sameKeys(records, record, keys);
        if (same != null)
        { // a child whose keys its processing class found from the message's other values (a software by its name) is the parent's record of those keys
            for (String attribute : messageValues)
                same.copyValue(record, attribute, attribute, psdi.mbo.MboConstants.NOACCESSCHECK | psdi.mbo.MboConstants.NOVALIDATION_AND_NOACTION);
            records.remove(record);
            mbo = record = same;
            replaced = true;
        }
        if (replaced)
            afterReplace(record);
        if (parent == null)
            primaryStatus = status;
        else if (status != null && !status.equals(record.getString("STATUS")))
            ((StatefulMicSetIn) this).changeStatus(record, status, null);
        for (org.jdom.Element child : children)
            processRecord(record, child, path + "/" + child.getName());
        return records;
    }

    /** the record of the set that the message's values of the keys name, made the current record: of a primary object by
     *  all its keys (one the message leaves empty, after its processing class's rules, an empty one: an export sends no
     *  empty value), of a child among its parent's records by the keys the message gives, all of them; false where none is (or no key given) */
    public boolean compareMboKeyValues(psdi.mbo.MboSetRemote set, psdi.iface.mos.MosDetailInfo mosInfo, java.lang.String[] keys) throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.List<String> given = new java.util.ArrayList<>(), values = new java.util.ArrayList<>();
        for (String key : keys)
            if (struc.getCurrentData(key) != null)
            {
                given.add(key);
                values.add(struc.getCurrentData(key));
            }
        mbo = null;
        if (given.isEmpty())
            return false;
        if (set.getOwner() == null)
        {
            StringBuilder where = new StringBuilder();
            for (int i = 0; i < keys.length; i++)
                where.append(i > 0 ? " and " : "").append(keys[i]).append(struc.isCurrentDataNull(keys[i]) ? " is null" : " = :" + (i + 1));
            psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(userInfo, where.toString());
            for (int i = 0; i < keys.length; i++)
                sql.setObject(i + 1, set.getName(), keys[i], struc.getCurrentData(keys[i]));
            set.setWhere(sql.format());
            set.reset();
            mbo = set.getMbo(0);
        }
        else
            mbo = set.findByIntegrationKey(given.toArray(new String[0]), values.toArray(new String[0]));
        return mbo != null;
    }

    /** the other record of the set that holds all the record's key values, else null (or no key) */
    private psdi.mbo.MboRemote sameKeys(psdi.mbo.MboSetRemote set, psdi.mbo.MboRemote record, String[] keys) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote other;
        for (int i = 0; keys.length > 0 && (other = set.getMbo(i)) != null; i++)
        {
            boolean same = other != record && !other.toBeDeleted();
            for (String key : keys)
                same &= other.getString(key).equals(record.getString(key));
            if (same)
                return other;
        }
        return null;
    }

    /** the current record takes the classification (CLASSSTRUCTURE) whose path the message's HIERARCHYPATH names */
    protected void setClassStructureId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        String path = struc == null ? null : struc.getCurrentData("HIERARCHYPATH");
        if (path == null || path.isEmpty())
            return;
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(userInfo, "hierarchypath = :1");
        sql.setObject(1, "CLASSSTRUCTURE", "HIERARCHYPATH", path);
        psdi.mbo.MboSetRemote classes = psdi.server.MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", userInfo);
        classes.setWhere(sql.format());
        psdi.mbo.MboRemote classification = classes.getMbo(0);
        if (classification == null)
            throw new psdi.util.MXApplicationException("system", "notvalid", new Object[] {path, "HIERARCHYPATH"});
        mbo.setValue("CLASSSTRUCTUREID", classification.getString("CLASSSTRUCTUREID"), psdi.mbo.MboConstants.NOACCESSCHECK);
    }
    protected psdi.util.logging.MXLogger INTEGRATIONLOGGER = psdi.util.logging.MXLoggerFactory.getLogger("integration");
    protected psdi.mbo.MboRemote mbo;
    /** the object structure of the message's set in process */
    private String structure;
    /** the status the message gives the primary record in process (a stateful processing class's), else null */
    private String primaryStatus;
    /** the attributes the message gave the current record */
    private final java.util.Set<String> messageValues = new java.util.LinkedHashSet<>();
    protected psdi.txn.MXTransaction mxTrans;
    protected psdi.mbo.MboRemote primaryMbo;
    protected java.lang.String processTable;
    protected psdi.iface.mic.StructureObject struc;
}
