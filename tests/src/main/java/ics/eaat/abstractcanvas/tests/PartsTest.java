/*
 * Each test opens a fresh canvas named "Parts" and takes its edit-part factory, creates boxes and
 * connections with commands on the shared domain, and checks the parts the factory built for them.
 * The method run after each test closes all canvases. The factory maps models to parts and stored
 * locations, and it keeps the last created model until that model is consumed. The shared command
 * stack drives undo and redo, tells listeners of each change and clears the controller's saved
 * flag.
 */
package ics.eaat.abstractcanvas.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ics.eaat.abstractcanvas.AbstractConnectionPart;
import ics.eaat.abstractcanvas.AbstractEditPartFactory;
import ics.eaat.abstractcanvas.AbstractPart;
import ics.eaat.abstractcanvas.controller.AbstractController;
import ics.eaat.abstractcanvas.controller.CustomEditingDomain;
import ics.eaat.abstractcanvas.example.Box;
import ics.eaat.abstractcanvas.example.Connection;
import ics.eaat.abstractcanvas.example.ExampleCommands;
import ics.eaat.abstractcanvas.example.ExampleEditor;
import ics.eaat.abstractnode.node.BiTuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The edit-part registry, node and connection parts, the shared undo stack and the controller.
 */
public class PartsTest {
	private CustomEditingDomain domain = CustomEditingDomain.getDomain();
	private AbstractController controller = AbstractController.getInstance();
	private ExampleEditor editor;
	private AbstractEditPartFactory factory;

	@Before
	public void openCanvas() throws Exception {
		editor = Workbench.openCanvas("Parts");
		// Taken after the editor opens, because the editor owns the factory for its own parts.
		factory = editor.getEdiPartFactory();
	}

	@After
	public void closeCanvases() {
		Workbench.closeAll();
	}

	@Test
	public void registryKeepsPartsLocationsAndTheLastCreatedModel() {
		Box box = Workbench.createBox(editor, "a", 10, 10);
		EditPart part = factory.getEditPart(box);
		assertTrue(factory.isModelPartRegistered(box));
		// The last created model can be consumed once; a second call gives null.
		assertSame(box, factory.consumeCreatedObject());
		assertNull(factory.consumeCreatedObject());
		assertEquals(Arrays.asList(part), factory.getModelList(Box.class));
		// Parts are listed for Box but none for Object, even though every Box is an Object.
		assertTrue(factory.getModelList(Object.class).isEmpty());
		Rectangle location = new Rectangle(40, 50, 60, 30);
		factory.registerLocation(box, location, false);
		// A location for a model with no part is stored without error; setDefaultLocations then
		// applies the stored locations to the parts that exist.
		factory.registerLocation("a model without a part", location, true);
		factory.setDefaultLocations();
		assertEquals(location, ((AbstractPart) part).getLayout());
		// clear forgets both the parts and the stored locations.
		factory.clear();
		assertNull(factory.getEditPart(box));
		assertNull(factory.getRegisteredLocation(box));
	}

	@Test
	public void nodePartListensWhileActiveSelectsItsModelAndLaysOut() {
		Box box = Workbench.createBox(editor, "a", 10, 10);
		AbstractPart part = (AbstractPart) factory.getEditPart(box);
		GraphicalViewer viewer = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		// Creating a box selects its part in the viewer.
		assertEquals(Arrays.asList(part), viewer.getSelectedEditParts());
		box.setPropertyValue(Box.NAME, "renamed");
		assertTrue(((Label) part.getFigure()).getText().contains("renamed"));
		// A font change with a null colour still sets the figure's font to height 14.
		box.setPropertyValue(Box.FONT, new BiTuple<FontData, RGB>(new FontData("Sans", 14, SWT.BOLD), null));
		assertEquals(14, part.getFigure().getFont().getFontData()[0].getHeight());
		// Painting into an offscreen image runs the figure's paint code; the GC and image are
		// disposed right after.
		Image image = new Image(Display.getCurrent(), 200, 100);
		GC gc = new GC(image);
		part.getFigure().paint(new SWTGraphics(gc));
		gc.dispose();
		image.dispose();
		part.setLocation(null);
		// After a null location, the explicit layout decides the figure bounds once the events are
		// flushed.
		part.setLayout(new Rectangle(30, 40, 80, 40));
		Workbench.flush();
		assertEquals(new Rectangle(30, 40, 80, 40), part.getFigure().getBounds());
		// Undoing the creation deactivates the part, so it stops updating its label from the
		// model.
		domain.undo();
		assertFalse(part.isActive());
		box.setPropertyValue(Box.NAME, "again");
		assertFalse(((Label) part.getFigure()).getText().contains("again"));
	}

