/*
 * A Swing dialog that shows the editor and interpreter preferences held by a NessiPreferences
 * object, lets the user change them across four tabs, and writes them back only when Save is
 * pressed. Field initializers copy each current preference into a working field before the
 * constructor builds the widgets, and initComponents seeds every widget from those fields. The
 * color buttons and font controls change only the working fields and the on-screen previews. The
 * text fields, check boxes and radio buttons are read straight from the widgets when Save runs.
 * Save passes the values to np's setters, Reset passes np its defaults without reading any widget,
 * and Cancel or the close box write nothing.
 */
package pucv.eii.nessi.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JColorChooser;

import pucv.eii.nessi.controller.NessiPreferences;

/**
 * Extends JDialog, so the caller's frame owns it, and when it is built modal a later
 * setVisible(true) blocks the caller until a button handler or the close box disposes it.
 */
public class PreferencesGUI extends javax.swing.JDialog
{
    // Variables relacionadas a las preferencias y la configuración
    protected NessiPreferences np = new NessiPreferences();
    
    /**
     * Working font, first taken from getLienzoFont. The updateFontSample call in initComponents
     * replaces it with a font built from the name, size and style widgets, so the widgets, not
     * this first value, decide what Save stores.
     */
    protected Font fuente = np.getLienzoFont();
    /**
     * Working font color. Only the chooser in fontColorButtonActionPerformed changes it, and
     * updateFontSample uses it as the sample's foreground.
     */
    protected Color fontColor = np.getLienzoFontColor();
    /**
     * These four values only fill the expert text fields at startup. Save parses the text fields,
     * so changing these fields after initComponents has no effect on what is stored.
     */
    protected double heightFactor = np.getHeightFactor();
    protected double widthFactor = np.getWidthFactor();
    protected int borderDistance = np.getBorderDistance();
    protected double strokeWidth = np.getStrokeWidth();
    /**
     * Working colors for the six border swatches. Each handler replaces one of them after the
     * chooser is confirmed, and Save copies all six to np.
     */
    protected Color borderColor = np.getNormalBorderColor();
    protected Color addModeColor = np.getAddBorderColor();
    protected Color deleteModeColor = np.getDeleteBorderColor();
    protected Color editModeColor = np.getEditBorderColor();
    protected Color moveModeColor = np.getMoveBorderColor();
    protected Color exeModeColor = np.getExeBorderColor();
    /**
     * Seed values for the instruction-limit field and for the delay slider and text field. Save
     * reads the text fields, not these.
     */
    protected int maxInstructions = np.getMaxInstructions();
    protected int interpreterDelay = np.getInterpreterDelay();
    /**
     * Seed states for the check boxes and the radio pair. Save reads the widgets' current
     * selection instead.
     */
    protected boolean oneClickEdit = np.getOneClickEdit();
    protected boolean showOutputDialogs = np.getShowOutputDialogs();
    protected boolean showErrorDialogs = np.getShowErrorDialogs();
    /**
     * When true the Do While radio button starts selected; when false, Repeat Until does.
     */
    protected boolean doWhileOrRepeatUntil = np.getDoWhileOrRepeatUntil();
    
    /**
     * Every locally installed font family name, read once per dialog and used as the name combo's
     * item list. A stored family missing from this list cannot be selected in the non-editable
     * combo, which then keeps its first entry.
     */
    private String[] fuentes = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    /**
     * Scratch holder that every color handler shares for the chooser's latest result. It is null
     * after the chooser is cancelled, and each handler checks for that before using it.
     */
    private Color tempColor;

    /** Creates new form PreferencesGUI */
    public PreferencesGUI(java.awt.Frame parent, boolean modal)
    {
        // Field initializers run as soon as super returns, so the working fields are filled before
        // initComponents seeds the widgets. The dialog is built here but not shown.
        super(parent, modal);
        initComponents();
    }

