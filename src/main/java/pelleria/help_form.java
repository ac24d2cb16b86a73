/*
 * Builds a help window whose text comes from a bundled resource split into sections by lines that
 * start with '#'. The constructor reads the resource into val line by line, then fills the combo
 * box with each heading. The combo's listener shows the lines under the chosen heading.
 */
package pelleria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class help_form extends JFrame {
	
	Font font1=new Font("Tahoma",Font.BOLD,16);
	/**
	 * Holds the resource's lines in order. Each line after the first keeps a leading newline,
	 * which the trim calls strip.
	 */
	ArrayList<String> val=new ArrayList<>();
	
	public help_form() {
		
		this.setTitle("Program Guide");
		this.setSize(500, 600);
		this.setLocationRelativeTo(null);
		this.setIconImage(new ImageIcon(this.getClass().getResource("/help_ico.png")).getImage());
		
		JPanel main=new JPanel(new BorderLayout());
		this.setContentPane(main);
		
		
		final JTextArea txt=new JTextArea();
		txt.setFont(font1);
		txt.setEditable(false);
		main.add(new JScrollPane(txt),BorderLayout.CENTER);
		
		JLabel lbl_3=new JLabel("Created by Alex Rivera");
		lbl_3.setForeground(Color.BLUE);
		main.add(lbl_3,BorderLayout.SOUTH);
		
		
		final JComboBox combo=new JComboBox();
		combo.setFont(font1);
		main.add(combo,BorderLayout.NORTH);
		combo.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					txt.setText(null);
					// show the lines following the chosen "#" heading, up to the next heading
					for(int i = 0 ; i<val.size() ; i++){
						// Compares trimmed text, so spaces around a heading don't matter. The scan
						// goes on after a match, so a repeated heading shows every section with
						// that name.
						if(val.get(i).trim().equals("#"+combo.getSelectedItem().toString().trim())){
							// Copies lines until the next heading or the end of the list.
							for(int j=i+1 ;j<val.size() && !val.get(j).trim().startsWith("#") ;j++){
								txt.append(val.get(j).trim()+'\n');
							}
						}
					}
				}
				
			}
		});
		
		
		try(InputStream is=this.getClass().getResource("/info.bn").openStream()){
			// Reads one byte at a time as a character. A newline closes the current line and then
			// starts the next one.
			int currentByte=is.read();
			String s="";
			while(currentByte!=-1){
				if(currentByte=='\n'){
					val.add(s);
					s="";
				}
				s+=((char)currentByte);
				currentByte=is.read();
			}
			// Keeps a last line that has no trailing newline.
			if(!s.isEmpty())
				val.add(s);
		}catch(IOException e){
			JOptionPane.showMessageDialog(null,"There is a problem ! error code : f999");
			// Returns before any heading is added, so the combo stays empty.
			return;
		}
		// The listener is already attached, so adding the first heading to the empty combo selects
		// it and shows its section at once.
		for(int i = 0 ; i < val.size() ; i++){
			if(val.get(i).trim().startsWith("#")){
				combo.addItem(val.get(i).replace("#",""));
			}
		}
		
		
		
	}
}
