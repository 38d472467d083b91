package core.common.util.helper;

public class CommonHelper {
}
