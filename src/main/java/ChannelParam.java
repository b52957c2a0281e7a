/**
 * Holds one Channel's per-parameter state: enabled flag, label and owning channel.
 */
public class ChannelParam
 {public boolean enabled;
 public String label;

 final Channel owner;
 protected ChannelParam(Channel chan) 
 {
 super();
 owner = chan;
 enabled = true;
 label = "";
}
 
}
