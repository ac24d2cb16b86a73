/*
 * Builds a Swing calculator window that evaluates a typed expression and shows both the result and
 * each intermediate step. Pressing Enter, clicking Calculation or picking a history entry calls
 * result(). result() appends "=", has split_chars() cut the text into the shared token list pp,
 * and then reduces pp in fixed passes: signed numbers in parentheses, min/max/ave calls through
 * calc3, single-argument calls through calc2, plain parentheses, and finally the remaining
 * operators through calc1. Every helper appends its step to the jt panel, and a failing pass adds
 * a code to log instead of stopping the run. A clean run puts the answer in txt2 and the
 * expression in the history list, and the File menu replays expressions from a file or from that
 * history.
 */
package pelleria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Pelleria extends JFrame {

    /**
     * Builds the whole window in the constructor and only then makes it visible.
     */
    public static void main(String[] args) {
        Pelleria m=new Pelleria();
        m.setVisible(true);
    }
    
    public Font font1 =new Font("Tahoma",Font.BOLD,13);
    public Font font2 =new Font("Consolas",Font.BOLD,20);
    public JTextField txt1;
    public JTextPane txt2;
    /**
     * Holds the error codes from one result() call. It is replaced at the start of each call, and
     * if it is non-empty the codes are shown instead of the answer.
     */
    public ArrayList<String> log;
    public JPanel main;
    public Color cc=Color.BLACK;
    public Color cc1=new Color(0,160,255);
    /**
     * Holds the tokens of the current expression: numbers, "(", ")", ",", function names, and
     * operators prefixed with "@" such as "@+". The passes in result() mark consumed tokens as ""
     * and later sweep them out.
     */
    public ArrayList<String> pp;
    public JTextArea jt;
    public JList list;
    /**
     * Set by calc2 when tohex runs, so that result() accepts an answer containing letters.
     * result() resets it once it has been used.
     */
    public boolean hex_answer=false;
    
    public Pelleria()
    {
        this.setTitle("M.A.D mathematics - V 1.2.3 - 2016");
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setIconImage(new ImageIcon(getClass().getResource("/prog_ico.png")).getImage());
        this.setSize(900, 400);
        this.setLocationRelativeTo(null);
        main =new JPanel(new BorderLayout());
        super.setContentPane(main);
        main.setBackground(Color.LIGHT_GRAY);
        this.setResizable(false);
        
        txt1 =new JTextField();
        txt1.setFont(font2);
        txt1.setBorder(new LineBorder(cc1, 2, false));
        txt1.setToolTipText("Please enter your mathematical expression");
        main.add(txt1,BorderLayout.NORTH);
        
        // Only keyPressed reacts, so Enter evaluates on key down. The other two callbacks are
        // required by KeyListener and do nothing.
        txt1.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode()==KeyEvent.VK_ENTER)
                {
                    result();
                }
            }
        });
        
        JButton btn1 =new JButton("Calculation");
        // getWidth() already returns 900 here because setSize ran earlier. The button is added as
        // a child of the input field and placed at its right end.
        btn1.setBounds(super.getWidth()-100, 0, 100,30);
        btn1.setFocusPainted(false);
        btn1.setBorder(null);
        btn1.setBackground(cc1);
        btn1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        btn1.setBorder(new LineBorder(cc1, 2, false));
        txt1.add(btn1);
        
        btn1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                result();
            }
        });
        
        list =new JList();
        list.setFixedCellHeight(30);
        list.setFont(font2);
        JScrollPane sc_list =new JScrollPane(list);
        
        list.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // selection is cleared when the list data is replaced
                if(list.getSelectedValue()==null) return;
                // Re-evaluates the chosen history entry. The stored text already ends in "=", so
                // result() does not append another one.
                txt1.setText(list.getSelectedValue().toString());
                result();
            }
        });
        
        main.add(sc_list,BorderLayout.WEST);

        txt2= new JTextPane();
        txt2.setFont(font2);
        txt2.setEditable(false);
        main.add(txt2,BorderLayout.SOUTH);
        
        JButton help_btn =new JButton(new ImageIcon(getClass().getResource("/help_ico.png")));
        // Positions the help icon at the right end of the answer pane, as a child of that pane.
        help_btn.setBounds(super.getWidth()-35, 0, 30, 30);
        help_btn.setBorder(null);
        help_btn.setBackground(null);
        help_btn.setFocusPainted(false);
        help_btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        help_btn.setToolTipText("Program Guide");
        txt2.add(help_btn);
        
        help_btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Any exception while building or showing help_form is swallowed, so a failing
                // help window leaves the calculator as it was.
                try {
                        help_form h=new help_form();
                        h.setVisible(true);
                    } catch (Exception e1) {
                    }
            }
        });
        
        jt =new JTextArea();
        jt.setBorder(new LineBorder(Color.BLUE, 1, false));
        jt.setEditable(false);
        jt.setBackground(new Color(0, 50, 100));
        jt.setForeground(Color.WHITE);
        jt.setFont(new Font("Consolas",Font.ITALIC,16));
        jt.setMargin(new Insets(10, 30, 10, 10));
        JScrollPane js =new JScrollPane(jt);
        js.setBounds(10, txt2.getY()+txt2.getHeight()+10, txt2.getWidth(), 150);
        main.add(js,BorderLayout.CENTER);
        
        // Preloads an example that evaluates to 25, and selects it so that typing replaces it.
        txt1.setText("todecimal(11001)");
        txt1.setFocusable(true);
        txt1.selectAll();
        
        JMenuBar menu =new JMenuBar();
        this.setJMenuBar(menu);
        JMenu me1=new JMenu("File");
        me1.setFont(font1);
        menu.add(me1);
        
        JMenuItem me1_1 =new JMenuItem("Import File");
        me1_1.setFont(font1);
        me1.add(me1_1);
        me1_1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               JFileChooser fc=new JFileChooser(System.getProperty("user.home")+"/Desktop");
               int in= fc.showOpenDialog(main);
               if(in==JFileChooser.APPROVE_OPTION)
               {
                   // Each non-blank line is put into txt1 and evaluated. The stored pair is the
                   // expression with its appended "=" and whatever txt2 then shows, which may be
                   // an answer or error codes. Up to 10000 lines fit; a longer file throws inside
                   // the loop before the writer opens, so the file stays unchanged.
                   try (BufferedReader br= new BufferedReader(new FileReader(fc.getSelectedFile()))) {
                       String[][] imp =new String[10000][2];
                       int imp1=-1;
                       String line="";
                       while((line=br.readLine())!=null)
                       {
                        if(line.trim().isEmpty())
                            continue;    
                        txt1.setText(line);
                        result();
                        imp1++;
                        imp[imp1][0]=txt1.getText();
                        imp[imp1][1]=txt2.getText();
                        
                       }
                       br.close();
                       
                       // Overwrites the same file that was just read. Each pair becomes a newline,
                       // the expression, the answer and another newline, so the line "2+3" turns
                       // into "2+3=5" set off by blank lines.
                       BufferedWriter bw=new BufferedWriter(new FileWriter(fc.getSelectedFile()));
                       for (int i = 0; i <=imp1; i++) {
                           bw.write('\n'+imp[i][0]+imp[i][1]+'\n');
                       }
                       bw.close();
                   } catch(Exception e6)
                   {   
                       JOptionPane.showMessageDialog(null, "Unfortunately, the operation failed !");
                   }
               }
            }
        });
        
        JMenuItem me1_2 =new JMenuItem("Export File");
        me1_2.setFont(font1);
        me1.add(me1_2);
        me1_2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc=new JFileChooser(System.getProperty("user.home")+"/Desktop");
                int in= fc.showSaveDialog(main);
                if(in==JFileChooser.APPROVE_OPTION)
                {
                    try {
                        String s="";
                        // Every history entry is evaluated again and written in the same
                        // newline-wrapped form used by import. The list cannot grow during the
                        // loop: each entry is already present, so add_list returns on the
                        // duplicate and the loop bound stays fixed.
                        for (int i = 0; i <list.getModel().getSize(); i++) {
                            txt1.setText(list.getModel().getElementAt(i).toString());
                            result();
                            s=s+'\n'+txt1.getText()+txt2.getText()+'\n';
                        }
                        BufferedWriter bw=new BufferedWriter(new FileWriter(fc.getSelectedFile()));
                        bw.write(s, 0, s.length());
                        bw.close();
                    } catch(Exception e6)
                    {   
                        JOptionPane.showMessageDialog(null, "Unfortunately, the operation failed !");
                    }
                }
            }
        });
        
        JMenuItem me1_3 =new JMenuItem("------------");
        // This disabled item only acts as a visual separator between the file actions and Exit.
        me1_3.setEnabled(false);
        me1_3.setFont(font1);
        me1.add(me1_3);
        
        JMenuItem me1_4 =new JMenuItem("Exit");
        me1_4.setFont(font1);
        me1.add(me1_4);
        me1_4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
    }
   
    /**
     * Tokenizes txt1 into pp, which result() must have freshly created. Digits and '.' build a
     * number in s1, while letters and any other character build a name in s2. Operators,
     * parentheses and commas end the pending number. A name is kept only when "(", ")" or ","
     * follows it, or when it is "pi"; a digit or operator arriving first drops it.
     */
    public void split_chars()
    {
        try {
            // Lowercasing lets function names and "PI" match in any case. Spaces are skipped
            // below, so "todecimal (11001)" also works.
            String s=txt1.getText().trim().toLowerCase();
            String s1="";
            String s2="";
            for (int i = 0; i <s.length(); i++) {
                if(s.charAt(i)==' ') continue;

                if(Character.isDigit(s.charAt(i)) || s.charAt(i)=='.')
                {
                    s1=s1+s.charAt(i);
                    // A sign before the first number gets a leading 0, so "-5+3" is read as 0-5+3.
                    if(i==1 && (s.charAt(0)=='-' || s.charAt(0)=='+' ))
                    {
                        // At this point pp holds only the sign token, so inserting at index 0
                        // gives 0, @-, 5. Without the 0, the final operator pass would read the
                        // token before index 0 and fail.
                        pp.add(0, "0");
                    }
                    if(!s2.isEmpty())
                    {
                        // A digit discards any pending letters, so text such as "ab5" keeps only
                        // the 5.
                        s2 ="";
                    }
                }
                else if(s.charAt(i)=='(' || s.charAt(i)==')' || s.charAt(i)==',') {
                    if(!s2.isEmpty()) pp.add(s2);
                    s2=s.charAt(i)+"";
                    if(!s1.isEmpty())
                    {
                        pp.add(s1);
                        s1 ="";
                    }
                    // Adds the parenthesis or comma itself as its own token, after any name and
                    // number that came before it.
                    pp.add(s2);
                    s2 ="";
                }
                
                 else if(s.charAt(i)=='/' || s.charAt(i)=='*' || s.charAt(i)=='+' || s.charAt(i)=='-' || s.charAt(i)=='^')
                {
                    s2=s.charAt(i)+"";
                    if(!s1.isEmpty())
                    {
                        pp.add(s1);
                        s1 ="";
                    }
                    // The "@" prefix lets later passes find operators by their first character. It
                    // also keeps the operator "-" apart from the sign inside a merged token such
                    // as "-5".
                    pp.add("@" +s2);
                    s2 ="";
                }
                
                else
                {
                    // Letters and other characters, including the "=" that result() appends,
                    // collect here, and any pending number is flushed.
                    s2=s2+s.charAt(i);
                    if(!s1.isEmpty())
                    {
                        pp.add(s1);
                        s1 ="";
                    }
                }
                // "pi" is replaced by its numeric value as soon as its second letter arrives. The
                // value text contains '.', so calc1 treats it as a double.
                if(s2.toLowerCase().equals("pi"))
                {
                    jt.append("PI="+Math.PI+"\n");
                    pp.add(Math.PI+"");
                    s2 ="";
                    
                }
            }
        } catch(Exception e2)
        {
            // Any failure while tokenizing is reported as this code, and the tokens gathered so
            // far stay in pp.
            log.add("split999");
        }
    }
    
    public void result()
    {
        // Empty input does nothing and leaves the previous answer and steps on screen.
        if(txt1.getText().isEmpty())
        {
            return;
        }
        // Resets the per-call state so that tokens and error codes never carry over between
        // evaluations.
        pp=new ArrayList<String>();
        jt.setText("");
        txt2.setText(null);
        log =new ArrayList<String>();
        // The trailing "=" is what flushes the last number into pp. Without it, "2+3" would
        // tokenize as only 2 and @+.
        if(txt1.getText().charAt(txt1.getText().length()-1)!='=')
        {
            txt1.setText(txt1.getText()+"=");
        }
        
        split_chars();

        // signed numbers in parentheses, e.g. (-5), become a single token

        for (int i = 0; i < pp.size()-3; i++) {
            // For "(-5)" the tokens (, @-, 5, ) become "", "", -5, "", because charAt(1) of the
            // operator is its sign. The bound size()-3 keeps i+3 in range.
            if(pp.get(i).equals("(") && (pp.get(i+1).equals("@-") || pp.get(i+1).equals("@+")) && Character.isDigit(pp.get(i+2).charAt(0)) && pp.get(i+3).equals(")"))
            {
                pp.set(i+2, pp.get(i+1).charAt(1)+pp.get(i+2));
                pp.set(i, "");
                pp.set(i+1, "");
                pp.set(i+3, "");
            }
        }
        
        // Sweeps out the "" tokens. The sweep is repeated because remove(j) shifts the next
        // element into j, which the inner loop then skips, so back-to-back blanks can survive one
        // pass.
        for (int i = 0; i < pp.size(); i++) {
            for (int j = 0; j < pp.size(); j++) {
                if(pp.get(j).equals(""))
                {
                    pp.remove(j);
                }
            }
        }

        // multi-argument functions: min, max, ave
        
        boolean pa=false;
        String func_name="";
        int func_index=0;

        try {
            for (int i = 0; i < pp.size(); i++) {
                if(pp.get(i).isEmpty()) continue;

                // A known multi-argument name directly followed by "(" starts a call. pa is set,
                // and the name's index is kept so that the result can later replace the name
                // token.
                if(calc3(pp.get(i), true, null).equals("yes") && pp.get(i+1).equals("("))
                {
                    pa=true;
                    func_name=pp.get(i);
                    func_index=i;
                }
                else
                {
                    // single-argument function without "(" is an error
                    if(calc2(pp.get(i), true, "").equals("yes") && !pp.get(i+1).equals("("))
                    {
                        log.add("void2888");
                    }

                    if(pa && pp.get(i).equals(")"))
                    {
                        pa=false;
                        pp.set(i, "");
                    }

                    if(pa && pp.get(i).equals("(")) // collect the arguments and calculate
                    {
                        // Every token up to the next ")" except commas is cleared and stored as a
                        // raw argument, up to 200 of them. Each argument must therefore already be
                        // a single number, as in max(3,(-2)), where the earlier merge has made
                        // "-2". The result goes into the name's slot. Setting i to j-2 makes the
                        // loop step through the cleared slot back to the ")", where the check
                        // above clears it and ends the call.
                        String[] val=new String[200];
                        int val1=-1;
                        pp.set(i, "");
                        for (int j = i; j < pp.size(); j++) {
                            if(pp.get(j).equals(")"))
                            {
                                i=j-2;
                                break;
                            }
                            if(!(pp.get(j).trim().equals(",")) && !pp.get(j).isEmpty()) {
                                val1++;
                                val[val1]=pp.get(j).trim();
                            }
                            pp.set(j, "");
                        }
                        pp.set(func_index, calc3(func_name,false,val));
                    }
                }
            }
        } catch(Exception e4)
        {
            // A failure, such as an argument that is not a number, is only logged, so the later
            // passes still run.
            log.add("void2999");
        }
        for (int i = 0; i < pp.size(); i++) {
            for (int j = 0; j < pp.size(); j++) {
                if(pp.get(j).trim().equals(""))
                {
                    pp.remove(j);
                }
            }
        }

        // single-argument functions: sq, sin, cos, tan, log, round, fact, tobinary, todecimal, tohex

        try {
            for (int i = 0; i < pp.size(); i++) {
                if(pp.get(i).isEmpty()) continue;

                // The name and its "(" are cleared at once. From here until the matching ")",
                // operators are reduced left to right into the slot after them, so the token just
                // before ")" holds the whole argument.
                if(calc2(pp.get(i), true, "").equals("yes") && pp.get(i+1).equals("("))
                {
                    pa=true;
                    func_name=pp.get(i);
                    pp.set(i+1, "");
                    pp.set(i, "");
                }
                else
                {
                    // single-argument function without "(" is an error
                    if(calc2(pp.get(i), true, "").equals("yes") && !pp.get(i+1).equals("("))
                    {
                        log.add("void1888");
                    }

                    if(pa && pp.get(i).equals(")"))
                    {
                        pa=false;
                        pp.set(i, "");
                        // At ")" the argument is the token before it. The bracket slot takes
                        // calc2's result and the argument slot is cleared. For example, sq(9+16)
                        // leaves 25 before ")", which becomes 5.0.
                        pp.set(i, calc2(func_name, false, pp.get(i-1)));
                        pp.set(i-1,"");
                    }

                    if(pa && pp.get(i).charAt(0)=='@')
                    {
                        // Inside a call, each operator folds its neighbours into the next slot and
                        // clears itself and its left operand. There is no precedence, so 1+2*3
                        // gives 3 and then 9.
                        pp.set(i+1, calc1(pp.get(i), pp.get(i-1), pp.get(i+1)));
                        pp.set(i,"");
                        pp.set(i-1,"");
                    }

                }
            }
        } catch(Exception e2)
        {
            log.add("void1999");
        }
        
        for (int i = 0; i < pp.size(); i++) {
            for (int j = 0; j < pp.size(); j++) {
                if(pp.get(j).trim().equals(""))
                {
                    pp.remove(j);
                }
            }
        }
        
        // plain parentheses

        try {
            // num counts the tokens seen since the latest "(". When num is 0, an operator right
            // after "(" is taken as a sign rather than as a binary operator.
            int num=0;
            pa=false;
            for (int i = 0; i < pp.size(); i++) {
                if(pp.get(i).equals("("))
                {
                    pp.set(i, "");
                    pa=true;
                    num=0;
                }
                else
                {
                    // A ")" ends the group, and later operators are left to the final pass. A
                    // nested "(" restarts num and pa, so after the inner ")" the rest of the outer
                    // group is also left to the final pass.
                    if(pp.get(i).equals(")") && pa )
                    {
                        pp.set(i, "");
                        pa=false;
                    }
                    if(pa && pp.get(i).charAt(0)=='@')
                    {
                        if(num==0) // case ( + 22
                        {
                            // Glues the sign to the number. For "(-5+3)" the tokens become -5, @+,
                            // 3, and the next operator then gives -2.
                            pp.set(i+1, pp.get(i).charAt(1)+pp.get(i+1));
                            pp.set(i,"");
                        }
                        else
                        {
                            pp.set(i+1, calc1(pp.get(i), pp.get(i-1), pp.get(i+1)));
                            pp.set(i,"");
                            pp.set(i-1,"");

                        }
                    }
                    num++;
                }
            }
        } catch(Exception e3)
        {
            log.add("()999");
        }

        for (int i = 0; i < pp.size(); i++) {
            for (int j = 0; j < pp.size(); j++) {
                if(pp.get(j).trim().equals(""))
                {
                    pp.remove(j);
                }
            }
        }

        // remaining operators, left to right

        try {
            for (int i = 0; i < pp.size(); i++) {
                // Each operator stores its result in the next slot without clearing its operands,
                // so the running value moves right and the last token ends up as the answer. There
                // is no precedence: 2+3*4 gives 5 and then 20. An operator at index 0 reads index
                // -1 and throws, which logs +999.
                if(pp.get(i).charAt(0)=='@')
                {
                    pp.set(i+1, calc1(pp.get(i), pp.get(i-1), pp.get(i+1)));
                }
            }
        } catch(Exception e2)
        {
            log.add("+999");
        }

        String answer ="";
        try {
            // The answer is always the last token, because every reduction writes forward.
            String h=pp.get(pp.size()-1);
            boolean b=true;
            for(int i=0; i<h.length(); i++) {
                // Results containing letters are rejected, which covers "NaN" and "Infinity" from
                // Double arithmetic. The exponent "E" of a value such as 1.0E20 is kept.
                if(Character.isLetter(h.charAt(i)) && h.charAt(i)!='.' && h.charAt(i)!='E') {
                    b=false;
                    break;
                }
            }
            if(hex_answer) // the value contains letters but is correct (hexadecimal result)
            {
                b=true;
                hex_answer=false;
            }
            if(b==true) {
                answer =h;
            }
            else {
                log.add("ans888");
            }
        } catch(Exception e1)
        {
            log.add("ans999");
        }
        txt2.setText(null);
        // Any logged code takes priority over the answer, so a partial result is never shown. The
        // codes appear in the order they were logged, joined by commas.
        if(log.size()!=0)
        {
            txt2.setText("Error code:" + log.get(0));
            for (int i = 1; i < log.size(); i++) {
                txt2.setText(txt2.getText()+" , Error code:" +log.get(i));
            }
        }
        else
        {
            txt2.setText(answer);
            // Only error-free expressions enter the history. They are stored with their "=" and
            // never added twice.
            add_list(txt1.getText(), true);
            txt1.selectAll();
            txt1.setFocusable(true);
        }
    }
    
    /**
     * Applies one "@" operator to its left operand pr and right operand ne and returns the result
     * as text. pn starts at 2 and drops by one for each operand containing '.', so +, - and * use
     * long arithmetic only when both operands are whole: 5-8 gives "-3", and 2.5*2 gives "5.0".
     * Division and ^ always go through double, so 6/3 gives "2.0".
     */
    public String calc1(String ch, String pr, String ne)
    {
        String res="",f="",f1="";
        int pn=2;
        
        for (int i = 0; i < pr.length(); i++) {
            if(pr.charAt(i)=='.')
            {
                pn--;
                break;
            }
        }
        for (int i = 0; i < ne.length(); i++) {
            if(ne.charAt(i)=='.')
            {
                pn--;
                break;
            }
        }
        
        if(ch.equals("@+"))
        {
            if(pn==2)
                res=Long.parseLong(pr)+Long.parseLong(ne)+"";
            else
                res=Double.parseDouble(pr)+Double.parseDouble(ne)+"";
            f="+";
        }
        else if(ch.equals("@-"))
        {
            if(pn==2)
                res=Long.parseLong(pr)-Long.parseLong(ne)+"";
            else
                res=Double.parseDouble(pr)-Double.parseDouble(ne)+"";
            f="-";
        }
        else if(ch.equals("@*"))
        {
            if(pn==2)
                res=Long.parseLong(pr)*Long.parseLong(ne)+"";
            else
                res=Double.parseDouble(pr)*Double.parseDouble(ne)+"";
            f="*";
        }
        else if(ch.equals("@/"))
        {
            res=Double.parseDouble(pr)/Double.parseDouble(ne)+"";
            f="/";
        }
        else if(ch.equals("@^"))
        {
            res=Math.pow(Double.parseDouble(pr),Double.parseDouble(ne))+"";
            f="^";
        }
        
        f1=res;
        // Negative numbers are wrapped in parentheses only in the step text, as in "5 - 8 = (-3)".
        // The returned value stays plain.
        if(Double.parseDouble(pr)<0) pr="("+pr+")";
        if(Double.parseDouble(ne)<0) ne="("+ne+")";
        if(Double.parseDouble(f1)<0) f1="("+f1+")";       
        jt.append(pr+" "+f+" "+ne+" = "+f1+'\n'+'\n');
        return res;
    }
    
    /**
     * With check_only=true this only answers "yes" or "no" for a known name, and g is ignored. Both
     * parsing passes rely on that check.
     */
    public String calc2(String name,boolean check_only, String g)
    {
        if(check_only) // only report whether name is a known function name
        {
            if(name.equals("sq") || name.equals("sin") || name.equals("cos") || name.equals("tan")|| name.equals("log")|| name.equals("round") || name.equals("fact") || name.equals("tobinary") || name.equals("todecimal") || name.equals("tohex"))
            {
                return "yes";
            }
            else
                return "no";
        }
        else
        {
            
            // f is the returned value and f1 is the label for the step line written at the end.
            // Each branch sets both, and an error branch returns "" early after logging its own
            // code.
            String f="0",f1="";

            if(name.equals("sq"))
            {
                // sq takes the square root, so sq(16) gives 4.0.
                f=Math.sqrt(Double.parseDouble(g))+"";
                f1="sqrt";
            }
            else if(name.equals("sin"))
            {
                // Angles are read in degrees, so sin(90) gives 1.0.
                f=Math.sin(Math.toRadians(Double.parseDouble(g)))+"";
                f1="sin";
            }
            else if(name.equals("cos"))
            {
                f=Math.cos(Math.toRadians(Double.parseDouble(g)))+"";
                f1="cos";
            }
            else if(name.equals("tan"))
            {
                f=Math.tan(Math.toRadians(Double.parseDouble(g)))+"";
                f1="tan";
            }
            else if(name.equals("log"))
            {
                // Takes the base-10 logarithm, so log(1000) gives 3.0.
                f=Math.log10(Double.parseDouble(g))+"";
                f1="log";
            }
            else if(name.equals("round"))
            {
                // Math.round rounds halves up and returns a long, so round(2.5) gives "3", with no
                // decimal part.
                f=Math.round(Double.parseDouble(g))+"";
                f1="round";
            }
            else if(name.equals("fact"))
            {
                long j=1;
                // Multiplies 1..floor(g): fact(5) is 120, and fact(3.5) is 6. Past fact(20) the long
                // overflows, which throws and the caller logs its error code.
                for (int i = 1; i <= Double.parseDouble(g); i++) {
                    j=Math.multiplyExact(j, i);
                }
                f=j+"";
                f1="fact";
            }
            else if(name.equals("tobinary"))
            {
                String j="";
                // Integer.parseInt rejects a decimal such as "6.0", which throws to the caller's
                // error code. Remainders are collected lowest bit first and then reversed: 6
                // yields 0, 1, 1 and then "110". An input of 0 skips the loop and gives "0".
                int j1=Integer.parseInt(g);
                if(j1>=0)
                {
                    while(j1>0)
                    {
                        j=j+(j1%2)+"";
                        j1/=2;
                    }
                    f=j.isEmpty()?"0":new StringBuilder(j).reverse().toString();
                }
                else if(j1<0)
                {
                    // A negative input logs its own code and returns "". The blank token is later
                    // swept away, and the logged code replaces the answer.
                    log.add("calc2_tobinary");
                    return "";
                }
                f1="To Binary";
            }
            else if(name.equals("todecimal"))
            {
                long j=0;
                int index=-1;
                // Reads g from right to left, with index as the power of two for the current
                // digit, so 11001 gives 1+8+16 = 25. Any character other than 0 or 1 logs
                // calc2_todecimal and returns "".
                for (int i = g.length()-1; i >=0; i--) {
                    String h=g.charAt(i)+"";
                    index++;
                    if(!h.equals("0") && !h.equals("1"))
                    {
                        log.add("calc2_todecimal");
                        return "";
                    }
                    j+=(Long.parseLong(h))*((long)Math.pow(2, index));
                }
                f=j+"";

                f1="To Decimal";
            }
            else if(name.equals("tohex"))
            {
                String j="";
                int j1=Integer.parseInt(g);
                // Digits 10 to 15 map to A to F through hex[k-10]. For example, 26 gives the
                // remainders 10 and then 1, built as "A1" and reversed to "1A".
                String[] hex={"A","B","C","D","E","F"};
                if(j1>=0)
                {
                    while(j1>0)
                    {
                        int k=(j1%16);
                        if(k>=10)
                        {
                            k-=10;
                            j=j+hex[k];
                        }
                        else
                            j=j+k+"";
                        j1/=16;
                    }
                    f=j.isEmpty()?"0":new StringBuilder(j).reverse().toString();
                }
                else if(j1<0)
                {
                    log.add("calc2_tohex");
                    return "";
                }
                f1="To Hexadecimal";
                // Lets result() accept this answer even though it contains letters.
                hex_answer=true;
            }
            
            
            // Writes one step line, such as "To Decimal (11001)  = 25", followed by a blank line.
            jt.append(f1+" ("+g+")  = "+f+'\n'+'\n');
            return f;
        }
    }
    
    /**
     * Works as the multi-argument counterpart of calc2. With check_only it answers "yes" only for
     * min, max or ave. Otherwise g holds the argument texts filled from index 0, and the first
     * null marks their end, since result() leaves the rest of its 200-slot array empty.
     */
    public String calc3(String name,boolean check_only, String[] g)
    {
        if(check_only) // only report whether name is a known function name
        {
            if(name.equals("min") || name.equals("max") || name.equals("ave"))
                return "yes";
            else
                return "no";
        }
        else
        {
            String f="0",f1="";
            String f2="";
            if(name.equals("min"))
            {
                double min=Double.parseDouble(g[0]);
                // Stops at the first null, so the unused slots of the argument array are never
                // parsed.
                for (int i = 0; i < g.length && g[i]!=null; i++) {
                    if(Double.parseDouble(g[i])<min)
                        min=Double.parseDouble(g[i]);
                }
                f=min+"";
                f1="minimum";
            }
            else if(name.equals("max"))
            {
                double max=Double.parseDouble(g[0]);
                for (int i = 0; i < g.length && g[i]!=null; i++) {
                    if(Double.parseDouble(g[i])>max)
                        max=Double.parseDouble(g[i]);
                }
                f=max+"";
                f1="maximum";
            }
            else if(name.equals("ave"))
            {
                double ave=Double.parseDouble(g[0]);
                int u=0;
                double u1=0;
                // Counts the arguments as the index of the first null and divides the sum by that
                // count, so ave(2,4,9) gives 15/3 = 5.0.
                for (int i = 0; i < g.length ; i++) {
                    if(g[i]==null)
                    {
                        u=i; // number of values
                        break;
                    }
                    u1=u1+Double.parseDouble(g[i]);
                }
                ave=(u1)/u;
                f=ave+"";
                f1="average";
            }
            
            // Joins the arguments with " , " for the step line, producing for example "average (2
            // , 4 , 9)  = 5.0".
            f2=g[0];
            for (int i = 1; (i < g.length) && (g[i]!=null) ; i++) {
                f2+=" , "+g[i];
            }
            jt.append(f1+" ("+f2+")  = "+f+'\n'+'\n');
            return f;
        }
    }
    
    /**
     * Appends o to the history list. It copies the current model into a 10000-slot scratch array,
     * adds o, and installs a right-sized copy with setListData, which replaces the model and
     * clears the selection. With repeat true, an entry equal to o makes it return without touching
     * the list.
     */
    public void add_list(Object o,boolean repeat)
    {
        Object[] op=new Object[10000];
        int op1 =-1;
        for (int i = 0; i < list.getModel().getSize(); i++) {
            op1++;
            op[op1]=list.getModel().getElementAt(i);
            if(repeat == true)
                if(op[op1].equals(o))
                {
                    return;
                }
        }
        op1++;
        op[op1]=o;
        Object[] yop=new Object[op1+1];

        for (int i = 0; i <yop.length; i++) {
            yop[i]=op[i];
        }
        list.setListData(yop);
    }
}
