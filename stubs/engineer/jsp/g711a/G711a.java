// Stand-in for the outside G.711 A-law codec library engineer.jsp.g711a: the code only declares a
// field of type G711a.Result (the talkback sender encodes through its own G711 classes).
package engineer.jsp.g711a;

public class G711a {

    /** Result of one encoding call. */
    public static class Result {
    }
}
