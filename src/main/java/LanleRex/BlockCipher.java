package LanleRex;

/* Block cipher of the hidden-string layer (see ReflectionCache). Its round functions are not part of these sources and no decoder is written here. */
public final class BlockCipher {
    public int left;
    public int right;
    public int round;

    public static void expandKey(int[] keys) {
        throw new UnsupportedOperationException("hidden-string cipher is not part of this build");
    }

    public static int transformHalf(int half) {
        throw new UnsupportedOperationException("hidden-string cipher is not part of this build");
    }
}
