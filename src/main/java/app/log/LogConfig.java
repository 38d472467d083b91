package app.log;

/**
 * LogHub's settings: the lowest level that is written and the tag it is written under.
 */
public class LogConfig {
    public int level;
    public String tag = "";
}
