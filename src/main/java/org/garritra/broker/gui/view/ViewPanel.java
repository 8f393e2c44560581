/*
 * Builds a Swing editor panel for one XML DOM: a node tree on the left, tabbed source, structure
 * and graph views on the right, and a read-only validation log below. Selecting in the tree sets
 * currentNode, which the popup menu actions (add, delete, move, edit, add attribute, validate)
 * read and change in place on the DOM, then refresh the tree and re-expand the touched parent.
 * sourceChanged sends an XmlSourceChangedEvent carrying currentNode to the listeners registered in
 * init. The panel is itself registered on sourceView and rebuilds its tree model from such events.
 * init, run by the constructor, loads the schema node and wires every listener before any menu
 * action can run.
 */
package org.garritra.broker.gui.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.garritra.broker.exceptions.InvalidXMLException;
import org.garritra.broker.gui.action.XmlLoader;
import org.garritra.broker.gui.action.XmlLoaderImpl;
import org.garritra.broker.gui.model.NodeAdapter;
import org.garritra.broker.gui.model.TreeModelDOMAdapter;
import org.garritra.broker.gui.rule.Rule;
import org.garritra.broker.gui.rule.RuleEngine;
import org.garritra.broker.gui.rule.RuleEngineFactory;
import org.garritra.broker.gui.rule.RuleException;
import org.garritra.broker.gui.util.BaseUtil;
import org.garritra.broker.gui.util.MessageEvent;
import org.garritra.broker.gui.util.MessageListener;
import org.garritra.broker.gui.util.XmlSourceChangedEvent;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Listens to xmlTree for selections and to sourceView for source-change messages.
 */
public class ViewPanel extends JPanel implements TreeSelectionListener,MessageListener {
    public static final String IMAGE_BASE_DIR=BaseUtil.IMAGE_BASE_DIR;
    private String name;
    /**
     * Shared by every panel and used only to build default file names, so the first default name
     * is "xpml1.xml".
     */
    private static int fileId=1;
    /**
     * One loader, shared by all panels, validates and writes documents.
     */
    private static XmlLoader loader=new XmlLoaderImpl();
    /**
     * Save target for save(); newDocument and openDocument replace it.
     */
    private String currentFile="xpml"+fileId+".xml";
    /**
     * An empty string means no failure has been found; validateXML and verify set it and
     * validateXML compares it to "".
     */
    private String error="";
    /**
     * Node to expand after a failed validation, or null when no failure pointed at a node.
     */
    private Node invalidNode=null;

    private JTextArea logArea= new JTextArea();
     private JMenuItem addElementMenu = new JMenuItem("add element");
      private JMenuItem deleteMenu = new JMenuItem("delete");
      private JMenuItem upMenu = new JMenuItem("move up");
      private JMenuItem downMenu = new JMenuItem("move down");
      private JMenuItem validMenu = new JMenuItem("validate");
       private JMenuItem addAttributeMenu = new JMenuItem("add attribute");
      private JMenuItem editMenu = new JMenuItem("edit");

      private NotificationTree xmlTree = new NotificationTree();
      private NodeStructureView nodeViewer=new NodeStructureView();
      private NodeSourceView sourceView=new NodeSourceView();
      private NodeGraphView graphView=new NodeGraphView(null);
      /**
       * The selected DOM node, or the node set by init, updateTree, newDocument or openDocument;
       * deleteNode leaves it null.
       */
      private Node currentNode=null;

      /**
       * The constructor registers sourceView and then graphView; both hear sourceChanged.
       */
      private List<MessageListener> listeners=new ArrayList<MessageListener>();
      /**
       * Each listener gets a new event whose source is currentNode, which may be any selected node
       * rather than the root.
       */
      public void sourceChanged(){
          for(MessageListener listener:listeners){
              listener.notify(new XmlSourceChangedEvent(currentNode));
          }
      }
      public void addMessageListener(MessageListener listener){
          this.listeners.add(listener);
      }
     /**
      * Tree path components are NodeAdapter wrappers, so the last one is unwrapped to reach the
      * selected DOM node; events from other sources are ignored.
      */
     public void valueChanged(TreeSelectionEvent e) {

             if(e.getSource()==xmlTree){
                 currentNode=((NodeAdapter) e.getPath().getLastPathComponent()).getNode();
             }

  }

     /**
      * The name picks the schema that init loads through BaseUtil.selectSchema.
      */
     public ViewPanel(String name) {
         this.name=name;
         init();
     }

