// Stand-in for the host's diagram and Gantt renderer library (IlvSDMEngine): keeps the diagram's model and makes a plain
// graphic of each of its objects in its view: a node a box labelled as its style sheet says (the property named by the
// "label: @property" of the node's tag or of "node", else its id), at its x and y or else in the column of its longest
// chain of predecessors; a link a line between its ends.
package ilog.views.sdm;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.sdm.model.IlvDefaultSDMModel;

public class IlvSDMEngine
{
    static final float WIDTH = 60, HEIGHT = 40;

    private final IlvSDMView view;
    private IlvDefaultSDMModel model;
    private final java.util.Map<java.lang.Object, IlvGraphic> graphics = new java.util.LinkedHashMap<>();
    private final java.util.Map<IlvGraphic, java.lang.Object> objects = new java.util.HashMap<>();
    private final java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.String>> style = new java.util.HashMap<>();

    public IlvSDMEngine(IlvSDMView view)
    {
        this.view = view;
        view.engine = this;
    }

    /** a node's box and label */
    class NodeGraphic extends IlvGraphic
    {
        final java.lang.Object node;

        NodeGraphic(java.lang.Object node, float x, float y)
        {
            this.node = node;
            rect = new IlvRect(x - WIDTH / 2, y - HEIGHT / 2, WIDTH, HEIGHT);
        }

        public void draw(java.awt.Graphics g, IlvTransformer t)
        {
            IlvRect r = boundingBox(t);
            g.setColor(java.awt.Color.white);
            g.fillRect((int) r.x, (int) r.y, (int) r.width, (int) r.height);
            g.setColor(view.getForeground());
            g.drawRect((int) r.x, (int) r.y, (int) r.width, (int) r.height);
            java.lang.String label = getLabel(node);
            int w = g.getFontMetrics().stringWidth(label);
            g.drawString(label, (int) (r.x + r.width / 2 - w / 2), (int) (r.y + r.height + g.getFontMetrics().getAscent() + 2));
        }
    }

    /** a link's line from its origin's graphic to its destination's */
    class LinkGraphic extends IlvGraphic
    {
        final IlvGraphic from;
        final IlvGraphic to;

        LinkGraphic(IlvGraphic from, IlvGraphic to)
        {
            this.from = from;
            this.to = to;
        }

        public IlvRect boundingBox(IlvTransformer t)
        {
            ilog.views.IlvPoint a = from.getCenter(t), b = to.getCenter(t);
            return new IlvRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
        }

        public void draw(java.awt.Graphics g, IlvTransformer t)
        {
            ilog.views.IlvPoint a = from.getCenter(t), b = to.getCenter(t);
            g.setColor(view.getForeground());
            g.drawLine((int) a.x, (int) a.y, (int) b.x, (int) b.y);
        }
    }

    public IlvDefaultSDMModel getModel()
    {
        return model;
    }

    public void setModel(ilog.views.sdm.model.IlvDefaultSDMModel model)
    {
        this.model = model;
        loadData();
    }

    /** makes the graphics of the model anew in the view */
    public void loadData()
    {
        graphics.clear();
        objects.clear();
        view.getManager().removeAll();
        if (model != null)
        {
            java.util.List<java.lang.Object> all = java.util.Collections.list(model.getObjects());
            java.util.Map<java.lang.Integer, java.lang.Integer> rows = new java.util.HashMap<>();
            for (java.lang.Object o : all)
                if (!model.isLink(o))
                    getGraphic(o, true, all, rows);
            for (java.lang.Object o : all)
                if (model.isLink(o) && graphics.containsKey(model.getFrom(o)) && graphics.containsKey(model.getTo(o)))
                    add(o, new LinkGraphic(graphics.get(model.getFrom(o)), graphics.get(model.getTo(o))));
            for (IlvGraphic g : graphics.values())
                if (g instanceof NodeGraphic)
                    view.getManager().addObject(g);
        }
        view.repaint();
    }

    private void add(java.lang.Object object, IlvGraphic graphic)
    {
        graphics.put(object, graphic);
        objects.put(graphic, object);
        view.getManager().addObject(graphic);
    }

