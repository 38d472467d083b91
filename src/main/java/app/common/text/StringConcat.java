package app.common.text;

public class StringConcat {
}
