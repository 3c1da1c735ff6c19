// Stand-in for the scheduling add-on's model (MXResource): a resource of the dispatcher's schedule model, with its id,
// name and properties (IlvGeneralResource).
package com.ibm.tivoli.maximo.skd.model;

public class MXResource extends ilog.views.gantt.model.general.IlvGeneralResource
{
    public MXResource(java.lang.String id, java.lang.String name)
    {
        super(id, name);
    }
}
