package LanleRex;

/* Working state of the hidden-string layer (see ReflectionCache). */
public final class Cursor {
    public int position;
    public int index;
}
