/**
 * Callback that receives a piece of text together with its source.
 */
public interface StringHandler {
   void handle(Source source, String text);
}
