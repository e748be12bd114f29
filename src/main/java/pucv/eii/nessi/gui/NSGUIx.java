package pucv.eii.nessi.gui;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.controller.threads.InterpreterMaster;
import pucv.eii.nessi.gui.diagram.Lienzo;
import pucv.eii.nessi.gui.events.NSGUIEvent;
import pucv.eii.nessi.gui.events.NSGUIListener;
import pucv.eii.nessi.util.DimensionNS;
import pucv.eii.nessi.util.FileUtils;

/**
 * Interfaz gráfica de usuario de NESSI
 */
public class NSGUIx extends javax.swing.JFrame {
	
	/** Instancia del lienzo */
	private Lienzo lienzo;
	/** Instancia del controlador */
	private Cerebro controller;
	
	/** Indica si se está agregando un nuevo comando */
	public static final int ADD_COMMAND = 1;
	/** Indica si se está agregando un nuevo WHILE-DO */
	public static final int ADD_WHILE_DO = 2;
	/** Indica si se está agregando un nuevo DO-WHILE */
	public static final int ADD_DO_WHILE = 3;
	/** Indica si se está  agregando una nueva decisión */
	public static final int ADD_DECISION = 4;
	/** Indica si se está agregando un nuevo comando READ */
	public static final int ADD_READ = 5;
	/** Indica si se está agregando un nuevo comando WRITE */
	public static final int ADD_WRITE = 6;
	
	/** Listeners de eventos de la GUI */
	protected List nsguiListeners;
	/** Indica si se está ejecutando el algoritmo */
	private boolean executing;
	/** Indica si el diagrama ha sido modificado */
	protected boolean changed;

    /**
     * Constructor.
     * @param ctrl Controlador
     */
    public NSGUIx(Cerebro ctrl) {
    	controller = ctrl;
    	// Each single add, remove or iterator call on a Vector is synchronized.
    	nsguiListeners = new Vector();
    	executing = false;
    	
        // Order matters here. initComponents must build splitPane1 before restoreSizeAndPosition
        // sets its divider, and lienzoScrollPane before resetLienzo puts the canvas into it. Until
        // resetLienzo runs, lienzo is null, so handlers that use the canvas cannot run before this
        // point.
        initComponents();
        initClosingListener();
        restoreSizeAndPosition();
        resetLienzo();
    }

