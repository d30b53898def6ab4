package LanleRex;

/* Working state of the hidden-string layer (see ReflectionCache). */
public final class CharCursor {
    public int position;
}
