package ics.eaat.abstractcanvas.tests;

import ics.eaat.abstractcanvas.example.ExampleWorkbenchAdvisor;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the example's workbench, runs the tests on the UI thread once its window is up, prints
 * each failure and a last line "N passed, N failed", closes the workbench and exits with 1 when a
 * test failed.
 */
public class TestApplication implements IApplication {
	static final Class<?>[] TESTS = { CanvasDescriptorTest.class, EditorTest.class, PartsTest.class, DialogsTest.class };

	public Object start(IApplicationContext context) throws Exception {
		// An array lets the lambda hand the result back out.
		final Result[] result = new Result[1];
		final Display display = PlatformUI.createDisplay();
		// canvases that the tests save go to a folder of their own
		File canvasFile = new File(Files.createTempDirectory("canvases").toFile(), "Untitled.canvas");
		try {
			PlatformUI.createAndRunWorkbench(display, new ExampleWorkbenchAdvisor(canvasFile) {
				@Override
				public void postStartup() {
					super.postStartup();
					System.out.println("Workbench window open: " + Workbench.shell().getText());
					// asyncExec runs the tests on the UI thread once postStartup has returned and
					// the event loop is running.
					display.asyncExec(() -> {
						try {
							result[0] = new JUnitCore().run(TESTS);
						} finally {
							Workbench.closeAll();
							PlatformUI.getWorkbench().close();
						}
					});
				}
			});
		} finally {
			display.dispose();
		}
		for (Failure failure : result[0].getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result[0].getFailureCount();
		System.out.println((result[0].getRunCount() - failed) + " passed, " + failed + " failed");
		// Any failure gives exit code 1.
		return failed == 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}
}