    private IlvGraphic getGraphic(java.lang.Object node, boolean create, java.util.List<java.lang.Object> all, java.util.Map<java.lang.Integer, java.lang.Integer> rows)
    {
        if (graphics.containsKey(node) || !create)
            return graphics.get(node);
        java.util.Map<java.lang.String, java.lang.String> p = model.getObjectProperties(node);
        float x, y;
        if (p.get("x") != null && p.get("y") != null)
        {
            x = java.lang.Float.parseFloat(p.get("x"));
            y = java.lang.Float.parseFloat(p.get("y"));
        }
        else
        {
            int column = column(node, all, new java.util.HashSet<>());
            int row = rows.merge(column, 1, java.lang.Integer::sum) - 1;
            x = 60 + column * 160;
            y = 40 + row * 90;
        }
        IlvGraphic g = new NodeGraphic(node, x, y);
        graphics.put(node, g);
        objects.put(g, node);
        return g;
    }

    /** the length of the longest chain of links that ends at the node */
    private int column(java.lang.Object node, java.util.List<java.lang.Object> all, java.util.Set<java.lang.Object> seen)
    {
        int column = 0;
        if (seen.add(node))
            for (java.lang.Object o : all)
                if (model.isLink(o) && model.getTo(o) == node && model.getFrom(o) != null)
                    column = java.lang.Math.max(column, column(model.getFrom(o), all, seen) + 1);
        seen.remove(node);
        return column;
    }

    /** the node's graphic, made where there is none and create is true */
    public ilog.views.IlvGraphic getGraphic(java.lang.Object node, boolean create)
    {
        return model == null ? graphics.get(node) : getGraphic(node, create, java.util.Collections.list(model.getObjects()), new java.util.HashMap<>());
    }

    public java.lang.Object getObject(ilog.views.IlvGraphic graphic)
    {
        return objects.get(graphic);
    }

    /** what a node or link shows: the property its style sheet names, else its id */
    java.lang.String getLabel(java.lang.Object o)
    {
        java.util.Map<java.lang.String, java.lang.String> rule = style.get(model.getTag(o));
        java.lang.String label = rule != null && rule.containsKey("label") ? rule.get("label") : style.getOrDefault(model.isLink(o) ? "link" : "node", java.util.Collections.emptyMap()).get("label");
        java.lang.String value = label == null ? null : label.startsWith("@") ? model.getObjectProperties(o).get(label.substring(1)) : label;
        if (value == null)
            value = model.isLink(o) ? ((ilog.views.sdm.model.IlvDefaultSDMLink) o).getID() : ((ilog.views.sdm.model.IlvDefaultSDMNode) o).getID();
        return value == null ? "" : value;
    }

    /** reads the style sheet's rules: selector { name: value; ... }, quotes taken off the values */
    public void setStyleSheet(java.net.URL url) throws java.io.IOException
    {
        style.clear();
        java.lang.String css;
        try (java.io.InputStream in = url.openStream())
        {
            css = new java.lang.String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).replaceAll("(?s)/\\*.*?\\*/", "");
        }
        java.util.regex.Matcher rule = java.util.regex.Pattern.compile("([^{}]+)\\{([^}]*)\\}").matcher(css);
        while (rule.find())
            for (java.lang.String selector : rule.group(1).split(","))
                for (java.lang.String declaration : rule.group(2).split(";"))
                {
                    int colon = declaration.indexOf(':');
                    if (colon > 0)
                        style.computeIfAbsent(selector.trim(), k -> new java.util.HashMap<>()).put(declaration.substring(0, colon).trim(),
                                declaration.substring(colon + 1).trim().replaceAll("^[\"']|[\"']$", ""));
                }
        loadData();
    }

    public void selectAllObjects()
    {
        for (IlvGraphic g : graphics.values())
            view.getManager().setSelected(g, true);
    }

    public void deselectAllObjects()
    {
        for (IlvGraphic g : graphics.values())
            view.getManager().setSelected(g, false);
    }

    public void setAdjusting(boolean adjusting)
    {
    }

    /** the plain graphics have one level of detail */
    public void setDetailLevel(java.lang.String level)
    {
    }
}
