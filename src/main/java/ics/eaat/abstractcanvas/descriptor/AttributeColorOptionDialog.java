/*
 * Lets the user edit an attribute's color options, each a numeric state with a background and a
 * text color, and previews the backgrounds as a horizontal gradient. The constructor takes the
 * option list from the attribute. The table's three editable columns and the Add and Remove
 * buttons all change that list in place. After each change the viewer is refreshed and updateImage
 * redraws the gradient from a sorted copy. On OK, a boolean attribute must have every state within
 * 0..1, and getColorOptions returns the edited list.
 */
package ics.eaat.abstractcanvas.descriptor;

import ics.eaat.abstractmodeller.model.Attribute;
import ics.eaat.abstractmodeller.model.AttributeColorOption;
import ics.eaat.abstractmodeller.model.OCLFunctionParameter;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColorCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class AttributeColorOptionDialog extends Dialog {
    
    protected Attribute attribute;
    
    /**
     * Button ids for Add and Remove that buttonPressed compares against; they differ from the
     * standard OK and Cancel ids, so the base handling does not act on them.
     */
    public final int ADD_OPTION = 11;
    public final int REMOVE_OPTION = 12;
    
    private Table table;
    private TableViewer tableViewer;
    
    private Composite composite;
    private Composite imageComposit; // Composite for color gradient image
    private Composite imageHeadingComposit; // Composite for color gradient
                                            // image label
    private Composite tableComposit;
    private Label imgLabel;
    private Label boolLabel;
    private Label imgHeadingLabel;
    private final String STATE_COLUMN = "State";
    private final String BACKGROUND_COLUMN = "Background Color";
    private final String FOREGROUND_COLUMN = "Text Color";
    
    /**
     * The constructor replaces this initial empty list with the attribute's own, so the table, the
     * column editors and getColorOptions all work on that one list.
     */
    protected ArrayList<AttributeColorOption> list = new ArrayList<AttributeColorOption>();
    
    protected AttributeColorOptionDialog(Shell parentShell, Attribute attribute) {
        super(parentShell);
        this.attribute = attribute;
        list = attribute.getAttributeColorOptionsForEdit();
    }
    
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The title is built from the attribute name; the fixed width leaves room for the 400
        // pixel gradient and the three columns of 100, 150 and 150.
        newShell.setText(attribute.getName() + " Result Color Options");
        newShell.setSize(440, 520);
    }
    
    @Override
    protected Control createDialogArea(Composite composite) {
        this.composite = composite;
        composite.setLayout(new GridLayout(1, false));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // The hint label is always created but gets text only for a boolean attribute, where a
        // state is read as the share of true values and okPressed enforces 0..1.
        boolLabel = new Label(composite, SWT.NONE);
        boolLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        if (attribute.getPOCLType() == OCLFunctionParameter.ParameterType.BOOLEAN) {
            boolLabel.setText("Status represents percentage(0.0-1.0) for true value");
        }
        
        tableComposit = new Composite(composite, SWT.NONE);
        tableComposit.setLayout(new GridLayout(1, false));
        tableComposit.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        imageHeadingComposit = new Composite(composite, SWT.CENTER);
        imageHeadingComposit.setLayout(new GridLayout(1, false));
        
        imgHeadingLabel = new Label(imageHeadingComposit, SWT.NONE);
        imgHeadingLabel.setText("Resultant Gradient : ");
        imgHeadingLabel.setLayoutData(new GridData());
        
        // The label holds the gradient image; its 400 by 30 size matches the ImageData that
        // updateImage builds.
        imageComposit = new Composite(composite, SWT.CENTER);
        imgLabel = new Label(imageComposit, SWT.NONE);
        imgLabel.setSize(400, 30);
        imgLabel.addListener(SWT.Dispose, new Listener() {
            
            public void handleEvent(Event event) {
                // The gradient shown last goes with its label.
                if (imgLabel.getImage() != null) {
                    imgLabel.getImage().dispose();
                }
            }
        });
        
        // The table must exist before createTableViewer wraps it; updateImage then draws the first
        // gradient from the loaded list.
        createTable();
        createTableViewer();
        
        tableViewer.refresh();
        updateImage();
        return composite;
    }
    
    private void createTable() {
        // SINGLE keeps getSelectionIndex pointing at one row for Remove, and FULL_SELECTION lets a
        // click anywhere in a row select it.
        int style = SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION;
        
        table = new Table(tableComposit, style);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalSpan = 3;
        table.setLayoutData(gridData);
        
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        
        // EraseItem runs before a row is drawn. For a selected or hovered row it repaints the
        // background color cell (column 1) and the text color cell (column 2) with the option's
        // colors, so the highlight does not hide them, while column 0 keeps the normal highlight.
        // With widths 100 and 150 the cells start at x = 100 and x = 250.
        table.addListener(SWT.EraseItem, new Listener() {
            
            public void handleEvent(Event event) {
                
                if ((event.detail & SWT.SELECTED) == 0 && (event.detail & SWT.HOT) == 0) {
                    return; // row is not hot, nor selected
                }
                Table table = (Table) event.widget;
                TableItem item = (TableItem) event.item;
                if (item.getData() != null) {
                    AttributeColorOption option = (AttributeColorOption) item.getData();
                    int clientWidth = table.getColumn(1).getWidth();
                    GC gc = event.gc;
                    gc.setBackground(new Color(null, option.getBackground()));
                    gc.setForeground(new Color(null, option.getForeground()));
                    gc.fillRectangle(table.getColumn(0).getWidth(), event.y, clientWidth, event.height);
                    gc.setBackground(new Color(null, option.getForeground()));
                    gc.fillRectangle(table.getColumn(0).getWidth() + table.getColumn(1).getWidth(), event.y, table.getColumn(2).getWidth(), event.height);
                }
            }
        });
        
        // Selecting a row redraws the gradient.
        table.addListener(SWT.Selection, new Listener() {
            
            public void handleEvent(Event event) {
                updateImage();
            }
        });
    }
    
    /**
     * Hands the viewer a fresh array of the shared list on every refresh, so adds, removes and
     * edits show up after tableViewer.refresh().
     */
    class TableContentProvider implements IStructuredContentProvider {
        
        public void inputChanged(Viewer v, Object oldInput, Object newInput) {
        }
        
        public void dispose() {
        }
        
        public Object[] getElements(Object parent) {
            return list.toArray();
        }
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        
        // Created before the base OK and Cancel buttons, so they come first in the button bar.
        createButton(parent, ADD_OPTION, "Add", false);
        createButton(parent, REMOVE_OPTION, "Remove", false);
        
        super.createButtonsForButtonBar(parent);
    }
    
    @Override
    protected boolean isResizable() {
        return true;
    }
    
    @Override
    protected void buttonPressed(int buttonId) {
        // The base handler acts only on the OK and Cancel ids, so calling it first does not get in
        // the way of Add and Remove.
        super.buttonPressed(buttonId);
        if (buttonId == ADD_OPTION) {
            addOption();
        } else if (buttonId == REMOVE_OPTION) {
            deleteOption();
        }
    }
    
    @Override
    protected void okPressed() {
        // For a boolean attribute each state must lie in 0..1; the first option outside, such as
        // 1.5 or -0.2, shows an error and returns without closing, so the user can correct it.
        // Other types accept any state.
        if (attribute.getPOCLType() == OCLFunctionParameter.ParameterType.BOOLEAN) {
            for (AttributeColorOption option : list) {
                if (option.getValueState() < 0 || option.getValueState() > 1) {
                    MessageDialog.openError(getShell(), "Invalid states", "For boolean attributes, state can not be less than 0 or greater than 1");
                    return;
                }
            }
        }
        
        super.okPressed();
    }
    
    /**
     * Delete selected attribute value option
     */
    private void deleteOption() {
        // With nothing selected the index is -1 and nothing is removed. Table rows match list
        // positions because the content provider returns the list in order and no sorter is set.
        int index = table.getSelectionIndex();
        if (index >= 0 && index < list.size()) {
            list.remove(index);
            tableViewer.refresh();
            updateImage();
        }
        
    }
    
    /**
     * Add new dummy attribute value option
     */
    private void addOption() {
        // A new option starts at state 1.0 with two fixed colors; the user changes them in the
        // table afterwards.
        AttributeColorOption option = new AttributeColorOption(1.0, new RGB(0, 0, 0), new RGB(255, 0, 0));
        list.add(option);
        tableViewer.refresh();
        updateImage();
    }
    
    private void createTableViewer() {
        
        tableViewer = new TableViewer(table);
        // Hash lookup lets update(element, null) find the row for an option object without a
        // linear search.
        tableViewer.setUseHashlookup(true);
        tableViewer.setContentProvider(new TableContentProvider());
        tableViewer.setInput(list);
        
        final TableViewerColumn column_state = new TableViewerColumn(tableViewer, SWT.CENTER);
        column_state.getColumn().setText(STATE_COLUMN);
        column_state.getColumn().setWidth(100);
        
        // The state column shows the state as Double.toString gives it, for example "0.5".
        column_state.setLabelProvider(new ColumnLabelProvider() {
            
            @Override
            public String getText(Object element) {
                if (element instanceof AttributeColorOption) {
                    AttributeColorOption option = (AttributeColorOption) element;
                    return Double.toString(option.getValueState());
                } else {
                    return super.getText(element);
                }
            }
        });
        column_state.setEditingSupport(new EditingSupport(tableViewer) {
            
            @Override
            protected void setValue(Object element, Object value) {
                
                try {
                    AttributeColorOption option = (AttributeColorOption) element;
                    
                    // The typed text is parsed as a double. Text such as "abc" throws
                    // NumberFormatException, which is caught so the old state stays. After a valid
                    // edit the row is refreshed and the gradient rebuilt, since the state decides
                    // the gradient's order and spacing.
                    option.setValueState(Double.parseDouble(value.toString()));
                    tableViewer.update(element, null);
                    tableViewer.refresh();
                    updateImage();
                } catch (NumberFormatException ne) {
                    // when user inputs an String that is not a number
                    
                }
            }
            
            @Override
            protected Object getValue(Object element) {
                AttributeColorOption option = (AttributeColorOption) element;
                return Double.toString(option.getValueState());
            }
            
            @Override
            protected CellEditor getCellEditor(Object element) {
                // A new TextCellEditor is made for each edit; it works on the state as text,
                // matching what getValue returns.
                return new TextCellEditor(table);
            }
            
            @Override
            protected boolean canEdit(Object element) {
                return true;
            }
        });
        
        final TableViewerColumn column_bg = new TableViewerColumn(tableViewer, SWT.LEFT);
        column_bg.getColumn().setText(BACKGROUND_COLUMN);
        column_bg.getColumn().setWidth(150);
        column_bg.setLabelProvider(new ColumnLabelProvider() {
            
            @Override
            public String getText(Object element) {
                return "";
            }
            
            // Only the cell color is shown here; getText returns an empty string for this column.
            public Color getBackground(Object element) {
                if (element instanceof AttributeColorOption) {
                    AttributeColorOption option = (AttributeColorOption) element;
                    return new Color(null, option.getBackground());
                } else {
                    return null;
                }
            }
            
        });
        column_bg.setEditingSupport(new EditingSupport(tableViewer) {
            
            @Override
            protected void setValue(Object element, Object value) {
                AttributeColorOption option = (AttributeColorOption) element;
                // ColorCellEditor yields an RGB, which becomes the option's background; the
                // gradient is built from backgrounds alone, so it is redrawn.
                option.setBackground((RGB) value);
                tableViewer.update(element, null);
                tableViewer.refresh();
                updateImage();
            }
            
            @Override
            protected Object getValue(Object element) {
                AttributeColorOption option = (AttributeColorOption) element;
                return option.getBackground();
            }
            
            @Override
            protected CellEditor getCellEditor(Object element) {
                return new ColorCellEditor(table);
            }
            
            @Override
            protected boolean canEdit(Object element) {
                return true;
            }
        });
        
        final TableViewerColumn column_fg = new TableViewerColumn(tableViewer, SWT.CENTER);
        column_fg.getColumn().setText(FOREGROUND_COLUMN);
        column_fg.getColumn().setWidth(150);
        column_fg.setLabelProvider(new ColumnLabelProvider() {
            
            @Override
            public String getText(Object element) {
                return "";
            }
            
            public Color getBackground(Object element) {
                if (element instanceof AttributeColorOption) {
                    AttributeColorOption option = (AttributeColorOption) element;
                    // The text color column paints its cell in the option's foreground color.
                    return new Color(null, option.getForeground());
                } else {
                    return null;
                }
            }
            
        });
        
        column_fg.setEditingSupport(new EditingSupport(tableViewer) {
            
            @Override
            protected void setValue(Object element, Object value) {
                AttributeColorOption option = (AttributeColorOption) element;
                // The text color takes no part in the gradient, but updateImage is still called to
                // redraw it.
                option.setForeground((RGB) value);
                tableViewer.update(element, null);
                updateImage();
            }
            
            @Override
            protected Object getValue(Object element) {
                AttributeColorOption option = (AttributeColorOption) element;
                return option.getForeground();
            }
            
            @Override
            protected CellEditor getCellEditor(Object element) {
                return new ColorCellEditor(table);
            }
            
            @Override
            protected boolean canEdit(Object element) {
                return true;
            }
        });
        
    }
    
    /**
     * Set the new color gradient image
     */
    private Image updateImage() {
        // An empty list returns at once and leaves the shown gradient as it is.
        if (list.isEmpty()) {
            return null;
        }
        
        try {
            int index = 0;
            int total = list.size();
            // The gradient uses a palette of 200 colors, and each color fills two of the image's
            // 400 pixel columns.
            RGB[] colors = new RGB[200];
            
            // sort copy of attribute value options list
            ArrayList<AttributeColorOption> copy = new ArrayList<AttributeColorOption>();
            copy.addAll(list);
            // Sorting a copy leaves the table order unchanged, and with it the row indices used by
            // Remove. The first and last sorted options are then taken as the minimum and maximum
            // state.
            Collections.sort(copy);
            
            double minimum = copy.get(0).getValueState();
            double maximum = copy.get(copy.size() - 1).getValueState();
            double difference = maximum - minimum;
            
            // A single option builds no gradient and returns null, so the image shown before stays
            // in place.
            if (total > 1) {
                for (int i = 0; i < total - 1; i++) {
                    AttributeColorOption current = copy.get(i);
                    AttributeColorOption next = copy.get(i + 1);
                    
                    // Each pair of neighboring states gets a share of the 200 colors equal to
                    // twice its percentage of the whole range. For states 0, 1 and 3 the range is
                    // 3: the pair 0..1 covers 33.3% and gets 66.7 lines, and the pair 1..3 gets
                    // 133.3 lines.
                    double diffStates = next.getValueState() - current.getValueState();
                    double diffStatePer = (diffStates / difference) * 100; // percentage
                                                                           // of the
                                                                           // whole range
                    double numberOfLines = 2 * diffStatePer;
                    
                    RGB rgb_current = current.getBackground();
                    RGB rgb_next = next.getBackground();
                    
                    int r1 = rgb_current.red;
                    int r2 = rgb_next.red;
                    int rDir = 1;
                    // The per-line step for each channel is a magnitude, and its sign is kept in
                    // rDir, gDir and bDir. Going from red 0 to 255 over 100 lines, the step is
                    // 2.55.
                    double rDiff = Math.abs(r1 - r2) / numberOfLines;
                    if (r2 < r1) {
                        rDir = -1;
                    }
                    
                    int g1 = rgb_current.green;
                    int g2 = rgb_next.green;
                    double gDiff = Math.abs(g1 - g2) / numberOfLines;
                    int gDir = 1;
                    if (g2 < g1) {
                        gDir = -1;
                    }
                    
                    int b1 = rgb_current.blue;
                    int b2 = rgb_next.blue;
                    double bDiff = Math.abs(b1 - b2) / numberOfLines;
                    int bDir = 1;
                    if (b2 < b1) {
                        bDir = -1;
                    }
                    
                    double r = r1;
                    double g = g1;
                    double b = b1;
                    
                    // Only whole lines are made, so 66.7 lines give 66 colors. Each color moves
                    // one step on from the current background, so the starting color itself is not
                    // stored and the last color reaches the next option's background. Channel
                    // values are truncated, so 2.55 becomes 2.
                    for (int j = 1; j <= numberOfLines; j++) {
                        r += rDiff * rDir;
                        g += gDiff * gDir;
                        b += bDiff * bDir;
                        
                        colors[index] = new RGB((int) r, (int) g, (int) b);
                        index++;
                    }
                }
                
                // Truncation can leave the palette short. In the 0, 1, 3 example only 66 + 133 =
                // 199 colors are made, and the last slot gets the highest state's background.
                if (index < 200) {
                    AttributeColorOption remainOption = copy.get(copy.size() - 1);
                    for (int i = index; i < 200; i++) {
                        colors[index] = remainOption.getBackground();
                        index++;
                    }
                }
                
                // This is an 8-bit indexed image whose palette is the 200 colors. The pixel value
                // x / 2 maps columns 0 and 1 to color 0 and columns 398 and 399 to color 199.
                PaletteData data = new PaletteData(colors);
                ImageData imgData = new ImageData(400, 30, 8, data);
                
                index = 0;
                int pixel;
                for (int x = 0; x < imgData.width; x++) {
                    for (int y = 0; y < imgData.height; y++) {
                        pixel = x / 2;
                        imgData.setPixel(x, y, pixel);
                    }
                    index++;
                }
                
                // The image is created on the table's display, and from here on the label owns it.
                Image img = new Image(table.getDisplay(), imgData);
                Image shown = imgLabel.getImage();
                imgLabel.setImage(img);
                // The gradient shown before is replaced, so it is released.
                if (shown != null) {
                    shown.dispose();
                }
                return img;
                
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns the same list the dialog edited; the cell editor passes it on as the new value after
     * OK.
     */
    public ArrayList<AttributeColorOption> getColorOptions() {
        return list;
    }
}
