/*
 * Custom Android view that paints its whole canvas white, then draws one fixed gray rectangle
 * whose shape and paint are built once in the constructor and reused on every draw.
 */
package com.dalbero.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class RectangleTable extends View {

    private Rect rectangle;
    private Paint paint;

    public RectangleTable(Context context) {
        super(context);

        // Rect takes left, top, right, bottom, so this box is 150 pixels wide and 50 tall in view
        // coordinates.
        rectangle = new Rect(50, 50, 200, 100);
        paint = new Paint();
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawRect(rectangle, paint);
    }

}
