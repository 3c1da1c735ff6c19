// Stand-in for the host's diagram and Gantt renderer library (the manager of a view): the graphics a view shows, in the
// order they are drawn, the ones selected, and the listeners and keys set on them.
package ilog.views;

/**
 * Keeps graphics in drawing order and a selection limited to held graphics; unlike the library,
 * stored listeners and accelerators are never called, so selection and content changes notify no
 * one.
 */
public class IlvManager
{
    private final java.util.List<IlvGraphic> graphics = new java.util.ArrayList<>();
    private final java.util.Set<IlvGraphic> selected = new java.util.LinkedHashSet<>();
    private final java.util.List<java.lang.Object> listeners = new java.util.ArrayList<>();

    public void addObject(IlvGraphic graphic)
    {
        graphics.add(graphic);
    }

    public void removeObject(IlvGraphic graphic, boolean redraw)
    {
        graphics.remove(graphic);
        selected.remove(graphic);
    }

    public void removeAll()
    {
        graphics.clear();
        selected.clear();
    }

    public IlvGraphicEnumeration getObjects()
    {
        return new IlvGraphicEnumeration(graphics);
    }

    public void setSelected(IlvGraphic graphic, boolean select)
    {
        if (select && graphics.contains(graphic))
            selected.add(graphic);
        else
            selected.remove(graphic);
    }

    public IlvGraphicEnumeration getSelectedObjects()
    {
        return new IlvGraphicEnumeration(selected);
    }

    public IlvGraphicEnumeration getSelectedObjects(boolean traverse)
    {
        return getSelectedObjects();
    }

    public void addAccelerator(ilog.views.accelerator.IlvDeleteSelectionAccelerator accelerator)
    {
        listeners.add(accelerator);
    }

    public void addManagerSelectionListener(ilog.views.event.ManagerSelectionListener listener)
    {
        listeners.add(listener);
    }

    public void addManagerContentChangedListener(ilog.views.event.ManagerContentChangedListener listener)
    {
        listeners.add(listener);
    }

    public void removeManagerContentChangedListener(ilog.views.event.ManagerContentChangedListener listener)
    {
        listeners.remove(listener);
    }
}