    /**
     * Inicializa los componentes gráficos.
     */
    private void initComponents() {
        modeButtonGroup = new ButtonGroup();
        mainToolBar = new JToolBar();
        newButton = new JButton();
        openButton = new JButton();
        saveButton = new JButton();
        saveAsButton = new JButton();
        printButton = new JButton();
        diagramToClipboardButton = new JButton();
        undoButton = new JButton();
        zoomInButton = new JButton();
        zoomOutButton = new JButton();
        fastButton = new JButton();
        delayButton = new JButton();
        stepButton = new JButton();
        stopButton = new JButton();
        helpButton = new JButton();
        diagToolBar = new JToolBar();
        addCommandToggleButton = new JToggleButton();
        addReadToggleButton = new JToggleButton();
        addWriteToggleButton = new JToggleButton();
        addWhileDoToggleButton = new JToggleButton();
        addDoWhileToggleButton = new JToggleButton();
        addDecisionToggleButton = new JToggleButton();
        editToggleButton = new JToggleButton();
        moveToggleButton = new JToggleButton();
        deleteToggleButton = new JToggleButton();
        commentButton = new JButton();
        splitPane1 = new JSplitPane();
        lienzoScrollPane = new JScrollPane();
        splitPane2 = new JSplitPane();
        consoleScrollPane = new JScrollPane();
        consoleTextArea = new JTextArea();
        outputScrollPane = new JScrollPane();
        outputTextArea = new JTextArea();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        newMenuItem = new JMenuItem();
        openMenuItem = new JMenuItem();
        saveMenuItem = new JMenuItem();
        saveAsMenuItem = new JMenuItem();
        jSeparator1 = new JSeparator();
        printMenuItem = new JMenuItem();
        jSeparator5 = new JSeparator();
        exportImgMenuItem = new JMenuItem();
        jSeparator6 = new JSeparator();
        exitMenuItem = new JMenuItem();
        editMenu = new JMenu();
        undoMenuItem = new JMenuItem();
        diagramToClipboardMenuItem = new JMenuItem();
        jSeparator2 = new JSeparator();
        preferencesMenuItem = new JMenuItem();
        interpreterMenu = new JMenu();
        fastModeMenuItem = new JMenuItem();
        delayModeMenuItem = new JMenuItem();
        stepModeMenuItem = new JMenuItem();
        helpMenu = new JMenu();
        helpMenuItem = new JMenuItem();
        jSeparator4 = new JSeparator();
        aboutMenuItem = new JMenuItem();

        // Closing from the title bar goes through closeWindow, through the listener added in
        // initClosingListener, so the unsaved-changes prompt can still cancel. The frame never
        // disposes itself here; ending the program is left to the listeners of the event
        // closeWindow sends.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // getResource returns null for a missing resource, and ImageIcon then throws. Every icon
        // path must exist on the classpath, or the frame cannot be built.
        setIconImage(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/nessiIcon.png")).getImage());

        newButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/filenew.png"))); // NOI18N
        newButton.setToolTipText(transe.nieuw);
        newButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(newButton);

        openButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/fileopen.png"))); // NOI18N
        openButton.setToolTipText(transe.open);
        openButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(openButton);

        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/filesave.png"))); // NOI18N
        saveButton.setToolTipText(transe.save);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(saveButton);

        saveAsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/filesaveas.png"))); // NOI18N
        saveAsButton.setToolTipText(transe.saveas);
        saveAsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveAsButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(saveAsButton);
        mainToolBar.addSeparator();

        printButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/print.png"))); // NOI18N
        printButton.setToolTipText(transe.print);
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(printButton);

        diagramToClipboardButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/frame_image.png"))); // NOI18N
        diagramToClipboardButton.setToolTipText(transe.copy);
        diagramToClipboardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                diagramToClipboardButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(diagramToClipboardButton);

        undoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/undo.png"))); // NOI18N
        undoButton.setToolTipText(transe.undo);
        // Undo stays disabled until setChanged(true) is called.
        undoButton.setEnabled(false);
        undoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                undoButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(undoButton);
        mainToolBar.addSeparator();

        zoomInButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/viewmag+.png"))); // NOI18N
        zoomInButton.setToolTipText(transe.zoomin);
        zoomInButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomInButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(zoomInButton);

        zoomOutButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/viewmag-.png"))); // NOI18N
        zoomOutButton.setToolTipText(transe.zoomout);
        zoomOutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomOutButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(zoomOutButton);
        mainToolBar.addSeparator();

        fastButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/interpreter_fast.png"))); // NOI18N
        fastButton.setToolTipText(transe.fastmode);
        fastButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fastButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(fastButton);

        delayButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/interpreter_delay.png"))); // NOI18N
        delayButton.setToolTipText(transe.delaymode);
        delayButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delayButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(delayButton);

        stepButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/interpreter_step.png"))); // NOI18N
        stepButton.setToolTipText(transe.stepmode);
        stepButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stepButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(stepButton);

        stopButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/interpreter_stop.png"))); // NOI18N
        stopButton.setToolTipText(transe.stop);
        // Stop starts disabled; setExecMode enables it when a run begins.
        stopButton.setEnabled(false);
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(stopButton);
        mainToolBar.addSeparator();

        helpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/help.png"))); // NOI18N
        helpButton.setToolTipText(transe.help);
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(helpButton);

        getContentPane().add(mainToolBar, java.awt.BorderLayout.NORTH);

        diagToolBar.setOrientation(SwingConstants.VERTICAL);

        addCommandToggleButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/add_command.png"))); // NOI18N
        addCommandToggleButton.setToolTipText(transe.command);
        addCommandToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCommandToggleButtonActionPerformed(evt);
            }
        });
        diagToolBar.add(addCommandToggleButton);

        addReadToggleButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/add_read.png"))); // NOI18N
        addReadToggleButton.setToolTipText(transe.read);
        addReadToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addReadToggleButtonActionPerformed(evt);
            }
        });
        diagToolBar.add(addReadToggleButton);

        addWriteToggleButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/add_write.png"))); // NOI18N
        addWriteToggleButton.setToolTipText(transe.write);
        addWriteToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addWriteToggleButtonActionPerformed(evt);
            }
        });
        diagToolBar.add(addWriteToggleButton);

        addWhileDoToggleButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/add_while_do.png"))); // NOI18N
        addWhileDoToggleButton.setToolTipText(transe.whiledo);
        addWhileDoToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addWhileDoToggleButtonActionPerformed(evt);
            }
        });
        diagToolBar.add(addWhileDoToggleButton);

        addDoWhileToggleButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/add_do_while.png"))); // NOI18N
        addDoWhileToggleButton.setToolTipText(transe.dowhile);
        addDoWhileToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDoWhileToggleButtonActionPerformed(evt);
            }
        });
        diagToolBar.add(addDoWhileToggleButton);

        addDecisionToggleButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/add_decision.png"))); // NOI18N
        addDecisionToggleButton.setToolTipText(transe.decision);
        addDecisionToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDecisionToggleButtonActionPerformed(evt);
            }
        });
        diagToolBar.add(addDecisionToggleButton);
        diagToolBar.addSeparator();

        editToggleButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/edit.png"))); // NOI18N
        editToggleButton.setToolTipText(transe.edit);
        editToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editToggleButtonActionPerformed(evt);
            }
        });
        diagToolBar.add(editToggleButton);

        moveToggleButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/move.png"))); // NOI18N
        moveToggleButton.setToolTipText(transe.move);
        moveToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moveToggleButtonActionPerformed(evt);
            }
        });
        diagToolBar.add(moveToggleButton);

        deleteToggleButton.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/editdelete.png"))); // NOI18N
        deleteToggleButton.setToolTipText(transe.delete);
        deleteToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteToggleButtonActionPerformed(evt);
            }
        });
        diagToolBar.add(deleteToggleButton);
        diagToolBar.addSeparator();

        commentButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/comment.png"))); // NOI18N
        commentButton.setToolTipText(transe.comment);
        commentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commentButtonActionPerformed(evt);
            }
        });
        diagToolBar.add(commentButton);

        getContentPane().add(diagToolBar, java.awt.BorderLayout.WEST);

        // The initial divider sits 450 pixels from the top, until restoreSizeAndPosition replaces
        // it.
        splitPane1.setDividerLocation(450);
        splitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 0.8 gives the diagram area 80% of any height change. Growing the
        // window by 100 pixels adds 80 to the diagram and 20 to the panes below.
        splitPane1.setResizeWeight(0.8);
        splitPane1.setOneTouchExpandable(true);
        splitPane1.setLeftComponent(lienzoScrollPane);

        // A weight of 0.5 splits width changes evenly between console and output, so 100 extra
        // pixels give 50 to each.
        splitPane2.setResizeWeight(0.5);
        splitPane2.setOneTouchExpandable(true);

        consoleTextArea.setColumns(15);
        consoleTextArea.setRows(5);
        consoleScrollPane.setViewportView(consoleTextArea);

        splitPane2.setLeftComponent(consoleScrollPane);

        outputTextArea.setColumns(15);
        outputTextArea.setRows(5);
        outputScrollPane.setViewportView(outputTextArea);

        splitPane2.setRightComponent(outputScrollPane);

        splitPane1.setBottomComponent(splitPane2);

        getContentPane().add(splitPane1, java.awt.BorderLayout.CENTER);

        // Most mnemonics take the first character of their label, so those labels must not be
        // empty. An empty label throws StringIndexOutOfBoundsException during construction.
        fileMenu.setMnemonic(transe.file.charAt(0));
        fileMenu.setText(transe.file);

        newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        newMenuItem.setMnemonic(transe.nieuw.charAt(0));
        newMenuItem.setText(transe.nieuw);
        newMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(newMenuItem);

        openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        openMenuItem.setMnemonic(transe.open.charAt(0));
        openMenuItem.setText(transe.open);
        openMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(openMenuItem);

        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        saveMenuItem.setMnemonic(transe.save.charAt(0));
        saveMenuItem.setText(transe.save);
        saveMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(saveMenuItem);

        saveAsMenuItem.setText(transe.saveas);
        saveAsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveAsMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(saveAsMenuItem);
        fileMenu.add(jSeparator1);

        printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        printMenuItem.setMnemonic(transe.print.charAt(0));
        printMenuItem.setText(transe.print);
        printMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });
        fileMenu.add(printMenuItem);
        fileMenu.add(jSeparator5);

        exportImgMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
        exportImgMenuItem.setMnemonic(transe.exportimage.charAt(0));
        exportImgMenuItem.setText(transe.exportimage);
        exportImgMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportImgMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exportImgMenuItem);
        fileMenu.add(jSeparator6);

        exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
        exitMenuItem.setMnemonic(transe.exit.charAt(0));
        exitMenuItem.setText(transe.exit);
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        // This mnemonic is a fixed character rather than the label's first letter, so it may not
        // appear in the label text.
        editMenu.setMnemonic('W');
        editMenu.setText(transe.edit);

        undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        undoMenuItem.setMnemonic(transe.undo.charAt(0));
        undoMenuItem.setText(transe.undo);
        undoMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                undoMenuItemActionPerformed(evt);
            }
        });
        editMenu.add(undoMenuItem);

        // Ctrl+C reaches this item only when the focused component does not consume it. A focused
        // text area handles the keystroke with its own copy first.
        diagramToClipboardMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        diagramToClipboardMenuItem.setMnemonic('C');
        diagramToClipboardMenuItem.setText(transe.copy);
        diagramToClipboardMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                diagramToClipboardMenuItemActionPerformed(evt);
            }
        });
        editMenu.add(diagramToClipboardMenuItem);
        editMenu.add(jSeparator2);

        preferencesMenuItem.setMnemonic('P');
        preferencesMenuItem.setText(transe.preferences);
        preferencesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                preferencesMenuItemActionPerformed(evt);
            }
        });
        editMenu.add(preferencesMenuItem);

        menuBar.add(editMenu);

        interpreterMenu.setMnemonic(transe.interpret.charAt(0));
        interpreterMenu.setText(transe.interpret);

        fastModeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        fastModeMenuItem.setMnemonic('f');
        fastModeMenuItem.setText(transe.fastmode);
        fastModeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fastModeMenuItemActionPerformed(evt);
            }
        });
        interpreterMenu.add(fastModeMenuItem);

        delayModeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
        delayModeMenuItem.setMnemonic('d');
        delayModeMenuItem.setText(transe.delaymode);
        delayModeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delayModeMenuItemActionPerformed(evt);
            }
        });
        interpreterMenu.add(delayModeMenuItem);

        stepModeMenuItem.setMnemonic('s');
        stepModeMenuItem.setText(transe.stepmode);
        stepModeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stepModeMenuItemActionPerformed(evt);
            }
        });
        interpreterMenu.add(stepModeMenuItem);

        menuBar.add(interpreterMenu);

        helpMenu.setMnemonic(transe.help.charAt(0));
        helpMenu.setText(transe.help);

        // F1 triggers help with no modifier key.
        helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        helpMenuItem.setMnemonic('H');
        helpMenuItem.setText("Help...");
        helpMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(helpMenuItem);
        helpMenu.add(jSeparator4);

        aboutMenuItem.setMnemonic(transe.about.charAt(0));
        aboutMenuItem.setText(transe.about);
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);
    }

    /**
     * Despliega un cuadro de diálogo para editar un comentario.
     * @param evt Evento
     */
    private void commentButtonActionPerformed(ActionEvent evt) {
		String msg = transe.inputcomment;
		String title = transe.comment;
		// The dialog opens with the algorithm's current comment as its initial text.
		String newComment = CustomDialog.showTextAreaInputDialog(this, msg, title, controller.getAlgoritmo().getComment());
		// A null result leaves the comment as it was. Any other result replaces it, and an empty
		// result clears it.
		if (newComment != null) {
			if (newComment.length() > 0) lienzo.editComment(newComment);
			else lienzo.editComment("");
		}
	}

    /**
     * Despliega un cuadro de diálogo del 'Acerca de'.
     * @param evt Evento
     */
    private void aboutMenuItemActionPerformed(ActionEvent evt) {
		// Like the other handlers, this only fires an event; the listeners decide what the numeric
		// type means.
		NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.ABOUT);
		processNSGUIEvent(ne);
	}

    /**
     * Detiene el interpretador.
     * @param evt Evento
     */
    private void stopButtonActionPerformed(ActionEvent evt) {
		// Stop presses are ignored when nothing is running.
		if (isExecuting()) {
			NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.STOP);
			processNSGUIEvent(ne);
		}
	}

    /**
     * Corre el interpretador en modo delay
     * @param evt Evento
     */
    private void delayButtonActionPerformed(ActionEvent evt) {
		// Presses are ignored during a run. A delay run is requested with "mode" DELAY_MODE.
		if (!isExecuting()) {
			NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.START);
			ne.put("mode", new Integer(InterpreterMaster.DELAY_MODE));
			processNSGUIEvent(ne);
		}
	}

    /**
     * Despliega la página web de ayuda de NESSI
     * @param evt Evento
     */
    private void helpMenuItemActionPerformed(ActionEvent evt) {
		// muestra la ayuda
		try {
			// If the desktop or browsing is unsupported, nothing happens and no message is shown.
			// Exceptions from building the URI or opening the browser are only printed.
			if (Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				
				if (desktop.isSupported(Desktop.Action.BROWSE)) {
					URI uri = new URI("http://www.docs-site.example/Nessi/help");
					Desktop.getDesktop().browse(uri);
				}
			}
		} 
		catch (Exception e) { e.printStackTrace(); }
	}

    /**
     * Despliega la página web de ayuda de NESSI
     * @param evt Evento
     */
    private void helpButtonActionPerformed(ActionEvent evt) {
    	helpMenuItemActionPerformed(evt);
	}

    /**
     * Ejecuta un paso de interpretación.
     * @param evt Evento
     */
    private void stepModeMenuItemActionPerformed(ActionEvent evt) {
    	stepButtonActionPerformed(evt);
	}

    /**
     * Corre el interpretador en modo delay
     * @param evt Evento
     */
    private void delayModeMenuItemActionPerformed(ActionEvent evt) {
    	delayButtonActionPerformed(evt);
	}

    /**
     * Corre el interpretador en modo rápido
     * @param evt Evento
     */
    private void fastModeMenuItemActionPerformed(ActionEvent evt) {
		fastButtonActionPerformed(evt);
	}

    /**
     * Corre el interpretador en modo rápido
     * @param evt Evento
     */
    private void fastButtonActionPerformed(ActionEvent evt) {
		// Presses are ignored during a run. A fast run is requested with "mode" FAST_MODE.
		if (!isExecuting()) {
			NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.START);
			ne.put("mode", new Integer(InterpreterMaster.FAST_MODE));
			processNSGUIEvent(ne);
		}
	}

    /**
     * Cambia el modo del lienzo a Add_Write
     * @param evt Evento
     */
    private void addWriteToggleButtonActionPerformed(ActionEvent evt) {
		// This follows the add pattern: ADD_MODE while selected and NORMAL_MODE when cleared.
		// getAddType then reports ADD_WRITE.
		deactivateModeButtonsExcept((JToggleButton) evt.getSource());
		// si está seleccionado, activa el modo WRITE
		if (addWriteToggleButton.isSelected()) lienzo.setMode(Lienzo.ADD_MODE);
		else lienzo.setMode(Lienzo.NORMAL_MODE);
	}

    /**
     * Cambia el modo del lienzo a Add_Read
     * @param evt Evento
     */
    private void addReadToggleButtonActionPerformed(ActionEvent evt) {
		// ADD_MODE while selected; getAddType then reports ADD_READ.
		deactivateModeButtonsExcept((JToggleButton) evt.getSource());
		// si está seleccionado, activa el modo READ
		if (addReadToggleButton.isSelected()) lienzo.setMode(Lienzo.ADD_MODE);
		else lienzo.setMode(Lienzo.NORMAL_MODE);
	}

    /**
     * Despliega un cuadro de diálogo de preferencias de usuario
     * para configurar varios parámetros de NESSI.
     * @param evt Evento
     */
    private void preferencesMenuItemActionPerformed(ActionEvent evt) {
		NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.PREFERENCES);
		processNSGUIEvent(ne);
	}

    /**
     * Deshace el último cambio.
     * @param evt Evento
     */
    private void undoMenuItemActionPerformed(ActionEvent evt) {
    	undoButtonActionPerformed(evt);
	}

    /**
     * Copia el diagrama al portapapeles del sistema.
     * @param evt Evento
     */
    private void diagramToClipboardMenuItemActionPerformed(ActionEvent evt) {
    	diagramToClipboardButtonActionPerformed(evt);
	}

    /**
     * Ejecuta un paso de interpretación.
     * @param evt Evento
     */
    private void stepButtonActionPerformed(ActionEvent evt) {
		// si no está en modo espera, lo pone en step
		if (lienzo.getMode() != Lienzo.EXE_MODE) {
			// Outside EXE_MODE, a press starts a run by sending START with "mode"
			// STEP_BY_STEP_MODE, as the fast and delay buttons do with their own values.
			NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.START);
			ne.put("mode", new Integer(InterpreterMaster.STEP_BY_STEP_MODE));
			processNSGUIEvent(ne);
		}
		// está en espera, por lo que solicita ejecutar un paso
		else {
			// In EXE_MODE, each press asks for one more step instead of starting a new run.
			NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.NEXT_STEP);
			processNSGUIEvent(ne);
		}
	}

    /**
     * Muestra el cuadro de diálogo para abrir un archivo diagrama.
     * @param evt Evento
     */
    private void openMenuItemActionPerformed(ActionEvent evt) {
	    // Cancel keeps the current diagram and skips the dialog, Yes saves first, and No discards
	    // the changes. With Yes (once saved) or No the open dialog follows.
	    if (isChanged()) {
			String fileName = Cerebro.noFile;
			if (controller.getCurrentFile() != null) 
				fileName = controller.getCurrentFile().getName();
			String title = transe.save;
			
			String msg = "Diagram \"" + fileName + transe.notsaved;
			int answer = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) ; // no hacer nada
			else {
				// The save handlers never read their event argument along this path, so passing
				// null is accepted.
				if (answer == JOptionPane.YES_OPTION) 
					saveMenuItemActionPerformed(null);
				// a save that was cancelled or failed leaves the diagram changed: keep it
				if (answer == JOptionPane.YES_OPTION && isChanged()) return;
				showOpenDialog();
			}
		}
		else showOpenDialog();
	}

    /**
     * Muestra el cuadro de diálogo para abrir un archivo diagrama.
     */
    private void showOpenDialog() {
		// The event is built up front but is only dispatched once it carries the chosen "file".
		NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.OPEN_FILE);
		
		try {
			NessiPreferences np = new NessiPreferences();
			File baseDirectory = np.getLastDirectory();
			
			// selección de archivo
			JFileChooser chooser = new JFileChooser(baseDirectory);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			NSDFileFilter filter = new NSDFileFilter();
			chooser.setFileFilter(filter);
			int returnVal = chooser.showOpenDialog(this);
			
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// Output and console are cleared only after a file is approved, so cancelling the
				// dialog leaves them intact.
				resetOutput();
				setConsoleText("");
				ne.put("file", chooser.getSelectedFile());
				processNSGUIEvent(ne);
			}
		}
		catch (HeadlessException ex) {
			ex.printStackTrace();
		}
		
		// This runs whether the dialog was approved, cancelled, or failed with HeadlessException.
		saveSizeAndPosition();
	}

    /**
     * Deshace el último cambio.
     * @param evt Evento
     */
    private void undoButtonActionPerformed(ActionEvent evt) {
		NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.UNDO);
		processNSGUIEvent(ne);
	}

    /**
     * Imprime el diagrama.
     * @param evt Evento
     */
    private void printButtonActionPerformed(ActionEvent evt) {
		// si no hay comandos, no hace nada
		if (!lienzo.getFigures().isEmpty()) {
			// Nothing is sent for a diagram without figures, so listeners only receive this event
			// when there is something to print.
			NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.PRINT);
			processNSGUIEvent(ne);
		}
	}

    /**
     * Copia el diagrama al portapapeles del sistema.
     * @param evt Evento
     */
    private void diagramToClipboardButtonActionPerformed(ActionEvent evt) {
		// si no hay comandos, no hace nada
		if (!lienzo.getFigures().isEmpty()) {
			// Nothing is sent for a diagram without figures, so the clipboard event always has
			// content behind it.
			NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.COPY_TO_CLIPBOARD);
			processNSGUIEvent(ne);
		}
	}

    /**
     * Muestra un cuadro de diálogo para escoger un archivo de destino.
     * @param evt Evento
     */
    private void saveAsMenuItemActionPerformed(ActionEvent evt) {
		NessiPreferences np = new NessiPreferences();
		File baseDirectory = np.getLastDirectory();
		
		// seleccionar archivo objetivo
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		NSDFileFilter filter = new NSDFileFilter();
		chooser.setFileFilter(filter);
		// The chooser starts in the last directory recorded in the preferences.
		chooser.setCurrentDirectory(baseDirectory);
		int returnVal = chooser.showSaveDialog(this);
		
		// si se presionó el boton Salvar
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File choosed = chooser.getSelectedFile();
			
			if (choosed != null) {
				// si el archivo existe, mostrar diálogo de overwrite
				if (choosed.exists()) {
					String overwriteMsg = transe.overwrite;
					String overwriteTitle = transe.confirmoverwrite;
					
					int n = JOptionPane.showConfirmDialog(this, overwriteMsg, overwriteTitle, JOptionPane.YES_NO_OPTION);
					// si el usuario quiere salvar sobre el archivo existente
					if (n == JOptionPane.YES_OPTION) {
						// An existing file is overwritten under its exact chosen name, with no
						// extension added.
						NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.SAVE_AS_FILE);
						ne.put("absolute_path", choosed.getAbsolutePath());
						processNSGUIEvent(ne);
					}
				}
				else { // no existe, lo crea
					NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.SAVE_AS_FILE);
					// A new file gets ".nsdiag" appended unless FileUtils reports its extension as
					// nsdiag. For example, "algo" is sent as "algo.nsdiag", while "algo.nsdiag" is
					// sent unchanged.
					if (FileUtils.getExtension(choosed).equals("nsdiag"))
						ne.put("absolute_path", choosed.getAbsolutePath());
					else ne.put("absolute_path", choosed.getAbsolutePath() + "." + "nsdiag");
					
					processNSGUIEvent(ne);
				}
			}
		}
		// This is reached on every path, including a cancelled dialog.
		saveSizeAndPosition();
	}

    /**
     * Guarda el diagrama en el archivo actual.
     * @param evt Evento
     */
    private void saveMenuItemActionPerformed(ActionEvent evt) {
		// si hay un archivo actual, guarda en él
		if (controller.getCurrentFile() != null) {
			// With a current file, the save goes straight to it with no dialog. Without one, Save
			// As asks for a target.
			NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.SAVE_FILE);
			processNSGUIEvent(ne);
		}
		// no hay un archivo actual, guarda como
		else saveAsButtonActionPerformed(evt);
		
		saveSizeAndPosition();
	}

    /**
     * Borra el diagrama actual para iniciar uno nuevo.
     * @param evt Evento
     */
    private void newMenuItemActionPerformed(ActionEvent evt) {
		// This uses the same three-way prompt as opening: Cancel keeps the diagram, Yes saves
		// first, No discards.
		if (isChanged()) {
			String fileName = Cerebro.noFile;
			if (controller.getCurrentFile() != null) 
				fileName = controller.getCurrentFile().getName();
			String title = transe.save;
			
			String msg = "Diagram \"" + fileName + transe.savechange;
			int answer = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) ; // no hacer nada
			else {
				if (answer == JOptionPane.YES_OPTION) 
					saveMenuItemActionPerformed(null);
				// a save that was cancelled or failed leaves the diagram changed: keep it
				if (answer == JOptionPane.YES_OPTION && isChanged()) return;
				// Output and console are cleared before the new-diagram event is sent, so the
				// panes start out empty for the new diagram.
				resetOutput();
				setConsoleText("");
				
				NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.NEW_FILE);
				processNSGUIEvent(ne);
			}
		}
		else {
			resetOutput();
			setConsoleText("");
			
			NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.NEW_FILE);
			processNSGUIEvent(ne);
		}
	}

    /**
     * Cambia el modo del lienzo a Move
     * @param evt Evento
     */
    private void moveToggleButtonActionPerformed(ActionEvent evt) {
		// Move has its own canvas mode, MOVE_MODE, so getAddType returns 0 while it is active.
		deactivateModeButtonsExcept((JToggleButton) evt.getSource());
		// si está seleccionado, activa el modo MOVE
		if (moveToggleButton.isSelected()) lienzo.setMode(Lienzo.MOVE_MODE);
		else lienzo.setMode(Lienzo.NORMAL_MODE);
	}

    /**
     * Borra el diagrama actual para iniciar uno nuevo.
     * @param evt Evento
     */
    private void newButtonActionPerformed(ActionEvent evt) {
    	newMenuItemActionPerformed(evt);
	}

    /**
     * Muestra un cuadro de diálogo para escoger un archivo de destino.
     * @param evt Evento
     */
    private void saveAsButtonActionPerformed(ActionEvent evt) {
    	saveAsMenuItemActionPerformed(evt);
	}

    /**
     * Guarda el diagrama en el archivo actual.
     * @param evt Evento
     */
    private void saveButtonActionPerformed(ActionEvent evt) {
    	saveMenuItemActionPerformed(evt);
	}

    /**
     * Muestra el cuadro de diálogo para abrir un archivo diagrama.
     * @param evt Evento
     */
    private void openButtonActionPerformed(ActionEvent evt) {
    	openMenuItemActionPerformed(evt);
	}

    /**
     * Agrega un listener de eventos producidos en la GUI.
     * @param nl Listener
     */
    public void addNSGUIListener(NSGUIListener nl) {
    	// Duplicates are kept, so a listener added twice is notified twice per event.
    	nsguiListeners.add(nl);
    }

    /**
     * Elimina un listener de eventos producidos en la GUI.
     * @param nl Listener
     */
    public void removeNSGUIListener(NSGUIListener nl) {
    	// Only the first matching entry is removed.
    	nsguiListeners.remove(nl);
    }

    /**
     * Procesa un evento utilizando los listeners de eventos de la GUI.
     * @param ne Evento
     */
    protected void processNSGUIEvent(NSGUIEvent ne) {
    	// Listeners run in the order they were added, on the calling thread, and all of them
    	// receive the same event object. The list is a Vector, whose iterator is fail-fast. A
    	// listener that adds or removes listeners during dispatch therefore makes the next step
    	// throw ConcurrentModificationException. An exception from any listener also ends the
    	// loop, so later listeners never see that event.
    	Iterator iter = nsguiListeners.iterator();
    	while (iter.hasNext()) {
    		((NSGUIListener) iter.next()).nsguiEventFired(ne);
    	}
    }

    /**
     * Disminuye la ampliación del diagrama.
     * @param evt Evento
     */
    private void zoomOutButtonActionPerformed(ActionEvent evt) {
		// si no hay figuras, no hace nada
		if (!lienzo.getFigures().isEmpty()) {
			// On an empty canvas the zoom level is left unchanged.
			lienzo.zoomOut();
			lienzo.repaint();
		}
	}

    /**
     * Aumenta la ampliación del diagrama.
     * @param evt Evento
     */
    private void zoomInButtonActionPerformed(ActionEvent evt) {
		// si no hay figuras, no hace nada
		if (!lienzo.getFigures().isEmpty()) {
			// On an empty canvas the zoom level is left unchanged.
			lienzo.zoomIn();
			lienzo.repaint();
		}
	}

    /**
     * Exporta el diagrama a una imagen.
     * @param evt Evento
     */
    private void exportImgMenuItemActionPerformed(ActionEvent evt) {
		// seleccionar archivo objetivo
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		PNGFileFilter filter = new PNGFileFilter();
		chooser.setFileFilter(filter);
		// The export chooser starts in the last directory recorded in the preferences.
		NessiPreferences np = new NessiPreferences();
		File baseDirectory = np.getLastDirectory();
		chooser.setCurrentDirectory(baseDirectory);
		
		// mostrar dialogo
		int returnVal = chooser.showSaveDialog(this);
		
		// ok
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File choosed = chooser.getSelectedFile();
			
			if (choosed != null) {
				// si el archivo existe, mostrar diálogo de overwrite
				if (choosed.exists()) {
					String overwriteMsg = transe.overwrite;
					String overwriteTitle = transe.confirmoverwrite;
					
					int n = JOptionPane.showConfirmDialog(this, overwriteMsg, overwriteTitle, JOptionPane.YES_NO_OPTION);
					// si el usuario quiere salvar sobre el archivo existente
					if (n == JOptionPane.YES_OPTION) {
						NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.EXPORT_IMAGE);
						
						String nameWithoutExtension = FileUtils.removeExtension(choosed);
						ne.put("absolute_path", choosed.getParentFile().getAbsolutePath() + File.separator + nameWithoutExtension);
						processNSGUIEvent(ne);
					}
				}
				else { // no existe, lo crea
					NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.EXPORT_IMAGE);
					ne.put("absolute_path", choosed.getAbsolutePath());
					processNSGUIEvent(ne);
				}
			}
		}
	}

    /**
     * Cambia el modo del lienzo a Delete.
     * @param evt Evento
     */
    private void deleteToggleButtonActionPerformed(ActionEvent evt) {
		// Delete has its own canvas mode, DELETE_MODE, so getAddType returns 0 while it is active.
		deactivateModeButtonsExcept((JToggleButton) evt.getSource());
		// si está seleccionado, activa el modo DELETE
		if (deleteToggleButton.isSelected()) lienzo.setMode(Lienzo.DELETE_MODE);
		else lienzo.setMode(Lienzo.NORMAL_MODE);
	}

    /**
     * Cambia el modo del lienzo a Edit.
     * @param evt Evento
     */
    private void editToggleButtonActionPerformed(ActionEvent evt) {
		// Edit has its own canvas mode, EDIT_MODE, so getAddType returns 0 while it is active.
		deactivateModeButtonsExcept((JToggleButton) evt.getSource());
		// si está seleccionado, activa el modo EDIT
		if (editToggleButton.isSelected()) lienzo.setMode(Lienzo.EDIT_MODE);
		else lienzo.setMode(Lienzo.NORMAL_MODE);
	}

    /**
     * Cambia el modo del lienzo a Add_Decision
     * @param evt Evento
     */
    private void addDecisionToggleButtonActionPerformed(ActionEvent evt) {
		// ADD_MODE while selected; getAddType then reports ADD_DECISION.
		deactivateModeButtonsExcept((JToggleButton) evt.getSource());
		// si está seleccionado, activa el modo DECISION
		if (addDecisionToggleButton.isSelected()) lienzo.setMode(Lienzo.ADD_MODE);
		else lienzo.setMode(Lienzo.NORMAL_MODE);
	}

    /**
     * Cambia el modo del lienzo a Add_DoWhile
     * @param evt Evento
     */
    private void addDoWhileToggleButtonActionPerformed(ActionEvent evt) {
		// ADD_MODE while selected; getAddType then reports ADD_DO_WHILE.
		deactivateModeButtonsExcept((JToggleButton) evt.getSource());
		// si está seleccionado, activa el modo DO-WHILE
		if (addDoWhileToggleButton.isSelected()) lienzo.setMode(Lienzo.ADD_MODE);
		else lienzo.setMode(Lienzo.NORMAL_MODE);
	}

    /**
     * Cambia el modo del lienzo a Add_WhileDo
     * @param evt Evento
     */
    private void addWhileDoToggleButtonActionPerformed(ActionEvent evt) {
		// ADD_MODE while selected; getAddType then reports ADD_WHILE_DO.
		deactivateModeButtonsExcept((JToggleButton) evt.getSource());
		// si está seleccionado, activa el modo WHILE-DO
		if (addWhileDoToggleButton.isSelected()) lienzo.setMode(Lienzo.ADD_MODE);
		else lienzo.setMode(Lienzo.NORMAL_MODE);
	}

    /**
     * Cambia el modo del lienzo a Add_Command
     * @param evt Evento
     */
    private void addCommandToggleButtonActionPerformed(ActionEvent evt) {
		// Clicking the selected button again clears it, and the canvas returns to NORMAL_MODE. All
		// six add buttons put the canvas in the same ADD_MODE; which figure to add is read back
		// later through getAddType.
		deactivateModeButtonsExcept((JToggleButton) evt.getSource());
		// si está seleccionado, activa el modo ADD
		if (addCommandToggleButton.isSelected()) lienzo.setMode(Lienzo.ADD_MODE);
		else lienzo.setMode(Lienzo.NORMAL_MODE);
	}

    /**
     * Desactiva todos los botones excepto el seleccionado.
     * @param jtb Botón
     */
    private void deactivateModeButtonsExcept(JToggleButton jtb) {
		JToggleButton[] jtbs = { addCommandToggleButton, 
								 addReadToggleButton, 
								 addWriteToggleButton, 
								 addWhileDoToggleButton, 
								 addDoWhileToggleButton, 
								 addDecisionToggleButton, 
								 editToggleButton, 
								 moveToggleButton, 
								 deleteToggleButton };
		
		// This keeps at most one mode button selected by hand. setSelected changes the state
		// without firing an ActionEvent, so the handlers of the buttons being cleared do not run.
		// The canvas mode is therefore set only by the clicked button's handler. Buttons are
		// compared with equals, which for components is identity.
		for (int i = 0; i < jtbs.length; i++)
			if (!jtbs[i].equals(jtb))
				jtbs[i].setSelected(false);
	}

    /**
     * Establece el texto del panel de la consola.
     * @param txt Texto
     */
    public void setConsoleText(String txt) {
		consoleTextArea.setText(txt);
	}

    /**
     * Retorna el tipo de Add que está activo.
     * @return Tipo
     */
    public int getAddType() {
		// Buttons are checked in a fixed order and the first selected one wins.
		// deactivateModeButtonsExcept normally leaves only one selected. The values returned are
		// the ADD_ constants, not canvas modes.
		if (addCommandToggleButton.isSelected()) return ADD_COMMAND;
		else if (addReadToggleButton.isSelected()) return ADD_READ;
		else if (addWriteToggleButton.isSelected()) return ADD_WRITE;
		else if (addWhileDoToggleButton.isSelected()) return ADD_WHILE_DO;
		else if (addDoWhileToggleButton.isSelected()) return ADD_DO_WHILE;
		else if (addDecisionToggleButton.isSelected()) return ADD_DECISION;
		// 0 means no add button is selected. This covers edit, move or delete being active, and
		// any running execution, since setExecMode clears every mode button.
		return 0;
	}

    /**
     * Sale del programa.
     * @param evt Evento
     */
    private void exitMenuItemActionPerformed(ActionEvent evt) {
		closeWindow();
	}

    /**
     * Retorna el lienzo de dibujo.
     * @return Lienzo
     */
    public Lienzo getLienzo() {
    	return lienzo;
    }

    /**
     * Define el modo de ejecución. Si un proceso de interpretación está en curso,
     * deshabilita todos los controles de diseño.
     * @param mode Modo
     */
    public void setExecMode(int mode) {
		JToggleButton[] jtbs = { addCommandToggleButton, 
								 addReadToggleButton, 
								 addWriteToggleButton, 
								 addWhileDoToggleButton, 
								 addDoWhileToggleButton, 
								 addDecisionToggleButton, 
								 editToggleButton, 
								 moveToggleButton, 
								 deleteToggleButton };
		
		// Any mode but STOP counts as executing; only STOP means idle.
		if (mode != InterpreterMaster.STOP) executing = true;
		else executing = false;
		
		for (int i = 0; i < jtbs.length; i++)  {
			// Starting a run clears every mode button as well as disabling it. Ending the run
			// re-enables them but leaves them all cleared.
			if (executing) jtbs[i].setSelected(false);
			jtbs[i].setEnabled(!executing);
		}
		// Fast and delay are disabled during any run, in line with their handlers, which ignore
		// presses while executing.
		fastButton.setEnabled(!executing);
		delayButton.setEnabled(!executing);
		
		// el botón de paso sólo queda activo sin ejecución o en modo paso a paso
		if (mode == InterpreterMaster.STOP || 
			mode == InterpreterMaster.STEP_BY_STEP_MODE)
			stepButton.setEnabled(true);
		else stepButton.setEnabled(false);
		
		// Stop is usable exactly while executing, and its handler also checks isExecuting.
		stopButton.setEnabled(executing);
	}

    /**
     * Indica si se está ejecutando el algoritmo del diagrama.
     * @return Respuesta
     */
    public boolean isExecuting() {
    	// This flag changes only through setExecMode.
    	return executing;
    }

    /**
     * Guarda las dimensiones y posición del programa.
     */
    public void saveSizeAndPosition() {
		// getLocationOnScreen throws IllegalComponentStateException unless the frame is showing.
		// Call this only while the frame is visible, as the file handlers do.
		NessiPreferences np = new NessiPreferences();
		java.awt.Dimension dim = getSize();
		
		np.setGUISize(new DimensionNS(dim.getWidth(), dim.getHeight()));
		np.setGUIPosition(getLocationOnScreen());
		np.setMainDividerLocation(splitPane1.getDividerLocation());
	}

    /**
     * Restaura las dimensiones y posición del programa.
     */
    public void restoreSizeAndPosition() {
		NessiPreferences np = new NessiPreferences();
		DimensionNS dim = np.getGUISize();
		// Stored sizes are cast to int, which truncates fractions: 800.7 by 600.2 becomes 800 by
		// 600.
		setSize((int) dim.getWidth(), (int) dim.getHeight());
		Point2D pt = np.getGUIPosition();
		setLocation((int) pt.getX(), (int) pt.getY());
		// The divider set in initComponents is replaced here by the stored location.
		splitPane1.setDividerLocation(np.getMainDividerLocation());
	}

    /**
     * Crea un lienzo para el panel.
     */
    public void resetLienzo() {
		// Each call replaces the canvas. A Lienzo obtained earlier from getLienzo is no longer
		// displayed, so callers should fetch it again after a reset.
		lienzo = new Lienzo();
		lienzoScrollPane.setViewportView(lienzo);
		lienzo.repaint();
	}

    /**
     * Agrega texto al área de salida.
     * @param str Texto
     */
    public void appendToOutput(String str) {
    	// Text is appended exactly as given, with no line break added.
    	outputTextArea.append(str);
    }

    /**
     * Resetea el área de salida.
     */
    public void resetOutput() {
    	outputTextArea.setText("");
    }

    /**
     * Inicializa el listener del evento de cierre.
     */
    public void initClosingListener() {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeWindow();
			}
		});
	}

    /**
     * Indica si se ha cambiado el diagrama.
     * @param boo Cambiado
     */
    public void setChanged(boolean boo) {
    	// Undo is enabled exactly while the diagram is marked changed, so clearing the flag also
    	// disables undo.
    	changed = boo;
    	undoButton.setEnabled(boo);
    }

    /**
     * Retornar si se ha cambiado el diagrama
     * @return Cambiado
     */
    public boolean isChanged() {
    	return changed;
    }

    /**
     * Cierra el programa.
     */
    protected void closeWindow() {
		// Cancel keeps the program open. Yes saves first and No discards; both then send the
		// closing event, Yes only once the diagram is saved.
		if (isChanged()) {
			String fileName = Cerebro.noFile;
			if (controller.getCurrentFile() != null) 
				fileName = controller.getCurrentFile().getName();
			String title = transe.save;
			
			String msg = "Diagram \"" + fileName + transe.notsaved;
			int answer = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) ; // no hacer nada
			else {
				if (answer == JOptionPane.YES_OPTION) 
					saveMenuItemActionPerformed(null);
				// a save that was cancelled or failed leaves the diagram changed: keep it
				if (answer == JOptionPane.YES_OPTION && isChanged()) return;
				NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.EXIT);
				processNSGUIEvent(ne);
			}
		}
		else {
			NSGUIEvent ne = new NSGUIEvent(this, NSGUIEvent.EXIT);
			processNSGUIEvent(ne);
		}
	}

    /**
     * Muestra un mensaje de advertencia. 
     * @param message Mensaje
     */
    public void showWarningMessage(String message) {
    	JOptionPane.showMessageDialog(this, message, "Warning", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * All of these components are created in initComponents, so none is null once the constructor
     * returns.
     */
    private JMenuItem aboutMenuItem;
    private JToggleButton addCommandToggleButton;
    private JToggleButton addDecisionToggleButton;
    private JToggleButton addDoWhileToggleButton;
    private JToggleButton addReadToggleButton;
    private JToggleButton addWhileDoToggleButton;
    private JToggleButton addWriteToggleButton;
    private JButton commentButton;
    private JScrollPane consoleScrollPane;
    private JTextArea consoleTextArea;
    private JButton delayButton;
    private JMenuItem delayModeMenuItem;
    private JToggleButton deleteToggleButton;
    private JToolBar diagToolBar;
    private JButton diagramToClipboardButton;
    private JMenuItem diagramToClipboardMenuItem;
    private JMenu editMenu;
    private JToggleButton editToggleButton;
    private JMenuItem exitMenuItem;
    private JMenuItem exportImgMenuItem;
    private JButton fastButton;
    private JMenuItem fastModeMenuItem;
    private JMenu fileMenu;
    private JButton helpButton;
    private JMenu helpMenu;
    private JMenuItem helpMenuItem;
    private JMenu interpreterMenu;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JScrollPane lienzoScrollPane;
    private JToolBar mainToolBar;
    private JMenuBar menuBar;
    private ButtonGroup modeButtonGroup;
    private JToggleButton moveToggleButton;
    private JButton newButton;
    private JMenuItem newMenuItem;
    private JButton openButton;
    private JMenuItem openMenuItem;
    private JScrollPane outputScrollPane;
    private JTextArea outputTextArea;
    private JMenuItem preferencesMenuItem;
    private JButton printButton;
    private JMenuItem printMenuItem;
    private JButton saveAsButton;
    private JMenuItem saveAsMenuItem;
    private JButton saveButton;
    private JMenuItem saveMenuItem;
    private JSplitPane splitPane1;
    private JSplitPane splitPane2;
    private JButton stepButton;
    private JMenuItem stepModeMenuItem;
    private JButton stopButton;
    private JButton undoButton;
    private JMenuItem undoMenuItem;
    private JButton zoomInButton;
    private JButton zoomOutButton;
}
