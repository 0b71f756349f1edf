package app.text;

/** One of the collaborators ComponentFactory hands out; create() gives a new one each time. */
public class Parser {

    public static Parser create() {
        return new Parser();
    }

    private Parser() {
    }
}
