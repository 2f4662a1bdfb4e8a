package app.guide;

/** An installed video player app: its label and package (player picker, saved players). */
public class AppInfo {
    /**
     * The label is what the picker shows for the app.
     */
    public String label;
    public String packageName;
}
