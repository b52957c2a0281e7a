/*
 * Fits a transform to each enabled channel's scaled samples and replaces every channel with the
 * mean of its neighbours' transforms, evaluated at the channel's own sample positions. Neighbours
 * can first be shifted by the offset with the highest correlation. The settings are edited in
 * Swing controls and kept in Preferences2. setInput reads them into fields and then runs
 * computeSpectra followed by smoothSpectra on each entry's dataset. The two share the profiles
 * list, so computeSpectra must run first for each dataset.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/// <summary>fits a transform to every channel's samples and replaces each channel with the average of its neighbours' transforms.</summary>
/// <remarks>neighbours can optionally be aligned first by the offset with the highest cross-correlation.</remarks>
public class SpectrumMatchEffect extends ConfigurablePanel implements Configurable, ActionListener, ItemListener
{
	Preprocessor preprocessor=new Preprocessor();
	protected SettingsModel analyzer=new SettingsModel();

	/**
	 * Holds one state per channel index, reused from one dataset to the next. The list grows in
	 * computeSpectra but never shrinks, so entry i always belongs to channel i of the dataset
	 * currently being processed.
	 */
	protected ArrayList<SpriteState> profiles = new ArrayList<SpriteState>();

	protected Dataset2 tracks=null;
	protected float[] buffer=null;

	// gui
	protected JTabbedPane tabs;
	protected JTextField rangeField, maxShiftField;
	protected JCheckBox alignCheckBox;
	protected JComboBox<String> sizeCombo;
	protected JCheckBox smoothCheckBox, normalizeCheckBox;
	protected JTextField binCountField, floorField;

	/**
	 * Spacing of the grid that computeSpectra samples each fitted transform on.
	 */
	protected float step=4f;
	/**
	 * Half-width of the sampling grid and of the correlation window. setInput overwrites it from
	 * the stored preference before any computation runs.
	 */
	protected float range=200f;
	protected float maxShift=60f;
	protected boolean alignEnabled=false;
	/**
	 * Scratch copy of a channel's samples, resized whenever a channel's length differs from it.
	 */
	protected float[] workBuffer = new float[20];

	private static final String[] strings;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		// Every stored text goes through decode once at class load, and all later code reads only
		// the decoded array by index.
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
	}

	// each stored text is XOR-masked with a repeating five-value key
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 45; break;
				case 1: key = 4; break;
				case 2: key = 66; break;
				case 3: key = 32; break;
				default: key = 47; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		// Interning lets equal decoded texts share one instance.
		return new String(cs).intern();
	}

	public SpectrumMatchEffect()
	{
		try {
			// Failures while filling in the descriptive fields are logged, so construction itself
			// never fails.
			enabled=true; title=strings[9]; category=strings[10]; description=strings[11]; configurable=true;
		}catch(Exception ex){ ErrorLogger.log(ex); }
	}
	@Override
	public String getTitle()
	{
		return strings[37];
	}

	public void onUpdate(Object policy)
	{
		try {

			// Passing true also notifies listeners once every preference has been written.
			applySettings(true);

		}catch(Exception ex){ ErrorLogger.log(ex); }
	}

	/// <summary>stores the current settings without notifying listeners.</summary>
	@Override
	public void saveSettings()
	{
		try {

			// applySettings reads the Swing controls, which exist only after createComponent has
			// run.
			if (tabs==null) return;
			applySettings(false);

		}catch(Exception ex){ ErrorLogger.log(ex); }
	}

	@Override
	public boolean isAvailable() { return true; }
	@Override
	public JComponent createComponent() throws Exception
	{
		try {

			// The tabs are built only on the first call, and later calls return the same
			// component.
			if (tabs==null) {
	
				tabs=new JTabbedPane();
				AppContext3.getInstance().isMac();

				String info=strings[30];
				JLabel hint1=new JLabel(info);
				hint1.setForeground(Color.blue);
				hint1.setBorder(BorderFactory.createRaisedBevelBorder());
				BoxPanel infoPanel=BoxPanel.create(0,null);
				infoPanel.addComponent(hint1,0);
				BoxPanel topPanel=infoPanel.addSubPanel(Orientation.Vertical,0,strings[22],0);
	
				// Converts a stored window width back to a combo index: the default width 3 gives
				// 3/2-1=0, and a width of 7 gives index 2.
				int v=Preferences2.getInt(strings[6], 3)/2-1;
				sizeCombo=new JComboBox<String>();
				for(int i=1; i<=10; i++){
					String txt=String.format(strings[32], 1+2*i, i);
					sizeCombo.addItem(txt);
				}
				sizeCombo.setSelectedIndex(v);
				sizeCombo.addItemListener(this);
				topPanel.addComponent(sizeCombo,0);
				infoPanel.addFiller(10);
	
				tabs.addTab(strings[26],infoPanel);

				// define layout
				BoxPanel panel2=BoxPanel.create(0,null);
				BoxPanel topPanel2=panel2.addSubPanel(Orientation.Vertical,0,strings[23],0);

				// The stored values are clamped only for display. A stored floor of 5 would show
				// as 1, and a bin count of 2 would show as 5.
				double binFloor=Preferences2.getDouble(strings[4], 0.03);
				binFloor=Math.min(1,Math.max(0.01,binFloor));
				floorField=new JTextField(Double.toString(binFloor));
				floorField.addActionListener(this);

				int binCount=Preferences2.getInt(strings[3], 20);
				binCount=Math.min(500, Math.max(5, binCount));
				binCountField=new JTextField(Integer.toString(binCount));
				binCountField.addActionListener(this);

				smoothCheckBox=new JCheckBox(strings[31]);
				smoothCheckBox.addActionListener(this);
				smoothCheckBox.setSelected(Preferences2.getBoolean(strings[2],false));
				topPanel2.addComponent(smoothCheckBox,0);

				topPanel2.addSpacing(10);
				topPanel2.addComponent(new JLabel(strings[28]),0);
				topPanel2.addComponent(binCountField,0);

				topPanel2.addSpacing(10);
				topPanel2.addComponent(new JLabel(strings[33]),0);
				topPanel2.addComponent(floorField,0);

				BoxPanel topPanel3=panel2.addSubPanel(Orientation.Vertical,0,strings[24],0);
				normalizeCheckBox=new JCheckBox(strings[36]);
				normalizeCheckBox.addActionListener(this);
				normalizeCheckBox.setSelected(Preferences2.getBoolean(strings[0], false));
				topPanel3.addComponent(normalizeCheckBox,0);

				panel2.addFiller(10);

				tabs.addTab(strings[2],panel2);

				// align position tab
				double mShift=Preferences2.getDouble(strings[5], 60.0);
				double mRange=Preferences2.getDouble(strings[8], 300.0);
				maxShiftField=new JTextField(Double.toString(mShift));
				maxShiftField.addActionListener(this);

				rangeField=new JTextField(Double.toString(mRange));
				rangeField.addActionListener(this);

				BoxPanel panel5=BoxPanel.create(0, null);
				JLabel hint5=new JLabel(strings[35]);
				hint5.setForeground(Color.red);
				hint5.setBorder(BorderFactory.createRaisedBevelBorder());
				panel5.addComponent(hint5, 0);

				alignCheckBox=new JCheckBox(strings[34]);
				alignCheckBox.addActionListener(this);
				alignCheckBox.setSelected(Preferences2.getBoolean(strings[7], false));
				panel5.addComponent(alignCheckBox,0);

				FormLayout formLayout=panel5.addForm(3,0);
				formLayout.addRow(0,new JLabel(strings[25]),rangeField);
				formLayout.addRow(1,new JLabel(strings[29]),maxShiftField);
				panel5.addFiller(10);

				tabs.addTab(strings[27],panel5);

				FontUtil.applyFontToChildren(tabs,-2,null,true);
					
			}

			return tabs;

		}catch(Exception ex){ ErrorLogger.log(ex); throw ex; }
	}

	protected void applySettings(boolean revolve)
	{
		try {

			// The combo's index 0 stands for a width of 3, and each later item adds 2, so index 2
			// is stored as 7. Item i of the list is labelled with 1+2*i for the same reason.
			int mSize=3+2*sizeCombo.getSelectedIndex();
			Preferences2.setInt(strings[6], mSize);
			
			boolean mIsSmooth=smoothCheckBox.isSelected();
			Preferences2.setBoolean(strings[2], mIsSmooth);

			double binFloor;
			binFloor=NumberParser.parseDouble(floorField,0.03,0.01,1.0);
			Preferences2.setDouble(strings[4],binFloor);

			int binCount;
			binCount=NumberParser.parseInt(binCountField,20,10,1000);
			Preferences2.setInt(strings[3],binCount);

			boolean normalizeChannels=normalizeCheckBox.isSelected();
			Preferences2.setBoolean(strings[0], normalizeChannels);

			// align position
			double mRange=NumberParser.parseDouble(rangeField, 300.0, 50.0, 500.0);
			Preferences2.setDouble(strings[8],mRange);

			double mShift=NumberParser.parseDouble(maxShiftField, 50.0, 20.0, 500.0);
			// Preferences are written one after another. If any step throws, the exception is
			// logged and the later preferences and the notification are skipped.
			try {
				Preferences2.setDouble(strings[5],mShift);

				boolean mAlignSequence=alignCheckBox.isSelected();
				Preferences2.setBoolean(strings[7],mAlignSequence);

				// commit + cascade
				if (revolve) notifyListeners(this, strings[1]);

			} catch (Exception ex) { throw ex; }
		}catch(Exception ex){ ErrorLogger.log(ex); }
	}

	/**
	 * Returns a fixed prefix followed by the stored preference text, or the prefix alone when
	 * nothing is stored.
	 */
	public String getSummary()
	{
		try {

			String ext=Preferences2.getString(strings[15], "");
			return strings[14]+ext;

		}catch(Exception ex){ ErrorLogger.log(ex);return ""; }
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			
			applySettings(true);
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		try {
			
			// Every control edit saves all settings and notifies listeners immediately.
			applySettings(true);
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/// <summary>brute-force search for the offset of a neighbour's transform that correlates best with the given one.</summary>
	protected float findBestOffset(SpriteState t, SpriteState s)
	{
		try {
			
			// An unfitted transform on either side yields offset 0, so no shift is applied.
			if (!t.transform.isFitted()) return 0;
			if (!s.transform.isFitted()) return 0;
			
			// The best score starts at 0, so only a positive correlation replaces it. When every
			// score is zero or negative the result stays 0, and ties keep the earliest offset
			// because the comparison is strict.
			float best=0, bestPos=0;
			// Tries each whole offset in turn. With maxShift 50 that is 101 candidates, and with
			// range 300 each candidate sums 150 products.
			for (float pos = -maxShift; pos<=maxShift; pos++) {
				float alignScore = 0;
				
				// sum of products over the sampled range
				for (float x = -range; x<range; x+=4f)
					alignScore += t.transform.valueAt(x) * s.transform.valueAt(x+pos);
				
				if (alignScore>best) {
					best = alignScore; bestPos = pos;
				}
			}
			
			return bestPos;
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return 0;
		}
	}
	
	protected void initProfiles(Dataset2 tracks)
	{
		try {
			
			for (int i=0; i<tracks.size(); i++) {
				tracks.getChannel(i);
				SpriteState s = profiles.get(i);
			}
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	protected void computeSpectra(Dataset2 tracks)
	{
		try {

			/// <summary>optional channel normalization</summary>
			boolean normalizeChannels=Preferences2.getBoolean(strings[0], false);
			// This index is read only when normalization is on, and in that case it is replaced by
			// the header lookup.
			int amplitudeIndex = -9999;
			if (normalizeChannels) {

				preprocessor.normalize(tracks);
				amplitudeIndex = tracks.getHeader().findIndex(strings[12], strings[13]);
			}

			boolean expand=Preferences2.getBoolean(strings[2], false);
			double binFloor=Preferences2.getDouble(strings[4], 0.03);
			binFloor=Math.min(1,Math.max(0.01,binFloor));
			int binCount=Preferences2.getInt(strings[3], 20);
			binCount=Math.min(500, Math.max(5, binCount));
			// With range 300 and step 4 this gives 1+2*75=151 grid points, running from -300 to
			// 300.
			int size = 1 + 2 * (int)(range / step);
			
			/// <summary>prepare entries</summary>
			while (profiles.size() < tracks.size()) {
				// New states are added only for indexes not seen before, and existing ones keep
				// their earlier matrix and transform.
				profiles.add(new SpriteState(this));
			}
			
			/// <summary>compute all spectrum matrices and transforms</summary>
			for (int i=0; i<tracks.size(); i++) {
				Channel2 s=tracks.getChannel(i);
				SpriteState d = profiles.get(i);
				SampleBuffer sig=s.getSamples();
			
				// Each state is reset to defaults first, so a channel that is skipped below stays
				// hidden and unscaled. positionX holds the sample step and positionY holds the
				// start.
				d.visible = false;
				d.positionX=sig.getStep();
				d.positionY=sig.getStart();
				d.velocityX=1; d.velocityY=1;
				d.scaleX=1;
				d.scaleY=1;

				// The matrix is reallocated only when the grid size changes, for instance after
				// the range preference has been edited.
				if (d.matrix==null) {
					d.matrix=new float[size];
				}
				if (d.matrix.length!=size) {
					d.matrix=new float[size];
				}

				// only enabled channels with more than 10 samples take part
				if (sig.length()>10 && s.isEnabled()) {
					d.visible = true;
					
					if (workBuffer.length!=sig.length())
						workBuffer=new float[sig.length()];
					sig.copyTo(workBuffer);

					// For example, an estimate of 0.05 gives velocityX 5, and with a floor of 0.03
					// velocityY becomes 100/5.03, about 19.9. The floor keeps the division finite
					// when the estimate is 0.
					d.velocityX = 100 * analyzer.estimate(workBuffer, binCount);
					d.velocityY = 100 / ((float)binFloor + d.velocityX);
					if (normalizeChannels) {
						float amp=s.getAttributes().getFloat(amplitudeIndex);
						// An amplitude of 2 gives a factor of about 1/4. The 0.0001 term keeps a
						// zero amplitude from dividing by zero.
						d.scaleX = 1 / (0.0001f + amp * amp);
						d.scaleY*=d.scaleX;
					}
					
					if (expand) {
						d.scaleY*=d.velocityY;
					}

					// The samples are scaled in place before fitting, so the transform reflects
					// the normalization and the expansion factor.
					for (int i2 = 0; i2<workBuffer.length; i2++) workBuffer[i2] *= d.scaleY;
					d.transform.fit(workBuffer, d.positionY, d.positionX);

					// sample the fitted transform over [-range, range] at the configured step
					for (int j=0; j<size; j++) {
						// Grid point j sits at -range+j*step. With range 300, point 0 is at -300
						// and point 75 is at 0.
						float x=(float)(-range + j * step);
						float mag = d.transform.valueAt(x);
						d.matrix[j] = mag;
					}
				}
			}
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		
	}
	
	/// <summary>replaces each channel's samples with the average of its neighbours' transforms</summary>
	protected void smoothSpectra(Dataset2 tracks)
	{
		try {
			
			// Converts the stored width into a radius: width 7 gives radius 3, which covers
			// channels i-3 through i+3, including i itself.
			int radius=Math.min(10, Math.max(1, Preferences2.getInt(strings[6], 3) /2));

			final int CHUNK=10;
			float scaleDown = 1;
			// This local buffer, not the field of the same name, collects the sums and is resized
			// to each channel's length.
			float[] buffer=new float[CHUNK];
			SpriteState subject=null, subject2=null;
			
			/// <summary>second pass - integrate between neighbours, optionally aligned</summary>
			for (int i=0; i<tracks.size(); i++) {
				subject = profiles.get(i);

				Channel2 s=tracks.getChannel(i);
				SampleBuffer sig=s.getSamples();
				float start,step;
				
				// Only channels that computeSpectra marked visible and fitted, with more than 10
				// samples, are rewritten.
				if (!subject.visible) continue;
				if (!subject.transform.isFitted()) continue;
				if (sig.length()<=10) continue;
				if (buffer.length!=sig.length()) buffer=new float[sig.length()];
				for (int k=0; k<buffer.length; k++) buffer[k]=0f;
				
				start=sig.getStart();
				step=sig.getStep();
				int count=0;

				// Neighbours outside the dataset, hidden, or without a fitted transform are left
				// out, and the count includes only the ones used.
				for (int j=i-radius; j<=i+radius; j++) {
					if (j<0) continue;
					if (j>=tracks.size()) continue;

					float offset=0;
					subject2=profiles.get(j);
					if (!subject2.visible) continue;
					if (!subject2.transform.isFitted()) continue;

					// Channel i takes part in its own window, and its offset against itself is
					// also searched.
					if (alignEnabled)
						offset=findBestOffset(subject, subject2);

					count++;
					// Each neighbour's transform is evaluated at this channel's own positions
					// start+k*step, shifted by the offset, so all sums line up sample by sample.
					float p=start;
					for (int k=0; k<buffer.length; k++) {
						float sample=subject2.transform.valueAt(p+offset);
						buffer[k]+=sample;
						p+=step;
					}

				}

				// A channel whose only usable member is itself is left unchanged. With 3
				// contributors each sum is multiplied by 1/3.
				if (count>=2) {
					scaleDown=1f/(float)count;
					for (int k=0; k<buffer.length; k++) buffer[k]*=scaleDown;
					sig.setValues(buffer,buffer.length);
				}

			}
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	protected void setInput(Dataset2 source)
		throws Exception
	{
		try {

			// The same dataset is later returned by getOutput, and smoothSpectra rewrites its
			// channel samples in place.
			tracks=source;

			int windowWidth=Preferences2.getInt(strings[6],3);
			alignEnabled=Preferences2.getBoolean(strings[7], false);
			// range, maxShift and alignEnabled must be loaded here, before computeSpectra and
			// findBestOffset read them.
			range=(float)Preferences2.getDouble(strings[8], 300.0);
			maxShift=(float)Preferences2.getDouble(strings[5], 50.0);

			EntryList enlist1=new EntryList();
			enlist1.load(tracks);
			enlist1.filter(strings[17],strings[16]);
			
			for (int i=0; i<enlist1.items.size(); i++) {
				ListEntry ent1=(ListEntry)enlist1.items.get(i);
				Dataset2 sub=ent1.dataset;
				
				try {

					sub.arrange(0,strings[17],strings[18],strings[17],strings[19]);
					// Datasets with fewer than 5 channels are skipped, so their samples keep their
					// input values.
					if (sub.size()<5) continue;
					computeSpectra(sub);
					smoothSpectra(sub);

				} catch (Exception ex) { throw ex; }
				
			}
									

		}catch(Exception ex){
			// Any failure in an entry reaches this handler, which stops the remaining entries and
			// records the error message.
			ErrorLogger.log(ex); success=false; errorMessage=ex.getMessage();
		}
	}

	public int getInputCount() { return 1; }
	public boolean hasInput(int index) throws Exception
	{
		try {

			if (index!=0) return false;
			// Reports an input only for index 0, and only after setInput has stored a dataset.
			return tracks!=null;
		
		} catch (Exception ex) { throw ex; }
	}

	public String getLabel(int index) throws Exception
	{
		try {

			if (index==0) return strings[21];
			
		} catch (Exception ex) { throw ex; }
		return strings[20];
	}

	@Override
	public Dataset2 getOutput(int index) throws Exception
	{
		try {

			// Index 0 returns the dataset that was processed in place, and every other index
			// returns null.
			if (index==0) return tracks;
			return null;
			
		} catch (Exception ex) { throw ex; }
	}

}
