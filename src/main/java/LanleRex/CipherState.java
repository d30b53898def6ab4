package LanleRex;

/* Working state of the hidden-string layer (see ReflectionCache). */
public final class CipherState {
    public int index;
    public int value;
    public int state;
    public char current;
}
