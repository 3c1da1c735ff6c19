// Stand-in for the scheduling add-on's time window set of a person group: a calculated set named by the group.
package com.ibm.tivoli.maximo.skd.model.pmchg.raplugin;

import com.ibm.tivoli.maximo.skd.model.pmgui.rav.CalculatedTimeWindowSet;

public class PersonGroupTimeWindowSet extends CalculatedTimeWindowSet
{
    public PersonGroupTimeWindowSet(String id, String personGroup, String label)
    {
        super(id, personGroup, label, true);
    }
}
