// Stand-in for the SMS billing service; not the real service. It never sends anything and always
// answers unpaid. Tests in the default package may replace the instance (SmsSender.instance = ...).

public class SmsSender {

    static SmsSender instance;

    String number;
    String text;

    protected SmsSender() {
    }

    public static SmsSender getInstance() {
        if (instance == null) {
            instance = new SmsSender();
        }
        return instance;
    }

    public void setMessage(String number, String text) {
        this.number = number;
        this.text = text;
    }

    /**
     * Returns whether the message was sent (paid): always false here.
     */
    public boolean send() {
        return false;
    }
}
