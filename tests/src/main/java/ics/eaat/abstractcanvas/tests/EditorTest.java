/*
 * Runs against the live workbench: each test opens example canvases through the Workbench helpers,
 * changes them with commands on the shared editing domain and checks what the editor reports. The
 * domain and controller are singletons shared by all tests, so the saved flag is reset before any
 * dirtiness check. The method run after each test closes every editor without saving, so later
 * tests can reuse canvas names and start with no open canvases. Saved canvases go to the
 * controller's folder, from where a test reopens them by file.
 */
package ics.eaat.abstractcanvas.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ics.eaat.abstractcanvas.CanvasBase.RoutingMethod;
import ics.eaat.abstractcanvas.ConcereteEditorInput;
import ics.eaat.abstractcanvas.DefaultEditorInput;
import ics.eaat.abstractcanvas.EditorFactory;
import ics.eaat.abstractcanvas.MetaCanvasBase.RoleNameOrientation;
import ics.eaat.abstractcanvas.TemplateEditorInput;
import ics.eaat.abstractcanvas.XmlCanvasDescriptor;
import ics.eaat.abstractcanvas.controller.AbstractController;
import ics.eaat.abstractcanvas.controller.CustomEditingDomain;
import ics.eaat.abstractcanvas.example.Box;
import ics.eaat.abstractcanvas.example.Connection;
import ics.eaat.abstractcanvas.example.ExampleCommands;
import ics.eaat.abstractcanvas.example.ExampleController;
import ics.eaat.abstractcanvas.example.ExampleEditor;
import ics.eaat.abstractcanvas.views.MiniatureView;
import ics.eaat.abstractmodeller.model.MetaTemplate;
import ics.eaat.abstractmodeller.model.ReferenceSlot;
import ics.eaat.abstractmodeller.model.ViewPoint;

import java.io.File;
import java.util.Arrays;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Test;

/**
 * Editor inputs, the canvas editor, hidden reference slots and the conversions, the editor factory
 * and the miniature view.
 */
public class EditorTest {
	/**
	 * The same singleton on which the Workbench helpers execute their create commands, so both
	 * push onto one undo stack.
	 */
	private CustomEditingDomain domain = CustomEditingDomain.getDomain();
	/**
	 * The cast holds only while the running application installs the example controller as the
	 * singleton.
	 */
	private ExampleController controller = (ExampleController) AbstractController.getInstance();

	@After
	public void closeCanvases() {
		// Passing false closes without a save prompt, dropping unsaved canvases so names like
		// "First" can be opened again.
		Workbench.closeAll();
	}

	@Test
	public void inputsOpenTheirCanvasReadOnlyWhenThePaletteIsHidden() throws Exception {
		// The last argument false hides the palette, and the assertions expect that to make the
		// canvas read-only.
		ExampleEditor hidden = Workbench.open(new DefaultEditorInput(new XmlCanvasDescriptor("Hidden", ExampleEditor.ID), true, false));
		assertTrue(hidden.isReadOnly());
		assertFalse(hidden.isPlatteAllowed());
		assertEquals("Hidden", hidden.getName());
		assertEquals("Hidden", hidden.getPartName());
		// Template and concrete inputs with the palette shown open editable.
		ExampleEditor template = Workbench.open(new TemplateEditorInput(new XmlCanvasDescriptor("Template", ExampleEditor.ID), true, true, new MetaTemplate()));
		assertFalse(template.isReadOnly());
		ViewPoint viewPoint = new ViewPoint();
		ExampleEditor concrete = Workbench.open(new ConcereteEditorInput(new XmlCanvasDescriptor("Concrete", ExampleEditor.ID), true, viewPoint));
		assertFalse(concrete.isReadOnly());
		// The concrete input returns the very ViewPoint instance it was given.
		assertSame(viewPoint, ((ConcereteEditorInput) concrete.getEditorInput()).getViewPoint());
	}

