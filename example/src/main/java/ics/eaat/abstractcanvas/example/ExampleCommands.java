/*
 * Holds one undoable command for each edit the example canvas supports: creating a box, moving a
 * box, connecting two boxes and changing a bend point. Each command keeps what it needs to reverse
 * its own change. Box commands change the canvas directly, the connection command goes through
 * Connection, and the bend point command goes through the connection's edit part.
 */
package ics.eaat.abstractcanvas.example;

import ics.eaat.abstractcanvas.AbstractConnectionPart;
import ics.eaat.abstractcanvas.AbstractEditor;
import ics.eaat.abstractcanvas.CanvasBase;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * The commands that change an example canvas; each runs on the shared command stack.
 */
public class ExampleCommands {

	public static class CreateBoxCommand extends Command {
		private CanvasBase<Box> canvas;
		private Box box;
		private Rectangle location;

		public CreateBoxCommand(CanvasBase<Box> canvas, Box box, Rectangle location) {
			super("Create box");
			this.canvas = canvas;
			this.box = box;
			this.location = location;
		}

		public void execute() {
			canvas.addObject(box);
			canvas.setObjectLocation(box, location);
		}

		public void undo() {
			canvas.removeObject(box);
		}
	}

	public static class SetLocationCommand extends Command {
		private CanvasBase<Box> canvas;
		private Box box;
		private Rectangle location;
		private Rectangle oldLocation;

		public SetLocationCommand(CanvasBase<Box> canvas, Box box, Rectangle location) {
			super("Move box");
			this.canvas = canvas;
			this.box = box;
			this.location = location;
		}

		public void execute() {
			// The old rectangle is read at execute time, so undo restores the location the box had
			// right before this run, and each redo reads it again.
			oldLocation = canvas.getObjectLocation(box);
			canvas.setObjectLocation(box, location);
		}

		public void undo() {
			canvas.setObjectLocation(box, oldLocation);
		}
	}

	public static class CreateConnectionCommand extends Command {
		private Connection connection;
		private Box source;
		private Box target;

		public CreateConnectionCommand(Connection connection, Box source) {
			super("Connect");
			this.connection = connection;
			this.source = source;
		}

		public void setTarget(Box target) {
			this.target = target;
		}

		public boolean canExecute() {
			// The command stays disabled until a target box is chosen, and it refuses to connect a
			// box to itself.
			return target != null && target != source;
		}

		public void execute() {
			connection.connect(source, target);
		}

		public void undo() {
			connection.disconnect();
		}
	}

	/**
	 * Adds, moves or removes a bend point through the connection's part.
	 */
	public static class BendPointCommand extends Command {
		public static final int CREATE = 0;
		public static final int MOVE = 1;
		public static final int DELETE = 2;
		private AbstractEditor<Box> canvas;
		private Connection connection;
		private int kind;
		private int index;
		private Point point;
		private Point oldPoint;

		public BendPointCommand(AbstractEditor<Box> canvas, Connection connection, int kind, int index, Point point) {
			super("Bend point");
			this.canvas = canvas;
			this.connection = connection;
			this.kind = kind;
			this.index = index;
			this.point = point;
		}

		/**
		 * Looks the part up through the editor's factory each time it is needed, instead of
		 * keeping a reference to it.
		 */
		private AbstractConnectionPart getPart() {
			return (AbstractConnectionPart) canvas.getEdiPartFactory().getEditPart(connection);
		}

		public void execute() {
			if (kind == CREATE) {
				getPart().addToBendPoints(point, index);
			} else {
				// MOVE and DELETE save the current point first so that undo can restore it. With
				// points [a, b, c], DELETE at index 1 saves b and leaves [a, c]; undo puts b back
				// at index 1.
				oldPoint = getPart().getBendPoints().get(index);
				if (kind == MOVE)
					getPart().setBendPoint(index, point);
				else
					getPart().removeBendPoint(index);
			}
		}

		public void undo() {
			// Each kind is undone by its opposite at the same index: a created point is removed, a
			// moved point gets its old position back, and a deleted point is inserted again.
			if (kind == CREATE)
				getPart().removeBendPoint(index);
			else if (kind == MOVE)
				getPart().setBendPoint(index, oldPoint);
			else
				getPart().addToBendPoints(oldPoint, index);
		}
	}
}
