package platform.core.app.business.message.model;

/**
 * One name/value row of a message's details, as MessageDataLayout shows it.
 */
public class MessageData {
    public String name;
    public String value;
}