	/**
	 * Reads the bend points actually set as the figure's routing constraint, which can differ from
	 * the part's own list.
	 */
	private static List<Point> route(AbstractConnectionPart part) {
		List<Point> points = new ArrayList<Point>();
		for (Object bendpoint : (List<?>) ((PolylineConnection) part.getFigure()).getRoutingConstraint())
			points.add(((Bendpoint) bendpoint).getLocation());
		return points;
	}

	@Test
	public void connectionPartRoutesItsFigureThroughItsBendPoints() {
		ExampleCommands.CreateConnectionCommand connect = new ExampleCommands.CreateConnectionCommand(new Connection(),
				Workbench.createBox(editor, "a", 10, 10));
		connect.setTarget(Workbench.createBox(editor, "b", 200, 100));
		domain.executeCommand(connect);
		Connection connection = editor.getObjects().get(0).getSourceConnections().get(0);
		AbstractConnectionPart part = (AbstractConnectionPart) factory.getEditPart(connection);
		// Add (100,10), insert (50,5) at 0, replace index 1 with (120,20), then shift all by
		// (5,-5): the route ends as (55,0),(125,15).
		part.addToBendPoints(new Point(100, 10));
		part.addToBendPoints(new Point(50, 5), 0);
		part.setBendPoint(1, new Point(120, 20));
		part.movement(5, -5);
		assertEquals(Arrays.asList(new Point(55, 0), new Point(125, 15)), route(part));
		// Clearing the returned list does not touch the part's bend points, so index 0 still
		// removes (55,0).
		part.getBendPoints().clear();
		part.removeBendPoint(0);
		assertEquals(Arrays.asList(new Point(125, 15)), route(part));
		part.removeBendPoint(new Point(125, 15));
		assertTrue(part.getBendPoints().isEmpty());
		// setBendPoints only stores the list; the route stays empty until refreshBendPoints
		// applies it.
		part.setBendPoints(new ArrayList<Point>(Arrays.asList(new Point(1, 2))));
		assertTrue(route(part).isEmpty());
		part.refreshBendPoints();
		assertEquals(Arrays.asList(new Point(1, 2)), route(part));
	}

	@Test
	public void sharedStackUndoesAndRedoesAndMarksTheWorkUnsaved() {
		// An array lets the lambda change the count.
		final int[] changes = { 0 };
		CommandStackListener listener = event -> changes[0]++;
		domain.addToCommandStackListener(listener);
		// Each reset of the flag before a stack step shows that the step alone marks the work
		// unsaved.
		controller.setSaved(true);
		Box box = Workbench.createBox(editor, "a", 10, 10);
		assertFalse(controller.isSaved());
		assertTrue(editor.isDirty());
		assertTrue(domain.canUnDo());
		assertFalse(domain.canReDo());
		controller.setSaved(true);
		domain.undo();
		assertFalse(editor.containsObject(box));
		assertFalse(controller.isSaved());
		assertTrue(domain.canReDo());
		controller.setSaved(true);
		domain.redo();
		assertTrue(editor.containsObject(box));
		assertFalse(controller.isSaved());
		domain.removeCommandStackListener(listener);
		domain.flush();
		assertFalse(domain.canUnDo() || domain.canReDo());
		// The listener sees the create, the undo and the redo; it is removed before the flush.
		assertEquals(3, changes[0]);
	}
}
