package com.privora.acessobio_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** The border drawn round the mask's oval, in the colour that tells the face's state. */
public class BioMaskSilhouette extends View {

    public Integer colorBorder;
    private BioMaskView bioMaskView;
    private BioMaskView.MaskType maskType;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BioMaskSilhouette(Context context, BioMaskView bioMaskView, BioMaskView.MaskType maskType, Integer colorBorder) {
        super(context);
        this.bioMaskView = bioMaskView;
        this.maskType = maskType;
        this.colorBorder = colorBorder;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8.0F);
    }

    public void setBioMaskView(BioMaskView bioMaskView) {
        this.bioMaskView = bioMaskView;
    }

    public void setMaskType(BioMaskView.MaskType maskType) {
        this.maskType = maskType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(colorBorder);
        canvas.drawOval(bioMaskView.getOval(), paint);
    }
}
