package base.app.infra.text;

public class StringHelper {
}
