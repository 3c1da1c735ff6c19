// Stand-in for the host's host framework (WO): written from the callers in the program.
package psdi.app.workorder;

public class WO extends psdi.mbo.StatefulMbo implements psdi.app.workorder.WORemote
{

    /** a work order added under a work order whose new child class is set (its children table's new row) is its child of that class */
    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.add();
        psdi.mbo.MboRemote owner = getOwner();
        if (owner instanceof WORemote && ((psdi.mbo.Mbo) owner).getMboSetInfo().getMboValueInfo("NEWCHILDCLASS") != null && !owner.isNull("NEWCHILDCLASS"))
        {
            setValue("WOCLASS", owner.getString("NEWCHILDCLASS"), 11L);
            setValue("PARENT", owner.getString("WONUM"), 11L);
            setValue("SITEID", owner.getString("SITEID"), 11L);
            setValue("ORGID", owner.getString("ORGID"), 11L);
        }
    }

    /** a copy of a work order is a work order of its own: it keeps the number its set gave it, and one that is no task heads its own group (save);
     *  it is new, in its first status (no status date, history flag, approved or actual cost of the original's) */
    protected boolean skipCopyField(psdi.mbo.MboValueInfo info) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String name = info.getName();
        return name.equals("WONUM") || name.equals("WOGROUP") && !getBoolean("ISTASK") || name.equals("STATUS") || name.equals("STATUSDATE")
            || name.equals("HISTORYFLAG") || name.startsWith("ESTATAPPR") || name.startsWith("ACT") && name.endsWith("COST");
    }

    public void CheckOrigIsFollowup() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void canEditRelatedSet(java.lang.String relationName) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** an approved work order (isApproved) is not deleted */
    public void canDelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.canDelete();
        if (isApproved())
            throw new psdi.util.MXApplicationException("workorder", "WoNoDeleteAppr");
    }

    /** a work order deleted takes with it, each through its own delete, its tasks (SHOWTASKS) and child work orders (SHOWCHILDREN),
     *  and its targets (ALLMULTIASSETLOCCI, a task's PMCHGALLTARGETS, else MULTIASSETLOCCI and its primary one, WOPRIMARYASSET):
     *  those its object declares, written as it is saved; an undelete restores them. A task or child work order is deleted as
     *  it is (its own rule, canDelete, asked where its parent's was): one that may not be refuses its parent's delete too */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        try
        {
            for (String children : childSets())
                getMboSet(children).deleteAll(children.startsWith("SHOW") ? access : NOACCESSCHECK);
            for (psdi.mbo.MboRemote task : otherTasks())
                task.delete(access);
        }
        catch (psdi.util.MXException refused)
        {
            undelete();
            throw refused;
        }
    }

    public void undelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.undelete();
        for (String children : childSets())
            getMboSet(children).undeleteAll();
        for (psdi.mbo.MboRemote task : otherTasks())
            task.undelete();
    }

    /** its tasks that its SHOWTASKS, read as another object (WORKORDER's WOACTIVITY, class ACTIVITY), does not hold: those of its
     *  own object, of its number and site, of another class (a licence work order's, made by TLOAMWO's SHOWTASKS, are WORKORDER) */
    private java.util.List<psdi.mbo.MboRemote> otherTasks() throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.List<psdi.mbo.MboRemote> others = new java.util.ArrayList<>();
        psdi.mbo.RelationInfo shown = getMboSetInfo().getRelationInfo("SHOWTASKS");
        if (shown == null || shown.getDest().equalsIgnoreCase(getName()))
            return others;
        java.util.Set<Long> held = new java.util.HashSet<>();
        psdi.mbo.MboSetRemote tasks = getMboSet("SHOWTASKS"), own = getMboSet("$OTHERTASKS", getName(), "parent = :wonum and siteid = :siteid and istask = 1");
        for (int i = 0; tasks.getMbo(i) != null; i++)
            held.add(tasks.getMbo(i).getUniqueIDValue());
        for (int i = 0; own.getMbo(i) != null; i++)
            if (!held.contains(own.getMbo(i).getUniqueIDValue()))
                others.add(own.getMbo(i));
        return others;
    }

    private java.util.List<String> childSets() throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.List<String> sets = new java.util.ArrayList<>();
        String[] targets = getMboSetInfo().getRelationInfo("ALLMULTIASSETLOCCI") != null ? new String[] {"ALLMULTIASSETLOCCI"}
            : getMboSetInfo().getRelationInfo("PMCHGALLTARGETS") != null ? new String[] {"PMCHGALLTARGETS"} : new String[] {"MULTIASSETLOCCI", "WOPRIMARYASSET"};
        for (String name : new String[] {"SHOWTASKS", "SHOWCHILDREN"})
            if (getMboSetInfo().getRelationInfo(name) != null)
                sets.add(name);
        for (String name : targets)
            if (getMboSetInfo().getRelationInfo(name) != null)
                sets.add(name);
        return sets;
    }

    /** a work order's status move goes through its full change, not from receiving */
    public void changeStatus(java.lang.String status, java.util.Date date, java.lang.String memo, long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        changeStatus(status, date, memo, access, false);
    }

    /** the full change: the record's move (its status handler's checks, the status history and events) */
    public void changeStatus(java.lang.String status, java.util.Date date, java.lang.String memo, long access, boolean comingFromReceiving) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.changeStatus(status, date, memo, access);
    }

    /** the job plan it was given (JPNUM): the tasks of the plan it had (those of a job task, JOBTASKID) are deleted, and the
     *  plan's tasks (JOBTASK) become its tasks (its activities, WOACTIVITY, where it has them, as a change; else SHOWTASKS),
     *  with their plan, task id, description, job task (JOBTASKID) and the task's sequence (WOSEQUENCE, its JPTASK); a task that
     *  nests a job plan (NESTEDJPNUM) becomes a work order under it of that plan, no task, with that plan's tasks */
    public void copyJobPlanToWorkPlan() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote tasks = getMboSet(getMboSetInfo().getRelationInfo("WOACTIVITY") != null ? "WOACTIVITY" : "SHOWTASKS");
        java.util.List<psdi.mbo.MboRemote> earlier = new java.util.ArrayList<>();
        for (int i = 0; tasks.getMbo(i) != null; i++)
            if (!tasks.getMbo(i).isNull("JOBTASKID"))
                earlier.add(tasks.getMbo(i));
        for (psdi.mbo.MboRemote task : earlier)
            tasks.deleteAndRemove(task);
        psdi.mbo.MboRemote plan = isNull("JPNUM") ? null : getMboSet("$JOBPLAN", "JOBPLAN", "jpnum = :jpnum").getMbo(0);
        psdi.mbo.MboSetRemote jobTasks = plan == null ? null : plan.getMboSet("$JOBTASK", "JOBTASK", "jpnum = :jpnum");
        for (int i = 0; jobTasks != null && jobTasks.getMbo(i) != null; i++)
        {
            psdi.mbo.MboRemote task = tasks.add();
            task.setValue("JOBTASKID", jobTasks.getMbo(i).getLong("JOBTASKID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            task.setValue("PARENT", getString("WONUM"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            task.setValue("SITEID", getString("SITEID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            task.setValue("ISTASK", true, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            task.setValue("TASKID", jobTasks.getMbo(i).getInt("JPTASK"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            task.setValue("DESCRIPTION", jobTasks.getMbo(i).getString("DESCRIPTION"), NOACCESSCHECK);
            String nested = jobTasks.getMbo(i).getString("NESTEDJPNUM");
            task.setValue("JPNUM", nested.isEmpty() ? getString("JPNUM") : nested, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            task.setValue("WOSEQUENCE", jobTasks.getMbo(i).getInt("JPTASK"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            if (nested.isEmpty())
                continue;
            task.setValue("ISTASK", false, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            ((WO) task).copyJobPlanToWorkPlan();
        }
    }

    public psdi.mbo.MboRemote createJPFromWO(java.util.Date effectiveDate, java.lang.String jpnum, java.lang.String description, java.lang.String longdescription) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void doClassificationCreateTicketViews(psdi.mbo.MboRemote ticket) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void editHistory() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** a copy (duplicate) keeps what was copied to it, its licence cost too as its licence lines are copied (WPLicenseSet.clearIfFirst) */
    private boolean duplicated;

    public psdi.mbo.MboRemote copy(psdi.mbo.MboSetRemote target, long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote copy = super.copy(target, access);
        if (copy instanceof WO)
            ((WO) copy).duplicated = true;
        return copy;
    }

    /** a duplicate has copies of its targets (MULTIASSETLOCCI of its number, class and site; its primary one is made from the
     *  copy's own asset, location or CI as it is saved), under the copy's number, class and work site, each at its own site */
    public psdi.mbo.MboRemote duplicate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote copy = super.duplicate();
        String targets = "recordkey = :wonum and recordclass = :woclass and worksiteid = :siteid and isprimary = 0";
        if (getMboSetInfo("MULTIASSETLOCCI") != null)
            getMboSet("$DUPLICATETARGETS", "MULTIASSETLOCCI", targets).copy(copy.getMboSet("$DUPLICATETARGETS", "MULTIASSETLOCCI", targets));
        return copy;
    }

    public boolean getDuplicated() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return duplicated;
    }

    /** the work order it was read under (its owner, where that is a work order), else itself: whose lines and tasks it is shown with */
    public psdi.app.workorder.WO getParentMbo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getOwner() instanceof WO ? (WO) getOwner() : this;
    }

    /** the work order it is under: its parent's (PARENT at its site), empty for a top work order */
    public psdi.mbo.MboSetRemote getParents() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMboSet("$PARENTS", "WORKORDER", "wonum = :parent and siteid = :siteid");
    }

    /** of this work order and its tasks (the work orders of its site whose parent it is; those it holds, SHOWTASKS, where they are
     *  of its object), the one of that task id; no task id: itself */
    public psdi.mbo.MboRemote getWOforTask(java.lang.String taskId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (taskId == null || taskId.trim().isEmpty())
            return this;
        if (!taskId.trim().matches("\\d+"))
            return null;
        if (!isNull("TASKID") && getInt("TASKID") == Integer.parseInt(taskId.trim()))
            return this;
        psdi.mbo.RelationInfo shown = getMboSetInfo().getRelationInfo("SHOWTASKS");
        if (shown != null && shown.getDest().equalsIgnoreCase(getName())) // the tasks it holds now: new ones too, none removed
        {
            psdi.mbo.MboSetRemote tasks = getMboSet("SHOWTASKS");
            for (int i = 0; tasks.getMbo(i) != null; i++)
                if (tasks.getMbo(i).getInt("TASKID") == Integer.parseInt(taskId.trim()))
                    return tasks.getMbo(i);
            return null;
        }
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(this, "parent = :wonum and siteid = :siteid and istask = 1 and taskid = :1");
        sql.setLong(1, Long.parseLong(taskId.trim()));
        return ((psdi.mbo.MboSet) getThisMboSet()).getSharedMboSet(getName(), sql.format()).getMbo(0);
    }

    /** the work order of that number in this one's site */
    public psdi.app.workorder.WORemote getWOforWonum(java.lang.String wonum) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (wonum == null || wonum.isEmpty())
            return null;
        if (wonum.equalsIgnoreCase(getString("WONUM")))
            return this;
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(this, "wonum = :1 and siteid = :siteid");
        sql.setObject(1, "WORKORDER", "WONUM", wonum);
        psdi.mbo.MboSetRemote wos = getMboServer().getMboSet("WORKORDER", getUserInfo());
        wos.setWhere(sql.format());
        return (psdi.app.workorder.WORemote) wos.getMbo(0);
    }

    public boolean isCanceled() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isWOInEditHist() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    protected void setFieldEditibilityFlags() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setHashForSelectedRecord(java.util.HashSet selectedRecords) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setListSelected(boolean selected) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setRelatedMboEditibility(java.lang.String relationName) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    protected void setRelatedSetEditibilityFlags() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void updateOriginator() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public WO(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** the work order statuses of every kind of work order */
    public java.lang.String getStatusListName()
    {
        return "WOSTATUS";
    }

    protected psdi.mbo.StatusHandler getStatusHandler()
    {
        return new WOStatusHandler(this);
    }

    /** a work order that is no task heads its own group (WOGROUP: its number), a task added under its parent (its tasks tab) is of
     *  its parent's group; renumbered, the group it headed is under its new number and its primary target (ISPRIMARY, of its
     *  former number, class and site) is moved to its number; its own CI, asset or location, changed, is
     *  its primary target (MULTIASSETLOCCI, ISPRIMARY), made or brought up to date as its class copies it (copyWOFieldsToMultiAsset) */
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote parent = getOwner();
        if (getMboSetInfo().getMboValueInfo("WOGROUP") != null && isNull("WOGROUP") && !getBoolean("ISTASK"))
            setValue("WOGROUP", getString("WONUM"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        else if (getMboSetInfo().getMboValueInfo("WOGROUP") != null && isNull("WOGROUP") && parent instanceof WORemote && !isNull("PARENT") && getString("PARENT").equals(parent.getString("WONUM")))
            setValue("WOGROUP", parent.isNull("WOGROUP") ? parent.getString("WONUM") : parent.getString("WOGROUP"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        boolean changed = false;
        for (String target : new String[] {"CINUM", "ASSETNUM", "LOCATION"})
            changed |= getMboSetInfo().getMboValueInfo(target) != null && isModified(target);
        String formerNumber = !toBeAdded() && isModified("WONUM") ? getMboValue("WONUM").getInitialValue().asString() : null;
        if (formerNumber != null && getMboSetInfo().getMboValueInfo("WOGROUP") != null && formerNumber.equals(getString("WOGROUP")))
            setValue("WOGROUP", getString("WONUM"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        String formerClass = formerNumber != null ? getMboValue("WOCLASS").getInitialValue().asString() : null;
        super.save();
        if (formerNumber != null && getMboSetInfo("MULTIASSETLOCCI") != null) // renumbered, its primary target follows it, of its class
        {
            psdi.mbo.SqlFormat former = new psdi.mbo.SqlFormat(this, "recordkey = :1 and recordclass = :2 and worksiteid = :siteid and isprimary = 1");
            former.setObject(1, "MULTIASSETLOCCI", "RECORDKEY", formerNumber);
            former.setObject(2, "MULTIASSETLOCCI", "RECORDCLASS", formerClass);
            psdi.mbo.MboSetRemote moved = getMboSet("$FORMERPRIMARYTARGET", "MULTIASSETLOCCI", former.format());
            for (int i = 0; moved.getMbo(i) != null; i++)
            {
                moved.getMbo(i).setValue("RECORDKEY", getString("WONUM"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
                moved.getMbo(i).setValue("RECORDCLASS", getString("WOCLASS"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            }
        }
        if (!changed || getMboSetInfo("MULTIASSETLOCCI") == null)
            return;
        psdi.mbo.MboSetRemote primary = getMboSet("$PRIMARYTARGET", "MULTIASSETLOCCI", "recordkey = :wonum and recordclass = :woclass and worksiteid = :siteid and isprimary = 1");
        psdi.mbo.MboRemote row = primary.getMbo(0);
        if (row == null)
        {
            row = primary.add(NOACCESSCHECK);
            row.setValue("RECORDKEY", getString("WONUM"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            row.setValue("ISPRIMARY", true, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        copyWOFieldsToMultiAsset((MultiAssetLocCIRemote) row);
    }

    /** its CI, asset and location, class and site, given to its primary target */
    public void copyWOFieldsToMultiAsset(MultiAssetLocCIRemote target) throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (String field : new String[] {"CINUM", "ASSETNUM", "LOCATION", "SITEID"})
            if (getMboSetInfo().getMboValueInfo(field) != null)
                target.setValue(field, getString(field), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        target.setValue("RECORDCLASS", getString("WOCLASS"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    /** a transaction saved on a work order (REFWO, at its site) adds its line cost to the work order's actual cost of its kind */
    public static void addActualCost(psdi.mbo.Mbo transaction, String cost) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (transaction.isNull("REFWO") || transaction.getMboSetInfo().getMboValueInfo("LINECOST") == null)
            return;
        psdi.mbo.MboRemote wo = transaction.getMboSet("$ACTUALCOSTWO", "WORKORDER", "wonum = :refwo and siteid = :siteid").getMbo(0);
        if (wo != null && ((WO) wo).getMboSetInfo().getMboValueInfo(cost) != null)
            wo.setValue(cost, wo.getDouble(cost) + transaction.getDouble("LINECOST"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    /** its status moves are kept in its status history (WOSTATUS), as a ticket's in TKSTATUS */
    protected psdi.mbo.MboSetRemote getStatusHistory() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMboSet("$WOSTATUS", "WOSTATUS", "wonum = :wonum and siteid = :siteid");
    }

    /** the group its owner was chosen from (ASSIGNEDOWNERGROUP) */
    public void applyAssignedOwnerGroup(java.lang.String ownerGroup) throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("ASSIGNEDOWNERGROUP", ownerGroup, NOACCESSCHECK);
    }

    /** the work order's owner is the one given */
    public void applyOwner(java.lang.String owner) throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("OWNER", owner, NOACCESSCHECK);
    }

    /** the assets chosen in the set become the work order's targets (MULTIASSETLOCCI) */
    public void copyAssetsToMultiAsset(psdi.app.asset.AssetSetRemote assetSet) throws psdi.util.MXException, java.rmi.RemoteException
    {
        copyToMultiAsset(assetSet, "ASSETNUM");
    }

    /** the CIs chosen in the set become the work order's targets (MULTIASSETLOCCI) */
    public void copyCIsToMultiAsset(psdi.mbo.MboSetRemote ciSet) throws psdi.util.MXException, java.rmi.RemoteException
    {
        copyToMultiAsset(ciSet, "CINUM");
    }

    private void copyToMultiAsset(psdi.mbo.MboSetRemote chosen, String attribute) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote targets = getMboSet("MULTIASSETLOCCI");
        for (Object o : chosen.getSelection())
            targets.add().setValue(attribute, ((psdi.mbo.MboRemote) o).getString(attribute), 11L);
    }

    /** the items of the collections chosen in the set (their COLLECTDETAILS: asset, location, CI) become the work order's targets (MULTIASSETLOCCI) */
    public void copyCollectDetailsToMultiAsset(psdi.mbo.MboSetRemote collectDetailSet) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote targets = getMboSet("MULTIASSETLOCCI");
        for (Object o : collectDetailSet.getSelection())
        {
            psdi.mbo.MboSetRemote items = ((psdi.mbo.MboRemote) o).getMboSet("COLLECTDETAILS");
            for (int i = 0; items.getMbo(i) != null; i++)
            {
                psdi.mbo.MboRemote item = items.getMbo(i);
                psdi.mbo.MboRemote target = targets.add();
                for (String a : new String[] {"ASSETNUM", "LOCATION", "CINUM"})
                    if (((psdi.mbo.Mbo) item).getMboSetInfo().getMboValueInfo(a) != null && !item.isNull(a))
                        target.setValue(a, item.getString(a), 11L);
            }
        }
    }

    /** the locations chosen in the set become the work order's targets (MULTIASSETLOCCI) */
    public void copyLocationsToMultiAsset(psdi.mbo.MboSetRemote locationSet) throws psdi.util.MXException, java.rmi.RemoteException
    {
        copyToMultiAsset(locationSet, "LOCATION");
    }

    public psdi.mbo.MboSetRemote getOwnSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getThisMboSet();
    }

    /** the internal value of a work order status */
    public java.lang.String getStatus(java.lang.String status) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getTranslator().toInternalString(getStatusListName(), status);
    }

    public com.ibm.tivoli.maximo.srvad.app.common.CommonWOSR getWOServiceAddress() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboRemote getWoFromCombined(java.lang.String wonum) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** work orders stand under it: of its site, whose parent it is */
    public boolean hasChildren() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return !getMboSet("$CHILDREN", "WORKORDER", "parent = :wonum and siteid = :siteid").isEmpty();
    }

    /** approved and not yet complete: its status (of WOSTATUS) stands for APPR or INPRG */
    public boolean isApproved() throws psdi.util.MXException, java.rmi.RemoteException
    {
        String status = getTranslator().toInternalString("WOSTATUS", getString("STATUS"));
        return "APPR".equals(status) || "INPRG".equals(status);
    }

    /** a work order with no parent heads its hierarchy */
    public boolean isTop() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return isNull("PARENT");
    }
}