    /**
     * Builds the four tabs and the button row, seeding each widget from the working fields and
     * wiring each listener to one handler method below. It ends with pack so the dialog takes its
     * preferred size.
     */
    private void initComponents()
    {
        whileUntilButtonGroup = new javax.swing.ButtonGroup();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        interpreterPanel = new javax.swing.JPanel();
        delayPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        delaySlider = new javax.swing.JSlider();
        delayTextField = new javax.swing.JTextField();
        instructionsPanel = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        instructionsTextField = new javax.swing.JTextField();
        debugPanel = new javax.swing.JPanel();
        showOutputDialogsCheckBox = new javax.swing.JCheckBox();
        showErrorDialogsCheckBox = new javax.swing.JCheckBox();
        fontPanel = new javax.swing.JPanel();
        fontColorPanel = new javax.swing.JPanel();
        fontColorTextField = new javax.swing.JTextField();
        fontColorButton = new javax.swing.JButton();
        fontSelectionPanel = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        fontNameComboBox = new javax.swing.JComboBox<String>();
        jLabel6 = new javax.swing.JLabel();
        fontSizeComboBox = new javax.swing.JComboBox<String>();
        boldCheckBox = new javax.swing.JCheckBox();
        italicCheckBox = new javax.swing.JCheckBox();
        fontSampleLabel = new javax.swing.JLabel();
        colorsPanel = new javax.swing.JPanel();
        normalBorderColorPanel = new javax.swing.JPanel();
        normalBorderColorTextField = new javax.swing.JTextField();
        normalBorderColorButton = new javax.swing.JButton();
        addModeBorderColorPanel = new javax.swing.JPanel();
        addModeBorderColorTextField = new javax.swing.JTextField();
        addModeBorderColorButton = new javax.swing.JButton();
        deleteModeBorderColorPanel = new javax.swing.JPanel();
        deleteModeBorderColorTextField = new javax.swing.JTextField();
        deleteModeBorderColorButton = new javax.swing.JButton();
        editModeBorderColorPanel = new javax.swing.JPanel();
        editModeBorderColorTextField = new javax.swing.JTextField();
        editModeBorderColorButton = new javax.swing.JButton();
        moveModeBorderColorPanel = new javax.swing.JPanel();
        moveModeBorderColorTextField = new javax.swing.JTextField();
        moveModeBorderColorButton = new javax.swing.JButton();
        exeModeBorderColorPanel = new javax.swing.JPanel();
        exeModeBorderColorTextField = new javax.swing.JTextField();
        exeModeBorderColorButton = new javax.swing.JButton();
        expertPanel = new javax.swing.JPanel();
        heightFPanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        heightFactorTextField = new javax.swing.JTextField();
        widthFPanel = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        widthFactorTextField = new javax.swing.JTextField();
        borderDistancePanel = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        borderDistanceTextField = new javax.swing.JTextField();
        strokeWidthPanel = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        strokeWidthTextField = new javax.swing.JTextField();
        oneClickPanel = new javax.swing.JPanel();
        oneClickCheckBox = new javax.swing.JCheckBox();
        Panel = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        doWhileRadioButton = new javax.swing.JRadioButton();
        repeatUntilRadioButton = new javax.swing.JRadioButton();
        buttonsPanel = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        resetButton = new javax.swing.JButton();

        // Closing the window disposes the dialog without running any handler, so it has the same
        // effect as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title and most labels come from fields of transe. A few labels, such as Font, Size,
        // Bold, Italic and Expert, are literal text.
        setTitle(transe.preferences);


        // Stacks the delay row, the instruction-limit row and the debug row vertically in the
        // first tab.
        interpreterPanel.setLayout(new javax.swing.BoxLayout(interpreterPanel, javax.swing.BoxLayout.Y_AXIS));

        delayPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setText(transe.delaym);
        delayPanel.add(jLabel1);

        // The slider runs from its default minimum of 0 up to 5000, with a tick every 1000. The
        // slider's model clamps a stored delay outside that range, but the text field below still
        // shows the stored number: a stored 7000 puts the knob at 5000 while the field reads 7000.
        delaySlider.setMajorTickSpacing(1000);
        delaySlider.setMaximum(5000);
        delaySlider.setPaintTicks(true);
        delaySlider.setValue(interpreterDelay);
        // The listener is attached after setValue, so seeding does not fire it. Changes flow one
        // way only, from the slider into delayTextField. Typing in the field does not move the
        // slider.
        delaySlider.addChangeListener(new javax.swing.event.ChangeListener()
        {
            public void stateChanged(javax.swing.event.ChangeEvent evt)
            {
                delaySliderStateChanged(evt);
            }
        });

        delayPanel.add(delaySlider);

        // Three columns set only the preferred width; the field still accepts longer text such as
        // 5000.
        delayTextField.setColumns(3);
        delayTextField.setText(Integer.toString(interpreterDelay));
        delayPanel.add(delayTextField);

        interpreterPanel.add(delayPanel);

        instructionsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel4.setText(transe.maxnumber);
        instructionsPanel.add(jLabel4);

        // Free text with no input filter. Maximum instructions is the first value Save parses, so
        // a non-integer here, such as 10a, stops Save before any numeric preference is stored.
        instructionsTextField.setColumns(5);
        instructionsTextField.setText(Integer.toString(maxInstructions));
        instructionsPanel.add(instructionsTextField);

        interpreterPanel.add(instructionsPanel);

        debugPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // The empty border and zero margin keep the check boxes compact. Save reads their
        // selection directly.
        showOutputDialogsCheckBox.setSelected(showOutputDialogs);
        showOutputDialogsCheckBox.setText(transe.showoutput);
        showOutputDialogsCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        showOutputDialogsCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        debugPanel.add(showOutputDialogsCheckBox);

        showErrorDialogsCheckBox.setSelected(showErrorDialogs);
        showErrorDialogsCheckBox.setText(transe.showerror);
        showErrorDialogsCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        showErrorDialogsCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        debugPanel.add(showErrorDialogsCheckBox);

        interpreterPanel.add(debugPanel);

        jTabbedPane1.addTab(transe.interpretation, interpreterPanel);

        // The color row sits at the top, the name, size and style controls in the center, and the
        // live sample at the bottom.
        fontPanel.setLayout(new java.awt.BorderLayout());

        fontColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(transe.fontcolor));
        // The non-editable text field is only a color swatch, shown through its background. The
        // handler repaints it whenever the chooser returns a color.
        fontColorTextField.setBackground(fontColor);
        fontColorTextField.setColumns(2);
        fontColorTextField.setEditable(false);
        fontColorPanel.add(fontColorTextField);