	@Test
	public void commandMakesTheCanvasDirtyAndSaveWritesWhatReopens() throws Exception {
		ExampleEditor editor = Workbench.openCanvas("Diagram");
		// Resets the shared flag left by earlier tests, so isDirty reflects only the commands
		// below.
		controller.setSaved(true);
		assertFalse(editor.isDirty());
		Box a = Workbench.createBox(editor, "a", 10, 20);
		Box b = Workbench.createBox(editor, "b", 200, 120);
		// The connection command starts at source a and needs its target set before it is
		// executed.
		ExampleCommands.CreateConnectionCommand connect = new ExampleCommands.CreateConnectionCommand(new Connection(), a);
		connect.setTarget(b);
		domain.executeCommand(connect);
		Connection connection = a.getSourceConnections().get(0);
		// CREATE inserts one bend point at index 0 at (150, 50).
		domain.executeCommand(new ExampleCommands.BendPointCommand(editor, connection, ExampleCommands.BendPointCommand.CREATE, 0, new Point(150, 50)));
		assertTrue(editor.isDirty());
		editor.doSave(null);
		assertFalse(editor.isDirty());
		// The test expects the save to land in the controller's folder as the canvas name plus
		// ".canvas".
		File file = new File(controller.getFolder(), "Diagram.canvas");
		Workbench.closeAll();

		ExampleEditor reopened = Workbench.open(new DefaultEditorInput(new XmlCanvasDescriptor(file), true));
		assertEquals("Diagram", reopened.getName());
		assertEquals(2, reopened.getTotalObjects());
		Box first = reopened.getObjects().get(0);
		assertEquals("a", first.getName());
		// Width and height come from the fixed 80x40 size that Workbench.createBox gives every
		// box, placed at the given x and y.
		assertEquals(new Rectangle(10, 20, 80, 40), reopened.getObjectLocation(first));
		assertEquals(Arrays.asList(new Point(150, 50)), reopened.getBendPoints(first.getSourceConnections().get(0)));
	}

	@Test
	public void renameNeedsANonEmptyNameThatTheControllerAcceptsAndIsSaved() throws Exception {
		Workbench.openCanvas("First");
		ExampleEditor second = Workbench.openCanvas("Second");
		// An empty name and the name of another open canvas are both refused, leaving "Second"
		// unchanged.
		second.rename("");
		second.rename("First");
		assertEquals("Second", second.getName());
		controller.setSaved(true);
		second.rename("Third");
		assertEquals("Third", second.getName());
		assertEquals("Third", second.getPartName());
		assertTrue(second.isDirty());
		// Saves through the workbench command rather than doSave, and then checks that the file
		// under the new name holds the new name.
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(IWorkbenchCommandConstants.FILE_SAVE, null);
		assertFalse(second.isDirty());
		assertEquals("Third", new XmlCanvasDescriptor(new File(controller.getFolder(), "Third.canvas")).getName());
	}

	@Test
	public void closingTheLastCanvasTellsTheController() throws Exception {
		Workbench.createBox(Workbench.openCanvas("Closing"), "a", 10, 10);
		// The create command leaves one step to undo on the shared stack.
		assertTrue(domain.canUnDo());
		Workbench.closeAll();
		// Closing the last canvas empties the shared stack and leaves the controller marked saved.
		assertFalse(domain.canUnDo());
		assertTrue(controller.isSaved());
	}

	@Test
	public void saveAsImageWritesThePrintableLayersAt300Dpi() throws Exception {
		ExampleEditor editor = Workbench.openCanvas("Image");
		Workbench.createBox(editor, "a", 300, 200);
		File file = File.createTempFile("canvas", ".png");
		editor.saveAsImage(file.getPath(), SWT.IMAGE_PNG);
		ImageData image = new ImageLoader().load(file.getPath())[0];
		GraphicalViewer viewer = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		// The image size is checked against this layer, not against the whole viewer.
		IFigure layer = ((LayerManager) viewer.getEditPartRegistry().get(LayerManager.ID)).getLayer("Printable Layers");
		// Scales screen pixels to 300 DPI: on a 96 DPI display the scale is 3.125, so a
		// 400-pixel-wide layer gives a 1250-pixel-wide image, truncated to an int.
		double scale = 300.0 / Display.getDefault().getDPI().y;
		assertEquals((int) (layer.getSize().width * scale), image.width);
		assertEquals((int) (layer.getSize().height * scale), image.height);
	}

