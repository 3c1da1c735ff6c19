// Stand-in for the host's diagram and Gantt renderer library (IlvBPMNSDMUtilitiesFactory): written from the callers in the program.
package ilog.views.bpmn;

public class IlvBPMNSDMUtilitiesFactory
{

    private final ilog.views.bpmn.IlvBPMNModeler modeler;

    public ilog.views.bpmn.IlvBPMNModeler getModeler()
    {
        return modeler;
    }

    public IlvBPMNSDMUtilitiesFactory(ilog.views.bpmn.IlvBPMNModeler modeler)
    {
        this.modeler = modeler;
    }
}