        fontColorButton.setText(transe.change);
        fontColorButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                fontColorButtonActionPerformed(evt);
            }
        });

        fontColorPanel.add(fontColorButton);

        fontPanel.add(fontColorPanel, java.awt.BorderLayout.NORTH);

        fontSelectionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Font"));
        jLabel5.setText("Font");
        fontSelectionPanel.add(jLabel5);

        // The selected item is the family name that updateFontSample passes to new Font.
        fontNameComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(fuentes));
        // The selection is set before the listener is attached, so this seeding does not trigger
        // updateFontSample.
        fontNameComboBox.setSelectedItem(fuente.getFamily());
        fontNameComboBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                fontNameComboBoxActionPerformed(evt);
            }
        });

        fontSelectionPanel.add(fontNameComboBox);

        jLabel6.setText("Size");
        fontSelectionPanel.add(jLabel6);

        // Sizes are stored as strings, and updateFontSample decodes them. A stored size that is
        // not in this list, such as 11, leaves the first entry, 8, selected, and the sample and
        // fuente then use size 8.
        fontSizeComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "8", "9", "10", "12", "14", "16", "18", "20", "24", "28", "32" }));
        fontSizeComboBox.setSelectedItem(String.valueOf(fuente.getSize()));
        fontSizeComboBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                fontSizeComboBoxActionPerformed(evt);
            }
        });

        fontSelectionPanel.add(fontSizeComboBox);

        boldCheckBox.setText("Bold");
        boldCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        boldCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // The box is set only when the stored font is bold; otherwise it keeps the default
        // unchecked state.
        if (fuente.isBold())
        {
            boldCheckBox.setSelected(true);
        }
        boldCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                boldCheckBoxActionPerformed(evt);
            }
        });

        fontSelectionPanel.add(boldCheckBox);

        italicCheckBox.setText("Italic");
        italicCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        italicCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Same rule as bold: only an italic stored font checks this box.
        if (fuente.isItalic())
        {
            italicCheckBox.setSelected(true);
        }
        italicCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                italicCheckBoxActionPerformed(evt);
            }
        });

        fontSelectionPanel.add(italicCheckBox);

        fontPanel.add(fontSelectionPanel, java.awt.BorderLayout.CENTER);

        // Both values are overwritten moments later by the updateFontSample call below.
        fontSampleLabel.setFont(fuente);
        fontSampleLabel.setForeground(fontColor);
        fontSampleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        fontSampleLabel.setText("Sample");
        // Must run after the name, size and style widgets are seeded, because it reads them. It
        // replaces fuente, so from here on the font Save stores matches what the widgets show.
        updateFontSample();
        fontPanel.add(fontSampleLabel, java.awt.BorderLayout.SOUTH);

        jTabbedPane1.addTab("Font", fontPanel);

        // Three rows by two columns hold exactly the six border-color panels added below, filled
        // row by row: normal and add, then delete and edit, then move and execution.
        colorsPanel.setLayout(new java.awt.GridLayout(3, 2));

        // Each border panel follows the same pattern: a titled border, a non-editable swatch field
        // and a change button wired to its own handler.
        normalBorderColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(transe.normalborder));
        normalBorderColorTextField.setBackground(borderColor);
        normalBorderColorTextField.setColumns(2);
        normalBorderColorTextField.setEditable(false);
        normalBorderColorPanel.add(normalBorderColorTextField);

        normalBorderColorButton.setText(transe.change);
        normalBorderColorButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                normalBorderColorButtonActionPerformed(evt);
            }
        });

        normalBorderColorPanel.add(normalBorderColorButton);

        colorsPanel.add(normalBorderColorPanel);

        addModeBorderColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(transe.modeborder));
        addModeBorderColorTextField.setBackground(addModeColor);
        addModeBorderColorTextField.setColumns(2);
        addModeBorderColorTextField.setEditable(false);
        addModeBorderColorPanel.add(addModeBorderColorTextField);

        addModeBorderColorButton.setText(transe.change);
        addModeBorderColorButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                addModeBorderColorButtonActionPerformed(evt);
            }
        });

        addModeBorderColorPanel.add(addModeBorderColorButton);

        colorsPanel.add(addModeBorderColorPanel);

        deleteModeBorderColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(transe.deleteborder));
        deleteModeBorderColorTextField.setBackground(deleteModeColor);
        deleteModeBorderColorTextField.setColumns(2);
        deleteModeBorderColorTextField.setEditable(false);
        deleteModeBorderColorPanel.add(deleteModeBorderColorTextField);

        deleteModeBorderColorButton.setText(transe.change);
        deleteModeBorderColorButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                deleteModeBorderColorButtonActionPerformed(evt);
            }
        });

        deleteModeBorderColorPanel.add(deleteModeBorderColorButton);

        colorsPanel.add(deleteModeBorderColorPanel);

        editModeBorderColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(transe.editborder));
        editModeBorderColorTextField.setBackground(editModeColor);
        editModeBorderColorTextField.setColumns(2);
        editModeBorderColorTextField.setEditable(false);
        editModeBorderColorPanel.add(editModeBorderColorTextField);

        editModeBorderColorButton.setText(transe.change);
        editModeBorderColorButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                editModeBorderColorButtonActionPerformed(evt);
            }
        });

        editModeBorderColorPanel.add(editModeBorderColorButton);

        colorsPanel.add(editModeBorderColorPanel);

        moveModeBorderColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(transe.moveborder));
        moveModeBorderColorTextField.setBackground(moveModeColor);
        moveModeBorderColorTextField.setColumns(2);
        moveModeBorderColorTextField.setEditable(false);
        moveModeBorderColorPanel.add(moveModeBorderColorTextField);

        moveModeBorderColorButton.setText(transe.change);
        moveModeBorderColorButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                moveModeBorderColorButtonActionPerformed(evt);
            }
        });

        moveModeBorderColorPanel.add(moveModeBorderColorButton);

        colorsPanel.add(moveModeBorderColorPanel);

        exeModeBorderColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(transe.execborder));
        exeModeBorderColorTextField.setBackground(exeModeColor);
        exeModeBorderColorTextField.setColumns(2);
        exeModeBorderColorTextField.setEditable(false);
        exeModeBorderColorPanel.add(exeModeBorderColorTextField);

        exeModeBorderColorButton.setText(transe.change);
        exeModeBorderColorButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                exeModeBorderColorButtonActionPerformed(evt);
            }
        });

        exeModeBorderColorPanel.add(exeModeBorderColorButton);

        colorsPanel.add(exeModeBorderColorPanel);

        jTabbedPane1.addTab(transe.colors, colorsPanel);

        // Stacks the factor, distance, stroke, one-click and loop-style rows vertically in the
        // Expert tab.
        expertPanel.setLayout(new javax.swing.BoxLayout(expertPanel, javax.swing.BoxLayout.Y_AXIS));

        heightFPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel2.setText(transe.hfact);
        heightFPanel.add(jLabel2);

        heightFactorTextField.setColumns(5);
        // Doubles are shown through Double.toString, so a factor of 1 appears as 1.0. Save parses
        // the text back with Double.parseDouble, which also accepts forms such as 1 or 1e0.
        heightFactorTextField.setText(Double.toString(heightFactor));
        heightFPanel.add(heightFactorTextField);

        expertPanel.add(heightFPanel);

        widthFPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel3.setText(transe.wfactor);
        widthFPanel.add(jLabel3);

        widthFactorTextField.setColumns(5);
        widthFactorTextField.setText(Double.toString(widthFactor));
        widthFPanel.add(widthFactorTextField);

        expertPanel.add(widthFPanel);

        borderDistancePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel8.setText(transe.distborder);
        borderDistancePanel.add(jLabel8);

        borderDistanceTextField.setColumns(5);
        // Integer text. Save uses Integer.parseInt, so a decimal such as 2.5 fails there.
        borderDistanceTextField.setText(Integer.toString(borderDistance));
        borderDistancePanel.add(borderDistanceTextField);

        expertPanel.add(borderDistancePanel);

        strokeWidthPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel9.setText(transe.wstroke);
        strokeWidthPanel.add(jLabel9);

        strokeWidthTextField.setColumns(5);
        strokeWidthTextField.setText(Double.toString(strokeWidth));
        strokeWidthPanel.add(strokeWidthTextField);

        expertPanel.add(strokeWidthPanel);

        oneClickPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        oneClickCheckBox.setSelected(oneClickEdit);
        oneClickCheckBox.setText(transe.oneclick);
        oneClickCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        oneClickCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        oneClickPanel.add(oneClickCheckBox);

        expertPanel.add(oneClickPanel);

        Panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // The icon is looked up on the classpath at this absolute path, through this class's
        // resource lookup.
        jLabel10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/add_do_while.png")));
        jLabel10.setText("Behaviour:");
        Panel.add(jLabel10);

        // Both radio buttons join one ButtonGroup, and exactly one of them is seeded selected from
        // doWhileOrRepeatUntil. Because of that, the two-way test in Save covers every state.
        whileUntilButtonGroup.add(doWhileRadioButton);
        doWhileRadioButton.setSelected(doWhileOrRepeatUntil);
        doWhileRadioButton.setText("Do While");
        doWhileRadioButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        doWhileRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        Panel.add(doWhileRadioButton);

        whileUntilButtonGroup.add(repeatUntilRadioButton);
        repeatUntilRadioButton.setSelected(!doWhileOrRepeatUntil);
        repeatUntilRadioButton.setText("Repeat Until");
        repeatUntilRadioButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        repeatUntilRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        Panel.add(repeatUntilRadioButton);

        expertPanel.add(Panel);

        jTabbedPane1.addTab("Expert", expertPanel);

        // The tabs go to the north of the content pane and the button row to the south, using the
        // content pane's default BorderLayout.
        getContentPane().add(jTabbedPane1, java.awt.BorderLayout.NORTH);

        saveButton.setText(transe.save);
        saveButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                saveButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(saveButton);

        cancelButton.setText(transe.cancel);
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(cancelButton);

        resetButton.setText(transe.reset);
        resetButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                resetButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(resetButton);

        getContentPane().add(buttonsPanel, java.awt.BorderLayout.SOUTH);

        // Sizes the dialog to fit the preferred sizes of the tabs and buttons. No explicit size is
        // set anywhere.
        pack();
    }//GEN-END:initComponents

    /**
     * Writes every default to np, including the window size, window position, divider location and
     * last directory, none of which this dialog shows. It then disposes without reading or
     * refreshing any widget, so the working fields and any unsaved choices are dropped.
     */
    private void resetButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_resetButtonActionPerformed
    {//GEN-HEADEREND:event_resetButtonActionPerformed
        np.setGUISize(NessiPreferences.GUI_SIZE_DEFAULT);
        np.setGUIPosition(NessiPreferences.GUI_POSITION_DEFAULT);
        np.setMainDividerLocation(NessiPreferences.MAIN_DIVIDER_LOCATION_DEFAULT);
        np.setOneClickEdit(NessiPreferences.ONE_CLICK_EDIT_DEFAULT);
        np.setShowOutputDialogs(NessiPreferences.SHOW_OUTPUT_DIALOGS_DEFAULT);
        np.setShowErrorDialogs(NessiPreferences.SHOW_ERROR_DIALOGS_DEFAULT);
        np.setDoWhileOrRepeatUntil(NessiPreferences.DO_WHILE_OR_REPEAT_UNTIL_DEFAULT);
        np.setMaxInstructions(NessiPreferences.MAX_INSTRUCTIONS_DEFAULT);
        np.setInterpreterDelay(NessiPreferences.INTERPRETER_DELAY_DEFAULT);
        np.setHeightFactor(NessiPreferences.HEIGHT_FACTOR_DEFAULT);
        np.setWidthFactor(NessiPreferences.WIDTH_FACTOR_DEFAULT);
        np.setBorderDistance(NessiPreferences.BORDER_DISTANCE_DEFAULT);
        np.setStrokeWidth(NessiPreferences.STROKE_WIDTH_DEFAULT);
        np.setLastDirectory(NessiPreferences.LAST_DIRECTORY_DEFAULT);
        np.setLienzoFont(NessiPreferences.LIENZO_FONT_DEFAULT);
        np.setLienzoFontColor(NessiPreferences.LIENZO_FONT_COLOR_DEFAULT);
        np.setNormalBorderColor(NessiPreferences.NORMAL_BORDER_COLOR_DEFAULT);
        np.setAddBorderColor(NessiPreferences.ADD_BORDER_COLOR_DEFAULT);
        np.setDeleteBorderColor(NessiPreferences.DELETE_BORDER_COLOR_DEFAULT);
        np.setEditBorderColor(NessiPreferences.EDIT_BORDER_COLOR_DEFAULT);
        np.setMoveBorderColor(NessiPreferences.MOVE_BORDER_COLOR_DEFAULT);
        np.setExeBorderColor(NessiPreferences.EXE_BORDER_COLOR_DEFAULT);
        dispose();
    }//GEN-LAST:event_resetButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {//GEN-HEADEREND:event_cancelButtonActionPerformed
        // Only disposes the dialog. Colors and fonts picked in this session were never written to
        // np, so they are lost.
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Stores the numeric text fields first, then the font, colors, check boxes and loop style, and
     * finally disposes. The order matters because a parse failure returns before any of the later
     * steps.
     */
    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_saveButtonActionPerformed
    {//GEN-HEADEREND:event_saveButtonActionPerformed
        try
        {
            // All six numeric fields share this one try block, so the first text that fails to
            // parse stops the rest. Fields before it are stored, while that field and every later
            // one keep their previous preference values; a message names the text and the dialog
            // stays open to correct it. For example, a blank delay field leaves the new maximum
            // instructions saved but leaves delay, both factors, border distance and stroke width
            // unchanged until Save is pressed again.
            np.setMaxInstructions(Integer.parseInt(instructionsTextField.getText()));
            np.setInterpreterDelay(Integer.parseInt(delayTextField.getText()));
            np.setHeightFactor(Double.parseDouble(heightFactorTextField.getText()));
            np.setWidthFactor(Double.parseDouble(widthFactorTextField.getText()));
            np.setBorderDistance(Integer.parseInt(borderDistanceTextField.getText()));
            np.setStrokeWidth(Double.parseDouble(strokeWidthTextField.getText()));
        }
        catch (NumberFormatException ex)
        {
            ex.printStackTrace();
            // JOptionPane shows the exception's own message, so its wording comes from the parse
            // method. The return then skips every non-numeric setter and dispose, so the font,
            // colors, check boxes and loop style stay unsaved until a later Save succeeds.
            javax.swing.JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The font and the colors come from the working fields, not the widgets. fuente already
        // reflects the last updateFontSample call.
        np.setLienzoFont(fuente);
        np.setLienzoFontColor(fontColor);
        np.setNormalBorderColor(borderColor);
        np.setAddBorderColor(addModeColor);
        np.setDeleteBorderColor(deleteModeColor);
        np.setEditBorderColor(editModeColor);
        np.setMoveBorderColor(moveModeColor);
        np.setExeBorderColor(exeModeColor);
        // The check box states are read from the widgets at this moment, not from the seed fields.
        np.setOneClickEdit(oneClickCheckBox.isSelected());
        np.setShowOutputDialogs(showOutputDialogsCheckBox.isSelected());
        np.setShowErrorDialogs(showErrorDialogsCheckBox.isSelected());
        // Compares the group's selected model with the Do While button's model. Exactly one button
        // is always selected, so the else branch means Repeat Until.
        if (whileUntilButtonGroup.isSelected(doWhileRadioButton.getModel()))
        {
            np.setDoWhileOrRepeatUntil(NessiPreferences.DO_WHILE);
        }
        else
        {
            np.setDoWhileOrRepeatUntil(NessiPreferences.REPEAT_UNTIL);
        }
        dispose();
    }//GEN-LAST:event_saveButtonActionPerformed

    /**
     * Seeds the chooser with the current working color. On confirm it updates the swatch and
     * fontColor, then rebuilds the sample, whose foreground comes from fontColor.
     */
    private void fontColorButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_fontColorButtonActionPerformed
    {//GEN-HEADEREND:event_fontColorButtonActionPerformed
        String title = transe.selectfont;
        tempColor = getSelectedColor(fontColor, title);
        if (tempColor != null)
        {
            fontColorTextField.setBackground(tempColor);
            fontColor = tempColor;
            updateFontSample();
        }
    }//GEN-LAST:event_fontColorButtonActionPerformed

    /**
     * A confirmed color updates both the execution swatch and exeModeColor; a cancelled chooser
     * returns null and leaves both unchanged. np changes only when Save runs.
     */
    private void exeModeBorderColorButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_exeModeBorderColorButtonActionPerformed
    {//GEN-HEADEREND:event_exeModeBorderColorButtonActionPerformed
        String title = transe.borderexec;
        tempColor = getSelectedColor(exeModeColor, title);
        if (tempColor != null)
        {
            exeModeBorderColorTextField.setBackground(tempColor);
            exeModeColor = tempColor;
        }
    }//GEN-LAST:event_exeModeBorderColorButtonActionPerformed

    /**
     * Same pattern for the move-mode border. The chooser opens on the current moveModeColor.
     */
    private void moveModeBorderColorButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_moveModeBorderColorButtonActionPerformed
    {//GEN-HEADEREND:event_moveModeBorderColorButtonActionPerformed
        String title = transe.bordermove;
        tempColor = getSelectedColor(moveModeColor, title);
        if (tempColor != null)
        {
            moveModeBorderColorTextField.setBackground(tempColor);
            moveModeColor = tempColor;
        }
    }//GEN-LAST:event_moveModeBorderColorButtonActionPerformed

    /**
     * Same pattern for the edit-mode border. Nothing is written to np until Save.
     */
    private void editModeBorderColorButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_editModeBorderColorButtonActionPerformed
    {//GEN-HEADEREND:event_editModeBorderColorButtonActionPerformed
        String title = transe.borderedit;
        tempColor = getSelectedColor(editModeColor, title);
        if (tempColor != null)
        {
            editModeBorderColorTextField.setBackground(tempColor);
            editModeColor = tempColor;
        }
    }//GEN-LAST:event_editModeBorderColorButtonActionPerformed

    /**
     * Same pattern for the delete-mode border. A cancelled chooser keeps the old deleteModeColor.
     */
    private void deleteModeBorderColorButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_deleteModeBorderColorButtonActionPerformed
    {//GEN-HEADEREND:event_deleteModeBorderColorButtonActionPerformed
        String title = transe.borderdelete;
        tempColor = getSelectedColor(deleteModeColor, title);
        if (tempColor != null)
        {
            deleteModeBorderColorTextField.setBackground(tempColor);
            deleteModeColor = tempColor;
        }
    }//GEN-LAST:event_deleteModeBorderColorButtonActionPerformed

    /**
     * Same pattern for the add-mode border. The swatch and the field always change together.
     */
    private void addModeBorderColorButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_addModeBorderColorButtonActionPerformed
    {//GEN-HEADEREND:event_addModeBorderColorButtonActionPerformed
        String title = transe.borderadd;
        tempColor = getSelectedColor(addModeColor, title);
        if (tempColor != null)
        {
            addModeBorderColorTextField.setBackground(tempColor);
            addModeColor = tempColor;
        }
    }//GEN-LAST:event_addModeBorderColorButtonActionPerformed

    /**
     * Same pattern for the normal border color, which is saved through setNormalBorderColor.
     */
    private void normalBorderColorButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_normalBorderColorButtonActionPerformed
    {//GEN-HEADEREND:event_normalBorderColorButtonActionPerformed
        String title = transe.selectborder;
        tempColor = getSelectedColor(borderColor, title);
        if (tempColor != null)
        {
            normalBorderColorTextField.setBackground(tempColor);
            borderColor = tempColor;
        }
    }//GEN-LAST:event_normalBorderColorButtonActionPerformed

    /**
     * Copies each slider value into delayTextField: dragging the knob to 3000 makes the field read
     * 3000. The field is what Save parses.
     */
    private void delaySliderStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_delaySliderStateChanged
    {//GEN-HEADEREND:event_delaySliderStateChanged
        int delay = delaySlider.getValue();
        delayTextField.setText(Integer.toString(delay));
    }//GEN-LAST:event_delaySliderStateChanged

    /**
     * This handler and the three below it each rebuild the sample after a style, size or name
     * change, so the preview and fuente never lag behind the widgets.
     */
    private void italicCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_italicCheckBoxActionPerformed
    {//GEN-HEADEREND:event_italicCheckBoxActionPerformed
        updateFontSample();
    }//GEN-LAST:event_italicCheckBoxActionPerformed

    private void boldCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_boldCheckBoxActionPerformed
    {//GEN-HEADEREND:event_boldCheckBoxActionPerformed
        updateFontSample();
    }//GEN-LAST:event_boldCheckBoxActionPerformed

    private void fontSizeComboBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_fontSizeComboBoxActionPerformed
    {//GEN-HEADEREND:event_fontSizeComboBoxActionPerformed
        updateFontSample();
    }//GEN-LAST:event_fontSizeComboBoxActionPerformed

    private void fontNameComboBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_fontNameComboBoxActionPerformed
    {//GEN-HEADEREND:event_fontNameComboBoxActionPerformed
        updateFontSample();
    }//GEN-LAST:event_fontNameComboBoxActionPerformed
    
    /**
     * Opens a modal JColorChooser parented on this dialog and returns the chosen color, or null
     * when the user cancels or closes it.
     */
    private Color getSelectedColor(Color initialColor, String title)
    {
        return JColorChooser.showDialog(PreferencesGUI.this, title, initialColor);
    }
    
    /**
     * Rebuilds fuente from the current widgets, then applies it and fontColor to the sample label.
     * fontColor itself is not changed here.
     */
    private void updateFontSample()
    {
        String name = (String) fontNameComboBox.getSelectedItem();
        // The fallback size of 12 is used only when the selected size text fails to decode. The
        // listed sizes are plain decimals, so decode turns 14 into 14.
        int size = 12;
        try
        {
            size = Integer.decode((String) fontSizeComboBox.getSelectedItem());
        }
        catch(NumberFormatException ex)
        {
            ex.printStackTrace();
        }
        // Starts from PLAIN so that clearing a style box removes that style. The styles are then
        // added back from the boxes.
        fuente = new Font(name, Font.PLAIN, size);
        if (boldCheckBox.isSelected())
        {
            // deriveFont with an int argument sets the style, while a float argument would set the
            // size. Here BOLD replaces PLAIN.
            fuente = fuente.deriveFont(Font.BOLD);
        }
        if (italicCheckBox.isSelected())
        {
            // ORs italic into the current style so that bold survives. With both boxes checked the
            // style goes from 0, to BOLD (1), to 1 | ITALIC (2), which is 3.
            fuente = fuente.deriveFont(fuente.getStyle() | Font.ITALIC);
        }
        fontSampleLabel.setFont(fuente);
        fontSampleLabel.setForeground(fontColor);
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel Panel;
    private javax.swing.JButton addModeBorderColorButton;
    private javax.swing.JPanel addModeBorderColorPanel;
    private javax.swing.JTextField addModeBorderColorTextField;
    private javax.swing.JCheckBox boldCheckBox;
    private javax.swing.JPanel borderDistancePanel;
    private javax.swing.JTextField borderDistanceTextField;
    private javax.swing.JPanel buttonsPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel colorsPanel;
    private javax.swing.JPanel debugPanel;
    private javax.swing.JPanel delayPanel;
    /**
     * The delay slider is a display and input control only; its value reaches the preferences
     * through delayTextField.
     */
    private javax.swing.JSlider delaySlider;
    /**
     * Holds the delay text that Save parses. Both the slider and the user can write into it.
     */
    private javax.swing.JTextField delayTextField;
    private javax.swing.JButton deleteModeBorderColorButton;
    private javax.swing.JPanel deleteModeBorderColorPanel;
    private javax.swing.JTextField deleteModeBorderColorTextField;
    private javax.swing.JRadioButton doWhileRadioButton;
    private javax.swing.JButton editModeBorderColorButton;
    private javax.swing.JPanel editModeBorderColorPanel;
    private javax.swing.JTextField editModeBorderColorTextField;
    private javax.swing.JButton exeModeBorderColorButton;
    private javax.swing.JPanel exeModeBorderColorPanel;
    private javax.swing.JTextField exeModeBorderColorTextField;
    private javax.swing.JPanel expertPanel;
    private javax.swing.JButton fontColorButton;
    private javax.swing.JPanel fontColorPanel;
    private javax.swing.JTextField fontColorTextField;
    /**
     * Its selection is the family name used by updateFontSample.
     */
    private javax.swing.JComboBox<String> fontNameComboBox;
    private javax.swing.JPanel fontPanel;
    /**
     * Preview label. Its font and foreground are set only by updateFontSample and the seeding in
     * initComponents.
     */
    private javax.swing.JLabel fontSampleLabel;
    private javax.swing.JPanel fontSelectionPanel;
    /**
     * Holds size strings that updateFontSample decodes into a point size.
     */
    private javax.swing.JComboBox<String> fontSizeComboBox;
    private javax.swing.JPanel heightFPanel;
    private javax.swing.JTextField heightFactorTextField;
    private javax.swing.JPanel instructionsPanel;
    private javax.swing.JTextField instructionsTextField;
    private javax.swing.JPanel interpreterPanel;
    private javax.swing.JCheckBox italicCheckBox;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JButton moveModeBorderColorButton;
    private javax.swing.JPanel moveModeBorderColorPanel;
    private javax.swing.JTextField moveModeBorderColorTextField;
    private javax.swing.JButton normalBorderColorButton;
    private javax.swing.JPanel normalBorderColorPanel;
    private javax.swing.JTextField normalBorderColorTextField;
    private javax.swing.JCheckBox oneClickCheckBox;
    private javax.swing.JPanel oneClickPanel;
    private javax.swing.JRadioButton repeatUntilRadioButton;
    private javax.swing.JButton resetButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JCheckBox showErrorDialogsCheckBox;
    private javax.swing.JCheckBox showOutputDialogsCheckBox;
    private javax.swing.JPanel strokeWidthPanel;
    private javax.swing.JTextField strokeWidthTextField;
    /**
     * Groups the two loop-style radio buttons. Save asks the group which model is selected instead
     * of asking the buttons themselves.
     */
    private javax.swing.ButtonGroup whileUntilButtonGroup;
    private javax.swing.JPanel widthFPanel;
    private javax.swing.JTextField widthFactorTextField;
    // End of variables declaration//GEN-END:variables

}
