package LanleRex;

/* Text cipher of the hidden-string layer (see ReflectionCache). Its transform is not part of these sources and no decoder is written here. */
public final class TextCipher {
    public int pos;
    public int tmp;

    public static char[] transform(long key, char[] data, int offset) {
        throw new UnsupportedOperationException("hidden-string cipher is not part of this build");
    }
}