	@Test
	public void hiddenReferenceSlotAddedTwiceIsListedOnce() throws Exception {
		ExampleEditor editor = Workbench.openCanvas("Meta");
		ReferenceSlot slot = new ReferenceSlot();
		// Adding the same slot twice must leave a single entry.
		editor.addToHiddenReferences(slot);
		editor.addToHiddenReferences(slot);
		assertEquals(1, editor.getHiddenReferences().size());
		// Clearing the returned list leaves the slot hidden, so the editor's own record is not
		// emptied through it.
		editor.getHiddenReferences().clear();
		assertTrue(editor.isReferenceSlotHidden(slot));
		editor.removeHiddenReference(slot);
		assertFalse(editor.isReferenceSlotHidden(slot));
	}

	@Test
	public void roleNameOrientationAndRoutingMethodLookUps() {
		// RoleNameOrientation is looked up by its lower-case display text, not the constant name.
		assertEquals(RoleNameOrientation.ROLENAME_ONLY, RoleNameOrientation.getByName("rolename only"));
		assertNull(RoleNameOrientation.getByName("ROLENAME_ONLY"));
		// The index lookup gives -1 for null and round-trips with getByIndex.
		assertEquals(2, RoleNameOrientation.getIndexOf(RoleNameOrientation.CARDINALITY_ONLY));
		assertEquals(RoleNameOrientation.CARDINALITY_ONLY, RoleNameOrientation.getByIndex(2));
		assertEquals(-1, RoleNameOrientation.getIndexOf(null));
		assertEquals("nonredundant rolename cardinality", RoleNameOrientation.getArrayAsString()[3]);
		// RoutingMethod is looked up by the constant name, case-sensitively.
		assertEquals(RoutingMethod.MANUAL, RoutingMethod.getRoutingMethodByName("MANUAL"));
		assertNull(RoutingMethod.getRoutingMethodByName("manual"));
		assertEquals(1, RoutingMethod.getIndexOf(RoutingMethod.MANUAL));
		assertEquals(-1, RoutingMethod.getIndexOf(null));
		assertEquals(RoutingMethod.AUTOMATIC, RoutingMethod.getByIndex(0));
		// Index 2 is past the constants this lookup knows and gives null.
		assertNull(RoutingMethod.getByIndex(2));
	}

	@Test
	public void editorFactoryMakesNewEditorsForExactlyTheirExtension() {
		// Only the "canvas" extension maps to an editor, and each call builds a new instance.
		IEditorPart[] editors = EditorFactory.getEditors("canvas");
		assertEquals(1, editors.length);
		assertTrue(editors[0] instanceof ExampleEditor);
		assertNotSame(editors[0], EditorFactory.getEditors("canvas")[0]);
		assertEquals(0, EditorFactory.getEditors("xml").length);
	}

	@Test
	public void miniatureViewShowsTheCanvasOfTheSelectedNode() throws Exception {
		ExampleEditor editor = Workbench.openCanvas("Mini");
		MiniatureView view = (MiniatureView) Workbench.page().findView(MiniatureView.ID);
		Box box = Workbench.createBox(editor, "a", 10, 10);
		// While the view is enabled, the editor's thumbnail is attached to a parent.
		assertNotNull(editor.getThumbnail().getParent());
		view.enable(false);
		assertNull(editor.getThumbnail().getParent());
		view.enable(true);
		((GraphicalViewer) editor.getAdapter(GraphicalViewer.class)).deselectAll();
		// Selecting the box after clearing the selection attaches the thumbnail again once the
		// pending events have run.
		editor.setSelected(box);
		Workbench.flush();
		assertNotNull(editor.getThumbnail().getParent());
		// A refresh of the view detaches the thumbnail again.
		view.refresh();
		assertNull(editor.getThumbnail().getParent());
	}
}
