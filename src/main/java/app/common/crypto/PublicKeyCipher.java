package app.common.crypto;

public class PublicKeyCipher {
}
