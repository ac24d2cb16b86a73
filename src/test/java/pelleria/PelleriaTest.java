/*
 * Drives the Pelleria calculator window through Swing, checking the input field txt1, the answer
 * field txt2, the working log jt and the history list. Each test gets a freshly built, visible
 * window from open, and every window is disposed afterwards, so no state carries between tests.
 * Expressions are entered by clicking the button held as txt1's first child, and the answer is
 * read from txt2 once that click has returned. File menu items are driven by opening the chooser
 * asynchronously, polling for its dialog and then approving a file.
 */
package pelleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PelleriaTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Assigned on the event dispatch thread; the test thread reads it only after invokeAndWait has
     * returned.
     */
    private Pelleria m;

    @Before
    public void open() throws Exception {
        // The window is built on the event dispatch thread, and open does not return until
        // construction has finished.
        onEdt(() -> {
            m = new Pelleria();
            m.setVisible(true);
        });
    }

    @After
    public void close() throws Exception {
        onEdt(() -> {
            // Also closes the guide and any chooser dialogs, so none of them are still open in the
            // next test.
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    @Test
    public void startsWithSampleSelectedAndEnterEvaluatesIt() throws Exception {
        assertNotNull(m.getIconImage());
        assertEquals("File", m.getJMenuBar().getMenu(0).getText());
        assertEquals("Calculation", ((JButton) m.txt1.getComponent(0)).getText());
        // This is the help button that opens the guide in the last test.
        assertEquals("Program Guide", ((JButton) m.txt2.getComponent(0)).getToolTipText());
        assertEquals("todecimal(11001)", m.txt1.getSelectedText());

        onEdt(() -> {
            // The listeners are called directly instead of dispatching the event, so the handler
            // finishes inside this invokeAndWait.
            KeyEvent enter = new KeyEvent(m.txt1, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener k : m.txt1.getKeyListeners()) k.keyPressed(enter);
        });
        assertEquals("25", m.txt2.getText());
        assertEquals("To Decimal (11001)  = 25\n\n", m.jt.getText());
        assertEquals("todecimal(11001)=", m.txt1.getText());
    }

    @Test
    public void evaluatesLeftToRightWithParenthesesSignsAndPi() throws Exception {
        // The answer is 20, not 14, because operators are applied left to right: the log shows
        // 2+3=5 and then 5*4=20.
        assertEquals("20", evaluate("2+3*4"));
        assertEquals("2 + 3 = 5\n\n5 * 4 = 20\n\n", m.jt.getText());
        assertEquals("2+3*4=", m.txt1.getText());
        assertEquals("14", evaluate("2*(3+4)"));
        assertEquals("-2", evaluate("(-5)+3"));
        // A negative intermediate result is written to the log in parentheses.
        assertEquals("(-5) + 3 = (-2)\n\n", m.jt.getText());
        assertEquals("-2", evaluate("-5+3"));
        // Division always gives a decimal result, even 6/3; a decimal operand such as 3.0 also
        // gives one.
        assertEquals("2.0", evaluate("6/3"));
        assertEquals("7.0", evaluate("3.0+4"));
        assertEquals("6.283185307179586", evaluate("2*PI"));
        assertTrue(m.jt.getText().startsWith("PI=3.141592653589793\n"));
    }

    @Test
    public void functionsOfOneArgument() throws Exception {
        assertEquals("4.0", evaluate("sq(9+7)"));
        assertEquals("9 + 7 = 16\n\nsqrt (16)  = 4.0\n\n", m.jt.getText());
        assertEquals("120", evaluate("fact(5)"));
        assertEquals("Error code:void1999", evaluate("fact(21)"));
        // sin works in degrees here: 180 leaves a tiny floating point residue instead of 0.
        assertEquals("1.2246467991473532E-16", evaluate("sin(180)"));
        assertEquals("FF", evaluate("tohex(255)"));
        // the letters of a hex answer are accepted for that answer only
        assertEquals("Error code:ans888", evaluate("0/0"));
    }

    @Test
    public void functionsOfSeveralArguments() throws Exception {
        assertEquals("7.0", evaluate("max(2,7)"));
        assertEquals("maximum (2 , 7)  = 7.0\n\n", m.jt.getText());
        assertEquals("5.0", evaluate("ave(2,4,9)"));
    }

    @Test
    public void errorsShowTheirCodesAndStayOutOfHistory() throws Exception {
        evaluate("2+3");
        assertEquals("Error code:calc2_todecimal , Error code:ans999", evaluate("todecimal(123)"));
        // A zero divisor gives the same code as 0/0.
        assertEquals("Error code:ans888", evaluate("2/0"));
        assertEquals("Error code:void2999", evaluate("max()"));
        // Of the four inputs, only the successful 2+3 is in history.
        assertEquals(1, m.list.getModel().getSize());

        // An empty input fails with the same code as max() with no arguments, and it is also kept
        // out of history.
        assertEquals("Error code:void2999", evaluate(""));
        assertEquals(1, m.list.getModel().getSize());
    }

    @Test
    public void historyHoldsEachExpressionOnceAndChoosingOneEvaluatesIt() throws Exception {
        evaluate("2+3");
        evaluate("2+3");
        evaluate("6/3");
        // 2+3 was entered twice but is listed once, so there are two entries.
        assertEquals(2, m.list.getModel().getSize());

        // Selecting an entry works it out again, filling txt1 and txt2 without adding a duplicate.
        onEdt(() -> m.list.setSelectedIndex(0));
        assertEquals("2+3=", m.txt1.getText());
        assertEquals("5", m.txt2.getText());
        assertEquals(2, m.list.getModel().getSize());
    }

    @Test
    public void importFileWritesEachAnswerBack() throws Exception {
        File f = tmp.newFile("in.txt");
        Files.write(f.toPath(), "2+3\n\n2/0\n".getBytes(StandardCharsets.UTF_8));
        chooseFile(0, f);
        // The blank line is dropped and each expression is written back as expression=answer,
        // error codes included, replacing the file's contents.
        assertEquals("\n2+3=5\n\n2/0=Error code:ans888\n", read(f));
    }

    @Test
    public void exportFileWritesHistoryWithAnswers() throws Exception {
        evaluate("2+3");
        evaluate("max(2,7)");
        // The file is not created beforehand; the export writes it.
        File f = new File(tmp.getRoot(), "out.txt");
        chooseFile(1, f);
        assertEquals("\n2+3=5\n\nmax(2,7)=7.0\n", read(f));
    }

    @Test
    public void helpButtonOpensGuideAndChosenHeadingShowsItsLines() throws Exception {
        onEdt(() -> ((JButton) m.txt2.getComponent(0)).doClick());
        help_form guide = null;
        for (Window w : Window.getWindows())
            if (w instanceof help_form && w.isShowing()) guide = (help_form) w;
        assertNotNull(guide);
        assertEquals("Program Guide", guide.getTitle());

        // The guide's controls are found by their layout regions: the combo box is in the north
        // and the scrolled text area is in the center.
        BorderLayout layout = (BorderLayout) ((JPanel) guide.getContentPane()).getLayout();
        JComboBox<?> combo = (JComboBox<?>) layout.getLayoutComponent(BorderLayout.NORTH);
        JTextArea txt = (JTextArea) ((JScrollPane) layout.getLayoutComponent(BorderLayout.CENTER)).getViewport().getView();
        assertEquals(6, combo.getItemCount());
        assertEquals("Entering an expression", combo.getItemAt(0).toString().trim());
        assertEquals("History", combo.getItemAt(3).toString().trim());
        assertTrue(txt.getText().startsWith("Type an expression in the field at the top,\n"));

        // Index 3 is the History heading, whose lines replace the text area's contents.
        onEdt(() -> combo.setSelectedIndex(3));
        assertEquals("Each expression worked out without an error\nis added once to the list on the left.\n"
                + "Choosing an entry works it out again.\n", txt.getText());
    }

    private String evaluate(String expression) throws Exception {
        // Setting the text and clicking run in one event dispatch task, so the click sees the new
        // text.
        onEdt(() -> {
            m.txt1.setText(expression);
            ((JButton) m.txt1.getComponent(0)).doClick();
        });
        return m.txt2.getText();
    }

    /** Clicks File menu item i, picks f in the chooser it opens and waits for the item's work. */
    private void chooseFile(int i, File f) throws Exception {
        // invokeLater is used because the modal chooser blocks the click until it closes, so
        // invokeAndWait would never return here.
        SwingUtilities.invokeLater(() -> m.getJMenuBar().getMenu(0).getItem(i).doClick());
        JFileChooser fc = null;
        // Polls up to 200 times at 50 ms, about ten seconds, for a showing dialog whose first
        // content component is a JFileChooser.
        for (int tries = 0; fc == null && tries < 200; tries++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
                    fc = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
        }
        // Copied into a variable that is never reassigned so the lambda can capture it.
        JFileChooser chooser = fc;
        onEdt(() -> {
            chooser.setSelectedFile(f);
            // Approving closes the modal dialog, which lets the menu item's action carry on with
            // the chosen file.
            chooser.approveSelection();
        });
        // This empty task queues behind the resumed menu action, so once it runs the file work has
        // finished and the file can be read.
        onEdt(() -> { });
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run on the event dispatch thread; an exception from r comes back
        // wrapped in InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }
}
