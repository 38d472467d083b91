package app.tools.generated.outline;

public class OutlineSupport {
}
