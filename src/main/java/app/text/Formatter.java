package app.text;

/** One of the collaborators ComponentFactory hands out; create() gives a new one each time. */
public class Formatter {

    public static Formatter create() {
        return new Formatter();
    }

    private Formatter() {
    }
}
