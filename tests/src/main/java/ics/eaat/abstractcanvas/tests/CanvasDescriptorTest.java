/*
 * Tests that a canvas configuration saved as XML reads back with its name, editor id, start flag,
 * mode and properties, including a non-ASCII name and a file that has only details. Also tests how
 * CanvasView answers from the live canvas until it is marked disposed, and from its descriptor
 * after that. Canvases are opened through the Workbench test helper and all closed after each
 * test.
 */
package ics.eaat.abstractcanvas.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ics.eaat.abstractcanvas.CanvasView;
import ics.eaat.abstractcanvas.XmlCanvasDescriptor;
import ics.eaat.abstractcanvas.example.Box;
import ics.eaat.abstractcanvas.example.ExampleEditor;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.After;
import org.junit.Test;

/**
 * A canvas configuration saved as XML and read back, and the handle on a canvas.
 */
public class CanvasDescriptorTest {

	/**
	 * Closing every canvas after each test keeps editors from one test out of the next.
	 */
	@After
	public void closeCanvases() {
		Workbench.closeAll();
	}

	/**
	 * The "ignored" name and editor id are replaced by synchronizeConfigutaions with the canvas's
	 * own values. The assertion shows that the file is named after the canvas, not after the
	 * "canvas" argument, inside a fresh temporary folder for each call.
	 */
	private static File saveAndFind(ExampleEditor canvas, boolean loadOnStart) throws Exception {
		XmlCanvasDescriptor descriptor = new XmlCanvasDescriptor("ignored", "ignored");
		descriptor.setLoadOnStart(loadOnStart);
		descriptor.synchronizeConfigutaions(canvas);
		File folder = Files.createTempDirectory("canvas").toFile();
		File file = descriptor.save(folder, "canvas");
		assertEquals(new File(folder, canvas.getName() + ".canvas"), file);
		return file;
	}

	@Test
	public void savedConfigurationReadsBack() throws Exception {
		ExampleEditor canvas = Workbench.openCanvas("Saved");
		// Mode 1 is expected to read back as the string "1".
		canvas.changeMode(1);
		XmlCanvasDescriptor read = new XmlCanvasDescriptor(saveAndFind(canvas, true));
		assertEquals("Saved", read.getName());
		assertEquals(ExampleEditor.ID, read.getEditorId());
		assertTrue(read.isLoadOnStartRequired());
		assertEquals("1", read.getMode());
		assertEquals("Saved", read.getPropertyValue("name"));
	}

	@Test
	public void nameOutsideAsciiReadsBackInTheDeclaredCharset() throws Exception {
		XmlCanvasDescriptor read = new XmlCanvasDescriptor(saveAndFind(Workbench.openCanvas("Caf\u00e9"), false));
		assertEquals("Caf\u00e9", read.getName());
		assertFalse(read.isLoadOnStartRequired());
	}

	@Test
	public void fileWithoutConfigurationsKeepsOnlyItsDetails() throws Exception {
		File file = Files.createTempFile("canvas", ".canvas").toFile();
		// A file with a details element but no configuration gives null name and editor id, false
		// for load on start, and keeps the details children.
		Files.writeString(file.toPath(), "<canvas><details><box/></details></canvas>");
		XmlCanvasDescriptor read = new XmlCanvasDescriptor(file);
		assertNull(read.getName());
		assertNull(read.getEditorId());
		assertFalse(read.isLoadOnStartRequired());
		assertNull(read.getConfigurationNode());
		assertEquals("box", read.getDetailsNode().getFirstChild().getNodeName());
	}

	@Test
	public void canvasViewFollowsTheLiveCanvasThenItsDescriptor() throws Exception {
		ExampleEditor canvas = Workbench.openCanvas("Live");
		Box box = Workbench.createBox(canvas, "a", 10, 10);
		XmlCanvasDescriptor descriptor = new XmlCanvasDescriptor("ignored", "ignored");
		CanvasView view = new CanvasView(canvas, descriptor);
		// The view holds no content until it is synchronized. synchronize(true) then copies the
		// live canvas into the descriptor and sets its load-on-start flag.
		assertFalse(view.contains(box));
		view.synchronize(true);
		assertTrue(view.contains(box));
		assertTrue(descriptor.isLoadOnStartRequired());
		assertEquals("Live", descriptor.getName());
		assertNotNull(descriptor.getDetailsNode().getFirstChild());
		canvas.rename("Renamed");
		// While the canvas is live, the name and property source come from the canvas itself.
		assertEquals("Renamed", view.getName());
		assertSame(canvas, view.getAdapter(IPropertySource.class));
		// After the canvas is marked disposed, name, text and property source fall back to the
		// descriptor, which still holds "Live" from the last synchronize.
		view.setCanvasBaseDisposed();
		assertEquals("Live", view.getName());
		assertEquals("Live", view.toString());
		assertSame(descriptor, view.getAdapter(IPropertySource.class));
		assertTrue(view.contains(box));
	}
}
