// Stand-in for the scheduling add-on's model (MXActivity): an activity of the dispatcher's schedule model, with its id,
// name, times and properties (IlvGeneralActivity).
package com.ibm.tivoli.maximo.skd.model;

public class MXActivity extends ilog.views.gantt.model.general.IlvGeneralActivity
{
    public MXActivity(java.lang.String id, java.lang.String name, java.util.Date start, java.util.Date end) throws java.rmi.RemoteException
    {
        super(id, name, start, end);
    }

    public void setProperty(java.lang.String key, java.lang.Boolean value)
    {
        super.setProperty(key, (java.io.Serializable) value);
    }

    public void setProperty(java.lang.String key, java.util.Date value)
    {
        super.setProperty(key, value);
    }
}
