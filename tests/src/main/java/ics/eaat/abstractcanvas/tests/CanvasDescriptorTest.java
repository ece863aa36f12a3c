package ics.eaat.abstractcanvas.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ics.eaat.abstractcanvas.XmlCanvasDescriptor;
import ics.eaat.abstractcanvas.example.ExampleEditor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Job 1: a canvas configuration saved as XML and read back.
 */
public class CanvasDescriptorTest {

	@Test
	public void savedConfigurationReadsBack() throws Exception {
		ExampleEditor canvas = Workbench.openCanvas("Saved");
		canvas.changeMode(1);
		XmlCanvasDescriptor descriptor = new XmlCanvasDescriptor("ignored", "ignored");
		descriptor.setLoadOnStart(true);
		descriptor.synchronizeConfigutaions(canvas);
		File folder = Files.createTempDirectory("canvas").toFile();
		File file = descriptor.save(folder, "canvas");
		assertEquals(new File(folder, "Saved.canvas"), file);
		XmlCanvasDescriptor read = new XmlCanvasDescriptor(file);
		assertEquals("Saved", read.getName());
		assertEquals(ExampleEditor.ID, read.getEditorId());
		assertTrue(read.isLoadOnStartRequired());
		assertEquals("1", read.getMode());
		assertEquals("Saved", read.getPropertyValue("name"));
		Workbench.closeAll();
	}
}
