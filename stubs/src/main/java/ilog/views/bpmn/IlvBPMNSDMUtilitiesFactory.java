// Stand-in for the host's diagram and Gantt renderer library (IlvBPMNSDMUtilitiesFactory): written from the callers in the part folders.
package ilog.views.bpmn;

public class IlvBPMNSDMUtilitiesFactory
{

    public ilog.views.bpmn.IlvBPMNModeler getModeler()
    {
        return null;
    }

    public IlvBPMNSDMUtilitiesFactory(ilog.views.bpmn.IlvBPMNModeler p0)
    {
    }
}
