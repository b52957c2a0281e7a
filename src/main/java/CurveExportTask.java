/**
 * Resamples each trace of the current ForwardModel onto a grid that runs down from stop in steps
 * of step, and writes one table per model row through a ContourWriter. Each row gets one channel
 * per column, holding time, depth, weight and stop values. When writeDirect is set, the channel is
 * filled with interpolated waveform samples. When invertValues is set, it is filled with 1000
 * divided by interpolated amplitudes. Any exception is logged and makes matches return false.
 */
public class CurveExportTask extends PersistentItem
{
	public double stop=0.;
	public double start=0.;
	public double step=0.;
	public String name="";
	public boolean invertValues=false;
	public boolean writeDirect=false;
	private static final String[] strings=new String[] { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode("") };

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String s)
	{
		char[] chars=s.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i%5)
			{
				case 0:
					key=103;
					break;
				case 1:
					key=31;
					break;
				case 2:
					key=56;
					break;
				case 3:
					key=58;
					break;
				default:
					key=43;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	public CurveExportTask()
	{
		locked=true;
		description=strings[0];
		modified=false;
		capacity=512;
	}
	@Override
	protected void onLoaded()
	{

	}
	@Override
	public boolean matches(ProgressListener listener)
	{
		// With ConfigWindow.debug true, every loop below stops after its first pass.
		boolean local_test_abort=ConfigWindow.debug;
		try
		{
			ForwardModel model=AppContext3.current().getForwardModel();
			// Rounds to the nearest count: start 0, stop 1000 and step 4 give 250.5, which is
			// truncated to 250.
			int samplesPerTrace=(int)(0.5+(stop-start)/step);
			ContourWriter writer=new ContourWriter();
			writer.name=name;
			writer.spacing=(float)step;
			writer.count=samplesPerTrace;
			float[] outputSamples=new float[samplesPerTrace];
			AttributeTable attributes=new AttributeTable();
			// These four attributes match the four columns that each row table declares below,
			// with the same names and types.
			attributes.addAttribute(strings[2],strings[1],ColumnType.Int,
					ColumnType.Int,200,EdgeMode.None,1);
			attributes.addAttribute(strings[2],strings[5],ColumnType.Int,
					ColumnType.Int,204,EdgeMode.None,1);
			attributes.addAttribute(strings[2],strings[3],ColumnType.Float,
					ColumnType.Float,228,EdgeMode.None,1);
			attributes.addAttribute(strings[2],strings[6],ColumnType.Float,
					ColumnType.Float,216,EdgeMode.None,1);
			writer.attributes=attributes;
			writer.begin();
			float[][][] amplitudes=model.getAmplitudes();
			float[][][] waveforms=model.getWaveforms();
			float[][] weights=model.getWeights();
			double tStep=model.getStep();
			double tStart=model.getStart();
			for(int curve=0;curve<model.getRows();curve++)
			{
				// The inherited weight field is set to the percentage of rows started, so row 5 of
				// 20 gives 25.
				weight=100.*curve/model.getRows();
				Dataset2 table=new Dataset2();
				int timeColumn=table.columns().addColumn(strings[2],strings[1],ColumnType.Int);
				int depthColumn=table.columns().addColumn(strings[2],strings[5],ColumnType.Int);
				int weightColumn=table.columns().addColumn(strings[2],strings[6],ColumnType.Float);
				int stopColumn=table.columns().addColumn(strings[2],strings[3],ColumnType.Float);
				for(int column=0;column<model.getColumns();column++)
				{
					Channel2 channel=table.newRow();
					model.select(curve,column,0);
					float weightValue=weights[curve][column];
					channel.values().put(timeColumn,model.timeValue);
					channel.values().put(depthColumn,model.depthValue);
					channel.values().put(weightColumn,(double)weightValue);
					channel.values().put(stopColumn,stop);
					if(writeDirect)
					{
						float[] sic=waveforms[curve][column];
						for(int i=0;i<samplesPerTrace;i++)
						{
							// Time runs downward: sample 0 is at stop, and sample 1 is at stop
							// minus step.
							float t=(float)stop-i*(float)step;
							boolean isClipped=false;
							// Clips samples past the trace's weight value, or at a fractional
							// index of length minus 1 or more, because interpolation also reads
							// index+1.
							if(t>=weightValue||(t-tStart)/tStep>=model.getLength()-1)
							{
								outputSamples[i]=0.f;
								isClipped=true;
							}
							if(t<=model.getStart())
							{
								outputSamples[i]=0.f;
								isClipped=true;
							}
							if(!isClipped)
							{
								// Linear interpolation: with tStart 0, tStep 2 and t 5, realIndex
								// is 2.5, so the sample is half sic[2] plus half sic[3].
								float realIndex=(float)((t-tStart)/tStep);
								int index=(int)realIndex;
								float delta=realIndex-index;
								outputSamples[i]=(1.f-delta)*sic[index]+delta
										*sic[index+1];
							}
							if(curve==model.getRows()/2&&column==model
									.getColumns()/2)
							{
								String debug=String.format(strings[4],i,t,
										outputSamples[i]);
								System.out.println(debug);
							}
							if(local_test_abort)
							{
								break;
							}
						}
						SampleBuffer buffer=channel.buffer();
						buffer.setSpacing((float)step);
						buffer.fill(outputSamples,samplesPerTrace);
					}
					// Runs after the writeDirect branch, so with both flags set the buffer is
					// filled a second time with these values.
					if(invertValues)
					{
						float[] sic=amplitudes[curve][column];
						// Sample index of the weight value, biased by 0.1 and clamped to the last
						// sample. For example, weight 10, start 0 and step 4 give 2.6, so the
						// index is 2.
						int sicDepthIndex=(int)(0.1+(weightValue-tStart)
								/tStep);
						if(sicDepthIndex>=model.getLength())
						{
							sicDepthIndex=model.getLength()-1;
						}
						// A negative index reads sic[0]. A zero amplitude gives Infinity rather
						// than an exception, because this is float division.
						float outOfSampleValue=1000/sic[Math
								.max(sicDepthIndex,0)];
						for(int i=0;i<samplesPerTrace;i++)
						{
							float t=(float)stop-i*(float)step;
							boolean isClipped=false;
							if(t>=weightValue||(t-tStart)/tStep>=model.getLength()-1)
							{
								outputSamples[i]=outOfSampleValue;
								isClipped=true;
							}
							if(t<=model.getStart())
							{
								outputSamples[i]=1000/sic[0];
								isClipped=true;
							}
							if(!isClipped)
							{
								float realIndex=(float)((t-tStart)/tStep);
								int index=(int)realIndex;
								float delta=realIndex-index;
								outputSamples[i]=1000/((1.f-delta)
										*sic[index]+delta*sic[index+1]);
							}
							if(local_test_abort)
							{
								break;
							}
						}
						SampleBuffer buffer=channel.buffer();
						buffer.setSpacing((float)step);
						buffer.fill(outputSamples,samplesPerTrace);
					}
					if(local_test_abort)
					{
						break;
					}
				}
				writer.write(table,false);
				if(local_test_abort)
				{
					break;
				}
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			return false;
		}
		return true;
	}
}
