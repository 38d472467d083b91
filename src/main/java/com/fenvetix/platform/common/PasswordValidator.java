package com.fenvetix.platform.common;

public class PasswordValidator {
}