     /**
      * Only XmlSourceChangedEvent is handled: the tree model is rebuilt rooted at the node the
      * event carries, and other event types do nothing.
      */
     public void notify(MessageEvent event) {
         if(event instanceof XmlSourceChangedEvent){
            xmlTree.setModel(new TreeModelDOMAdapter((Node)event.getSource())) ;
         }
     }
     private void init(){
          Icon addElementIcon=createIcon(IMAGE_BASE_DIR,"add","gif");
          Icon deleteIcon=createIcon(IMAGE_BASE_DIR,"delete","gif");
          Icon validateIcon=createIcon(IMAGE_BASE_DIR,"validate","gif");
          Icon upIcon=createIcon(IMAGE_BASE_DIR,"up","gif");
          Icon downIcon=createIcon(IMAGE_BASE_DIR,"down","gif");
          Icon elementIcon=createIcon(IMAGE_BASE_DIR,"element","gif");
          Icon leafIcon=createIcon(IMAGE_BASE_DIR,"leaf","gif");
          Icon addAttributeIcon=createIcon(IMAGE_BASE_DIR,"add-attr","gif");
          Icon editIcon=createIcon(IMAGE_BASE_DIR,"edit","gif");

         this.setLayout(new BorderLayout());
         EmptyBorder eb = new EmptyBorder(5, 5, 5, 5);
         BevelBorder bb = new BevelBorder(BevelBorder.LOWERED);
         CompoundBorder CB = new CompoundBorder(eb, bb);

         // The same schema node feeds the tree, the source view and the graph view below.
         currentNode=BaseUtil.selectSchema(name);
          xmlTree.setModel(new TreeModelDOMAdapter(currentNode));
          xmlTree.addTreeSelectionListener(this);
          // The structure view follows tree selections on its own, beside this panel.
          xmlTree.addTreeSelectionListener(nodeViewer);
          // Single selection keeps currentNode to one node.
          xmlTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
          JScrollPane leftPane = new JScrollPane(xmlTree);

          JPanel right=new JPanel();
          JScrollPane viewPane = new JScrollPane(nodeViewer);
          right.setLayout(new BorderLayout());
          right.add(viewPane,BorderLayout.CENTER);

          JTabbedPane rightPanel=new JTabbedPane();
          rightPanel.addTab("Source View",sourceView);

          rightPanel.addTab("Structure View",right);
          sourceView.displaySource(currentNode);
          // Messages from the source view reach this panel, which rebuilds the tree, and the graph
          // view.
          sourceView.addMessageListener(this);
          sourceView.addMessageListener(graphView);
          rightPanel.addTab("Graph View",graphView);
          graphView.display(currentNode,xmlTree);

          JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                                leftPane, rightPanel);
          // Divider sits 200 pixels from the left edge.
          splitPane.setDividerLocation(200);
          splitPane.setBorder(new CompoundBorder(CB, eb));

          JPopupMenu popup=new JPopupMenu();
          addElementMenu.setIcon(addElementIcon);
          deleteMenu.setIcon(deleteIcon);
          upMenu.setIcon(upIcon);
          downMenu.setIcon(downIcon);
          validMenu.setIcon(validateIcon);
          addAttributeMenu.setIcon(addAttributeIcon);
          editMenu.setIcon(editIcon);



          popup.setBorder(new BevelBorder(BevelBorder.RAISED));
          popup.setBackground(Color.LIGHT_GRAY);

          popup.add(addElementMenu);
          popup.add(addAttributeMenu);
          popup.add(deleteMenu);
          popup.add(editMenu);
          popup.addSeparator();
          popup.add(upMenu);
          popup.add(downMenu);
          popup.addSeparator();
          popup.add(validMenu);
          // Each item gets its own adapter, but all forward to menuActionPerformed, which tells
          // them apart by event source.
          addElementMenu.addActionListener(new ViewPanel_MenuActionAdapter(this));
          deleteMenu.addActionListener(new ViewPanel_MenuActionAdapter(this));
          upMenu.addActionListener(new ViewPanel_MenuActionAdapter(this));
          downMenu.addActionListener(new ViewPanel_MenuActionAdapter(this));
          validMenu.addActionListener(new ViewPanel_MenuActionAdapter(this));
          addAttributeMenu.addActionListener(new ViewPanel_MenuActionAdapter(this));
           editMenu.addActionListener(new ViewPanel_MenuActionAdapter(this));

          DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
          renderer.setOpenIcon(elementIcon);
          renderer.setClosedIcon(elementIcon);
          renderer.setLeafIcon(leafIcon);

