// Stand-in for the host framework's MAXTableDomain: a field class whose value must be found in another
// object. setRelationship(object, where) names the records that match the value (the where clause may
// use the record's attributes, ":attribute"; an empty one: those whose key map's attributes hold the record's values); setListCriteria(where) the records the user may choose from;
// setLookupKeyMapInOrder() which attributes a chosen record fills.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MAXTableDomain extends MboValueAdapter
{
    private String objectName;
    private String relationship;
    private String listCriteria;
    protected String errorGroup;
    protected String errorKey;
    private String domainId;
    private String keyMapObject;
    private final Map<String, String[][]> otherKeyMaps = new java.util.LinkedHashMap<>();
    private String[] targetAttributes;
    private String[] sourceAttributes;
    private final List<String[]> conditionalWheres = new ArrayList<>();

    public MAXTableDomain(MboValue mbv)
    {
        super(mbv);
    }

    public void setRelationship(String objectName, String where)
    {
        this.objectName = objectName;
        this.relationship = where;
    }

    public void setListCriteria(String where)
    {
        listCriteria = where;
    }

    public String getListCriteria()
    {
        return listCriteria;
    }

    /** adds where to the list when the attribute holds the value ("1": holds any value) */
    public void addConditionalListWhere(String attribute, String value, String where)
    {
        conditionalWheres.add(new String[] {attribute, value, where});
    }

    public void setLookupKeyMapInOrder(String[] targets, String[] sources)
    {
        targetAttributes = targets;
        sourceAttributes = sources;
    }

    /** a key map of another object than the first one's leaves the first and is kept as that object's (PmScFldRecKey maps
     * tickets, then work orders, ...) */
    public void setKeyMap(String objectName, String[] targets, String[] sources)
    {
        if (this.objectName == null)
            this.objectName = objectName;
        if (keyMapObject != null && !keyMapObject.equalsIgnoreCase(objectName))
        {
            otherKeyMaps.put(objectName, new String[][] {targets, sources});
            return;
        }
        keyMapObject = objectName;
        setLookupKeyMapInOrder(targets, sources);
    }

    public void setErrorMessage(String group, String key)
    {
        errorGroup = group;
        errorKey = key;
    }

    public void setDomainId(String domainId)
    {
        this.domainId = domainId;
    }

    public void setDomainId(String domainId, boolean unused)
    {
        setDomainId(domainId);
    }

    public String getDomainId()
    {
        return domainId;
    }

    public void setNotAllowNullAttrs(String[] attributes)
    {
    }

    public String[] getAppLink() throws MXException, RemoteException
    {
        return null;
    }

    /** the records of the related object that match the value: the relationship's, else those whose key map's attributes hold
     * the record's values; where key maps name several objects, those of one of them whose key holds the value (the field's own
     * attribute: the others are what a chosen record fills; an object no registry names has no records) */
    public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        if ((relationship == null || relationship.trim().isEmpty()) && targetAttributes != null)
        {
            boolean several = !otherKeyMaps.isEmpty();
            MboSetRemote s = getMboSet(keyWhere(targetAttributes, sourceAttributes, several));
            for (Map.Entry<String, String[][]> k : otherKeyMaps.entrySet())
                if (s.isEmpty() && psdi.server.MXServer.server().getRegistry().getObject(k.getKey()) != null)
                {
                    s = mboValue.getMbo().getMboServer().getMboSet(k.getKey(), mboValue.getMbo().getUserInfo());
                    s.setWhere(new SqlFormat(mboValue.getMbo(), keyWhere(k.getValue()[0], k.getValue()[1], true)).format());
                }
            return s;
        }
        return getMboSet(relationship);
    }

    private String keyWhere(String[] targets, String[] sources, boolean ownOnly) throws MXException, RemoteException
    {
        StringBuilder w = new StringBuilder();
        for (int i = 0; i < targets.length; i++)
            if (ownOnly ? targets[i].equalsIgnoreCase(mboValue.getName()) : !mboValue.getMbo().isNull(targets[i]))
                w.append(w.length() == 0 ? "" : " and ").append(sources[i]).append(" = :").append(targets[i]);
        return w.toString();
    }

    public MboSetRemote getMboSet(String where) throws MXException, RemoteException
    {
        Mbo mbo = mboValue.getMbo();
        MboSetRemote s = mbo.getMboServer().getMboSet(objectName, mbo.getUserInfo());
        s.setWhere(where == null || where.trim().isEmpty() ? "" : new SqlFormat(mbo, where).format());
        return s;
    }

    /** the records that a where clause selects, as a related set of that name of the record */
    public MboSetRemote getMboSet(String where, String relationName) throws MXException, RemoteException
    {
        return mboValue.getMbo().getMboSet(relationName, objectName, where);
    }

    public boolean hasList()
    {
        return objectName != null;
    }

    /** a subclass narrows the domain's values here before its list is read */
    public void chooseActualDomainValues() throws MXException, RemoteException
    {
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        if (objectName == null)
            return null;
        chooseActualDomainValues();
        StringBuilder w = new StringBuilder(listCriteria == null ? "" : listCriteria);
        Mbo mbo = mboValue.getMbo();
        for (String[] c : conditionalWheres)
        {
            boolean holds = c[1].equals("1") ? !mbo.isNull(c[0]) : mbo.getString(c[0]).equalsIgnoreCase(c[1]);
            if (holds)
                w.append(w.length() == 0 ? "" : " and ").append('(').append(c[2]).append(')');
        }
        return getMboSet(w.toString());
    }

    /** the list's records whose attribute that the key map gives the field holds the value (none such: the list as it is) */
    public MboSetRemote smartFind(String value, boolean exact) throws MXException, RemoteException
    {
        MboSetRemote s = getList();
        for (int i = 0; s != null && targetAttributes != null && i < targetAttributes.length; i++)
            if (targetAttributes[i].equalsIgnoreCase(mboValue.getName()))
            {
                s.setQbeExactMatch(exact);
                s.setQbe(sourceAttributes[i], value);
            }
        return s;
    }

    public MboSetRemote smartFill(String value, boolean exact) throws MXException, RemoteException
    {
        return smartFind(value, exact);
    }

    /** whether a value typed names a record of the list by a field that is not its key, while the key map gives the record that
     *  record's key too (a classification typed by its id gives the class, CLASSSTRUCTUREID): a name typed for an id */
    public boolean namesAnId()
    {
        MboSetInfo list = objectName == null || targetAttributes == null ? null : mboValue.getMbo().getMboSetInfo(objectName);
        boolean named = false, keyGiven = false;
        for (int i = 0; list != null && i < targetAttributes.length; i++)
        {
            MboValueInfo source = list.getMboValueInfo(sourceAttributes[i].substring(sourceAttributes[i].indexOf('.') + 1));
            if (targetAttributes[i].equalsIgnoreCase(mboValue.getName()))
                named = source != null && !source.isKey();
            else
                keyGiven |= source != null && source.isKey();
        }
        return named && keyGiven;
    }

    /** the lookup that shows the field's records: its related object's; a subclass may name its object and relationship here,
     * which the screen asks before it shows the list or checks a value */
    public String getLookupName() throws MXException, RemoteException
    {
        return objectName == null ? null : objectName.toLowerCase();
    }

    /** a value that no record of the related object matches is refused */
    public void validate() throws MXException, RemoteException
    {
        getLookupName();
        if (objectName == null || mboValue.isNull() || isItsNewOwner())
            return;
        MboSetRemote s = getMboSet();
        try
        {
            if (s.isEmpty() && !isInItsRelatedSet())
                throw new MXApplicationException(errorGroup != null ? errorGroup : "system", errorKey != null ? errorKey : "notvalid",
                        new Object[] {mboValue.getString(), mboValue.getName()});
            heldUnsaved = s.isEmpty() ? mboValue.getString() : null;
        }
        finally
        {
            s.close();
        }
    }

    /** the value that only a record not saved held when checked */
    private String heldUnsaved;

    /** a record's values that only a record not saved held when typed are checked again as it is saved: that record, deleted or
     *  changed since, holds them no more */
    static void validateHeldUnsaved(Mbo mbo) throws MXException, RemoteException
    {
        for (MboValue v : mbo.getValues().values())
            for (MboValueListener l : v.<MboValueListener[]>getListeners())
                if (l instanceof MAXTableDomain && v.getString().equals(((MAXTableDomain) l).heldUnsaved))
                    l.validate();
    }

    /** whether the value names the record's owner, a new record of the object not saved yet, on which the relationship's
     *  ATTRIBUTE = :ATTRIBUTE hold this record's values (a price schedule copied into an agreement's revision that takes its
     *  number: PlusPPriceSched.propagateKeyValue) */
    private boolean isItsNewOwner() throws MXException, RemoteException
    {
        return isNewAndBound(mboValue.getMbo().getOwner());
    }

    /** whether the record's related set of the field's relationship has such a new record (a CI reservation's copy given the copy
     *  of its search class, added to the copy's SEARCHCLASS set: CIRes.copy) */
    private boolean isInItsRelatedSet() throws MXException, RemoteException
    {
        for (MboSetRemote r : mboValue.getMbo().getRelatedSets().values())
            for (Object o : ((MboSet) r).mboVec)
                if (isNewAndBound((MboRemote) o) && ((MboSet) r).ownerWhere.replaceAll("\\s", "").equalsIgnoreCase(relationship.replaceAll("\\s", "")))
                    return true;
        return false;
    }

    private boolean isNewAndBound(MboRemote owner) throws MXException, RemoteException
    {
        if (owner == null || relationship == null || !owner.isBasedOn(objectName) || !owner.toBeAdded())
            return false;
        java.util.regex.Matcher bind = java.util.regex.Pattern.compile("(\\w+)\\s*=\\s*:(\\w+)").matcher(relationship);
        boolean any = false;
        while (bind.find())
        {
            any = true;
            if (!owner.getString(bind.group(1)).equals(mboValue.getMbo().getString(bind.group(2))))
                return false;
        }
        return any && relationship.replaceAll("(?i)\\w+\\s*=\\s*:\\w+|\\band\\b|\\s", "").isEmpty(); // the whole relationship holds
    }

    /** fills this record's attributes from a chosen record, as the key map says */
    public void setValueFromLookup(MboRemote source) throws MXException, RemoteException
    {
        setValueFromLookup(source, 0L);
    }

    public void setValueFromLookup(MboRemote source, long access) throws MXException, RemoteException
    {
        if (targetAttributes == null)
        {
            mboValue.getMbo().setValue(mboValue.getName(), source.getString(sourceAttribute()), access);
            return;
        }
        for (int i = 0; i < targetAttributes.length; i++)
            mboValue.getMbo().setValue(targetAttributes[i], source.getString(sourceAttributes[i]), access);
    }

    /** the chosen record's attribute that the relationship binds to the value (processname=:SUBWORKFLOW_NAME), else the value's own name */
    protected String sourceAttribute()
    {
        java.util.regex.Matcher bound = java.util.regex.Pattern.compile("(?i)(\\w+)\\s*=\\s*:" + mboValue.getName() + "\\b").matcher(relationship == null ? "" : relationship);
        return bound.find() ? bound.group(1) : mboValue.getName();
    }

    /** the key map ({target, source} pairs) for a chosen record's object: the lookup's key map, else the attribute itself */
    protected String[][] getMatchingAttrs(String objectName)
    {
        String[][] map;
        if (targetAttributes == null)
            map = new String[][] {{mboValue.getName(), sourceAttribute()}};
        else
        {
            map = new String[targetAttributes.length][];
            for (int i = 0; i < map.length; i++)
                map[i] = new String[] {targetAttributes[i], sourceAttributes[i]};
        }
        return map;
    }
}
