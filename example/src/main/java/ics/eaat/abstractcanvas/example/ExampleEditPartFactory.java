/*
 * Builds the edit parts for an example canvas, one type for each model: the canvas, a box or a
 * connection. Each box and connection part is recorded against its model, so the editor and the
 * commands can find the part from the model later. The parts turn GEF requests into the commands
 * of ExampleCommands. They redraw or refresh their children and connections when their model fires
 * property events.
 */
package ics.eaat.abstractcanvas.example;

import ics.eaat.abstractcanvas.AbstractConnectionPart;
import ics.eaat.abstractcanvas.AbstractEditPartFactory;
import ics.eaat.abstractcanvas.AbstractEditor;
import ics.eaat.abstractcanvas.AbstractPart;
import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.images.ImageIconBundle;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Makes the parts of the example canvas: the canvas itself, its boxes and their connections.
 */
public class ExampleEditPartFactory extends AbstractEditPartFactory {

	public ExampleEditPartFactory(CanvasBase cb) {
		super(cb);
	}

	/**
	 * Only box and connection parts are recorded against their model, and any other model becomes
	 * an unrecorded canvas part.
	 */
	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part;
		if (model instanceof Box)
			part = new BoxPart(cb);
		else if (model instanceof Connection)
			part = new ConnectionPart(cb);
		else
			return new DiagramPart(cb, model);
		part.setModel(model);
		// Recording the part lets getEditPart find it later for locations, selection and bend
		// points.
		registerPartModel(model, part);
		return part;
	}

	/**
	 * The canvas: it lays its boxes out by their rectangles and creates and moves them.
	 */
	public static class DiagramPart extends AbstractPart {

		DiagramPart(CanvasBase cb, Object model) {
			super(cb);
			setModel(model);
		}

		protected IFigure createFigure() {
			// A freeform layer with a freeform layout places each box by its rectangle constraint,
			// and the canvas grows to fit every box.
			FreeformLayer layer = new FreeformLayer();
			layer.setLayoutManager(new FreeformLayout());
			return layer;
		}

		protected void createEditPolicies() {
			// A drag or resize produces a constraint rectangle that becomes a SetLocationCommand,
			// and a palette drop becomes a CreateBoxCommand at the rectangle worked out from the
			// request.
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new XYLayoutEditPolicy() {
				protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
					return new ExampleCommands.SetLocationCommand(mainCanvas, (Box) child.getModel(), (Rectangle) constraint);
				}

				protected Command getCreateCommand(CreateRequest request) {
					return new ExampleCommands.CreateBoxCommand(mainCanvas, (Box) request.getNewObject(), (Rectangle) getConstraintFor(request));
				}
			});
		}

		protected List<?> getModelChildren() {
			// Child parts follow the editor's box list, so the list order is also the paint order.
			return mainCanvas.getObjects();
		}

		/**
		 * Any property event re-reads the box list, which picks up added, removed and reordered
		 * boxes.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			refreshChildren();
		}
	}

	/**
	 * A box: a label with the box's icon, font, colour and text, at the box's rectangle.
	 */
	public static class BoxPart extends AbstractPart implements NodeEditPart {
		private Image image;
		private Font font;
		private Color background;
		private Color foreground;

		BoxPart(CanvasBase cb) {
			super(cb);
		}

		protected IFigure createFigure() {
			Label label = new Label();
			label.setBorder(new LineBorder(ColorConstants.black));
			label.setOpaque(true);
			return label;
		}

		protected void createEditPolicies() {
			installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new GraphicalNodeEditPolicy() {
				protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
					Command command = new ExampleCommands.CreateConnectionCommand((Connection) request.getNewObject(), (Box) getModel());
					// The command is saved on the request as its start command, so that the target
					// box can complete it.
					request.setStartCommand(command);
					return command;
				}

				protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
					// The target box only fills in the target, and the command's canExecute then
					// allows or refuses the link.
					ExampleCommands.CreateConnectionCommand command = (ExampleCommands.CreateConnectionCommand) request.getStartCommand();
					command.setTarget((Box) getModel());
					return command;
				}

				// Both reconnect hooks return null, so neither end of an existing connection can
				// be moved to another box.
				protected Command getReconnectTargetCommand(ReconnectRequest request) {
					return null;
				}

				protected Command getReconnectSourceCommand(ReconnectRequest request) {
					return null;
				}
			});
		}

		/**
		 * The properties view edits the box itself, since Box is its own property source.
		 */
		public Object getAdapter(Class key) {
			if (key == IPropertySource.class)
				return getModel();
			return super.getAdapter(key);
		}

		protected List<?> getModelSourceConnections() {
			return ((Box) getModel()).getSourceConnections();
		}

		protected List<?> getModelTargetConnections() {
			return ((Box) getModel()).getTargetConnections();
		}

		protected void refreshVisuals() {
			Box box = (Box) getModel();
			Label label = (Label) getFigure();
			// Each refresh creates a new font and new colours, which hold system resources, so the
			// ones made on the previous refresh are freed first.
			dispose();
			image = ImageIconBundle.loadImage(box.getIcon());
			// The font pair holds the font data first and the text colour second; with no pair,
			// the label keeps its default font.
			font = box.getFont() == null ? null : new Font(Display.getCurrent(), box.getFont().firstParameter);
			background = box.getBackground() == null ? null : new Color(Display.getCurrent(), box.getBackground());
			label.setText(box.getLabel());
			label.setIcon(image);
			label.setFont(font);
			foreground = box.getFont() == null || box.getFont().secondParameter == null ? null : new Color(Display.getCurrent(), box.getFont().secondParameter);
			label.setForegroundColor(foreground);
			// With no status colour options, the background falls back to white.
			label.setBackgroundColor(background == null ? ColorConstants.white : background);
			// The layout constraint is only set when the part already has a rectangle.
			if (rect != null)
				((GraphicalEditPart) getParent()).setLayoutConstraint(this, label, rect);
		}

		/**
		 * Frees whichever of the four resources exist; refreshVisuals and deactivate both call it.
		 */
		private void dispose() {
			for (org.eclipse.swt.graphics.Resource resource : new org.eclipse.swt.graphics.Resource[] { image, font, background, foreground })
				if (resource != null)
					resource.dispose();
		}

		/**
		 * Frees the resources once the part leaves the viewer.
		 */
		public void deactivate() {
			super.deactivate();
			dispose();
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// A connection change refreshes only the connection parts, and any other property
			// redraws the label.
			if (Box.CONNECTIONS.equals(evt.getPropertyName())) {
				refreshSourceConnections();
				refreshTargetConnections();
			} else {
				refreshVisuals();
			}
		}

		public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
			// A chopbox anchor meets the box's border on the line toward its centre, for both ends
			// and during creation.
			return new ChopboxAnchor(getFigure());
		}

		public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
			return new ChopboxAnchor(getFigure());
		}

		public ConnectionAnchor getSourceConnectionAnchor(Request request) {
			return new ChopboxAnchor(getFigure());
		}

		public ConnectionAnchor getTargetConnectionAnchor(Request request) {
			return new ChopboxAnchor(getFigure());
		}
	}

	/**
	 * A connection, routed through its bend points, which the bend point handles add, move and
	 * remove with commands.
	 */
	public static class ConnectionPart extends AbstractConnectionPart {

		ConnectionPart(CanvasBase cb) {
			super(cb);
		}

		protected IFigure createFigure() {
			PolylineConnection connection = new PolylineConnection();
			// The router draws the line through the part's bend points between the two anchors.
			connection.setConnectionRouter(new BendpointConnectionRouter());
			// Puts an arrowhead at the target end to show the direction.
			connection.setTargetDecoration(new PolygonDecoration());
			return connection;
		}

		protected void createEditPolicies() {
			// The endpoint policy shows the selection handles at the ends, and the bend point
			// policy turns each handle drag into a BendPointCommand.
			installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
			installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, new BendpointEditPolicy() {
				protected Command getCreateBendpointCommand(BendpointRequest request) {
					return command(ExampleCommands.BendPointCommand.CREATE, request);
				}

				protected Command getMoveBendpointCommand(BendpointRequest request) {
					return command(ExampleCommands.BendPointCommand.MOVE, request);
				}

				protected Command getDeleteBendpointCommand(BendpointRequest request) {
					return command(ExampleCommands.BendPointCommand.DELETE, request);
				}

				private Command command(int kind, BendpointRequest request) {
					// The request location is converted into canvas coordinates before the command
					// stores it, so the points stay correct after scrolling or zooming.
					Point point = mainCanvas.translate(request.getLocation());
					return new ExampleCommands.BendPointCommand((AbstractEditor<Box>) mainCanvas, (Connection) getModel(), kind, request.getIndex(), point);
				}
			});
		}
	}
}
