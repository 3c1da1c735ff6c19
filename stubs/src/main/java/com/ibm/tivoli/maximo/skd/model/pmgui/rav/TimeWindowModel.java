// Stand-in for the scheduling add-on's time window model: the availability tree of one work order (its id), or
// with a blank id the tree of empty categories.
package com.ibm.tivoli.maximo.skd.model.pmgui.rav;

public class TimeWindowModel
{
    private final String id;
    private final CalculatedTimeWindowSet root;

    public TimeWindowModel(String id, CalculatedTimeWindowSet root) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this.id = id;
        this.root = root;
    }

    public String getId()
    {
        return id;
    }

    public CalculatedTimeWindowSet getRoot()
    {
        return root;
    }
}
