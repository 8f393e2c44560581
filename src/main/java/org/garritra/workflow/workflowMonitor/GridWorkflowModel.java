package org.garritra.workflow.workflowMonitor;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

/**
 * Graph model that maps each vertex name to its cell and to a Task, and keeps vertices and edges
 * in insertion order for layout.
 */
public class GridWorkflowModel extends DefaultGraphModel {
    private Map _CellToVertex = new HashMap();
    private Map _EdgeToCell = new HashMap();
    private Map _CellToEdge=new HashMap();
    private Map  _VertexToCell = new HashMap();

    private Vector _Cells = new Vector();
	/**
	 * An instance of edge attributes for default
	 */
	private final AttributeMap _DefaultEdgeAttributes;
	/**
	 * An instance of vertex attributes for default
	 */
	private final AttributeMap _DefaultVertexAttributes;
	/**
	 * A map that stores Attribute Map for cells.
	 */
	private Map _Attributes = new Hashtable();
    Map _Tasks=new HashMap();
    public GridWorkflowModel() {
    	_DefaultVertexAttributes=createDefaultVertexAttributes();
		_DefaultEdgeAttributes=createDefaultEdgeAttributes();
    }

    /**
     * Applies attribute changes only, with no connection set, parent map or undoable edits.
     */
    public void edit(Map attrs) {
    		super.edit(attrs, null, null, null);
    }

    public static AttributeMap createDefaultEdgeAttributes() {
		AttributeMap map = new AttributeMap();

		GraphConstants.setLineEnd(map,GraphConstants.ARROW_TECHNICAL);
		GraphConstants.setEndFill(map, true);
		GraphConstants.setEndSize(map, 10);

		return map;
	}

	/**
	 * function to define vertex attributes that will be used for each vertex
	 * by default.
	 */
	public static AttributeMap createDefaultVertexAttributes() {
		AttributeMap map = new AttributeMap();
		Color c = Color.LIGHT_GRAY;
		GraphConstants.setBounds(map, new Rectangle2D.Double(20,20,50,20));
		GraphConstants.setOpaque(map, true);
		GraphConstants.setBorder(map,
				BorderFactory.createRaisedBevelBorder());
		GraphConstants.setBackground(map, c);

		return map;
	}

    /**
     * Each vertex cell gets exactly one port, as child 0, which getVertexPort relies on. A
     * repeated name overwrites the maps and the task but leaves the earlier cell in _Cells.
     */
    protected void addJGraphVertex(Object vertexName) {
    	WorkflowTaskCell vertexCell = new WorkflowTaskCell(vertexName);
		vertexCell.add(new DefaultPort());

		// map vertex and cell to each other
		_VertexToCell.put(vertexName, vertexCell);
		_CellToVertex.put(vertexCell, vertexName);

		// save the cell
		_Cells.add(vertexCell);

		Object[] cells = { vertexCell };
		AttributeMap attrs = new AttributeMap();
		// Each cell gets its own copy, so a later edit to one cell's attributes leaves the
		// defaults unchanged.
		attrs.put(vertexCell, _DefaultVertexAttributes.clone());
		// create the task that tracks this cell
                Task task=new Task(vertexName);
                task.setCell(vertexCell);
                _Tasks.put(vertexName,task);

		super.insert(cells, attrs, null, null, null);

    }

    /**
     * Source and target are vertex names, not cells. An unknown name gives a null port, leaving
     * that end of the edge unconnected.
     */
    protected void addJGraphEdge(Object source, Object target){

        DefaultEdge edgeCell = new DefaultEdge();
	edgeCell.setSource(source);
        edgeCell.setTarget(target);
        AttributeMap attrs = new AttributeMap();
	attrs.put(edgeCell, _DefaultEdgeAttributes.clone());
	//add to cell list
        _Cells.add(edgeCell);
        ConnectionSet cs = new ConnectionSet();
	cs.connect(edgeCell, getVertexPort(edgeCell.getSource()),
				getVertexPort(edgeCell.getTarget()));
	Object[] cells = { edgeCell };
        super.insert(cells, attrs, cs, null, null);
    }

    /**
	 * helper function to get a port for a given vertex.
	 */
	public DefaultPort getVertexPort(Object jGraphTVertex) {
		WorkflowTaskCell vertexCell = getVertexCell(jGraphTVertex);
		if (vertexCell == null)
			return null;
		else {
			// The port is always the first child, added in addJGraphVertex.
			return (DefaultPort) vertexCell.getChildAt(0);
		}
	}

    /**
	 * helper function to get the cell mapped to a vertex.
	 */
	public WorkflowTaskCell getVertexCell(Object jGraphTVertex) {
		return (WorkflowTaskCell) _VertexToCell.get(jGraphTVertex);
	}


    /**
     * Vertices and edges, in the order they were added.
     */
    protected Object[] getCells() {
	return _Cells.toArray();
    }


	protected Map getTasks() {
		return _Tasks;
	}

}
