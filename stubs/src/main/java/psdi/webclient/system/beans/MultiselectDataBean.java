// Stand-in for the host's host framework (MultiselectDataBean): written from the callers in the program.
package psdi.webclient.system.beans;

public class MultiselectDataBean extends psdi.webclient.system.beans.DataBean
{
    /** as it opens, a multi-select dialog over a set its record holds offers its records with none ticked, so that its OK hands on
     *  what is ticked in this opening alone: not the ticks an earlier opening, of it or of another dialog over the same set, left on
     *  the set, which its record gives back as it was (the licence's asset choice, a task's target assets); a set of its own keeps
     *  the rows its code ticked (the baseline's children, all ticked) */
    protected void initialize() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.initialize();
        if (!opened && mboSetRemote != null && mboSetRemote.getOwner() != null)
            unselectHeld();
        opened = true;
    }

    /** it was set up once: set up again within its opening (its records read again), it keeps what is ticked */
    private boolean opened;


    /** the dialog's OK: its records, as selected, go to execute(MboSetRemote) */
    public int execute() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return execute(getMboSet());
    }

    /** a dialog that takes no records saves, as any bean's OK */
    public int execute(psdi.mbo.MboSetRemote records) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return super.execute();
    }

    /** the records a lookup on the bean's return attribute offers: that attribute's list on the current record (else the set's empty one) */
    public psdi.mbo.MboSetRemote getRemoteForLookup() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote m = getMboOrZombie();
        return m == null || getReturnAttribute() == null ? null : m.getList(getReturnAttribute());
    }

    /** an event the bean has no method for, named as a method of its records' owner that takes a set (a licence's copyAssets),
     *  hands that record the dialog's records, of which it takes the selected ones; a method every record has (copy) is no event */
    public int callMethod(String name, psdi.webclient.system.controller.WebClientEvent event, Class[] parameterTypes, Object[] parameters) throws psdi.util.MXException, java.rmi.RemoteException
    {
        int r = super.callMethod(name, event, parameterTypes, parameters);
        psdi.mbo.MboRemote owner = r != EVENT_CONTINUE || parameterTypes.length > 0 || getMboSet() == null ? null : getMboSet().getOwner();
        for (java.lang.reflect.Method m : owner == null ? new java.lang.reflect.Method[0] : owner.getClass().getMethods())
            if (m.getName().equalsIgnoreCase(name) && java.util.Arrays.equals(m.getParameterTypes(), new Class[] {psdi.mbo.MboSetRemote.class})
                    && java.util.Arrays.stream(psdi.mbo.MboRemote.class.getMethods()).noneMatch(h -> h.getName().equals(m.getName()) && java.util.Arrays.equals(h.getParameterTypes(), m.getParameterTypes())))
            {
                try
                {
                    m.invoke(owner, getMboSet());
                }
                catch (java.lang.reflect.InvocationTargetException e)
                {
                    if (e.getCause() instanceof psdi.util.MXException)
                        throw (psdi.util.MXException) e.getCause();
                    throw new psdi.util.MXSystemException("system", "event", new Object[] {name}, e.getCause());
                }
                catch (IllegalAccessException e)
                {
                    throw new psdi.util.MXSystemException("system", "event", new Object[] {name}, e);
                }
                return EVENT_HANDLED;
            }
        return r;
    }

    public void highlightrow() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
