/*
 * Runs the canvas editor of the example: it owns the ordered box list, creates the parts through
 * ExampleEditPartFactory and builds the palette. It reads and writes the boxes, connections and
 * bend points in the canvas descriptor's details. Loading happens before the viewer exists, so box
 * rectangles are registered with the factory and bend points are held until the parts are built.
 * Canvas changes go through addObject, removeObject and changeOrder, which fire CHILDREN so the
 * canvas part refreshes. Many of the MetaAbstractEditor methods here only store or return a flag.
 */
package ics.eaat.abstractcanvas.example;

import ics.eaat.abstractcanvas.AbstractConnectionPart;
import ics.eaat.abstractcanvas.AbstractEditPartFactory;
import ics.eaat.abstractcanvas.AbstractPart;
import ics.eaat.abstractcanvas.CustomSelectionTool;
import ics.eaat.abstractcanvas.DefaultEditorInput;
import ics.eaat.abstractcanvas.MetaAbstractEditor;
import ics.eaat.abstractcanvas.XmlCanvasDescriptor;
import ics.eaat.abstractmodeller.model.Attribute;
import ics.eaat.abstractmodeller.model.ReferenceSlot;
import ics.eaat.abstractmodeller.model.ViewPoint;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.ui.actions.ActionFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The canvas editor of the example: boxes joined by connections with bend points, kept in the
 * details of the canvas descriptor.
 */
public class ExampleEditor extends MetaAbstractEditor<Box> {
	public static final String ID = "ics.eaat.abstractcanvas.example.editor";
	public static final String EXTENSION = "canvas";
	public static final String CHILDREN = "children";

	/**
	 * The list order is the paint order, and the saved connection indexes refer to positions in
	 * this list.
	 */
	protected ArrayList<Box> boxes = new ArrayList<Box>();
	/**
	 * Bend points read from a file, held until initializeGraphicalViewer can hand them to the
	 * parts that now exist.
	 */
	protected Hashtable<Connection, ArrayList<Point>> loadedBendPoints = new Hashtable<Connection, ArrayList<Point>>();
	protected ScrollableThumbnail thumbnail;
	protected ViewPoint viewPoint;
	protected RoleNameOrientation roleNameOrientation = RoleNameOrientation.ROLENAME_CARDINALITY;
	protected RoutingMethod routingMethod = RoutingMethod.MANUAL;
	protected boolean connectionLabelsVisible = true;
	protected boolean classAttributesVisible = true;
	protected boolean classConnectionVisible = true;

	@Override
	protected AbstractEditPartFactory initializeEditPartFactory() {
		return new ExampleEditPartFactory(this);
	}

