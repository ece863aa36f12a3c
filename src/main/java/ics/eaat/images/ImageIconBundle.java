package ics.eaat.images;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The icons that model elements can be shown with. Each icon is a PNG file of its name beside this
 * class; the shipped files are blank placeholders.
 */
public class ImageIconBundle {
	/**
	 * The order is relied on: the image dialog shows "interface" as row 1 and "package" as row 2.
	 * The returned list can be changed by callers.
	 */
	private static final List<ImageIconBundle> ICONS = new ArrayList<ImageIconBundle>();
	static {
		for (String name : new String[] { "class", "interface", "package" }) {
			ICONS.add(new ImageIconBundle(name));
		}
	}
	private String name;

	private ImageIconBundle(String name) {
		this.name = name;
	}

	public static List<ImageIconBundle> getAllIcons() {
		return ICONS;
	}

	public String getName() {
		return name;
	}

	/**
	 * Loads a new image of the named icon, which the caller disposes; an unknown name gives null.
	 */
	public static Image loadImage(String name) {
		// The name is resolved beside this class. PNG data that SWT cannot read throws
		// SWTException rather than giving null.
		try (InputStream in = ImageIconBundle.class.getResourceAsStream(name + ".png")) {
			if (in == null)
				return null;
			return new Image(Display.getDefault(), in);
		} catch (IOException e) {
			return null;
		}
	}
}
