// An entry of a record registry: its dx, id and fi texts.
public class Record {
    public String dx;
    public String id;
    public String fi;
}