	/**
	 * The tab is titled with the canvas's name.
	 */
	@Override
	protected void initialize(DefaultEditorInput input) {
		super.initialize(input);
		setPartName(toString());
	}

	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		// getThumbnail casts the root part to this type.
		getGraphicalViewer().setRootEditPart(new ScalableFreeformRootEditPart());
		getGraphicalViewer().setEditPartFactory(factory);
	}

	@Override
	protected void initializeGraphicalViewer() {
		super.initializeGraphicalViewer();
		// Setting the contents builds the canvas, box and connection parts from this editor's
		// model, and the bend points below need those parts.
		getGraphicalViewer().setContents(this);
		factory.setDefaultLocations();
		// setBendPoints looks each connection's part up, so this must run after setContents.
		for (Connection connection : loadedBendPoints.keySet())
			setBendPoints(connection, loadedBendPoints.get(connection));
	}

	@Override
	protected PaletteRoot getPaletteRoot() {
		PaletteRoot root = new PaletteRoot();
		PaletteGroup group = new PaletteGroup("Tools");
		// The selection tool is the palette's default entry.
		ToolEntry selection = new ToolEntry("Select", "Select and move", null, null, CustomSelectionTool.class) {
		};
		group.add(selection);
		// SimpleFactory creates each new Box with its no-argument constructor, so a new box starts
		// with the default name, attributes and kind.
		group.add(new CreationToolEntry("Box", "Create a box", new SimpleFactory(Box.class), null, null));
		group.add(new ConnectionCreationToolEntry("Connection", "Connect two boxes", new SimpleFactory(Connection.class), null, null));
		root.add(group);
		root.setDefaultEntry(selection);
		return root;
	}

	/**
	 * Saves the canvas into its descriptor, then writes the descriptor to the controller's folder;
	 * the canvas stays unsaved when the file cannot be written.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		super.doSave(monitor);
		if (!abstractController.isObjectModeller()
				&& input.getCanvasDescriptor().save(((ExampleController) abstractController).getFolder(), EXTENSION) != null) {
			abstractController.setSaved(true);
			refreshDirty();
		}
	}

	@Override
	public void dispose() {
		// The thumbnail only exists if getThumbnail was called.
		if (thumbnail != null)
			thumbnail.deactivate();
		super.dispose();
	}

	public void saveCanvasDetails(XmlCanvasDescriptor descriptor) {
		// Boxes are written first, in list order, so that the connection elements can refer to
		// them by position.
		for (Box box : boxes) {
			Element element = descriptor.createNewNodeElement("box");
			Rectangle rect = getObjectLocation(box);
			element.setAttribute("name", box.getName());
			// The bounds are written as "x,y,width,height", which parse reads back.
			element.setAttribute("bounds", rect.x + "," + rect.y + "," + rect.width + "," + rect.height);
			descriptor.AddNodeToDetail(element);
		}
		for (Box box : boxes)
			for (Connection connection : box.getSourceConnections()) {
				Element element = descriptor.createNewNodeElement("connection");
				// Only source connections are walked, so each connection is written exactly once.
				// The source and target are list positions: a link from the first box to the third
				// is written with source "0" and target "2".
				element.setAttribute("source", Integer.toString(boxes.indexOf(box)));
				element.setAttribute("target", Integer.toString(boxes.indexOf(connection.getTarget())));
				// The bend points come from the live connection part, as child elements in route
				// order.
				for (Point point : getBendPoints(connection)) {
					Element bendPoint = descriptor.createNewNodeElement("bendpoint");
					bendPoint.setAttribute("location", point.x + "," + point.y);
					element.appendChild(bendPoint);
				}
				descriptor.AddNodeToDetail(element);
			}
	}

	public void resolveCanvasDocument(XmlCanvasDescriptor canvasDescriptor) {
		// A descriptor with no details node loads as an empty canvas.
		if (canvasDescriptor.getDetailsNode() == null)
			return;
		// Boxes are added in document order, so their list positions match the indexes that the
		// connections saved.
		NodeList nodes = ((Element) canvasDescriptor.getDetailsNode()).getElementsByTagName("box");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			Box box = new Box(element.getAttribute("name"));
			int[] bounds = parse(element.getAttribute("bounds"));
			boxes.add(box);
			// Only the rectangle is registered now; setObjectLocation reaches the part once one
			// exists.
			factory.registerLocation(box, new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]), true);
		}
		nodes = ((Element) canvasDescriptor.getDetailsNode()).getElementsByTagName("connection");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			Connection connection = new Connection();
			// A source or target index past the end of the box list throws an
			// IndexOutOfBoundsException.
			connection.connect(boxes.get(Integer.parseInt(element.getAttribute("source"))), boxes.get(Integer.parseInt(element.getAttribute("target"))));
			ArrayList<Point> points = new ArrayList<Point>();
			// Searches the connection's descendants, so it finds only this connection's bend
			// points.
			NodeList bendPoints = element.getElementsByTagName("bendpoint");
			for (int j = 0; j < bendPoints.getLength(); j++) {
				int[] location = parse(((Element) bendPoints.item(j)).getAttribute("location"));
				points.add(new Point(location[0], location[1]));
			}
			loadedBendPoints.put(connection, points);
		}
	}

	/**
	 * Splits on commas and trims each part: "10, 20,30,40" gives {10, 20, 30, 40}. A part that is
	 * not a number throws a NumberFormatException, and fewer than four values make the bounds
	 * lookup above throw.
	 */
	private static int[] parse(String numbers) {
		String[] parts = numbers.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			values[i] = Integer.parseInt(parts[i].trim());
		return values;
	}

	public long getId() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public String getEditorId() {
		return ID;
	}

	public String getEditorExtension() {
		return EXTENSION;
	}

	public int getCurrentMode() {
		return mode;
	}

	public void changeMode(int mode) {
		this.mode = mode;
	}

	public boolean isCopyAllowed() {
		return false;
	}

	public boolean isPasteAllowed() {
		return false;
	}

	public boolean isPlatteAllowed() {
		return showPallete;
	}

	public boolean isDropAllowed() {
		return false;
	}

	public boolean isDropableObject(Object object) {
		return false;
	}

	public void objectDroped(Object object) {
	}

	public List<?> getContents() {
		return boxes;
	}

	public boolean isViewPointSynchronized() {
		return true;
	}

	public List<Box> getObjects() {
		return boxes;
	}

	public Object getModel() {
		return this;
	}

	public boolean addObject(Box box) {
		// Appends by way of changeOrder, so adding fires the same CHILDREN event as a reorder.
		changeOrder(box, boxes.size());
		return true;
	}

	public boolean removeObject(Box box) {
		boolean removed = boxes.remove(box);
		// The old value is the removed box, and the canvas part refreshes its children on any
		// event.
		listeners.firePropertyChange(CHILDREN, box, null);
		return removed;
	}

	public int getTotalObjects() {
		return boxes.size();
	}

	public boolean containsObject(Box box) {
		return boxes.contains(box);
	}

	/**
	 * A thumbnail of the printable layers, made once the viewer exists.
	 */
	public IFigure getThumbnail() {
		// Before the viewer exists there is nothing to show; after that, one thumbnail is created
		// on first use and then reused.
		if (getGraphicalViewer() == null)
			return null;
		if (thumbnail == null) {
			ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart) getGraphicalViewer().getRootEditPart();
			thumbnail = new ScrollableThumbnail((Viewport) root.getFigure());
			thumbnail.setSource(root.getLayer(LayerConstants.PRINTABLE_LAYERS));
		}
		return thumbnail;
	}

	public void setObjectLocation(Box box, Rectangle location) {
		// The factory keeps the rectangle even when no part exists yet, and a part that does exist
		// updates its layout at once.
		factory.registerLocation(box, location, true);
		EditPart part = factory.getEditPart(box);
		if (part != null)
			((AbstractPart) part).setLayout(location);
	}

	public Rectangle getObjectLocation(Box box) {
		return factory.getRegisteredLocation(box);
	}

	public Class getType() {
		return Box.class;
	}

	public void refreshFilters() {
	}

	public int sendToBack(Box box) {
		// Index 0 is painted first, so the box ends up behind all the others.
		changeOrder(box, 0);
		return 0;
	}

	public int bringToFront(Box box) {
		changeOrder(box, boxes.size() - 1);
		return boxes.size() - 1;
	}

	public void changeOrder(Box box, int index) {
		// Removing first means a box already in the list moves to the index and is not duplicated
		// there.
		boxes.remove(box);
		boxes.add(index, box);
		listeners.firePropertyChange(CHILDREN, null, box);
	}

	public void selectDefaultTool() {
		getEditDomain().loadDefaultTool();
	}

	public void setRountingMethod(RoutingMethod method) {
		routingMethod = method;
	}

	public RoutingMethod getRoutingMethod() {
		return routingMethod;
	}

	public void befireGridVisible() {
	}

	public void afterGridHidden() {
	}

	public void setSelected(Object model) {
		EditPart part = factory.getEditPart(model);
		// Does nothing for a model without a recorded part, or before the viewer exists.
		if (part != null && getGraphicalViewer() != null)
			getGraphicalViewer().select(part);
	}

	/**
	 * Turns a point of the viewer's control into a point of the canvas.
	 */
	public Point translate(Point point) {
		// Works on a copy so the caller's point is unchanged. translateToRelative then takes out
		// the offsets of the contents figure's ancestors, such as the viewport scroll and zoom.
		Point result = point.getCopy();
		((GraphicalEditPart) getGraphicalViewer().getContents()).getFigure().translateToRelative(result);
		return result;
	}

	/**
	 * The model must have a recorded connection part, and the list returned is the one the part
	 * itself holds.
	 */
	public ArrayList<Point> getBendPoints(Object model) {
		return ((AbstractConnectionPart) factory.getEditPart(model)).getBendPoints();
	}

	public void setBendPoints(Object model, ArrayList<Point> points) {
		AbstractConnectionPart part = (AbstractConnectionPart) factory.getEditPart(model);
		// Setting the points alone does not redraw, so the part refreshes its route after them.
		part.setBendPoints(points);
		part.refreshBendPoints();
	}

	public boolean isClassConnectionVisible() {
		return classConnectionVisible;
	}

	public boolean isClassAttributesVisible() {
		return classAttributesVisible;
	}

	public boolean isClassOperationsVisible() {
		return false;
	}

	public boolean isClassInvariantsVisible() {
		return false;
	}

	public boolean isConnectionLabelsVisible() {
		return connectionLabelsVisible;
	}

	public boolean isConnectionLabelsMoveable() {
		return false;
	}

	public boolean isConnectionRolesVisible() {
		return false;
	}

	public void setConnectionLabelsVisible(boolean visible) {
		connectionLabelsVisible = visible;
	}

	public void setClassAttributesVisible(boolean visible) {
		classAttributesVisible = visible;
	}

	public void setClassConnectionVisible(boolean visible) {
		classConnectionVisible = visible;
	}

	public void setVisibleAttributeForPrmClass(Box prmClass, ArrayList<Attribute> attributes) {
	}

	public List<Point> getBendPointsForReferenceSlot(ReferenceSlot rs) {
		return new ArrayList<Point>();
	}

	public CompoundCommand getRemoveAllBendPointsCommand(ReferenceSlot rs) {
		return new CompoundCommand();
	}

	public ViewPoint getViewPoint() {
		return viewPoint;
	}

	public void setViewPoint(ViewPoint viewPoint) {
		this.viewPoint = viewPoint;
	}

	public void setRoleNameOrientation(RoleNameOrientation rnos) {
		roleNameOrientation = rnos;
	}

	public RoleNameOrientation getRoleNameOrientation() {
		return roleNameOrientation;
	}

	public void refreshSelfReferences() {
	}

	/**
	 * The example's boxes have no reference slots to show or hide.
	 */
	public void hiddenReferenceUpdated(ReferenceSlot rs) {
	}

	/**
	 * Serves Undo and Redo of the Edit menu with the editor's actions.
	 */
	public static class Contributor extends ActionBarContributor {
		protected void buildActions() {
		}

		protected void declareGlobalActionKeys() {
			addGlobalActionKey(ActionFactory.UNDO.getId());
			addGlobalActionKey(ActionFactory.REDO.getId());
		}
	}
}
