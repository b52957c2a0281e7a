/*
 * Generates synthetic trace gathers, one per step, from parameters kept in Preferences2.
 * createComponent builds the form once and saveSettings copies its fields into preferences;
 * isConfigured reads them back and lays out two rows of points, a primary row on a 50-unit grid
 * and a secondary row offset by 25. Each hasNext call takes the next secondary point, adds
 * channels for primary points within the channel spacing, fills their traces with per-layer
 * arrivals plus a direct or ground-path arrival, and keeps the dataset that next returns.
 * getProgress reports how far the secondary row has been consumed.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SpectrumSweep extends ConfigurablePanel {
    /**
     * Set by setInput and handed back unchanged by getOutput for index 0.
     */
    protected Dataset2 currentResult = null;
    protected ArrayList<Bounds2> primaryPoints = new ArrayList<Bounds2>();
    protected ArrayList<Bounds2> secondaryPoints = new ArrayList<Bounds2>();
    /**
     * Cursor into secondaryPoints, reset by isConfigured and advanced by hasNext once a gather is
     * built.
     */
    protected int pointIndex = 0;
    /**
     * Replaced on each hasNext call and returned by next, so next belongs after a hasNext that
     * returned true.
     */
    protected Dataset2 graph = new Dataset2();
    /**
     * Stays null until createComponent runs; saveSettings does nothing while it is null.
     */
    protected BoxPanel panel = null;
    protected JTextField maxFreqField;
    protected JTextField stepField;
    protected JTextField minFreqField;
    protected JTextField pivotField;
    protected JTextField upperLimitField;
    protected JTextField limitField;
    protected JTextField spanField;
    protected JTextField rangeField;
    /**
     * Parallel to frequencyFields; its length sets how many layers hasNext sums into each trace.
     */
    protected JTextField[] amplitudeFields;
    protected JTextField[] frequencyFields;

    private static final String[] strings;
    static {
        String[] encoded={"","","","","","","",
                "","","","","","","",
                "","","","","","","",
                "","","","","","","",
                "","","","","","","",
                "","","","","","",""};
        String[] strs=new String[42];
        for (int i=0;i<strs.length;i++) {strs[i]=decode(encoded[i]);}
        strings = strs;}

    /**
     * XORs each character with a key that repeats every five positions, then interns the result so
     * equal texts share one instance.
     */
    private static String decode(String str) {
        char[] value=str.toCharArray();
        for (int i=0;i<value.length;i++) {
            char key;
            switch (i % 5) {
                case 0: key = 4; break;
                case 1: key = 36; break;
                case 2: key = 20; break;
                case 3: key = 25; break;
                default: key = 113; break;
            }
            value[i]=(char)(value[i] ^ key);
        }
        return new String(value).intern();
    }
    public SpectrumSweep() {
        try {this.inputKey=strings[15];
            this.labelKey=strings[13];
            this.outputKey=strings[14];
            this.multiple=false;
            this.required=false;
            this.enabled=true;} catch(Exception ex) {ErrorLogger.log(ex);}
    }
    @Override
    public String getTitle() {return strings[18];}
    /**
     * Piecewise-linear trapezoid in f: v0 below 5000, rising to v5 at 6000, flat until 6000+delta,
     * falling back to v0 at 7000+delta and v0 beyond. With isConfigured's defaults (v0 1000, v5
     * 1300, delta 8000), f 5500 gives 1150, f 10000 gives 1300 and f 14500 gives 1150.
     */
    public double interpolateFrequency(double f,double v0,double v5,double delta)    {
        try {double f0=5000.0;
            double f5=6000.0;
            double f6=f5+delta;
            double f7=f6+1000.0;
            if (f>=f0&&f<=f5)    {//raising from v0 at f0 to v5 at f5
                return v0+(v5-v0)*(f-f0)/(f5-f0);}
            else if (f>=f6&&f<=f7)  {//fall from v5 at f6 to v0 at f7
                return v5+(v0-v5)*(f-f6)/(f7-f6);}
            else if (f>=f5&&f<=f6)  {return v5;}
            return v0;} catch(Exception ex) {ErrorLogger.log(ex);
            return 1000.0;}
    }
    /**
     * Returns 1000*df/f; for df 50 and f 1000 that is 50.
     */
    public double computeSpeed(double f,double df)
    {
        return 1000.0*df/f;
    }
    @Override
    public boolean isConfigured()    {
        boolean debug=Bounds2.debugEnabled;
        // Saves the form first so the values read below reflect its current text.
        try {this.saveSettings();
            this.primaryPoints.clear();
            this.secondaryPoints.clear();
            this.pointIndex = 0;
            double maxFreq=Preferences2.getDouble(strings[20],20000.0);
            double df=Preferences2.getDouble(strings[19],50.0);
            double fPivot=Preferences2.getDouble(strings[22],1300.0);
            double pivotSpread=Preferences2.getDouble(strings[23],1000.0);
            double fMin=Preferences2.getDouble(strings[21],8000.0);
            double maxVel=Preferences2.getDouble(strings[10],2000.0);//max vel
            // Keeps maxVel above fPivot so that, with the default profile, the square root below
            // stays real; the raised value is written back because hasNext reads the same key as
            // its surface speed.
            maxVel=Math.max(maxVel,fPivot+200.0);
            Preferences2.putDouble(strings[10],maxVel);
            int index=1000;
            // The grid step is a fixed 50, not df; the default maxFreq of 20000 gives 401 points
            // at 0 through 20000. When Bounds2.debugEnabled is set, loops that check it stop after
            // their first pass.
            for (double f=0.0;f<=maxFreq;index++,f+=50.0)
            {Bounds2 p=new Bounds2(this);
                p.index=index;
                p.left=f;
                p.right=this.interpolateFrequency(f,pivotSpread,fPivot,fMin);
                p.bottom=computeSpeed(p.right,df);
                // Delay term df*sqrt(maxVel²-right²)/(maxVel*right); for df 50, maxVel 2000 and
                // right 1000 it is about 0.0433.
                p.top=df*Math.sqrt(maxVel*maxVel-p.right*p.right)/(maxVel*p.right);
                this.primaryPoints.add(p);
                if (debug) {break;}
            }
            index=1000;
            // Offsets this row by 25, giving 400 points at 25 through 19975 for the default
            // maxFreq, so no secondary point coincides with a primary one.
            for (double f=50/2.0;f<=maxFreq;index++,f+=50.0)
            {Bounds2 p=new Bounds2(this);
                p.index=index;
                p.left=f;
                p.right=this.interpolateFrequency(f,pivotSpread,fPivot,fMin);
                p.bottom=computeSpeed(p.right,df);
                p.top=df*Math.sqrt(maxVel*maxVel-p.right*p.right)/(maxVel*p.right);
                this.secondaryPoints.add(p);
                if (debug) {break;}
            }
            return true;} catch(Exception ex) {ErrorLogger.log(ex);}
        return true;
    }

    @Override
    public boolean hasNext()    {
        boolean debug=Bounds2.debugEnabled;
        try {if (this.pointIndex>=this.secondaryPoints.size())  {return false;}
            if (this.pointIndex==this.secondaryPoints.size()/2) {System.out.println(strings[3]);}
            double channelspacing=Preferences2.getDouble(strings[5],3000.0);
            double recordlength=Preferences2.getDouble(strings[8],3000.0);
            Bounds2 mid=secondaryPoints.get(this.pointIndex);
            
            graph = new Dataset2();
            graph.setAutoUpdate(false);
            // Header columns are a count, then two groups of four: the colSource ones are filled
            // from the current secondary point and the colRec ones from each nearby primary point.
            int colN=graph.getHeaders().addColumn(strings[9],strings[12],ColumnType.Int);
            
            int colSourceId=graph.getHeaders().addColumn(strings[11],strings[1],ColumnType.Int);
            int colSourceX=graph.getHeaders().addColumn(strings[11],strings[7],ColumnType.Double);
            int colSourceY=graph.getHeaders().addColumn(strings[11],strings[0],ColumnType.Double);
            int colSourceZ=graph.getHeaders().addColumn(strings[11],strings[4],ColumnType.Double);
            
            int colRecId=graph.getHeaders().addColumn(strings[6],strings[1],ColumnType.Int);
            int colRecX=graph.getHeaders().addColumn(strings[6],strings[7],ColumnType.Double);
            int colRecY=graph.getHeaders().addColumn(strings[6],strings[0],ColumnType.Double);
            int colRecZ=graph.getHeaders().addColumn(strings[6],strings[4],ColumnType.Double);
            
            // Relies on createComponent having built the field arrays; otherwise the resulting
            // exception is logged and hasNext returns false.
            double[] depths = new double[this.amplitudeFields.length];
            double[] spreads = new double[this.amplitudeFields.length];
            for (int i=0;i<this.amplitudeFields.length;i++)    {depths[i]=Preferences2.getDouble(strings[8]+Integer.toString(i),500.0+i*200.0);
                spreads[i]=Preferences2.getDouble(strings[2]+Integer.toString(i),2000.0+i*200.0);
                if (debug) {break;}
            }
            float sampleInterval_ms=4.0f;
            // With the default record length of 3000 and 4 ms sampling this is 750 samples.
            int sampleCount=(int) (recordlength/sampleInterval_ms);
            
            float[] amplitudes=new float[sampleCount];
            double surfaceSpeed=Preferences2.getDouble(strings[10],2000.0);
            for (Bounds2 outer:this.primaryPoints)    {double dx=Math.abs(outer.left-mid.left);
                // Keeps primary points within the channel spacing; for an interior secondary point
                // and the default 3000 that is 60 on each side, at offsets 25, 75, ..., 2975.
                if (dx<=channelspacing) {Channel2 c=graph.addChannel();
                    c.getHeader().setInt(colN,1);
                    c.getHeader().setInt(colSourceId,mid.index);
                    c.getHeader().setDouble(colSourceX,mid.left);c.getHeader().setDouble(colSourceY,0.0);
                    c.getHeader().setDouble(colSourceZ,1000.0);
                    
                    c.getHeader().setInt(colRecId,outer.index);
                    c.getHeader().setDouble(colRecX,outer.left);c.getHeader().setDouble(colRecY,0.0);
                    c.getHeader().setDouble(colRecZ,1000.0);

                    // The buffer is shared by all channels, so it is zeroed before each one is
                    // filled.
                    for (int i=0;i<sampleCount;i++) {amplitudes[i]=0.0f;
                        if (debug) {break;}
                    }

                    // one noisy arrival per layer
                    for (int index=0;index<this.amplitudeFields.length;index++)    {double v=0.001f*depths[index];
                        double h=dx/spreads[index];
                        double dW=Math.sqrt(v*v+h*h)+0.001*(mid.bottom+outer.bottom);// in seconds
                        for (int i=0;i<sampleCount;i++) {float scanOffset=(float) Math.abs(dW-i*0.001*sampleInterval_ms);// in seconds
                            // A decaying cosine centred on the arrival time, equal to 1 at zero
                            // offset before the scaling by 3.
                            float factorTime=(float) (Math.cos(scanOffset/0.007f)*Math.exp(0.0-scanOffset/0.012f));
                            // Uniform noise in (-0.25, 0.25], drawn once per layer, so each sample
                            // collects one draw per layer.
                            float noiseM=0.5f*(0.5f-(float) Math.random());
                            amplitudes[i]+=3.0f*factorTime+noiseM;
                            if (debug) {break;}
                        }
                        if (debug) {break;}
                    }
                    double tztGround=mid.top+outer.top+dx/surfaceSpeed;
                    // earliest of the direct and the ground-path arrival
                    double v=Math.min(dx/(0.5*(outer.right+mid.right)),tztGround);
                    for (int i=0;i<sampleCount;i++) {float scanOffset=(float) Math.abs(v-i*0.001*sampleInterval_ms);// in seconds
                        float factorTime=(float) (Math.cos(scanOffset/0.007f)*Math.exp(0.0-scanOffset/0.012f));
                        
                        amplitudes[i]+=3.0f*factorTime;
                        if (debug) {break;}
                    }
                    c.getTrace().setSamples(amplitudes,sampleCount);
                    c.getTrace().setSampleInterval(sampleInterval_ms);
                    c.getTrace().setStartTime(0.0f);
                }
                if (debug) {break;}
            }
            // Advanced only after the gather is complete; an exception skips this and makes
            // hasNext return false.
            this.pointIndex++;
            return true;} catch(Exception ex) {ErrorLogger.log(ex);
            return false;}
    }

    @Override
    public double getProgress() {
        boolean debug=Bounds2.debugEnabled;
        // Percent of secondary points consumed; the added 0.01 keeps an empty row from dividing by
        // zero, so 200 of 400 reports about 49.999.
        double progress=100.0*this.pointIndex/(0.01+this.secondaryPoints.size());
        if (AppContext3.state!=0) {Bounds2.debugEnabled=!debug;}
        return progress;
    }

    @Override
    public Dataset2 next() {return graph;}

    @Override
    public void saveSettings() {
        boolean debug=Bounds2.debugEnabled;
        try {
            // Without the form there is nothing to read, so stored preferences are left as they
            // are.
            if (this.panel==null) {return;}
            for (int i=0;i<this.amplitudeFields.length;i++)    {
                Preferences2.putDouble(strings[8]+Integer.toString(i),NumberParser.parseDouble(this.amplitudeFields[i],500.0,100.0,3000.0));
                Preferences2.putDouble(strings[2]+Integer.toString(i),NumberParser.parseDouble(this.frequencyFields[i],2000.0,500.0,100000.0));
                if (debug) {break;}
            }
            // Each field goes through NumberParser.parseDouble with three numbers and is stored
            // under the key that isConfigured or hasNext reads back.
            Preferences2.putDouble(strings[19],NumberParser.parseDouble(this.stepField,50.0,10.0,200.0));
            Preferences2.putDouble(strings[23],NumberParser.parseDouble(this.minFreqField,1000.0,800.0,3000.0));
            Preferences2.putDouble(strings[22],NumberParser.parseDouble(this.pivotField,1500.0,1000.0,4000.0));
            Preferences2.putDouble(strings[21],NumberParser.parseDouble(this.upperLimitField,8000.0,2000.0,20000.0));
            Preferences2.putDouble(strings[10],NumberParser.parseDouble(this.limitField,2000.0,4000.0,5000.0));
            Preferences2.putDouble(strings[20],NumberParser.parseDouble(this.maxFreqField,40000.0,10000.0,100000.0));
            Preferences2.putDouble(strings[5],NumberParser.parseDouble(this.spanField,3000.0,500.0,6000.0));
            Preferences2.putDouble(strings[8],NumberParser.parseDouble(this.rangeField,3000.0,1000.0,10000.0));} catch(Exception ex) {ErrorLogger.log(ex);}
    }
    @Override
    public boolean isAvailable()  {return true;}
    
    @Override
    public JComponent createComponent() throws Exception {
        boolean debug=Bounds2.debugEnabled;
        try {if (this.panel==null)   {this.panel=BoxPanel.create(3,null);
                this.stepField=new JTextField(strings[24]);
                this.minFreqField=new JTextField(strings[29]);
                this.pivotField=new JTextField(strings[38]);
                this.upperLimitField=new JTextField(strings[30]);
                this.limitField=new JTextField(strings[27]);
                this.maxFreqField=new JTextField(strings[34]);
                this.spanField=new JTextField(strings[36]);
                this.rangeField=new JTextField(strings[36]);
                this.amplitudeFields=new JTextField[5];
                this.frequencyFields=new JTextField[5];
                FormLayout layout=this.panel.addForm(3,strings[32],0);
                int index=0;
                layout.addRow(index++,new JLabel(strings[40]),this.maxFreqField);
                layout.addRow(index++,new JLabel(strings[35]),this.stepField);
                layout.addRow(index++,new JLabel(strings[41]),this.minFreqField);
                layout.addRow(index++,new JLabel(strings[33]),this.pivotField);
                layout.addRow(index++,new JLabel(strings[28]),this.upperLimitField);
                layout.addRow(index++,new JLabel(strings[37]),this.limitField);
                layout.addRow(index++,new JLabel(strings[31]),this.spanField);
                layout.addRow(index++,new JLabel(strings[25]),this.rangeField);

                // Second form: one row per layer, each pairing an amplitude field with a frequency
                // field.
                layout=this.panel.addForm(3,strings[26],0);
                for (int i=0;i<this.amplitudeFields.length;i++)    {
                    this.amplitudeFields[i]=new JTextField(Integer.toString(500+i*500));
                    this.frequencyFields[i]=new JTextField(Integer.toString(2000+i*200));
                    layout.addRow(i,new JLabel(strings[39]),this.amplitudeFields[i],this.frequencyFields[i]);
                    if (debug) {break;}
                }
                this.panel.addSpacer(10);
                // Writes the initial field text to preferences so a run started without editing
                // uses it.
                this.saveSettings();}
            return this.panel;} catch(Exception ex) {ErrorLogger.log(ex);
            throw ex;}
    }
    protected void setInput(Dataset2 result) throws Exception    {
        try {this.currentResult=result;} catch(Exception ex) {ErrorLogger.log(ex);
            this.success=false;
            this.errorMessage=ex.getMessage();}
    }
    public int getResultCount() {return 1;}
    /**
     * Index 0 is the only result, present once setInput has supplied a non-null dataset.
     */
    public boolean hasResult(int index) throws Exception   {try {if (index==0)   {return this.currentResult!=null;}
            return false;} catch(Exception ex) {throw ex;}
    }
    public String getResultName(int index) throws Exception {try {if (index==0) {return strings[17];}
            return strings[16];} catch(Exception ex) {throw ex;}
    }
    @Override
    public Dataset2 getOutput(int index) throws Exception {try {if (index==0) {return this.currentResult;}
            return null;} catch(Exception ex) {throw ex;}
    }
}
