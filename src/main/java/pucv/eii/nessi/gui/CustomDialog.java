package pucv.eii.nessi.gui;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Diálogos que JOptionPane no trae hechos.
 */
public class CustomDialog {

	/**
	 * Modal dialog with a multi-line text area holding initialText. Returns the text on OK and
	 * null on Cancel or when the dialog is closed.
	 */
	public static String showTextAreaInputDialog(Component parent, String message, String title, String initialText) {
		JTextArea textArea = new JTextArea(initialText, 6, 30);
		Object[] contents = { message, new JScrollPane(textArea) };
		int answer = JOptionPane.showConfirmDialog(parent, contents, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (answer == JOptionPane.OK_OPTION) return textArea.getText();
		return null;
	}
}
