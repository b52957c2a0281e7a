/*
 * Edits ten numeric parameters in a Swing form, keeps them in Preferences2, and uses them to build
 * one trace for each channel of a dataset. createComponent builds the form once, binds each field
 * to a preference key and calls saveSettings. saveSettings parses every field against bounds,
 * several of which are offsets from an earlier value, and stores the results. Pressing Enter in
 * any field saves again and notifies listeners. setInput saves, re-reads all ten values from
 * preferences, writes two modulated values into each channel and fills the channel's trace with
 * four summed damped-cosine kernels; getOutput(0) then returns that same dataset.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Parameter panel with ten numeric fields.  Each value is parsed against a range, stored
// in Preferences2 and broadcast via notifyListeners(...).  loadData fills every channel's
// trace with four summed kernels derived from those values.
public class FilterParamsPanel extends ConfigurablePanel implements ActionListener {
	// Dataset last passed to loadData.
	protected Dataset2 data = null;

	// Default dataset instance.
	protected Dataset2 defaultData = new Dataset2();

	// Root box panel; created lazily by createComponent.
	protected BoxPanel panel = null;

	// Text fields.
	protected JTextField sweepMinField;
	protected JTextField sweepMaxField;
	protected JTextField stage1Field;
	protected JTextField stage1DampField;
	protected JTextField stage2Field;
	protected JTextField stage2DampField;
	protected JTextField stage3Field;
	protected JTextField stage4Field;
	protected JTextField totalField;
	protected JTextField offsetField;

	// Parsed scalar values.
	protected double sweepMin;
	protected double sweepMax;
	/**
	 * The stage values form a rising chain: saveSettings bounds each one from 500 to 5000 above
	 * the one before. The square roots in the term methods depend on stage2 ≥ stage1, stage3 ≥
	 * stage2 and stage4 ≥ stage3.
	 */
	protected double stage1Value;
	protected double stage1Damping;
	protected double stage2Value;
	protected double stage2Damping;
	protected double stage3Value;
	protected double stage4Value;
	protected double totalSpan;
	protected double offsetSpan;

	// Encoded string table, decoded once at class load.
	private static final String[] strings;

	static {
		// Holds 37 entries because the state chain runs from -1 to 35 and each state fills one
		// slot, indices 0 to 36.
		final String[] parts = new String[37];
		String[] current = parts;
		int idx = 0;
		String buf = "";
		// A state of -1 sends the first finished string to the default branch, which fills slot 0.
		int state = -1;

		outer:
		while (true) {
			int prev = state;
			char[] chars = buf.toCharArray();
			int len = chars.length;
			int pos = 0;
			int end = len;
			char[] chars1 = chars;
			// Each character is XORed exactly once whatever the length. A length-1 buffer goes
			// straight to the XOR pass, while longer buffers first pass the length check. An empty
			// buffer is stored unchanged.
			int flag = (end == 1) ? 0 : 1;

			while (true) {
				if (flag == 0) {
					char[] chars2 = chars1;
					int start = pos;
					while (true) {
						char ch = chars2[start];
						int key;
						// The key depends only on the character position modulo 5, so it repeats
						// every five characters.
						switch (pos % 5) {
							case 0: key = 71; break;
							case 1: key = 21; break;
							case 2: key = 31; break;
							case 3: key = 126; break;
							default: key = 57; break;
						}
						chars2[start] = (char) (ch ^ key);
						pos++;
						// Since end is non-zero here, the inner loop converts one character and
						// returns to the length check.
						if ((end = end) != 0) break;
						chars2 = chars1;
						start = end;
					}
					flag = 1;
					continue;
				}
				// Once pos reaches the buffer length, every character has been converted and the
				// interned string is stored.
				if ((end = end) <= pos) {
					String str = new String(chars1).intern();
					int tmp = end;
					// The previous state chooses the case. Each case stores the string at idx,
					// moves idx on by one and advances the state.
					switch (prev) {
						case 0:  current[idx] = str; current = parts; idx = 2; buf = ""; state = 1; continue outer;
						case 1:  current[idx] = str; current = parts; idx = 3; buf = ""; state = 2; continue outer;
						case 2:  current[idx] = str; current = parts; idx = 4; buf = ""; state = 3; continue outer;
						case 3:  current[idx] = str; current = parts; idx = 5; buf = ""; state = 4; continue outer;
						case 4:  current[idx] = str; current = parts; idx = 6; buf = ""; state = 5; continue outer;
						case 5:  current[idx] = str; current = parts; idx = 7; buf = ""; state = 6; continue outer;
						case 6:  current[idx] = str; current = parts; idx = 8; buf = ""; state = 7; continue outer;
						case 7:  current[idx] = str; current = parts; idx = 9; buf = ""; state = 8; continue outer;
						case 8:  current[idx] = str; current = parts; idx = 10; buf = ""; state = 9; continue outer;
						case 9:  current[idx] = str; current = parts; idx = 11; buf = ""; state = 10; continue outer;
						case 10: current[idx] = str; current = parts; idx = 12; buf = ""; state = 11; continue outer;
						case 11: current[idx] = str; current = parts; idx = 13; buf = ""; state = 12; continue outer;
						case 12: current[idx] = str; current = parts; idx = 14; buf = ""; state = 13; continue outer;
						case 13: current[idx] = str; current = parts; idx = 15; buf = ""; state = 14; continue outer;
						case 14: current[idx] = str; current = parts; idx = 16; buf = ""; state = 15; continue outer;
						case 15: current[idx] = str; current = parts; idx = 17; buf = ""; state = 16; continue outer;
						case 16: current[idx] = str; current = parts; idx = 18; buf = ""; state = 17; continue outer;
						case 17: current[idx] = str; current = parts; idx = 19; buf = ""; state = 18; continue outer;
						case 18: current[idx] = str; current = parts; idx = 20; buf = ""; state = 19; continue outer;
						case 19: current[idx] = str; current = parts; idx = 21; buf = ""; state = 20; continue outer;
						case 20: current[idx] = str; current = parts; idx = 22; buf = ""; state = 21; continue outer;
						case 21: current[idx] = str; current = parts; idx = 23; buf = ""; state = 22; continue outer;
						case 22: current[idx] = str; current = parts; idx = 24; buf = ""; state = 23; continue outer;
						case 23: current[idx] = str; current = parts; idx = 25; buf = ""; state = 24; continue outer;
						case 24: current[idx] = str; current = parts; idx = 26; buf = ""; state = 25; continue outer;
						case 25: current[idx] = str; current = parts; idx = 27; buf = ""; state = 26; continue outer;
						case 26: current[idx] = str; current = parts; idx = 28; buf = ""; state = 27; continue outer;
						case 27: current[idx] = str; current = parts; idx = 29; buf = ""; state = 28; continue outer;
						case 28: current[idx] = str; current = parts; idx = 30; buf = ""; state = 29; continue outer;
						case 29: current[idx] = str; current = parts; idx = 31; buf = ""; state = 30; continue outer;
						case 30: current[idx] = str; current = parts; idx = 32; buf = ""; state = 31; continue outer;
						case 31: current[idx] = str; current = parts; idx = 33; buf = ""; state = 32; continue outer;
						case 32: current[idx] = str; current = parts; idx = 34; buf = ""; state = 33; continue outer;
						case 33: current[idx] = str; current = parts; idx = 35; buf = ""; state = 34; continue outer;
						case 34: current[idx] = str; current = parts; idx = 36; buf = ""; state = 35; continue outer;
						// The last state publishes the filled array as strings and leaves the
						// decoding loop.
						case 35: current[idx] = str; strings = parts; break outer;
						default: current[idx] = str; current = parts; idx = 1; buf = ""; state = 0; continue outer;
					}
				}
				flag = 0;
			}
		}
	}

	public FilterParamsPanel() {
		try {
			// Exceptions are logged and not rethrown, so construction always completes, even if
			// some of these fields stay unset.
			name = strings[28];
			category = strings[29];
			description = strings[30];
			autoApply = false;
			modal = false;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public String getTitle() {
		return strings[27];
	}

	@Override
	public boolean isConfigured() {
		return false;
	}

	@Override
	public double getProgress() {
		return 0.0;
	}

	@Override
	public Dataset2 next() {
		return null;
	}

	@Override
	public void saveSettings() {
		try {
			// Until createComponent has built the fields, they are null, so nothing is parsed or
			// stored.
			if (panel == null) return;

			// sweepMin: [10, 500], default 100
			sweepMin = NumberParser.parse(sweepMinField, 100.0, 10.0, 500.0);
			// sweepMax: [sweepMin+10, sweepMin+1000], default sweepMin+100
			sweepMax = NumberParser.parse(sweepMaxField, sweepMin + 100.0, sweepMin + 10.0, sweepMin + 1000.0);
			// Example: sweepMin 150 gives sweepMax a default of 250 and a range of 160 to 1150.
			Preferences2.put(strings[12], sweepMin);
			Preferences2.put(strings[11], sweepMax);

			// stage1: [1000, 5000], default 3000
			stage1Value = NumberParser.parse(stage1Field, 3000.0, 1000.0, 5000.0);
			Preferences2.put(strings[15], stage1Value);

			// stage2: [stage1+500, stage1+5000], default stage1+2000
			stage2Value = NumberParser.parse(stage2Field, stage1Value + 2000.0, stage1Value + 500.0, stage1Value + 5000.0);
			// Damping bounds are fixed at 100 to 3000 and do not depend on any stage value.
			stage1Damping = NumberParser.parse(stage1DampField, 200.0, 100.0, 3000.0);
			Preferences2.put(strings[2], stage2Value);
			Preferences2.put(strings[25], stage1Damping);

			// stage3: [stage2+500, stage2+5000], default stage2+2000
			stage3Value = NumberParser.parse(stage3Field, stage2Value + 2000.0, stage2Value + 500.0, stage2Value + 5000.0);
			stage2Damping = NumberParser.parse(stage2DampField, 200.0, 100.0, 3000.0);
			// Example: stage1 3000 gives stage2 a default of 5000 (range 3500 to 8000), then
			// stage3 7000 (5500 to 10000), then stage4 9000 (7500 to 12000).
			Preferences2.put(strings[6], stage3Value);
			Preferences2.put(strings[13], stage2Damping);

			// stage4: [stage3+500, stage3+5000], default stage3+2000
			stage4Value = NumberParser.parse(stage4Field, stage3Value + 2000.0, stage3Value + 500.0, stage3Value + 5000.0);
			Preferences2.put(strings[18], stage4Value);

			// offset: [300,2000] default 1000; total: [2000,5000] default 3000
			offsetSpan = NumberParser.parse(offsetField, 1000.0, 300.0, 2000.0);
			// totalSpan sets how many samples setInput produces.
			totalSpan = NumberParser.parse(totalField, 3000.0, 2000.0, 5000.0);
			Preferences2.put(strings[23], offsetSpan);
			Preferences2.put(strings[20], totalSpan);
		} catch (Exception e) {
			// A failure stops the remaining parses, so later values keep their previous contents
			// and are not stored.
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public JComponent createComponent() throws Exception {
		try {
			if (panel == null) {
				// The form is built only once; later calls return the same panel.
				panel = BoxPanel.create(3, null);
				sweepMinField = new JTextField(strings[17]);
				sweepMaxField = new JTextField(strings[26]);
				stage1Field = new JTextField(strings[9]);
				stage1DampField = new JTextField(strings[10]);
				stage2Field = new JTextField(strings[3]);
				stage2DampField = new JTextField(strings[10]);
				stage3Field = new JTextField(strings[3]);
				stage4Field = new JTextField(strings[3]);
				totalField = new JTextField(strings[3]);
				offsetField = new JTextField(strings[3]);

				// Enter in any of the ten fields reaches actionPerformed.
				sweepMinField.addActionListener(this);
				sweepMaxField.addActionListener(this);
				stage1Field.addActionListener(this);
				stage1DampField.addActionListener(this);
				stage2Field.addActionListener(this);
				stage2DampField.addActionListener(this);
				stage3Field.addActionListener(this);
				stage4Field.addActionListener(this);
				totalField.addActionListener(this);
				offsetField.addActionListener(this);

				// These fallbacks (sweepMax 400, offset 1500, damping 500, stage4 10000) match the
				// ones setInput passes to Preferences2.get. They differ from the defaults that
				// saveSettings gives the parser.
				Preferences2.bindField(sweepMinField, strings[12], 100.0);
				Preferences2.bindField(sweepMaxField, strings[11], 400.0);
				Preferences2.bindField(totalField, strings[20], 3000.0);
				Preferences2.bindField(offsetField, strings[23], 1500.0);
				Preferences2.bindField(stage1Field, strings[15], 3000.0);
				Preferences2.bindField(stage2Field, strings[2], 5000.0);
				Preferences2.bindField(stage1DampField, strings[25], 500.0);
				Preferences2.bindField(stage3Field, strings[6], 7000.0);
				Preferences2.bindField(stage2DampField, strings[13], 500.0);
				Preferences2.bindField(stage4Field, strings[18], 10000.0);

				// Rows are added in the order of i, starting at 0.
				FormLayout layout = panel.addGrid(3, 0);
				int i = 0;
				layout.addRow(i++, new JLabel(strings[8]), sweepMinField);
				layout.addRow(i++, new JLabel(strings[14]), sweepMaxField);
				layout.addRow(i++, new JLabel(strings[5]), stage1Field);
				layout.addRow(i++, new JLabel(strings[19]), stage1DampField);
				layout.addRow(i++, new JLabel(strings[16]), stage2Field);
				layout.addRow(i++, new JLabel(strings[21]), stage2DampField);
				layout.addRow(i++, new JLabel(strings[22]), stage3Field);
				layout.addRow(i++, new JLabel(strings[24]), stage4Field);
				layout.addRow(i++, new JLabel(strings[7]), totalField);
				layout.addRow(i++, new JLabel(strings[4]), offsetField);

				panel.addGap(10);
				// panel is now non-null, so this call stores the current field contents under
				// their keys.
				saveSettings();
			}
			return panel;
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	protected void setInput(Dataset2 dataset) throws Exception {
		// When this debug flag is set, both loops below stop after one step, and clearing a sample
		// also bumps AppContext3.passCount.
		boolean cs_on = Bounds2.debugEnabled;
		try {
			data = dataset;
			// Saving first sends any edited fields to preferences before they are read back. If
			// the form was never built, the stored values or these defaults are used.
			saveSettings();

			// Re-read the parameters from preferences
			sweepMin = Preferences2.get(strings[12], 100.0);
			sweepMax = Preferences2.get(strings[11], 400.0);
			totalSpan = Preferences2.get(strings[20], 3000.0);
			offsetSpan = Preferences2.get(strings[23], 1500.0);
			stage1Value = Preferences2.get(strings[15], 3000.0);
			stage2Value = Preferences2.get(strings[2], 5000.0);
			stage1Damping = Preferences2.get(strings[25], 500.0);
			stage3Value = Preferences2.get(strings[6], 7000.0);
			stage2Damping = Preferences2.get(strings[13], 500.0);
			stage4Value = Preferences2.get(strings[18], 10000.0);

			double stride = 4.0;
			// The sample count is totalSpan / 4 rounded to nearest: 3000 gives 750 samples,
			// covering 0 to 2996.
			float[] accum = new float[(int) (0.5 + totalSpan / stride)];

			// Column indices: two coordinates and one output value for each of the two points
			int gravitySolAlt = dataset.columns().indexOf(strings[34], strings[35]);
			int coriolisSolAlt = dataset.columns().indexOf(strings[34], strings[32]);
			int centrifugalSolAlt = dataset.columns().indexOf(strings[34], strings[33]);
			int gravitySol = dataset.columns().indexOf(strings[31], strings[35]);
			int coriolisSol = dataset.columns().indexOf(strings[31], strings[32]);
			int centrifugalSol = dataset.columns().indexOf(strings[31], strings[33]);

			int c = 0;
			while (c < dataset.channelCount()) {
				Channel2 ch = dataset.channel(c);
				int i = 0;
				// One buffer serves every channel and is cleared before each channel's kernels are
				// added.
				while (i < accum.length) {
					accum[i] = 0.0f;
					i++;
					if (cs_on) { AppContext3.passCount++; break; }
				}

				double altAlt = ch.values().get(gravitySolAlt);
				double coriolisAlt = ch.values().get(coriolisSolAlt);
				double altPos = ch.values().get(gravitySol);
				double coriolisPos = ch.values().get(coriolisSol);
				double distSq = altPos - altAlt;
				double distMaxSq = coriolisPos - coriolisAlt;
				// dist is the Euclidean distance between the two coordinate pairs; the two locals
				// are plain differences, not squares.
				double dist = Math.sqrt(distSq * distSq + distMaxSq * distMaxSq);
				// modulate uses only its second argument, so s1 and s2 follow the second
				// coordinate of each point.
				double s1 = modulate(altAlt, coriolisAlt);
				double s2 = modulate(altPos, coriolisPos);

				// Write modulated output values
				ch.values().set(centrifugalSolAlt, 5000.0 + s1);
				// Example: s2 = 400 writes 5400.
				ch.values().set(centrifugalSol, 5000.0 + s2);

				// Accumulate 4 stages
				accumulateKernel(accum, (float) stride, (float) (1000.0 * dist / stage1Value), 100.0f);
				accumulateKernel(accum, (float) stride, (float) (secondaryTerm(s1) + secondaryTerm(s2) + 1000.0 * dist / stage2Value), 100.0f);
				accumulateKernel(accum, (float) stride, (float) (tertiaryTerm(s1) + tertiaryTerm(s2) + 1000.0 * dist / stage3Value), 100.0f);
				accumulateKernel(accum, (float) stride, (float) (quaternaryTerm(s1) + quaternaryTerm(s2) + 1000.0 * dist / stage4Value), 100.0f);

				// Each trace starts at 0 with a sample interval of 4, matching the spacing used to
				// place the kernels.
				ch.trace().setSamples(accum, accum.length);
				ch.trace().setStart(0.0f);
				ch.trace().setInterval((float) stride);
				c++;
				if (cs_on) break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			// Channels processed before the failure keep their new traces and column values.
			success = false;
			errorMessage = e.getMessage();
		}
	}

	// Adds a damped cosine centred on targetValue to every sample.
	protected void accumulateKernel(float[] accum, float stride, float targetValue, float amplitude) {
		boolean cs_once = Bounds2.debugEnabled;
		try {
			int i = 0;
			while (i < accum.length) {
				// diff is the distance from the target scaled by 0.001. Samples on either side of
				// the target are treated the same.
				float diff = (float) Math.abs(0.001 * (targetValue - i * stride));
				// Example: at the target diff is 0 and the full amplitude of 100 is added. At 12
				// units away diff is 0.012, giving about 100 × cos(1.714) × e^-1 ≈ -5.3.
				float val = amplitude * (float) (Math.cos(diff / 0.007f) * Math.exp(-diff / 0.012f));
				accum[i] += val;
				i++;
				if (cs_once) break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected double modulate(double val1, double val2) {
		try {
			double frequency = 2500.0;
			double halfRange = 0.5 * (sweepMax - sweepMin);
			double center = 0.5 * (sweepMax + sweepMin);
			// Result swings between sweepMin and sweepMax with a period of 2500 in val2; val1 is
			// not used. Example: sweepMin 100, sweepMax 400 and val2 625 give 250 + 150 × sin(π/2)
			// = 400.
			return center + halfRange * Math.sin(2.0 * Math.PI * val2 / frequency);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return 400.0;
		}
	}

	protected double primaryTerm(double val) {
		try {
			return 1000.0 * (val / stage1Value + stage1Damping / stage2Value + stage2Damping / stage3Value);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return 0.0;
		}
	}

	protected double secondaryTerm(double val) {
		try {
			// Example: stage1 3000 and stage2 5000 give sqrt(25e6 - 9e6) = 4000, so the result is
			// val × 4000000 / 15e6 ≈ 0.267 × val. If stage2 < stage1, Math.sqrt returns NaN, which
			// then reaches the kernel position.
			return 1000.0 * val * Math.sqrt(stage2Value * stage2Value - stage1Value * stage1Value) / (stage2Value * stage1Value);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return 20.0;
		}
	}

	protected double tertiaryTerm(double val) {
		try {
			// Extends secondaryTerm's pattern to stage3: val scales the stage1/stage3 part and
			// stage1Damping scales the stage2/stage3 part.
			return 1000.0 * val * Math.sqrt(stage3Value * stage3Value - stage1Value * stage1Value) / (stage3Value * stage1Value)
				+ 1000.0 * stage1Damping * Math.sqrt(stage3Value * stage3Value - stage2Value * stage2Value) / (stage3Value * stage2Value);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return 20.0;
		}
	}

	protected double quaternaryTerm(double val) {
		try {
			// Same pattern with three parts: val, stage1Damping and stage2Damping scale the
			// stage1, stage2 and stage3 parts measured against stage4.
			return 1000.0 * val * Math.sqrt(stage4Value * stage4Value - stage1Value * stage1Value) / (stage4Value * stage1Value)
				+ 1000.0 * stage1Damping * Math.sqrt(stage4Value * stage4Value - stage2Value * stage2Value) / (stage4Value * stage2Value)
				+ 1000.0 * stage2Damping * Math.sqrt(stage4Value * stage4Value - stage3Value * stage3Value) / (stage4Value * stage3Value);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return 20.0;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Saving first lets listeners see values that have already been stored in preferences.
			saveSettings();
			notifyListeners(this, strings[36]);
		} catch (Exception e2) {
			ErrorLogger.log(e2);
		}
	}

	public int getVersion() { return 1; }
	public boolean hasDataAt(int index) throws Exception {
		try {
			if (index != 0) return false;
			// Only index 0 can hold data, and only after setInput has been given a dataset.
			return data != null;
		} catch (Exception e) { throw e; }
	}
	public String getLabel(int index) throws Exception {
		try {
			if (index == 0) return strings[0];
		} catch (Exception e) { throw e; }
		return strings[1];
	}
	@Override
	public Dataset2 getOutput(int index) throws Exception {
		try {
			// The returned dataset is the object whose channels setInput changed in place.
			if (index == 0) return data;
			return null;
		} catch (Exception e) { throw e; }
	}
}
