/*
 * Holds a canvas's settings as an XML DOM document, read from a file or rebuilt from a live
 * canvas, and writes that document back to disk. The File constructor parses the file and caches
 * the Configurations element, its first filter element and the first details element. makeXMLDoc
 * replaces the document and these nodes with a fresh one built from a CanvasBase.
 * synchronizeConfigutaions runs that rebuild and then lets the canvas add its own content through
 * createNewNodeElement, AddNodeToDetail and the configuration-node helpers, after which save can
 * serialize the result. It also acts as an Eclipse property source that exposes the name.
 */
package ics.eaat.abstractcanvas;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public  class XmlCanvasDescriptor implements IAdaptable, IPropertySource  {
	/**
	 * The DOM that the node fields below point into; it is null until parsing succeeds or
	 * makeXMLDoc runs.
	 */
	private Document xmldoc;	
	private long Id;
	private boolean loadOnStart;
	private String name;
	private String editorId;
	private Node rootNode;
	private Node configurationNode;
	private Node detailNode;
	private Node filterNode;
	private Node modeNode;
	/**
	 * All child nodes of the filter element, including any whitespace text nodes between its
	 * option elements.
	 */
	private NodeList filterOptions;
	
	public final static String CONFIGURATION_NODE = "Configurations";
	public final static String CANVAS_ID = "id";
	public final static String CANVAS_NAME = "name";
	public final static String EDITOR_ID = "editorId";
	public final static String EDITOR_EXT = "editorExt";
	public final static String CANVAS_MODE = "mode";
	public final static String DETAIL_NODE = "details";
	public final static String FILTER_NODE = "filter";
	public final static String FILTER_OPTION_NODE ="Option";
	public final static String FILTER_NUMBER = "number";
	public final static String FILTER_ENABLE = "enable";
	public final static String FILTER_TEXT = "text";
	public final static String MODE_NODE = "mode";
	public final static String MODE_OPTION_NODE = "Option";
	public final static String MODE_NUMBER = "number";
	public final static String MODE_CURRENT = "0";	
	public final static String MODE_TEXT = "text";
	public final static String LOAD_ON_START = "loadonstart";
	
	/**
	 * Leaves every field at its default, so there is no document, name or editor id until
	 * makeXMLDoc runs.
	 */
	public XmlCanvasDescriptor(File xmlFile,boolean not){
	}
	
	/**
	 * Sets only the name and editor id; the document and node fields stay null until makeXMLDoc
	 * builds them.
	 */
	public XmlCanvasDescriptor(String name,String editorId){
		this.name = name;
		this.editorId = editorId;		
	}
	public XmlCanvasDescriptor(File xmlFile){
				
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // do not resolve external entities or DTDs from the canvas file
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            xmldoc = db.parse(xmlFile);                  
			
            // Normalizing merges adjacent text nodes, so the child lists read below contain no
            // split text.
            xmldoc.getDocumentElement().normalize();
            // getElementsByTagName searches the whole tree, so the first Configurations element in
            // document order is used, wherever it sits.
            NodeList list = xmldoc.getElementsByTagName(
            						XmlCanvasDescriptor.CONFIGURATION_NODE);
            if( list != null && list.getLength() > 0){
            	configurationNode = list.item(0);
            	Element confElement = (Element)configurationNode;
            	name = confElement.getAttribute(CANVAS_NAME);
            	editorId = confElement.getAttribute(EDITOR_ID);      	
            	// parseBoolean gives true only for "true" in any letter case; any other value
            	// gives false.
            	loadOnStart = Boolean.parseBoolean(
        				confElement.getAttribute(LOAD_ON_START));
            	
            	// The search covers only descendants of the configuration element, so a filter
            	// element elsewhere in the file is ignored.
            	NodeList nodes = confElement.getElementsByTagName(FILTER_NODE);
            	if( nodes != null && nodes.getLength()>0){
            		filterNode = nodes.item(0);
            		filterOptions = filterNode.getChildNodes();
              	}            	
            }
            // The details element is looked up across the whole document, even when no
            // configuration element was found.
            list = this.xmldoc.getElementsByTagName(DETAIL_NODE);
            if(list != null && list.getLength() > 0){
            	detailNode = list.item(0);
            	
            }
            
        }  catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }		
	}

	/**
	 * Needs configurationNode, which is set by the File constructor when a Configurations element
	 * exists or by makeXMLDoc; parseLong throws NumberFormatException when the id attribute is not
	 * a whole number.
	 */
	public long getCanvasId(){
		Element element = (Element)configurationNode;
		return Long.parseLong(element.getAttribute(CANVAS_ID));
	}
	/**
	 * Only the field changes; the value reaches the XML the next time makeXMLDoc writes the
	 * loadonstart attribute.
	 */
	public void setLoadOnStart(boolean lon){
		loadOnStart = lon;
	}
	public Document getXmldoc(){
		return xmldoc;
	}
	public  String getName(){
		return name;
	}
	public String getEditorId(){
		return editorId;
	}
	
	public String getEditorExt(){
		Element element = (Element)configurationNode;
		return element.getAttribute(EDITOR_EXT);
	}
	
	/**
	 * Replaces xmldoc, configurationNode and detailNode, so nodes appended earlier belong to the
	 * discarded document. loadonstart comes from the current field rather than from the canvas, so
	 * setLoadOnStart must be called first for a change to be stored.
	 */
	protected void makeXMLDoc(CanvasBase cb ){
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// build a new, empty DOM document for the canvas
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();			
			DOMImplementation impl = builder.getDOMImplementation();
			xmldoc = impl.createDocument(null, "canvas", null);
			Element root = xmldoc.getDocumentElement();
			
			Element confElem = xmldoc.createElement(
											XmlCanvasDescriptor.CONFIGURATION_NODE);
			configurationNode = confElem;			
			
			confElem.setAttribute(XmlCanvasDescriptor.CANVAS_NAME, cb.getName());
			name = cb.getName();
			confElem.setAttribute( XmlCanvasDescriptor.EDITOR_ID,cb.getEditorId());			
			editorId = cb.getEditorId();
			confElem.setAttribute(EDITOR_EXT, cb.getEditorExtension());
			 confElem.setAttribute(LOAD_ON_START, Boolean.toString(loadOnStart));
			 
			root.appendChild(confElem);
			
			confElem.setAttribute(XmlCanvasDescriptor.CANVAS_MODE,
						Integer.toString(cb.getCurrentMode()));
						
			Element detailElm = xmldoc.createElement(XmlCanvasDescriptor.DETAIL_NODE);
			detailNode = detailElm;
			root.appendChild(detailElm);
			
					
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The rebuild must come first: it replaces the document and the details node, so anything the
	 * canvas added before it would be lost with the old document.
	 */
	public void synchronizeConfigutaions(CanvasBase cb){
		makeXMLDoc(cb);
		cb.saveCanvasDetails(this);
		
	}
	
	public boolean isLoadOnStartRequired(){
		return loadOnStart;
	}
	
	public Node getConfigurationNode(){
		return configurationNode;
	}
	public String getMode(){
		Element elm = (Element)configurationNode;
		return elm.getAttribute(XmlCanvasDescriptor.CANVAS_MODE);
	}
	public Node getDetailsNode(){
		return detailNode;
	}
	
	/**
	 * An existing attribute with the same name is overwritten, so this can also replace name,
	 * editorId or mode.
	 */
	public void addAttributeToConfigutaionNode(String attributeName,String value){		
		Element elem = (Element)configurationNode;
		elem.setAttribute(attributeName, value);
		
	}
	public void addNodeToConfigutaionNode(Node node){
		configurationNode.appendChild(node);
	}
	
	/**
	 * DOM rejects nodes owned by another document, so nodes passed to the configuration or details
	 * helpers must be created here.
	 */
	public Element createNewNodeElement(String tagName){
		return xmldoc.createElement(tagName);
		
	}	
	public void AddNodeToDetail(Node node){
		
		detailNode.appendChild(node);
		
	}
	
	/**
	 * The file name comes from the descriptor name. A null name gives "null.<extension>". Errors
	 * are printed, and null is returned when writing failed.
	 */
	public File save(File folder,String extension){
		// Example: folder /tmp/c, name Main and extension xml give /tmp/c/Main.xml; an existing
		// file of that name is overwritten.
		File file = new File(folder.getAbsolutePath()+"/"+getName()+"."+extension);
		try {
			// The stream creates or truncates the file before serialization starts, so the file
			// exists even when a later step fails and null is returned.
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.ISO_8859_1));
			DOMSource domSource = new DOMSource(xmldoc);
			StreamResult streamResult = new StreamResult(out);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer serializer = tf.newTransformer();
			// The writer encodes in the charset that this declares.
			serializer.setOutputProperty(OutputKeys.ENCODING,"ISO-8859-1");
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			serializer.transform(domSource, streamResult);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return null;
		} catch (TransformerException e) {
			e.printStackTrace();
			return null;
		}
		
		return  file;
	}

	/**
	 * Adapts only to IPropertySource, by returning itself; every other type gives null.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == IPropertySource.class)
			return this;
		return null;
	}

	@Override
	public Object getEditableValue() {
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// One text property is exposed, and its id "name" must match the id that getPropertyValue
		// checks.
		ArrayList<IPropertyDescriptor> properties = new ArrayList<IPropertyDescriptor>();
		
	    properties.add(new TextPropertyDescriptor("name", "Name"));
	     
	    
	    
	    return properties.toArray(new IPropertyDescriptor[properties.size()]);
	}

	@Override
	public Object getPropertyValue(Object id) {
		// Only the "name" id yields a value; any other id gives null.
		if(id.equals("name"))
			return getName();
		return null;
	}

	@Override
	public boolean isPropertySet(Object id) {
		
		return false;
	}

	@Override
	public void resetPropertyValue(Object id) {
		
		
	}
	public void setPropertyValue(Object id, Object value) {
				
	}
	public String toString(){
		return name; 
	}
}
