package com.privora.acessobio_android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/** The selfie screen's mask: its background colour over the whole screen but for an oval where the face goes. */
public class BioMaskView extends View {

    public enum MaskType {
        DEFAULT
    }

    private final MaskType maskType;
    private final Activity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BioMaskView(Context context, MaskType maskType, Activity activity) {
        this(context, maskType, activity, 0xB3000000);
    }

    public BioMaskView(Context context, MaskType maskType, Activity activity, Integer backgroundColor) {
        super(context);
        this.maskType = maskType;
        this.activity = activity;
        paint.setColor(backgroundColor);
    }

    /** The oval the face goes in, in this view's coordinates. */
    public RectF getOval() {
        float width = getWidth();
        float height = getHeight();
        float ovalWidth = width * 0.7F;
        float ovalHeight = ovalWidth * 1.3F;
        float left = (width - ovalWidth) / 2.0F;
        float top = (height - ovalHeight) / 2.0F;
        return new RectF(left, top, left + ovalWidth, top + ovalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0.0F, 0.0F, getWidth(), getHeight(), Path.Direction.CW);
        path.addOval(getOval(), Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
