package app.text;

/** One of the collaborators ComponentFactory hands out; create() gives a new one each time. */
public class Notifier {

    public static Notifier create() {
        return new Notifier();
    }

    private Notifier() {
    }
}
