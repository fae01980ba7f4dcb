// Stand-in for the outside G.711 A-law library engineer.jsp.g711a (not served): the app only names
// its result type (a field of P2PNewDev's talkback thread); the coding runs through the core's G711.
package engineer.jsp.g711a;

public class G711a {

    public static class Result {
    }
}
