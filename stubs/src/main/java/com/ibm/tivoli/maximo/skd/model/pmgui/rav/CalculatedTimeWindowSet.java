// Stand-in for the scheduling add-on's calculated time window set: a set whose windows come from its
// child sets.
package com.ibm.tivoli.maximo.skd.model.pmgui.rav;

public class CalculatedTimeWindowSet extends TimeWindowSet
{
    public CalculatedTimeWindowSet(String id, String name, String label, boolean unavailable)
    {
        super(id, name, label, unavailable);
    }
}