          xmlTree.setCellRenderer(renderer);
          // Selections, the popup's included, reach the panel through valueChanged.
          xmlTree.addMouseListener(new PopupListener(popup));
          // Messages from the tree reach the source and graph views.
          xmlTree.addMessageListener(sourceView);
          xmlTree.addMessageListener(graphView);



          Font logFont=new Font("Arial",Font.BOLD,12);

          logArea.setEditable(false);
          logArea.setLineWrap(true);
          logArea.setWrapStyleWord(true);
          logArea.setFont(logFont);
          JTabbedPane logPane=new JTabbedPane();
          JScrollPane loggerPane=new JScrollPane(logArea);
          loggerPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
          logPane.addTab("Validation Information",loggerPane);
          JSplitPane splitPaneLog = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                                  splitPane, logPane);
            // Divider sits 330 pixels from the top, leaving the rest to the log.
            splitPaneLog.setDividerLocation(330);
          this.add(splitPaneLog,BorderLayout.CENTER);
          this.addMessageListener(sourceView);
          this.addMessageListener(graphView);
     }
      /**
       * Empty messages are skipped; each entry gets a header with the current date and time in the
       * default locale format, then the message, with CRLF line ends.
       */
      void log(String errorMessage){
          if(!"".equals(errorMessage)){
              String formatDate=DateFormat.getDateTimeInstance().format(new Date());
               logArea.append("-----"+formatDate +" [INFO] ------"+"\r\n"+errorMessage+"\r\n");
          }
      }
     /**
      * Dispatch compares the event source by identity against each menu field; an unknown source
      * runs nothing.
      */
     void menuActionPerformed(ActionEvent e) {
         if(e.getSource()==addElementMenu)
             addNode();
          else if(e.getSource()==deleteMenu)
             deleteNode();
          else if(e.getSource()==upMenu)
             moveUp();
          else if(e.getSource()==downMenu)
              moveDown();
          else if(e.getSource()==validMenu){
              validateXML();
          }else if(e.getSource()==addAttributeMenu){
             this.showAttributeProcessor();
          }else if(e.getSource()==editMenu){
              showEditor();
          }
     }
    void showEditor(){
      // A null selection gets the same refusal as any node that is neither text nor attribute.
      if(currentNode==null || (currentNode.getNodeType()!=Node.TEXT_NODE && currentNode.getNodeType()!=Node.ATTRIBUTE_NODE)){
          JOptionPane.showMessageDialog(this,"Edit can only work for text and attribute node");
      }else{
          TextEditor editor=new TextEditor(this.xmlTree,currentNode);
          editor.setVisible(true);
      }
    }
    /**
     * Returns null only when xmlTree is null. Callers use the result without checking it.
     */
    TreeModel getTreeModel(){
        if(xmlTree!=null)
            return xmlTree.getModel();
        error="";
        return null;
    }
    /**
     * Schema validation runs first and may set error. The rule checks in verify can then overwrite
     * it, so the last failure found decides the logged message and the node that gets expanded.
     * With no selection, as after a delete, the tree's root stands for the selected node.
     */
    void validateXML(){
         TreeModel model=getTreeModel();
        // With no selection, the root's DOM node stands in for the selected node.
        Node selected=currentNode!=null?currentNode:((NodeAdapter)model.getRoot()).getNode();
        try{
            // Any exception from schema validation is recorded, and the root becomes the node to
            // expand.
            this.loader.validate(((NodeAdapter)model.getRoot()).getNode());

        }catch(Exception e){
            error="Validate error: "+e.getMessage();
            invalidNode=((NodeAdapter)model.getRoot()).getNode();
        }
        this.verify(selected);


            if("".equalsIgnoreCase(error)){
            log("'"+selected.getOwnerDocument().getDocumentElement().getNodeName()+"' is valid");
            }else{
            // The message names the selected node even when the failing node lies elsewhere in the
            // tree.
            log("'"+selected.getNodeName()+"' is invalid!\n["+error+"]");

            if(invalidNode!=null){
                expand(invalidNode);
            }
            }
            // Cleared so the next validation starts from the valid state.
            error="";
            invalidNode=null;
    }
    /**
     * Checks run post-order: children first, then the node, so a node's own failure overwrites
     * failures found in its subtree, and each failure shows its own dialog in that order. Null and
     * attribute nodes are skipped. The rule engine is chosen by the name of the document's first
     * child, and a null rule means the node has no rule. A RuleException replaces error with its
     * message but leaves invalidNode unchanged; each recursive call catches its own.
     */
    private void verify(Node node){
        if(node==null || node.getNodeType()==Node.ATTRIBUTE_NODE)return;
        try{
            for(int i=0;i<node.getChildNodes().getLength();i++){
                verify(node.getChildNodes().item(i));
            }
            RuleEngine engine=RuleEngineFactory.newRuleEngine(node.getOwnerDocument().getFirstChild().getNodeName());
            Rule rule=engine.newRule(node);
            if(rule!=null && !rule.verify()){
                JOptionPane.showMessageDialog(this,"'"+node.getNodeName()+"' is not valid!\n"+rule.getError());
                error="'"+node.getNodeName()+"' is not valid!\n"+rule.getError();
                invalidNode=node;
            }
            }catch(RuleException re){
                error=re.getMessage()+"\n";
            }
    }
    /**
     * getIndexOfNode gives -1 with no selection or no parent. Indices count every DOM child, text
     * nodes included, so the neighbour swapped may be a text node. Example: at index 2, the node
     * is inserted before item 1 and ends up at index 1.
     */
    void moveUp(){
        int index=getIndexOfNode();
        if(index==-1)return;
        if(index>0){
            Node parent=currentNode.getParentNode();
            Node toMove=parent.getChildNodes().item(index-1);
            // insertBefore on a node already under this parent moves it rather than copying it.
            parent.insertBefore(currentNode,toMove);
            // Repaints the tree over the changed DOM, then re-expands the parent so the moved node
            // stays visible.
            xmlTree.updateUI();
            this.expand(currentNode.getParentNode());
            sourceChanged();
        }
    }
    /**
     * The last child cannot move down. Example: at index 1 of 4 children, item 2 is inserted
     * before the current node, which ends up at index 2.
     */
    void moveDown(){
        int index=getIndexOfNode();
        if(index==-1)return;
        if(index>=0){
            Node parent=currentNode.getParentNode();
            if(index==parent.getChildNodes().getLength()-1)return;
            Node toMove=parent.getChildNodes().item(index+1);
            parent.insertBefore(toMove,currentNode);
             xmlTree.updateUI();
             this.expand(currentNode.getParentNode());
            sourceChanged();
        }
    }


    /**
     * The source view is redrawn for currentNode as soon as setVisible returns, and the frame also
     * notifies the source view.
     */
    void showAttributeProcessor(){
        if(currentNode!=null){
             AttributeProcessFrame attrFrame=new AttributeProcessFrame(xmlTree,currentNode);
            attrFrame.addMessageListener(sourceView);
            attrFrame.setVisible(true);
            sourceView.displaySource(currentNode);
        }else{
             JOptionPane.showMessageDialog(this,"Please choose a element you want to add attribute to it");
        }
    }
    /**
     * Finds the position by identity among all DOM children of the parent; returns -1 for a null
     * selection, a node without a parent, or no match.
     */
    private int getIndexOfNode(){
        int index=-1;
        if(currentNode!=null){
            Node parent=currentNode.getParentNode();
            if(parent==null)return index;
            NodeList children=parent.getChildNodes();
            for(int i=0;i<children.getLength();i++){
                if(currentNode==children.item(i)){
                    index=i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Delegates to BaseUtil.expand and returns its result unchanged.
     */
    int expand(Node expect){
       return BaseUtil.expand(xmlTree,expect);
    }
     /**
      * isText picks the three-argument constructor with true; either frame reports to the source
      * view.
      */
     void showProcessor(boolean isText){
         NodeProcessFrame process=null;
         if(!isText){
         process=new NodeProcessFrame(xmlTree,currentNode);
         }else{
            process=new NodeProcessFrame(xmlTree,currentNode,true);
         }
         process.addMessageListener(sourceView);
         process.setVisible(true);
     }
    /**
     * Only element nodes can take children. If the single supported child name is
     * BaseUtil.TEXT_NODE, the text processor opens. Otherwise the element processor opens when
     * there is no rule or the rule's precondition holds, and a failed precondition logs the rule's
     * error. The rule is built before the text check, so a RuleException stops every branch.
     */
    void addNode(){
        if(currentNode==null){
            JOptionPane.showMessageDialog(this,"Please choose a element first.");
            return;
        }else if(currentNode.getNodeType()!=Node.ELEMENT_NODE){
            JOptionPane.showMessageDialog(this,"Can't add element to this node");
            return;
        }
        if(currentNode!=null && currentNode.getNodeType()!=Node.DOCUMENT_NODE){
            try{
                RuleEngine engine=RuleEngineFactory.newRuleEngine(currentNode.getOwnerDocument().getFirstChild().getNodeName());
                Rule rule=engine.newRule(currentNode);
                String[] supportedNodes=BaseUtil.getSupportedNodeNames(currentNode);
                if(supportedNodes.length==1 && supportedNodes[0].equals(BaseUtil.TEXT_NODE)){
                    showProcessor(true);
                }else if(rule==null){
                     showProcessor(false);
                }else if(rule.verifyPrecondition()){
                     showProcessor(false);
                }else{
                     log(rule.getError());
                }
            }catch(RuleException re){
                // Logs the exception message and its cause's message on separate lines.
                log(re.getMessage()+"\n"+re.getCause().getMessage());

            }

        }
    }
    /**
     * Document nodes cannot be deleted, and nothing is removed unless the dialog returns
     * OK_OPTION. currentNode is cleared afterwards whether or not the user confirmed.
     */
    void deleteNode(){
         NodeAdapter parentNodeAdapter=null;
        Node root=null;
        if(currentNode!=null && currentNode.getNodeType()!=Node.DOCUMENT_NODE){
             root=currentNode.getOwnerDocument();
             int actionCode=JOptionPane.showConfirmDialog(this,"Try to delete "+currentNode.getNodeName());
             if(actionCode==JOptionPane.OK_OPTION){
               if(currentNode.getNodeType()!=Node.ATTRIBUTE_NODE){
                    Node parent=currentNode.getParentNode();
                    // Non-attribute nodes are removed from their DOM parent; the tree is rebuilt
                    // from the document and the parent is re-expanded.
                    parent.removeChild(currentNode);
                    updateTree(root);
                    expand(parent);
               }else if(currentNode.getNodeType()==Node.ATTRIBUTE_NODE){
                    // attributes have no DOM parent, so the owning element is taken from the tree path
                    parentNodeAdapter=(NodeAdapter)xmlTree.getSelectionPath().getParentPath().getLastPathComponent();
                    // The attribute is removed from its owner by name.
                    parentNodeAdapter.getNode().getAttributes().removeNamedItem(currentNode.getNodeName());
                    root=parentNodeAdapter.getNode().getOwnerDocument();
                    updateTree(root);
                    expand(parentNodeAdapter.getNode());
               }

             }
             currentNode=null;

        }
    }
     /**
      * Given a document, the tree is rooted at its first child. currentNode becomes that document
      * and the structure view is cleared.
      */
     void updateTree(Node root){
        if(root!=null){
        xmlTree.setModel(new TreeModelDOMAdapter(root.getFirstChild()));
        }else{
            xmlTree.setModel(new TreeModelDOMAdapter(root));
        }
            currentNode=root;
            nodeViewer.clear();
    }
    /**
     * Example: a panel named "order" with fileId 1 gets "untitle_order_1.xml". The tree, source
     * view and graph view are all reset to the new root.
     */
    void newDocument(Node root){
        currentFile="untitle_"+name+"_"+fileId+".xml";
          xmlTree.setModel(new TreeModelDOMAdapter(root));
          currentNode=root;
          sourceView.displaySource(root);
          graphView.display(root,xmlTree);
    }
    Icon createIcon(String dir,String filename,String type){
        return BaseUtil.createIcon(dir,filename,type);
    }
    Node getCurrentNode(){return currentNode;}
    /**
     * Writes the tree's root node together with the source view's text to the file, then calls
     * sourceChanged so listeners refresh. An InvalidXMLException is shown in a dialog; a
     * NullPointerException is printed to standard error.
     */
    void save(String file){
        try{
           loader.write(((NodeAdapter)xmlTree.getModel().getRoot()).getNode(),sourceView.getXmlSourceAsString(),file) ;
           sourceChanged();
        }catch(InvalidXMLException ie){
            JOptionPane.showMessageDialog(this,"Failed to save document to '"+file+"' due to "+ie.getMessage());
        }catch(NullPointerException nullE){
            nullE.printStackTrace();
            System.err.println("try to save 'null' to '"+file+"'");
        }

    }
    /**
     * Saves to currentFile, the default name unless a document was created or opened.
     */
    void save(){
        save(this.currentFile);
    }
    /**
     * Like newDocument, but also clears the structure view and records the opened file as the save
     * target.
     */
    void openDocument(Node node,String file){
        xmlTree.setModel(new TreeModelDOMAdapter(node));
        currentNode=node;
        nodeViewer.clear();
        sourceView.displaySource(node);
        graphView.display(node,xmlTree);
        currentFile=file;

    }
}
